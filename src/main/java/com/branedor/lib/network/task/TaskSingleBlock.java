/*
 * Holds one task: while it runs, new operations are dropped; otherwise a new one replaces it and
 * waits for execute.
 */
package com.branedor.lib.network.task;

import com.branedor.lib.network.operation.Operation;

/**
 * 单一任务：阻塞，当前任务未结束时忽略新任务
 */
class TaskSingleBlock extends TaskManager {
    Task task;

    @Override
    public boolean hasTaskRunning() {
        return task != null && task.isRunning();
    }

    @Override
    public void cancelAll() {
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public TaskManager addOperation(Operation operation) {
        if (!hasTaskRunning()) {
            task = new Task(operation);
        }
        return this;
    }

    @Override
    public void execute() {
        if (task != null && !task.isStarted) {
            // execute calls onPreExecute at once, setting isStarted, so a second execute call does
            // not run the same task again.
            task.execute(task.operation.getParams());
        }
    }

    @Override
    public int getMode() {
        return 0;
    }
}
