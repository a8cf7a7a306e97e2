/*
 * Builds CustomFieldData records for form fields, turns them into Android views, marks the fields
 * tied to a data request, and checks input before submit. The build methods walk a list of
 * CustomField definitions and pass each one to addFieldData, which maps the field type onto one of
 * the new*Data factories. Each factory stamps a numeric view type that createFieldView and
 * createBaseFieldView later switch on to pick a view class. markRequestFields must run on the
 * built list before createDecoratedFieldView, so the request marks and the single request button
 * are in place when a view is decorated. validateFields reads the same view type codes and values
 * back, shows a toast for the first problem it finds and returns false. All members are static and
 * the class keeps no state of its own; data moves only through the CustomFieldData objects.
 */
package com.telbetia.android.holly.uc.view.customField;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.fieldviews.CustomDateTimeView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.CustomSelectLabelView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.CustomTextAreaView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.CustomTextView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.CustomTitleView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.EditInputView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.EditSelectView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.EditTextField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.EmptyField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.ExtendAddField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.ExtendDetailsField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.FileListField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.FileListView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.HorizontalTextField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.LabelListField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.LinkageField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.LocationField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.LogisticsFieldView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.MemberFieldView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.MultipleSelectFieldView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.PullFieldView;
import com.telbetia.android.holly.uc.view.customField.fieldviews.RichTextField;
import com.telbetia.android.holly.uc.worksheet.DataRequestUtils;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.WorkSheetDataRequestField;
import com.telbetia.android.utils.CommonUtils;

import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The viewType numbers written by the factories are read back by createFieldView,
 * createBaseFieldView and validateFields, so a code must be handled in each of them to get a real
 * view and its own checks; an unknown code becomes EmptyField and falls into the generic non-blank
 * check.
 */
public class CustomFieldFactory {

    /**
     * Multi-select field with view type 4. The joined labels go into content for display, and the
     * selected ids stay as a list in fieldValueList, which validateFields checks for emptiness
     * when the field is required.
     */
    public static CustomFieldData newMultiSelectData(int type, String functionType, String fieldKey, String fieldName,
                                                     String fieldTip, String fieldValue, List<String> fieldValueList, List<LinkageSource> linkageSources,
                                                     boolean isNeed, boolean isEdit, boolean is_show) {
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(4);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValueList(fieldValueList);
        customFieldData.setLinkageSources(linkageSources);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    // 单选字段
    public static CustomFieldData newSingleSelectData(int type, String functionType, String fieldKey, String fieldName,
                                                      String fieldTip, String fieldValue, String fieldPullKey, List<LinkageSource> linkageSources, int color,
                                                      boolean isNeed, boolean isEdit, boolean is_show) {
        // Single-select field with view type 3. The fieldValue argument, the display text, is
        // stored as content, while fieldPullKey, the selected key, becomes fieldValue;
        // validateFields later requires that key to be non-blank. The color argument is stored as
        // given.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(3);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValue(fieldPullKey);
        customFieldData.setLinkageSources(linkageSources);
        customFieldData.setColor(color);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    // 单选字段
    public static CustomFieldData newLinkageData(int type, String functionType, String fieldKey, String fieldName,
                                                 String fieldTip, String fieldValue, String fieldPullKey, List<LinkageSource> linkageSources,
                                                 List<CustomFieldData> template, boolean isNeed, boolean isEdit, boolean is_show) {
        // Linkage field with view type 20, which createBaseFieldView renders with PullFieldView
        // like a single select. template must not be null because the loop below walks it. Text
        // color is fixed here rather than passed in.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(20);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValue(fieldPullKey);
        customFieldData.setLinkageSources(linkageSources);
        customFieldData.setTemplate(template);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        customFieldData.setColor(Color.parseColor("#333333"));
        // Overwrites the edit flag of every template entry in place, so a read-only parent also
        // makes its linked children read-only; the same objects are stored on the parent through
        // setTemplate.
        for (CustomFieldData t : template) {
            t.setIsEdit(isEdit);
        }
        return customFieldData;
    }

    // 已选标签
    public static CustomFieldData newLabelListData(int type, String functionType, String fieldKey, String fieldName,
                                                   List<String> fieldValue, List<LabelInfo> labelInfos, boolean isNeed, boolean isEdit, boolean is_show) {
        // Selected-label list with view type 19 (CustomSelectLabelView). Unlike newLabelData, the
        // ids are kept as a list in fieldValueList rather than serialized to a JSON string.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(19);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldValueList(fieldValue);
        customFieldData.setLabelInfos(labelInfos);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    // 文本数据，左右显示
    public static CustomFieldData newTextDisplayData(int type, String functionType, String fieldKey, String fieldName,
                                                     String fieldTip, String fieldValue, boolean isNeed, boolean is_show) {
        // Read-only left/right text with view type 0. The slots are swapped compared with the
        // argument names: fieldTip is stored as content and fieldValue as fieldValue. No edit flag
        // is set, and validateFields lets view type 0 through without a value check.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(0);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setContent(fieldTip);
        customFieldData.setFieldValue(fieldValue);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    /**
     * Multi-line text with view type 2. fieldValue goes into content and content into fieldValue,
     * so a caller passing the same string for both, as addFieldData does, gets it in both slots;
     * textAreaMaxNum and preFilledLabel are stored as given.
     */
    public static CustomFieldData newTextAreaData(int type, String functionType, String fieldKey, String fieldName,
                                                  String fieldTip, String fieldValue, String content,
                                                  int textAreaMaxNum, boolean isNeed, boolean isEdit, boolean is_show, List<Map<String, String>> preFilledLabel) {
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(2);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValue(content);
        customFieldData.setTextAreaMaxNum(textAreaMaxNum);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        customFieldData.setPreFilledLabel(preFilledLabel);
        return customFieldData;
    }

    /**
     * Section title with view type 13; it carries no value, isNeed or edit flag, and
     * validateFields lets view type 13 through without checks.
     */
    public static CustomFieldData newTitleData(int type, String functionType, String fieldKey,
                                               String fieldName, boolean is_show) {
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(13);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setFieldName(fieldName);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    /**
     * When any child of the LinearLayout has weight > 0 in its LayoutParams,
     * treat the layout as already using weighted distribution and do nothing.
     * Otherwise, set the first child to weight 1 so the remaining width is
     * applied to it.
     */
    private static void applyFirstChildWeight(LinearLayout layout) {
        // Check if any child already has an explicit weight > 0
        boolean hasWeightedChild = false;
        // The scan stops at the first child whose weight is above zero; children whose params are
        // not LinearLayout.LayoutParams do not count as weighted.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                float weight = ((LinearLayout.LayoutParams) lp).weight;
                if (weight > 0f) {
                    hasWeightedChild = true;
                    break;
                }
            }
        }
        if (hasWeightedChild) {
            // Space is already distributed with weights, do not touch
            return;
        }

        // Apply weight only to the first child when no child has weight
        if (layout.getChildCount() == 0) {
            return;
        }
        // Example: a row holding a label and an icon, both wrap_content with weight 0, ends with
        // the label at width 0 and weight 1, so it stretches and pushes the icon to the right
        // edge. Keeping the old height stops a fixed-height child from collapsing.
        View firstChild = layout.getChildAt(0);
        int width = 0;
        int height = firstChild.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT
                : firstChild.getLayoutParams().height;
        // The new params carry only width, height and weight; margins or gravity set on the
        // child's previous LinearLayout params are not copied over.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, 1f);
        firstChild.setLayoutParams(params);
    }

    // 日期
    public static CustomFieldData newDateData(int type, String functionType, String fieldKey, String fieldName,
                                              String fieldTip, String fieldValue, String content, String timeType, boolean isNeed, boolean isEdit, boolean is_show) {
        // Date or date-time field with view type 6 (CustomDateTimeView). timeType is stored as
        // dateType; addFieldData passes the definition's fieldSource here. A required date must
        // have a non-blank fieldValue, and the one with id planArriveTime is also compared with
        // the current time in mode 0.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(6);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValue(content);
        customFieldData.setDateType(timeType);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newAttachmentData(int type, String functionType, String fieldKey, String fieldName,
                                                    List<UploadFileBean> uploadFileBeans, int titleColor, boolean is_show) {
        // Read-only attachment list with view type 16 (FileListView). isNeed and isEdit are forced
        // to false whatever the caller wants, so validateFields never blocks on this field;
        // titleColor is the only styling passed.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(16);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(false);
        customFieldData.setFieldName(fieldName);
        customFieldData.setUploadFileBeans(uploadFileBeans);
        customFieldData.setTitleColor(titleColor);
        customFieldData.setIsEdit(false);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    // 输入框
    public static CustomFieldData newInputData(int type, String functionType, String fieldKey, String fieldName,
                                               String fieldTip, String fieldValue, String content, int inputType, boolean isNeed, boolean isEdit, boolean is_show) {
        // Single-line input with view type 12 (EditInputView). inputType also picks the toast
        // wording in validateFields: 0 asks the user to fill the field, any other value asks them
        // to select, and both fail the same way.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(12);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValue(content);
        customFieldData.setInputType(inputType);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newTextData(int type, String functionType, String fieldKey, String fieldName,
                                              String fieldTip, String fieldValue, String content, int editType, int digits, boolean isNeed, boolean isEdit, boolean is_show) {
        // Editable text with view type 1 (EditTextField). editType and digits are stored for the
        // view; addFieldData uses editType 1 for plain text and 0 for location. Required ones fall
        // into the last branch of validateFields, which needs a non-blank trimmed fieldValue.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(1);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValue(content);
        customFieldData.setEditType(editType);
        customFieldData.setDigits(digits);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }


    public static CustomFieldData newScanData(int type, String functionType, String fieldKey, String fieldName,
                                              String fieldTip, String fieldValue, String content, int editInputDrawable, int editType, boolean isNeed, boolean isEdit, boolean is_show) {
        // Text input with an action icon, view type 5 (EditSelectView). editInputDrawable is a
        // drawable resource id; addFieldData passes R.drawable.custom_scan for its scan fields.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(5);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValue(content);
        customFieldData.setEditInputDrawable(editInputDrawable);
        customFieldData.setEditType(editType);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newGroupData(int type, String functionType, String fieldKey, String fieldName,
                                               List<CustomFieldData> template, List<List<CustomFieldData>> fieldList, boolean isNeed, boolean isEdit, boolean is_show) {

        // Editable repeating group with view type 17 (ExtendAddField). template describes one row
        // and fieldList holds the rows; validateFields walks every row of a required group and
        // names a failing row by its 1-based position.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(17);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setTemplate(template);
        customFieldData.setFieldList(fieldList);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newTemplateGroupData(int type, String functionType, String fieldKey, String fieldName,
                                                       List<CustomFieldData> template, List<List<CustomFieldData>> fieldList, boolean isNeed, boolean is_show) {
        // Read-only group display with view type 18 (ExtendDetailsField); it takes the same
        // template and rows as newGroupData but sets no edit flag.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(18);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setTemplate(template);
        customFieldData.setFieldList(fieldList);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newUploadData(int type, String functionType, String fieldKey, String fieldName,
                                                List<UploadFileBean> uploadFileBeans, String fileType, boolean isPhoto, List<String> mark,
                                                boolean isNeed, boolean isEdit, boolean is_show) {
        // Upload field with view type 9 (FileListField). The fileType argument is stored in the
        // fieldTip slot and mark in fieldSource, so readers must look there. A required upload
        // fails validation when uploadFileBeans is empty.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(9);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setUploadFileBeans(uploadFileBeans);
        customFieldData.setFieldTip(fileType);
        customFieldData.setIsPhoto(isPhoto);
        customFieldData.setFieldSource(mark);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newRichTextData(int type, String functionType, String fieldKey, String fieldName,
                                                  SpannableStringBuilder richContent, boolean is_show) {
        // Rich text block with view type 15; the spannable is stored as given, and the field has
        // no value, isNeed or edit state.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(15);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setFieldName(fieldName);
        customFieldData.setRichContent(richContent);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newTitleWidthData(int type, String functionType, String fieldKey, String fieldName,
                                                    String fieldTip, String fieldValue, int titleColor, int color, int width, boolean is_show) {
        // Horizontal label/value row with view type 14 (HorizontalTextField). As in
        // newTextDisplayData, fieldTip goes into content and fieldValue into fieldValue; width,
        // titleColor and color are stored unchanged for the view.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(14);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setFieldName(fieldName);
        customFieldData.setContent(fieldTip);
        customFieldData.setFieldValue(fieldValue);
        customFieldData.setTitleColor(titleColor);
        customFieldData.setColor(color);
        customFieldData.setWidth(width);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newCompactTitleData(int type, String functionType, String fieldKey, String fieldName,
                                                      String fieldTip, String fieldValue, int color, boolean is_show) {
        // Same view type 14 row as newTitleWidthData with two values fixed instead of passed: the
        // title color comes from R.color.normalGrey1 and the width is 140.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(14);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setFieldName(fieldName);
        customFieldData.setContent(fieldTip);
        customFieldData.setFieldValue(fieldValue);
        customFieldData.setTitleColor(CommonUtils.getColor(R.color.normalGrey1));
        customFieldData.setColor(color);
        customFieldData.setWidth(140);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newLabelData(int type, String functionType, String fieldKey, String fieldName,
                                               List<String> fieldValue, List<LabelInfo> labelInfos, boolean isNeed, boolean isEdit, boolean is_show) {
        // Label picker with view type 10 (LabelListField). The selected ids are serialized with
        // fastjson into fieldValue, so the list a, b becomes the string ["a","b"]; the display
        // objects go into labelInfos, and validateFields checks only the size of that list.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(10);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldValue(JSON.toJSONString(fieldValue));
        customFieldData.setLabelInfos(labelInfos);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    /*
    地区联动
     */
    public static CustomFieldData newLinkageAreaData(int type, String functionType, String fieldKey, String fieldName,
                                                     String fieldTip, String fieldValue, List<String> fieldValueList, int linkageLevelMust, List<String> linkageTitles, List<LinkageSource> linkageSources, boolean isShengshiqu,
                                                     boolean isNeed, boolean isEdit, boolean is_show) {
        // Cascading area picker with view type 8 (LinkageField). fieldValueList holds the chosen
        // ids from the root down, linkageLevelMust is the depth validateFields demands while the
        // last choice still has members, and linkageSources is the flat node list. isShengshiqu is
        // stored as given.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(8);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValueList(fieldValueList);
        customFieldData.setLinkageLevelMust(linkageLevelMust);
        customFieldData.setLinkageTitles(linkageTitles);
        customFieldData.setLinkageSources(linkageSources);
        customFieldData.setIsShengshiqu(isShengshiqu);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newLocationData(int type, String functionType, String fieldKey, String fieldName,
                                                  String fieldTip, String fieldValue, int linkageLevelMust, Map<String, String> addressDate,
                                                  boolean isNeed, boolean isEdit, boolean is_show) {
        // Location field with view type 11. The linkageLevelMust argument is stored as
        // locationType; validateFields reads the locationName key of addressDate when it is 0 and
        // pcaLocationName when it is 1, and checks neither key for other values.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(11);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setLocationType(linkageLevelMust);
        customFieldData.setAddressDate(addressDate);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    public static CustomFieldData newLogisticsData(int type, String functionType, String fieldKey, String fieldName,
                                                   String fieldTip, String fieldValue, String content,
                                                   int textAreaMaxNum, boolean isNeed, boolean isEdit, boolean is_show, List<LinkageSource> linkageSources, List<LogisiticsInfo> logisiticsInfos) {
        // Logistics field with view type 21. linkageSources holds the company list and
        // logisiticsInfos the entries; validateFields uses neither and instead parses fieldValue
        // as a JSON array of LogisiticsInfo.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(21);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setContent(fieldValue);
        customFieldData.setFieldValue(content);
        customFieldData.setTextAreaMaxNum(textAreaMaxNum);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        customFieldData.setLinkageSources(linkageSources);
        customFieldData.setLogisiticsInfos(logisiticsInfos);
        return customFieldData;
    }

    public static CustomFieldData newMemberData(int type, String functionType, String fieldKey, String fieldName,
                                                String fieldTip, List<String> fieldValueList, List<Member> members,
                                                boolean isNeed, boolean isEdit, boolean is_show) {
        // Member picker with view type 7. The ids are serialized to a JSON string in fieldValue,
        // while members holds the resolved objects; validateFields checks the size of members, not
        // the ids.
        CustomFieldData customFieldData = new CustomFieldData();
        customFieldData.setType(type);
        customFieldData.setViewType(7);
        customFieldData.setFunctionType(functionType);
        customFieldData.set_id(fieldKey);
        customFieldData.setIsNeed(isNeed);
        customFieldData.setFieldName(fieldName);
        customFieldData.setFieldTip(fieldTip);
        customFieldData.setFieldValue(JSON.toJSONString(fieldValueList));
        customFieldData.setMembers(members);
        customFieldData.setIsEdit(isEdit);
        customFieldData.setIsShow(is_show);
        return customFieldData;
    }

    // View
    public static View createFieldView(Context context, CustomFieldData customFieldData, CustomFieldAdapter customFieldAdapter) {
        // Same mapping as createBaseFieldView for codes 0 to 16, except that view type 1 builds
        // EditTextField with 1 as its second argument where the base switch passes 0. Codes 17 to
        // 21 and unknown codes go to the base switch, which returns EmptyField outside 0 to 21. No
        // request decoration is applied here.
        View view;
        switch (customFieldData.getViewType()) {
            case 0:
                view = new CustomTextView(context, customFieldData);
                break;
            case 1:
                view = new EditTextField(context, 1, customFieldData, customFieldAdapter);
                break;
            case 2:
                view = new CustomTextAreaView(context, customFieldData);
                break;

            case 3:
                view = new PullFieldView(context, customFieldData, customFieldAdapter);
                break;
            case 4:
                view = new MultipleSelectFieldView(context, customFieldData, customFieldAdapter);
                break;
            case 5:
                view = new EditSelectView(context, customFieldData, customFieldAdapter);
                break;
            case 6:
                view = new CustomDateTimeView(context, customFieldData);
                break;
            case 7:
                view = new MemberFieldView(context, customFieldData, customFieldAdapter);
                break;
            case 8:
                view = new LinkageField(context, customFieldData);
                break;
            case 9:
                view = new FileListField(context, customFieldData, customFieldAdapter);
                break;
            case 10:
                view = new LabelListField(context, customFieldData, customFieldAdapter);
                break;
            case 11:
                view = new LocationField(context, customFieldData, customFieldAdapter);
                break;
            case 12:
                view = new EditInputView(context, customFieldData, customFieldAdapter);
                break;
            case 13:
                view = new CustomTitleView(context, customFieldData);
                break;
            case 14:
                view = new HorizontalTextField(context, customFieldData, customFieldAdapter);
                break;
            case 15:
                view = new RichTextField(context, customFieldData);
                break;
            case 16:
                view = new FileListView(context, customFieldData);
                break;
            default:
                // Extension groups, linkage and logistics fields (17-21) as the base views build them.
                view = createBaseFieldView(context, customFieldData, customFieldAdapter);
        }
        return view;
    }

    // View decorated with the data request marker when needed
    public static View createDecoratedFieldView(Context context, CustomFieldData customFieldData, CustomFieldAdapter customFieldAdapter) {
        // decorateRequestView reads isRequestParamMark and isRequestButton, which
        // markRequestFields sets, so that method should run on the list holding this data first;
        // an unmarked field comes back as the bare base view.
        View base = createBaseFieldView(context, customFieldData, customFieldAdapter);
        return decorateRequestView(context, base, customFieldData, customFieldAdapter);
    }

    /**
     * Turns one CustomField into exactly one CustomFieldData, or into nothing, and appends it to
     * list, choosing the factory by getType(). Every result gets type 1, is shown, and uses the
     * field id as functionType except for member and scan fields. Type 13 and any type not listed
     * here add nothing, so the output can be shorter than the input.
     */
    private static void addFieldData(List<CustomFieldData> list, CustomField customField, boolean isEdit) {
        if (customField.getType() == 1) {
            // Type 1 becomes a text area capped at 1500, with the stored value placed in both
            // content and fieldValue.
            list.add(CustomFieldFactory.newTextAreaData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), customField.getFieldValue(), customField.getFieldValue(),
                    1500, customField.getIsNeed(), isEdit, true, null));
        } else if (customField.getType() == 2) {
            // Type 2 becomes single-line text with editType 1 and digits 0; type 11 further down
            // uses the same factory with editType 0.
            list.add(CustomFieldFactory.newTextData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), customField.getFieldValue(), customField.getFieldValue(),
                    1, 0, customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 3) {
            // 单选
            List<LinkageSource> linkageSources = TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldSource(), LinkageSource.class);
            // 合并内容
            List<String> label = new ArrayList<>();
            // The stored value is a single id, and every source with exactly that id adds its
            // label; null entries are skipped. Example: value s2 with sources s1/Red and s2/Blue
            // gives content Blue and fieldValue s2.
            for (LinkageSource linkageSource : linkageSources) {
                if (linkageSource != null) {
                    if (TextUtils.equals(customField.getFieldValue(), linkageSource.get_id())) {
                        label.add(linkageSource.getLabel());
                    }
                }
            }
            // The empty check on fieldSource repeats the one above, so the list passed is either
            // the parsed sources or a new empty list. setOrginType(3) then records the origin type
            // on the result.
            CustomFieldData customFieldData = CustomFieldFactory.newSingleSelectData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), CommonUtils.joinWithComma(label), customField.getFieldValue(), TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : linkageSources, Color.parseColor("#333333"),
                    customField.getIsNeed(), isEdit, true);
            customFieldData.setOrginType(3);
            list.add(customFieldData);
        } else if (customField.getType() == 4) {
            // 多选
            List<LinkageSource> linkageSources = TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldSource(), LinkageSource.class);
            // 合并内容
            List<String> label = new ArrayList<>();
            // A source matches when its id occurs anywhere in the stored value string, so for
            // value a1,b2 both a1 and b2 match. The result is built with the single-select factory
            // and so gets view type 3, not 4.
            for (LinkageSource linkageSource : linkageSources) {
                if (customField.getFieldValue().contains(linkageSource.get_id())) {
                    label.add(linkageSource.getLabel());
                }
            }
            list.add(CustomFieldFactory.newSingleSelectData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), CommonUtils.joinWithComma(label), customField.getFieldValue(), TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : linkageSources, Color.parseColor("#333333"),
                    customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 5) {
            // 下拉多选
            List<String> fieldValueList = TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldValue(), String.class);
            // Type 5 stores its value as a JSON string array; ids are matched exactly against that
            // list, and the field becomes a view type 4 multi-select with the parsed list kept as
            // fieldValueList.
            List<LinkageSource> linkageSources = TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldSource(), LinkageSource.class);
            // 合并内容
            List<String> label = new ArrayList<>();
            for (LinkageSource linkageSource : linkageSources) {
                if (fieldValueList.contains(linkageSource.get_id())) {
                    label.add(linkageSource.getLabel());
                }
            }
            list.add(CustomFieldFactory.newMultiSelectData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), CommonUtils.joinWithComma(label), fieldValueList, linkageSources,
                    customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 6) {
            // 日期时间
            list.add(CustomFieldFactory.newDateData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), customField.getFieldValue(), customField.getFieldValue(),
                    customField.getFieldSource(), customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 7) {
            // 成员
            List<String> fieldValueList = TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>()
                    : JSON.parseArray(customField.getFieldValue(), String.class);
            // Type 7 parses the value as a JSON id array and resolves it through
            // MemberDao.getEnabledMembersIn; functionType is auto_member instead of the field id.
            list.add(CustomFieldFactory.newMemberData(1, "auto_member", customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), fieldValueList, new MemberDao(CommonUtils.getContext()).getEnabledMembersIn(fieldValueList), customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 8) {
            // 地区联动
            int linkageLevelMust = customField.getNeedLevel();
            // Type 8 keeps its tree in fieldSource as a JSON object whose values are themselves
            // JSON strings under the keys titleList, isShengshiqu, rootList and fieldMap. Each key
            // is optional and defaults to an empty list, false or an empty map, but fieldSource
            // itself must parse to a map because linkageMap is used without a null check.
            Map<String, String> linkageMap = JSON.parseObject(customField.getFieldSource(), new TypeReference<Map<String, String>>() {
            });
            // 级联标题
            List<String> titleList = linkageMap.get("titleList") == null ? new ArrayList<>() : JSON.parseArray(linkageMap.get("titleList"), String.class);
            // 是否省市区
            boolean isShengshiqu = linkageMap.get("isShengshiqu") != null && Boolean.parseBoolean(linkageMap.get("isShengshiqu"));
            // 根节点顺序
            List<String> rootList = linkageMap.get("rootList") == null ? new ArrayList<>() : JSON.parseArray(linkageMap.get("rootList"), String.class);
            // map
            LinkedHashMap<String, LinkageSource> fieldMap = linkageMap.get("fieldMap") != null
                    ? JSON.parseObject(linkageMap.get("fieldMap"), new TypeReference<LinkedHashMap<String, LinkageSource>>() {
            })
                    : new LinkedHashMap<>();
            List<LinkageSource> linkageSources = new ArrayList<>();
            // fieldMap is parsed into a LinkedHashMap, so sources keep their JSON order. Each map
            // key is written into its source's _id, because rootList and the stored value both
            // refer to nodes by that id.
            for (Map.Entry<String, LinkageSource> entry : fieldMap.entrySet()) {
                LinkageSource linkageSource = entry.getValue();
                linkageSource.set_id(entry.getKey());
                linkageSources.add(linkageSource);
            }
            // roots
            List<LinkageSource> roots = new ArrayList<>();
            // Collects, in rootList order, the first source that is flagged as root and whose id
            // equals each entry; entries with no such source are skipped.
            for (String root : rootList) {
                for (LinkageSource source : linkageSources) {
                    if (source.getIsRoot() && root.equals(source.get_id())) {
                        roots.add(source);
                        break;
                    }
                }
            }
            // Moves the roots to the front: removeAll drops them, then addAll at index 0 reinserts
            // them in rootList order. Example: sources x, r1, r2 with rootList r2, r1 become r2,
            // r1, x.
            linkageSources.removeAll(roots);
            linkageSources.addAll(0, roots);
            // 合并内容
            String label = "";
            // The stored value is a comma-separated id path, and each id adds its source's name
            // plus ">". Example: p1,c3 with names Alpha and Beta builds Alpha>Beta>, and the
            // trailing > is cut below to give Alpha>Beta. Ids without a source add nothing.
            ArrayList<String> fieldValueList = TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(customField.getFieldValue().split(",")));
            for (String id : fieldValueList) {
                for (LinkageSource source : linkageSources) {
                    if (source.get_id().equals(id)) {
                        label += source.getName() + ">";
                        break;
                    }
                }
            }
            // An empty label stays empty, so substring never runs on a zero-length string.
            label = !TextUtils.isEmpty(label) ? label.substring(0, label.length() - 1) : "";
            list.add(CustomFieldFactory.newLinkageAreaData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), label, fieldValueList, linkageLevelMust, titleList, linkageSources, isShengshiqu,
                    customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 9) {
            // 条形码/二维码
            list.add(CustomFieldFactory.newScanData(1, "auto_scan", customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), customField.getFieldValue(), customField.getFieldValue(), R.drawable.custom_scan, 0, customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 10) {
            // 标题
            list.add(CustomFieldFactory.newTitleData(1, customField.get_id(), customField.get_id(), customField.getFieldName(), true));
        } else if (customField.getType() == 11) {
            // 位置
            list.add(CustomFieldFactory.newTextData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), customField.getFieldValue(), customField.getFieldValue(),
                    0, 0, customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 12) {
            // 附件上传
            List<UploadFileBean> uploadFileBeans = TextUtils.isEmpty(customField.getFieldValue()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldValue(), UploadFileBean.class);
            // Type 12 parses the value as a JSON array of UploadFileBean; the field tip is passed
            // as fileType and getMark() as mark, so they land in fieldTip and fieldSource.
            list.add(CustomFieldFactory.newUploadData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    uploadFileBeans, customField.getFieldTip(), customField.getIsPhoto(), customField.getMark(),
                    customField.getIsNeed(), isEdit, true));
        } else if (customField.getType() == 13) {
            // 分割线: no field data is added
        } else if (customField.getType() == 14) {
            // 联动字段
            List<LinkageSource> linkageSources = TextUtils.isEmpty(customField.getFieldSource()) ? new ArrayList<>() : JSON.parseArray(customField.getFieldSource(), LinkageSource.class);
            String label = "";
            // Type 14 shows the label of the first source whose id equals the value, or an empty
            // label when the value is empty or matches nothing.
            if (!TextUtils.isEmpty(customField.getFieldValue())) {
                for (LinkageSource linkageSource : linkageSources) {
                    if (linkageSource.get_id().equals(customField.getFieldValue())) {
                        label = linkageSource.getLabel();
                        break;
                    }
                }
            }
            // Linked child fields are built through buildAllFieldData with the same isEdit, so
            // nested linkage fields expand as deep as the definitions go; getLinkageFields() must
            // not be null because that method iterates it.
            List<CustomFieldData> linkageList = buildAllFieldData(customField.getLinkageFields(), isEdit);
            CustomFieldData customFieldData = CustomFieldFactory.newLinkageData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), label, customField.getFieldValue(), linkageSources, linkageList, customField.getIsNeed(), isEdit, true);
            customFieldData.setLinkageTitle(customField.getLinkageTitle());
            list.add(customFieldData);
        } else if (customField.getType() == 15) {
            // 物流公司名称
            List<LinkageSource> linkageSources = new ArrayList<>();
            Map<String, String> map;
            // Type 15 ignores fieldSource and takes its company list from
            // CommonUtils.getLogisticsCompanyJson, a JSON object mapping each key to a name; a
            // null or blank string, or one that parses to null, leaves the company list empty.
            String json = CommonUtils.getLogisticsCompanyJson(CommonUtils.getContext());
            if (json != null && !json.trim().isEmpty()) {
                map = JSON.parseObject(json, new TypeReference<LinkedHashMap<String, String>>() {
                });
                if (map == null) {
                    map = new LinkedHashMap<>();
                }
            } else {
                map = new LinkedHashMap<>();
            }
            // Each entry becomes a LinkageSource whose _id is the key and whose name is the value,
            // kept in JSON order because the map is a LinkedHashMap.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                LinkageSource linkageSource = new LinkageSource();
                linkageSource.set_id(entry.getKey());
                linkageSource.setName(entry.getValue());
                linkageSources.add(linkageSource);
            }
            // The entry list starts with one blank LogisiticsInfo; the value shown and validated
            // is still the raw fieldValue string, which is passed with textAreaMaxNum 1.
            List<LogisiticsInfo> logisiticsInfos = new ArrayList<>();
            logisiticsInfos.add(new LogisiticsInfo());
            list.add(CustomFieldFactory.newLogisticsData(1, customField.get_id(), customField.get_id(), customField.getFieldName(),
                    customField.getFieldTip(), customField.getFieldValue(), customField.getFieldValue(), 1, customField.getIsNeed(), isEdit, true, linkageSources, logisiticsInfos));
        }
    }

    /**
     * Replaces editText in its parent with a horizontal LinearLayout at the same index and with
     * the same LayoutParams, then puts editText inside at width 0 and weight 1, filling the
     * height. editText must already have a ViewGroup parent. The background moves to the new
     * layout, so an icon added later sits inside the same box instead of beside it.
     */
    private static LinearLayout wrapInLinearLayout(EditText editText) {
        ViewGroup parent = (ViewGroup) editText.getParent();
        int index = parent.indexOfChild(editText);
        // 保存原始 LayoutParams
        ViewGroup.LayoutParams originalLp = editText.getLayoutParams();
        // 从父布局移除 EditText
        parent.removeView(editText);

        // 创建新的 LinearLayout
        LinearLayout linearLayout = new LinearLayout(editText.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 复制背景（如果有）
        linearLayout.setBackground(editText.getBackground());
        // 移除 EditText 的背景（避免背景重叠）
        editText.setBackground(null);

        // 将 LinearLayout 添加到父布局的原位置
        parent.addView(linearLayout, index, originalLp);

        // 将 EditText 添加到 LinearLayout，设置权重 1
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        linearLayout.addView(editText, editParams);

        return linearLayout;
    }

    /**
     * Appends a 16dp square request icon with a 4dp left gap to linearLayout. The clickable text
     * follows only when isRequestButton() is true, which markRequestFields grants to at most one
     * field, so other marked fields get just the icon.
     */
    private static void addRequestIcon(LinearLayout linearLayout, Context context, CustomFieldData customFieldData, CustomFieldAdapter customFieldAdapter) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.data_request_param);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                CommonUtils.dpToPx(context, 16), CommonUtils.dpToPx(context, 16));
        iconParams.leftMargin = CommonUtils.dpToPx(context, 4);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(iconParams);
        linearLayout.addView(imageView);

        if (!customFieldData.isRequestButton()) {
            return;
        }

        TextView textView = new TextView(context);
        textView.setText(R.string.data_request_interface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#409EFF"));
        textView.setSingleLine(true);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = CommonUtils.dpToPx(context, 4);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textParams);
        // Clicking the text reports this field to the adapter through onBorderColorChanged; with a
        // null adapter the click does nothing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customFieldAdapter != null) {
                    customFieldAdapter.onBorderColorChanged(customFieldData);
                }
            }
        });
        linearLayout.addView(textView);
    }

    /**
     * Recomputes request marks for the whole list. Both flags are first cleared on every non-null
     * entry, so marks from an earlier call do not survive, and a null or empty request list leaves
     * everything cleared. Each request field is matched by id, falling back to its Chinese field
     * name, among entries that DataRequestUtils.isNonEditable does not reject; the button then
     * goes to at most one field.
     */
    public static void markRequestFields(List<CustomFieldData> customFieldDataList,
                                         List<WorkSheetDataRequestField> requestFields) {
        if (customFieldDataList == null) {
            return;
        }
        for (CustomFieldData data : customFieldDataList) {
            if (data == null) {
                continue;
            }
            data.setRequestParamMark(false);
            data.setRequestButton(false);
        }
        if (requestFields == null || requestFields.isEmpty()) {
            return;
        }
        // Request fields with a null or empty id are skipped even when they carry a name. Several
        // request fields can hit the same entry, and marking it again has no further effect.
        for (WorkSheetDataRequestField requestField : requestFields) {
            if (requestField == null || TextUtils.isEmpty(requestField.get_id())) {
                continue;
            }
            CustomFieldData match = findFieldById(customFieldDataList, requestField.get_id());
            if (match == null) {
                match = findFieldByName(customFieldDataList, requestField.getChineseFieldName());
            }
            if (match != null) {
                match.setRequestParamMark(true);
            }
        }
        // The request button goes on the last visible marked field
        CustomFieldData last = null;
        for (CustomFieldData data : customFieldDataList) {
            if (data == null) {
                continue;
            }
            if (data.isRequestParamMark() && data.getIsShow()) {
                last = data;
            }
        }
        if (last != null) {
            last.setRequestButton(true);
        }
    }

    /**
     * Returns the first entry whose id equals fieldKey, skipping nulls and entries
     * DataRequestUtils.isNonEditable rejects, so with duplicate ids only the first editable one is
     * marked. fieldKey is non-empty here because the caller skips empty ids.
     */
    private static CustomFieldData findFieldById(List<CustomFieldData> customFieldDataList, String fieldKey) {
        for (CustomFieldData data : customFieldDataList) {
            if (data == null) {
                continue;
            }
            if (DataRequestUtils.isNonEditable(data, customFieldDataList)) {
                continue;
            }
            if (fieldKey.equals(data.get_id())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Name lookup used when the id finds nothing. An empty name returns null at once; otherwise,
     * like the id lookup, it takes the first editable match, so two fields with the same display
     * name resolve to the earlier one.
     */
    private static CustomFieldData findFieldByName(List<CustomFieldData> customFieldDataList, String chineseFieldName) {
        if (TextUtils.isEmpty(chineseFieldName)) {
            return null;
        }
        for (CustomFieldData data : customFieldDataList) {
            if (data == null) {
                continue;
            }
            if (DataRequestUtils.isNonEditable(data, customFieldDataList)) {
                continue;
            }
            if (chineseFieldName.equals(data.getFieldName())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Picks the child that should receive the request icon. A view that is not a ViewGroup yields
     * null. A container with exactly one ViewGroup child is unwrapped one level, and then the last
     * child with a background wins; for children label, box with background, hint with background,
     * the hint is chosen. Null means no child had a background.
     */
    private static View findBackgroundChild(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup container = (ViewGroup) view;
        if (container.getChildCount() == 1 && container.getChildAt(0) instanceof ViewGroup) {
            container = (ViewGroup) container.getChildAt(0);
        }
        View background = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getBackground() != null) {
                background = child;
            }
        }
        return background;
    }

    /**
     * Null data or an unmarked field returns the view untouched. Otherwise the icon goes inside
     * the field's own background row when there is one: a horizontal LinearLayout is used as it
     * is, an EditText is first wrapped into one, and any other case, including a vertical
     * LinearLayout or no background child, falls back to wrapping the whole view.
     */
    private static View decorateRequestView(Context context, View view, CustomFieldData customFieldData, CustomFieldAdapter customFieldAdapter) {
        if (customFieldData == null || !customFieldData.isRequestParamMark()) {
            return view;
        }
        View background = findBackgroundChild(view);
        LinearLayout innerLayout = null;
        if (background instanceof LinearLayout) {
            LinearLayout candidate = (LinearLayout) background;
            if (candidate.getOrientation() == LinearLayout.HORIZONTAL) {
                innerLayout = candidate;
            }
        } else if (background instanceof EditText) {
            innerLayout = wrapInLinearLayout((EditText) background);
        }
        if (innerLayout != null) {
            innerLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Keeps at least 8dp of right padding so the icon does not touch the edge; a row with
            // 4dp gets 8dp, one with 12dp keeps 12dp, and the other three paddings stay as they
            // were.
            int minRightPadding = CommonUtils.dpToPx(context, 8);
            if (innerLayout.getPaddingRight() < minRightPadding) {
                innerLayout.setPadding(
                        innerLayout.getPaddingLeft(),
                        innerLayout.getPaddingTop(),
                        minRightPadding,
                        innerLayout.getPaddingBottom());
            }
            // Weighting comes before the icon is added, so when no child is weighted it is the
            // existing first child, not the icon, that stretches and pushes the icon to the end.
            applyFirstChildWeight(innerLayout);
            addRequestIcon(innerLayout, context, customFieldData, customFieldAdapter);
            return view;
        }
        return wrapWithRequestLayout(context, view, customFieldData, customFieldAdapter);
    }

    /**
     * Fallback when no inner row is found: a horizontal wrapper holds the field at width 0 and
     * weight 1 and, to its right, a 32dp-high action row with the icon and possibly the button.
     * Bottom gravity lines the action row up with the bottom of the field. The right margin is
     * getPaddingRight() used as a pixel value, with no dpToPx conversion.
     */
    private static View wrapWithRequestLayout(Context context, View view, CustomFieldData customFieldData, CustomFieldAdapter customFieldAdapter) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        wrapper.addView(view, viewParams);

        LinearLayout actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(context, 32));
        actionParams.rightMargin = customFieldData.getPaddingRight();
        actionRow.setLayoutParams(actionParams);
        addRequestIcon(actionRow, context, customFieldData, customFieldAdapter);
        wrapper.addView(actionRow);
        return wrapper;
    }

    /**
     * Keeps only fields whose subShow is 2, in input order; a matching field of a type
     * addFieldData ignores still adds nothing.
     */
    public static List<CustomFieldData> buildSubShowTwoData(List<CustomField> list, boolean isEdit) {

        List<CustomFieldData> customFieldDataList = new ArrayList<>();
        for (CustomField customField : list) {
            if (customField.getSubShow() != 2) {
                continue;
            }
            addFieldData(customFieldDataList, customField, isEdit);
        }
        return customFieldDataList;
    }

    /**
     * Same as buildSubShowTwoData but for subShow 1; fields with any other subShow, including 0,
     * are dropped.
     */
    public static List<CustomFieldData> buildSubShowOneData(List<CustomField> list, boolean isEdit) {
        List<CustomFieldData> customFieldDataList = new ArrayList<>();
        for (CustomField customField : list) {
            if (customField.getSubShow() != 1) {
                continue;
            }
            addFieldData(customFieldDataList, customField, isEdit);
        }
        return customFieldDataList;
    }

    /**
     * Converts every field regardless of subShow; addFieldData also calls it for linkage children,
     * and list must not be null.
     */
    public static List<CustomFieldData> buildAllFieldData(List<CustomField> list, boolean isEdit) {
        List<CustomFieldData> customFieldDataList = new ArrayList<>();
        for (CustomField customField : list) {
            addFieldData(customFieldDataList, customField, isEdit);
        }
        return customFieldDataList;
    }

    /**
     * Modes 0, 1 and 2 drop fields with subShow 2, and any other mode keeps them all, giving the
     * same result as buildAllFieldData. Example: mode 3 with one field of subShow 1 and one of
     * subShow 2 returns both.
     */
    public static List<CustomFieldData> buildFieldDataForMode(List<CustomField> list, boolean isEdit, int mode) {
        List<CustomFieldData> customFieldDataList = new ArrayList<>();
        for (CustomField customField : list) {
            // Modes 0, 1 and 2 skip fields with subShow 2
            if (mode == 0 || mode == 1 || mode == 2) {
                if (customField.getSubShow() == 2) {
                    continue;
                }
            }
            addFieldData(customFieldDataList, customField, isEdit);
        }
        return customFieldDataList;
    }

    /**
     * Checks visible fields in list order and stops at the first failure, showing one toast and
     * returning false; true means every visible field passed. Hidden fields are skipped entirely,
     * including the contact phone check at the end. mode matters only for the planArriveTime rule.
     * A required field is checked by view type; an optional one only for logistics content and the
     * contact phone format.
     */
    public static boolean validateFields(List<CustomFieldData> customFieldDataList, int mode) {
        for (CustomFieldData customFieldData : customFieldDataList) {
            if (!customFieldData.getIsShow()) {
                continue;
            }
            if (customFieldData.getIsNeed()) {
                // A multi-select fails when no id is chosen; view type 7 below counts resolved
                // members instead of ids.
                if (customFieldData.getViewType() == 4) {
                    if (customFieldData.getFieldValueList().size() == 0) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName());
                        return false;
                    }
                } else if (customFieldData.getViewType() == 7) {
                    if (customFieldData.getMembers().size() == 0) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName());
                        return false;
                    }
                } else if (customFieldData.getViewType() == 8) {
                    if (customFieldData.getFieldValueList().size() == 0) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Improve) + customFieldData.getFieldName());
                        return false;
                    } else {
                        // Once something is chosen, the area picker passes unless the last chosen
                        // id, looked up by exact match in linkageSources, still has members and
                        // fewer levels than linkageLevelMust were picked. Example:
                        // linkageLevelMust 3 and choice p, c where c has members fails; p, c where
                        // c has none passes, as does any choice of three or more levels.
                        LinkageSource searchLinkageSource = null;
                        for (LinkageSource source : customFieldData.getLinkageSources()) {
                            if (source.get_id().equals(customFieldData.getFieldValueList().get(customFieldData.getFieldValueList().size() - 1))) {
                                searchLinkageSource = source;
                                break;
                            }
                        }
                        if (searchLinkageSource != null && searchLinkageSource.getMemberList().size() != 0) {
                            if (customFieldData.getLinkageLevelMust() > customFieldData.getFieldValueList().size()) {
                                CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Improve) + customFieldData.getFieldName());
                                return false;
                            }
                        }
                    }
                } else if (customFieldData.getViewType() == 9) {
                    if (customFieldData.getUploadFileBeans().size() == 0) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName());
                        return false;
                    }
                } else if (customFieldData.getViewType() == 10) {
                    if (customFieldData.getLabelInfos().size() == 0) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName());
                        return false;
                    }
                } else if (customFieldData.getViewType() == 11) {
                    // Location types other than 0 and 1 pass without a check.
                    if (customFieldData.getLocationType() == 0) {
                        if (TextUtils.isEmpty(customFieldData.getAddressDate().get("locationName"))) {
                            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName());
                            return false;
                        }
                    }
                    if (customFieldData.getLocationType() == 1) {
                        if (TextUtils.isEmpty(customFieldData.getAddressDate().get("pcaLocationName"))) {
                            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName());
                            return false;
                        }
                    }
                } else if (customFieldData.getViewType() == 12) {
                    // Blank after trimming counts as empty; inputType 0 gets the fill message and
                    // any other value the select message, but both fail the same way.
                    if (TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        if (customFieldData.getInputType() == 0) {
                            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + customFieldData.getFieldName());
                        } else {
                            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName());
                        }
                        return false;
                    }
                } else if (customFieldData.getViewType() == 0 || customFieldData.getViewType() == 13) {
                    // Text display and title fields need no input check
                } else if (customFieldData.getViewType() == 3 || customFieldData.getViewType() == 6) {
                    // Single-select and date fields need a non-blank key. In mode 0 the field with
                    // id planArriveTime must not be earlier than now; when the stored value uses
                    // the same yyyy-MM-dd HH:mm layout, whose fixed-width parts run from year down
                    // to minute, compareTo orders the strings by time, and a value equal to the
                    // current minute passes.
                    if (TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName());
                        return false;
                    }
                    if (mode == 0 && customFieldData.get_id().equals("planArriveTime") && customFieldData.getFieldValue().compareTo(CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm")) < 0) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Appointment_Time_Cannot_Be_Earlier_Than_Current_Time));
                        return false;
                    }
                } else if (customFieldData.getViewType() == 17) {
                    // Walks each row of a required group: text sub-fields (view types 1 and 2)
                    // need a non-blank value, selects (3) any non-empty value, multi-select and
                    // area fields (4 and 8) a non-empty list, and uploads (9) at least one file;
                    // other sub-types are not checked. Messages join the group name, the 1-based
                    // row number and the sub-field name, so row index 0 is shown as 1.
                    List<List<CustomFieldData>> listList = customFieldData.getFieldList();
                    for (int m = 0; m < listList.size(); m++) {
                        List<CustomFieldData> customFieldDataList2 = listList.get(m);

                        for (int n = 0; n < customFieldDataList2.size(); n++) {
                            CustomFieldData customFieldData1 = customFieldDataList2.get(n);
                            if (customFieldData1.getViewType() == 1 || customFieldData1.getViewType() == 2) {

                                if (TextUtils.isEmpty(customFieldData1.getFieldValue().trim())) {
                                    CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + customFieldData.getFieldName() + (m + 1) + customFieldData1.getFieldName());
                                    return false;
                                }
                            } else if (customFieldData1.getViewType() == 3) {
                                if (TextUtils.isEmpty(customFieldData1.getFieldValue())) {
                                    CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + customFieldData.getFieldName() + (m + 1) + customFieldData1.getFieldName());
                                    return false;
                                }
                            } else if (customFieldData1.getViewType() == 4 || customFieldData1.getViewType() == 8) {
                                if (customFieldData1.getFieldValueList().size() == 0) {
                                    CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName() + (m + 1) + customFieldData1.getFieldName());
                                    return false;
                                }
                            } else if (customFieldData1.getViewType() == 9) {
                                if (customFieldData1.getUploadFileBeans().size() == 0) {
                                    CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Select) + customFieldData.getFieldName() + (m + 1) + CommonUtils.getContext().getResources().getString(R.string.Group) + customFieldData1.getFieldName());
                                    return false;
                                }
                            }

                        }
                    }

                } else if (customFieldData.getViewType() == 21) {
                    // A required logistics field needs non-empty JSON; each entry then needs a
                    // courier number and a company code, checked in that order, before the
                    // number's format is tested.
                    List<LogisiticsInfo> list = new ArrayList<>();
                    if (TextUtils.isEmpty(customFieldData.getFieldValue())) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + customFieldData.getFieldName());
                        return false;
                    } else {
                        list.addAll(JSON.parseArray(customFieldData.getFieldValue(), LogisiticsInfo.class));
                    }
                    for (LogisiticsInfo info : list) {
                        if (TextUtils.isEmpty(info.getCourierNum())) {
                            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + customFieldData.getFieldName());
                            return false;
                        }
                        if (TextUtils.isEmpty(info.getCompanyCode())) {
                            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + CommonUtils.getContext().getResources().getString(R.string.courier_company_name));
                            return false;
                        }
                        if (!TextUtils.isEmpty(info.getCourierNum())) {
                            // The number passes only when it is 6 to 24 characters long, made of
                            // letters and digits only, not all zeros or all ones, and fits one of
                            // the listed shapes. Example: AB123456789CD is 13 characters, two
                            // letters, nine digits and two letters, and passes; 000000 is rejected
                            // as all zeros; 12345 fails the length test.
                            if (info.getCourierNum().length() < 6
                                    || info.getCourierNum().length() > 24
                                    //运单号仅支持为数字或字母
                                    || (!info.getCourierNum().matches("^[A-Za-z0-9]+$"))
                                    //过滤一些无意义数字组合
                                    || info.getCourierNum().matches("^(0+|1+|\\d{4,5}-\\d{4,5})$")
                                    //验证常见快递单号和物流单号
                                    || (!info.getCourierNum().matches("^(\\d{8,20}|[A-Za-z]{2}\\d{9}[A-Za-z]{2}|[A-Za-z0-9]{10,16}|[A-Za-z]\\d{11}|\\d{12,13})$"))) {
                                CommonUtils.showShortToast(customFieldData.getFieldName() + CommonUtils.getContext().getResources().getString(R.string.not_meet_requirements));
                                return false;
                            }
                        }

                    }
                } else {
                    // Every other required view type, including 1, 2, 5, 14, 19 and 20, just needs
                    // a fieldValue that is non-blank after trimming.
                    if (TextUtils.isEmpty(customFieldData.getFieldValue().trim())) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + customFieldData.getFieldName());
                        return false;
                    }
                }
            } else {
                // An optional logistics field is checked only when it has content. Each entry must
                // then have both a courier number and a company code, or neither, and a number
                // that is present must pass the same format test as above; entries with neither
                // pass.
                if (customFieldData.getViewType() == 21 && !TextUtils.isEmpty(customFieldData.getFieldValue())) {
                    List<LogisiticsInfo> list = JSON.parseArray(customFieldData.getFieldValue(), LogisiticsInfo.class);

                    for (LogisiticsInfo info : list) {
                        if (TextUtils.isEmpty(info.getCourierNum()) && !TextUtils.isEmpty(info.getCompanyCode())) {
                            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + customFieldData.getFieldName());
                            return false;
                        }
                        if (!TextUtils.isEmpty(info.getCourierNum()) && TextUtils.isEmpty(info.getCompanyCode())) {
                            CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Please_Fill) + CommonUtils.getContext().getResources().getString(R.string.courier_company_name));
                            return false;
                        }

                        if (!TextUtils.isEmpty(info.getCourierNum())) {
                            if (info.getCourierNum().length() < 6
                                    || info.getCourierNum().length() > 24
                                    //运单号仅支持为数字或字母
                                    || (!info.getCourierNum().matches("^[A-Za-z0-9]+$"))
                                    //过滤一些无意义数字组合
                                    || info.getCourierNum().matches("^(0+|1+|\\d{4,5}-\\d{4,5})$")
                                    //验证常见快递单号和物流单号
                                    || (!info.getCourierNum().matches("^(\\d{8,20}|[A-Za-z]{2}\\d{9}[A-Za-z]{2}|[A-Za-z0-9]{10,16}|[A-Za-z]\\d{11}|\\d{12,13})$"))) {
                                CommonUtils.showShortToast(customFieldData.getFieldName() + CommonUtils.getContext().getResources().getString(R.string.not_meet_requirements));
                                return false;
                            }
                        }
                    }
                }
            }
            // Runs for every visible field whose id is contactMobile, required or not. Whitespace
            // is stripped first, so 138 1234 5678 is tested as 13812345678. Empty values and
            // values containing * skip the check.
            if (customFieldData.get_id().equals("contactMobile")) {
                String mobile = customFieldData.getFieldValue().replaceAll("\\s+", "");
                String phoneZZ = "";
                // With getOnly_phone_num() true, the value must be 11 digits: a leading 1, a
                // second and third digit from the listed ranges, then eight more digits, so
                // 13812345678 passes. Otherwise the looser pattern below applies.
                if (customFieldData.getOnly_phone_num()) {
                    phoneZZ = "^1(3[0-9]|4[01456879]|5[0-35-9]|6[2567]|7[0-8]|8[0-9]|9[0-35-9])\\d{8}$";
                } else {
                    //判断是否手机或者固定电话
                    String strPattern = "^((([0-9]|-){5,19})|^(([1]|[9])\\d{4}))$";
                    // The loose pattern accepts 5 to 19 characters made only of digits and
                    // hyphens, or exactly five digits starting with 1 or 9; 0000-1234567, 12
                    // characters, passes, while 12ab5 does not.
                    phoneZZ = strPattern;
                }
                if (!TextUtils.isEmpty(mobile) && !mobile.contains("*") && !Pattern.matches(phoneZZ, mobile)) {
                    if (customFieldData.getOnly_phone_num()) {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.only_mobile_numbers_supported));
                    } else {
                        CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.Invalid_Phone_Number_Format));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps every view type code from 0 to 21 to a view class and returns EmptyField for anything
     * else, so it never returns null. Code 20, the linkage field, shares PullFieldView with the
     * single select, and code 1 passes 0 as the second argument of EditTextField. Views built here
     * are undecorated; createDecoratedFieldView adds the request marker.
     */
    private static View createBaseFieldView(Context context, CustomFieldData customFieldData, CustomFieldAdapter customFieldAdapter) {
        switch (customFieldData.getViewType()) {
            case 0:
                return new CustomTextView(context, customFieldData);
            case 1:
                return new EditTextField(context, 0, customFieldData, customFieldAdapter);
            case 2:
                return new CustomTextAreaView(context, customFieldData);
            case 3:
                return new PullFieldView(context, customFieldData, customFieldAdapter);
            case 4:
                return new MultipleSelectFieldView(context, customFieldData, customFieldAdapter);
            case 5:
                return new EditSelectView(context, customFieldData, customFieldAdapter);
            case 6:
                return new CustomDateTimeView(context, customFieldData);
            case 7:
                return new MemberFieldView(context, customFieldData, customFieldAdapter);
            case 8:
                return new LinkageField(context, customFieldData);
            case 9:
                return new FileListField(context, customFieldData, customFieldAdapter);
            case 10:
                return new LabelListField(context, customFieldData, customFieldAdapter);
            case 11:
                return new LocationField(context, customFieldData, customFieldAdapter);
            case 12:
                return new EditInputView(context, customFieldData, customFieldAdapter);
            case 13:
                return new CustomTitleView(context, customFieldData);
            case 14:
                return new HorizontalTextField(context, customFieldData, customFieldAdapter);
            case 15:
                return new RichTextField(context, customFieldData);
            case 16:
                return new FileListView(context, customFieldData);
            case 17:
                return new ExtendAddField(context, customFieldData,customFieldAdapter);
            case 18:
                return new ExtendDetailsField(context, customFieldData);
            case 19:
                return new CustomSelectLabelView(context, customFieldData);
            case 20:
                return new PullFieldView(context, customFieldData, customFieldAdapter);
            case 21:
                return new LogisticsFieldView(context, customFieldData);
            default:
                return new EmptyField(context);
        }
    }
}
