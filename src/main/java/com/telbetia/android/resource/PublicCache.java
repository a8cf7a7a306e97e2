/*
 * Process-wide static holders: a lazily created singleton, one shared UserInfo created on demand,
 * a shared screenshot Bitmap and the most recent theme Context.
 */
package com.telbetia.android.resource;

import android.content.Context;
import android.graphics.Bitmap;

import g.g.b.e.a.a;

public class PublicCache {
	private static UserInfo mUserInfo;
	private static PublicCache mPublicCacheInstance;
	private static Bitmap mScreenShot;// 公共截图
	/**
	 * 带主题的上下文环境
	 */
	private static Context mThemeContext;

	public static Bitmap getmScreenShot() {
		return PublicCache.mScreenShot;
	}

	public static void setmScreenShot(Bitmap mScreenShot) {
		PublicCache.mScreenShot = mScreenShot;
	}

	private PublicCache(){
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}		
	}
	
	/**
	 * synchronized keeps two threads from each creating an instance on first use.
	 */
	public static synchronized PublicCache getInstance() {
		if (mPublicCacheInstance == null) {
			mPublicCacheInstance = new PublicCache();
		}
		return mPublicCacheInstance;
	}

	public Context getThemeContext(Context context) {
		// Overwrites the static field on every call, so it holds only the latest result.
		mThemeContext = a.a(context);
		return mThemeContext;
	}

	public UserInfo getUserInfo(Context context){
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
		return mUserInfo;
	}

}
