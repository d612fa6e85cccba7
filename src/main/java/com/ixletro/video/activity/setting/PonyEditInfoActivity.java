/*
 * Lets the user view and change their own nick name, birthday display and avatar. onCreate fills
 * the views from SPUserUtils. The nick-name row opens ModifyNickNameActivity (request 101), and
 * the avatar row opens ChoosePhotoActivity (request 102) once camera and storage permissions are
 * granted. A picked built-in avatar number goes straight to the server through TcpRequestHelper,
 * while a picked file is first uploaded with S3OSSHelper and its key is then sent as a cover.
 * Server answers come back through MsgService on the listener registered in onResume, and success
 * stores and shows the new avatar; the progress dialog opened by upload is closed in success and
 * in the upload failure branches.
 */
package com.ixletro.video.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletro.data.presenter.filepresenter.UploadUAvatarPresenter;
import com.ixletro.joylibrary.encryption.ShaEncryUtils;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.S3CommonHelper;
import com.ixletro.joylibrary.utils.S3OSSHelper;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChoosePhotoActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.dagger.component.DaggerModifyNickNameComponent;
import com.ixletro.video.dagger.module.ModifyNickNameModule;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.UserNameUtils;
import com.ixletro.video.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

public class PonyEditInfoActivity extends MvpActivity implements MsgService.ResDataListener, UploadUAvatarPresenter.uploadUserAvatarView,
        DialogUtils.IDialogTimeOut, S3OSSHelper.IOSSFileRquest{

    @BindView(R.id.modify_nick_name)
    RelativeLayout modifyRl;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.nick_name_text)
    TextView nickNameText;
    @BindView(R.id.birthday_text)
    TextView birthdayText;

    /**
     * Local path of the file being uploaded, replaced in oss_success by the value from
     * downLoadAvatar; the add-cover acknowledgement passes it to success only when it is
     * non-empty.
     */
    private String avatar = "";
    /**
     * Set to 1 by uploadCover to mark an avatar upload in progress; oss_success and oss_error
     * ignore callbacks unless it is 1, and oss_error resets it to 0.
     */
    private int mType;

    public static final String TAG = "PonyEditInfoActivity";

    /**
     * Filled through the component built in injectIn and detached in onDestroy.
     */
    @Inject
    UploadUAvatarPresenter uploadUAvatarPresenter;

    public PonyEditInfoActivity() {
        mType = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        immersive();
        // Registers for the shared dialog's timeout; onDestroy removes the listener again.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        // Special account numbers get the styled nick-name colour.
        if (SPUserUtils.getInstance().isBestNum()) {
            UserNameUtils.getInstance().setTextColorStyles(nickNameText);
        }
        nickNameText.setText(SPUserUtils.getInstance().getNickName());
        LogUtil.d(TAG,"----getAge---"+SPUserUtils.getInstance().getAge());
        // getAge is read as seconds since the epoch and shown as a date, not as an age; see
        // secondToDate.
        birthdayText.setText(secondToDate(SPUserUtils.getInstance().getAge(), "yyyy-MM-dd"));
        String str = SPUserUtils.getInstance().getAvatar();
        // With no stored avatar the built-in avatar "5" is shown; double quotes are then stripped,
        // so a stored value wrapped in quotes is shown by its bare content.
        if (TextUtils.isEmpty(str)) {
            str = String.valueOf(5);
        }
        if (!TextUtils.isEmpty(str)) {
            str = str.replaceAll("\"", "");
        }
        UserNameUtils.getInstance().showAvatar(mAvatar, str, SPUserUtils.getInstance().getNickName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers under TAG; ResWithData drops any reply whose tag lacks TAG, and onDestroy
        // closes the listener by the same key.
        MsgService.setDataListener(this, TAG);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to this screen's own request code are handled; the granted branch opens the
        // picker exactly as onClick does.
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // Every requested permission must be granted. An empty result array, from an interrupted request,
            // counts as a denial. Any denial just leaves the screen without opening the picker.
            boolean all_granted = grantResults.length > 0;
            for (int anInt : grantResults) {
                if (anInt != PackageManager.PERMISSION_GRANTED) {
                    all_granted = false;
                    break;
                }
            }
            if (all_granted) {
                Intent intent1 = new Intent(PonyEditInfoActivity.this, ChoosePhotoActivity.class);
                intent1.putExtra("name", "from_avatar");
                intent1.putExtra("type", Utils.UserType.USER.toString());
                // Uses the same request code 102 as the direct path in onClick, so
                // onActivityResult treats both alike.
                AppManager.getAppManager().simpleStartActivityForResult(PonyEditInfoActivity.this, intent1, 102);
            }
        }

    }


    @OnClick({R.id.modify_nick_name, R.id.modify_avatar, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_nick_name:
                Intent intent = new Intent(this, ModifyNickNameActivity.class);
                intent.putExtra("type", Utils.UserType.USER.toString());
                intent.putExtra("name", SPUserUtils.getInstance().getNickName());
                // Request 101; onActivityResult refreshes the name only when the editor also
                // answers with result code 101.
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 101);
                break;
            case R.id.modify_avatar:
                // With every permission already granted the picker opens at once; otherwise the
                // system request is made and onRequestPermissionsResult opens the picker after
                // approval.
                if (checkPermissionAllGranted(permissionList)) {
                    Intent intent1 = new Intent(PonyEditInfoActivity.this, ChoosePhotoActivity.class);
                    intent1.putExtra("name", "from_avatar");
                    intent1.putExtra("type", Utils.UserType.USER.toString());
                    AppManager.getAppManager().simpleStartActivityForResult(PonyEditInfoActivity.this, intent1, 102);
                } else {
                    ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);
                }

                break;
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            default:
                break;
        }
    }


    /**
     * Draws the layout under a transparent status bar on Lollipop and later; older versions fall
     * back to a translucent status bar.
     */
    private void immersive() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            int systemUiVisibility;

            // The existing decor flags are kept by OR-ing in the layout flags, so content extends
            // behind the status bar and keeps a stable layout when system bars change.
            systemUiVisibility = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG,"the resultCode is: "+requestCode);
        // Both request and result codes must match; the new name is read back from SPUserUtils
        // rather than from the returned intent.
        if (requestCode == 101 && resultCode == 101) {
            nickNameText.setText(String.valueOf(SPUserUtils.getInstance().getNickName()));
        } else if (requestCode == 102 && resultCode == 102) {
            // Assumes the picker returns an intent whenever it answers 102; an empty path leaves
            // the avatar unchanged.
            String imgPath = data.getStringExtra("ImgPath");
            if (!TextUtils.isEmpty(imgPath)) {
                upload(imgPath);
            }
        }

    }

    /**
     * Shows the progress dialog, then picks the send path by value: "3" takes the built-in branch,
     * while "/sdcard/a.jpg" is treated as a file.
     */
    private void upload(String mDefaultAvatar) {
        DialogUtils.getInstence().showDialog(this, null);
        // Built-in avatars are sent by number; anything else is a local image path
        if ("1".equals(mDefaultAvatar) || "2".equals(mDefaultAvatar) || "3".equals(mDefaultAvatar)
                || "4".equals(mDefaultAvatar) || "5".equals(mDefaultAvatar)) {
            // The server's CRC_UPDATE_USER_INFO_ACK reply carries the stored avatar, which
            // ResWithData hands to success.
            TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().AVATAR, mDefaultAvatar);
        } else {
            File file = new File(mDefaultAvatar);
            // For a missing file nothing is uploaded and the dialog is closed.
            if (file.exists()) {
                uploadCover(file.getAbsolutePath());
            } else {
                DialogUtils.getInstence().dismiss();
            }
        }
    }



    @Override
    protected void injectIn(AppComponent appComponent) {
        // The module receives this activity as its view before the component injects
        // uploadUAvatarPresenter.
        ModifyNickNameModule modifyNickNameModule = new ModifyNickNameModule();
        modifyNickNameModule.setmView5(this);
        DaggerModifyNickNameComponent.builder().appComponent(appComponent).modifyNickNameModule(modifyNickNameModule).build().inject(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what injection, onResume and onCreate set up: the presenter is detached, the
        // message listener closed, and the shared dialog closed with its timeout listener removed.
        uploadUAvatarPresenter.detach();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    /**
     * Closes the dialog, then normalises the value the way onCreate does: quotes are removed and
     * an empty result falls back to "5". The value is saved with putAvatar before it is shown, so
     * the next onCreate shows it too.
     */
    public void success(String msg) {
        DialogUtils.getInstence().dismiss();
        try {
            if (!TextUtils.isEmpty(msg)) {
                msg = msg.replaceAll("\"", "");
            }
            if (TextUtils.isEmpty(msg)) {
                msg = String.valueOf(5);
            }
            SPUserUtils.getInstance().putAvatar(msg);
            UserNameUtils.getInstance().showAvatar(mAvatar, msg, SPUserUtils.getInstance().getNickName(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void error(String msg) {
        toastShow(msg);
        DialogUtils.getInstence().dismiss();
    }

    @Override
    public void setUploadUserAvatarSuccess(String result) {
        try {
            LogUtil.d(TAG, "setUploadUserAvatarSuccess success:" + result);
            TcpRequestHelper.getInstance().addCover(1, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUploadUserAvatarError(String error) {
        toastShow(error);
        DialogUtils.getInstence().dismiss();
    }


    @Override
    public void ResNoData(String macCode, boolean isSuccess, Object tag) {
    }

    @Override
    public void ResWithData(String code, Object data, Object tag) {


        runOnUiThread(() -> {
            // The tag check runs on the UI thread and filters out replies meant for other screens
            // sharing MsgService.
            if (!tag.toString().contains(TAG)) {
                return;
            }
            if (NettyMsgUtils.CRC_UPDATE_USER_INFO_ACK.equals(code)) {
                String str = (String) data;
                if (!TextUtils.isEmpty(str)) {
                    success(str);
                }
            } else if (NettyMsgUtils.CRC_ADD_COVER_ACK.equals(code)) {
                if (!TextUtils.isEmpty(avatar)) {
                    success(avatar);
                }
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object tag) {
        // Only logs and shows a toast; the progress dialog is not closed here.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + msg);
            ToastShow(msg);
        });
    }

    @Override
    public void dialogTimeOut() {
        // Reached through the dialog timeout listener registered in onCreate; only a
        // network-failure toast is shown.
        toastShow(getResources().getString(R.string.request_failed_by_network));
    }

    /**
     * Multiplies by 1000 as a long, so large second counts do not overflow int. Calendar uses the
     * device time zone, so 946684800 shows as 2000-01-01 on a device set to UTC; Locale.CHINA only
     * affects formatting symbols.
     */
    private String secondToDate(long second, String format) {
        LogUtil.d(TAG, "secondToDate second:" + second);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return simpleDateFormat.format(date);
    }

    private void uploadCover(String str) {
        LogUtil.d(TAG, "uploadCover is start urlPath:" + str);
        // The path is stored and mType marked before the upload starts, so the OSS callbacks can
        // tell this upload from others on the shared helper.
        avatar = str;
        mType = 1;
        // S3OSSHelper is a singleton, so the listener is set again on each upload to route its
        // results to this activity.
        S3OSSHelper.getInstance().setFileRquestLisener(this);
        File file1 = new File(str);
        // The limit is 30 * 1024 * 1000 = 30,720,000 bytes. A missing file has length 0, passes
        // this check and is caught by exists below.
        if (file1.length() > 30 * 1024 * 1000) {
            ToastShow(getResources().getString(R.string.file_tobig));
            DialogUtils.getInstence().dismiss();
        } else {
            File file = new File(str);
            if (file.exists()) {
                // The object name is the SHA-1 of path, modification time and size with dots and
                // underscores removed, so an unchanged file always maps to the same key, such as
                // picture/<hash>.jpg. oss_success acts only on type 1, the value passed here.
                String name = ShaEncryUtils.shaEncry(str + file.lastModified() + file.length(), "SHA-1");
                name = name.replace(".", "");
                name = name.replace("_", "");
                S3OSSHelper.getInstance().uploadWithTransferUtility(Iapplication.getInstance().getOssClient(), str, 1, "picture/" + name + "." + getFileExtension(file), false);
            } else {
                ToastShow("upload fail!try again");
                DialogUtils.getInstence().dismiss();
            }
        }
    }

    /**
     * Returns the text after the last dot: "a.jpg" gives jpg, while "photo" and ".nomedia" (dot at
     * index 0) give an empty string.
     */
    private static String getFileExtension(File f) {
        String ext = "";
        String fileName = f.getName();
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
            ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        else ext = "";
        return ext;

    }

    @Override
    public void oss_success(boolean isUpload, String key, int type) {
        LogUtil.d(TAG, "oss_success key:" + key + " s3Type:" + type);
        // Handles only an upload this screen started (mType 1) that reports type 1. The key is
        // sent to the server as cover 1, and avatar becomes the displayable value that ResWithData
        // uses on the add-cover ack.
        if (mType == 1 && type ==1) {
            TcpRequestHelper.getInstance().addCover(1, key);
            avatar = downLoadAvatar(key);
        }
    }

    @Override
    public void oss_error(boolean isUpload, int errorCodeType, String msg) {
        LogUtil.d(TAG, "oss_error msg:" + msg + " s3Type:" + errorCodeType);
        // Counts only upload failures during this screen's avatar upload; mType is reset, and the
        // dialog and toast run through runOnUiThread so views are touched on the UI thread
        // whatever thread reports the error.
        if (mType == 1 && isUpload) {
            mType = 0;
            runOnUiThread(() -> {
                DialogUtils.getInstence().dismiss();
                ToastShow("upload fail!try again");
            });
        }
    }

    /**
     * Turns an uploaded key into a value showAvatar can use: "" when getOssUrl returns "default",
     * and a local file path when a cached copy of the URL plus ".png" exists. Otherwise it returns
     * the URL itself while a download is started.
     */
    private String downLoadAvatar(String path) {
        String getPath = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), path, "bat-cover");
        if (getPath.equals("default")) {
            return "";
        } else {
            String simpleName = getPath + ".png";
            File file1 = S3CommonHelper.getInstance().findLocalMediaFileByUrl(simpleName, 0, TAG);
            if (file1.exists()) {
                String path1 = file1.getPath();
                LogUtil.d(TAG, "downloadPictureFile::showView::local file is exist path is: " + path1);
                return path1;
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::to download");
                ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
                // The shared download list keeps a second download of a name already in it from
                // being started.
                if (!downLoadList.containsKey(simpleName)) {
                    S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), simpleName, downLoadList, 0, "bat-cover");
                } else {
                    LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
                }
                return getPath;
            }
        }
    }


    /**
     * Identifies this screen's permission request in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSION_REQUEST_CODE = 10000;

    private final String[] permissionList = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Stops at the first permission not granted; an empty array counts as all granted.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
