package com.telbetia.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.resource.LinkMovementClickMethod;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.PickerCallback;
import app.chat.dao.MemberDao;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class CommonUtils {
    // Compared against sizes held in a long; the unit is whatever callers measure in.
    public static final long SIZE_LIMIT = 100000000L;
    public static final String JERSEY_PATH = "/HollyMobilePlatform/jersey/";
    // Evaluated once, when the class loads. The trailing slash lets callers append a file name
    // directly.
    public static final String DATA_CACHE_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/hollyuc/datacache/";

    // Returns true below API 19 without asking the system. Any exception from the check reports
    // false.
    @TargetApi(19)
    public static boolean isNotificationEnabled()
    {
        boolean isOpened = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                NotificationManagerCompat k = NotificationManagerCompat.from(getContext2());
                isOpened = k.areNotificationsEnabled();
            } catch (Exception e) {
                e.printStackTrace();
                isOpened = false;
            }
        }
        return isOpened;
    }

    public static Context getContext2() {
        return UCApplication.getAppContext();
    }

    /**
     * 根据表情标识构建匹配的正则
     */
    private static Pattern buildEmojiPattern() {
        // The capacity is only an initial guess; StringBuilder grows as needed.
        StringBuilder patternString = new StringBuilder(UCApplication.emojiKeys.size() * 3);
        patternString.append('(');
        for (int i = 0; i < UCApplication.emojiKeys.size(); i++) {
            // Keys are quoted so that regex metacharacters inside a key match literally.
            // Alternatives are tried in list order, so when one key is a prefix of another, the
            // one listed first wins at that position.
            patternString.append(Pattern.quote(UCApplication.emojiKeys.get(i)));
            patternString.append('|');
        }
        // Overwrites the trailing '|' left by the loop with the closing ')'. For keys [a, b],
        // "(a|b|" becomes "(a|b)".
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    /**
     * 显示Emoji表情
     */
    public static void setTextWithEmoji(TextView textView, CharSequence data) {
        // Any failure here skips setText, so the TextView keeps its previous content.
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(data);
            Matcher matcher = buildEmojiPattern().matcher(data);
            while (matcher.find()) {
                // A key with no resource id stays as plain text.
                if (UCApplication.emojiResourceIds.containsKey(matcher.group())) {
                    int resourceId = UCApplication.emojiResourceIds.get(matcher.group());
                    Bitmap bitmap = BitmapFactory.decodeResource(CommonUtils.getContext2().getResources(), resourceId);
                    if (bitmap != null) {
                        // The emoji is drawn as a square 1.25 times the text size, truncated to
                        // whole pixels. For example, 40px text gives a 50x50 bitmap.
                        int newWidth = (int) (textView.getTextSize() * 1.25);
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newWidth, true);
                        ImageSpan imageSpan = new ImageSpan(CommonUtils.getContext2(), bitmap);
                        // EXCLUSIVE_EXCLUSIVE stops text typed at either edge from joining the
                        // image span.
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
    public static double add2(double d1, double d2) {
        // Going through Double.toString makes the sum use each value's shortest decimal form
        // rather than its binary expansion. With plain doubles, 0.1 + 0.2 gives
        // 0.30000000000000004; this method returns 0.3.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    public static int getColor2(int id) {
        return getContext2().getResources().getColor(id);
    }

    public static ShapeDrawable createRoundRectDrawable(Context context, int color, int radiusDP) {
        int radiusPX = dpToPx(context, radiusDP);
        // Eight values are the x and y radii of the four corners, so every corner gets the same
        // circular radius.
        float[] roundRectRadis = new float[]{radiusPX, radiusPX, radiusPX, radiusPX, radiusPX,
                radiusPX, radiusPX, radiusPX};
        // With no inner rectangle, the shape is filled rather than drawn as a frame.
        RoundRectShape shape = new RoundRectShape(roundRectRadis, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled.
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gpsEnable || networkEnable;
    }

    public static void showOptionsPicker(Context context, List<String> options, int selectedIndex, PickerCallback callback) {
        // The callback is called without a null check, so it must not be null.
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                callback.onSelected(options1, option2, options3, v);
            }
        }).setCyclic(false, false, false).d(false).w(selectedIndex).build();
        optionsPickerView.setPicker(options);
        optionsPickerView.x();
    }

    /**
     * 判断当前Activity是否在Running
     */
    public static boolean isActivityRunning(Class<?> cls) {
        Intent intent = new Intent(getContext2(), cls);
        // A class that does not resolve to a declared activity returns false without querying
        // tasks.
        ComponentName componentName = intent.resolveActivity(getContext2().getPackageManager());
        if (componentName != null) {
            ActivityManager activityManager = (ActivityManager) getContext2().getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at most 100 tasks. Since API 21 the system returns only the caller's own
            // tasks.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                // Only the root activity of each task is compared, so an activity sitting above
                // another in its task does not count.
                if (runningTaskInfo.baseActivity.equals(componentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setUnderlinedClickableSpan(TextView textView, String text, int start, int end,
                                                  ClickableSpan clickableSpan) {
        SpannableString spannableString = new SpannableString(text);
        // start and end index into text and must satisfy 0 <= start <= end <= length, or setSpan
        // throws.
        spannableString.setSpan(clickableSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without a link movement method, taps never reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    public static void addEmptyView(AbsListView absListView, View emptyView, int position) {
        ViewGroup parent = (ViewGroup) absListView.getParent();
        // setEmptyView only toggles visibility, so the empty view has to be in the layout already.
        // The list's parent must be a ViewGroup, and emptyView must not have a parent yet, or
        // addView throws.
        parent.addView(emptyView, position);
        absListView.setEmptyView(emptyView);
    }

    public static Intent createImageCaptureIntent(String imageCachePath) {
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getContext2(),
                    getContext2().getPackageName() + ".fileprovider", new File(imageCachePath));
        } else {
            imageUri = Uri.fromFile(new File(imageCachePath));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app write the photo to the URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return intent;
    }

    public static String getPictureCachePath() {
        File file = new File(
                getContext2().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/picture");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static List<MyCustomField> toMyCustomFieldList(List<CustomField> customFieldList, boolean isReadonly) {
        List<MyCustomField> myCustomFieldList = new ArrayList<>();
        for (CustomField customField : customFieldList) {
            int fieldtype = customField.getType();
            // Type codes here differ from toMyCustomFieldListWithEdit; for example, 4 is single
            // select here and time select there. Unknown codes add nothing. A required field gets
            // fill type 0; an optional one gets 1.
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
                    // The stored value is a JSON array of member ids. Only ids that MemberDao
                    // returns as enabled members become the selection.
                    List<String> list = TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldValue(), String.class);
                     myCustomFieldList.add(MyCustomField.createMemberSelect(customField.get_id(), customField.getFieldName(),
                             customField.getFieldTip(), 1, new MemberDao(getContext2()).getEnabledMembersIn(list),
                             customField.getIsNeed(), customField.getIsQuery(), customField.getIsNeed()?0:1, isReadonly));
                    break;
                case 8:
                    // fieldSource：{"fieldMap":"{\"5a283e888bod9a3b44171141\":{\"name\":\"市县\",\"memberList\":[\"5a7e2f76bae40a010b51e006\",\"5a283e888bod9a3b44257218\"],\"isRoot\":true},\"5a7e2f76bae40a010b51e006\":{\"name\":\"市县2\",\"memberList\":[\"5a283e888b0d9a3b44257218\"],\"isRoot\":false},\"5a283e888b0d9a3b44257218\":{\"name\":\"县\",\"memberList\":[],\"isRoot\":false}}","rootList":"[\"5a283e888b0d9a3b44171141\"]","isShengshiqu":"true"}
                    Map<String, String> map = JSON.parseObject(customField.getFieldSource(), new TypeReference<Map<String, String>>() {
                    });
                    // Boolean.parseBoolean accepts "true" in any letter case; a missing or other
                    // value means false.
                    boolean isShengshiqu = map.get("isShengshiqu") == null ? false : Boolean.parseBoolean(map.get("isShengshiqu"));
                    Map<String, LinkageSource> fieldMap = JSON.parseObject(map.get("fieldMap"), new TypeReference<Map<String, LinkageSource>>() {
                    });
                    List<String> rootList = map.get("rootList") == null ? new ArrayList<>() : JSON.parseArray(map.get("rootList"), String.class);
                    List<LinkageSource> linkageSources = new ArrayList<>();
                    for (Map.Entry<String, LinkageSource> entry : fieldMap.entrySet()) {
                        LinkageSource linkageSource = entry.getValue();
                        // The map key becomes the node id, since the id is not stored inside each
                        // node.
                        linkageSource.set_id(entry.getKey());
                        linkageSources.add(linkageSource);
                    }
                    List<LinkageSource> rootLinkageSources = new ArrayList<>();
                    for (String id : rootList) {
                        for (LinkageSource source : linkageSources) {
                            // A node is moved to the front only if it is listed in rootList and
                            // also flagged isRoot. Ids in rootList with no matching node are
                            // ignored.
                            if (source.getIsRoot() && id.equals(source.get_id())) {
                                rootLinkageSources.add(source);
                                break;
                            }
                        }
                    }
                    linkageSources.removeAll(rootLinkageSources);
                    // Roots go first, in rootList order; the other nodes keep the map's iteration
                    // order.
                    linkageSources.addAll(0, rootLinkageSources);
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
        // Uses the default time zone. A negative n moves back, and month and year boundaries roll
        // over.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, n);
        return cal.getTime();
    }

    /**
     * 获取上一个月的第一天,下个月的第一天
     */
    public static Date getAdjacentMonthFirstDay(Date date, int monthTag) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The day is set to 1 before the month is shifted, so month lengths never clamp the
        // result. For example, 31 March becomes 1 March and then 1 February. Any monthTag other
        // than 0 or 1 returns the first of the same month; the time of day is kept.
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
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar clamps to the last valid day. For example, 31 January plus 1 month gives 28 or
        // 29 February.
        cal.add(Calendar.MONTH, n);
        return cal.getTime();
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long time, String format) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time is in epoch milliseconds and is formatted in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sdf.format(date);
    }


    /**
     * 判断文件是不是图片
     */
    public static boolean isImageFile(String filePath) {
        // The comparison ignores case, so "A.JPG" matches. A null path throws.
        return filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg") || filePath.toLowerCase().endsWith(".bmp") || filePath.toLowerCase().endsWith(".gif") || filePath.toLowerCase().endsWith(".png");
    }

    public static Boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext2().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means not connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isConnected();
        }
        return false;
    }

    // Walks the member ids depth-first. Each node found gets its parent's path plus its own id and
    // name. The member graph must be acyclic, or the recursion never ends.
    public static void fillLinkagePathsRecursive(List<LinkageSource> linkageSourceList, List<String> memberList, List<String> pathList, List<String> pathNameList) {
        for (String s : memberList) {
            // The first node with a matching id is used; ids with no node are skipped.
            for (LinkageSource source : linkageSourceList) {
                if (source.get_id().equals(s)) {
                    // New lists are built for each child so that siblings never share or change
                    // the parent's path lists.
                    List<String> subPathList = new ArrayList<>();
                    subPathList.addAll(pathList);
                    subPathList.add(source.get_id());
                    List<String> subPathNameList = new ArrayList<>();
                    subPathNameList.addAll(pathNameList);
                    subPathNameList.add(source.getName());
                    // A node reached from more than one parent keeps the path of the last visit.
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

    // Each root starts a path made only of itself. Non-root nodes get paths only if some root
    // reaches them through member lists.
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

    public static List<MyCustomField> toMyCustomFieldListWithEdit(List<CustomField> customFieldList, int fillType, boolean isEdit) {
        List<MyCustomField> myCustomFieldList = new ArrayList<>();
        for (CustomField customField : customFieldList) {
            // Codes differ from toMyCustomFieldList: here 4 is time, 5 is single select and 6 is
            // multiple select. fillType is passed through unchanged, and editability comes from
            // each field's canEdit flag.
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
                        // When extended fields are on, a time prompt with a tip time limit is
                        // built instead of a plain date select.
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
                    myCustomFieldList.add(MyCustomField.createFileSelect(customField.get_id(), customField.getFieldName(),
                            customField.getFieldTip(), TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldValue(), UploadFileBean.class),
                            customField.getIsNeed(), customField.getIsQuery(), fillType, customField.getCanEdit()));
                default:
                    break;

            }
        }
        return myCustomFieldList;
    }


    public static List<MyCustomField> toLogEditableFieldList(List<LogEditableFields> logEditableFieldsList, int fillType, boolean isEdit) {
        List<MyCustomField> myCustomFieldList = new ArrayList<>();

        for (LogEditableFields customField : logEditableFieldsList) {
            // Codes here start at 0. Options come from getDownPushDatas already as a list, so only
            // the multiple-select and member values are parsed from JSON.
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
                    List<String> selectedIds = TextUtils.isEmpty(customField.getInfoContent()) ? new ArrayList<>() : JSON.parseArray(customField.getInfoContent(), String.class);
                    myCustomFieldList.add(MyCustomField.createMemberSelect(customField.get_id(), customField.getInfoName(), customField.getHint(), 1,
                            new MemberDao(getContext2()).getEnabledMembersIn(selectedIds), customField.isMustFill(), customField.getIsQuery(), fillType, isEdit));
                    break;
                case 10://多行文本
                    // Multi-line text (10) is built with the same text input as single-line text
                    // (0).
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

}
