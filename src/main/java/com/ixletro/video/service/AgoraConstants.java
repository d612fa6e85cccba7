/*
 * Defines the default beauty-effect strengths and one shared BeautyOptions instance built from
 * them.
 */
package com.ixletro.video.service;

import io.agora.rtc.video.BeautyOptions;

public class AgoraConstants {

    public static final float BEAUTY_EFFECT_DEFAULT_LIGHTNESS = 0.7f;
    public static final float BEAUTY_EFFECT_DEFAULT_SMOOTHNESS = 0.5f;
    public static final float BEAUTY_EFFECT_DEFAULT_REDNESS = 0.1f;
    public static final int BEAUTY_EFFECT_DEFAULT_CONTRAST = 1;


    /**
     * Arguments follow the constructor order of contrast, lightness, smoothness and redness.
     */
    public static final BeautyOptions BEAUTY_OPTIONS = new BeautyOptions(
            BEAUTY_EFFECT_DEFAULT_CONTRAST,
            BEAUTY_EFFECT_DEFAULT_LIGHTNESS,
            BEAUTY_EFFECT_DEFAULT_SMOOTHNESS,
            BEAUTY_EFFECT_DEFAULT_REDNESS
    );

}
