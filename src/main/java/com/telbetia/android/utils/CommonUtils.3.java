package com.telbetia.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.holly.uc.trtc.call.TrtcCallManager;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.XMException;

import app.chat.dao.DepartmentDao;
import app.database.ChatDatabaseHelper;
import app.remote.api.WorkOrderApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class CommonUtils {

    public static final String JERSEY_PATH = "/AcmeMobilePlatform/jersey/";

    // Resolved once, when the class loads, and ends with a slash so file names can be appended
    // directly.
    public static final String DATA_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/acmeuc/datacache/";

    // Collects members depth-first through subdepartments. A null or empty members or
    // subdepartments field counts as "[]". Duplicate member ids are not removed. Recursion stops
    // only at departments with no subdepartments.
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
        for (Department department : new DepartmentDao(getContext2()).findByIds(joinQuoted(ids))) {
            addMember(sb, department);
        }
    }

    // Lines are joined with no separator. On IOException, whatever was read so far is returned,
    // possibly an empty string.
    private static String getAssetsJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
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
            now.setTime(getWeekStartMonday(now));
            now.add(Calendar.DAY_OF_WEEK, 6);
            now.set(Calendar.HOUR_OF_DAY, 23);
            now.set(Calendar.MINUTE, 59);
            now.set(Calendar.SECOND, 59);
        return now.getTime();
    }
    
    public static void downloadFile(String apkUrl, String apkFilePath, final WorkOrderApi.ProgressCallback fn) {
        if (!isNetworkConnected()) {
            fn.onFailure("无可用网络");
            return;
        }
        try {
            Response response = NetworkClient.getInstance().fetchResponse(apkUrl);
            // contentLength is -1 when the server sends no length, and that value goes to
            // onProgress as total.
            long total = response.body().contentLength();
            InputStream is = response.body().byteStream();
            File file = new File(apkFilePath);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(apkFilePath);
            long sum = 0;
            byte[] buf = new byte[2048];
            int len = 0;
            // Reads and writes block the calling thread, and progress is reported after every
            // 2048-byte chunk.
            while((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                fn.onProgress(sum, total);
            }
            is.close();
            fos.close();
            fn.onSuccess("");
        } catch (IOException e) {
            //下载失败，删除文件
            File file = new File(apkFilePath);
            // Removes the partly written file so a failed download leaves nothing at apkFilePath.
            file.delete();
            fn.onFailure("下载失败");
        }
    }

    public static double subtractPrecise(double v1, double v2) {
        // Going through Double.toString uses the shortest decimal form, so 0.3 - 0.1 gives 0.2
        // instead of 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static List<String> getDepartmentIds(String department) {
        List<String> departments = new ArrayList<>();
        addDepartmentIds(departments,
                new DepartmentDao(getContext2()).findByMember(department));
        return departments;
    }

    public static String getLanguageCode() {
        //英文-美国：en,简体中文-中国：zh,繁体中文-台湾：zh_tw,泰文-泰国：th,印尼语-印尼：id,越南语-越南：vi
        String lang = getContext2().getResources().getConfiguration().locale.toLanguageTag().toLowerCase().replace("-","_");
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

    // remindTime is in minutes and must parse as an int, or NumberFormatException is thrown.
    // Division truncates: 90 shows 1 hour and 1500 shows 1 day.
    public static String getAdvanceReminderText(String remindTime) {
        if (TextUtils.isEmpty(remindTime) || "0".equals(remindTime)) {
            return getContext2().getResources().getString(R.string.no_reminder);
        }
        int time = Integer.parseInt(remindTime);
        if(time < 60) {
            return getContext2().getResources().getString(R.string.advance) + remindTime + getContext2().getResources().getString(R.string.minutes);
        }else if(time >= 60 && time < 60*24) {
            return getContext2().getResources().getString(R.string.advance) + time / 60 + getContext2().getResources().getString(R.string.hour_suffix2);
        } else {
            return getContext2().getResources().getString(R.string.advance) + time/(60*24) + getContext2().getResources().getString(R.string.days);
        }
    }

    public static void dispatchResult(String tag, int result, String enterpriseId, String token, List<String> messages) {
        switch (result) {
                case 0:
                    WorkOrderApi.getInstance().getActiveState(enterpriseId, token, tag);
                    break;
            }
    }

    public static void startCameraFromFragment(Fragment context, int reqCode) {
                // Storage permission is checked before camera permission, and the method stops
                // after the first one missing.
                if (!hasPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new DialogHelper().showOptionDialog(context.getActivity(),
                            getContext2().getResources().getString(R.string.hint), "当前没有存储权限", getContext2().getResources().getString(R.string.Settings), getContext2().getResources().getString(R.string.cancel),
                            0, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                                            Uri.fromParts("package", getContext2().getPackageName(), null));
                                    context.startActivity(localIntent);
                                }
                            });
                    return;
                }
        if (!hasPermission(Manifest.permission.CAMERA)) {
            new DialogHelper().showOptionDialog(context.getActivity(),
                    getContext2().getResources().getString(R.string.hint), "当前没有相机权限", getContext2().getResources().getString(R.string.Settings), getContext2().getResources().getString(R.string.cancel),
                    0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                                    Uri.fromParts("package", getContext2().getPackageName(), null));
                            context.startActivity(localIntent);
                        }
                    });
        } else {
            if (!isExternalStorageMounted()) {
                CommonUtils.showShortToast("请插入SD卡");
            } else {
                if (!checkStorageSpace(context.getActivity())) {
                } else {
                    context.startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), reqCode);
                }
            }
        }
    }

    // Walks upward from the member's department through findBySubdepartment. The list runs from
    // the member's own department to the top. The walk stops at the first department with an empty
    // _id, which is not added.
    private static void addDepartmentIds(List<String> departments, Department department) {
        if(TextUtils.isEmpty(department.get_id())) {
            return;
        }
        departments.add(department.get_id());
        addDepartmentIds(departments,
                new DepartmentDao(getContext2()).findBySubdepartment(department.get_id()));
    }

    public static Date getMonthEnd(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Moving to day 1 before adding a month keeps the month from skipping. From Jan 31 this
        // gives Jan 1, then Feb 1, then Jan 31. The time of day is kept.
        cal.set(Calendar.DAY_OF_MONTH, 1);   //设为当前月的1号
        cal.add(Calendar.MONTH, 1);   //加一个月，变为下月的1号
        cal.add(Calendar.DATE, -1);   //减去一天，变为当月最后一天
        return cal.getTime();
    }

    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the running-task list is empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (!runningTaskInfo.isEmpty()) {
            return runningTaskInfo.get(0).topActivity.toString();
        }
        return null;
    }

    public static void clearUserSession() {
        // 停止推送服务
        getContext2().stopService(new Intent(getContext2(), PushService.class));

        // 销毁 SipManager 实例
        SipManager sipManager = SipManager.instance;
        if (sipManager != null) {
            sipManager.destroy();
        }

        // 关闭当前用户的数据库
        String key = getUserKey();
        // With no user key there is no user database to close.
        if (!TextUtils.isEmpty(key)) {
            ChatDatabaseHelper.getInstance(getContext2(), key).close();
        }

        // 重置对象存储 client
        OssTransferManager.resetInstance();

        // 清理文件传输相关task
        FileTransferManager.cancelAll();

        // 销毁TRTC实例
        TrtcCallManager.getInstance().release();
    }

    public static void startCameraWithPermission(Activity fragment, int reqCode) {
        PermissionHelper checker = new PermissionHelper(fragment);
        if (!checker.hasPermission(Manifest.permission.CAMERA)) {
            Map<String, String> errors = new HashMap<>();
            errors.put("error_title", getContext2().getResources().getString(R.string.missing_permission));
            errors.put("error_msg", getContext2().getResources().getString(R.string.set_camera_permission));
            errors.put("remark_title", getContext2().getResources().getString(R.string.camera_permission_desc));
            errors.put("remark_msg", getContext2().getResources().getString(R.string.camera_permission_usage));
            checker.requestPermissions2(new String[]{Manifest.permission.CAMERA}, 0, errors);
        } else {
            if (!checkStorageSpace(fragment)) {
                return ;
            }
            fragment.startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), reqCode);
        }
    }

    public static List<String> getDepartmentNames2(String department) {
        List<String> departments = new ArrayList<>();
        for (Department dept : getDepartments(department)) {
            // Inserting at index 0 reverses the upward walk, so the top department's name comes
            // first.
            departments.add(0, dept.getName());
        }
        return departments;
    }

    public static String getPrefString(Context context, String set, String key) {
        SharedPreferences preferences = context.getSharedPreferences(set,
                Activity.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    // Null or empty input gives 0, whatever the value of increment. Non-numeric input throws
    // NumberFormatException.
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

    public static void runOnMainThread(Runnable action) {
        // Runs at once on the main thread and is otherwise only queued, so callers cannot assume
        // it has finished on return.
        if (isMainThread()) {
            action.run();
        } else {
            getAppHandler().post(action);
        }
    }

    public static void startCameraWithRequestCodes(Activity fragment, int requestCode1, int requestCode2) {
        PermissionHelper checker = new PermissionHelper(fragment);
        if (!checker.hasPermission(Manifest.permission.CAMERA)) {
            Map<String, String> errors = new HashMap<>();
            errors.put("error_title", getContext2().getResources().getString(R.string.missing_permission));
            errors.put("error_msg", getContext2().getResources().getString(R.string.set_camera_permission));
            errors.put("remark_title", getContext2().getResources().getString(R.string.camera_permission_desc));
            errors.put("remark_msg", getContext2().getResources().getString(R.string.camera_permission_usage));
            checker.requestPermissions2(new String[]{Manifest.permission.CAMERA}, requestCode1, errors);
        } else {
            if (!checkStorageSpace(fragment)) {
                return ;
            }
            fragment.startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), requestCode2);
        }
    }

    public static List<Department> getDepartments(String department) {
        List<Department> departments = new ArrayList<>();
        addDepartments(departments,
                new DepartmentDao(getContext2()).findByMember(department));
        return departments;
    }

    public static String getLinkageCityJson(Context context) {
        return getAssetsJson(context, "linkageCity.json");
    }

    public static String getUserKey() {
        String id = getSharedPrefString(getContext2(), "userinfo", "id", "");
        String account = getSharedPrefString(getContext2(), "userinfo", "account", "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(account)) {
            return "";
        }
        // Both parts must be present, or the key is empty. The same key selects the per-user chat
        // database that clearUserSession closes.
        return id + account;
    }

    public static void saveImageToGallery(Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(getContext2().getContentResolver(), bitmap, System.currentTimeMillis() + ".jpg", null);
    }

    // Spells a number from 0 to 9999 with the digit table below. A negative value or one above
    // 9999 indexes outside the table and throws ArrayIndexOutOfBoundsException.
    public static String numberToChinese(int num) {
        String[] c = new String[]{"零", getContext2().getResources().getString(R.string.monday), getContext2().getResources().getString(R.string.tuesday), getContext2().getResources().getString(R.string.wednesday)
                , getContext2().getResources().getString(R.string.thursday), getContext2().getResources().getString(R.string.friday), getContext2().getResources().getString(R.string.saturday), "七", "八", "九"
        };
        StringBuilder sb = new StringBuilder();
        sb.append(c[num / 1000] + "千");
        sb.append(c[(num / 100) % 10] + "百");
        sb.append(c[(num / 10) % 10] + "十");
        sb.append(c[num % 10]);
        // Each zero digit drops the unit that follows it. For 205 this turns "c[0]千 c[2]百 c[0]十
        // c[5]" into "c[0] c[2]百 c[0] c[5]". A zero in the last place has no unit after it and is
        // kept.
        int position = -1;
        while ((position = sb.indexOf(c[0], position + 1)) != -1) {
            if (position < sb.length() - 1) {
                sb.deleteCharAt(position + 1);

            }
        }
        // Collapses runs of zeros into one, so 1005 keeps a single zero between the thousands and
        // the ones.
        position = 0;
        while ((position = sb.indexOf("零零", position)) != -1) {
            sb.deleteCharAt(position);
        }
        // Leading and trailing zeros are trimmed only when more than one character is left, so 0
        // still yields "零". After this, 205 reads "c[2]百 c[0] c[5]".
        if (sb.length() > 1) {
            if (sb.indexOf(c[0]) == 0) {
                sb.deleteCharAt(0);
            }
            if (sb.indexOf(c[0]) == sb.length() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        // Only a leading "一十" is shortened, so 10 to 19 lose the "一" while 110 keeps it.
        if (sb.indexOf("一十") == 0) {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    // Same upward walk as addDepartmentIds, but it also stops after adding a department whose root
    // is "true".
    private static void addDepartments(List<Department> departments, Department department) {
        if(TextUtils.isEmpty(department.get_id())) {
            return;
        }
        departments.add(department);
        if ("true".equals(department.getRoot())) {
            return;
        }
        addDepartments(departments,
                new DepartmentDao(getContext2()).findBySubdepartment(department.get_id()));
    }

    public static List<LinkageSource> loadLinkageSources(Context context) {
        List<LinkageSource> sources = new ArrayList<>();
        // LinkedHashMap keeps the asset's key order. Each key is copied into the source's _id.
        Map<String,LinkageSource> citys = JSON.parseObject(getAssetsJson(context, "linkageCity.json"),
                new TypeReference<LinkedHashMap<String,LinkageSource>>(){});
        for (Map.Entry<String, LinkageSource> entry : citys.entrySet()) {
            LinkageSource value = entry.getValue();
            value.set_id(entry.getKey());
            sources.add(value);
        }
        return sources;
    }

    // The result does not depend on argument order: concatSorted(a, b) equals concatSorted(b, a).
    public static String concatSorted(String s1, String s2) {
        int result = s1.compareTo(s2);
        if (result < 0) {
            return s1 + s2;
        } else {
            return s2 + s1;
        }
    }

    public static void saveBitmapToFile(Bitmap bitmap, String filename) throws XMException {
        File file = new File(filename).getParentFile();
        if (!file.exists()) {
            // mkdir creates only the last directory, so its parent must already exist.
            file.mkdir();
        }
        try {

            FileOutputStream out = new FileOutputStream(filename);
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MediaStore.Images.Media.insertImage(getContext2().getContentResolver(), filename, new File(filename).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file so it shows up in gallery apps.
        getContext2().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename)));
    }


}
