package com.telbetia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login reply becomes the current user: parsed, saved to the "userinfo" prefs, read back. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoPrefsTest {

    @Test
    public void loginReplyIsSavedAndReadBackAsTheCurrentUser() {
        UCApplication app = (UCApplication) RuntimeEnvironment.getApplication();
        JSONObject reply = JSON.parseObject("{\"id\":\"u7\",\"Account\":\"N01\",\"MepSessionID\":\"s-1\","
                + "\"displayname\":\"Ann\",\"isadmin\":true,\"rolelist\":[1,3],\"emailIsCheck\":true}");

        app.saveUserInfo(CommonUtils.parseUserInfo(reply, "ann", "pw"));
        UserInfo user = app.getUserInfo();

        assertEquals("u7", user.getId());
        assertEquals("N01", user.getAccount());
        assertEquals("s-1", user.getMepSessionID());
        assertEquals("pw", user.getPassword());
        assertTrue(user.isadmin());
        assertTrue(user.isEmailIsCheck());
        assertFalse(user.isMobileIsCheck());
        // rolelist is stored with toString and parsed back: the role checks still see it
        assertTrue(CommonUtils.containsType(user.getRolelist(), 1));
        assertFalse(CommonUtils.containsType(user.getRolelist(), 2));
        assertEquals("u7N01", CommonUtils.getUserKey());
    }
}
