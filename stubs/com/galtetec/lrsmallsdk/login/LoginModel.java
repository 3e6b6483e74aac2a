// Stand-in for the maker's lrsmallsdk, written from the callers in this SDK, not from the maker's
// code. The maker's sign-in service is not reachable here: LoginModel answers from an in-memory
// service that all LoginModel objects share, posting each answer to the main thread as a network
// reply would arrive. The SMS codes it "sends" are written to the log.
package com.galtetec.lrsmallsdk.login;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.galtetec.lrsmallsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class LoginModel {
    public static UserInfo userInfo;
    public static ILrCallback logoutCallback;

    private static final int OK = 1;
    private static final int BAD_REQUEST = 400;
    private static final int UNAUTHORIZED = 401;
    private static final long NEW_USER_MINUTES = 60;
    private static final String REAL_NAME_PROMPT =
            "根据防沉迷规定，未实名认证的账号每日只能体验" + NEW_USER_MINUTES + "分钟，请尽快完成实名认证";

    private static final Random RANDOM = new Random();
    private static final Map<String, Account> byOpenid = new HashMap<>();
    private static final Map<String, Account> byName = new HashMap<>();
    private static final Map<String, Account> byPhone = new HashMap<>();
    private static final Map<String, Account> byAuthCode = new HashMap<>();
    /** The last code sent, by phone and type. */
    private static final Map<String, String> codes = new HashMap<>();

    private static class Account {
        final String openid = UUID.randomUUID().toString().replace("-", "");
        String pwd;
        String level = "N";
        long limit = NEW_USER_MINUTES;
        /** elapsedRealtime of the previous heartbeat; null until the first one of a login. */
        Long lastBeat;
    }

    public interface LoginCallBack {
        void result(int code, String msg, UserInfo data);
    }

    public interface GetCodeCallBack {
        void result(int code, String msg);
    }

    public interface GetAccountCallBack {
        void result(int code, String msg, AccountInfo accountInfo);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static void answer(final LoginCallBack cb, final int code, final String msg, final UserInfo data) {
        post(() -> cb.result(code, msg, data));
    }

    private static UserInfo toUserInfo(Account account) {
        UserInfo user = new UserInfo();
        user.setOpenid(account.openid);
        user.setLevel(account.level);
        user.setLimit(account.limit);
        return user;
    }

    private static void login(Account account, LoginCallBack cb) {
        UserInfo user = toUserInfo(account);
        String authCode = UUID.randomUUID().toString().replace("-", "");
        byAuthCode.put(authCode, account);
        user.setAuth_code(authCode);
        account.lastBeat = null;
        answer(cb, OK, "N".equals(account.level) ? REAL_NAME_PROMPT : "登录成功", user);
    }

    private static String randomText(String chars, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return text.toString();
    }

    /** type is "login" or "realname". */
    public void getCode(String phone, String type, GetCodeCallBack cb) {
        String code = randomText("0123456789", 6);
        codes.put(phone + "/" + type, code);
        LogUtil.i("SMS to " + phone + " type " + type + " code " + code);
        post(() -> cb.result(OK, "验证码已发送"));
    }

    public void loginByPhone(String phone, String code, LoginCallBack cb) {
        if (!TextUtils.equals(code, codes.get(phone + "/login"))) {
            answer(cb, BAD_REQUEST, "验证码错误", null);
            return;
        }
        Account account = byPhone.get(phone);
        if (account == null) {
            account = new Account();
            byPhone.put(phone, account);
            byOpenid.put(account.openid, account);
        }
        login(account, cb);
    }

    public void getAccount(GetAccountCallBack cb) {
        String name;
        do {
            name = "lr" + randomText("0123456789", 8);
        } while (byName.containsKey(name));
        AccountInfo info = new AccountInfo();
        info.setUsername(name);
        info.setPwd(randomText("abcdefghijkmnpqrstuvwxyz23456789", 8));
        post(() -> cb.result(OK, "", info));
    }

    public void regist(String username, String pwd, LoginCallBack cb) {
        if (byName.containsKey(username)) {
            answer(cb, BAD_REQUEST, "账号已存在", null);
            return;
        }
        Account account = new Account();
        account.pwd = pwd;
        byName.put(username, account);
        byOpenid.put(account.openid, account);
        login(account, cb);
    }

    public void loginByAccount(String account, String pwd, LoginCallBack cb) {
        Account found = byName.get(account);
        if (found == null || !found.pwd.equals(pwd)) {
            answer(cb, BAD_REQUEST, "账号或密码错误", null);
            return;
        }
        login(found, cb);
    }

    /** token is an auth code that this service issued earlier. */
    public void quickLogin(String token, LoginCallBack cb) {
        if (TextUtils.isEmpty(token)) {
            answer(cb, BAD_REQUEST, "缺少token", null);
            return;
        }
        Account account = byAuthCode.get(token);
        if (account == null) {
            answer(cb, UNAUTHORIZED, "登录已失效，请重新登录", null);
            return;
        }
        login(account, cb);
    }

    /** Passes the real-name check for the logged-in user when the "realname" code is right. */
    public void realName(String idCard, String realName, String phoneNum, String code, LoginCallBack cb) {
        if (!TextUtils.equals(code, codes.get(phoneNum + "/realname"))) {
            answer(cb, BAD_REQUEST, "验证码错误", null);
            return;
        }
        if (userInfo == null || !byOpenid.containsKey(userInfo.getOpenid())) {
            answer(cb, UNAUTHORIZED, "请先登录", null);
            return;
        }
        byOpenid.get(userInfo.getOpenid()).level = "A";
        userInfo.setLevel("A");
        answer(cb, OK, "实名认证成功", userInfo);
    }

    /** The heartbeat: takes the play time since the previous one off the logged-in user's limit. */
    public void online(LoginCallBack cb) {
        Account account = userInfo == null ? null : byOpenid.get(userInfo.getOpenid());
        if (account == null) {
            answer(cb, UNAUTHORIZED, "请先登录", null);
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (account.lastBeat == null) {
            account.lastBeat = now;
        }
        long minutes = (now - account.lastBeat) / 60000;
        account.limit -= minutes;
        account.lastBeat += minutes * 60000;
        answer(cb, OK, "", toUserInfo(account));
    }
}
