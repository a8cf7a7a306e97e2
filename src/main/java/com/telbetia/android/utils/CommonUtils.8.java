package com.telbetia.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.resource.AssetFieldData;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SetGroup;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共方法类
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class CommonUtils {

    public static final String VERSION = "1.0.0";

    public static final String APP_TYPE = "1";

    // Built when the class loads; the trailing slash lets file names be appended directly.
    public static final String DATA_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hollyuc/datacache/";

    //按采样率解码图片文件, 返回宽为150、按原图比例缩放的缩略图bitmap
    public static Bitmap decodeThumbnail(String url , int dpi) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // BitmapFactory treats values below 1 as 1 and decodes at roughly 1/inSampleSize of
            // each dimension, e.g. 4 gives a quarter width.
            options.inSampleSize = dpi;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(url, options);

            // Fixed width 150 with height from the decoded aspect ratio, e.g. 600x400 gives
            // 150/1.5 = 100. If decodeFile returns null, getWidth throws, the catch swallows it
            // and null is returned.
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
        // Only non-empty entries overwrite a field, so missing keys keep the task's current
        // values.
        if (!TextUtils.isEmpty(extras.get("title")))
            taskInfo.setTitle(extras.get("title"));
        if (!TextUtils.isEmpty(extras.get("description")))
            taskInfo.setText(extras.get("description"));
        if (!TextUtils.isEmpty(extras.get("assignee"))) {
            // Comma-separated ids, e.g. "u1,u2" gives two assignees; names are looked up after the
            // ids are set, so this order is needed.
            taskInfo.setAssignee(new ArrayList<String>(Arrays.asList(extras.get("assignee").split(","))));
            taskInfo.setAssigneeNames(new MemberDao(getContext2()).getEnabledDisplayNames(taskInfo.getAssignee()));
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
        InputMethodManager inputMethodManager = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /*** 弹出键盘 */
    public void showSoftInput2(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    //获取设备型号
    public String getDeviceModel() {
        return Build.MODEL;
    }

    private AlertDialog autoStartDialog;
    public void showAutoStartDialog(Activity activity , DialogHelper.ConfirmListener confirmListener) {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated calls never stack dialogs.
        if (autoStartDialog == null || !autoStartDialog.isShowing()) {
            autoStartDialog = new AlertDialog.Builder(activity).create();
            // show() comes before setContentView, because the AlertDialog installs its own layout
            // when first shown and would replace an earlier content view.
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
                    int st = new CommonUtils().getManufacturerCode() ;
                    Intent h5_logout = new Intent(activity, WebActivity.class);
                    // The help page gets the manufacturer code as type, -1 for brands not listed
                    // in getManufacturerCode.
                    h5_logout.putExtra("url", ServerConfig.getH5IndexUrl() + "photo_Help.html?type=" + st);
                    activity.startActivity(h5_logout);
                    autoStartDialog.dismiss();
                }
            });
            autoStartDialog.setContentView(view);
            // Not cancelable, so only the two buttons close it; the confirm listener runs only
            // from the confirm button.
            autoStartDialog.setCancelable(false);
            @SuppressWarnings("deprecation") WindowManager.LayoutParams params = autoStartDialog.getWindow().getAttributes(); //获取dialog当前的参数值;
            // Width is the screen width less dpToPx2(80), leaving a margin on both sides.
            params.width = UCApplication.screenWidth - dpToPx2(80.0F);
            autoStartDialog.getWindow().setAttributes(params); //设置生效；
        }
    }

    /**
     * 按账号保存群组设置
     */
    public void saveSetGroup(Context context, SetGroup setGroup , UserInfo userInfo) {
        SharedPreferences preferences = UCApplication.getAppContext().getSharedPreferences(BroadcastConstant.USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Keys are prefixed with the account, e.g. account "a1" gives "a1inviteJoin", so each
        // account keeps its own settings in one file.
        editor.putInt(userInfo.getAccount() + "inviteJoin", setGroup.getI());
        editor.putInt(userInfo.getAccount() + "staffGroup", setGroup.getS());
        editor.putInt(userInfo.getAccount() + "deptGroup", setGroup.getD());
        editor.putInt(userInfo.getAccount() + "mobileShow", setGroup.getM());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 按资产字段配置的 isShow 显示或隐藏对应控件
     * @param type 为 1 或 2 时另行设置状态、部门、设备类别、购买部门、价款、启用时间等字段
     */
    public void setAssetFieldVisibility(AssetFieldData assetFieldData, LinearLayout containerLayout, LinearLayout productNameLayout, LinearLayout seriNoLayout, LinearLayout seriNoLayout2, LinearLayout serviceTimeLayout, LinearLayout locationNameLayout, LinearLayout sourceLayout, LinearLayout productModelLayout, LinearLayout assigneeLayout, LinearLayout tagIdLayout, LinearLayout remarkLayout, LinearLayout fixedServiceCycleLayout, LinearLayout statusLayout, LinearLayout departmentLayout, LinearLayout departmentLayout2, LinearLayout equipmentCategoryLayout, LinearLayout financialUnitLayout, LinearLayout originalValueLayout, LinearLayout serviceEngineerLayout, LinearLayout contractIdsLayout, LinearLayout memInput, LinearLayout rgInput, EditText etRemarkInput, int type, LinearLayout prNoLayout, LinearLayout linLayout_departmentTime){
        if(assetFieldData == null)return;
        // Each isShow value is cast to Integer; a value of another type throws ClassCastException.
        setFieldVisibility(productNameLayout, (Integer) assetFieldData.getProductName().get("isShow"), null);
        setFieldVisibility(seriNoLayout, (Integer) assetFieldData.getSeriNo().get("isShow"), null);
        setFieldVisibility(seriNoLayout2, (Integer) assetFieldData.getSeriNo().get("isShow"), null);
        setFieldVisibility(serviceTimeLayout, (Integer) assetFieldData.getServiceTime().get("isShow"), null);
        setFieldVisibility(locationNameLayout, (Integer) assetFieldData.getLocationName().get("isShow"), null);
        setFieldVisibility(sourceLayout, (Integer) assetFieldData.getSource().get("isShow"), null);
        setFieldVisibility(productModelLayout, (Integer) assetFieldData.getProductModel().get("isShow"), null);
        setFieldVisibility(assigneeLayout, (Integer) assetFieldData.getAssignee().get("isShow"), memInput);
        setFieldVisibility(tagIdLayout, (Integer) assetFieldData.getTagId().get("isShow"), rgInput);
        setFieldVisibility(remarkLayout, (Integer) assetFieldData.getRemark().get("isShow"), etRemarkInput);
        setFieldVisibility(fixedServiceCycleLayout, (Integer) assetFieldData.getFixedServiceCycle().get("isShow"), null);
        setFieldVisibility(prNoLayout, (Integer) assetFieldData.getProductNo().get("isShow"), null);
        setFieldVisibility(contractIdsLayout, (Integer) assetFieldData.getContractIds().get("isShow"), null);
        setFieldVisibility(serviceEngineerLayout, (Integer) assetFieldData.getServiceEngineer().get("isShow"), null);
        if (type == 1) {
            statusLayout.setVisibility(View.GONE);
            departmentLayout.setVisibility(View.GONE);
            setFieldVisibility(departmentLayout2, (Integer) assetFieldData.getDepartment().get("isShow"), null);

            // Hidden first as a default; the setFieldVisibility call that follows leaves the final
            // state.
            equipmentCategoryLayout.setVisibility(View.GONE);
            setFieldVisibility(equipmentCategoryLayout, (Integer) assetFieldData.getEquipmentCategoryId().get("isShow"), null);

            financialUnitLayout.setVisibility(View.GONE);                                                                                    //不展示
            originalValueLayout.setVisibility(View.GONE);  //价款不显示
            linLayout_departmentTime.setVisibility(View.GONE);//启用时间不显示
        }else if (type == 2) {
            // Type 2 first makes these rows visible, then the field config may hide them again, so
            // the order must stay. Types other than 1 and 2 leave these rows unchanged.
            statusLayout.setVisibility(View.VISIBLE);
            departmentLayout.setVisibility(View.VISIBLE);
            departmentLayout2.setVisibility(View.GONE);

            setFieldVisibility(statusLayout, (Integer) assetFieldData.getStatus().get("isShow"), null);
            setFieldVisibility(departmentLayout, (Integer) assetFieldData.getDepartment().get("isShow"), null);

            equipmentCategoryLayout.setVisibility(View.VISIBLE);
            financialUnitLayout.setVisibility(View.VISIBLE);
            originalValueLayout.setVisibility(View.VISIBLE);
            linLayout_departmentTime.setVisibility(View.VISIBLE);

            setFieldVisibility(financialUnitLayout, (Integer) assetFieldData.getFinancialUnitId().get("isShow"), null);
            setFieldVisibility(equipmentCategoryLayout, (Integer) assetFieldData.getEquipmentCategoryId().get("isShow"), null);
            setFieldVisibility(originalValueLayout, (Integer) assetFieldData.getOriginalValue().get("isShow"), null);

            setFieldVisibility(linLayout_departmentTime, (Integer) assetFieldData.getStartDateTime().get("isShow"), null);
        }
    }

    /**
     * 自定义字段解析
     */
    public Map<String, Object> buildCustomFieldMap(List<CustomFieldData> resultList) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        // Ids not listed are skipped; a repeated id overwrites the earlier entry in the map.
        for (CustomFieldData customFieldData : resultList) {
            if (customFieldData.get_id().equals("assignee")) {
                List<String> strings = new ArrayList<>();
                for (Member member : customFieldData.getMembers()) {
                    strings.add(member.getUserid());
                }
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
                    // An empty value leaves an empty map rather than parsing.
                    locationName = JSON.parseObject(customFieldData.getFieldValue(), new TypeReference<Map<String, String>>() {});
                }
                stringObjectMap.put("locationName", locationName);
                // The address detail travels in getDateType; the value "yyyy-MM-dd" is taken as
                // unset and sent as an empty string.
                stringObjectMap.put("addressDetail",customFieldData.getDateType().equals("yyyy-MM-dd") ? "" : customFieldData.getDateType());  //详细地址
                // Address type defaults to "0" when the tip is empty.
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
                    // Empty serviceEngineer is sent as an empty list, otherwise as a one-element
                    // list, so the key always holds a list.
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
                // One serviceTime field yields two keys: the value is the begin time and the tip
                // the end time.
                stringObjectMap.put("ServiceBeginTime", customFieldData.getFieldValue());
                stringObjectMap.put("ServiceOverTime", customFieldData.getFieldTip());
            } else if (customFieldData.get_id().equals("source")) {
                // Empty source becomes 0; a non-numeric value throws NumberFormatException.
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
        for (CustomFieldData customFieldData : resultList) {
            // Only required fields of type 0 are checked here; the first failing field returns its
            // message, and select fields are checked only when all of these pass.
            if (customFieldData.getIsNeed() && customFieldData.getType() == 0) {
                if (customFieldData.get_id().equals("fixedServiceCycle")) {
                    if (TextUtils.isEmpty(customFieldData.getFieldValue())) {
                        return customFieldData.getFieldName() + " " + getContext2().getResources().getString(R.string.cannot_be_empty);
                    } else if (Double.parseDouble(customFieldData.getFieldValue()) > 10000) {
                        return customFieldData.getFieldName() + " " + getContext2().getResources().getString(R.string.cannot_exceed) + "10000";
                    }
                } else if (customFieldData.get_id().equals("serviceTime")) {
                    if (TextUtils.isEmpty(customFieldData.getFieldValue()) || TextUtils.isEmpty(customFieldData.getFieldTip()))
                        return customFieldData.getFieldName() + " " + getContext2().getResources().getString(R.string.cannot_be_empty);
                }else  if (customFieldData.get_id().equals("assignee")){
                    if(customFieldData.getMembers().size() == 0){
                        return customFieldData.getFieldName() + " " + getContext2().getResources().getString(R.string.cannot_be_empty);
                    }
                }else {
                    // An empty value still passes when the value list holds at least one item.
                    if (TextUtils.isEmpty(customFieldData.getFieldValue())
                            && (customFieldData.getFieldValueList() == null || (customFieldData.getFieldValueList() != null && customFieldData.getFieldValueList().size() == 0))) {
                        return customFieldData.getFieldName() + " " + getContext2().getResources().getString(R.string.cannot_be_empty);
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
        for (CustomFieldData customFieldData : resultList) {
            if(customFieldData.getIsNeed() && customFieldData.getType() == 1){
                if (customFieldData.getViewType() == 4) {
                    if(customFieldData.getFieldValueList().size() == 0) return (getContext2().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 7){
                    if(customFieldData.getMembers().size() == 0) return (getContext2().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 8){ //联动选择
                    if(customFieldData.getFieldValueList().size() == 0) return (getContext2().getResources().getString(R.string.Please_Improve) + customFieldData.getFieldName());//请完善
                    //查找选中值中最后一级对应的联动项
                    LinkageSource lastSource = null;
                    for (LinkageSource s: customFieldData.getLinkageSources()) {
                        if(s.get_id().equals(customFieldData.getFieldValueList().get(customFieldData.getFieldValueList().size() - 1))){
                            lastSource = s;
                            break;
                        }
                    }
                    // Linkage check: the last selected id is looked up among the sources, and if
                    // that item still has children while fewer levels are chosen than
                    // getLinkageLevelMust, the field counts as incomplete. Example: level must 3,
                    // two ids chosen, last one has members, so it prompts; a leaf reached at level
                    // 2 is accepted.
                    if(lastSource != null && (lastSource.getMemberList().size() != 0) && customFieldData.getLinkageLevelMust() > customFieldData.getFieldValueList().size()) return (getContext2().getResources().getString(R.string.Please_Improve) + customFieldData.getFieldName());//请完善
                }else if(customFieldData.getViewType() == 9) {
                        if(customFieldData.getUploadFileBeans().size() == 0) return (getContext2().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 10) {
                    if(customFieldData.getLabelInfos().size() == 0) return (getContext2().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 11) {//定位
                    // Location type 0 checks locationName and type 1 checks pcaLocationName; other
                    // location types are not checked.
                    if(customFieldData.getLocationType() == 0 && TextUtils.isEmpty((CharSequence)customFieldData.getAddressDate().get("locationName"))) return (getContext2().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                    else if(customFieldData.getLocationType() == 1 && TextUtils.isEmpty((CharSequence)customFieldData.getAddressDate().get("pcaLocationName"))) return (getContext2().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                }else if(customFieldData.getViewType() == 12) {
                    if(TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        // Input type 0 asks the user to fill in, any other input type to select.
                        return customFieldData.getInputType() == 0 ? (getContext2().getResources().getString(R.string.please_fill_in) + customFieldData.getFieldName()) : (getContext2().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                    }
                }else if (customFieldData.getViewType() == 3  || customFieldData.getViewType() == 6) {
                    // Types 3 and 6 also show a toast besides returning the message.
                    if(TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        showShortToast(getContext2().getResources().getString(R.string.select_1) + customFieldData.getFieldName());
                        return (getContext2().getResources().getString(R.string.select_1) +  customFieldData.getFieldName());
                    }
                }else{
                    if(TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        return (getContext2().getResources().getString(R.string.please_fill_in) + customFieldData.getFieldName());
                    }
                }
            }
        }
        return "";
    }

    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public int getManufacturerCode() {
        // Lowercased so the match ignores case; brands outside the list map to -1.
        String manufacturer = getManufacturer().toLowerCase();
        int ff = -1;
        switch (manufacturer) {
            case "xiaomi":
                ff = 0;
                break;
            case "huawei":
                ff = 1;
                break;
            case "meizu":
                ff = 2;
                break;
            case "vivo":
                ff = 3;
                break;
            case "oppo":
                ff = 4;
                break;
            case "samsung":
                ff = 5;
                break;
            default:
                ff = -1;
        }
        // Maps each code to itself, so the result equals ff.
        switch (ff) {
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
        // Example: 180 degrees gives π.
        return degree * Math.PI / 180.0;
    }

    public static double toDegrees(double radian) {
        // Example: π gives 180 degrees.
        return radian * 180.0 / Math.PI;
    }

    /**
     * 处理空值
     */
    public static String nullToEmpty(String str) {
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
        // Truncates toward zero, e.g. 1 of 3 gives 33. With sum 0 the double result is infinite
        // and casts to Integer.MAX_VALUE, or NaN and casts to 0 when num is also 0.
        return (int) (num * 1.0 / sum * 100);
    }

    public static void processMembers(List<Member> members) {
    }
}
