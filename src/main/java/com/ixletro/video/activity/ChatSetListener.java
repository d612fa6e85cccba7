/*
 * Handles the two menu actions of PonyChatSetPop for a ChatActivity: reporting opens
 * ReportGroupActivity with the chat's QueryId as "guid" and "fromType" "user", while the blacklist
 * action only shows a toast.
 */
package com.ixletro.video.activity;

import android.content.Intent;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.video.view.pop.PonyChatSetPop;

/**
 * 菜单点击事件
 */

class ChatSetListener implements PonyChatSetPop.ChatSetPopListener{

    final ChatActivity chatActivity;
    ChatSetListener(ChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void chatReport() {
        Intent intent2 = new Intent(chatActivity.mActivity, ReportGroupActivity.class);
        intent2.putExtra("guid", chatActivity.QueryId);
        intent2.putExtra("fromType", "user");
        AppManager.getAppManager().simpleStartActivity(chatActivity.mActivity,intent2);
    }

    @Override
    public void chartBlack() {
        chatActivity.toastShow("加入黑名单");
    }
}
