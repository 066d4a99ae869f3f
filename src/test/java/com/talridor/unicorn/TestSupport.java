/*
 * Helpers shared by the screen tests: one API server for the whole run, waits that drain the main
 * looper until the app's asynchronous answers arrive, and shorthand for typing, tapping and
 * reading the "userinfo" preferences. typeSentCode ties them together: it types a number, taps for
 * a code, waits for the send toast and types the code that the server recorded.
 */
package com.talridor.unicorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import apiserver.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/** The API server stand-in, started once on the app's API port, and the user's side of the screens. */
public final class TestSupport {

    private static ApiServer server;

    public static synchronized ApiServer server() throws IOException {
        if (server == null) {
            // The port comes from the api_url string, so requests the app builds from that address
            // reach this server.
            server = new ApiServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort());
        }
        return server;
    }

    /** Runs the main looper, where the app's answers arrive, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails after ten seconds of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // OkHttpManager posts answers to the main looper, which Robolectric runs only when
            // told, so each round drains it before testing the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets the OkHttp and server threads move on between rounds.
            Thread.sleep(10);
        }
    }

    public static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Intent awaitStarted() throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // get removes the intent that peek saw, so the next call waits for a later start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static SharedPreferences userinfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /**
     * setText fires the field's text watchers, as typing would.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a WeChat profile with the API server, as a WeChat login does. */
    public static void postWechatProfile(String openid) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.api_url) + "WXLOGIN").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("openid=" + openid).getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the post and waits for the answer.
        assertEquals(200, post.getResponseCode());
    }

    /** Asks for a code for the number and types in the one that the SMS brings. */
    public static void typeSentCode(Activity activity, String tel) throws Exception {
        type(activity, R.id.tel_edit, tel);
        click(activity, R.id.code_btn);
        awaitToast("已发送验证码");
        // requireNonNull fails the test if the server holds no code for the number.
        type(activity, R.id.code_edit, Objects.requireNonNull(server().codeFor(tel)));
    }
}
