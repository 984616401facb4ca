package com.branedor.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	private static final int READ_BUFFER_SIZE = 64 * 1024;

	/**
	 * Copies in 1 KB chunks until end of stream. Any exception ends the copy and is rethrown
	 * unchecked, and neither stream is flushed or closed.
	 */
	public static void CopyStream(InputStream iStream, OutputStream oStream) {
		try {
			int count = 0;
			byte[] buff = new byte[1024];
			while ((count = iStream.read(buff, 0, buff.length)) != -1) {
				oStream.write(buff, 0, count);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 关闭流
	 * 
	 * @param iStream
	 */
	public static void closeStream(InputStream iStream) {
		try {
			if (null != iStream) {
				iStream.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭流
	 * 
	 * @param oStream
	 */
	public static void closeStream(OutputStream oStream) {
		if (null != oStream) {
			try {
				oStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获得输入流的字符串资源(读取流内容并转换回字符串资源)
	 * 
	 * @param is
	 * @throws java.io.IOException
	 */
	public static String inputStreamAsString(InputStream is) throws IOException {
		// Null input gives null. The stream is read to its end but left open.
		if (null == is) {
			return null;
		}
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[READ_BUFFER_SIZE];
		int read = 0;
		while ((read = is.read(buffer)) != -1) {
			baos.write(buffer, 0, read);
		}
		// Bytes are decoded with the platform default charset.
		return baos.toString();
	}

}
