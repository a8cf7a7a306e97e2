/*
 * Ordered string key-value collection for request parameters. Values live in a Bundle, and a
 * parallel list keeps the insertion order that index-based access relies on.
 */
package app.remote.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.net.request.ApiKeys;
import com.telbetia.android.utils.CommonUtils;

public class UserRequestParams {
	private List<String> keys = new ArrayList<String>();//记录值对键
	private Bundle bundle = new Bundle();
	/**
	 * 添加用户信息
	 */
	public UserRequestParams() {
		// Seeds the bundle with login fields from the "userinfo" preferences, each under two key
		// names, plus the platform and app version. These go into the bundle only, not into keys,
		// so get() finds them but size, getKey, getValue and putAll ignore them, and clear()
		// removes them as well.
		super();
		String lastUserName = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
				"userinfo", "account", "");
		String userId= CommonUtils.getSharedPrefString(CommonUtils.getContext(),
				"userinfo", "id", "");
		String sessionId= CommonUtils.getSharedPrefString(CommonUtils.getContext(),
				"userinfo", "mepsessionid", "");
		bundle.putString(ApiKeys.LOGIN_NAME, lastUserName);
		bundle.putString("LoginUser", userId);
		bundle.putString(ApiKeys.LOGIN_SESSION, sessionId);
		bundle.putString(ApiKeys.LOGIN_PLATFORM,"Android");

		bundle.putString(ApiKeys.ACCOUNT, lastUserName);
		bundle.putString(ApiKeys.USER_ID, userId);
		bundle.putString(ApiKeys.SESSION_ID, sessionId);
		bundle.putString(ApiKeys.PLATFORM,"Android");
		bundle.putString(ApiKeys.APP_VERSION,CommonUtils.getAppVersionName());

	}

	/**添加值对键值
	 * @param key
	 * @param value
     */
	public void put(String key, String value) {
		// A repeated key keeps its first position and only its value changes. A new key is
		// appended, so the order is first-insertion order.
		if (keys.contains(key)) {
			bundle.putString(key, value);
		} else {
			keys.add(key);
			bundle.putString(key, value);
		}
	}

	/**
	 * 增加全部参数
	 *
	 * @param parameters
	 */
	public void putAll(UserRequestParams parameters) {
		int count = parameters.size();
		for (int i = 0; i < count; i++) {
			String key = parameters.getKey(i);
			String value = parameters.getValue(i);
			put(key, value);
		}
	}

	/**
	 * 清除全部参数
	 */
	public void clear() {
		keys.clear();
		bundle.clear();
	}

	/**根据索引取得key
	 * @param index
	 * @return
     */
	public String getKey(int index) {
		// An out-of-range index returns "" here, whereas getValue and removeAt let the list throw
		// IndexOutOfBoundsException.
		if (index >= 0 && index < keys.size()) {
			return keys.get(index);
		}
		return "";
	}

	/**查找指定key的position
	 * @param key
	 * @return
     */
	public int indexOfKey(String key) {
		if (keys.contains(key)) {
			return keys.indexOf(key);
		}
		return -1;
	}

	/**根据索引取值
	 * @param index
	 * @return
     */
	public String getValue(int index) {
		String key = keys.get(index);
		return bundle.getString(key);
	}

	/**根据key取值
	 * @param key
	 * @return
     */
	public String get(String key) {
		return bundle.getString(key);
	}

	/**根据索引移除值对
	 * @param index
     */
	public void removeAt(int index) {
		String key = keys.get(index);
		bundle.remove(key);
		keys.remove(key);
	}

	/**根据key移除值对
	 * @param key
     */
	public void remove(String key) {
		// Removing an absent key changes nothing.
		keys.remove(key);
		bundle.remove(key);
	}

	public int size() {
		return keys.size();
	}

}
