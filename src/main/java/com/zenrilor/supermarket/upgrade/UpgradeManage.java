/*
 * Offers an app upgrade through a dialog and downloads the APK with a DownloadTask kept in one
 * shared instance. On Wi-Fi, upgrade starts a silent download at once. The positive button
 * installs an APK already in the external download folder, but only when no download is running.
 * Otherwise it starts a visible download, or reuses the one already running. A forced upgrade
 * keeps its dialog open and adds a listener that shows a non-cancellable progress dialog. The
 * downloadTask field is the shared state: downloadFile replaces it only when no uncancelled task
 * is still downloading.
 */
package com.zenrilor.supermarket.upgrade;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.zenrilor.supermarket.widget.dialog.DownloadDialog;
import com.zenrilor.supermarket.widget.dialog.EmployeeDialog;
import com.branedor.lib.util.AppUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UpgradeManage {
    private static final String TAG = "UpgradeManage";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile UpgradeManage upgradeManage;
    /**
     * Shared by every upgrade call on the singleton, so a silent download started on Wi-Fi is the
     * same task the download button later finds running.
     */
    private DownloadTask downloadTask = null;

    private UpgradeManage() {}

    public static UpgradeManage getInstance() {
        if (upgradeManage == null) {
            synchronized (UpgradeManage.class) {
                if (upgradeManage == null) {
                    upgradeManage = new UpgradeManage();
                }
            }
        }
        return upgradeManage;
    }

    public void upgrade(final Context context, final boolean isForce, final String message, final String downloadUrl) {
        if (isWifiNetwork(context)) {
            downloadFile(context, downloadUrl);
            // downloadTask is non-null here even for a malformed URL, because downloadFile assigns
            // the new task before new URL throws.
            downloadTask.setSilentDownload(true);
        }
        final EmployeeDialog dialog = new EmployeeDialog(context);
        dialog.setCancelable(!isForce);
        dialog.setTitle("有最新的安装包，立即下载体验吧");
        dialog.setMessage(message);
        if (!isForce) {
            dialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.setPositiveButton("立即下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A file with the expected name is installed only when no download is running, so
                // a file still being written by a running download is not installed.
                if (isApkFileExist(downloadUrl) && (null == downloadTask || !downloadTask.isDownloading())) {
                    if (!isForce) {
                        dialog.dismiss();
                    }
                    // getApkFilePath cannot be null here because isApkFileExist just returned true
                    // for the same URL.
                    installApk(context, new File(getApkFilePath(downloadUrl).getAbsolutePath()));
                } else {
                    downloadFile(context, downloadUrl);
                    // If the Wi-Fi download is still running, downloadFile keeps that task and
                    // this only switches it from silent to visible mode.
                    downloadTask.setSilentDownload(false);
                    if (isForce) {
                        // In forced mode the upgrade dialog stays open and the progress dialog
                        // covers it until the download finishes or is cancelled.
                        downloadTask.setOnDownloadListener(new ForceApkDownloadListener(context));
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        // The dialog is shown only for an Activity that is not finishing; with any other context
        // only the Wi-Fi silent download, if any, takes place.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            dialog.show();
        }
    }

    private boolean isWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when external storage is not mounted or the URL is malformed. Example: a URL
     * path "/pkg/app.apk" gives the name "app.apk" and a path ending "/download/app.apk". A query
     * string stays part of the file name.
     */
    private File getApkFilePath(String downloadUrl) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        try {
            URL url = new URL(downloadUrl);
            File file = new File(url.getFile());
            String fileName = file.getName();
            String path = Environment.getExternalStorageDirectory().getPath() + "/download/" + fileName;
            return new File(path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isApkFileExist(String downloadUrl) {
        File apkFile = getApkFilePath(downloadUrl);
        if (apkFile != null) {
            return apkFile.exists();
        }
        return false;
    }

    private void installApk(final Context context, final File apkFile) {
        AppUtil.installApk(context, apkFile);
    }

    private void downloadApk(final Context context, String url) {
        try {
            // A new task is created only when none exists or the last one was cancelled. A
            // finished, uncancelled task blocks a new one here.
            if (null == downloadTask || downloadTask.isCancelled()) {
                downloadTask = new DownloadTask(context);
                downloadTask.execute(new URL(url));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void downloadFile(Context context, String url) {
        // An uncancelled task that is still downloading is kept and the request is only logged.
        // Any other state gets a fresh task for the given URL.
        if (null != downloadTask && !downloadTask.isCancelled() && downloadTask.isDownloading()) {
            Log.d(TAG, "正在下载APK...");
        } else {
            try {
                downloadTask = new DownloadTask(context);
                downloadTask.execute(new URL(url));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each callback goes through getDownloadDialog, which creates the dialog on first use and
     * shows it on every call.
     */
    private class ForceApkDownloadListener implements OnDownloadListener {
        private Context context;
        private DownloadDialog downloadDialog;

        public ForceApkDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void preDownload() {
            getDownloadDialog();
        }

        @Override
        public void downloadProgress(int read, int total) {
            getDownloadDialog().setFileLenth(total);
            getDownloadDialog().setDownloadProgress(read);
        }

        @Override
        public void downloadFinish(File apkFile) {
            // Finishing only closes the progress dialog. Installing the APK is not done here.
            downloadCancel();
        }

        @Override
        public void downloadCancel() {
            // getDownloadDialog shows the dialog before returning it, so it is briefly shown and
            // then dismissed even if it was not open.
            DownloadDialog dialog = getDownloadDialog();
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private DownloadDialog getDownloadDialog() {
            if (null == downloadDialog) {
                downloadDialog = new DownloadDialog(context);
                downloadDialog.setTitle("软件下载进度");
                downloadDialog.setCanceledOnTouchOutside(false);
                // Not cancellable by touch or back, so a forced download cannot be hidden by the
                // user.
                downloadDialog.setCancelable(false);
            }
            downloadDialog.show();
            return downloadDialog;
        }
    }
}
