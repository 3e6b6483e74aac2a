/*
 * Presents the account-and-password login panel. The constructor only registers a sub-view
 * listener: once the base dialog inflates the panel, initView looks up and configures the views
 * and then initAction wires their clicks, so initView must run first because initAction reads the
 * fields it fills. A login click checks both fields and calls loginModel.loginByAccount. On
 * success it stores the returned UserInfo in the static LoginModel.userInfo, sends a JSON result
 * to mCallback and clears every dialog on DialogStack.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.galtetec.lrsmallsdk.res.UIManager;
import com.galtetec.lrsmallsdk.small.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends CommonLongPanelDialog {

    private View usernameItem;
    private EditText usernameEdit;
    private ImageView usernameIcon;
    private ImageView usernameOption;
    private EditText passwordEdit;

    private View loginBtn;
    private PopupWindow mPopupWindow;
    private ImageView passwordOption;
    /**
     * Kept as an Activity rather than a plain Context because hideSoftInput takes an Activity, and
     * the same reference is passed to every toast and resource lookup.
     */
    private final Activity mContext;
    private TextView forgetPwdBtn;


    public LoginDialog(Activity context) {
        super(context);
        this.mContext = context;
        setContentView("login_panel", false);
        setBackVisible(View.GONE);
        setHelpVisible(View.GONE);
        // The panel's views do not exist until this listener receives the inflated sub view, so no
        // field set in initView may be used before then.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenOrientation) {
                setLogo("login_diy_logo",false);
                initView(subView);
                initAction();

            }
        });
    }

    private void initAction() {
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseUtil.isFastClick drops a click that follows another too quickly, so one tap
                // cannot start two actions.
                if (BaseUtil.isFastClick()) {
                    return;
                }

            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Closes the keyboard before any toast or progress tip, using the button's window
                // token.
                hideSoftInput(mContext, loginBtn);
                // Declared final because the login callback reads it later to record which account
                // signed in.
                final String account = usernameEdit.getText().toString().trim();
                // The password is trimmed as well, so leading and trailing spaces never reach the
                // server.
                String pwd = passwordEdit.getText().toString().trim();
                // The account is checked before the password, so an empty form shows only the
                // account toast.
                if (PreCheck.isAnyBlank(account)) {
                    ToastUtils.show(mContext, "请输入账号");
                    return;
                }
                if (PreCheck.isAnyBlank(pwd)) {
                    ToastUtils.show(mContext, "请输入密码");
                    return;
                }

                ProgressUtil.showTip(mContext, "");
                loginModel.loginByAccount(account, pwd, new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo userInfo) {
                        // The progress tip is closed first, whatever the result code.
                        ProgressUtil.dismiss();
                        // Only code 1 counts as success; any other code shows the server's msg as
                        // a toast and leaves the panel open for another try.
                        if (code == 1) {
                            // With no callback set, a successful login changes nothing:
                            // LoginModel.userInfo is not set and the dialogs stay open.
                            if (mCallback != null) {
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    userInfo.setUser_account(account);
                                    LoginModel.userInfo = userInfo;
                                    jsonObject.put("appId", LrSdkInfo.getAppId());
                                    jsonObject.put("openId", userInfo.getOpenid());
                                    jsonObject.put("authCode", userInfo.getAuth_code());
                                    jsonObject.put("level", userInfo.getLevel());
                                    jsonObject.put("limit", userInfo.getLimit());
                                    // If any put throws, the exception is only printed and the
                                    // object sent still holds the keys put before it.
                                    jsonObject.put("msg", msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The caller always receives code 0 for a successful login, not
                                // the server's code 1.
                                mCallback.callback(0, jsonObject);
                                // Clearing the stack closes this panel and any panel beneath it.
                                DialogStack.getInstance().clear();
                            }
                        } else {
                            ToastUtils.show(mContext, msg);
                        }
                    }
                });
            }
        });

        // usernameOption is hidden in initView, so this listener fires only if that view is shown
        // again.
        usernameOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserPop();
            }
        });
    }

    private void initView(View subView) {
        usernameItem = subView.findViewById(UIManager.getID(mContext, "item_username"));
        View passwordItem = subView.findViewById(UIManager.getID(mContext, "item_password"));
        loginBtn = subView.findViewById(UIManager.getID(mContext, "btn_login"));
        forgetPwdBtn = subView.findViewById(UIManager.getID(mContext, "tv_forget_pwd"));

        // setFlags replaces every paint flag, so anti-aliasing has to be turned back on right
        // after setting the underline.
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdBtn.getPaint().setAntiAlias(true);
        forgetPwdBtn.setVisibility(View.GONE);

        TextView textView = subView.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Opens the help page with the app id and a sign made as the MD5 of the app id
                // followed directly by the app secret, both filled into the query by
                // String.format.
                BaseUtil.gotoBrowser(mContext, String.format(Constant.URL_HELP_HTTP_BASE+"?appid=%s&sign=%s", LrSdkInfo.getAppId(), HashUtils.md5(LrSdkInfo.getAppId()+LrSdkInfo.getAppSecret())));
            }
        });

        usernameIcon = usernameItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        usernameEdit = usernameItem.findViewById(UIManager.getID(mContext, "et_content"));
        usernameOption = usernameItem.findViewById(UIManager.getID(mContext, "iv_option"));
        usernameIcon.setImageResource(UIManager.getDrawable(mContext, "ic_user_black"));
        // Username and password rows share one item layout, so each row's icon, input type, hint
        // and option view are set up here.
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint("请输入用户账号");
        usernameOption.setVisibility(View.GONE);

        ImageView passwordIcon = passwordItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        passwordEdit = passwordItem.findViewById(UIManager.getID(mContext, "et_content"));
        passwordOption = passwordItem.findViewById(UIManager.getID(mContext, "iv_option"));

        passwordIcon.setImageResource(UIManager.getDrawable(mContext, "ic_key_black"));
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入登录密码");
        passwordOption.setVisibility(View.GONE);

        // The starting state is tag "2" with the enable icon, which matches the masked input type
        // set just above.
        passwordOption.setImageResource(UIManager.getDrawable(mContext, "ic_password_enable"));
        passwordOption.setTag("2");

        // tag "2": password hidden, tag "1": password shown
        passwordOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the input type changes so the cursor can be put back at
                // its end. Because the text is trimmed, its length is never longer than the real
                // text, so setSelection stays in range, though with trailing spaces the cursor
                // lands before them.
                String text = passwordEdit.getText().toString().trim();
                int passwordEnable = UIManager.getDrawable(mContext, "ic_password_enable");
                int passwordDisable = UIManager.getDrawable(mContext, "ic_password_disable");
                // Tag "2" switches to visible text and the disable icon. Any other tag switches
                // back to masked text.
                if (passwordOption.getTag().equals("2")) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(passwordDisable));
                    passwordOption.setTag("1");
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(passwordEnable));
                    passwordOption.setTag("2");
                }
                // Focus is requested again so the field keeps taking input after its type is
                // changed.
                passwordEdit.requestFocus();
                passwordEdit.setSelection(text.length());
            }
        });

    }

    /**
     * 显示下拉列表
     */
    private void showUserPop() {
        // Returns without doing anything while no popup window has been assigned.
        if (mPopupWindow == null) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow.setFocusable(false);
        } else {
            // Shifts the drop-down right by the icon's width so it lines up under the text field.
            mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity act, View editText) {
        // The imm null check skips hiding when the system does not return an input method service.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
