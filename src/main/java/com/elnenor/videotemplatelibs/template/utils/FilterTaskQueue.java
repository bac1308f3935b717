/*
 * Holds a first-in, first-out list of BaseLoadTask objects, guarded by the list's own monitor. add
 * appends a task. runNext runs the head task and, once it reports finished, delivers its result,
 * removes it and submits the new head, so tasks advance one at a time. release sets a flag that
 * runNext checks both before and inside the lock, then releases every queued task and empties the
 * list.
 */
package com.elnenor.videotemplatelibs.template.utils;

import com.elnenor.videotemplatelibs.gles.filter.common.async.BaseLoadTask;

import java.util.LinkedList;

public class FilterTaskQueue {
    private boolean released;
    private final LinkedList<BaseLoadTask> tasks = new LinkedList<BaseLoadTask>();

    /**
     * release all tasks and clear the queue
     */
    public void release() {
        // The flag is set before taking the lock, so a runNext call waiting on the lock sees it at
        // its inner check and returns without running anything.
        released = true;
        synchronized (tasks) {
            // size() takes the same lock again; Java monitors are reentrant, so this does not
            // block.
            final int size = size();
            for (int index = 0; index < size; index++) {
                BaseLoadTask task = tasks.get(index);
                if (task != null) {
                    task.onPrepare();
                    task.release();
                }
            }
            tasks.clear();
        }
    }

    public void add(BaseLoadTask task) {
        synchronized (tasks) {
            tasks.addLast(task);
        }
    }

    public int size() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * 执行队首任务；任务完成后分发结果、移出队列并提交下一个任务
     */
    public void runNext() {
        if (!released) {
            synchronized (tasks) {
                if (tasks.isEmpty()) {
                    return;
                }
                if (released) {
                    return;
                }
                // Only the head runs. If it is not finished after run(), it stays at the head and
                // the next runNext call runs it again.
                BaseLoadTask task = tasks.get(0);
                if (task != null) {
                    task.run();
                    if (task.isFinished() && !released) {
                        task.deliverResult();
                        task.onPrepare();
                        // The finished task is removed before the next one is looked up, so the
                        // new head is the task that was second.
                        tasks.remove(task);
                        if (tasks.isEmpty()) {
                            return;
                        }
                        BaseLoadTask nextTask = tasks.get(0);
                        if (nextTask != null) {
                            //加载下一个
                            nextTask.submit();
                        }
                        return;
                    }
                }
            }
        }
    }
}
