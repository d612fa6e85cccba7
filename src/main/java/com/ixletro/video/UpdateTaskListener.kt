/*
 * Single-method callback with no arguments, invoked through updateTask.
 */
package com.ixletro.video

interface UpdateTaskListener {//更新任务状态
    fun updateTask()
}
