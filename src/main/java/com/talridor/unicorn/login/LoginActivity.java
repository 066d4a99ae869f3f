/*
 * Phone-number login by SMS code, plus links to WeChat login and to two protocol pages.
 * Text-change callbacks and the agreement checkbox keep telStr, codeStr and isCheckInfo current.
 * The code button starts a 60-step countdown and posts GETCODE. Login needs the box checked, a
 * valid number and a non-empty code. It then posts JUDGECODE under a loading dialog that stays
 * open through LOGIN, and every failure path closes it. A successful LOGIN stores tel under
 * "userinfo", opens X5WebViewActivity and calls ActivityCollector.finishAll.
 */
package com.talridor.unicorn.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.talridor.unicorn.R;
import com.talridor.unicorn.base.ActivityCollector;
import com.talridor.unicorn.base.BaseActivity;
import com.talridor.unicorn.base.MyApplication;
import com.talridor.unicorn.base.OkHttpManager;
import com.talridor.unicorn.base.ReqCallBack;
import com.talridor.unicorn.login.bean.CodeResult;
import com.talridor.unicorn.mainweb.x5app.X5WebViewActivity;
import com.talridor.unicorn.wechat.WechatActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    /**
     * Five views share this handler. The two text links open the same protocol screen, with
     * pagetype "1" or "2".
     */
    @OnClick({R.id.code_btn, R.id.login_btn, R.id.login_wechat, R.id.policytext, R.id.protext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_btn:
                clickGetCode();
                break;
            case R.id.login_btn:
                clickLogin();
                break;
            case R.id.login_wechat:
                clickWX();
                break;
            case R.id.policytext:
                clickPolicy("1");
                break;
            case R.id.protext:
                clickPolicy("2");
                break;
        }
    }

    @BindView(R.id.tel_edit)
    EditText telEdit;
    @BindView(R.id.code_edit)
    EditText codeEdit;
    @BindView(R.id.code_btn)
    Button codeBtn;
    @BindView(R.id.login_btn)
    Button loginBtn;

    @BindView(R.id.login_wechat)
    ImageView loginWechat;
    @BindView(R.id.info_check)
    CheckBox infoCheck;
    @BindView(R.id.policytext)
    TextView policytext;
    @BindView(R.id.protext)
    TextView protext;

    /**
     * Holds the countdown from the latest initTimer call so that onDestroy can cancel it.
     */
    private CustomCountDownTimer timer;

    /**
     * Each tick sets this to true and onFinish clears it, which blocks new code requests during
     * the countdown.
     */
    private Boolean isSendCode = false;

    /**
     * Only codeStr starts as ""; telStr is null until the first edit, which isMobileNum rejects.
     */
    private String telStr, codeStr = "";

    /**
     * Mirrors the agreement checkbox. It starts false, so login is refused until the user checks
     * the box.
     */
    private Boolean isCheckInfo = false;

    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        myApplication = (MyApplication) getApplication();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also passes every activity result to UMShareAPI, after the default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnTextChanged(R.id.tel_edit)
    public void onTextChanged(CharSequence text) {
        telStr = String.valueOf(text);
    }

    @OnTextChanged(R.id.code_edit)
    public void onCodeTextChanged(CharSequence text) {
        codeStr = String.valueOf(text);
    }

    @OnCheckedChanged(R.id.info_check)
    public void onCheckedChanged(boolean isChecked) {
        isCheckInfo = isChecked;
    }

    /**
     * Puts the page choice into the "pagetype" extra for ProtocolActivity to read.
     */
    public void clickPolicy(String pagetype) {
        Intent intent = new Intent(this, ProtocolActivity.class);
        intent.putExtra("pagetype", pagetype);
        startActivity(intent);
    }

    public void clickLogin() {
        // The agreement check runs first, so while the box is unchecked no phone or code message
        // appears.
        if (!isCheckInfo) {
            showToast("请先同意协议");
        } else if (!isMobileNum(telStr)) {
            showToast("请输入正确手机号码");
        } else if (codeStr.isEmpty()) {
            showToast("请输入验证码");
        } else {
            requestJudgeCode();
        }
    }

    public void clickWX() {
        Intent intent = new Intent(this, WechatActivity.class);
        startActivity(intent);
    }

    public void clickGetCode() {
        // A press during the countdown does nothing and shows no toast.
        if (!isSendCode) {
            if (isMobileNum(telStr)) {
                // The timer starts before the request, so the button locks even if sending fails.
                initTimer();
                requestCode();
            } else {
                showToast("请输入正确手机号码");
            }
        }
    }

    public void initTimer() {
        // Counts down from 60 and shows each value, e.g. "59秒", with the button disabled; onFinish
        // restores the label and enables the button.
        timer = new CustomCountDownTimer(60, new CustomCountDownTimer.ICountDownHandler() {
            @Override
            public void onTicker(int i) {
                codeBtn.setText(i + "秒");
                isSendCode = true;
                codeBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                codeBtn.setText("获取验证码");
                isSendCode = false;
                codeBtn.setEnabled(true);
            }
        });
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no code was ever requested; cancelling it stops ticks from reaching
        // a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Needs 11 digits that start with 1 and then 3 to 9: "13912345678" passes, while "12912345678"
     * and any 10-digit string fail. Null or empty returns false.
     */
    public static boolean isMobileNum(String mobileNums) {
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches("[1][3456789]\\d{9}");
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void requestCode() {
        Map<String, String> map = new HashMap<>();
        map.put("tel", telStr);
        // Only a parsed code of 1 counts as sent; any other code, or a failed request, shows the
        // same toast.
        OkHttpManager.getInstance(this).postAsyncHttp(myApplication.getAPIUrl("GETCODE"), map, new ReqCallBack<String>() {
            @Override
            public void onRequSuccess(String json) {
                Gson gson = new Gson();
                CodeResult codeResult = gson.fromJson(json, CodeResult.class);
                if (codeResult.getCode() == 1) {
                    showToast("已发送验证码");
                } else {
                    showToast("验证码发送失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("验证码发送失败");
            }
        });
    }

    public void requestJudgeCode() {
        // The dialog opens here. Every failure path of this request closes it. On success it stays
        // open into requestLogin, which closes it on each of its own outcomes.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("tel", telStr);
        map.put("code", codeStr);
        OkHttpManager.getInstance(this).postAsyncHttp(myApplication.getAPIUrl("JUDGECODE"), map, new ReqCallBack<String>() {
            @Override
            public void onRequSuccess(String json) {
                Gson gson = new Gson();
                CodeResult codeResult = gson.fromJson(json, CodeResult.class);
                if (codeResult.getCode() == 1) {
                    Log.e("成功", "验证码验证正确");
                    requestLogin();
                } else {
                    dismissLoadingDialog();
                    // Shows the server's message, so the user sees why the code was rejected.
                    showToast(codeResult.getMsg());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDialog();
                showToast("验证码验证失败");
            }
        });
    }

    public void requestLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("tel", telStr);
        // Sends only tel, because the code was already accepted by JUDGECODE.
        OkHttpManager.getInstance(this).postAsyncHttp(myApplication.getAPIUrl("LOGIN"), map, new ReqCallBack<String>() {
            @Override
            public void onRequSuccess(String json) {
                Gson gson = new Gson();
                CodeResult codeResult = gson.fromJson(json, CodeResult.class);
                if (codeResult.getCode() == 1) {
                    Log.e("成功", "登录成功");
                    showToast("成功登录");

                    SharedPreferences info = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = info.edit();
                    editor.putString("tel", telStr);
                    // commit writes synchronously, so tel is saved before the next screen starts.
                    editor.commit();

                    dismissLoadingDialog();
                    Intent intent = new Intent(LoginActivity.this, X5WebViewActivity.class);
                    startActivity(intent);
                    // The web screen is started before finishAll closes the tracked activities.
                    ActivityCollector.finishAll();
                } else {
                    dismissLoadingDialog();
                    // Any code other than 1 gives this fixed message; the server's message is not
                    // shown here.
                    showToast("登录失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDialog();
                showToast("登录请求失败");
            }
        });
    }
}
