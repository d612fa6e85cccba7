/*
 * Lets the user pick the app language from four choices: English, Arabic, Traditional Chinese and
 * Portuguese. initData checks the item matching the stored language. Each click moves the check
 * mark and records the language code in langMark. The done button saves that code and, if saving
 * succeeds, pushes the token and restarts the main screen in a new task.
 */
package com.ixletro.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.SupportLanguageUtils;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.utils.ImmersionUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.view.MultiLanguageItem;

import java.util.Locale;

public class MulitLanguageActivity extends MvpActivity {
    private static final String TAG = "MulitLanguageActivity";
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.multi_en)
    MultiLanguageItem multiEn;
    @BindView(R.id.multi_ar)
    MultiLanguageItem multiAr;
    @BindView(R.id.multi_zh_tw)
    MultiLanguageItem multiZhTw;
    @BindView(R.id.multi_pt)
    MultiLanguageItem multiPt;
    /**
     * Language code that the done button saves; initData replaces the empty start value before any
     * click can happen.
     */
    private String langMark = "";
    /**
     * The item currently checked. onClick unchecks it before checking another, so it relies on
     * initData having set it.
     */
    private MultiLanguageItem currentMultiItem;

    @Override
    protected void injectIn(AppComponent component) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mulit_language);
        ImmersionUtils.immersive(this);
        init();
    }

    @OnClick({R.id.multi_en, R.id.multi_pt, R.id.multi_zh_tw, R.id.multi_ar})
    public void onClick(View v) {
        // For English and Traditional Chinese, a click on the item that is already checked does
        // nothing. For Portuguese and Arabic, the guard only tests for null, so such a click
        // re-applies the same state.
        switch (v.getId()) {
            case R.id.multi_en:
                if (currentMultiItem != multiEn) {
                    currentMultiItem.setChecked(false);
                    multiEn.setChecked(true);
                    currentMultiItem = multiEn;
                    langMark = "en";
                }
                break;
            case R.id.multi_zh_tw:
                if (currentMultiItem != multiZhTw) {
                    currentMultiItem.setChecked(false);
                    multiZhTw.setChecked(true);
                    currentMultiItem = multiZhTw;
                    langMark = "zh-tw";
                }
                break;
            case R.id.multi_pt:
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiPt.setChecked(true);
                    currentMultiItem = multiPt;
                    langMark = "pt";
                }
                break;
            case R.id.multi_ar:
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiAr.setChecked(true);
                    currentMultiItem = multiAr;
                    langMark = "ar";
                }
                break;
        }
    }

    private void init() {
        // The listeners only capture langMark when clicked, so the order of these two calls does
        // not affect the saved value.
        initListener();
        initData();
    }

    private void initListener() {
        //返回按钮
        iv_back.setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(mActivity));
        //保存
        tvDone.setOnClickListener(v -> updateLanguage(langMark));
    }

    private void initData() {
        // With no stored language, English is checked.
        if (TextUtils.isEmpty(SPUserUtils.getInstance().getLanguage())) {
            currentMultiItem = multiEn;
            langMark = "en";
        } else {
            // The stored value is turned into a Locale and rendered as "language-country" in lower
            // case. For example, zh_HK becomes "zh-hk" and maps to the Traditional Chinese item. A
            // locale without a country, such as "en-", still matches on its prefix.
            Locale locale = SupportLanguageUtils.getSupportLanguage(SPUserUtils.getInstance().getLanguage());
            String language1 = locale.getLanguage() + "-" + locale.getCountry();
            language1 = language1.toLowerCase();
            LogUtil.d(TAG, "set language:" + language1);
            if (language1.equals("zh-hk") || language1.equals("zh-tw")) {
                currentMultiItem = multiZhTw;
                langMark = "zh-tw";
            } else if (language1.startsWith("en")) {
                currentMultiItem = multiEn;
                langMark = "en";
            } else if (language1.startsWith("ar")) {
                currentMultiItem = multiAr;
                langMark = "ar";
            } else if (language1.startsWith("pt")) {
                currentMultiItem = multiPt;
                langMark = "pt";
            } else {
                currentMultiItem = multiEn;
                langMark = "en";
            }
        }
        // Every branch above sets currentMultiItem, so it is non-null here.
        currentMultiItem.setChecked(true);
    }

    private void updateLanguage(String language) {
        LogUtil.d(TAG, "updateLanguage language:" + language);
        // If saving fails, nothing else happens and the user stays on this screen.
        if (SPUserUtils.getInstance().putLanguage(language)) {
            SPCommonUtils.getInstance().putIsMultiLanguage(true);
            TcpRequestHelper.getInstance().pushToken();
            Intent intent = new Intent(MulitLanguageActivity.this, PonyMainActivity.class);
            intent.putExtra("from", 1);
            // These flags start the main screen as a new task and clear the old one, so this
            // screen and every other screen in the old task are removed. The "from" extra set to 1
            // tells the main screen where the restart came from.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
