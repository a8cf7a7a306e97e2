package com.telbetia.android.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.phone.ui.base.UCApplication;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An external app's link and a menu's link log the current user in with the login (here the e-mail) and password they are set to pass. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkUrlTest {

    /** A query parameter as the site's server reads it (form decoding, where "+" is a space). */
    private static String param(String url, String name) throws Exception {
        for (String pair : Uri.parse(url).getEncodedQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue[0].equals(name)) {
                return URLDecoder.decode(nameValue[1], "UTF-8");
            }
        }
        return null;
    }

    @Test
    public void theLinksCarryTheLoginAndPasswordAsTheyAre() throws Exception {
        UCApplication app = (UCApplication) RuntimeEnvironment.getApplication();
        app.saveUserInfo(CommonUtils.parseUserInfo(JSON.parseObject("{\"id\":\"u7\",\"Account\":\"N01\",\"email\":\"ann+it@demo.example\",\"isadmin\":false}"), "ann", "p&w+1"));
        ExtraUrlInfo extra = new ExtraUrlInfo();
        extra.setUrl("http://portal.example/login");
        extra.setLoginParam("user");
        extra.setRelation(2);
        extra.setIsPwd(true);
        extra.setPwdParam("pwd");
        AppMenu menu = new AppMenu();
        menu.setUrl("http://portal.example/login?from=app");
        menu.setLoginParam("user");
        menu.setRelation(2);
        menu.setIsPwd(true);
        menu.setPwdParam("pwd");

        for (String url : new String[] {CommonUtils.buildLoginUrl(extra), CommonUtils.buildMenuUrl(menu)}) {
            assertEquals("ann+it@demo.example", param(url, "user"));
            assertEquals("p&w+1", param(url, "pwd"));
            assertEquals("N01", param(url, "Account"));
        }
    }
}
