/*
 * Uploads a user video file and reports the result to a view. request reads the stored token and
 * user id, wraps the file as a multipart form part, calls HttpApiService.requestuploadUserVideo,
 * and routes the RxObserver callbacks to the uploadUserVideoView supplied at construction.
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

public class UploadUVideoPresenter extends BasePresenter {

    private Context mContext;
    private HttpApiService httpApiService;

    private uploadUserVideoView uploadUserVideoView;
    public static final String TYPE_PNG = "image/png";

    @Inject
    public UploadUVideoPresenter(Context context, HttpApiService httpApiService, uploadUserVideoView uploadUserVideoView) {

        this.mContext = context;
        this.httpApiService = httpApiService;
        this.uploadUserVideoView = uploadUserVideoView;
    }

    /**
     * The request body reads the file when the request is written rather than here, so the file
     * must stay readable until the upload finishes.
     */
    public void request(File file) {

        String token = SPUserUtils.getInstance().getToken();
        // Concatenating with an empty string turns the stored user id into the String the API call
        // expects.
        String uid = "" + SPUserUtils.getInstance().getUid();
        //创建requestBody对象
        RequestBody body = RequestBody.create(MediaType.parse(TYPE_PNG), file);
        //添加到multipart中
        MultipartBody.Part multipart = MultipartBody.Part.createFormData("avatar", file.getName(), body);

        // RxObserver decides which callback runs: Success only for a BaseBean with code 200, and
        // error for any other code or for a transport failure.
        httpApiService.requestuploadUserVideo(multipart, token, uid)
                .compose(RetrofitHelper.schedulersTransformer())
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void Success(String data, String msg) {
                        // Only the response data reaches the view; the server message is dropped.
                        uploadUserVideoView.setuploadUserVideoSuccess(data);
                    }

                    @Override
                    public void error(int code, String msg) {
                        // The view gets only the message, so the numeric code (such as 400 for a
                        // transport failure) is lost here.
                        uploadUserVideoView.setuploadUserVideoError(msg);
                    }

                    @Override
                    public void FeedSuccess(Object data) {

                    }


                });

    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /**
     * The screen implements this contract. The error callback may receive null when a failure's
     * exception carries no message.
     */
    public interface uploadUserVideoView extends BaseView {
        public void setuploadUserVideoSuccess(String bean);

        public void setuploadUserVideoError(String data);

    }
}
