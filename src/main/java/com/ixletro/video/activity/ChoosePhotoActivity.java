/*
 * Runs a full-screen chooser that works in one of two modes, picked by the "name" extra. In avatar
 * mode it shows a live camera header and the newest gallery images in a two-column grid, plus
 * buttons for a random default avatar or the system picker. Camera, gallery and picker choices all
 * go through a uCrop crop, then a compressed copy. That copy's path is returned through setResult
 * with a code chosen by the "type" extra. In the other mode it shows only save and cancel buttons,
 * and save returns result code 500 with no data. The field file is shared between the camera
 * callback and the capture and crop results.
 */
package com.ixletro.video.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.joylibrary.bean.chatbean.ImageInfoBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.ImgUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.camera.CameraUtils;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.holder.ChooseAvatarHolder;
import com.ixletro.video.utils.InitAvatarUtil;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.view.VideoTextureView;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import utils.UcropUtils;

public class ChoosePhotoActivity extends MvpActivity implements View.OnClickListener, CameraUtils.StopCameraCallBack {
    /**
     * Request code for the runtime camera permission; onRequestPermissionsResult only treats grant
     * results under this code.
     */
    public static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private static final String TAG = "ChoosePhotoActivity";
    public static final String FROM_AVATAR = "from_avatar";
    public static final String FROM_NORMAL_CHOOSE = "from_normal_choose";
    private String[] permissionList = new String[]{Manifest.permission.CAMERA};
    /**
     * Target file shared across steps: stopCallBack sets it before capture, the capture result
     * crops it, and the crop result replaces it with the compressed copy.
     */
    private File file;
    private LinearLayout mChooseMain;
    private Button mChooseCancel;
    private Button mDefault;
    private Button mChoose;
    private RecyclerView recyclerView;
    private RecyclerArrayAdapter adapter;
    /**
     * Files of the gallery images loaded by initData; the item click listener indexes into it by
     * adapter position.
     */
    private ArrayList<File> datalist;
    /**
     * Becomes true once the camera view's global rect has nonzero right and bottom, after which
     * right, left, bottom and top stay fixed for the outline.
     */
    private boolean isCaulate;
    private VideoTextureView mSurfaceView;
    private int right = 0;
    private int left = 0;
    private int bottom = 0;
    private int top = 0;
    /**
     * Value of the "type" extra; gotoActivity compares it with the user and group kinds to pick
     * the result code. It is read only in initData, so only avatar mode sets it.
     */
    private String mType;
    /**
     * Value of the "name" extra; onCreate picks the layout from it and onClick picks the button
     * set from it.
     */
    private String type;
    private LinearLayout ll;
    private Button saveBtn;
    private Button cancelBtn;
    //avatar style
    private Button aMonth;
    private Button aWeek;
    private Button aDay;
    private Button aCustomize_Bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Raised here and cleared in onDestroy, so it is true only while this activity exists.
        AppManager.isShowChoosePhoto = true;
        type =  getIntent().getStringExtra("name");
        // In avatar mode the order matters: initAvatarView finds the RecyclerView, initPhotoList
        // creates the adapter on it, and initData then fills that adapter. Calling initData
        // earlier would hit a null adapter. Normal mode has no list, so it skips both.
        if(FROM_AVATAR.equals(type)){
            setContentView(R.layout.activity_choose_avatar);
            initAvatarView();
            this.initView();
            this.initPhotoList();
            this.initData();
        }else if(FROM_NORMAL_CHOOSE.equals(type)){
            setContentView(R.layout.activity_normal_choose);
            initNormalChooseView();
            this.initView();
        }
        int statusColor = Color.parseColor("#00000000");
        Window window = this.getWindow();
        // Only on API 19 and 20, the first child of the content view gets a fully transparent
        // background beneath the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = window.findViewById(android.R.id.content);
            View statusBarView = decorView.getChildAt(0);
            statusBarView.setBackgroundColor(statusColor);
        }
    }

    /**
     * Reads the "type" extra, then loads the image paths returned by getImageInfo into datalist
     * and the adapter. Any failure while querying is printed and leaves the grid empty.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) return;
        mType = intent.getStringExtra("type");
        LogUtil.d(TAG, "use type is: " + mType);
        try {
            ArrayList<ImageInfoBean> info = getImageInfo(this);
            datalist = new ArrayList<>();
            if (info.size() != 0) {
                for (ImageInfoBean infoBean : info) {
                    datalist.add(new File(infoBean.getFile()));
                }
            }
            if (datalist != null) {
                adapter.addAll(datalist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stretches the window to the display width in pixels, as reported by Display.getSize.
     */
    private void initView() {
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Every view found here sends its clicks to onClick, which in avatar mode acts on the default,
     * cancel, choose-photo and background ids.
     */
    private void initAvatarView(){
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mChooseMain = ((LinearLayout) findViewById(R.id.choose_main));
        mChooseMain.setOnClickListener(this);
        mChooseCancel = ((Button) findViewById(R.id.choose_cancel));
        mChooseCancel.setOnClickListener(this);
        recyclerView = ((RecyclerView) findViewById(R.id.default_list));
        recyclerView.setOnClickListener(this);
        mDefault = ((Button) findViewById(R.id.default_button));
        mDefault.setOnClickListener(this);
        mChoose = ((Button) findViewById(R.id.choose_photo));
        mChoose.setOnClickListener(this);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll.setOnClickListener(this);
        ButterKnife.bind(this);
    }
    private void initNormalChooseView(){
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        saveBtn = ((Button) findViewById(R.id.save_btn));
        saveBtn.setOnClickListener(this);
        cancelBtn = ((Button) findViewById(R.id.cancel_btn));
        cancelBtn.setOnClickListener(this);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll.setOnClickListener(this);

        ButterKnife.bind(this);
    }

    /**
     * Sets up a two-column grid. Its header holds the live camera preview, and each item is a
     * gallery image that opens the crop screen when tapped.
     */
    private void initPhotoList() {
        final GridLayoutManager lm = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter = new RecyclerArrayAdapter<UserFriendsInfoBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChooseAvatarHolder(parent, ChoosePhotoActivity.this);
            }
        });
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            ImageView mIv;

            @Override
            public View onCreateView(ViewGroup parent) {
                RelativeLayout root = (RelativeLayout) getLayoutInflater().inflate(R.layout.use_camera, null); //返回布局的根布局。
                mSurfaceView = (VideoTextureView) root.findViewById(R.id.surfaceView);
                // setOutlineProvider and setClipToOutline exist from API 21, hence the check for
                // above 20.
                if (android.os.Build.VERSION.SDK_INT > 20) {
                    mSurfaceView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            // The radius is 0, so the clip is a plain rectangle the size of the
                            // view's cached visible area. For example, a global rect of left 20,
                            // top 100, right 320 and bottom 400 gives an outline of (0, 0, 300,
                            // 300).
                            int roundRadius = 0;
                            if (!isCaulate) {
                                Rect rect = new Rect();
                                view.getGlobalVisibleRect(rect);
                                right = rect.right;
                                left = rect.left;
                                bottom = rect.bottom;
                                top = rect.top;
                                // A rect of zeros means the view is not yet laid out on screen, so
                                // the values are read again on the next outline request.
                                if (right != 0 && bottom != 0) {
                                    isCaulate = true;
                                }
                            }
                            outline.setRoundRect(
                                    new Rect(
                                            0,
                                            0,
                                            right - left - 0,
                                            bottom - top - 0),
                                    roundRadius);
                        }
                    });
                    mSurfaceView.setClipToOutline(true);
                }
                mIv = (ImageView) root.findViewById(R.id.imageView3);
                root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Tapping the header image stops the camera with key 100, the same key for which
                // stopCallBack creates a file and launches camera capture.
                mIv.setOnClickListener(v -> {
                    mSurfaceView.stopCamera(100);
                });
                return root;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        adapter.setOnItemClickListener(position -> {
            // The camera permission is checked even for gallery images. Without it, the tap only
            // requests the permission, and the user has to tap again after granting.
            if (checkPermissionAllGranted(permissionList)) {
                // The size check drops positions that have no matching file in datalist.
                if (datalist != null && datalist.size() > position) {
                    try {
                        UcropUtils.startCropActivity(ChoosePhotoActivity.this, datalist.get(position).getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);
            }


        });


    }

    /**
     * Returns false at the first permission that is not granted, and true for an empty array.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Under the camera code, any denied entry leads to an early return, and a full grant leads
        // to nothing further here. Any other request code shows a dialog whose positive button
        // asks for the camera permission again.
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        //如果权限获取失败，是否需要停止camera并回调触发camera取消工作？

                        return;
                    }
                }
                break;
            default:
                new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BDAlertDialog).setMessage(getResources().getString(R.string.Permission_title_camera)).setPositiveButton(getResources().getString(R.string.Set),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ChoosePhotoActivity.this, permissionList, MY_PERMISSION_REQUEST_CODE);
                            }
                        }).setNegativeButton(getResources().getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                ).show();
                break;
        }
    }


    @Override
    protected void injectIn(AppComponent component) {

    }

    /**
     * 返回所选头像路径并关闭页面
     */
    private void gotoActivity(String type, String imgPath) {
        Intent intent = new Intent();
        intent.putExtra("ImgPath", imgPath);
        int resultCode = 100;
        if (type.equalsIgnoreCase(Utils.UserType.USER.toString())) {
            resultCode = 102;
        } else if (type.equalsIgnoreCase(Utils.UserType.GROUP.toString())) {
            resultCode = 104;
        } else {
            LogUtil.d(TAG, "goto activity null type");
        }

        this.setResult(resultCode, intent);
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are split by mode, because each layout has its own buttons. In both modes the
        // background ll and the cancel button close the page without setting a result.
        if(FROM_AVATAR.equals(type))
            switch (v.getId()) {
                case R.id.default_button:
                    // nextInt(5) gives 0 to 4, and adding 1 makes the path a single digit from "1"
                    // to "5". For example, index 3 returns "4".
                    Random random = new Random();
                    int index = random.nextInt(5);
                    String path = "";
                    path += (index + 1);
                    LogUtil.d(TAG, "random index is: " + index);
                    gotoActivity(mType, path);
                    break;
                case R.id.ll:
                case R.id.choose_cancel:
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
                case R.id.choose_photo:
                    openAlbum();
                    break;
                default:
            }
            else if(FROM_NORMAL_CHOOSE.equals(type)){
            switch (v.getId()) {
                case R.id.ll:
                case R.id.cancel_btn:
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
                case R.id.save_btn:
                    LogUtil.d(TAG,"FROM_NORMAL_CHOOSE::click save btn");
                    // In normal mode, save returns only the result code 500, with no intent data.
                    this.setResult(500);
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
            }
        }
    }

    /**
     * Opens the system image picker for external images; its result comes back in onActivityResult
     * under REQUEST_PICTURE_FROM_ALBUM.
     */
    private void openAlbum() {
        try {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            AppManager.getAppManager().simpleStartActivityForResult(this, intentFromGallery, REQUEST_PICTURE_FROM_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int REQUEST_PICTURE_FROM_POTOH = 202;
    private static final int REQUEST_PICTURE_FROM_ALBUM = 200;

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.i(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);

        // A cancelled or failed result is dropped. If it was the camera capture, the preview in
        // the header starts again because it was stopped before capture.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_PICTURE_FROM_POTOH) {//拍照没结束就退出
                if (mSurfaceView != null) mSurfaceView.startCamera();
            }
            return;
        }

        switch (requestCode) {
            // Crop result: the output Uri is turned into a file path, and the photos folder is
            // created if it is missing. The crop is then compressed into a new timestamped jpg,
            // and its path is returned only if the compressed file exists.
            case UCrop.REQUEST_CROP:
                LogUtil.d(TAG, "REQUEST_CROP::IN");
                if (data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    String imgPath = UcropUtils.getRealFilePath(this, resultUri);
                    File dir = new File(InitAvatarUtil.mPotohsPath);
                    if (!dir.exists()) {
                        InitAvatarUtil.getInstance().initNativeResourceFolder();
                    }
                    this.file = new File(InitAvatarUtil.mPotohsPath + File.separator + System.currentTimeMillis() + ".jpg");
                    String tempPath = ImgUtils.compressionPicture(this, imgPath, this.file);
                    File file = new File(tempPath);
                    if (file.exists()) {
                        gotoActivity(mType, file.getAbsolutePath());
                    }
                }
                break;
            case REQUEST_PICTURE_FROM_ALBUM:
                if (data != null) {
                    // The picked image's Uri goes straight to the crop screen, whose result comes
                    // back as UCrop.REQUEST_CROP.
                    Uri uri = data.getData();
                    UcropUtils.startCropActivity(this, uri);
                }
                break;
            case REQUEST_PICTURE_FROM_POTOH:
                // Crops the capture target that stopCallBack stored in file. If file is null,
                // nothing happens and the page stays open.
                if (this.file != null) {
                    UcropUtils.startCropActivity(this, this.file.getAbsolutePath());
                }
                break;
            default:

        }

    }

    /**
     * Queries external images with the default sort and stops after six rows, because the size
     * check runs after each add: the sixth add makes the size 6, which is greater than 5. The
     * cursor is closed in finally, even if reading a row throws.
     */
    private ArrayList<ImageInfoBean> getImageInfo(Context ct) {
        ContentResolver resolver = ct.getContentResolver();
        ArrayList<ImageInfoBean> infoList = new ArrayList<ImageInfoBean>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
        while (cursor.moveToNext()) {
            ImageInfoBean info = new ImageInfoBean();
            byte[] data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            // The DATA column is read as a blob and its final byte is dropped when it is turned
            // into the path string.
            String fileName = new String(data, 0, data.length - 1);
            info.setFile(fileName);
            info.setHeight(height);
            info.setWidth(width);
            infoList.add(info);
            if (infoList.size() > 5)
                break;
        }
        } finally {
            if (cursor != null) cursor.close();
        }
        return infoList;
    }

    @Override
    public void stopCallBack(int key) {
        LogUtil.d(TAG, "stop camera result is: " + key);
        if (100 == key) {
            file = new File(InitAvatarUtil.mPotohsPath + File.separator + System.currentTimeMillis() + ".jpg");
            ImgUtils.useCamera(ChoosePhotoActivity.this, file, REQUEST_PICTURE_FROM_POTOH);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.isShowChoosePhoto = false;
    }
}
