/*
 * Runs the passport web login as a one-step ProcedureChain and reports the result back to the
 * caller. initContent calls beginLoginFlow, whose LoginProcedure opens the SDK login page. On
 * success it copies the session's bduss, display name and uid into the chain's LoginData and
 * advances the chain. The chain's callback then saves that data, posts an EventMessage of type 1
 * and returns RESULT_OK with INTENT_LOGIN_STATE set to true. Failures are wrapped in
 * LoginErrorData: code 1000 shows a toast and restarts the flow, any other failure leaves the
 * screen, and every failure clears the login state.
 */
package com.baidu.ailegal.pages.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ailegal.ActivityStack;
import com.baidu.ailegal.ProcedureCallback;
import com.baidu.ailegal.EventMessage;
import com.baidu.ailegal.AccountManager;
import com.baidu.ailegal.UserInfoManager;
import com.baidu.ailegal.pages.login.model.LoginData;
import com.baidu.ailegal.pages.login.model.LoginErrorData;
import com.baidu.ailegal.ToastUtil;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.library.ProcedureChain;
import com.baidu.crm.library.Procedure;
import com.baidu.newbridge.activity.BaseFragActivity;
import com.baidu.newbridge.activity.LoadingBaseActivity;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends LoadingBaseActivity {

    public static boolean loginSucceeded = false;

    @Override
    protected boolean isTransparentStatusBarEnabled() {
        return true;
    }

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }

    @Override
    public void loadData() {

    }

    /**
     * Runs on the main thread through runOnUiThread in the chain callback, and reads the LoginData
     * that LoginProcedure filled.
     */
    private void onLoginSucceeded(ProcedureChain procedureChain) {
        LoginData loginData = (LoginData) procedureChain.getProData();
        UserInfoManager.getInstance().saveLoginData(loginData);

        EventMessage eventMessage = new EventMessage();
        eventMessage.setType(1);
        EventBus.getDefault().post(eventMessage);

        Intent intent = new Intent();
        intent.putExtra("INTENT_LOGIN_STATE",true);
        // The result is set before onBackPressed closes the screen, so the caller receives
        // RESULT_OK with the login flag.
        setResult(RESULT_OK,intent);
        setLoadingText(null);
        BaseFragActivity.removeActivity(this);
        onBackPressed();
    }

    /**
     * Packs the failure into LoginErrorData and passes it to procedureFailure; the callback's
     * onFailure checks for this type and reads its code.
     */
    private void onLoginFailed(Procedure procedure,int code,String msg,String errorMsg) {
        LoginErrorData errorData = new LoginErrorData();
        errorData.setCode(code);
        errorData.setMsg(msg);
        errorData.setErrorMsg(errorMsg);
        procedure.procedureFailure(errorData);
    }

    private void beginLoginFlow() {
        // Each call builds a fresh chain with an empty LoginData, so a retry starts with no data
        // left over from the failed attempt.
        ProcedureChain procedureChain = new ProcedureChain();
        procedureChain.setActivity(this);
        procedureChain.addProcedure(new LoginProcedure());
        procedureChain.setProData(new LoginData());
        procedureChain.setCallback(new ProcedureCallback() {

            private void handleLoginResultOnUi(ProcedureChain procedureChain) {
                onLoginSucceeded(procedureChain);
            }

            @Override
            public void onFailure(Object result) {
                if (result instanceof LoginErrorData) {
                    LoginErrorData loginErrorData = (LoginErrorData) result;
                    // Failures raised in this file carry code 0, so they take the else branch and
                    // leave the screen.
                    if (loginErrorData.getCode() == 1000) {
                        // show the message and start the login flow again
                        ToastUtil.showToast(loginErrorData.getMsg());
                        beginLoginFlow();
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
                // Runs on every failure, after the branch above has already restarted the flow or
                // left the screen.
                AccountManager.clearLoginState();
            }

            @Override
            public void onSuccess(Object procedure) {
                // Whatever thread the chain reports from, the UI work in onLoginSucceeded is
                // posted to the main thread.
                runOnUiThread(() -> handleLoginResultOnUi(procedureChain));
            }
        });
        procedureChain.start();
    }

    @Override
    public void initContent() {
        // Opens with no transition; the closing transition is set in finish.
        overridePendingTransition(0, 0);
        hideTitleBar();
        showContentView();
        beginLoginFlow();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the screen leaves with the bottomdialog_out animation.
        overridePendingTransition(0, R.anim.bottomdialog_out);
    }

    private class LoginProcedure extends Procedure{

        @Override
        public void doProcedure(Object proData) {
            PassportSDK passportSDK = PassportSDK.getInstance();
            WebLoginDTO webLoginDTO = new WebLoginDTO();
            webLoginDTO.closeEnterAnimId = 0;
            // The SDK page opens with bottomdialog_in and closes with bottomdialog_out, matching
            // this activity's own exit.
            webLoginDTO.closeExitAnimId = R.anim.bottomdialog_out;
            webLoginDTO.openEnterAnimId = R.anim.bottomdialog_in;
            webLoginDTO.openExitAnimId = -1;

            passportSDK.startLogin(activityContext, new WebAuthListener() {

                // Sets the SDK page's closing transition to bottomdialog_out with no enter
                // animation.
                private static void finishWithAnimation(final Activity loginActivity) {
                    loginActivity.overridePendingTransition(0, R.anim.bottomdialog_out);
                }

                @Override
                public void onFailure(WebAuthResult webAuthResult) {
                    onLoginFailed(LoginProcedure.this, 0, "登录失败", null);
                }

                @Override
                public void onSuccess(WebAuthResult webAuthResult) {
                    try {
                        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
                        // A login counts as successful only when a session exists and its bduss is
                        // non-empty; anything else is reported as a failure with code 0.
                        if (sapiAccount != null
                                && !TextUtils.isEmpty(sapiAccount.bduss)) {
                            LoginData loginData = (LoginData) getProData();
                            loginData.setBduss(sapiAccount.bduss);
                            loginData.setUserName(sapiAccount.displayname);
                            loginData.setUid(sapiAccount.uid);
                            // Passes the filled LoginData on to the chain.
                            nextProcedure(loginData);

                            // Finds the SDK's own login page by class name on ActivityStack.
                            Activity loginActivity = ActivityStack.getInstance().findActivity("com.baidu.sapi2.activity.LoginActivity");
                            // apply the exit animation to the SDK's login page on the main thread
                            if (loginActivity != null) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(() -> finishWithAnimation(loginActivity));
                            }

                        } else {
                            onLoginFailed(LoginProcedure.this, 0, "登录失败", null);
                        }
                    } catch (Exception e) {
                        onLoginFailed(LoginProcedure.this, 0, "登录失败", null);
                    }
                }
            }, webLoginDTO);
        }
    }
}
