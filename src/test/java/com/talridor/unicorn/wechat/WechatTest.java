/*
 * Robolectric tests of WechatActivity that cover WeChat login, binding a stored phone number to
 * the WeChat account, a failed bind and the phone-login link. Before each test, holdWechatAccount
 * gets the test API server from TestSupport and gives the stubbed UMShareAPI a fixed WeChat
 * account. Authorization then completes at once with unionid "union-wx" and openid "open-wx". Each
 * test clicks views and checks the result through toasts, the next started activity, stored user
 * info or the server's recorded bindings.
 */
package com.talridor.unicorn.wechat;

import static com.talridor.unicorn.TestSupport.awaitStarted;
import static com.talridor.unicorn.TestSupport.awaitToast;
import static com.talridor.unicorn.TestSupport.click;
import static com.talridor.unicorn.TestSupport.server;
import static com.talridor.unicorn.TestSupport.userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talridor.unicorn.R;
import com.talridor.unicorn.mainweb.x5app.X5WebViewActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    @Before
    public void holdWechatAccount() throws Exception {
        server();
        Map<String, String> account = new HashMap<>();
        account.put("unionid", "union-wx");
        account.put("openid", "open-wx");
        account.put("name", "独角兽");
        account.put("gender", "男");
        account.put("iconurl", "https://wx.example/head.png");
        account.put("country", "中国");
        account.put("province", "广东");
        account.put("city", "深圳");
        UMShareAPI.setWechatAccount(account);
    }

    @Test
    public void wechatLoginNeedsAgreementThenStoresIds() throws Exception {
        WechatActivity activity = Robolectric.setupActivity(WechatActivity.class);
        click(activity, R.id.wechat_login_btn);
        // With the agreement box unticked, the click only shows a toast, and the null next-started
        // activity shows that nothing was opened.
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Once the box is ticked, login goes through: the web activity starts, both ids from the
        // stubbed account are saved in user info, and this screen finishes.
        click(activity, R.id.wechat_checkbox);
        click(activity, R.id.wechat_login_btn);
        assertEquals(X5WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("union-wx", userinfo().getString("unionid", null));
        assertEquals("open-wx", userinfo().getString("openid", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wxbindHidesPhoneControlsAndBindsStoredTel() throws Exception {
        // commit() writes synchronously, so the number is already stored when the activity is
        // built.
        userinfo().edit().putString("tel", "13800000007").commit();
        // The "wxbind" status extra puts the screen into binding mode, which hides the agreement
        // row and the phone-login link.
        WechatActivity activity = Robolectric.buildActivity(WechatActivity.class,
                new Intent().putExtra("status", "wxbind")).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.checklinear).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_tel).getVisibility());

        click(activity, R.id.wechat_logo);
        assertEquals(X5WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The server is expected to record the stored number under the account's unionid.
        assertEquals("13800000007", server().boundTel("union-wx"));
    }

    @Test
    public void refusedBindShowsFailure() throws Exception {
        // This test stores no number, so the bind fails: the activity shows the failure toast and
        // finishes without opening the web view.
        WechatActivity activity = Robolectric.buildActivity(WechatActivity.class,
                new Intent().putExtra("status", "wxbind")).setup().get();
        click(activity, R.id.wechat_logo);
        awaitToast("绑定微信信息失败");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginTelGoesBack() {
        WechatActivity activity = Robolectric.setupActivity(WechatActivity.class);
        // This click only finishes the activity.
        click(activity, R.id.login_tel);
        assertTrue(activity.isFinishing());
    }
}
