/*
 * Uploads a local file to the group-voice endpoint and delivers the outcome to an injected view.
 * Construction only stores the context, API service and view. Each request(File) call reads the
 * token and uid, packages the file as a multipart part, and subscribes a new anonymous observer to
 * the service call. That observer routes the result to setuploadGroupVoiceSuccess or the message
 * to setuploadGroupVoiceError.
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
 * 描述:群声音
 */
@SuppressWarnings("unused")
public class UploadGVoicePresenter extends BasePresenter {

    /**
     * Parsed into the media type set on every file body sent here.
     */
    public static final String TYPE_PNG = "image/png";

    private HttpApiService httpApiService;
    /**
     * Only the observer created inside request(File) calls this view.
     */
    private uploadGroupVoiceView uploadGroupVoiceView;
    private Context mContext;

    @Inject
    public UploadGVoicePresenter(Context mContext,HttpApiService httpApiService,uploadGroupVoiceView uploadGroupVoiceView){

        this.mContext=mContext;
        this.httpApiService=httpApiService;
        this.uploadGroupVoiceView=uploadGroupVoiceView;

    }

    public void request(File file){

        // Fetched on each call so that the current stored token goes with this upload.
        String token = SPUserUtils.getInstance().getToken();
        // String concatenation makes the uid text; 300 becomes "300".
        String uid = SPUserUtils.getInstance().getUid() + "";

        // OkHttp streams the file's contents when it sends the request, so the file must remain
        // until then.
        RequestBody requestFile = RequestBody.create(MediaType.parse(TYPE_PNG), file);
        // Form field "avatar" carries the file under its own name, e.g. note.amr stays note.amr.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        // Uses RetrofitHelper's shared transformer before the observer subscribes.
        httpApiService
                .requestuploadGroupVoice(body,token,uid)
                .compose((RetrofitHelper.schedulersTransformer()))
                .subscribe(new RxObserver<String >() {
                    @Override
                    public void Success(String result, String msg) {
                        // The view gets the result string only; msg is unused.
                        uploadGroupVoiceView.setuploadGroupVoiceSuccess(result);
                    }

                    @Override
                    public void error(int code, String msg) {

                        // Only the message reaches the view; code is unused.
                        uploadGroupVoiceView.setuploadGroupVoiceError(msg);

                    }

                    // Empty; this callback has no effect.
                    @Override
                    public void FeedSuccess(Object result) {

                    }
                });

    }

    /**
     * No-op; nothing is prepared on attach.
     */
    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /**
     * Implemented by the calling screen to receive the result or the error text of a voice upload.
     */
    public interface uploadGroupVoiceView extends BaseView {

        void setuploadGroupVoiceSuccess(String result);

        void setuploadGroupVoiceError(String error);

    }
}
