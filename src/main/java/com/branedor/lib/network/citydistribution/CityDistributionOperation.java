/*
 * Runs one API call as an Operation. onBackgroundTask picks the URL, builds a request body with
 * one of two builders depending on the action number, sends it through the shared client from
 * HttpClientFactory, and turns the reply into a ResponseResult. onPostExecute then routes that
 * result to the IApiListener as a success or an error. The listener also receives pre-execute and
 * cancel events, each keyed by the action.
 */
package com.branedor.lib.network.citydistribution;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.AndroidHttpClient;
import com.branedor.lib.network.HttpClientFactory;
import com.branedor.lib.network.operation.Operation;
import com.branedor.lib.util.NetWorkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public class CityDistributionOperation implements Operation {

	private int mRequestAction;

	private Object mParameter;

	private AndroidHttpClient mClient;

	private ZxrApp mContext;

	/**
	 * When non-empty, this is used as the request URL instead of the URL table entry for the
	 * action.
	 */
	private String callBackUrl;

	/**
	 * Passed only to the alternative body builder, which is used for actions of 234 and above.
	 */
	private String method;

	IApiListener apiRequestListener;

	public CityDistributionOperation(ZxrApp context, int action,
			Object parameter, IApiListener listener) {
		mContext = context;
		mRequestAction = action;
		mParameter = parameter;
		// The client is captured once here, so a later recreateHttpClient does not change the
		// client this operation uses.
		mClient = HttpClientFactory.get().getHttpClient();
		this.apiRequestListener = listener;
	}

	public CityDistributionOperation(ZxrApp context, int action,
			String callBackUrl, Object parameter, IApiListener listener) {
		mContext = context;
		mRequestAction = action;
		this.callBackUrl = callBackUrl;
		mParameter = parameter;
		mClient = HttpClientFactory.get().getHttpClient();
		this.apiRequestListener = listener;
	}

	public CityDistributionOperation(ZxrApp context, int action,
			Object parameter, IApiListener listener, String method) {
		mContext = context;
		mRequestAction = action;
		mParameter = parameter;
		mClient = HttpClientFactory.get().getHttpClient();
		this.apiRequestListener = listener;
		this.method = method;
	}

	@Override
	public void onTaskPreExecute() {
		apiRequestListener.onTaskPreExecute(mRequestAction);
	}

	@Override
	public boolean onPostExecute(ResponseResult result) {

		// A result counts as success if its success flag is set or its code is 1. On failure,
		// action -999, which onBackgroundTask sets when the body asks for login, also triggers
		// tokenFailure after onError. Both branches of the 234 check behave the same. The method
		// returns the listener's onSuccess value, and false otherwise.
		boolean shouldReturn = false;
		if (mRequestAction < 234) {
			if (result.success || result.code == 1) {
				shouldReturn = apiRequestListener
						.onSuccess((ResponseResult) result);
			} else {
				// 否则调用错误接口
				apiRequestListener.onError((ResponseResult) result);
				if (result.action == -999) {
					apiRequestListener.tokenFailure();
				}
			}
		} else {
			if (result.code == 1 || result.success) {
				shouldReturn = apiRequestListener
						.onSuccess((ResponseResult) result);
			} else {
				// 否则调用错误接口
				apiRequestListener.onError((ResponseResult) result);
				if (result.action == -999) {
					apiRequestListener.tokenFailure();
				}
			}
		}
		return shouldReturn;
	}

	@Override
	public void onTaskCancel() {
		apiRequestListener.onCancel(mRequestAction);
	}

	@Override
	public Operation setParams(Object... parameters) {
		// Stores the whole varargs array as the parameter, replacing the object given to the
		// constructor.
		mParameter = parameters;
		return this;
	}

	@Override
	public Object[] getParams() {
		// Returns an empty array, not the stored parameter.
		return new Object[0];
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public ResponseResult onBackgroundTask(Object... paramArrayOfObject) {
		// The fresh result carries the action from the start, so every early return still
		// identifies the request.
		ResponseResult result = new ResponseResult<>();
		result.action = mRequestAction;
		Object reqEntity = null;
		CityDistributionApi.getApiUrls();
		String requestUrl = "";

		if (!TextUtils.isEmpty(callBackUrl)) {
			requestUrl = callBackUrl;
		} else {
			// The action indexes the URL table directly, so it must be a valid index; this lookup
			// sits outside any try block.
			requestUrl = CityDistributionApi.getApiUrls()[mRequestAction];
		}

		int status = 0;
		HttpUriRequest req = null;
		try {
			// action 小于 234 使用普通请求体，否则使用加密请求体
			if (mRequestAction < 234) {
				reqEntity = ApiRequestFactory.getRequestEntity(mContext,
						mRequestAction, mParameter);
			} else {
				reqEntity = ApiRequestFactory.getSecriousRequestEntity(
						mContext, mRequestAction, mParameter, method);
			}
		} catch (UnsupportedEncodingException e) {
			result.message = "请求失败";
			return result;
		}

		// Connectivity is checked only after the body is built; when offline, the method returns
		// state 100 without sending anything.
		if (!NetWorkUtils.isNetworkAvailable(mContext)) {
			result.message = "无网络";
			result.state = 100;
			return result;
		}

		try {
			req = ApiRequestFactory.getRequest(requestUrl, mRequestAction,
					reqEntity, mContext, mParameter);
			Logger.i("requestUrl " + req.getURI().toString());

			HttpResponse response = mClient.execute(req);
			status = response.getStatusLine().getStatusCode();
			// A non-200 status only sets a message. The body is still read, and the parsed result
			// replaces this object unless the login marker is found.
			if (HttpStatus.SC_OK == status) {
			} else {
				result.message = "网络异常［" + status + "］";
			}

			Header contentEncode = response.getEntity().getContentEncoding();

			String encodeType = contentEncode == null ? "" : contentEncode
					.getValue();

			InputStream content = null;

			// Any non-empty Content-Encoding is treated as gzip.
			if (TextUtils.isEmpty(encodeType)) {
				content = response.getEntity().getContent();
			} else {
				content = new GZIPInputStream(response.getEntity().getContent());
			}

			ApiResponse apiResp = new ApiResponse(mRequestAction, status);
			String charset = EntityUtils.getContentCharSet(response.getEntity());
			apiResp.charset = charset;
			apiResp.content = content;

			String jsonString = ApiResponseFactory.convertToString(content,
					null);

			int action = mRequestAction;
			// 服务端要求重新登录时标记为 token 失效
			if (!TextUtils.isEmpty(jsonString)
					&& jsonString.contains("androidJumpLogin()")) {
				result.action = -999;
			} else {
				result = (ResponseResult) ApiResponseFactory.parseRev(apiResp,
						jsonString);
				result.action = mRequestAction;
				// asyncSuccess runs from inside onBackgroundTask, before onPostExecute sees the
				// result.
				if (result.success) {
					apiRequestListener
							.asyncSuccess((ResponseResult) result);
				}
			}
		} catch (IOException e) {
			Logger.i("onBackgroundTask IOException:" + e);
			result.message = "服务器正忙，请稍后再试";
			result.action = mRequestAction;
		} catch (Exception e) {
			Logger.i("onBackgroundTask Exception:" + e);
			result.message = "服务器正忙，请稍后再试";
			result.action = mRequestAction;
		} finally {
			// Once the request has been built, it is aborted in every outcome, whether it
			// succeeded or threw.
			if (req != null)
				req.abort();
		}

		return result;
	}

}
