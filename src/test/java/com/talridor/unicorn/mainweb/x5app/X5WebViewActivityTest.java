/*
 * Tests X5WebViewActivity, the screen that hosts the portal page: the encrypted "nvwa" login in
 * the portal URL, the page's JavaScript bridge and user agent, the share board, parameter parsing,
 * the about and logout actions, photo picking and upload, long-press image saving and full-screen
 * video. The helpers reach through X5WebView.getView to the inner android WebView, whose
 * Robolectric shadow records loaded URLs, evaluated scripts and listeners.
 */
package com.talridor.unicorn.mainweb.x5app;

import static com.talridor.unicorn.TestSupport.await;
import static com.talridor.unicorn.TestSupport.awaitStarted;
import static com.talridor.unicorn.TestSupport.awaitToast;
import static com.talridor.unicorn.TestSupport.server;
import static com.talridor.unicorn.TestSupport.userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talridor.unicorn.R;
import com.talridor.unicorn.about.AboutActivity;
import com.talridor.unicorn.login.LoginActivity;
import com.talridor.unicorn.mainweb.security.AESCBC;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {

    /**
     * The share title used when the page gives no titlestr.
     */
    private static final String SLOGAN = "发现时代创新者，发现未来独角兽";

    private static WebView web(X5WebViewActivity activity) {
        return (WebView) activity.webView.getView();
    }

    /**
     * Reverses AESCBC.aesEncrypt on the last loaded URL: everything after "nvwa=" (5 characters)
     * is URL-decoded, Base64-decoded and decrypted with the same key and IV.
     */
    private static String nvwa(X5WebViewActivity activity) throws Exception {
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESCBC.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AESCBC.IV.getBytes(StandardCharsets.UTF_8)));
        byte[] login = Base64.decode(URLDecoder.decode(url.substring(url.indexOf("nvwa=") + 5), "utf-8"), Base64.DEFAULT);
        return new String(cipher.doFinal(login), StandardCharsets.UTF_8);
    }

    @Test
    public void portalCarriesEncryptedLoginAndBridge() throws Exception {
        userinfo().edit().putString("tel", "13800000008").putString("openid", "open-7").putString("unionid", "union-7").commit();
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        // With an openid stored, the login holds openid and unionid, not the number.
        assertEquals("openid=open-7&unionid=union-7", nvwa(activity));
        assertEquals("Android/1", web(activity).getSettings().getUserAgentString());
        // The page reaches the app through the activity itself, registered under the name
        // "android".
        assertSame(activity, shadowOf(web(activity)).getJavascriptInterface("android"));

        userinfo().edit().remove("openid").commit();
        // Without an openid, the login falls back to the stored number.
        assertEquals("tel=13800000008", nvwa(Robolectric.setupActivity(X5WebViewActivity.class)));
    }

    /** Picks a share board item; returns what was shared. */
    private static String pickShare(String word) {
        // Runs the main looper so that the board the share posted is showing.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> words = Arrays.asList(shadowOf(board).getItems());
        // The board offers exactly these two items, in this order.
        assertEquals(Arrays.asList("微信", "朋友圈"), words);
        shadowOf(board).clickOnItem(words.indexOf(word));
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareAction");
        // The activity logs each share under "ShareAction" as platform, title and URL separated by
        // spaces; the latest entry is this share's.
        return shared.get(shared.size() - 1).msg;
    }

    @Test
    public void shareFromPageToMoments() throws Exception {
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        // Called from another thread, as a page's bridge call would be; the board still appears
        // once the main looper runs.
        Thread page = new Thread(() -> activity.clickShare("author=%E5%BC%A0%E4%B8%89&titlestr=%E6%A0%87%E9%A2%98"
                + "&imgstr=https%3A%2F%2Fimg.example%2F1.png&sharestr=%2Fdetail%3Fid%3D7"));
        page.start();
        page.join();
        // Traced: author 张三 and title 标题 are joined with 丨, and the still-encoded sharestr
        // /detail?id=7 is decoded and appended to the portal address after its #.
        assertEquals("WEIXIN_CIRCLE 张三丨标题 https://portal.example/unicorn/index.html#/detail?id=7", pickShare("朋友圈"));
    }

    @Test
    public void shareTitleFallsBackToSlogan() {
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        // An author alone is not used: the title falls back to SLOGAN.
        activity.clickShare("author=A&sharestr=%2F");
        assertEquals("WEIXIN " + SLOGAN + " https://portal.example/unicorn/index.html#/", pickShare("微信"));
        activity.clickShare("titlestr=T&sharestr=%2F");
        // A title without an author is used as it is.
        assertEquals("WEIXIN T https://portal.example/unicorn/index.html#/", pickShare("微信"));
        activity.clickShare("sharestr=%2F");
        assertEquals("WEIXIN " + SLOGAN + " https://portal.example/unicorn/index.html#/", pickShare("微信"));
    }

    @Test
    public void changeParamsSplitsAndDecodes() {
        Map<String, String> params = Robolectric.setupActivity(X5WebViewActivity.class)
                .changeParams("a=%E4%BD%A0&sharestr=%2Fx&b&c=d=e");
        assertEquals("你", params.get("a"));
        // sharestr alone is left percent-encoded; clickShare decodes it when it builds the URL.
        assertEquals("%2Fx", params.get("sharestr"));
        // A pair with no = maps its name to an empty string.
        assertEquals("", params.get("b"));
        // Only the first = splits, so the rest stays in the value.
        assertEquals("d=e", params.get("c"));
    }

    @Test
    public void setupOpensAbout() throws Exception {
        Robolectric.setupActivity(X5WebViewActivity.class).clickSetup();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, awaitStarted()).setup().get();
        // The version comes from the package's versionName, 1.0 here.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void logoutClearsLoginAndReturnsToLogin() throws Exception {
        userinfo().edit().putString("tel", "13800000009").putString("openid", "o").putString("unionid", "u").commit();
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        activity.clickLogout();
        // Logout clears every key in "userinfo", not just the login ones.
        assertTrue(userinfo().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The main screen finishes as LoginActivity starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectPhotoUploadsPickedImageToPage() throws Exception {
        server();
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        // With the storage permission already granted, selectPhoto goes straight to the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.selectPhoto();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A real PNG in the cache dir, delivered as a file: URI, so MiPictureHelper returns its
        // path without a content query.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload runs on OkHttp's thread; await drains the main looper until the result script
        // is evaluated.
        await(() -> shadowOf(web(activity)).getLastEvaluatedJavascript() != null);
        String script = shadowOf(web(activity)).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:iOSSelectedPhoto(") && script.endsWith(")"));
        // 28 is the length of "javascript:iOSSelectedPhoto(" (11 + 16 + 1); wrapping the argument
        // in brackets lets JSONArray parse it as a JSON string.
        String url = new JSONArray("[" + script.substring(28, script.length() - 1) + "]").getString(0);
        // The page gets an image address under the server's imgupload folder, with a file name
        // after it.
        assertTrue(url, url.matches("https://uploads\\.example/Public/imgupload/[^/]+"));
    }

    @Test
    public void selectPhotoDenied() {
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        activity.selectPhoto();
        // Without a grant, selectPhoto asks for the storage permission first.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Drains whatever started so far, so the check below sees only what the denial causes.
        shadowOf(activity).getNextStartedActivityForResult();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("你拒绝了该权限", ShadowToast.getTextOfLatestToast());
        // A denial shows the toast and opens no picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void uploadAnswerNamingOnlyTheFolderIsIgnored() throws Exception {
        server();
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        // An empty Base64 image, which the server answers with just the folder address.
        activity.requestUploadImage("data:image/png;base64,");
        // Waits for the log under "上传结果", which marks that the answer arrived.
        await(() -> !ShadowLog.getLogsForTag("上传结果").isEmpty());
        // No iOSSelectedPhoto call reaches the page for that answer.
        assertNull(shadowOf(web(activity)).getLastEvaluatedJavascript());
    }

    private static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A 4 by 4 blank bitmap compressed to PNG bytes at quality 100.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** Long-presses an image in the page, picks 保存图片 and waits for the toast. */
    private static void saveImage(X5WebViewActivity activity, String image, String toast) throws Exception {
        // Clears earlier toasts so the wait can only match this save's.
        ShadowToast.reset();
        // The hit test reports an image under the finger, which the long-press listener uses to
        // offer saving.
        shadowOf(web(activity)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(shadowOf(web(activity)).getOnLongClickListener().onLongClick(web(activity)));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存图片", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        awaitToast(toast);
    }

    @Test
    public void longPressSavesLinkedAndInlineImages() throws Exception {
        byte[] png = png();
        // Serves the PNG for any path on a free loopback port; port 0 lets the system choose it.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        // The album folder under the public Pictures directory, where saved images land.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "发现独角兽");
        String linked = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + images.getAddress().getPort() + "/a.png";
        saveImage(activity, linked, "保存成功");
        // Stopped here, so the inline save below can't use the network and the later linked save
        // can't download.
        images.stop(0);
        // The downloaded image is saved under a .jpg name.
        assertTrue(album.list()[0].endsWith(".jpg"));
        String inline = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        saveImage(activity, inline, "保存成功");
        // Saving the inline data: image adds a second file without any request.
        assertEquals(2, album.list().length);
        // With the server gone, the linked download fails and the failure toast shows.
        saveImage(activity, linked, "保存失败");
        for (File saved : album.listFiles()) {
            saved.delete();
        }
        // A plain file now takes the album's name, so the inline save can't write into it and must
        // fail too.
        assertTrue(album.delete() && album.createNewFile());
        saveImage(activity, inline, "保存失败");
    }

    @Test
    public void fullscreenVideoTakesTheWebViewsPlace() {
        X5WebViewActivity activity = Robolectric.setupActivity(X5WebViewActivity.class);
        ViewGroup parent = (ViewGroup) activity.webView.getParent();
        View video = new View(activity);
        boolean[] hidden = {false};
        // Entering full screen moves the video into the web view's parent, takes the web view out
        // and unlocks the orientation.
        shadowOf(web(activity)).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertSame(parent, video.getParent());
        assertNull(activity.webView.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // Leaving puts the web view back, drops the video, locks to portrait and calls the
        // callback passed on entry.
        shadowOf(web(activity)).getWebChromeClient().onHideCustomView();
        assertSame(parent, activity.webView.getParent());
        assertNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
    }
}
