/*
 * Uploads a local file to the user-avatar endpoint and reports the result to an injected view.
 * Unlike the sibling presenters, the response handler is a single RxObserver field built once per
 * presenter. request(File) reads the stored token and uid, builds a multipart part from the file,
 * and subscribes that shared field to the service call. The observer sends the result or the error
 * message to the view.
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
 * 描述:上传用户头像
 */

@SuppressWarnings("unused")
public class UploadUAvatarPresenter extends BasePresenter {

    /**
     * Media type parsed for each uploaded file body.
     */
    public static final String TYPE_PNG = "image/png";

    private HttpApiService httpApiService;
    /**
     * Used by the field observer's callbacks to report outcomes.
     */
    private uploadUserAvatarView uploadUserAvatarView;
    private Context mContext;

    @Inject
    public UploadUAvatarPresenter(Context mContext,HttpApiService httpApiService,uploadUserAvatarView uploadUserAvatarView){

        this.mContext=mContext;
        this.httpApiService=httpApiService;
        this.uploadUserAvatarView=uploadUserAvatarView;

    }

    /**
     * Created once per presenter and passed to every subscription that request(File) makes. The
     * field shares its name with the method, which Java allows because fields and methods have
     * separate namespaces.
     */
    RxObserver<String> request=new RxObserver<String>() {
        @Override
        public void Success(String result, String msg) {

            // Hands only the result string to the view; msg is dropped.
            uploadUserAvatarView.setUploadUserAvatarSuccess(result);

        }

        @Override
        public void error(int code, String msg) {

            // Forwards the message and drops the code.
            uploadUserAvatarView.setUploadUserAvatarError(msg);

        }

        // Empty; this callback does nothing.
        @Override
        public void FeedSuccess(Object result) {

        }
    };

    public void request(File file){

        // Read at call time, so each upload sends the token currently stored.
        String token = SPUserUtils.getInstance().getToken();
        // Concatenation turns the uid into text, e.g. 42 becomes "42".
        String uid = SPUserUtils.getInstance().getUid() + "";

        // The file is read when OkHttp writes the request, so it must still exist at that point.
        RequestBody requestFile = RequestBody.create(MediaType.parse(TYPE_PNG), file);
        // Sent under form field "avatar" with the file's own name as the filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        // After RetrofitHelper's shared transformer is applied, the field observer is subscribed.
        httpApiService
                .requestuploadUserAvatar(body,token,uid)
                .compose((RetrofitHelper.schedulersTransformer()))
                .subscribe(request);

    }

    /**
     * No-op; attach sets nothing up.
     */
    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /**
     * Implemented by the screen to receive the avatar upload result or error text.
     */
    public interface uploadUserAvatarView extends BaseView {

        void setUploadUserAvatarSuccess(String result);

        void setUploadUserAvatarError(String error);

    }
}
