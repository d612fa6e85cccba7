/*
 * Switches the app's locale to a stored language code, or to the system locale when none is given,
 * and maps the current language to codes sent to a server. setLanguage picks the route by API
 * level. From Android N it returns a new Context built by createConfiguration. Below N it calls
 * applyLanguage, which updates the existing Resources in place and returns the same Context. Both
 * routes resolve the Locale through SupportLanguageUtils. getLanguageForServer reads, and may
 * write, the language stored in SPUserUtils.
 */
package com.ixletro.joylibrary.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtils {

    private static final String TAG = "LanguageUtils";

    /**
     * 设置动态语言(方法一)
     *
     * @param context
     * @param oldLanguage
     */
    public static void applyLanguage(Context context, String oldLanguage) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale targetLang;
        // An empty or null code means follow the system locale.
        if (TextUtils.isEmpty(oldLanguage)) {
            targetLang = SupportLanguageUtils.getSystemLocale();
        } else {
            targetLang = SupportLanguageUtils.getSupportLanguage(oldLanguage);
        }
        LogUtil.d(TAG, "applyLanguage language：" + targetLang.getLanguage() + "country:" + targetLang.getCountry());
        // The locale is applied to this context's Resources in place rather than through a new
        // Context.
        config.locale = targetLang;

        //更新配置
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Context setLanguage(Context context, String oldLanguage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = createConfiguration(context, oldLanguage);
        } else {
            applyLanguage(context, oldLanguage);
        }
        return context;
    }

    /**
     * 设置动态语言(方法二)
     *
     * @param context
     * @param oldLanguage
     */

    public static Context createConfiguration(Context context, String oldLanguage) {
        LogUtil.d(TAG, "createConfiguration old language：" + oldLanguage);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale targetLang;
        if (TextUtils.isEmpty(oldLanguage)) {
            targetLang = SupportLanguageUtils.getSystemLocale();
        } else {
            targetLang = SupportLanguageUtils.getSupportLanguage(oldLanguage);
        }
        LogUtil.d(TAG, "createConfiguration language：" + targetLang.getLanguage() + " country:" + targetLang.getCountry());
        config.setLocale(targetLang);
        // A one-entry LocaleList makes the target locale the only one in the configuration.
        LocaleList localeList = new LocaleList(targetLang);
        config.setLocales(localeList);

        // The locale only takes effect through the returned Context.
        Context ctx = context.createConfigurationContext(config);
        return ctx;
    }


    /**
     * 获取当前设置的语言给服务器
     */
    public static String getLanguageForServer(Context context) {
        // A null context yields "en" without touching the stored value.
        if (null == context) {
            return "en";
        }

        String local_lan = SPUserUtils.getInstance().getLanguage();
        LogUtil.d(TAG, "getLanguageForServer::local_lan is: " + local_lan);
        String language_server = null;
        // With nothing stored, the system locale is mapped to a code with a "-1" suffix. For
        // example, zh with country CN gives "zh-s-1", any other zh country gives "zh-t-1", and
        // unlisted languages give "en-1".
        if (TextUtils.isEmpty(local_lan)) {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage().trim().toLowerCase();
            String country = locale.getCountry().trim().toLowerCase();
            LogUtil.d(TAG, "getLanguageForServer::language is: " + language + " and country is: " + country);
            if (language.equalsIgnoreCase("zh")) {
                if (country.equalsIgnoreCase("cn")) {
                    language_server = "zh-s-1";
                } else {
                    language_server = "zh-t-1";
                }
            } else if (language.equalsIgnoreCase("en")) {
                language_server = "en-1";
            } else if (language.equalsIgnoreCase("ar")) {
                language_server = "ar-1";
            } else if (language.equalsIgnoreCase("pt")) {
                language_server = "pt-1";
            } else if (language.equalsIgnoreCase("in")) {
                language_server = "in-1";
            } else {
                language_server = "en-1";
            }
            // Dropping the last two characters strips the suffix, so "en-1" becomes "en". For
            // Chinese the stored code is replaced by "zh-cn" or "zh-tw". The next call then takes
            // the stored branch and returns "zh-s" or "zh-t" without the suffix.
            String local_code = language_server.substring(0, language_server.length() - 2);
            if (language.equalsIgnoreCase("zh")) {
                local_code = country.equalsIgnoreCase("cn") ? "zh-cn" : "zh-tw";
            }
            SPUserUtils.getInstance().putLanguage(local_code);
            return language_server;
        } else {
            // Stored codes map to server codes without a suffix. "zh-hk" and "zh-tw" both give
            // "zh-t", and any unlisted code gives "en".
            if (local_lan.equalsIgnoreCase("zh-hk") || local_lan.equalsIgnoreCase("zh-tw")) {
                return "zh-t";
            } else if (local_lan.equalsIgnoreCase("zh-cn")) {
                return "zh-s";
            } else if (local_lan.equalsIgnoreCase("en")) {
                return "en";
            } else if (local_lan.equalsIgnoreCase("ar")) {
                return "ar";
            } else if (local_lan.equalsIgnoreCase("pt")) {
                return "pt";
            } else if (local_lan.equalsIgnoreCase("in")) {
                return "in";
            } else if (local_lan.equalsIgnoreCase("de")) {
                return "de";
            } else if (local_lan.equalsIgnoreCase("ja")) {
                return "ja";
            } else if (local_lan.equalsIgnoreCase("ko")) {
                return "ko";
            } else if (local_lan.equalsIgnoreCase("th")) {
                return "th";
            } else if (local_lan.equalsIgnoreCase("ru")) {
                return "ru";
            } else {
                return "en";
            }
        }
    }

}
