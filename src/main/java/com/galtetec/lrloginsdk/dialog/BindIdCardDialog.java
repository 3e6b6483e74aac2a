/*
 * Builds a dialog that collects a phone verification code, a real name and an ID card number, and
 * passes every user action to one callback as a string map tagged by an "action" key.
 * createBindIdCardDialog wires the buttons. The input fields are only filled in later, by
 * initBindIdCardView, when CommonScaleDialog invokes the sub-view listener, and that method stores
 * the fields and the code button in instance fields. The submit handler and setCodeBtnCountDown
 * read those fields, so they need the sub-view to have been built first. setCodeBtnCountDown greys
 * out and disables the code button for a 60-second countdown, and stopTimer cancels it.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrloginsdk.utils.BaseUtil;
import com.galtetec.lrloginsdk.utils.PreCheck;
import com.galtetec.lrloginsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.res.UIManager;
import com.galtetec.lrsmallsdk.small.Constant;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindIdCardDialog {
    /**
     * Assigned in setCode while the sub-view is built; setCodeBtnCountDown dereferences it, so it
     * is null until a dialog's sub-view exists.
     */
    private Button mCodeBtn;
    private EditText mCodeEdit;
    /**
     * Only assigned when no phone number is passed in; the submit handler returns early if it is
     * still null.
     */
    private EditText mPhoneNumWithBtn;
    private EditText mRealNameEdit;
    private EditText mIdCardEdit;
    private CountDownTimer mTimer;
    public static final String PHONE_SMS_FILE = "phone_sms_file";
    public static final String PHONE_SMS_GUEST_FILE = "phone_sms_guest_file";
    /**
     * Countdown length handed to getCountDownTimer: 60 000 ms.
     */
    private static final long countDownTime = 60 * 1000 ;  //60s


    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile BindIdCardDialog _instance;

    /**
     * Returns an unstarted timer that ticks every second. onTick shows the remaining whole seconds
     * by integer division, so 59 400 ms displays "59s". onFinish restores the yellow, enabled code
     * button.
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

    public static BindIdCardDialog getInstance() {
        if (_instance == null) {
            //多线程下保护单例模式不被重复实例化
            synchronized (BindIdCardDialog.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (_instance == null) {
                    _instance = new BindIdCardDialog();
                }
            }
        }
        return _instance;
    }

    /**
     * An empty phone shows the editable phone row through CommonViewUtil.setPhoneWithBtn and keeps
     * its field. Otherwise the number is shown masked and the editable row is hidden.
     */
    private void initBindIdCardView( Activity activity,View view, String phone, boolean bindAccount, Callable<Map<String, String>> fun) {
        if (TextUtils.isEmpty(phone)) {
            mPhoneNumWithBtn = CommonViewUtil.setPhoneWithBtn(activity, view, View.GONE, null);
        } else {
            TextView phoneText = (TextView) CommonViewUtil.setViewVisibility(activity, view, "bind_phone_num", View.VISIBLE);
            // Keeps the first three and last four characters and masks the greedy middle, so
            // "12345678901" becomes "123****8901". A string shorter than seven characters does not
            // match and is shown unchanged.
            phoneText.setText(phone.replaceAll("(.{3}).*(.{4})", "$1****$2"));
            CommonViewUtil.setViewVisibility(activity, view, "item_phone_with_btn", View.GONE);
        }

        mCodeEdit = setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Uses the passed-in phone when it is non-empty; otherwise it reads and validates
                // the typed number. The map sent to fun carries phoneNum, a millisecond timestamp,
                // needVerify "0" and action "code".
                String loginAccount = phone;
                Map<String, String> data = new HashMap<>();
                if (TextUtils.isEmpty(loginAccount)) {
                    loginAccount = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(loginAccount)) {
                        ToastUtils.show(activity, "请输入正确的手机号码");
                        return;
                    }
                }
                data.put("timestamp", String.valueOf(new Date().getTime()));
                data.put("phoneNum",loginAccount);
                data.put("needVerify","0");
                data.put("action","code");
                if (fun != null) {
                    fun.call(data);
                }
            }
        });

        mRealNameEdit = CommonViewUtil.setCommonEdit(activity,view,"请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(activity,view,"请输入身份证号码", "item_idCard");
    }

    /**
     * Looks up et_content and code_btn inside the item_code view, limits the field to digits, and
     * records the button in mCodeBtn for the later countdown.
     */
    private EditText setCode(Activity activity, View view, View.OnClickListener clickListener) {
        View childView = view.findViewById( UIManager.getID(activity, "item_code"));
        EditText editText = childView.findViewById(UIManager.getID(activity, "et_content"));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btn = childView.findViewById(UIManager.getID(activity, "code_btn"));
        btn.setOnClickListener(clickListener);
        mCodeBtn = btn;
        return editText;
    }

    /**
     * Only configures and returns the dialog; the input fields exist only once the dialog calls
     * the sub-view listener. A true bindAccount adds a control that sends a map holding only
     * action "bindAccount".
     */
    public CommonScaleDialog createBindIdCardDialog(final Activity activity, String title, final String phone, final boolean bindAccount, final Callable<Map<String, String>> fun) {
        CommonScaleDialog bindIdCardDialog = new CommonScaleDialog(activity);
        bindIdCardDialog.setSubContentView("bind_id_card", true);
        bindIdCardDialog.setLtTitle(title);

        bindIdCardDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int screenOrientation) {
                initBindIdCardView(activity, view, phone, bindAccount, fun);
            }
        });

        if (bindAccount) {
            bindIdCardDialog.setBindAccountVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> data = new HashMap<>();
                    data.put("action","bindAccount");
                    fun.call(data);
                }
            });
        }

        bindIdCardDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Opens the help page with appid and a sign that is the MD5 of the app id
                // concatenated with the app secret.
                BaseUtil.gotoBrowser(activity,
                        String.format(Constant.URL_HELP_HTTP_BASE + "?appid=%s&sign=%s", LrSdkInfo.getAppId(),
                                HashUtils.md5(LrSdkInfo.getAppId() + LrSdkInfo.getAppSecret())));
            }
        });

        bindIdCardDialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // Validates in order: phone (only when none was passed in), code, real name, then
                // ID card. The first failure shows a toast and returns without calling fun. On
                // success the map holds code, realName, idCard and action "submit", plus phoneNum
                // only when it was typed.
                Map<String, String> data = new HashMap<>();
                if (PreCheck.isAnyBlankOrNull(phone)) {
                    if (mPhoneNumWithBtn == null){
                        return;
                    }
                    String phoneNum = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phoneNum)) {
                        ToastUtils.show(activity, "请输入正确的手机号码");
                        return;
                    }
                    data.put("phoneNum", phoneNum);
                }
                String code = mCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtils.show(activity, "请输入验证码");
                    return;
                }
                data.put("code", code);
                String realName = mRealNameEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtils.show(activity, "请输入真实姓名");
                    return;
                }
                data.put("realName", realName);
                String idCard = mIdCardEdit.getText().toString().trim();
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtils.show(activity, "请输入正确的身份证号码");
                    return;
                }
                data.put("idCard", idCard);
                data.put("action","submit");
                fun.call(data);
            }
        });
        return bindIdCardDialog;
    }

    /**
     * Must run after the sub-view is built, since mCodeBtn is set there. Greys and disables the
     * button, then starts the 60 s timer whose onFinish re-enables it.
     */
    public void setCodeBtnCountDown(Activity activity) {
        mCodeBtn.setTextColor(activity.getResources().getColor(UIManager.getColor(activity, "common_text_gray")));
        mCodeBtn.setBackgroundResource( UIManager.getDrawable(activity, "btn_bg_gray_shape"));
        mCodeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, mCodeBtn, countDownTime);
        mTimer.start();
    }

    /**
     * CountDownTimer.cancel stops further ticks and skips onFinish, so the button stays greyed and
     * disabled.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

}
