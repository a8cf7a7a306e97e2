package com.telbetia.android.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.phone.ui.base.UCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * OSS (Object Storage Service) utility class for Alibaba Cloud
 * 
 * <p>This class provides a singleton wrapper for Alibaba Cloud OSS operations,
 * including file upload, download, and resource management. It supports both
 * simple uploads and resumable uploads.</p>
 * 
 * <p>Features:</p>
 * <ul>
 * <li>File download with progress callback</li>
 * <li>File upload with progress callback</li>
 * <li>Resumable upload</li>
 * <li>Image and video snapshot URL generation</li>
 * <li>Automatic configuration from shared preferences</li>
 * </ul>
 * 
 * <p>Usage example:</p>
 * <pre>
 * OssUtils ossUtil = OssUtils.getInstance();
 * ossUtil.downloadFile(objectKey, localPath, callback);
 * ossUtil.uploadResumableTask(objectKey, filePath, callback);
 * </pre>
 */
public class OssUtils {

	/**
	 * Stays null until getInstance; resetInstance clears it so the next getInstance rebuilds the
	 * client from the current preferences.
	 */
	private static OssUtils instance = null;
	private String bucketName,account;
	private String downloadPath;
	private OSSClient ossClient;

    /**
     * Reset the singleton instance so that the next getInstance() call
     * creates a new instance with the current configuration.
     */
    public static void resetInstance() {
        instance = null;
    }

	/**
	 * Private constructor initializing OSS client with stored credentials
	 */
	private OssUtils() {
		// Any exception here is only printed. Fields assigned before the failure keep their values
		// and ossClient stays null, so later transfer calls would throw NullPointerException.
		try {
            account = CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.USERINFO, "account", "");
			// The values under "ossInfo" are passed through XorStringUtil.decodeXor before use.
			// reloadConfig reads the same keys and must stay in step with this constructor.
			bucketName = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "bucketName", ""));
			downloadPath = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "downloadPath", ""));
			if (downloadPath.startsWith("http://")) {
				downloadPath = downloadPath.replace("http://","https://");
			}
			String endpoint = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "endpoint", ""));
			String accessKey = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "accessKey", ""));
			String secret = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "secret", ""));
			OSSPlainTextAKSKCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(accessKey, secret);
			ClientConfiguration conf = new ClientConfiguration();
			// 35 * 1000 = 35000 ms, that is 35 seconds.
			conf.setConnectionTimeout(35 * 1000); // 连接超时
			conf.setSocketTimeout(35 * 1000); // socket超时
			conf.setMaxConcurrentRequest(5); // 最大并发请求数
			conf.setMaxErrorRetry(2); // 失败后最大重试次数
			ossClient = new OSSClient(UCApplication.getAppContext(), endpoint, provider, conf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Get singleton instance (thread-safe)
     * 
     * @return OSS utility instance
     */
    public static synchronized OssUtils getInstance() {
		if (instance == null) {
			instance = new OssUtils();
		}
		return instance;
	}

	/**
	 * Download file from OSS
	 * 
	 * @param objectKey Object key in OSS bucket
	 * @param localPath Local file path to save
	 * @param callback Callback for progress and completion
	 */
	public void downloadFile(String objectKey, final String localPath, final OssUtils.TaskCallback callback) {
		GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
		OSSAsyncTask task = ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
			@Override
			public void onSuccess(GetObjectRequest request, GetObjectResult result) {
			// 请求成功
				InputStream inputStream = null;
				FileOutputStream fos = null;
				try {
					long total = result.getMetadata().getContentLength();
					inputStream = result.getObjectContent();
					byte[] buffer = new byte[2048];
					int len;
					File file = new File(localPath);
					File dir = file.getParentFile();
					// getParentFile returns null for a bare file name, so localPath must include a
					// directory part.
					if (!dir.exists()) {
						dir.mkdirs();
					}
					fos = new FileOutputStream(localPath);
                // latest is an int, so a download larger than 2,147,483,647 bytes wraps it to
                // negative before it is widened for onProgress. After three full 2048-byte reads
                // it is 6144.
                int latest = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    latest = latest + len;
                    callback.onProgress(latest, total);
                }
                fos.close();
                callback.onSuccess();
            } catch (Exception e) {
                // A partial file is removed on any failure, so a file left at localPath is always
                // a complete download.
                NetworkClient.closeQuietly(fos);
                File file = new File(localPath);
                if (file.exists()) { file.delete(); }
                callback.onFailure();
            } finally {
                NetworkClient.closeQuietly(inputStream);
            }
			}

			@Override
			public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                File file = new File(localPath);
                if (file.exists()) { file.delete(); }
                callback.onFailure();
			}
		});
        // The task is handed over after asyncGetObject returns. Progress or completion callbacks
        // may already have run on another thread, so this call is not guaranteed to come first.
        callback.onTaskStarted(task);
	}

	/**
	 * Upload file to OSS
	 * 
	 * @param objectKey Target object key in OSS bucket
	 * @param filePath Path of the file to upload
	 * @param callback Callback for progress and completion
	 */
	public void uploadFile(String objectKey, String filePath, final OssUtils.ProgressCallback callback) {
		// bucketName is read at call time, so a reloadConfig between calls changes the target
		// bucket. Unlike uploadAttachment, no Content-Disposition is set here.
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
		// 异步上传(Asynchronous transmission)
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				callback.onProgress(currentSize, totalSize);
			}
		});
		ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				// 上传成功
				callback.onSuccess();
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// 上传失败(Upload failed)
				callback.onFailure();
			}
		});
	}

    /**
     * Upload attachment file to OSS with Content-Disposition header
     * 
     * @param objectKey Target object key in OSS bucket
     * @param filePath Path of the file to upload
     * @param callback Callback for completion
     */
    public void uploadAttachment(String objectKey, String filePath, final OssUtils.CompletionCallback callback) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        // URLEncoder.encode without a charset uses the platform default and turns spaces into "+",
        // e.g. "my file.pdf" becomes "my+file.pdf". The same value goes into both filename and
        // filename*.
        String fileName = java.net.URLEncoder.encode(new File(filePath).getName());
        metadata.setContentDisposition("attachment;filename=" + fileName + ";filename*=UTF-8''" + fileName);
        put.setMetadata(metadata);
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 上传成功
                callback.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 上传失败(Upload failed)
                callback.onFailure();
            }
        });
    }

	/**
	 * Get the download URL for a file
	 * 
	 * @param objectKey Object key in OSS bucket
	 * @return Full download URL
	 */
	public String getDownloadUrl(String objectKey) {
		return downloadPath + getObjectKey(objectKey);
	}

	/**
	 * Generate the object key for storage
	 * 
	 * @param objectKey Base object key
	 * @return Full object key with account prefix
	 */
	public String getObjectKey(String objectKey) {
		return account + "/" + objectKey;
	}

	/**
	 * Reload OSS configuration from shared preferences and rebuild the OSS client.
	 */
	public void reloadConfig() {
		// Unlike the constructor, this has no try/catch, so a failure while reading or decoding
		// propagates to the caller and leaves the earlier fields already replaced.
		account = CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.USERINFO, "account", "");
		bucketName = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "bucketName", ""));
		downloadPath = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "downloadPath", ""));
		if (downloadPath.startsWith("http://")) {
			downloadPath = downloadPath.replace("http://","https://");
		}
		String endpoint = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "endpoint", ""));
		String accessKey = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "accessKey", ""));
		String secret = XorStringUtil.decodeXor(CommonUtils.getSharedPrefString(CommonUtils.getContext(), "ossInfo", "secret", ""));
		OSSPlainTextAKSKCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(accessKey, secret);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(35 * 1000);
		conf.setSocketTimeout(35 * 1000);
		conf.setMaxConcurrentRequest(5);
		conf.setMaxErrorRetry(2);
		ossClient = new OSSClient(UCApplication.getAppContext(), endpoint, provider, conf);
	}

	/**
	 * Upload file using resumable upload with task reference
	 * 
	 * @param objectKey Target object key in OSS bucket
	 * @param filePath Path of the file to upload
	 * @param callback Callback for task start, progress, and completion
	 */
	public void uploadResumableTask(String objectKey, String filePath, final OssUtils.TaskCallback callback) {
        Context context = CommonUtils.getContext();

        // Handle URI files by copying to temp
        boolean isTempFile = false;
        String tempFilePath = null;

        if (filePath.startsWith("content://")) {
            String tempPath = UriFileUtils.copyUriToTempFile(context, Uri.parse(filePath));
            if (TextUtils.isEmpty(tempPath)) {
                callback.onFailure();
                return;
            }
            isTempFile = true;
            tempFilePath = tempPath;
            filePath = tempPath;
        } else {
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                callback.onFailure();
                return;
            }
        }

        final boolean finalIsTempFile = isTempFile;
        final String finalTempFilePath = tempFilePath;

        //创建断点记录文件夹(Create Resume Record Folder)
        String recordDirPath = context.getFilesDir().getAbsolutePath() + "/" + context.getPackageName() + "/oss_record/";
        File recordDir = new File(recordDirPath);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        //创建断点上传请求(Create a resumable upload request)
        ResumableUploadRequest resumableUpload = new ResumableUploadRequest(bucketName, objectKey, filePath, recordDirPath);
        resumableUpload.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                callback.onProgress(currentSize, totalSize);
            }
        });
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        String fileName = java.net.URLEncoder.encode(new File(filePath).getName());
        metadata.setContentDisposition("attachment;filename=" + fileName + ";filename*=UTF-8''" + fileName);
        resumableUpload.setMetadata(metadata);

        //发送断点上传请求(Send resumable upload requests)
        OSSAsyncTask resumableTask = ossClient.asyncResumableUpload(resumableUpload, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // The callback runs before the cleanup, so the temp file still exists during
                // onSuccess and onFailure.
                callback.onSuccess();
                // Clean up temp file
                if (finalIsTempFile && !TextUtils.isEmpty(finalTempFilePath)) {
                    UriFileUtils.deleteFileAndEmptyParent(finalTempFilePath);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                callback.onFailure();
                // Clean up temp file
                if (finalIsTempFile && !TextUtils.isEmpty(finalTempFilePath)) {
                    UriFileUtils.deleteFileAndEmptyParent(finalTempFilePath);
                }
            }
        });
        callback.onTaskStarted(resumableTask);
	}

	/**
	 * Upload file using resumable upload (simple version)
	 * 
	 * @param objectKey Target object key in OSS bucket
	 * @param filePath Path of the file to upload
	 * @param callback Callback for progress and completion
	 */
	public void uploadResumable(String objectKey, String filePath, final OssUtils.ProgressCallback callback) {
        Context context = CommonUtils.getContext();

        // Handle URI files by copying to temp
        boolean isTempFile = false;
        String tempFilePath = null;

        if (filePath.startsWith("content://")) {
            String tempPath = UriFileUtils.copyUriToTempFile(context, Uri.parse(filePath));
            if (TextUtils.isEmpty(tempPath)) {
                callback.onFailure();
                return;
            }
            isTempFile = true;
            tempFilePath = tempPath;
            filePath = tempPath;
        } else {
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                callback.onFailure();
                return;
            }
        }

        final boolean finalIsTempFile = isTempFile;
        final String finalTempFilePath = tempFilePath;

        //创建断点记录文件夹(Create Resume Record Folder)
        String recordDirPath = context.getFilesDir().getAbsolutePath() + "/" + context.getPackageName() + "/oss_record/";
        File recordDir = new File(recordDirPath);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        //创建断点上传请求(Create a resumable upload request)
        ResumableUploadRequest resumableUpload = new ResumableUploadRequest(bucketName, objectKey, filePath, recordDirPath);
        resumableUpload.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                callback.onProgress(currentSize, totalSize);
            }
        });
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        String fileName = java.net.URLEncoder.encode(new File(filePath).getName());
        metadata.setContentDisposition("attachment;filename=" + fileName + ";filename*=UTF-8''" + fileName);
        resumableUpload.setMetadata(metadata);

        //发送断点上传请求(Send resumable upload requests)
        ossClient.asyncResumableUpload(resumableUpload, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                callback.onSuccess();
                // Clean up temp file
                if (finalIsTempFile && !TextUtils.isEmpty(finalTempFilePath)) {
                    UriFileUtils.deleteFileAndEmptyParent(finalTempFilePath);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                callback.onFailure();
                // Clean up temp file
                if (finalIsTempFile && !TextUtils.isEmpty(finalTempFilePath)) {
                    UriFileUtils.deleteFileAndEmptyParent(finalTempFilePath);
                }
            }
        });
	}

	/**
	 * Generate URL for resized image
	 * 
	 * @param imageUrl Original image URL
	 * @param ratio Screen height ratio for resizing
	 * @return Resized image URL
	 */
	public String getResizedImageUrl(String imageUrl, double ratio) {
		// The value is truncated, e.g. a screen height of 1920 and a ratio of 0.5 give "h_960".
		int pix = (int)(UCApplication.screenHeight * ratio);
		// The process parameter is appended with "?", so imageUrl is expected to have no query
		// string.
		imageUrl = imageUrl.trim() + "?x-oss-process=image/resize,h_" + pix;
		imageUrl = imageUrl.replaceFirst("https://", "http://");
		return imageUrl;
	}

	/**
	 * Generate URL for video snapshot
	 * 
	 * @param videoUrl Video URL
	 * @return Video snapshot URL
	 */
	public String getVideoSnapshotUrl(String videoUrl) {
		videoUrl = videoUrl.trim() + "?x-oss-process=video/snapshot,t_0,m_fast,ar_auto";
		videoUrl = videoUrl.replaceFirst("https://", "http://");
		return videoUrl;
	}

	/**
	 * Basic callback interface for OSS operations
	 */
	public interface CompletionCallback {
		/**
		 * Called when operation completes successfully
		 */
		public void onSuccess();
		
		/**
		 * Called when operation fails
		 */
		public void onFailure();
	}

	/**
	 * Progress callback interface for OSS operations
	 */
	public interface ProgressCallback extends OssUtils.CompletionCallback {
		/**
		 * Called during operation progress
		 * 
		 * @param currentSize Current transferred bytes
		 * @param totalSize Total file size in bytes
		 */
		public void onProgress(long currentSize, long totalSize);
	}

	/**
	 * Task callback interface for OSS operations
	 */
	public interface TaskCallback extends OssUtils.ProgressCallback {
		/**
		 * Called when OSS task starts
		 * 
		 * @param task OSS async task reference
		 */
		public void onTaskStarted(OSSAsyncTask task);
	}

}
