/*
 * Sends call, contact, SIP and mobile-lookup requests to a web service and turns each JSON reply
 * into a callback result. Every public method fills a RequestParams, starts a new thread that
 * sends it through ServerConfig.getInstance().sendRequest to ServerConfig.webServiceUrl, and
 * parses the text with parseResponse. The reply is then checked at two levels: the outer "Succeed"
 * must equal "true", then a "Result" object's boolean "success" decides the outcome;
 * viewUserMobile checks only the outer flag. Failure text is the server's "message", "resultMsg"
 * or "Tip" when non-empty, otherwise a localized string resource. Requests share no state beyond
 * the single instance.
 */
package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton for call and contact requests against ServerConfig.webServiceUrl. Unlike RoleManager,
 * success goes to onItem with 106 and every failure goes to onFailure with 107. Each request ends
 * in exactly one callback, made on a worker thread.
 */
public class CallCenter {

	/**
	 * Holds the instance that getInstance creates lazily. Because it is public, code that reads it
	 * directly skips the synchronized creation and may see null before the first getInstance call.
	 */
	public static CallCenter kefuCall;

	private CallCenter() {
	}

	/**
	 * Prefers the server's "Tip" text over the default. For example, {"Succeed":"false","Tip":"x"}
	 * yields "x", and a missing or empty Tip yields defaultTip. Only viewUserMobile's rejected
	 * branch uses it.
	 */
	private String getTip(JSONObject json, String defaultTip) {
		String tip = json.getString("Tip");
		if (!TextUtils.isEmpty(tip)) {
			defaultTip = tip;
		}
		return defaultTip;
	}

	/**
	 * The method is synchronized on the class, so two threads making the first call together still
	 * create only one instance.
	 */
	public static synchronized CallCenter getInstance() {
		if (null == kefuCall) {
			kefuCall = new CallCenter();
		}
		return kefuCall;
	}

	// isJsonp == 1: strip the JSONP wrapper "callback(...)" before parsing
	private JSONObject parseResponse(String response, int isJsonp) {
		// With isJsonp 1, "cb({\"a\":1})" has "(" at index 2, so the substring runs from 3 to
		// length-1 and leaves {"a":1}. Every caller in this class passes 0, so replies are parsed
		// unchanged. A reply that is not a JSON object throws, which lands in the caller's catch
		// branch.
		response = isJsonp == 1 ? response.substring(
				response.indexOf("(") + 1, response.length() - 1) : response;
		return JSON.parseObject(response);
	}

	public void directDial(String source, String username, String exten,
			String extenType, final IndexedCallback<String> callback) {
		// Math.random() is appended to the second argument, so it differs on every call.
		final RequestParams params = new RequestParams("Yunkefu", "Yunkefu"+ Math.random());
		params.put(ApiKeys.ACTION, "directDial");
		params.put("Account", source);
		params.put(ApiKeys.LOGIN_ACCOUNT, source);
		/**
		 * 个人用户名
		 */
		params.put(ApiKeys.USER_NAME, username);
		/**
		 * 分机号
		 */
		params.put(ApiKeys.EXTEN, exten);
		/**
		 * 分机类型
		 */
		params.put("ExtenType", extenType);
		// The LOCAL_EXTEN flag "1" is added only when extenType is exactly "Local", and the match
		// is case-sensitive. Every other type sends no flag.
		if ("Local".equals(extenType)) {
			params.put(ApiKeys.LOCAL_EXTEN, "1");
		}
		params.put("source", "android-app");
		// The method returns at once. params is final so the Runnable can read it after directDial
		// has returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = ServerConfig.getInstance().sendRequest(
							params, ServerConfig.webServiceUrl);
					JSONObject json = parseResponse(response, 0);
					// "Succeed" is compared as text, so a missing field counts as failure rather
					// than throwing.
					boolean success = "true".equals(json
							.getString("Succeed"));
					if (success) {
						// An absent or empty "Result" goes to the outer failure branch. A
						// non-object "Result" makes getJSONObject throw, which reaches the catch
						// branch.
						if (!TextUtils.isEmpty(json.getString("Result"))) {
							JSONObject result = json.getJSONObject("Result");
							// getBooleanValue gives false when "success" is missing, so a Result
							// without the flag is treated as failure.
							if (result.getBooleanValue("success")) {
								callback.onItem(106, TextUtils
										.isEmpty(result.getString("message")) ? 
												CommonUtils.getContext().getResources().getString(R.string.call_out_success)
										: result.getString("message"));
							} else {
 								callback.onFailure(107, TextUtils
										.isEmpty(result.getString("message")) ? 
												CommonUtils.getContext().getResources().getString(R.string.call_out_failed)
										: result.getString("message"));
							}
						} else {
							callback.onFailure(107, TextUtils
									.isEmpty(json.getString("message")) ? 
											CommonUtils.getContext().getResources().getString(R.string.call_out_failed)
									: json.getString("message"));
						}
					} else {
						callback.onFailure(107, TextUtils
								.isEmpty(json.getString("message")) ? 
										CommonUtils.getContext().getResources().getString(R.string.call_out_failed)
								: json.getString("message"));
					}
				} catch (Exception e) {
					// Network, parse and shape errors all end here with the generic call-out
					// failure text and no server detail.
					callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.call_out_failed));
				}
			}
		}).start();
	}

	/**
	 * 查询通讯录
	 * 
	 * @param callback
	 *            成功时返回联系人列表
	 */
	public void queryAddressBook(String account, String username,
			final IndexedCallback<List<Member>> callback) {
		final RequestParams params = new RequestParams("Yunkefu", "Yunkefu"
				+ Math.random());
		params.put(ApiKeys.ACTION, "queryAddressBook");
		params.put("Account", account);
		params.put(ApiKeys.LOGIN_ACCOUNT, account);
		// The user name is sent under USER_NAME.
		params.put(ApiKeys.USER_NAME, username);
		// Only page 1 of up to 500 entries is requested. No follow-up request is made, so any
		// later page is never fetched.
		params.put(ApiKeys.PAGE_NO, "1");// 页码
		params.put(ApiKeys.PAGE_SIZE, "500");// 每页数量
		params.put("source", "android-app");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String response = ServerConfig.getInstance().sendRequest(
							params, ServerConfig.webServiceUrl);
					JSONObject json = parseResponse(response, 0);
					boolean success = "true".equals(json
							.getString("Succeed"));
					if (success) {
						if (!TextUtils.isEmpty(json.getString("Result"))) {
							JSONObject result = json.getJSONObject("Result");
							if (result.getBooleanValue("success")) {
								// The list starts empty, so a successful reply with no "list"
								// still reaches onItem, carrying an empty list rather than a
								// failure.
								List<Member> contactList = new ArrayList<Member>();
								if (!TextUtils.isEmpty(result
										.getString("list"))) {
									JSONArray userList = result
											.getJSONArray("list");
									for (int i = 0; i < userList.size(); i++) {
										JSONObject phone = userList
												.getJSONObject(i);
										// setDisplayname must run first, because the three derived
										// fields below read getDisplayname. The name and mobile
										// are copied as received.
										Member member = new Member();
										member.setDisplayname(phone
												.getString("name"));
										member.setMobile(phone
												.getString("mobile"));
										member.setHeader_char(PinyinUtil
												.firstLetter(member
														.getDisplayname()));
										member.setSort_char(PinyinUtil
												.toPinyinAbbreviation(member
														.getDisplayname()));
										member.setPinyin(PinyinUtil
												.toPinyin(member
														.getDisplayname()));
										contactList.add(member);
									}
								}
								// The list keeps the server's order. No sorting happens here,
								// although each Member carries sort and pinyin keys.
								callback.onItem(106, contactList);
							} else {
								callback.onFailure(
										107,
										TextUtils.isEmpty(result
												.getString("message")) ? 
														CommonUtils.getContext().getResources().getString(R.string.query_failed)
												: result.getString("message"));
							}
						} else {
							callback.onFailure(107, TextUtils.isEmpty(json
									.getString("message")) ? 
											CommonUtils.getContext().getResources().getString(R.string.query_failed)
									: json.getString("message"));
						}
					} else {
						callback.onFailure(107, TextUtils.isEmpty(json
								.getString("message")) ? 
										CommonUtils.getContext().getResources().getString(R.string.query_failed)
								: json.getString("message"));
					}
				} catch (Exception e) {
					callback.onFailure(107,CommonUtils.getContext().getResources()
							.getString(R.string.query_failed));
				}
			}
		}).start();
	}

	/**
	 * 获取SIP信息
	 *
	 * @param callback
	 *            成功时返回SIP信息
	 */
	public void getSipInfo(String source, String password, String calledno,
			String callerno, final IndexedCallback<Map<String, String>> callback) {
		final RequestParams params = new RequestParams("Yunkefu", "Yunkefu"
				+ Math.random());
		params.put(ApiKeys.ACTION, "getSip");
		params.put("Account", source);
		params.put(ApiKeys.PASSWORD, password);
		params.put(ApiKeys.CALLED_NO, calledno);
		// The caller number is sent under USER_NAME.
		params.put(ApiKeys.USER_NAME, callerno);
		params.put("source", "android-app");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String response = ServerConfig.getInstance().sendRequest(
							params, ServerConfig.webServiceUrl);
					JSONObject json = parseResponse(response, 0);
					boolean success = "true".equals(json
							.getString("Succeed"));
					if (success) {
						if (!TextUtils.isEmpty(json.getString("Result"))) {
							JSONObject result = json.getJSONObject("Result");
							if (result.getBooleanValue("success")) {
								// An empty or missing resultCode is treated like "0000" and takes
								// the success path. Any other code falls to the mapping in the
								// else branch below.
								if (TextUtils.isEmpty(result
										.getString("resultCode"))
										|| "0000".equals(result
												.getString("resultCode"))) {
									if (!TextUtils.isEmpty(result
											.getString("result"))) {
										JSONObject sipResult=result.getJSONObject("result");
										Map<String, String>sipInfo=new HashMap<String, String>();
										// sipNo, sipPassword and pbx are required. If any one of
										// them is empty, the request fails with the server's
										// resultMsg or the default text.
										if(TextUtils.isEmpty(sipResult.getString("sipNo"))||TextUtils.isEmpty(sipResult.getString("sipPassword"))||TextUtils.isEmpty(sipResult.getString("pbx"))){
											String resultMsg=result.getString("resultMsg");
											callback.onFailure(107,TextUtils.isEmpty(resultMsg)?
													CommonUtils.getContext().getResources().getString(R.string.get_sip_info_failed)	
													: resultMsg);
											// Without this return, execution would continue and
											// also call onItem with incomplete data.
											return;
										}
										sipInfo.put("sipNo", sipResult.getString("sipNo"));
										sipInfo.put("sipPassword", sipResult.getString("sipPassword"));
										sipInfo.put("pbx", sipResult.getString("pbx"));
										// The four optional fields are stored as "" when absent,
										// so a successful map always holds seven keys and none of
										// them is null.
										sipInfo.put("standbyPbxExIp", TextUtils.isEmpty(sipResult
												.getString("standbyPbxExIp"))?"":
										sipResult.getString("standbyPbxExIp"));
										sipInfo.put("proxyUrl", TextUtils.isEmpty(sipResult
												.getString("proxyUrl"))?"":
										sipResult.getString("proxyUrl"));
										sipInfo.put("standbyProxyUrl", TextUtils.isEmpty(sipResult
												.getString("standbyProxyUrl"))?"":
										sipResult.getString("standbyProxyUrl"));										
										sipInfo.put("pbxID", TextUtils.isEmpty(sipResult
												.getString("pbxID"))?"":
										sipResult.getString("pbxID"));										
										callback.onItem(106, sipInfo);
									} else {
										String resultMsg=result.getString("resultMsg");
										callback.onFailure(107,TextUtils.isEmpty(resultMsg)?
												CommonUtils.getContext().getResources().getString(R.string.get_sip_info_failed)	
												: resultMsg);
									}
								} else {
									// The codes 4444, 5555, 6666 and 7777 each map to a fixed
									// resource string, and resultMsg is ignored for them.
									String resultCode = result
											.getString("resultCode");
									if ("4444".equals(resultCode)) {
										callback.onFailure(107,
												CommonUtils.getContext().getResources()
												.getString(R.string.wrong_password));
									} else if ("5555".equals(resultCode)) {
										callback.onFailure(107,
												CommonUtils.getContext().getResources()
												.getString(R.string.agent_not_exist));
									} else if ("6666".equals(resultCode)) {
										callback.onFailure(107,
												CommonUtils.getContext().getResources()
												.getString(R.string.account_not_exist));
									} else if ("7777".equals(resultCode)) {
										callback.onFailure(107,
												CommonUtils.getContext().getResources()
												.getString(R.string.non_office_area));
									} else if ("3333".equals(resultCode)) {
										String resultMsg = result.getString("resultMsg");
										// Code 3333 keeps its code in the text, so resultMsg "abc"
										// becomes "3333##abc". A caller can split on "##" to tell
										// this case apart.
										callback.onFailure(107,"3333##"+(TextUtils.isEmpty(resultMsg)?
														CommonUtils.getContext().getResources().getString(R.string.get_sip_info_failed)
														: resultMsg));
										
									} else {
										String resultMsg = result.getString("resultMsg");
										callback.onFailure(107,TextUtils.isEmpty(resultMsg)?
											CommonUtils.getContext().getResources().getString(R.string.get_sip_info_failed)
												: resultMsg);
									}

								}
							} else {
								callback.onFailure(107,
										TextUtils.isEmpty(result
												.getString("message")) ? 
														CommonUtils.getContext().getResources().getString(R.string.call_out_failed)
												: result.getString("message"));
							}
						} else {
							callback.onFailure(107,
									TextUtils.isEmpty(json.getString("message")) ?
											CommonUtils.getContext().getResources().getString(R.string.get_sip_info_failed)
											: json.getString("message"));
						}
					} else {
						callback.onFailure(107,
								TextUtils.isEmpty(json.getString("message")) ?
										CommonUtils.getContext().getResources().getString(R.string.get_sip_info_failed)
										: json.getString("message"));
					}
				} catch (Exception e) {
					callback.onFailure(107,
							CommonUtils.getContext().getResources().getString(R.string.get_sip_info_failed));
				}
			}
		}).start();
	}

	/**
	 * 查看用户手机号
	 * 
	 * @param source
	 *            当前登录用户名
	 */
	public void viewUserMobile(String source, String jobNumber, String id,
			final IndexedCallback<String> callback) {
		// This request uses the "UserManager" type, and unlike the other methods it sends no
		// "source" key.
		final RequestParams params = new RequestParams("UserManager",
				"UserManager" + Math.random());
		params.put(ApiKeys.ACTION, "view_user_mobile");
		params.put("Account", source);
		params.put("User", jobNumber);
		params.put("ID", id);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String response = ServerConfig.getInstance().sendRequest(
							params, ServerConfig.webServiceUrl);
					JSONObject json = parseResponse(response, 0);
					boolean success = "true".equals(json
							.getString("Succeed"));
					// On success the callback gets the fixed query_success text. No field of the
					// reply besides "Succeed" is read.
					if (success) {
						callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.query_success));
					} else {
						callback.onFailure(
								107,
								getTip(json, CommonUtils.getContext().getResources()
										.getString(R.string.query_failed)));
					}
				} catch (Exception e) {
					callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
				}
			}
		}).start();
	}
}
