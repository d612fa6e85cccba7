/*
 * Uploads a local file to the server's group-avatar endpoint and reports the outcome to an
 * injected view. The context, service and view come in through the constructor. request(File)
 * reads the stored token and user id, wraps the file as a multipart part, and subscribes to the
 * service call. The call's observer forwards either the result string or the error message to the
 * view's two callbacks.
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
 * 描述:上传群头像
 */
@SuppressWarnings("unused")
public class UploadGAvatarPresenter extends BasePresenter {
    /**
     * Media type parsed for each file body built in request(File).
     */
    public static final String TYPE_PNG = "image/png";

    private HttpApiService httpApiService;
    /**
     * Receives upload outcomes; only the observer callbacks inside request(File) call into it.
     */
    private uploadGroupAvatarView uploadGroupAvatarView;
    private Context mContext;

    @Inject
    public UploadGAvatarPresenter(Context mContext,HttpApiService httpApiService,uploadGroupAvatarView uploadGroupAvatarView){

        this.mContext=mContext;
        this.httpApiService=httpApiService;
        this.uploadGroupAvatarView=uploadGroupAvatarView;

    }

    public void request(File file){

        // Token and uid are read on every call, so whatever SPUserUtils holds at that moment is
        // sent with this upload.
        String token = SPUserUtils.getInstance().getToken();
        // String concatenation turns the uid into text (1024 becomes "1024") so it can be passed
        // as a string argument.
        String uid = SPUserUtils.getInstance().getUid() + "";

        // OkHttp's file body reads the file's bytes when the request is written, not here, so the
        // file must still exist when the upload actually runs.
        RequestBody requestFile = RequestBody.create(MediaType.parse(TYPE_PNG), file);
        // The form field is named "avatar", and the file's own name is sent as the filename, so
        // photo.png is uploaded as photo.png.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        httpApiService
                .requestuploadGroupAvatar(body,token,uid)
                .compose((RetrofitHelper.schedulersTransformer()))
                .subscribe(new RxObserver<String >() {
                    @Override
                    public void Success(String result, String msg) {
                        // Only the result string reaches the view; msg is not passed on.
                        uploadGroupAvatarView.setUploadGroupAvatarSuccess(result);
                    }

                    @Override
                    public void error(int code, String msg) {

                        // The numeric code is not passed on; the view gets only the message text.
                        uploadGroupAvatarView.setUploadGroupAvatarError(msg);

                    }

                    // Empty body, so this callback has no effect.
                    @Override
                    public void FeedSuccess(Object result) {

                    }
                });

    }

    /**
     * No-op; attaching prepares nothing.
     */
    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /**
     * Callbacks the hosting screen implements to receive the outcome of request(File).
     */
    public interface uploadGroupAvatarView extends BaseView {

        void setUploadGroupAvatarSuccess(String result);

        void setUploadGroupAvatarError(String error);

    }


}
