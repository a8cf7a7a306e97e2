package com.telbetia.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.remote.api.ServerConfig;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.net.request.Md5Util;
import app.net.request.RequestParams;
import com.amap.api.location.AMapLocationClientOption;
import com.telbetia.android.holly.uc.PictureSelectActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.fileselect.FileHomeActivity;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CustomEmailSpan;
import com.telbetia.android.resource.CustomPhoneSpan;
import com.telbetia.android.resource.CustomUrlSpan;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.LinkMovementClickMethod;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.Staff;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.phone.ui.base.UCApplication;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class CommonUtils {

    public static final String DEFAULT_TEXT = "";
    public static final long SIZE_LIMIT = 100000000L;
    public static final String JERSEY_PATH = "/HollyMobilePlatform/jersey/";
    public static final String DATA_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hollyuc/datacache/";

    public static final String APP_TYPE = "1";


    /**
     * @param timeInMillis The milliseconds to convert
     * @return formatted time with format mm:ss
     */
    public static String formatDuration(long timeInMillis) {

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
        long currentTIme = System.currentTimeMillis();
        sp.edit().putLong("logintime", currentTIme).apply();
    }

    public static final String doubleToString(double num) {

        BigDecimal bd = new BigDecimal(num);

        String result = bd.toString();

        return result;

    }

    public static final String getMacAddress2(){

        try {
            WifiManager wifi = (WifiManager) UCApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            return mac;

        } catch (Exception e) {
        }
        return "";

    }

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
        preferencesEditor.putLong(key, value);
        preferencesEditor.apply();
    }

    public static double haversin(double ang) {
        double sin = Math.sin(ang / 2.0);
        return sin * sin;
    }

    /**
     * 计算两个经纬度坐标之间的距离（单位：千米）
     */
    public static double calculateDistance(double lat1, double lon1,
                                           double lat2, double lon2) {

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
        String imageFileName = timeStamp + ".jpg";
        return imageFileName;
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
        if ("Group".equals(targetType)) {
            Group group = new GroupDao(getContext2()).findById(target_id);
            if (role == 0) { //需要是创建者的才能执行
                return group.getCreator().equals(username);
            } else if (role == 1) { //需要是管理员才能执行
                return group.getAdmin().contains(username);
            } else if (role == 2) { //需要是创建者或管理员才能执行
                return group.getCreator().equals(username) || group.getAdmin().contains(username);
            }
        } else if ("Department".equals(targetType)) {
            Department department = new DepartmentDao(getContext2()).findById(target_id);
            if (role == 0) { //需要是创建者的才能执行
                return department.getCreate_user().equals(username);
            } else if (role == 1) { //需要是管理员才能执行
                return department.getAdmins().contains(username);
            } else if (role == 2) { //需要是创建者或管理员才能执行
                return department.getCreate_user().equals(username) || department.getAdmins().contains(username);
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
    public static int dpToPx2(float dp) {
        return (int) (dp * getContext2().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 全角转换为半角
     */
    public static String toHalfWidth(String input) {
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
        int day = aCalendar.getActualMaximum(Calendar.DATE);
        return day;
    }

    /**
     * 给定日期，返回下一个月开始时间
     */
    public static Date getNextMonthStart(Date date) {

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
        for (int i = 0; i < UCApplication.indexLetters.length; i++) {
            ArrayList<Member> sublist = new ArrayList<>();
            grouptool.put(UCApplication.indexLetters[i], sublist);
        }
        for (int i = 0; i < member_list.size(); i++) {
            Member member = member_list.get(i);
            ArrayList<Member> sublist = grouptool.get(member.getHeader_char());
            if (sublist != null) {
                if ("true".equals(member.getEnable())) {
                    sublist.add(member);
                }
            }
        }
        for (int i = 0; i < UCApplication.indexLetters.length; i++) {
            ArrayList<Member> list = grouptool.get(UCApplication.indexLetters[i]);
            if (list.size() == 0) {
                grouptool.remove(UCApplication.indexLetters[i]);
            }
        }
        return grouptool;
    }


    public static final void saveStaffInfo(String json) {
        putStringPreference(getContext2(), getUserKey(), BroadcastConstant.KEY_STAFFINFO, json);
    }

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
                sp.removeSpan(span);
            }

            textView.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

    }

    public static final void putStringPreference(Context context, String file,
                                                 String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = settings.edit();
        preferencesEditor.putString(key, value);
        preferencesEditor.commit();
    }

    /**
     * 获取apk下载目录，不存在时创建
     */
    public static String getApkDownloadDir() throws XMException {
        if (!isExternalStorageMounted()) {
            throw new XMException(getContext2().getResources().getString(R.string.insert_sd_card_1));
        }
        File dir = new File(getContext2().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/apk");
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
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * 按关键字类型在成员列表中搜索
     */
    public static ArrayList<Member> searchMembers(String keyword, List<Member> members) {
        ArrayList<Member> result = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            if (KeywordUtils.isChinese(keyword)) {
                result.addAll(searchByChinese(keyword, members));
            } else if (KeywordUtils.isPinyin(keyword)) {
                result.addAll(searchByPinyin(keyword, members));
            } else if (KeywordUtils.isNumber(keyword)) {
                result.addAll(searchByNumber(keyword, members));
            }
        }
        return result;
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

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
                param += userInfo.getUsername();
                break;
            case 1:
                param += userInfo.getMobile();
                break;
            case 2:
                param += userInfo.getEmail();
                break;
        }
        if (appMenu.getIsPwd()) {
            param += "&" + appMenu.getPwdParam() + "=" + userInfo.getPassword();
        }
        Date cur = new Date();
        long currentTime = cur.getTime();
        String key = appMenu.getKey();
        String token = Md5Util.md5Hex(currentTime + userInfo.getAccount() + key);
        param += "&token=" + token + "&currentTime=" + currentTime + "&Account=" + userInfo.getAccount();
        url += param;
        return url;
    }

    /***
     * 获取revoeye缓存目录
     */
    public static String getRevoeyeCacheDir() {
        return getContext2().getExternalCacheDir() + "/" + getContext2().getPackageName() + "/revoeye/";
    }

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
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog(activity, getContext2().getResources().getString(R.string.hint),
                    "当前没有存储权限", getContext2().getResources().getString(R.string.Settings),
                    getContext2().getResources().getString(R.string.cancel), 0,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext2().getPackageName(), null);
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
        Intent intent = new Intent(activity, FileHomeActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("maxSelectCount", selectedCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 检查服务器端数据更新
     */
    public static String requestLastUpdate(Context context, String lastUpdate) throws Exception {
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
        boolean isAdmin = false;
        if (type.equals("Staff")) {
            Staff staff = getStaffInfo();
            if (staff.getCreator().equals(uid) || staff.getAdmins().contains(uid)) {
                isAdmin = true;
            }
        } else if (type.equals("Department")) {
            Department department = new DepartmentDao(getContext2()).findById(id);
            if (department.getCreate_user().equals(uid) || department.getAdmins().contains(uid)) {
                isAdmin = true;
            }
        } else if (type.equals("Group")) {
            Group group = new GroupDao(getContext2()).findById(id);
            if (group.getCreator().equals(uid) || group.getAdmin().contains(uid)) {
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
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog(fragment.getActivity(),
                    getContext2().getResources().getString(R.string.hint),
                    "当前没有存储权限", getContext2().getResources().getString(R.string.Settings),
                    getContext2().getResources().getString(R.string.cancel), 0,
                    new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getContext2().getPackageName(), null);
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
        try {
            if (path == null)
                path = "";
            String[] s = path.split("\\?");
            String fileName = "";
            if (s.length > 1) {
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
                connection.connect();// 获取与服务器的连接
                InputStream in = connection.getInputStream();// 获取输入流，此时才真正建立链接

                FileOutputStream fos = new FileOutputStream(fileName);
                byte[] data = new byte[1024 * 8];
                int len;
                while ((len = in.read(data)) > 0) {
                    fos.write(data, 0, len);
                }
                fos.flush();
                fos.close();
                in.close();
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static Bitmap decodeBitmapBounds(String bitmoji) {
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
        return BitmapFactory.decodeResource(getContext2().getResources(),id);
    }

    public static String getPhotoPath() {
        File dir = new File(getPictureCachePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir + "/photo.jpg";
    }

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
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        return mBluetoothAdapter != null
                && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter
                .getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED;
    }

    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-97]");
        return pattern.matcher(str).matches();
    }

    public static void openPictureSelect(final Activity activity, int remainingCount,
                                         int requestCode) {
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog(activity, getContext2().getResources().getString(R.string.hint),
                    "当前没有存储权限", getContext2().getResources().getString(R.string.Settings),
                    getContext2().getResources().getString(R.string.cancel), 0,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext2().getPackageName(), null);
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
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog(fragment.getActivity(), getContext2().getResources().getString(R.string.hint),
                    "当前没有存储权限", getContext2().getResources().getString(R.string.Settings),
                    getContext2().getResources().getString(R.string.cancel), 0,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext2().getPackageName(), null);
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

        String fileName = getContext2().getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/hollyUCTxt";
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
        boolean settingValue = settings.getBoolean(key, defaultValue);
        return settingValue;
    }

}
