package com.telbetia.android.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Creates appropriate "open file" intents for XLS, DOCX, TXT, CHM and other files.
 * 
 * This class provides a comprehensive set of methods to create Android Intent objects
 * for opening various file types with appropriate applications. It handles both
 * file:// URIs (for Android < 7.0) and content:// URIs (for Android 7.0+) through
 * the FileProvider mechanism.
 * 
 * The class supports the following file types:
 * - Office documents: XLS, DOC, DOCX, PPT, PPTX
 * - PDF files
 * - HTML files
 * - CHM (Compiled HTML Help) files
 * - Text files
 * - Image files: JPG, PNG, GIF, BMP, JPEG
 * - Audio files: M4A, MP3, MID, XMF, OGG, WAV
 * - Video files: 3GP, MP4
 * - APK files
 * - Any other file type (generic intent)
 * 
 * @see android.content.Intent
 * @see android.net.Uri
 * @see androidx.core.content.FileProvider
 */
public class OpenFileIntentUtils {

	/**
	 * Creates an intent for opening any file type.
	 * 
	 * @param fileUrl The file path or URI
	 * @return Intent for opening any file type
	 */
	public static Intent createAnyFileIntent(String fileUrl) {

		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri data = fileUrl.startsWith("content://") ? Uri.parse(fileUrl) : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl)) : Uri.fromFile(new File(fileUrl));
		intent.setDataAndType(data, "*/*");

		return intent;
	}

	/**
	 * Creates an intent for installing APK files.
	 * 
	 * @param fileUrl The file path of the APK to install
	 * @return Intent for APK installation
	 */
	public static Intent createApkIntent(String fileUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		
		Uri data;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			data = fileUrl.startsWith("content://") ? Uri.parse(fileUrl) : FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			intent.setDataAndType(data, "application/vnd.android.package-archive");
		} else {
			data = Uri.fromFile(new File(fileUrl));
			intent.setDataAndType(data, "application/vnd.android.package-archive");
		}
		
		return intent;
	}

	/**
	 * Creates an intent for playing audio files.
	 * 
	 * Supports both file paths and content URIs.
	 * 
	 * @param fileUrl The file path or content URI of the audio file
	 * @return Intent for playing audio, or null if content URI is invalid
	 */
	public static Intent createAudioIntent(String fileUrl) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This intent uses CLEAR_TOP and no FLAG_ACTIVITY_NEW_TASK, unlike the document intents,
		// so it must be started from an Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}

		intent.setDataAndType(uri, "audio/*");

		return intent;
	}

	/**
	 * Creates an intent for opening CHM (Compiled HTML Help) files.
	 * 
	 * @param fileUrl The file path or content URI of the CHM file
	 * @return Intent for opening CHM file, or null if content URI is invalid
	 */
	public static Intent createChmIntent(String fileUrl) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}

		intent.setDataAndType(uri, "application/x-chm");

		return intent;
	}

	/**
	 * Creates an intent for opening Excel files (XLS).
	 * 
	 * @param fileUrl The file path or content URI of the Excel file
	 * @return Intent for opening Excel file, or null if content URI is invalid
	 */
	public static Intent createExcelIntent(String fileUrl) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}

		intent.setDataAndType(uri, "application/vnd.ms-excel");

		return intent;
	}

	/**
	 * Creates an intent for opening HTML files.
	 * 
	 * @param fileUrl The file path or content URI of the HTML file
	 * @return Intent for opening HTML file, or null if content URI is invalid
	 */
	public static Intent createHtmlIntent(String fileUrl) {

		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		// setFlags replaces any earlier flags, so this intent carries only the URI grants and no
		// FLAG_ACTIVITY_NEW_TASK; start it from an Activity context.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(uri, "text/html");

		return intent;
	}

	/**
	 * Creates an intent for viewing image files.
	 * 
	 * @param fileUrl The file path or content URI of the image file
	 * @return Intent for viewing image, or null if content URI is invalid
	 */
	public static Intent createImageIntent(String fileUrl) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}
		
		intent.setDataAndType(uri, "image/*");

		return intent;
	}

	/**
	 * Creates an intent for opening PDF files.
	 * 
	 * @param fileUrl The file path or content URI of the PDF file
	 * @return Intent for opening PDF file, or null if content URI is invalid
	 */
	public static Intent createPdfIntent(String fileUrl) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}
		
		intent.setDataAndType(uri, "application/pdf");

		return intent;
	}

	/**
	 * Creates an intent for opening PowerPoint files (PPT, PPTX).
	 * 
	 * @param fileUrl The file path or content URI of the PowerPoint file
	 * @return Intent for opening PowerPoint file, or null if content URI is invalid
	 */
	public static Intent createPowerPointIntent(String fileUrl) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}

		intent.setDataAndType(uri, "application/vnd.ms-powerpoint");

		return intent;
	}

	/**
	 * Creates an intent for opening text files.
	 * 
	 * @param fileUrl The file path or URI string of the text file
	 * @param isOctetStream Whether fileUrl is a URI string to be parsed directly instead of a file path
	 * @return Intent for opening text file
	 */
	public static Intent createTextIntent(String fileUrl, boolean isOctetStream) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		// When true, the string is parsed as-is without FileProvider, so it must already be a
		// shareable URI. createOpenFileIntent passes true only for content URIs.
		if (isOctetStream) {
			intent.setDataAndType(Uri.parse(fileUrl),"text/plain");
		} else {
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
			intent.setDataAndType(uri, "text/plain");
		}

		return intent;
	}

	/**
	 * Creates an intent for playing video files.
	 * 
	 * @param fileUrl The file path or content URI of the video file
	 * @return Intent for playing video, or null if content URI is invalid
	 */
	public static Intent createVideoIntent(String fileUrl) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}
		
		intent.setDataAndType(uri, "video/*");

		return intent;
	}

	/**
	 * Creates an intent for opening Word files (DOC, DOCX).
	 * 
	 * @param fileUrl The file path or content URI of the Word file
	 * @return Intent for opening Word file, or null if content URI is invalid
	 */
	public static Intent createWordIntent(String fileUrl) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Uri uri;
		if (fileUrl.startsWith("content://")) {
			uri = Uri.parse(fileUrl);
			if (uri == null) {
				return null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName()+".fileprovider", new File(fileUrl));
			} else {
				uri = Uri.fromFile(new File(fileUrl));
			}
		}

		intent.setDataAndType(uri, "application/msword");

		return intent;
	}

	/**
	 * Creates an appropriate intent for opening a file based on its file extension.
	 * 
	 * This method automatically determines the file type and creates the
	 * appropriate intent using the specialized methods above.
	 * 
	 * @param fileUrl The file path or content URI
	 * @return Intent for opening the file, or null if file doesn't exist
	 */
	public static Intent createOpenFileIntent(String fileUrl) {
		Intent intent;
		String tempFileUrl = "";
		if (fileUrl.startsWith("content://")) {
			tempFileUrl = UriFileUtils.getDisplayName(CommonUtils.getContext(), Uri.parse(fileUrl));
			UriFileUtils.getFileSize(CommonUtils.getContext(), Uri.parse(fileUrl));
		} else {
			// Only the name part of the path is used, so dots in directory names do not affect the
			// extension.
			tempFileUrl = new File(fileUrl).getName();
			new File(fileUrl).length();
		}
		if (!UriFileUtils.fileExists(CommonUtils.getContext(),fileUrl)) {
			return null;
		}
		// The extension is the text after the last dot, lowercased, e.g. "Report.PDF" gives "pdf"
		// and "a.tar.gz" gives "gz". With no dot, lastIndexOf returns -1, so the whole name
		// becomes the extension ("README" gives "readme") and falls through to the generic intent.
		// Only "xls" maps to Excel; "xlsx" also takes the generic intent.
		String ext = tempFileUrl.substring(tempFileUrl.lastIndexOf(".") + 1, tempFileUrl.length()).toLowerCase();
		// Order matters only for readability; each extension appears in exactly one branch.
		if (ext.equals("m4a") || ext.equals("mp3") || ext.equals("mid") || ext.equals("xmf") || ext.equals("ogg") || ext.equals("wav")) {
			intent = createAudioIntent(fileUrl);
		} else if (ext.equals("3gp") || ext.equals("mp4")) {
			intent = createVideoIntent(fileUrl);
		} else if (ext.equals("jpg") || ext.equals("gif") || ext.equals("png") || ext.equals("jpeg") || ext.equals("bmp")) {
			intent = createImageIntent(fileUrl);
		} else if (ext.equals("apk")) {
			intent = createApkIntent(fileUrl);
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			intent = createPowerPointIntent(fileUrl);
		} else if (ext.equals("xls")) {
			intent = createExcelIntent(fileUrl);
		} else if (ext.equals("doc") || ext.equals("docx")) {
			intent = createWordIntent(fileUrl);
		} else if (ext.equals("pdf")) {
			intent = createPdfIntent(fileUrl);
		} else if (ext.equals("chm")) {
			intent = createChmIntent(fileUrl);
		} else if (ext.equals("txt")) {
			intent = createTextIntent(fileUrl, fileUrl.startsWith("content://"));
		} else {
			intent = createAnyFileIntent(fileUrl);
		}

		return intent;
	}

}
