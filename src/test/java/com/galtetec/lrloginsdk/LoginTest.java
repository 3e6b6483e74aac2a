/*
 * Walks each login path as a player would, from INAPI.login through the SDK's dialogs, and checks
 * the toasts, the dialog on top and what reaches the game's callback. Every path ends at the
 * real-name prompt. The callback fires only once that prompt is answered, so codes stays empty
 * until then. Guest registration also saves an account picture under DCIM/Camera.
 */
package com.galtetec.lrloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Button;

import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.galtetec.lrsmallsdk.res.UIManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Logging in by phone, by account, as a guest, by token, and the real-name check. */
public class LoginTest extends SdkTestBase {

    @Test
    public void phoneLogin() throws Exception {
        INAPI.login(activity, callback, logoutCallback);
        idle();
        // The second digit, 2, is outside 3 to 9, so the number is refused and the code dialog
        // never opens.
        type("item_phone_num", "12345678901");
        click("next_step");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(view("common_submit"));

        String phone = newPhone();
        type("item_phone_num", phone);
        click("next_step");
        assertEquals("手机短信验证", text("common_title"));
        // The checks run in order: an empty code is refused before the agreement tick is looked
        // at.
        click("common_submit");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type("item_code", smsCode(phone, "login"));
        click("common_submit");
        assertEquals("请同意勾选：阅读并同意接受《服务条款》与《隐私协议》", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());

        click("agreement_btn");
        click("common_submit");
        assertEquals("实名认证", text("alertdialog_title_text"));
        // Declining the real-name prompt is what sends code 0, along with appId, openId, authCode,
        // level N and a limit of 60.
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

    @Test
    public void phoneCodeButtonAsksAgainAndBackReturnsToFirstDialog() throws Exception {
        INAPI.login(activity, callback, logoutCallback);
        idle();
        String phone = newPhone();
        type("item_phone_num", phone);
        click("next_step");
        // Entering the code dialog has already sent a code, so its button starts disabled and
        // counting down.
        Button codeButton = assertCodeButtonCountingDown();

        // After 60 seconds the countdown ends and the button works again, and a second tap logs a
        // second code.
        idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());
        click("code_btn");
        assertEquals(2, sentCodes(phone, "login").size());
        assertFalse(codeButton.isEnabled());
        // 1.5 seconds into the new countdown, the label reads 59s.
        idleFor(Duration.ofMillis(1500));
        assertEquals("59s", codeButton.getText().toString());

        // Back pops the code dialog and shows the phone dialog again without calling the game.
        click("iv_dialog_back");
        assertNull(view("common_submit"));
        assertNotNull(view("next_step"));
        assertTrue(codes.isEmpty());
    }

    @Test
    public void accountLogin() throws Exception {
        String account = openAccountLogin();
        // An empty account, then an empty password, then a wrong password: each only shows a
        // toast, and the callback stays silent.
        click("btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type("item_username", account);
        click("btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type("item_password", "wrong");
        click("btn_login");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());

        type("item_password", "secret1");
        click("btn_login");
        click("btn_negative");
        assertEquals(Arrays.asList(0), codes);
        // The authCode handed to the game is the one LoginModel keeps, and sending it back through
        // onLoginRsp greets the player by account.
        assertEquals(LoginModel.userInfo.getAuth_code(), result.getString("authCode"));
        INAPI.onLoginRsp(activity, result.getString("authCode"));
        assertEquals("亲爱的" + account + "，欢迎回来！", text("welcome_text"));
    }

    @Test
    public void guestRegistrationSavesPictureOnConfirm() throws Exception {
        startGuestRegistration();
        assertEquals("注册成功", text("alertdialog_title_text"));
        // The first two lines of the message hold the account and the password after their labels.
        String[] lines = text("alertdialog_message").split("\n");
        String account = lines[0].substring("账号：".length());
        String password = lines[1].substring("密码：".length());

        // Confirming saves a PNG named after the account and then moves on to the real-name
        // prompt.
        click("btn_single");
        assertEquals("账号信息截图已经存入相册", ShadowToast.getTextOfLatestToast());
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + account + ".png");
        assertTrue(picture.length() > 0);
        click("btn_negative");
        assertEquals(Arrays.asList(0), codes);

        // The shown credentials are tried directly against LoginModel, and the code from its
        // callback joins codes after the SDK's 0.
        new LoginModel().loginByAccount(account, password, (code, msg, data) -> codes.add(code));
        idle();
        assertEquals(Arrays.asList(0, 1), codes);
    }

    @Test
    public void guestRegistrationConfirmsItselfAfterFiveSeconds() throws Exception {
        startGuestRegistration();
        // Without a tap, the confirm label counts down and the dialog confirms by itself, saving
        // exactly one picture.
        idleFor(Duration.ofMillis(1500));
        assertEquals("确认(3)", text("btn_single"));
        idleFor(Duration.ofSeconds(4));
        assertEquals("实名认证", text("alertdialog_title_text"));
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
    }

    @Test
    public void guestRegistrationWithoutStorageSaysPictureWasNotSaved() throws Exception {
        startGuestRegistration();
        // Storage goes away after the registration dialog opens, so only the save fails and the
        // flow still reaches the real-name prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click("btn_single");
        assertEquals("账号信息截图保存失败，请牢记账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals("实名认证", text("alertdialog_title_text"));
    }

    @Test
    public void quickLoginAcceptsStoredToken() throws Exception {
        UserInfo user = serviceLogin(newPhone());
        // onLoginRsp with the token from the service saves the user.
        INAPI.onLoginRsp(activity, user.getAuth_code());
        // Relaunches with cleared statics, while what was saved stays.
        startGame();
        INAPI.login(activity, callback, logoutCallback);
        idle();
        // The stored token is accepted, so the phone dialog is skipped and the real-name prompt
        // comes straight up.
        assertNull(view("next_step"));
        click("btn_negative");
        assertEquals(Arrays.asList(0), codes);
        assertEquals(user.getOpenid(), result.getString("openId"));
        // The game receives a newly issued authCode, not the stored one.
        assertNotEquals(user.getAuth_code(), result.getString("authCode"));
    }

    @Test
    public void quickLoginRefusedShowsDialogAndOtherAnswersFail() throws Exception {
        serviceLogin(newPhone());
        // With a token the service never issued, login falls back to the phone dialog and reports
        // nothing.
        INAPI.onLoginRsp(activity, "never-issued");
        startGame();
        INAPI.login(activity, callback, logoutCallback);
        idle();
        assertNotNull(view("next_step"));
        assertTrue(codes.isEmpty());

        serviceLogin(newPhone());
        // An empty stored token instead makes login answer -1.
        INAPI.onLoginRsp(activity, "");
        startGame();
        INAPI.login(activity, callback, logoutCallback);
        idle();
        assertEquals(Arrays.asList(-1), codes);
    }

    @Test
    public void realNameBindVerifiesUser() throws Exception {
        loginNewAccount();
        assertTrue(text("alertdialog_message").contains("实名认证"));
        click("btn_positive");
        assertEquals("注册并认证", text("common_title"));
        click("common_submit");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type("item_phone_with_btn", phone);
        // Here the code is sent by code_btn, after which the button counts down.
        click("code_btn");
        assertCodeButtonCountingDown();
        // The checks come in order: phone, code, name, ID number, and only then the service's
        // check of the code.
        click("common_submit");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type("item_code", smsCode(phone, "realname"));
        click("common_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type("item_reaName", "张三");
        // The first 17 digits weigh to 167, and 167 % 11 = 2 selects X, so the number ending in 1
        // fails and the one ending in X passes.
        type("item_idCard", "110105194912310021");
        click("common_submit");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        type("item_idCard", "11010519491231002X");
        // The service refuses a wrong code: the dialog stays open and the game hears nothing.
        type("item_code", "x" + smsCode(phone, "realname"));
        click("common_submit");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("注册并认证", text("common_title"));
        assertTrue(codes.isEmpty());

        type("item_code", smsCode(phone, "realname"));
        // The right code verifies the user: the game gets code 0, the level becomes A, and the
        // bind dialog closes.
        click("common_submit");
        assertEquals(Arrays.asList(0), codes);
        assertEquals("A", LoginModel.userInfo.getLevel());
        assertNull(view("common_title"));
    }

    @Test
    public void realNamePromptEndsAfterFiveSecondsAndBindBackEndsToo() throws Exception {
        loginNewAccount();
        // Left untouched, the decline label counts down, and four seconds later the prompt
        // declines itself and reports 0.
        idleFor(Duration.ofMillis(1600));
        assertEquals("下次再说(3)", text("btn_negative"));
        idleFor(Duration.ofSeconds(4));
        assertNull(view("btn_negative"));
        assertEquals(Arrays.asList(0), codes);

        loginNewAccount();
        // Opening the bind dialog and then backing out also reports 0 and leaves the level at N.
        click("btn_positive");
        click("iv_dialog_back");
        assertNull(view("common_title"));
        assertEquals(Arrays.asList(0, 0), codes);
        assertEquals("N", LoginModel.userInfo.getLevel());
    }

    /** With storage for the picture, a guest taps "guest_login" in the first dialog. */
    private void startGuestRegistration() throws Exception {
        // Mounted storage lets the account picture be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        INAPI.login(activity, callback, logoutCallback);
        idle();
        click("guest_login");
    }

    /** The code button is greyed out and disabled while it counts down. */
    private Button assertCodeButtonCountingDown() {
        Button codeButton = (Button) view("code_btn");
        assertFalse(codeButton.isEnabled());
        // The gray is compared as the resolved colour from the SDK's resource lookup.
        assertEquals(activity.getColor(UIManager.getColor(activity, "common_text_gray")), codeButton.getCurrentTextColor());
        return codeButton;
    }

    /** Registers a new account with password "secret1" and opens the account login dialog. */
    private String openAccountLogin() throws Exception {
        // A fresh phone number keeps each account name unused by earlier tests.
        String account = "player" + newPhone();
        // The result of registering is ignored, and idle lets it finish before login starts.
        new LoginModel().regist(account, "secret1", (code, msg, data) -> { });
        idle();
        INAPI.login(activity, callback, logoutCallback);
        idle();
        click("account_login");
        return account;
    }

    /** Logs a new account in through the login dialogs, up to the real-name prompt. */
    private void loginNewAccount() throws Exception {
        // Stops with the real-name prompt on top, before the game's callback has fired.
        type("item_username", openAccountLogin());
        type("item_password", "secret1");
        click("btn_login");
    }
}
