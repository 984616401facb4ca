/*
 * Task manager that holds at most one task. Adding an operation cancels the current task if it has
 * not ended, then replaces it with a new task built from that operation. execute starts the task
 * with the operation's parameters. The finish, pre-execute and end callbacks and the next-params
 * hook do nothing here.
 */
package com.branedor.lib.network.task;

import com.branedor.lib.network.operation.Operation;

/**
 * 单一任务：中断，执行新任务时 终止当前任务
 */
final class TaskSingleInterrupt extends TaskManager {
    private Task task;

    @Override
    public boolean hasTaskRunning() {
        return task != null && !task.isEnded;
    }

    @Override
    public void cancelAll() {
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public TaskManager addOperation(Operation operation) {
        if (hasTaskRunning()) {
            cancelAll();
        }
        task = new Task(operation);
        return this;
    }

    @Override
    public void execute() {
        // The isStarted check makes a second execute on the same task a no-op. Calling execute
        // before any addOperation does nothing.
        if (task != null && !task.isStarted) {
            task.execute(task.operation.getParams());
        }
    }

    @Override
    public int getMode() {
        // Matches the mode value that TaskManagerUtil.getInstance maps to this class.
        return 1;
    }

    @Override
    protected void onTaskFinished(Task task, boolean successful) {
    }

    @Override
    public void setNextParamsToNextTask(Object... params) {
    }

    @Override
    protected void onTaskPreExecute(Task task) {
    }

    @Override
    protected void onTaskEnd(Task task) {
    }
}
