/*
 * Distributes queued file requests across a pool of FileTask workers. insertDataToQueue appends
 * requests and calls notifyAllTask, which creates up to that many new tasks and then wakes every
 * active task. Each task reports back through the ITaskListener callbacks. notifyTask then hands
 * an idle task a previously failed request first, otherwise the next pending one, and removes and
 * closes the task when both queues are empty. initTaskList must run before any task is created,
 * because each FileTask is built with the stored context and event loop group.
 */
package com.ixletro.video.netty;

import android.content.Context;

import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.utils.LogUtil;

import io.netty.channel.nio.NioEventLoopGroup;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileThreadLooper implements FileTask.ITaskListener {
    private static final String TAG = "FileThreadLooper";
    private static FileThreadLooper instance;
    private final ConcurrentLinkedQueue<RequestFileBean> mDataQueue = new ConcurrentLinkedQueue<>();
    //requests whose task reported an error, retried before new data
    private ConcurrentLinkedQueue<RequestFileBean> mFailedDataQueue = new ConcurrentLinkedQueue<>();
    private Context mContext;
    private NioEventLoopGroup mNioEventLoopGroup;
    /**
     * Tasks currently holding a connection. The list also serves as the lock that keeps task
     * creation in notifyAllTask and handoff or removal in notifyTask from interleaving.
     */
    private final ConcurrentLinkedQueue<FileTask> mActiveTaskList = new ConcurrentLinkedQueue<>();
    public static FileThreadLooper getInstance() {
        synchronized (FileThreadLooper.class) {
            synchronized (FileThreadLooper.class) {
                if (instance == null) {
                    instance = new FileThreadLooper();
                }
            }
            return instance;
        }
    }

    private FileThreadLooper() {
    }

    void initTaskList(Context context, NioEventLoopGroup nioEventLoopGroup) {
        mContext = context;
        mNioEventLoopGroup = nioEventLoopGroup;
    }

    void insertDataToQueue(List<RequestFileBean> list) {
        LogUtil.d(TAG, ("insertDataToQueue::before list len is: " + list.size()));
        mDataQueue.addAll(list);
        int _list_size = list.size();
        LogUtil.d(TAG, ("insertDataToQueue::after list len is: " + mDataQueue.size()));
        // The number of new requests, not the queue length, decides how many tasks notifyAllTask
        // may add.
        notifyAllTask(_list_size);
    }

    /**
     * Active tasks are capped at 10000. A count under 10 is cut to the free slots. For example,
     * with 9999 active and 3 requested, only 1 task is added. A count of 10 or more is likewise cut
     * to the free slots.
     */
    public synchronized void notifyAllTask(int _task_len) {
        synchronized (mActiveTaskList) {
            int _active_size = mActiveTaskList.size();
            LogUtil.d(TAG, ("notifyAllTask::task_len is: " + _task_len + " and active task len is: " + _active_size));
            int _idle_task_len = 10000 - _active_size;
            if (_task_len >= 10) {
                _task_len = Math.min(_task_len, 10000 - _active_size);
                LogUtil.d(TAG, ("notifyAllTask::max_remain_task_len is: " + _task_len));
            } else {
                if (_task_len > _idle_task_len) {
                    _task_len = _idle_task_len;
                }
                LogUtil.d(TAG, ("notifyAllTask::idle_task_len is: " + _idle_task_len + " and remain_task_len is: " + _task_len));
            }

            //add to loop task
            for (int index = 1; index <= _task_len; index++) {
                // Task labels are the index followed by "00", so the third new task is "300".
                // Numbering restarts at 1 on every call, so labels can repeat across calls.
                FileTask task = new FileTask(mContext, mNioEventLoopGroup, this, index + "00");
                mActiveTaskList.add(task);
            }

            //notify all task
            for (FileTask task : mActiveTaskList) {
                task.notifyDataChange();
            }
        }
    }

    /**
     * called when new task can do
     *
     * @param task
     */
    private void notifyTask(FileTask task, String lbl) {
        synchronized (mActiveTaskList) {
            int _taskSize = task.getTaskSize();
            LogUtil.d(TAG, (lbl + "==notifyTask::taskfp is: " + task.getmTaskFp() + " and fail size is: " + mFailedDataQueue.size() + " and taskSize is: " + _taskSize));
            // A task that still holds work keeps it. Only a task whose size is 0 is given another
            // request or released.
            if (_taskSize > 0) {
                LogUtil.d(TAG, (lbl + "==notifyTask::task is work"));
                return;
            }
            RequestFileBean nextBean;
            if (!mFailedDataQueue.isEmpty()) { //first
                LogUtil.d(TAG, (lbl + "==notifyTask::user fail task"));
                task.insertTask(mFailedDataQueue.poll());
            } else if ((nextBean = mDataQueue.poll()) != null) { //second
                task.insertTask(nextBean);
            } else { //third
                // The task leaves the list before its connection is closed, so later notifyAllTask
                // calls no longer wake it.
                mActiveTaskList.remove(task);
                task.closeConnectAndRelease();
            }
        }
    }

    /**
     * msgfp must be non-null, since it is the receiver of equalsIgnoreCase. Every pending entry
     * whose fingerprint matches, ignoring case, is dropped, not only the first. Entries already in
     * mFailedDataQueue are untouched. Iterating a ConcurrentLinkedQueue while removing from it
     * does not throw ConcurrentModificationException.
     */
    public synchronized void removeFailRequestTask(String msgfp) {
        synchronized (mDataQueue) {
            for (RequestFileBean bean : mDataQueue) {
                if (bean != null) {
                    String _fp = bean.getMsgFp();
                    if (msgfp.equalsIgnoreCase(_fp)) {
                        //remove
                        LogUtil.d(TAG, ("removeFailRequestTask::remove task fp is: " + _fp));
                        mDataQueue.remove(bean);
                    }
                }
            }
        }
    }

    @Override
    public void checkDataQueue(FileTask fileinfo) {
        notifyTask(fileinfo, "checkDataQueue");
    }

    @Override
    public void taskComplete(FileTask task) {
        LogUtil.d(TAG, ("taskComplete::taskfp is: " + task.getmTaskFp() + " and fail size is: " + mFailedDataQueue.size()));
        notifyTask(task, "taskComplete");
    }

    @Override
    public void taskError(RequestFileBean fileinfo) {
        LogUtil.d(TAG, ("=====taskError====="));
        if (fileinfo != null) {
            LogUtil.d(TAG, ("taskError::perhash is: " + fileinfo.getPerHash()));
            // The failed request is queued for retry, then notifyAllTask(1) adds one task if a
            // slot is free and wakes all tasks. The next idle task takes the failed request before
            // new data.
            mFailedDataQueue.add(fileinfo);
            notifyAllTask(1);
            LogUtil.d(TAG, ("taskError::fail data size is: " + mFailedDataQueue.size()));
        } else {
            LogUtil.d(TAG, ("taskError::fail bean is null"));
        }
    }

    @Override
    public void taskFail(String fp) {
        LogUtil.d(TAG, ("=====taskFail====="));
        // Drops all still-pending requests carrying this fingerprint, so they are never handed to
        // a task.
        removeFailRequestTask(fp);
    }
}
