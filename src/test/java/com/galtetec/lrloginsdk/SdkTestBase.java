/*
 * Base for the SDK tests. It runs under Robolectric and resets the SDK's static state before each
 * test. Its helpers find views by resource name in the newest visible dialog, type, tap, and move
 * the main looper's clock forward. The two callbacks record every code and the last login JSON, so
 * tests can assert what the game would have received.
 */
package com.galtetec.lrloginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetec.lrloginsdk.callback.ICallback;
import com.galtetec.lrloginsdk.db.UserDao;
import com.galtetec.lrloginsdk.dialog.DialogStack;
import com.galtetec.lrloginsdk.utils.BaseUtil;
import com.galtetec.lrloginsdk.utils.ProgressUtil;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.galtetec.lrsmallsdk.res.UIManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A game's Activity calling the SDK, with the clicks and typing a player would do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Shared by every test in the run, so each phone number handed out is new.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    protected Activity activity;
    /** What the login callback and the logout callback were given, in order. */
    protected final List<Integer> codes = new ArrayList<>();
    /**
     * The JSON from the most recent login callback, which overwrites earlier ones.
     */
    protected JSONObject result;
    protected final List<Integer> logoutCodes = new ArrayList<>();
    protected final ICallback callback = (code, json) -> {
        codes.add(code);
        result = json;
    };
    protected final ICallback logoutCallback = (code, json) -> logoutCodes.add(code);

    /**
     * Also called in the middle of a test to relaunch the game with cleared statics while the
     * saved database remains.
     */
    @Before
    public void startGame() throws Exception {
        // Singletons and guards outlive a test; each test starts as a freshly launched game.
        setStatic(INAPI.class, "isLogining", false);
        setStatic(UserDao.class, "sInstance", null);
        setStatic(DialogStack.class, "_instance", null);
        setStatic(ProgressUtil.class, "pd", null);
        LoginModel.userInfo = null;
        ShadowLog.clear();
        // setup() drives the activity through create to resume and visible, so dialogs can attach
        // to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A phone number that no earlier test has used, so its user is new to the service. */
    protected static String newPhone() {
        // Example: the first call gives 13900000001, eleven digits that pass the phone check.
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duration) {
        // Moves the clock forward and runs delayed tasks, such as countdowns, as they fall due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected int id(String name) {
        return UIManager.getID(activity, name);
    }

    /** The view of that id in the newest dialog that a player can see. */
    protected View view(String name) {
        // Walks back from the most recently shown dialog, and passes over a showing dialog whose
        // window view is not VISIBLE.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                View found = dialog.findViewById(id(name));
                // isShown also rules out views that are gone or inside a hidden parent, so the
                // next dialog down is tried.
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        // Returns null when no visible dialog has the view, and text and click then throw
        // NullPointerException.
        return null;
    }

    protected String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** Types into the text box of an input row. */
    protected void type(String row, String text) {
        ((EditText) view(row).findViewById(id("et_content"))).setText(text);
    }

    /** A tap, a second or more after the one before it. */
    protected void click(String name) throws Exception {
        // BaseUtil's stored time is zeroed first, so tests can tap back to back.
        setStatic(BaseUtil.class, "lastClickTime", 0L);
        view(name).performClick();
        // Runs whatever the tap posted, so the next check sees the dialog it led to.
        idle();
    }

    /** The codes that the sign-in service's stand-in sent to that phone, oldest first. */
    protected static List<String> sentCodes(String phone, String type) {
        List<String> codes = new ArrayList<>();
        // Codes are read back from log lines, and only six-digit codes for that phone and type
        // match.
        Pattern sent = Pattern.compile("SMS to " + phone + " type " + type + " code (\\d{6})");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher matcher = sent.matcher(item.msg);
            if (matcher.matches()) {
                codes.add(matcher.group(1));
            }
        }
        return codes;
    }

    protected static String smsCode(String phone, String type) {
        List<String> codes = sentCodes(phone, type);
        // Throws IndexOutOfBoundsException when no code was sent.
        return codes.get(codes.size() - 1);
    }

    /** Logs a new phone user in at the service, as the login dialog would. */
    protected static UserInfo serviceLogin(String phone) {
        LoginModel model = new LoginModel();
        // smsCode runs before any idle, so the code's log line must already be written when
        // getCode returns.
        model.getCode(phone, "login", (code, msg) -> { });
        UserInfo[] user = new UserInfo[1];
        model.loginByPhone(phone, smsCode(phone, "login"), (code, msg, data) -> user[0] = data);
        // Idle delivers the loginByPhone result into user[0], and the phone is then set on it by
        // hand.
        idle();
        user[0].setPhone(phone);
        LoginModel.userInfo = user[0];
        return user[0];
    }
}
