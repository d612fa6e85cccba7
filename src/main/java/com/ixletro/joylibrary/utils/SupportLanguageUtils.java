package com.ixletro.joylibrary.utils;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Maps a stored language tag ("en", "zh-tw", "zh_HK", "pt", "ar", ...) to one of the languages the
 * app has resources for; anything else gives English.
 */
public class SupportLanguageUtils {

    public static Locale getSupportLanguage(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return Locale.ENGLISH;
        }
        String[] parts = lang.replace('_', '-').split("-");
        String language = parts[0].toLowerCase(Locale.ROOT);
        String country = parts.length > 1 ? parts[1].toUpperCase(Locale.ROOT) : "";
        switch (language) {
            case "zh":
                if (country.equals("TW") || country.equals("HK")) {
                    return new Locale("zh", country);
                }
                return Locale.SIMPLIFIED_CHINESE;
            case "pt":
                return new Locale("pt", country.isEmpty() ? "BR" : country);
            case "ar":
                return new Locale("ar");
            default:
                return Locale.ENGLISH;
        }
    }

    /**
     * The phone's own language, reduced to a supported one.
     */
    public static Locale getSystemLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return getSupportLanguage(locale.getLanguage() + "-" + locale.getCountry());
    }
}
