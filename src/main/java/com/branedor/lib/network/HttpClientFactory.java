/*
 * Keeps one lazily created factory that hands out a single shared HTTP client, cached in a map
 * under a fixed key. getHttpClient builds and stores the client on first use and returns the
 * stored one afterwards. recreateHttpClient replaces the stored client, and updateMarketHeader
 * edits its parameters. close shuts the stored client, empties the map and drops the singleton, so
 * the next get() builds a new factory.
 */
package com.branedor.lib.network;

import java.util.WeakHashMap;

public class HttpClientFactory {
	private static HttpClientFactory mInstance;

	private WeakHashMap<String, AndroidHttpClient> mHttpClientMap = new WeakHashMap<String, AndroidHttpClient>(
			1);

	private static String ZXR_CLIENT = "zxr_client";

	private HttpClientFactory() {
	}

	/**
	 * Synchronized on the class, so concurrent first calls create only one instance.
	 */
	public synchronized static HttpClientFactory get() {
		if (mInstance == null) {
			mInstance = new HttpClientFactory();
		}

		return mInstance;
	}

	public synchronized AndroidHttpClient getHttpClient() {

		AndroidHttpClient client = (AndroidHttpClient) mHttpClientMap
				.get(ZXR_CLIENT);

		if (client != null) {
			return client;
		} else {

			String userAgent = "";

			client = AndroidHttpClient.newInstance(userAgent);
			mHttpClientMap.put(ZXR_CLIENT, client);
			return client;
		}
	}

	public void recreateHttpClient() {
		String userAgent = "";
		AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);

		mHttpClientMap.put(ZXR_CLIENT, client);
	}

	public void updateMarketHeader(String headerName, String value) {

		AndroidHttpClient client = (AndroidHttpClient) mHttpClientMap
				.get(ZXR_CLIENT);

		if (client != null) {

			// Only takes effect if a client already exists; before the first getHttpClient call
			// nothing is set.
			client.getParams().setParameter(headerName, value);

		}
	}

	public synchronized void close() {

		if (mHttpClientMap.containsKey(ZXR_CLIENT)) {

			AndroidHttpClient client = (AndroidHttpClient) mHttpClientMap
					.get(ZXR_CLIENT);
			if (client != null) {

				client.close();
			}

		}

		mHttpClientMap.clear();
		mInstance = null;
	}

}
