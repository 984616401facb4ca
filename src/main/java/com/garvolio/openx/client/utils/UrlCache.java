/*
 * Picks a URL for each call from two copy-on-write lists, good for healthy URLs and excp for
 * failed ones. put adds a URL to good and removes it from excp, and err does the reverse. Items
 * match on the URL's string form, so status and time play no part in removal. get advances a
 * shared counter and rotates through good by counter modulo size. When failures exist, every
 * space-th call first offers a failed URL whose last try is older than retryTime milliseconds. The
 * no-argument constructor uses 3000 ms and 15.
 */
package com.garvolio.openx.client.utils;

import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * URL缓存（包含策略算法）
 */
public class UrlCache {
	public static enum UrlStatus {
		NORMAL, EXCPTN
	}

	// 正常的URLS
	private CopyOnWriteArrayList<UrlItem> good = new CopyOnWriteArrayList<UrlItem>();
	// 异常的URLS
	private CopyOnWriteArrayList<UrlItem> excp = new CopyOnWriteArrayList<UrlItem>();
	// 用于被接口获取使用
	private volatile long index = 0;
	// 重试间隔
	private int retryTime;
	// 重试间隔数
	private volatile int space;

	/**
	 * 构造函数
	 * 
	 * @param retryTime
	 *            异常发生后，再次重试的间隔
	 * @param space
	 *            正常服务 和 访问 异常服务的 比例
	 */
	public UrlCache(int retryTime, int space) {
		this.retryTime = retryTime;
		this.space = space;
	}

	/**
	 * 构造函数
	 */
	public UrlCache() {
		this(3000, 15);
	}

	/**
	 * 保存到列表
	 * 
	 * @param item
	 *          URL
	 */
	public void put(URL item) {
		// add does not check for an existing entry, so a URL put twice sits in good twice and is
		// picked twice as often.
		UrlItem _item = new UrlItem(item, UrlStatus.NORMAL);
		good.add(_item);
		excp.remove(_item);
	}

	/**
	 * 发生异常时调用
	 * 
	 * @param item
	 *          项目
	 */
	public void err(URL item) {
		UrlItem _item = new UrlItem(item, UrlStatus.EXCPTN);
		good.remove(_item);
		// addIfAbsent keeps one entry per URL in excp. A repeated err leaves the existing item and
		// its time in place.
		excp.addIfAbsent(_item);
	}

	/**
	 * 获取一个路由 1.没有异常时直接访问good列表，2.有异常时可通过权重访问异常节点 读多写少
	 * 
	 * @return URL
	 */
	public UrlItem get() {
		this.index++;
		if (excp.size() == 0) {
			return doGet();
		} else {
			// With space 15, calls where the counter hits 15, 30, 45 and so on try a failed URL
			// first and fall back to good. Other calls use good and only fall back to a failed URL
			// when good is empty. A space of 0 throws ArithmeticException here once any URL has
			// failed.
			if ((index % space) == 0) {
				UrlItem _item = doGetRetry();
				return (_item == null) ? doGet() : _item;
			} else {
				UrlItem _item = doGet();
				return (_item == null) ? doGetRetry() : _item;
			}
		}
	}

	/**
	 * 获取
	 * 
	 * @return url
	 */
	private UrlItem doGet() {
		int size = good.size();
		if (size == 0)
			return null;

		else if (size == 1)
			return good.get(0);

		else {
			// For example, counter 7 with 3 good URLs gives 7 % 3 = 1, the second item.
			int idx = (int) (index % size);
			// The list can shrink between the size read and this get. When it does, the whole
			// selection runs again through get, which advances the counter once more.
			try {
				return good.get(idx);
			} catch (IndexOutOfBoundsException e) {
				// 如果发生错误，再次重试一次
				return get();
			}
		}
	}

	/**
	 * 获取异常项目
	 * 
	 * @return url
	 */
	private UrlItem doGetRetry() {
		long timemil = System.currentTimeMillis();
		for (UrlItem ii : excp) {
			// 如果超过重试间隔就重试一次
			if ((timemil - ii.time) > this.retryTime) {
				ii.time = timemil;
				return ii;
			}
		}
		return null;
	}

	/**
	 * URL项目
	 * 
	 */
	public class UrlItem {
		// URL
		URL url;
		// URL类型 状态
		UrlStatus status;
		// 最近一次使用的时间
		long time;

		/**
		 * 构造函数
		 * 
		 * @param url
		 *            url
		 * @param status
		 *            状态
		 */
		UrlItem(URL url, UrlStatus status) {
			this.url = url;
			this.status = status;
			this.time = System.currentTimeMillis();
		}

		/**
		 * 获取状态
		 * 
		 * @return 状态
		 */
		public UrlStatus getStatus() {
			return status;
		}

		/**
		 * 获取URL
		 * 
		 * @return URL
		 */
		public URL getUrl() {
			return url;
		}

		@Override
		public boolean equals(Object obj) {
			// Equality and hashCode use only url.toString(). An item with a null URL therefore
			// equals nothing, not even itself.
			if (obj instanceof UrlItem) {
				if (obj == null)
					return false;

				UrlItem ii = (UrlItem) obj;
				if (url != null && ii.url != null) {
					return url.toString().equals(ii.url.toString());
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return url != null ? url.toString().hashCode() : -1;
		}
	}
}
