/*
 * Lets the user edit one name (their own nickname, a friend remark, their own group nickname, a
 * group name or a broadcast name), picked by the "type" intent extra. initView reads type, ID and
 * name from the intent, sets the hint and titles for that type, caps the input at 25 characters
 * and copies every edit into mName. Saving normalises mName, shows a waiting dialog and sends a
 * TCP request for the USER and FRIEND types. Replies come back through the MsgService listener
 * registered under TAG in onResume and removed in onDestroy. A successful reply hands the new name
 * back as an activity result and closes the screen, while an error or dialog timeout only shows a
 * toast.
 */
package com.ixletro.video.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.FontUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.ImmersionUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.ToastUtil;
import com.ixletro.video.utils.Utils;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

public class ModifyNickNameActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    public static final String TAG = "ModifyNickNameActivity";

    @BindView(R.id.modify_nick_name)
    EditText mModifyNickName;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.title_notify)
    TextView title_notify;

    /**
     * Mode of the screen, compared case-insensitively with the Utils.UserType names; it is set
     * once in initView and every later branch depends on it.
     */
    private String mType;
    private int mID;
    /**
     * Holds the name passed in until the first edit, then the current EditText text; it is both
     * the value sent to the server and the value returned as the result.
     */
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick_name);
        ImmersionUtils.immersive(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume under TAG; ResNoData accepts only replies whose obj text
        // contains this same TAG.
        MsgService.setDataListener(this, TAG);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
    }

    private void initView() {
        FontUtils.getInstance().setFont(this, mModifyNickName, "fonts/TypoPRO-Muli-Light.TTF");

        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // Falls back to -1 when no ID extra is given; only the FRIEND request uses mID.
        mID = intent.getIntExtra("ID", -1);
        mName = intent.getStringExtra("name");
        // Without a type no branch below can be chosen, and the return stops the equalsIgnoreCase
        // calls from running on null.
        if (null == mType) {
            LogUtil.d(TAG, "initView::get intent error.");
            AppManager.getAppManager().simpleFinishActivity(ModifyNickNameActivity.this);
            return;
        }
        LogUtil.d(TAG, "initView::mType is: " + mType + " and id is: " + mID);
        // Stays empty for a type that matches no branch, so title_notify is then blank.
        String str = "";
        if (mType.equalsIgnoreCase(Utils.UserType.GROUP.toString())) {
            mModifyNickName.setHint(getResources().getString(R.string.set_your_groupname_here));
            tvTitle.setText(getResources().getString(R.string.group_subject) + ": " + mName);
            str = getResources().getString(R.string.modify_groupname);
        } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP_SELF.toString())
                || mType.equalsIgnoreCase(Utils.UserType.FRIEND.toString())) {
            mModifyNickName.setHint(getResources().getString(R.string.set_your_remark_here));
            tvTitle.setText(getResources().getString(R.string.remark) + ": " + mName);
            str = getResources().getString(R.string.modify_remark);
        } else if (mType.equalsIgnoreCase(Utils.UserType.USER.toString())) {
            mModifyNickName.setHint(getResources().getString(R.string.set_your_nickname_here));
            // Unlike the other types, the USER title shows only the label and not the current
            // name.
            tvTitle.setText(getResources().getString(R.string.Your_nickname));

            str = getResources().getString(R.string.modify_nickname);
        } else if (mType.equalsIgnoreCase(Utils.UserType.BROADCAST.toString())) {
            mModifyNickName.setHint(getResources().getString(R.string.set_your_broadcastame_here));
            tvTitle.setText(getResources().getString(R.string.Set_BroadcastName) + ": " + mName);
            str = getResources().getString(R.string.Set_BroadcastName);
        }
        title_notify.setText(str);

        // The filter cuts the text to 25 characters, so the >= 25 test in onTextChanged can only
        // be met when the text is exactly at that limit.
        mModifyNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        mModifyNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Because mName follows every change, Save sends the current text; if the user
                // never edits, it sends the name from the intent.
                mName = String.valueOf(s);
                if (mName.length() >= 25) {
                    Toast.makeText(ModifyNickNameActivity.this
                            , ModifyNickNameActivity.this.getResources().getString(R.string.input_too_long)
                            , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iv_back.setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(mActivity));
    }

    @OnClick(R.id.btn_save)
    public void OnClick(View view) {
        if (view.getId() == R.id.btn_save) {
            LogUtil.d(TAG, "======do request===== and type is: " + mType);
            // Normalised before the emptiness test, so both the test and the request see the same
            // text returned by replaceBlank.
            mName = Utils.getInstance().replaceBlank(mName, null);
            // FRIEND and GROUP_SELF may be saved with an empty name; every other type needs a
            // non-empty name or gets the name_not_null toast and no dialog.
            if (mType.equalsIgnoreCase(Utils.UserType.FRIEND.toString())
                    || mType.equalsIgnoreCase(Utils.UserType.GROUP_SELF.toString()) || !TextUtils.isEmpty(mName)) {
                // The dialog stays until ResNoData or Error dismisses it; if it times out,
                // dialogTimeOut shows the no_network toast and the screen stays open.
                DialogUtils.getInstence().showDialog(mActivity, "");

                if (mType.equalsIgnoreCase(Utils.UserType.USER.toString())) {
                    // Answered by CRC_UPDATE_USER_INFO_ACK, which ResNoData routes to
                    // modiyNicknameSuccess.
                    TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().NICKNAME, mName);
                } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP.toString())
                        || mType.equalsIgnoreCase(Utils.UserType.GROUP_SELF.toString())) {
                } else if (mType.equalsIgnoreCase(Utils.UserType.FRIEND.toString())) {
                    // Sets the remark for friend mID; answered by CRC_RES_SET_FRIEND_REMARK.
                    TcpRequestHelper.getInstance().setFriendRemark(mID, mName);
                } else if (mType.equalsIgnoreCase(Utils.UserType.BROADCAST.toString())) {
                }
            } else {
                ToastUtil.showLong(ModifyNickNameActivity.this, getResources().getString(R.string.name_not_null));
            }
        }
    }

    /**
     * Maps the type to a result for the caller: USER stores the nickname in SPUserUtils and
     * returns 101 with no data, GROUP_SELF returns 303 with "group_self_nickname", FRIEND and
     * GROUP return -1 (Activity.RESULT_OK) with "Remark" or "group_nickname", and BROADCAST
     * returns 103 with "broadcast_name". The screen is then finished.
     */
    public void modiyNicknameSuccess() {
        LogUtil.d(TAG, "modify nick name loadData");
        if (mType.equalsIgnoreCase(Utils.UserType.USER.toString())) {
            SPUserUtils.getInstance().putNickName(mName);

            setResult(101);
        } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP_SELF.toString())) {
            Intent intent = new Intent();
            intent.putExtra("group_self_nickname", mName);
            setResult(303, intent);
        } else if (mType.equalsIgnoreCase(Utils.UserType.FRIEND.toString())) {
            Intent intent = new Intent();
            intent.putExtra("Remark", mName);
            setResult(-1, intent);
        } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP.toString())) {
            Intent intent = new Intent();
            intent.putExtra("group_nickname", mName);
            setResult(-1, intent);
        } else if (mType.equalsIgnoreCase(Utils.UserType.BROADCAST.toString())) {
            Intent intent = new Intent();
            intent.putExtra("broadcast_name", mName);
            setResult(103, intent);
        }
        AppManager.getAppManager().simpleFinishActivity(ModifyNickNameActivity.this);
    }

    @Override
    protected void injectIn(AppComponent component) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners registered in onResume are removed here, so replies or timeouts after
        // close no longer reach this screen.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    public void ResNoData(String type, boolean success, Object obj) {
        // Runs on the UI thread because it dismisses the dialog and may finish the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // obj carries the requester's tag; replies meant for other screens are ignored.
                // The dialog is dismissed before the success test, so a failed reply closes it
                // with no message.
                if (obj.toString().contains(TAG)) {
                    DialogUtils.getInstence().dismiss();
                    // Either reply type ends the edit when the server reports success.
                    if (!success) {
                        return;
                    }
                    switch (type) {
                        case NettyMsgUtils.CRC_UPDATE_USER_INFO_ACK: {
                            modiyNicknameSuccess();
                            break;
                        }
                        case NettyMsgUtils.CRC_RES_SET_FRIEND_REMARK: {
                            DialogUtils.getInstence().dismiss();
                            modiyNicknameSuccess();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void ResWithData(String type, Object param, Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void Error(int code, String err, Object obj) {
        // Handles any error without a tag check: the dialog closes and err is shown, while the
        // screen stays open for another try.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error and error is: " + err);
                DialogUtils.getInstence().dismiss();
                ToastShow(err);
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        // Only informs the user; mName and the screen are left unchanged, so Save can be pressed
        // again.
        LogUtil.d(TAG, "dialogTimeOut::request time out");
        ToastShow(getResources().getString(R.string.no_network));
    }
}
