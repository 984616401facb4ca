/*
 * Downloads an update APK on an AsyncTask, resumes a partial download when a temp file exists,
 * reports progress to an OnDownloadListener and an optional notification, and starts installation
 * when done. doInBackground returns the final file at once if it already exists; otherwise it
 * checks the URL, reads the content length, and then copies fresh, resumes with a range request,
 * or keeps an already full temp file. The two copy paths add to the shared mProgress and publish
 * percents, which onProgressUpdate forwards on the UI thread at every fifth call. A temp file
 * whose length reaches maxLength is renamed to the final name. isDownloading and isCancelled() let
 * either copy loop stop early, and the cancel callbacks clear the notification.
 */
package com.zenrilor.supermarket.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenrilor.supermarket.R;
import com.branedor.lib.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Takes the download URL as its parameter, publishes integer progress values and yields the
 * finished file or null.
 */
public class DownloadTask extends AsyncTask<URL, Integer, File> {

    public static final String DOWNLOAD_PATH = "/download/";
    private static final String TAG = "DownLoaderTask";
    private static final int NOTIFY_ID = 1024 * 8;
    /**
     * 下载监听器
     */
    private OnDownloadListener onDownloadListener;
    /**
     * APK最大大小
     */
    private int maxLength;
    /**
     * 进度更新步进
     */
    private int progressUpdateStep;
    /**
     * 下载状态
     */
    private volatile boolean isDownloading;
    /**
     * 是否静默下载
     */
    private boolean isSilentDownload = false;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 通知管理器
     */
    private NotificationManager manager;
    /**
     * 通知
     */
    private Notification notif;

    /**
     * Set only on the fresh-download path; the finally block in doInBackground closes it.
     */
    private ProgressReportingOutputStream mOutputStream;

    /**
     * Running count of bytes on disk: it starts at the temp file's length when resuming and grows
     * with every chunk written by either copy path.
     */
    private int mProgress = 0;

    public DownloadTask(Context context) {
        super();

        this.context = context;
    }

    public synchronized boolean isDownloading() {
        return isDownloading;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    /**
     * The notification exists only after this is called with false; if it is never called, manager
     * stays null and progress goes only to the listener. Passing true cancels a notification that
     * is already showing.
     */
    public void setSilentDownload(boolean isSilentDownload) {
        this.isSilentDownload = isSilentDownload;

        if (isSilentDownload) {
            if (manager != null) {
                manager.cancel(NOTIFY_ID);
            }
        } else {
            manager = (NotificationManager) this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notif = new Notification();
            notif.icon = R.drawable.icon_logo;
            notif.tickerText = "版本下载";
            notif.contentView = new RemoteViews(this.context.getPackageName(),
                    R.layout.notice_download);
            manager.notify(NOTIFY_ID, notif);
        }
    }

    @Override
    protected void onPreExecute() {
        if (null != onDownloadListener) {
            onDownloadListener.preDownload();
        }
        // Set before doInBackground starts, so the copy loops run until a cancel callback clears
        // it.
        isDownloading = true;
    }

    @Override
    protected void onPostExecute(File result) {
        if (null != onDownloadListener) {
            onDownloadListener.downloadFinish(result);
        }
        isDownloading = false;
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        // 判断是否需要静默下载，是：不启动安装，否：直接启动安装
        if (!isSilentDownload && result != null && !isCancelled()) {
            // 启动安装
            AppUtil.installApk(this.context, result);
        }
    }

    @Override
    protected void onCancelled() {
        doUiCancel();
    }

    @Override
    protected void onCancelled(File file) {
        doUiCancel();
    }

    /**
     * Shared by both onCancelled overloads so either one clears the flag, informs the listener and
     * removes the notification.
     */
    private void doUiCancel() {
        isDownloading = false;
        if (null != onDownloadListener) {
            onDownloadListener.downloadCancel();
        }
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (null != values) {
            // Counts calls modulo 10, so only the 5th and 10th of every ten calls, counting the
            // initial one, reach the listener and notification.
            progressUpdateStep = (progressUpdateStep + 1) % 10;
            // 初始化下载进度
            if (values.length > 1) {
                if (null != onDownloadListener) {
                    onDownloadListener.downloadProgress(0, maxLength);
                }
            } else if (values.length > 0) {
                int inProgress = values[0];
                // 达到进度指定步进，进行界面更新
                if (progressUpdateStep % 5 == 0) {
                    if (null != onDownloadListener) {
                        onDownloadListener.downloadProgress(inProgress, maxLength);
                    }
                    if (manager != null && notif != null && !isSilentDownload) {
                        // A fresh RemoteViews is built each time, so only the text and bar set
                        // here appear.
                        notif.contentView = new RemoteViews(this.context.getPackageName(),
                                R.layout.notice_download);
                        notif.contentView.setTextViewText(R.id.tvAppName, "下载进度：" + inProgress + "%");
                        notif.contentView.setProgressBar(R.id.downloadProgress, 100, inProgress, false);
                        manager.notify(NOTIFY_ID, notif);
                    }
                }
            }
        }
    }

    @Override
    protected File doInBackground(URL... params) {
        if (null != params && params.length > 0 && params[0] != null) {

            URL url = params[0];
            // Last path segment names the files, e.g. "/files/app-2.apk" gives download/app-2.apk
            // and download/app-2.apk.temp under external storage.
            String fileName = new File(url.getFile()).getName();
            File file = new File(Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH + fileName);
            // An earlier finished download is reused without any network access.
            if (file.exists()) {
                Log.d(TAG, "apk file has downloaded before");
                return file;
            }

            if (!checkURL(params[0])) {
                Log.e(TAG, "url can not access.....");
                return null;
            }

            File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH + fileName + ".temp");

            try {
                URLConnection connection = params[0].openConnection();
                // Asks the server not to compress, so the content length matches the bytes written
                // to disk.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setConnectTimeout(10 * 1000);
                maxLength = connection.getContentLength();
                // getContentLength is -1 when unknown; without a positive length neither the
                // percent nor the final rename check can work, so the task gives up.
                if (maxLength <= 0) {
                    Log.e(TAG, "url file lenth error, " + maxLength);
                    return null;
                }

                publishProgress(0, maxLength);

                // A temp file already at full length skips copying and goes straight to the rename
                // below.
                if (tempFile.exists() && tempFile.length() >= maxLength) {
                    // it has download before
                } else if (tempFile.exists() && maxLength > tempFile.length()) {
                    // 断点续传
                    try {
                        mProgress = (int) tempFile.length();
                        doUpdateDownloadPercent(mProgress, maxLength);
                        URLConnection conn = url.openConnection();
                        // Requests only the bytes after those already saved, e.g. a 3000-byte temp
                        // file sends "bytes=3000-".
                        conn.setRequestProperty("RANGE", "bytes=" + tempFile.length() + "-");
                        // A response as long as the whole file means the range was ignored, so the
                        // temp file is deleted and the count restarts at 0; copyFromBreakPoint
                        // then appends to the empty file.
                        if (conn.getContentLength() == maxLength) {
                            // the server ignored the range and sends the whole file: start over
                            tempFile.delete();
                            mProgress = 0;
                        }
                        copyFromBreakPoint(conn.getInputStream(), tempFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (!tempFile.exists()) {
                    File parent = tempFile.getParentFile();
                    if (null != parent && !parent.exists()) {
                        parent.mkdirs();
                    }
                    mOutputStream = new ProgressReportingOutputStream(tempFile);
                    copy(connection.getInputStream(), mOutputStream);
                }
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mOutputStream != null) {
                    try {
                        mOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Only a temp file that reached the announced length is renamed and returned; a
            // shorter one is kept for a later resume and the task returns null.
            if (maxLength > 0 && tempFile.length() >= maxLength) {
                tempFile.renameTo(file);
                return file;
            }
        }
        return null;
    }

    /**
     * Issues its own request and accepts only status 200; an I/O error counts as unreachable.
     */
    private boolean checkURL(URL url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == 200) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private final class ProgressReportingOutputStream extends
            FileOutputStream {

        public ProgressReportingOutputStream(File file)
                throws FileNotFoundException {
            super(file);
        }

        /**
         * Every write adds to mProgress and publishes a percent, so the fresh path reports
         * progress without code in the copy loop.
         */
        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);
            mProgress += byteCount;
            doUpdateDownloadPercent(mProgress, maxLength);
        }
    }

    private void doUpdateDownloadPercent(long count, long totalSize) {
        // Dividing by the larger of count and total caps the percent at 100, e.g. 3000 of 12000
        // gives 25 and 13000 of 12000 gives 100.
        publishProgress((int) (count * 100 / Math.max(count, totalSize)));
    }

    /**
     * 将输入流拷贝到输出流中输出
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @return 拷贝的字节数
     */
    private int copy(InputStream inputStream, OutputStream outputStream) {
        int byteCount = 0;
        final int BUFFER_LENGTH = 8 * 1024;
        byte[] buffer = new byte[BUFFER_LENGTH];

        BufferedInputStream in = new BufferedInputStream(inputStream,
                BUFFER_LENGTH);
        BufferedOutputStream out = new BufferedOutputStream(outputStream,
                BUFFER_LENGTH);
        try {
            int bytes = -1;
            while ((bytes = in.read(buffer, 0, BUFFER_LENGTH)) != -1) {
                out.write(buffer, 0, bytes);
                byteCount += bytes;

                // Checked after each chunk is written, so a stop keeps everything read so far in
                // the temp file.
                if (!isDownloading || isCancelled()) {
                    Log.e(TAG, "stop downloading .....");
                    break;
                }
            }
            out.flush();
        } catch (IOException Exception) {
            Exception.printStackTrace();
        } finally {
            try {
                // Closing the buffered wrapper also closes the wrapped stream, which is
                // mOutputStream on the fresh path.
                out.close();
            } catch (IOException Exception) {
                Exception.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException Exception) {
                Exception.printStackTrace();
            }
        }

        return byteCount;
    }

    private int copyFromBreakPoint(InputStream inputStream, File file) {
        int len = 0;
        final int BUFFER_LENGTH = 8 * 1024;
        byte[] buffer = new byte[BUFFER_LENGTH];
        RandomAccessFile randomFile = null;
        try {
            randomFile = new RandomAccessFile(file, "rw");
            // Seeking to the current end makes every write append after the bytes already saved.
            randomFile.seek(file.length());

            // The loop ends on end of stream or a read of 0 bytes; progress is published after
            // every chunk, and the stop flags are checked after it is written.
            while ((len = inputStream.read(buffer)) > 0) {
                randomFile.write(buffer, 0, len);
                mProgress += len;
                doUpdateDownloadPercent(mProgress, maxLength);
                if (!isDownloading || isCancelled()) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                }
            }
        }

        return 0;
    }

}
