/*
 * Runs the first login panel, which offers three paths. Phone login sends an SMS code and then
 * logs in with it. The account button stacks a LoginDialog that shares this panel's callback.
 * Guest login asks the server for a generated account, registers it and shows its credentials.
 * Every success reports a JSON object with code 0 to mCallback. Phone login then clears
 * DialogStack, while guest login pops this panel and reports from a credentials alert that also
 * saves a screenshot. mPhoneNum is written by the next-step click and read later by doNextStep,
 * reGetCode and the phone login callback.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrloginsdk.dialog.CommonScaleDialog.IOnCreateSubViewListener;
import com.galtetec.lrloginsdk.utils.BaseUtil;
import com.galtetec.lrloginsdk.utils.PreCheck;
import com.galtetec.lrloginsdk.utils.ProgressUtil;
import com.galtetec.lrloginsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.login.AccountInfo;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.galtetec.lrsmallsdk.res.UIManager;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIndexDialog extends CommonLongPanelDialog {

    private View phoneItem;
    private EditText mPhoneNumEdit;
    private ImageView phoneIcon;
    /**
     * Reset to null by dismiss, and showUserPop does nothing while it is null.
     */
    private PopupWindow mPopupWindow;
    private final Activity mContext;
    private Button nextStep;
    private Button accountLogin;
    /**
     * Shared by doNextStep, reGetCode and the phone login callback, so those calls all use the
     * number that passed the last next-step check.
     */
    private String mPhoneNum;
    private Button guestLogin;
    /**
     * Holds the countdown of the guest-account alert, so the confirm button can cancel it before
     * it fires.
     */
    private CountDownTimer mTimer;


    public LoginIndexDialog(Activity context) {
        super(context);
        this.mContext = context;
        setContentView("login_index_panel", false);
        setBackVisible(View.GONE);
        setHelpVisible(View.GONE);
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenOrientation) {
                initView(subView);
                initAction();

            }
        });
    }

    private void initAction() {
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The new panel gets the same mCallback, so its login result reaches the same
                // caller. It is pushed onto DialogStack above this panel.
                LoginDialog loginDialog = new LoginDialog(mContext);
                loginDialog.setCallback(mCallback);
                DialogStack.getInstance().push(loginDialog,mContext);

            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Stored before it is validated, but doNextStep runs only when PreCheck.isPhoneNum
                // accepts it.
                mPhoneNum = mPhoneNumEdit.getText().toString().trim();
                if (!PreCheck.isPhoneNum(mPhoneNum)) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }
                doNextStep();
            }
        });

        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // This progress tip is closed on every path: after the regist result, or straight
                // away when getAccount fails.
                ProgressUtil.showTip(mContext, "");
                loginModel.getAccount(new LoginModel.GetAccountCallBack() {
                    @Override
                    public void result(int code, String msg, final AccountInfo accountInfo) {
                        if (code == 1) {

                            // Registers the generated username and password, and the callback
                            // keeps accountInfo so the alert can show them.
                            loginModel.regist(accountInfo.getUsername(), accountInfo.getPwd(), new LoginModel.LoginCallBack() {
                                @Override
                                public void result(int code, String msg, UserInfo userInfo) {
                                    if (code == 1) {
                                        // Without a callback, a successful registration neither
                                        // pops this panel nor shows the credentials alert.
                                        if (mCallback != null) {
                                            JSONObject jsonObject = new JSONObject();

                                            try {
                                                userInfo.setUser_account(accountInfo.getUsername());
                                                LoginModel.userInfo = userInfo;
                                                jsonObject.put("appId", LrSdkInfo.getAppId());
                                                jsonObject.put("openId", userInfo.getOpenid());
                                                jsonObject.put("authCode", userInfo.getAuth_code());
                                                jsonObject.put("level", userInfo.getLevel());
                                                jsonObject.put("limit", userInfo.getLimit());
                                                jsonObject.put("msg", msg);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Takes this panel off the stack before the alert is
                                            // shown. The caller's callback waits until the alert
                                            // is confirmed or times out.
                                            DialogStack.getInstance().pop(mContext);
                                            accountDialog(accountInfo.getUsername(),accountInfo.getPwd(),jsonObject);

                                        }
                                    } else {
                                        ToastUtils.show(mContext, msg);
                                    }

                                    ProgressUtil.dismiss();
                                }
                            });
                        } else {
                            ProgressUtil.dismiss();
                            ToastUtils.show(mContext, msg);
                        }

                    }
                });
            }
        });
    }

    /**
     * Shows a non-cancelable alert with the new username and password. Pressing confirm or waiting
     * out the timer saves a screenshot of the alert and then sends jsonObject to mCallback.
     * mCallback is not null-checked here because the only caller runs inside a non-null check.
     */
    private void accountDialog(final String username,final String password,final JSONObject jsonObject) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.setTitle("注册成功");
        customAlertDialog.setCancelable(false);
        customAlertDialog.setMessage("账号："+username+"\n密码："+password);
        customAlertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the timer before reporting, so onFinish cannot send the result a second
                // time after a manual confirm.
                saveAccountPicture(username, customAlertDialog.getContentView());
                if (mTimer!=null){mTimer.cancel();}
                mCallback.callback(0,jsonObject);
            }
        });
        customAlertDialog.create().show();
        // auto-confirm after 5 seconds, showing the remaining seconds on the button
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView  textView = customAlertDialog.getContentView().findViewById(UIManager.getID(mContext,"btn_single"));
                // Integer division drops the remainder, so for example 3400 ms left shows as
                // 确认(3).
                textView.setText("确认(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // The timeout path does the same as the confirm button and then dismisses the
                // alert itself.
                saveAccountPicture(username, customAlertDialog.getContentView());
                mCallback.callback(0,jsonObject);
                customAlertDialog.dismiss();
            }
        };
        mTimer.start();
    }

    /**
     * Saves the picture of the new account and tells the user whether it was saved.
     */
    private void saveAccountPicture(String username, View view) {
        ToastUtils.show(mContext, saveAccountToCamera(username, view)
                ? "账号信息截图已经存入相册" : "账号信息截图保存失败，请牢记账号和密码");
    }

    private void initView(View subView) {
        phoneItem = subView.findViewById(UIManager.getID(mContext, "item_phone_num"));

        phoneIcon = phoneItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        mPhoneNumEdit = phoneItem.findViewById(UIManager.getID(mContext, "et_content"));
        ImageView phoneOption = phoneItem.findViewById(UIManager.getID(mContext, "iv_option"));

        mPhoneNumEdit.setHint("请输入您的手机号码");
        // The phone input class brings up a numeric phone keypad.
        mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        phoneIcon.setImageResource(UIManager.getDrawable(mContext, "ic_phone_black"));
        // The option icon is hidden, and its click listener below is empty.
        phoneOption.setVisibility(View.GONE);


        phoneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        nextStep = subView.findViewById(UIManager.getID(mContext, "next_step"));
        accountLogin = subView.findViewById(UIManager.getID(mContext, "account_login"));
        guestLogin = subView.findViewById(UIManager.getID(mContext, "guest_login"));

        TextView textView = subView.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        // setFlags replaces every paint flag, so anti-aliasing is turned back on after the
        // underline is set.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Same help URL as in LoginDialog: appid plus an MD5 sign of the app id joined
                // with the app secret.
                BaseUtil.gotoBrowser(mContext, String.format(Constant.URL_HELP_HTTP_BASE + "?appid=%s&sign=%s", LrSdkInfo.getAppId(), HashUtils.md5(LrSdkInfo.getAppId() + LrSdkInfo.getAppSecret())));
            }
        });
    }

    /**
     * 显示下拉列表
     */
    private void showUserPop() {
        if (mPopupWindow == null) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            // After dismissing, the popup is also made unfocusable.
            mPopupWindow.setFocusable(false);
        } else {
            // Shifts the drop-down right by the icon's width so it lines up under the phone field.
            mPopupWindow.showAsDropDown(phoneItem, phoneIcon.getWidth(), 0);
        }
    }

    @Override
    public void dismiss() {
        // Dropping the popup reference means any later showUserPop call returns at once.
        super.dismiss();

        mPopupWindow = null;
    }

    /**
     * Requests a login SMS for mPhoneNum. Only if that succeeds does it push the code-entry
     * dialog, whose callback either asks for a new code or logs in with the entered one.
     */
    public void doNextStep() {
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, "login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    // The 60 * 1000 = 60000 ms duration matches the countdown that reGetCode
                    // restarts with.
                    CommonScaleDialog pushDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mContext, "手机短信验证", "", null, true, 60 * 1000, new Callable<Map<String, String>>() {
                        @Override
                        public void call(Map<String, String> map) {

                            LogUtil.i(map.toString());
                            // A map whose type is "code" means a resend request. Any other or
                            // missing type is treated as a submit, and calling equals on the
                            // literal keeps a missing type from throwing.
                            if ("code".equals(map.get("type"))) {
                                reGetCode();
                            } else {
                                String code = map.get("code");
                                ProgressUtil.showTip(mContext, "");
                                // Inside this callback, the int parameter code hides the String
                                // code above, so code == 1 tests the login status.
                                loginModel.loginByPhone(mPhoneNum, code, new LoginModel.LoginCallBack() {
                                    @Override
                                    public void result(int code, String msg, UserInfo userInfo) {
                                        ProgressUtil.dismiss();
                                        if (code == 1) {
                                            if (mCallback != null) {
                                                JSONObject jsonObject = new JSONObject();

                                                try {
                                                    // Records the phone number on the user, where
                                                    // account login records the account name instead.
                                                    userInfo.setPhone(mPhoneNum);
                                                    LoginModel.userInfo = userInfo;
                                                    jsonObject.put("appId", LrSdkInfo.getAppId());
                                                    jsonObject.put("openId", userInfo.getOpenid());
                                                    jsonObject.put("authCode", userInfo.getAuth_code());
                                                    jsonObject.put("level", userInfo.getLevel());
                                                    jsonObject.put("limit", userInfo.getLimit());
                                                    jsonObject.put("msg", msg);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                mCallback.callback(0, jsonObject);
                                                DialogStack.getInstance().clear();
                                            }
                                        } else {
                                            ToastUtils.show(mContext, msg);
                                        }
                                    }
                                });
                            }
                        }


                    });
                    // The code dialog is pushed only after the SMS request succeeds. A failure
                    // only shows a toast.
                    DialogStack.getInstance().push(pushDialog,mContext);
                } else {
                    ToastUtils.show(mContext, msg);
                }
                // Runs after the dialog push or the error toast, so the progress tip closes on
                // both outcomes.
                ProgressUtil.dismiss();
            }
        });

    }

    public void reGetCode() {
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, "login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    // Stops the running countdown before starting a new 60000 ms one, so two
                    // timers never drive the code button at the same time.
                    CommonDialogFactory.getInstance().stopTimer();
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mContext, 60000);
                } else {
                    ToastUtils.show(mContext, msg);
                }
                ProgressUtil.dismiss();
            }
        });

    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Writes a PNG of the view to the camera folder and returns whether compress succeeded. It
     * returns false when storage is not mounted or any step throws.
     */
    private boolean saveAccountToCamera(String name, View view) {
        boolean flag = false;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory()
                    + "/DCIM/Camera/";
            // The file is named after the username, and FileOutputStream overwrites an earlier
            // file with the same name.
            File file = new File(path, name + ".png");
            File dir = new File(path);

            if (!dir.exists()) {
                // The result of mkdirs is not checked. If the folder still does not exist, opening
                // the stream throws and the method returns false.
                dir.mkdirs();
            }
            // The bitmap comes from the view's drawing cache. A null cache makes compress throw,
            // which the catch below turns into false.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            try {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    flag = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                }
                // Asks the media scanner to index the new file so it shows up in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                mContext.sendBroadcast(intent);
                return flag;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;

    }
}
