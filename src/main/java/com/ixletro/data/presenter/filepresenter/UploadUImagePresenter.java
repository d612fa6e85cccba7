/*
 * Uploads a local file to the user-image endpoint and reports the outcome to an injected view. The
 * context, service and view are stored by the constructor. Each request(File) call reads the token
 * and uid, wraps the file in a multipart part, and subscribes a fresh anonymous observer. That
 * observer sends the result to setuploadUserImageSuccess or the message to
 * setuploadUserImageError.
 */
package com.ixletro.data.presenter.filepresenter;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;
import com.ixletro.data.base.BasePresenter;
import com.ixletro.data.base.BaseView;
import com.ixletro.data.retrofit.RetrofitHelper;
import com.ixletro.data.retrofit.RxObserver;
import com.ixletro.joylibrary.utils.SPUserUtils;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 描述:上传用户图片
 */

@SuppressWarnings("unused")
public class UploadUImagePresenter extends BasePresenter {

    /**
     * Media type string parsed for each file body built in request(File).
     */
    public static final String TYPE_PNG = "image/png";

    private HttpApiService httpApiService;
    /**
     * Receives outcomes from the per-call observer.
     */
    private uploadUserImageView uploadUserImageView;
    private Context mContext;

    @Inject
    public UploadUImagePresenter(Context mContext, HttpApiService httpApiService, uploadUserImageView uploadUserImageView){
        this.mContext=mContext;
        this.httpApiService=httpApiService;
        this.uploadUserImageView=uploadUserImageView;
    }

    public void request(File file){

        // Read on each call, so the upload carries the credentials stored at that moment.
        String token = SPUserUtils.getInstance().getToken();
        // The uid is turned into text by concatenation; 9 becomes "9".
        String uid = SPUserUtils.getInstance().getUid() + "";

        // OkHttp reads the file only while sending the request, so the file must stay in place
        // until then.
        RequestBody requestFile = RequestBody.create(MediaType.parse(TYPE_PNG), file);
        // The part is named "avatar" and keeps the file's own name, so shot.png is sent as
        // shot.png.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        // Composed with RetrofitHelper's shared transformer before subscribing.
        httpApiService
                .requestuploadUserImage(body,token,uid)
                .compose((RetrofitHelper.schedulersTransformer()))
                .subscribe(new RxObserver<String >() {
                    @Override
                    public void Success(String result, String msg) {
                        // Only the result string is passed on; msg is ignored.
                        uploadUserImageView.setuploadUserImageSuccess(result);
                    }

                    @Override
                    public void error(int code, String msg) {

                        // The message reaches the view; the code is ignored.
                        uploadUserImageView.setuploadUserImageError(msg);

                    }

                    // Left empty, so this callback has no effect.
                    @Override
                    public void FeedSuccess(Object result) {

                    }
                });

    }

    /**
     * No-op; nothing is set up on attach.
     */
    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /**
     * Callbacks the hosting screen implements to receive the user-image upload result or error
     * text.
     */
    public interface uploadUserImageView extends BaseView {

        void setuploadUserImageSuccess(String result);

        void setuploadUserImageError(String error);

    }
}
