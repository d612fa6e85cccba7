/*
 * Sends one-to-one temp chat messages from this device. Each builder fills a ChatMessageBean with
 * the current user's profile, a fresh UUID fp and the current time, and stores it through
 * TempChatMessageHelper. It then hands the bean to sendReady, which registers the fp with
 * TempMessageLoopThread and sends it over TCP. Images and videos take three steps: step one stores
 * a row with local paths, addRquestTask queues the bean and request uploads the queued files one
 * at a time. On success, step two writes the thumbnail and hash into the stored row's JSON, and
 * step three sends it under the stored fp and time; upload failures set the row's state to 2.
 */
package com.ixletro.video.netty;

import android.os.Bundle;

import batprotobuf.Message;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.ixletro.data.greendao.TempChatMessageBeanDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.utils.ShowTimeUtils;
import com.ixletro.joylibrary.bean.chatbean.GiftBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatImageBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVideoBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageHelperBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.TempMediaMessageProtoBufBuilder;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.joylibrary.utils.UUIDGenerator;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.tempchat.utils.TempFileUtils;
import com.ixletro.video.utils.BatFileUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.webrtc.manager.WebRtcManager;
import com.ixletro.webrtc.message.MessagePeerConnectionClient;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TempChatSenderManagement {
    private static final String TAG = "TempChatSenderManagement";
    /**
     * True while no upload is in flight. addRquestTask starts request only when this is true, and
     * request sets it to false until the upload callback fires, so the shared queue is drained
     * serially.
     */
    private boolean mMediaBuildIdle = true;
    private static final TempChatSenderManagement single = new TempChatSenderManagement();
    private Gson gson;
    private TempChatMessageBeanDao tempChatMessageBeanDao;
    public static TempChatSenderManagement getInstance(){
        return single;
    }
    /**
     * Runs once, when the eager singleton is created. The shared Gson and the temp chat DAO come
     * from the application and the GreenDao session, so both must exist before this class is first
     * used.
     */
    private TempChatSenderManagement() {
        gson= Iapplication.getInstance().getmGson();
        tempChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao();
    }
    /**
     * 被动请求后重发
     */
    public void sendAgain(String json){
        // Resends a message that arrives as JSON. When offline it only removes the fp's entry from
        // TempMessageLoopThread; otherwise sendReady re-registers the wait entry and sends again
        // with the original fp and time.
        ChatMessageBean chatMessageBean = Iapplication.getInstance().getmGson().fromJson(json, ChatMessageBean.class);
        if (!NetworkUtils.isConnected()) {
            LogUtil.d(TAG,"=====sendAgain::no network can send msg=====");
            TempMessageLoopThread.getInstance().removeReceivedHz(chatMessageBean.getFp(),2);
            return;
        }
        sendReady(chatMessageBean);
    }
    private void sendReady(ChatMessageBean chatMessageBean) {

        LogUtil.d(TAG,"sendReady is start chatMessageBean:"+chatMessageBean);

        // The wait entry is keyed by fp with status and time joined by an underscore. For example,
        // status 0 and time 12345 give the value "0_12345".
        String fp = chatMessageBean.getFp();
        long time = chatMessageBean.getTime();
        int status = chatMessageBean.getStatus();
        TempMessageLoopThread.getInstance().addWaitHz(false, fp, status+"_"+time);

        chatMessageBean.setKf(false);
        chatMessageBean.setIs_burn(false);

        LogUtil.d(TAG, "single chat send time:" + time);
        // The wait entry is registered before this check. Going offline therefore adds and then
        // immediately removes the entry, and nothing reaches TCP.
        if (!NetworkUtils.isConnected()) {
            LogUtil.d(TAG,"=====sendReady::no network can send msg=====");
            TempMessageLoopThread.getInstance().removeReceivedHz(chatMessageBean.getFp(),2);
            return;
        }
        // Gifts (status 8) are not sent as JSON. Their content is parsed as a GiftBean, and only
        // its id, a count of 1 and the fp go to sendGift. Every other status sends the whole bean
        // serialized by the shared Gson.
        if(status == 8){
            String content = chatMessageBean.getContent();
            GiftBean giftBean = new Gson().fromJson(content, GiftBean.class);
            LogUtil.d(TAG,"send gift before id:"+giftBean.getId() + " url:"+ giftBean.getUrl());
            TcpRequestHelper.getInstance().sendGift(chatMessageBean.getToUid(), giftBean.getId(), 1, chatMessageBean.getFp());
        }else {
            TcpRequestHelper.getInstance().sendTempChat(gson.toJson(chatMessageBean));
        }
        LogUtil.d(TAG,"========tcp send========");
    }

    /**
     * Builds the fields shared by every outgoing message: sender uid, nickname, avatar and flag
     * from SPUserUtils, the target fid, a new UUID as fp, and the current time. It wraps them in a
     * helper bean with state 3, source type 1 and chat type 1. Callers then set status, content
     * and delete time.
     */
    private ChatMessageHelperBean AssemblyCommonParameters(int fid,boolean isInput){
        long currentTime = TimeUtils.getCurrentTime();
        String uuid = UUIDGenerator.getUUID();
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setUid(SPUserUtils.getInstance().getUid());
        chatMessageBean.setToUid(fid);
        chatMessageBean.setNickname(SPUserUtils.getInstance().getNickName());
        chatMessageBean.setUrlPath(SPUserUtils.getInstance().getAvatar());
        chatMessageBean.setBestNum(SPUserUtils.getInstance().isBestNum());


        chatMessageBean.setFp(uuid);
        chatMessageBean.setTime(currentTime);

        ChatMessageHelperBean chatMessageHelperBean = new ChatMessageHelperBean();
        boolean isShowTime;
        // Input notices never show a time divider, so ShowTimeUtils is consulted only for real
        // messages, using the same currentTime stamped on the bean.
        if(!isInput){
            isShowTime = ShowTimeUtils.isShowTime(fid, 1, currentTime);
        }else {
            isShowTime = false;
        }
        LogUtil.d(TAG,"AssemblyCommonParameters::showTime is: "+isShowTime);
        chatMessageHelperBean.setShowTime(isShowTime);
        chatMessageHelperBean.setState(3);
        chatMessageHelperBean.setSourceType(1);
        chatMessageHelperBean.setChatType(1);
        chatMessageHelperBean.setChatMessageBean(chatMessageBean);
        return chatMessageHelperBean;
    }

    /**
     * 发送礼物
     */
    public void sendGift(int fid, String content) {

        // The row is inserted before sending. If sendReady bails out offline, the message still
        // exists locally under its fp.
        ChatMessageHelperBean chatMessageHelperBean = AssemblyCommonParameters(fid,false);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();

        chatMessageBean.setDeletTime(0);
        chatMessageBean.setStatus(8);
        chatMessageBean.setContent(content);
        chatMessageHelperBean.setChatMessageBean(chatMessageBean);

        TempChatMessageHelper.getSingleton().insertData(false, chatMessageHelperBean);

        sendReady(chatMessageBean);
    }
    /**
     * 发送消息文本
     */
    public void sendMessage(int fid, String content) {
        // Plain text uses status 0 with the raw string as content, and follows the same
        // insert-then-send order as sendGift.
        LogUtil.d(TAG,"sendMessage is start fid:"+fid + " content:" + content);
        ChatMessageHelperBean chatMessageHelperBean = AssemblyCommonParameters(fid,false);

        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();

        chatMessageBean.setDeletTime(0);
        chatMessageBean.setStatus(0);
        chatMessageBean.setContent(content);
        TempChatMessageHelper.getSingleton().insertData(false, chatMessageHelperBean);

        sendReady(chatMessageBean);
    }


    /**
     * Stores an image message (status 1) built from a ready ChatImageBean and returns it. It
     * neither sends nor queues anything, so the returned bean is what addRquestTask expects next.
     */
    public ChatMessageBean imageInfo(int fid, ChatImageBean chatImageBean) {

        ChatMessageHelperBean chatMessageHelperBean = AssemblyCommonParameters(fid,false);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();

        chatMessageBean.setFileEncry(chatImageBean.isEncry());
        chatMessageBean.setContent(gson.toJson(chatImageBean));
        chatMessageBean.setStatus(1);
        TempChatMessageHelper.getSingleton().insertData(false, chatMessageHelperBean);
        return chatMessageBean;
    }
    /**
     * First image step: records width, height, size, name, extension, encryption flag, local file
     * and thumbnail paths, and burn time in the content JSON. It then inserts the row and returns
     * the bean for queuing. The upload in request later reads localPath and extension back out of
     * this JSON.
     */
    public ChatMessageBean sendImageStepOne(int fid, int width, int height, String localPath, String imageThumbnailPath, String filename, String ext, long fileSzie, boolean isEncrypt,int burnTime) {

        LogUtil.d(TAG,"sendImageStepOne::filename is: " + filename + " and file ext is: " + ext + " and imageThumbnailPath is: " + imageThumbnailPath + " deleteTime:"+burnTime);

        ChatMessageHelperBean chatMessageHelperBean = AssemblyCommonParameters(fid,false);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        //长传照片数据所需要的消息体
        ChatImageBean chatImageBean = new ChatImageBean();
        chatImageBean.setWidth(width);
        chatImageBean.setHeight(height);
        chatImageBean.setSize(fileSzie);
        chatImageBean.setFileName(filename);
        chatImageBean.setExtension(ext);
        chatImageBean.setEncry(isEncrypt);
        chatImageBean.setLocalPath(localPath);
        chatImageBean.setLocalThumbnail(imageThumbnailPath);
        chatImageBean.setDeleteTime(burnTime);
        chatMessageBean.setContent(gson.toJson(chatImageBean));
        chatMessageBean.setStatus(1);
        // The burn time is kept in two places, on the message's DeletTime and inside the image
        // JSON as deleteTime.
        chatMessageBean.setDeletTime(burnTime);
        chatMessageHelperBean.setLocalpath(localPath);
        TempChatMessageHelper.getSingleton().insertData(false, chatMessageHelperBean);
        return chatMessageBean;
    }
    private void sendImageStepTwo(String fp, String thumbnail, String urlHash) {
        // Looks up the stored row by fp, which unique() expects to match at most one row. If the
        // row is gone, for example deleted by ResendMessage, the update and the send are silently
        // skipped.
        TempChatMessageBean entity = tempChatMessageBeanDao.queryBuilder().where(TempChatMessageBeanDao.Properties.Fp.eq(fp)).build().forCurrentThread().unique();
        if(entity == null) return;
        String content = entity.getContent();
        ChatImageBean chatImageBean = gson.fromJson(content, ChatImageBean.class);
        chatImageBean.setThumbnail(thumbnail);
        chatImageBean.setImageUrlHash(urlHash);
        String newContent = gson.toJson(chatImageBean);
        entity.setContent(newContent);
        tempChatMessageBeanDao.update(entity);

        // Type 0 makes step three reuse this row's fp and actual time rather than the fresh values
        // from AssemblyCommonParameters.
        sendImageStepThree(entity.getFid(),0, entity,newContent);
    }
    /**
     * Builds the outgoing image message from finished content JSON. The encryption flag is copied
     * from the JSON so the bean matches what was uploaded.
     */
    public void sendImageStepThree(int fid,int type, TempChatMessageBean tempChatMessageBean, String content) {

        ChatMessageHelperBean chatMessageHelperBean = AssemblyCommonParameters(fid,false);
        ChatImageBean chatImageBean = gson.fromJson(content, ChatImageBean.class);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        chatMessageBean.setContent(content);
        chatMessageBean.setDeletTime(0);
        chatMessageBean.setFileEncry(chatImageBean.isEncry());
        chatMessageBean.setStatus(1);
        // Type 0 is the post-upload path. The generated fp and time are overwritten with the
        // stored row's, so the sent message and the local row share one fp for
        // TempMessageLoopThread tracking.
        if(type == 0){

            chatMessageBean.setFp(tempChatMessageBean.getFp());
            chatMessageBean.setTime(tempChatMessageBean.getActualTime());
            sendReady(chatMessageBean);
        }else if(type == 1){
            chatMessageHelperBean.setChatMessageBean(chatMessageBean);
            TempChatMessageHelper.getSingleton().insertData(false, chatMessageHelperBean);

            addRquestTask(chatMessageBean);
        }
    }
    //输入状态发送消息
    public void sendInput(int fid){
        try {
            LogUtil.d(TAG,"sendInput::send p2p input the fid is： "+fid);
            // Input notices are skipped entirely when the input-state setting is off.
            if(!SPCommonUtils.getInstance().getSetting_InputState()){
                return;
            }
            // Passing true suppresses the show-time lookup. Status -2 with content "INPUT" marks
            // this as a typing notice, and it is never stored in the database.
            ChatMessageBean chatMessageBean = AssemblyCommonParameters(fid, true).getChatMessageBean();
            chatMessageBean.setStatus(-2);
            chatMessageBean.setFp(UUIDGenerator.getUUID());
            chatMessageBean.setContent("INPUT");
            Bundle bundle = new Bundle();
            bundle.putInt("chat_type", 1);
            bundle.putInt("status", -2);
            Message.Msg_record msg_record = TempMediaMessageProtoBufBuilder.getInstence(gson).buildSingleMsgRecord(chatMessageBean, chatMessageBean.getStatus());
            MessagePeerConnectionClient p2p = WebRtcManager.GetMsgPeer(String.valueOf(fid));
            // A ready WebRTC message peer for this fid carries the protobuf record directly.
            // Otherwise the notice falls back to TCP sendInputing, which takes only the fid.
            if(p2p != null && p2p.isReady()){
                LogUtil.d(TAG,"sendInput::send to p2p");
                p2p.sendMsg(msg_record.toByteArray());
            }else {
                TcpRequestHelper.getInstance().sendInputing(fid);
                LogUtil.d(TAG,"sendInput::send p2p input error of channl not read");
            }
        } catch (Exception e) {
            // Any failure while building or sending the notice is printed and dropped, so typing
            // notices never propagate exceptions to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Video counterpart of imageInfo, using status 3: it stores the row from a prebuilt
     * ChatVideoBean and returns the bean without sending or queuing it.
     */
    public ChatMessageBean videoInfo(int fid, ChatVideoBean chatVideoBean) {

        ChatMessageHelperBean chatMessageHelperBean = AssemblyCommonParameters(fid,false);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();

        chatMessageBean.setFileEncry(chatVideoBean.isEncry());
        chatMessageBean.setContent(gson.toJson(chatVideoBean));
        chatMessageBean.setStatus(3);
        TempChatMessageHelper.getSingleton().insertData(false, chatMessageHelperBean);
        return chatMessageBean;
    }
    /**
     * First video step: records dimensions, size, duration, local video and thumbnail paths, name,
     * extension and encryption flag. Unlike the image path, no burn time is set, so DeletTime
     * stays at its default.
     */
    public ChatMessageBean sendVideoStepOne(int fid, float width, float height, String videoThumbnailPath, String videoPath, String filename, String ext, long fileSzie, int videoTime, boolean isEncrypt) {

        LogUtil.d(TAG,"sendVideoStepOne::thumbnail is: " + videoThumbnailPath);
        ChatMessageHelperBean chatMessageHelperBean = AssemblyCommonParameters( fid,false);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        //视频数据所需要的消息体
        ChatVideoBean chatVideoBeanVideo = new ChatVideoBean();
        chatVideoBeanVideo.setHeight(height);
        chatVideoBeanVideo.setWidth(width);
        chatVideoBeanVideo.setSize(fileSzie);
        chatVideoBeanVideo.setVideotime(videoTime);
        chatVideoBeanVideo.setVideoLocalpath(videoPath);
        chatVideoBeanVideo.setLocalVideoThumbnail(videoThumbnailPath);
        chatVideoBeanVideo.setFileName(filename);
        chatVideoBeanVideo.setExtension(ext);
        chatVideoBeanVideo.setEncry(isEncrypt);
        chatMessageBean.setContent(gson.toJson(chatVideoBeanVideo));
        chatMessageBean.setStatus(3);
        chatMessageHelperBean.setLocalpath(videoPath);
        TempChatMessageHelper.getSingleton().insertData(false, chatMessageHelperBean);
        return chatMessageBean;
    }
    private void sendVideoStepTwo(String fp, String thumbnail, String urlHash) {
        // Same fp lookup as sendImageStepTwo. A missing row ends the flow without sending.
        TempChatMessageBean entity = tempChatMessageBeanDao.queryBuilder().where(TempChatMessageBeanDao.Properties.Fp.eq(fp)).build().forCurrentThread().unique();
        if(entity == null) return;
        String content = entity.getContent();
        ChatVideoBean chatVideoBean = gson.fromJson(content, ChatVideoBean.class);
        // The upload's returned url is stored as the video thumbnail and its hash as the video URL
        // hash, and then the row is updated before sending.
        chatVideoBean.setVideoUrlHash(urlHash);
        chatVideoBean.setVideoThumbnail(thumbnail);
        String newContent = gson.toJson(chatVideoBean);
        entity.setContent(newContent);
        tempChatMessageBeanDao.update(entity);

        sendVideoThree(entity.getFid(),0, entity,newContent);
    }
    /**
     * Video counterpart of sendImageStepThree, with identical type 0 and type 1 handling. It does
     * not reset DeletTime.
     */
    public void sendVideoThree(int fid,int type, TempChatMessageBean tempChatMessageBean, String content) {

        ChatMessageHelperBean chatMessageHelperBean = AssemblyCommonParameters(fid,false);
        ChatVideoBean chatVideoBeanVideo = gson.fromJson(content, ChatVideoBean.class);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        chatMessageBean.setContent(content);
        chatMessageBean.setFileEncry(chatVideoBeanVideo.isEncry());
        chatMessageBean.setStatus(3);

        if(type == 0){
            chatMessageBean.setFp(tempChatMessageBean.getFp());
            chatMessageBean.setTime(tempChatMessageBean.getActualTime());
            sendReady(chatMessageBean);
        }else if(type == 1){
            chatMessageHelperBean.setChatMessageBean(chatMessageBean);
            TempChatMessageHelper.getSingleton().insertData(false, chatMessageHelperBean);
            getInstance().addRquestTask(chatMessageBean);
        }
    }


    /**
     * 详讯详情重发消息
     */
    public void ResendMessage(String fp) {
        // Resends a stored message by deleting its row and building a new message from the stored
        // content. Text and gifts get a new fp and row and are sent at once. Images and videos go
        // through step three with type 1, which inserts a new row and queues a new upload. For any
        // other status, the row is removed and nothing is sent.
        TempChatMessageBean tempChatMessageBean = tempChatMessageBeanDao.queryBuilder().where(TempChatMessageBeanDao.Properties.Fp.eq(fp)).build().forCurrentThread().unique();
        if(tempChatMessageBean == null) return;
        tempChatMessageBeanDao.delete(tempChatMessageBean);
        int status = tempChatMessageBean.getStatus();
        String content = tempChatMessageBean.getContent();
        switch (status){
            case 8:
                sendGift(tempChatMessageBean.getFid(),content);
                break;
            case 0:
                sendMessage(tempChatMessageBean.getFid(), content);
                break;
            case 1:
                sendImageStepThree(tempChatMessageBean.getFid(),1, null, content);
                break;

            case 3:
                sendVideoThree(tempChatMessageBean.getFid(),1, null, content);
                break;
        }
    }
    /**
     * Resends media whose content already holds thumbnail and hash. Each image or video bean goes
     * to step two with those stored values, which updates its row and sends it without uploading
     * again. Other statuses are ignored.
     */
    public void requestTwo(List<ChatMessageBean> list){
        for(ChatMessageBean chatMessageBean : list){
            int status = chatMessageBean.getStatus();
            String fp = chatMessageBean.getFp();
            String content = chatMessageBean.getContent();
            switch (status){
                case 1:
                    ChatImageBean chatImageBean = gson.fromJson(content, ChatImageBean.class);
                    sendImageStepTwo(fp, chatImageBean.getThumbnail(),chatImageBean.getImageUrlHash());
                    break;
                case 3:
                    ChatVideoBean chatVideoBean = gson.fromJson(content, ChatVideoBean.class);
                    sendVideoStepTwo(fp, chatVideoBean.getVideoThumbnail(), chatVideoBean.getVideoUrlHash());
                    break;
            }
        }
    }

    /**
     * 添加请求队列
     */
    public void addRquestTask(ChatMessageBean chatMessageBean){
        // The queue lives on the application, so it outlives this call. A new bean triggers
        // request only when no upload is running; otherwise the running upload's callback picks it
        // up.
        ConcurrentLinkedQueue<ChatMessageBean> rquestTaskList = Iapplication.getInstance().getmTempChatMediaMsgTaskList();
        if(rquestTaskList != null){
            rquestTaskList.add(chatMessageBean);
            LogUtil.d(TAG,"addRquestTask::mMediaBuildIdle is: "+mMediaBuildIdle);
            if(mMediaBuildIdle){
                //开启处理请求队列
                request();
            }
        }else {
            LogUtil.e(TAG,"addRquestTask::mMediaBuildIdle error by list is null");
        }
    }

    /**
     * Processes one queued bean per call, and each upload callback calls request again until the
     * queue is empty. Every early exit sets mMediaBuildIdle back to true so the next addRquestTask
     * can restart the chain.
     */
    public void request(){
        LogUtil.d(TAG,"start request upload file");
        ConcurrentLinkedQueue<ChatMessageBean> rquestTaskList = Iapplication.getInstance().getmTempChatMediaMsgTaskList();
        if(rquestTaskList == null) {
            LogUtil.e(TAG,"start request upload file error by list is null");
            mMediaBuildIdle = true;
            return;
        }
        if(rquestTaskList.isEmpty()){
            LogUtil.d(TAG,"start request upload file stop by list entity is empty");
            mMediaBuildIdle = true;
            return;
        }
        ChatMessageBean entity = rquestTaskList.poll();

        if(entity == null){
            LogUtil.e(TAG,"start request upload file error by entity is null");
            mMediaBuildIdle = true;
            return;
        }

        String fp = entity.getFp();

        // When offline, the polled bean is marked state 2 and the chain stops. Beans still queued
        // wait until the next addRquestTask call restarts request.
        if(!NetworkUtils.isConnected()) {
            LogUtil.d(TAG,"start request upload file stop by network bad");
            uploadError(fp);
            mMediaBuildIdle = true;
            return;
        }
        // The flag is cleared only once a bean is actually going to upload, so addRquestTask won't
        // start a second concurrent chain.
        mMediaBuildIdle = false;
        String content = entity.getContent();
        boolean isCompress = entity.isCache_file_send();
        String filePath = null;
        String thumbnailPath = null;
        int status = entity.getStatus();
        String fileExtension = null;
        int toUid = entity.getToUid();

        LogUtil.d(TAG,"start request upload file cache_file_send is: "+isCompress + " and status is: " + status);
        switch (status){
            case 1:
                ChatImageBean chatImageBean = gson.fromJson(content, ChatImageBean.class);

                filePath = chatImageBean.getLocalPath();
                fileExtension = chatImageBean.getExtension();
                break;

            case 3:
                ChatVideoBean chatVideoBean = gson.fromJson(content, ChatVideoBean.class);
                filePath = chatVideoBean.getVideoLocalpath();
                // For videos, a cached-file send uploads with the remote thumbnail value and
                // otherwise with the local thumbnail path. Images pass no thumbnail path, and any
                // status other than 1 or 3 passes a null file path and extension.
                thumbnailPath = isCompress?chatVideoBean.getVideoThumbnail():chatVideoBean.getLocalVideoThumbnail();
                fileExtension = chatVideoBean.getExtension();
                break;
        }
        final String finalFp = fp;
        final int finalStatus = status;
        // The final copies give the anonymous listener the fp and status of the bean polled in
        // this call.
        TempFileUtils.getInstance().uploadCompressionDetection(isCompress, filePath,  fp, status, fileExtension,thumbnailPath,toUid,1,new BatFileUtils.UploadLisene(){
            @Override
            public void success(String url,String hash) {
                LogUtil.d(TAG,"success hash:"+hash + " status:" + status);
                switch (finalStatus){
                    case 1:
                        // On success the returned url and hash go to step two, which updates the
                        // stored row and sends the message under its original fp.
                        sendImageStepTwo(finalFp, url, hash);
                        break;
                    case 3:
                        sendVideoStepTwo(finalFp,  url, hash);
                        break;
                }

                // The flag is restored before recursing, so request can claim it again for the
                // next queued bean.
                mMediaBuildIdle = true;
                request();
            }

            @Override
            public void error(String error) {
                LogUtil.d(TAG,"error of "+error);
                // A failed upload marks the row state 2 and still moves on to the next queued
                // bean, so one failure doesn't stall the queue.
                uploadError(finalFp);
                mMediaBuildIdle = true;
                request();
            }
        });
    }
    /**
     * Sets the stored message with this fp to state 2. Both offline uploads and upload errors use
     * this.
     */
    private void uploadError(String fp){
        TempChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
    }
}
