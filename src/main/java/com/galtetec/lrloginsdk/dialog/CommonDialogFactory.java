/*
 * Builds two dialogs on CommonScaleDialog from one lazily created shared instance: a
 * phone-and-verification-code dialog and a tip for users without real-name verification.
 * createPhoneAndCodeDialog registers the button handlers and defers layout work to initCodeView,
 * which CommonScaleDialog runs when it creates the sub-view. initCodeView stores the input fields
 * and the agreement flag that the submit handler later reads. User actions reach the caller as
 * string maps passed to fun: code requests carry "type" = "code", and submissions carry the code
 * and possibly the phone. The code-button countdown lives in mTimer; setCodeBtnCountDown starts
 * it, and stopTimer cancels it, which the back button does before popping the dialog from
 * DialogStack.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrloginsdk.utils.BaseUtil;
import com.galtetec.lrloginsdk.utils.PreCheck;
import com.galtetec.lrloginsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.galtetec.lrsmallsdk.res.UIManager;
import com.galtetec.lrsmallsdk.small.Constant;

import java.util.HashMap;
import java.util.Map;

public class CommonDialogFactory {

    private EditText mUserNameEdit;
    private EditText mPasswordEdit;
    private EditText mPasswordEdit2;
    /**
     * Assigned only when initCodeView receives an empty phone number; the code and submit handlers
     * read it when no number was given.
     */
    private EditText mPhoneNumEdit;
    private EditText mPwdPhoneNumEdit;
    private EditText mPwdCodeEdit;
    /**
     * Set by initCodeView from CommonViewUtil.setCode; the submit handler reads the code from it.
     */
    private EditText mCodeEdit;
    private EditText mSafePwdEdit;
    private CountDownTimer mTimer;
    /**
     * Mirrors the agreement checkbox. Code requests report it as isSelected, and submit checks it
     * when agreement is required.
     */
    private Boolean mIsAgreement = false;
    /**
     * Default countdown of 120 000 ms, used when the caller passes a countDown of zero or less.
     */
    private static final long countDownTime = 2 * 60 * 1000 ;  //120s
    private static volatile CommonDialogFactory _instance;

    /**
     * Builds an unstarted one-second timer: ticks show remaining whole seconds (e.g. 119 500 ms
     * shows "119s"), and onFinish restores the yellow, enabled button.
     */
    private CountDownTimer getCountDownTimer(final Activity activity, final Button btn, long countdownTime){
        return new CountDownTimer(countdownTime, 1000) {
            @Override
            public void onTick(long l) {
                btn.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                btn.setText("获取验证码");
                btn.setTextColor(Color.parseColor("#FF9C00"));
                btn.setBackgroundResource( UIManager.getDrawable(activity, "btn_bg_yellow_shape"));
                btn.setEnabled(true);
            }
        };
    }

    public static CommonDialogFactory getInstance() {
        if (_instance == null) {
            //多线程下保护单例模式不被重复实例化
            synchronized (CommonDialogFactory.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (_instance == null) {
                    _instance = new CommonDialogFactory();
                }
            }
        }
        return _instance;
    }

    /**
     * phoneNum selects one of three layouts. "" shows an editable phone field, with its hint taken
     * from phoneHint when that is non-empty. null hides the whole phone_and_code_ry block. Any
     * other value is shown read-only in bind_phone_num.
     */
    private void initCodeView(final Activity activity, View view, int screenOrientation,
                              final String title, final String phoneHint, final String phoneNum,
                              boolean needAgreement, long countDown, final Callable<Map<String, String>> fun) {

        if ("".equals(phoneNum)) {
            String hintStr = "请输入您的手机号码";
            if (!TextUtils.isEmpty(phoneHint)) {
                hintStr = phoneHint;
            }
            mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, hintStr, "item_phone_num");
            // 若提示语为请输入您想绑定的账号，则改为可输入账号和手机号
            if ("请输入您想绑定的账号".equals(hintStr)){
                mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else if (phoneNum == null){
            CommonViewUtil.setViewVisibility(activity, view, "phone_and_code_ry", View.GONE);
        }else {
            CommonViewUtil.setViewVisibility(activity, view, "bind_phone_num_text", View.VISIBLE);
            TextView bindPhoneNumText = (TextView) CommonViewUtil.setViewVisibility(activity, view, "bind_phone_num", View.VISIBLE);

            bindPhoneNumText.setText(phoneNum);
            CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE);
        }

        mCodeEdit = CommonViewUtil.setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Builds the code-request map; isSelected is "1" or "0" from the checkbox state at
                // click time.
                Map<String, String> data = new HashMap<>();
                data.put("type", "code");
                if (mIsAgreement) {
                    data.put("isSelected", "1");
                } else {
                    data.put("isSelected", "0");
                }
                // A null phoneNum sends no phoneNum key. Otherwise a blank number is replaced by
                // the typed text. Under the title "绑定用户通行证账号" any non-empty text is accepted;
                // elsewhere the text must pass PreCheck.isPhoneNum.
                if (phoneNum != null){
                    String phone = phoneNum;
                    // 未传入手机号时，从输入框读取
                    if (PreCheck.isAnyBlank(phone)) {
                        phone = mPhoneNumEdit.getText().toString().trim();
                        if ("绑定用户通行证账号".equals(title)){
                            if (TextUtils.isEmpty(phone)){
                                ToastUtils.show(activity, "请输入需要绑定的账号");
                                return;
                            }
                        }else {
                            if (!PreCheck.isPhoneNum(phone)) {
                                ToastUtils.show(activity, "请输入正确的手机号码");
                                return;
                            }
                        }
                    }
                    data.put("phoneNum", phone);
                }

                fun.call(data);
            }
        });
        // The countdown starts at once whenever phoneNum is not the empty string, null included. A
        // positive countDown such as 45 000 ms counts down from 45 s; otherwise the 120 s default
        // applies.
        if (!"".equals(phoneNum)) {
            if (countDown > 0) {
                setCodeBtnCountDown(activity, countDown);
            }else {
                setCodeBtnCountDown(activity);
            }
        }

        // 需要签署隐私协议
        if (needAgreement){
            // Reset to unchecked each time the view is built, before the checkbox callback starts
            // updating it.
            mIsAgreement = false;
            CommonViewUtil.setAgreement(activity, view, mIsAgreement, new Callable<Boolean>() {
                @Override
                public void call(Boolean bool) {
                    mIsAgreement = bool;
                }
            });
        }
    }

    /**
     * All arguments are captured by the handlers below; phone follows the three layouts chosen in
     * initCodeView.
     */
    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title ,final String phoneHint,
                                                      final String phone,final boolean needAgreement,
                                                      final long countDown, final Callable<Map<String, String>> fun) {
        CommonScaleDialog phoneAndCodeDialog = new CommonScaleDialog(activity);
        phoneAndCodeDialog.setSubContentView("phone_and_code", true);
        phoneAndCodeDialog.setLtTitle(title);
        phoneAndCodeDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int screenOrientation) {
                initCodeView(activity, view, screenOrientation, title, phoneHint, phone, needAgreement, countDown, fun);

            }
        });

        // Cancels the countdown, then pops this dialog off DialogStack.
        phoneAndCodeDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTimer();
                DialogStack.getInstance().pop(activity);
            }
        });

        phoneAndCodeDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                BaseUtil.gotoBrowser(activity,
                        String.format(Constant.URL_HELP_HTTP_BASE + "?appid=%s&sign=%s", LrSdkInfo.getAppId(),
                                HashUtils.md5(LrSdkInfo.getAppId() + LrSdkInfo.getAppSecret())));
            }
        });

        phoneAndCodeDialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> data = new HashMap<>();

                // Reads the code first, then checks the phone only in editable mode, using the
                // same rules as the code request. It then requires a non-blank code, and the
                // agreement when needAgreement is set. Any failure shows a toast and stops. The
                // map holds code and, in editable mode, phoneNum; unlike the code request, it has
                // no "type" key.
                String code = mCodeEdit.getText().toString().trim();
                if ("".equals(phone)){
                    // This local phone shadows the captured parameter only inside this block.
                    String phone = mPhoneNumEdit.getText().toString().trim();
                    if (("绑定用户通行证账号".equals(title))){
                        if (TextUtils.isEmpty(phone)){
                            ToastUtils.show(activity, "请输入需要绑定的账号");
                            return;
                        }
                    }else {
                        if (!PreCheck.isPhoneNum(phone)) {
                            ToastUtils.show(activity, "请输入正确的手机号码");
                            return;
                        }
                    }
                    data.put("phoneNum", phone);
                }
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtils.show(activity, "请输入验证码");
                    return;
                }
                data.put("code", code);
                if (needAgreement && !mIsAgreement){
                    ToastUtils.show(activity, "请同意勾选：阅读并同意接受《服务条款》与《隐私协议》");
                    return;
                }
                fun.call(data);
            }
        });
        return phoneAndCodeDialog;
    }

    /**
     * Shows the remaining play time from userInfo.getLimit(). A positive limit fills the first
     * line; otherwise that line is hidden.
     */
    public CommonScaleDialog createTimeLeftTipDialog(final Activity activity, UserInfo userInfo) {
        final Long limit = userInfo.getLimit();
        final String msg2 = "";
        CommonScaleDialog timeLeftTipDialog = new CommonScaleDialog(activity);
        timeLeftTipDialog.setSubContentView("common_text_tip", true);
        timeLeftTipDialog.setLtTitle("未实名认证");
        timeLeftTipDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int screenOrientation) {
                TextView text1 = view.findViewById(UIManager.getID(activity, "text_tip1"));
                TextView text2 = view.findViewById(UIManager.getID(activity, "text_tip2"));
                if (limit > 0) {
                    String msg1 = "您今日的剩余游戏时长还有" + limit + "分钟";
                    SpannableStringBuilder builder = new SpannableStringBuilder(msg1);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(UIManager.getColor(activity, "text_red")));
                    // The red span runs from index 10 to the end. The fixed prefix is 12
                    // characters, so with limit 30 the span covers the prefix's last two
                    // characters, "30" and "分钟".
                    builder.setSpan(redSpan, 10, msg1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text1.setText(builder);
                } else {
                    text1.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(msg2)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(msg2);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(UIManager.getColor(activity, "text_red")));
                    builder.setSpan(redSpan, 10, msg2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text2.setText(builder);
                } else {
                    text2.setVisibility(View.GONE);
                }

            }
        });

        timeLeftTipDialog.setSubmitText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm clears the whole DialogStack instead of popping only this dialog.
                DialogStack.getInstance().clear();
            }
        });
        return timeLeftTipDialog;
    }

    /**
     * Uses the 120 s default countdown.
     */
    public void setCodeBtnCountDown(Activity activity) {
        setCodeBtnCountDown(activity, countDownTime);
    }

    /**
     * Greys and disables the button returned by CommonViewUtil.getCodeBtn, then stores a fresh
     * timer in mTimer so stopTimer can cancel it; onFinish re-enables the button.
     */
    public void setCodeBtnCountDown(Activity activity, long countDownTime) {
        Button btn = CommonViewUtil.getCodeBtn();
        btn.setTextColor(activity.getResources().getColor(UIManager.getColor(activity, "common_text_gray")));
        btn.setBackgroundResource( UIManager.getDrawable(activity, "btn_bg_gray_shape"));
        btn.setEnabled(false);
        mTimer = getCountDownTimer(activity, btn, countDownTime);
        mTimer.start();
    }

    /**
     * Cancels only the timer currently held in mTimer; cancel skips onFinish, so the button stays
     * disabled.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

}
