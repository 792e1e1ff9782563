/*
 * Downloads an APK from a URL into an external-storage folder while showing progress, then hands
 * the file to the system installer. showDownloadDialog stores the context, app name and URL and
 * asks for confirmation; confirming opens the progress dialog, which starts a worker thread
 * running mdownApkRunnable. The worker writes to a .tmp file, renames it to .apk when the stream
 * ends, and reports each stage to mHandler as a DOWNLOAD_* code; the handler updates the bar,
 * shows an error notice, or calls installApk. Paths, size labels and progress are fields written
 * by the worker and read by the handler, and the volatile stopFlag set by either cancel path ends
 * the read loop. A log row in AppContext.ebizDB is added on confirm and deleted on cancel.
 */
package com.pelvovex.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.BaseConstants;
import com.pelvovex.app.bean.base.AppApkMgrLog;
import com.pelvovex.app.bean.base.AppIntegrApp;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 该类主要用于下载并安装应用APK
 */
public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private Context mContext;
    private AppIntegrApp integrApp;
    /**
     * Single shared instance from getUpdateManager; its fields describe one download at a time, so
     * a new showDownloadDialog call overwrites the previous one's state.
     */
    private static DownloadManager updateManager;
    private String apkDownloadUrl = "";
    private String apkFileName = "";
    private String savePath = "";
    private String apkFilePath = "";
    private String tmpFilePath = "";
    private static final String APK_SUFFIX = ".apk";
    private static final String TEMP_SUFFIX = ".tmp";


    private String downloadMsg;
    private String apkFileSize;
    private String tmpFileSize;

    private Thread downloadThread;
    private Dialog downloadDialog;
    private Dialog downloadProgress;
    private ProgressBar mProgress;
    private TextView mProgressText;
    private int progress;

    /* 下载的状态 */
    private static final int DOWNLOAD_NO_SDCARD = 0;
    private static final int DOWNLOAD_REFRESHING = 1;
    private static final int DOWNLOAD_DONE = 2;
    private static final int DOWNLOAD_NOT_FOUND = 3;
    private static final int DOWNLOAD_UNKNOWN_ERROR = 4;

    /**
     * Written on the UI thread by the cancel listeners and polled by the download thread after
     * each chunk, hence volatile.
     */
    private volatile boolean stopFlag;

    public static DownloadManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new DownloadManager();
        }
        // Cleared on every fetch so a cancel from an earlier download does not stop the next one.
        updateManager.stopFlag = false;
        return updateManager;
    }

    /**
     * 输出下载对话框
     */
    public void showDownloadDialog(Context context, final AppIntegrApp integrApp, String appName, String url) {
        // These must be set before showDownloadProgress runs, since it and the worker read
        // mContext, apkFileName, apkDownloadUrl and integrApp.
        this.mContext = context;
        this.apkFileName = appName;
        this.apkDownloadUrl = url;
        this.integrApp = integrApp;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.download_app);
        downloadMsg = String.format(context.getResources().getString(R.string.confirm_to_download_app), appName);
        builder.setMessage(downloadMsg);
        builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadProgress();

                // 插入已开始下载安装的日志
                AppApkMgrLog apkMgrLog = new AppApkMgrLog();
                // The row is keyed by app id; it is deleted again if the user cancels in either
                // dialog.
                apkMgrLog.setAppId(integrApp.getAppId());
                apkMgrLog.setVersionName(integrApp.getVersionName());
                apkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.INSTALLED);
                AppContext.ebizDB.addApkMgrLog(apkMgrLog);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
            }
        });

        downloadDialog = builder.create();
        downloadDialog.show();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * created this instance; the dialog updates here need that to be the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD_REFRESHING:
                    mProgress.setProgress(progress);
                    // Shows downloaded over total, for example "1.25MB/3.40MB".
                    String showText = new StringBuilder(String.valueOf(tmpFileSize)).append("/").append(apkFileSize).toString();
                    mProgressText.setText(showText);
                    break;

                // 下载完成
                case DOWNLOAD_DONE:
                    // downloadDialog was already dismissed by its positive button; dismissing it
                    // again does nothing.
                    downloadProgress.dismiss();
                    downloadDialog.dismiss();
                    installApk();
                    break;

                // 未找到远程间指定的APK文件
                case DOWNLOAD_NOT_FOUND:
                    downloadProgress.dismiss();
                    downloadDialog.dismiss();
                    DialogFactory dialogFactory = new DialogFactory();
                    Dialog myDialog = dialogFactory.createAlertDialog(mContext, "提示",
                            mContext.getString(R.string.remote_file_not_found), "确定");
                    myDialog.show();
                    break;

                // 远程服务器出现未知错误
                case DOWNLOAD_UNKNOWN_ERROR:
                    downloadProgress.dismiss();
                    downloadDialog.dismiss();
                    dialogFactory = new DialogFactory();
                    myDialog = dialogFactory.createAlertDialog(mContext, "提示",
                            mContext.getString(R.string.remote_server_unknown_error), "确定");
                    myDialog.show();
                    break;

                // 当前作业环境没有可用SDCARD，不能安装文件
                case DOWNLOAD_NO_SDCARD:
                    downloadProgress.dismiss();
                    downloadDialog.dismiss();
                    dialogFactory = new DialogFactory();
                    myDialog = dialogFactory.createAlertDialog(mContext, "提示",
                            mContext.getString(R.string.unable_to_install_and_check_sdcard), "确定");
                    myDialog.show();
                    break;
            }
        }

        ;
    };

    //下载进度
    public void showDownloadProgress() {
        // Needs mContext, set by showDownloadDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.downloading_apk); //设置对话框标题

        View v = LayoutInflater.from(mContext).inflate(R.layout.download_progress, null);//LayoutInflater.from来进行Android里面的布局文件的引用
        mProgress = (ProgressBar) v.findViewById(R.id.download_progress);
        mProgressText = (TextView) v.findViewById(R.id.download_progress_text);

        builder.setView(v);//设置自定义的进度条布局
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only asks the worker to stop; the loop sees the flag after its current chunk,
                // and the partial .tmp file is left behind.
                stopFlag = true;
                // 下载取消，清空状态
                AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
            }
        });
        // Covers the back key, with the same effect as the cancel button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                stopFlag = true;
                // 下载取消，清空状态
                AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
            }
        });
        downloadProgress = builder.create();
        // Keeps a stray tap outside the dialog from cancelling the download.
        downloadProgress.setCanceledOnTouchOutside(false);
        downloadProgress.show();
        // Started after the dialog is shown, so mProgress and mProgressText exist before the first
        // DOWNLOAD_REFRESHING message arrives.
        downloadApk(); //下载apk文件
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // One timestamp feeds both names, so for app name Foo at time N the files are
                // app_N_Foo.apk and app_N_Foo.tmp, differing only in suffix.
                long epochMs = System.currentTimeMillis();
                // 下载文件名：时间戳 + 应用名
                String downloadFileName = new StringBuilder("app_").
                        append(epochMs).append("_")
                        .append(apkFileName).append(APK_SUFFIX).toString();

                String downloadTmpName = new StringBuilder("app_").
                        append(epochMs).append("_")
                        .append(apkFileName).append(TEMP_SUFFIX).toString();

                //判断是否挂载了SD卡
                String storageState = Environment.getExternalStorageState();
                // The save folder and both paths are set only when external storage is mounted.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    savePath = BaseConstants.BaseFolder.APKS_FOLDER;
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFilePath = savePath + downloadFileName;
                    tmpFilePath = savePath + downloadTmpName;
                }

                // 没有挂载SD卡，无法下载文件
                if (apkFilePath == null || apkFilePath == "") {
                    // The handler closes both dialogs and shows the no-storage notice.
                    mHandler.sendEmptyMessage(DOWNLOAD_NO_SDCARD);
                    return;
                }

                File apkFile = new File(apkFilePath);
                // 如果下载的文件已经存在，则直接进入下面的APK安装处
                if (apkFile.exists()) {
                    downloadProgress.dismiss();
                    installApk();
                    return;
                }

                File tmpFile = new File(tmpFilePath);
                // Opened before the request, so every early exit below closes it first.
                FileOutputStream fos = new FileOutputStream(tmpFile);
                URL url = new URL(apkDownloadUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int status = conn.getResponseCode();

                // 404 gets its own notice; any status other than 200 or 404 falls through to
                // DOWNLOAD_UNKNOWN_ERROR further down.
                if (HttpURLConnection.HTTP_NOT_FOUND == status) {
                    fos.close();
                    conn.disconnect();
                    mHandler.sendEmptyMessage(DOWNLOAD_NOT_FOUND);
                    return;
                }

                if (HttpURLConnection.HTTP_OK == status) {
                    // Advertised size in bytes, used for the total label and as the divisor of the
                    // percentage.
                    int length = conn.getContentLength();

                    InputStream is = conn.getInputStream();
                    int count = 0;
                    byte[] buf = new byte[1024];

                    DecimalFormat df = new DecimalFormat("0.00");
                    // Bytes to megabytes with two decimals: 3,565,158 bytes gives 3.40, so the
                    // label reads "3.40MB".
                    apkFileSize = new StringBuilder(df.format((float) length / 1024 / 1024)).append("MB").toString();

                    try {
                        // Each pass reads up to 1 KB, refreshes the labels and progress, posts a
                        // refresh, and then either finishes at end of stream or writes the chunk;
                        // stopFlag is checked after each write.
                        do {
                            int numread = is.read(buf);
                            count += numread;
                            tmpFileSize = new StringBuilder(df.format((float) count / 1024 / 1024)).append("MB").toString();
                            // Percentage truncated to int: 524,288 of 2,097,152 bytes gives 25.
                            progress = (int) (((float) count / length) * 100);
                            //更新进度
                            mHandler.sendEmptyMessage(DOWNLOAD_REFRESHING);
                            // read returns -1 at end of stream; DOWNLOAD_DONE is posted only if
                            // renaming the .tmp file to the .apk name succeeds.
                            if (numread <= 0) {
                                // 下载成功，重命名
                                if (tmpFile.renameTo(apkFile)) {
                                    //下载完成通知安装
                                    mHandler.sendEmptyMessage(DOWNLOAD_DONE);
                                }
                                break;
                            }
                            // Written only after the end check, so a -1 count never reaches write.
                            fos.write(buf, 0, numread);
                        } while (!stopFlag);//点击取消就停止下载.
                    } finally {
                        // Runs whether the loop ends at end of stream, by cancel or by an
                        // IOException, which then reaches the outer catch.
                        fos.close();
                        is.close();
                    }

                    // Skips the unknown-error report below once a 200 response has been handled.
                    return;
                }

                // 其他未知原因导致远程服务器不能正常提供所需文件
                fos.close();
                conn.disconnect();
                mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed URL is reported like a server error.
                mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                // 网络或存储出错：关掉进度框并告诉用户
                mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
            }
        }
    };

    /**
     * 下载apk
     */
    private void downloadApk() {
        // A new thread per download; downloadThread keeps only the latest one.
        downloadThread = new Thread(mdownApkRunnable);
        downloadThread.start();
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Does nothing if the APK file is missing.
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
}
