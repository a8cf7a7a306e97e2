/*
 * Moves files between the device and remote storage and builds URLs for fetching them. Each
 * transfer method re-reads the stored file-service URL. When that URL is non-empty the work goes
 * over HTTP through NetworkClient; otherwise it goes through the OssUtils client, using the object
 * key derived from the file ID. Downloads and local uploads mirror their progress and outcome into
 * FileDao rows. OSS transfers that hand back a task are kept in a static map keyed by file ID, so
 * cancelAll can stop them. The singleton captures the signed-in account once, when it is built.
 */
package com.telbetia.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.OssFileBean;

import app.callback.ProgressCallback;
import app.chat.dao.FileDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileTransferManager {
    /**
     * Completion-only callback. The methods that take it never report progress through it.
     */
    public interface TransferCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Adds raw progress. The download and local-upload methods throttle calls to it, while
     * uploadFileWithProgress forwards every tick.
     */
    public interface TransferProgressListener extends TransferCallback {
        void onProgress(long current, long total);
    }

    /**
     * onStart fires only on the OSS path, once the task handle exists and has been registered in
     * uploadTasks. HTTP transfers never call it.
     */
    public interface TransferStartListener extends TransferProgressListener {
        void onStart();
    }

    private static FileTransferManager instance;
    /**
     * Static, so it outlives instance resets. It holds OSS upload and download tasks alike, keyed
     * by file ID, and is filled only on the OSS paths that receive a task handle. Entries leave on
     * success or failure, or all at once in cancelAll.
     */
    private static Map<String, OSSAsyncTask> uploadTasks = new HashMap<>();
    /**
     * Read from preferences once, in the constructor. URLs built from it keep this value until
     * cancelAll drops the instance and the next getInstance reads it again.
     */
    private String account;
    private OssUtils ossClient;
    private FileDao transferDb;

    /**
     * Reached only through getInstance. The account defaults to an empty string, so with nothing
     * stored the URLs carry an empty account segment.
     */
    private FileTransferManager() {
        account = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                BroadcastConstant.USERINFO, "account", "");
        ossClient = OssUtils.getInstance();
        transferDb = new FileDao(CommonUtils.getContext());
    }

    /**
     * Cancels every registered OSS task, empties the map and discards the singleton, so the next
     * getInstance rereads the account and builds fresh clients. HTTP transfers are not in the map
     * and are not cancelled here.
     */
    public synchronized static void cancelAll() {
        for (Map.Entry<String, OSSAsyncTask> entry : uploadTasks.entrySet()) {
            entry.getValue().cancel();
        }
        uploadTasks.clear();
        instance = null;
    }

    public synchronized static FileTransferManager getInstance() {
        if (instance == null) {
            instance = new FileTransferManager();
        }
        return instance;
    }

    /**
     * Upload with no database record and no progress; the callback only learns the outcome. With a
     * file service, the URL carries the account and file ID as query parameters. Otherwise a
     * resumable OSS upload runs without registering a task.
     */
    public void uploadFile(final String fileId, final String localPath,
                           final TransferCallback callback) {
        String fileServiceUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                "fileUrl", "fileServiceURL", "");

        if (!TextUtils.isEmpty(fileServiceUrl)) {
            String uploadUrl = fileServiceUrl + "?Action=UploadFile&Account="
                    + account + "&FileID=" + fileId;
            NetworkClient.getInstance().uploadFile(uploadUrl, localPath, new ProgressCallback() {
                @Override
                public void onFailure(String message) {
                    callback.onFailure();
                }

                @Override
                public void onSuccess(String path) {
                    callback.onSuccess();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }
            });
        } else {
            ossClient.uploadResumable(ossClient.getObjectKey(fileId), localPath, new OssUtils.ProgressCallback() {
                @Override
                public void onFailure() {
                    callback.onFailure();
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }
            });
        }

    }

    /**
     * Same routing as uploadFile, but every progress tick from either client is passed straight
     * through, with no throttling and no database writes.
     */
    public void uploadFileWithProgress(final String fileId,
                                       final String localPath, final TransferProgressListener callback) {
        String fileServiceUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                "fileUrl", "fileServiceURL", "");
        if (!TextUtils.isEmpty(fileServiceUrl)) {
            String uploadUrl = fileServiceUrl + "?Action=UploadFile&Account="
                    + account + "&FileID=" + fileId;
            NetworkClient.getInstance().uploadFile(uploadUrl, localPath, new ProgressCallback() {

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    callback.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure();
                }

                @Override
                public void onSuccess(String path) {
                    callback.onSuccess();
                }
            });
        } else {
            ossClient.uploadResumable(ossClient.getObjectKey(fileId), localPath, new OssUtils.ProgressCallback() {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    callback.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onFailure() {
                    callback.onFailure();
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Saves a transfer row before starting, then updates it from the client callbacks. The account
     * parameter keys the database rows, while the HTTP download URL is built from the instance
     * account.
     */
    public void downloadFile(final String fileId, String fileName, String path, long size, final String account, final TransferStartListener callback) {
        transferDb.save(new OssFileBean(fileId, fileName, path, 0, size, 2, 1, 0, account));
        String fileServiceUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                "fileUrl", "fileServiceURL", "");
        if (!TextUtils.isEmpty(fileServiceUrl)) {
            String downloadUrl = fileServiceUrl
                    + "?Action=DownloadFile&Path=/" + this.account + "/" + fileId;
            NetworkClient.getInstance().downloadWithProgress(downloadUrl, path, new ProgressCallback() {
                private long lastProgress;

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Fires on the first tick (lastProgress still 0), at completion, or after more
                    // than a twentieth of the total since the last report. For totalSize 1,000,000
                    // and a last report at 120,000, the next report needs bytesWritten above
                    // 170,000. When totalSize is under 20 the threshold is 0, so any gain fires.
                    if (bytesWritten - lastProgress > totalSize / 20 || bytesWritten == totalSize || lastProgress == 0) {
                        transferDb.updateProgressAndSize(bytesWritten, totalSize, fileId, account);
                        callback.onProgress(bytesWritten, totalSize);
                        lastProgress = bytesWritten;
                    }
                }

                @Override
                public void onFailure(String message) {
                    // A download failure writes file state 4; the upload methods write 3.
                    transferDb.updateFileState(4, fileId, account);
                    callback.onFailure();
                }

                @Override
                public void onSuccess(String path) {
                    transferDb.updateFileAndDownState(0, 1, fileId, account);
                    callback.onSuccess();
                }
            });
        } else {
            ossClient.downloadFile(ossClient.getObjectKey(fileId), path, new OssUtils.TaskCallback() {
                private long lastProgress;

                @Override
                public void onTaskStarted(OSSAsyncTask task) {
                    // The task is registered before onStart, so a caller reacting to onStart can
                    // already find it through getUploadTasks.
                    uploadTasks.put(fileId, task);
                    callback.onStart();
                }

                @Override
                public void onProgress(long current, long total) {
                    if (current - lastProgress > total / 20 || current == total || lastProgress == 0) {
                        transferDb.updateProgressAndSize(current, total, fileId, account);
                        callback.onProgress(current, total);
                        lastProgress = current;
                    }
                }

                @Override
                public void onFailure() {
                    // The entry is removed on both outcomes, so cancelAll only touches tasks still
                    // running.
                    uploadTasks.remove(fileId);
                    transferDb.updateFileState(4, fileId, account);
                    callback.onFailure();
                }

                @Override
                public void onSuccess() {
                    uploadTasks.remove(fileId);
                    transferDb.updateFileAndDownState(0, 1, fileId, account);
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Types 1 to 4 pick the img10, img30, img50 or img70 path segment on the image service, or
     * scale factors 0.1 to 0.7 on OSS; any other value gives the unscaled image. For example, type
     * 2 with account acct and file ID f1 yields imgServiceURL + "/acct/img30/f1".
     */
    public String getImageUrl(int imageType, String fileId) {
        String url;
        String imgurl = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                "fileUrl", "imgServiceURL", "");
        if (!TextUtils.isEmpty(imgurl)) {
            if (imageType == 1) {
                url = imgurl + "/" + account + "/img10/" + fileId;
            } else if (imageType == 2) {
                url = imgurl + "/" + account + "/img30/" + fileId;
            } else if (imageType == 3) {
                url = imgurl + "/" + account + "/img50/" + fileId;
            } else if (imageType == 4) {
                url = imgurl + "/" + account + "/img70/" + fileId;
            } else {
                url = imgurl + "/" + account + "/" + fileId;
            }
        } else {
            if (imageType == 1) {
                url = ossClient.getResizedImageUrl(
                        ossClient.getDownloadUrl(fileId), 0.1);
            } else if (imageType == 2) {
                url = ossClient.getResizedImageUrl(
                        ossClient.getDownloadUrl(fileId), 0.3);
            } else if (imageType == 3) {
                url = ossClient.getResizedImageUrl(
                        ossClient.getDownloadUrl(fileId), 0.5);
            } else if (imageType == 4) {
                url = ossClient.getResizedImageUrl(
                        ossClient.getDownloadUrl(fileId), 0.7);
            } else {
                url = ossClient.getDownloadUrl(fileId);
            }
        }
        return url;
    }

    /**
     * Returns a download URL without starting a transfer. It uses the same file-service or OSS
     * choice and path shape as downloadFile.
     */
    public String getFileUrl(String fileId) {
        String fileServiceUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                "fileUrl", "fileServiceURL", "");
        if (!TextUtils.isEmpty(fileServiceUrl)) {
            return fileServiceUrl
                    + "?Action=DownloadFile&Path=/" + account + "/" + fileId;
        } else {
            return ossClient.getDownloadUrl(fileId);
        }
    }

    /**
     * Returns the static map itself, so changes a caller makes are what cancelAll later sees.
     */
    public Map<String, OSSAsyncTask> getUploadTasks() {
        return uploadTasks;
    }

    /**
     * A non-empty path short-circuits the search. Otherwise it tries the download-directory path
     * for the name as given, then name(1).ext up to name(99).ext, and returns the first one that
     * has no matching row for storeAccount and account. If report.pdf is taken, the result is the
     * path for report(1).pdf.
     */
    public String getUniqueFileName(String account, String storeAccount,
                                    String desireName, String path) {
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        String name = desireName;
        String ext = "";
        // 判断文件是否有扩展名
        if (desireName.contains(".")) {
            // The last dot is used, so a.tar.gz splits into a.tar and .gz and becomes a.tar(1).gz.
            // A name with no dot gets the number appended at its end.
            int dot = desireName.lastIndexOf('.');
            name = desireName.substring(0, dot);
            ext = desireName.substring(dot);
        }
        String param = "";
        // 最多改100次
        for (int i = 0; i < 100; i++) {
            if (i == 0) {
                param = CommonUtils.getDownloadPath(desireName);
            } else {
                param = CommonUtils.getDownloadPath(name + "(" + i + ")" + ext);
            }
            // If all 100 candidates exist, the loop runs out and the path for name(99) is
            // returned.
            if (!transferDb.existsInLocation(storeAccount, param, account)) {
                break;
            }
        }
        return param;
    }

    /**
     * The database row is written only after a successful upload, so a failed upload leaves no
     * record. The HTTP URL uses the instance account, while the row is saved under the account
     * parameter.
     */
    public void uploadLocalFile(final String fileId, final String localPath, final String account, final TransferCallback callback) {
        String fileServiceUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                "fileUrl", "fileServiceURL", "");
        if (!TextUtils.isEmpty(fileServiceUrl)) {
            String uploadUrl = fileServiceUrl + "?Action=UploadFile&Account="
                    + this.account + "&FileID=" + fileId;
            NetworkClient.getInstance().uploadFile(uploadUrl, localPath, new ProgressCallback() {

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure();
                }

                @Override
                public void onSuccess(String path) {
                    String fileName = new File(localPath).getName();
                    long fileSize = new File(localPath).length();
                    if (localPath.startsWith("content://")) {
                        fileName = UriFileUtils.getDisplayName(CommonUtils.getContext(), Uri.parse(localPath));
                        fileSize = UriFileUtils.getFileSize(CommonUtils.getContext(), Uri.parse(localPath));
                    }
                    transferDb.save(new OssFileBean(fileId, fileName, localPath, 0, fileSize, 0, 1, 1, account));
                    callback.onSuccess();
                }
            });
        } else {
            ossClient.uploadResumable(ossClient.getObjectKey(fileId), localPath, new OssUtils.ProgressCallback() {
                @Override
                public void onProgress(long current, long totalSize) {
                }

                @Override
                public void onFailure() {
                    callback.onFailure();
                }

                @Override
                public void onSuccess() {
                    String fileName = new File(localPath).getName();
                    long fileSize = new File(localPath).length();
                    if (localPath.startsWith("content://")) {
                        fileName = UriFileUtils.getDisplayName(CommonUtils.getContext(), Uri.parse(localPath));
                        fileSize = UriFileUtils.getFileSize(CommonUtils.getContext(), Uri.parse(localPath));
                    }
                    transferDb.save(new OssFileBean(fileId, fileName, localPath, 0, fileSize, 0, 1, 1, account));
                    callback.onSuccess();
                }
            });
        }

    }

    /**
     * Records the upload before starting, so progress updates have a row to write into. Name and
     * size are resolved the same way as in uploadLocalFile.
     */
    public void uploadLocalFileWithProgress(final String fileId, final String localPath, final String account, final TransferStartListener callback) {
        String fileName = new File(localPath).getName();
        long fileSize = new File(localPath).length();
        if (localPath.startsWith("content://")) {
            fileName = UriFileUtils.getDisplayName(CommonUtils.getContext(), Uri.parse(localPath));
            fileSize = UriFileUtils.getFileSize(CommonUtils.getContext(), Uri.parse(localPath));
        }
        transferDb.save(new OssFileBean(fileId, fileName, localPath, 0, fileSize, 1, 0, 1, account));
        String fileServiceUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                "fileUrl", "fileServiceURL", "");
        if (!TextUtils.isEmpty(fileServiceUrl)) {
            String uploadUrl = fileServiceUrl + "?Action=UploadFile&Account="
                    + this.account + "&FileID=" + fileId;
            NetworkClient.getInstance().uploadFile(uploadUrl, localPath, new ProgressCallback() {
                private long lastProgress;

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Unlike the download throttle, there is no first-tick clause: the first
                    // report waits until more than a twentieth of the total has gone or the upload
                    // finishes. Only progress is written, since the size was saved up front.
                    if (bytesWritten - lastProgress > totalSize / 20 || bytesWritten == totalSize) {
                        transferDb.updateProgress(bytesWritten, fileId, account);
                        callback.onProgress(bytesWritten, totalSize);
                        lastProgress = bytesWritten;
                    }
                }

                @Override
                public void onFailure(String message) {
                    transferDb.updateFileState(3, fileId, account);
                    callback.onFailure();
                }

                @Override
                public void onSuccess(String path) {
                    transferDb.updateFileAndUploadState(0, 1, fileId, account);
                    callback.onSuccess();
                }
            });
        } else {
            // uploadResumableTask, unlike uploadResumable, hands back the task, which is
            // registered for cancelAll and getUploadTasks.
            ossClient.uploadResumableTask(ossClient.getObjectKey(fileId), localPath, new OssUtils.TaskCallback() {
                private long lastProgress;

                @Override
                public void onTaskStarted(OSSAsyncTask task) {
                    uploadTasks.put(fileId, task);
                    callback.onStart();
                }

                @Override
                public void onProgress(long current, long totalSize) {
                    if (current - lastProgress > totalSize / 20 || current == totalSize) {
                        transferDb.updateProgress(current, fileId, account);
                        callback.onProgress(current, totalSize);
                        lastProgress = current;
                    }
                }

                @Override
                public void onFailure() {
                    uploadTasks.remove(fileId);
                    transferDb.updateFileState(3, fileId, account);
                    callback.onFailure();
                }

                @Override
                public void onSuccess() {
                    uploadTasks.remove(fileId);
                    transferDb.updateFileAndUploadState(0, 1, fileId, account);
                    callback.onSuccess();
                }
            });
        }

    }

}
