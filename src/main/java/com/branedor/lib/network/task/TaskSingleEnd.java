/*
 * Like the blocking mode, but an operation added while one runs is kept as next, and only the
 * latest such one survives; it starts when the current task ends.
 */
package com.branedor.lib.network.task;

import com.branedor.lib.network.operation.Operation;

/**
 * 单一任务：等待当前任务结束后再执行最新加入的任务
 */
final class TaskSingleEnd extends TaskSingleBlock {
    /** The latest operation added while one runs; replaces any earlier waiting one. */
    private Task next;

    @Override
    public void cancelAll() {
        // Cleared first so the cancelled task's onTaskEnd does not start it.
        next = null;
        super.cancelAll();
    }

    @Override
    public TaskManager addOperation(Operation operation) {
        if (hasTaskRunning()) {
            next = new Task(operation);
        } else {
            task = new Task(operation);
        }
        return this;
    }

    @Override
    public int getMode() {
        return 2;
    }

    @Override
    protected void onTaskEnd(Task task) {
        if (next != null) {
            this.task = next;
            next = null;
            execute();
        }
    }
}
