/*
 * Shows a list of images and videos, passed in the starting Intent, as full-screen swipeable pages
 * with an "n/total" counter. onCreate builds one ZlBrowseFragment per item and hands it the item
 * (with the "chkInfo" Info attached), the download flag and the "send" or "receive" mode. It then
 * opens the page whose local path (send) or URL hash (receive) matches "nowpath". In receive mode
 * each page change posts a BaseBean with code 2231 on EventBus, and each fragment compares its
 * data with its own key to decide whether to reload. Back presses go first to the fragment
 * registered through setSelectedFragment.
 */
package com.ixletro.picturevideoviewer.show.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixletro.joylibrary.bean.requestbean.BaseBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.ixletro.picturevideoviewer.show.library.Info;
import com.ixletro.picturevideoviewer.show.ui.BackHandledFragment;
import com.ixletro.picturevideoviewer.show.ui.BackHandledInterface;
import com.ixletro.picturevideoviewer.show.ui.ZlChatSeeAdapter;
import com.ixletro.picturevideoviewer.show.ui.fragment.ZlBrowseFragment;
import com.ixletro.picturevideoviewer.show.ui.widget.ZlViewpager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片与视频浏览
 */

public class ZlBrowseActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, BackHandledInterface {
    private ZlViewpager zlViewpager;
    private ZlChatSeeAdapter adapter;
    /**
     * Filled from the "mediaLists" extra and indexed by pager position in onPageSelected, so its
     * order has to match the fragments list.
     */
    private List<ZlFullMeidoInfo> mediaLists;
    private BackHandledFragment mBackHandedFragment;
    private List<Fragment> fragments;
    private TextView tvNumIndicator;
    //当前选中下标
    private int nowIndex = -1;
    private static final String TAG = "ZlBrowseActivity";


    /**
     * Either "send" or "receive", read from the Intent. onCreate and onPageSelected call equals on
     * it, so the extra must be present.
     */
    String from;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These window flags are set before super.onCreate and setContentView, so the decor
            // view is built with them.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(com.ixletro.picturevideoviewer.R.layout.activity_browse);
        // The fragments dismiss this loading dialog through the same DialogUtils instance once
        // Glide finishes or fails.
        DialogUtils.getInstence().showDialog(this, null);

        zlViewpager = (ZlViewpager) findViewById(com.ixletro.picturevideoviewer.R.id.Zl_Viewpager);
        tvNumIndicator = (TextView) findViewById(com.ixletro.picturevideoviewer.R.id.tvNumIndicator);

        mediaLists = getIntent().getParcelableArrayListExtra("mediaLists");
        String nowpath = getIntent().getStringExtra("nowpath");
        Info mInfo = getIntent().getParcelableExtra("chkInfo");
        from = getIntent().getStringExtra("from");
        // Defaults to true when the caller leaves the extra out.
        boolean isShowDownload = getIntent().getBooleanExtra("isShowDownload", true);

        fragments = new ArrayList<>();

        for (int i = 0; i < mediaLists.size(); i++) {
            try {
                // 获取路径实例
                ZlFullMeidoInfo info = mediaLists.get(i);
                String fileLocalPath = info.getFileLocalPath();
                String urlHash1 = info.getUrlHash();
                // 查找当前打开项的下标
                if (from.equals("send")) {
                    //发送的形式
                    if (nowpath != null && nowpath.equalsIgnoreCase(fileLocalPath)) {
                        //如果当前文件相同则设置当前下标
                        nowIndex = i;
                        LogUtil.d(TAG, "from send index is: " + nowIndex + " and now path is: " + nowpath);
                    }
                } else if (from.equals("receive")) {
                    // 接收的形式
                    if (nowpath != null && nowpath.equalsIgnoreCase(urlHash1)) {
                        nowIndex = i;
                        LogUtil.d(TAG, "form receive index is: " + nowIndex + " and now path is: " + nowpath);
                    }
                }
                ZlBrowseFragment fragmentPreview = new ZlBrowseFragment();
                Bundle args = new Bundle();
                // setInfo is called on the list item before it goes into the arguments, so each
                // fragment receives its item with the shared Info attached.
                info.setInfo(mInfo);
                args.putParcelable("data", info);
                args.putBoolean("isShowDownload", isShowDownload);
                args.putString("from", from);
                fragmentPreview.setArguments(args);
                fragments.add(fragmentPreview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter = new ZlChatSeeAdapter(getSupportFragmentManager(), fragments);
        zlViewpager.setAdapter(adapter);
        // With an empty list, nowIndex stays -1 and the counter reads "0/0".
        if (nowIndex < 0 && !mediaLists.isEmpty()) {
            nowIndex = 0;
        }
        zlViewpager.setCurrentItem(nowIndex);
        // For example, nowIndex 2 with 5 items shows "3/5". If no item matched, the first item is
        // shown and the text reads "1/5".
        tvNumIndicator.setText((nowIndex + 1) + "/" + mediaLists.size());
        // The listener is attached after setCurrentItem, so opening the first page posts no 2231
        // event. That page loads itself in the fragment's onActivityCreated.
        zlViewpager.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The position is zero-based, so position 0 of 4 shows "1/4".
        tvNumIndicator.setText((i + 1) + "/" + mediaLists.size());
        //接收时左右移动需要获取当前的图片路径与视频路径进行加载
        if (from.equals("receive")) {
            ZlFullMeidoInfo zlFullMeidoInfo = mediaLists.get(i);
            int type = zlFullMeidoInfo.getType();
            String msg = "";
            // An image sends its URL hash and a video its local path, which matches the key each
            // fragment stores as rootPath in receive mode. Any other type sends an empty string.
            // The type travels as text in msg and is parsed back with Integer.parseInt.
            if (type == 1) {
                msg = zlFullMeidoInfo.getUrlHash();
            } else if (type == 2) {
                msg = zlFullMeidoInfo.getFileLocalPath();
            }
            BaseBean bean = new BaseBean();
            bean.setCode(2231);
            bean.setData(msg);
            bean.setMsg(String.valueOf(type));
            // Every registered fragment receives this event, and only the one whose rootPath
            // equals the data reloads.
            EventBus.getDefault().post(bean);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }


    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.mBackHandedFragment = backHandledFragment;

    }

    @Override
    public void onBackPressed() {
        // A registered fragment gets the first chance. If it returns false, a pending fragment
        // back-stack entry is popped. Only when the stack is empty does the activity finish, with
        // a fade.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For key code 4 this sets the shared AppManager.isPressBack flag. Every key still goes on
        // to the default handling.
        if (keyCode == 4) {
            AppManager.getAppManager();
            AppManager.isPressBack = true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
