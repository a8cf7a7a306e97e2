package com.telbetia.android.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.phone.ui.base.UCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An external app's link and a menu's link log the current user in with the login name and password they are set to pass. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkUrlTest {

    @Test
    public void theLinksCarryThePasswordAsItIs() {
        UCApplication app = (UCApplication) RuntimeEnvironment.getApplication();
        app.saveUserInfo(CommonUtils.parseUserInfo(JSON.parseObject("{\"id\":\"u7\",\"Account\":\"N01\",\"isadmin\":false}"), "ann", "p&w+1"));
        ExtraUrlInfo extra = new ExtraUrlInfo();
        extra.setUrl("http://portal.example/login");
        extra.setLoginParam("user");
        extra.setIsPwd(true);
        extra.setPwdParam("pwd");
        AppMenu menu = new AppMenu();
        menu.setUrl("http://portal.example/login?from=app");
        menu.setLoginParam("user");
        menu.setIsPwd(true);
        menu.setPwdParam("pwd");

        for (String url : new String[] {CommonUtils.buildLoginUrl(extra), CommonUtils.buildMenuUrl(menu)}) {
            assertEquals("ann", Uri.parse(url).getQueryParameter("user"));
            assertEquals("p&w+1", Uri.parse(url).getQueryParameter("pwd"));
            assertEquals("N01", Uri.parse(url).getQueryParameter("Account"));
        }
    }
}
