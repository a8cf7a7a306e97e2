/*
 * Builds the parameter map for one action request and serializes it to JSON. Each constructor
 * seeds the map with Command, Action and ActionID, then adds the login account, user id and
 * session id read from the "userinfo" shared preferences, along with the platform string and the
 * app version. Callers then add fields with put, putStrings or putAll and call toJson. The typed
 * getters throw when a key is absent, while getString returns an empty string instead.
 */
package app.net.request;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.utils.CommonUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

public class RequestParams {
	public static final String ACTION_KEY = "Action";
	public static final String ACTION_ID_KEY = "ActionID";
	public static final String COMMAND_KEY = "Command";
	/**
	 * getMap returns this same instance, so changes made through it also show up in toJson and the
	 * getters.
	 */
	private HashMap<String, Object> params;
	private String action;
	private String actionId = "";

	public RequestParams(final String action) {
		this.action = action;
		long actionNum = new Random().nextLong();
		if (actionNum < 0) {
			actionNum = -actionNum;
		}
		// Only actionId uses the trimmed action: for " Foo " and a random value of 42, Action
		// stays " Foo " while ActionID becomes "Foo42".
		this.actionId = action.trim() + actionNum;
		params = new HashMap<String, Object>();
		params.put(COMMAND_KEY, ACTION_KEY);
		params.put(ACTION_KEY, this.action);
		params.put(ACTION_ID_KEY, this.actionId);
		// Preferences are read on each construction, so a new login applies to the next request;
		// missing keys become "".
		String account  =CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "account", "");
		String userId   =CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "id", "");
		String sessionId=CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "mepsessionid", "");
		params.put(ApiKeys.LOGIN_ACCOUNT,  account);
		params.put("LoginUser", userId);
		params.put(ApiKeys.LOGIN_SESSION_ID,  sessionId);
		params.put(ApiKeys.LOGIN_PLATFORM,  "Android");
		// Repeats the same values under plain key names; only this constructor adds the literal
		// Account, User and SessionID keys, and only it adds LANGUAGE.
		params.put(ApiKeys.ACCOUNT, account);
		params.put("Account", account);
		params.put(ApiKeys.USER_ID, userId);
		params.put("User", userId);
		params.put(ApiKeys.SESSION_ID, sessionId);
		params.put("SessionID", sessionId);
		params.put(ApiKeys.PLATFORM, "Android");
		params.put(ApiKeys.APP_VERSION,CommonUtils.getAppVersionName());
		params.put(ApiKeys.LANGUAGE, CommonUtils.getLanguageCode());

	}

	/**
	 * Overwrites any seeded entry with the same name.
	 */
	public void put(String name, Object value) {
		params.put(name, value);
	}


	/**
	 * Uses actionId exactly as given rather than generating one; the seeded keys match the first
	 * constructor minus LANGUAGE and the literal Account, User and SessionID.
	 */
	public RequestParams(final String action, final String actionId) {
		this.action = action;
		this.actionId = actionId;
		params = new HashMap<String, Object>();
		params.put(COMMAND_KEY, ACTION_KEY);
		params.put(ACTION_KEY, this.action);
		params.put(ACTION_ID_KEY, this.actionId);


		String account=CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "account", "");
		String userId=CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "id", "");
		String sessionId=CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "mepsessionid", "");

		params.put(ApiKeys.LOGIN_ACCOUNT,  account);
		params.put("LoginUser", userId);
		params.put(ApiKeys.LOGIN_SESSION_ID,  sessionId);
		params.put(ApiKeys.LOGIN_PLATFORM,  "Android");

		params.put(ApiKeys.ACCOUNT, account);
		params.put(ApiKeys.USER_ID, userId);
		params.put(ApiKeys.SESSION_ID, sessionId);
		params.put(ApiKeys.PLATFORM, "Android");
		params.put(ApiKeys.APP_VERSION,CommonUtils.getAppVersionName());
	}


	public RequestParams(final String action, final String actionId, Map<String,Object> paramsObj) {
		this.action = action;
		this.actionId = actionId;
		params = new HashMap<String, Object>();
		params.put(COMMAND_KEY, ACTION_KEY);
		params.put(ACTION_KEY, action);
		params.put(ACTION_ID_KEY, actionId);

		String account=CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "account", "");
		String userId=CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "id", "");
		String sessionId=CommonUtils.getSharedPrefString(CommonUtils.getContext(), "userinfo", "mepsessionid", "");
		params.put(ApiKeys.LOGIN_ACCOUNT,  account);
		params.put("LoginUser", userId);
		params.put(ApiKeys.LOGIN_SESSION_ID,  sessionId);
		params.put(ApiKeys.LOGIN_PLATFORM,  "Android");

		params.put(ApiKeys.ACCOUNT, account);
		params.put(ApiKeys.USER_ID, userId);
		params.put(ApiKeys.SESSION_ID, sessionId);
		params.put(ApiKeys.PLATFORM, "Android");
		params.put(ApiKeys.APP_VERSION,CommonUtils.getAppVersionName());
		// Caller entries with matching names replace the seeded values; any exception from putAll,
		// such as a null map, is swallowed, leaving only the seeded entries.
		try {
			putAll(paramsObj);
		}catch(Exception e) {}
	}
	
	
	public String getActionId() {
		return actionId;
	}

	public String getAction() {
		return action;
	}
	/**
	 * Besides the missing-key exception, a non-Boolean value fails the cast and a null value fails
	 * unboxing.
	 */
	public boolean getBoolean(String name) throws Exception {
		if (!params.containsKey(name)) {
			throw new Exception("[" + name + "] not found in " + action);
		} else {
			return (Boolean) params.get(name);
		}
	}

	public int getInt(String name) throws Exception {
		if (!params.containsKey(name)) {
			throw new Exception("[" + name + "] not found in " + action);
		} else {
			// Parses the value's toString, so Integer 5 and String "5" both give 5, while a
			// non-numeric string throws NumberFormatException.
			return Integer.valueOf(params.get(name).toString());
		}
	}

	/**
	 * Serializes the whole map with fastjson, seeded login and platform keys included.
	 */
	public String toJson() {
		return JSON.toJSONString(params);
	}

	public Object get(String name) throws Exception {
		if (!params.containsKey(name)) {
			throw new Exception("[" + name + "] not found in " + action);
		} else {
			return params.get(name);
		}
	}

	public HashMap<String, Object> getMap() {
		return params;
	}

	public String describe() {
		return params.toString();
	}

	/**
	 * Three outcomes: an absent key gives "", a key mapped to null gives null, and any other value
	 * is cast to String, which fails for non-String values.
	 */
	public String getString(String name) {
		String str = "";
		if (params.containsKey(name)) {
			Object obj = params.get(name);
			if (obj == null) {
				return null;
			} else {
				return (String) obj;
			}
		}
		return str;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/**
	 * Returns the removed value, or null when the key was absent.
	 */
	public Object remove(String key) {
		return params.remove(key);
	}

	/**
	 * Copies every pair over existing keys and always returns true.
	 */
	public boolean putStrings(Hashtable<String, String> data) {
		params.putAll(data);
		return true;
	}

	public boolean putAll(Map<String, Object> data) {
		params.putAll(data);
		return true;
	}

}
