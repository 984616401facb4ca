/*
 * Defines the callbacks an operation reports to, a page-level handler interface, IHandleTask, and
 * WapperApiListener. WapperApiListener forwards each callback to an optional IHandleTask unless
 * that page reports it is finished. Subclasses supply onHandleSuccess to process the result
 * itself.
 */
package com.branedor.lib.network.citydistribution;

import android.app.Dialog;

@SuppressWarnings({ "rawtypes" })
public interface IApiListener<E> {

	/**
	 * 
	 * 网络请求成功
	 * 
	 * @param obj
	 * @return 代表是否已经处理完数据请求，不需要再进入之后的流程，默认均为不需要执行else中流程
	 */
	public boolean onSuccess(ResponseResult<E> obj);

	/**
	 * 
	 * 异步成功
	 * 
	 * @param obj
	 */
	public void asyncSuccess(ResponseResult<E> obj);

	/**
	 * 
	 * 网络请求失败
	 * 
	 * @param obj
	 */
	public void onError(ResponseResult obj);

	public void onCancel(int action);

	/**
	 * token 失效
	 */
	public void tokenFailure();

	public void onTaskPreExecute(int action);

	public static interface IHandleTask {

		public boolean isPageFinish();

		public void onSuccess(ResponseResult obj);

		public void onError(ResponseResult obj);

		public void onTaskPreExecute(int action);

		public void onCancel(int action);

		public void tokenFailure();

		public void asyncSuccess(ResponseResult obj);

	}

	public abstract static class WapperApiListener<E>
			implements IApiListener<E> {

		private IHandleTask handleTask;

		private Dialog dialog;

		/**
		 * The shorter constructors leave the handler and dialog null; with a null handler, only
		 * onHandleSuccess does any work.
		 */
		public WapperApiListener() {
			this(null);
		}

		public WapperApiListener(IHandleTask handleTask) {
			this(handleTask, null);
		}

		public WapperApiListener(IHandleTask handleTask, Dialog dialog) {
			this.handleTask = handleTask;
			this.dialog = dialog;
		}

		@Override
		public boolean onSuccess(ResponseResult<E> obj) {
			// A finished page short-circuits with false and skips onHandleSuccess. Otherwise the
			// page is notified first, and then the subclass's return value is passed back.
			if (handleTask != null) {
				if (handleTask.isPageFinish()) {
					return false;
				}
				handleTask.onSuccess(obj);
			}

			return onHandleSuccess(obj);
		}

		protected abstract boolean onHandleSuccess(ResponseResult<E> obj);

		@Override
		public void onError(ResponseResult obj) {
			if (handleTask != null && !handleTask.isPageFinish()) {
				handleTask.onError(obj);
			}
		}

		@Override
		public void onCancel(int action) {
			if (handleTask != null && !handleTask.isPageFinish()) {
				handleTask.onCancel(action);
			}
		}

		@Override
		public void tokenFailure() {
			if (handleTask != null && !handleTask.isPageFinish()) {
				handleTask.tokenFailure();
			}
		}

		@Override
		public void onTaskPreExecute(int action) {
			// Unlike the other forwarding methods, pre-execute reaches the handler even when the
			// page is finished.
			if (handleTask != null) {
				handleTask.onTaskPreExecute(action);
			}
		}

		@Override
		public void asyncSuccess(ResponseResult<E> obj) {
			if (handleTask != null && !handleTask.isPageFinish()) {
				handleTask.asyncSuccess(obj);
			}
		}
	}

}
