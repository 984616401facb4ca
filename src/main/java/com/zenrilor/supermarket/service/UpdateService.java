/*
 * Downloads an APK from a URL passed in the start intent, shows its progress in a custom
 * status-bar notification, and then opens the system installer on the saved file. onStartCommand
 * reads the "code" and "url" extras, posts the notification, creates MyHandler on the calling
 * thread's looper, and starts a worker thread through downFile. The worker saves the stream to a
 * file named after the version code and sends messages to MyHandler. MyHandler then redraws the
 * notification, or on failure clears it, shows a toast and stops the service, or on success clears
 * it, launches installation and stops the service. The worker and the handler share the
 * download_precent field.
 */
package com.zenrilor.supermarket.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.HomeActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级版本的下载service
 */
public class UpdateService extends Service {

    /**
     * Message codes sent from the download thread to MyHandler; each value selects one case in
     * handleMessage.
     */
    private static final int MSG_SHOW_TIPS = 0;// 显示提示
    private static final int MSG_INSTALL = 2;// 下载完成，安装
    private static final int MSG_UPDATE = 3;// 更新进度
    private static final int MSG_DOWNLOAD_FAIL = 4;// 下载失败
    private static final String APP_TEMP_DIR = "/supermarket";
    private static final String APK_NAME_SUFFIX = ".apk";

    private NotificationManager nm;
    private Notification notification;
    private RemoteViews views; // 自定义通知view
    private File tempFile = null;
    /**
     * Checked on each loop pass and again after the download: while true the copy stops and the
     * finished file is deleted instead of installed.
     */
    private boolean cancelUpdate = false;
    /**
     * Last reported percent, written by the worker thread and read by MyHandler when it redraws
     * the notification.
     */
    private int download_precent = 0;// 当前下载进度
    private int notificationId = 1234;// 通知id
    private MyHandler myHandler;// handler更新显示
    /**
     * Comes from the "code" extra and forms the file name, e.g. "12" gives "/supermarket/12.apk"
     * under external storage.
     */
    private String versionCode;    // 版本号，用作apk文件名

    public UpdateService() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * 每次service启动顺序：onCreate()-》onStartCommand()
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips notification setup and the download entirely.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            versionCode = intent.getStringExtra("code");
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 获取系统通知管理器
            Intent nfIntent = new Intent(this, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
            // Below Jelly Bean the builder exposes getNotification(), from API 16 on build(); both
            // branches make the same empty notification that the fields below then fill in.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Notification.Builder builder = new Notification.Builder(this).setContentTitle("").setContentText("")
                        .setContentIntent(pendingIntent);
                notification = builder.getNotification();
            } else {
                Notification.Builder builder = new Notification.Builder(this).setContentTitle("").setContentText("")
                        .setContentIntent(pendingIntent);
                notification = builder.build();
            }
            notification.icon = android.R.drawable.stat_sys_download;
            notification.tickerText = getString(R.string.app_name) + "更新";// 通知信息
            notification.when = System.currentTimeMillis();// 系统更新时间
            notification.defaults = Notification.DEFAULT_LIGHTS;// 使用默认的灯光参数
            // 自定义通知View
            views = new RemoteViews(getPackageName(), R.layout.update);
            notification.contentView = views;
            nm.notify(notificationId, notification);

            // handler
            myHandler = new MyHandler(Looper.myLooper(), this);
            // onStartCommand runs on the main thread, so the handler runs there too and can touch
            // notification views; this first message draws 0% before the worker starts.
            Message msg = myHandler.obtainMessage(MSG_UPDATE, 0);
            myHandler.sendMessage(msg);

            //下载
            downFile(intent.getStringExtra("url"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs the transfer on a new thread so the main thread is not blocked; all results go back
     * through myHandler and nothing is returned.
     */
    private void downFile(final String url) {
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL urlObject = new URL(url);
                    conn = (HttpURLConnection) urlObject.openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    // Any status other than 200 throws, which falls into the catch below and
                    // reports failure through the same path as an I/O error.
                    int code = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK != code) {
                        throw new RuntimeException("请求url失败");
                    }
                    // getContentLength gives -1 when the server sends no length; that value
                    // becomes the divisor of the percent below.
                    long fileSize = conn.getContentLength();
                    is = conn.getInputStream();
                    if (is != null) {
                        File dir = new File(Environment.getExternalStorageDirectory(), APP_TEMP_DIR);
                        if (!dir.exists() && !dir.isDirectory()) {
                            dir.mkdir();
                        }
                        // An existing file of the same version is deleted so the new download
                        // never appends to an older partial copy.
                        tempFile = new File(Environment.getExternalStorageDirectory(), APP_TEMP_DIR + "/" + versionCode + APK_NAME_SUFFIX);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        tempFile.createNewFile();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        fos = new FileOutputStream(tempFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        long download = 0;
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // bis.read runs before cancelUpdate is checked, so after a cancel one more
                        // chunk is read but not written.
                        while ((len = bis.read(buffer)) != -1 && !cancelUpdate) {
                            bos.write(buffer, 0, len);
                            download += len;
                            // Percent of bytes received, e.g. 512000 of 1024000 bytes gives 50.
                            int progress = (int) (((double) download / fileSize) * 100);
                            // A notification update is sent only once progress has moved at least
                            // 5 points since the last report, e.g. from 45 nothing is sent at 49
                            // and an update is sent at 50.
                            if (progress - download_precent < 5) { // 过滤不必要的刷新界面播报
                                continue;
                            }
                            download_precent = progress;
                            Message msg = myHandler.obtainMessage(MSG_UPDATE, download_precent);
                            myHandler.sendMessage(msg);
                        }
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                        is.close();
                        bis.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // On failure only fos and is are closed here; the handler then cancels the
                    // notification and stops the service.
                    closeQuietly(fos);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    Message msg = myHandler.obtainMessage(MSG_DOWNLOAD_FAIL, "下载更新文件失败");
                    myHandler.sendMessage(msg);
                    return;
                }

                // 下载完成
                try {
                    // Reached only when the try block finished without an exception, so the file
                    // is complete unless cancelUpdate cut the loop short.
                    if (!cancelUpdate) {
                        Message msg = myHandler.obtainMessage(MSG_INSTALL, tempFile);
                        myHandler.sendMessage(msg);
                    } else {
                        tempFile.delete();
                    }
                } catch (Exception e) {
                    Message msg = myHandler.obtainMessage(MSG_DOWNLOAD_FAIL, "下载更新文件失败");
                    myHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Runs on the looper given at construction and turns worker messages into notification, toast
     * and install actions; context is the service itself.
     */
    class MyHandler extends android.os.Handler {

        private Context context;

        public MyHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case MSG_UPDATE:// 更新界面
                        // The percent comes from the shared download_precent field; msg.obj is not
                        // read in this case.
                        views.setTextViewText(R.id.tvProcess, "已下载" + download_precent + "%");
                        views.setProgressBar(R.id.pbDownload, 100, download_precent, false);

                        notification.contentView = views;
                        nm.notify(notificationId, notification);
                        break;
                    case MSG_DOWNLOAD_FAIL:// 下载失败
                        nm.cancel(notificationId);
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        UpdateService.this.stopSelf();
                        break;
                    case MSG_INSTALL:
                        // Reset so a later run starts its 5-point filter from 0.
                        download_precent = 0;
                        nm.cancel(notificationId);
                        // The service is stopped only after the install activity has been started.
                        UpdateService.this.instanll((File) msg.obj, context);
                        UpdateService.this.stopSelf();// 自动停掉服务
                        break;
                    case MSG_SHOW_TIPS:
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Closes c and ignores any IOException so cleanup in the failure path cannot throw; a null
     * argument is skipped.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 安装应用程序
     */
    private void instanll(File apkfile, Context context) {
        // ACTION_VIEW with the APK MIME type opens the package installer; FLAG_ACTIVITY_NEW_TASK
        // is needed because a service, not an activity, starts it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
