package com.telbetia.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.chat.dao.RecentChatDao;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.hjq.toast.ToastUtils;
import com.telbetia.android.holly.uc.FileDetailsActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.android.resource.Staff;
import com.telbetia.phone.ui.base.UCApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint({"SimpleDateFormat","DefaultLocale"})
public class CommonUtils {

    public static String FILE_UPLOAD_URL="http://203.0.113.10:8781/MobilePlatform/fileupload";

    public static GT3ConfigBean createGeetestConfig() {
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
    // A missing or unreadable file yields the text read so far, or "" when nothing was read.
    public static String readFileToString(String file) {
        StringBuffer buffer = new StringBuffer();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file), 1024);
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
        // Registration completes asynchronously. The device id is read and saved only after
        // success, and a failure is only logged.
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
        List<String> sd = TextUtils.isEmpty(department.getMembers())?JSON.parseArray("[]",String.class):JSON.parseArray(department.getMembers(),String.class);
        result.addAll(sd);
        List<String> ids = TextUtils.isEmpty(department.getSubdepartments())?JSON.parseArray("[]",String.class):JSON.parseArray(department.getSubdepartments(), String.class);
        // Returning early skips the DAO query when there are no subdepartments. An empty members
        // or subdepartments string counts as an empty array.
        if (ids.size() == 0) {
            return;
        }
        DepartmentDao dao = new DepartmentDao(getContext2());
        String idp = CommonUtils.joinQuoted(ids);
        List<Department> subd = dao.findByIds(idp);
        for (Department d : subd) {
            collectMembers(result, d);
        }
    }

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
        // Compares only the calendar day in the default time zone. A timestamp from today comes
        // back as HH:mm:ss; any other timestamp is returned unchanged.
        Date publish = parseDate(date, "yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String pd = formatDate(publish,"yyyy-MM-dd");
        String pn = formatDate(now,"yyyy-MM-dd");
        if (pd.equals(pn)) {
            return formatDate(publish,"HH:mm:ss");
        }
        return date;
    }

    // Always closes the given stream, so the caller must not read from it afterwards. If a read
    // fails partway, the bytes read so far are returned.
    public static byte[] readStreamToBytes(InputStream is){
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
        try {
            is.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void showToast(int resId){
        ToastUtils.show(resId);
    }

    /**
     * 获取部门及其各级上级部门，上级在前
     * @param did 部门id
     */
    public static List<Department> getDepartmentHierarchy(String did){
        DepartmentDao dao = new DepartmentDao(getContext2());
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
        // The field is public and writable, so surrounding whitespace is trimmed each time it is
        // read.
        return FILE_UPLOAD_URL.trim();
    }

    // month is 1-based, as parsed by "yyyy-MM", while Calendar.MONTH is 0-based. Setting MONTH to
    // month therefore lands in the following month, and day 1 minus one day is the last day of the
    // requested month. For example, month 2 becomes index 2 (March), and March 1 minus 1 gives the
    // last day of February, 28 or 29. Month 12 rolls into January of the next year and yields
    // December 31.
    public static long getMonthTimeMillis(int year,int month,boolean sMonth)throws ParseException{
        String date =year+"-"+month;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date d =format.parse(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        long millis=0;
        if(!sMonth){
            calendar.set(Calendar.MONTH,month);
            calendar.set(Calendar.DATE,1);
            calendar.add(Calendar.DATE,-1);//将日期调整为该月的最后1天
            int day = calendar.getTime().getDate();
            // The end-of-month string is built from localized resources and parsed with a resource
            // pattern. Both must use the same year, month and day markers, or the parse throws
            // ParseException.
            String daystr = String.valueOf(year)
                    +getContext2().getResources().getString(R.string.year)+month
                    +getContext2().getResources().getString(R.string.month)+day
                    +getContext2().getResources().getString(R.string.day)
                    +getContext2().getResources().getString(R.string.time_format_235959);
            SimpleDateFormat format2=new SimpleDateFormat(getContext2().getResources().getString(R.string.date_time_format_ymdhms));
            Date d2=format2.parse(daystr);
            millis=d2.getTime();
        }else {
            // The calendar starts from a parsed date, so its milliseconds are already 0. The
            // result is exactly the first day of the month at 00:00:00.000.
            calendar.set(Calendar.DATE,1);//将日期设置为第一天
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            millis=calendar.getTimeInMillis();
        }
        return millis;
    }
    public static void showShortToast(String msg){
        Toast.makeText(getContext2(),msg,Toast.LENGTH_SHORT).show();
    }

    // Ancestors are inserted at index 0, so the top-level department ends up first. Recursion
    // stops only when a department with an empty id comes back, so the parent lookup must return
    // such an object at the top; a null would throw on get_id().
    private static void collectDepartmentChain(List<Department> chaild,Department department){
        if (TextUtils.isEmpty(department.get_id())) {
            return;
        }
        chaild.add(0,department);
        DepartmentDao dao = new DepartmentDao(getContext2());
        Department subobj = dao.findBySubdepartment(department.get_id());
        collectDepartmentChain(chaild,subobj);
    }
    /**
     * 下载一个url中的资源
     */
    public static byte[] downloadBytes(String url) {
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
            urlc.setConnectTimeout(6000);
            int rcode = urlc.getResponseCode();
            if (rcode == 200) {
                is = urlc.getInputStream();
                data = readStreamToBytes(is);
            } else {
                System.out.println(getContext2().getResources().getString(R.string.exception_occurred));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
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

    public static Long parseTimeToMillis(String time){
        String[] hms = time.split(":");
        String hs = hms[0];
        String ms = hms[1];
        if (hs.startsWith("0")) {
            hs = hs.replaceFirst("0","");
        }
        if (ms.startsWith("0")) {
            ms = ms.replaceFirst("0","");
        }
        Long millis = 0L;
        int h =Integer.parseInt(hs);
        int m =Integer.parseInt(ms);
        // Worked example: "08:30" gives h=8 and m=30, so 8*3600000 + 30*60000 = 30600000. The
        // input needs at least one ':' or hms[1] throws. Seconds are ignored. The product is
        // computed in int before widening, so h must stay below 597.
        millis=Long.valueOf(1000*3600*h+1000*60*m);
        return millis;
    }
    /**
     * Android 释放ImageView占用的Bitmap内存大小
     */
    public static void recycleImageViewBitmap(ImageView imageView){
        if(imageView == null){
            return;
        }

        Drawable drawable = imageView.getDrawable();
        if(drawable != null && drawable instanceof BitmapDrawable){
            // After recycle() the bitmap can no longer be drawn; drawing it throws. The caller
            // must give the view a new image before it draws again. The callback is cleared so the
            // drawable no longer refers to the view.
            imageView.setBackgroundResource(0);
            BitmapDrawable bmpDrawable = (BitmapDrawable)drawable;
            bmpDrawable.setCallback(null);
            Bitmap bitmap = bmpDrawable.getBitmap();
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    public static int dip2px(float dp){
        // Adding 0.5 before truncation rounds to the nearest pixel. With density 1.5, 11dp gives
        // 16.5 + 0.5, which becomes 17.
        return (int) (getDensity() * dp + 0.5F);
    }

    public static List<RecentChat> getRecentChats(String userid){
        List<RecentChat> messages = new RecentChatDao(getContext2()).getAllRecentChats();
        //根据设置隐藏部门群组和全员群组的会话
        int dg = getSharedPrefInt(getContext2(), "userinfo", userid + "deptGroup", 0);
        int sg = getSharedPrefInt(getContext2(), "userinfo", userid + "staffGroup", 0);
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
            // Matches are gathered first and removed in one call so the list is not changed during
            // iteration. The hide flags are stored per user, because the key is prefixed with
            // userid, and the default of 0 keeps these chats visible.
            messages.removeAll(hds);
        }
        MemberDao mdao = new MemberDao(getContext2());
        GroupDao gdao = new GroupDao(getContext2());
        DepartmentDao ddao = new DepartmentDao(getContext2());
        Member a = mdao.getMemberById(((UCApplication) UCApplication.getAppContext()).getUserInfo().getId());
        // Level 2 hides Department and Staff chats even when both preference flags are 0.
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
                // 1 marks a session on the no-bother list; 0 marks any other session.
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                Group g = gdao.findById(rc.getSessionid());
                rc.setGroupType(g.getType());
                List<String> memberJson = JSON.parseArray(g.getMember(), String.class);
                List<Member> groupMembers = mdao.getEnabledMembersIn(memberJson);
                // An empty admin string is parsed as "[]" so that an empty admin list is passed
                // instead of failing to parse.
                members.addAll(sortMembers(groupMembers, g.getCreator(), JSON.parseArray(TextUtils.isEmpty(g.getAdmin())?"[]":g.getAdmin(), String.class)));
                // The header shows at most 4 members, taken from the front of the sorted list.
                // subList is a view of members, which is not changed afterwards.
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
                List<Member> deptMembers = mdao.getEnabledMembersIn(CommonUtils.getDepartmentMemberIds(rc.getSessionid()));
                members.addAll(sortMembers(deptMembers, d.getCreate_user(), JSON.parseArray(d.getAdmins(), String.class)));
                if (members.size() > 4) {
                    members = members.subList(0, 4);
                }
                rc.setHeaderMembers(members);
            } else if ("Staff".equals(rc.getType())) {
                //all群组
                MemberDao dao = new MemberDao(getContext2());
                String sn = dao.getMemberById(rc.getChatfrom()).getDisplayname();
                rc.setSendName(sn);
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                Staff st = getStaffInfo();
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
        String suffix = getFileSuffix(filename);
        int resId = R.drawable.ic_file_default;
        // Suffixes are compared with their leading dot and without regard to case. Anything
        // unmatched keeps the default icon.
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
        // Worked example: 30600000 gives "08:30". Hours are not wrapped at 24, so 90000000 gives
        // "25:00". Leftover seconds are dropped.
        int h = (int) (millis / 3600000L);
        int m = (int) (millis % 3600000L / 60000L);
        return (h < 10 ? "0" + h : "" + h) + ":" + (m < 10 ? "0" + m : "" + m);
    }

    public static void removeDuplicates(List list){
        // A HashSet loses the original order and relies on the elements' equals and hashCode.
        Set set = new HashSet(list);

        list.clear();

        list.addAll(set);
    }

    public static void openFileDetails(String ossid,String fileid,String filename){
        Intent it = new Intent(getContext2(), FileDetailsActivity.class);
        it.putExtra("ossId", ossid);
        it.putExtra("fileId", fileid);
        it.putExtra("fileName",filename);
        //加上FLAG_ACTIVITY_NEW_TASK标记这个Activity会另起一个任务栈
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext2().startActivity(it);
    }

    /**
     * 与getRecentChats相同，另外移除已禁言且自己不是创建者或管理员的群组会话
     */
    public static List<RecentChat> getSpeakableRecentChats(String userid, String myId){
        List<RecentChat> messages = new RecentChatDao(getContext2()).getAllRecentChats();
        //根据设置隐藏部门群组和全员群组的会话
        int dg = getSharedPrefInt(getContext2(), "userinfo", userid + "deptGroup", 0);
        int sg = getSharedPrefInt(getContext2(), "userinfo", userid + "staffGroup", 0);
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
        MemberDao mdao = new MemberDao(getContext2());
        GroupDao gdao = new GroupDao(getContext2());
        DepartmentDao ddao = new DepartmentDao(getContext2());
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
                // A group chat counts as muted only when its speak state is 1 and myId is neither
                // the creator nor found in the admin field. Creators and admins keep the chat in
                // the list.
                if (g.getSpeakState() == 1 && !g.getCreator().equals(myId) && !g.getAdmin().contains(myId)) {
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
                if (d.getSpeakState() == 1 && !d.getCreate_user().equals(myId) && !d.getAdmins().contains(myId)) {
                    muted.add(rc);
                }
                String sn = mdao.getMemberById(rc.getChatfrom()).getDisplayname();
                rc.setSendName(sn);
                rc.setDistrub(UCApplication.getNoBotherList().contains(rc.getSessionid()) ? 1 : 0);
                List<Member> deptMembers = mdao.getEnabledMembersIn(CommonUtils.getDepartmentMemberIds(rc.getSessionid()));
                members.addAll(sortMembers(deptMembers, d.getCreate_user(), JSON.parseArray(d.getAdmins(), String.class)));
                if (members.size() > 4) {
                    members = members.subList(0, 4);
                }
                rc.setHeaderMembers(members);
            } else if ("Staff".equals(rc.getType())) {
                //all群组
                Staff st = getStaffInfo();
                if (st.getSpeakState() == 1 && !st.getCreator().equals(myId) && !st.getAdmins().contains(myId)) {
                    muted.add(rc);
                }
                MemberDao dao = new MemberDao(getContext2());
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
        // Muted chats are collected during the loop and removed only afterwards, because removing
        // from messages while iterating it would throw ConcurrentModificationException. Muted
        // entries still get their header members filled before they are dropped.
        messages.removeAll(muted);
        return messages;
    }

    //读取SharedPreferences中的int值
    public static int getSharedPrefInt(Context context, String table, String key, int dval){
        SharedPreferences preferences = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        int res = preferences.getInt(key,dval);
        return res;
    }

    public static long parseDateToMillis(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date).getTime();
    }

    // 去重并保持原有顺序
    public static List removeDuplicatesKeepOrder(List list){
        Set set = new HashSet();

        List distinctList = new ArrayList();

        for (Object e:list){
            // add returns false for an element already seen, so only the first occurrence is kept,
            // in its original position.
            if(set.add(e)) {
                distinctList.add(e);
            }
        }

        list.clear();

        list.addAll(distinctList);

        return list;
    }

    public static void openFileDetailsWithType(String ossid, String fileid, String filename, int fromType){
        Intent it = new Intent(getContext2(), FileDetailsActivity.class);
        it.putExtra("ossId", ossid);
        it.putExtra("fileId", fileid);
        it.putExtra("fileName",filename);
        it.putExtra("fromType",fromType);
        //加上FLAG_ACTIVITY_NEW_TASK标记这个Activity会另起一个任务栈
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext2().startActivity(it);
    }

    public static List<String> getDepartmentMembers(String did){
        DepartmentDao dao = new DepartmentDao(getContext2());
        Department de = dao.findByMember(did);
        List<String> p = new ArrayList<String>();
        collectMembers(p, de);
        return p;
    }

    /**
     * 星期几，星期日为0
     */
    public static int getDayOfWeek(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 将日历调整为所在周的星期一零点
     */
    public static Date getMondayOfWeek(Calendar calendar){
        // This mutates the calendar passed in, and milliseconds keep their previous value. Which
        // Monday is chosen depends on the calendar's first day of week: when the week starts on
        // Sunday, a Sunday moves forward one day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTime();
    }

    public static void removeSharedPref(Context context, String table, String key){
        SharedPreferences.Editor editor = context.getSharedPreferences(table, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // apply() writes to disk asynchronously. The in-memory value is removed immediately.
        editor.apply();
    }

    public static void startPushService(){
        if (UCApplication.pushServiceEnabled) {
            try {
                // startService can throw, for example IllegalStateException when the app is in the
                // background on newer Android versions. The failure is swallowed so that callers
                // never see it.
                getContext2().startService(new Intent(getContext2(), PushService.class));
            } catch (Exception e) {
                // 启动失败时忽略
            }
        }
    }
}
