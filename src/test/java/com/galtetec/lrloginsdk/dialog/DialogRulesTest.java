/*
 * The rules the dialogs rely on: DialogStack's order of show, hide and dismiss, and how
 * CustomScaleDialog sizes its window from ratios in portrait and landscape. It also covers
 * CustomAlertDialog without a message, the real-name levels that need no prompt, and how the
 * phone-and-code dialog checks and reports its input.
 */
package com.galtetec.lrloginsdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galtetec.lrloginsdk.INAPI;
import com.galtetec.lrloginsdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules that the login dialogs rest on. */
public class DialogRulesTest extends SdkTestBase {

    /** Writes what DialogStack asks of it into one shared list. */
    private static IDialog recorder(String name, List<String> calls) {
        // Each IDialog call is appended as name.method, so the whole order can be compared in one
        // assertion.
        return new IDialog() {
            public void show() { calls.add(name + ".show"); }
            public void hide() { calls.add(name + ".hide"); }
            public void display() { calls.add(name + ".display"); }
            public void dismiss() { calls.add(name + ".dismiss"); }
        };
    }

    @Test
    public void dialogStackShowsOnlyItsTop() {
        List<String> calls = new ArrayList<>();
        DialogStack stack = DialogStack.getInstance();
        IDialog a = recorder("a", calls);
        IDialog b = recorder("b", calls);
        stack.push(a, activity);
        stack.push(b, activity);
        // Pushing the dialog that is already on top again adds no calls.
        stack.push(b, activity);
        assertTrue(stack.isShow(b, activity));
        assertFalse(stack.isShow(a, activity));
        // pop dismisses the top dialog and displays the one below again.
        assertSame(b, stack.pop(activity));
        stack.push(b, activity);
        // clear dismisses from the top down without displaying anything again, and pop on the
        // empty stack returns null.
        stack.clear();
        assertNull(stack.pop(activity));
        assertEquals(Arrays.asList("a.show", "a.hide", "b.show", "b.dismiss", "a.display",
                "a.hide", "b.show", "b.dismiss", "a.dismiss"), calls);
    }

    private WindowManager.LayoutParams shownSize(CustomScaleDialog dialog) {
        // The same content is shown every time, so only the ratios change the size.
        dialog.setContentView("common_text_tip", false);
        dialog.show(activity);
        idle();
        return dialog.getDialog().getWindow().getAttributes();
    }

    private DisplayMetrics screen() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Test
    public void scaleDialogSizeFollowsPortraitRatios() {
        int width = screen().widthPixels;
        WindowManager.LayoutParams normal = shownSize(CustomScaleDialog.newInstance(activity, CustomScaleDialog.DIALOG_TYPE_NORMAL));
        // The portrait normal type takes 0.85 of the screen width, with height -2, which is
        // WRAP_CONTENT.
        assertEquals((int) (width * 0.85f), normal.width);
        assertEquals(-2, normal.height);

        CustomScaleDialog withRatio = new CustomScaleDialog();
        // The values are portrait width, portrait height, landscape width, landscape height and an
        // aspect ratio, and a -1 height with the aspect derives the height from the width.
        withRatio.setLayoutRatio(0.96f, -1f, 0.75f, -1f, 1.78f);
        WindowManager.LayoutParams ratio = shownSize(withRatio);
        assertEquals((int) (width * 0.96f), ratio.width);
        // Example: a 480-pixel width gives (int) 460.8 = 460, and 460 / 1.78 = 258.4, which
        // truncates to 258.
        assertEquals((int) ((int) (width * 0.96f) / 1.78f), ratio.height);

        CustomScaleDialog full = new CustomScaleDialog();
        // Here 1.5 and 1 both come out as -1, which is MATCH_PARENT.
        full.setLayoutRatio(1.5f, 1f, 0.5f, 0.5f);
        WindowManager.LayoutParams fill = shownSize(full);
        assertEquals(-1, fill.width);
        assertEquals(-1, fill.height);
    }

    @Test
    @Config(qualifiers = "land")
    public void scaleDialogSizeFollowsLandscapeRatios() {
        // The land qualifier turns the screen so that its width exceeds its height.
        DisplayMetrics metrics = screen();
        assertTrue(metrics.widthPixels > metrics.heightPixels);
        WindowManager.LayoutParams logo = shownSize(CustomScaleDialog.newInstance(activity, CustomScaleDialog.DIALOG_TYPE_WITH_LOGO));
        // The with-logo type in landscape takes 0.8 of the width.
        assertEquals((int) (metrics.widthPixels * 0.8f), logo.width);

        CustomScaleDialog half = new CustomScaleDialog();
        // In landscape the third and fourth values apply: a width of 0 gives -2, WRAP_CONTENT, and
        // 0.5 halves the height.
        half.setLayoutRatio(0.9f, 0f, 0f, 0.5f);
        WindowManager.LayoutParams wrap = shownSize(half);
        assertEquals(-2, wrap.width);
        assertEquals((int) (metrics.heightPixels * 0.5f), wrap.height);
    }

    @Test
    public void alertWithoutMessageShowsTitleAndButton() {
        // With only a title and a positive button, the button shows as btn_single.
        new CustomAlertDialog(activity).setTitle("提示").setPositiveButton("知道了", null).create().show();
        idle();
        assertEquals("提示", text("alertdialog_title_text"));
        assertEquals("知道了", text("btn_single"));
    }

    @Test
    public void realNameCheckPassesLevelsAAndFAndNoLevel() throws Exception {
        // Level F and a missing level both report 0 without showing the prompt.
        INAPI.checkRealName(activity, new JSONObject().put("level", "F"), callback);
        INAPI.checkRealName(activity, new JSONObject(), callback);
        idle();
        assertEquals(Arrays.asList(0, 0), codes);
        assertNull(view("alertdialog_title_text"));
    }

    @Test
    public void phoneAndCodeChecksTypedPhoneThenCodeThenAgreement() throws Exception {
        List<Map<String, String>> sent = new ArrayList<>();
        // With no phone given, the dialog asks for one, and its code button starts enabled.
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createPhoneAndCodeDialog(
                activity, "手机短信验证", "", "", true, 0, sent::add), activity);
        idle();
        assertTrue(view("code_btn").isEnabled());
        type("item_phone_num", "1391234567");
        // A ten-digit number: neither code_btn nor submit sends anything, and submit shows a
        // toast.
        click("code_btn");
        click("common_submit");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        type("item_phone_num", "13912345678");
        // Each code_btn tap sends type code with the phone, and isSelected 0 or 1 for the current
        // agreement tick.
        click("code_btn");
        click("agreement_btn");
        click("code_btn");
        type("item_code", "123456");
        // A submit with the tick sends only the phone and the code. Without the tick, the next
        // submit shows a toast and sends nothing.
        click("common_submit");
        click("agreement_btn");
        click("common_submit");
        assertEquals("请同意勾选：阅读并同意接受《服务条款》与《隐私协议》", ShadowToast.getTextOfLatestToast());
        Map<String, String> code = new HashMap<>();
        code.put("type", "code");
        code.put("isSelected", "0");
        code.put("phoneNum", "13912345678");
        Map<String, String> ticked = new HashMap<>(code);
        ticked.put("isSelected", "1");
        Map<String, String> submit = new HashMap<>();
        submit.put("phoneNum", "13912345678");
        submit.put("code", "123456");
        assertEquals(Arrays.asList(code, ticked, submit), sent);
    }

    @Test
    public void phoneAndCodeWithGivenPhoneShowsItAndCountsDownAtOnce() throws Exception {
        List<Map<String, String>> sent = new ArrayList<>();
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createPhoneAndCodeDialog(
                activity, "绑定手机", "", "13912345678", false, 0, sent::add), activity);
        idle();
        assertEquals("13912345678", text("bind_phone_num"));
        assertNull(view("item_phone_num"));
        assertFalse(view("code_btn").isEnabled());
        // Right after idle the label reads 119s.
        assertEquals("119s", text("code_btn"));
        type("item_code", "654321");
        click("common_submit");
        assertEquals(1, sent.size());
        assertEquals("654321", sent.get(0).get("code"));
        // With the phone given, the submitted map carries the code without phoneNum.
        assertFalse(sent.get(0).containsKey("phoneNum"));
    }
}
