package com.ixletro.video.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A GlideUrl for signed object-storage links. The cache key leaves out the query (signature and
 * expiry change with every signing), so the same object is cached once.
 */
public class OssGlideUrl extends GlideUrl {
    private final String mUrl;

    public OssGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String getCacheKey() {
        int index = mUrl.indexOf('?');
        return index < 0 ? mUrl : mUrl.substring(0, index);
    }
}
