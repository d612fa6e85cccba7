/*
 * Shows a swipeable, full-screen pager of chat media passed in through the Intent extras. onCreate
 * builds one MediaViewerFragment per media item, passes each one the shared chkInfo and chat type,
 * and opens the pager at the item whose fp matches the requested one. A "position/total" indicator
 * follows page changes. The back key is first offered to the fragment registered through
 * setSelectedFragment.
 */
package com.ixletro.video.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.ixletro.picturevideoviewer.show.library.Info;
import com.ixletro.picturevideoviewer.show.ui.BackHandledFragment;
import com.ixletro.picturevideoviewer.show.ui.BackHandledInterface;
import com.ixletro.picturevideoviewer.show.ui.ZlChatSeeAdapter;
import com.ixletro.picturevideoviewer.show.ui.widget.ZlViewpager;
import com.ixletro.video.R;
import com.ixletro.video.fragment.MediaViewerFragment;

import java.util.ArrayList;
import java.util.List;

public class MediaViewerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, BackHandledInterface {
    /**
     * Set by a child fragment through setSelectedFragment; it gets first refusal on the back key.
     */
    private BackHandledFragment mBackHandedFragment;
    private TextView tvNumIndicator;
    private List<ZlFullMeidoInfo> mediaLists;
    private final static String TAG = "MediaViewerActivity";
    /**
     * Index of the item matching the fp extra; stays -1 when no item matches.
     */
    private int nowIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView so the layout is
        // created full screen.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        Intent intent = getIntent();
        ZlViewpager zlViewpager = findViewById(R.id.Zl_Viewpager);
        tvNumIndicator = findViewById(R.id.tvNumIndicator);
        mediaLists = intent.getParcelableArrayListExtra("mediaLists");
        String fp = intent.getStringExtra("fp");
        Info chkInfo = intent.getParcelableExtra("chkInfo");
        // Defaults to 1 when the caller gave no chat type; the value is passed unchanged to every
        // page.
        int chatType = intent.getIntExtra("chat_type", 1);
        LogUtil.d(TAG, "fp is: " + fp + " and chat_type is: " + chatType);
        List<Fragment> fragments = new ArrayList<>();
        // Each item is handled in its own try block, so an item that fails is skipped and the
        // pager can end up with fewer pages than mediaLists has.
        for (int i = 0; i < mediaLists.size(); i++) {
            try {
                ZlFullMeidoInfo zlFullMeidoInfo = mediaLists.get(i);
                String itemfp = zlFullMeidoInfo.getFp();
                // The match ignores case. If several items match, the last one wins.
                if (fp != null && fp.equalsIgnoreCase(itemfp)) {
                    //从用户发送的信息点击进来
                    nowIndex = i;
                    LogUtil.d(TAG, "from send index is: " + nowIndex + " and now itemfp is: " + itemfp + " and type is: " + zlFullMeidoInfo.getType());
                }
                MediaViewerFragment sendfileFragment = new MediaViewerFragment();
                Bundle bundle = new Bundle();
                // Changes the item in mediaLists itself, giving every item the same chkInfo before
                // it is placed in the fragment's bundle.
                zlFullMeidoInfo.setInfo(chkInfo);
                bundle.putParcelable("data", zlFullMeidoInfo);
                bundle.putInt("chat_type", chatType);
                sendfileFragment.setArguments(bundle);
                fragments.add(sendfileFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ZlChatSeeAdapter adapter = new ZlChatSeeAdapter(getSupportFragmentManager(), fragments);
        zlViewpager.setAdapter(adapter);
        zlViewpager.setCurrentItem(nowIndex);
        // Example: with 5 items and the match at index 2 this shows "3/5". With no pages it shows
        // 0 over the list size.
        tvNumIndicator.setText((fragments.isEmpty() ? 0 : zlViewpager.getCurrentItem() + 1) + "/" + mediaLists.size());
        zlViewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so the first page shows "1/total".
        tvNumIndicator.setText(position + 1 + "/" + mediaLists.size());
    }

    @Override
    public void setSelectedFragment(BackHandledFragment backHandedFragment) {
        this.mBackHandedFragment = backHandedFragment;
    }

    @Override
    public void onBackPressed() {
        // When no fragment is registered, or it declines, the back stack is popped if it has
        // entries; otherwise the activity finishes with a fade.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
                this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the shared flag before default key handling, which then leads to onBackPressed.
            AppManager.isPressBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
