/*
 * Follows the help and policy links through the login dialogs and checks where they lead. Help
 * opens the browser through an ACTION_VIEW intent, while the terms and privacy pages load in a
 * dialog's WebView. Every page address carries the same appid and sign query.
 */
package com.galtetec.lrloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.webkit.WebView;

import com.galtetec.lrloginsdk.dialog.PrivacyPolicyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The help page in the browser and the policies in PrivacyPolicyDialog. */
public class HelpTest extends SdkTestBase {
    /** appid and sign = md5("10001" + "standin-secret"), the stand-in's settings. */
    private static final String QUERY = "?appid=10001&sign=bab5e645278e57266237cd16faa9986f";

    private void assertBrowserOpened(String url) {
        // getNextStartedActivity takes the oldest intent not yet checked, so each call checks the
        // next page that was opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void helpLinksOpenBrowserAtSignedHelpPage() throws Exception {
        INAPI.login(activity, callback, logoutCallback);
        idle();
        click("login_index_bottom_text");
        assertBrowserOpened("http://localhost:8080/help" + QUERY);

        // A new phone number moves on to the code dialog, where the top tip offers help again.
        type("item_phone_num", newPhone());
        click("next_step");
        assertEquals("遇到问题", text("tv_top_tip"));
        click("tv_top_tip");
        assertBrowserOpened("http://localhost:8080/help" + QUERY);
    }

    @Test
    public void agreementLinksOpenMatchingPolicyPage() throws Exception {
        INAPI.login(activity, callback, logoutCallback);
        idle();
        type("item_phone_num", newPhone());
        click("next_step");
        click("protocol_text");
        assertEquals("服务条款", text("title_text"));
        assertEquals("http://localhost:8080/agreement" + QUERY, shadowOf((WebView) view("webview")).getLastLoadedUrl());
        // Back closes the policy dialog, so the privacy link in the code dialog can be tapped.
        click("back_image");

        click("privacy_policy_text");
        assertEquals("用户隐私协议", text("title_text"));
        assertEquals("http://localhost:8080/privacy" + QUERY, shadowOf((WebView) view("webview")).getLastLoadedUrl());
    }

    @Test
    public void policyDialogAnswersByItsButtonsAndShowsAnotherTypeLater() throws Exception {
        List<Object> answers = new ArrayList<>();
        PrivacyPolicyDialog policy = new PrivacyPolicyDialog(activity);
        // Showing with true and 1 gives the dialog agree buttons and an answer callback, and
        // btn_agree answers true and closes it.
        policy.show(true, 1, answers::add);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        click("btn_agree");
        assertEquals(Arrays.asList(true), answers);
        assertNull(view("webview"));

        // The same object shown again with false and 2 loads the agreement page instead, has no
        // agree button and needs no callback.
        policy.show(false, 2, null);
        idle();
        assertEquals("服务条款", text("title_text"));
        assertEquals("http://localhost:8080/agreement" + QUERY, shadowOf((WebView) view("webview")).getLastLoadedUrl());
        assertNull(view("btn_agree"));
        click("back_image");
        assertNull(view("webview"));
    }
}
