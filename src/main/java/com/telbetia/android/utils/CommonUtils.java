package com.telbetia.android.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.net.request.Md5Util;
import app.callback.DateCallback;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.phone.ui.base.UCApplication;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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
		return getContext2().getResources().getDrawable(resId);
	}

	/**获取资源字符串*/
	public static String getString(int resId) {
		return getContext2().getResources().getString(resId);
	}

	/**解析用户信息*/
	public static UserInfo parseUserInfo(JSONObject jo,String username,String password){
		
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
		
		userInfo.setRolelist(parseStringList(ServerDataSync.getStringOrEmpty(jo, "rolelist")));
		boolean emailIsCheck = TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jo, "emailIsCheck")) ? false : jo.getBoolean("emailIsCheck");
        boolean mobileIsCheck = TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jo, "mobileIsCheck")) ? false : jo.getBoolean("mobileIsCheck");
		userInfo.setEmailIsCheck(emailIsCheck);
		userInfo.setMobileIsCheck(mobileIsCheck);
		if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jo, "loginName"))) {
			userInfo.setLoginName(jo.getString("loginName"));
		}
		
		return userInfo;
	}

	/**设置通知栏Widget广播*/
	public static void sendSettingsWidgetBroadcast(Context context) {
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
		if (status == 0) {
			tvstatus.setText(getContext2().getResources().getString(R.string.Pending_Assignment));
			tvstatus.setTextColor(Color.parseColor("#FFEA9900"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state0);
		} else if (status == 1) {
			tvstatus.setText(getContext2().getResources().getString(R.string.work_order_pool));
			tvstatus.setTextColor(Color.parseColor("#ff4CACFC"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state1);
		} else if (status == 2) {
			tvstatus.setText(getContext2().getResources().getString(R.string.Pending_Acceptance));
			tvstatus.setTextColor(Color.parseColor("#ff002CE6"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state2);
		} else if (status == 3) {
			tvstatus.setText(getContext2().getResources().getString(R.string.accepted));
			tvstatus.setTextColor(Color.parseColor("#ffA85DFF"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state3);
		} else if (status == 4) {
			tvstatus.setText(getContext2().getResources().getString(R.string.in_progress_ticket));
			tvstatus.setTextColor(Color.parseColor("#61A714"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state4);
		} else if (status == 5) {
			tvstatus.setText(getContext2().getResources().getString(R.string.completed_ticket));
			tvstatus.setTextColor(Color.parseColor("#ff666666"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state5);
		} else if (status == 6) {
			tvstatus.setText(getContext2().getResources().getString(R.string.closed_ticket));
			tvstatus.setTextColor(Color.parseColor("#ffAAAAAA"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state6);
		} else if (status == 7) {
			tvstatus.setText(getContext2().getResources().getString(R.string.Cancelled));
			tvstatus.setTextColor(Color.parseColor("#E31929"));
			tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state7);
		}  else if (status == 9) {
            tvstatus.setText(getContext2().getResources().getString(R.string.status_paused));
            tvstatus.setTextColor(Color.parseColor("#5EACEA"));//blue
            tvstatus.setBackgroundResource(R.drawable.frame_worksheet_state9);
        }
	}

	/** 复制文本到粘贴板*/
	public static void copyToClipboard(String copyText) {
		ClipboardManager copy = (ClipboardManager) getContext2().getSystemService(Context.CLIPBOARD_SERVICE);
		copy.setPrimaryClip(ClipData.newPlainText(null, copyText));
		showShortToast(getContext2().getResources().getString(R.string.copy_success));
	}
	
	/**删除缓存文件*/
	public static void deleteCachedFile(){
		try {
			File cacheFile=new File(getApkDir());
			cacheFile.delete();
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
		com.bigkoo.pickerview.c.b builder = new com.bigkoo.pickerview.c.b(context, new com.bigkoo.pickerview.e.g_2() {
			@Override
			public void a(Date date, View view) {
				callback.onDateSelected(date, view);
			}
		});
		builder.j(context.getResources().getString(R.string.cancel));
		builder.A(context.getResources().getString(R.string.comfirm));
		builder.r(context.getResources().getString(R.string.year), context.getResources().getString(R.string.month),
				context.getResources().getString(R.string.day), context.getResources().getString(R.string.hour),
				context.getResources().getString(R.string.minute), context.getResources().getString(R.string.second));
		if (format.equals("yyyy-MM-dd HH:mm")) {
			builder.J(new boolean[]{true, true, true, true, true, false});
		} else if (format.equals("yyyy-MM-dd")) {
			builder.J(new boolean[]{true, true, true, false, false, false});
		} else if (format.equals("yyyy-MM")) {
			builder.J(new boolean[]{true, true, false, false, false, false});
		} else if (format.equals("HH:mm")) {
			builder.J(new boolean[]{false, false, false, true, true, false});
		} else {
			builder.J(new boolean[]{true, true, true, true, true, true});
		}
		builder.l(Calendar.getInstance());
		builder.e(false);
		builder.b().x();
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
		com.bigkoo.pickerview.c.b builder = new com.bigkoo.pickerview.c.b(context, new com.bigkoo.pickerview.e.g_2() {
			@Override
			public void a(Date date, View view) {
				callback.onDateSelected(date, view);
			}
		});
		if (format.equals("yyyy-MM-dd HH:mm")) {
			builder.J(new boolean[]{true, true, true, true, true, false});
		} else if (format.equals("yyyy-MM-dd")) {
			builder.J(new boolean[]{true, true, true, false, false, false});
		} else if (format.equals("yyyy-MM")) {
			builder.J(new boolean[]{true, true, false, false, false, false});
		} else if (format.equals("HH:mm")) {
			builder.J(new boolean[]{false, false, false, true, true, false});
		} else {
			builder.J(new boolean[]{true, true, true, true, true, true});
		}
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
		builder.l(Calendar.getInstance());
		builder.x(startCalendar, endCalendar);
		builder.e(false);
		builder.b().x();
	}

	/**计算图片初始采样率*/
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double width = options.outWidth;
		double height = options.outHeight;
		int lowerBound;
		if (maxNumOfPixels == -1) {
			lowerBound = 1;
		} else {
			lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
		}
		int upperBound;
		if (minSideLength == -1) {
			upperBound = 135;
		} else {
			double sideLength = minSideLength;
			upperBound = (int) Math.min(Math.floor(width / sideLength), Math.floor(height / sideLength));
		}
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		}
		if (minSideLength == -1) {
			return lowerBound;
		}
		return upperBound;
	}

	/**计算图片采样率，8以内取2的幂，否则取8的倍数*/
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**获取指定日期当天最后一秒的毫秒值*/
	public static long getEndOfDayMillis(String dateString, String pattern) throws ParseException {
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
		if(stringList==null||stringList.size()==0){
			return "";
		}

		StringBuilder builder=new StringBuilder();
		for (String st : stringList) {
			builder.append("\""+st+"\",");
		}
		return builder.deleteCharAt(builder.toString().length()-1).toString();
	}

	/**
	 * list转化为字符串  每个元素用逗号连接
	 * @param stringList
	 * @return
	 */
	public static String joinWithComma(List<String> stringList){
		if(stringList==null||stringList.size()==0){
			return "";
		}
		StringBuilder stringBuilder=new StringBuilder();
		for (String st : stringList) {
			stringBuilder.append(st+",");
		}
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
		NotificationManager notificationManager = (NotificationManager) getContext2().getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews remoteView = new RemoteViews(getContext2().getPackageName(), R.layout.view_down_file);
		remoteView.setImageViewResource(R.id.img_view_down_file, R.drawable.xm);
		remoteView.setTextViewText(R.id.tv_file_down_name, fileName);
		remoteView.setTextViewText(R.id.tv_file_down_progress, getContext2().getResources().getString(R.string.downloaded_percentage));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext2());
		builder.f0(R.drawable.xm)
				.m0(fileName)
				.G(fileName)
				.s0(System.currentTimeMillis())
				.C(remoteView);

		Notification notify = builder.g(); // 获取构建好的Notification

		notify.flags |= Notification.FLAG_NO_CLEAR; // 通知不可被清除
		notificationManager.notify(notificationID, notify);

		new Thread(new DownloadTask(downFileUrl, savePath, notify, notificationManager, notificationID)).start();
	}


	/**获取缓存文件 下载目录*/
	public static String getDownloadDirectory() throws XMException {
		if (!isExternalStorageMounted()) {
			throw new XMException(getContext2().getResources().getString(R.string.insert_sd_card_1));
		} else {
			UserInfo userInfo=((UCApplication) UCApplication.getAppContext()).getUserInfo();
			return getContext2().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/fileDown/"+userInfo.getAccount()+userInfo.getId()+"/DownFile";
		}
	}

	/** 获取文件缓存路径*/
	public static String getDownloadPath(String fileName) {
		UserInfo userInfo=((UCApplication) UCApplication.getAppContext()).getUserInfo();
		return getContext2().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/fileDown/"+userInfo.getAccount()+userInfo.getId()+"/DownFile/" +
				fileName;
	}

	/**
	 * URL转Encode
	 *
	 * @param url
	 * @return
	 */
	public static String urlEncode(String url) {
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
		if (directory.isFile()) {
			directory.delete();
		} else if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files == null || files.length == 0) {
				directory.delete();
			} else {
				for (File file2 : files) {
					deleteRecursively(file2);
				}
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
		return fileName.substring((fileName.lastIndexOf('.'))).toLowerCase();
	}

	/**
	 * 获取文件路径的后缀名，支持content://格式的路径
	 *
	 * @param filePath
	 * @return 无后缀时返回空字符串
	 */
	public static String getFileExtensionFromPath(String filePath) {
		if (filePath.startsWith("content://")) {
			filePath = FileUriUtils.getPath(getContext2(), Uri.parse(filePath));
		}
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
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
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return px;
	}

	/**
	 * px 转 dp
	 *
	 * @param pxValue
	 *            传过来的值是px
	 * @return
	 */
	public static int pxToDp(float pxValue) {
		final float scale = getContext2().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**获取字体缩放密度*/
	public static float getScaledDensity() {
		return getContext2().getResources().getDisplayMetrics().scaledDensity;
	}

	/**扩展所有的组*/
	public static void expandAllGroups(ExpandableListView elvMember, BaseExpandableListAdapter memberAdapter) {
		for (int i = 0; i < memberAdapter.getGroupCount(); i++) {
			elvMember.expandGroup(i);
		}
	}

	/** 获取星期名称*/
	public static String getWeekdayName(Date date) {
		switch (getDayOfWeekIndex(date)) {
			case 0:
				return getContext2().getResources().getString(R.string.sunday_1);
			case 1:
				return getContext2().getResources().getString(R.string.monday_1);
			case 2:
				return getContext2().getResources().getString(R.string.tuesday_1);
			case 3:
				return getContext2().getResources().getString(R.string.wednesday_1);
			case 4:
				return getContext2().getResources().getString(R.string.thursday_1);
			case 5:
				return getContext2().getResources().getString(R.string.friday_1);
			case 6:
				return getContext2().getResources().getString(R.string.saturday_1);
		}
		return "";
	}

	/**获取所在月份第一天*/
	public static Date getFirstDayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**添加会议联系人*/
	public static void addConferenceContacts(List<String> conferenceCallNumList) {
		try {
			ContentResolver resolver = getContext2().getApplicationContext().getContentResolver();
			String[] CONTACTS_STR = new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
			// 查询所有号码(含如：一号多充的)
			Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACTS_STR, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[] { getContext2().getResources().getString(R.string.assistant_conference_call) }, null);
			if (cursor == null) {
				// 查询不到 ，返回null
				return;
			}
			if (cursor.getCount() != 0) {
				// 数据库有此联系人数据
				String existConferenceCallNums = "";
				while (cursor.moveToNext()) {
					existConferenceCallNums += (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) + ",");
				}
				// 第一条电话
				cursor.moveToFirst();
				long rawContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
				ContentValues values = new ContentValues();
				// 添加不存在的电话
				for (int i = 0; i < conferenceCallNumList.size(); i++) {
					if (!existConferenceCallNums.contains(conferenceCallNumList.get(i))) {
						values.clear();
						values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
						values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, conferenceCallNumList.get(i)); // 这里是联系人的电话号码
						getContext2().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
					}
				}
			} else {
				// 封装contentvales
				ContentValues values = new ContentValues();
				// 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
				Uri rawContactUri = getContext2().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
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
				values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, getContext2().getResources().getString(R.string.assistant_conference_call)); // 这里是联系人的名字
				getContext2().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				// 往data表入电话数据
				for (int i = 0; i < conferenceCallNumList.size(); i++) {
					values.clear();
					values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
					values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, conferenceCallNumList.get(i)); // 这里是联系人的电话号码
					getContext2().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
	}

	/**获取部门成员姓名列表*/
	public static List<String> getDepartmentNames(String departmentId) {
		ArrayList<String> memberNameList = new ArrayList<>();
		collectDepartmentMembers(memberNameList, new DepartmentDao(getContext2()).findById(departmentId));
		return memberNameList;

	}

	/**读取SharedPreferences中的字符串*/
	public static String getSharedPrefString(Context context,
			String spFileName, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(spFileName,
				Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static List<String> getStringList(int resId) {
		return Arrays.asList(getContext2().getResources().getStringArray(resId));
	}

	public static void showCenterToast(String toastMsg) {
		Toast toast = new Toast(getContext2());
		View centerToast = View.inflate(getContext2(), R.layout.toast_center, null);
		TextView tvMsg = (TextView) centerToast.findViewById(R.id.tv_prompty_toast);
		tvMsg.setText(toastMsg);
		toast.setView(centerToast);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**获取状态栏高度*/
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight=0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getContext2().getResources()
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
		ArrayList<Member> resultList = new ArrayList<>();
		for (Member member : memberList) {
			if (!member.getMobile().contains(mobileOrName) && !member.getDisplayname().contains(mobileOrName)) {
				continue;
			}
			resultList.add(member);
		}
		return resultList;
	}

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
	public static List<Member> getDepartmentMembers(List<String> departmentIds, boolean includeChildren) {
		List<Member> memberList = new ArrayList<>();
		MemberDao memberDao = new MemberDao(getContext2());
		if (memberDao.findMemberById(((UCApplication) UCApplication.getAppContext()).getUserInfo().getId()).getLevel() == 2) {
			if (includeChildren) {
				memberList.addAll(memberDao.findMembersWithChildren(departmentIds));
			} else {
				memberList.addAll(memberDao.findMembers(departmentIds));
			}
		} else if (includeChildren) {
			memberList.addAll(memberDao.findLimitedMembersWithChildren(departmentIds));
		} else {
			memberList.addAll(memberDao.findLimitedMembers(departmentIds));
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
		UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		String url = extraUrlInfo.getUrl();
		if (url.contains("?")) {
			url += "&" + extraUrlInfo.getLoginParam() + "=";
		} else {
			url += "?" + extraUrlInfo.getLoginParam() + "=";
		}
		if (extraUrlInfo.getRelation() == 0) {
			url += userInfo.getUsername();
		} else if (extraUrlInfo.getRelation() == 1) {
			url += userInfo.getMobile();
		} else if (extraUrlInfo.getRelation() == 2) {
			url += userInfo.getEmail();
		}

		if (extraUrlInfo.getIsPwd()) {
			url += "&" + extraUrlInfo.getPwdParam() + "=" + userInfo.getPassword();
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

		return url;
	}
}
