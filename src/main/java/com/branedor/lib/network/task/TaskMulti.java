/*
 * Runs every added operation at once on AsyncTask's thread pool. Tasks wait in a list until
 * execute starts them, and each removes itself when it ends; the list is touched only under this
 * manager's lock.
 */
package com.branedor.lib.network.task;

import android.os.AsyncTask;

import com.branedor.lib.network.operation.Operation;

import java.util.ArrayList;

/**
 * 多任务：并发执行所有加入的任务
 */
final class TaskMulti extends TaskManager {
    private final ArrayList<Task> tasks = new ArrayList<Task>();

    @Override
    public synchronized TaskManager addOperation(Operation operation) {
        tasks.add(new Task(operation));
        return this;
    }

    @Override
    public synchronized void execute() {
        // Loops over a copy because executeOnExecutor runs onPreExecute at once on this thread,
        // and an operation adding another one there would change the list mid-loop.
        for (Task task : new ArrayList<Task>(tasks)) {
            if (!task.isStarted) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.operation.getParams());
            }
        }
    }

    @Override
    public synchronized void cancelAll() {
        for (Task task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

    @Override
    public synchronized boolean hasTaskRunning() {
        for (Task task : tasks) {
            if (task.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMode() {
        return 3;
    }

    @Override
    protected synchronized void onTaskEnd(Task task) {
        tasks.remove(task);
    }
}
