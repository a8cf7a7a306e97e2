/*
 * Checks the server for a newer app release and guides the user through downloading and installing
 * it. checkUpdate and checkUpdateWithCallback query the version API, then show a prompt on the
 * main thread. The confirm button either installs an APK already saved for that version, or
 * downloads it on a background thread into a temporary file. A second dialog shows download
 * progress, and the APK is installed once the temporary file is renamed into place. The shared
 * dialog field and the static updating flag keep a second prompt from opening while one is showing
 * or an update is under way.
 */
package com.telbetia.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.XMException;
import com.telbetia.phone.ui.base.UCApplication;

import app.callback.IndexedCallback;
import app.callback.ProgressCallback;
import app.callback.StringCallback;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.Map;

/**
 * 检查版本更新
 */
public class UpdateChecker {
    /**
     * Read as a gate by every entry point. While it is true no prompt is shown, and
     * checkUpdateWithCallback reports an updating message.
     */
    public static boolean updating = false;
    private static UpdateChecker instance;

    /**
     * The version prompt currently on screen, if any. Either button or dismissDialog clears it,
     * which reopens the gate for the next check.
     */
    MessageDialog dialog;

    private UpdateChecker() {
    }

    /**
     * Drops the singleton, so the next getInstance starts with no dialog reference. A prompt
     * already showing is not dismissed here.
     */
    public static void reset() {
        instance = null;
    }

    public synchronized static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * 升级监听
     */
    class UpdateConfirmListener implements DialogInterface.OnClickListener {
        final Context context;
        final String url;
        final String path;
        final UpdateChecker updateChecker;
        /**
         * Set only when a download starts. The error and install runnables dismiss it, so they
         * rely on onClick having taken the download branch.
         */
        Dialog progressDialog;

        UpdateConfirmListener(UpdateChecker updateChecker, Context context,
                              String path, String url) {
            this.updateChecker = updateChecker;
            this.context = context;
            this.path = path;
            this.url = url;
        }

        /**
         * The context is cast to Activity, so the prompt must be built with one. Without the
         * write-storage permission it returns early and leaves the prompt open, so the user can
         * tap again.
         */
        public void onClick(DialogInterface dialogInterface, int i) {
            int granted = new PermissionHelper((Activity)context).requestWriteStoragePermission();
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            dialogInterface.dismiss();
            updateChecker.dialog = null;
            // The target path contains the version, so an APK already downloaded for this release
            // is installed at once rather than fetched again.
            File file = new File(path);
            if (file.exists()) {// 安装
                CommonUtils.installApk(file);
            } else {// 下载更新
                DialogHelper dialogHelper = new DialogHelper();
                Dialog dialog = dialogHelper.createDialog((Activity)context, R.layout.update_view, false, false, UCApplication.screenWidth * 3 / 4);
                progressDialog = dialog;
                TextView textView1 = (TextView) dialog.findViewById(R.id.update_tv1);
                textView1.setText(context.getResources().getString(R.string.status_downloading));
                ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.update_pb);
                final TextView textView2 = (TextView) dialog.findViewById(R.id.update_tv2);
                dialog.show();

                // Downloads into temp.apk beside the final file and renames only on success. That
                // way a partial download never sits at the path the exists check above relies on.
                String tempPath = new File(path).getParentFile().getAbsolutePath() + "/temp.apk";
                // The network call runs off the main thread; every view update comes back through
                // runOnMainThread in the listener.
                new Thread(new DownloadTask(this, tempPath, progressBar, textView2)).start();
            }
        }

        class DownloadTask implements Runnable {
            final String tempPath;
            final ProgressBar progressBar;
            final TextView statusView;
            final UpdateConfirmListener confirmListener;

            DownloadTask(UpdateConfirmListener confirmListener, String tempPath, ProgressBar progressBar, TextView statusView) {
                this.confirmListener = confirmListener;
                this.tempPath = tempPath;
                this.progressBar = progressBar;
                this.statusView = statusView;
            }

            public void run() {
                NetworkClient.getInstance().downloadFileIfOnline(confirmListener.url, tempPath, new DownloadProgressListener(this));
            }

            class DownloadProgressListener implements ProgressCallback {
                int percent;
                final DownloadTask task;

                DownloadProgressListener(DownloadTask task) {
                    this.task = task;
                }

                @Override
                public void onProgress(long transfered, long total) {
                    // Computed in floating point so the ratio is not truncated to 0 before
                    // scaling: 512 of 2048 gives 25. A refresh is posted only after a gain of more
                    // than two points, or at 100. Starting from 0, the bar moves at 3, then at 6,
                    // and so on.
                    int p = (int) ((transfered * 1.0) / total * 100);
                    if (p - percent > 2 || p == 100) {
                        percent = p;
                        CommonUtils.runOnMainThread(new ProgressRunnable(this));
                    }
                }

                @Override
                public void onFailure(String message) {
                    CommonUtils.runOnMainThread(new ErrorRunnable(this, message));
                }

                @Override
                public void onSuccess(String path) {
                    CommonUtils.runOnMainThread(new InstallRunnable(this));
                }

                class ProgressRunnable implements Runnable {
                    final DownloadProgressListener listener;

                    ProgressRunnable(DownloadProgressListener listener) {
                        this.listener = listener;
                    }

                    public void run() {
                        // Reads percent when the runnable runs, so it may show a newer value than
                        // the one that posted it.
                        listener.task.progressBar.setProgress(listener.percent);
                        listener.task.statusView.setText(listener.task.confirmListener.context.getResources().getString(R.string.status_downloaded) + listener.percent + "%");
                    }
                }

                class ErrorRunnable implements Runnable {
                    final DownloadProgressListener listener;
                    final String message;

                    ErrorRunnable(DownloadProgressListener listener, String message) {
                        this.listener = listener;
                        this.message = message;
                    }

                    public void run() {
                        // Closes the progress dialog and shows the client's message as a toast.
                        listener.task.confirmListener.progressDialog.dismiss();
                        CommonUtils.showShortToast(message);
                    }
                }

                class InstallRunnable implements Runnable {
                    final DownloadProgressListener listener;

                    InstallRunnable(DownloadProgressListener listener) {
                        this.listener = listener;
                    }

                    public void run() {
                        listener.task.confirmListener.progressDialog.dismiss();
                        File tempFile = new File(listener.task.tempPath);
                        // Whether the final path exists after the rename decides between
                        // installing and the replace-failed toast.
                        tempFile.renameTo(new File(listener.task.confirmListener.path));
                        if (new File(listener.task.confirmListener.path).exists()) {
                            CommonUtils.installApk(new File(listener.task.confirmListener.path));
                        } else {
                            CommonUtils.showShortToast(listener.task.confirmListener.context.getResources().getString(R.string.file_replace_failed));
                        }
                    }
                }
            }
        }
    }

    private void showUpdateDialog(Context context, int flag,
                                  Map<String, String> map) throws XMException {
        // The same gate as in checkUpdate is repeated because this runs later, after the API
        // reply, when a prompt may already be up.
        if ((null == dialog || !dialog.isShowing()) && !updating) {
            String url = map.get("Url");
            String desc = map.get("Desc");
            final String version = map.get("Version");
            // For example, version 3.2.1 gives client-3.2.1.apk in the APK download directory.
            String path = CommonUtils.getApkDownloadDir() + "/client-" + version + ".apk";
            MessageDialog.Builder builder = new MessageDialog.Builder(
                    context);
            builder.setTitle(CommonUtils.getContext().getResources().getString(R.string.version_update))
                    .setPositiveButton(CommonUtils.getContext().getResources().getString(R.string.update_now_1),
                            new UpdateConfirmListener(this, context,
                                    path, url));
            if (flag == 0) {// 手动检查更新，展示版本信息
                StringBuilder sb = new StringBuilder(CommonUtils.getContext().getResources().getString(R.string.update_content_desc));
                String[] split = desc.split("#");
                int i = 1;
                for (i = 1; i <= split.length; i++) {
                    sb.append("\n" + i + "." + split[i - 1]);
                }
                builder.setMessage(sb.toString())
                        .setNegativeButton(CommonUtils.getContext().getResources().getString(R.string.update_next),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        UpdateChecker.this.dialog = null;
                                    }
                                });
            } else {// 自动检查更新，显示简要信息
                builder.setMessage(CommonUtils.getContext().getResources().getString(R.string.new_version_available));
            }
            // Kept in the field that every gate checks, so later checks see this prompt as
            // showing.
            dialog = builder.create();
            builder.setMessageGravityLeft();
            dialog.show();
        }
    }

    /**
     * Flag 0 shows the full notes with a later button; any other flag shows a short notice with
     * only the update button. Failures from the version API are ignored.
     */
    public void checkUpdate(final Context context, final int flag) {
        if ((null == dialog || !dialog.isShowing()) && !updating) {
            WorkOrderApi.getInstance().hasNewVersion(new IndexedCallback<Map<String, String>>() {

                @Override
                public void onItem(int taskId, final Map<String, String> map) {
                    // 检查服务器当前版本是否与本地相同
                    String serverVersion = map.get("Version");// 服务器版本
                    String localVersion = CommonUtils.getAppVersionName();// 本地版本
                    // 小版本更新不进行提醒
                    if (majorMinor(serverVersion).equals(majorMinor(localVersion))) {
                        Log.i("Meet", CommonUtils.getContext().getResources().getString(R.string.minor_update_no_prompt));
                    } else {
                        CommonUtils.runOnMainThread(new Runnable() {
                            public void run() {
                                try {
                                    showUpdateDialog(context, flag, map);
                                } catch (XMException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int taskId, String message) {
                }

            });
        }
    }

    /**
     * Skips the version comparison and always shows the full prompt with flag 0, calling onSuccess
     * with an empty string first. When blocked only by a visible prompt, it returns without
     * calling the callback at all.
     */
    public void checkUpdateWithCallback(final Context context, final StringCallback callback) {
        if (((null != dialog) && dialog.isShowing()) || updating) {
            if (updating) {
                callback.onFailure(CommonUtils.getContext().getResources().getString(R.string.updating) + "...");
            }
            return;
        }
        WorkOrderApi.getInstance().hasNewVersion(new IndexedCallback<Map<String, String>>() {

            @Override
            public void onItem(int taskId, final Map<String, String> map) {
                CommonUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        callback.onSuccess("");
                        try {
                            showUpdateDialog(context, 0, map);
                        } catch (XMException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int taskId, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        callback.onFailure(message);
                    }
                });
            }

        });
    }

    /**
     * Keeps the first two dot-separated parts: 3.10.2 gives 3.10, and a version with no dot is
     * returned unchanged.
     */
    private static String majorMinor(String version) {
        String[] parts = version.split("\\.");
        return parts.length > 1 ? parts[0] + "." + parts[1] : version;
    }

    /**
     * Clearing the field after dismissing lets the next check pass its gate.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
