package com.telbetia.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.core.content.FileProvider;

import app.chat.dao.ChatMessageDao;
import app.chat.dao.MemberDao;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.Member;
import com.telbetia.phone.ui.base.UCApplication;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**********************
 * @function 公共工具类
 **********************/
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class CommonUtils {

    // Computed once, when the class is first loaded.
    public static final String DATA_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hollyuc/datacache/";

    // Fills the display fields of a chat message from its type, in place, and returns the same
    // object. Types are matched case-sensitively, except "Normal".
    public static ChatMessage prepareChatMessage(ChatMessage chatMessage) {
        String val = chatMessage.getMessage();
        String type = chatMessage.getMessagetype();
        // "Normal" messages are retyped to "sms" and returned at once, so they skip all later
        // handling, including the 2000-character cut.
        if("Normal".equalsIgnoreCase(type)){
            chatMessage.setMessagetype("sms");
            return chatMessage;
        }
        // Prefers the path stored for this message id and falls back to the download path built
        // from the message text. The image url is the id plus the text after the last dot, so id
        // "42" with "a.b.pdf" gives "42.pdf".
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

        // Tests the stored type rather than type. After the early return above, only messages
        // already typed "sms" match here.
        if("sms".equals(chatMessage.getMessagetype())){
            // Keeps the first 2000 characters and appends "...", so a cut message is 2003
            // characters long.
            if(val.length()>2000){
                StringBuffer sb = new StringBuffer(val.substring(0,2000));
                sb.append("...");
                chatMessage.setMessage(sb.toString());
            }
        }else if("img".equals(type)){
            String id = chatMessage.getId();
            ChatMessageDao chatMessageDao = new ChatMessageDao(UCApplication.getAppContext());
            String path = chatMessageDao.getImagePath(id);
            chatMessage.setMessage(getContext2().getResources().getString(R.string.image));
            // Keeps the text between the first '[' and the last ']', so "[x.jpg]" becomes "x.jpg".
            if(val.contains("[")) {
                val =  val.substring(val.indexOf("[")+1,val.lastIndexOf("]"));
            }
            chatMessage.setImageurl(val);
            chatMessage.setImagepath(path);
        }else if("approval".equals(type) || "bookRoom".equals(type)){
            chatMessage.setFileId(TextUtils.isEmpty(chatMessage.getFileId())?chatMessage.getLinkId():chatMessage.getFileId());
            String slipFlag = "#";
            // split drops trailing empty parts, so arr is empty only when val is made of '#'
            // characters alone. An empty val still gives one empty element.
            String[] arr = val.split(slipFlag);
            if(arr.length == 0){
                return chatMessage;
            }
            chatMessage.setMessage(arr[0]);
            StringBuilder builder = new StringBuilder();
            // Each later part becomes a line, with '=' turned into a full-width colon. For example
            // "Title#a=1#b=2" gives the message "Title" and the file name "a：1\nb：2"; the trailing
            // newline is removed below.
            for(int i=1;i<arr.length;i++){
                arr[i] = arr[i].replaceAll("=","：");
                builder.append(arr[i] +"\n");
            }
            if(!TextUtils.isEmpty(builder.toString())){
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
                // With limit 2, only the first '#' splits. Any further '#' stay inside the file
                // name.
                String[] args = val.split("#",2);
                chatMessage.setMessage(args[0]);
                chatMessage.setFileName(args[1]);
            }
        }

        // bookRoom passes through both chains. This second assignment keeps the value the first
        // chain already set.
        if("http".equals(chatMessage.getMessagetype()) || "smtp".equals(chatMessage.getMessagetype()) || "bookRoom".equals(chatMessage.getMessagetype()) || "sign".equals(chatMessage.getMessagetype())){
            chatMessage.setFileId(TextUtils.isEmpty(chatMessage.getFileId())?chatMessage.getLinkId():chatMessage.getFileId());
        }else if("external".equals(type)){
            // linkId 格式: title=...&link=...
            String[] args = chatMessage.getLinkId().split("&");
            // split cuts at every '&', so args[1] holds the link only up to the next raw '&'.
            // Percent-encoded characters stay whole until they are decoded.
            String title = args[0].replaceFirst("title=", "");
            String link = args[1].replaceFirst("link=", "");
            chatMessage.setFileName(URLDecoder.decode(title));
            chatMessage.setFileId(URLDecoder.decode(link));
        }else if("log".equals(type)) {
            chatMessage.setFileId( TextUtils.isEmpty(chatMessage.getLinkId())?chatMessage.getFileId():chatMessage.getLinkId());
            String content = chatMessage.getFileName();
            // Doubles a backslash that stands directly before a Q, so "\Q" in the stored text
            // becomes "\\Q" before the JSON is parsed. All other backslashes are left as they are.
            content = content.replaceAll("\\\\Q","\\\\\\\\Q");
            content = !TextUtils.isEmpty(chatMessage.getFileName()) ? content : "[]";
            List<LogEditableFields> list = JSON.parseArray(content, LogEditableFields.class);
            for(LogEditableFields item : list){
                if(item.getInfoType() == 6){
                    List<String> contents;
                    try {
                        contents = JSON.parseArray(item.getInfoContent(),String.class);
                    } catch (Exception e) {
                        contents = new ArrayList<String>();
                    }
                    // Type 6 content is a JSON array of member ids. It is replaced by the display
                    // names of the enabled members, joined by commas, for example "name1,name2".
                    // Unparseable content or no matches give "".
                    List<Member> members = new MemberDao(getContext2()).getEnabledMembersIn(contents);
                    String names = "";
                    for (Member member : members) {
                        names += member.getDisplayname()+",";
                    }
                    item.setInfoContent(TextUtils.isEmpty(names)?"":names.substring(0,names.length()-1));
                }
            }
            chatMessage.setFileName(JSON.toJSONString(list));
            chatMessage.setPrepare1(chatMessage.getExtendField1());
        }else if("logComment".equals(type)){
            chatMessage.setFileId(chatMessage.getLinkId());
            String comment = "";
            // An extension field of "[]" means there is no comment, and it is stored as "".
            comment = !chatMessage.getExtendField1().equals("[]") ? chatMessage.getExtendField1():comment;
            chatMessage.setPrepare1(comment);
        }else if("receipt1".equals(type)){
            //单据评论
            chatMessage.setFileId(chatMessage.getLinkId());
            chatMessage.setFileName(chatMessage.getMessage());
            // The original text moves to the file name. The message becomes the label plus the
            // part of fileId before the first "^|^", so "R7^|^x" shows the label followed by "R7".
            chatMessage.setMessage(getContext2().getResources().getString(R.string.document_comment)+chatMessage.getFileId().split("\\^\\|\\^")[0]);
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
            if(lingId.contains("^|^")){
                String[] links = lingId.split("\\^\\|\\^");
                chatMessage.setFileId(lingId);
                chatMessage.setFileName(chatMessage.getMessage());
                chatMessage.setMessage(getContext2().getResources().getString(R.string.contract_comment)+links[0]);
            }
        }else if("project2".equals(type)){
            //项目评论
            String lingId = chatMessage.getLinkId();
            if(lingId.contains("^|^")){
                String[] links = lingId.split("\\^\\|\\^");
                chatMessage.setFileId(chatMessage.getLinkId());
                chatMessage.setFileName(chatMessage.getMessage());
                chatMessage.setMessage(getContext2().getResources().getString(R.string.project_comment)+links[0]);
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
            if(lingId.contains("^|^")){
                String[] links = lingId.split("\\^\\|\\^");
                // "a^|^b" gives file name "a" and file id "b". A link id without the separator
                // leaves both fields unchanged.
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
            String id = getStringPreference(getContext2(), BroadcastConstant.USERINFO, "id", "");
            Member newMember = new MemberDao(getContext2()).getMemberById(chatMessage.getChatfrom());
            // Your own recalled message shows the plain notice. Anyone else's shows their quoted
            // display name before the notice.
            chatMessage.setMessage(chatMessage.getChatfrom().equals(id)?
                    getContext2().getResources().getString(R.string.message_recalled)
                    :"'"+newMember.getDisplayname()+"'"+getContext2().getResources().getString(R.string.message_recalled_1));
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
            mPrepare1.put("state",chatMessage.getFileId());
            mPrepare1.put("title", chatMessage.getFileName());
            mPrepare1.put("content", chatMessage.getMessage());
            mPrepare1.put("noticeId",chatMessage.getLinkId());
            // prepare1 always carries the four notice keys. fileList and version are added only
            // when the extension field holds a JSON object.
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
            // The literal "$|$" marks line breaks in work-sheet text.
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
        if (ctx == null)
            return;
        // Reads private fields of the input method manager by reflection. These fields can still
        // point at a View from ctx after its screen is gone, which keeps the screen from being
        // released. A field missing on some Android versions throws, is logged, and the loop moves
        // on to the next name.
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
                // Stops at the first of these fields that holds a View, whether or not that View
                // belongs to ctx. Later fields are only checked when the earlier ones are null,
                // not Views or missing.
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
        // Creates the Log folder in the app's external files directory if it is missing.
        File file = new File(getContext2().getExternalFilesDir(null) + "/Log");

        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + logFileName;
    }

    public static String getAppVersionName() {
        try {
            // Returns "" when the package cannot be found.
            return getContext2().getPackageManager().getPackageInfo(
                    getContext2().getPackageName(), 16384).versionName;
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
        SharedPreferences setting = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(key, value);
        // apply writes in the background. The commit calls in the other save methods block until
        // the write is done.
        editor.apply();
    }

    // A null uri gives "". An unknown scheme, or a content query with no row or no data column,
    // gives null.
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
            // Reads only the data column of the first row.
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
        // Uses the default locale, so the separator may be a comma. 3.14159 gives "3.14", and 0.5
        // gives "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        String value = df.format(val);
        return value;
    }

    public static String getLogDirectory() {
        // Unlike getLogFile, this folder sits under the public DCIM directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getContext2().getPackageName() + "/files/Log");

        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();

    }

    public static void measureView(View v){
        // UNSPECIFIED on both axes lets the view take its preferred size. Read the result from
        // getMeasuredWidth and getMeasuredHeight.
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
        // An empty id is ignored, so a stored device id is never cleared here.
        if(TextUtils.isEmpty(deviceId)){
            return;
        }
        putStringPreference(getContext2(), BroadcastConstant.CONFIG, BroadcastConstant.KEY_DEVICEID, deviceId);
    }

    public static void installApk(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A new task is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= 24) {
            //参数1 上下文, 参数2 Provider主机地址, 参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(getContext2(),
                    getContext2().getPackageName() + ".fileprovider", file);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        getContext2().startActivity(intent);
    }

    /**
     * 时间戳转换为相对时间
     */
    public static String  formatTimestamp(long timestamp) {
        long time = timestamp;
        Date d = new Date(time);
        // Formats in the default time zone, then hands the text to the relative-time formatter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(d);
        String s = formatRelativeDateTime(date);
        return s;

    }

    public static long getLoginTime() {
        // Returns 0 when no login time has been stored.
        SharedPreferences prefs = UCApplication.getAppContext().getSharedPreferences("saveRegistrationID", 0);
        if (prefs != null) {
            return prefs.getLong("logintime", 0);
        }
        return 0;
    }

    public static String getWeekdayName2(Date date) {
        int dayOfWeek = getDayOfWeekIndex(date);
        // Index 0 is shown as Sunday through 6 as Saturday. Any other value gives "".
        switch (dayOfWeek) {
            case 0:
                return getContext2().getResources().getString(R.string.sunday_full);
            case 1:
                return getContext2().getResources().getString(R.string.monday_week);
            case 2:
                return getContext2().getResources().getString(R.string.tuesday_week);
            case 3:
                return getContext2().getResources().getString(R.string.wednesday_week);
            case 4:
                return getContext2().getResources().getString(R.string.thursday_week);
            case 5:
                return getContext2().getResources().getString(R.string.friday_week);
            case 6:
                return getContext2().getResources().getString(R.string.saturday_week);
            default:
                return "";
        }
    }

    public static void saveConfigString(String key,String value){
        SharedPreferences sp = getContext2().getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putString(key,value).commit();
    }

    public static boolean checkStorageSpace(Activity activity) {
        // The flag is stored per user and treated as granted when unset. The dialog only informs;
        // the caller acts on the returned value.
        boolean filePermission = getBooleanPreference(getContext2(),getUserKey(),"file_permission",true);
        if(!filePermission){
            new DialogHelper().showDialog(activity, getContext2().getResources().getString(R.string.hint), "存储空间已满。请联系客服人员！",getContext2().getResources().getString(R.string.acknowledged),"",1,new DialogHelper.ConfirmListener() {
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
        // Input that does not parse gives "". Any time after the start of today, future times
        // included, shows as "今天" plus the time part of the input. The previous day shows as "昨天",
        // and older times are returned unchanged.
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
        // Milliseconds are not reset, so each start of day carries the current millisecond count.
        todayStart.set(Calendar.SECOND, 0);

        Calendar yesterdayStart = Calendar.getInstance();
        yesterdayStart.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
        yesterdayStart.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
        // On the first of a month, day minus one rolls back to the previous month's last day
        // because Calendar is lenient.
        yesterdayStart.set(Calendar.DATE, currentCal.get(Calendar.DATE) - 1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.after(todayStart)) {
            // "今天 HH:mm:ss"
            String[] strArr = input.split(" ");
            return "今天" + " " + strArr[1];
        } else if (cal.before(todayStart) && cal.after(yesterdayStart)) {
            // "昨天 HH:mm:ss"
            String[] strArr = input.split(" ");
            return "昨天" + " " + strArr[1];
        } else {
            return input;
        }

    }

    public static String getLogisticsCompanyJson(Context context){
        return readAssetText(context,"LogisticsCompanys.json");
    }

    public static String getWifiSsid(){
        String wifiSsid = "";
        ConnectivityManager conMan = (ConnectivityManager) UCApplication.getAppContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns "" when Wi-Fi is not connected.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            WifiManager wifiManager = (WifiManager) UCApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = wifiManager.getConnectionInfo();
            wifiSsid = winfo.getSSID();
            // getSSID wraps the name in double quotes, so the first and last characters are
            // dropped: "\"Office\"" becomes "Office".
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
        SharedPreferences setting = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void writeStringToFile(String file_content,String filePathName) {
        try{
            //创建文件
            File myFile = new File(filePathName);
            // Overwrites any existing file. I/O errors are only logged, never thrown.
            FileWriter fWriter = new FileWriter(myFile);
            BufferedWriter bWriter = new BufferedWriter(fWriter);
            //写buf到文件
            int bufLen = 1024;
            char[] buf = new char[bufLen];
            int len = file_content.length();
            int i = 0;
            // The text is written in chunks of at most 1024 characters. 2500 characters go out as
            // 1024, 1024 and 452.
            while( i < len ){
                int endIndex = Math.min(bufLen, len-i);
                file_content.getChars(i, i+endIndex, buf, 0);
                bWriter.write(buf, 0, endIndex);
                i += bufLen;
            }
            //完成操作,关闭文件
            fWriter.flush();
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
        long time;
        try {
            // The date is read as local midnight. Text that does not parse gives 0.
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
        try {
            // month is 1-based here, as in the "yyyy-MM" pattern.
            String str = year + "-" + month;
            Date date = new SimpleDateFormat("yyyy-MM").parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (isStart != true) {
                // Calendar months are 0-based, so setting the 1-based number moves to the next
                // month. Month 2 becomes the 1st of March, and one day less is the last day of
                // February.
                calendar.set(Calendar.MONTH, month);
                // 设为下个月的1号
                calendar.set(Calendar.DATE, 1);
                // 减一天，变为当月的最后一天
                calendar.add(Calendar.DATE, -1);
                // 当月最后一天日期
                date = calendar.getTime();
                int lastDate = date.getDate();
                // The end time is built as localized text ending in 23:59:59 and parsed with a
                // localized pattern. The two resource strings must agree.
                String endStr = year + getContext2().getResources().getString(R.string.year) + month + getContext2().getResources().getString(R.string.month) + lastDate + getContext2().getResources().getString(R.string.day)
                        + getContext2().getResources().getString(R.string.time_format_235959);
                SimpleDateFormat simlDate = new SimpleDateFormat(getContext2().getResources().getString(R.string.date_time_format_ymdhms));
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
            // Any parse or resource failure gives 0.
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
        editor.commit();
    }

    public static void writePushLog(String content) {
        final String str = content;

        // Nothing is logged when external storage is not mounted. Otherwise the write runs on its
        // own thread so the caller never waits on file I/O.
        if (!isExternalStorageMounted()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String logPath;
                try {
                    logPath = getLogFile("Push.txt");
                    BufferedWriter bw = new BufferedWriter(new FileWriter(new File(logPath), true));
                    // Each entry is the time, a full-width space and the text, ending with CRLF,
                    // appended to Push.txt.
                    bw.write(formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "　" + str);
                    bw.write("\r\n");
                    bw.flush();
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
        // US symbols force '.' as the decimal separator, which BigDecimal needs. 1234.5 gives
        // "1234.50", with no grouping because the pattern has none.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat( "#0.00", symbols);
        String value = df.format(val);
        BigDecimal bigDecimal = new BigDecimal(value);
        String valDecimal = bigDecimal.toString();
        return valDecimal;
    }

}
