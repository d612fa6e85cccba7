package com.ixletro.data.retrofit;

import android.content.Context;

import com.ixletro.data.api.HttpApiService;
import com.ixletro.joylibrary.MyConfig;

import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP API and the schedulers its calls run on.
 */
public class RetrofitHelper {

    /**
     * Server settings: the preferences file and the key of the HTTP base URL. Without a stored
     * value the app's own server is used.
     */
    public static final String SETTINGS_FILE = "server_settings";
    public static final String KEY_HTTP_BASE_URL = "http_base_url";

    /**
     * Requests run on the io scheduler; results arrive on the main thread.
     */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The API at the base URL of the settings (a trailing "/" is added when missing).
     */
    public static HttpApiService createHttpApiService(Context context) {
        String baseUrl = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)
                .getString(KEY_HTTP_BASE_URL, MyConfig.HTTP_HEADS + MyConfig.HTTP_BODY + "/");
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpApiService.class);
    }
}
