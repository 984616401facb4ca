/*
 * Keeps operations in a FIFO queue whose head is the only task that runs; when it ends it is
 * removed and execute starts the new head, so tasks run one after another in the order added.
 */
package com.branedor.lib.network.task;

import com.branedor.lib.network.operation.Operation;

import java.util.LinkedList;

/**
 * 多任务队列：按加入顺序逐个执行
 */
final class TaskMultiQueue extends TaskManager {
    private final LinkedList<Task> queue = new LinkedList<Task>();
    /** Params handed to the next task instead of its operation's own. */
    private Object[] nextParams;

    @Override
    public TaskManager addOperation(Operation operation) {
        queue.add(new Task(operation));
        return this;
    }

    @Override
    public void execute() {
        Task task = queue.peek();
        if (task != null && !task.isStarted) {
            // Params set by setNextParamsToNextTask are used once, for this task only, then
            // dropped.
            Object[] params = nextParams != null ? nextParams : task.operation.getParams();
            nextParams = null;
            task.execute(params);
        }
    }

    @Override
    public void cancelAll() {
        Task task = queue.peek();
        // Clearing before cancelling means the cancelled task's onTaskEnd finds nothing to remove
        // and so starts nothing else.
        queue.clear();
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public boolean hasTaskRunning() {
        Task task = queue.peek();
        return task != null && task.isRunning();
    }

    @Override
    public int getMode() {
        return 4;
    }

    @Override
    public void setNextParamsToNextTask(Object... params) {
        nextParams = params;
    }

    @Override
    protected void onTaskEnd(Task task) {
        if (queue.remove(task)) {
            execute();
        }
    }
}
