/*
 * Follows a session after the game hands its token back through onLoginRsp: the stored current
 * user, the welcome and minutes-left dialogs, and a heartbeat on INAPI's private handler that ends
 * play when the limit runs out. Logout and switchAccount both report 0 and stop the heartbeat, but
 * only logout deletes the saved account.
 */
package com.galtetec.lrloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.galtetec.lrloginsdk.db.UserDao;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** After login, the heartbeat, logout and switching account. */
public class SessionTest extends SdkTestBase {

    /** A new phone user logs in through the dialogs and the game hands back its token. */
    private UserInfo loginAndRespond(String phone) throws Exception {
        INAPI.login(activity, callback, logoutCallback);
        idle();
        type("item_phone_num", phone);
        click("next_step");
        type("item_code", smsCode(phone, "login"));
        click("agreement_btn");
        // The agreement is ticked before submitting. btn_negative then declines the real-name
        // prompt, which fires the callback whose authCode is sent back.
        click("common_submit");
        click("btn_negative");
        INAPI.onLoginRsp(activity, result.getString("authCode"));
        return LoginModel.userInfo;
    }

    private static boolean heartbeatPending() throws Exception {
        Field field = INAPI.class.getDeclaredField("handler");
        field.setAccessible(true);
        // The heartbeat counts as pending when a message with what 0 is queued on INAPI's private
        // static handler.
        return ((Handler) field.get(null)).hasMessages(0);
    }

    @Test
    public void loginResponseStoresUserWelcomesAndShowsMinutesLeft() throws Exception {
        String phone = newPhone();
        UserInfo user = loginAndRespond(phone);
        assertEquals("亲爱的" + phone + "，欢迎回来！", text("welcome_text"));
        // The welcome goes away on the next idle, leaving the minutes dialog.
        idle();
        assertNull(view("welcome_text"));
        // The saved current user has the authCode as its token, and the phone that was typed.
        UserInfo current = UserDao.getInstance(activity).getCurUser();
        assertEquals(user.getOpenid(), current.getOpenid());
        assertEquals(result.getString("authCode"), current.getToken());
        assertEquals(phone, current.getPhone());
        assertEquals("未实名认证", text("common_title"));
        assertEquals("您今日的剩余游戏时长还有60分钟", text("text_tip1"));
        click("common_submit");
        assertNull(view("text_tip1"));
        // Closing the minutes dialog leaves the heartbeat queued.
        assertTrue(heartbeatPending());
    }

    @Test
    public void heartbeatEndsPlayWhenMinutesRunOut() throws Exception {
        loginAndRespond(newPhone());
        idle();
        click("common_submit");
        // With a 60-minute limit nothing shows at 55 minutes. By 60 minutes the expired dialog is
        // up and no heartbeat is queued.
        idleFor(Duration.ofMinutes(55));
        assertNull(view("alertdialog_message"));
        idleFor(Duration.ofMinutes(5));
        assertEquals("体验时间已到期", text("alertdialog_message"));
        assertFalse(heartbeatPending());
        // Its positive button opens the register-and-verify dialog.
        click("btn_positive");
        assertEquals("注册并认证", text("common_title"));
    }

    @Test
    public void noMinutesLeftShowsExpiredDialogWhoseLogoutLogsOut() throws Exception {
        INAPI.login(activity, callback, logoutCallback);
        idle();
        UserInfo user = serviceLogin(newPhone());
        // A zero limit skips the minutes dialog and shows the expired one at once.
        user.setLimit(0L);
        INAPI.onLoginRsp(activity, user.getAuth_code());
        idle();
        assertEquals("体验时间已到期", text("alertdialog_message"));
        assertNull(view("text_tip1"));
        // Its negative button logs out: the logout callback gets 0 and the user is forgotten.
        click("btn_negative");
        assertEquals(Arrays.asList(0), logoutCodes);
        assertNull(LoginModel.userInfo);
    }

    @Test
    public void logoutForgetsUserAndDropsHeartbeat() throws Exception {
        UserInfo user = loginAndRespond(newPhone());
        idle();
        // logout reports without any idle, so the checks can follow it directly.
        INAPI.logout(activity);
        assertEquals(Arrays.asList(0), logoutCodes);
        assertNull(LoginModel.userInfo);
        assertNull(UserDao.getInstance(activity).getCurUser());
        // The account's saved row is deleted along with the current-user pointer.
        assertNull(UserDao.getInstance(activity).findUser(user.getOpenid()));
        assertFalse(heartbeatPending());
    }

    @Test
    public void switchAccountKeepsSavedRowAndNextLoginShowsDialog() throws Exception {
        UserInfo user = loginAndRespond(newPhone());
        idle();
        click("common_submit");
        INAPI.switchAccount(activity);
        assertEquals(Arrays.asList(0), logoutCodes);
        assertNull(LoginModel.userInfo);
        assertNull(UserDao.getInstance(activity).getCurUser());
        // switchAccount keeps the saved row but clears the current user, so the next login opens
        // the phone dialog instead of logging in quietly.
        assertNotNull(UserDao.getInstance(activity).findUser(user.getOpenid()));
        assertFalse(heartbeatPending());

        INAPI.login(activity, callback, logoutCallback);
        idle();
        assertNotNull(view("next_step"));
    }
}
