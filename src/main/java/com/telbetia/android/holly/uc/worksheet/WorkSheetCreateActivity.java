/*
 * Builds and submits a work-order form made of CustomFieldData entries, in one of three modes read
 * from the intent extra "type": 0 starts a new order from templates fetched through
 * WorkOrderApi.init, 1 edits an order and 2 copies one, both restoring a JSON snapshot left in
 * GlobDataUtils. The ordered list displayFields is the shared state: refreshFieldViews rebuilds
 * one view per shown entry, and FieldActionListener reacts to field events by opening pickers,
 * popups or other activities. Results come back through onActivityResult and update displayFields
 * entries in place. Choosing a template runs applyTemplate, which reconfigures the fixed base
 * fields, appends the template's own fields, reorders them and rebuilds the action buttons. The
 * buttons send the form through createSheet or updateSheet, and the submitting flag blocks a
 * second submit while one is running.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.ScanCodeActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.property.PropertySelectActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.BottomListSelectPopup;
import com.telbetia.android.holly.uc.view.LocationPopup;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.holly.uc.view.customField.linkage.LinkagePopup;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.ButtonItem;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.GlobDataUtils;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetClass;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetRouteNode;
import com.telbetia.android.resource.WorkSheetTemplateClass;
import com.telbetia.android.utils.AmapLocator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.callback.IntListCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;

import app.chat.dao.MemberDao;

import app.net.request.ApiKeys;
import app.net.request.RequestParams;

import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WorkSheetCreateActivity extends UcBaseActivity {

	/**
	 * Views bound in initViews; fieldContainer gets exactly one child per shown entry of
	 * displayFields, in list order, which the delayed scroll in initData relies on when it maps a
	 * field index to a child view.
	 */
	private ScrollView scrollView;
	private LinearLayout fieldContainer;
	private GridView buttonGrid;
	/**
	 * Backs buttonAdapter, which holds this same list instance, so it is cleared and refilled
	 * rather than reassigned; each item's type string ("create", "createAppoint",
	 * "createComplete", "canOneStepClose", "edit") selects the branch in the grid click listener.
	 */
	private List<ButtonItem> actionButtons;
	private ButtonItemAdapter buttonAdapter;
	
	/**
	 * Taken from the application once in initData; its account, id and session id go into every
	 * server request made here.
	 */
	private UserInfo userInfo;
	/**
	 * 0 for a new order, 1 for editing, 2 for copy-and-create, matching the three titles set in
	 * initViews; read in onCreate before initData runs.
	 */
	private int sheetMode;
	/**
	 * Template classes and templates from the init response, used only to build the template
	 * picker tree in onValueChanged.
	 */
	private List<WorkSheetTemplateClass> templateClasses;
	private List<WorkSheetModel> templates;
	/**
	 * Assets of the current client, replaced by applyClient; the product picker offers only those
	 * whose class type equals the template's product class type.
	 */
	private List<Asset> assets;
	/**
	 * Contacts of the client (crmContacts) and contacts built from the chosen asset's assignee
	 * members (assetContacts); the contact picker lists client contacts first, then asset
	 * contacts.
	 */
	private List<CRMContact> crmContacts;
	private List<CRMContact> assetContacts;
	/**
	 * Priority choices from the init response; also looked up by applyTemplate to colour a default
	 * level.
	 */
	private List<LabelInfo> levels;
	/**
	 * Service classes and tags are rebuilt from the chosen template's fieldData "fieldSource" JSON
	 * each time applyTemplate runs.
	 */
	private List<WorkSheetClass> serviceClasses;
	private List<LabelInfo> labels;
	/**
	 * Current client, asset and contact choices; applyTemplate keeps or drops them depending on
	 * the "codeId" intent extra, and currentContact drives the whole-mobile lookup when
	 * submitting.
	 */
	private CRMClient crmClient;
	private Asset currentAsset;
	private CRMContact currentContact;
	/**
	 * Starts as an empty WorkSheetModel in initData; the code tests
	 * TextUtils.isEmpty(currentTemplate.get_id()) to tell that no template has been chosen yet.
	 */
	private WorkSheetModel currentTemplate;
	/**
	 * The fixed built-in fields created once in loadNewSheetData; applyTemplate resets and
	 * reconfigures these same objects for each template, so values typed under one template do not
	 * carry to the next.
	 */
	private List<CustomFieldData> templateFields;
	/**
	 * Extension fields of the current client; applyClient removes the previous set from
	 * displayFields by id before inserting the new subset, and both submit methods strip them from
	 * the copy they send.
	 */
	private List<CustomFieldData> crmFields;
	/**
	 * Ordered list of every field on the form, shown or hidden; all lookups by findField and all
	 * submissions read from it.
	 */
	List<CustomFieldData> displayFields;
	
	/**
	 * Restored from the snapshot in modes 1 and 2; used as the default WHOLE_CONTACT_MOBILE value
	 * unless the chosen mobile matches an entry of currentContact's mobile list.
	 */
	private String wholeContactMobile = "";
	/**
	 * Id of the field that receives the next uploaded files; set in onFileListUpdated before the
	 * camera or file picker opens and read back in onActivityResult. For grouped sub-fields it
	 * holds the functionType, a "##" id that findField resolves inside the group.
	 */
	String uploadFieldId = "";
	
	private FieldActionListener fieldListener;
	/**
	 * Set only after the user confirms the 410 prompt in updateSheet, so the retry carries
	 * FORCE_SUBMIT; reset on every success or failure path.
	 */
	boolean forceSubmit = false;
	
	/**
	 * Chooses which field list of the template's external route config feeds the JSON passed to
	 * the assign screen; set from the init response in mode 0 and from the template's lists in
	 * modes 1 and 2.
	 */
	private String externalChannel = "";
	
	/**
	 * Set true on a button click and cleared on each way out: failed validation, server reply, or
	 * launching the assign screen; while true, further button clicks are ignored.
	 */
	private boolean submitting = false;

	/**
	 * Validates and sends a create request. routeType 0 creates only, 1 creates and assigns with
	 * the assignee, appoint type and attend list returned by the assign screen, 2 adds
	 * ONE_STEP_OVER and 3 adds ONE_STEP_CLOSE. Built-in fields (type 0) go to named parameters,
	 * template fields (type 1) into the "Fields" map keyed by id, and only fields with isShow set
	 * contribute. On success the screen broadcasts "worksheet_create" and finishes; on failure it
	 * shows the message and stays open.
	 */
	private void createSheet(int routeType, String assignee, final int appointType, List<String> attendList) {
		if (!CustomFieldFactory.validateFields(displayFields, routeType)) {
			submitting = false;
			return;
		}
		
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "CreateSheet");
		params.put("Account", userInfo.getAccount());
		params.put("User", userInfo.getId());
		params.put("SessionID", userInfo.getMepSessionID());
		
		// Works on a copy so that removing the client's extension fields, matched by id, leaves
		// displayFields untouched; those fields are not part of the request.
		List<CustomFieldData> fields = new ArrayList<>();
		fields.addAll(displayFields);
		removeDuplicateFields(fields, crmFields);
		
		Map<String, Object> fieldsMap = new HashMap<>();
		for (CustomFieldData field : fields) {
			// Built-in fields are dispatched by id; the worksheetModel value is the template id
			// that applyTemplate stored there.
			if (field.getType() == 0 && field.getIsShow()) {
				if (field.get_id().equals("worksheetModel")) {
					params.put(ApiKeys.TEMPLATE_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("title")) {
					params.put("Title", field.getFieldValue());
				}
				else if (field.get_id().equals("tagId")) {
					params.put(ApiKeys.TAG_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("productId")) {
					params.put(ApiKeys.PRODUCT_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("contactName")) {
					params.put(ApiKeys.CONTACT_NAME, field.getFieldValue());
				}
				else if (field.get_id().equals("contactMobile")) {
					params.put(ApiKeys.CONTACT_MOBILE, field.getFieldValue().replaceAll("", ""));
					// The whole-mobile value defaults to wholeContactMobile; if the chosen number
					// appears in currentContact's mobile list, the entry at the same index of its
					// whole-mobile list is sent instead, provided that list is long enough.
					// Example: mobiles [a, b], whole list [A, B], chosen b gives index 1 and sends
					// B.
					params.put(ApiKeys.WHOLE_CONTACT_MOBILE, wholeContactMobile);
					if (currentContact != null && currentContact.getMobileList().size() != 0) {
						int mobileIndex = currentContact.getMobileList().indexOf(field.getFieldValue());
						if (mobileIndex != -1 && currentContact.getWholeMobileList().size() > mobileIndex) {
							params.put(ApiKeys.WHOLE_CONTACT_MOBILE, currentContact.getWholeMobileList().get(mobileIndex));
						}
					}
				}
				else if (field.get_id().equals("contactDept")) {
					params.put(ApiKeys.CONTACT_DEPT, field.getFieldValue());
				}
				else if (field.get_id().equals("serviceType")) {
					// Empty means no service type and is sent as -1; otherwise the stored digit 0
					// to 3 is parsed, the same values applyTemplate and the service-type picker
					// write.
					params.put(ApiKeys.SERVICE_TYPE, (TextUtils.isEmpty(field.getFieldValue()) ? -1 : Integer.parseInt(field.getFieldValue())));
				}
				else if (field.get_id().equals("address")) {
					// The location type decides the address keys: type 0 sends locationName,
					// longitude and latitude, type 1 sends province, city and area names and
					// codes, any other type sends an empty map. Empty entries are left out, and
					// pcaLocationName is never sent.
					params.put(ApiKeys.LOCATION_TYPE, field.getLocationType());
					
					Map<String, String> map = field.getAddressDate();
					Map<String, Object> address = new HashMap<>();
					if (field.getLocationType() == 0) {
						if (!TextUtils.isEmpty(map.get("locationName"))) {
							address.put("locationName", map.get("locationName"));
						}
						if (!TextUtils.isEmpty(map.get("longitude"))) {
							address.put("longitude", map.get("longitude"));
						}
						if (!TextUtils.isEmpty(map.get("latitude"))) {
							address.put("latitude", map.get("latitude"));
						}
					}
					else if (field.getLocationType() == 1) {
						if (!TextUtils.isEmpty(map.get("provinceCode"))) {
							address.put("provinceCode", map.get("provinceCode"));
						}
						if (!TextUtils.isEmpty(map.get("province"))) {
							address.put("province", map.get("province"));
						}
						if (!TextUtils.isEmpty(map.get("cityCode"))) {
							address.put("cityCode", map.get("cityCode"));
						}
						if (!TextUtils.isEmpty(map.get("city"))) {
							address.put("city", map.get("city"));
						}
						if (!TextUtils.isEmpty(map.get("area"))) {
							address.put("area", map.get("area"));
						}
						if (!TextUtils.isEmpty(map.get("areaCode"))) {
							address.put("areaCode", map.get("areaCode"));
						}
					}
					params.put(ApiKeys.ADDRESS_DATA, address);
				}
				else if (field.get_id().equals("addressDetail")) {
					params.put(ApiKeys.ADDRESS_DETAIL, field.getFieldValue());
				}
				else if (field.get_id().equals("serviceClassId")) {
					params.put(ApiKeys.SERVICE_CLASS_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("planArriveTime")) {
					// The "yyyy-MM-dd HH:mm" text is parsed and sent as epoch milliseconds;
					// updateSheet sends the parsed Date object for the same key.
					params.put(ApiKeys.PLAN_ARRIVE_TIME, CommonUtils.parseDate(field.getFieldValue(), "yyyy-MM-dd HH:mm").getTime());
				}
				else if (field.get_id().equals("levelId")) {
					params.put(ApiKeys.LEVEL_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("atList")) {
					params.put(ApiKeys.AT_LIST, field.getUploadFileBeans());
				}
				else if (field.get_id().equals("labelList")) {
					// Only the ids of the chosen tags are sent, in the order the field holds them.
					List<String> labels = new ArrayList<>();
					for (LabelInfo label : field.getLabelInfos()) {
						labels.add(label.get_id());
					}
					params.put(ApiKeys.LABEL_LIST, labels);
				}
				else if (field.get_id().equals("remark")) {
					params.put("Remark", field.getFieldValue());
				}
				else if (field.get_id().equals("routePath")) {
					params.put(ApiKeys.ROUTE_PATH, field.getFieldValue());
				}
				else if (field.get_id().equals("extended_field")) {
					// Each inner list of the group field is one repeated group and becomes one
					// insertion-ordered map: first an entry holding the group's extendGroupId
					// (empty when the group has no fields), then one entry per sub-field. Values
					// depend on viewType: 1 and 3 raw value, 8 comma-joined list, 9 upload beans,
					// 4 the value list, anything else the raw value.
					List<Map<String, Object>> extend = new ArrayList<>();
					for (List<CustomFieldData> list : field.getFieldList()) {
						Map<String, Object> extendMap = new LinkedHashMap<>();
						extendMap.put("", list.size() != 0 ? list.get(0).getExtendGroupId() : "");
						for (CustomFieldData list2 : list) {
							if (list2.getViewType() == 1 || list2.getViewType() == 3) {
								extendMap.put(list2.get_id(), list2.getFieldValue());
							}
							else if (list2.getViewType() == 8) {
								extendMap.put(list2.get_id(), CommonUtils.joinWithComma(list2.getFieldValueList()));
							}
							else if (list2.getViewType() == 9) {
								extendMap.put(list2.get_id(), list2.getUploadFileBeans());
							}
							else if(list2.getViewType() == 4){
								extendMap.put(list2.get_id(), list2.getFieldValueList());
							}
							else {
								extendMap.put(list2.get_id(), list2.getFieldValue());
							}
						}
						extend.add(extendMap);
					}
					params.put(ApiKeys.EXTENDED_FIELD, extend);
				}
			}
			else if (field.getType() == 1 && field.getIsShow()) {
				// Template fields are encoded by viewType: 4 as the value list, 7 as the member
				// user ids, 8 as a comma-joined string, 9 as upload beans, 21 as parsed logistics
				// entries, anything else as the raw value. The "-title" headers that applyTemplate
				// adds before linkage fields (viewType 13) are left out.
				if (field.getViewType() == 4) {
					fieldsMap.put(field.get_id(), field.getFieldValueList());
				}
				else if (field.getViewType() == 7) {
					List<String> ids = new ArrayList<>();
					for (Member member : field.getMembers()) {
						ids.add(member.getUserid());
					}
					fieldsMap.put(field.get_id(), ids);
				}
				else if (field.getViewType() == 8) {
					fieldsMap.put(field.get_id(), CommonUtils.joinWithComma(field.getFieldValueList()));
				} else if (field.getViewType() == 9) {
					fieldsMap.put(field.get_id(), field.getUploadFileBeans());
				}
				else if (field.getViewType() == 13 && field.get_id().contains("-title")) {
					//标题控件
				}
				else if (field.getViewType() == 21) {
					//物流控件
					List<LogisiticsInfo> logisticsInfos = new ArrayList<>();
					// An empty logistics value sends an empty list instead of being parsed.
					if(!TextUtils.isEmpty(field.getFieldValue()))
						logisticsInfos.addAll(JSON.parseArray(field.getFieldValue(),LogisiticsInfo.class));
					fieldsMap.put(field.get_id(),logisticsInfos);
				}
				else {
					fieldsMap.put(field.get_id(), field.getFieldValue());
				}
			}
		}
		params.put("Fields", fieldsMap);
		// Assignment data is attached only for routeType 1, and the copy flag only in mode 2.
		if (routeType == 1) {
			params.put(ApiKeys.IS_APPOINT, true);
			params.put(ApiKeys.ASSIGNEE, assignee);
			params.put("Type", appointType);
			params.put(ApiKeys.ATTEND_LIST, attendList);
		}
		else if (routeType == 2) {
			params.put(ApiKeys.ONE_STEP_OVER, "true");
		}
		else if (routeType == 3) {
			params.put(ApiKeys.ONE_STEP_CLOSE, "true");
		}
		if (sheetMode == 2) {
			params.put(ApiKeys.IS_COPY, true);
		}
		
		// The progress dialog stays up until a reply arrives; both callbacks post their work to
		// the main thread before touching views or the submitting flag.
		showProgress(getResources().getString(R.string.Please_Wait1), false);
		WorkOrderApi.getInstance().sendCreateSheetRequest(params, new IndexedCallback<Map<String, String>>()
		{
			@Override
			public void onItem(int index, final Map<String, String> data)
			{
				CommonUtils.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						submitting = false;
						dismissProgress();
						// A non-empty "resignedTip" in the reply is shown instead of the generic
						// success text; the broadcast and finish happen in both cases.
						if(!TextUtils.isEmpty(data.get("resignedTip"))){
							showToast(data.get("resignedTip"));
						} else {
							showToast(getResources().getString(R.string.Initiation_Successful));
						}
						sendBroadcast(new Intent("worksheet_create"));
						finish();
					}
				});
			}
			
			@Override
			public void onFailure(int code, final String msg)
			{
				CommonUtils.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						submitting = false;
						dismissProgress();
						showToast(msg);
					}
				});
			}
		});
	}
	
	/**
	 * Generation counter for the template data request: submitTemplateRequest captures its value
	 * at send time and passes it to CreateResultCallback, and finishRequest bumps it whenever the
	 * template changes or the screen is destroyed, so a captured value no longer matches the
	 * current one.
	 */
	int requestSeq = 0;
	//提交3方数据的请求状态标识
	boolean progressShowing;
	//提交3方数据的数据接口返回的进度对话框
	private ProgressDialog progressDialog4;

	/**
	 * Always bumps requestSeq, even when nothing is pending, then closes the dialog only if a
	 * request had set progressShowing.
	 */
	private void finishRequest() {
		requestSeq++;
		if (!progressShowing) {
			return;
		}

		progressShowing = false;
		dismissDataRequestProgress();
	}

	/**
	 * 强制取消
	 */
	final void dismissDataRequestProgress() {
		// Safe to call with no dialog; dropping the reference means showProgressDialog always
		// builds a new dialog.
		if (progressDialog4 != null && progressDialog4.isShowing()) {
			progressDialog4.dismiss();
		}

		progressDialog4 = null;
	}

	/**
	 * Rounds a "yyyy-MM-dd HH:mm" time to the next half hour; the last two characters are the
	 * minutes. Under 30 keeps the hour and sets minutes to 30, so 10:12 becomes 10:30. Otherwise
	 * 30 minutes (1800000 ms) are added, the result is cut to the hour and ":00" appended: 10:45
	 * becomes 11:15, then 11:00, and exactly 10:30 also becomes 11:00. Near midnight the date
	 * arithmetic carries into the next day. Empty input returns "".
	 */
	private String roundArriveTime(String arrivePlanTime) {
		if (TextUtils.isEmpty(arrivePlanTime))
			return "";

		String hourOrMinute = arrivePlanTime.substring(arrivePlanTime.length() - 2);
		if (Integer.parseInt(hourOrMinute) < 30) {
			//本小时的30分
			return arrivePlanTime.substring(0, arrivePlanTime.length() - 2) + "30";
		} else {
			String arrivePlanTimeNew = CommonUtils.formatTime(CommonUtils.parseDate(arrivePlanTime, "yyyy-MM-dd HH:mm").getTime() + 1800000, "yyyy-MM-dd HH");
			return arrivePlanTimeNew + ":00";
		}
	}

	/**
	 * Turns the client's tagExtMap (field id to attribute map) into display-only fields, in the
	 * map's iteration order. Type "12" becomes an upload field whose files are parsed from the
	 * "valueStr" JSON, type "10" a title, and anything else a text display of valueStr. A missing
	 * name or value becomes "".
	 */
	final List<CustomFieldData> buildExtraFields(Map<String, Map<String, String>> tagExtMap) {
		List<CustomFieldData> results = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> entry : tagExtMap.entrySet()) {
			String id = entry.getKey();
			Map<String, String> data = entry.getValue();
			int type = !id.startsWith("") ? 1 : 0;
			if ("12".equals(data.get("type"))) {
				List<UploadFileBean> uploadFileBeen = TextUtils.isEmpty(data.get("valueStr")) ? new ArrayList<UploadFileBean>() : JSON.parseArray(data.get("valueStr"), UploadFileBean.class);
				results.add(CustomFieldFactory.newUploadData(type, id, id, data.get("name") == null ? "" : data.get("name"), uploadFileBeen, "", false, new ArrayList<>(), false, false, true));
			} else if ("10".equals(data.get("type"))) {
				results.add(CustomFieldFactory.newTitleData(type, id, id, data.get("name") == null ? "" : data.get("name"), true));
			}
			else {
				results.add(CustomFieldFactory.newTextDisplayData(type, id, id, data.get("name") == null ? "" : data.get("name"), data.get("valueStr") == null ? "" : data.get("valueStr"), data.get("valueStr") == null ? "" : data.get("valueStr"), false, true));
			}
		}
		return results;
	}
	
	/**
	 * Never returns null: when nothing matches it returns a new, detached CustomFieldData, so
	 * setters called on a missing field change nothing visible. Ids starting with "extend" are
	 * expected to carry "##" followed by the owning group field's id; the search then walks that
	 * group's inner lists comparing each sub-field's functionType with the full id. Other ids are
	 * matched against top-level _id values, first match wins.
	 */
	private CustomFieldData findField(String id, List<CustomFieldData> fields) {
		if (id.startsWith("extend")) {
			String[] splitedId = id.split("##");
			for (CustomFieldData field : fields) {
				if (field.get_id().equals(splitedId[1])) {
					for (List<CustomFieldData> list : field.getFieldList()) {
						for (CustomFieldData temp : list) {
							if (temp.getFunctionType().equals(id)) {
								return temp;
							}
						}
					}
				}
			}
		}
		else {
			for (CustomFieldData field : fields) {
				if (field.get_id().equals(id)) {
					return field;
				}
			}
		}
		return new CustomFieldData();
	}
	
	/**
	 * Depth-first search through the route tree by _id; returns the first matching node, or null
	 * when the id is in neither the given nodes nor their descendants.
	 */
	private WorkSheetRouteNode findRouteNode(List<WorkSheetRouteNode> nodes, WorkSheetRouteNode target) {
        WorkSheetRouteNode result = null;
        for (WorkSheetRouteNode orgNode : nodes) {
            if (target.get_id().equals(orgNode.get_id())) {
                result = orgNode;
            }
            else {
                if (orgNode.getChildren().size() > 0) {
                    result = findRouteNode(orgNode.getChildren(), target);
                }
            }
            if (result != null) {
                break;
            }
        }
        return result;
    }
	
	/**
	 * Keeps the order of ids, takes the first field for each id, and skips ids with no matching
	 * field.
	 */
	private List<CustomFieldData> filterFieldsById(List<String> ids, List<CustomFieldData> fields) {
		List<CustomFieldData> results = new ArrayList<>();
		for (String id : ids) {
			for (CustomFieldData field : fields) {
				if (field.get_id().equals(id)) {
					results.add(field);
					break;
				}
			}
		}
		return results;
	}
	
	/**
	 * Collections are created before initViews because the button adapter captures the
	 * actionButtons list; later code only clears and refills these lists so the adapter and other
	 * holders keep seeing the same instances.
	 */
	private void initData() {
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		templateClasses = new ArrayList<>();
		templates = new ArrayList<>();
		assets = new ArrayList<>();
		crmContacts = new ArrayList<>();
		assetContacts = new ArrayList<>();
		serviceClasses = new ArrayList<>();
		levels = new ArrayList<>();
		labels = new ArrayList<>();
		currentTemplate = new WorkSheetModel();
		templateFields = new ArrayList<>();
		crmFields = new ArrayList<>();
		displayFields = new ArrayList<>();
		actionButtons = new ArrayList<>();
		fieldListener = new FieldActionListener();
		
		initViews();
		
		// Mode 0 loads everything from the server asynchronously; modes 1 and 2 rebuild the form
		// right away from the snapshot.
		if (sheetMode == 0) {
			loadNewSheetData();
		}
		else if (sheetMode == 1 || sheetMode == 2) {
			// The snapshot stores each part as a JSON string; it is cleared right after reading,
			// so it is used once only.
			Map data = GlobDataUtils.getInstance().getWorkSheetMap();
			currentTemplate = JSON.parseObject((String)data.get("workSheetModel"), WorkSheetModel.class);
			List<CustomFieldData> templateFields = JSON.parseArray((String)data.get("customFieldDataList"), CustomFieldData.class);
			List<CustomFieldData> crmFieldDatas = JSON.parseArray((String)data.get("crmCustomFieldDataList"), CustomFieldData.class);
			List<Asset> assets = JSON.parseArray((String)data.get("productList"), Asset.class);
			List<WorkSheetClass> serviceClasses = JSON.parseArray((String)data.get("serverClasses"), WorkSheetClass.class);
			List<LabelInfo> levels = JSON.parseArray((String)data.get("levelList"), LabelInfo.class);
			List<LabelInfo> labelInfos = JSON.parseArray((String)data.get("labelInfos"), LabelInfo.class);
			List<CRMContact> crmContacts = JSON.parseArray((String)data.get("crmContacts"), CRMContact.class);
			List<CRMContact> assetContacts = JSON.parseArray((String)data.get("assetContacts"), CRMContact.class);
			wholeContactMobile = (String)data.get("wholeContactMobile");
			GlobDataUtils.getInstance().clearWorkSheetMap();
			
			List<CustomFieldData> fields = new ArrayList<>();
			// Fields flagged by getIsShengshiqu receive the shared list from loadLinkageSources;
			// for viewType 17 this covers both the template row and every existing row, and for
			// viewType 20 only type-8 sub-fields.
			List<LinkageSource> linkageSources = CommonUtils.loadLinkageSources(this);
			for (CustomFieldData field : templateFields) {
				if (field.getIsShengshiqu()) {
					field.setLinkageSources(linkageSources);
				}
				
				if (field.getViewType() == 17) {
					//子模块
					for (CustomFieldData temp : field.getTemplate()) {
						if (temp.getIsShengshiqu()) {
							temp.setLinkageSources(linkageSources);
						}
					}
					
					for (List<CustomFieldData> list : field.getFieldList()) {
						for (CustomFieldData temp : list) {
							if (temp.getIsShengshiqu()) {
								temp.setLinkageSources(linkageSources);
							}
						}
					}
				}
				else if (field.getViewType() == 20) {
					//联动控件
					for (CustomFieldData sub : field.getTemplate()) {
						if (sub.getType() == 8 && sub.getIsShengshiqu()) {
							sub.setLinkageSources(linkageSources);
						}
					}
				}
				else if (field.getViewType() == 21) {
					//物流控件
					List<LinkageSource> logisticsSources = new ArrayList<>();
					// Loads the logistics company code-to-name map in its file order; it becomes
					// the field's picker sources and fills in company names missing from stored
					// entries, after which the value and content are rewritten from the completed
					// list.
					Map<String, String> logisticsCompanys = JSON.parseObject(CommonUtils.getLogisticsCompanyJson(CommonUtils.getContext()), new TypeReference<LinkedHashMap<String, String>>(){});
					
					for (Map.Entry<String, String> entry : logisticsCompanys.entrySet()) {
						LinkageSource source = new LinkageSource();
						source.set_id(entry.getKey());
						source.setName(entry.getValue());
						logisticsSources.add(source);
					}
					
					if (!TextUtils.isEmpty(field.getFieldValue())) {
						List<LogisiticsInfo> logisiticsInfos = JSON.parseArray(field.getFieldValue(), LogisiticsInfo.class);
						for (LogisiticsInfo logisiticsInfo : logisiticsInfos) {
							if (!TextUtils.isEmpty(logisiticsInfo.getCompanyCode())) {
								if (TextUtils.isEmpty(logisiticsInfo.getLogistics_company_name())) {
									String companyName = logisticsCompanys.get(logisiticsInfo.getCompanyCode());
									logisiticsInfo.setLogistics_company_name(companyName);
								}
							}
						}
						
						field.setFieldValue(JSON.toJSONString(logisiticsInfos));
						field.setContent(JSON.toJSONString(logisiticsInfos));
					}
					
					field.setLinkageSources(logisticsSources);
				}
				
				//判断要不要显示路径控件
				if (currentTemplate.getRouteType() == 2 && field.get_id().equals("routePath")) {
					// A skipped routePath is never added to displayFields, so later
					// findField("routePath") calls return a detached field whose isShow is not
					// relied on to be set.
					continue;
				}
				
				// Mode 1 keeps every template field; mode 2 drops any whose id equals a client
				// extension field id, since those are held in crmFields instead.
				if (sheetMode == 1) {
					fields.add(field);
				}
				else if (sheetMode == 2) {
					List<String> ids = new ArrayList<>();
					for (CustomFieldData crmField : crmFieldDatas) {
						ids.add(crmField.get_id());
					}
					if (!ids.contains(field.get_id())) {
						fields.add(field);
					}
				}
			}

			// The channel follows whichever field list in the template's external route config is
			// non-empty, checked in this order; the assign button later reads the same list.
			if (currentTemplate.getExternal_route_config().getQywxFields().size() != 0) {
				externalChannel = "";
			} else if (currentTemplate.getExternal_route_config().getFeishuFields().size() != 0) {
				externalChannel = "feishu";
			}
			
			// Contents are replaced in place; the lists are shared with the adapter, listeners and
			// lookups created earlier.
			displayFields.clear();
			displayFields.addAll(fields);
			crmFields.clear();
			crmFields.addAll(crmFieldDatas);
			this.assets.clear();
			this.assets.addAll(assets);
			this.serviceClasses.clear();
			this.serviceClasses.addAll(serviceClasses);
			this.levels.clear();
			this.levels.addAll(levels);
			this.labels.clear();
			this.labels.addAll(labelInfos);
			this.crmContacts.clear();
			this.crmContacts.addAll(crmContacts);
			this.assetContacts.clear();
			this.assetContacts.addAll(assetContacts);
			
			// Comparing the fixed-width "yyyy-MM-dd HH:mm" strings orders them the same way as the
			// times they stand for, so a smaller value means the appointment is already past.
			CustomFieldData arriveTimeField = findField("planArriveTime", displayFields);
			if (arriveTimeField.getIsShow() && arriveTimeField.getIsEdit()) {
				String dateNew =CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");
				//预约时间早于当前时间时标红
				if (arriveTimeField.getFieldValue().compareTo(dateNew) < 0) {
					arriveTimeField.setBorderColor(R.drawable.frame_red_transpant_5_holly);
				}
			}
			refreshFieldViews();

			
			// Editing offers only a Submit button wired to updateSheet; copying offers the same
			// create variants that applyTemplate builds from the template's flags.
			if (sheetMode == 1) {
				actionButtons.add(new ButtonItem("edit", getResources().getString(R.string.Submit)));
			}
			else if (sheetMode == 2) {
				actionButtons.clear();
				if (currentTemplate.getCanCreate()) {
					actionButtons.add(new ButtonItem("create", getResources().getString(R.string.Initiate)));
				}
				if (currentTemplate.isCanCreateAppoint()) {
					actionButtons.add(new ButtonItem("createAppoint", getResources().getString(R.string.Initiate_and_Assign)));
				}
				if (currentTemplate.isCanOneStepOver()) {
					actionButtons.add(new ButtonItem("createComplete", getResources().getString(R.string.Initiate_and_Complete)));
				}
				// The config value must be a Boolean, since it is cast directly.
				if(currentTemplate.getCreateConfig().containsKey("canOneStepClose") && (boolean)currentTemplate.getCreateConfig().get("canOneStepClose")){
					actionButtons.add(new ButtonItem("canOneStepClose", getResources().getString(R.string.Initiate_and_Close)));
				}
			}
			
			// One column per button keeps all buttons on one row; the grid is hidden when no
			// action is allowed.
			buttonGrid.setNumColumns(actionButtons.size());
			buttonGrid.setVisibility(actionButtons.size() == 0 ? View.GONE : View.VISIBLE);
			buttonAdapter.notifyDataSetChanged();

			//滚动到已过期的预约时间控件
			CommonUtils.getAppHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					List<CustomFieldData> fields = new ArrayList<>();
					for (CustomFieldData field : displayFields) {
						if (field.getIsShow()) {
							fields.add(field);
						}
					}
					for (int i = 0; i < fields.size(); i++) {
						CustomFieldData field = fields.get(i);
						if (field.get_id().equals("planArriveTime") && field.getIsEdit()
								&& field.getFieldValue().compareTo(CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm")) < 0) {
							View targetView = fieldContainer.getChildAt(i);
							scrollView.scrollTo(0, targetView.getTop());
							break;
						}
					}
				}
			}, 500);
		}
	}
	
	/**
	 * Fetches templates, priorities, classes and any preset client and asset, then builds the base
	 * field list. The root department is the first of the user's departments whose root flag is
	 * "true", or "" if none; the relation code and asset id come from intent extras, defaulting to
	 * "".
	 */
	private void loadNewSheetData() {
		showProgress(getResources().getString(R.string.Please_Wait1), false);
		
		String rootDept = "";
		for (Department dept : CommonUtils.getDepartments(userInfo.getId())) {
			if ("true".equals(dept.getRoot())) {
				rootDept = dept.get_id();
				break;
			}
		}
			
		String relationCode;
		String assetId;
		if(TextUtils.isEmpty(getIntent().getStringExtra(""))){
			relationCode = "";
		}else{
			relationCode = getIntent().getStringExtra("");
		}
		
		if(TextUtils.isEmpty(getIntent().getStringExtra("assetId"))){
			assetId = "";
		}else{
			assetId = getIntent().getStringExtra("assetId");
		}
		
		final String code = relationCode;
		
		WorkOrderApi.getInstance().init(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), rootDept, code, assetId, getIntent().getStringExtra("scanType"),getIntent().getStringExtra("codeId"), new IndexedCallback<Map<String,Object>>() {

			@Override
			public void onItem(int index, Map<String, Object> data) {
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						dismissProgress();
						// The channel is read from the reply's "externalRouteConfig" map, falling
						// back to "" when absent or empty.
						externalChannel = (!TextUtils.isEmpty((String)((Map)data.get("externalRouteConfig")).get("channel"))) ? (String)((Map)data.get("externalRouteConfig")).get("channel") : "";

						
						// The reply values are cast straight to their model types, so the reply
						// must hold these keys with these shapes; an empty tagExtMap yields no
						// extension fields.
						List<WorkSheetModel> temps = (List<WorkSheetModel>)data.get("list");
						List<LabelInfo> levels = (List<LabelInfo>)data.get("levelList");
						List<WorkSheetTemplateClass> tempClasses = (List<WorkSheetTemplateClass>)data.get("templateClassList");
						CRMClient client = (CRMClient)data.get("tagInfo");
						List<CRMContact> contacts = (List<CRMContact>)data.get("contactList");
						List<Asset> assets = (List<Asset>)data.get("productList");
						Map<String, Map<String, String>> tagExtMap = (Map<String, Map<String, String>>) data.get("tagExtMap");
						
						List<CustomFieldData> extFields = new ArrayList<>();
						if (tagExtMap.size() != 0) {
							extFields = buildExtraFields(tagExtMap);
						}
						
						// Appending is correct only because this load runs once per screen.
						templates.addAll(temps);
						WorkSheetCreateActivity.this.levels.addAll(levels);
						templateClasses.addAll(tempClasses);

						//模版字段
						templateFields.add(CustomFieldFactory.newSingleSelectData(0, "worksheetModel", "worksheetModel", getResources().getString(R.string.Work_Order_Template), "", "",
								"", new ArrayList<>(), Color.parseColor(""), true, true, true));
						//添加模版描述
						templateFields.add(CustomFieldFactory.newTextDisplayData(0, "worksheetModelDesc", "worksheetModelDesc", getResources().getString(R.string.Template_Description), "", "", false, true));
						// The remaining built-in fields, all type 0; their ids are the keys both
						// submit methods map to request parameters and the keys applyTemplate
						// looks up in the template's fieldData, so renaming one breaks both.
						templateFields.add(CustomFieldFactory.newInputData(0, "title", "title", getResources().getString(R.string.Work_Order_Subject), "", "", "", 0, false, true, true));
						templateFields.add(CustomFieldFactory.newSingleSelectData(0, "tagId", "tagId", getResources().getString(R.string.Customer_Name), "", "", "", new ArrayList<>(), Color.parseColor(""), true, true, true));
						templateFields.add(CustomFieldFactory.newSingleSelectData(0, "productId", "productId", getResources().getString(R.string.Asset), "", "", "", new ArrayList<>(), Color.parseColor(""), true, true, true));
						templateFields.add(CustomFieldFactory.newScanData(0, "contactName", "contactName", getResources().getString(R.string.Contact_Person), "", "", "", -1, 0, true, true, true));
						templateFields.add(CustomFieldFactory.newScanData(0, "contactMobile", "contactMobile", getResources().getString(R.string.Contact_Phone), "", "", "", -1, 2, true, true, true));
						templateFields.add(CustomFieldFactory.newScanData(0, "contactDept", "contactDept", getResources().getString(R.string.Contact_Department), "", "", "", -1, 0, true, true, true));
						templateFields.add(CustomFieldFactory.newSingleSelectData(0, "serviceType", "serviceType", getResources().getString(R.string.Service_Type), "", "", "", new ArrayList<>(), Color.parseColor(""), false, true, true));
						templateFields.add(CustomFieldFactory.newLocationData(0, "address", "address", getResources().getString(R.string.Address), "", "", 0, new HashMap<>(), false, true, true));
						templateFields.add(CustomFieldFactory.newTextData(0, "addressDetail", "addressDetail", getResources().getString(R.string.Detailed_Address), "", "", "", 0, 0, false, true, true));
						templateFields.add(CustomFieldFactory.newSingleSelectData(0, "serviceClassId", "serviceClassId", getResources().getString(R.string.Service_Nature), "", "", "", new ArrayList<>(), Color.parseColor(""), false, true, true));
						templateFields.add(CustomFieldFactory.newSingleSelectData(0, "planArriveTime", "planArriveTime", getResources().getString(R.string.Appointment_Time), "", "", "", new ArrayList<>(), CommonUtils.getColor(R.color.normalGrey), false, true, true));
						templateFields.add(CustomFieldFactory.newSingleSelectData(0, "levelId", "levelId", getResources().getString(R.string.Priority), "", "", "", new ArrayList<>(), Color.parseColor(""), false, true, true));
						templateFields.add(CustomFieldFactory.newUploadData(0, "atList", "atList", getResources().getString(R.string.Attachment), new ArrayList<>(), getResources().getString(R.string.Please_Select), false, new ArrayList<>(), false, true, true));
						templateFields.add(CustomFieldFactory.newLabelData(0, "labelList", "labelList", getResources().getString(R.string.Tag), new ArrayList<>(), new ArrayList<>(), false, true, true));
						templateFields.add(CustomFieldFactory.newTextAreaData(0, "remark", "remark", getResources().getString(R.string.Description), getResources().getString(R.string.Please_Enter_Description), "", "", 500, false, true, true, null));
						templateFields.add(CustomFieldFactory.newSingleSelectData(0, "routePath", "routePath", getResources().getString(R.string.Work_Order_Routing), "", "", "", new ArrayList<>(), Color.parseColor(""), true, true, false));
						templateFields.add(CustomFieldFactory.newGroupData(0, "extended_field", "extended_field", "", new ArrayList<>(), new ArrayList<>(), false, true, false));
						
						// Until a template is chosen the form shows only these base fields, in
						// creation order.
						displayFields.addAll(templateFields);

						refreshFieldViews();
						// No template means nothing can be created, so the dialog closes the
						// screen; exactly one template is applied at once, and several leave the
						// choice to the user.
						if (templates.size() == 0) {
							showChoiceDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.No_Available_Templates), getResources().getString(R.string.Got_It), "", 1, new DialogHelper.ConfirmListener() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
						}
						else if (templates.size() == 1) {
							applyTemplate(templates.get(0));
						}

						// A relation code presets the client and locks the client field. Otherwise
						// an asset id presets the client, adds a synthetic contact from the
						// client's own name and mobile when its class type is 2, selects the asset
						// with that id and locks both fields.
						if (!TextUtils.isEmpty(code)) {
							applyClient(client, contacts, assets, extFields);
							findField("tagId", displayFields).setIsEdit(false);
						} else if (!TextUtils.isEmpty(assetId)) {
							if (client.getClassType() == 2) {
								CRMContact contact = new CRMContact();
								contact.setName(client.getTagName());
								contact.getMobileList().add(client.getMobile());
								contacts.add(contact);
							}
							applyClient(client, contacts, assets, extFields);
							for (Asset asset : assets) {
								if (asset.get_id().equals(assetId)) {
									applyAsset(asset);
									break;
								}
							}
							CustomFieldData tagIdField = findField("tagId", displayFields);
							CustomFieldData productIdField = findField("productId", displayFields);
							tagIdField.setIsEdit(false);
							productIdField.setIsEdit(false);
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, final String msg) {
				// Without the init data the form cannot work, so confirming the error closes the
				// screen.
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						dismissProgress();
						showChoiceDialog(getResources().getString(R.string.Prompt), msg, getResources().getString(R.string.Got_It), "", 1, new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
								finish();
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Applies the watermark, sets the title by mode and wires the back button and the action grid.
	 * Must run after actionButtons exists, since the adapter is built on it.
	 */
	private void initViews() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_worksheet_create);
		WatermarkDrawable.applyWatermark(layout);
		View titleLayout = findViewById(R.id.publicTitle);
		TextView title = (TextView) titleLayout.findViewById(R.id.tv_title);
		LinearLayout backButton = (LinearLayout)titleLayout.findViewById(R.id.img_pb_title_back);
		
		if (sheetMode == 0) {
			title.setText(getResources().getString(R.string.Initiate_Work_Order));
		}
		else if (sheetMode == 1) {
			title.setText(getResources().getString(R.string.Modify_Work_Order));
		}
		else if (sheetMode == 2) {
			title.setText(getResources().getString(R.string.Copy_and_Initiate));
		}
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scrollView = (ScrollView) findViewById(R.id.mScrollView_WorkSheetCreateActivity);
		fieldContainer = (LinearLayout) findViewById(R.id.ll_filed_WorkSheetCreateActivity);
		buttonGrid = (GridView) findViewById(R.id.grid_bt_WorkSheetCreateActivity);
		buttonAdapter = new ButtonItemAdapter(this, actionButtons, R.layout.item_bt); 
		buttonGrid.setAdapter(buttonAdapter);
		buttonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignores taps while a submit is running; every branch below ends by submitting or
				// by clearing submitting itself.
				if(submitting){
					return;
				}
				submitting = true;
				ButtonItem button = actionButtons.get(position);
				if (button.getType().equals("create")) {
					//单纯的创建工单
					createSheet(0, null, -1, null);
				}
				else if(button.getType().equals("createAppoint")) {
					//创建工单并分派
					if (CustomFieldFactory.validateFields(displayFields, sheetMode)) {
						String workSheetTemplateId = currentTemplate.get_id();
						String routeId = "";
						
						CustomFieldData routeField = findField("routePath", displayFields);
						if (routeField.getIsShow() && !TextUtils.isEmpty(routeField.getFieldValue())) {
							List<String> array = Arrays.asList(routeField.getFieldValue().split(","));
							routeId = array.get(array.size() - 1);
						}

						CustomFieldData tagIdField = findField("tagId", displayFields);
						String clientId = "";
						if (tagIdField.getIsShow() && !TextUtils.isEmpty(tagIdField.getFieldValue())) {
							clientId = tagIdField.getFieldValue();
						}

						CustomFieldData assetIdField = findField("productId", displayFields);
						String assetId = "";
						if (assetIdField.getIsShow() && !TextUtils.isEmpty(assetIdField.getFieldValue())) {
							assetId = assetIdField.getFieldValue();
						}
						//构建外部分派需要的字段值
						Map<String,Object> feishuJSON = new HashMap<>();
						List<String> fields = new ArrayList<>();
						// The fields listed for the external channel are encoded like the "Fields"
						// map in createSheet, except that contact name and mobile are taken as raw
						// values even though they are built-in fields.
						if(externalChannel.equals("")){
							//企业微信新建工单分派记录配置字段
							fields.addAll(currentTemplate.getExternal_route_config().getQywxFields());
						} else if(externalChannel.equals("feishu")){
							//飞书新建工单分派记录配置字段
							fields.addAll(currentTemplate.getExternal_route_config().getFeishuFields());
						}
						for(String item:fields){
							CustomFieldData field = findField(item, displayFields);
							if(field.get_id().equals("contactName")){
								feishuJSON.put(field.get_id(),field.getFieldValue());
							} else if (field.get_id().equals("contactMobile")){
								feishuJSON.put(field.get_id(),field.getFieldValue().replaceAll("", ""));
							} else if(field.getType() ==1 && field.getIsShow()){
								if (field.getViewType() == 4) {
									feishuJSON.put(field.get_id(), field.getFieldValueList());
								}
								else if (field.getViewType() == 7) {
									List<String> ids = new ArrayList<>();
									for (Member member : field.getMembers()) {
										ids.add(member.getUserid());
									}
									feishuJSON.put(field.get_id(),ids);
								}
								else if (field.getViewType() == 8) {
									feishuJSON.put(field.get_id(), CommonUtils.joinWithComma(field.getFieldValueList()));
								} else if (field.getViewType() == 9) {
									feishuJSON.put(field.get_id(), field.getUploadFileBeans());
								}
								else if (field.getViewType() == 13 && field.get_id().contains("-title")) {
									//标题控件
								}
								else if (field.getViewType() == 21) {
									//物流控件
									List<LogisiticsInfo> logisticsInfos = JSON.parseArray(field.getFieldValue(),LogisiticsInfo.class);
									feishuJSON.put(field.get_id(),logisticsInfos);
								}
								else {
									feishuJSON.put(field.get_id(), field.getFieldValue());
								}
							}
						}
						// The collected values travel to the assign screen as one JSON string
						// extra.
						String feishuFieldsValueMap = JSON.toJSONString(feishuJSON);
						// Cleared before the launch because this click has not submitted anything
						// yet; the real submit happens in onActivityResult for request 91, which
						// calls createSheet with route type 1.
						submitting = false;
						startActivityForResult(new Intent(WorkSheetCreateActivity.this, WorkSheetAppointActivity.class).putExtra("type", 3)
								.putExtra("workTemplateId", workSheetTemplateId).putExtra("canGetSheet", currentTemplate.isCanGetSheet())
								.putExtra("routeId", routeId).putExtra("clientId", clientId).putExtra("assetId", assetId)
								.putExtra("isAttentionRequired",currentTemplate.getIsAttentionRequired()).putExtra("feishuFieldsValueMap",feishuFieldsValueMap), 91);
					}
					else
					{
						submitting = false;
					}
				}
				else if(button.getType().equals("createComplete")) {
					//创建并完成工单
					createSheet(2, null, -1, null);
				}else if(button.getType().equals("canOneStepClose")) {
					//创建并关闭工单
					createSheet(3, null, -1, null);
				}
				else if (button.getType().equals("edit")) {
					//修改工单
					updateSheet();
				}
			}
		});
	}
	
	/**
	 * Marks fields referenced by the template's requestDataMap, then rebuilds every view from
	 * displayFields. Title fields (viewType 13) get an 8 dp left padding and others 25 dp; for
	 * viewTypes 1, 5 and 12 the displayed content is first synced from the stored value. Hidden
	 * fields keep their data but get no view. Callers run this after any change to the list's
	 * order or membership.
	 */
	final void refreshFieldViews() {
		CustomFieldFactory.markRequestFields(displayFields, currentTemplate == null ? null : currentTemplate.getRequestDataMap());
		fieldContainer.removeAllViews();

		for (CustomFieldData field : displayFields) {
			if (field.getViewType() == 13) {
				//标题控件
				field.setPadding(CommonUtils.dpToPx(this, 8), CommonUtils.dpToPx(this, 8), CommonUtils.dpToPx(this, 12), 0);
			}
			else {
				field.setPadding(CommonUtils.dpToPx(this, 25), CommonUtils.dpToPx(this, 8), CommonUtils.dpToPx(this, 12), 0);
			}
			
			if (field.getViewType() == 1 || field.getViewType() == 5 || field.getViewType() == 12) {
				field.setContent(field.getFieldValue());
			}
			
			if (field.getIsShow()) {
				fieldContainer.addView(CustomFieldFactory.createDecoratedFieldView(this, field, fieldListener));
			}
		}
	}
	
	/**
	 * For each extension field, removes the first entry with the same id; breaking right after the
	 * removal also keeps the inner loop from iterating a list it has just changed.
	 */
	private void removeDuplicateFields(List<CustomFieldData> tempFields, List<CustomFieldData> crmFields) {
		for (CustomFieldData crmField : crmFields) {
			for (CustomFieldData tmpField : tempFields) {
				if (crmField.get_id().equals(tmpField.get_id())) {
					tempFields.remove(tmpField);
					break;
				}
			}
		}
	}
	
	/**
	 * Sends the template's third-party data request; only one runs at a time (progressShowing) and
	 * none when the template has no request mapping. The current requestSeq, a copy of the
	 * response mapping and the activity are handed to CreateResultCallback; parameter values come
	 * from DataRequestUtils.buildValueMap over displayFields. The modal dialog cannot be cancelled
	 * by the user.
	 */
	private void submitTemplateRequest() {
		if (progressShowing)
			return;

		if (currentTemplate == null || currentTemplate.getRequestDataMap().isEmpty())
			return;

		progressShowing = true;
		int curSeq = requestSeq;
		List responseList = new ArrayList<>(currentTemplate.getResponseDataMap());
		showProgressDialog();
		Map<String, String> params = DataRequestUtils.buildValueMap(currentTemplate.getRequestDataMap(), displayFields, null);
		WorkOrderApi.getInstance().request3rdWorkSheet(userInfo.getAccount(), userInfo.getId(), currentTemplate.get_id(), params, new CreateResultCallback(this, curSeq, responseList));
	}

	/**
	 * Rebuilds the whole form for a template. It resets the base fields, applies the template's
	 * fieldData flags, adds the template's own fields, and orders everything by the template's
	 * field order. It then re-applies any client and asset that are kept and rebuilds the action
	 * buttons. Field objects in templateFields are reused, not recreated.
	 */
	private void applyTemplate(WorkSheetModel template) {
		// Any template data request in flight belongs to the previous template; bumping the
		// sequence makes its reply stale.
		finishRequest();
		currentTemplate = template;
		List<CustomFieldData> fields = new ArrayList<>();
		
		Map<String, Map<String, String>> fieldData = template.getFieldData();
		
		serviceClasses.clear();
		labels.clear();
		if (fieldData.containsKey("serviceClassId")) {
			Map<String, String> temp = fieldData.get("serviceClassId");
			if (temp.containsKey("fieldSource")) {
				String serviceClassesStr = temp.get("fieldSource");
				serviceClasses.addAll(JSON.parseArray(serviceClassesStr, WorkSheetClass.class));
			}
		}
		if (fieldData.containsKey("labelList")) {
			Map<String, String> temp = fieldData.get("labelList");
			if (temp.containsKey("fieldSource")) {
				String fieldSourcesStr = temp.get("fieldSource");
				labels.addAll(JSON.parseArray(fieldSourcesStr, LabelInfo.class));
			}
		}
		
		List<CustomFieldData> keptFields = new ArrayList<>();
		for (CustomFieldData field : templateFields) {
			// A non-empty getZdyCrmName replaces the client field's label.
			if (!TextUtils.isEmpty(currentTemplate.getZdyCrmName()) && field.getFunctionType().equals("tagId")) {
				//更改crm控件名称
				field.setFieldName(currentTemplate.getZdyCrmName());
			}
			// Values, tips, sources and input drawables are cleared, but isShow and isNeed are
			// not, so a field with no entry in the new template's fieldData keeps the flags it had
			// before.
			field.setContent("");
			field.setFieldValue("");
			field.setFieldTip("");
			field.setFieldSource(null);
			field.setEditInputDrawable(-1);
			if (field.getViewType() == 17) {
				//清空子模块基础上重置各个参数
				field.setFieldName("");
				field.setIsNeed(false);
				field.setIsShow(false);
				field.getTemplate().clear();
				field.getFieldList().clear();
			}

			//判断要不要显示路径控件
			if (currentTemplate.getRouteType() == 2 && field.get_id().equals("routePath")) {
				continue;
			}

			keptFields.add(field);
		}

		templateFields.clear();
		templateFields.addAll(keptFields);

		// Without a "codeId" extra, all client, asset, contact and extension state is forgotten.
		// Otherwise, when the intent extra that loadNewSheetData reads as the relation code is
		// present, only the asset and its contacts are dropped, keeping the preset client.
		if (TextUtils.isEmpty(getIntent().getStringExtra("codeId"))) {
			crmClient = null;
			currentAsset = null;
			currentContact = null;
			crmContacts.clear();
			assetContacts.clear();
			crmFields.clear();
		}else if (!TextUtils.isEmpty(getIntent().getStringExtra(""))) {
			currentAsset = null;
			assetContacts.clear();
		}

			
		for (CustomFieldData field : templateFields) {
			if (field.get_id().equals("worksheetModel")) {
				field.setContent(template.getTemplateName());
				field.setFieldValue(template.get_id());
			}
			else if (field.get_id().equals("worksheetModelDesc")) {
				field.setContent(template.getRemark());
				field.setFieldValue(field.getContent());
				field.setIsShow(!TextUtils.isEmpty(template.getRemark()));
			}
			else if (field.get_id().equals("title")) {
				field.setContent("");
				field.setFieldValue("");
				field.setInputType(template.isCanSelectTitle() ? 1 : 0);
				field.setFieldSource(template.getTitleList());
					
				if (fieldData.containsKey("title")) {
					Map<String, String> temp = fieldData.get("title");
					// fieldData flags use "1" for true; any other value or a missing flag counts
					// as false.
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setContent(temp.containsKey("fieldValue") ? temp.get("fieldValue") : "");
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");	
				}
			}
			else if (field.get_id().equals("tagId")) {
				field.setIsShow(template.isNeedCrm());
			}
			else if (field.get_id().equals("productId")) {
				field.setIsShow(template.getNeedProduct());
				// The product is required unless the product config holds "productRequire" equal
				// to "2"; a missing key keeps it required.
				field.setIsNeed(!template.getProductConfig().containsKey("productRequire") || !"2".equals(template.getProductConfig().get("productRequire").toString()));
			}
			else if (field.get_id().equals("contactName")) {
				// With neither client nor product in the template, the select drawable makes
				// onEditInputDrawableChanged open the member picker for the contact.
				if(!template.isNeedCrm() && !template.getNeedProduct()) {
					field.setEditInputDrawable(R.drawable.custom_select);
				}
				field.setIsShow(true);
				
				if (fieldData.containsKey("contactName")) {
					Map<String, String> temp = fieldData.get("contactName");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
				}
			}
			else if (field.get_id().equals("contactMobile")) {
				if (fieldData.containsKey("contactMobile")) {
					Map<String, String> temp = fieldData.get("contactMobile");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					if (!TextUtils.isEmpty(temp.get("only_phone_num"))) {
						field.setOnly_phone_num(temp.get("only_phone_num").equals("true"));
					}
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
				}
			}
			else if (field.get_id().equals("contactDept")) {
				if (fieldData.containsKey("contactDept")) {
					Map<String, String> temp = fieldData.get("contactDept");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
				}
			}
			else if (field.get_id().equals("serviceType")) {
				if (fieldData.containsKey("serviceType")) {
					Map<String, String> temp = fieldData.get("serviceType");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
					// Stored values 0 to 3 map to the four warranty labels in the same order the
					// service-type picker offers them.
					if (temp.containsKey("fieldValue")) {
						String value = temp.get("fieldValue");
						if ("0".equals(value)) {
							field.setContent(getResources().getString(R.string.Free_Under_Warranty));
							field.setFieldValue("0");
						}
						else if ("1".equals(value)) {
							field.setContent(getResources().getString(R.string.Charged_Under_Warranty));
							field.setFieldValue("1");
						}
						else if ("2".equals(value)) {
							field.setContent(getResources().getString(R.string.Free_OutOf_Warranty));
							field.setFieldValue("2");
						}
						else if ("3".equals(value)) {
							field.setContent(getResources().getString(R.string.Charged_OutOf_Warranty));
							field.setFieldValue("3");
						}
					}
				}
			}
			else if (field.get_id().equals("serviceClassId")) {
				if (fieldData.containsKey("serviceClassId")) {
					Map<String, String> temp = fieldData.get("serviceClassId");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
				}
			}
			else if (field.get_id().equals("address")) {
				// The address field and its detail both read the "serviceAddress" entry; the
				// detail copies only its visibility, and its sync hint is cleared.
				if (fieldData.containsKey("serviceAddress")) {
					Map<String, String> temp = fieldData.get("serviceAddress");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
				}
			}
			else if (field.get_id().equals("addressDetail")) {
				field.setAssistText("");
				if (fieldData.containsKey("serviceAddress")) {
					field.setIsShow("1".equals(fieldData.get("serviceAddress").get("isShow")));
				}
			}
			else if (field.get_id().equals("planArriveTime")) {
				field.setContent("");
				field.setFieldValue("");
				if (fieldData.containsKey("planArriveTime")) {
					Map<String, String> temp = fieldData.get("planArriveTime");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
					// A required appointment time defaults to the current time rounded by
					// roundArriveTime. A template rule with source 1 then overrides it with now
					// plus getArriveTimeHour hours, e.g. 1.5 hours adds 5400000 ms; source 2 is
					// applied later from the chosen asset in applyAsset.
					if (field.getIsNeed()) {
						//必填时默认取整后的当前时间
						field.setContent(roundArriveTime(CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm")));
						field.setFieldValue(field.getContent());
					}
				}
				if (template.isHasArriveTimeRule()) {
					//有规则
					if (template.getArriveTimeSource() == 1) {
						field.setContent(CommonUtils.formatTime(new Date().getTime() + (long) (template.getArriveTimeHour() * 60.0 * 60.0 * 1000.0), "yyyy-MM-dd HH:mm"));
						field.setFieldValue(field.getContent());
					}
				}
			}
			else if (field.get_id().equals("levelId")) {
				if (fieldData.containsKey("levelId")) {
					Map<String, String> temp = fieldData.get("levelId");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
					// The default level's name and colour are looked up in levels; when the id is
					// not found the content stays empty and the colour grey.
					if (temp.containsKey("fieldValue")) {
						String value = temp.get("fieldValue");
						field.setContent("");
						field.setFieldValue(value);
						field.setColor(CommonUtils.getColor(R.color.normalGrey));
						for (LabelInfo level : levels) {
							if (level.get_id().equals(value)) {
								field.setContent(level.getName());
								field.setColor(Color.parseColor(level.getColor()));
								break;
							}
						}
					}
				}
			}
			else if (field.get_id().equals("atList")) {
				if (fieldData.containsKey("atList")) {
					Map<String, String> temp = fieldData.get("atList");
					field.setIsPhoto(("true".equals(temp.get("isPhoto")) ? true : false));
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
					// The "mark" JSON list becomes the field source; a non-empty list makes photo
					// taking use request 105, and onActivityResult checks it for "time", "address"
					// and "character".
					field.setFieldSource(temp.containsKey("mark") ? JSON.parseArray(temp.get("mark"), String.class) : new ArrayList<String>());
				}
			}else if (field.get_id().equals("labelList")) {
				if (fieldData.containsKey("labelList")) {
					Map<String, String> temp = fieldData.get("labelList");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
				}
			}
			else if (field.get_id().equals("remark")) {
				if (fieldData.containsKey("remark")) {
					Map<String, String> temp = fieldData.get("remark");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					field.setFieldTip(temp.containsKey("fieldTip") ? temp.get("fieldTip") : "");
				}
			}
			else if (field.get_id().equals("routePath")) {
				// The routing field is always required but shown only when the template's appoint
				// type is 1; its label falls back to the default text.
				field.setIsNeed(true);
				field.setIsShow(template.getAppointType() == 1);
				field.setFieldName(TextUtils.isEmpty(template.getRouteTitle()) ? getResources().getString(R.string.Work_Order_Routing) : template.getRouteTitle());
			}
			else if (field.get_id().equals("extended_field")) {
				// Parses the group's sub-field definitions, gives each the group's required flag,
				// and keeps the built list as the field's template. The first visible group is a
				// JSON round-trip copy, so editing it never alters the template, and every
				// sub-field in it shares a new UUID group id that both submit methods send.
				if (fieldData.containsKey("extended_field")) {
					Map<String, String> temp = fieldData.get("extended_field");
					field.setFieldName(temp.get("fieldName") != null ? temp.get("fieldName") : "");
					field.setIsNeed("1".equals(temp.get("isNeed")));
					field.setIsShow("1".equals(temp.get("isShow")));
					List<CustomFieldData> groupList = new ArrayList<>();
					if (temp.get("fieldValue") != null) {
						List<CustomField> customFields = JSON.parseArray(temp.get("fieldValue"), CustomField.class);
						for (CustomField item : customFields) {
							item.setIsNeed(field.getIsNeed());
							if (item.getType() == 3 || item.getType() == 4 || item.getType() == 5) {
								item.setFieldSource(item.getFieldSource());
							}
							else if (item.getType() == 8) {
								item.setFieldSource(item.getFieldSource());
							}
						}
						
						groupList.addAll(CustomFieldFactory.buildAllFieldData(customFields, true));
					}
					field.setTemplate(groupList);
					List<CustomFieldData> copyFields = JSON.parseArray(JSON.toJSONString(groupList), CustomFieldData.class);
					String extendId = UUID.randomUUID().toString();
					for (CustomFieldData field2 : copyFields) {
						field2.setExtendGroupId(extendId);
					}
					field.getFieldList().add(copyFields);
				}
			}
			fields.add(field);
		}
			
		// Works on a JSON round-trip copy so the template's own sheetFields stay untouched; for
		// types 5 and 7 a comma-separated value becomes a JSON array string, "a,b" giving
		// ["a","b"] and empty giving [].
		List<CustomField> sheetFields = JSON.parseArray(JSON.toJSONString(template.getSheetFields()), CustomField.class);
		for(CustomField subField : sheetFields){
			if (subField.getType() == 5 || subField.getType() == 7) {
				//逗号分隔的值转为JSON数组
				String fieldValue = subField.getFieldValue();
				subField.setFieldValue(TextUtils.isEmpty(fieldValue) ? JSON.toJSONString(new ArrayList<String>()) : JSON.toJSONString(new ArrayList<String>(Arrays.asList(fieldValue.split(",")))));
			}
		}
		List<CustomFieldData> sheetSubFields = CustomFieldFactory.buildSubShowOneData(sheetFields, true);
		fields.addAll(sheetSubFields);
			
		//Apply field order
		List<CustomFieldData> orderList = new ArrayList<>();
		// The base list follows the template's field order, with the template picker and its
		// description forced to the top and the address detail placed right after the address.
		// Fields whose id is absent from the order are dropped from the form. Example: [title,
		// address] becomes [worksheetModel, worksheetModelDesc, title, address, addressDetail].
		List<String> orders = new ArrayList<>(template.getSheetFieldsOrder());
		orders.add(0, "worksheetModel");
		orders.add(1, "worksheetModelDesc");

		int addressIndex = orders.indexOf("address");
		if (addressIndex != -1) {
			orders.add(addressIndex + 1, "addressDetail");
		}

		for (String order : orders) {
			for (CustomFieldData field : fields) {
				if (field.get_id().equals(order)) {
					// A linkage field is preceded by a title entry whose id ends in "-title", the
					// entries the submit code skips. When a value is already chosen, it is
					// followed by the template sub-fields listed in the matching source's
					// linkageFieldIds.
					if (field.getViewType() == 20) {
						//联动控件
						orderList.add(CustomFieldFactory.newTitleData(1, "linkage", field.get_id() + "-title", field.getLinkageTitle(), true));
						orderList.add(field);
						if (!TextUtils.isEmpty(field.getFieldValue())) {
							List<CustomFieldData> allTemplate = field.getTemplate();
							for (LinkageSource linkage : field.getLinkageSources()) {
								if (linkage.get_id().equals(field.getFieldValue())) {
									List<String> ids = linkage.getLinkageFieldIds();
									List<CustomFieldData> selectedFields = new ArrayList<>();
									for (CustomFieldData temp : allTemplate) {
										if (ids.contains(temp.get_id())) {
											selectedFields.add(temp);
										}
									}
									orderList.addAll(selectedFields);
								}
							}
						}
					}
					else {
						orderList.add(field);
					}
					break;
				}
			}
		}
		
		// The kept client is re-applied through copies of its lists, because applyClient clears
		// this.assets, crmContacts and crmFields before adding its arguments, and passing those
		// same lists would empty them.
		CustomFieldData crmField = findField("tagId", orderList);
		if (crmField.getIsShow()) {
			if (crmClient != null) {
				List<CRMContact> contacts = new ArrayList<>();
				List<Asset> products = new ArrayList<>();
				List<CustomFieldData> extFields = new ArrayList<>();
				contacts.addAll(crmContacts);
				products.addAll(assets);
				extFields.addAll(crmFields);
				applyClient(crmClient, contacts, products, extFields);
			}
		}

		CustomFieldData assetField = findField("productId", orderList);
		if (assetField.getIsShow()) {
			if(currentAsset != null) {
				applyAsset(currentAsset);
			}
		}
		this.displayFields.clear();
		this.displayFields.addAll(orderList);
		
		refreshFieldViews();
		
		actionButtons.clear();
		// Buttons mirror the template's permissions; canOneStepClose is read from the create
		// config and must be a Boolean.
		if (template.getCanCreate()) {
			actionButtons.add(new ButtonItem("create", getResources().getString(R.string.Initiate)));
		}
		if (template.isCanCreateAppoint()) {
			actionButtons.add(new ButtonItem("createAppoint", getResources().getString(R.string.Initiate_and_Assign)));
		}
		if (template.isCanOneStepOver()) {
			actionButtons.add(new ButtonItem("createComplete", getResources().getString(R.string.Initiate_and_Complete)));
		}
		if(template.getCreateConfig().containsKey("canOneStepClose") && (boolean)template.getCreateConfig().get("canOneStepClose")){
			actionButtons.add(new ButtonItem("canOneStepClose", getResources().getString(R.string.Initiate_and_Close)));
		}
		buttonGrid.setNumColumns(actionButtons.size());
		buttonGrid.setVisibility(actionButtons.size() == 0 ? View.GONE : View.VISIBLE);
		buttonAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Copies an asset's address into the address fields. It returns early when the asset has no
	 * detail and the address of its type is empty. Type "0" writes coordinates (empty becomes 0,
	 * stored as "0.0") and the name. Type "1" writes names and codes plus a "/" joined label, so
	 * province P, no city and area A give "P/A". Any other type clears the address. The detail is
	 * always overwritten afterwards.
	 */
	private void applyAssetAddress(Asset asset) {
		//资产无地址信息时不更新
		if (TextUtils.isEmpty(asset.getAddressDetail()) 
				&& (("0".equals(asset.getAddressType()) && TextUtils.isEmpty(asset.getAddressData().get("locationName"))) 
						|| ("1".equals(asset.getAddressType()) && TextUtils.isEmpty(asset.getAddressData().get("province"))
						&& TextUtils.isEmpty(asset.getAddressData().get("city")) && TextUtils.isEmpty(asset.getAddressData().get("area"))))) {
			return;
		}
		if ("0".equals(asset.getAddressType())) {
			//自定义地址
			CustomFieldData field = findField("address", displayFields);
			Map<String, String> map = field.getAddressDate();
			Map<String, String> assetMap = asset.getAddressData();
			double latitude = (TextUtils.isEmpty(assetMap.get("latitude")) ? 0 : Double.parseDouble(assetMap.get("latitude")));
			double longitude = (TextUtils.isEmpty(assetMap.get("longitude")) ? 0 : Double.parseDouble(assetMap.get("longitude")));
			String locationPath = TextUtils.isEmpty(assetMap.get("locationName")) ? "" : assetMap.get("locationName");
			
			map.put("latitude", latitude + "");
			map.put("longitude", longitude + "");
			map.put("locationName", locationPath);
			
			field.setContent(locationPath);
			field.setLocationType(0);
		}
		else if ("1".equals(asset.getAddressType())) {
			//行政地址
			CustomFieldData field = findField("address", displayFields);
			Map<String, String> map = field.getAddressDate();
			Map<String, String> assetMap = asset.getAddressData();
			
			String provinceCode = (TextUtils.isEmpty(assetMap.get("provinceCode")) ? "" : assetMap.get("provinceCode"));
			String province = (TextUtils.isEmpty(assetMap.get("province")) ? "" : assetMap.get("province"));
			String cityCode = (TextUtils.isEmpty(assetMap.get("cityCode")) ? "" : assetMap.get("cityCode"));
			String city = (TextUtils.isEmpty(assetMap.get("city")) ? "" : assetMap.get("city"));
			String areaCode = (TextUtils.isEmpty(assetMap.get("areaCode")) ? "" : assetMap.get("areaCode"));
			String area = (TextUtils.isEmpty(assetMap.get("area")) ? "" : assetMap.get("area"));
			String pcaLocationName = "";
			if(!TextUtils.isEmpty(province))
				pcaLocationName += province + "/";
			if(!TextUtils.isEmpty(city))
				pcaLocationName += city + "/";
			if(!TextUtils.isEmpty(area))
				pcaLocationName += area + "/";
			pcaLocationName = TextUtils.isEmpty(pcaLocationName)?"":pcaLocationName.substring(0,pcaLocationName.length()-1);
			map.put("provinceCode", provinceCode);
			map.put("province", province);
			map.put("cityCode", cityCode);
			map.put("city", city);
			map.put("areaCode", areaCode);
			map.put("area", area);
			map.put("pcaLocationName", pcaLocationName);
			
			field.setContent(pcaLocationName);
			field.setLocationType(1);
		}
		else {
			//其他
			CustomFieldData addressField = findField("address", displayFields);
			addressField.setContent("");
			addressField.getAddressDate().clear();
			addressField.setLocationType(0);
		}
		
		CustomFieldData addressDetailField = findField("addressDetail", displayFields);
		addressDetailField.setContent(asset.getAddressDetail());
	}
	
	/**
	 * Same copying as applyAssetAddress but for a client, whose address type is numeric. The
	 * detail is written first, so it is set even when the early return leaves the address alone;
	 * types other than 0 and 1 change only the detail.
	 */
	private void applyClientAddress(CRMClient client) {
		//应用详细地址信息
		CustomFieldData addressDetailField = findField("addressDetail", displayFields);
		addressDetailField.setContent(client.getAddressDetail());

		//仅在地址信息中包含名称时更新
		if((client.getAddressType() == 0 && TextUtils.isEmpty(client.getAddressData().get("locationName")))
				|| (client.getAddressType() == 1 && TextUtils.isEmpty(client.getAddressData().get("province"))
				&& TextUtils.isEmpty(client.getAddressData().get("city"))
				&& TextUtils.isEmpty(client.getAddressData().get("area")))){
			return;
		}

		switch(client.getAddressType()){
			case 0:
				CustomFieldData field = findField("address", displayFields);
				// 自定义地址
				Map<String, String> map = field.getAddressDate();
				Map<String, String> assetMap = client.getAddressData();
				double latitude = (TextUtils.isEmpty(assetMap.get("latitude")) ? 0 : Double.parseDouble(assetMap.get("latitude")));
				double longitude = (TextUtils.isEmpty(assetMap.get("longitude")) ? 0 : Double.parseDouble(assetMap.get("longitude")));
				String locationPath = TextUtils.isEmpty(assetMap.get("locationName")) ? "" : assetMap.get("locationName");

				map.put("latitude", latitude + "");
				map.put("longitude", longitude + "");
				map.put("locationName", locationPath);

				field.setContent(locationPath);
				field.setLocationType(client.getAddressType());
				break;
			case 1:
				field = findField("address", displayFields);
				//行政地址
				map = field.getAddressDate();
				assetMap = client.getAddressData();

				String provinceCode = (TextUtils.isEmpty(assetMap.get("provinceCode")) ? "" : assetMap.get("provinceCode"));
				String province = (TextUtils.isEmpty(assetMap.get("province")) ? "" : assetMap.get("province"));
				String cityCode = (TextUtils.isEmpty(assetMap.get("cityCode")) ? "" : assetMap.get("cityCode"));
				String city = (TextUtils.isEmpty(assetMap.get("city")) ? "" : assetMap.get("city"));
				String areaCode = (TextUtils.isEmpty(assetMap.get("areaCode")) ? "" : assetMap.get("areaCode"));
				String area = (TextUtils.isEmpty(assetMap.get("area")) ? "" : assetMap.get("area"));
				String pcaLocationName = "";
				if(!TextUtils.isEmpty(province))
					pcaLocationName += province + "/";
				if(!TextUtils.isEmpty(city))
					pcaLocationName += city + "/";
				if(!TextUtils.isEmpty(area))
					pcaLocationName += area + "/";
				pcaLocationName = TextUtils.isEmpty(pcaLocationName)?"":pcaLocationName.substring(0,pcaLocationName.length()-1);
				map.put("provinceCode", provinceCode);
				map.put("province", province);
				map.put("cityCode", cityCode);
				map.put("city", city);
				map.put("areaCode", areaCode);
				map.put("area", area);
				map.put("pcaLocationName", pcaLocationName);

				field.setContent(pcaLocationName);
				field.setLocationType(client.getAddressType());
				break;
			default:
				break;
		}
		addressDetailField.setContent(client.getAddressDetail());
	}

	/**
	 * Appends to the field named by uploadFieldId and lets the field refresh its file list; an id
	 * that matches nothing adds the files to a detached object.
	 */
	final void addUploadedFiles(List<UploadFileBean> beans) {
		CustomFieldData field = findField(uploadFieldId, displayFields);
		field.getUploadFileBeans().addAll(beans);
		field.fileListUpdate();
	}
	
	/**
	 * Records the asset and fills the product field. Under an arrive-time rule with source 2, a
	 * non-empty asset hour value sets the appointment to now plus that many hours, "2" adding
	 * 7200000 ms. It then rebuilds assetContacts from the asset's assignee members, one mobile
	 * each, and sets the contact field's select drawable when any contact exists.
	 */
	final void applyAsset(Asset asset) {
		currentAsset = asset;
		CustomFieldData field = findField("productId", displayFields);
		field.setContent(asset.getProductName());
		field.setFieldValue(asset.get_id());

		if (currentTemplate.isHasArriveTimeRule()) {
			//有规则
			if (currentTemplate.getArriveTimeSource() == 2) {
				String arriveTimeHour = asset.getArriveTimeHour();

				if (!TextUtils.isEmpty(arriveTimeHour)) {
					double time = Double.parseDouble(arriveTimeHour);
					long arriveTime = new Date().getTime() + (long) (time * 60 * 60 * 1000);
					CustomFieldData planArriveTimeField = findField("planArriveTime", displayFields);
					planArriveTimeField.setContent(CommonUtils.formatTime(arriveTime, "yyyy-MM-dd HH:mm"));
					planArriveTimeField.setFieldValue(planArriveTimeField.getContent());
				}
			}
		}
		
		assetContacts.clear();
		for (Member member : asset.getAssgineeMembers()) {
			CRMContact contact = new CRMContact();
			contact.setName(member.getDisplayname());
			ArrayList<String> mobiles = new ArrayList<>();
			mobiles.add(member.getMobile());
			contact.setMobileList(mobiles);
			assetContacts.add(contact);
		}
		
		if (crmContacts.size() + assetContacts.size() >= 1) {
			CustomFieldData contactNameField = findField("contactName", displayFields);
			contactNameField.setEditInputDrawable(R.drawable.custom_select);
		}
		else {
			CustomFieldData contactNameField = findField("contactName", displayFields);
			contactNameField.setEditInputDrawable(-1);
		}
		
		applyAssetAddress(asset);
	}
	
	/**
	 * Fills the client field and replaces the contact and asset lists with the given ones.
	 * Contact-name visibility follows the template for class type 1 and is hidden for class type
	 * 2. Empty contact fields are filled from the first contact, otherwise the user is asked
	 * before replacing. The address is reset and re-filled from the client, the product is
	 * cleared, and a client with exactly one asset gets it applied.
	 */
	final void applyClient(CRMClient client, List<CRMContact> contacts, List<Asset> assets, List<CustomFieldData> crmFields) {
		this.crmClient = client;
		CustomFieldData tagField = findField("tagId", displayFields);
		tagField.setContent(client.getTagName());
		tagField.setFieldValue(client.get_id());
		if (client.getClassType() == 1) {
			CustomFieldData contactNameField = findField("contactName", displayFields);
			WorkSheetModel template = currentTemplate;
			if (template != null) {
				Map<String, Map<String, String>> fieldData = template.getFieldData();
				if (fieldData.containsKey("contactName")) {
					contactNameField.setIsShow("1".equals(fieldData.get("contactName").get("isShow")));
				}
			} else {
				contactNameField.setIsShow(true);
			}
		} else if (client.getClassType() == 2) {
			findField("contactName", displayFields).setIsShow(false);
		}

		this.assets.clear();
		this.crmContacts.clear();
		this.assetContacts.clear();
		this.assets.addAll(assets);
		this.crmContacts.addAll(contacts);
		currentContact = null;
		CustomFieldData contactNameField = findField("contactName", displayFields);
		// Only client contacts exist at this point, since assetContacts was just cleared, so the
		// select drawable depends on crmContacts alone.
		contactNameField.setEditInputDrawable(crmContacts.size() == 0 ? -1 : R.drawable.custom_select);
		CustomFieldData contactMobileField = findField("contactMobile", displayFields);
		contactMobileField.setEditInputDrawable(-1);
		
		if (TextUtils.isEmpty(contactNameField.getContent()) && TextUtils.isEmpty(contactMobileField.getContent())) {
			if (crmContacts.size() != 0) {
				currentContact = crmContacts.get(0);
				contactNameField.setContent(currentContact.getName());
				contactNameField.setFieldValue(contactNameField.getContent());
				if (currentContact.getMobileList().size() != 0) {
					contactMobileField.setContent(currentContact.getMobileList().get(0));
					contactMobileField.setFieldValue(contactMobileField.getContent());
					contactMobileField.setEditInputDrawable(R.drawable.custom_select);
				}
			}
		}
		else {
			// Cancelling the prompt keeps the existing name and mobile; confirming clears them and
			// takes the first client contact and its first mobile.
			showChoiceDialog(getResources().getString(R.string.Prompt), 
					getResources().getString(R.string.Replace_Contacts_and_Phone_Numbers), getResources().getString(R.string.Replace_Mark), getResources().getString(R.string.Cancel), 0, new DialogHelper.ConfirmListener() {
				@Override
				public void onConfirm() {
					//替换联系人及电话
					CustomFieldData nameField = findField("contactName", displayFields);
					nameField.setContent("");
					nameField.setFieldValue("");
					CustomFieldData mobileField = findField("contactMobile", displayFields);
					mobileField.setContent("");
					mobileField.setFieldValue("");

					if (crmContacts.size() != 0) {
						currentContact = crmContacts.get(0);
						nameField.setContent(currentContact.getName());
						nameField.setFieldValue(nameField.getContent());
						if (currentContact.getMobileList().size() != 0) {
							String mobile = currentContact.getMobileList().get(0);
							mobileField.setEditInputDrawable(R.drawable.custom_select);
							mobileField.setContent(mobile);
							mobileField.setFieldValue(mobileField.getContent());
						}
					}
				}
			});
		}
		CustomFieldData addressField = findField("address", displayFields);
		CustomFieldData addressDetailField = findField("addressDetail", displayFields);

		//重置地址信息
		addressField.setContent("");
		addressField.getAddressDate().clear();
		addressField.setLocationType(0);
		addressDetailField.setContent("");

		//应用地址
		applyClientAddress(crmClient);

		CustomFieldData productField = findField("productId", displayFields);
		productField.setContent("");
		productField.setFieldValue("");
		if (this.assets.size() == 1) {
			//默认带入
			applyAsset(this.assets.get(0));
		}
		
		// The previous client's extension fields are removed by id before the new ones replace
		// crmFields, so switching clients never leaves both sets on the form.
		removeDuplicateFields(displayFields, this.crmFields);
		this.crmFields.clear();
		this.crmFields.addAll(crmFields);
		// The template maps a client type id to the ids of its extension fields to show; they are
		// inserted right after the client field, in the template's id order.
		if (!TextUtils.isEmpty(currentTemplate.get_id()) && currentTemplate.getCrmFieldData().containsKey(client.getTypeId())) {
			List<String> ids = currentTemplate.getCrmFieldData().get(client.getTypeId());
			List<CustomFieldData> fields = filterFieldsById(ids, this.crmFields);
			
			//扩展字段放在客户控件之后
			int index = displayFields.indexOf(tagField);
			if (index != -1) {
				displayFields.addAll(index + 1, fields);
			}
			refreshFieldViews();
		}
		else {
			refreshFieldViews();
		}
	}
	
	private void showProgressDialog() {
		// Any earlier dialog is dismissed first, so at most one is kept in progressDialog4.
		dismissDataRequestProgress();
		progressDialog4 = new ProgressDialog(this);
		progressDialog4.setCancelable(false);
		progressDialog4.setMessage(getResources().getString(R.string.Please_Wait));
		progressDialog4.show();
	}
	
	/**
	 * Sends an edit for the order whose id comes from the "workSheetId" extra. Unlike createSheet
	 * it sends fields whether shown or not, skips the template and routing ids, and sends the
	 * appointment time as a Date. A failure message of the form "410,text" shows the text with an
	 * option to continue, which resends with FORCE_SUBMIT; any other failure shows the message.
	 * Success returns RESULT_OK and closes the screen.
	 */
	private void updateSheet() {
		if (!CustomFieldFactory.validateFields(displayFields, sheetMode)) {
			submitting = false;
			return;
		}
		
		RequestParams params = new RequestParams("");
		params.put(ApiKeys.ACTION, "UpdateSheet");
		params.put("Account", userInfo.getAccount());
		params.put("User", userInfo.getId());
		params.put("SessionID", userInfo.getMepSessionID());
		params.put(ApiKeys.WORKSHEET_ID, getIntent().getStringExtra("workSheetId"));
		
		Map<String, Object> fieldsMap = new HashMap<>();
		List<CustomFieldData> fields = new ArrayList<>();
		fields.addAll(displayFields);
		removeDuplicateFields(fields, crmFields);
		
		for (CustomFieldData field : fields) {
			if (field.getType() == 0) {
				if (field.get_id().equals("title")) {
					params.put("Title", field.getFieldValue());
				}
				else if (field.get_id().equals("tagId")) {
					params.put(ApiKeys.TAG_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("productId")) {
					params.put(ApiKeys.PRODUCT_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("contactName")) {
					params.put(ApiKeys.CONTACT_NAME, field.getFieldValue());
				}
				else if (field.get_id().equals("contactMobile")) {
					// The whole-mobile lookup matches createSheet: the default is
					// wholeContactMobile, replaced by the same-index entry of currentContact's
					// whole-mobile list when the chosen number is found.
					params.put(ApiKeys.CONTACT_MOBILE, field.getFieldValue().replaceAll("", ""));
					params.put(ApiKeys.WHOLE_CONTACT_MOBILE, wholeContactMobile);
					if (currentContact != null && currentContact.getMobileList().size() != 0) {
						int mobileIndex = currentContact.getMobileList().indexOf(field.getFieldValue());
						if (mobileIndex != -1 && currentContact.getWholeMobileList().size() > mobileIndex) {
							params.put(ApiKeys.WHOLE_CONTACT_MOBILE, currentContact.getWholeMobileList().get(mobileIndex));
						}
					}
				}
				else if (field.get_id().equals("contactDept")) {
					params.put(ApiKeys.CONTACT_DEPT, field.getFieldValue());
				}
				else if (field.get_id().equals("serviceType")) {
					params.put(ApiKeys.SERVICE_TYPE, (TextUtils.isEmpty(field.getFieldValue()) ? -1 : Integer.parseInt(field.getFieldValue())));
				}
				else if (field.get_id().equals("address")) {
					params.put(ApiKeys.LOCATION_TYPE, field.getLocationType());
					Map<String, String> map = field.getAddressDate();
					Map<String, Object> address = new HashMap<>();
					if (field.getLocationType() == 0) {
						if (!TextUtils.isEmpty(map.get("locationName"))) {
							address.put("locationName", map.get("locationName"));
						}
						if (!TextUtils.isEmpty(map.get("longitude"))) {
							address.put("longitude", map.get("longitude"));
						}
						if (!TextUtils.isEmpty(map.get("latitude"))) {
							address.put("latitude", map.get("latitude"));
						}
					}
					else if (field.getLocationType() == 1) {
						if (!TextUtils.isEmpty(map.get("provinceCode"))) {
							address.put("provinceCode", map.get("provinceCode"));
						}
						if (!TextUtils.isEmpty(map.get("province"))) {
							address.put("province", map.get("province"));
						}
						if (!TextUtils.isEmpty(map.get("cityCode"))) {
							address.put("cityCode", map.get("cityCode"));
						}
						if (!TextUtils.isEmpty(map.get("city"))) {
							address.put("city", map.get("city"));
						}
						if (!TextUtils.isEmpty(map.get("area"))) {
							address.put("area", map.get("area"));
						}
						if (!TextUtils.isEmpty(map.get("areaCode"))) {
							address.put("areaCode", map.get("areaCode"));
						}
					}
					params.put(ApiKeys.ADDRESS_DATA, address);
				}
				else if (field.get_id().equals("addressDetail")) {
					params.put(ApiKeys.ADDRESS_DETAIL, field.getFieldValue());
				}
				else if (field.get_id().equals("serviceClassId")) {
					params.put(ApiKeys.SERVICE_CLASS_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("planArriveTime")) {
					params.put(ApiKeys.PLAN_ARRIVE_TIME, CommonUtils.parseDate(field.getFieldValue(), "yyyy-MM-dd HH:mm"));
				}
				else if (field.get_id().equals("levelId")) {
					params.put(ApiKeys.LEVEL_ID, field.getFieldValue());
				}
				else if (field.get_id().equals("atList")) {
					params.put(ApiKeys.AT_LIST, field.getUploadFileBeans());
				}
				else if (field.get_id().equals("labelList")) {
					List<String> labels = new ArrayList<>();
					for (LabelInfo label : field.getLabelInfos()) {
						labels.add(label.get_id());
					}
					params.put(ApiKeys.LABEL_LIST, labels);
				}
				else if (field.get_id().equals("remark")) {
					params.put("Remark", field.getFieldValue());
				}
				else if (field.get_id().equals("extended_field")) {
					List<Map<String, Object>> extend = new ArrayList<>();
					for (List<CustomFieldData> list : field.getFieldList()) {
						Map<String, Object> extendMap = new LinkedHashMap<>();
						extendMap.put("", list.size() != 0 ? list.get(0).getExtendGroupId() : "");
						for (CustomFieldData list2 : list) {
							if (list2.getViewType() == 1 || list2.getViewType() == 3) {
								extendMap.put(list2.get_id(), list2.getFieldValue());
							}
							else if (list2.getViewType() == 8) {
								extendMap.put(list2.get_id(), CommonUtils.joinWithComma(list2.getFieldValueList()));
							}
							else if (list2.getViewType() == 9) {
								extendMap.put(list2.get_id(), list2.getUploadFileBeans());
							}
							else if(list2.getViewType() == 4){
								extendMap.put(list2.get_id(), list2.getFieldValueList());
							}
							else {
								extendMap.put(list2.get_id(), list2.getFieldValue());
							}
						}
						extend.add(extendMap);
					}
					params.put(ApiKeys.EXTENDED_FIELD, extend);
				}
			}
			else if (field.getType() == 1) {
				if (field.getViewType() == 4) {
					fieldsMap.put(field.get_id(), field.getFieldValueList());
				}
				else if (field.getViewType() == 7) {
					List<String> ids = new ArrayList<>();
					for (Member member : field.getMembers()) {
						ids.add(member.getUserid());
					}
					fieldsMap.put(field.get_id(), ids);
				}
				else if (field.getViewType() == 8) {
					fieldsMap.put(field.get_id(), CommonUtils.joinWithComma(field.getFieldValueList()));
				}
				else if (field.getViewType() == 9) {
					fieldsMap.put(field.get_id(), field.getUploadFileBeans());
				}
				else if (field.getViewType() == 13 && field.get_id().contains("-title")) {
					//标题控件
				}
				else if (field.getViewType() == 21) {
					//物流控件
					List<LogisiticsInfo> logisticsInfos = JSON.parseArray(field.getFieldValue(),LogisiticsInfo.class);
					fieldsMap.put(field.get_id(),logisticsInfos);
				}
				else {
					fieldsMap.put(field.get_id(), field.getFieldValue());
				}
			}
		}
		params.put("Fields", fieldsMap);
		if (forceSubmit) {
			params.put(ApiKeys.FORCE_SUBMIT, true);
		}
		
		showProgress(getResources().getString(R.string.Please_Wait1), false);
		WorkOrderApi.getInstance().sendPendingRequest(params, new IndexedCallback<String>()
		{
			@Override
			public void onItem(int index, String data)
			{
				CommonUtils.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						submitting = false;
						forceSubmit = false;
						dismissProgress();
						showToast(getResources().getString(R.string.Modification_Successful));
						setResult(RESULT_OK);
						finish();
					}
				});
			}
			
			@Override
			public void onFailure(int code, final String msg)
			{
				CommonUtils.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						//410：提示后可选择继续提交
						String[] str = msg.split(",");
						if (str.length > 0) {
							if (str[0].equals("410")) {
								new DialogHelper().showConfirmDialog(WorkSheetCreateActivity.this, getResources().getString(R.string.Prompt),
										str[1], getResources().getString(R.string.Continue_Submission), getResources().getString(R.string.Cancel), new DialogHelper.UpdateListener() {
											@Override
											public void onPositive() {
												// submitting stays true while the prompt is open and
												// through the resend, so taps cannot start another
												// submit.
												dismissProgress();
												forceSubmit = true;
												updateSheet();
											}

											@Override
											public void onNegative() {
												submitting = false;
												forceSubmit = false;
												dismissProgress();
											}
										});
							}else{
								submitting = false;
								forceSubmit = false;
								dismissProgress();
								showToast(msg);
							}
						} else{
							submitting = false;
							forceSubmit = false;
							dismissProgress();
							showToast(msg);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Request codes: 91 assign result, 28 client pick, 65 asset pick, 31 single member as contact,
	 * 9 multi-member pick, 51 map location, 90 scan, 13 and 105 camera (105 with watermark), 14
	 * file pick. Each branch writes into the matching field found by findField.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 91 && resultCode == RESULT_OK && data != null) {
			//工单分派
			createSheet(1, data.getStringExtra("assignee"), data.getIntExtra("appointType", 0), data.getStringArrayListExtra("attendList"));
		}
		else if (requestCode == 28 && resultCode == RESULT_OK) {
			//客户关联
			if (data != null) {
				final List<CRMClient> clients = JSON.parseArray(data.getStringExtra("crmClient"), CRMClient.class);
			
				if (clients.size() != 0) {
					CRMClient client = clients.get(0);
					CustomFieldData field = findField("tagId", displayFields);
					// Picking the client already in the field does nothing; a different one
					// triggers a fetch of its contacts, assets and extension fields before
					// applyClient.
					if (!field.getFieldValue().equals(client.get_id())) {
						showProgress(getResources().getString(R.string.Please_Wait1), false);
						WorkOrderApi.getInstance().queryTagRelationData(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), 
								currentTemplate.get_id(), client.get_id(), new IndexedCallback<Map<String,Object>>() {

									@Override
									public void onItem(int index, final Map<String, Object> data) {
										CommonUtils.runOnMainThread(new Runnable() {
											
											@Override
											public void run() {
												dismissProgress();
												List<CRMContact> contacts = (List<CRMContact>) data.get("contactList");
												List<Asset> assets = (List<Asset>) data.get("productList");
												CRMClient client = (CRMClient) data.get("tagInfo");
												Map<String, Map<String, String>> tagExtMap = (Map<String, Map<String, String>>) data.get("tagExtMap");
												
												applyClient(client, contacts, assets, buildExtraFields(tagExtMap));
											}
										});
									}
									
									@Override
									public void onFailure(int errorCode, final String msg) {
										CommonUtils.runOnMainThread(new Runnable() {
											@Override
											public void run()
											{
												dismissProgress();
												showToast(msg);
											}
										});
									}
								});
					}
				}
			}
		}
		else if (requestCode == 65 && resultCode == RESULT_OK) {
			//资产选择
			if (data != null) {
				Asset asset = JSON.parseObject(data.getStringExtra("asset"), Asset.class);
				// An asset tied to a client first loads that client's data, handed with the asset
				// to TagLoadCallback; an asset without one is applied directly.
				if (!TextUtils.isEmpty(asset.getTagId())) {
					showProgress(getResources().getString(R.string.Please_Wait1), false);
					WorkOrderApi.getInstance().queryTagRelationData(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), 
							currentTemplate.get_id(), asset.getTagId(), new TagLoadCallback(this, asset));
				}
				else {
					applyAsset(asset);
				}
			}
		}
		else if (requestCode == 31 && resultCode == RESULT_OK && data != null) {
			//联系人选择结果
			String memberId = data.getStringExtra("single_select");
			Member member = new MemberDao(getApplicationContext()).getMemberById(memberId);
			CustomFieldData field = findField("contactName", displayFields);
			field.setContent(member.getDisplayname());
			field.setFieldValue(field.getContent());
			
			field = findField("contactMobile", displayFields);
			field.setContent(member.getMobile());
			field.setFieldValue(field.getContent());
			
			List<Department> list = CommonUtils.getDepartments(memberId);
			String dept_names = "";
			// Department names are joined with "/" in reverse of the order getDepartments returns
			// them, so [A, B] gives "B/A".
			for (int i = list.size() - 1; i >= 0; i--){
				dept_names += list.get(i).getName() + "/";
			}
			if (!TextUtils.isEmpty(dept_names))
				dept_names = dept_names.substring(0, dept_names.length() - 1);
			field = findField("contactDept", displayFields);
			field.setContent(dept_names);
			field.setFieldValue(dept_names);
		}
		else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
			String functionType = data.getStringExtra("flag");
			ArrayList<String> memberIds = data.getStringArrayListExtra("multiple_select");
			// Only enabled members are kept; the "flag" extra carries the field id that
			// onRequiredChanged put there.
			ArrayList<Member> members = new MemberDao(this).getEnabledMembersIn(memberIds);
			CustomFieldData field = findField(functionType, displayFields);
			field.getMembers().clear();
			field.getMembers().addAll(members);
			field.memberUpdate();
		}
		else if (requestCode == 51 && resultCode == RESULT_OK && data != null) {
			//地址选择
			AttendanceLocation location = (AttendanceLocation) data.getSerializableExtra("location");
			CustomFieldData field = findField("address", displayFields);
			Map<String, String> map = field.getAddressDate();
			map.put("locationName", location.getLocationName());
			map.put("longitude", location.getLongitude() + "");
			map.put("latitude", location.getLatitude() + "");
			field.setContent(location.getLocationName());
		}
		else if (requestCode == 90 && resultCode == RESULT_OK && data != null) {
			// The "target" extra is the field id passed when the scanner was opened.
			String target = data.getStringExtra("target");
			String value = data.getStringExtra("result");
			CustomFieldData field = findField(target, displayFields);
			field.setContent(value);
			field.setFieldValue(field.getContent());
		}
		else if ((requestCode == 13 || requestCode == 105) && resultCode == RESULT_OK) {
			showProgress(getResources().getString(R.string.Please_Wait1), false);
			String path = CommonUtils.getPhotoPath();

			// For watermark photos the remark lines follow the field's options: time, address
			// (only when a located address exists) and the user's display name; the watermarked
			// copy at the remark path is uploaded instead of the raw photo.
			if (requestCode == 105) {
				List<String> fieldSource = findField(uploadFieldId, displayFields).getFieldSource();
				List<String> remarks = new ArrayList<>();
				if (fieldSource.contains("time")) {
					String timeStr = CommonUtils.formatDate(new Date(), getResources().getString(R.string.Date_Format))
							+ " " + CommonUtils.getWatermarkWeekdayName(new Date()) + " "
							+ CommonUtils.formatDate(new Date(), "");
					remarks.add(timeStr);
				}
				if (fieldSource.contains("address") && !TextUtils.isEmpty(AmapLocator.getInstance().getAddress())) {
					remarks.add(AmapLocator.getInstance().getAddress());
				}
				if (fieldSource.contains("character")) {
					remarks.add(userInfo.getDisplayname());
				}
				//加水印并存在手机目录下
				PictureUtils.addWatermark(path, CommonUtils.getRemarkPhotoPath(), remarks);
				path = CommonUtils.getRemarkPhotoPath();
			}

			PictureUtils.compressPicture(path, new PictureUtils.OnFileCompressedListener() {
				@Override
				public void onCompressed(File file) {
					final UploadFileBean bean = new UploadFileBean();
					// Each upload gets a random UUID plus the file extension as its storage id;
					// its address is derived from that id before the upload starts.
					bean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
					bean.setType(CommonUtils.getFileExtension(file.getName()));
					bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
					bean.setFileName(CommonUtils.createImageFileName());
					bean.setFileSize(file.length());
					
					FileTransferManager.getInstance().uploadLocalFile(bean.getOssId(), file.getAbsolutePath(), userInfo.getId(), new FileTransferManager.TransferCallback() {

						@Override
						public void onSuccess() {
							CommonUtils.runOnMainThread(new Runnable() {
								
								@Override
								public void run() {
									dismissProgress();
									List<UploadFileBean> list = new ArrayList<>();
									list.add(bean);
									addUploadedFiles(list);
								}
							});
						}
						
						@Override
						public void onFailure() {
							CommonUtils.runOnMainThread(new Runnable() {
								
								@Override
								public void run() {
									dismissProgress();
									showToast(getResources().getString(R.string.Upload_Failed));
								}
							});
						}
					});
				}
			});
		}
		else if (requestCode == 14 && resultCode == RESULT_OK) {
			if (data != null) {
				List<FileBean> fileBeans = (ArrayList<FileBean>)data.getSerializableExtra("files");
				List<UploadFileBean> beans = new ArrayList<>();
				for (FileBean file : fileBeans) {
					UploadFileBean bean = new UploadFileBean();
					// Files without a storage id are new and must be uploaded; files that have one
					// are reused as already uploaded.
					if (TextUtils.isEmpty(file.getOssId())) {
						bean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getFileName()));
						bean.setFileName(file.getFileName());
						bean.setFileSize(file.getFileSize());
						bean.setLocation(file.getLocationPath());
						bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
						bean.setType(CommonUtils.getFileExtension(file.getLocationPath()));
						bean.setUploaded(false);
					}
					else {
						bean.setOssId(file.getOssId());
						bean.setFileName(file.getFileName());
						bean.setLocation(file.getLocationPath());
						bean.setFileSize(file.getFileSize());
						bean.setAddress(file.getAddress());
						bean.setType(file.getSuffixName());
						bean.setUploaded(true);
					}
					beans.add(bean);
				}
				
				showProgressOutsideCancel(getResources().getString(R.string.Please_Wait1), true, false);
				// Counts down once per file: here for already-uploaded ones and in
				// UploadCountListener for the rest; the field is updated only when the count
				// reaches zero.
				pendingUploadCount = beans.size();
				for (UploadFileBean item : beans) {
					//已上传的文件直接计数
					if (item.isUploaded()) {
						if (--pendingUploadCount == 0) {
							dismissProgress();
							addUploadedFiles(beans);
						}
					}
					else {
						//需要上传的文件等待上传完成
						FileTransferManager.getInstance().uploadLocalFile(item.getOssId(), item.getLocation(), 
								userInfo.getId(), new UploadCountListener(this, beans, item));
					}
				}
			}
		}
	}
	
	/**
	 * Files still expected in the current batch from request 14; shared between onActivityResult
	 * and UploadCountListener.
	 */
	int pendingUploadCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_sheet_create);
		// The mode must be known before initData, because both initViews and initData branch on
		// it.
		sheetMode = getIntent().getIntExtra("type", 0);
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// Bumps requestSeq and closes the data-request dialog so a late reply cannot match and no
		// dialog outlives the screen.
		finishRequest();
		super.onDestroy();
	}
	
	
	/**
	 * Buttons use 15 sp text when there are fewer than four of them and 13 sp otherwise, so a full
	 * row still fits.
	 */
	private class ButtonItemAdapter extends ViewHolderAdapter<ButtonItem>{

		public ButtonItemAdapter(Context context, List<ButtonItem> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, ButtonItem item) {
			TextView itemBt = (TextView)holder.findView(R.id.tv_itemBt);
			itemBt.setText(item.getName());
			itemBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, actionButtons.size() < 4 ? 15 : 13);
		}
	}
	
	/**
	 * Receives every field view's events and dispatches them by field id, function type or view
	 * type. What each handler does comes from its body, not its name: onBorderColorChanged starts
	 * the template data request and onRequiredChanged opens the multi-member picker.
	 */
	private class FieldActionListener extends CustomFieldAdapter {

		@Override
		public void onAssistTextChanged(final CustomFieldData field) {
			if (field.get_id().equals("addressDetail")) {
				//根据详细地址查询地址信息
				showProgress(getResources().getString(R.string.Please_Wait1), false);
				
				WorkOrderApi.getInstance().changeAddress(userInfo.getAccount(), field.getFieldValue(), new IndexedCallback<Map<String,String>>() {
					@Override
					public void onItem(int index, final Map<String, String> data) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								
								// The reply must contain a numeric "addressType"; other address
								// values default to "" or 0 when missing.
								int type = Integer.parseInt(data.get("addressType"));
								double latitude = (TextUtils.isEmpty(data.get("latitude")) ? 0 : Double.parseDouble(data.get("latitude")));
								double longitude = (TextUtils.isEmpty(data.get("longitude")) ? 0 : Double.parseDouble(data.get("longitude")));
								String locationPath = (TextUtils.isEmpty(data.get("locationName")) ? "" : data.get("locationName"));
								String provinceCode = (TextUtils.isEmpty(data.get("provinceCode")) ? "" : data.get("provinceCode"));
								String province = (TextUtils.isEmpty(data.get("province")) ? "" : data.get("province"));
								String cityCode = (TextUtils.isEmpty(data.get("cityCode")) ? "" : data.get("cityCode"));
								String city = (TextUtils.isEmpty(data.get("city")) ? "" : data.get("city"));
								String areaCode = (TextUtils.isEmpty(data.get("areaCode")) ? "" : data.get("areaCode"));
								String area = (TextUtils.isEmpty(data.get("area")) ? "" : data.get("area"));
								String proCityCountry = (TextUtils.isEmpty(data.get("pcaLocationName")) ? "" : data.get("pcaLocationName"));
								
								if (type == 0) {
									//自定义地址
									CustomFieldData field = findField("address", displayFields);
									Map<String, String> map = field.getAddressDate();
									map.put("latitude", latitude + "");
									map.put("longitude", longitude + "");
									map.put("locationName", locationPath);
									field.setContent(locationPath);
									field.setLocationType(0);
								}
								else if (type == 1) {
									//行政地址
									CustomFieldData field = findField("address", displayFields);
									Map<String, String> map = field.getAddressDate();
									map.put("provinceCode", provinceCode);
									map.put("province", province);
									map.put("cityCode", cityCode);
									map.put("city", city);
									map.put("areaCode", areaCode);
									map.put("area", area);
									map.put("pcaLocationName", proCityCountry);
									field.setContent(proCityCountry);
									field.setLocationType(1);
								}
								field.setAssistText("");
							}
						});
					}
					
					@Override
					public void onFailure(int errorCode, final String msg) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								showToast(msg);
							}
						});
					}
				});
			}
		}

		@Override
		public void onBorderColorChanged(CustomFieldData field) {
			//根据模板发起&修改数据请求接口
			submitTemplateRequest();
		}

		/**
		 * Offers the address sync hint only when the address is shown but empty and some detail
		 * text exists; otherwise the hint is cleared.
		 */
		@Override
		public void onColorChanged(CustomFieldData field) {
			if ("addressDetail".equals(field.get_id())) {
				CustomFieldData addressField = findField("address", displayFields);
				if (addressField.getIsShow() && TextUtils.isEmpty(addressField.getContent())
						&& !TextUtils.isEmpty(field.getFieldValue())) {
					field.setAssistText(getResources().getString(R.string.Synchronize_Address));
				}
				else {
					field.setAssistText("");
				}
			}
		}

		@Override
		public void onContentChanged(final CustomFieldData field) {
			if (field.getFunctionType().equals("title")) {
				// For a selectable title, the popup sets only the content, not the stored value.
				final List<String> list = new ArrayList<>(field.getFieldSource());
				BottomListSelectPopup popup = new BottomListSelectPopup(WorkSheetCreateActivity.this, 0, field.getFieldName(), list, new ArrayList<>(), new IntListCallback() {
					@Override
					public void onIds(List<Integer> ids) {
						String selectedItem = list.get(ids.get(0));
						field.setContent(selectedItem);
					}
				});
				popup.showAtLocation(fieldContainer, Gravity.BOTTOM, 0, 0);
			}
		}
			
		@Override
		public void onValueChanged(final CustomFieldData field) {
			// Builds the template picker: each class that has templates becomes a root with
			// filtering enabled and the ids of its templates as members, unclassed templates
			// become roots of their own, and classed templates are added as non-root entries.
			// fillLinkagePaths links them before the popup opens. The last selected item is the
			// template that gets applied.
			if (field.getFunctionType().equals("worksheetModel")) {
				//选择模版
				List<LinkageSource> items = new ArrayList<>();
				List<WorkSheetModel> others = new ArrayList<>();
				for (WorkSheetTemplateClass className : templateClasses) {
					List<String> path = new ArrayList<>();
					List<String> pathName = new ArrayList<>();
					path.add(className.get_id());
					pathName.add(className.getName());
					
					LinkageSource source = new LinkageSource();
					source.set_id(className.get_id());
					source.setName(className.getName());
					source.setPathList(path);
					source.setPathNameList(pathName);
					source.setIsRoot(true);
					source.setFilterEnable(1);
					
					for (WorkSheetModel model : templates) {
						if (model.getClassId().equals(className.get_id())) {
							others.add(model);
							source.getMemberList().add(model.get_id());
						}
					}
					if (source.getMemberList().size() != 0) {
						items.add(source);
					}
				}
				List<WorkSheetModel> unClass = new ArrayList<>(); 
				unClass.addAll(templates);
				unClass.removeAll(others);
				
				for (WorkSheetModel model : unClass) {
					List<String> path = new ArrayList<>();
					List<String> pathName = new ArrayList<>();
					path.add(model.get_id());
					pathName.add(model.getTemplateName());
					
					LinkageSource source = new LinkageSource();
					source.set_id(model.get_id());
					source.setName(model.getTemplateName());
					source.setPathList(path);
					source.setPathNameList(pathName);
					source.setIsRoot(true);
					source.setFilterEnable(0);
					items.add(source);
				}
				
				for (WorkSheetModel model : others) {
					LinkageSource source = new LinkageSource();
					source.set_id(model.get_id());
					source.setName(model.getTemplateName());
					source.setIsRoot(false);
					source.setFilterEnable(0);
					items.add(source);
				}
				
				CommonUtils.fillLinkagePaths(items);
				
				new LinkagePopup(WorkSheetCreateActivity.this, getResources().getString(R.string.Select_Work_Order_Template), items, new ArrayList<>(), 0, true, new LinkagePopup.SelectCallback()
				{
					@Override
					public void onSelected(List<LinkageSource> items)
					{
						if (items.size() != 0)
						{
							for (WorkSheetModel model : templates)
							{
								if (model.get_id().equals(items.get(items.size() - 1).get_id()))
								{
									applyTemplate(model);
									break;
								}
							}
						}
					}
				}).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			else if (field.getFunctionType().equals("tagId")) {
				//客户
				if (TextUtils.isEmpty(currentTemplate.get_id())) {
					showToast(getResources().getString(R.string.Please_Select_Work_Order_Template_First));
					return;
				}
				startActivityForResult(new Intent(WorkSheetCreateActivity.this, CrmSelectActivity.class).putExtra("selectType", 0).putExtra("type", 10).putExtra("sessionID", currentTemplate.get_id()), 28);
			}
			else if (field.getFunctionType().equals("productId")) {
				//选择资产
				CustomFieldData crmField = findField("tagId", displayFields);
				// With a chosen client, assets come from the local list, filtered to the
				// template's product class type; without one the full asset picker opens and
				// answers on request 65.
				if (crmField.getIsShow() && !TextUtils.isEmpty(crmField.getFieldValue())) {
					if (TextUtils.isEmpty(currentTemplate.get_id())) {
						showToast(getResources().getString(R.string.Please_Select_Work_Order_Template_First));
						return;
					}
					if (assets.size() == 0) {
						showToast(getResources().getString(R.string.No_Assets_Configured_for_Current_Customer));
						return;
					}
					List<String> items = new ArrayList<>();
					List<Asset> tempAssets = new ArrayList<>();
					for (Asset asset : assets) {
						if (currentTemplate.getProductClassType() == asset.getClassType()) {
							items.add(asset.getProductName());
							tempAssets.add(asset);
						}
					}
					final List<Asset> tempAssets2 = tempAssets;
					BottomListSelectPopup popup = new BottomListSelectPopup(WorkSheetCreateActivity.this, 0, field.getFieldName(), items, new ArrayList<>(), new IntListCallback() {
						@Override
						public void onIds(List<Integer> itemIds) {
							Asset asset = tempAssets2.get(itemIds.get(0));
							applyAsset(asset);
						}
					});
					popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				}
				else {
					//Go to select asset manually
					startActivityForResult(new Intent(WorkSheetCreateActivity.this, PropertySelectActivity.class).putExtra("ziChanType", currentTemplate.getProductClassType()), 65);
				}
			}
			else if (field.getFunctionType().equals("serviceType")) {
				//服务类型
				final List<String> items = new ArrayList<>();
				items.add(getResources().getString(R.string.Please_Select));
				items.add(getResources().getString(R.string.Free_Under_Warranty));
				items.add(getResources().getString(R.string.Charged_Under_Warranty));
				items.add(getResources().getString(R.string.Free_OutOf_Warranty));
				items.add(getResources().getString(R.string.Charged_OutOf_Warranty));
				CommonUtils.showOptionPicker(WorkSheetCreateActivity.this, items, 0, new PickerCallback() {
					@Override
					public void onSelected(int firstWheel, int secondWheel,
							int thirdWheel, View content) {
						// Row 0 is the blank choice; other rows store their index minus one, so
						// the first warranty label stores "0", matching applyTemplate.
						if (firstWheel == 0) {
							field.setContent("");
							field.setFieldValue("");
						}
						else {
							String value = items.get(firstWheel);
							field.setContent(value);
							field.setFieldValue((firstWheel - 1) + "");
						}
					}

					@Override
					public void onCancel() {
						ListenerHelper.attachListener(this);
					}
				});
			}
			else if (field.getFunctionType().equals("serviceClassId")) {
				//服务大类
				CustomFieldData crmField = findField("worksheetModel", displayFields);
				// Only blocks when the template field is shown and empty; row 0 clears, other rows
				// map to serviceClasses at index minus one.
				if (crmField.getIsShow() && TextUtils.isEmpty(crmField.getFieldValue())) {
					showToast(getResources().getString(R.string.Please_Select_Work_Order_Template_First));
					return;
				}
				if (serviceClasses.size() == 0) {
					showToast(getResources().getString(R.string.No_Service_Type_Configured_for_Current_Template));
				}
				else {
					List<String> items = new ArrayList<>();
					items.add(getResources().getString(R.string.Please_Select));
					for (WorkSheetClass serviceClass : serviceClasses) {
						items.add(serviceClass.getName());
					}
					
					CommonUtils.showOptionPicker(WorkSheetCreateActivity.this, items, 0, new PickerCallback() {
						@Override
						public void onSelected(int firstWheel, int secondWheel,
								int thirdWheel, View content) {
							if (firstWheel == 0) {
								field.setContent("");
								field.setFieldValue("");
							}
							else {
								WorkSheetClass workSheetClass = serviceClasses.get(firstWheel - 1);
								field.setContent(workSheetClass.getName());
								field.setFieldValue(workSheetClass.get_id());
							}
						}

						@Override
						public void onCancel() {
							ListenerHelper.attachListener(this);
						}
					});
				}
			}
			else if (field.getFunctionType().equals("levelId")) {
				List<String> items = new ArrayList<>();
				for (LabelInfo level : levels) {
					items.add(level.getName());
				}

				CommonUtils.showOptionPicker(WorkSheetCreateActivity.this, items, 0, new PickerCallback() {
					@Override
					public void onSelected(int firstWheel, int secondWheel,
							int thirdWheel, View content) {
						// The level picker has no blank row, so the row index maps directly into
						// levels.
						LabelInfo level = levels.get(firstWheel);
						field.setContent(level.getName());
						field.setFieldValue(level.get_id());
						field.setColor(Color.parseColor(level.getColor()));
					}

					@Override
					public void onCancel() {
						ListenerHelper.attachListener(this);
					}
				});
			}
			else if (field.get_id().equals("planArriveTime")) {
				//预计上门时间
				CommonUtils.showTimePicker(WorkSheetCreateActivity.this, "yyyy-MM-dd HH:mm", new DateCallback() {
					@Override
					public void onDateSelected(Date date, View content) {
						field.setContent(CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
						field.setFieldValue(field.getContent());

						// After picking, a time earlier than now gets the red border, any other
						// time the grey one.
						field.setBorderColor(field.getFieldValue().compareTo(CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"))
								< 0 ? R.drawable.frame_red_transpant_5_holly : R.drawable.frame_grey_transpant_5_holly);
					}
				});
			}
			else if (field.getFunctionType().equals("routePath")) {
				//路径设置
				showProgress(getResources().getString(R.string.Please_Wait1), false);
				// Loads the route tree, marks nodes that are leaves in the full tree with empty
				// member lists, and turns every node into a picker entry. maxLevel is the largest
				// number of comma-separated parts in a node path, "a,b,c" counting 3. This work
				// runs in the callback before switching to the main thread for the popup.
				WorkOrderApi.getInstance().queryWorkSheetRouteTree(userInfo.getAccount(), userInfo.getId(), 1, currentTemplate.getRouteId(), new IndexedCallback<Map<String,Object>>() {

					@Override
					public void onItem(int index, final Map<String, Object> data) {
						final List<WorkSheetRouteNode> nodes = (List<WorkSheetRouteNode>) data.get("workSheetRouteNodes");
						final List<LinkageSource> linkageSourceList = new ArrayList<>();
						
						List<WorkSheetRouteNode> list = (List<WorkSheetRouteNode>) data.get("");
						int maxLevel = -1;
				        for (WorkSheetRouteNode node : nodes) {
				            WorkSheetRouteNode targetNode = null;
				            for (WorkSheetRouteNode orgNode : list) {
				                if (node.get_id().equals(orgNode.get_id())) {
				                    targetNode = orgNode;
				                }
				                else {
				                    if (orgNode.getChildren().size() > 0) {
				                        targetNode = findRouteNode(orgNode.getChildren(), node);
				                    }
				                }
				                if (targetNode != null) {
				                    break;
				                }
				            }
				            if (targetNode != null && targetNode.getChildren().size() == 0) {
				                node.setMembers(new ArrayList<>());
				            }
				            
				            LinkageSource source = new LinkageSource();
				            source.setName(node.getNodeName());
				            source.set_id(node.get_id());
				            source.setMemberList(node.getMembers());
				            source.setIsRoot(node.getIsRoot());
				            linkageSourceList.add(source);
				            
				            if (maxLevel < node.getPath().split(",").length) {
				            	maxLevel = node.getPath().split(",").length;
				            }
				        }

						CommonUtils.fillLinkagePaths(linkageSourceList);
						final int levelCount = maxLevel;
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								new LinkagePopup(WorkSheetCreateActivity.this, getResources().getString(R.string.Select_Routing), linkageSourceList, new ArrayList<>(), 0, true, new LinkagePopup.SelectCallback() {

											@Override
											public void onSelected(List<LinkageSource> items) {
												//路径需选择到模板要求的层级
												if (currentTemplate.getRoute_need_level() != -1 &&
														(sheetMode == 0 || sheetMode == 2) &&
														((currentTemplate.getRoute_need_level() >= levelCount && items.size() < levelCount)
																|| (currentTemplate.getRoute_need_level() < levelCount && items.size() < currentTemplate.getRoute_need_level()))) {
													showToast(field.getFieldName() + getResources().getString(R.string.Previous)
															+ (currentTemplate.getRoute_need_level() >= levelCount ? levelCount
															: currentTemplate.getRoute_need_level()) + getResources().getString(R.string.Level_Required));
													field.setFieldValue("");
													field.setContent("");
													return;
												}

												List<String> listFieldValue = new ArrayList<>();
												String fieldName = "";
												for (LinkageSource item : items) {
													fieldName += item.getName() + "/";
													listFieldValue.add(item.get_id());
												}

												// The value keeps ids from root to the selected
												// node, comma-joined, which the assign button reads
												// back by taking the last id; the content joins
												// names with "/".
												field.setFieldValue(CommonUtils.joinWithComma(listFieldValue));
												field.setContent(TextUtils.isEmpty(fieldName) ? "" : fieldName.substring(0, fieldName.length() - 1));
											}
										}).showAsDropDown(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
							}
						});
					}
					
					@Override
					public void onFailure(int errorCode, final String msg) {
						CommonUtils.runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								dismissProgress();
								showToast(msg);
							}
						});
					}
				});
			}
			else if (field.getViewType() == 20) {
				//联动控件
				List<String> titles = new ArrayList<>();
				// Switching a linkage choice removes the fields added by the previous choice from
				// displayFields and inserts fresh JSON copies of the new choice's template fields
				// right after the linkage field, so repeated switches never reuse a field object.
				final List<LinkageSource> sources = field.getLinkageSources();
				for (LinkageSource source : sources) {
					titles.add(source.getLabel());
				}

				BottomListSelectPopup popup = new BottomListSelectPopup(WorkSheetCreateActivity.this, 0, field.getFieldName(), titles, new ArrayList<>(), new IntListCallback() {
					@Override
					public void onIds(List<Integer> positions) {
						LinkageSource selectedSource = sources.get(positions.get(0));
						
						//记录当前所有字段
						List<CustomFieldData> tempFields = new ArrayList<>();
						String previousId = field.getFieldValue();
						if (!TextUtils.isEmpty(previousId)) {
							for (LinkageSource source : sources) {
								if (source.get_id().equals(previousId)) {
									List<String> oldIds = source.getLinkageFieldIds();
									for (CustomFieldData temp : displayFields) {
										if (!oldIds.contains(temp.get_id())) {
											tempFields.add(temp);
										}
									}
									break;
								}
							}
						}
						else {
							tempFields.addAll(displayFields);
						}
						
						//检测需要展示的字段ids
						List<CustomFieldData> fieldsToAdd = new ArrayList<>();
						List<String> newIds = selectedSource.getLinkageFieldIds();
						List<CustomFieldData> fieldTemplates = field.getTemplate();
						for (CustomFieldData item : fieldTemplates) {
							if (newIds.contains(item.get_id())) {
								fieldsToAdd.add(item);
							}
						}
						
						//检测控件位置并赋值
						for (int i = 0; i < tempFields.size(); i++) {
							if (tempFields.get(i).get_id().equals(field.get_id())) {
								//在后面
								List<CustomFieldData> ayy = JSON.parseArray(JSON.toJSONString(fieldsToAdd), CustomFieldData.class);
								tempFields.addAll(i + 1, ayy);
								break;
							}
						}

						field.setContent(selectedSource.getLabel());
						field.setFieldValue(selectedSource.get_id());
						
						displayFields.clear();
						displayFields.addAll(tempFields);
						refreshFieldViews();
					}
				});
				popup.showAtLocation(fieldContainer, Gravity.BOTTOM, 0, 0);
			}
		}
			
		@Override
		public void onVisibilityChanged(CustomFieldData field) {
			// Hiding the product applies a blank asset with address type "0", clearing the product
			// value and rebuilding assetContacts from it.
			if (field.get_id().equals("productId")) {
				Asset asset = new Asset();
				asset.setAddressType("0");
				applyAsset(asset);
			}
			else if (field.getViewType() == 20) {
				//联动控件
				String fieldValue = field.getFieldValue();
				field.setContent("");
				field.setFieldValue("");

				if (!TextUtils.isEmpty(fieldValue)) {
					//移除当前联动出的字段
					List<LinkageSource> sources = field.getLinkageSources();
					List<CustomFieldData> tempFields = new ArrayList<>();
					for (LinkageSource source : sources) {
						if (source.get_id().equals(fieldValue)) {
							List<String> ids = source.getLinkageFieldIds();
							for (CustomFieldData temp : displayFields) {
								if (!ids.contains(temp.get_id())) {
									tempFields.add(temp);
								}
							}
							
							displayFields.clear();
							displayFields.addAll(tempFields);
							refreshFieldViews();
							break;
						}
					}
				}
			}
			else {
				// Other template fields are emptied when they stop being shown, so their old
				// values are not sent.
				if (field.getType() == 1) {
					//模板字段解绑时值默认为空
					field.setContent("");
					field.setFieldValue("");
				}
			}
		}
		
		@Override
		public void onRequiredChanged(CustomFieldData field) {
			// The current members are passed as preselected ids and the field id travels as "flag"
			// to come back with request 9.
			ArrayList<String> ids = new ArrayList<>();
			for (Member member : field.getMembers()) {
				ids.add(member.getUserid());
			}
			startActivityForResult(new Intent(WorkSheetCreateActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 1)
					.putExtra("totalMemberIds", new ArrayList<String>()).putExtra("excludeMemberIds", new ArrayList<String>())
					.putExtra("exitsMemberIds", ids).putExtra("flag", field.get_id()), 9);
		}
		
		@Override
		public void onEditInputDrawableChanged(final CustomFieldData field) {
			if (field.getFunctionType().equals("contactName")) {
				CustomFieldData crmField = findField("tagId", displayFields);
				CustomFieldData assetField = findField("productId", displayFields);
				// With client or product in use, the picker lists client contacts then asset
				// contacts; choosing one sets currentContact, fills an empty mobile from its first
				// number or asks before replacing a filled one.
				if (crmField.getIsShow() || assetField.getIsShow()) {
					final List<CRMContact> contacts = new ArrayList<>();
					contacts.addAll(crmContacts);
					contacts.addAll(assetContacts);
					List<String> items = new ArrayList<>();
					for (CRMContact contact : contacts) {
						items.add(contact.getName());
					}

					CommonUtils.showOptionPicker(WorkSheetCreateActivity.this, items, 0, new PickerCallback() {
						@Override
						public void onSelected(int firstWheel, int secondWheel,
								int thirdWheel, View content) {
							currentContact = contacts.get(firstWheel);
							
							field.setContent(currentContact.getName());
							field.setFieldValue(field.getContent());
							CustomFieldData mobileField = findField("contactMobile", displayFields);
							mobileField.setEditInputDrawable(currentContact.getMobileList().size() == 0 ? -1 : R.drawable.custom_select);

							if (TextUtils.isEmpty(mobileField.getContent())) {
								mobileField.setContent(currentContact.getMobileList().size() == 0 ? "" : currentContact.getMobileList().get(0));
								mobileField.setFieldValue(mobileField.getContent());
							} else {
								showChoiceDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.Replace_Phone_Number), getResources().getString(R.string.Replace_Mark), getResources().getString(R.string.Cancel), 0, new DialogHelper.ConfirmListener() {
									@Override
									public void onConfirm() {
										if (currentContact.getMobileList().size() == 0) {
											mobileField.setContent("");
											mobileField.setFieldValue(mobileField.getContent());
										}
										else {
											String mobile = currentContact.getMobileList().get(0);
											mobileField.setContent(mobile);
											mobileField.setFieldValue(mobileField.getContent());
										}
									}
								});
							}
						}

						@Override
						public void onCancel() {
							ListenerHelper.attachListener(this);
						}
					});
				}
				else {
					//Just select member as contact
					ArrayList<String> exitIds = new ArrayList<>();
					exitIds.add(userInfo.getId());
					startActivityForResult(new Intent(WorkSheetCreateActivity.this, MemberSelectCallbackActivity.class)
						.putExtra("selectType", 0).putExtra("isShowDimissionMembers", false).putExtra("totalMemberIds", new ArrayList<String>())
						.putExtra("excludeMemberIds", new ArrayList<String>()).putExtra("exitsMemberIds", new ArrayList<String>()).putExtra("topIds", exitIds), 31);
				}
			}
			else if (field.getFunctionType().equals("contactMobile")) {
				// Relies on currentContact being set, which the select drawable on the mobile
				// field is only given after a contact is chosen.
				final List<String> items = currentContact.getMobileList();
				
				CommonUtils.showOptionPicker(WorkSheetCreateActivity.this, items, 0, new PickerCallback() {
					@Override
					public void onSelected(int firstWheel, int secondWheel,
							int thirdWheel, View content) {
						field.setContent(items.get(firstWheel));
						field.setFieldValue(field.getContent());
					}

					@Override
					public void onCancel() {
						ListenerHelper.attachListener(this);
					}
				});
			}
			else if (field.getFunctionType().equals("auto_scan")) {
				//扫码
				startActivityForResult(new Intent(WorkSheetCreateActivity.this, ScanCodeActivity.class).putExtra("type", 1).putExtra("target", field.get_id()), 90);
			}
		}
		
		@Override
		public void onFileListUpdated(final CustomFieldData field) {
			// 30 attachments is the cap; at the cap only the warning is shown and no picker opens.
			if (field.getUploadFileBeans().size() == 30) {
				showToast(getResources().getString(R.string.You_Can_Upload_a_Maximum_of_30_Attachments));
			}
			else {
				if (field.getFunctionType().startsWith("extend")) {
					uploadFieldId = field.getFunctionType();
				}
				else {
					uploadFieldId = field.get_id();
				}
				final List<String> items = new ArrayList<>();
				items.add(getResources().getString(R.string.Take_Photo));
				if (!field.getIsPhoto()) {
					items.add(getResources().getString(R.string.File));
				}
				
				BottomFunctionPopup popup = new BottomFunctionPopup(WorkSheetCreateActivity.this, items, new BottomFunctionPopup.ItemSelectListener() {
					@Override
					public void onItemSelected(int position) {
						if (getResources().getString(R.string.Take_Photo).equals(items.get(position))) {
							// A field with no watermark options uses plain camera request 13; with
							// options it uses 105 and starts locating, or requests coarse location
							// first, so the address line can be filled.
							if (field.getFieldSource().size() == 0) {
								//不需要水印相机
								CommonUtils.startCameraWithPermission(WorkSheetCreateActivity.this, 13);
							}else {
								//需要水印相机
								CommonUtils.startCameraWithPermission(WorkSheetCreateActivity.this, 105);
								//开启定位权限
								PermissionHelper permissionHelper = new PermissionHelper(WorkSheetCreateActivity.this);
								if (permissionHelper.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")) {
									AmapLocator.getInstance().startLocating();
								} else {
									Map<String, String> statement = new HashMap<>();
									statement.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
									statement.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_location_permission));
									statement.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.location_permission_desc));
									statement.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.location_permission_usage));
									permissionHelper.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 9, statement);
								}
							}
						}
						else if (getResources().getString(R.string.File).equals(items.get(position))) {
							// The file picker is limited to the remaining quota, e.g. 27 files
							// already gives 3.
							CommonUtils.openFileSelect(WorkSheetCreateActivity.this, 30 - field.getUploadFileBeans().size(), 14);
						}
					}
				});
				popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		
		@Override
		public void onLabelListUpdated(final CustomFieldData field) {
			//标签
			CustomFieldData crmField = findField("worksheetModel", displayFields);
			if (crmField.getIsShow() && TextUtils.isEmpty(crmField.getFieldValue())) {
				showToast(getResources().getString(R.string.Please_Select_Work_Order_Template_First));
				return;
			}
			if (labels.size() == 0) {
				showToast(getResources().getString(R.string.No_Tags_Configured_for_Current_Template));
			}
			else {
				List<String> tempLabels = new ArrayList<>();
				for (LabelInfo label : labels) {
					tempLabels.add(label.getName());
				}
				List<String> selectLabels = new ArrayList<>();
				for (LabelInfo label : field.getLabelInfos()) {
					selectLabels.add(label.getName());
				}
				new MultiSelectDialog.Builder(WorkSheetCreateActivity.this)
				.setTitle(getResources().getString(R.string.Select_Tags)).setItems(tempLabels).setSelectedItems(selectLabels)
				.setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
					@Override
					public void onConfirm(List<String> items) {
						List<LabelInfo> labels2 = new ArrayList<>();
						for (LabelInfo label : labels) {
							if (items.contains(label.getName())) {
								labels2.add(label);
							}
						}
						field.getLabelInfos().clear();
						field.getLabelInfos().addAll(labels2);
						field.lableListUpdate();
					}
				}).create().show();
			}
		}
		
		/**
		 * Type 0 opens the map screen with the current coordinates (empty becomes 0) and answers
		 * on request 51. Type 1 opens the region popup: a two-level path is stored as province and
		 * area with no city, three levels as province, city and area, and any other length writes
		 * empty strings.
		 */
		@Override
		public void onLocationTypeChanged(final CustomFieldData field) {
			//地址
			if (field.getLocationType() == 0) {
				//自定义地址
				AttendanceLocation location = new AttendanceLocation();
				double latitude = TextUtils.isEmpty(field.getAddressDate().get("latitude")) ? 0 : Double.parseDouble(field.getAddressDate().get("latitude"));
				double longitude = TextUtils.isEmpty(field.getAddressDate().get("longitude")) ? 0 : Double.parseDouble(field.getAddressDate().get("longitude"));
				String locationName = TextUtils.isEmpty(field.getAddressDate().get("locationName")) ? "" : field.getAddressDate().get("locationName");
				location.setLatitude(latitude);
				location.setLongitude(longitude);
				location.setLocationName(locationName);
						
				startActivityForResult(new Intent(WorkSheetCreateActivity.this, AttendanceLocationActivity.class).putExtra("attendanceLocation", location), 51);
			}
			else if (field.getLocationType() == 1) {
				LocationPopup popup = new LocationPopup(WorkSheetCreateActivity.this, new LocationPopup.PathSelectListener() {
					@Override
					public void onPathChanged(List<LinkageSource> selectPath) {
						String provinceCode = "";
						String province = "";
						String cityCode = "";
						String city = "";
						String areaCode = "";
						String area = "";
						String proCityCountry = "";
						
						if (selectPath.size() == 2) {
							LinkageSource provinceItem = selectPath.get(0);
							LinkageSource areaItem = selectPath.get(1);
							provinceCode = provinceItem.get_id();
							province = provinceItem.getName();
							areaCode = areaItem.get_id();
							area = areaItem.getName();
							proCityCountry = province + "/" + area;
						}
						else if (selectPath.size() == 3) {
							LinkageSource provinceItem = selectPath.get(0);
							LinkageSource cityItem = selectPath.get(1);
							LinkageSource areaItem = selectPath.get(2);
							provinceCode = provinceItem.get_id();
							province = provinceItem.getName();
							cityCode = cityItem.get_id();
							city = cityItem.getName();
							areaCode = areaItem.get_id();
							area = areaItem.getName();
							proCityCountry = province + "/" + city + "/" + area;
						}
								
						Map<String, String> map = field.getAddressDate();
						map.put("provinceCode", provinceCode);
						map.put("province", province);
						map.put("cityCode", cityCode);
						map.put("city", city);
						map.put("areaCode", areaCode);
						map.put("area", area);
						map.put("pcaLocationName", proCityCountry);
								
						field.setContent(proCityCountry);
					}
				});
				popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		
	}
	
	/**
	 * Request 9 here is the location request from photo taking; once granted, locating starts so
	 * the watermark can include the address.
	 */
	@Override
	public void onOtherPermissionResult(int requestCode, @NonNull String[] permissions,
                                        @NonNull int[] grantResults) {
		super.onOtherPermissionResult(requestCode, permissions, grantResults);
		//定位权限授予后开始定位
		if (requestCode == 9 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			AmapLocator.getInstance().startLocating();
		}
	}
}
