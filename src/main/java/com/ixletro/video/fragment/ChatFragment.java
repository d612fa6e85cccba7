/*
 * Lists the stored conversations and keeps them in step with the database and incoming messages.
 * resetList reloads the list in initData, on resume, when the fragment is shown again and on
 * chosen message actions. Multi-select state is the isLongClick flag plus checkedIds, a list of
 * conversation query ids; rows take their check marks from these when they attach. The host is
 * told when the mode starts and ends through OnChatLongClickListener. Deleting removes both the
 * conversation row and its messages, then reloads the list.
 */
package com.ixletro.video.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.data.greendao.TempChatListBeanDao;
import com.ixletro.data.greendao.TempChatMessageBeanDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.TempChatListBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.adapter.ChatListAdapter;
import com.ixletro.video.base.BaseFragment;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.service.MsgService;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's chat tab: the stored conversations, pinned first and then newest first. A tap
 * opens the chat; a long press starts multi-select, where taps pick rows and the delete bar
 * removes the picked conversations with their messages. The list reloads when a chat message
 * arrives.
 */
public class ChatFragment extends BaseFragment implements MsgService.ResDataListener {

    public static final String TAG = "ChatFragment";

    private RecyclerView chatListRv;
    private TextView networkTv;
    private TextView emptyTv;
    private TextView deleteTv;
    private ChatListAdapter adapter;
    private boolean isLongClick;
    /**
     * Holds query ids rather than positions, so the picks survive reloads and reordering of the
     * list.
     */
    private List<Integer> checkedIds = new ArrayList<>();
    private OnChatLongClickListener onChatLongClickListener;

    public interface OnChatLongClickListener {
        void onChatLongClick(boolean isLongClick);
    }

    public void setOnChatLongClickListener(OnChatLongClickListener onChatLongClickListener) {
        this.onChatLongClickListener = onChatLongClickListener;
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_chat, null);
        chatListRv = view.findViewById(R.id.chat_list_rv);
        networkTv = view.findViewById(R.id.chat_network_tv);
        emptyTv = view.findViewById(R.id.chat_empty_tv);
        deleteTv = view.findViewById(R.id.chat_delete_tv);
        chatListRv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChatListAdapter(getActivity());
        chatListRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, v, position) -> onRowClick(v, position));
        // The first long press enters multi-select and tells the host. The pressed row is then
        // toggled too, so it becomes the first pick.
        adapter.setOnItemChildLongClickListener((a, v, position) -> {
            if (!isLongClick) {
                setLongClick(true);
                if (onChatLongClickListener != null) {
                    onChatLongClickListener.onChatLongClick(true);
                }
            }
            onRowClick(v, position);
            return true;
        });
        adapter.setOnExpandClickListener(new ChatListAdapter.OnExpandClickListener() {
            @Override
            public void inTopChat(boolean wasTemp, TempChatListBean uidEntity) {
                // Pinning sets upTime to the current time, which sorts the row to the top in
                // resetList; unpinning sets it back to 0.
                uidEntity.setUpTime(wasTemp ? 0 : System.currentTimeMillis());
                getListDao().update(uidEntity);
                resetList();
            }

            @Override
            public void deleteChat(TempChatListBean uidEntity) {
                deleteConversation(uidEntity.getQueryId());
                resetList();
            }
        });
        // The adapter leaves the check mark alone, so each row shown gets it from the picks here.
        chatListRv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                int position = chatListRv.getChildAdapterPosition(view);
                TempChatListBean bean = adapter.getItem(position);
                showCheck(view, bean != null && isLongClick && checkedIds.contains(bean.getQueryId()));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
        deleteTv.setOnClickListener(v -> {
            // Deletes every picked conversation, then clears the picks, leaves multi-select, tells
            // the host and reloads.
            for (Integer queryId : checkedIds) {
                deleteConversation(queryId);
            }
            clearCheckedList();
            setLongClick(false);
            if (onChatLongClickListener != null) {
                onChatLongClickListener.onChatLongClick(false);
            }
            resetList();
        });
        return view;
    }

    @Override
    public View initData() {
        // Registered here rather than in onResume, and closed only in onDestroy.
        MsgService.setDataListener(this, TAG);
        resetList();
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resetList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is shown again after being hidden gets no onResume, so the list is
        // reloaded here.
        if (!hidden) {
            resetList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
    }

    /**
     * In multi-select a tap picks or unpicks the row; otherwise it opens the chat.
     */
    private void onRowClick(View rowView, int position) {
        TempChatListBean bean = adapter.getItem(position);
        if (bean == null) {
            return;
        }
        if (isLongClick) {
            Integer queryId = bean.getQueryId();
            if (checkedIds.contains(queryId)) {
                // queryId is an Integer, so this calls remove(Object) and removes the value; an
                // int would be taken as an index.
                checkedIds.remove(queryId);
            } else {
                checkedIds.add(queryId);
            }
            showCheck(rowView, checkedIds.contains(queryId));
            return;
        }
        // Any open ChatActivity is closed through AppManager before the new one starts, so a
        // single chat screen stays open.
        AppManager.getAppManager().finishActivity(ChatActivity.class);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("QueryId", bean.getQueryId());
        intent.putExtra("avatar", bean.getUserAvatar());
        intent.putExtra("nickName", bean.getNickName());
        AppManager.getAppManager().simpleStartActivity(getActivity(), intent);
    }

    private void showCheck(View rowView, boolean checked) {
        View check = rowView.findViewById(R.id.iv_check);
        if (check != null) {
            check.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    private TempChatListBeanDao getListDao() {
        return GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatListBeanDao();
    }

    /**
     * Removes the conversation row and every stored message with that peer.
     */
    private void deleteConversation(int queryId) {
        // Both deletes are bulk queries that leave already loaded entities attached in the
        // session.
        getListDao().queryBuilder().where(TempChatListBeanDao.Properties.QueryId.eq(queryId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Messages belong to a conversation when their Fid equals the conversation's query id.
        GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao().queryBuilder()
                .where(TempChatMessageBeanDao.Properties.Fid.eq(queryId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Clears both this fragment's picks and the adapter's own list.
     */
    public void clearCheckedList() {
        checkedIds.clear();
        if (adapter != null) {
            adapter.clearCheckedList();
        }
    }

    /**
     * Reloads the conversations from the database.
     */
    public void resetList() {
        if (adapter == null) {
            return;
        }
        // Ordering by UpTime first puts pinned rows on top, most recently pinned first; unpinned
        // rows share 0 and then fall back to OldMessageTime, newest first.
        List<TempChatListBean> list = getListDao().queryBuilder()
                .orderDesc(TempChatListBeanDao.Properties.UpTime, TempChatListBeanDao.Properties.OldMessageTime)
                .list();
        LogUtil.d(TAG, "resetList::conversation count is: " + list.size());
        // The adapter's list is replaced in place, then redrawn in full.
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
        if (deleteTv != null) {
            deleteTv.setVisibility(longClick ? View.VISIBLE : View.GONE);
        }
        // Leaving multi-select hides the check on every visible row; rows attached later hide it
        // through the attach listener.
        if (!longClick && chatListRv != null) {
            for (int i = 0; i < chatListRv.getChildCount(); i++) {
                showCheck(chatListRv.getChildAt(i), false);
            }
        }
    }

    /**
     * Shows the no-network bar while the connection is down.
     */
    public void refreshNetworkState(boolean isOk) {
        // The view may not exist yet if the host calls this before initView.
        if (networkTv != null) {
            networkTv.setVisibility(isOk ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void ResWithData(String action, Object obj, Object lab) {
        onChatChanged(action);
    }

    @Override
    public void ResNoData(String action, boolean isSuccess, Object lab) {
        onChatChanged(action);
    }

    /**
     * New, acknowledged or offline chat messages change the last message and unread counts.
     */
    private void onChatChanged(String action) {
        // Only these five actions reload the list; any other action is ignored.
        switch (action) {
            case "a8000009":
            case "a800000a":
            case "a8000002":
            case "a8000004":
            case "a7778c80":
                if (getActivity() != null) {
                    // The callback may come off the UI thread, and getActivity is null once the
                    // fragment is detached, so the reload is skipped then.
                    getActivity().runOnUiThread(this::resetList);
                }
                break;
            default:
        }
    }

    @Override
    public void Error(int state, String msg, Object object) {

    }
}
