package com.branedor.lib.network.task;

import com.branedor.lib.network.operation.Operation;

/**
 * 单一任务：等待当前任务结束后再执行最新加入的任务
 */
final class TaskSingleEnd extends TaskManager {
	private Task task;
	/** The latest operation added while one runs; replaces any earlier waiting one. */
	private Task next;

	@Override
	public boolean hasTaskRunning() {
		return task != null && task.isStarted && !task.isEnded;
	}

	@Override
	public void cancelAll() {
		next = null;
		if (task != null) {
			task.cancel(true);
		}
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
	public void execute() {
		if (task != null && !task.isStarted) {
			task.execute(task.operation.getParams());
		}
	}

	@Override
	public int getMode() {
		return 2;
	}

	@Override
	public void setNextParamsToNextTask(Object... params) {
	}

	@Override
	protected void onTaskPreExecute(Task task) {
	}

	@Override
	protected void onTaskFinished(Task task, boolean successful) {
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
