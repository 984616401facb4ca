package com.branedor.lib.network.task;

import android.os.AsyncTask;

import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.operation.Operation;

/**
 * Runs operations as AsyncTasks. Modes: 0 single block, 1 single interrupt, 2 single end,
 * 3 multi, 4 multi queue (see TaskManagerUtil).
 */
@SuppressWarnings("rawtypes")
public abstract class TaskManager {

    public static TaskManager getInstance(int mode) {
        return TaskManagerUtil.getInstance(mode);
    }

    public abstract TaskManager addOperation(Operation operation);

    public abstract void execute();

    public abstract void cancelAll();

    public abstract boolean hasTaskRunning();

    public abstract int getMode();

    /** Only the queue mode hands params on; the others ignore them. */
    public void setNextParamsToNextTask(Object... params) {
    }

    protected void onTaskPreExecute(Task task) {
    }

    protected void onTaskFinished(Task task, boolean successful) {
    }

    /** Called once a task has ended, with a result or cancelled: where a mode starts what waits. */
    protected void onTaskEnd(Task task) {
    }

    /** One operation run once; its callbacks come back to this manager on the main thread. */
    class Task extends AsyncTask<Object, Void, ResponseResult> {
        final Operation operation;
        boolean isStarted;
        boolean isEnded;

        Task(Operation operation) {
            this.operation = operation;
        }

        boolean isRunning() {
            return isStarted && !isEnded;
        }

        @Override
        protected void onPreExecute() {
            isStarted = true;
            onTaskPreExecute(this);
            operation.onTaskPreExecute();
        }

        @Override
        protected ResponseResult doInBackground(Object... params) {
            return operation.onBackgroundTask(params);
        }

        @Override
        protected void onPostExecute(ResponseResult result) {
            boolean successful = operation.onPostExecute(result);
            isEnded = true;
            onTaskFinished(this, successful);
            onTaskEnd(this);
        }

        @Override
        protected void onCancelled(ResponseResult result) {
            operation.onTaskCancel();
            isEnded = true;
            onTaskEnd(this);
        }
    }
}
