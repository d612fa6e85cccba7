/*
 * Gathers stateless helpers behind one lazily created instance: dp-to-px rounding, truncating
 * decimal and byte-size text, date strings, mapping a file extension to a type name and then to an
 * icon, chat list previews and inline emotion images. It also has app-wide effects on the launcher
 * badge, on the keep-alive foreground service with its notification, and on camera and microphone
 * permission. Several helpers build on each other: formetFileSize on doubleToString,
 * getCurrentTime on formatTime, getFileIcon on getFileType. The three public bubble-width fields
 * are the only mutable shared values, and callers may overwrite them.
 */
package com.ixletro.video.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.TempChatListBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.service.KeepLiveService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Shared helpers: sizes, formats, file types, chat texts, badge and the keep-alive notification.
 */
public class Utils {
    private static final String TAG = "Utils";
    private static Utils instance;

    /**
     * Chat image bubble limits in px: landscape width cap, portrait width cap, minimum width.
     */
    public static int Maxwidth = 600;
    public static int Max2width = 400;
    public static int minwidth = 200;

    public enum UserType {
        USER, GROUP, GROUP_SELF, FRIEND, BROADCAST
    }

    /**
     * Each constant carries the string that getFileType returns and getFileIcon compares against;
     * UNKNOWN is the fallback for any other extension.
     */
    public enum FormatFileEnum {
        TXT("txt"), WORD("word"), EXCEL("excel"), PPT("ppt"), PDF("pdf"), ZIP("zip"), MP3("mp3"), UNKNOWN("unknown");

        public final String TYPE;

        FormatFileEnum(String type) {
            TYPE = type;
        }
    }

    /**
     * Created on the first call under the class lock; the helpers keep no per-instance state, so
     * one instance serves all callers.
     */
    public static Utils getInstance() {
        synchronized (Utils.class) {
            if (instance == null) {
                instance = new Utils();
            }
            return instance;
        }
    }

    private Utils() {
    }

    public int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.625 is 26.25 plus 0.5, cut to 26; 1dp at density 1.5 gives 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dip2px(Context context, float dp) {
        // Gives the same result as dp2px.
        return dp2px(context, dp);
    }

    /**
     * Cuts (does not round) to scale decimals: 12.349 with 2 gives "12.34".
     */
    public String doubleToString(double value, int scale) {
        // String.valueOf makes the BigDecimal start from the double's shortest decimal text, not
        // its exact binary value, so 0.1 stays 0.1. DOWN cuts toward zero, so -1.239 with 2 gives
        // "-1.23", and toPlainString never uses exponent notation.
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.DOWN).toPlainString();
    }

    public String formatTime(long time, String pattern) {
        // A new formatter per call, so concurrent callers share none; time is in epoch
        // milliseconds, and the default locale decides month and day names. An invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public String formetFileSize(long size) {
        // Each step is a factor of 1024 and the amount is cut, not rounded, to two decimals: 1023
        // gives "1023B", 1536 gives "1.50KB", 5000000 gives 4.768... and so "4.76MB". A negative
        // size falls into the first branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return doubleToString(size / 1024.0, 2) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return doubleToString(size / (1024.0 * 1024), 2) + "MB";
        }
        return doubleToString(size / (1024.0 * 1024 * 1024), 2) + "GB";
    }

    /**
     * A null pattern gives yyyyMMddHHmmss, as used for file names.
     */
    public String getCurrentTime(String pattern) {
        // TextUtils.isEmpty treats an empty pattern the same as null.
        return formatTime(System.currentTimeMillis(), TextUtils.isEmpty(pattern) ? "yyyyMMddHHmmss" : pattern);
    }

    /**
     * Replaces spaces, tabs and line breaks; a null replacement removes them.
     */
    public String replaceBlank(String str, String replacement) {
        if (str == null) {
            return "";
        }
        // A run of whitespace is one match, so "a  b\tc" with "_" gives "a_b_c". The replacement
        // goes through replaceAll, so a $ or a backslash in it is read as a group reference or an
        // escape.
        return str.replaceAll("\\s+|\t|\r|\n", replacement == null ? "" : replacement);
    }

    public String getFileType(String ext) {
        // Lower-cased with the root locale, with every dot removed and the ends trimmed, so
        // ".PDF", "pdf " and "PDF" all map to "pdf". "tar.gz" becomes "targz" and maps to unknown,
        // as does null.
        String e = ext == null ? "" : ext.toLowerCase(Locale.ROOT).replace(".", "").trim();
        switch (e) {
            case "txt":
                return FormatFileEnum.TXT.TYPE;
            case "doc":
            case "docx":
                return FormatFileEnum.WORD.TYPE;
            case "xls":
            case "xlsx":
                return FormatFileEnum.EXCEL.TYPE;
            case "ppt":
            case "pptx":
                return FormatFileEnum.PPT.TYPE;
            case "pdf":
                return FormatFileEnum.PDF.TYPE;
            case "zip":
            case "rar":
            case "7z":
                return FormatFileEnum.ZIP.TYPE;
            case "mp3":
            case "aac":
            case "wav":
                return FormatFileEnum.MP3.TYPE;
            default:
                return FormatFileEnum.UNKNOWN.TYPE;
        }
    }

    public int getFileIcon(String ext) {
        String type = getFileType(ext);
        // Compares against the strings that getFileType returns; anything unmatched, UNKNOWN
        // included, falls through to the generic icon.
        if (FormatFileEnum.TXT.TYPE.equals(type)) {
            return R.mipmap.burning_after_reading_txt;
        } else if (FormatFileEnum.WORD.TYPE.equals(type)) {
            return R.mipmap.burning_after_reading_word;
        } else if (FormatFileEnum.EXCEL.TYPE.equals(type)) {
            return R.mipmap.burning_after_reading_excel;
        } else if (FormatFileEnum.PPT.TYPE.equals(type)) {
            return R.mipmap.burning_after_reading_ppt;
        } else if (FormatFileEnum.PDF.TYPE.equals(type)) {
            return R.mipmap.burning_after_reading_pdf;
        } else if (FormatFileEnum.ZIP.TYPE.equals(type)) {
            return R.mipmap.burning_after_reading_zip;
        } else if (FormatFileEnum.MP3.TYPE.equals(type)) {
            return R.mipmap.burning_after_reading_mp3;
        }
        return R.mipmap.burning_after_reading_weizhi;
    }

    /**
     * With name true the part before the last dot, else the extension after it.
     */
    public String getFormatName(boolean name, String file) {
        // Splits at the last dot: "a.tar.gz" gives "a.tar" or "gz", ".bashrc" gives "" or
        // "bashrc", and a name with no dot gives the whole name or "". A null file throws.
        int index = file.lastIndexOf('.');
        if (index < 0) {
            return name ? file : "";
        }
        return name ? file.substring(0, index) : file.substring(index + 1);
    }

    public String getFileErrorNotifyText(Context context, int code) {
        // The code is appended in brackets after the localized download failure text, so code 3
        // gives "<text> (3)".
        return context.getResources().getString(R.string.media_download_fail) + " (" + code + ")";
    }

    public CharSequence getNotifyMsg(Context context, String msg) {
        // Parsed as HTML, so tags in msg show as styled text; null or empty gives an empty string.
        return TextUtils.isEmpty(msg) ? "" : Html.fromHtml(msg);
    }

    /**
     * The chat list preview of the last message: text as it is, media as a label. Status codes as
     * in ChatMessageBean: 0 text, 1 image, 3 video, 8 gift, 91/92 calls.
     */
    public String getShowOldMessage(Context context, int msgType, String old, String def) {
        switch (msgType) {
            case 1:
                return "[" + context.getResources().getString(R.string.image) + "]";
            case 3:
                return "[" + context.getResources().getString(R.string.video) + "]";
            case 8:
                return "[" + context.getResources().getString(R.string.get_gift) + "]";
            case 91:
            case 92:
                return "[" + context.getResources().getString(R.string.in_call) + "]";
            default:
                // Any other type, text included, shows old, or def when old is null or empty.
                return TextUtils.isEmpty(old) ? def : old;
        }
    }

    /**
     * Replaces every "[name]" of EmotionUtils.EMOTION_STATIC_MAP with its image, sized to the text.
     */
    public CharSequence getEmotionContent(Context context, TextView textView, String source) {
        SpannableString spannable = new SpannableString(source);
        // Matches bracketed runs that contain no brackets, such as "[smile]" in "hi[smile]"; names
        // missing from the map, and drawables that fail to load, stay as plain text.
        Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(source);
        // The int cast comes before the integer scaling: text size 40px gives 40*13/10 = 52, and
        // 41.5px gives 41*13/10 = 53.
        int size = (int) textView.getTextSize() * 13 / 10;
        while (matcher.find()) {
            Integer imgRes = EmotionUtils.EMOTION_STATIC_MAP.get(matcher.group());
            if (imgRes == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, imgRes);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            // The span covers exactly the bracketed name, so the image takes its place on screen.
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The lower-case country of the default locale ("cn" for zh-CN).
     */
    public String getLanguageEnv() {
        // Gives an empty string when the default locale has no country.
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    public boolean isDestroy(Context context) {
        // An activity counts as gone once it is finishing or destroyed. Any other non-null context
        // is never reported destroyed, while null is.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    public void closeJp(Activity activity) {
        // The keyboard is hidden through the focused view's window token; with no focused view it
        // is left as it is.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A count of 0 removes the launcher badge.
     */
    public void setBadgeCount(int count, boolean clear) {
        // clear wins over count, and a negative count removes the badge as well.
        if (count <= 0 || clear) {
            ShortcutBadger.removeCount(Iapplication.getInstance());
        } else {
            ShortcutBadger.applyCount(Iapplication.getInstance(), count);
        }
    }

    /**
     * Starts the keep-alive service, which stays in the foreground with the connection-state notification.
     */
    public void startKeepLiveServer() {
        Intent intent = new Intent(Iapplication.getInstance(), KeepLiveService.class);
        // From Android O a start from the background needs startForegroundService, and the service
        // must then call startForeground soon after; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Iapplication.getInstance().startForegroundService(intent);
        } else {
            Iapplication.getInstance().startService(intent);
        }
    }

    public void stopKeepLiveServer() {
        Iapplication.getInstance().stopService(new Intent(Iapplication.getInstance(), KeepLiveService.class));
        // The notification is cancelled by its id separately from stopping the service.
        NotificationManager manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(10101);
        }
    }

    /**
     * Logs whether the device takes its time from the network (message times depend on it).
     */
    public void checkAutoTime() {
        // When the setting can't be read, the default of 1 reports auto time as on; the result is
        // only logged and nothing is returned.
        int auto = Settings.Global.getInt(Iapplication.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        LogUtil.d(TAG, "checkAutoTime::auto time is: " + (auto == 1));
    }

    public int getAllUnReadMsgCount() {
        int count = 0;
        try {
            // Sums the unread counts of every stored chat-list row. A failing read prints a stack
            // trace and returns what was summed so far, which is 0 if loadAll itself fails.
            for (TempChatListBean bean : GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatListBeanDao().loadAll()) {
                count += bean.getUnreadMsgCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A match call needs the camera and the microphone; without them they are asked for and false
     * is returned.
     */
    public boolean toMatch(Activity activity) {
        // Checks each permission in turn; the first missing one requests both together with
        // request code 10000, and the answer comes back in the activity's
        // onRequestPermissionsResult.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 10000);
                return false;
            }
        }
        return true;
    }
}
