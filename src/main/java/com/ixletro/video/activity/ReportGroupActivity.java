/*
 * Lets the user report a user or a group: they pick a reason from a bottom picker, attach up to
 * nine images in a three-column grid, and submit. Picked paths enter the grid through initData,
 * which keeps a trailing add tile while fewer than nine images are shown. On submit, getDataList
 * uploads each image that still exists through the injected presenter. The presenter's success and
 * error callbacks post ReportImageInfoBean events, and sendImageToServer collects them until count
 * URLs have arrived, then sends the report over TcpRequestHelper. The report reply reaches
 * ResNoData through the MsgService listener registered under TAG, which shows a toast and closes
 * the screen.
 */
package com.ixletro.video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.ixletro.data.presenter.filepresenter.UploadGImagePresenter;
import com.ixletro.joylibrary.bean.requestbean.ReportIamgeBean;
import com.ixletro.joylibrary.bean.requestbean.ReportImageInfoBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.FontUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.setting.CountryBean;
import com.ixletro.video.adapter.ReportGroupAdapter;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.dagger.component.DaggerReportComponent;
import com.ixletro.video.dagger.module.ReportModule;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.GlideEngine;
import com.ixletro.video.utils.ImmersionUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.view.pop.GroupDeleteImageClick;
import com.ixletro.video.widget.easyrecyclerview.EasyRecyclerView;
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

public class ReportGroupActivity extends MvpActivity implements MsgService.ResDataListener, UploadGImagePresenter.uploadGroupImageView {

    @BindView(R.id.reasons_tv)
    TextView reasons_tv;
    @BindView(R.id.list)
    EasyRecyclerView mRecyclerView;
    @BindView(R.id.submit_btn)
    Button submit_btn;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @Inject
    UploadGImagePresenter uploadGImagePresenter;
    private RecyclerArrayAdapter mRecyclerArrayAdapter;
    /**
     * Scratch list that each initData call rebuilds from the newest picked paths; it holds only
     * the latest selection, not the grid's contents.
     */
    private ArrayList<ReportIamgeBean> datalist = new ArrayList<>();

    private OptionsPickerView pvCustomOptions;
    /**
     * Report reasons parsed from the string array; the picker's first-level index selects an entry
     * from this list.
     */
    private ArrayList<CountryBean> cardItem = new ArrayList<>();
    /**
     * Numeric reason code sent with the report; it stays 0 until a reason is confirmed in the
     * picker.
     */
    private int reportType;
    public static String TAG = "ReportGroupActivity";
    /**
     * Number of successful upload URLs that sendImageToServer waits for; getDataList sets it and
     * both upload callbacks copy it into their events.
     */
    private int count;
    /**
     * Id of the reported user or group, read from the intent extra, or -1 when the extra is
     * absent.
     */
    private int guid;
    /**
     * Upload URLs received for the current submit; it is cleared when the report is sent, on an
     * upload error, and before a new batch starts.
     */
    private ArrayList<String> evbusDataList= new ArrayList<>();
    /**
     * Chooses the report kind, "user" or "group"; any other value, including null from a missing
     * extra, makes submit send nothing.
     */
    private String fromType = "";
    private ArrayList fileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_group);
        ImmersionUtils.immersive(this);
        // Registers for the ReportImageInfoBean events that this activity posts to itself from the
        // upload callbacks; the check avoids EventBus's exception on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        guid = intent.getIntExtra("guid", -1);
        fromType = intent.getStringExtra("fromType");
        fileList = new ArrayList();
        initView();
        // The list is still empty here, so initData only places the add tile in the empty grid.
        initData(fileList);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume under TAG; ResNoData filters replies by this same tag,
        // and onDestroy removes the listener by TAG.
        MsgService.setDataListener(this,TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadGImagePresenter.detach();
        MsgService.closeListener(ReportGroupActivity.TAG);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        // The module is given this activity before the component is built; inject then fills
        // uploadGImagePresenter.
        ReportModule reportModule = new ReportModule();
        reportModule.setmView1(this);
        DaggerReportComponent.builder()
                .reportModule(reportModule)
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    /**
     * Turns picked paths into NOMAL beans and merges them into the grid, whose last item is the
     * add tile while fewer than nine images are present. The total after adding is capped at 10
     * items including the tile, and a larger pick is rejected as a whole with a toast.
     */
    private void initData(ArrayList<String> fileList) {
        if (datalist.size() > 0) {
            datalist.clear();
        }
        if (fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                ReportIamgeBean reportIamgeBean = new ReportIamgeBean();
                reportIamgeBean.setFile(fileList.get(i));
                reportIamgeBean.setType(ReportIamgeBean.NOMAL);
                datalist.add(reportIamgeBean);
            }

        }
        if (datalist != null) {
            // Only the first call, from onCreate, finds the adapter empty; it adds just the
            // placeholder tile and ignores datalist.
            if (mRecyclerArrayAdapter.getCount() == 0) {
                ReportIamgeBean reportIamgeBean = new ReportIamgeBean();
                reportIamgeBean.setFile("add");
                mRecyclerArrayAdapter.add(reportIamgeBean);
            } else {
                // Example: 4 images plus the tile make 5 items; picking 6 gives 11 > 10, so
                // nothing is added and a toast appears, while picking 5 gives exactly 10 and is
                // accepted.
                if (mRecyclerArrayAdapter.getAllData().size() + datalist.size() > 10) {
                    toastShow(getResources().getString(R.string.pic_num_ivaild));
                } else {
                    // Inserts before the last item so the add tile stays at the end.
                    mRecyclerArrayAdapter.insertAll(datalist, mRecyclerArrayAdapter.getCount()-1);
                    // With 9 images the tile sits at index 9 of 10 items, so removing index 9
                    // hides the add tile once the limit is reached, for example when the tile
                    // alone receives a pick of 9.
                    if (mRecyclerArrayAdapter.getAllData().size() >= 10) {
                        mRecyclerArrayAdapter.remove(9);
                    }
                }

            }
        }

    }


    private void initListener() {
        iv_back.setOnClickListener(v -> {
            AppManager.getAppManager().simpleFinishActivity(ReportGroupActivity.this.mActivity);
        });

    }

    private void initView() {
        FontUtils.getInstance().setFont(this, submit_btn, "fonts/TypoPRO-Muli-Light.TTF");
        initCustomOptionPicker();
        getCountryList();
        // Three-column image grid; ReportGroupAdapter builds each cell and also receives this
        // activity.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerArrayAdapter = new RecyclerArrayAdapter<String>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ReportGroupAdapter(parent, ReportGroupActivity.this);
            }

        };
        mRecyclerView.setAdapter(mRecyclerArrayAdapter);
        // Tapping the add tile opens the media picker; taps on images do nothing.
        mRecyclerArrayAdapter.setOnItemClickListener(position -> {
            ReportIamgeBean reportIamgeBean = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(position);
            int type = reportIamgeBean.getType();
            if (ReportIamgeBean.ADD == type) {
                mediaSale();
            }
        });

        // A long press on an image opens a delete popup anchored to that cell; a long press on the
        // add tile is ignored.
        mRecyclerArrayAdapter.setOnItemLongClickListener((position, view) -> {
            ReportIamgeBean reportIamgeBean = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(position);
            int type = reportIamgeBean.getType();
            if (ReportIamgeBean.NOMAL == type) {
                GroupDeleteImageClick chatMessagePop = new GroupDeleteImageClick(this);
                chatMessagePop.setChatMessagePopListener(mRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(position), () -> {
                    mRecyclerArrayAdapter.remove(position);
                    int size = mRecyclerArrayAdapter.getAllData().size();
                    // When fewer than 9 items remain and the last one is not the add tile, a tile
                    // is appended. Example: 9 images with no tile, delete one, and the 8 images
                    // get the tile as the 9th item; with 8 images plus the tile, deleting one
                    // leaves 8 items that end in the tile, so nothing is added.
                    if (size < 9) {
                        ReportIamgeBean lastReportImageBead = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(size - 1);
                        int type1 = lastReportImageBead.getType();
                        if (ReportIamgeBean.ADD != type1) {
                            ReportIamgeBean reportIamgeBean1 = new ReportIamgeBean();
                            reportIamgeBean1.setType(ReportIamgeBean.ADD);
                            reportIamgeBean1.setFile("add");
                            mRecyclerArrayAdapter.insert(reportIamgeBean1, size);
                        }
                    }
                    mRecyclerArrayAdapter.notifyDataSetChanged();
                });
            }
            return false;
        });
    }




    @OnClick({R.id.submit_btn, R.id.llReason})
    public void onClick(View view) {
        // Submit starts the upload-then-report flow; the reason row opens the picker.
        switch (view.getId()) {
            case R.id.submit_btn:
                getDataList();
                break;
            case R.id.llReason:
                pvCustomOptions.show();
                break;
            default:
        }
    }



    /**
     * Receives the picker's result as a LocalMedia list stored in the bean's result field. Only
     * images are kept: on API 29 and above the path from getAndroidQToPath is used, below it the
     * plain path, and empty paths are dropped. Videos are skipped. fileList is replaced rather
     * than appended to, so initData sees only this pick.
     */
    public void getReportImage(ReportIamgeBean object) {
        List<LocalMedia> selectList = (List<LocalMedia>) object.getResult();
        fileList = new ArrayList();
        for (int i = 0; i < selectList.size(); i++) {
            LocalMedia media = selectList.get(i);
            if (PictureMimeType.eqImage(media.getMimeType())) {
                String path = "";
                if (Build.VERSION.SDK_INT >= 29) {
                    path = media.getAndroidQToPath();
                } else {
                    path = media.getPath();
                }
                if (!TextUtils.isEmpty(path)) {
                    fileList.add(path);
                }
            } else if (PictureMimeType.eqVideo(media.getMimeType())) { //这里是 先留着 但是坐下的上传接口是只上传图片
            }
        }
        initData(fileList);
    }


    /**
     * Runs on the main thread for each upload result posted by the two presenter callbacks.
     * Successes are collected until their number equals the event's count; then only URLs ending
     * in bmp, jpg, jpeg, png or gif are sent with the report. Example: count 3 with URLs a.jpg,
     * b.png and c.webp; the third event sends a report with a.jpg and b.png.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendImageToServer(ReportImageInfoBean reportImageInfoBean) {
        int size = reportImageInfoBean.getCount();
        String path = reportImageInfoBean.getPath();
        int type = reportImageInfoBean.getType();
        if (ReportImageInfoBean.SUCCESS == type) {
            // Successes beyond count are not stored.
            if (evbusDataList.size()<size){
                evbusDataList.add(path);
            }
            if (evbusDataList.size() == size) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < evbusDataList.size(); i++) {
                    String Image_Path = evbusDataList.get(i);
                    // Takes the text after the last dot and matches it case-sensitively; with no
                    // dot, lastIndexOf gives -1 and the whole string is compared.
                    String substring = Image_Path.substring(Image_Path.lastIndexOf(".")+1);
                    if (substring.equals("bmp")||substring.equals("jpg")||substring.equals("jpeg")||substring.equals("png")||substring.equals("gif")) {
                        list.add(Image_Path);
                    }
                }
                if ("user".equals(fromType)) {
                    TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(), TcpRequestHelper.getInstance().REPORT_USER, reportType, list,guid);
                }else if ("group".equals(fromType)){
                    TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(), TcpRequestHelper.getInstance().REPORT_GROUP, reportType, list,guid);
                }

                // Cleared after sending so a later submit starts from zero.
                evbusDataList.clear();
            }
        } else if (ReportImageInfoBean.ERROR == type) {
            // 上传失败时清空已收到的地址并提示
            evbusDataList.clear();
            if (!TextUtils.isEmpty(path)) {
                toastShow(path);
            }
        }
    }


    /**
     * Opens the picture selector for images and videos, up to 9 per pick, with camera and
     * compression; initData still enforces the grid limit. Confirming an empty selection reaches
     * getReportImage and adds nothing, and cancelling does nothing.
     */
    private void mediaSale() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .titleRes(R.string.pic_pick)
                .isWithVideoImage(true)
                .maxSelectNum(9)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .setLanguage(2)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> selectList) {
                        ReportIamgeBean gImageBean = new ReportIamgeBean();
                        gImageBean.setResult(selectList);
                        getReportImage(gImageBean);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void ResWithData(String action, Object obj, Object lab) {

    }

    @Override
    public void ResNoData(String action, boolean isSuccess, Object lab) {
        // UI work is posted to the main thread, and only replies whose label contains TAG are
        // handled.
        runOnUiThread(() -> {
            if (lab.toString().contains(TAG)) {
                switch (action) {
                    // A report reply shows the success toast and closes the screen; isSuccess is
                    // not checked.
                    case NettyMsgUtils.CRC_RES_REPORT:
                        toastShow(getResources().getString(R.string.Report_success));
                        AppManager.getAppManager().simpleFinishActivity(this);
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void Error(int state, String msg, Object object) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + msg);
            ToastShow(msg);
        });
    }


//------------------------------初始化下拉列表------------------------------------
    /**
     * 选项选择器
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // The callback maps the first-level index to a reason: its code becomes reportType and its
        // possibly shortened name is shown. Integer.valueOf throws NumberFormatException if a code
        // is not a number.
        pvCustomOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = cardItem.get(options1).getPickerViewText();
            reportType = Integer.valueOf(cardItem.get(options1).getCountryNumber());
            reasons_tv.setText(tx);
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                    TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                    tvFinish.setOnClickListener(v1 -> {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });

                    ivCancel.setOnClickListener(v12 -> pvCustomOptions.dismiss());

                })
                .isDialog(false)
                .setTextColorOut(0xFFF5F5F5)
                .setDividerColor(0xFF5C3278)
                .setTextColorCenter(Color.WHITE)
                .build();

        // initView calls this before getCountryList, so cardItem is still empty at this point and
        // is filled in place afterwards.
        pvCustomOptions.setPicker(cardItem);//添加数据源

    }

    /**
     * 加载举报原因列表
     */
    private void getCountryList() {
        // Each entry has the form code*name and is split on a literal asterisk; an entry without
        // one throws ArrayIndexOutOfBoundsException at index 1.
        String[] resons = getResources().getStringArray(R.array.resons_code_list);
        int len = resons.length;
        for (int i = 0; i < len; i++) {
            String[] country_list = resons[i].split("\\*");//因为*是关键字所以转义
            String countyNumer = country_list[0];
            String countyName = country_list[1];
            CountryBean countryBean = new CountryBean(i, countyNumer, countyName);
            cardItem.add(countryBean);
        }
        for (int i = 0; i < cardItem.size(); i++) {
            // Names longer than 20 characters are cut to 20 characters plus "...", so a
            // 25-character name becomes 23 characters.
            if (cardItem.get(i).getCountryName().length() > 20) {
                String substring = cardItem.get(i).getCountryName().substring(0, 20) + "...";
                cardItem.get(i).setCountryName(substring);
            }
        }
    }

    /**
     * Collects the grid images that still exist on disk and uploads each one. When there are none,
     * the report is sent at once with an empty list and the upload events are skipped.
     */
    private void getDataList() {
        List<ReportIamgeBean> mList = mRecyclerArrayAdapter.getAllData();
        ArrayList<ReportIamgeBean> data = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            ReportIamgeBean reportIamgeBean = mList.get(i);
            int type = reportIamgeBean.getType();
            // The add tile is excluded by its type, and files deleted since picking are skipped.
            if (ReportIamgeBean.NOMAL == type && new File(reportIamgeBean.getFile()).exists()) {
                data.add(reportIamgeBean);
            }
        }
        if (data.size()<=0){
            ArrayList<String> list = new ArrayList<>();
            if ("user".equals(fromType)) {
                TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(), TcpRequestHelper.getInstance().REPORT_USER, reportType, list,guid);
            }else if ("group".equals(fromType)){
                TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(), TcpRequestHelper.getInstance().REPORT_GROUP, reportType, list,guid);
            }
            return;
        }
        // count is the number of listed images that still exist and is set before the first
        // request; sendImageToServer waits for that many successful uploads. Files that no longer
        // exist are not uploaded.
        evbusDataList.clear();
        count = data.size();
        for (int i = 0; i < data.size(); i++) {
            ReportIamgeBean reportIamgeBean = data.get(i);
            String file = reportIamgeBean.getFile();
            File newFile = new File(file);
            if (newFile.exists()) {
                uploadGImagePresenter.request(newFile);
            }
        }

    }

    @Override
    public void setuploadGroupImageSuccess(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url =url.replaceAll("\"","");

        ReportImageInfoBean reportImageInfoBean = new ReportImageInfoBean();
        reportImageInfoBean.setType(ReportImageInfoBean.SUCCESS);
        reportImageInfoBean.setCount(count);
        reportImageInfoBean.setPath(url);
        EventBus.getDefault().post(reportImageInfoBean);
    }

    @Override
    public void setuploadGroupImageError(String error) {
        ReportImageInfoBean reportImageInfoBean = new ReportImageInfoBean();
        // The error text travels in the path field, and the subscriber shows it and resets the batch.
        reportImageInfoBean.setType(ReportImageInfoBean.ERROR);
        reportImageInfoBean.setCount(count);
        reportImageInfoBean.setPath(error);
        EventBus.getDefault().post(reportImageInfoBean);
    }

    /**
     * Makes the status bar transparent with content laid out behind it on API 21 and above, and
     * uses a translucent status bar below that.
     */
    private void immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int vis = window.getDecorView().getSystemUiVisibility();
            int options = vis | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(options);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
