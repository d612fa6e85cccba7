/*
 * Keeps one shared queue of file-upload requests and spreads them over a pool of UploadFileTask
 * workers that call back into this object through ITaskListener. insertDataToQueue adds beans and
 * then notifyAllTask, which creates one new task per new bean (capped so the pool holds at most
 * 10000) and wakes every task. A task that runs out of work calls checkDataQueue or taskComplete;
 * notifyTask then gives it a failed bean first, else the next queued bean, else removes and closes
 * it. taskError puts a bean back for retry, and taskFail drops queued beans with a given fp.
 * initTaskList must run before any insert, because each task is built from the stored context and
 * event loop group.
 */
package com.ixletro.video.netty;

import android.content.Context;

import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.utils.LogUtil;

import io.netty.channel.nio.NioEventLoopGroup;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UploadFileThreadLooper implements UploadFileTask.ITaskListener {

    private static final String TAG = "UploadFileThreadLooper";
    //single
    private static UploadFileThreadLooper instance;
    private Context mContext;
    private NioEventLoopGroup mNioEventLoopGroup;
    //data queue
    private final ConcurrentLinkedQueue<RequestFileBean> mDataQueue = new ConcurrentLinkedQueue<>();
    //data fail handle queue
    private ConcurrentLinkedQueue<RequestFileBean> mFailedDataQueue = new ConcurrentLinkedQueue<>();
    //task list
    private final ConcurrentLinkedQueue<UploadFileTask> mActiveTaskList = new ConcurrentLinkedQueue<>();

    private UploadFileThreadLooper() {

    }

    /**
     * Builds the instance lazily while holding the class lock, so threads calling at the same time
     * all get one shared looper.
     */
    public static UploadFileThreadLooper getInstance() {
        synchronized (UploadFileThreadLooper.class) {
            synchronized (UploadFileThreadLooper.class) {
                if (instance == null) {
                    instance = new UploadFileThreadLooper();
                }
            }
        }
        return instance;
    }

    //init looper
    void initTaskList(Context context, NioEventLoopGroup nioEventLoopGroup) {
        // These two values are handed to every task built later in notifyAllTask; if this has not
        // been called, those tasks receive null for both.
        this.mContext = context;
        this.mNioEventLoopGroup = nioEventLoopGroup;
    }

    /**
     * 插入消息实体，用于上传
     * @param files
     */
    public void insertDataToQueue(List<RequestFileBean> files) {
        LogUtil.d(TAG, "insertDataToQueue::before list len is: " + files.size());
        mDataQueue.addAll(files);
        // The count of beans just added, not the queue's total size, sets how many new tasks
        // notifyAllTask may create.
        int task_len = files.size();
        LogUtil.d(TAG, "insertDataToQueue::after list len is: " + mDataQueue.size());
        notifyAllTask(task_len);
    }

    /**
     * 创建并通知所有任务
     * @param tast_len
     */
    public synchronized void notifyAllTask(int tast_len) {
        synchronized (mActiveTaskList) {
            int active_task_len = mActiveTaskList.size();
            LogUtil.d(TAG, "notifyAllTask::task_len is: " + tast_len +
                    " and active task len is: " + active_task_len);
            //不但要创建，同时也要通知
            if (tast_len >= 10) {
                // Example: 20 new beans with 9995 active tasks gives max_remain_task_len 5, so
                // only 5 tasks are created.
                int max_remain_task_len = 10000 - active_task_len;
                LogUtil.d(TAG, "notifyAllTask::max_remain_task_len is: " + max_remain_task_len);
                tast_len = Math.min(tast_len, max_remain_task_len);
            } else {
                // This branch applies the same 10000 cap; for example, 3 new beans with 9999
                // active tasks leaves tast_len at 1.
                int idle_task_len = 10000 - active_task_len;
                if (tast_len > idle_task_len) {
                    tast_len = idle_task_len;
                }
                LogUtil.d(TAG, "notifyAllTask::idle_task_len is: " + idle_task_len +
                        " and remain_task_len is: " + tast_len);
            }
            // Each task is tagged with its index followed by "00" (i = 3 gives "300"), so tags
            // repeat across calls.
            for (int i = 1; i <= tast_len; i++) {
                UploadFileTask task = new UploadFileTask(mContext, mNioEventLoopGroup, this, i + "00");
                //插入到队列中
                mActiveTaskList.add(task);
            }
            // Every active task is notified, old ones included, so idle tasks also pull from the
            // queues.
            for (UploadFileTask task : mActiveTaskList) {
                task.notifyDataChange();
            }
        }
    }


    /**
     * 通知任务
     * @param task
     * @param state
     */
    private void notifyTask(UploadFileTask task, String state) {
        synchronized (mActiveTaskList) {
            int taskSize = task.getTaskSize();
            LogUtil.d(TAG, state + "==notifyTask::taskfp is: " + task.getmTaskFp() +
                    " and fail size is: " + mFailedDataQueue.size() +
                    " and taskSize is: " + taskSize);
            // A task that still holds work is left alone; it calls back again once it becomes
            // idle.
            if (taskSize > 0) {
                LogUtil.d(TAG, state + "==notifyTask::task is work");
                return;
            } else {
                RequestFileBean nextBean;
                // Failed beans are served before fresh ones, so retries go ahead of the backlog.
                if (!mFailedDataQueue.isEmpty()) {
                    LogUtil.d(TAG, state + "==notifyTask::user fail task");
                    task.insertTask(mFailedDataQueue.poll());
                } else if ((nextBean = mDataQueue.poll()) != null) {
                    task.insertTask(nextBean);
                } else {
                    // With both queues empty the idle task is dropped and closed, so the pool
                    // shrinks to zero once all work drains.
                    mActiveTaskList.remove(task);
                    task.closeConnectAndRelease();
                }
            }
        }
    }

    /**
     * remove queued requests whose message fp matches the given fp
     * @param fp
     */
    public synchronized void removeFailRequestTask(String fp) {
        synchronized (mDataQueue) {
            // ConcurrentLinkedQueue allows removal during iteration; each bean whose fp matches,
            // ignoring case, is removed. fp must be non-null, because equalsIgnoreCase is called
            // on it.
            for (RequestFileBean tempBean : mDataQueue) {
                if (tempBean != null) {
                    String request_fp = tempBean.getMsgFp();
                    if (fp.equalsIgnoreCase(request_fp)) {
                        LogUtil.d(TAG, "removeFailRequestTask::remove task fp is: " + request_fp);
                        mDataQueue.remove(tempBean);
                    }
                }
            }
        }
    }

    @Override
    public void checkDataQueue(UploadFileTask task) {
        notifyTask(task, "checkDataQueue");
    }

    @Override
    public void taskComplete(UploadFileTask task) {
        LogUtil.d(TAG, "taskComplete::taskfp is: " + task.getmTaskFp() +
                " and fail size is: " + mFailedDataQueue.size());
        notifyTask(task, "taskComplete");
    }

    @Override
    public void taskError(RequestFileBean failBean) {
        LogUtil.d(TAG, "=====taskError=====");
        if (failBean != null) {
            LogUtil.d(TAG, "taskError::perhash is: " + failBean.getPerHash());
            // The bean is queued for retry, and notifyAllTask(1) adds at most one task and wakes
            // all tasks, so an idle task takes the bean through notifyTask.
            mFailedDataQueue.add(failBean);
            notifyAllTask(1);
            LogUtil.d(TAG, "taskError::fail data size is: " + mFailedDataQueue.size());
        } else {
            LogUtil.d(TAG, "taskError::fail bean is null");
        }
    }

    @Override
    public void taskFail(String fp) {
        LogUtil.d(TAG, "=====taskFail=====");
        // Only beans still waiting in mDataQueue are dropped; mFailedDataQueue is left as it is.
        removeFailRequestTask(fp);
    }
}
