/*
 * Builds the request values for a worksheet data lookup and writes a chosen lookup record back
 * into the form's custom fields. buildValueMap reads each request field's current value from the
 * matching editable form field. When no form field matches, it reads the value from the
 * updateFieldsDate map instead. showDataRequestChooser takes the server's result and picks a
 * record directly or through a dialog, and fillFieldsFromJson copies that record into each
 * editable field whose record key it can resolve. Fields judged non-editable by isNonEditable are
 * skipped on both paths, and multi-value fields travel as comma-joined strings that splitValues
 * takes apart before assignFieldValue stores them by view type.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.WorkSheetDataRequestField;
import com.telbetia.android.utils.CommonUtils;

import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责处理资料请求的工具类。
 *
 * 1. 字段先按 id 匹配，没有命中就回退到“名称相同且可编辑”的字段；
 * 2. 单条结果直接回填，多条结果弹出选择框。
 */
public final class DataRequestUtils {

    private DataRequestUtils() {
    }

    /**
     * Returns a map from request id to current value, kept in request order by the LinkedHashMap;
     * a null list yields an empty map and a null value is stored as "". A duplicate request id
     * keeps its first position but takes the later value. Example: ids [a, b], where a matches a
     * form field holding "x" and b matches nothing and is absent from updateFieldsDate, give {a=x,
     * b=}.
     */
    public static Map<String, String> buildValueMap(List<WorkSheetDataRequestField> dataRequestFields,
                                                    List<CustomFieldData> customFieldDataList,
                                                    Map<String, Object> updateFieldsDate) {
        Map<String, String> valueMap = new LinkedHashMap<>();
        if (dataRequestFields == null) {
            return valueMap;
        }
        for (WorkSheetDataRequestField requestField : dataRequestFields) {
            // Entries without an id are skipped because the id is the map key and findCustomField
            // calls equals on it.
            if (requestField == null || TextUtils.isEmpty(requestField.get_id())) {
                continue;
            }
            CustomFieldData matchedField = findCustomField(customFieldDataList, requestField);
            String value;
            if (matchedField != null) {
                value = getFieldDisplayValue(matchedField);
            } else {
                value = getMapValue(updateFieldsDate, requestField.get_id());
            }
            valueMap.put(requestField.get_id(), value == null ? "" : value);
        }
        return valueMap;
    }

    /**
     * Expects a "list" array of records and an optional "fieldMap" object mapping form field ids
     * to record keys. One record is applied at once; several open a dialog labelled by
     * describeRecord, and the tapped record is applied. onComplete runs only after a record has
     * been written, so an empty list or a dialog closed without a choice never triggers it.
     */
    public static void showDataRequestChooser(final Activity activity,
                                              final JSONObject dataRequestResult,
                                              final List<CustomFieldData> customFieldDataList,
                                              final List<WorkSheetDataRequestField> dataRequestFields,
                                              final Runnable onComplete) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final JSONArray requestList = dataRequestResult == null ? null : dataRequestResult.getJSONArray("list");
        if (requestList == null || requestList.size() == 0) {
            CommonUtils.showShortToast(activity.getString(R.string.data_request_empty));
            return;
        }

        final JSONObject fieldMap = dataRequestResult.getJSONObject("fieldMap");
        if (requestList.size() == 1) {
            fillFieldsFromJson(activity, customFieldDataList, dataRequestFields, fieldMap, requestList.getJSONObject(0));
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }

        String[] items = new String[requestList.size()];
        for (int i = 0; i < requestList.size(); i++) {
            items[i] = describeRecord(dataRequestFields, requestList.getJSONObject(i), i);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.data_request_choose)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The activity can finish while the dialog is open, so it is checked again
                        // before its fields are written.
                        if (activity.isFinishing()) {
                            return;
                        }
                        fillFieldsFromJson(activity, customFieldDataList, dataRequestFields, fieldMap, requestList.getJSONObject(which));
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                }).show();
    }

    /**
     * Each editable field resolves its record key, and only keys present with a non-empty value
     * other than the text "null" overwrite the field, so fields absent from the record keep what
     * they held.
     */
    private static void fillFieldsFromJson(final Activity activity,
                                           final List<CustomFieldData> customFieldDataList,
                                           final List<WorkSheetDataRequestField> dataRequestFields,
                                           final JSONObject fieldMap,
                                           final JSONObject selectedRecord) {
        if (customFieldDataList == null || selectedRecord == null) {
            return;
        }
        for (final CustomFieldData customFieldData : customFieldDataList) {
            if (customFieldData == null || isNonEditable(customFieldData, customFieldDataList)) {
                continue;
            }
            final String englishFieldName = resolveFieldId(customFieldData, dataRequestFields, fieldMap);
            if (TextUtils.isEmpty(englishFieldName)
                    || !selectedRecord.containsKey(englishFieldName)
                    || selectedRecord.get(englishFieldName) == null) {
                continue;
            }
            final String rawValue = toDisplayString(selectedRecord.get(englishFieldName));
            if (TextUtils.isEmpty(rawValue) || "null".equals(rawValue)) {
                continue;
            }
            assignFieldValue(activity, customFieldData, rawValue);
        }
    }

    /**
     * A non-empty fieldMap entry under the form field id wins; otherwise the first request field
     * matching by id or by Chinese name gives its English name, and "" means no key. Example:
     * fieldMap {f1: custName} gives custName for field f1 even when a request field also matches.
     * Id and name are tested in one pass here, so an earlier name match beats a later id match.
     */
    private static String resolveFieldId(final CustomFieldData customFieldData,
                                         final List<WorkSheetDataRequestField> dataRequestFields,
                                         final JSONObject fieldMap) {
        if (fieldMap != null && !TextUtils.isEmpty(fieldMap.getString(customFieldData.get_id()))) {
            return fieldMap.getString(customFieldData.get_id());
        }
        if (dataRequestFields == null) {
            return "";
        }
        for (final WorkSheetDataRequestField requestField : dataRequestFields) {
            if (requestField == null) {
                continue;
            }
            if ((customFieldData.get_id() != null && customFieldData.get_id().equals(requestField.get_id()))
                    || (!TextUtils.isEmpty(requestField.getChineseFieldName())
                    && requestField.getChineseFieldName().equals(customFieldData.getFieldName()))) {
                return requestField.getEnglishFieldName();
            }
        }
        return "";
    }

    /**
     * Uses two full passes so that an id match anywhere in the list beats a name match that
     * appears earlier; both passes skip non-editable fields, and the request id must be non-null,
     * which buildValueMap ensures.
     */
    private static CustomFieldData findCustomField(final List<CustomFieldData> customFieldDataList,
                                                   final WorkSheetDataRequestField dataRequestField) {
        if (customFieldDataList == null) {
            return null;
        }
        for (final CustomFieldData customFieldData : customFieldDataList) {
            if (customFieldData == null || isNonEditable(customFieldData, customFieldDataList)) {
                continue;
            }
            if (dataRequestField.get_id().equals(customFieldData.get_id())) {
                return customFieldData;
            }
        }
        for (final CustomFieldData customFieldData : customFieldDataList) {
            if (customFieldData == null || isNonEditable(customFieldData, customFieldDataList)) {
                continue;
            }
            if (!TextUtils.isEmpty(dataRequestField.getChineseFieldName())
                    && dataRequestField.getChineseFieldName().equals(customFieldData.getFieldName())) {
                return customFieldData;
            }
        }
        return null;
    }

    /**
     * Fields that are extended or belong to a linkage group are neither read nor filled by the
     * lookup.
     */
    public static boolean isNonEditable(CustomFieldData fieldData, List<CustomFieldData> allFields) {
        return isExtendedField(fieldData) || isLinkageField(fieldData, allFields);
    }

    /**
     * True for an id or function type of "extended_field", any function type starting with
     * "extend", or view type 17 or 18.
     */
    public static boolean isExtendedField(CustomFieldData fieldData) {
        return "extended_field".equals(fieldData.get_id())
                || "extended_field".equals(fieldData.getFunctionType())
                || (fieldData.getFunctionType() != null && fieldData.getFunctionType().startsWith("extend"))
                || fieldData.getViewType() == 17
                || fieldData.getViewType() == 18;
    }

    /**
     * True for a view type 20 field itself, for a "linkage" field whose id ends in "-title", or
     * for any field whose id appears in the template of a view type 20 field in allFields; that
     * last check scans every such template on each call.
     */
    public static boolean isLinkageField(CustomFieldData fieldData, List<CustomFieldData> allFields) {
        if (fieldData.getViewType() == 20) {
            return true;
        }

        if ("linkage".equals(fieldData.getFunctionType())
                && !TextUtils.isEmpty(fieldData.get_id())
                && fieldData.get_id().endsWith("-title")) {
            return true;
        }

        if (allFields != null && !TextUtils.isEmpty(fieldData.get_id())) {
            for (CustomFieldData candidate : allFields) {
                if (candidate == null || candidate.getViewType() != 20 || candidate.getTemplate() == null) {
                    continue;
                }
                for (CustomFieldData childField : candidate.getTemplate()) {
                    if (childField != null && fieldData.get_id().equals(childField.get_id())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String joinValues(final List<String> values) {
        return joinWithSeparator(values, ",");
    }

    /**
     * Only non-empty values are kept, with the separator placed between them; ["a", "", "b"] with
     * "," gives "a,b", and a null or empty list gives "".
     */
    private static String joinWithSeparator(final List<String> values, final String separator) {
        if (values == null || values.size() == 0) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (final String value : values) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Returns the first source whose id, label or name equals the token exactly, or null when none
     * does or the token is empty.
     */
    private static LinkageSource findLinkageSource(final List<LinkageSource> sources, final String token) {
        if (sources == null || TextUtils.isEmpty(token)) {
            return null;
        }
        for (final LinkageSource source : sources) {
            if (source == null) {
                continue;
            }
            if (token.equals(source.get_id()) || token.equals(source.getLabel()) || token.equals(source.getName())) {
                return source;
            }
        }
        return null;
    }

    /**
     * Splits on commas without trimming and drops empty pieces; "a,,b" gives [a, b], while " b"
     * keeps its leading space.
     */
    private static List<String> splitValues(final String rawValue) {
        final List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(rawValue)) {
            return result;
        }
        final String[] parts = rawValue.split(",");
        for (final String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                result.add(part);
            }
        }
        return result;
    }

    /**
     * Pairs each request field's Chinese name with the record's value, separated by two spaces; a
     * field named N in Chinese and n in English with record {n: A1} gives "N:A1". With no usable
     * pair the record's full JSON is shown, and a null record gets its 1-based position.
     */
    private static String describeRecord(final List<WorkSheetDataRequestField> dataRequestFields,
                                         final JSONObject record,
                                         final int index) {
        if (record == null) {
            return String.valueOf(index + 1);
        }
        final StringBuilder builder = new StringBuilder();
        if (dataRequestFields != null) {
            for (final WorkSheetDataRequestField requestField : dataRequestFields) {
                if (requestField == null || TextUtils.isEmpty(requestField.getEnglishFieldName())) {
                    continue;
                }
                if (record.get(requestField.getEnglishFieldName()) == null) {
                    continue;
                }
                final String value = toDisplayString(record.get(requestField.getEnglishFieldName()));
                if (TextUtils.isEmpty(value) || "null".equals(value)) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append("  ");
                }
                builder.append(requestField.getChineseFieldName()).append(":").append(value);
            }
        }
        if (builder.length() == 0) {
            builder.append(record.toJSONString());
        }
        return builder.toString();
    }

    /**
     * A JSON array becomes its items joined by commas, skipping nulls and empty or "null" texts,
     * so [1, null, "x"] gives "1,x"; any other value uses String.valueOf, and null gives "".
     */
    private static String toDisplayString(final Object rawValue) {
        if (rawValue == null) {
            return "";
        }
        if (rawValue instanceof JSONArray) {
            final List<String> values = new ArrayList<>();
            final JSONArray array = (JSONArray) rawValue;
            for (int i = 0; i < array.size(); i++) {
                final Object item = array.get(i);
                if (item == null) {
                    continue;
                }
                final String text = String.valueOf(item);
                if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
                    values.add(text);
                }
            }
            return joinValues(values);
        }
        return String.valueOf(rawValue);
    }

    /**
     * Produces the comma form that splitValues later takes apart: view types 4 and 8 join
     * fieldValueList, view type 7 joins member user ids, and other types use fieldValue, then
     * content, then "".
     */
    private static String getFieldDisplayValue(final CustomFieldData customFieldData) {
        if (customFieldData.getViewType() == 4 || customFieldData.getViewType() == 8) {
            return joinValues(customFieldData.getFieldValueList());
        }
        if (customFieldData.getViewType() == 7) {
            final List<String> accids = new ArrayList<>();
            for (final Member member : customFieldData.getMembers()) {
                if (member != null && !TextUtils.isEmpty(member.getUserid())) {
                    accids.add(member.getUserid());
                }
            }
            // With no members loaded, fieldValue is read as a JSON array of user ids; a parse
            // failure is ignored and leaves the result "".
            if (accids.isEmpty() && !TextUtils.isEmpty(customFieldData.getFieldValue())) {
                try {
                    final List<String> parsed = JSON.parseArray(customFieldData.getFieldValue(), String.class);
                    if (parsed != null) {
                        accids.addAll(parsed);
                    }
                } catch (Exception ignored) {
                }
            }
            return joinValues(accids);
        }
        if (!TextUtils.isEmpty(customFieldData.getFieldValue())) {
            return customFieldData.getFieldValue();
        }
        return customFieldData.getContent() == null ? "" : customFieldData.getContent();
    }

    /**
     * A null map, missing key or null value gives ""; a List becomes its non-null items joined by
     * commas, with empty texts dropped by joinValues; anything else uses String.valueOf.
     */
    private static String getMapValue(final Map<String, Object> source, final String key) {
        if (source == null || !source.containsKey(key) || source.get(key) == null) {
            return "";
        }
        final Object value = source.get(key);
        if (value instanceof List) {
            final List<String> values = new ArrayList<>();
            for (final Object item : (List<?>) value) {
                if (item != null) {
                    values.add(String.valueOf(item));
                }
            }
            return joinValues(values);
        }
        return String.valueOf(value);
    }

    /**
     * View types 4 and 8 go through assignLinkageValues, 7 becomes a member list, and 3 maps to
     * one linkage source when one matches. Every other case, including an unmatched type 3, writes
     * the raw text into both fieldValue and content.
     */
    private static void assignFieldValue(final Activity activity,
                                         final CustomFieldData customFieldData,
                                         final String rawValue) {
        if (customFieldData.getViewType() == 4 || customFieldData.getViewType() == 8) {
            assignLinkageValues(customFieldData, splitValues(rawValue));
            return;
        }
        if (customFieldData.getViewType() == 7) {
            final List<String> accids = splitValues(rawValue);
            // Only ids that MemberDao returns as enabled members survive, so fieldValue holds the
            // JSON array of matched ids: "u1,u2" with only u1 found gives ["u1"].
            final List<Member> members = new MemberDao(activity).getEnabledMembersIn(accids);
            final List<Member> matchedMembers = new ArrayList<>();
            final List<String> matchedAccids = new ArrayList<>();
            if (members != null) {
                for (final Member member : members) {
                    if (member == null || TextUtils.isEmpty(member.getUserid())) {
                        continue;
                    }
                    matchedMembers.add(member);
                    matchedAccids.add(member.getUserid());
                }
            }
            customFieldData.getMembers().clear();
            customFieldData.getMembers().addAll(matchedMembers);
            customFieldData.memberUpdate();
            customFieldData.setFieldValue(JSON.toJSONString(matchedAccids));
            return;
        }
        if (customFieldData.getViewType() == 3) {
            final LinkageSource source = findLinkageSource(customFieldData.getLinkageSources(), rawValue);
            if (source != null) {
                customFieldData.setFieldValue(TextUtils.isEmpty(source.get_id()) ? rawValue : source.get_id());
                customFieldData.setContent(!TextUtils.isEmpty(source.getLabel()) ? source.getLabel() : rawValue);
                return;
            }
        }
        customFieldData.setFieldValue(rawValue);
        customFieldData.setContent(rawValue);
    }

    /**
     * Each token takes its source's id and label, keeping the token itself when no source matches
     * or the attribute is empty. View type 8 labels come from source names joined with ">", so
     * tokens p1,c1 named P and C give content "P>C"; other types use labels joined by
     * CommonUtils.joinWithComma.
     */
    private static void assignLinkageValues(final CustomFieldData customFieldData, final List<String> rawValues) {
        final List<String> selectedIds = new ArrayList<>();
        final List<String> selectedLabels = new ArrayList<>();
        for (final String rawValue : rawValues) {
            final LinkageSource source = findLinkageSource(customFieldData.getLinkageSources(), rawValue);
            if (source == null) {
                selectedIds.add(rawValue);
                selectedLabels.add(rawValue);
                continue;
            }
            selectedIds.add(TextUtils.isEmpty(source.get_id()) ? rawValue : source.get_id());
            selectedLabels.add(customFieldData.getViewType() == 8
                    ? (TextUtils.isEmpty(source.getName()) ? rawValue : source.getName())
                    : (TextUtils.isEmpty(source.getLabel()) ? rawValue : source.getLabel()));
        }
        customFieldData.setFieldValueList(selectedIds);
        if (customFieldData.getViewType() == 8) {
            customFieldData.setContent(joinWithSeparator(selectedLabels, ">"));
        } else {
            customFieldData.setContent(CommonUtils.joinWithComma(selectedLabels));
        }
    }
}
