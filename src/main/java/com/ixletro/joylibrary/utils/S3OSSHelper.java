/*
 * Uploads and downloads files through an OSS client and reports each outcome to one registered
 * IOSSFileRquest listener. handleImageUploadLogic either splits an "@@"-joined pair of paths and
 * keys into a big and a small upload, or passes a single path on to uploadWithTransferUtility,
 * which sets the content type from fileType and calls asyncPutObject. In pair mode the two
 * completion callbacks share mDoubleImageList, and the listener gets a single success only after
 * both keys have arrived. downloadWithTransferUtility derives an object key from a signed URL and
 * returns a cached local file if one exists. Otherwise it writes the fetched stream to that file
 * while the URL stays in the caller's in-progress map. getOssUrl turns a key into a presigned URL.
 */
package com.ixletro.joylibrary.utils;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixletro.joylibrary.MyConfig;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class S3OSSHelper extends S3CommonHelper{
	private final String TAG = "S3OSSHelper";
	/**
	 * The only listener; every callback checks it for null, and a null listener means results are
	 * only logged.
	 */
	private IOSSFileRquest mFileRquest;
	private static S3OSSHelper single;
	/**
	 * Holds the keys of finished uploads in pair mode; handleImageUploadLogic empties it before
	 * each pair so only that pair's keys are counted.
	 */
	private ConcurrentLinkedQueue<String> mDoubleImageList = new ConcurrentLinkedQueue<String>();
	/**
	 * Error codes used in this class: 1 when the OSS client is null, 2 when a transfer or local
	 * write fails, 4 when a path, key or URL is invalid.
	 */
	public interface IOSSFileRquest {
		/**
		 * 上传表示返回的是key，下载返回的是path
		 * @param isUpload
		 * @param file_url
		 * @param returnType 1-上传成功 2-下载成功
		 */
		void oss_success(boolean isUpload,String file_url,int returnType);
		/**
		 * 
		 * @param isUpload
		 * @param errorCodeType 上传表示error为上传错误，下载标示error为下载错误
		 * @param errorMsg
		 */
		void oss_error(boolean isUpload,int errorCodeType,String errorMsg);
	}
	
	/**
	 * Creates the instance lazily under the class lock, so every caller shares one helper and
	 * therefore one listener.
	 */
	public static S3OSSHelper getInstance() {
		synchronized (S3OSSHelper.class) {
			synchronized (S3OSSHelper.class) {
				if (single == null) {
					single = new S3OSSHelper();
				}
			}
			return single;
		}
	}
	private S3OSSHelper() {
	}
	//分割符号标记
	public static final String IMAGE_SPLIT = "@@";
	/**
	 * Replaces any earlier listener; only the most recent one receives results.
	 */
	public void setFileRquestLisener(IOSSFileRquest lisener){
		this.mFileRquest = lisener;
	}
	
	public void removeLisener(){
		this.mFileRquest = null;
	}

	
	/** 上传逻辑处理 **/
	public void handleImageUploadLogic(OSS oss,String filepath,int fileType,String key) {
		LogUtil.d(TAG,"handleImageUploadLogic::filepath is: " + filepath + " and key is: " + key);
		// An empty path or key reports error 4 and uploads nothing.
		if (TextUtils.isEmpty(filepath) || TextUtils.isEmpty(key)) {
			LogUtil.d(TAG,"handleImageUploadLogic::invalid file");
			if(mFileRquest!=null){
				mFileRquest.oss_error(true, 4, "");
			}
			return;
		}
		String filePathArray[] = filepath.split(IMAGE_SPLIT);
		String keyArray[] = key.split(IMAGE_SPLIT);
		// Pair mode needs exactly two parts in both the paths and the keys; any other count, such
		// as a path pair with a single key, uploads the unsplit strings as one file.
		if (filePathArray.length == 2 && keyArray.length == 2) {
			LogUtil.d(TAG,"handleImageUploadLogic::have thumb image");
			if (mDoubleImageList != null) {
				mDoubleImageList.clear();
			} else {
				mDoubleImageList = new ConcurrentLinkedQueue<String>();
			}
			// In both arrays the first element is the small file and the second the big one.
			String smallFilePath = filePathArray[0];
			String bigFilePath = filePathArray[1];
			String wKey_small = keyArray[0];
			String wKey_big = keyArray[1];
			// 先传大图
			uploadWithTransferUtility(oss,bigFilePath, fileType,wKey_big,true);
			// 再传小图
			uploadWithTransferUtility(oss,smallFilePath,fileType, wKey_small,true);
		} else {
			LogUtil.d(TAG,  "handleImageUploadLogic::no thumb image");
			uploadWithTransferUtility(oss,filepath, fileType,key,false);
		}
	}
	/** 上传文件 **/
	public void uploadWithTransferUtility(OSS oss,String file_path,int fileType,final String key,final boolean isDoubleImageMode) {
		
		// Reports error 1 and returns; in pair mode both calls land here, so the listener gets two
		// errors.
		if (oss == null) {
			LogUtil.e(TAG, "uploadWithTransferUtility::get transfer utility fail");
			if(mFileRquest!=null){
				mFileRquest.oss_error(true, 1, "");
			}
			return;
		}
		String s3Bucket = SPUserUtils.getInstance().getS3Bucket();
		final String file_path_temp = file_path;
		// Content type by fileType: 2 gives audio/aac, 3 gives video/mp4, and any other value
		// gives image/png.
		String fileprefix = "image/";
		String filesubfix = "png";
		if(fileType == 2){
			fileprefix = "audio/";
			filesubfix = "aac";
		}else if(fileType == 3){
			fileprefix = "video/";
			filesubfix = "mp4";
		}

		LogUtil.d(TAG,"uploadWithTransferUtility::key is: " + key + " and s3Bucket is: " + s3Bucket);
		// Initialize an ObjectMetadata to set the content type.
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentType(fileprefix+filesubfix);
		// Create a PutObjectRequest containing an upload bucket name, key
		// name and file, with some optional configurations.
		PutObjectRequest put = new PutObjectRequest(s3Bucket,
				key, file_path_temp);
		put.setCRC64(OSSRequest.CRC64Config.YES);
		put.setMetadata(metadata);
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize,
					long totalSize) {
				LogUtil.d(TAG,"onProgress::currentSize: " + currentSize + " totalSize: "
						+ totalSize);
				long progress = 100 * currentSize / totalSize;
			}
		});
		// The put runs asynchronously, so this method returns before the upload ends and all
		// results come through the callbacks below.
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				LogUtil.d(TAG,"UploadSuccess::etag is: " + result.getETag()
						+ " and request id is: "
						+ result.getRequestId()
						+ " and object key is: " 
						+ request.getObjectKey()
						+ " and ServerCallbackReturnBody is: "
						+ result.getServerCallbackReturnBody());
				//视频文件上传完成后，本地拷贝一份
				if(fileType == 3){
					// For video, the uploaded source is copied to the local media path derived
					// from the key, unless a file already exists there.
					File audioFile = findLoaclMediaFileByUrl(key, TAG);
					if(!audioFile.exists()){
						String copy_name = audioFile.getPath();
						LogUtil.d(TAG,"uploadWithTransferUtility::upload->update complete local path is: "+ copy_name);
						fileCopy_channel(file_path_temp, copy_name);
					}
				}
				// Each finished part adds its key under the lock; only the completion that brings
				// the size to 2 polls both keys and sends one success.
				if(isDoubleImageMode){
					synchronized (mDoubleImageList) {
					mDoubleImageList.add(key);
					int size = mDoubleImageList.size();
					LogUtil.d(TAG,"uploadWithTransferUtility::mDoubleImageList len is: " + size);
					// If no listener is set at that moment, both keys stay queued until the next
					// pair clears them.
					if (size == 2 && mFileRquest!=null) {
						String wKey_1 = mDoubleImageList.poll();
						String wKey_2 = mDoubleImageList.poll();
						if (!TextUtils.isEmpty(wKey_1) && !TextUtils.isEmpty(wKey_2)) {
							String reulstUrl = "";
							// Parts can finish in either order, so the key containing
							// "wthumbnailw" is always put last. For example, "a.png" and
							// "a_wthumbnailw.png" give "a.png@@a_wthumbnailw.png", big before
							// small, the reverse of the input order.
							if(wKey_1.contains("wthumbnailw")){
								reulstUrl = wKey_2 + IMAGE_SPLIT + wKey_1;
							}else{
								reulstUrl = wKey_1 + IMAGE_SPLIT + wKey_2;
							}
							mFileRquest.oss_success(true, reulstUrl, 1);
						} else {
							mFileRquest.oss_error(true, 4, "");
						}
					}
					}
				}else{
					if(mFileRquest!=null){
						mFileRquest.oss_success(true, key, 1);
					}
				}
			}

			@Override
			public void onFailure(PutObjectRequest request,
					ClientException clientException,
					ServiceException serviceException) {
				// When both exceptions are present, the service message wins because it is
				// assigned last.
				String errorMsg = "";
				// Request exception
				if (clientException != null) {
					// Local exception, such as a network exception
					clientException.printStackTrace();
					errorMsg = "clientExcepion::" + clientException.toString();
				}

				if (serviceException != null) {
					// service exception
					serviceException.printStackTrace();
					errorMsg = "serviceException::" + serviceException.toString();
				}
				if(mFileRquest!=null){
					// Each failed part reports error 2 separately; in pair mode the other part's
					// success then never completes the pair.
					mFileRquest.oss_error(true, 2, errorMsg);
				}
			}
		});
	}
	/**下载文件**/
	public void downloadWithTransferUtility(final OSS oss, final String url,final ConcurrentHashMap<String, Long> downloadlist,int type,String s3Bucket) {
		// downloadlist maps each URL to its start time; every outcome the listener hears about
		// also removes the URL's entry.
		LogUtil.d(TAG,"downloadWithTransferUtility filepath:"+url + " downloadlist:" + downloadlist);
		try {
			// A null client reports error 1 for download.
			if (oss == null) {
				LogUtil.e(TAG, "downloadWithTransferUtility::get transfer utility fail");
				if(mFileRquest!=null){
					mFileRquest.oss_error(false, 1, "");
				}
				downloadlist.remove(url);
				return;
			}
			//记录下载开始时间
			downloadlist.put(url, TimeUtils.getCurrentTime());
			String fileName = "";
			// Type 1 URLs must contain "story/" and other types "picture/". The object key runs
			// from that prefix up to the first "?", e.g. "…/story/ab.aac?x=1" gives
			// "story/ab.aac".
			if(type == 1){
				if(url.contains("story/") && url.contains("?")){
					String tempString = url.substring(url.indexOf("story/"),
							url.indexOf("?"));
					fileName = tempString;
				}else{
					downloadlist.remove(url);
					if(mFileRquest!=null){
						mFileRquest.oss_error(false, 4, "");
					}
					return;
				}
			}else{
				if(url.contains("picture/") && url.contains("?")){
					String tempString = url.substring(url.indexOf("picture/"),
							url.indexOf("?"));
					fileName = tempString;
				}else{
					downloadlist.remove(url);
					if(mFileRquest!=null){
						mFileRquest.oss_error(false, 4, "");
					}
					return;
				}
			}
			// An empty bucket falls back to the fixed name "bat-cover".
			if (TextUtils.isEmpty(s3Bucket)) {
				s3Bucket = "bat-cover";
			}
			final String downLoadPath = MyConfig.BAT_DOWNLOAD_DIR;

			File downFolder = new File(downLoadPath);
			if(!downFolder.exists()){
				// mkdir creates only the last folder level, not missing parents.
				downFolder.mkdir();
			}
			final File loaclFile = findLocalMediaFileByUrl(url,type,TAG);
			// A cache hit reports success with the existing path and makes no request.
			if(loaclFile.exists()){
				if(mFileRquest!=null){
					mFileRquest.oss_success(false, loaclFile.getPath(), 2);
				}
				downloadlist.remove(url);
				return;
			}
			GetObjectRequest get = new GetObjectRequest(s3Bucket, fileName);
			get.setCRC64(OSSRequest.CRC64Config.YES);
			get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
				@Override
				public void onProgress(GetObjectRequest request, long currentSize,
						long totalSize) {
					// set download progress here according to currentSize as a percentage
					LogUtil.d(TAG,"downloadWithTransferUtility::currentSize: " + currentSize + " totalSize: "
							+ totalSize);
					long progress = 100 * currentSize / totalSize;
				}
			});
			oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
				@Override
				public void onSuccess(GetObjectRequest request, GetObjectResult result) {
					InputStream inputstream = result.getObjectContent();
					// The file is written under the cached file's name so the next call takes the
					// cache branch above. When the write fails, an error is reported and the entry
					// is still removed.
					boolean file_result = FileUtil.getInstance().writeFile(downLoadPath, loaclFile.getName(), inputstream);
					LogUtil.d(TAG,"downloadWithTransferUtility::onSuccess:file_result is: "+file_result);
					downloadlist.remove(url);
					if(file_result){
						if(mFileRquest!=null){
							mFileRquest.oss_success(false, loaclFile.getPath(), 2);
						}
					}else{
						if(mFileRquest!=null){
							mFileRquest.oss_error(false, 2, "");
						}
					}
				}
				@Override
				public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
					// Request exception
					String errorMsg = "";
					if (clientExcepion != null) {
						clientExcepion.printStackTrace();
						errorMsg = "clientExcepion::" + clientExcepion;
					}
					if (serviceException != null) {
						serviceException.printStackTrace();
						errorMsg = "serviceException::" + serviceException;
					}
					downloadlist.remove(url);
					// Deletes any partial local file so the cache check will not treat it as a
					// finished download later.
					if(loaclFile.exists()){
						loaclFile.delete();
					}
					if(mFileRquest!=null){
						mFileRquest.oss_error(false, 2, errorMsg);
					}
				}
			});
		} catch (Exception e) {
			// Exceptions are only printed: the listener is not told and the URL stays in
			// downloadlist.
			e.printStackTrace();
		}

	}
	/**获取**/
	public String getOssUrl(OSS oss, String key,String s3Bucket){
		// An empty key returns "default", and a key starting with "http" is returned unchanged as
		// an already usable URL.
		if(TextUtils.isEmpty(key)){
			return "default";
		}else if(key.startsWith("http")){
			return key;
		}
		// "default" is also returned when the client is null or presigning throws.
		String path = "default";
		try {
			if(oss!=null){
				LogUtil.d(TAG,"getOssUrl::key is: " + key + " and s3Bucket is: " + s3Bucket);

				// Sets the expiration to 24 hours from now. 
				long expiration = 24 * 60 * 60;

				if (TextUtils.isEmpty(s3Bucket)) {
					s3Bucket = "bat-cover";
				}
				path = oss.presignConstrainedObjectURL(s3Bucket, key,
						expiration);
				LogUtil.d(TAG,"getOssUrl::url is: " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
 

	



}
