/*
 * Loads a project chat web page into an HtmlWebView, passing the session id from the fragment
 * arguments as projectId; the view is created in onCreateContent and destroyed in
 * onDestroyContent.
 */
package com.telbetia.android.holly.uc.chat;

import android.os.Bundle;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.HtmlWebView;

import app.remote.api.ServerConfig;

/**
 * 群聊项目页面
 */
public class ChatProjectFragment extends BaseFragment {
	
	private HtmlWebView webView;
	
	/**
	 * 初始化数据
	 */
	private void initWebView(){
		this.webView = (HtmlWebView) findViewById(R.id.mHtmlWebView_chatProjectFragment);
		String sessionId = this.getArguments().getString("sessionId");// 获取会话id
		this.webView.loadUrl(ServerConfig.getH5IndexUrl()+"project_chat.html"
				+"?projectId="+sessionId);
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		// The layout must be set before initWebView, because findViewById looks up the web view
		// inside it.
		setContentView(R.layout.fragment_chat_project);
		initWebView();
	}

	@Override
	protected void onDestroyContent() {
		super.onDestroyContent();
		webView.destroy();
	}
}
