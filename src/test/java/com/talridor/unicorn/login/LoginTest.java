/*
 * Drives LoginActivity, BindTelActivity and the protocol links as a user would, against the API
 * server from TestSupport. It checks the code button's validation and 60-second countdown, a phone
 * login and a wrong code, the order of the login checks, the mobile number pattern, the two
 * protocol pages opened from both login screens, and binding a new number to a stored WeChat
 * account.
 */
package com.talridor.unicorn.login;

import static com.talridor.unicorn.TestSupport.awaitStarted;
import static com.talridor.unicorn.TestSupport.awaitToast;
import static com.talridor.unicorn.TestSupport.click;
import static com.talridor.unicorn.TestSupport.postWechatProfile;
import static com.talridor.unicorn.TestSupport.server;
import static com.talridor.unicorn.TestSupport.type;
import static com.talridor.unicorn.TestSupport.typeSentCode;
import static com.talridor.unicorn.TestSupport.userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.talridor.unicorn.R;
import com.talridor.unicorn.mainweb.x5app.X5WebView;
import com.talridor.unicorn.mainweb.x5app.X5WebViewActivity;
import com.talridor.unicorn.wechat.WechatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void getCodeSendsAndCountsDown() throws Exception {
        // Starts the server before any request is made.
        server();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Button codeBtn = activity.findViewById(R.id.code_btn);

        type(activity, R.id.tel_edit, "12800000001");
        click(activity, R.id.code_btn);
        // 12800000001 fails the pattern (second digit 2, as in mobileNumberPattern), so nothing is
        // sent and the button stays usable.
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(codeBtn.isEnabled());
        assertNull(server().codeFor("12800000001"));

        type(activity, R.id.tel_edit, "13800000001");
        click(activity, R.id.code_btn);
        // The countdown starts before the answer arrives: start() runs the first tick at once, so
        // the button shows 60秒 right away.
        assertFalse(codeBtn.isEnabled());
        assertEquals("60秒", codeBtn.getText().toString());
        awaitToast("已发送验证码");
        assertEquals(6, server().codeFor("13800000001").length());

        // idleFor moves the looper clock: ticks fall at 0 s (60), 1 s (59) and so on to 30 s (30),
        // each posted at start time plus whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒", codeBtn.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The next 30 seconds run ticks 29 to 1 and, at 60 s, onFinish, which re-enables the
        // button and restores its label.
        assertTrue(codeBtn.isEnabled());
        assertEquals("获取验证码", codeBtn.getText().toString());
    }

    @Test
    public void phoneLoginStoresTelAndOpensMainPage() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Ticking info_check accepts the agreement, which login checks first.
        click(activity, R.id.info_check);
        typeSentCode(activity, "13800000002");
        click(activity, R.id.login_btn);

        assertEquals(X5WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("13800000002", userinfo().getString("tel", null));
        // A successful login stores the number, opens X5WebViewActivity and finishes the login
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        click(activity, R.id.info_check);
        typeSentCode(activity, "13800000003");
        // Overwrites the sent code so that the server refuses it.
        type(activity, R.id.code_edit, "wrong");
        click(activity, R.id.login_btn);

        // The toast carries the message the server answered with.
        awaitToast("验证码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(userinfo().getString("tel", null));
    }

    @Test
    public void loginChecksAgreementThenNumberThenCode() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Ten digits and no agreement: the agreement message wins, so it is checked before the
        // number.
        type(activity, R.id.tel_edit, "1380000000");
        click(activity, R.id.login_btn);
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.info_check);
        click(activity, R.id.login_btn);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.tel_edit, "13800000004");
        click(activity, R.id.login_btn);
        // With a valid number and an empty code field, the code is checked last.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // None of the three attempts started another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mobileNumberPattern() {
        assertTrue(LoginActivity.isMobileNum("19912345678"));
        assertFalse(LoginActivity.isMobileNum(null));
        // A second digit of 2 is rejected; the next lines reject ten and twelve digits, then a
        // letter.
        assertFalse(LoginActivity.isMobileNum("12912345678"));
        assertFalse(LoginActivity.isMobileNum("1391234567"));
        assertFalse(LoginActivity.isMobileNum("139123456789"));
        assertFalse(LoginActivity.isMobileNum("1391234567a"));
    }

    @Test
    public void agreementLinksOpenProtocolPages() throws Exception {
        // LoginActivity and WechatActivity must both carry the two links.
        for (Class<? extends Activity> screen : new Class[]{LoginActivity.class, WechatActivity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            click(activity, R.id.protext);
            // awaitStarted takes each intent off the queue, so the agreement and privacy intents
            // are read in tap order.
            Intent agreement = awaitStarted();
            click(activity, R.id.policytext);
            Intent privacy = awaitStarted();
            assertEquals(ProtocolActivity.class.getName(), agreement.getComponent().getClassName());
            assertEquals("2", agreement.getStringExtra("pagetype"));
            assertEquals("1", privacy.getStringExtra("pagetype"));

            ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, privacy).setup().get();
            X5WebView x5 = page.findViewById(R.id.protocol_webview);
            // getView gives the inner android WebView, whose shadow records the loaded URL.
            WebView web = (WebView) x5.getView();
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("pagetype=1"));
        }
    }

    @Test
    public void bindTelBindsTheStoredWechatAccount() throws Exception {
        // commit writes synchronously, so the main screen reads these values on creation.
        userinfo().edit().putString("tel", "13800000005").putString("unionid", "union-bind").putString("openid", "open-bind").commit();
        server();
        // The server must know the WeChat profile before a number can be bound to it.
        postWechatProfile("union-bind");
        X5WebViewActivity main = Robolectric.setupActivity(X5WebViewActivity.class);
        main.clickUnbindTel();
        // Unbinding drops the stored number before BindTelActivity opens.
        assertNull(userinfo().getString("tel", null));
        Intent bind = awaitStarted();
        assertEquals(BindTelActivity.class.getName(), bind.getComponent().getClassName());

        // The bind intent is passed on, so BindTelActivity gets whatever extras the main screen
        // put in it.
        BindTelActivity activity = Robolectric.buildActivity(BindTelActivity.class, bind).setup().get();
        typeSentCode(activity, "13800000006");
        click(activity, R.id.login_btn);

        assertEquals(X5WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The server now holds the new number for the stored account.
        assertEquals("13800000006", server().boundTel("union-bind"));
    }
}
