package com.telbetia.android.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.RecyclerViewEmptySupport;
import com.telbetia.android.resource.AreaLocation;
import com.telbetia.android.resource.AttendanceInfo;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.android.resource.SetGroup;
import com.telbetia.android.resource.Staff;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.PickerCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint({"SimpleDateFormat","DefaultLocale"})
public class CommonUtils
{
    public static final long HUNDRED_MILLION = 100000000L;
    public static final String JERSEY_PATH = "/HollyMobilePlatform/jersey/";
    public static final String STR_ONE = "1";
    public static final String DATA_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hollyuc/datacache/";

    // A new SimpleDateFormat per call avoids sharing one across threads, since it is not
    // thread-safe. The default locale and time zone apply.
    public static String formatDate(Date date, String format)
    {
        return new SimpleDateFormat(format).format(date);
    }

    // Throws XMException with a localized message when no SD card is present. Otherwise returns
    // publicFileDown under the package folder in public Downloads, creating it if needed.
    public static String getPublicDownloadDir() throws XMException
    {
        if (!isSdCardAvailable())
        {
            throw new XMException(getContext2().getResources().getString(R.string.no_sd_card_detected));
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + "/" + getContext2().getPackageName() + "/publicFileDown");
        if (!file.exists())
        {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    // Tasks are only inspected on Android Q and later, so older releases always get false. At most
    // 100 tasks are checked.
    @SuppressLint("NewApi")
    @RequiresApi(api = 29)
    public static boolean isAppInForeground(Context context)
    {
        boolean status = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
        for(ActivityManager.RunningTaskInfo info : taskInfo)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                // Matches when the app's package is either the top or the base activity of a task.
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

    // Expects a bracketed list and drops the first and last character without checking them, so
    // "[a, b,c]" gives [a, b, c]. Null, empty or "[]" give an empty list. Trailing empty items are
    // dropped by split, so "[a,b,]" gives [a, b].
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

    // month is the zero-based Calendar month (0 is January). The time is set to local midnight,
    // and out-of-range days roll over because Calendar is lenient by default.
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

    // Null or empty text becomes "0".
    public static String trimDaysSuffix(String periodText)
    {
        if (!TextUtils.isEmpty(periodText))
        {
            if (periodText.endsWith(getContext2().getResources().getString(R.string.days)))
            {
                // Only one character is cut, so this relies on the localized days suffix being a
                // single character.
                periodText = periodText.substring(0, periodText.length() - 1);
            }
        }
        else
        {
            periodText = "0";
        }
        return periodText;
    }

    public static boolean isMainThread()
    {
        return android.os.Process.myTid() == getAppVersionCode();
    }

    // Unknown or null message types leave the title unchanged.
    private static void applyMessageTypeTitle(RecentChat chat)
    {
        String type = chat.getMessagetype();
        if("task1".equals(type)||"task2".equals(type)||"task3".equals(type)||"task4".equals(type)
                ||"task5".equals(type)||"task6".equals(type)||"task7".equals(type)||"task8".equals(type)
                ||"task9".equals(type)||"task10".equals(type)||"task11".equals(type)||"taskRemind".equals(type)
                ||"taskWarn".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.task) +"】");
        }
        else if("file".equals(type)||"fileComment".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.file) +"】");
        }
        else if("approval".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.approval) +"】");
        }
        else if("project1".equals(type)||"project2".equals(type)||"project3".equals(type)||"project4".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.project) +"】");
        }
        else if("contract1".equals(type)||"contract2".equals(type)||"contract3".equals(type)||"contract4".equals(type)
                ||"contract5".equals(type)||"contract6".equals(type)||"contract7".equals(type)||"contract8".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.contract) +"】");
        }
        else if("crm1".equals(type)||"crm2".equals(type)||"crm3".equals(type)||"crm4".equals(type)||"crm5".equals(type))
        {
            chat.setTypeTitle("【CRM】");
        }
        else if("notice".equals(type)||"staffNotice".equals(type)||"staffNotice2".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.announcement) +"】");
        }
        else if("sign".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.check_in) +"】");
        }
        else if("vote".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.vote) +"】");
        }
        else if("product".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.Asset) +"】");
        }
        else if("part1".equals(type)||"part2".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.inventory) +"】");
        }
        else if("log".equals(type)||"logComment".equals(type)||"logDel".equals(type)||"logShare".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.form) +"】");
        }
        else if("workSheet".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.ticket) +"】");
        }
        else if("bookRoom".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.meettingRoom)+"】");
        }
        else if("attendance1".equals(type))
        {
            chat.setTypeTitle("【"+ getContext2().getResources().getString(R.string.attendance)+"】");
        }
        else if("external".equals(type)||"http".equals(type)||"smtp".equals(type))
        {
            chat.setTypeTitle("【外部应用】");
        }
    }

    // On a parse failure the current time is returned instead of null.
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

    // Only the first 100 running services are checked. A service counts only if it was started,
    // not merely bound, and className must be the fully qualified name.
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

    // A null tag changes nothing, 1 shows the row, 0 hides it, and other values are ignored. The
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

    // Places the window just below the status bar and fills the rest of the screen. Height is
    // screenHeight minus getStatusBarHeight(context), e.g. 1920 - 72 = 1848. If the dimen is not
    // found, y stays 0.
    public static void adjustWindowLayout(Context context,WindowManager.LayoutParams layoutParams)
    {
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        int statusBarHeight = 0;
        if(resourceId > 0)
        {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        layoutParams.height = UCApplication.screenHeight - CommonUtils.getStatusBarHeight(context);
        layoutParams.width = UCApplication.screenWidth;
        layoutParams.y = statusBarHeight;
        layoutParams.x = 0;
    }

    // Returns local midnight of the given day in the default time zone, as epoch milliseconds.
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

    // Keys are the account followed by a fixed suffix, so account u1 reads "u1deptGroup". Missing
    // keys read as 0. A logged-in UserInfo is required.
    public static SetGroup loadSetGroup()
    {
        UCApplication app = (UCApplication) UCApplication.getAppContext();
        UserInfo info = app.getUserInfo();
        SharedPreferences sp = getContext2().getSharedPreferences(BroadcastConstant.USERINFO, Context.MODE_PRIVATE);
        SetGroup setGroup = new SetGroup();
        setGroup.setD(sp.getInt(info.getAccount() + "deptGroup", 0));
        setGroup.setI(sp.getInt(info.getAccount() + "inviteJoin", 0));
        setGroup.setS(sp.getInt(info.getAccount() + "staffGroup", 0));
        setGroup.setM(sp.getInt(info.getAccount() + "mobileShow", 0));
        return setGroup;
    }

    // Reports only the Wi-Fi network, so a device on mobile data alone returns false.
    public static boolean isWifiConnected(Context context)
    {
        //获取WIFI连接性
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取WIFI连接状态
        NetworkInfo wifiNetWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //获取是否连接
        return wifiNetWorkInfo.isConnected();
    }

    // The picker is shown right away, and the callback receives the selected indexes unchanged.
    public static void showOptionPicker(final Context context,List<String> data,int defaultIndex,final PickerCallback callback)
    {
        com.bigkoo.pickerview.g.b optionView = new com.bigkoo.pickerview.c.a(context, new com.bigkoo.pickerview.e.e_2()
        {
            @Override
            public void a(int options1, int options2, int options3, View v)
            {
                callback.onSelected(options1,options2,options3,v);
            }
        }).l(false,false,false).j(context.getResources().getString(R.string.cancel)).B(context.getResources().getString(R.string.comfirm)).d(false).w(defaultIndex).b();
        optionView.G(data);
        optionView.x();
    }

    // Below API 23 permissions are granted at install time, so they are reported as granted.
    public static boolean hasPermission(String permissionId)
    {
        return Build.VERSION.SDK_INT < 23 || androidx.core.content.c_2.a(getContext2(),permissionId) == PackageManager.PERMISSION_GRANTED;
    }

    public static List<Department> getDepartmentList(String teamId,String account)
    {
        SetGroup setGroup = loadSetGroup();
        List<Department> deptList = new ArrayList<>();
        // When this flag is 0 a synthetic all-member group is put first, with teamId as both its
        // id and account.
        if(setGroup.getS() == 0)
        {
            //全体成员群组
            Staff staff = getStaffInfo();
            Department allMemberDept = new Department();
            allMemberDept.set_id(teamId);
            allMemberDept.setAccount(teamId);
            allMemberDept.setCreate_user(staff.getCreator());
            allMemberDept.setAdmins(JSON.toJSONString(staff.getAdmins()));
            allMemberDept.setName(getContext2().getResources().getString(R.string.all_member_group));
            allMemberDept.setSpeakState(staff.getSpeakState());
            allMemberDept.setPinyin("quantiyuangongqun");
            allMemberDept.setSort_char("q");
            allMemberDept.setHeader_char("qtygq");
            deptList.add(allMemberDept);
        }
        if(setGroup.getD() == 0)
        {
            DepartmentDao departmentDao = new DepartmentDao(getContext2());
            List<Department> allDeptList = new ArrayList<>();
            MemberDao memberDao = new MemberDao(getContext2());
            String[] array = memberDao.getMemberById(account).getPath().split(",");
            allDeptList.addAll(departmentDao.findByIds(joinQuoted(Arrays.asList(array))));
            List<Department> leaderList = departmentDao.findByLeader(account);
            // Removing then re-adding moves departments the account leads to the end without
            // listing them twice; this relies on Department equality.
            allDeptList.removeAll(leaderList);
            allDeptList.addAll(leaderList);
            List<Department> dp = new ArrayList<>();
            for(Department d : allDeptList)
            {
                // Only auto-created departments are kept, and their member counts are recomputed
                // from the database.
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

    // Minute precision in the default time zone; seconds are dropped.
    public static String formatDateTime(long time)
    {
        Date date = new Date(time);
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

    // Works like showOptionPicker, but a cancel click is forwarded to callback.onCancel.
    public static void showOptionPickerWithCancel(final Context context, List<String> data, int defaultIndex, boolean touchOutSide, final PickerCallback callback)
    {
        com.bigkoo.pickerview.g.b optionView = new com.bigkoo.pickerview.c.a(context, new com.bigkoo.pickerview.e.e_2()
        {
            @Override
            public void a(int options1, int options2, int options3, View v)
            {
                callback.onSelected(options1,options2,options3,v);
            }
        }).l(false,false,false).j(context.getResources().getString(R.string.cancel)).B(context.getResources().getString(R.string.comfirm)).d(false).w(defaultIndex).u(touchOutSide).a(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                callback.onCancel();
            }
        }).b();
        optionView.G(data);
        optionView.x();
    }

    // Every listed permission must be granted; an empty array returns true.
    public static boolean hasAllPermissions(String[] permissions)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            List<String> list = new ArrayList<>();
            for(int i = 0; i < permissions.length; i++)
            {
                if(androidx.core.content.c_2.a(getContext2(),permissions[i]) != PackageManager.PERMISSION_GRANTED)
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
        SimpleDateFormat format=new SimpleDateFormat(pattern);
        return format.format(date);
    }

    // The MAC and the SSID only need to appear somewhere in the joined MAC+SSID text of all
    // configured entries. A null or empty list means out of range.
    private boolean isInWifiRange(AttendanceInfo attendanceInfo,String connectMac, String ssid)
    {
        Context context = UCApplication.getAppContext().getApplicationContext();
        // Without an active Wi-Fi connection the device is never considered in range.
        if(!hasWifiConnection(context))
        {
            return false;
        }
        getConnectedWifiSsid();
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
                // Entries (m1, A) and (m2, B) give "m1Am2B".
                String s = sb.toString();
                return s.contains(connectMac) && s.contains(ssid);
            }
        }
        return false;
    }

    // The lists are nested by index: cts.get(i) belongs to prs.get(i), and ares.get(i).get(j)
    // belongs to cts.get(i).get(j). The callback gets indexes into them.
    public static void showAreaPicker(Context context,List<AreaLocation> prs,List<List<AreaLocation>> cts,List<List<List<AreaLocation>>> ares,final PickerCallback callback)
    {
        //条件选择器
        com.bigkoo.pickerview.g.b pvOptions = new com.bigkoo.pickerview.c.a(context, new com.bigkoo.pickerview.e.e_2()
        {
            @Override
            public void a(int options1, int option2, int options3, View v)
            {
                callback.onSelected(options1,option2,options3,v);
            }
        }).I(getContext2().getResources().getString(R.string.city_selection)).b();
                //三级选择器
        pvOptions.I(prs, cts, ares);
        pvOptions.x();
    }

    public static boolean isValidUrl(String urlString)
    {
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern p = Pattern.compile(regex);
        return p.matcher(urlString).matches();
    }

    // The id is read from preferences first. Only when it is empty is it fetched from the push
    // service and handed to saveDeviceId, so an empty id is requested again on the next call.
    public static String getDeviceId2()
    {
        String deviceId = getSharedPrefString(getContext2(), BroadcastConstant.CONFIG, BroadcastConstant.KEY_DEVICEID,"");
        if(TextUtils.isEmpty(deviceId))
        {
            deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
            saveDeviceId(deviceId);
        }
        return deviceId;
    }

    // start is inclusive and end exclusive, so "abcdef" with 1 and 3 colours "bc". Text inserted
    // later at either edge is not coloured, and indexes outside the text throw.
    public static SpannableStringBuilder buildColoredText(String text, int color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // Enabled is not connected: the radio can be on with no network joined.
    public static boolean isWifiReady()
    {
        Context context = UCApplication.getAppContext().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled()
                && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
    }

    // Has two columns only; the third column gets null data and an empty label.
    public static void showTimePicker(Context context,List<String> hours,List<String> minutes,int hourIndex,int minuteIndex, final PickerCallback callback)
    {
        com.bigkoo.pickerview.g.b optionView = new com.bigkoo.pickerview.c.a(context, new com.bigkoo.pickerview.e.e_2()
        {
            @Override
            public void a(int options1, int options2, int options3, View v)
            {
                callback.onSelected(options1,options2,options3,v);
            }
        }).l(false,false,false).d(false).q(getContext2().getResources().getString(R.string.hour),getContext2().getResources().getString(R.string.minute),"").x(hourIndex, minuteIndex).b();
        optionView.F(hours,minutes,null);
        optionView.x();
    }

    // Result order is the owner first, then admins, then everyone else, each part keeping input
    // order. For example, [c, a, o] with owner o and admin a gives [o, a, c]. Identity types are
    // written onto the passed members.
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
                // Inserting at 0 keeps the owner ahead of admins added earlier in the loop.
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

    // The account serves as both id and account of the group, and its count is the number of
    // visible members.
    public static Department createAllMemberGroup(String account)
    {
        Department department = new Department();
        department.setPinyin("quantiyuangongqun");
        department.setSort_char("q");
        department.setHeader_char("qtygq");
        department.set_id(account);
        department.setAccount(account);
        MemberDao memberDao = new MemberDao(getContext2());
        department.setMember_count(memberDao.countVisibleMembers());
        department.setName(getContext2().getResources().getString(R.string.all_member_group));
        return department;
    }

    // Decodes twice: the first pass only reads the image size, so a sample size can be chosen
    // before any pixels are allocated.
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
                options.inSampleSize = getSampleSize(options, -1, 86400);
                options.inJustDecodeBounds = false;
                // ARGB_4444 uses 2 bytes per pixel, so a 1000x1000 image needs about 2 MB instead
                // of 4 MB with ARGB_8888.
                options.inPreferredConfig  = Bitmap.Config.ARGB_4444;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
            catch (Exception e)
            {
            }
        }
        // Stays null when the file is missing or decoding fails.
        return bitmap;
    }

    // emptyView is inserted into the RecyclerView's parent at index. It must not already have a
    // parent, and that parent must be a ViewGroup.
    public static void setEmptyView(RecyclerViewEmptySupport recyclerView,View emptyView,int index)
    {
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        parent.addView(emptyView,index);
        recyclerView.setEmptyView(emptyView);
    }

    // Buckets are seeded in the order of R.array.string_Letter, so the output follows that order,
    // not member order. Titles and contents are appended to the caller's lists and stay
    // index-aligned.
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
            // Only members whose enable value is exactly "true" are grouped; all others are
            // dropped.
            if("true".equals(member.getEnable()))
            {
                String headerChar = member.getHeader_char();
                if (groupedMap.containsKey(headerChar))
                {
                    groupedMap.get(headerChar).add(member);
                } else {
                    // Any header character not in the letter array falls into "#", so that array
                    // must contain "#" or this get returns null.
                    groupedMap.get("#").add(member);
                }
            }
        }
        // 只保留非空的字母分组
        for (Map.Entry<String, ArrayList<Member>> entry : groupedMap.entrySet())
        {
            String header = entry.getKey();
            ArrayList<Member> memberList = entry.getValue();
            // Empty letters are skipped so no section is shown without members.
            if (memberList.size() != 0)
            {
                groupTitles.add(header);
                groupContents.add(entry.getValue());
            }
        }
    }

    public static int getDimensionPixel(int dimenId)
    {
        return getContext2().getResources().getDimensionPixelSize(dimenId);
    }

    // Missing cached info yields an empty Staff rather than null.
    public static Staff getStaffInfo()
    {
        String key = getUserKey();
        String staffInfoString = CommonUtils.getSharedPrefString(getContext2(), key, BroadcastConstant.KEY_STAFFINFO,"");
        if(TextUtils.isEmpty(staffInfoString))
        {
            return new Staff();
        }
        else
        {
            return JSON.parseObject(staffInfoString,Staff.class);
        }
    }

    // The decoder rounds sampleSize down to a power of two. A value of 2 halves width and height,
    // so a 2000x2000 image decodes to 1000x1000, about 4 MB at 4 bytes per pixel. Returns null on
    // failure.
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

    // v must be a TextView or the cast fails. The index range follows the same rules as
    // buildColoredText.
    public static void setRedText(View v,String content,int firstIndex,int lastIndex)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, firstIndex, lastIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) v;
        textView.setText(builder);
    }

    // Null views are ignored. HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
    // SHOW_FORCED.
    public static void hideKeyboard(View view)
    {
        if(view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext2().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // With title B and level 2, display name A becomes "A[B][外部人员]".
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

    // Reads the status bar dimen by reflection; any failure is logged and yields 0.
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
}
