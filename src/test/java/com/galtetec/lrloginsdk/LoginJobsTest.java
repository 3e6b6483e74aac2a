package com.galtetec.lrloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtetec.lrsmallsdk.LrSdkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1 to 5: logging in by phone, by account, as a guest, by token, and the real-name check. */
public class LoginJobsTest extends SdkTestBase {

    @Test
    public void phoneLogin() throws Exception {
        INAPI.login(activity, callback, logoutCallback);
        idle();
        type("item_phone_num", "12345678901");
        click("next_step");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(view("common_submit"));

        String phone = newPhone();
        type("item_phone_num", phone);
        click("next_step");
        assertEquals("手机短信验证", text("common_title"));
        click("common_submit");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type("item_code", smsCode(phone, "login"));
        click("common_submit");
        assertEquals("请同意勾选：阅读并同意接受《服务条款》与《隐私协议》", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());

        click("agreement_btn");
        click("common_submit");
        assertEquals("实名认证", text("alertdialog_title_text"));
        click("btn_negative");
        assertEquals(1, codes.size());
        assertEquals(0, (int) codes.get(0));
        assertEquals(LrSdkInfo.getAppId(), result.getString("appId"));
        assertFalse(result.getString("openId").isEmpty());
        assertFalse(result.getString("authCode").isEmpty());
        assertEquals("N", result.getString("level"));
        assertEquals(60, result.getLong("limit"));
        assertFalse(result.getString("msg").isEmpty());
    }
}
