/*
 * Builds a feedback submission from a trimmed text and a grid of picture paths, then sends it once
 * the pictures have been uploaded. The grid starts with one add tile, kept last, and it holds at
 * most nine pictures. On submit, every existing picture file is handed to the upload presenter at
 * the same time. The fields uploadUrls, uploadAnswers and uploadCount are reset for each
 * submission and collect the answers. When the answer count reaches the file count, sendFeedback
 * sends the text and URLs. The acknowledgement comes back through the MsgService listener, which
 * closes the waiting dialog and finishes the screen on success.
 */
package com.ixletro.video.activity.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ixletro.data.presenter.filepresenter.UploadUImagePresenter;
import com.ixletro.joylibrary.bean.requestbean.ReportIamgeBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.adapter.FeekBackAdapter;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.dagger.component.DaggerFeebBackComponent;
import com.ixletro.video.dagger.module.FeebBackModule;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.GlideEngine;
import com.ixletro.video.utils.ImmersionUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.view.CustomTitleBar;
import com.ixletro.video.view.pop.DeleteImageClick;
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
import com.ixletro.joylibrary.utils.NettyMsgUtils;

/**
 * Feedback screen: a text and up to nine pictures. The pictures are uploaded first through
 * UploadUImagePresenter; once every upload has answered, the text goes out with the picture URLs
 * through reportUser (reply a7778ca6).
 */
public class FeedBackActivity extends MvpActivity implements MsgService.ResDataListener, UploadUImagePresenter.uploadUserImageView, DialogUtils.IDialogTimeOut {

    /**
     * TAG is the key this screen registers with MsgService and the marker that ResNoData looks for
     * in a reply's label.
     */
    public static final String TAG = "FeedBackActivity";

    /**
     * Non-private so that FeedBackActivity_MembersInjector can assign it; injectIn builds the
     * feedback component that does so.
     */
    @Inject
    UploadUImagePresenter uploadUImagePresenter;

    private EditText feedbackEt;
    private EasyRecyclerView mRecyclerView;
    private RecyclerArrayAdapter<ReportIamgeBean> mRecyclerArrayAdapter;
    /**
     * Upload answers of the current submission: URLs that arrived, and how many answers in all.
     */
    private ArrayList<String> uploadUrls = new ArrayList<>();
    /**
     * uploadAnswers counts the success and error callbacks of the current submission, and
     * uploadCount is the number of files sent; sendFeedback fires when the two become equal.
     */
    private int uploadAnswers;
    private int uploadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ImmersionUtils.immersive(this);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(bar -> AppManager.getAppManager().simpleFinishActivity(this));
        feedbackEt = findViewById(R.id.feedback_et);
        findViewById(R.id.submit_btn).setOnClickListener(v -> submit());
        // DialogUtils is a shared instance, so this screen registers itself for its timeout and
        // removes the listener again in onDestroy.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume under TAG, and closed only in onDestroy.
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations this screen made: the presenter, the MsgService listener
        // and the dialog timeout listener.
        uploadUImagePresenter.detach();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        FeebBackModule feebBackModule = new FeebBackModule();
        feebBackModule.setView1(this);
        DaggerFeebBackComponent.builder()
                .feebBackModule(feebBackModule)
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.list);
        // Three columns, so nine pictures fill three rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerArrayAdapter = new RecyclerArrayAdapter<ReportIamgeBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new FeekBackAdapter(parent, FeedBackActivity.this);
            }
        };
        mRecyclerView.setAdapter(mRecyclerArrayAdapter);
        // The string "add" is a placeholder rather than a path; getImageFiles skips this tile by
        // its ADD type, not by the string.
        ReportIamgeBean addBean = new ReportIamgeBean();
        addBean.setFile("add");
        addBean.setType(ReportIamgeBean.ADD);
        mRecyclerArrayAdapter.add(addBean);
        // Only the add tile reacts to a tap; tapping a picture does nothing.
        mRecyclerArrayAdapter.setOnItemClickListener(position -> {
            if (ReportIamgeBean.ADD == mRecyclerArrayAdapter.getItem(position).getType()) {
                pickImages();
            }
        });
        // Removing a picture may leave room again, so showAddTile runs before the grid is redrawn.
        mRecyclerArrayAdapter.setOnItemLongClickListener((position, view) -> {
            if (ReportIamgeBean.NOMAL == mRecyclerArrayAdapter.getItem(position).getType()) {
                DeleteImageClick deletePop = new DeleteImageClick(this);
                deletePop.setChatMessagePopListener(view, () -> {
                    mRecyclerArrayAdapter.remove(position);
                    showAddTile();
                    mRecyclerArrayAdapter.notifyDataSetChanged();
                });
            }
            return false;
        });
    }

    /**
     * The add tile stays last while fewer than nine pictures are chosen.
     */
    private void showAddTile() {
        List<ReportIamgeBean> all = mRecyclerArrayAdapter.getAllData();
        // Only the last item is checked because the tile is always kept last. Example: nine
        // pictures without a tile, delete one, and eight items remain with a picture last, so the
        // tile is appended.
        boolean hasAdd = !all.isEmpty() && all.get(all.size() - 1).getType() == ReportIamgeBean.ADD;
        if (!hasAdd && all.size() < 9) {
            ReportIamgeBean addBean = new ReportIamgeBean();
            addBean.setFile("add");
            addBean.setType(ReportIamgeBean.ADD);
            mRecyclerArrayAdapter.add(addBean);
        }
    }

    private void pickImages() {
        // Limits the selection to the free slots, e.g. 4 chosen allows at most 5 more; videos can
        // be picked because of ofAll, but addImages drops them.
        int chosen = getImageFiles().size();
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .titleRes(R.string.pic_pick)
                .maxSelectNum(9 - chosen)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .compress(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> selectList) {
                        addImages(selectList);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Only pictures are kept. New ones go in before the add tile, which goes once nine are chosen.
     */
    private void addImages(List<LocalMedia> selectList) {
        List<ReportIamgeBean> picked = new ArrayList<>();
        for (LocalMedia media : selectList) {
            // Non-image media are skipped, so a mixed selection keeps only its pictures.
            if (!PictureMimeType.eqImage(media.getMimeType())) {
                continue;
            }
            // On API 29 and above the Android Q path is preferred, falling back to getPath when it
            // is empty; media with no path at all are dropped.
            String path = Build.VERSION.SDK_INT >= 29 ? media.getAndroidQToPath() : media.getPath();
            if (TextUtils.isEmpty(path)) {
                path = media.getPath();
            }
            if (!TextUtils.isEmpty(path)) {
                ReportIamgeBean bean = new ReportIamgeBean();
                bean.setFile(path);
                bean.setType(ReportIamgeBean.NOMAL);
                picked.add(bean);
            }
        }
        // All or nothing: 8 chosen plus 2 picked gives 10, so a toast shows and neither picture is
        // added.
        if (getImageFiles().size() + picked.size() > 9) {
            toastShow(getResources().getString(R.string.pic_num_ivaild));
            return;
        }
        // Inserts before the add tile. Example: 7 pictures plus the tile gives a count of 8, so
        // the new ones go in at index 7; if the total reaches nine, the tile, now last, is
        // removed.
        mRecyclerArrayAdapter.insertAll(picked, mRecyclerArrayAdapter.getCount() - 1);
        if (getImageFiles().size() >= 9) {
            mRecyclerArrayAdapter.remove(mRecyclerArrayAdapter.getCount() - 1);
        }
        mRecyclerArrayAdapter.notifyDataSetChanged();
    }

    private List<String> getImageFiles() {
        List<String> files = new ArrayList<>();
        for (ReportIamgeBean bean : mRecyclerArrayAdapter.getAllData()) {
            // Only pictures whose files still exist on disk are counted, both for the limit and
            // for uploading.
            if (ReportIamgeBean.NOMAL == bean.getType() && new File(bean.getFile()).exists()) {
                files.add(bean.getFile());
            }
        }
        return files;
    }

    /**
     * An empty text with no pictures sends nothing.
     */
    private void submit() {
        // Trimmed, so a text of spaces counts as empty.
        String content = feedbackEt.getText().toString().trim();
        List<String> files = getImageFiles();
        if (TextUtils.isEmpty(content) && files.isEmpty()) {
            return;
        }
        // The waiting dialog stays open until the acknowledgement, an error or the dialog timeout.
        DialogUtils.getInstence().showDialog(this, null);
        uploadUrls.clear();
        uploadAnswers = 0;
        uploadCount = files.size();
        // A text-only submission skips uploading and sends at once, with an empty URL list.
        if (uploadCount == 0) {
            sendFeedback();
            return;
        }
        // uploadUrls collects the URLs in the order the answers arrive.
        for (String file : files) {
            uploadUImagePresenter.request(new File(file));
        }
    }

    private void sendFeedback() {
        // The text is read again at send time, so edits made while the uploads run are what get
        // sent.
        String content = feedbackEt.getText().toString().trim();
        TcpRequestHelper.getInstance().reportUser(String.valueOf(SPUserUtils.getInstance().getUid()), new ArrayList<>(uploadUrls), content);
    }

    @Override
    public void setuploadUserImageSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Quotes are stripped from the returned value, so a quoted string becomes a bare URL;
            // an empty result adds no URL but still counts as an answer.
            uploadUrls.add(result.replaceAll("\"", ""));
        }
        onUploadAnswer();
    }

    @Override
    public void setuploadUserImageError(String error) {
        LogUtil.d(TAG, "upload image error: " + error);
        // A failed upload still counts as an answer, so the feedback goes out without that
        // picture's URL.
        onUploadAnswer();
    }

    private void onUploadAnswer() {
        uploadAnswers++;
        // Equality makes this fire once, when the last answer of the submission arrives.
        if (uploadAnswers == uploadCount) {
            sendFeedback();
        }
    }

    @Override
    public void dialogTimeOut() {
        // Only the dialog closes; the submission counters are left as they are.
        DialogUtils.getInstence().dismiss();
    }

    @Override
    public void ResWithData(String action, Object obj, Object lab) {

    }

    @Override
    public void ResNoData(String action, boolean isSuccess, Object lab) {
        // Views are touched here, so the work is posted to the UI thread.
        runOnUiThread(() -> {
            // Only the complaint acknowledgement labelled with this screen's TAG is handled. On
            // failure the dialog closes and the screen stays open for another try.
            if (lab.toString().contains(TAG) && NettyMsgUtils.CRC_COMPLAIN_ACK.equals(action)) {
                DialogUtils.getInstence().dismiss();
                if (!isSuccess) {
                    return;
                }
                toastShow(getResources().getString(R.string.Report_success));
                AppManager.getAppManager().simpleFinishActivity(this);
            }
        });
    }

    @Override
    public void Error(int state, String msg, Object object) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + msg);
            DialogUtils.getInstence().dismiss();
            // Any request error closes the dialog and shows the message.
            ToastShow(msg);
        });
    }
}
