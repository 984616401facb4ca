/*
 * Queries primary external storage through Environment and StatFs: whether it is mounted, its free
 * and total bytes, and a path under its root.
 */
package com.branedor.lib.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡工具类
 * 
 */
public class SDCardUtil {

	// SD卡是否可用
	public static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// SD卡可用空间（字节）
	public static long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize(); // 获取block的SIZE
		long availableBlocks = stat.getAvailableBlocks(); // 可使用的Block的数量
		// Free bytes are available blocks times block size in long arithmetic. For example, 1000
		// blocks of 4096 bytes gives 4,096,000 bytes.
		return availableBlocks * blockSize;
	}

	// SD卡总空间（字节）
	public static long getAllSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize(); // 获取block的SIZE
		long blockCount = stat.getBlockCount(); // block总的数量
		return blockCount * blockSize;
	}

	public static String getSDCardPath(String fileName) {
		// fileName is appended as is, so it needs its own leading "/", as in "/a.txt".
		return Environment.getExternalStorageDirectory().getPath() + fileName;
	}
}
