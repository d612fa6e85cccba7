/*
 * Opens MediaViewerActivity for a tapped image, passing the media list, the image view's info, the
 * file path and the chat type as extras, with a fade transition.
 */
package com.ixletro.video.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ImageView;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.ixletro.picturevideoviewer.show.library.PhotoView;
import com.ixletro.video.activity.MediaViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class MediaViewerUtil {
    public static void startShow(ImageView imageview, String path, Activity mContext, int type, List<ZlFullMeidoInfo> list) {
        Intent intent = new Intent(mContext, MediaViewerActivity.class);
        // The cast needs list to be an ArrayList; any other List type throws ClassCastException.
        intent.putParcelableArrayListExtra("mediaLists", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("chkInfo", PhotoView.getImageViewInfo(imageview));
        intent.putExtra("fp", path);
        intent.putExtra("chat_type", type);
        AppManager.getAppManager().simpleStartActivity(mContext, intent);
        // Called right after starting the activity, so the fade applies to this transition.
        mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
