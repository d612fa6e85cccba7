/*
 * Shows the user's past matches as a paged list, loaded from the server over TCP, with
 * pull-to-refresh and load-more driven by a SmartRefreshLayout. Refresh and load-more requests go
 * out through TcpRequestHelper. Replies come back asynchronously through the MsgService listener
 * callbacks, which move to the UI thread, close the refresh or load-more animation and pass the
 * entries to loadData. The flags mDownRefrsh and isMore and the page counter are shared between
 * the refresh listener and those callbacks, and they decide whether a reply replaces or extends
 * the list. Each received entry is also stored locally as a friend record.
 */
package com.ixletro.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.StrangerFinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.ixletro.data.sql.sqlbean.MatchHistoryBean;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.adapter.MatchHistoryAdapter;
import com.ixletro.video.base.BaseFragment;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

public class MatchHistoryFragment extends BaseFragment implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    public static final String TAG = "MatchHistoryFragment";
    private View view;
    /**
     * Holds the MatchHistoryBean rows currently shown; loadData and ResNoData keep it in step with
     * mReqLists.
     */
    private RecyclerArrayAdapter adapter;
    private MatchHistoryAdapter mHolder;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefresh;
    private ImageView plus_icon_iv;
    /**
     * Holds every row loaded since the last refresh; loadData uses its size to know where newly
     * appended rows begin.
     */
    private ArrayList<MatchHistoryBean> mReqLists;
    /**
     * True for a pull-to-refresh and false for a load-more, so completeRefreshOrLoadMore ends the
     * matching animation.
     */
    private boolean mDownRefrsh = false;
    /**
     * Next page to request; reset to 1 on refresh and increased by one after each reply is loaded.
     */
    private int page = 1;
    /**
     * When false, the next loadData clears the list before adding rows; after each list reply it
     * is true only if the reply held at least 20 entries.
     */
    private boolean isMore = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_match_history, container, false);
        mInitView(view);
        LogUtil.d(TAG, "onCreateView");
        // Registers under TAG; the response callbacks below only act on replies whose target
        // string contains TAG, and onDestroy closes the listener under the same key.
        MsgService.setDataListener(this, TAG);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // plus_icon_iv is found in onCreateView, which runs before onResume, so it is already set
        // here.
        setUserAvatarView();
    }

    private void mInitView(View view) {
        // The listener stays registered until onDestroy removes it.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        mReqLists = new ArrayList<>();
        smartRefresh = view.findViewById(R.id.match_history_smart_refresh);
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data");
            // Only starts when a connection is available; otherwise the user gets a toast and the
            // list stays empty until a manual refresh.
            startLoading();
        } else {
            toastShow(getResources().getString(R.string.no_network));
        }

        this.mRecyclerView = view.findViewById(R.id.match_history_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Each new row holder is also kept in mHolder, so that field refers to the most recently
        // created holder.
        adapter = new RecyclerArrayAdapter<MatchHistoryBean>(getContext()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                mHolder = new MatchHistoryAdapter(parent, getActivity());
                return mHolder;
            }
        };
        mRecyclerView.setAdapter(adapter);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the current page number, which loadData advanced after the
                // previous reply, and marks the reply to be appended.
                mDownRefrsh = false;
                isMore = true;
                TcpRequestHelper.getInstance().getMatchHistoryList(page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and marks the reply to replace the list.
                mDownRefrsh = true;
                isMore = false;
                page = 1;
                TcpRequestHelper.getInstance().getMatchHistoryList(page);
            }
        });
        plus_icon_iv = view.findViewById(R.id.level_icon_iv);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment becomes visible again: it updates the VIP icon and starts a
        // fresh refresh.
        if (!hidden) {
            LogUtil.d(TAG, "onHiddenChanged");
            setUserAvatarView();
            if (NetworkUtils.isConnected()) {
                LogUtil.d(TAG, "network is ok, load server data");
                startLoading();
            } else {
                toastShow(getResources().getString(R.string.no_network));
            }
        }
    }

    private void startLoading() {
        // Guarded because smartRefresh is only set once the view has been created.
        if (smartRefresh != null) {
            smartRefresh.autoRefresh();
        }
    }

    private void setUserAvatarView() {
        // A plus step of 0 shows the non-VIP icon; any other value shows the VIP icon. Either icon
        // opens BatPlusActivity when tapped.
        if (SPUserUtils.getInstance().getPlusStep() == 0) {
            //普通用户
            plus_icon_iv.setImageResource(R.mipmap.no_vip_icon);
        } else {
            plus_icon_iv.setImageResource(R.mipmap.joy_vip_icon);
        }
        plus_icon_iv.setOnClickListener(view -> AppManager.getAppManager().simpleStartActivity(context, new Intent(context, BatPlusActivity.class)));
    }

    @Override
    protected void injectIn(AppComponent component) {
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public View initData() {
        return null;
    }

    private void completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:" + mDownRefrsh);
        if (smartRefresh != null) {
            // Must match the gesture that started the request, or the other animation would keep
            // running.
            if (mDownRefrsh) {
                smartRefresh.finishRefresh();
            } else {
                smartRefresh.finishLoadMore();
            }
        }
    }

    /**
     * Example: after a refresh the first reply has 20 entries, so the list is cleared, start is 0,
     * rows 0–19 are added and page becomes 2. A load-more then returns 5 entries, so start is 20,
     * only subList(20, 25) is appended and page becomes 3.
     */
    public void loadData(List<StrangerFinder.match_history> list) {
        LogUtil.d(TAG, "get request list loadData list:" + list);
        if (!isMore) {
            mReqLists.clear();
            adapter.clear();
        }
        int start = mReqLists.size();
        for (StrangerFinder.match_history match_history_item : list) {
            UserFriendsInfoBean infoBean = new UserFriendsInfoBean(match_history_item);
            // 逐个插入
            UserFriendsHelper.getSingleton().InsertData(infoBean);
            MatchHistoryBean bean = new MatchHistoryBean();
            bean.setName(match_history_item.getNickName());
            bean.setAge(match_history_item.getAge());
            bean.setAvatar(match_history_item.getAvatar());
            // The server sends this as an int; only the value 1 counts as a best number.
            bean.setBestNum(match_history_item.getIsBestNum() == 1);
            bean.setPlusStep(match_history_item.getVipGrade());
            bean.setGender(match_history_item.getGender());
            bean.setUid(match_history_item.getUid());
            bean.setRegin(match_history_item.getCountryCode());
            bean.setUserType(match_history_item.getUserType());
            mReqLists.add(bean);
        }
        page++;
        // Only the rows added in this call go to the adapter, so earlier pages are not added
        // twice.
        adapter.addAll(mReqLists.subList(start, mReqLists.size()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    public void ResNoData(String msgType, boolean isSend, Object targetImpl) {
        // Callbacks may arrive off the main thread, so all UI work is posted to the UI thread.
        // getActivity() must be non-null here.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            if (targetImpl.toString().contains(TAG)) {
                // An empty flush reply clears the list and stops the pending animation.
                if (NettyMsgUtils.CRC_FLUSH_MATCH_HISTORY_ACK.equals(msgType)) {
                    completeRefreshOrLoadMore();
                    mReqLists.clear();
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void ResWithData(String msgType, Object dataResp, Object targetImpl) {
        LogUtil.d(TAG, "ResWithData::targetImpl is: " + targetImpl.toString());
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            try {
                if (targetImpl.toString().contains(TAG)) {
                    // Called for any reply aimed at this fragment, before its message type is
                    // checked.
                    completeRefreshOrLoadMore();
                    if (NettyMsgUtils.CRC_MATCH_HISTORY_LIST_ACK.equals(msgType)) {
                        List<StrangerFinder.match_history> matchHistoryList = ((StrangerFinder.match_history_list_ack) dataResp).getListList();
                        loadData(matchHistoryList);
                        // Set after loadData, so it applies to the next reply: 20 or more entries
                        // means more pages may follow.
                        isMore = matchHistoryList.size() >= 20;
                    }
                } else {
                    LogUtil.e(TAG, "impl ResWithData listener error in ReceiveInvitationActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        // Request errors end the pending animation and show the server's message as a toast.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            LogUtil.d(TAG, "request error: " + msg);
            completeRefreshOrLoadMore();
            toastShow(msg);
        });
    }

    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG, "dialogTimeOut::reqeust time out");
        toastShow(getResources().getString(R.string.no_network));
    }
}
