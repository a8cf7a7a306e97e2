/*
 * Static helpers shared across the app: resource and SharedPreferences access through the
 * application context from getContext, date arithmetic with Calendar and SimpleDateFormat, file
 * and HTTP downloads, picker, dialog and camera launching, and assembly of chat and department
 * data from the local DAOs. Global state comes from UCApplication: the current UserInfo, the main
 * handler, screen size, emoji tables and the no-disturb list. Department helpers recurse over JSON
 * id arrays stored on each Department and run one DAO query per level. The recent-chat builders
 * filter sessions by per-user preference keys, then give each one a type title, a sender name and
 * up to four avatar members ordered by sortMembers. Per-user preference files are named by
 * getUserKey, so the id and account must already be stored in the userinfo preferences.
 */
package com.telbetia.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import app.callback.DateCallback;
import app.callback.PickerCallback;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.chat.dao.RecentChatDao;
import app.database.ChatDatabaseHelper;
import app.net.request.Md5Util;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.hjq.toast.ToastUtils;
import com.telbetia.android.holly.uc.FileDetailsActivity;
import com.telbetia.android.holly.uc.PictureSelectActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.fileselect.FileHomeActivity;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.holly.uc.trtc.manager.TrtcCallManager;
import com.telbetia.android.holly.uc.view.RecyclerViewEmptySupport;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.AreaLocation;
import com.telbetia.android.resource.AssetFieldData;
import com.telbetia.android.resource.AttendanceInfo;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.CustomEmailSpan;
import com.telbetia.android.resource.CustomPhoneSpan;
import com.telbetia.android.resource.CustomUrlSpan;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.Group;
import android.text.method.LinkMovementMethod;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.android.resource.SetGroup;
import com.telbetia.android.resource.Staff;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.phone.ui.base.UCApplication;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.Response;

/***
 * 
 * 工具类
 * 
 */

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class CommonUtils {

	/**权限ID*/
	public static final String PERMISSION="android.permission.hollyuc";
	/** 缓存目录 */
	public static final String DATA_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hollyuc/datacache/";
	/**
	 * 上传文件大小最大限制
	 */
	public static final long SIZE_LIMIT = 100000000L;
	/** 上传文件接口URL */
	public static String FILE_UPLOAD_URL = "http://172.16.52.1:8781/HollyMobilePlatform/fileupload";
	/** 服务器项目名称 */
	public static final String JERSEY_PATH = "/HollyMobilePlatform/jersey/";
	/** 平台应用类型*/
	public static final String APP_TYPE = "1";
	/** 平台名称*/
	public static final String PLATFORM_NAME = "hollyplatform";
	/** 版本号*/
	public static final String VERSION = "1.0.0";
	/** 默认text值*/
	public static final String DEFAULT_TEXT = "asdf";

	private AlertDialog alertDialog;

	/**获取资源图片*/
	public static Drawable getDrawable(int resId) {
		// Uses the application-wide Resources from getContext, so no Activity is needed; this
		// one-argument overload applies no theme.
		return getContext().getResources().getDrawable(resId);
	}

	/**获取资源字符串*/
	public static String getString(int resId) {
		// Resolved through the application context, so the text follows the app's current
		// configuration locale.
		return getContext().getResources().getString(resId);
	}

	/**解析用户信息*/
	public static UserInfo parseUserInfo(JSONObject jo,String username,String password){
		
		// Copies fixed keys from the login JSON into a new UserInfo; username and password are
		// taken from the arguments, not from the JSON.
		UserInfo userInfo=new UserInfo();
		userInfo.setDisplayname(jo.getString("displayname"));
		userInfo.setEmail(jo.getString("email"));
		userInfo.setExten(jo.getString("exten"));
		userInfo.setExtentype(jo.getString("extentype"));
		userInfo.setId(jo.getString("id"));
		userInfo.setLocalexten(jo.getString("localexten"));
		userInfo.setMepSessionID(jo.getString("MepSessionID"));
		userInfo.setMobile(jo.getString("mobile"));
		userInfo.setAccount(jo.getString("Account"));
		userInfo.setPicture(jo.getString("picture"));
		userInfo.setSignature(jo.getString("signature"));
		userInfo.setUsername(username);// 登录名
		userInfo.setPassword(password);
		userInfo.setTitle(jo.getString("title"));
		userInfo.setIsadmin(jo.getBoolean("isadmin"));
		
		// rolelist is read as raw text and split by parseStringList, so a bracketed text such as
		// [a, b] becomes the two entries a and b.
		userInfo.setRolelist(parseStringList(ServerDataSync.getStringOrEmpty(jo, "rolelist")));
		// getBoolean is only called when the key holds non-empty text; a missing or empty flag
		// defaults to false.
		boolean emailIsCheck = TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jo, "emailIsCheck")) ? false : jo.getBoolean("emailIsCheck");
        boolean mobileIsCheck = TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jo, "mobileIsCheck")) ? false : jo.getBoolean("mobileIsCheck");
		userInfo.setEmailIsCheck(emailIsCheck);
		userInfo.setMobileIsCheck(mobileIsCheck);
		// loginName is set only when non-empty, so otherwise UserInfo keeps its default value.
		if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jo, "loginName"))) {
			userInfo.setLoginName(jo.getString("loginName"));
		}
		
		return userInfo;
	}

	/**设置通知栏Widget广播*/
	public static void sendSettingsWidgetBroadcast(Context context) {
		// Builds an explicit intent for the system Settings widget provider and sends it as a
		// one-shot broadcast through a PendingIntent; a cancelled PendingIntent is only logged.
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, intent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/** 应用工单状态样式*/
	public static void applyWorksheetStatus(TextView tvstatus, int status) {
		// Maps status codes 0 to 7 and 9 to a localized label, a text colour and a frame drawable.
		// Any other code, 8 included, leaves the view as it was, so a recycled row keeps its
		// previous look.
		if (status == 0) {
			tvstatus.setText(getContext().getResources().getString(R.string.Pending_Assignment));
			tvstatus.setTextColor(Color.parseColor("#FFEA9900"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state0);
		} else if (status == 1) {
			tvstatus.setText(getContext().getResources().getString(R.string.work_order_pool));
			tvstatus.setTextColor(Color.parseColor("#ff4CACFC"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state1);
		} else if (status == 2) {
			tvstatus.setText(getContext().getResources().getString(R.string.Pending_Acceptance));
			tvstatus.setTextColor(Color.parseColor("#ff002CE6"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state2);
		} else if (status == 3) {
			tvstatus.setText(getContext().getResources().getString(R.string.accepted));
			tvstatus.setTextColor(Color.parseColor("#ffA85DFF"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state3);
		} else if (status == 4) {
			tvstatus.setText(getContext().getResources().getString(R.string.in_progress_ticket));
			tvstatus.setTextColor(Color.parseColor("#61A714"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state4);
		} else if (status == 5) {
			tvstatus.setText(getContext().getResources().getString(R.string.completed_ticket));
			tvstatus.setTextColor(Color.parseColor("#ff666666"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state5);
		} else if (status == 6) {
			tvstatus.setText(getContext().getResources().getString(R.string.closed_ticket));
			tvstatus.setTextColor(Color.parseColor("#ffAAAAAA"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state6);
		} else if (status == 7) {
			tvstatus.setText(getContext().getResources().getString(R.string.Cancelled));
			tvstatus.setTextColor(Color.parseColor("#E31929"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state7);
		}  else if (status == 9) {
            tvstatus.setText(getContext().getResources().getString(R.string.status_paused));
            tvstatus.setTextColor(Color.parseColor("#5EACEA"));//blue
            tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state9);
        }
	}

	/** 复制文本到粘贴板*/
	public static void copyToClipboard(String copyText) {
		// Replaces the primary clip with a plain-text clip that has a null label, then shows the
		// short success toast.
		ClipboardManager copy = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		copy.setPrimaryClip(ClipData.newPlainText(null, copyText));
		showShortToast(getContext().getResources().getString(R.string.copy_success));
	}
	
	/**删除缓存文件*/
	public static void deleteCachedFile(){
		// Removes the APK download directory and all its contents. getApkDownloadDir creates the
		// directory if it is missing and throws XMException when storage is not mounted; that
		// exception is only logged here.
		try {
			File cacheFile=new File(getApkDownloadDir());
			deleteRecursively(cacheFile);
		} catch (XMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择时间
	 * @param context
	 * @param format 时间格式，决定显示的年月日时分秒
	 * @param callback 选中时间后的回调
	 */
	public static void showTimePicker(Context context, String format, DateCallback callback) {
		// Adapts the picker's select listener to DateCallback, so the caller gets the chosen Date
		// and the view when the user confirms.
		com.bigkoo.pickerview.builder.TimePickerBuilder builder = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View view) {
				callback.onDateSelected(date, view);
			}
		});
		// Cancel and confirm texts and the six wheel labels come from string resources, so the
		// picker follows the app language.
		builder.setCancelText(context.getResources().getString(R.string.cancel));
		builder.setSubmitText(context.getResources().getString(R.string.comfirm));
		builder.setLabel(context.getResources().getString(R.string.year), context.getResources().getString(R.string.month),
				context.getResources().getString(R.string.day), context.getResources().getString(R.string.hour),
				context.getResources().getString(R.string.minute), context.getResources().getString(R.string.second));
		// setType takes flags for year, month, day, hour, minute and second in that order; for
		// example yyyy-MM-dd shows only the first three wheels. Any other format shows all six.
		if (format.equals("yyyy-MM-dd HH:mm")) {
			builder.setType(new boolean[]{true, true, true, true, true, false});
		} else if (format.equals("yyyy-MM-dd")) {
			builder.setType(new boolean[]{true, true, true, false, false, false});
		} else if (format.equals("yyyy-MM")) {
			builder.setType(new boolean[]{true, true, false, false, false, false});
		} else if (format.equals("HH:mm")) {
			builder.setType(new boolean[]{false, false, false, true, true, false});
		} else {
			builder.setType(new boolean[]{true, true, true, true, true, true});
		}
		// The picker opens at the current time, and wheels stop at their ends instead of wrapping.
		builder.setDate(Calendar.getInstance());
		builder.isCyclic(false);
		builder.build().show();
	}

	/**
	 * 在指定范围内选择时间
	 * @param context
	 * @param format 时间格式
	 * @param startDate 可选起始时间，可为null
	 * @param endDate 可选结束时间，可为null
	 * @param callback 选中时间后的回调
	 */
	public static void showRangeTimePicker(Context context, String format, Date startDate, Date endDate, DateCallback callback) {
		// Same wheel choice as showTimePicker, but no labels or button texts are set here, so the
		// picker library's defaults are shown.
		com.bigkoo.pickerview.builder.TimePickerBuilder builder = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View view) {
				callback.onDateSelected(date, view);
			}
		});
		if (format.equals("yyyy-MM-dd HH:mm")) {
			builder.setType(new boolean[]{true, true, true, true, true, false});
		} else if (format.equals("yyyy-MM-dd")) {
			builder.setType(new boolean[]{true, true, true, false, false, false});
		} else if (format.equals("yyyy-MM")) {
			builder.setType(new boolean[]{true, true, false, false, false, false});
		} else if (format.equals("HH:mm")) {
			builder.setType(new boolean[]{false, false, false, true, true, false});
		} else {
			builder.setType(new boolean[]{true, true, true, true, true, true});
		}
		// A null startDate or endDate leaves that side of the range as a null Calendar, and it is
		// passed to setRangeDate unchanged.
		Calendar startCalendar = null;
		if (startDate != null) {
			startCalendar = Calendar.getInstance();
			startCalendar.setTime(startDate);
		}
		Calendar endCalendar = null;
		if (endDate != null) {
			endCalendar = Calendar.getInstance();
			endCalendar.setTime(endDate);
		}
		// The initial selection is always now, whatever the range.
		builder.setDate(Calendar.getInstance());
		builder.setRangeDate(startCalendar, endCalendar);
		builder.isCyclic(false);
		builder.build().show();
	}

	/**计算图片初始采样率*/
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Derives a sample size from two limits, where -1 means no limit: a lower bound from a
		// total pixel budget and an upper bound from the smallest allowed side.
		double width = options.outWidth;
		double height = options.outHeight;
		int lowerBound;
		if (maxNumOfPixels == -1) {
			lowerBound = 1;
		} else {
			// Smallest factor that fits the pixel budget; for example a 4000x3000 image with
			// maxNumOfPixels 86400 gives ceil(sqrt(12000000 / 86400)) = ceil(11.79) = 12.
			lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
		}
		int upperBound;
		if (minSideLength == -1) {
			// With no side limit the upper bound is fixed at 135, a value used only in the
			// comparison below.
			upperBound = 135;
		} else {
			double sideLength = minSideLength;
			// Largest factor that still keeps both sides at least minSideLength; for example
			// 4000x3000 with 500 gives min(8, 6) = 6.
			upperBound = (int) Math.min(Math.floor(width / sideLength), Math.floor(height / sideLength));
		}
		// When the side limit is tighter than the pixel budget, the pixel budget wins, so memory
		// is bounded before side length.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		// With neither limit the image is decoded at full size.
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		}
		// With only a pixel budget the budget bound is used, for example 12 from the trace above.
		if (minSideLength == -1) {
			return lowerBound;
		}
		// Otherwise the side bound is used, which keeps the most detail the limits allow.
		return upperBound;
	}

	/**计算图片采样率，8以内取2的幂，否则取8的倍数*/
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Rounds the raw factor: up to the next power of two while it is 8 or less, otherwise up
		// to a multiple of 8. For example 3 gives 4, 5 gives 8 and 12 gives (12 + 7) / 8 * 8 = 16.
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				// Doubling from 1 stops at the first power of two not below initialSize.
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**获取指定日期当天最后一秒的毫秒值*/
	public static long getEndOfDayMillis(String dateString, String pattern) throws ParseException {
		// Parses with the caller's pattern in the default time zone, then moves to 23:59:59 on
		// that day; milliseconds keep their parsed value, 0 when the pattern has none. A
		// ParseException propagates.
		Date date = new SimpleDateFormat(pattern).parse(dateString.toString());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		return calendar.getTimeInMillis();
	}

	/**
	 * list转化为字符串  每个元素用逗号连接，默认格式： "aaa","AAA","ddd"
	 * @param stringList
	 * @return
	 */
	public static String joinQuoted(List<String> stringList){
		// A null or empty list gives empty text. Each element is wrapped in double quotes without
		// escaping, so [a, b] gives "a","b", the form passed to the DAO findByIds queries in this
		// class.
		if(stringList==null||stringList.size()==0){
			return "";
		}

		StringBuilder builder=new StringBuilder();
		for (String st : stringList) {
			builder.append("\""+st+"\",");
		}
		// Removes the comma left after the last element.
		return builder.deleteCharAt(builder.toString().length()-1).toString();
	}

	/**
	 * list转化为字符串  每个元素用逗号连接
	 * @param stringList
	 * @return
	 */
	public static String joinWithComma(List<String> stringList){
		// A null or empty list gives empty text; elements are joined with bare commas and no
		// quoting, so [a, b] gives a,b.
		if(stringList==null||stringList.size()==0){
			return "";
		}
		StringBuilder stringBuilder=new StringBuilder();
		for (String st : stringList) {
			stringBuilder.append(st+",");
		}
		// Removes the comma left after the last element.
		return stringBuilder.deleteCharAt(stringBuilder.length()-1).toString();
	}

	/**
	 * 通知下载文件
	 *
	 * @param downFileUrl
	 *            下载文件的url
	 * @param savePath
	 *            文件存储路径
	 * @param fileName
	 *            文件名称
	 * @param notificationID
	 *            通知ID
	 */
	public static void showDownloadNotification(String downFileUrl, String savePath, String fileName, int notificationID) {
		// Posts a notification that uses the custom view_down_file layout with the file name and a
		// percentage label, then starts DownloadTask on a new thread with the same Notification,
		// manager and id.
		NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews remoteView = new RemoteViews(getContext().getPackageName(), R.layout.view_down_file);
		remoteView.setImageViewResource(R.id.img_view_down_file, R.drawable.xm);
		remoteView.setTextViewText(R.id.tv_file_down_name, fileName);
		remoteView.setTextViewText(R.id.tv_file_down_progress, getContext().getResources().getString(R.string.downloaded_percentage));
		// The custom RemoteViews is the whole content view; the ticker and title also carry the
		// file name.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
		builder.setSmallIcon(R.drawable.xm)
				.setTicker(fileName)
				.setContentTitle(fileName)
				.setWhen(System.currentTimeMillis())
				.setContent(remoteView);

		Notification notify = builder.build(); // 获取构建好的Notification

		notify.flags |= Notification.FLAG_NO_CLEAR; // 通知不可被清除
		notificationManager.notify(notificationID, notify);

		// The download runs off the calling thread, so this method returns as soon as the
		// notification is posted.
		new Thread(new DownloadTask(downFileUrl, savePath, notify, notificationManager, notificationID)).start();
	}


	/**获取缓存文件 下载目录*/
	public static String getDownloadDirectory() throws XMException {
		// Throws XMException with a localized message when external storage is not mounted.
		if (!isExternalStorageMounted()) {
			throw new XMException(getContext().getResources().getString(R.string.insert_sd_card_1));
		} else {
			// The per-user folder is named from account and id concatenated, under the
			// app-specific Downloads directory; the directory is not created here.
			UserInfo userInfo=((UCApplication) UCApplication.getAppContext()).getUserInfo();
			return getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/fileDown/"+userInfo.getAccount()+userInfo.getId()+"/DownFile";
		}
	}

	/** 获取文件缓存路径*/
	public static String getDownloadPath(String fileName) {
		// Same base path as getDownloadDirectory plus the file name, but it skips the storage
		// check and so throws no XMException.
		UserInfo userInfo=((UCApplication) UCApplication.getAppContext()).getUserInfo();
		return getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/fileDown/"+userInfo.getAccount()+userInfo.getId()+"/DownFile/" +
				fileName;
	}

	/**
	 * URL转Encode
	 *
	 * @param url
	 * @return
	 */
	public static String urlEncode(String url) {
		// Form-style encoding, so spaces become + and & becomes %26; for example a b&c gives
		// a+b%26c. If UTF-8 were unsupported the input is returned as is.
		try {
			return URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * @功能 递归删除 子目录和文件
	 * **/
	public static void deleteRecursively(File directory) {
		// Depth-first: plain files are deleted at once, and each directory only after its
		// children. A path that is neither a file nor a directory, such as a missing one, is
		// ignored.
		if (directory.isFile()) {
			directory.delete();
		} else if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			// listFiles gives null on an I/O error; the directory delete is still tried then.
			if (files == null || files.length == 0) {
				directory.delete();
			} else {
				for (File file2 : files) {
					deleteRecursively(file2);
				}
				// Delete results are not checked, so a child that cannot be deleted leaves its
				// parent in place as well.
				directory.delete();
			}
		}
	}

	/**
	 * 获取文件后缀名
	 *
	 * @param fileName
	 * @return
	 */
	public static String getFileExtension(String fileName) {
		// Takes everything from the last dot onward and lower-cases it, so Report.PDF gives .pdf
		// and a name without a dot gives empty text. The whole argument is searched, so a dot in a
		// folder name also counts.
		int dotIndex = fileName.lastIndexOf('.');
		return dotIndex < 0 ? "" : fileName.substring(dotIndex).toLowerCase();
	}

	/**
	 * 获取文件路径的后缀名，支持content://格式的路径
	 *
	 * @param filePath
	 * @return 无后缀时返回空字符串
	 */
	public static String getFileExtensionFromPath(String filePath) {
		if (filePath.startsWith("content://")) {
			filePath = UriFileUtils.resolvePath(getContext(), filePath);
		}
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
		// Only the last path segment is examined, so dots in folder names are ignored; unlike
		// getFileExtension the case is kept.
		String name = new File(filePath).getName();
		if (name.contains(".")) {
			return name.substring(name.lastIndexOf("."));
		}
		return "";
	}

	/***
	 * dp 转化成 px
	 *
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, int dp) {
		// applyDimension multiplies by density and the cast truncates; for example 10 dp at
		// density 2.75 gives 27.5 and then 27.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * px 转 dp
	 *
	 * @param pxValue
	 *            传过来的值是px
	 * @return
	 */
	public static int pxToDp(float pxValue) {
		// Adds 0.5 before truncating so positive values round half up; for example 100 px at
		// density 3.0 gives 33.33 + 0.5 = 33.83 and then 33.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**获取字体缩放密度*/
	public static float getScaledDensity() {
		// scaledDensity is density multiplied by the user's font-size setting, so it changes with
		// the accessibility font scale.
		return getContext().getResources().getDisplayMetrics().scaledDensity;
	}

	/**扩展所有的组*/
	public static void expandAllGroups(ExpandableListView elvMember, BaseExpandableListAdapter memberAdapter) {
		// Counts groups through the adapter, so it expands every group the adapter reports.
		for (int i = 0; i < memberAdapter.getGroupCount(); i++) {
			elvMember.expandGroup(i);
		}
	}

	/** 获取星期名称*/
	public static String getWeekdayName(Date date) {
		// getDayOfWeek numbers Sunday as 0, so cases 0 to 6 run from Sunday to Saturday.
		switch (getDayOfWeek(date)) {
			case 0:
				return getContext().getResources().getString(R.string.sunday_1);
			case 1:
				return getContext().getResources().getString(R.string.monday_1);
			case 2:
				return getContext().getResources().getString(R.string.tuesday_1);
			case 3:
				return getContext().getResources().getString(R.string.wednesday_1);
			case 4:
				return getContext().getResources().getString(R.string.thursday_1);
			case 5:
				return getContext().getResources().getString(R.string.friday_1);
			case 6:
				return getContext().getResources().getString(R.string.saturday_1);
		}
		return "";
	}

	/**获取所在月份第一天*/
	public static Date getFirstDayOfMonth(Date date) {
		// Only the day field changes; the time of day of the input is kept.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**添加会议联系人*/
	public static void addConferenceContacts(List<String> conferenceCallNumList) {
		// Keeps one device contact, named by the localized conference-assistant string, that holds
		// all the given numbers: it adds the missing numbers to an existing contact or creates the
		// contact with all of them.
		Cursor cursor = null;
		try {
			ContentResolver resolver = getContext().getApplicationContext().getContentResolver();
			// Asks for phone rows whose display name equals the localized assistant name; one
			// contact with several numbers returns one row per number.
			String[] CONTACTS_STR = new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
			// 查询所有号码(含如：一号多充的)
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACTS_STR, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[] { getContext().getResources().getString(R.string.assistant_conference_call) }, null);
			if (cursor == null) {
				// 查询不到 ，返回null
				return;
			}
			// When the contact exists, its numbers are gathered into one comma-terminated text
			// that the loop below searches.
			if (cursor.getCount() != 0) {
				// 数据库有此联系人数据
				String existConferenceCallNums = "";
				while (cursor.moveToNext()) {
					existConferenceCallNums += (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) + ",");
				}
				// 第一条电话
				cursor.moveToFirst();
				// New numbers all attach to the raw contact of the first row.
				long rawContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
				ContentValues values = new ContentValues();
				// 添加不存在的电话
				for (int i = 0; i < conferenceCallNumList.size(); i++) {
					// The presence test is a substring search, so a number that appears inside a
					// stored one, for example 123 inside 0123, counts as present and is not added.
					if (!existConferenceCallNums.contains(conferenceCallNumList.get(i))) {
						// values is reused, so it is cleared before each insert to drop the
						// previous row's keys.
						values.clear();
						values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
						values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, conferenceCallNumList.get(i)); // 这里是联系人的电话号码
						getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
					}
				}
			} else {
				// 封装contentvales
				ContentValues values = new ContentValues();
				// 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
				Uri rawContactUri = getContext().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
				// A null URI means the raw contact insert was refused, so no data rows are
				// written.
				if (rawContactUri == null) {
					// 不插入 返回
					return;
				}
				// 获取到联系人对应的id
				long rawContactId = ContentUris.parseId(rawContactUri);
				// 往data表入姓名数据
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId); // 这样才能保证添加的数据和上面我们新建的空联系人关联上
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, getContext().getResources().getString(R.string.assistant_conference_call)); // 这里是联系人的名字
				getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				// 往data表入电话数据
				for (int i = 0; i < conferenceCallNumList.size(); i++) {
					// Each number becomes its own Phone data row linked to the new raw contact id.
					values.clear();
					values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, conferenceCallNumList.get(i)); // 这里是联系人的电话号码
					getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
			// Closed on the normal path; the finally block covers early returns and exceptions and
			// checks isClosed so the cursor is not closed twice.
			cursor.close();
		} catch (Exception e) {
			// Any failure, such as missing contacts permission, is only logged, and rows inserted
			// before it stay.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**获取部门成员ID列表*/
	public static List<String> getDepartmentMemberIds(String departmentId) {
		// Collects member ids from the department and, recursively, all its sub-departments; ids
		// are not de-duplicated, so a member of two sub-departments appears twice.
		ArrayList<String> memberIds = new ArrayList<>();
		collectDepartmentMembers(memberIds, new DepartmentDao(getContext()).findById(departmentId));
		return memberIds;

	}

	/**读取SharedPreferences中的字符串*/
	public static String getSharedPrefString(Context context,
			String spFileName, String key, String defValue) {
		// MODE_PRIVATE file named spFileName; defValue is returned when the key is absent.
		SharedPreferences sp = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	// Arrays.asList returns a fixed-size list backed by the array, so add or remove on it throws
	// UnsupportedOperationException.
	public static List<String> getStringList(int resId) {
		return Arrays.asList(getContext().getResources().getStringArray(resId));
	}

	public static void showCenterToast(String toastMsg) {
		// Uses the toast_center layout, centred with LENGTH_LONG, instead of the library toast
		// used by showToast.
		Toast toast = new Toast(getContext());
		View centerToast = View.inflate(getContext(), R.layout.toast_center, null);
		TextView tvMsg = (TextView) centerToast.findViewById(R.id.tv_prompty_toast);
		tvMsg.setText(toastMsg);
		toast.setView(centerToast);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**获取状态栏高度*/
	public static int getStatusBarHeight(Context context) {
		// Reads the hidden dimen id by reflection and converts it to pixels through the
		// application resources; any failure is logged and 0 is returned.
		int statusBarHeight=0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getContext().getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

    /**
     * 按姓名查询成员
     *
     * @param displayname
     * @param memberList
     * @return
     */
	private static ArrayList<Member> searchByDisplayName(String displayname, List<Member> memberList) {
		// Case-sensitive substring match on the display name, so any part of a name matches.
		ArrayList<Member> resultList = new ArrayList<>();
		for (Member member : memberList) {
			if (member.getDisplayname().contains(displayname)) {
				resultList.add(member);
			}
		}
		return resultList;
	}

	/**通过排序字母和姓名查询*/
	private static ArrayList<Member> searchBySortCharOrName(String keyword, List<Member> memberList) {
		// sort_char is tested with the upper-cased keyword while the display name is tested with
		// the keyword as typed; for example zs matches a sort_char of ZSAN.
		ArrayList<Member> resultList = new ArrayList<>();
		for (Member member : memberList) {
			if (!member.getSort_char().contains(keyword.toUpperCase()) && !member.getDisplayname().contains(keyword)) {
				continue;
			}
			resultList.add(member);
		}
		return resultList;
	}

    /**
     * 按手机号或姓名查询成员
     *
     * @param mobileOrName
     * @param memberList
     * @return
     */
	private static ArrayList<Member> searchByMobileOrName(String mobileOrName, List<Member> memberList) {
		// A member is kept when the keyword occurs anywhere in the mobile number or the display
		// name.
		ArrayList<Member> resultList = new ArrayList<>();
		for (Member member : memberList) {
			if (!member.getMobile().contains(mobileOrName) && !member.getDisplayname().contains(mobileOrName)) {
				continue;
			}
			resultList.add(member);
		}
		return resultList;
	}

	// Doubles single quotes and prefixes /, [, ], %, &, _, ( and ) with a slash. The slash itself
	// is doubled before the others are prefixed, so added prefixes are not doubled again; for
	// example a_b'/ becomes a/_b''//.
	public static String escapeSqlString(String rawSqlString) {
		String sqlString = rawSqlString;
		if (sqlString.contains("'")) {
			sqlString = sqlString.replace("'", "''");
		}
		if (sqlString.contains("/")) {
			sqlString = sqlString.replace("/", "//");
		}
		if (sqlString.contains("[")) {
			sqlString = sqlString.replace("[", "/[");
		}
		if (sqlString.contains("]")) {
			sqlString = sqlString.replace("]", "/]");
		}
		if (sqlString.contains("%")) {
			sqlString = sqlString.replace("%", "/%");
		}
		if (sqlString.contains("&")) {
			sqlString = sqlString.replace("&", "/&");
		}
		if (sqlString.contains("_")) {
			sqlString = sqlString.replace("_", "/_");
		}
		if (sqlString.contains("(")) {
			sqlString = sqlString.replace("(", "/(");
		}
		if (sqlString.contains(")")) {
			sqlString = sqlString.replace(")", "/)");
		}
		return sqlString;
	}

	/**根据部门id取部门下的人员*/
	public static ArrayList<Member> getDepartmentMembers(List<String> departmentIds, boolean includeChildren) {
		// The current user's own member row picks the query: level 2 members, whom
		// getMemberDisplayName labels as external, use getMembersIn or getEnabledMembersIn, and
		// others use the Range variants. includeChildren selects the first query of each pair.
		ArrayList<Member> memberList = new ArrayList<>();
		MemberDao memberDao = new MemberDao(getContext());
		if (memberDao.getMemberById(((UCApplication) UCApplication.getAppContext()).getUserInfo().getId()).getLevel() == 2) {
			if (includeChildren) {
				memberList.addAll(memberDao.getMembersIn(departmentIds));
			} else {
				memberList.addAll(memberDao.getEnabledMembersIn(departmentIds));
			}
		} else if (includeChildren) {
			memberList.addAll(memberDao.getRangeMembersIn(departmentIds));
		} else {
			memberList.addAll(memberDao.getRangeMembersInEnabled(departmentIds));
		}
		return memberList;
	}

	/**
	 * 拼接可访问url
	 *
	 * @param extraUrlInfo
	 * @return
	 */
	public static String buildLoginUrl(ExtraUrlInfo extraUrlInfo) {
		// Adds the login parameter with ? or & depending on whether the URL already has a query.
		// relation 0, 1 and 2 use the URL-encoded username, mobile or email as its value; any
		// other relation leaves the value empty.
		UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		String url = extraUrlInfo.getUrl();
		if (url.contains("?")) {
			url += "&" + extraUrlInfo.getLoginParam() + "=";
		} else {
			url += "?" + extraUrlInfo.getLoginParam() + "=";
		}
		if (extraUrlInfo.getRelation() == 0) {
			url += urlEncode(userInfo.getUsername());
		} else if (extraUrlInfo.getRelation() == 1) {
			url += urlEncode(userInfo.getMobile());
		} else if (extraUrlInfo.getRelation() == 2) {
			url += urlEncode(userInfo.getEmail());
		}

		// When isPwd is set, the password is added URL-encoded under the entry's own parameter
		// name.
		if (extraUrlInfo.getIsPwd()) {
			url += "&" + extraUrlInfo.getPwdParam() + "=" + urlEncode(userInfo.getPassword());
		}

		//获取当前时间戳
		long currentTime=new Date().getTime();
		// 获取用户token
		String token = Md5Util.md5Hex(currentTime + userInfo.getAccount() + extraUrlInfo.getKey());
		//拼接token
		url += "&token=" + token;
		//拼接当前时间戳
		url += "&currentTime=" + currentTime;
        //拼接用户Account
		url += "&Account=" + userInfo.getAccount();

		// token is the MD5 hex of current millis, account and key joined as text, for example 123
		// + acc + k hashes 123acck; the same millis are sent as currentTime so the receiver can
		// rebuild the token. Account is appended without encoding.
		return url;
	}


    public static GT3ConfigBean createGeetestConfig() {
        // Captcha SDK config with fixed values: pattern 1, outside taps do not close the dialog,
        // language left null, 10000 ms for both the web view load and the request, and the China
        // service node.
        GT3ConfigBean configBean = new GT3ConfigBean();
        //设置验证模式
        configBean.setPattern(1);
        //点击灰色区域不消失
        configBean.setCanceledOnTouchOutside(false);
        //设置语言
        configBean.setLang(null);

        configBean.setUnCanceledOnTouchKeyCodeBack(true);
        //设置加载webview超时时间，单位毫秒
        configBean.setWebviewTimeout(10000);
        //设置超时时间，单位毫秒
        configBean.setTimeout(10000);
        //设置服务节点
        configBean.setGt3ServiceNode(GT3ServiceNode.NODE_CHINA);
        return configBean;
    }
    public static String readFileToString(String file) {
        // Reads the whole file in the platform default charset, 1024 chars at a time; on an I/O
        // error the text read so far, possibly empty, is returned.
        StringBuffer buffer = new StringBuffer();
        // try-with-resources closes the reader on both success and error.
        try (BufferedReader reader = new BufferedReader(new FileReader(file), 1024)) {
            char[] cs = new char[1024];
            int count = 0;
            while ((count = reader.read(cs, 0, 1024)) != -1) {
                buffer.append(new String(cs, 0, count));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 注册push
     */
    public static void registerPush(Context context){
        // 注册推送服务
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration is asynchronous: on success the push device id is logged and stored through
        // saveDeviceId, which ignores empty ids; on failure only the error code and message are
        // logged to Push.txt.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                String deviceId = pushService.getDeviceId();
                writePushLog("推送服务注册成功，当前设备id="+deviceId);
                saveDeviceId(deviceId);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                writePushLog("推送服务注册失败,errorCode="+errorCode+",errorMessage="+errorMessage);
            }
        });
    }

    /**
     * 收集一个部门的员工，并递归收集其下属部门的员工
     */
    private static void collectDepartmentMembers(List<String> result,Department department){
        // members and subdepartments are JSON string arrays on the Department; empty text is read
        // as an empty array.
        List<String> sd = TextUtils.isEmpty(department.getMembers())?JSON.parseArray("[]",String.class):JSON.parseArray(department.getMembers(),String.class);
        result.addAll(sd);
        List<String> ids = TextUtils.isEmpty(department.getSubdepartments())?JSON.parseArray("[]",String.class):JSON.parseArray(department.getSubdepartments(), String.class);
        // The recursion stops at a department with no sub-departments.
        if (ids.size() == 0) {
            return;
        }
        DepartmentDao dao = new DepartmentDao(getContext());
        // All children of one level are loaded with a single findByIds query using the quoted id
        // list from joinQuoted.
        String idp = CommonUtils.joinQuoted(ids);
        List<Department> subd = dao.findByIds(idp);
        for (Department d : subd) {
            collectDepartmentMembers(result, d);
        }
    }

    // Handler bound to the main looper; runOnMainThread posts to it.
    public static Handler getAppHandler(){
        return UCApplication.getMainHandler();
    }

    /**
     * 对消息的时间进行一次处理,如果是当天的消息那么显示 时分秒:HH:mm:ss
     * 如果不是当天的消息就原样返回
     * @param date
     * @return
     */
    public static String formatDisplayTime(String date){
        // Same-day test compares the yyyy-MM-dd texts of the parsed time and now. On a match only
        // HH:mm:ss is returned, otherwise the input text is returned unchanged.
        Date publish = parseDate(date, "yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String pd = formatDate(publish,"yyyy-MM-dd");
        String pn = formatDate(now,"yyyy-MM-dd");
        if (pd.equals(pn)) {
            return formatDate(publish,"HH:mm:ss");
        }
        return date;
    }

    public static byte[] readStreamToBytes(InputStream is){
        // Copies until end of stream in 1024-byte chunks; on a read error the bytes read so far
        // are returned.
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = baos.toByteArray();
        // The caller's stream is closed here, so it must not be used after this call.
        try {
            is.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void showToast(int resId){
        // Goes through the toast library, which takes a string resource id.
        ToastUtils.show(resId);
    }

    /**
     * 获取部门及其各级上级部门，上级在前
     * @param did 部门id
     */
    public static List<Department> getDepartmentHierarchy(String did){
        // collectDepartmentChain inserts each department at index 0, so departments found later
        // end up earlier in the list.
        DepartmentDao dao = new DepartmentDao(getContext());
        Department current = dao.findById(did);
        List<Department> p = new ArrayList<Department>();
        collectDepartmentChain(p, current);
        return p;
    }

    /**
     * 文件上传地址
     * @return
     */
    public static String getFileUploadUrl() {
        // FILE_UPLOAD_URL is a non-final static that can be replaced at runtime, so stray
        // whitespace is trimmed here before use.
        return FILE_UPLOAD_URL.trim();
    }

    // month is 1-based: year and month are joined as text such as 2024-3 and parsed with yyyy-MM.
    // sMonth true gives the first instant of the month, false the last second.
    public static long getMonthTimeMillis(int year,int month,boolean sMonth)throws ParseException{
        String date =year+"-"+month;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date d =format.parse(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        long millis=0;
        if(!sMonth){
            // Calendar months are 0-based, so setting MONTH to the 1-based month moves to the next
            // month; day 1 minus one day is then the last day of the requested one. For month 2 in
            // a non-leap year: MONTH 2 is March, and March 1 minus a day is February 28.
            calendar.set(Calendar.MONTH,month);
            calendar.set(Calendar.DATE,1);
            calendar.add(Calendar.DATE,-1);//将日期调整为该月的最后1天
            // getDate returns the day of month of the computed last day.
            int day = calendar.getTime().getDate();
            // The end time is rebuilt as localized text, ending with the 23:59:59 resource, and
            // parsed with the localized pattern resource, so both resources must match each other.
            String daystr = String.valueOf(year)
                    +getContext().getResources().getString(R.string.year)+month
                    +getContext().getResources().getString(R.string.month)+day
                    +getContext().getResources().getString(R.string.day)
                    +getContext().getResources().getString(R.string.time_format_235959);
            SimpleDateFormat format2=new SimpleDateFormat(getContext().getResources().getString(R.string.date_time_format_ymdhms));
            Date d2=format2.parse(daystr);
            millis=d2.getTime();
        }else {
            // Start of the month at 00:00:00; milliseconds stay 0 from the yyyy-MM parse.
            calendar.set(Calendar.DATE,1);//将日期设置为第一天
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            millis=calendar.getTimeInMillis();
        }
        return millis;
    }
    public static void showShortToast(String msg){
        // Uses the platform Toast with the application context.
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    private static void collectDepartmentChain(List<Department> chaild,Department department){
        // The recursion ends at a department whose id is empty.
        if (TextUtils.isEmpty(department.get_id())) {
            return;
        }
        // Inserting at index 0 puts each department before the one found in the previous step.
        chaild.add(0,department);
        DepartmentDao dao = new DepartmentDao(getContext());
        // findBySubdepartment is called with the current id to get the next department in the
        // chain.
        Department subobj = dao.findBySubdepartment(department.get_id());
        collectDepartmentChain(chaild,subobj);
    }
    /**
     * 下载一个url中的资源
     */
    public static byte[] downloadBytes(String url) {
        // A null URL becomes empty text, which makes new URL throw MalformedURLException; that is
        // caught below, so null is returned.
        if (url == null) {
            url = "";
        }
        HttpURLConnection urlc = null;
        InputStream is = null;
        byte[] data = null;
        try {
            URL requrl = new URL(url);
            urlc = (HttpURLConnection) requrl.openConnection();
            urlc.setDoInput(true);
            urlc.setRequestMethod("GET");
            // Only the connect timeout is set; no read timeout is set here.
            urlc.setConnectTimeout(6000);
            int rcode = urlc.getResponseCode();
            // Only HTTP 200 yields data; any other code prints a localized message and returns
            // null.
            if (rcode == HttpURLConnection.HTTP_OK) {
                is = urlc.getInputStream();
                data = readStreamToBytes(is);
            } else {
                System.out.println(getContext().getResources().getString(R.string.exception_occurred));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnect and the stream close run on every path, including after an exception.
            if (urlc != null) {
                urlc.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return data;
    }

    // Parses H:mm or HH:mm into milliseconds since midnight; for example 08:30 gives 8 * 3600000 +
    // 30 * 60000 = 30600000. Any part after a second colon is ignored.
    public static Long parseTimeToMillis(String time){
        String[] hms = time.split(":");
        String hs = hms[0];
        String ms = hms[1];
        // One leading zero is removed from each part; 00 becomes 0 and still parses.
        if (hs.startsWith("0")) {
            hs = hs.replaceFirst("0","");
        }
        if (ms.startsWith("0")) {
            ms = ms.replaceFirst("0","");
        }
        Long millis = 0L;
        int h =Integer.parseInt(hs);
        int m =Integer.parseInt(ms);
        millis=Long.valueOf(1000*3600*h+1000*60*m);
        return millis;
    }
    /**
     * Android 释放ImageView占用的Bitmap内存大小
     */
    public static void recycleImageViewBitmap(ImageView imageView){
        // A null view is ignored. Only a BitmapDrawable is recycled; after recycle the view must
        // not draw that bitmap again.
        if(imageView == null){
            return;
        }

        Drawable drawable = imageView.getDrawable();
        if(drawable != null && drawable instanceof BitmapDrawable){
            // Clears the background resource and the drawable's callback first, so the drawable no
            // longer points back at the view.
            imageView.setBackgroundResource(0);
            BitmapDrawable bmpDrawable = (BitmapDrawable)drawable;
            bmpDrawable.setCallback(null);
            Bitmap bitmap = bmpDrawable.getBitmap();
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    // Scales by scaledDensity, which includes the user's font scale, and rounds half up; for
    // example 10 at scaledDensity 3.3 gives 33 + 0.5 = 33.5 and then 33.
    public static int dip2px(float dp){
        return (int) (getScaledDensity() * dp + 0.5F);
    }

    public static List<RecentChat> getRecentChats(String userid){
        // Loads every stored recent chat; the list is then filtered and each remaining chat is
        // filled in place.
        List<RecentChat> messages = new RecentChatDao(getContext()).getAllRecentChats();
        //根据设置隐藏部门群组和全员群组的会话
        int dg = getSharedPrefInt(getContext(), "userinfo", userid + "deptGroup", 0);
        // userinfo preference ints keyed by userid plus deptGroup or staffGroup; a non-zero value
        // hides Department or Staff sessions.
        int sg = getSharedPrefInt(getContext(), "userinfo", userid + "staffGroup", 0);
        if (dg != 0 || sg != 0) {
            List<RecentChat> hds = new ArrayList<>();
            for (RecentChat rc : messages) {
                if (dg != 0 && "Department".equals(rc.getType())) {
                    hds.add(rc);
                }
                if (sg != 0 && "Staff".equals(rc.getType())) {
                    hds.add(rc);
                }
            }
            // Removal happens after the loop so the list is not changed while it is being
            // iterated.
            messages.removeAll(hds);
        }
        MemberDao mdao = new MemberDao(getContext());
        GroupDao gdao = new GroupDao(getContext());
        DepartmentDao ddao = new DepartmentDao(getContext());
        Member a = mdao.getMemberById(((UCApplication) UCApplication.getAppContext()).getUserInfo().getId());
        // A current member of level 2 also loses Department and Staff sessions, whatever the
        // settings say.
        if (a.getLevel() == 2) {
            //level为2的成员不显示部门群组和全员群组
            List<RecentChat> lis = new ArrayList<RecentChat>();
            for (RecentChat m : messages) {
                if ("Department".equals(m.getType())) {
                    lis.add(m);
                }
                if ("Staff".equals(m.getType())) {
                    lis.add(m);
                }
            }
            messages.removeAll(lis);
        }
        // Every remaining chat gets a bracketed type title; User chats then get the peer as the
        // only avatar member, and Group, Department and Staff chats get the sender name, the
        // no-disturb flag and ordered avatar members.
        for (RecentChat rc : messages) {
            applyMessageTypeTitle(rc);
            List<Member> members = new ArrayList<>();
            if ("User".equals(rc.getType())) {
                //私聊单人
                Member m = mdao.getMemberById(rc.getChatto());
                members.add(m);
                rc.setHeaderMembers(members);
            }
            if ("Group".equals(rc.getType())) {
                //群组聊天
                String sn = mdao.getMemberById(rc.getChatfrom()).getDisplayname();
                rc.setSendName(sn);
                // The no-disturb flag is 1 when the session id is in the app's no-disturb list,
                // else 0.
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                Group g = gdao.findById(rc.getSessionid());
                rc.setGroupType(g.getType());
                List<String> memberJson = JSON.parseArray(g.getMember(), String.class);
                List<Member> groupMembers = mdao.getEnabledMembersIn(memberJson);
                // Group admins are JSON text, and empty text counts as no admins; sortMembers puts
                // the creator first, then admins.
                members.addAll(sortMembers(groupMembers, g.getCreator(), JSON.parseArray(TextUtils.isEmpty(g.getAdmin())?"[]":g.getAdmin(), String.class)));
                // subList is a view of the sorted list; four entries are kept for the avatar.
                if (members.size() > 4) {
                    members = members.subList(0, 4);
                }
                rc.setHeaderMembers(members);
            } else if ("Department".equals(rc.getType())) {
                //部门群组
                String sn = mdao.getMemberById(rc.getChatfrom()).getDisplayname();
                rc.setSendName(sn);
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                Department d = ddao.findById(rc.getSessionid());
                // Member ids come from getDepartmentMembers with the session id, which collects
                // ids through all sub-departments; only enabled members are loaded.
                List<Member> deptMembers = mdao.getEnabledMembersIn(CommonUtils.getDepartmentMembers(rc.getSessionid()));
                members.addAll(sortMembers(deptMembers, d.getCreate_user(), JSON.parseArray(d.getAdmins(), String.class)));
                if (members.size() > 4) {
                    members = members.subList(0, 4);
                }
                rc.setHeaderMembers(members);
            } else if ("Staff".equals(rc.getType())) {
                //all群组
                MemberDao dao = new MemberDao(getContext());
                String sn = dao.getMemberById(rc.getChatfrom()).getDisplayname();
                rc.setSendName(sn);
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                // Staff creator and admins come from the per-user cached staff info.
                Staff st = getStaffInfo();
                // Avatars for the all-staff session are drawn from all enabled visible members.
                List<Member> ms = mdao.getEnabledVisibleMembers();
                members.addAll(sortMembers(ms,st.getCreator(),st.getAdmins()));
                if (members.size() > 4) {
                    members = members.subList(0, 4);
                }
                rc.setHeaderMembers(members);
            }
        }
        return messages;
    }

    /**
     * 获取文件图标资源ID
     *
     * @param filename 带文件后缀的文件名
     * @return 图标的资源ID
     */
    public static int getFileIconResId(String filename) {
        // getFileExtension already lower-cases, and the tests also ignore case; unknown or missing
        // extensions keep ic_file_default.
        String suffix = getFileExtension(filename);
        int resId = R.drawable.ic_file_default;
        if (suffix.equalsIgnoreCase(".doc") || suffix.equalsIgnoreCase(".docx")) {
            resId = R.drawable.ic_file_doc;
        } else if (suffix.equalsIgnoreCase(".xls") || suffix.equalsIgnoreCase(".xlsx")) {
            resId = R.drawable.ic_file_xls;
        } else if (suffix.equalsIgnoreCase(".ppt") || suffix.equalsIgnoreCase(".pptx")) {
            resId = R.drawable.ic_file_ppt;
        } else if (suffix.equalsIgnoreCase(".png") || suffix.equalsIgnoreCase(".jpg")
                || suffix.equalsIgnoreCase(".jpeg") || suffix.equalsIgnoreCase(".bmp")) {
            resId = R.drawable.ic_file_img;
        } else if (suffix.equalsIgnoreCase(".pdf")) {
            resId = R.drawable.ic_file_pdf;
        } else if (suffix.equalsIgnoreCase(".txt")) {
            resId = R.drawable.ic_file_txt;
        } else if (suffix.equalsIgnoreCase(".zip") || suffix.equalsIgnoreCase(".rar")) {
            resId = R.drawable.ic_file_rar;
        } else if (suffix.equalsIgnoreCase(".dps")) {
            resId = R.drawable.ic_file_dps;
        } else if (suffix.equalsIgnoreCase(".mp3") || suffix.equalsIgnoreCase(".wav")
                || suffix.equalsIgnoreCase(".ape") || suffix.equalsIgnoreCase(".flac")
                || suffix.equalsIgnoreCase(".wave") || suffix.equalsIgnoreCase(".amr")
                || suffix.equalsIgnoreCase(".aac") || suffix.equalsIgnoreCase(".mid")) {
            resId = R.drawable.ic_file_music;
        } else if (suffix.equalsIgnoreCase(".mp4") || suffix.equalsIgnoreCase(".avi")
                || suffix.equalsIgnoreCase(".rvmb") || suffix.equalsIgnoreCase(".mkv")
                || suffix.equalsIgnoreCase(".rm") || suffix.equalsIgnoreCase(".mpg")
                || suffix.equalsIgnoreCase(".3gp") || suffix.equalsIgnoreCase(".vob")
                || suffix.equalsIgnoreCase(".mpeg") || suffix.equalsIgnoreCase(".mpg")
                || suffix.equalsIgnoreCase(".mov") || suffix.equalsIgnoreCase(".flv")) {
            resId = R.drawable.ic_file_video;
        } else if (suffix.equalsIgnoreCase(".apk")){
            resId = R.drawable.ic_file_apk;
        }

        return resId;
    }

    /**
     * 将毫秒数格式化为 HH:mm
     */
    public static String formatMillisToTime(long millis){
        // Hours are not wrapped at 24, so 90000000 ms gives 25:00; minutes are the remainder
        // within the hour, so 5400000 ms gives 01:30.
        int h = (int) (millis / 3600000L);
        int m = (int) (millis % 3600000L / 60000L);
        return (h < 10 ? "0" + h : "" + h) + ":" + (m < 10 ? "0" + m : "" + m);
    }

    public static void removeDuplicates(List list){
        // HashSet drops duplicates by equals and hashCode and the list is refilled in the set's
        // iteration order, so the original order is lost; removeDuplicatesKeepOrder keeps it.
        Set set = new HashSet(list);

        list.clear();

        list.addAll(set);
    }

    public static void openFileDetails(String ossid,String fileid,String filename){
        // Started from the application context, which has no task of its own; that is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        Intent it = new Intent(getContext(), FileDetailsActivity.class);
        it.putExtra("ossId", ossid);
        it.putExtra("fileId", fileid);
        it.putExtra("fileName",filename);
        //加上FLAG_ACTIVITY_NEW_TASK标记这个Activity会另起一个任务栈
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(it);
    }

    /**
     * 与getRecentChats相同，另外移除已禁言且自己不是创建者或管理员的群组会话
     */
    public static List<RecentChat> getSpeakableRecentChats(String userid, String myId){
        // Same filtering and filling as getRecentChats; in addition, sessions where the user may
        // not speak are collected in muted.
        List<RecentChat> messages = new RecentChatDao(getContext()).getAllRecentChats();
        //根据设置隐藏部门群组和全员群组的会话
        int dg = getSharedPrefInt(getContext(), "userinfo", userid + "deptGroup", 0);
        int sg = getSharedPrefInt(getContext(), "userinfo", userid + "staffGroup", 0);
        if (dg != 0 || sg != 0) {
            List<RecentChat> hds = new ArrayList<>();
            for (RecentChat rc : messages) {
                if (dg != 0 && "Department".equals(rc.getType())) {
                    hds.add(rc);
                }
                if (sg != 0 && "Staff".equals(rc.getType())) {
                    hds.add(rc);
                }
            }
            messages.removeAll(hds);
        }
        MemberDao mdao = new MemberDao(getContext());
        GroupDao gdao = new GroupDao(getContext());
        DepartmentDao ddao = new DepartmentDao(getContext());
        Member a = mdao.getMemberById(((UCApplication) UCApplication.getAppContext()).getUserInfo().getId());
        if (a.getLevel() == 2) {
            //level为2的成员不显示部门群组和全员群组
            List<RecentChat> lis = new ArrayList<RecentChat>();
            for (RecentChat m : messages) {
                if ("Department".equals(m.getType())) {
                    lis.add(m);
                }
                if ("Staff".equals(m.getType())) {
                    lis.add(m);
                }
            }
            messages.removeAll(lis);
        }
        List<RecentChat> muted = new ArrayList<>();
        for (RecentChat rc : messages) {
            applyMessageTypeTitle(rc);
            List<Member> members = new ArrayList<>();
            if ("User".equals(rc.getType())) {
                //私聊单人
                Member m = mdao.getMemberById(rc.getChatto());
                members.add(m);
                rc.setHeaderMembers(members);
            }
            if ("Group".equals(rc.getType())) {
                //群组聊天
                Group g = gdao.findById(rc.getSessionid());
                // A group is muted for this user when speakState is 1 and myId is neither the
                // creator nor in the admin JSON array; containsId compares whole ids.
                if (g.getSpeakState() == 1 && !g.getCreator().equals(myId) && !containsId(g.getAdmin(), myId)) {
                    muted.add(rc);
                }
                String sn = mdao.getMemberById(rc.getChatfrom()).getDisplayname();
                rc.setSendName(sn);
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                rc.setGroupType(g.getType());
                List<String> memberJson = JSON.parseArray(g.getMember(), String.class);
                List<Member> groupMembers = mdao.getEnabledMembersIn(memberJson);
                members.addAll(sortMembers(groupMembers, g.getCreator(), JSON.parseArray(TextUtils.isEmpty(g.getAdmin())?"[]":g.getAdmin(), String.class)));
                if (members.size() > 4) {
                    members = members.subList(0, 4);
                }
                rc.setHeaderMembers(members);
            } else if ("Department".equals(rc.getType())) {
                //部门群组
                Department d = ddao.findById(rc.getSessionid());
                // Same rule for departments, using create_user and the admins JSON text.
                if (d.getSpeakState() == 1 && !d.getCreate_user().equals(myId) && !containsId(d.getAdmins(), myId)) {
                    muted.add(rc);
                }
                String sn = mdao.getMemberById(rc.getChatfrom()).getDisplayname();
                rc.setSendName(sn);
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                List<Member> deptMembers = mdao.getEnabledMembersIn(CommonUtils.getDepartmentMembers(rc.getSessionid()));
                members.addAll(sortMembers(deptMembers, d.getCreate_user(), JSON.parseArray(d.getAdmins(), String.class)));
                if (members.size() > 4) {
                    members = members.subList(0, 4);
                }
                rc.setHeaderMembers(members);
            } else if ("Staff".equals(rc.getType())) {
                //all群组
                Staff st = getStaffInfo();
                // Staff admins are already a list, so contains is used directly.
                if (st.getSpeakState() == 1 && !st.getCreator().equals(myId) && !st.getAdmins().contains(myId)) {
                    muted.add(rc);
                }
                MemberDao dao = new MemberDao(getContext());
                String sn = dao.getMemberById(rc.getChatfrom()).getDisplayname();
                rc.setSendName(sn);
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                List<Member> ms = mdao.getEnabledVisibleMembers();
                members.addAll(sortMembers(ms,st.getCreator(),st.getAdmins()));
                if (members.size() > 4) {
                    members = members.subList(0, 4);
                }
                rc.setHeaderMembers(members);
            }
        }
        // Muted chats are removed only after the loop, so they are still filled in before removal.
        messages.removeAll(muted);
        return messages;
    }

    //读取SharedPreferences中的int值
    public static int getSharedPrefInt(Context context, String table, String key, int dval){
        // MODE_PRIVATE file named table; dval is returned when the key is absent.
        SharedPreferences preferences = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        return preferences.getInt(key,dval);
    }

    public static long parseDateToMillis(String date, String pattern) throws ParseException {
        // Default time zone and locale; a ParseException reaches the caller.
        return new SimpleDateFormat(pattern).parse(date).getTime();
    }

    /** yyyy-MM-dd 日期的毫秒数，无法解析时为 0 */
    public static long parseDateToMillis(String date) {
        // Parse failures give 0 instead of an exception.
        try {
            return parseDateToMillis(date, "yyyy-MM-dd");
        } catch (ParseException e) {
            return 0;
        }
    }

    // 去重并保持原有顺序
    public static List removeDuplicatesKeepOrder(List list){
        // Set.add returns false for an element already seen, so only first occurrences reach
        // distinctList; [b, a, b, c, a] becomes [b, a, c]. The same list object is refilled and
        // returned.
        Set set = new HashSet();

        List distinctList = new ArrayList();

        for (Object e:list){
            if(set.add(e)) {
                distinctList.add(e);
            }
        }

        list.clear();

        list.addAll(distinctList);

        return list;
    }

    public static void openFileDetailsWithType(String ossid, String fileid, String filename, int fromType){
        // Same as openFileDetails, plus a fromType extra.
        Intent it = new Intent(getContext(), FileDetailsActivity.class);
        it.putExtra("ossId", ossid);
        it.putExtra("fileId", fileid);
        it.putExtra("fileName",filename);
        it.putExtra("fromType",fromType);
        //加上FLAG_ACTIVITY_NEW_TASK标记这个Activity会另起一个任务栈
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(it);
    }

    public static List<String> getDepartmentMembers(String did){
        // findByMember is called with did, then member ids are collected from that department and
        // all its sub-departments.
        DepartmentDao dao = new DepartmentDao(getContext());
        Department de = dao.findByMember(did);
        List<String> p = new ArrayList<String>();
        collectDepartmentMembers(p, de);
        return p;
    }

    /**
     * 星期几，星期日为0
     */
    public static int getDayOfWeek(Date date){
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting 1 gives 0 to
        // 6.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 将日历调整为所在周的星期一零点
     */
    public static Date getMondayOfWeek(Calendar calendar){
        // Clears hour, minute and second, keeping milliseconds, then sets DAY_OF_WEEK to Monday
        // within the calendar's own week, so the Monday chosen depends on its first-day-of-week
        // setting. The passed calendar is changed.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTime();
    }

    public static void removeSharedPref(Context context, String table, String key){
        // apply writes to disk asynchronously; the in-memory value is gone at once.
        SharedPreferences.Editor editor = context.getSharedPreferences(table, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    public static void startPushService(){
        // Only started when UCApplication.pushServiceEnabled is true; a failure to start, such as
        // a background-start restriction, is swallowed.
        if (UCApplication.pushServiceEnabled) {
            try {
                getContext().startService(new Intent(getContext(), PushService.class));
            } catch (Exception e) {
                // 启动失败时忽略
            }
        }
    }



    // Same walk as collectDepartmentMembers: member ids of this department, then each
    // sub-department, with one findByIds query per level.
    private static void addMember(List<String> sb, Department data) {
        sb.addAll(JSON.parseArray(
                TextUtils.isEmpty(data.getMembers())? "[]": data.getMembers(),
                String.class));
        List<String> ids = JSON.parseArray(
                !TextUtils.isEmpty(data.getSubdepartments())? data.getSubdepartments(): "[]",
                String.class);
        if (ids.size() == 0) {
            return ;
        }
        for (Department department : new DepartmentDao(getContext()).findByIds(joinQuoted(ids))) {
            addMember(sb, department);
        }
    }

    // Reads an asset line by line in the platform default charset and joins the lines without
    // separators; on an I/O error the text read so far is returned.
    private static String getAssetsJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取指定日期所在周最后一天的 23:59:59
     */
    public static Date getWeekEnd(Calendar now) {
            // Moves to Monday through getMondayOfWeek, adds six days, then sets 23:59:59. The
            // passed calendar is changed and holds the result afterwards.
            now.setTime(getMondayOfWeek(now));
            now.add(Calendar.DAY_OF_WEEK, 6);
            now.set(Calendar.HOUR_OF_DAY, 23);
            now.set(Calendar.MINUTE, 59);
            now.set(Calendar.SECOND, 59);
        return now.getTime();
    }
    
    public static void downloadFile(String apkUrl, String apkFilePath, final WorkOrderApi.ProgressCallback fn) {
        // Without a network, onFailure is called and no request is made.
        if (!isNetworkConnected()) {
            fn.onFailure("无可用网络");
            return;
        }
        // try-with-resources closes the Response; contentLength is -1 when the server sends no
        // length, so onProgress can receive a total of -1.
        try (Response response = NetworkClient.getInstance().fetchResponse(apkUrl)) {
            long total = response.body().contentLength();
            InputStream is = response.body().byteStream();
            File file = new File(apkFilePath);
            File dir = file.getParentFile();
            // Creates any missing parent directories before the file is opened.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            long sum = 0;
            byte[] buf = new byte[2048];
            int len = 0;
            try (FileOutputStream fos = new FileOutputStream(apkFilePath)) {
                while((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // onProgress runs on the calling thread once per chunk of up to 2048 bytes,
                    // with the running byte total.
                    fn.onProgress(sum, total);
                }
            }
            is.close();
            // Success is reported only after the output stream is closed, so the file is complete
            // when onSuccess runs.
            fn.onSuccess("");
        } catch (IOException e) {
            //下载失败，删除文件
            File file = new File(apkFilePath);
            // On any I/O error the partial file is deleted before onFailure, so no truncated file
            // is left at the path.
            file.delete();
            fn.onFailure("下载失败");
        }
    }

    public static double subtractPrecise(double v1, double v2) {
        // Goes through Double.toString so the short decimal form is subtracted; 0.3 - 0.1 gives
        // 0.2 rather than 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    // Starts at the department from findByMember and follows findBySubdepartment, adding each id
    // until an empty id is reached.
    public static List<String> getDepartmentIds(String department) {
        List<String> departments = new ArrayList<>();
        addDepartmentIds(departments,
                new DepartmentDao(getContext()).findByMember(department));
        return departments;
    }

    public static String getLanguageCode() {
        //英文-美国：en,简体中文-中国：zh,繁体中文-台湾：zh_tw,泰文-泰国：th,印尼语-印尼：id,越南语-越南：vi
        String lang = getContext().getResources().getConfiguration().locale.toLanguageTag().toLowerCase().replace("-","_");
        // The locale tag is lower-cased with - turned into _, then tested by substring in this
        // order: tw, cn, us, th, id, vi. zh-TW maps to zh_tw and zh-CN to zh; other tags pass
        // through, so fr-FR gives fr_fr.
        if (lang.contains("tw")) {
            lang = "zh_tw";
        } else if (lang.contains("cn")) {
            lang = "zh";
        } else if (lang.contains("us")) {
            lang = "en";
        } else if (lang.contains("th")) {
            lang = "th";
        } else if (lang.contains("id")) {
            lang = "id";
        } else if (lang.contains("vi")) {
            lang = "vi";
        }
        return lang.toLowerCase();
    }

    public static String getAdvanceReminderText(String remindTime) {
        // Empty text or 0 means no reminder. remindTime is in minutes: below 60 it is shown as is,
        // below 1440 as whole hours, otherwise as whole days, truncated; 90 gives 1 hour and 2000
        // gives 1 day. Non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(remindTime) || "0".equals(remindTime)) {
            return getContext().getResources().getString(R.string.no_reminder);
        }
        int time = Integer.parseInt(remindTime);
        if(time < 60) {
            return getContext().getResources().getString(R.string.advance) + remindTime + getContext().getResources().getString(R.string.minutes);
        }else if(time >= 60 && time < 60*24) {
            return getContext().getResources().getString(R.string.advance) + time / 60 + getContext().getResources().getString(R.string.hour_suffix2);
        } else {
            return getContext().getResources().getString(R.string.advance) + time/(60*24) + getContext().getResources().getString(R.string.days);
        }
    }

    public static void dispatchResult(String tag, int result, String enterpriseId, String token, List<String> messages) {
        // Only result 0 triggers getActiveState with the enterprise id, token and tag; other
        // results and the messages list are ignored.
        switch (result) {
                case 0:
                    WorkOrderApi.getInstance().getActiveState(enterpriseId, token, tag);
                    break;
            }
    }

    public static void startCameraFromFragment(Fragment context, int reqCode) {
                // Storage permission is checked first, then camera; a missing one shows a dialog
                // whose confirm opens this app's system settings page rather than requesting the
                // permission.
                if (!hasPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new DialogHelper().showOptionDialog(context.getActivity(),
                            getContext().getResources().getString(R.string.hint), "当前没有存储权限", getContext().getResources().getString(R.string.Settings), getContext().getResources().getString(R.string.cancel),
                            0, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                                            Uri.fromParts("package", getContext().getPackageName(), null));
                                    context.startActivity(localIntent);
                                }
                            });
                    return;
                }
        if (!hasPermission(Manifest.permission.CAMERA)) {
            new DialogHelper().showOptionDialog(context.getActivity(),
                    getContext().getResources().getString(R.string.hint), "当前没有相机权限", getContext().getResources().getString(R.string.Settings), getContext().getResources().getString(R.string.cancel),
                    0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                                    Uri.fromParts("package", getContext().getPackageName(), null));
                            context.startActivity(localIntent);
                        }
                    });
        } else {
            // With both permissions granted, storage must be mounted and checkStorageSpace must
            // pass before the camera opens.
            if (!isExternalStorageMounted()) {
                CommonUtils.showShortToast("请插入SD卡");
            } else {
                if (!checkStorageSpace(context.getActivity())) {
                } else {
                    // The photo is written to the fixed getPhotoPath file, replacing the previous
                    // one; the result arrives in the fragment with reqCode.
                    context.startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), reqCode);
                }
            }
        }
    }

    // Adds this department's id and moves on to the department found by findBySubdepartment,
    // stopping at an empty id.
    private static void addDepartmentIds(List<String> departments, Department department) {
        if(TextUtils.isEmpty(department.get_id())) {
            return;
        }
        departments.add(department.get_id());
        addDepartmentIds(departments,
                new DepartmentDao(getContext()).findBySubdepartment(department.get_id()));
    }

    public static Date getMonthEnd(Date date){
        // The time of day of the input is kept; only the date moves to the month's last day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);   //设为当前月的1号
        cal.add(Calendar.MONTH, 1);   //加一个月，变为下月的1号
        cal.add(Calendar.DATE, -1);   //减去一天，变为当月最后一天
        return cal.getTime();
    }

    public static String getTopActivityName(Context context) {
        // From Android 5 getRunningTasks only returns the caller's own tasks, so this reports the
        // top activity of this app's task as ComponentName text, or null when there is none.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (!runningTaskInfo.isEmpty()) {
            return runningTaskInfo.get(0).topActivity.toString();
        }
        return null;
    }

    // Tears down per-user state in order: push service, SIP manager, this user's chat database,
    // object storage client, file transfers and the call instance.
    public static void clearUserSession() {
        // 停止推送服务
        getContext().stopService(new Intent(getContext(), PushService.class));

        // 销毁 SipManager 实例
        SipManager sipManager = SipManager.instance;
        if (sipManager != null) {
            sipManager.destroy();
        }

        // 关闭当前用户的数据库
        String key = getUserKey();
        // getUserKey reads id and account from the userinfo preferences, so this must run while
        // they are still stored; with either one missing no database is closed.
        if (!TextUtils.isEmpty(key)) {
            ChatDatabaseHelper.getInstance(getContext(), key).close();
        }

        // 重置对象存储 client
        OssUtils.resetInstance();

        // 清理文件传输相关task
        FileTransferManager.cancelAll();

        // 销毁TRTC实例
        TrtcCallManager.getInstance().release();
    }

    // Missing camera permission calls PermissionHelper.requestPermissions with request code 0 and
    // title and message texts for its explanation dialog; storage permission is not checked on
    // this path.
    public static void startCameraWithPermission(Activity fragment, int reqCode) {
        PermissionHelper checker = new PermissionHelper(fragment);
        if (!checker.hasPermission(Manifest.permission.CAMERA)) {
            Map<String, String> errors = new HashMap<>();
            errors.put("error_title", getContext().getResources().getString(R.string.missing_permission));
            errors.put("error_msg", getContext().getResources().getString(R.string.set_camera_permission));
            errors.put("remark_title", getContext().getResources().getString(R.string.camera_permission_desc));
            errors.put("remark_msg", getContext().getResources().getString(R.string.camera_permission_usage));
            checker.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0, errors);
        } else {
            if (!checkStorageSpace(fragment)) {
                return ;
            }
            // The capture result comes back to the activity with reqCode; the photo goes to the
            // fixed getPhotoPath file.
            fragment.startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), reqCode);
        }
    }

    // getDepartments lists from the member's department upward to the root; inserting at index 0
    // reverses that, so names run from the root down.
    public static List<String> getMemberDepartmentPathNames(String memberId) {
        List<String> departments = new ArrayList<>();
        for (Department dept : getDepartments(memberId)) {
            departments.add(0, dept.getName());
        }
        return departments;
    }

    // Missing keys give empty text.
    public static String getPrefString(Context context, String set, String key) {
        SharedPreferences preferences = context.getSharedPreferences(set,
                Activity.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    // Empty or null text gives 0; otherwise the parsed value, plus 1 when increment is set, so 4
    // with increment gives 5. Non-numeric text throws NumberFormatException.
    public static int parseIntOrIncrement(String num, boolean increment) {
        if (!TextUtils.isEmpty(num) && increment) {
            return Integer.valueOf(num) + 1;
        }
        if (!TextUtils.isEmpty(num) && !increment) {
            return Integer.valueOf(num);
        }
        if (TextUtils.isEmpty(num)) {

        }
        return 0;
    }

    // Runs at once on the main thread; from any other thread it is posted to the main handler and
    // runs after this call returns.
    public static void runOnMainThread(Runnable action) {
        if (isMainThread()) {
            action.run();
        } else {
            getAppHandler().post(action);
        }
    }

    // Same as startCameraWithPermission, but the permission request uses requestCode1 and the
    // capture result uses requestCode2.
    public static void startCameraWithRequestCodes(Activity fragment, int requestCode1, int requestCode2) {
        PermissionHelper checker = new PermissionHelper(fragment);
        if (!checker.hasPermission(Manifest.permission.CAMERA)) {
            Map<String, String> errors = new HashMap<>();
            errors.put("error_title", getContext().getResources().getString(R.string.missing_permission));
            errors.put("error_msg", getContext().getResources().getString(R.string.set_camera_permission));
            errors.put("remark_title", getContext().getResources().getString(R.string.camera_permission_desc));
            errors.put("remark_msg", getContext().getResources().getString(R.string.camera_permission_usage));
            checker.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode1, errors);
        } else {
            if (!checkStorageSpace(fragment)) {
                return ;
            }
            fragment.startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), requestCode2);
        }
    }

    // Collects Department objects from the member's department upward, stopping after the
    // department whose root field is the text true.
    public static List<Department> getDepartments(String department) {
        List<Department> departments = new ArrayList<>();
        addDepartments(departments,
                new DepartmentDao(getContext()).findByMember(department));
        return departments;
    }

    // Raw JSON text of the linkageCity.json asset.
    public static String getLinkageCityJson(Context context) {
        return getAssetsJson(context, "linkageCity.json");
    }

    // Concatenates id then account from the userinfo preferences, so id u1 and account a9 give
    // u1a9; empty when either is missing. It names per-user preference files and the chat
    // database.
    public static String getUserKey() {
        String id = getSharedPrefString(getContext(), "userinfo", "id", "");
        String account = getSharedPrefString(getContext(), "userinfo", "account", "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(account)) {
            return "";
        }
        return id + account;
    }

    public static void saveImageToGallery(Bitmap bitmap) {
        // Inserts the bitmap into MediaStore images with the current millis plus .jpg as title and
        // no description.
        MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, System.currentTimeMillis() + ".jpg", null);
    }

    // num must be 0 to 9999, since num / 1000 indexes a ten-entry digit array; digits 1 to 6 come
    // from the monday to saturday string resources. Builds thousands, hundreds, tens and units
    // with their unit marks, then removes the mark after each zero, merges repeated zeros and
    // trims zeros and a leading one before ten.
    public static String numberToChinese(int num) {
        String[] c = new String[]{"零", getContext().getResources().getString(R.string.monday), getContext().getResources().getString(R.string.tuesday), getContext().getResources().getString(R.string.wednesday)
                , getContext().getResources().getString(R.string.thursday), getContext().getResources().getString(R.string.friday), getContext().getResources().getString(R.string.saturday), "七", "八", "九"
        };
        StringBuilder sb = new StringBuilder();
        sb.append(c[num / 1000] + "千");
        sb.append(c[(num / 100) % 10] + "百");
        sb.append(c[(num / 10) % 10] + "十");
        sb.append(c[num % 10]);
        int position = -1;
        while ((position = sb.indexOf(c[0], position + 1)) != -1) {
            if (position < sb.length() - 1) {
                sb.deleteCharAt(position + 1);

            }
        }
        position = 0;
        while ((position = sb.indexOf("零零", position)) != -1) {
            sb.deleteCharAt(position);
        }
        if (sb.length() > 1) {
            if (sb.indexOf(c[0]) == 0) {
                sb.deleteCharAt(0);
            }
            if (sb.indexOf(c[0]) == sb.length() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        if (sb.indexOf("一十") == 0) {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    // Stops at an empty id, and also after adding the department whose root field is the text
    // true.
    private static void addDepartments(List<Department> departments, Department department) {
        if(TextUtils.isEmpty(department.get_id())) {
            return;
        }
        departments.add(department);
        if ("true".equals(department.getRoot())) {
            return;
        }
        addDepartments(departments,
                new DepartmentDao(getContext()).findBySubdepartment(department.get_id()));
    }

    // Parses into a LinkedHashMap so entries keep file order, and copies each key into the value's
    // _id, since the ids are only present as keys.
    public static List<LinkageSource> loadLinkageSources(Context context) {
        List<LinkageSource> sources = new ArrayList<>();
        Map<String,LinkageSource> citys = JSON.parseObject(getAssetsJson(context, "linkageCity.json"),
                new TypeReference<LinkedHashMap<String,LinkageSource>>(){});
        for (Map.Entry<String, LinkageSource> entry : citys.entrySet()) {
            LinkageSource value = entry.getValue();
            value.set_id(entry.getKey());
            sources.add(value);
        }
        return sources;
    }

    // Orders the two texts by compareTo before joining, so (b, a) and (a, b) both give ab.
    public static String concatSorted(String s1, String s2) {
        int result = s1.compareTo(s2);
        if (result < 0) {
            return s1 + s2;
        } else {
            return s2 + s1;
        }
    }

    // Writes JPEG at quality 100, then adds a MediaStore copy and sends a media-scan broadcast for
    // the file URI. A write error is only logged, and the later steps still run.
    public static void saveBitmapToFile(Bitmap bitmap, String filename) throws XMException {
        File file = new File(filename).getParentFile();
        if (!file.exists()) {
            file.mkdir();
        }
        try {

            FileOutputStream out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), filename, new File(filename).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename)));
    }




    // Prepares a stored chat message for display according to its messagetype, changing and
    // returning the same object. Many types copy linkId into fileId and extendField1 into prepare1
    // so that views read the same fields.
    public static ChatMessage prepareChatMessage(ChatMessage chatMessage) {
        String val = chatMessage.getMessage();
        String type = chatMessage.getMessagetype();
        // Normal, in any case, is renamed to sms and returned at once, so the sms length cap below
        // does not apply to it.
        if("Normal".equalsIgnoreCase(type)){
            chatMessage.setMessagetype("sms");
            return chatMessage;
        }
        // File messages get a local path: the stored one, or the per-user download path for the
        // file name. The url key is the message id plus the extension, so id m1 with a.pdf gives
        // m1.pdf.
        if("file".equals(type)){
            ChatMessageDao chatMessageDao = new ChatMessageDao(UCApplication.getAppContext());
            String path = chatMessageDao.getImagePath(chatMessage.getId());
            if(TextUtils.isEmpty(path)) {
                path = getDownloadPath(val);
            }
            chatMessage.setImagepath(path);
            if(val.contains(".")) {
                chatMessage.setImageurl(chatMessage.getId() + val.substring(val.lastIndexOf(".")));
            } else {
                chatMessage.setImageurl(chatMessage.getId());
            }
        }

        if("sms".equals(chatMessage.getMessagetype())){
            // Texts longer than 2000 chars are cut to 2000 and ... is added, so at most 2003 chars
            // remain.
            if(val.length()>2000){
                StringBuffer sb = new StringBuffer(val.substring(0,2000));
                sb.append("...");
                chatMessage.setMessage(sb.toString());
            }
        }else if("img".equals(type)){
            String id = chatMessage.getId();
            ChatMessageDao chatMessageDao = new ChatMessageDao(UCApplication.getAppContext());
            String path = chatMessageDao.getImagePath(id);
            chatMessage.setMessage(getContext().getResources().getString(R.string.image));
            // A value in brackets keeps only what lies between the first [ and the last ], so
            // [x.jpg] gives x.jpg; the shown text becomes the localized image label.
            if(val.contains("[")) {
                val =  val.substring(val.indexOf("[")+1,val.lastIndexOf("]"));
            }
            chatMessage.setImageurl(val);
            chatMessage.setImagepath(path);
        }else if("approval".equals(type) || "bookRoom".equals(type)){
            // fileId falls back to linkId when it is empty.
            chatMessage.setFileId(TextUtils.isEmpty(chatMessage.getFileId())?chatMessage.getLinkId():chatMessage.getFileId());
            String slipFlag = "#";
            // The value is split on #: the first part becomes the message and each later part a
            // line with = turned into a full-width colon, so T#a=1#b=2 gives message T and the
            // lines a：1 and b：2.
            String[] arr = val.split(slipFlag);
            if(arr.length == 0){
                return chatMessage;
            }
            chatMessage.setMessage(arr[0]);
            StringBuilder builder = new StringBuilder();
            for(int i=1;i<arr.length;i++){
                arr[i] = arr[i].replaceAll("=","：");
                builder.append(arr[i] +"\n");
            }
            if(!TextUtils.isEmpty(builder.toString())){
                // Drops the newline after the last line.
                builder.deleteCharAt(builder.length() - 1);
            }
            chatMessage.setFileName(builder.toString());
        }else if("task1".equals(type) || "task2".equals(type) || "task3".equals(type) || "task4".equals(type)
                    || "task5".equals(type) || "task6".equals(type) || "task7".equals(type)
                    || "task8".equals(type) || "task9".equals(type) || "task10".equals(type)
                    || "task11".equals(type)){
            //待办相关
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("attendance1".equals(type)){
            if(val.contains("#")){
                // Split with limit 2, so only the first # separates; any later # stays in the
                // second part.
                String[] args = val.split("#",2);
                chatMessage.setMessage(args[0]);
                chatMessage.setFileName(args[1]);
            }
        }

        // A second pass on the current messagetype, which may differ from type; for these four
        // types fileId falls back to linkId.
        if("http".equals(chatMessage.getMessagetype()) || "smtp".equals(chatMessage.getMessagetype()) || "bookRoom".equals(chatMessage.getMessagetype()) || "sign".equals(chatMessage.getMessagetype())){
            chatMessage.setFileId(TextUtils.isEmpty(chatMessage.getFileId())?chatMessage.getLinkId():chatMessage.getFileId());
        }else if("external".equals(type)){
            // linkId 格式: title=...&link=...
            String[] args = chatMessage.getLinkId().split("&");
            // linkId must have the form title=...&link=... with at least one &; only the first
            // occurrence of each prefix is removed, and both parts are URL-decoded with the
            // platform default charset.
            String title = args[0].replaceFirst("title=", "");
            String link = args[1].replaceFirst("link=", "");
            chatMessage.setFileName(URLDecoder.decode(title));
            chatMessage.setFileId(URLDecoder.decode(link));
        }else if("log".equals(type)) {
            chatMessage.setFileId( TextUtils.isEmpty(chatMessage.getLinkId())?chatMessage.getFileId():chatMessage.getLinkId());
            String content = chatMessage.getFileName();
            // Turns each backslash followed by Q into two backslashes followed by Q; the regex and
            // the replacement are both escaped in Java text.
            content = content.replaceAll("\\\\Q","\\\\\\\\Q");
            // An empty fileName is parsed as an empty JSON array.
            content = !TextUtils.isEmpty(chatMessage.getFileName()) ? content : "[]";
            List<LogEditableFields> list = JSON.parseArray(content, LogEditableFields.class);
            for(LogEditableFields item : list){
                // Entries of infoType 6 hold member ids as JSON; they are replaced by the display
                // names of enabled members joined with commas, and content that does not parse
                // counts as no ids.
                if(item.getInfoType() == 6){
                    List<String> contents;
                    try {
                        contents = JSON.parseArray(item.getInfoContent(),String.class);
                    } catch (Exception e) {
                        contents = new ArrayList<String>();
                    }
                    List<Member> members = new MemberDao(getContext()).getEnabledMembersIn(contents);
                    String names = "";
                    for (Member member : members) {
                        names += member.getDisplayname()+",";
                    }
                    item.setInfoContent(TextUtils.isEmpty(names)?"":names.substring(0,names.length()-1));
                }
            }
            // The edited entries are written back to fileName as JSON.
            chatMessage.setFileName(JSON.toJSONString(list));
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("logComment".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
            String comment = "";
            // An extendField1 of exactly [] is stored as empty text.
            comment = !chatMessage.getExtendField1().equals("[]") ? chatMessage.getExtendField1():comment;
            chatMessage.setPrepare1(comment);
        }else if("receipt1".equals(type)){
            //单据评论
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setFileName(chatMessage.getMessage());
            // The comment label is followed by the part of fileId before the first ^|^.
            chatMessage.setMessage(getContext().getResources().getString(R.string.document_comment)+chatMessage.getFileId().split("\\^\\|\\^")[0]);
        }else if("multiExternal".equals(type)){
            chatMessage.setOssId(chatMessage.getTitle());
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setFileName(chatMessage.getExternal());
        }else if("contract1".equals(type) || "contract2".equals(type)
                || "contract4".equals(type) || "contract6".equals(type) || "contract7".equals(type)
                || "contract8".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("contract3".equals(type)){
            //合同评论
            String lingId = chatMessage.getLinkId();
            // Only a linkId that contains ^|^ is rewritten; its first segment follows the contract
            // comment label.
            if(lingId.contains("^|^")){
                String[] links = lingId.split("\\^\\|\\^");
                chatMessage.setFileId(lingId);
                chatMessage.setFileName(chatMessage.getMessage());
                chatMessage.setMessage(getContext().getResources().getString(R.string.contract_comment)+links[0]);
            }
        }else if("project2".equals(type)){
            //项目评论
            String lingId = chatMessage.getLinkId();
            // Same pattern as contract3, with the project comment label.
            if(lingId.contains("^|^")){
                String[] links = lingId.split("\\^\\|\\^");
                chatMessage.setFileId(chatMessage.getLinkId());
                chatMessage.setFileName(chatMessage.getMessage());
                chatMessage.setMessage(getContext().getResources().getString(R.string.project_comment)+links[0]);
            }
        }else if("project3".equals(type)){
            //项目相关
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("project4".equals(type)){
            //项目相关
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("crm1".equals(type) || "crm2".equals(type)
                || "crm3".equals(type) || "crm4".equals(type) || "crm6".equals(type)){
            //crm相关
            String lingId = chatMessage.getLinkId();
            // linkId is split on ^|^: the first segment becomes the file name and the second the
            // file id.
            if(lingId.contains("^|^")){
                String[] links = lingId.split("\\^\\|\\^");
                chatMessage.setFileName(links[0]);
                chatMessage.setFileId(links[1]);
            }
        }else if("crm5".equals(type)){
            //crm相关
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("workSheet".equals(type)){
            //工单相关
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("part1".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("part2".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("employee".equals(type) || "employee2".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("revoke".equals(type)){
            //撤销消息
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setFileName(chatMessage.getMessage());
            // The current user's id from the userinfo preferences picks the text: the user's own
            // recall uses one string, others quote the sender's display name.
            String id = getSharedPrefString(getContext(), BroadcastConstant.USERINFO, "id", "");
            Member newMember = new MemberDao(getContext()).getMemberById(chatMessage.getChatfrom());
            chatMessage.setMessage(chatMessage.getChatfrom().equals(id)?
                    getContext().getResources().getString(R.string.message_recalled)
                    :"'"+newMember.getDisplayname()+"'"+getContext().getResources().getString(R.string.message_recalled_1));
        }else if("product".equals(type) || "product2".equals(type) || "product3".equals(type)){
            //产品相关
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("product4".equals(type)){
            //产品相关
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("taskRemind".equals(type)){
            //任务相关
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("share".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
        }else if("reply".equals(type)){
            //回复消息
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("applyForProject".equals(type)){
            //项目邀请
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("imageText".equals(type)){
            //图文消息
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("ygdata".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("staffNotice".equals(type)){
            //员工公告
            Map<String,String> mPrepare1 = new HashMap<String, String>();
            // Packs state, title, content and noticeId from the current fields into a JSON map in
            // prepare1; fileList and version are added from extendField1 when present, and the
            // shown message becomes the title.
            mPrepare1.put("state",chatMessage.getFileId());
            mPrepare1.put("title", chatMessage.getFileName());
            mPrepare1.put("content", chatMessage.getMessage());
            mPrepare1.put("noticeId",chatMessage.getLinkId());
            if(!TextUtils.isEmpty(chatMessage.getExtendField1())){
                Map<String,String> extendMap = JSON.parseObject(chatMessage.getExtendField1(), new TypeReference<Map<String,String>>(){});
                mPrepare1.put("fileList",extendMap.get("fileList"));
                mPrepare1.put("version",extendMap.get("version"));
            }
            chatMessage.setPrepare1(JSON.toJSONString(mPrepare1));
            chatMessage.setMessage(chatMessage.getFileName());
        }else if("okr1".equals(type)){
            //OKR相关
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("workSheet1".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setPrepare1(chatMessage.getExtendField1());
            // The $|$ separator becomes a newline.
            chatMessage.setMessage(chatMessage.getMessage().replaceAll("\\$\\|\\$","\n"));
        }else if("system".equals(type)){
            //系统消息
            chatMessage.setIsRead("1");
        }
        return chatMessage;
    }


    /**
     * 清除输入法管理器中引用该上下文的控件
     * @param ctx
     */
    public static void clearInputMethodViews(Context ctx) {
        // Reads three InputMethodManager fields by reflection and sets one to null when it holds a
        // View from ctx, so the manager no longer holds that context's views.
        if (ctx == null)
            return;
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        String[] arrayOfString = { "mCurRootView", "mServedView", "mNextServedView" };
        int i = 0;
        while (true) {
            if (i >= arrayOfString.length)
                return;
            String str = arrayOfString[i];
            try {
                Field localField = imm.getClass().getDeclaredField(str);
                if (!localField.isAccessible()) {
                    localField.setAccessible(true);
                }
                Object localObject = localField.get(imm);
                // The loop ends at the first field that holds a View, whether or not it was
                // cleared; null or non-View values move on to the next field name.
                if ((localObject != null) && ((localObject instanceof View))) {
                    if (((View) localObject).getContext() == ctx) {
                        localField.set(imm, null);
                    }
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            ++i;
        }
    }

    /**
     * 获取log文件所在路径
     *
     * @param logFileName
     * @return
     */
    public static String getLogFile(String logFileName) {
        // Creates the Log folder under the app's external files directory when it is missing; the
        // file itself is not created.
        File file = new File(getContext().getExternalFilesDir(null) + "/Log");

        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + logFileName;
    }

    public static String getAppVersionName() {
        try {
            // A missing package gives empty text instead of an exception.
            return getContext().getPackageManager().getPackageInfo(
                    getContext().getPackageName(), 16384).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }


    /***
     * 保存boolean值
     *
     * @param ctx
     * @param name
     * @param key
     * @param value
     */
    public static void saveBooleanPref(Context ctx, String name, String key, boolean value) {
        // apply writes asynchronously; readers in this process see the new value at once.
        SharedPreferences setting = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // A null uri gives empty text. File and scheme-less URIs return their path; content URIs are
    // queried for the MediaStore DATA column and give null when the row or column is missing.
    // Other schemes give null.
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }

        String scheme = uri.getScheme();
        String datapath = null;
        if (scheme == null)
            datapath = uri.getPath();
        else if ("file".equals(scheme)) {
            datapath = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        datapath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return datapath;
    }

    /**
     * 格式化数据保留2位小数
     * @param val
     * @return
     */
    public static String formatTwoDecimals(double val){
        // Uses the default locale, so the decimal mark may be a comma, and rounds HALF_EVEN; 0.125
        // gives 0.12. formatPlainDecimal fixes the mark to a dot.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(val);
    }

    public static String getLogDirectory() {
        // A folder for this package under the public DCIM directory, created when missing.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getContext().getPackageName() + "/files/Log");

        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();

    }

    // Measuring with UNSPECIFIED specs lets getMeasuredWidth and getMeasuredHeight report the
    // view's wanted size before it is laid out.
    public static void measureView(View v){
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }

    /**
     * 保存DeviceId
     */
    public static void saveDeviceId(String deviceId){
        // Empty ids are ignored, so a failed lookup never replaces a stored id.
        if(TextUtils.isEmpty(deviceId)){
            return;
        }
        putStringPreference(getContext(), BroadcastConstant.CONFIG, BroadcastConstant.KEY_DEVICEID, deviceId);
    }

    public static void installApk(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址, 参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileprovider", file);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
    }

    /**
     * 时间戳转换为相对时间
     */
    public static String  formatTimestamp(long timestamp) {
        // Formats as yyyy-MM-dd HH:mm:ss in the default time zone and passes the text to
        // formatRelativeDateTime for the today and yesterday labels.
        Date d = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(d);
        return formatRelativeDateTime(date);

    }

    public static long getLoginTime() {
        // Written by saveLoginTime in the saveRegistrationID file; 0 when it was never saved.
        SharedPreferences prefs = UCApplication.getAppContext().getSharedPreferences("saveRegistrationID", Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getLong("logintime", 0);
        }
        return 0;
    }

    public static String getWatermarkWeekdayName(Date date) {
        // Same 0-for-Sunday numbering as getWeekdayName, with the longer weekday strings.
        int dayOfWeek = getDayOfWeek(date);
        switch (dayOfWeek) {
            case 0:
                return getContext().getResources().getString(R.string.sunday_full);
            case 1:
                return getContext().getResources().getString(R.string.monday_week);
            case 2:
                return getContext().getResources().getString(R.string.tuesday_week);
            case 3:
                return getContext().getResources().getString(R.string.wednesday_week);
            case 4:
                return getContext().getResources().getString(R.string.thursday_week);
            case 5:
                return getContext().getResources().getString(R.string.friday_week);
            case 6:
                return getContext().getResources().getString(R.string.saturday_week);
            default:
                return "";
        }
    }

    public static void saveConfigString(String key,String value){
        SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit writes synchronously before returning.
        sp.edit().putString(key,value).commit();
    }

    // Reads file_permission from the preference file named by getUserKey, default true; when it is
    // false, a one-button notice is shown and false is returned so the caller drops the file
    // action.
    public static boolean checkStorageSpace(Activity activity) {
        boolean filePermission = getBooleanPreference(getContext(),getUserKey(),"file_permission",true);
        if(!filePermission){
            new DialogHelper().showOptionDialog(activity, getContext().getResources().getString(R.string.hint), "存储空间已满。请联系客服人员！",getContext().getResources().getString(R.string.acknowledged),"",1,new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                }
            });
        }
        return filePermission;
    }

    /**
     * 时间格式:"yyyy-MM-dd HH:mm:ss"
     */
    public static String formatRelativeDateTime(String input) {
        // Builds midnight today and midnight yesterday, with milliseconds left as now's. Any time
        // after midnight today, future times included, is shown as 今天 plus the input's time part,
        // a time in the previous day as 昨天 plus it, and older times as the input.
        Date date = parseDate(input, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return "";
        }
        Calendar currentCal = Calendar.getInstance();

        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
        todayStart.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
        todayStart.set(Calendar.DATE, currentCal.get(Calendar.DATE));
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);

        Calendar yesterdayStart = Calendar.getInstance();
        yesterdayStart.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
        yesterdayStart.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
        // Day 0 of a month is lenient in Calendar and rolls back to the previous month's last day,
        // so the first of a month still works.
        yesterdayStart.set(Calendar.DATE, currentCal.get(Calendar.DATE) - 1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.after(todayStart)) {
            // "今天 HH:mm:ss"
            String[] strArr = input.split(" ");
            // The time part is whatever follows the first space, so the input must contain one.
            return "今天" + " " + strArr[1];
        } else if (cal.before(todayStart) && cal.after(yesterdayStart)) {
            // "昨天 HH:mm:ss"
            String[] strArr = input.split(" ");
            return "昨天" + " " + strArr[1];
        } else {
            return input;
        }

    }

    // Raw JSON text of the LogisticsCompanys.json asset.
    public static String getLogisticsCompanyJson(Context context){
        return getAssetsJson(context,"LogisticsCompanys.json");
    }

    public static String getWifiSsid(){
        String wifiSsid = "";
        ConnectivityManager conMan = (ConnectivityManager) UCApplication.getAppContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only a connected Wi-Fi network yields a name; otherwise empty text is returned.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            WifiManager wifiManager = (WifiManager) UCApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = wifiManager.getConnectionInfo();
            wifiSsid = winfo.getSSID();
            // getSSID returns a UTF-8 network name wrapped in double quotes, so the first and last
            // chars are cut; "Office" gives Office.
            wifiSsid = wifiSsid.substring(1,wifiSsid.length()-1);
        }
        return wifiSsid;
    }


    /***
     * 保存Int值
     *
     * @param ctx
     * @param name
     * @param key
     * @param value
     */
    public static void saveIntPref(Context ctx, String name, String key, int value) {
        // apply writes asynchronously.
        SharedPreferences setting = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    // Overwrites the file in the platform default charset, 1024 chars per pass; each pass copies
    // min(1024, remaining) chars, so 2500 chars are written as 1024, 1024 and 452. Errors are only
    // logged.
    public static void writeStringToFile(String file_content,String filePathName) {
        try{
            //创建文件
            File myFile = new File(filePathName);
            FileWriter fWriter = new FileWriter(myFile);
            BufferedWriter bWriter = new BufferedWriter(fWriter);
            //写buf到文件
            int bufLen = 1024;
            char[] buf = new char[bufLen];
            int len = file_content.length();
            int i = 0;
            while( i < len ){
                int endIndex = Math.min(bufLen, len-i);
                file_content.getChars(i, i+endIndex, buf, 0);
                bWriter.write(buf, 0, endIndex);
                i += bufLen;
            }
            //完成操作,关闭文件
            fWriter.flush();
            // Closing the BufferedWriter flushes its buffer into the FileWriter and closes that
            // too.
            bWriter.close();
            fWriter.close();
        }catch( IOException e ){
            e.printStackTrace();
        }
    }

    /**
     * "yyyy-MM-dd" 格式的日期转换为毫秒数，解析失败返回0
     *
     * @param date
     */
    public static long getDateMillis(String date) {
        // Same result as parseDateToMillis(String), but the parse error is also logged.
        long time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0L;
        }
        return time;
    }

    /***
     * 读取Long值
     *
     * @param ctx
     * @param name
     * @param key
     * @param defValue
     */
    public static Long getLongPref(Context ctx, String name, String key, Long defValue) {
        // defValue is unboxed for getLong, so it must not be null.
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * 月的第一天零点或最后一天23:59:59的毫秒数
     *
     * @param year
     * @param month
     * @param isStart
     */
    public static long getMonthStartMillis(int year, int month, boolean isStart) {
        // month is 1-based, as in getMonthTimeMillis; every exception gives 0 instead of
        // propagating.
        try {
            String str = year + "-" + month;
            Date date = new SimpleDateFormat("yyyy-MM").parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (isStart != true) {
                // Calendar months are 0-based, so MONTH = month is the following month; day 1
                // minus one day is the last day of the requested month.
                calendar.set(Calendar.MONTH, month);
                // 设为下个月的1号
                calendar.set(Calendar.DATE, 1);
                // 减一天，变为当月的最后一天
                calendar.add(Calendar.DATE, -1);
                // 当月最后一天日期
                date = calendar.getTime();
                int lastDate = date.getDate();
                String endStr = year + getContext().getResources().getString(R.string.year) + month + getContext().getResources().getString(R.string.month) + lastDate + getContext().getResources().getString(R.string.day)
                        + getContext().getResources().getString(R.string.time_format_235959);
                SimpleDateFormat simlDate = new SimpleDateFormat(getContext().getResources().getString(R.string.date_time_format_ymdhms));
                // Parsed from localized text so the time is exactly 23:59:59 on that day.
                return simlDate.parse(endStr).getTime();
            } else {
                // 设为当前月的1号
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0); //设置为零点
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                return calendar.getTimeInMillis();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /***
     * 保存String值
     *
     * @param ctx
     * @param name
     * @param key
     * @param value
     */
    public static void saveStringPref(Context ctx, String name, String key, String value) {
        SharedPreferences setting = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        // commit writes synchronously.
        editor.commit();
    }

    // Does nothing when storage is not mounted; otherwise appends one line with a timestamp to
    // Push.txt on a new thread, so lines from calls close together may be written in any order.
    public static void writePushLog(String content) {
        final String str = content;

        if (!isExternalStorageMounted()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String logPath;
                try {
                    logPath = getLogFile("Push.txt");
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(new File(logPath), true))) {
                        bw.write(formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "　" + str);
                        bw.write("\r\n");
                        bw.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 格式化数据保留2位小数
     * @param val
     * @return
     */
    public static String formatPlainDecimal(double val){
        // US symbols force a dot as decimal mark, and BigDecimal keeps both decimals, so 3.5 gives
        // 3.50 in every locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat( "#0.00", symbols);
        String value = df.format(val);
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.toString();
    }





    /**
     * @param timeInMillis The milliseconds to convert
     * @return formatted time with format mm:ss
     */
    public static String formatDuration(long timeInMillis) {

        // Minutes are not capped at 60, so 3725000 ms gives 62:05.
        int minutes = (int) (timeInMillis / (1000 * 60));
        int seconds = (int) ((timeInMillis % (1000 * 60)) / 1000);
        String formattedTime = (minutes < 10) ? "0" + minutes + ":" : minutes
                + ":";

        formattedTime += (seconds < 10) ? "0" + seconds + "" : seconds + "";

        return formattedTime;
    }

    /**
     * 按给定格式解析时间字符串，返回当天零点（时、分、秒清零）的毫秒值
     */
    public static long getDayStartTime(String time, String pattern) throws ParseException {
        // Milliseconds keep the parsed value, 0 when the pattern has none; a ParseException
        // propagates.
        Date date = new SimpleDateFormat(pattern).parse(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static final void saveLoginTime(){
        SharedPreferences sp = UCApplication.getAppContext().getSharedPreferences("saveRegistrationID", Context.MODE_PRIVATE);
        // Read back by getLoginTime; apply writes asynchronously.
        long currentTIme = System.currentTimeMillis();
        sp.edit().putLong("logintime", currentTIme).apply();
    }

    public static final String doubleToString(double num) {

        // new BigDecimal(double) keeps the exact binary value, so 0.1 gives
        // 0.1000000000000000055511151231257827021181583404541015625.
        BigDecimal bd = new BigDecimal(num);

        return bd.toString();

    }

    public static final String getMacAddress(){

        try {
            // From Android 6 the platform returns a fixed placeholder instead of the real address;
            // any exception gives empty text.
            WifiManager wifi = (WifiManager) UCApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();

        } catch (Exception e) {
        }
        return "";

    }

    // Space 32 becomes ideographic space 12288, and printable ASCII 33 to 126 is shifted by 65248
    // into the full-width block, so A (65) becomes 65313. Other chars are kept.
    public static String toFullWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
            } else if (c[i] < 127 && c[i] > 32) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    public static final void putLongPreference(Context context, String file,
                                               String key, Long value) {
        SharedPreferences settings = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = settings.edit();
        // apply writes asynchronously.
        preferencesEditor.putLong(key, value);
        preferencesEditor.apply();
    }

    // Haversine of an angle in radians: sin squared of half the angle.
    public static double haversin(double ang) {
        double sin = Math.sin(ang / 2.0);
        return sin * sin;
    }

    /**
     * 计算两个经纬度坐标之间的距离（单位：千米）
     */
    public static double calculateDistance(double lat1, double lon1,
                                           double lat2, double lon2) {

        // Haversine great-circle distance on a sphere of radius 6371 km, with inputs in degrees;
        // for example (0, 0) to (0, 1) gives about 111.19 km.
        final double EARTH_RADIUS = 6371.0;
        lat1 = toRadians(lat1);
        lon1 = toRadians(lon1);
        lat2 = toRadians(lat2);
        double lonDiff = Math.abs(lon1 - toRadians(lon2));
        double h = haversin(Math.abs(lat1 - lat2)) + Math.cos(lat1) * Math.cos(lat2)
                * haversin(lonDiff);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));

    }

    public static String createImageFileName() {
        String status = "";
        String timeStamp = new SimpleDateFormat(status).format(new Date());
        return timeStamp + ".jpg";
    }

    public static int getAppVersionCode() {
        return UCApplication.getMainThreadId();
    }

    /**
     * 判断当前用户是否有权限
     *
     * @param username   用户名
     * @param target_id  目标id
     * @param targetType 目标类型
     * @param role       角色
     * @return 有权限返回true, 否则返回false
     */
    public static boolean hasPermission(String username, String target_id, String targetType, int role) {
        // role 0 needs the creator, 1 an admin and 2 either; unknown roles or target types give
        // false. Group and department admins are JSON arrays checked with containsId, while staff
        // admins are a list.
        if ("Group".equals(targetType)) {
            Group group = new GroupDao(getContext()).findById(target_id);
            if (role == 0) { //需要是创建者的才能执行
                return group.getCreator().equals(username);
            } else if (role == 1) { //需要是管理员才能执行
                return containsId(group.getAdmin(), username);
            } else if (role == 2) { //需要是创建者或管理员才能执行
                return group.getCreator().equals(username) || containsId(group.getAdmin(), username);
            }
        } else if ("Department".equals(targetType)) {
            Department department = new DepartmentDao(getContext()).findById(target_id);
            if (role == 0) { //需要是创建者的才能执行
                return department.getCreate_user().equals(username);
            } else if (role == 1) { //需要是管理员才能执行
                return containsId(department.getAdmins(), username);
            } else if (role == 2) { //需要是创建者或管理员才能执行
                return department.getCreate_user().equals(username) || containsId(department.getAdmins(), username);
            }
        } else if ("Staff".equals(targetType)) {
            ((UCApplication) UCApplication.getAppContext()).getUserInfo();
            Staff staff = getStaffInfo();
            if (role == 0) { //需要是创建者的才能执行
                return staff.getCreator().equals(username);
            } else if (role == 1) { //需要是管理员才能执行
                return staff.getAdmins().contains(username);
            } else if (role == 2) { //需要是创建者或管理员才能执行
                return staff.getCreator().equals(username) || staff.getAdmins().contains(username);
            }
        }
        return false;
    }

    /**
     * Converting dp to pixel
     */
    public static int dpToPxRounded(float dp) {
        // Rounds half up for positive values; 80 dp at density 2.625 gives 210 + 0.5 = 210.5 and
        // then 210.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 全角转换为半角
     */
    public static String toHalfWidth(String input) {
        // Reverse of toFullWidth: 12288 becomes a space and 65281 to 65374 shift down by 65248, so
        // 65313 becomes A.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static int getMaxDayOfMonth(Date date) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(date);
        // The real length of that month, so February gives 28 or 29.
        return aCalendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * 给定日期，返回下一个月开始时间
     */
    public static Date getNextMonthStart(Date date) {

        // Only the month moves and the time is cleared; the day of month is kept, so the 15th
        // gives the 15th of the next month at 00:00, and a 31st clamps to the next month's last
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 根据成员名成按分组汇总成分组哈希表
     */
    public static LinkedHashMap<String, ArrayList<Member>> groupMembersByHeader(List<Member> member_list) {
        //建立组数据Map,从字符集创建组，统计该组包含成员数
        LinkedHashMap<String, ArrayList<Member>> grouptool = new LinkedHashMap<>();
        // One empty list per index letter is created first, so the map iterates in letter order.
        for (int i = 0; i < UCApplication.indexLetters.length; i++) {
            ArrayList<Member> sublist = new ArrayList<>();
            grouptool.put(UCApplication.indexLetters[i], sublist);
        }
        for (int i = 0; i < member_list.size(); i++) {
            Member member = member_list.get(i);
            ArrayList<Member> sublist = grouptool.get(member.getHeader_char());
            if (sublist != null) {
                // Only enabled members whose header_char is one of the index letters are placed;
                // the rest are skipped.
                if ("true".equals(member.getEnable())) {
                    sublist.add(member);
                }
            }
        }
        // Letters with no members are removed, so only filled groups remain.
        for (int i = 0; i < UCApplication.indexLetters.length; i++) {
            ArrayList<Member> list = grouptool.get(UCApplication.indexLetters[i]);
            if (list.size() == 0) {
                grouptool.remove(UCApplication.indexLetters[i]);
            }
        }
        return grouptool;
    }


    public static final void saveStaffInfo(String json) {
        // Stored under KEY_STAFFINFO in the file named by getUserKey; getStaffInfo reads it back.
        putStringPreference(getContext(), getUserKey(), BroadcastConstant.KEY_STAFFINFO, json);
    }

    // Divides by 1024, 1048576 or 1073741824 by size and adds no unit text, so 1536 gives 1.50 and
    // 500 gives 500.00; 0 gives empty text.
    public static String formatFileSize(long fileSize) {//转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize < 1024) {
            if (fileSize == 0)
                fileSizeString = "";
            else
                fileSizeString = df.format((double) fileSize) + "";
        } else if (fileSize < 1024 * 1024) {
            fileSizeString = df.format((double) fileSize / 1024.00) + "";
        } else if (fileSize < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) fileSize / 1048576.00) + "";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824.00) + "";
        }
        return fileSizeString;
    }

    /*************************************************************
     * 获取定位参数
     *************************************************************/
    public static AMapLocationClientOption createLocationOption() {
        // One high-accuracy fix with address lookup, without Wi-Fi active scan, mock locations or
        // the location cache, and with a 20000 ms HTTP timeout.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setOnceLocation(true); //获取一次定位结果
        mOption.setOnceLocationLatest(false);
        mOption.setNeedAddress(true);
        mOption.setWifiActiveScan(false);
        mOption.setMockEnable(false);
        mOption.setLocationCacheEnable(false);
        mOption.setHttpTimeOut(20000);
        return mOption;
    }


    public static void processLinks(TextView textView) {
        //查找使用URLSpan链接的内容
        CharSequence text = textView.getText();
        // Only Spannable text is changed; other text is left as is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }

            //查找到有使用URLSpan链接的内容后，用自定义link替换URLSpan
            for (URLSpan span : urls) {
                String url = span.getURL();

                // http and https links get CustomUrlSpan over the same range, coloured with the
                // view's current text colour.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    CustomUrlSpan customSpan = new CustomUrlSpan(span.getURL(), textView.getCurrentTextColor());
                    sp.setSpan(customSpan, sp.getSpanStart(span),
                            sp.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (url.startsWith("")) {
                    CustomPhoneSpan customSpan = new CustomPhoneSpan(span.getURL(), textView.getCurrentTextColor());
                    sp.setSpan(customSpan, sp.getSpanStart(span),
                            sp.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (url.startsWith("mailto:")) {
                    CustomEmailSpan customSpan = new CustomEmailSpan(span.getURL(), textView.getCurrentTextColor());
                    sp.setSpan(customSpan, sp.getSpanStart(span),
                            sp.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // The original URLSpan is removed after its replacement is added, so one span
                // handles each click.
                sp.removeSpan(span);
            }

            // LinkMovementMethod passes touch events to the clickable spans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public static final void putStringPreference(Context context, String file,
                                                 String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = settings.edit();
        preferencesEditor.putString(key, value);
        // commit writes synchronously.
        preferencesEditor.commit();
    }

    /**
     * 获取apk下载目录，不存在时创建
     */
    public static String getApkDownloadDir() throws XMException {
        // Throws XMException when storage is not mounted; otherwise creates Downloads/apk in the
        // app-specific folder if needed.
        if (!isExternalStorageMounted()) {
            throw new XMException(getContext().getResources().getString(R.string.insert_sd_card_1));
        }
        File dir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 读取应用清单中的meta-data值
     */
    public static String getMetaData(Context context, String key) {
        String value;
        try {
            // String.valueOf turns the null of a missing key into the text null; a missing package
            // gives empty text.
            value = String.valueOf(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * 判断本应用中指定类名的Activity是否存在
     */
    public static boolean isActivityExists(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        // Resolves an explicit intent in this package; null means no such activity is declared.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * 按关键字类型在成员列表中搜索
     */
    public static ArrayList<Member> searchMembers(String keyword, List<Member> members) {
        // Empty keyword gives an empty list. KeywordUtils picks the search: Chinese text by
        // display name, pinyin by sort_char or name, digits by mobile or name; any other keyword
        // matches nothing.
        ArrayList<Member> result = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            if (KeywordUtils.isChinese(keyword)) {
                result.addAll(searchByDisplayName(keyword, members));
            } else if (KeywordUtils.isPinyin(keyword)) {
                result.addAll(searchBySortCharOrName(keyword, members));
            } else if (KeywordUtils.isNumber(keyword)) {
                result.addAll(searchByMobileOrName(keyword, members));
            }
        }
        return result;
    }

    public static int pxToDp(Context context, float pxValue) {
        // Same rounding as pxToDp(float), with density from the given context.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // Same URL building as buildLoginUrl, for an AppMenu entry.
    public static String buildMenuUrl(AppMenu appMenu) {
        String url = null;
        UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        url = appMenu.getUrl();
        String param = "";

        if (url.contains("?")) {
            param += "&" + appMenu.getLoginParam() + "=";
        } else {
            param += "?" + appMenu.getLoginParam() + "=";
        }
        int loginMode = appMenu.getRelation();
        switch (loginMode) {
            case 0:
                param += urlEncode(userInfo.getUsername());
                break;
            case 1:
                param += urlEncode(userInfo.getMobile());
                break;
            case 2:
                param += urlEncode(userInfo.getEmail());
                break;
        }
        if (appMenu.getIsPwd()) {
            param += "&" + appMenu.getPwdParam() + "=" + urlEncode(userInfo.getPassword());
        }
        Date cur = new Date();
        long currentTime = cur.getTime();
        String key = appMenu.getKey();
        String token = Md5Util.md5Hex(currentTime + userInfo.getAccount() + key);
        // token is the MD5 hex of millis, account and key joined as text; currentTime and the
        // unencoded Account follow it.
        param += "&token=" + token + "&currentTime=" + currentTime + "&Account=" + userInfo.getAccount();
        url += param;
        return url;
    }

    /***
     * 获取revoeye缓存目录
     */
    public static String getRevoeyeCacheDir() {
        // The directory is not created here.
        return getContext().getExternalCacheDir() + "/" + getContext().getPackageName() + "/revoeye/";
    }

    // True when the list holds the decimal text of type, for types 1 to 14; type 3 with ["3"] is
    // true, and any other type gives false.
    public static boolean containsType(List<String> mimeTypes, int type) {
        boolean flag = false;
        switch (type) {
            case 1:
                flag = mimeTypes.contains("1");
                break;
            case 2:
                flag = mimeTypes.contains("2");
                break;
            case 3:
                flag = mimeTypes.contains("3");
                break;
            case 4:
                flag = mimeTypes.contains("4");
                break;
            case 5:
                flag = mimeTypes.contains("5");
                break;
            case 6:
                flag = mimeTypes.contains("6");
                break;
            case 7:
                flag = mimeTypes.contains("7");
                break;
            case 8:
                flag = mimeTypes.contains("8");
                break;
            case 9:
                flag = mimeTypes.contains("9");
                break;
            case 10:
                flag = mimeTypes.contains("10");
                break;
            case 11:
                flag = mimeTypes.contains("11");
                break;
            case 12:
                flag = mimeTypes.contains("12");
                break;
            case 13:
                flag = mimeTypes.contains("13");
                break;
            case 14:
                flag = mimeTypes.contains("14");
                break;
        }
        return flag;
    }

    public static void openFileSelect(final Activity activity, int selectedCount, int requestCode) {
        // Missing storage permission shows a dialog that leads to the app's settings page.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog(activity, getContext().getResources().getString(R.string.hint),
                    "当前没有存储权限", getContext().getResources().getString(R.string.Settings),
                    getContext().getResources().getString(R.string.cancel), 0,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    });
            return;
        }
        // 未插入SD卡提示
        if (!isExternalStorageMounted()) {
            showShortToast("");
            return;
        }
        if (!CommonUtils.checkStorageSpace(activity)) {
            return;
        }
        // FileHomeActivity opens with type 0 and the selection limit; the result comes back with
        // requestCode.
        Intent intent = new Intent(activity, FileHomeActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("maxSelectCount", selectedCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 检查服务器端数据更新
     */
    public static String requestLastUpdate(Context context, String lastUpdate) throws Exception {
        // Sends Account, Platform Android, the user id and LastUpdate through sendTypedRequest
        // with 30 to the configured server URL and returns the raw response text.
        UCApplication app = (UCApplication) UCApplication.getAppContext();
        UserInfo user = app.getUserInfo();
        RequestParams params = new RequestParams("");
        params.put("Account", user.getAccount());
        params.put("Platform", "Android");
        params.put("User", user.getId());
        params.put("LastUpdate", lastUpdate);
        return ServerConfig.getInstance().sendTypedRequest(30, params, ServerConfig.serverUrl);
    }

    /**
     * 检查用户是否是管理员
     *
     * @param type      创建者的类型
     * @param id        创建者的ID
     * @param uid       检查的用户的UID
     */
    public static boolean isAdmin(String type, String id, String uid) {
        // True when uid is the creator or an admin of the Staff, Department or Group target;
        // unknown types give false. For Staff the id argument is not used, since staff info is
        // cached per user.
        boolean isAdmin = false;
        if (type.equals("Staff")) {
            Staff staff = getStaffInfo();
            if (staff.getCreator().equals(uid) || staff.getAdmins().contains(uid)) {
                isAdmin = true;
            }
        } else if (type.equals("Department")) {
            Department department = new DepartmentDao(getContext()).findById(id);
            if (department.getCreate_user().equals(uid) || containsId(department.getAdmins(), uid)) {
                isAdmin = true;
            }
        } else if (type.equals("Group")) {
            Group group = new GroupDao(getContext()).findById(id);
            if (group.getCreator().equals(uid) || containsId(group.getAdmin(), uid)) {
                isAdmin = true;
            }
        }
        return isAdmin;
    }

    /**
     * 打开文件选择器(Fragment)
     *
     * @param fragment      Fragment
     * @param selectedCount 最多可选择文件数量
     * @param requestCode   打开文件选择器的请求码
     */
    public static void openFileSelectFromFragment(final Fragment fragment, int selectedCount, int requestCode) {
        // Same checks as openFileSelect, with the dialog and result bound to the fragment.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog(fragment.getActivity(),
                    getContext().getResources().getString(R.string.hint),
                    "当前没有存储权限", getContext().getResources().getString(R.string.Settings),
                    getContext().getResources().getString(R.string.cancel), 0,
                    new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                    intent.setData(uri);
                    fragment.startActivity(intent);
                }
            });
            return;
        }
        // 未插入SD卡提示
        if (!isExternalStorageMounted()) {
            showShortToast("");
            return;
        }
        if (!CommonUtils.checkStorageSpace(fragment.getActivity())) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), FileHomeActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("maxSelectCount", selectedCount);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 下载文件到文件缓存
     */
    public static String downloadToCache(String path) {
        // Caches a URL's body under DATA_CACHE_DIR in a file named by an MD5 hash; an existing
        // file is reused without a request. Returns the local path, or the original URL when
        // anything fails.
        try {
            if (path == null)
                path = "";
            String[] s = path.split("\\?");
            String fileName = "";
            if (s.length > 1) {
                // When the URL has a query, only the part after the first ? (up to any second ?)
                // is hashed; otherwise the whole URL is.
                fileName = Md5Util.md5Hex(s[1]);
            } else {
                fileName = Md5Util.md5Hex(path);
            }
            fileName = DATA_CACHE_DIR + fileName;
            File file = new File(DATA_CACHE_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            File targetFile = new File(fileName);
            if (!targetFile.exists()) {
                HttpURLConnection connection;
                URL url = new URL(path);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(5000);
                // Connect timeout 2000 ms and read timeout 5000 ms.
                connection.connect();// 获取与服务器的连接
                try (InputStream in = connection.getInputStream();// 获取输入流，此时才真正建立链接
                     FileOutputStream fos = new FileOutputStream(fileName)) {
                    byte[] data = new byte[1024 * 8];
                    int len;
                    while ((len = in.read(data)) > 0) {
                        fos.write(data, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    // A failed copy deletes the partial file so a later call downloads again
                    // instead of reusing it; the exception is rethrown into the outer catch.
                    targetFile.delete();
                    throw e;
                }
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static Bitmap decodeBitmapBounds(String bitmoji) {
        // A null or empty URL returns null without a request, and so does a failed download.
        if (bitmoji == null || bitmoji.length() < 1)
            return null;
        byte[] bitmojiBytes = CommonUtils.downloadBytes(bitmoji.trim());
        if (bitmojiBytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        Bitmap bitmapBounds = BitmapFactory.decodeByteArray(bitmojiBytes, 0, bitmojiBytes.length, options);
        return bitmapBounds;
    }

    /**
     * 从R.drawable 获取BitMap
     * @param id
     * @return
     */
    public static Bitmap decodeResourceBitmap(int id){
        // Full-size decode with default options.
        return BitmapFactory.decodeResource(getContext().getResources(),id);
    }

    // A fixed name under the picture cache, so each capture replaces the last photo.
    public static String getPhotoPath() {
        File dir = new File(getPictureCachePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir + "/photo.jpg";
    }

    // Same folder as getPhotoPath with its own fixed name.
    public static String getRemarkPhotoPath() {
        File dir = new File(getPictureCachePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir + "/photo_remark.jpg";
    }

    /**
     * 检查当前是否已连接蓝牙耳机
     */
    public static boolean isBluetoothHeadsetConnected() {
        // False when the device has no adapter or Bluetooth is off; otherwise the HEADSET profile
        // state decides.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        return mBluetoothAdapter != null
                && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter
                .getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED;
    }

    public static boolean isNumeric(String str) {
        // One or more ASCII digits and nothing else, so empty text, signs and decimals give false;
        // the pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    public static void openPictureSelect(final Activity activity, int remainingCount,
                                         int requestCode) {
        // Same checks as openFileSelect, then PictureSelectActivity opens with type 1 and
        // remainingCount as the limit.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog(activity, getContext().getResources().getString(R.string.hint),
                    "当前没有存储权限", getContext().getResources().getString(R.string.Settings),
                    getContext().getResources().getString(R.string.cancel), 0,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    });
            return;
        }
        // 未插入SD卡提示
        if (!isExternalStorageMounted()) {
            showShortToast("");
            return;
        }
        if (!CommonUtils.checkStorageSpace(activity)) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("maxSelectCount", remainingCount);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void openPictureSelectFromFragment(final Fragment fragment, int remainingCount,
                                                     int requestCode) {
        // Fragment form of openPictureSelect; the dialog and result go through the fragment.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog(fragment.getActivity(), getContext().getResources().getString(R.string.hint),
                    "当前没有存储权限", getContext().getResources().getString(R.string.Settings),
                    getContext().getResources().getString(R.string.cancel), 0,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            fragment.startActivity(intent);
                        }
                    });
            return;
        }
        // 未插入SD卡提示
        if (!isExternalStorageMounted()) {
            showShortToast("");
            return;
        }
        if (!CommonUtils.checkStorageSpace(fragment.getActivity())) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), PictureSelectActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("maxSelectCount", remainingCount);
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * 全角转半角的转换方法
     */
    public static String toHalfWidthChars(String input) {
        // Same mapping as toHalfWidth.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /***
     * 打印调试用文本文件
     * @param value 需要写入的字符串
     */
    public static void writeLogFile(String value) {

        // The target is hollyUCTxt in the app-specific DCIM folder; every failure is logged under
        // the TestFile tag.
        String fileName = getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/hollyUCTxt";
        String writeStr = value + "\n";
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }
            RandomAccessFile randomFile = null;
            randomFile = new RandomAccessFile(file, "");
            long fileLength = file.length();
            randomFile.seek(fileLength);
            randomFile.write(writeStr.getBytes());
            randomFile.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File.");
        }
    }

    public static boolean getBooleanPreference(Context context, String file,
                                               String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        // MODE_PRIVATE file named file; defaultValue when the key is absent.
        return settings.getBoolean(key, defaultValue);
    }

    // Compared against sizes held in a long; the unit is whatever callers measure in.
    // Evaluated once, when the class loads. The trailing slash lets callers append a file name
    // directly.

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled()
    {
        // Counted as enabled below KitKat; otherwise NotificationManagerCompat decides, and any
        // failure counts as disabled.
        boolean isOpened = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                NotificationManagerCompat k = NotificationManagerCompat.from(getContext());
                isOpened = k.areNotificationsEnabled();
            } catch (Exception e) {
                e.printStackTrace();
                isOpened = false;
            }
        }
        return isOpened;
    }

    // Every helper without a Context argument uses this application context, which works from
    // static code but starts activities only with FLAG_ACTIVITY_NEW_TASK.
    public static Context getContext() {
        return UCApplication.getAppContext();
    }

    /**
     * 根据表情标识构建匹配的正则
     */
    private static Pattern buildEmojiPattern() {
        // Builds one alternation of all emoji keys, each quoted so special chars match literally;
        // keys a and b give (\Qa\E|\Qb\E). When one key is a prefix of another, the key listed
        // first wins.
        StringBuilder patternString = new StringBuilder(UCApplication.emojiKeys.size() * 3);
        patternString.append('(');
        for (int i = 0; i < UCApplication.emojiKeys.size(); i++) {
            patternString.append(Pattern.quote(UCApplication.emojiKeys.get(i)));
            patternString.append('|');
        }
        // Replaces the trailing | with the closing parenthesis.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    /**
     * 显示Emoji表情
     */
    public static void setTextWithEmoji(TextView textView, CharSequence data) {
        // Each matched key that has a resource id becomes an ImageSpan over its text range, with
        // the bitmap scaled to a square 1.25 times the text size. Any exception leaves the
        // TextView unchanged.
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(data);
            Matcher matcher = buildEmojiPattern().matcher(data);
            while (matcher.find()) {
                if (UCApplication.emojiResourceIds.containsKey(matcher.group())) {
                    int resourceId = UCApplication.emojiResourceIds.get(matcher.group());
                    Bitmap bitmap = BitmapFactory.decodeResource(CommonUtils.getContext().getResources(), resourceId);
                    if (bitmap != null) {
                        int newWidth = (int) (textView.getTextSize() * 1.25);
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newWidth, true);
                        ImageSpan imageSpan = new ImageSpan(CommonUtils.getContext(), bitmap);
                        builder.setSpan(imageSpan, matcher.start(), matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            textView.setText(builder);
        } catch (Exception e) {
        }
    }

    /**
     * 精确加法
     */
    public static double add(double d1, double d2) {
        // Adds through Double.toString decimals, so 0.1 + 0.2 gives 0.3 rather than
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    public static int getColor(int id) {
        // The one-argument overload applies no theme.
        return getContext().getResources().getColor(id);
    }

    public static String getResString(int id) {
        return getContext().getResources().getString(id);
    }

    public static float getDimension(int id) {
        // Pixel value as a float, without rounding.
        return getContext().getResources().getDimension(id);
    }

    public static Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(getContext().getResources(), id);
    }

    /** 当月天数 */
    public static int getDaysOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Same result as getMaxDayOfMonth.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // All eight radii, x and y for each of four corners, equal radiusDP converted to pixels; null
    // inner arrays give a filled shape.
    public static ShapeDrawable createRoundRectDrawable(Context context, int color, int radiusDP) {
        int radiusPX = dpToPx(context, radiusDP);
        float[] roundRectRadis = new float[]{radiusPX, radiusPX, radiusPX, radiusPX, radiusPX,
                radiusPX, radiusPX, radiusPX};
        RoundRectShape shape = new RoundRectShape(roundRectRadis, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public static boolean isLocationEnabled(Context context) {
        // Enabled when either the GPS or the network provider is on.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gpsEnable || networkEnable;
    }

    public static void showOptionsPicker(Context context, List<String> options, int selectedIndex, PickerCallback callback) {
        // Single non-wrapping column that starts at selectedIndex; the chosen indexes reach the
        // callback.
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                callback.onSelected(options1, option2, options3, v);
            }
        }).setCyclic(false, false, false).isCenterLabel(false).setSelectOptions(selectedIndex).build();
        optionsPickerView.setPicker(options);
        optionsPickerView.show();
    }

    /**
     * 判断当前Activity是否在Running
     */
    public static boolean isActivityRunning(Class<?> cls) {
        // Resolves the class to a component, then checks whether it is the base activity of any of
        // up to 100 running tasks; from Android 5 only this app's tasks are listed.
        Intent intent = new Intent(getContext(), cls);
        ComponentName componentName = intent.resolveActivity(getContext().getPackageManager());
        if (componentName != null) {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                if (runningTaskInfo.baseActivity.equals(componentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setUnderlinedClickableSpan(TextView textView, String text, int start, int end,
                                                  ClickableSpan clickableSpan) {
        // start and end index into text; the same range gets both the click span and an underline.
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(clickableSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would get no clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void addEmptyView(AbsListView absListView, View emptyView, int position) {
        // The empty view is added to the list's parent at position so AdapterView can switch
        // between the list and it.
        ViewGroup parent = (ViewGroup) absListView.getParent();
        parent.addView(emptyView, position);
        absListView.setEmptyView(emptyView);
    }

    public static Intent createImageCaptureIntent(String imageCachePath) {
        Uri imageUri = null;
        // A FileProvider URI from Android 7 on, a file URI before; the read and write grants let
        // the camera app write to EXTRA_OUTPUT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileprovider", new File(imageCachePath));
        } else {
            imageUri = Uri.fromFile(new File(imageCachePath));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return intent;
    }

    public static String getPictureCachePath() {
        // A picture folder in the app-specific Pictures directory, created when missing.
        File file = new File(
                getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/picture");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    // Maps each CustomField by getType to a MyCustomField factory: 1 and 11 text, 2 number, 3
    // pull-down, 4 single, 5 multiple, 6 date, 7 member select, 8 linkage; other types are
    // dropped. The fill type is 0 for required fields and 1 otherwise.
    public static List<MyCustomField> toMyCustomFieldList(List<CustomField> customFieldList, boolean isReadonly) {
        List<MyCustomField> myCustomFieldList = new ArrayList<>();
        for (CustomField customField : customFieldList) {
            int fieldtype = customField.getType();
            switch (fieldtype) {
                case 1://单行文本 	1  文本
                    myCustomFieldList.add(MyCustomField.createTextInput(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), customField.getFieldValue(), customField.getIsNeed(),
                            customField.getIsQuery(), customField.getIsNeed() ? 0 : 1, isReadonly));
                    break;
                case 2://数字文本 2 文本
                    myCustomFieldList.add(MyCustomField.createNumberInput(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), customField.getFieldValue(), customField.getIsNeed(),
                            customField.getIsQuery(), customField.getIsNeed() ? 0 : 1, isReadonly));
                    break;
                case 3:///下拉文本 3  列表
                    // An empty fieldSource gives no options; otherwise it is a JSON string array.
                    myCustomFieldList.add(MyCustomField.createPullDownSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldSource(), String.class),
                            customField.getFieldValue(), customField.getIsNeed(), customField.getIsQuery(), customField.getIsNeed() ? 0 : 1, isReadonly));
                    break;
                case 4:///单选		4 列表
                    myCustomFieldList.add(MyCustomField.createSingleSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldSource(), String.class),
                            customField.getFieldValue(), customField.getIsNeed(), customField.getIsQuery(), customField.getIsNeed() ? 0 : 1, isReadonly));
                    break;
                case 5://多选 5  列表
                    // Options and chosen values are both JSON string arrays, each empty when its
                    // text is empty.
                    myCustomFieldList.add(MyCustomField.createMultipleSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(),
                            TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldSource(), String.class),
                            TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldValue(), String.class),
                            customField.getIsNeed(), customField.getIsQuery(), customField.getIsNeed() ? 0 : 1, isReadonly));
                    break;
                case 6://日期
                    myCustomFieldList.add(MyCustomField.createDateSelect(customField.get_id(), customField.getFieldName(), customField.getFieldTip(),
                            customField.getFieldSource(), customField.getFieldValue(), customField.getIsNeed(),
                            customField.getIsQuery(), customField.getIsNeed()?0:1, isReadonly));
                    break;
                case 7://成员选择
                    // Member ids are JSON; only enabled members are loaded.
                    List<String> list = TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldValue(), String.class);
                     myCustomFieldList.add(MyCustomField.createMemberSelect(customField.get_id(), customField.getFieldName(),
                             customField.getFieldTip(), 1, new MemberDao(getContext()).getEnabledMembersIn(list),
                             customField.getIsNeed(), customField.getIsQuery(), customField.getIsNeed()?0:1, isReadonly));
                    break;
                case 8:
                    // fieldSource：{"fieldMap":"{\"5a283e888bod9a3b44171141\":{\"name\":\"市县\",\"memberList\":[\"5a7e2f76bae40a010b51e006\",\"5a283e888bod9a3b44257218\"],\"isRoot\":true},\"5a7e2f76bae40a010b51e006\":{\"name\":\"市县2\",\"memberList\":[\"5a283e888b0d9a3b44257218\"],\"isRoot\":false},\"5a283e888b0d9a3b44257218\":{\"name\":\"县\",\"memberList\":[],\"isRoot\":false}}","rootList":"[\"5a283e888b0d9a3b44171141\"]","isShengshiqu":"true"}
                    Map<String, String> map = JSON.parseObject(customField.getFieldSource(), new TypeReference<Map<String, String>>() {
                    });
                    // fieldSource is a JSON object of strings: fieldMap is JSON text keyed by node
                    // id, rootList JSON text of root ids, and isShengshiqu a boolean text that
                    // defaults to false.
                    boolean isShengshiqu = map.get("isShengshiqu") == null ? false : Boolean.parseBoolean(map.get("isShengshiqu"));
                    Map<String, LinkageSource> fieldMap = JSON.parseObject(map.get("fieldMap"), new TypeReference<Map<String, LinkageSource>>() {
                    });
                    List<String> rootList = map.get("rootList") == null ? new ArrayList<>() : JSON.parseArray(map.get("rootList"), String.class);
                    List<LinkageSource> linkageSources = new ArrayList<>();
                    // Each node receives its map key as _id.
                    for (Map.Entry<String, LinkageSource> entry : fieldMap.entrySet()) {
                        LinkageSource linkageSource = entry.getValue();
                        linkageSource.set_id(entry.getKey());
                        linkageSources.add(linkageSource);
                    }
                    List<LinkageSource> rootLinkageSources = new ArrayList<>();
                    // Roots are moved to the front in rootList order; an id whose node is not
                    // marked isRoot stays where it is.
                    for (String id : rootList) {
                        for (LinkageSource source : linkageSources) {
                            if (source.getIsRoot() && id.equals(source.get_id())) {
                                rootLinkageSources.add(source);
                                break;
                            }
                        }
                    }
                    linkageSources.removeAll(rootLinkageSources);
                    linkageSources.addAll(0, rootLinkageSources);
                    // The value is comma-separated ids copied into a new ArrayList, so it can be
                    // changed later.
                    myCustomFieldList.add(MyCustomField.createLinkageSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), linkageSources, TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(customField.getFieldValue().split(","))),
                            isShengshiqu, customField.getIsNeed(), customField.getIsQuery(), customField.getIsNeed() ? 0 : 1, isReadonly));
                    break;
                case 11://逻辑列表 11 文本
                    myCustomFieldList.add(MyCustomField.createTextInput(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), customField.getFieldValue(), customField.getIsNeed(),
                            customField.getIsQuery(), customField.getIsNeed() ? 0 : 1, isReadonly));
                    break;


                default:
                    break;

            }
        }
        return myCustomFieldList;
    }

    /**
     * 加N天日期
     */
    public static Date addDays(Date date, int n) {
        // Negative n goes back; month and year roll over as needed.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, n);
        return cal.getTime();
    }

    /**
     * 获取上一个月的第一天,下个月的第一天
     */
    public static Date getAdjacentMonthFirstDay(Date date, int monthTag) {
        // monthTag 0 goes back one month and 1 forward; any other value returns the first of the
        // same month. The time of day is kept.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, 1);

        if (monthTag == 0) {
            cal.add(Calendar.MONTH, -1);
        } else if (monthTag == 1) {
            cal.add(Calendar.MONTH, 1);
        }
        return cal.getTime();
    }

    /**
     * 加N月日期
     */
    public static Date addMonths(Date date, int n) {
        // Clamps to the target month's last day, so the 31st plus one month in a 30-day month
        // gives the 30th.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, n);
        return cal.getTime();
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long time, String format) {
        // New formatter per call, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sdf.format(date);
    }


    /**
     * 判断文件是不是图片
     */
    public static boolean isImageFile(String filePath) {
        // Case-insensitive suffix test for jpg, jpeg, bmp, gif and png.
        return filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg") || filePath.toLowerCase().endsWith(".bmp") || filePath.toLowerCase().endsWith(".gif") || filePath.toLowerCase().endsWith(".png");
    }

    public static Boolean isExternalStorageMounted() {
        // Read-only media counts as not mounted, since only MEDIA_MOUNTED matches.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static boolean isNetworkConnected() {
        // No active network counts as not connected.
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isConnected();
        }
        return false;
    }

    // For each child id, finds its node and sets its path to the parent's path plus its own id and
    // name, in new lists so siblings do not share them, then descends into its children. Ids
    // without a node are skipped.
    public static void fillLinkagePathsRecursive(List<LinkageSource> linkageSourceList, List<String> memberList, List<String> pathList, List<String> pathNameList) {
        for (String s : memberList) {
            for (LinkageSource source : linkageSourceList) {
                if (source.get_id().equals(s)) {
                    List<String> subPathList = new ArrayList<>();
                    subPathList.addAll(pathList);
                    subPathList.add(source.get_id());
                    List<String> subPathNameList = new ArrayList<>();
                    subPathNameList.addAll(pathNameList);
                    subPathNameList.add(source.getName());
                    source.setPathList(subPathList);
                    source.setPathNameList(subPathNameList);
                    if (source.getMemberList().size() != 0) {
                        fillLinkagePathsRecursive(linkageSourceList, source.getMemberList(), source.getPathList(), source.getPathNameList());
                    }
                    break;
                }
            }
        }
    }

    // Gives each isRoot node a one-entry path and fills its descendants; nodes no root reaches
    // keep their earlier paths.
    public static void fillLinkagePaths(List<LinkageSource> linkageSources) {
        for (LinkageSource linkageSource : linkageSources) {
            if (linkageSource.getIsRoot()) {
                List<String> rootList = new ArrayList<>();
                rootList.add(linkageSource.get_id());
                List<String> nameList = new ArrayList<>();
                nameList.add(linkageSource.getName());
                linkageSource.setPathList(rootList);
                linkageSource.setPathNameList(nameList);
                if (linkageSource.getMemberList().size() != 0) {
                    fillLinkagePathsRecursive(linkageSources, linkageSource.getMemberList(), linkageSource.getPathList(), linkageSource.getPathNameList());
                }
            }
        }
    }

    // Uses getFieldType and its own numbering: 4 is time, with an extended prompt when
    // getExtenFields is true, 5 single, 6 multiple and 12 file select. fillType comes from the
    // caller and editability from each field's canEdit.
    public static List<MyCustomField> toMyCustomFieldListWithEdit(List<CustomField> customFieldList, int fillType, boolean isEdit) {
        List<MyCustomField> myCustomFieldList = new ArrayList<>();
        for (CustomField customField : customFieldList) {
            int fieldtype = customField.getFieldType();
            switch (fieldtype) {
                case 1://单行文本
                    myCustomFieldList.add(MyCustomField.createTextInput(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), customField.getFieldValue(), customField.getIsNeed(),
                            customField.getIsQuery(), fillType, customField.getCanEdit()));
                    break;
                case 2://数字文本
                    myCustomFieldList.add(MyCustomField.createNumberInput(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), customField.getFieldValue(), customField.getIsNeed(),
                            customField.getIsQuery(), fillType, customField.getCanEdit()));
                    break;
                case 3://下拉列表
                    myCustomFieldList.add(MyCustomField.createPullDownSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), TextUtils.isEmpty(customField.getFieldSource()) ?
                                    new ArrayList<>() :
                                    JSON.parseArray(customField.getFieldSource(), String.class),
                            customField.getFieldValue(), customField.getIsNeed(), customField.getIsQuery(), fillType, customField.getCanEdit()));
                    break;
                case 4://时间选择
                        // getExtenFields chooses the time prompt, which also takes a tip time
                        // limit, over a plain date select.
                        if (customField.getExtenFields()) {
                            myCustomFieldList.add(MyCustomField.createTimePrompty(customField.get_id(), customField.getFieldName(),
                                    customField.getFieldTip(), customField.getFieldSource(), customField.getFieldValue(),
                                    customField.getTipTimeLimit(), customField.getIsNeed(), customField.getIsQuery(), fillType, customField.getCanEdit()));
                        } else {
                            myCustomFieldList.add(MyCustomField.createDateSelect(customField.get_id(), customField.getFieldName(), customField.getFieldTip(),
                                    customField.getFieldSource(), customField.getFieldValue(), customField.getIsNeed(),
                                    customField.getIsQuery(), fillType, customField.getCanEdit()));
                        }

                    break;
                case 5://单选
                    myCustomFieldList.add(MyCustomField.createSingleSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() :
                                    JSON.parseArray(customField.getFieldSource(), String.class),
                            customField.getFieldValue(), customField.getIsNeed(), customField.getIsQuery(), fillType, customField.getCanEdit()));
                    break;
                case 6://多选
                    myCustomFieldList.add(MyCustomField.createMultipleSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(),
                            TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldSource(), String.class),
                            TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldValue(), String.class),
                            customField.getIsNeed(), customField.getIsQuery(), fillType, customField.getCanEdit()));
                    break;
                case 8: //联动
                    // fieldSource：{"fieldMap":"{\"5a283e888bod9a3b44171141\":{\"name\":\"市县\",\"memberList\":[\"5a7e2f76bae40a010b51e006\",\"5a283e888bod9a3b44257218\"],\"isRoot\":true},\"5a7e2f76bae40a010b51e006\":{\"name\":\"市县2\",\"memberList\":[\"5a283e888b0d9a3b44257218\"],\"isRoot\":false},\"5a283e888b0d9a3b44257218\":{\"name\":\"县\",\"memberList\":[],\"isRoot\":false}}","rootList":"[\"5a283e888b0d9a3b44171141\"]","isShengshiqu":"true"}
                    Map<String, String> map = JSON.parseObject(customField.getFieldSource(), new TypeReference<Map<String, String>>() {
                    });
                    boolean isShengshiqu = map.get("isShengshiqu") == null ? false : Boolean.parseBoolean(map.get("isShengshiqu"));
                    List<String> rootList = map.get("rootList") == null ? new ArrayList<>() : JSON.parseArray(map.get("rootList"), String.class);
                    Map<String, LinkageSource> fieldMap = JSON.parseObject(map.get("fieldMap"), new TypeReference<Map<String, LinkageSource>>() {
                    });
                    List<LinkageSource> linkageSources = new ArrayList<>();
                    for (Map.Entry<String, LinkageSource> entry : fieldMap.entrySet()) {
                        LinkageSource linkageSource = entry.getValue();
                        linkageSource.set_id(entry.getKey());
                        linkageSources.add(linkageSource);
                    }
                    List<LinkageSource> rootLinkageSources = new ArrayList<>();
                    for (String id : rootList) {
                        for (LinkageSource source : linkageSources) {
                            if (source.getIsRoot() && id.equals(source.get_id())) {
                                rootLinkageSources.add(source);
                                break;
                            }
                        }
                    }
                    linkageSources.removeAll(rootLinkageSources);
                    linkageSources.addAll(0, rootLinkageSources);
                    myCustomFieldList.add(MyCustomField.createLinkageSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), linkageSources, TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(customField.getFieldValue().split(","))),
                            isShengshiqu, customField.getIsNeed(), customField.getIsQuery(), fillType, customField.getCanEdit()));
                    break;
                case 11: //文本
                    myCustomFieldList.add(MyCustomField.createTextInput(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), customField.getFieldValue(), customField.getIsNeed(),
                            customField.getIsQuery(), fillType, customField.getCanEdit()));
                    break;
                case 12: //文件选择
                    // Files are a JSON array of UploadFileBean; this case falls through into
                    // default, which only breaks.
                    myCustomFieldList.add(MyCustomField.createFileSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldValue(), UploadFileBean.class),
                            customField.getIsNeed(), customField.getIsQuery(), fillType, customField.getCanEdit()));
                default:
                    break;

            }
        }
        return myCustomFieldList;
    }


    // Editability is the caller's isEdit for every field; option lists come ready-made from
    // getDownPushDatas.
    public static List<MyCustomField> toLogEditableFieldList(List<LogEditableFields> logEditableFieldsList, int fillType, boolean isEdit) {
        List<MyCustomField> myCustomFieldList = new ArrayList<>();

        for (LogEditableFields customField : logEditableFieldsList) {
            int fieldtype = customField.getInfoType();//0 单行文本 1  数字文本 2  下拉列表 3  日期 4 单选  5 多选 6 成员选择  10 多行文本
            switch (fieldtype) {
                case 0:
                    //单行文本
                    myCustomFieldList.add(MyCustomField.createTextInput(customField.get_id(),
                            customField.getInfoName(),
                            customField.getHint(),
                            customField.getInfoContent(),
                            customField.isMustFill(),
                            customField.getIsQuery(),
                            fillType,
                            isEdit));
                    break;
                case 1://数字文本
                    myCustomFieldList.add(MyCustomField.createNumberInput(customField.get_id(),
                            customField.getInfoName(),
                            customField.getHint(),
                            customField.getInfoContent(),
                            customField.isMustFill(),
                            customField.getIsQuery(), fillType, isEdit));
                    break;
                case 2://下拉列表
                    myCustomFieldList.add(MyCustomField.createPullDownSelect(customField.get_id(),
                            customField.getInfoName(),
                            customField.getHint(),
                            customField.getDownPushDatas(),
                            customField.getInfoContent(),
                            customField.isMustFill(),
                            customField.getIsQuery(), fillType, isEdit));
                    break;
                case 3:
                    myCustomFieldList.add(MyCustomField.createDateSelect(customField.get_id(),
                            customField.getInfoName(), customField.getHint(),
                            customField.getDateType(),
                            customField.getInfoContent(),
                            customField.isMustFill(),
                            customField.getIsQuery(), fillType, isEdit));
                    break;
                case 4://单选
                    myCustomFieldList.add(MyCustomField.createSingleSelect(customField.get_id(),
                            customField.getInfoName(),
                            customField.getHint(), customField.getDownPushDatas(),
                            customField.getInfoContent(),
                            customField.isMustFill(),
                            customField.getIsQuery(), fillType, isEdit));
                    break;
                case 5://多选
                    myCustomFieldList.add(MyCustomField.createMultipleSelect(customField.get_id(),
                            customField.getInfoName(),
                            customField.getHint(),
                            customField.getDownPushDatas(),
                            TextUtils.isEmpty(customField.getInfoContent()) ? new ArrayList<>() : JSON.parseArray(customField.getInfoContent(), String.class),
                            customField.isMustFill(),
                            customField.getIsQuery(), fillType, isEdit));
                    break;
                case 6://成员选择
                    // Member ids are JSON; only enabled members are loaded.
                    List<String> selectedIds = TextUtils.isEmpty(customField.getInfoContent()) ? new ArrayList<>() : JSON.parseArray(customField.getInfoContent(), String.class);
                    myCustomFieldList.add(MyCustomField.createMemberSelect(customField.get_id(), customField.getInfoName(), customField.getHint(), 1,
                            new MemberDao(getContext()).getEnabledMembersIn(selectedIds), customField.isMustFill(), customField.getIsQuery(), fillType, isEdit));
                    break;
                case 10://多行文本
                    myCustomFieldList.add(MyCustomField.createTextInput(customField.get_id(),
                            customField.getInfoName(),
                            customField.getHint(), customField.getInfoContent(), customField.isMustFill(),
                            customField.getIsQuery(),
                            fillType,
                            isEdit));
                    break;

                default:
                    break;

            }
        }
        return myCustomFieldList;
    }

    // Same value as SIZE_LIMIT.
    public static final long HUNDRED_MILLION = 100000000L;
    public static final String STR_ONE = "1";
    // Same path text as DATA_CACHE_DIR, built once when the class loads.
    public static final String DATA_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hollyuc/datacache/";

    public static String formatDate(Date date, String format)
    {
        // A new SimpleDateFormat per call, since one instance is not thread-safe; default time
        // zone and locale.
        return new SimpleDateFormat(format).format(date);
    }

    public static String getPublicDownloadDir() throws XMException
    {
        // Throws XMException when storage is not mounted; otherwise creates publicFileDown under a
        // folder for this package in public Downloads.
        if (!isExternalStorageMounted())
        {
            throw new XMException(getContext().getResources().getString(R.string.no_sd_card_detected));
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + "/" + getContext().getPackageName() + "/publicFileDown");
        if (!file.exists())
        {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean isAppInForeground(Context context)
    {
        // Scans up to 100 tasks for this app's package as top or base activity; the test only runs
        // on Android 10 and later, matching the RequiresApi annotation, and earlier versions
        // return false.
        boolean status = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
        for(ActivityManager.RunningTaskInfo info : taskInfo)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                if(info.topActivity.getPackageName().equals("com.telbetia.android.holly.uc")
                        || info.baseActivity.getPackageName().equals("com.telbetia.android.holly.uc"))
                {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Whether id is one of the ids in a JSON array text such as ["u1","u2"]. An empty text holds
     * none. Whole ids are compared, so "u1" is not found in ["u10"].
     */
    public static boolean containsId(String idsJson, String id) {
        return JSON.parseArray(TextUtils.isEmpty(idsJson) ? "[]" : idsJson, String.class).contains(id);
    }

    // Removes the first and last chars and splits on commas with any following spaces, without
    // unquoting, so [a, b] gives a and b while ["a"] keeps the quotes. Empty text or [] gives an
    // empty list.
    public static ArrayList<String> parseStringList(String bracketString)
    {
        ArrayList<String> resultList = new ArrayList<>();
        if(!TextUtils.isEmpty(bracketString) && !bracketString.equals("[]"))
        {
            String content = bracketString.substring(1,bracketString.length() - 1);
            String[] items = content.split(",\\s*");
            resultList.addAll(Arrays.asList(items));
        }
        return resultList;
    }

    // month is 0-based as in Calendar, so 0 is January; the other fields start from now and the
    // time is then cleared.
    public static Date createDate(int year,int month,int day)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    // Removes one char when the text ends with the days resource, which removes the whole suffix
    // only when that resource is one char long; empty text becomes 0.
    public static String trimDaysSuffix(String periodText)
    {
        if (!TextUtils.isEmpty(periodText))
        {
            if (periodText.endsWith(getContext().getResources().getString(R.string.days)))
            {
                periodText = periodText.substring(0, periodText.length() - 1);
            }
        }
        else
        {
            periodText = "0";
        }
        return periodText;
    }

    // Compares the calling thread's id with the value from getAppVersionCode, which returns
    // UCApplication.getMainThreadId.
    public static boolean isMainThread()
    {
        return android.os.Process.myTid() == getAppVersionCode();
    }

    // Sets a bracketed, localized category label for known message types; unknown types keep their
    // current title.
    private static void applyMessageTypeTitle(RecentChat chat)
    {
        String type = chat.getMessagetype();
        if("task1".equals(type)||"task2".equals(type)||"task3".equals(type)||"task4".equals(type)
                ||"task5".equals(type)||"task6".equals(type)||"task7".equals(type)||"task8".equals(type)
                ||"task9".equals(type)||"task10".equals(type)||"task11".equals(type)||"taskRemind".equals(type)
                ||"taskWarn".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.task) +"】");
        }
        else if("file".equals(type)||"fileComment".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.file) +"】");
        }
        else if("approval".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.approval) +"】");
        }
        else if("project1".equals(type)||"project2".equals(type)||"project3".equals(type)||"project4".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.project) +"】");
        }
        else if("contract1".equals(type)||"contract2".equals(type)||"contract3".equals(type)||"contract4".equals(type)
                ||"contract5".equals(type)||"contract6".equals(type)||"contract7".equals(type)||"contract8".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.contract) +"】");
        }
        else if("crm1".equals(type)||"crm2".equals(type)||"crm3".equals(type)||"crm4".equals(type)||"crm5".equals(type))
        {
            chat.setTypeTitle("【CRM】");
        }
        else if("notice".equals(type)||"staffNotice".equals(type)||"staffNotice2".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.announcement) +"】");
        }
        else if("sign".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.check_in) +"】");
        }
        else if("vote".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.vote) +"】");
        }
        else if("product".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.Asset) +"】");
        }
        else if("part1".equals(type)||"part2".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.inventory) +"】");
        }
        else if("log".equals(type)||"logComment".equals(type)||"logDel".equals(type)||"logShare".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.form) +"】");
        }
        else if("workSheet".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.ticket) +"】");
        }
        else if("bookRoom".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.meettingRoom)+"】");
        }
        else if("attendance1".equals(type))
        {
            chat.setTypeTitle("【"+ getContext().getResources().getString(R.string.attendance)+"】");
        }
        else if("external".equals(type)||"http".equals(type)||"smtp".equals(type))
        {
            chat.setTypeTitle("【外部应用】");
        }
    }

    // A parse failure returns the current time instead of null.
    public static Date parseDate(String date,String format)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d = new Date();
        try
        {
            d = sdf.parse(date);
        }
        catch (ParseException e)
        {
        }
        return d;
    }

    // Matches className among up to 100 running services that were started, not only bound; from
    // Android 8 only this app's services are listed.
    public static boolean isServiceRunning(Context context, String className)
    {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo i : serviceList)
        {
            if (i.service.getClassName().equals(className) && i.started == true)
            {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    // fieldTag 1 shows targetView and 0 hides it; null or other values leave it as it is. The
    // label follows only for the member, tag and remark rows.
    private void setAssetFieldVisibility(View targetView, Integer fieldTag, View labelView)
    {
        if(fieldTag == null)
        {
            return;
        }
        if(fieldTag == 1)
        {
            targetView.setVisibility(View.VISIBLE);
            if(labelView != null && (targetView.getId() == R.id.ll_asset_member
                    || targetView.getId() == R.id.ll_asset_tag
                    || targetView.getId() == R.id.ll_asset_remark))
            {
                labelView.setVisibility(View.VISIBLE);
            }
        }
        else if(fieldTag == 0)
        {
            targetView.setVisibility(View.GONE);
            if(labelView != null && (targetView.getId() == R.id.ll_asset_member
                    || targetView.getId() == R.id.ll_asset_tag
                    || targetView.getId() == R.id.ll_asset_remark))
            {
                labelView.setVisibility(View.GONE);
            }
        }
    }

    // Sizes the window to the full screen width and the screen height minus the status bar, offset
    // down by the status bar height read from the platform dimen.
    public static void adjustWindowLayout(Context context,WindowManager.LayoutParams layoutParams)
    {
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        int statusBarHeight = 0;
        if(resourceId > 0)
        {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        // The height uses the reflection-based getStatusBarHeight, while the y offset uses the
        // dimen lookup above.
        layoutParams.height = UCApplication.screenHeight - CommonUtils.getStatusBarHeight(context);
        layoutParams.width = UCApplication.screenWidth;
        layoutParams.y = statusBarHeight;
        layoutParams.x = 0;
    }

    // Midnight of the date's day in the default time zone, with milliseconds cleared.
    public static long startOfDayMillis(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    // Reads four ints, default 0, from the userinfo preferences under the account plus deptGroup,
    // inviteJoin, staffGroup and mobileShow; saveSetGroup writes the same keys.
    public static SetGroup loadSetGroup()
    {
        UCApplication app = (UCApplication) UCApplication.getAppContext();
        UserInfo info = app.getUserInfo();
        SharedPreferences sp = getContext().getSharedPreferences(BroadcastConstant.USERINFO, Context.MODE_PRIVATE);
        SetGroup setGroup = new SetGroup();
        setGroup.setD(sp.getInt(info.getAccount() + "deptGroup", 0));
        setGroup.setI(sp.getInt(info.getAccount() + "inviteJoin", 0));
        setGroup.setS(sp.getInt(info.getAccount() + "staffGroup", 0));
        setGroup.setM(sp.getInt(info.getAccount() + "mobileShow", 0));
        return setGroup;
    }

    // True when the Wi-Fi network reports connected.
    public static boolean isWifiConnected(Context context)
    {
        //获取WIFI连接性
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取WIFI连接状态
        NetworkInfo wifiNetWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //获取是否连接
        return wifiNetWorkInfo.isConnected();
    }

    // Same as showOptionsPicker, with localized cancel and confirm texts.
    public static void showOptionPicker(final Context context,List<String> data,int defaultIndex,final PickerCallback callback)
    {
        com.bigkoo.pickerview.view.OptionsPickerView optionView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                callback.onSelected(options1,options2,options3,v);
            }
        }).setCyclic(false,false,false).setCancelText(context.getResources().getString(R.string.cancel)).setSubmitText(context.getResources().getString(R.string.comfirm)).isCenterLabel(false).setSelectOptions(defaultIndex).build();
        optionView.setPicker(data);
        optionView.show();
    }

    // Runtime permissions exist only from Android 6, so earlier versions count as granted.
    public static boolean hasPermission(String permissionId)
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(getContext(),permissionId) == PackageManager.PERMISSION_GRANTED;
    }

    // Builds the group-chat departments for account: an all-member pseudo-department when the
    // staffGroup value from loadSetGroup is 0, then department groups when the deptGroup value is
    // 0.
    public static List<Department> getDepartmentList(String teamId,String account)
    {
        SetGroup setGroup = loadSetGroup();
        List<Department> deptList = new ArrayList<>();
        if(setGroup.getS() == 0)
        {
            //全体成员群组
            Staff staff = getStaffInfo();
            // The pseudo-department uses teamId as both id and account, and copies creator, admins
            // and speak state from cached staff info; admins are stored as JSON text, the form
            // real departments use.
            Department allMemberDept = new Department();
            allMemberDept.set_id(teamId);
            allMemberDept.setAccount(teamId);
            allMemberDept.setCreate_user(staff.getCreator());
            allMemberDept.setAdmins(JSON.toJSONString(staff.getAdmins()));
            allMemberDept.setName(getContext().getResources().getString(R.string.all_member_group));
            allMemberDept.setSpeakState(staff.getSpeakState());
            allMemberDept.setPinyin("quantiyuangongqun");
            allMemberDept.setSort_char("q");
            allMemberDept.setHeader_char("qtygq");
            deptList.add(allMemberDept);
        }
        if(setGroup.getD() == 0)
        {
            DepartmentDao departmentDao = new DepartmentDao(getContext());
            List<Department> allDeptList = new ArrayList<>();
            MemberDao memberDao = new MemberDao(getContext());
            // The member's path is a comma-separated list of department ids; those departments and
            // the ones the member leads are merged, with led departments moved to the end without
            // duplicates.
            String[] array = memberDao.getMemberById(account).getPath().split(",");
            allDeptList.addAll(departmentDao.findByIds(joinQuoted(Arrays.asList(array))));
            List<Department> leaderList = departmentDao.findByLeader(account);
            allDeptList.removeAll(leaderList);
            allDeptList.addAll(leaderList);
            List<Department> dp = new ArrayList<>();
            for(Department d : allDeptList)
            {
                // Only departments whose isAutoCreate is the text true are kept, each with its
                // member count filled in.
                if("true".equals(d.getIsAutoCreate()))
                {
                    d.setMember_count(departmentDao.countMembers(d));
                    dp.add(d);
                }
            }
            deptList.addAll(dp);
        }
        return deptList;
    }

    public static String formatDateTime(long time)
    {
        Date date = new Date(time);
        // New formatter per call; default time zone.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    // Same check as isWifiConnected.
    public static boolean hasWifiConnection(Context context)
    {
        //获取WIFI连接性
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取WIFI连接状态
        NetworkInfo wifiNetWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //获取是否连接
        return wifiNetWorkInfo.isConnected();
    }

    // Like showOptionPicker, with touchOutSide deciding whether an outside tap closes it; the
    // cancel button calls callback.onCancel.
    public static void showOptionPickerWithCancel(final Context context, List<String> data, int defaultIndex, boolean touchOutSide, final PickerCallback callback)
    {
        com.bigkoo.pickerview.view.OptionsPickerView optionView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                callback.onSelected(options1,options2,options3,v);
            }
        }).setCyclic(false,false,false).setCancelText(context.getResources().getString(R.string.cancel)).setSubmitText(context.getResources().getString(R.string.comfirm)).isCenterLabel(false).setSelectOptions(defaultIndex).setOutSideCancelable(touchOutSide).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                callback.onCancel();
            }
        }).build();
        optionView.setPicker(data);
        optionView.show();
    }

    // True when every permission is granted; before Android 6, or for an empty array, the result
    // is true.
    public static boolean hasAllPermissions(String[] permissions)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            List<String> list = new ArrayList<>();
            for(int i = 0; i < permissions.length; i++)
            {
                if(androidx.core.content.ContextCompat.checkSelfPermission(getContext(),permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    list.add(permissions[i]);
                }
            }
            return list.size() == 0;
        }
        else
        {
            return true;
        }
    }

    public static String formatDateTimeWithPattern(long time,String pattern)
    {
        Date date = new Date(time);
        // New formatter per call with the caller's pattern.
        SimpleDateFormat format=new SimpleDateFormat(pattern);
        return format.format(date);
    }

    // Joins every configured mac and ssid into one text and checks that both connectMac and ssid
    // occur somewhere in it; no Wi-Fi connection or an empty list gives false.
    private boolean isInWifiRange(AttendanceInfo attendanceInfo,String connectMac, String ssid)
    {
        Context context = UCApplication.getAppContext().getApplicationContext();
        if(!hasWifiConnection(context))
        {
            return false;
        }
        getWifiSsid();
        List<AttendanceInfo.Wifi> wifis = attendanceInfo.getWifi();
        if(wifis != null)
        {
            if(wifis.size() == 0)
            {
                return false;
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                for(int i =0; i < wifis.size(); i++)
                {
                    AttendanceInfo.Wifi _wifi = wifis.get(i);
                    sb.append(_wifi.getMac()).append(_wifi.getSsid());
                }
                String s = sb.toString();
                return s.contains(connectMac) && s.contains(ssid);
            }
        }
        return false;
    }

    public static void showAreaPicker(Context context,List<AreaLocation> prs,List<List<AreaLocation>> cts,List<List<List<AreaLocation>>> ares,final PickerCallback callback)
    {
        //条件选择器
        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                callback.onSelected(options1,option2,options3,v);
            }
        }).setTitleText(getContext().getResources().getString(R.string.city_selection)).build();
                //三级选择器
        pvOptions.setPicker(prs, cts, ares);
        pvOptions.show();
    }

    public static boolean isValidUrl(String urlString)
    {
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern p = Pattern.compile(regex);
        return p.matcher(urlString).matches();
    }

    public static String getDeviceId()
    {
        // Uses the stored id when present; otherwise asks the push service and stores a non-empty
        // result.
        String deviceId = getSharedPrefString(getContext(), BroadcastConstant.CONFIG, BroadcastConstant.KEY_DEVICEID,"");
        if(TextUtils.isEmpty(deviceId))
        {
            deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
            saveDeviceId(deviceId);
        }
        return deviceId;
    }

    public static SpannableStringBuilder buildColoredText(String text, int color, int start, int end) {
        // Colours the range start to end of text; the indexes must lie within it.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static boolean isWifiReady()
    {
        Context context = UCApplication.getAppContext().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // True only when Wi-Fi is switched on and its state is fully enabled, not still enabling.
        return wifiManager.isWifiEnabled()
                && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
    }

    // Two wheels for hours and minutes with localized labels; the third column is null.
    public static void showTimePicker(Context context,List<String> hours,List<String> minutes,int hourIndex,int minuteIndex, final PickerCallback callback)
    {
        com.bigkoo.pickerview.view.OptionsPickerView optionView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                callback.onSelected(options1,options2,options3,v);
            }
        }).setCyclic(false,false,false).isCenterLabel(false).setLabels(getContext().getResources().getString(R.string.hour),getContext().getResources().getString(R.string.minute),"").setSelectOptions(hourIndex, minuteIndex).build();
        optionView.setNPicker(hours,minutes,null);
        optionView.show();
    }

    // Creator first with identity type 1, then admins with type 2 in input order, then everyone
    // else; the types are set on the passed Member objects. [a, c, b] with creator b and admin c
    // gives [b, c, a].
    public static List<Member> sortMembers(List<Member> members,String account,List<String> adminList)
    {
        List<Member> resultList = new ArrayList<>();
        List<Member> identityList = new ArrayList<>();
        for(Member member : members)
        {
            if(account.equals(member.getUserid()))
            {
                //群主
                member.setIdentityType(1);
                identityList.add(0, member);
            }
            else
            {
                if (adminList.contains(member.getUserid()))
                {
                    //管理员
                    member.setIdentityType(2);
                    identityList.add(member);
                }
                else
                {
                    resultList.add(member);
                }
            }
        }
        resultList.addAll(0, identityList);
        return resultList;
    }

    // A pseudo-department for the all-member group, with account as both id and account and the
    // visible member count.
    public static Department createAllMemberGroup(String account)
    {
        Department department = new Department();
        department.setPinyin("quantiyuangongqun");
        department.setSort_char("q");
        department.setHeader_char("qtygq");
        department.set_id(account);
        department.setAccount(account);
        MemberDao memberDao = new MemberDao(getContext());
        department.setMember_count(memberDao.countVisibleMembers());
        department.setName(getContext().getResources().getString(R.string.all_member_group));
        return department;
    }

    // Two passes: a bounds-only decode reads the size, then computeSampleSize with an 86400-pixel
    // budget picks the factor, so 4000x3000 gives 16 and about 250x188 pixels. Any failure returns
    // null.
    public static Bitmap decodeBitmapFile(String filePath)
    {
        Bitmap bitmap = null;
        File file = new File(filePath);
        if(file.exists())
        {
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inSampleSize = computeSampleSize(options, -1, 86400);
                options.inJustDecodeBounds = false;
                // ARGB_4444 uses 2 bytes per pixel against 4 for ARGB_8888; the purgeable flags
                // have no effect from Android 5.
                options.inPreferredConfig  = Bitmap.Config.ARGB_4444;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
            catch (Exception e)
            {
            }
        }
        return bitmap;
    }

    public static void setEmptyView(RecyclerViewEmptySupport recyclerView,View emptyView,int index)
    {
        // The empty view is added to the RecyclerView's parent at index before the view is told
        // about it.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        parent.addView(emptyView,index);
        recyclerView.setEmptyView(emptyView);
    }

    // Letters from R.array.string_Letter set the group order; enabled members with an unknown
    // header go under #, which must be among the letters. Only non-empty groups are added to the
    // two output lists, at matching positions.
    public static void groupMembersByLetter(List<Member> members, List<String> groupTitles, List<ArrayList<Member>> groupContents)
    {
        Map<String, ArrayList<Member>> groupedMap = new LinkedHashMap<>();
        // 初始化所有字母分组
        for (String letter : getStringList(R.array.string_Letter))
        {
            groupedMap.put(letter, new ArrayList<>());
        }
        // 分配成员到各字母分组
        for (Member member : members)
        {
            if("true".equals(member.getEnable()))
            {
                String headerChar = member.getHeader_char();
                if (groupedMap.containsKey(headerChar))
                {
                    groupedMap.get(headerChar).add(member);
                } else {
                    groupedMap.get("#").add(member);
                }
            }
        }
        // 只保留非空的字母分组
        for (Map.Entry<String, ArrayList<Member>> entry : groupedMap.entrySet())
        {
            String header = entry.getKey();
            ArrayList<Member> memberList = entry.getValue();
            if (memberList.size() != 0)
            {
                groupTitles.add(header);
                groupContents.add(entry.getValue());
            }
        }
    }

    public static int getDimensionPixel(int dimenId)
    {
        // Dimension rounded to whole pixels.
        return getContext().getResources().getDimensionPixelSize(dimenId);
    }

    // Per-user cache written by saveStaffInfo; empty text gives a new Staff with default fields.
    public static Staff getStaffInfo()
    {
        String key = getUserKey();
        String staffInfoString = CommonUtils.getSharedPrefString(getContext(), key, BroadcastConstant.KEY_STAFFINFO,"");
        if(TextUtils.isEmpty(staffInfoString))
        {
            return new Staff();
        }
        else
        {
            return JSON.parseObject(staffInfoString,Staff.class);
        }
    }

    // Decodes at the caller's sample size in ARGB_8888; any failure returns null.
    public static Bitmap decodeBitmapWithSample(String imagePath,int sampleSize)
    {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try
        {
            options.inPreferredConfig  = Bitmap.Config.ARGB_8888;
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        catch (Exception ignored)
        {
        }
        return bitmap;
    }

    // v must be a TextView; the range firstIndex to lastIndex is drawn red.
    public static void setRedText(View v,String content,int firstIndex,int lastIndex)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, firstIndex, lastIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) v;
        textView.setText(builder);
    }

    // A null view is ignored; HIDE_NOT_ALWAYS does not hide a keyboard the user opened explicitly.
    public static void hideKeyboard(View view)
    {
        if(view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Adds the title in brackets, and for level 2 members an external-staff mark, so name A with
    // title T at level 2 gives A[T][外部人员].
    public static String getMemberDisplayName(Member member)
    {
        String name = member.getDisplayname();
        String title = member.getTitle();
        if(!TextUtils.isEmpty(title))
        {
            name = name + "[" + title + "]";
        }
        if(member.getLevel() == 2)
        {
            name = name + "[外部人员]";
        }
        return name;
    }

    // Same reflection lookup as getStatusBarHeight, using the given context's resources.
    public static int getStatusBarHeight2(Context context)
    {
        int statusBarHeight = 0;
        try
        {
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int dimenId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }




    //按采样率解码图片文件, 返回宽为150、按原图比例缩放的缩略图bitmap
    public static Bitmap decodeThumbnail(String url , int dpi) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = dpi;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(url, options);

            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 150,
                    Math.round(150 / (((float) bitmap.getWidth() / (float) bitmap
                            .getHeight()))));
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 用 map 中的值填充任务信息
     */
    public static void fillTaskInfo(Map<String, String> extras, TaskInfo taskInfo) {
        // Only non-empty entries are applied. assignee is comma-separated ids turned into enabled
        // display names; tagNames loses its first and last chars; checkTask and progress must be
        // integers.
        if (!TextUtils.isEmpty(extras.get("title")))
            taskInfo.setTitle(extras.get("title"));
        if (!TextUtils.isEmpty(extras.get("description")))
            taskInfo.setText(extras.get("description"));
        if (!TextUtils.isEmpty(extras.get("assignee"))) {
            taskInfo.setAssignee(new ArrayList<String>(Arrays.asList(extras.get("assignee").split(","))));
            taskInfo.setAssigneeNames(new MemberDao(getContext()).getEnabledDisplayNames(taskInfo.getAssignee()));
        }
        if (!TextUtils.isEmpty(extras.get("startTime")))
            taskInfo.setPlanStartDay(extras.get("startTime"));
        if (!TextUtils.isEmpty(extras.get("endTime")))
            taskInfo.setPlanEndDay(extras.get("endTime"));
        if (!TextUtils.isEmpty(extras.get("milestone")))
            taskInfo.setMilestone(Boolean.parseBoolean(extras.get("milestone")));
        if (!TextUtils.isEmpty(extras.get("checkFlag")))
            taskInfo.setCheckFlag(Boolean.parseBoolean(extras.get("checkFlag")));
        if (!TextUtils.isEmpty(extras.get("checkTask")))
            taskInfo.setCheckState(Integer.parseInt(extras.get("checkTask")));
        if (!TextUtils.isEmpty(extras.get("tagNames")))
            taskInfo.setTagNameString(extras.get("tagNames").substring(1, extras.get("tagNames").length() - 1));
        if (!TextUtils.isEmpty(extras.get("progress")))
            taskInfo.setProgressNum(Integer.parseInt(extras.get("progress") ));
        if (!TextUtils.isEmpty(extras.get("color")))
            taskInfo.setColor(extras.get("color"));
        if (!TextUtils.isEmpty(extras.get("grade")))
            taskInfo.setScoreName(extras.get("grade"));
    }

    /*** 隐藏键盘 */
    public void hideSoftInput(Context context, View view) {
        // Flags 0 hide the keyboard however it was opened.
        InputMethodManager inputMethodManager = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /*** 弹出键盘 */
    public void showSoftInput(Context context, View view) {
        // view should hold focus for the keyboard to attach to it.
        InputMethodManager inputMethodManager = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    //获取设备型号
    public String getDeviceModel() {
        // Device model name as reported by the build properties.
        return Build.MODEL;
    }

    // Kept so a second call while the dialog is still showing does nothing.
    private AlertDialog autoStartDialog;
    public void showAutoStartDialog(Activity activity , DialogHelper.ConfirmListener confirmListener) {
        if (autoStartDialog == null || !autoStartDialog.isShowing()) {
            // The dialog is shown before setContentView, since an AlertDialog sets up its window
            // content when it is first shown.
            autoStartDialog = new AlertDialog.Builder(activity).create();
            autoStartDialog.show();
            View view = View.inflate(activity, R.layout.autostartdialog, null);
            TextView tv = (TextView) view.findViewById(R.id.newmsg_tv3);
            tv.setText("\t\n1.打开系统设置/安全中心 \t\n2.选择应用管理/授权管理 \t\n3.选择自启动应用管理\t\n4.找到小秘\t\n5.打开自动启动");
            Button sureBtn = (Button) view.findViewById(R.id.newmsg_bt);
            Button hpBtn = (Button) view.findViewById(R.id.bt_help);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    autoStartDialog.dismiss();
                    confirmListener.onConfirm();
                }
            });
            hpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help page URL carries the manufacturer code from getManufacturerCode as
                    // its type parameter.
                    int st = new CommonUtils().getManufacturerCode() ;
                    Intent h5_logout = new Intent(activity, WebActivity.class);
                    h5_logout.putExtra("url", ServerConfig.getH5IndexUrl() + "photo_Help.html?type=" + st);
                    activity.startActivity(h5_logout);
                    autoStartDialog.dismiss();
                }
            });
            autoStartDialog.setContentView(view);
            // Not cancelable, so only the two buttons close it.
            autoStartDialog.setCancelable(false);
            @SuppressWarnings("deprecation") WindowManager.LayoutParams params = autoStartDialog.getWindow().getAttributes(); //获取dialog当前的参数值;
            // Width is the screen width less dpToPxRounded(80), leaving a margin on both sides.
            params.width = UCApplication.screenWidth - dpToPxRounded(80.0F);
            autoStartDialog.getWindow().setAttributes(params); //设置生效；
        }
    }

    /**
     * 按账号保存群组设置
     */
    public void saveSetGroup(Context context, SetGroup setGroup , UserInfo userInfo) {
        // Writes the same account-prefixed keys that loadSetGroup reads; commit writes
        // synchronously.
        SharedPreferences preferences = UCApplication.getAppContext().getSharedPreferences(BroadcastConstant.USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(userInfo.getAccount() + "inviteJoin", setGroup.getI());
        editor.putInt(userInfo.getAccount() + "staffGroup", setGroup.getS());
        editor.putInt(userInfo.getAccount() + "deptGroup", setGroup.getD());
        editor.putInt(userInfo.getAccount() + "mobileShow", setGroup.getM());
        editor.commit();
    }

    /**
     * 按资产字段配置的 isShow 显示或隐藏对应控件
     * @param type 为 1 或 2 时另行设置状态、部门、设备类别、购买部门、价款、启用时间等字段
     */
    public void setAssetFieldVisibility(AssetFieldData assetFieldData, LinearLayout containerLayout, LinearLayout productNameLayout, LinearLayout seriNoLayout, LinearLayout seriNoLayout2, LinearLayout serviceTimeLayout, LinearLayout locationNameLayout, LinearLayout sourceLayout, LinearLayout productModelLayout, LinearLayout assigneeLayout, LinearLayout tagIdLayout, LinearLayout remarkLayout, LinearLayout fixedServiceCycleLayout, LinearLayout statusLayout, LinearLayout departmentLayout, LinearLayout departmentLayout2, LinearLayout equipmentCategoryLayout, LinearLayout financialUnitLayout, LinearLayout originalValueLayout, LinearLayout serviceEngineerLayout, LinearLayout contractIdsLayout, LinearLayout memInput, LinearLayout rgInput, EditText etRemarkInput, int type, LinearLayout prNoLayout, LinearLayout linLayout_departmentTime){
        // A null config changes nothing; each row follows its isShow flag through the private
        // overload.
        if(assetFieldData == null)return;
        setAssetFieldVisibility(productNameLayout, assetFieldData.getProductName().get("isShow"), null);
        setAssetFieldVisibility(seriNoLayout, assetFieldData.getSeriNo().get("isShow"), null);
        setAssetFieldVisibility(seriNoLayout2, assetFieldData.getSeriNo().get("isShow"), null);
        setAssetFieldVisibility(serviceTimeLayout, assetFieldData.getServiceTime().get("isShow"), null);
        setAssetFieldVisibility(locationNameLayout, assetFieldData.getLocationName().get("isShow"), null);
        setAssetFieldVisibility(sourceLayout, assetFieldData.getSource().get("isShow"), null);
        setAssetFieldVisibility(productModelLayout, assetFieldData.getProductModel().get("isShow"), null);
        setAssetFieldVisibility(assigneeLayout, assetFieldData.getAssignee().get("isShow"), memInput);
        setAssetFieldVisibility(tagIdLayout, assetFieldData.getTagId().get("isShow"), rgInput);
        setAssetFieldVisibility(remarkLayout, assetFieldData.getRemark().get("isShow"), etRemarkInput);
        setAssetFieldVisibility(fixedServiceCycleLayout, assetFieldData.getFixedServiceCycle().get("isShow"), null);
        setAssetFieldVisibility(prNoLayout, assetFieldData.getProductNo().get("isShow"), null);
        setAssetFieldVisibility(contractIdsLayout, assetFieldData.getContractIds().get("isShow"), null);
        setAssetFieldVisibility(serviceEngineerLayout, assetFieldData.getServiceEngineer().get("isShow"), null);
        if (type == 1) {
            statusLayout.setVisibility(View.GONE);
            departmentLayout.setVisibility(View.GONE);
            setAssetFieldVisibility(departmentLayout2, assetFieldData.getDepartment().get("isShow"), null);

            equipmentCategoryLayout.setVisibility(View.GONE);
            // Hidden first and then set from its flag, so a null flag leaves it hidden.
            setAssetFieldVisibility(equipmentCategoryLayout, assetFieldData.getEquipmentCategoryId().get("isShow"), null);

            financialUnitLayout.setVisibility(View.GONE);                                                                                    //不展示
            originalValueLayout.setVisibility(View.GONE);  //价款不显示
            linLayout_departmentTime.setVisibility(View.GONE);//启用时间不显示
        }else if (type == 2) {
            // Type 2 first shows these rows, so a null flag leaves them visible; departmentLayout2
            // is always hidden for type 2.
            statusLayout.setVisibility(View.VISIBLE);
            departmentLayout.setVisibility(View.VISIBLE);
            departmentLayout2.setVisibility(View.GONE);

            setAssetFieldVisibility(statusLayout, assetFieldData.getStatus().get("isShow"), null);
            setAssetFieldVisibility(departmentLayout, assetFieldData.getDepartment().get("isShow"), null);

            equipmentCategoryLayout.setVisibility(View.VISIBLE);
            financialUnitLayout.setVisibility(View.VISIBLE);
            originalValueLayout.setVisibility(View.VISIBLE);
            linLayout_departmentTime.setVisibility(View.VISIBLE);

            setAssetFieldVisibility(financialUnitLayout, assetFieldData.getFinancialUnitId().get("isShow"), null);
            setAssetFieldVisibility(equipmentCategoryLayout, assetFieldData.getEquipmentCategoryId().get("isShow"), null);
            setAssetFieldVisibility(originalValueLayout, assetFieldData.getOriginalValue().get("isShow"), null);

            setAssetFieldVisibility(linLayout_departmentTime, assetFieldData.getStartDateTime().get("isShow"), null);
        }
    }

    /**
     * 自定义字段解析
     */
    public Map<String, Object> buildCustomFieldMap(List<CustomFieldData> resultList) {
        // Turns form rows into request fields keyed by row id; rows with other ids are skipped.
        Map<String, Object> stringObjectMap = new HashMap<>();
        for (CustomFieldData customFieldData : resultList) {
            if (customFieldData.get_id().equals("assignee")) {
                List<String> strings = new ArrayList<>();
                for (Member member : customFieldData.getMembers()) {
                    strings.add(member.getUserid());
                }
                // Assignees are sent as a list of user ids.
                stringObjectMap.put("assignee", strings);
            } else if (customFieldData.get_id().equals("arriveTimeHour")) {
                stringObjectMap.put("arriveTimeHour", customFieldData.getFieldValue());
            }else if (customFieldData.get_id().equals("contractIds")) {
                List<String> contractIds = new ArrayList<>();
                contractIds.add(customFieldData.getFieldValue());
                stringObjectMap.put("contractIds",contractIds);
            }else if (customFieldData.get_id().equals("department")) {
                stringObjectMap.put("department",customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("equipmentCategoryId")) {
                stringObjectMap.put("equipmentCategoryId", customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("financialUnitId")) {
                stringObjectMap.put("financialUnitId",customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("fixedServiceCycle")) {//设备保养周期
                stringObjectMap.put("fixedServiceCycle", customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("locationName")) {//地点描述
                Map<String, String> locationName = new HashMap<>();
                if(!TextUtils.isEmpty(customFieldData.getFieldValue())) {
                    locationName = JSON.parseObject(customFieldData.getFieldValue(), new TypeReference<Map<String, String>>() {});
                }
                stringObjectMap.put("locationName", locationName);
                // locationName is JSON object text. The detailed address travels in dateType,
                // where the default yyyy-MM-dd means none, and the address type in the tip,
                // default 0.
                stringObjectMap.put("addressDetail",customFieldData.getDateType().equals("yyyy-MM-dd") ? "" : customFieldData.getDateType());  //详细地址
                stringObjectMap.put("addressType",TextUtils.isEmpty(customFieldData.getFieldTip()) ? "0" : customFieldData.getFieldTip());  //地址类型
            } else if (customFieldData.get_id().equals("originalValue")) {
                stringObjectMap.put("originalValue", customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("productModel")) { //规则型号
                stringObjectMap.put("productModel", customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("productName")) { //设备名称
                stringObjectMap.put("productName", customFieldData.getFieldValue());
            }else if (customFieldData.get_id().equals("productNo")) {
                stringObjectMap.put("productNo", customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("remark")) {
                stringObjectMap.put("remark", customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("seriNo")) {//流水号
                stringObjectMap.put("seriNo", customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("serviceEngineer")) {
                if (TextUtils.isEmpty(customFieldData.getFieldValue())) {
                    // An empty engineer value is sent as an empty list, not as empty text.
                    stringObjectMap.put("serviceEngineer", new ArrayList());
                } else {
                    List<String> serviceEngineer = new ArrayList<>();
                    serviceEngineer.add(customFieldData.getFieldValue());
                    stringObjectMap.put("serviceEngineer", serviceEngineer);
                }
            }else if (customFieldData.get_id().equals("quotServiceEngineer")) {
                if (TextUtils.isEmpty(customFieldData.getFieldValue())) {
                    stringObjectMap.put("quotServiceEngineer", new ArrayList());
                } else {
                    List<String> serviceEngineer = new ArrayList<>();
                    serviceEngineer.add(customFieldData.getFieldValue());
                    stringObjectMap.put("quotServiceEngineer", serviceEngineer);
                }
            } else if (customFieldData.get_id().equals("serviceTime")) {
                // serviceTime is split: the value is the begin time and the tip the end time.
                stringObjectMap.put("ServiceBeginTime", customFieldData.getFieldValue());
                stringObjectMap.put("ServiceOverTime", customFieldData.getFieldTip());
            } else if (customFieldData.get_id().equals("source")) {
                // source is sent as an int, 0 when empty; non-numeric text throws
                // NumberFormatException.
                stringObjectMap.put("source", TextUtils.isEmpty(customFieldData.getFieldValue()) ? 0 : Integer.parseInt(customFieldData.getFieldValue()));
            } else if (customFieldData.get_id().equals("startDateTime")) {
                stringObjectMap.put("startDateTime", customFieldData.getFieldValue());
            } else if (customFieldData.get_id().equals("status")) {
                stringObjectMap.put("status", customFieldData.getFieldValue());//设备状态
            }else if (customFieldData.get_id().equals("tagId")) {
                stringObjectMap.put("tagId", customFieldData.getFieldValue());
            }
        }
        return stringObjectMap;
    }

    /**
     * 验证必填字段
     * @return 错误提示 如果没错则为空字符串。
     */
    public String validateRequiredFields(List<CustomFieldData> resultList) {
        // Checks required rows of type 0 in list order and returns the first message; when none
        // fail, validateSelectFields decides.
        for (CustomFieldData customFieldData : resultList) {
            if (customFieldData.getIsNeed() && customFieldData.getType() == 0) {
                if (customFieldData.get_id().equals("fixedServiceCycle")) {
                    if (TextUtils.isEmpty(customFieldData.getFieldValue())) {
                        return customFieldData.getFieldName() + " " + getContext().getResources().getString(R.string.cannot_be_empty);
                    } else if (Double.parseDouble(customFieldData.getFieldValue()) > 10000) {
                        return customFieldData.getFieldName() + " " + getContext().getResources().getString(R.string.cannot_exceed) + "10000";
                    }
                } else if (customFieldData.get_id().equals("serviceTime")) {
                    // serviceTime needs both the begin value and the end tip.
                    if (TextUtils.isEmpty(customFieldData.getFieldValue()) || TextUtils.isEmpty(customFieldData.getFieldTip()))
                        return customFieldData.getFieldName() + " " + getContext().getResources().getString(R.string.cannot_be_empty);
                }else  if (customFieldData.get_id().equals("assignee")){
                    if(customFieldData.getMembers().size() == 0){
                        return customFieldData.getFieldName() + " " + getContext().getResources().getString(R.string.cannot_be_empty);
                    }
                }else {
                    // Other rows pass with either a value or a non-empty value list.
                    if (TextUtils.isEmpty(customFieldData.getFieldValue())
                            && (customFieldData.getFieldValueList() == null || (customFieldData.getFieldValueList() != null && customFieldData.getFieldValueList().size() == 0))) {
                        return customFieldData.getFieldName() + " " + getContext().getResources().getString(R.string.cannot_be_empty);
                    }
                }
            }
        }
        return validateSelectFields(resultList);
    }

    /**
     * 验证下拉选择必填字段
     * @return 错误提示 如果没错则为空字符串。
     */
    public String validateSelectFields(List<CustomFieldData> resultList) {
        // Required rows of type 1 are checked by viewType: 4 needs values, 7 members, 8 a full
        // linkage, 9 files, 10 labels, 11 a location, and the rest a non-blank value.
        for (CustomFieldData customFieldData : resultList) {
            if(customFieldData.getIsNeed() && customFieldData.getType() == 1){
                if (customFieldData.getViewType() == 4) {
                    if(customFieldData.getFieldValueList().size() == 0) return (getContext().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 7){
                    if(customFieldData.getMembers().size() == 0) return (getContext().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 8){ //联动选择
                    if(customFieldData.getFieldValueList().size() == 0) return (getContext().getResources().getString(R.string.Please_Improve) + customFieldData.getFieldName());//请完善
                    //查找选中值中最后一级对应的联动项
                    LinkageSource lastSource = null;
                    for (LinkageSource s: customFieldData.getLinkageSources()) {
                        // Finds the node of the last chosen id; when it still has children and
                        // fewer levels are chosen than getLinkageLevelMust, the selection is
                        // incomplete.
                        if(s.get_id().equals(customFieldData.getFieldValueList().get(customFieldData.getFieldValueList().size() - 1))){
                            lastSource = s;
                            break;
                        }
                    }
                    if(lastSource != null && (lastSource.getMemberList().size() != 0) && customFieldData.getLinkageLevelMust() > customFieldData.getFieldValueList().size()) return (getContext().getResources().getString(R.string.Please_Improve) + customFieldData.getFieldName());//请完善
                }else if(customFieldData.getViewType() == 9) {
                        if(customFieldData.getUploadFileBeans().size() == 0) return (getContext().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 10) {
                    if(customFieldData.getLabelInfos().size() == 0) return (getContext().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 11) {//定位
                    // locationType 0 checks locationName and 1 checks pcaLocationName in the
                    // address map.
                    if(customFieldData.getLocationType() == 0 && TextUtils.isEmpty((CharSequence)customFieldData.getAddressDate().get("locationName"))) return (getContext().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                    else if(customFieldData.getLocationType() == 1 && TextUtils.isEmpty((CharSequence)customFieldData.getAddressDate().get("pcaLocationName"))) return (getContext().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 12) {
                    if(TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        // inputType 0 uses the fill-in wording, others the select wording.
                        return customFieldData.getInputType() == 0 ? (getContext().getResources().getString(R.string.please_fill_in) + customFieldData.getFieldName()) : (getContext().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                    }
                }else if (customFieldData.getViewType() == 3  || customFieldData.getViewType() == 6) {
                    if(TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        // viewType 3 and 6 also show a toast besides returning the message.
                        showShortToast(getContext().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                        return (getContext().getResources().getString(R.string.select_1) +  customFieldData.getFieldName());
                    }
                }else{
                    if(TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        return (getContext().getResources().getString(R.string.please_fill_in) + customFieldData.getFieldName());
                    }
                }
            }
        }
        return "";
    }

    public String getManufacturer() {
        // Raw manufacturer text as reported by the build properties.
        return android.os.Build.MANUFACTURER;
    }

    public int getManufacturerCode() {
        // Lower-cases the manufacturer and maps six known names to codes 0 to 5; all others give
        // -1.
        String manufacturer = getManufacturer().toLowerCase();
        int code = -1;
        switch (manufacturer) {
            case "xiaomi":
                code = 0;
                break;
            case "huawei":
                code = 1;
                break;
            case "meizu":
                code = 2;
                break;
            case "vivo":
                code = 3;
                break;
            case "oppo":
                code = 4;
                break;
            case "samsung":
                code = 5;
                break;
            default:
                code = -1;
        }
        // Maps each code to itself, so the result equals code.
        switch (code) {
            case 0 ://XiaoMi
                return 0;
            case 1 ://Huawei
                return 1;
            case 2 :
                return 2;
            case 3 ://ViVO
                return 3;
            case 4: //Oppo
                return 4;
            case 5 : //三星
                return 5;
            default:
                return -1;
        }
    }

    public static double toRadians(double degree) {
        // Degrees times pi over 180, so 180 gives pi.
        return degree * Math.PI / 180.0;
    }

    public static double toDegrees(double radian) {
        // Radians times 180 over pi.
        return radian * 180.0 / Math.PI;
    }

    /**
     * 处理空值
     */
    public static String nullToEmpty(String str) {
        // Only null is replaced; empty text is returned as is.
        if(str == null){
            return "" ;
        }else {
            return str ;
        }
    }

    /**
     * 计算百分比
     */
    public static int toPercent(long num , long sum){
        // Truncates toward zero, so 2 of 3 gives 66. A sum of 0 divides a double: a positive num
        // gives Integer.MAX_VALUE and 0 gives 0.
        return (int) (num * 1.0 / sum * 100);
    }

    public static void processMembers(List<Member> members) {
    }
}
