/*
 * Declares eight upload calls, user and group each for avatar, image, video and voice, which
 * differ only in their path. Retrofit builds the implementation and resolves each relative path
 * against the base URL it was created with. Every call returns an Observable of the reply, and
 * with the RxJava adapter the request is sent when that Observable is subscribed.
 */
package com.ixletro.data.api;

import com.ixletro.joylibrary.bean.requestbean.BaseBean;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * File upload endpoints. Each takes the file as the multipart part, the login token as the
 * "token" header and the uid as the "uid" query parameter; the reply's data is the file's URL.
 */
public interface HttpApiService {

    @Multipart
    @POST("upload/user/avatar")
    Observable<BaseBean<String>> requestuploadUserAvatar(@Part MultipartBody.Part file, @Header("token") String token, @Query("uid") String uid);

    @Multipart
    @POST("upload/user/image")
    Observable<BaseBean<String>> requestuploadUserImage(@Part MultipartBody.Part file, @Header("token") String token, @Query("uid") String uid);

    @Multipart
    @POST("upload/user/video")
    Observable<BaseBean<String>> requestuploadUserVideo(@Part MultipartBody.Part file, @Header("token") String token, @Query("uid") String uid);

    @Multipart
    @POST("upload/user/voice")
    Observable<BaseBean<String>> requestuploadUserVoice(@Part MultipartBody.Part file, @Header("token") String token, @Query("uid") String uid);

    /**
     * The group endpoints also send the caller's uid; none of these calls takes a group id.
     */
    @Multipart
    @POST("upload/group/avatar")
    Observable<BaseBean<String>> requestuploadGroupAvatar(@Part MultipartBody.Part file, @Header("token") String token, @Query("uid") String uid);

    @Multipart
    @POST("upload/group/image")
    Observable<BaseBean<String>> requestuploadGroupImage(@Part MultipartBody.Part file, @Header("token") String token, @Query("uid") String uid);

    @Multipart
    @POST("upload/group/video")
    Observable<BaseBean<String>> requestuploadGroupVideo(@Part MultipartBody.Part file, @Header("token") String token, @Query("uid") String uid);

    @Multipart
    @POST("upload/group/voice")
    Observable<BaseBean<String>> requestuploadGroupVoice(@Part MultipartBody.Part file, @Header("token") String token, @Query("uid") String uid);
}
