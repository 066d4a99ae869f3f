/*
 * Signs a user in through WeChat authorization or, when started with the status extra wxbind,
 * links WeChat to a phone number that was saved earlier. A tap on the login button or the logo
 * goes through clickWXLogin, which asks for the consent checkbox only in login mode. UMShareAPI
 * then fetches the WeChat profile, and its completion callback hands the profile map to
 * RequestWXLogin. That method posts the profile to the WXLOGIN endpoint and saves the profile's
 * unionid and openid in the userinfo preferences. It then either opens X5WebViewActivity or, in
 * bind mode, continues with WXBindTel, which posts the saved unionid and tel to BINDTEL.
 */
package com.talridor.unicorn.wechat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talridor.unicorn.R;
import com.talridor.unicorn.base.ActivityCollector;
import com.talridor.unicorn.base.BaseActivity;
import com.talridor.unicorn.base.MyApplication;
import com.talridor.unicorn.base.OkHttpManager;
import com.talridor.unicorn.base.ReqCallBack;
import com.talridor.unicorn.login.ProtocolActivity;
import com.talridor.unicorn.login.bean.CodeResult;
import com.talridor.unicorn.mainweb.x5app.X5WebViewActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class WechatActivity extends BaseActivity {


    @BindView(R.id.wechat_checkbox)
    CheckBox wechatCheckbox;
    @BindView(R.id.wechat_login_btn)
    Button wechatLoginBtn;
    @BindView(R.id.login_tel)
    ImageView loginTel;
    @BindView(R.id.protext)
    TextView protext;
    @BindView(R.id.policytext)
    TextView policytext;
    @BindView(R.id.checklinear)
    LinearLayout checklinear;
    @BindView(R.id.tel_leftline)
    View telleftline;
    @BindView(R.id.tel_rightline)
    View telrightline;
    @BindView(R.id.tel_text)
    View teltext;
    @BindView(R.id.wechat_logo)
    ImageView wxLogo;

    /**
     * Supplies the endpoint URLs for both network calls, looked up by key through getAPIUrl.
     */
    private MyApplication myApplication;
    public static final int WX_BIND = 3;
    /**
     * Mirrors the consent checkbox and is changed only by WXCheckedChanged; it starts false, so
     * login is refused until the box is ticked.
     */
    private Boolean isCheckInfo = false;
    /**
     * Set once in initView from the launch intent; it chooses bind mode both in clickWXLogin and
     * in the success branch of RequestWXLogin.
     */
    private Boolean isWXBind = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat);

        //实现Butterknife注解框架
        ButterKnife.bind(this);
        //初始化全局变量
        myApplication = (MyApplication) getApplication();
        // Must run after ButterKnife.bind, because it changes the visibility of the bound views.
        initView();
    }

    public void initView() {

        Intent intent = getIntent();
        String str = intent.getStringExtra("status");
        // A missing extra leaves the screen in login mode, and the null check keeps equals from
        // being called on null. The views are made INVISIBLE rather than GONE, so they keep their
        // space in the layout.
        if (str != null && str.equals("wxbind")) {
            //隐藏除微信登录之外的控件
            checklinear.setVisibility(View.INVISIBLE);
            loginTel.setVisibility(View.INVISIBLE);
            telleftline.setVisibility(View.INVISIBLE);
            telrightline.setVisibility(View.INVISIBLE);
            teltext.setVisibility(View.INVISIBLE);
            isWXBind = true;
        }

    }

    @OnClick({R.id.login_tel, R.id.protext, R.id.policytext, R.id.wechat_login_btn, R.id.wechat_logo})
    public void onClick(View view) {
        // The button and the logo share the login path; the phone icon only closes this screen.
        switch (view.getId()) {
            case R.id.wechat_login_btn:
                clickWXLogin();
                break;
            case R.id.wechat_logo:
                clickWXLogin();
                break;
            case R.id.login_tel:
                clickTel();
                break;
            case R.id.protext:
                // protext opens ProtocolActivity with pagetype 2, and policytext opens it with
                // pagetype 1.
                clickPolicy("2");
                break;
            case R.id.policytext:
                clickPolicy("1");
                break;

            default:
                break;
        }
    }

    public void clickPolicy(String str) {

        // The given string is passed unchanged as the pagetype extra.
        Intent protocolIntent = new Intent(this, ProtocolActivity.class);
        protocolIntent.putExtra("pagetype", str);
        startActivity(protocolIntent);
    }

    @OnCheckedChanged(R.id.wechat_checkbox)
    public void WXCheckedChanged(boolean isChecked) {
        isCheckInfo = isChecked;
    }

    private void clickWXLogin() {
        // Bind mode skips the consent check. In login mode an unticked box only shows a centered
        // toast, and nothing is requested.
        if (isWXBind == true) {
            weiXinLogin();
        } else {
            if (isCheckInfo == true) {
                weiXinLogin();
            } else {
                ToastShow("请勾选协议");
            }
        }
    }

    private void clickTel() {
        finish();
    }


    public void weiXinLogin() {
        authorization(SHARE_MEDIA.WEIXIN);
    }


    private void authorization(SHARE_MEDIA platform) {
        // getPlatformInfo runs the authorization and delivers the user profile map to onComplete.
        // Errors and cancellation are only logged, so the user sees no message; no loading dialog
        // is open at that point yet.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("授权", "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> info) {
                Log.d("授权", "onComplete 授权完成");

                //请求小婉微信登录
                RequestWXLogin(info);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Log.d("授权", "onError 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                Log.d("授权", "onCancel 授权取消");
            }
        });
    }

    //结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI, which is how the authorization started by
        // getPlatformInfo reports back to its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toast显示
     */
    public void ToastShow(String str) {

        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 实现微信授权登陆
     *
     * @param info
     */
    public void RequestWXLogin(final Map<String, String> info) {
        // The loading dialog opened here is closed in each callback branch below, or, on the bind
        // path, in the callbacks of WXBindTel.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // The server's openid parameter takes the profile's unionid, not its openid. The address
        // joins country, province and city with no separator, so parts A, B and C give ABC.
        params.put("openid", info.get("unionid"));
        params.put("nickname", info.get("name"));
        params.put("sex", info.get("gender"));
        params.put("headimgurl", info.get("iconurl"));
        params.put("address", info.get("country") + info.get("province") + info.get("city"));
        params.put("from", "faxian_djs");
        Log.d("lwj", params.toString());


        OkHttpManager.getInstance(this).postAsyncHttp(myApplication.getAPIUrl("WXLOGIN"), params, new ReqCallBack<String>() {
            @Override
            public void onRequSuccess(String result) {
                CodeResult bean = new Gson().fromJson(result, CodeResult.class);
                // Only code 1 in the parsed CodeResult counts as success. Any other code, or a
                // transport failure, dismisses the dialog and shows a toast while the screen stays
                // open.
                if (bean.getCode() == 1) {
                    SharedPreferences infoSharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = infoSharedPreferences.edit();
                    editor.putString("unionid", info.get("unionid"));
                    editor.putString("openid", info.get("openid"));
                    // commit writes synchronously, so WXBindTel, which reads unionid back from the
                    // same preferences, sees the new value.
                    editor.commit();

                    //如果不是绑定微信则跳转到小婉首页
                    if (isWXBind == false) {
                        // 关闭 Activity
                        dismissLoadingDialog();
                        ToastShow("登录成功");
                        Intent mainIntent = new Intent(getApplicationContext(), X5WebViewActivity.class);
                        startActivity(mainIntent);
                        finish();
                        ActivityCollector.finishAll();

                    } else {
                        // The loading dialog stays up here; the callbacks of WXBindTel dismiss it.
                        WXBindTel();
                    }

                } else {
                    dismissLoadingDialog();
                    ToastShow("上传微信信息失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDialog();
                ToastShow("上传微信信息请求失败");
            }
        });

    }

    /**
     * Expects tel to have been stored in userinfo earlier and unionid to have been stored by
     * RequestWXLogin; a missing key leaves a null value in the map.
     */
    public void WXBindTel() {
        SharedPreferences infoSharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String tel = infoSharedPreferences.getString("tel", null);
        String unionid = infoSharedPreferences.getString("unionid", null);

        //绑定微信
        Map<String, String> param = new HashMap<>();
        param.put("openid", unionid);
        param.put("tel", tel);
        Log.d("lwj", param.toString());

        OkHttpManager.getInstance(this).postAsyncHttp(myApplication.getAPIUrl("BINDTEL"), param, new ReqCallBack<String>() {
            @Override
            public void onRequSuccess(String result) {
                CodeResult bean = new Gson().fromJson(result, CodeResult.class);
                // Unlike the login path, a rejected bind, meaning any code other than 1, also
                // closes this screen, while a failed request keeps it open.
                if (bean.getCode() == 1) {
                    dismissLoadingDialog();
                    ToastShow("绑定成功");
                    Intent mainIntent = new Intent(getApplicationContext(), X5WebViewActivity.class);
                    startActivity(mainIntent);
                    finish();
                    ActivityCollector.finishAll();
                } else {
                    dismissLoadingDialog();
                    ToastShow("绑定微信信息失败");
                    finish();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDialog();
                ToastShow("绑定微信信息请求失败");
            }
        });
    }
}
