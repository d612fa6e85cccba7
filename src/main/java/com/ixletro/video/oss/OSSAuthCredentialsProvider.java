package com.ixletro.video.oss;

import android.content.Context;

import com.ixletro.video.applicatioin.Iapplication;

/**
 * The OSS SDK's STS credential provider; the STS server URL is the setting "sts_url" when set,
 * else the URL the caller built.
 */
public class OSSAuthCredentialsProvider extends com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider {

    public OSSAuthCredentialsProvider(String authServerUrl) {
        super(Iapplication.getInstance().getSharedPreferences("server_settings", Context.MODE_PRIVATE)
                .getString("sts_url", authServerUrl));
    }
}
