package com.ixletro.joylibrary.encryption;

import android.content.Context;
import android.text.TextUtils;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Encrypts message content kept in the database (AES, see AESIIEncryAndDecryUtils.aesSql*). The
 * key text comes from the assets file KEY_ASSET (at least 32 characters) and is kept by
 * SPCommonUtils.
 */
public class SqlEncryAndDecryUtils {
    private static final String TAG = "SqlEncryAndDecryUtils";
    public static final String KEY_ASSET = "sql_key.txt";

    private static SqlEncryAndDecryUtils sqlEncryAndDecryUtils;
    private Context mContext;

    private SqlEncryAndDecryUtils() {
    }

    public static SqlEncryAndDecryUtils getInstence() {
        synchronized (SqlEncryAndDecryUtils.class) {
            if (sqlEncryAndDecryUtils == null) {
                sqlEncryAndDecryUtils = new SqlEncryAndDecryUtils();
            }
            return sqlEncryAndDecryUtils;
        }
    }

    public void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The key text of the assets file, trimmed; "" when it cannot be read.
     */
    public String readAssetsTxt(Context context) {
        Context ctx = context != null ? context : mContext;
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(KEY_ASSET), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "readAssetsTxt::" + e.getMessage());
        }
        return sb.toString().trim();
    }

    /**
     * Base64 of the AES-encrypted text; null stays null, and the text is returned unchanged when
     * encryption fails.
     */
    public String encry(String content) {
        if (content == null) {
            return null;
        }
        try {
            return AESIIEncryAndDecryUtils.aesSqlEncryptString(content, SPCommonUtils.getInstance().getSqlEncryKey(), null);
        } catch (Exception e) {
            LogUtil.e(TAG, "encry::" + e.getMessage());
            return content;
        }
    }

    /**
     * The plain text of encry's output. Content that is not encrypted (plain JSON or text that
     * does not decrypt) is returned as it is.
     */
    public String decry(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String trimmed = content.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return content;
        }
        try {
            String plain = AESIIEncryAndDecryUtils.aesSqlDecryptString(content, SPCommonUtils.getInstance().getSqlEncryKey(), null);
            // Random bytes (plain input that happened to decrypt) are not valid UTF-8.
            return plain.indexOf('\uFFFD') >= 0 ? content : plain;
        } catch (Exception e) {
            return content;
        }
    }
}
