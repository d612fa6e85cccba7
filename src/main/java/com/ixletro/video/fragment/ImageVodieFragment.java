/*
 * Shows the image and video files returned by FileDataUtils as a vertical list grouped by
 * formatted date, with each group's files held in a ChooseImgVideoBean. initView inflates and
 * binds the layout. initData then reads the two flags from the arguments, builds the groups and
 * installs ChooseImgVideoAdapter, so the view must be bound before initData runs. Selection events
 * from the adapter pass through onCheckFileListener to the OnImageFragmentListener the host has
 * set, if any.
 */
package com.ixletro.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.joylibrary.bean.chatbean.FileInfoBean;
import com.ixletro.joylibrary.bean.responsebean.ChooseImgVideoBean;
import com.ixletro.video.R;
import com.ixletro.video.adapter.ChooseImgVideoAdapter;
import com.ixletro.video.base.BaseFragment;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.utils.FileDataUtils;
import com.ixletro.video.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageVodieFragment extends BaseFragment {
    private View rootview;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private boolean isEncry;
    private List<ChooseImgVideoBean> list;
    private List<String> dateList;
    private ChooseImgVideoAdapter adapter;
    private boolean isSetting;
    private OnImageFragmentListener listener;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * The flags travel in the arguments bundle so they survive fragment re-creation; initData
     * reads them back under the same keys.
     */
    public static ImageVodieFragment getInstance(boolean isEncry, boolean isSetting) {
        ImageVodieFragment fragment = new ImageVodieFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEncry", isEncry);
        bundle.putBoolean("isSetting", isSetting);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView() {
        mActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Activity activity = getActivity();
        if (activity != null)
            activity.getWindow().setBackgroundDrawable(null);
        // The root view is cached across calls; if it is still attached to an earlier parent it is
        // detached first, since a view cannot have two parents.
        if (rootview == null) {
            rootview = View.inflate(context, R.layout.fragment_image_vedio, null);
        }
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        ButterKnife.bind(this, rootview);
        return rootview;
    }

    @Override
    public View initData() {
        Bundle bundle = getArguments();
        // Without arguments both flags keep their current values, which are false on a fresh
        // instance.
        if (bundle != null) {
            isEncry = bundle.getBoolean("isEncry", false);
            isSetting = bundle.getBoolean("isSetting", false);
        }
        list = new ArrayList<>();
        dateList = new ArrayList<>();
        List<FileInfoBean> imgVideoList = FileDataUtils.getInstance().getImageVedioList(isEncry);
        // The first pass collects distinct formatted date strings in the order they are first
        // seen; files whose times format to the same string share one entry, so three files spread
        // over two formatted dates give two entries.
        for (int k = 0; k < imgVideoList.size(); k++) {
            String date = Utils.getInstance().formatTime(imgVideoList.get(k).getTime(), getString(R.string.date_format));
            if (!dateList.contains(date)) {
                dateList.add(date);
            }
        }
        // The second pass rescans every file for each date, so the work grows as dates times
        // files. Each file lands in exactly one group because its formatted date was recorded
        // exactly once in the first pass. An empty file list yields no groups and an empty
        // adapter.
        for (int i = 0; i < dateList.size(); i++) {
            String date = dateList.get(i);
            ChooseImgVideoBean bean = new ChooseImgVideoBean();
            bean.setDate(date);
            List<FileInfoBean> picInfos = new ArrayList<>();
            // 遍历折叠组中的每一个单元
            for (int j = 0; j < imgVideoList.size(); j++) {
                // 如果当前单元中的日期和分组日期相同，则将当前信息添加到组元素列表中
                String date1 = Utils.getInstance().formatTime(imgVideoList.get(j).getTime(), getString(R.string.date_format));
                if (date.equals(date1)) {
                    picInfos.add(imgVideoList.get(j));
                }
            }
            bean.setImgVideoBeans(picInfos);
            list.add(bean);
        }
        setAdapter();
        return null;
    }

    private void setAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(manager);
        // Both flags are passed through unchanged; the adapter alone interprets them.
        adapter = new ChooseImgVideoAdapter(mActivity, list, isEncry, isSetting);
        rvList.setAdapter(adapter);
        adapter.setOnCheckFileListener(onCheckFileListener);
    }

    /**
     * Kept as a field so the adapter's target never changes; events are dropped while no host
     * listener is set, and one set later receives the events that follow.
     */
    private ChooseImgVideoAdapter.OnCheckFileListener onCheckFileListener = (imgVideos, items, isAll) -> {
        if (listener != null) {
            listener.onCheck(imgVideos, items, isAll);
        }
    };

    public void setOnImageFragmentListener(OnImageFragmentListener listener) {
        this.listener = listener;
    }

    public interface OnImageFragmentListener {
        void onCheck(List<FileInfoBean> list, FileInfoBean bean, boolean isAll);
    }
}
