/*
 * Shows a download dialog with a progress bar, a percentage label and a size label. The caller
 * passes the total length first, which makes the bar determinate with a range of 0 to 100, and
 * then passes percentages.
 */
package com.zenrilor.supermarket.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

public class DownloadDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvApkSize;

    public DownloadDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.download_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        tvApkSize = (TextView) view.findViewById(R.id.tvApkSize);
        setContentView(view);
    }

    /**
     * 设置下载进度
     */
    public void setDownloadProgress(int progress) {
        // Progress is a percentage, matching the max of 100 that setFileLenth sets.
        progressBar.setProgress(progress);
        tvProgress.setText(progress + "%");
    }

    /**
     * 设置软件总大小
     */
    public void setFileLenth(long fileLenth) {
        // A length of zero or less leaves the bar as inflated. Integer division rounds down to
        // whole megabytes: 5,500,000 bytes gives 5371 KB, then 5 MB, and anything under 1,048,576
        // bytes shows 0 MB.
        if (fileLenth > 0) {
            long mb = fileLenth / 1024 / 1024;
            tvApkSize.setText("软件大小：" + mb + "MB");
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
        }
    }
}
