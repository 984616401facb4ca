package com.zenrilor.supermarket.upgrade;

import java.io.File;

public interface OnDownloadListener {

    /**
     * 下载前准备事件
     */
    void preDownload();

    /**
     * 下载进度事件
     *
     * @param progress 下载进度
     * @param maxLeng  文件最大长度
     */
    void downloadProgress(int progress, int maxLeng);

    /**
     * 下载完成事件
     *
     * @param file 下载的文件
     */
    void downloadFinish(File file);

    /**
     * 下载取消事件
     */
    void downloadCancel();
}
