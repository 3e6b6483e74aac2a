/*
 * Runs the SDK's login flow and what follows it. login first tries a quick login with the token of
 * the remembered current user. If there is no such user, or the token comes back 401, it pushes a
 * login dialog onto DialogStack instead. A successful result passes through checkRealName, which
 * reports success at once for levels "A" and "F" and otherwise shows a real-name prompt with a
 * five-second countdown. Every report goes through callback(), which clears the isLogining guard.
 * onLoginRsp stores the token, runs the play-time limit checks and the heartbeat, and saves the
 * user through UserDao. logout and switchAccount clear the current-user pointer, drop pending
 * heartbeats and notify the logout callback that login saved.
 */
package com.galtetec.lrloginsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtetec.lrloginsdk.callback.ICallback;
import com.galtetec.lrloginsdk.db.UserDao;
import com.galtetec.lrloginsdk.dialog.BindIdCardDialog;
import com.galtetec.lrloginsdk.dialog.Callable;
import com.galtetec.lrloginsdk.dialog.CommonDialogFactory;
import com.galtetec.lrloginsdk.dialog.CommonScaleDialog;
import com.galtetec.lrloginsdk.dialog.CustomAlertDialog;
import com.galtetec.lrloginsdk.dialog.DialogStack;
import com.galtetec.lrloginsdk.dialog.LoginIndexDialog;
import com.galtetec.lrloginsdk.dialog.WelcomeBar;
import com.galtetec.lrloginsdk.utils.ProgressUtil;
import com.galtetec.lrloginsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.LrSmallApi;
import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.galtetec.lrsmallsdk.res.UIManager;
import com.galtetec.lrsmallsdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class INAPI {

    /**
     * Replaced on every login call; logout and switchAccount call it with code 0 and a null JSON
     * object.
     */
    public static ICallback mLogoutCallback;
    /**
     * A Handler built without a Looper binds to the thread that initializes this class. The
     * heartbeat reposts live here, and removeCallbacksAndMessages(null) in logout and
     * switchAccount discards all of them.
     */
    private static final Handler handler = new Handler();
    /**
     * Set at the start of login and cleared only inside callback(), so further login calls are
     * ignored until the running flow reports through it.
     */
    private static boolean isLogining=false;
    public static void login(final Activity activity,final ICallback callback,final ICallback logoutCallback) {
        if(isLogining){
            return;
        }
        isLogining=true;
        LrSmallApi.postEvent(activity,"2");
        // Reads the "cur" pointer row; null means no account is remembered, which sends the flow
        // straight to the dialog.
        UserInfo userInfo = UserDao.getInstance(activity).getCurUser();
        LoginIndexDialog dialog = new LoginIndexDialog(activity);
        // The dialog's own result follows the same rule as quick login: code 0 goes through the
        // real-name check, and any other code is passed on unchanged.
        dialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject json) {
                if (code == 0) {
                    checkRealName(activity,json,callback);
                } else {
                    INAPI.callback(activity,callback,code,json);
                }
            }
        });
        //判空，已经存在用户，走一键登录，token失效则展示登录弹窗
        if (userInfo!=null) {
            //一键登录
            LoginModel loginModel = new LoginModel();
            // Result codes: 1 continues the flow, 401 falls back to the login dialog, and anything
            // else reports -1 with an empty JSON object.
            loginModel.quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                @Override
                public void result(int code, String msg, UserInfo data) {
                    // With a null callback nothing is reported, so isLogining stays set.
                    if (callback != null) {
                        JSONObject json = new JSONObject();
                        if (code == 1) {
                            // Copies the fresh auth code, level and limit onto the stored user and
                            // publishes it as LoginModel.userInfo, which onLoginRsp and
                            // sendHeartbeat read later.
                            userInfo.setAuth_code(data.getAuth_code());
                            userInfo.setLevel(data.getLevel());
                            userInfo.setLimit(data.getLimit());
                            LoginModel.userInfo = userInfo;

                            try {
                                // checkRealName reads only "level" and "msg" from this object; the
                                // whole object is what the caller finally receives.
                                json.put("appId", LrSdkInfo.getAppId());
                                json.put("openId", data.getOpenid());
                                json.put("authCode", data.getAuth_code());
                                json.put("level", data.getLevel());
                                json.put("limit", data.getLimit());
                                json.put("msg", msg);

                                //防沉迷处理，此处实名认证仅针对于防沉迷
                                checkRealName(activity,json,callback);
                            } catch (JSONException e) {
                                // If a put fails, checkRealName is skipped and the caller gets no
                                // result.
                                e.printStackTrace();
                            }

                        } else if (code == 401) {
                            DialogStack.getInstance().push(dialog, activity);
                        } else {
                            callback(activity,callback,-1,json);
                        }
                    }
                }
            });
        } else {
            //展示登录弹窗
            DialogStack.getInstance().push(dialog, activity);
        }

        // Forwards the caller's logoutCallback to the lrsmallsdk side, passing code and JSON
        // through unchanged.
        LoginModel.logoutCallback =new ILrCallback() {
            @Override
            public void callback(int resultCode, JSONObject jsonObject) {
                logoutCallback.callback(resultCode,jsonObject);
            }
        };
        mLogoutCallback = logoutCallback;

    }
    /**
     * A missing "level" defaults to "A", so no prompt is shown. For other levels, such as "B", a
     * dialog that cannot be cancelled offers registration. Its skip button, and the timer when it
     * runs out, both report code 0 with the original json.
     */
    public static void checkRealName(Activity activity,JSONObject json,ICallback callback){
        String level = json.optString("level","A");
        if(level.equals("A")||level.equals("F")){
            callback(activity,callback,0,json);
        }else{
            final CustomAlertDialog builder = new CustomAlertDialog(activity);
            builder.setTitle("实名认证");
            builder.setCancelable(false);
            builder.setMessage(json.optString("msg"));
            builder.setPositiveButton("注册并认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the timer stops onFinish from dismissing the dialog and reporting
                    // a second result.
                    showBindIdCardDialog(activity,json,callback);
                    if (mTimer != null){
                        mTimer.cancel();
                    }
                }
            });
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback(activity,callback,0,json);
                    if (mTimer != null){
                        mTimer.cancel();
                    }
                }
            });
            builder.create().show();
            // mTimer is shared, so any countdown from an earlier prompt is stopped before a new
            // one starts.
            if (mTimer != null){
                mTimer.cancel();
            }

            // Runs for 5000 ms and ticks every 1000 ms. millisUntilFinished / 1000 truncates, so a
            // tick with 3400 ms left shows "(3)".
            mTimer = new CountDownTimer(5000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The skip button is looked up by its resource name on every tick.
                    TextView negativeButton = builder.getContentView().findViewById(UIManager.getID(activity,"btn_negative"));
                    negativeButton.setText("下次再说" + "(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    // Running out of time acts like pressing the skip button.
                    builder.dismiss();
                    callback(activity,callback,0,json);
                }
            }.start();

        }
    }

    /**
     * The single exit for results: it clears the re-entry guard, posts event "3" and then calls
     * the caller's callback, which must not be null here.
     */
    private static void callback(Activity activity,ICallback callback,int code,JSONObject json){
        isLogining=false;
        LrSmallApi.postEvent(activity,"3");
        callback.callback(code,json);
    }

    /**
     * Shared by every checkRealName prompt; only the newest countdown is referenced.
     */
    private static CountDownTimer mTimer;

    /**
     * 填写实名认证信息
     */
    private static void showBindIdCardDialog(final Activity activity,final JSONObject json,final ICallback callback) {
        // The dialog reports through params, where "action" selects "submit" or "code".
        // String.valueOf turns a missing entry into the text "null", and any other action does
        // nothing.
        CommonScaleDialog dialog = BindIdCardDialog.getInstance().createBindIdCardDialog(activity, "注册并认证", "", true, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> params) {
                LoginModel loginModel = new LoginModel();
                String action = String.valueOf(params.get("action"));
                switch (action) {
                    case "submit":
                        ProgressUtil.showTip(activity, "");
                        // On code 1 the dialog is popped and the original json is reported as code
                        // 0. Otherwise the server message is shown as a toast and the dialog stays
                        // open. The progress tip is dismissed in both cases.
                        loginModel.realName(String.valueOf(params.get("idCard")),
                                String.valueOf(params.get("realName")),
                                String.valueOf(params.get("phoneNum")),
                                String.valueOf(params.get("code")),
                                new LoginModel.LoginCallBack() {
                                    @Override
                                    public void result(int code, String msg, UserInfo data) {
                                        if (code == 1) {
                                            DialogStack.getInstance().pop(activity);
                                            // callback is null when this dialog is opened from
                                            // showLimitDialog; there a success only closes the
                                            // dialog.
                                            if(callback!=null){
                                                callback(activity,callback,0,json);
                                            }
                                        } else {
                                            ToastUtils.show(activity, msg);
                                        }
                                        ProgressUtil.dismiss();
                                    }
                                });
                        break;
                    case "code":
                        ProgressUtil.showTip(activity, "");
                        // Requests a verification code of type "realname" for the phone. On
                        // success the old button countdown is stopped before a new one starts, so
                        // only one runs.
                        loginModel.getCode(String.valueOf(params.get("phoneNum")), "realname", new LoginModel.GetCodeCallBack() {
                            @Override
                            public void result(int code, String msg) {
                                if (code == 1) {
                                    BindIdCardDialog.getInstance().stopTimer();
                                    BindIdCardDialog.getInstance().setCodeBtnCountDown(activity);
                                } else {
                                    ToastUtils.show(activity, msg);
                                }
                                ProgressUtil.dismiss();
                            }
                        });
                        break;
                }
            }
        });
        // Going back closes the dialog and reports code 0, the same result as skipping
        // registration.
        dialog.setBackVisible(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
                if(callback!=null){
                    callback(activity,callback,0,json);
                }
            }
        });
        DialogStack.getInstance().push(dialog, activity);
    }


    /**登录成功后处理防沉迷提示并保存当前用户信息
     */
    public static void onLoginRsp(final Activity activity,String token){

        LoginModel.userInfo.setToken(token);
        String level = LoginModel.userInfo.getLevel();
        if(!TextUtils.isEmpty(level)&&!level.equals("A")&&!level.equals("F")){//未成年
            if (LoginModel.userInfo.getLimit() > 0) {
                DialogStack.getInstance().push(CommonDialogFactory.getInstance().createTimeLeftTipDialog(activity, LoginModel.userInfo), activity);//体验额度小提示弹窗
                sendHeartbeat(activity);
            }else{//额度已到
                showLimitDialog(activity);
            }
        }

        // The welcome bar shows the account name, or the phone number when the account name is
        // empty.
        String name = LoginModel.userInfo.getUser_account();
        if(TextUtils.isEmpty(name)){
            name=LoginModel.userInfo.getPhone();
        }
        new WelcomeBar(activity, UIManager.getStyle(activity, "CustomDialog")).show(name);//顶部小提示弹窗
        // Updates the saved row when one with this openid exists and inserts one otherwise, so add
        // never creates a duplicate here.
        if (UserDao.getInstance(activity).findUserAccount(LoginModel.userInfo.getOpenid())) {//用户登录信息存-更新
            UserDao.getInstance(activity).update(LoginModel.userInfo);
        } else {//用户登录信息存-添加
            UserDao.getInstance(activity).add(LoginModel.userInfo);
        }

        // The "cur" row stores the current openid in its token column; getCurUser reads it back on
        // the next login.
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid(UserDao.CUR_ACCOUNT);
        userInfo.setToken(LoginModel.userInfo.getOpenid());
        UserDao.getInstance(activity).update(userInfo);
        LrSmallApi.postEvent(activity,"4");

    }

    /**
     * logout and switchAccount drop the pending heartbeat, so a later login starts one loop only.
     * Returns without action when no user or token is set.
     */
    private static void sendHeartbeat(final Activity activity){

        if(LoginModel.userInfo==null||TextUtils.isEmpty(LoginModel.userInfo.getToken())){
            return;
        }

        // Polls LoginModel.online every 5*60*1000 = 300000 ms. The response code is not checked,
        // so any reply whose data is null or still has a positive limit schedules the next poll.
        LoginModel loginModel = new LoginModel();
        loginModel.online(new LoginModel.LoginCallBack() {
            @Override
            public void result(int code, String msg, UserInfo data) {

                if(data!=null&&data.getLimit()<=0){//额度已到
                    showLimitDialog(activity);
                }else{//继续检测
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendHeartbeat(activity);
                        }
                    },5*60*1000);
                }

            }
        });

    }

    /**
     * This dialog cannot be cancelled. "注册并认证" opens the bind dialog with no json or callback, and
     * "退出登录" runs logout.
     */
    private static void showLimitDialog(final Activity activity){
        CustomAlertDialog builder = new CustomAlertDialog(activity);
        builder.setTitle("实名认证");
        builder.setMessage("体验时间已到期");
        builder.setCancelable(false);
        builder.setPositiveButton("注册并认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showBindIdCardDialog(activity,null,null);
            }
        });
        builder.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout(activity);
            }
        });
        builder.create().show();
    }


    /**退出登录
     */
    public static void logout(Activity activity){
        // Blanking the pointer token makes getCurUser return null. Deleting the user's row also
        // removes the account from the lists that findAll returns.
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid(UserDao.CUR_ACCOUNT);
        userInfo.setToken("");
        UserDao.getInstance(activity).update(userInfo);
        if (LoginModel.userInfo!= null) {
            UserDao.getInstance(activity).delete(LoginModel.userInfo.getOpenid());//用户登录信息-删除
            LogUtil.i("logout");
            LoginModel.userInfo=null;
        }
        handler.removeCallbacksAndMessages(null);
        if (mLogoutCallback != null) {
            mLogoutCallback.callback(0,null);
        }

    }


    /**切换账号
     */
    public static void switchAccount(Activity activity){
        // Unlike logout, this keeps the account's stored row, so it stays in the remembered list;
        // only the pointer and the in-memory user are cleared.
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid(UserDao.CUR_ACCOUNT);
        userInfo.setToken("");
        UserDao.getInstance(activity).update(userInfo);
        LoginModel.userInfo=null;
        handler.removeCallbacksAndMessages(null);

        if (mLogoutCallback != null) {
            mLogoutCallback.callback(0,null);
        }
    }



}
