package com.branedor.lib.network.operation;

import com.branedor.lib.network.citydistribution.ResponseResult;

/**
 * One unit of work run by a TaskManager: pre-execute and post-execute on the main thread, the
 * background part on a worker thread.
 */
@SuppressWarnings("rawtypes")
public interface Operation {

	void onTaskPreExecute();

	ResponseResult onBackgroundTask(Object... params);

	/** @return whether the result was handled successfully */
	boolean onPostExecute(ResponseResult result);

	void onTaskCancel();

	Operation setParams(Object... params);

	Object[] getParams();
}
