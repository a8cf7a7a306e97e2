package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.view.HtmlWebView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewShareShowActivity extends Activity {
    private HtmlWebView webView;

    private void loadPage() {
        TextView title = (TextView) findViewById(R.id.publicTitle)
                .findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.business_opportunity_share));
        LinearLayout left = (LinearLayout) findViewById(R.id.publicTitle)
                .findViewById(R.id.img_pb_title_back);
        left.setVisibility(View.VISIBLE);
        webView = (HtmlWebView) findViewById(R.id.view_htmlWebView);
        webView.setPullRefreshEnable(false);
        if (getIntent().getDataString().startsWith("myxm://data")) {
            String urlStr = getIntent().getDataString();
            urlStr = URLDecoder.decode(urlStr.split("data/")[1]);

            Map<String, String> map = new HashMap<String, String>();
            map.put("loginName", CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.USERINFO, "username", ""));
            map.put("account", CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.USERINFO, "account", ""));
            map.put("password", CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.USERINFO, "pwd", ""));

            if (urlStr.contains("?")) {
                urlStr += "&map=";

            } else {
                urlStr += "?map=";
            }
            urlStr = urlStr + JSON.toJSONString(map);
            webView.loadUrl(urlStr);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_address), Toast.LENGTH_SHORT).show();
        }
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (UCApplication.createdActivityCount == 1) {
            new DialogHelper().showConfirmDialog(this,
                    getResources().getString(R.string.tip), getResources().getString(R.string.confirm_launch_assistant),
                    getResources().getString(R.string.launch),
                    getResources().getString(R.string.cancel),
                    new DialogHelper.UpdateListener() {

                        @Override
                        public void onPositive() {
                            Intent homeIntent = getPackageManager()
                                    .getLaunchIntentForPackage("com.telbetia.android.holly.uc");
                            startActivity(homeIntent);
                            finish();
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_share_show);
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

}
