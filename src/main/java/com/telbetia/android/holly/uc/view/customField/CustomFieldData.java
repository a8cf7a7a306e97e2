/*
 * Holds one dynamic form field: its definition, its current value in several shapes (text, lists,
 * maps, files, members, nested sub-forms) and its display settings, mapped to and from JSON by
 * fastjson with a few properties excluded. Most getters replace a null string with "" or a null
 * list or map with a new empty one and keep it, so callers can add to the returned collection in
 * place. One CustomFieldObserver may be registered; selected setters and three update methods push
 * changes to it, and nothing is sent while none is registered.
 */
package com.telbetia.android.holly.uc.view.customField;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomFieldData {
    private String fieldName;               //字段名称
    private String fieldTip;                //字段提示
    private int type;                       //字段类型
    private int inputType;                  //字段输入类型
    private int digits;
    private String _id;                     //字段id
    private String functionType;            //字段功能类型
    private int textAreaMaxNum;             //多行文本最大长度
    private String fieldValue;              //默认值
    private List<String> fieldValueList;    //默认多值
    private List<LabelInfo> labelInfos;            //默认标签值
    private List<String> linkageTitles;    //级联选择值
    private List<LinkageSource> linkageSources;    //多级的级联选择值
    private List<LogisiticsInfo> logisiticsInfos;  //物流信息
    private List<String> fieldSource;       //所有多选值
    private int viewType;                   //控件类型
    private String content;
    /**
     * Left out of JSON output only; reading the property in is still allowed.
     */
    @JSONField(serialize = false)
    private SpannableStringBuilder richContent;                 //富文本内容
    private String dateType;                //时间类型
    private String linkageTitle;            //联动标题
    private String extendGroupId;             //拓展字段组id
    private List<CustomFieldData> template;            //字段组 拓展字段
    private List<Map<String, String>> preFilledLabel;      //预填标签
    private Map<String, String> addressDate;      //地址类数据
    private List<UploadFileBean> uploadFileBeans;
    private List<Member> members;     //成员类字段
    private List<List<CustomFieldData>> fieldList;           //子表单数据
    private int width;
    private boolean isNeed;                 //是否为必填
    private boolean isShengshiqu;           //是否为省市区
    private boolean isShow;                 //是否显示
    private boolean isEdit;                 //是否编辑
    /**
     * Excluded from both JSON output and input, so these two flags exist only in memory and are
     * false on any object parsed from JSON.
     */
    @JSONField(deserialize = false, serialize = false)
    private boolean requestParamMark;
    @JSONField(deserialize = false, serialize = false)
    private boolean requestButton;
    private boolean isPhoto;
    private boolean only_phone_num;               //手机号码字段
    /**
     * Public, so code that writes it directly skips the borderColorChanged notification that
     * setBorderColor sends.
     */
    public int borderColor;               //字段边框颜色
    private int mustShowType;
    private int locationType;
    private int linkageLevelMust;           //几级的级联（至少）才是必填
    private int editInputDrawable;
    private int editType;//编辑框类型  0：输入 1：选择
    private String tipTimeLimit;                    //时间类控件时间限制
    private int titleShowDivider;
    private int color;                      //颜色
    private int titleColor;
    private String assistText;              //辅助文字
    private int orginType;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

    /**
     * Leaves every field at its Java default (null, 0 or false), which lets fastjson create
     * instances before setting properties. The getters then supply "" and empty collections for
     * the nulls.
     */
    public CustomFieldData() {
    }

    public int getOrginType() {
        return orginType;
    }

    public void setOrginType(int orginType) {
        this.orginType = orginType;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getAssistText() {
        if (assistText == null) {
            assistText = "";
        }
        return assistText;
    }

    public void setAssistText(String assistText) {
        this.assistText = assistText;
        // Notifies after assigning, so an observer that reads getAssistText sees the new value. A
        // null argument is forwarded as null, though the getter later turns it into "".
        if (customDateObserver != null) {
            customDateObserver.assistTextChanged(assistText);
        }
    }

    public int getTextAreaMaxNum() {
        return textAreaMaxNum;
    }

    public void setTextAreaMaxNum(int textAreaMaxNum) {
        this.textAreaMaxNum = textAreaMaxNum;
    }

    public boolean isRequestParamMark() {
        return requestParamMark;
    }

    public void setRequestParamMark(boolean requestParamMark) {
        this.requestParamMark = requestParamMark;
    }

    public String getLinkageTitle() {
        // Returns "" without writing it back, so the field itself stays null.
        return linkageTitle == null ? "" : linkageTitle;
    }

    public void setLinkageTitle(String linkageTitle) {
        this.linkageTitle = linkageTitle;
    }

    public List<String> getLinkageTitles() {
        if (linkageTitles == null) {
            linkageTitles = new ArrayList<>();
        }
        return linkageTitles;
    }

    public void setLinkageTitles(List<String> linkageTitles) {
        this.linkageTitles = linkageTitles;
    }

    /**
     * Stores the four values without notifying the observer; note the argument order is left, top,
     * right, bottom.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public boolean isRequestButton() {
        return requestButton;
    }

    public void setRequestButton(boolean requestButton) {
        this.requestButton = requestButton;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public String getExtendGroupId() {
        // Like getLinkageTitle, returns "" without storing it.
        return extendGroupId == null ? "" : extendGroupId;
    }

    public void setExtendGroupId(String extendGroupId) {
        this.extendGroupId = extendGroupId;
    }

    public int getTitleShowDivider() {
        return titleShowDivider;
    }

    public void setTitleShowDivider(int titleShowDivider) {
        this.titleShowDivider = titleShowDivider;
    }

    public void setOnly_phone_num(boolean only_phone_num) {
        this.only_phone_num = only_phone_num;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // colorChanged receives the raw int, and like the other notifying setters it fires even
        // when the color is unchanged.
        if (customDateObserver != null) {
            customDateObserver.colorChanged(color);
        }
    }

    public int getLinkageLevelMust() {
        return linkageLevelMust;
    }

    public void setLinkageLevelMust(int linkageLevelMust) {
        this.linkageLevelMust = linkageLevelMust;
    }

    public String getTipTimeLimit() {
        if (tipTimeLimit == null) {
            tipTimeLimit = "";
        }
        return tipTimeLimit;
    }

    public void setTipTimeLimit(String tipTimeLimit) {
        this.tipTimeLimit = tipTimeLimit;
    }

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public String getDateType() {
        if (dateType == null) {
            dateType = "";
        }
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public SpannableStringBuilder getRichContent() {
        // The empty builder is created once and stored, so appending to the returned builder
        // changes this field's rich content.
        if (richContent == null) {
            richContent = new SpannableStringBuilder();
        }
        return richContent;
    }

    public void setRichContent(SpannableStringBuilder richContent) {
        this.richContent = richContent;
    }

    public String getFieldName() {
        if (fieldName == null) {
            fieldName = "";
        }
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Plain-text value; unlike richContent, it is included in JSON.
     */
    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Notifies on every call, even when the content is unchanged, so an observer that calls
        // setContent itself re-enters this method.
        if (customDateObserver != null) {
            customDateObserver.contentChanged(content);
        }
    }

    public String getFieldValue() {
        if (fieldValue == null) {
            fieldValue = "";
        }
        return fieldValue;
    }


    public void setFieldValue(String fieldValue) {
        // Sends no notification; only the setters that call the observer do.
        this.fieldValue = fieldValue;
    }

    public List<String> getFieldValueList() {
        if (fieldValueList == null) {
            fieldValueList = new ArrayList<>();
        }
        return fieldValueList;
    }

    public void setFieldValueList(List<String> fieldValueList) {
        this.fieldValueList = fieldValueList;
    }

    public List<Member> getMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    /**
     * The setters store the given list reference as it is, without copying, so later changes made
     * by the caller show up here.
     */
    public void setLabelInfos(List<LabelInfo> labelInfos) {
        this.labelInfos = labelInfos;
    }

    public void setLogisiticsInfos(List<LogisiticsInfo> logisiticsInfos) {
        this.logisiticsInfos = logisiticsInfos;
    }

    public List<LabelInfo> getLabelInfos() {
        if (labelInfos == null) {
            labelInfos = new ArrayList<>();
        }
        return labelInfos;
    }

    public List<LinkageSource> getLinkageSources() {
        if (linkageSources == null) {
            linkageSources = new ArrayList<>();
        }
        return linkageSources;
    }

    public void setLinkageSources(List<LinkageSource> linkageSources) {
        this.linkageSources = linkageSources;
    }

    public List<LogisiticsInfo> getLogisiticsInfos() {
        if (logisiticsInfos == null) {
            logisiticsInfos = new ArrayList<>();
        }
        return logisiticsInfos;
    }

    public boolean getOnly_phone_num() {
        return only_phone_num;
    }

    public void setAddressDate(Map<String, String>map){
        // Passing null is allowed; the next getAddressDate call then creates and keeps a fresh
        // empty map.
        addressDate=map;
    }

    public Map<String, String> getAddressDate(){
        // Created on first read and kept, so getAddressDate().put(...) writes into this field's
        // data.
        if (addressDate==null){
            addressDate=new HashMap<>();
        }
        return addressDate;
    }

    public List<String> getFieldSource() {
        if (fieldSource == null) {
            fieldSource = new ArrayList<>();
        }
        return fieldSource;
    }

    public void setFieldSource(List<String> fieldSource) {
        this.fieldSource = fieldSource;
    }

    public String getFieldTip() {
        if (fieldTip == null) {
            fieldTip = "";
        }
        // 未设置提示时按控件类型给出默认提示
        if (TextUtils.isEmpty(fieldTip)) {
            // The default is chosen once and stored in fieldTip, so a later change of viewType or
            // editType does not replace it. For example, viewType 3 with no tip stores the
            // please_select string, and viewType 12 with editType 0 stores please_enter. An
            // editType other than 0 or 1, or an unlisted viewType such as 13, leaves "".
            switch (viewType) {
                case 1:
                case 2:
                case 5:
                    // Resolved through the context from CommonUtils.getContext() at first read, so
                    // the stored text follows the locale active at that moment.
                    fieldTip = CommonUtils.getContext().getResources().getString(R.string.please_enter);
                    break;
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    fieldTip = CommonUtils.getContext().getResources().getString(R.string.please_select);
                    break;
                case 12:
                    if (editType == 0) {
                        fieldTip = CommonUtils.getContext().getResources().getString(R.string.please_enter);
                    } else if (editType == 1) {
                        fieldTip = CommonUtils.getContext().getResources().getString(R.string.please_select);
                    }
                    break;
                default:
                    break;
            }
        }
        return fieldTip;
    }

    public void setFieldTip(String fieldTip) {
        this.fieldTip = fieldTip;
    }

    public void setIsNeed(boolean isNeed) {
        this.isNeed = isNeed;
    }

    public boolean getIsNeed() {
        return isNeed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsShengshiqu() {
        return isShengshiqu;
    }

    public void setIsShengshiqu(boolean isShengshiqu) {
        this.isShengshiqu = isShengshiqu;
    }

    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean is_show) {
        this.isShow = is_show;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public List<CustomFieldData> getTemplate() {
        // Each nested field has its own observer slot, so registering an observer on this object
        // does not reach the fields in the template.
        if (template == null) {
            template = new ArrayList<>();
        }
        return template;
    }

    public void setTemplate(List<CustomFieldData> template) {
        this.template = template;
    }

    public String getFunctionType() {
        if (functionType == null) {
            functionType = "";
        }
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public List<List<CustomFieldData>> getFieldList() {
        // The outer list is created empty and kept; the inner lists, one group of fields each, are
        // never created here.
        if (fieldList == null) {
            fieldList = new ArrayList<>();
        }
        return fieldList;
    }

    public void setFieldList(List<List<CustomFieldData>> fieldList) {
        this.fieldList = fieldList;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Each notifying method checks this for null first, so changes made while no observer is
     * registered are not replayed later.
     */
    private CustomFieldObserver customDateObserver;

    public List<UploadFileBean> getUploadFileBeans() {
        if (uploadFileBeans == null) {
            uploadFileBeans = new ArrayList<>();
        }
        return uploadFileBeans;
    }

    public void setUploadFileBeans(List<UploadFileBean> uploadFileBeans) {
        this.uploadFileBeans = uploadFileBeans;
    }

    /**
     * Call this after changing the list returned by getUploadFileBeans, because adding to or
     * replacing that list sends nothing by itself.
     */
    public void fileListUpdate() {
        if (customDateObserver != null) {
            customDateObserver.fileListUpdated();
        }
    }

    /**
     * Same rule for the list from getLabelInfos; setLabelInfos does not notify either.
     */
    public void lableListUpdate() {
        if (customDateObserver != null) {
            customDateObserver.labelListUpdated();
        }
    }

    /**
     * Same rule for the list from getMembers; setMembers does not notify either.
     */
    public void memberUpdate() {
        if (customDateObserver != null) {
            customDateObserver.memberUpdated();
        }
    }

    /**
     * Replaces rather than adds: registering a second observer drops the first, so only the most
     * recently registered one hears changes.
     */
    public void registObserver(CustomFieldObserver customDateObserver) {
        this.customDateObserver = customDateObserver;
    }

    /**
     * After this, later changes notify no one; calling it twice has no further effect.
     */
    public void unregistObserver() {
        this.customDateObserver = null;
    }


    public int getMustShowType() {
        return mustShowType;
    }

    public void setMustShowType(int mustShowType) {
        this.mustShowType = mustShowType;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
        if (customDateObserver != null) {
            customDateObserver.locationTypeChanged(locationType);
        }
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        // Notifies with the new input type after storing it; by contrast, setType and setViewType
        // send nothing.
        if (customDateObserver != null) {
            customDateObserver.inputTypeChanged(inputType);
        }
    }

    public int getEditInputDrawable() {
        return editInputDrawable;
    }

    public void setEditInputDrawable(int editInputDrawable) {
        this.editInputDrawable = editInputDrawable;
        if (customDateObserver != null) {
            customDateObserver.editInputDrawableChanged(editInputDrawable);
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        if (customDateObserver != null) {
            customDateObserver.borderColorChanged(borderColor);
        }
    }

    public List<Map<String, String>> getPreFilledLabel() {
        if (preFilledLabel == null) {
            preFilledLabel = new ArrayList<>();
        }
        return preFilledLabel;
    }

    public void setPreFilledLabel(List<Map<String, String>> preFilledLabel) {
        this.preFilledLabel = preFilledLabel;
    }

    public boolean getIsPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }
}
