/*
 * Hosts a web page in an X5 web view and registers this activity as its JavaScript bridge named
 * "android", so the page can open native screens, log out, share, and pick photos. On create, a
 * start URL is built from identifiers kept in the "userinfo" preferences and loaded; the same
 * builder runs again when a WX_BIND result comes back OK. Picking a photo goes from the permission
 * check to the album picker, then to a file path, a Base64 data URI, an HTTP upload, and finally a
 * call to the page's iOSSelectedPhoto with the returned URL. Long-pressing an image offers to save
 * it to a public Pictures subfolder on a background thread. clickShare fills shareMap, which the
 * share-board listener reads when a button is tapped.
 */
package com.talridor.unicorn.mainweb.x5app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.talridor.unicorn.R;
import com.talridor.unicorn.about.AboutActivity;
import com.talridor.unicorn.base.APKVersionCodeUtils;
import com.talridor.unicorn.base.ActivityCollector;
import com.talridor.unicorn.base.BaseActivity;
import com.talridor.unicorn.base.MyApplication;
import com.talridor.unicorn.base.OkHttpManager;
import com.talridor.unicorn.base.ReqCallBack;
import com.talridor.unicorn.login.BindTelActivity;
import com.talridor.unicorn.login.LoginActivity;
import com.talridor.unicorn.mainweb.bean.ImageResult;
import com.talridor.unicorn.mainweb.bean.MiPictureHelper;
import com.talridor.unicorn.mainweb.bean.MyDownloadManager;
import com.talridor.unicorn.mainweb.security.AESCBC;
import com.talridor.unicorn.wechat.WechatActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class X5WebViewActivity extends BaseActivity {

    /**
     * Injected by ButterKnife.bind in onCreate, so it stays null until then and initUrl must not
     * run earlier.
     */
    @BindView(R.id.webview)
    X5WebView webView;
    /**
     * Both listeners are built once in initShare and passed to the share board each time
     * clickShare opens it.
     */
    private UMShareListener shareListener;
    private ShareBoardlistener shareBoardlistener;
    /**
     * Null until the page first calls clickShare, and replaced wholesale on each later call, so
     * the board listener always reads the most recent share request.
     */
    private Map<String, String> shareMap;
    private static final int EXTERNAL_STORAGE_REQ_CODE = 232;
    /**
     * Request code for the album picker; onActivityResult matches it to start the upload path.
     */
    public  static final int CHOOSE_PHOTO = 2;
    /**
     * Request code matched in onActivityResult, where an OK result that carries a data intent
     * rebuilds and reloads the start URL.
     */
    public static final  int WX_BIND = 3;

    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5webview);
        // Binding has to happen before initView, because initUrl and initWebView both dereference
        // webView.
        ButterKnife.bind(this);

        initView();
        // Creates the share listeners that clickShare hands to the board.
        initShare();

    }

    public void initView(){
        // Kept so requestUploadImage can look up the upload endpoint through getAPIUrl.
        myApplication = (MyApplication) getApplication();

        initUrl();

        initWebView();

    }

    /**
     * Builds the start URL from stored identity: an openid and unionid pair wins over tel, and uid
     * is read but not used. The chosen pair is AES-encrypted, URL-encoded and sent as the "nvwa"
     * parameter. If encryption throws, the same values are sent in plain query parameters. For
     * example, openid=o1 and unionid=u1 encrypt the text "openid=o1&unionid=u1". With neither pair
     * nor tel stored, url stays "" and an empty URL is loaded.
     */
    public void initUrl(){
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String tel = sp.getString("tel",null);
        String uid = sp.getString("uid",null);
        String unionid = sp.getString("unionid",null);
        String openid = sp.getString("openid",null);
        String url = "";
        if(openid != null && unionid != null){
            try {
                url = "https://portal.example/unicorn/index.html#/?platform=android&nvwa="+ URLEncoder.encode(AESCBC.aesEncrypt("openid="+openid+"&unionid="+unionid),"utf-8");
            }catch (Exception e){
                e.printStackTrace();
                url = "https://portal.example/unicorn/index.html#/?platform=android&openid="+openid+"&unionid="+unionid;
            }
        }else if(tel != null){
            try {
                url = "https://portal.example/unicorn/index.html#/?platform=android&nvwa="+URLEncoder.encode(AESCBC.aesEncrypt("tel="+tel),"utf-8");
            }catch (Exception e){
                e.printStackTrace();
                url = "https://portal.example/unicorn/index.html#/?platform=android&tel="+tel;
            }

        }
        Log.d("APP",url);
        webView.loadUrl(url);
    }

    public void initWebView(){
        // Methods marked @JavascriptInterface become reachable from page script as
        // android.methodName(...).
        webView.addJavascriptInterface(this,"android");
        //设置UA
        webView.getSettings().setUserAgentString("Android/"+APKVersionCodeUtils.getVersionCode(this));
        // Fullscreen video support: the web view is swapped out of its parent for the player view,
        // and later swapped back.
        webView.setWebChromeClient(new WebChromeClient(){
            // These fields carry the player callback and both views from onShowCustomView to
            // onHideCustomView.
            IX5WebChromeClient.CustomViewCallback callback;
            View myNormalView;
            View myVideoView;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                // Looks up the same view that the webView field holds, using its layout id.
                FrameLayout normalView = findViewById(R.id.webview);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                // Frees the orientation so fullscreen video can rotate; onHideCustomView locks it
                // back to portrait.
                X5WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                callback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                X5WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The player is told once that its view was hidden, and the callback is cleared so
                // a second hide does not notify it again.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                // Restores the web view into whichever parent holds the player view at this
                // moment.
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }
        });
        // Returning true consumes the long press only for images and linked images, so every other
        // target keeps the web view's default long-press handling.
        webView.setOnLongClickListener(v -> {
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                //添加保存图片的点击事件
                new AlertDialog.Builder(this)
                        .setItems(new String[]{"保存图片"}, (dialog, which) -> {
                            // For an image hit, getExtra holds the image source, which is either a
                            // network URL or an inline data string.
                            final String imageUrl= hitTestResult.getExtra();
                            Log.e("app", " 获取到的图片地址为  ："+imageUrl);
                            MyDownloadManager myDownloadManager = new MyDownloadManager();
                            // The dialog has a single item, so index 0 is the save action.
                            if (which == 0) {
                                // 下载图片到本地
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Network work cannot run on the UI thread, so both
                                        // branches run on this worker. A valid URL is downloaded,
                                        // and anything else is handled as a Base64 data URI.
                                        if(URLUtil.isValidUrl(imageUrl)){    //判断是否是http形式的图片链接
                                            url2bitmap(imageUrl);
                                        }else{                                //判断是否是base64位的图片字符串
                                            savePicture(imageUrl);
                                        }
                                    }
                                }).start();

                            }
                        }).show();
                return true;
            }
            return false;
        });
    }


    /**
     * Downloads and decodes the image on the calling worker thread, then saves it through
     * save2Album. Any exception shows the failure toast on the UI thread, and the finally block
     * always disconnects the connection.
     */
    public  void url2bitmap(String url){
        HttpURLConnection conn = null;
        try {
            URL myfileUrl= new URL(url);
            conn =(HttpURLConnection)myfileUrl.openConnection();
            // getContentLength returns -1 when the server sends no length, so the buffer below
            // falls back to 8192 bytes. For example, a 50000-byte image gets a 50000-byte buffer.
            int length=conn.getContentLength();          //获取文件大小
            conn.connect();
            InputStream is =conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis=new BufferedInputStream(is,length > 0 ? length : 8192);
            // Returns null for data that is not a decodable image; then nothing is saved and no
            // toast is shown.
            Bitmap bmp=BitmapFactory.decodeStream(bis);    //解码图片
            bis.close();
            is.close();
            if(bmp!=null){
                save2Album(bmp,url);
            }

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(X5WebViewActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                }
            });

            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }


    /**
     * Writes the bitmap into a fixed subfolder of the public Pictures directory, creating that one
     * level if it is missing. The name is "tcc_" plus a timestamp down to the second.
     */
    private void save2Album(Bitmap bmp,String url){
        File appDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),"发现独角兽");
        if(!appDir.exists()){
            appDir.mkdir();
        }
        String fileName="tcc_"+new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date())+".jpg";
        File file =new File(appDir,fileName);
        try {
            FileOutputStream fos=new FileOutputStream(file);
            // Always re-encodes as JPEG at quality 100, whatever format the source had.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            //保存图片后发送广播通知更新数据库
            Uri uri=Uri.fromFile(file);
            // The media-scanner broadcast makes the gallery index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(X5WebViewActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(X5WebViewActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }

    }


    /**
     * Saves an inline image string as a PNG file named from the current milliseconds. The part up
     * to and including the first comma is cut off, so "data:image/png;base64,AAAA" becomes "AAAA".
     * With no comma, indexOf returns -1 and the whole string is decoded.
     */
    final boolean savePicture(String data) {

        // 分割字符串
        data = data.substring(data.indexOf(",") + 1, data.length());

        //创建图片所在的目录
        File appDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),"发现独角兽");

        if(!appDir.exists()){
            appDir.mkdir();
        }
        String fileName="tcc_"+System.currentTimeMillis()+".png";
        File file =new File(appDir,fileName);
        String fileRealPath = file.toString();
        // Base64.decode is called before the try block, so only the file write reports failure
        // through the toast and the false result.
        byte[] buffer = Base64.decode(data, Base64.DEFAULT);
        int len = buffer.length;
        for (int i = 0; i < len; i++)
        {
            if (buffer[i] < 0)
            {
                buffer[i] += 256;
            }
        }
        try
        {
            OutputStream imageOutput = new FileOutputStream(fileRealPath);
            imageOutput.write(buffer);
            imageOutput.flush();
            imageOutput.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(X5WebViewActivity.this,"保存失败",Toast.LENGTH_SHORT).show());
            return false;
        }

        //广播通知相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // As in save2Album, this broadcast lets the gallery pick up the written file.
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(X5WebViewActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
            }
        });

        return true;
    }

    //初始化分享功能
    public void initShare(){

        // Only onStart logs; result, error and cancel are ignored, so the page gets no share
        // outcome.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("SHARE","开始啦");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };

        // Builds the share content from shareMap when a board button is tapped, so clickShare must
        // have run first.
        shareBoardlistener = new ShareBoardlistener(){

            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                String titleStr;
                // Title rules: author and titlestr together give "author丨titlestr", for example
                // "A丨T"; titlestr alone is used as it is; any other case, including author without
                // titlestr, falls back to the fixed slogan.
                if(shareMap.get("author")!=null){
                    if(shareMap.get("titlestr")!=null){
                        titleStr = shareMap.get("author")+"丨"+shareMap.get("titlestr");
                    }else{
                        titleStr = "发现时代创新者，发现未来独角兽";
                    }
                }else{
                    if(shareMap.get("titlestr")!=null){
                        titleStr = shareMap.get("titlestr");
                    }else{
                        titleStr = "发现时代创新者，发现未来独角兽";
                    }
                }

                // imgstr is passed as the thumbnail image source for both share objects.
                UMImage image = new UMImage(X5WebViewActivity.this, shareMap.get("imgstr"));

                UMMin umMin = new UMMin("https://portal.example/unicorn/index.html#/");
                umMin.setThumb( image );
                umMin.setTitle(titleStr);
                umMin.setDescription("发现时代创新者，发现未来独角兽");
                // sharestr goes into the mini-program path exactly as changeParams kept it, still
                // URL-encoded.
                umMin.setPath("pages/load?sharestr="+shareMap.get("sharestr"));
                umMin.setUserName("YOUR_MINI_PROGRAM_ID");



                // Here sharestr is decoded once and appended after the page's "#". For example,
                // "%2Fdetail%3Fid%3D5" becomes "#/detail?id=5".
                UMWeb umWeb = new UMWeb("https://portal.example/unicorn/index.html#"+ URLDecoder.decode(shareMap.get("sharestr")));
                umWeb.setTitle(titleStr);
                umWeb.setThumb(image);
                umWeb.setDescription("发现时代创新者，发现未来独角兽");

                Log.e("转码","https://portal.example/unicorn/index.html#"+ URLDecoder.decode(shareMap.get("sharestr")));

                // Standard platform buttons arrive with share_media set. The custom buttons added
                // in clickShare arrive with share_media null, and their keyword picks the target.
                // Every branch shares umWeb to WeChat chat or WeChat Moments.
                if(share_media == SHARE_MEDIA.WEIXIN){

                    new ShareAction(X5WebViewActivity.this).setPlatform(share_media)
                            .setCallback(shareListener)
                            .withMedia(umWeb)
                            .share();

                }else if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){

                    new ShareAction(X5WebViewActivity.this).setPlatform(share_media)
                            .setCallback(shareListener)
                            .withMedia(umWeb)
                            .share();

                }else if(share_media == null){

                    // "share_weburl" and "share_wechat" both send to WeChat chat, and
                    // "share_circle" sends to Moments; any other keyword shares nothing.
                    if (snsPlatform.mKeyword.equals("share_weburl")) {
                        new ShareAction(X5WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withMedia(umWeb)
                                .share();
                    } else if(snsPlatform.mKeyword.equals("share_circle")) {
                        new ShareAction(X5WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .withMedia(umWeb)
                                .share();
                    } else if(snsPlatform.mKeyword.equals("share_wechat")){
                        new ShareAction(X5WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withMedia(umWeb)
                                .share();
                    }

                }
            }
        };
    }

    //唤起分享
    @JavascriptInterface
    public void clickShare(String str){
        // str is a query-style string from the page; it is parsed by changeParams and stored for
        // the board listener.
        Log.e("SHARE",str);
        shareMap = changeParams(str);
        Log.e("SHARE","调用了share");

        // Styles the board background, the cancel button and the menu items before it opens.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.parseColor("#F9FDFF"));
        config.setCancelButtonBackground(Color.parseColor("#F9FDFF"));
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setMenuItemBackgroundColor(Color.TRANSPARENT);
        config.setCancelButtonTextColor(Color.parseColor("#A4A4A6"));//设置取消按钮的字体颜色
        config.setCancelButtonText("取 消");

        // The keyword given here ("share_wechat", "share_circle") is what the board listener
        // switches on. The board is a view, so it opens on the UI thread.
        runOnUiThread(() -> new ShareAction(X5WebViewActivity.this).addButton("微信", "share_wechat", "share_wechat", "share_wechat")
                .addButton("朋友圈", "share_circle", "share_circle", "share_circle")
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(config));
    }

    //唤起关于
    @JavascriptInterface
    public void clickSetup(){

        // Opens the about screen from the application context.
        startActivity(new Intent(getApplicationContext(),AboutActivity.class));

    }

    //唤起绑定手机号
    @JavascriptInterface
    public void clickNoTel(){
        // Opens the phone-binding screen; clickUnbindTel also calls this method after clearing the
        // stored number.
        startActivity(new Intent(getApplicationContext(), BindTelActivity.class));

    }

    //解除绑定
    @JavascriptInterface
    public void clickUnbindTel(){
        // Removes only tel, so a stored openid and unionid pair still drives the next initUrl.
        // commit writes synchronously, so the removal is saved before the binding screen opens.
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("tel");
        editor.commit();

        Log.e("清除","清除");

        clickNoTel();
    }

    //注销
    @JavascriptInterface
    public void clickLogout(){
        Log.e("app","注销后退出登录");

        // Clears tel, openid and unionid but leaves uid, so initUrl would find no identity
        // afterward.
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("tel");
        editor.remove("openid");
        editor.remove("unionid");
        editor.commit();

        // Login is started before this activity finishes and before ActivityCollector.finishAll is
        // called.
        startActivity(new Intent(X5WebViewActivity.this, LoginActivity.class));
        X5WebViewActivity.this.finish();
        ActivityCollector.finishAll();

    }

    //选择相册
    @JavascriptInterface
    public void selectPhoto(){

        Log.e("APP","选择图片");
        // Entry point of the photo flow: the permission check leads either straight to openAlbum
        // or to the permission prompt.
        requestPermission();

    }

    //微信绑定资料
    @JavascriptInterface
    public void getWXImage(){

        Log.d("APP","点击微信信息");
        Intent intent = new Intent(getApplicationContext(),WechatActivity.class);
        intent.putExtra("status","wxbind");

        startActivity(intent);
    }

    /**
     * Splits a query-style string into a map. Keys are split on '&' and values on the first '='.
     * All the text after that '=' is kept as the value. A key with no '=' maps to "". If a key
     * repeats, the last one wins. For example, "a=1&sharestr=%2Fx&b" gives {a=1, sharestr=%2Fx,
     * b=}.
     */
    public Map<String,String> changeParams(String urlStr){

        Log.e("SHARE",urlStr);

        String[] paramTempArr = urlStr.split("&");
        // 30 is only the starting capacity; the map grows as more pairs are added.
        Map<String,String> hashMap=new HashMap<>(30);
        for(int i=0;i<paramTempArr.length;i++){
            // The limit 2 splits only at the first '=', so "k=a=b" gives key k and value "a=b".
            String[] paramArr = paramTempArr[i].split("=", 2);
            String param="";
            String key=paramArr[0];
            if(paramArr.length>1){
                // sharestr is kept encoded, because the board listener decodes it for the web link
                // and uses it encoded in the mini-program path.
                if(key.equals("sharestr")){
                    param = paramArr[1];
                }else{
                    param = URLDecoder.decode(paramArr[1]);
                }
            }
            hashMap.put(key,param);
        }

        return hashMap;
    }

    //申请读写权限函数
    private void requestPermission() {
        // Request code 1 is the value that onRequestPermissionsResult checks before it opens the
        // album.
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else{
            openAlbum();
        }
    }

    //打开相册函数
    private void openAlbum() {
        Log.e("APP","准备打开相册");
        Intent intent;
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){ // 4.4以下
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
        }else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // The chosen image comes back in onActivityResult under CHOOSE_PHOTO.
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    //请求权限回调函数
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1: //请求权限的方法
                // An empty grantResults array, as happens when the request is interrupted, is
                // treated the same as a denial.
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openAlbum();
                }else {
                    Toast.makeText(this,"你拒绝了该权限",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick usually returns no data intent, and any null data ends handling here
        // for both request codes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Below KitKat an OK pick is not processed, so nothing is uploaded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4及以上
                        handleImageOnKitKat(data);
                    }
                }
                break;
            case WX_BIND:
                Log.d("APP","进入判断");
                if(resultCode == RESULT_OK){
                    Log.d("APP","刷新");
                    initUrl();
                }
                break;
        }
    }

    private void handleImageOnKitKat(Intent data) {
        Uri uri = data.getData();
        // The content URI is turned into a file path by MiPictureHelper.getPath, and that path
        // feeds the encode and upload steps.
        changeImage(MiPictureHelper.getPath(this, uri));
    }


    /**
     * Returns the DATA column of the first row the query matches, or null when the cursor is null
     * or has no rows; the cursor is closed in both cases.
     */
    private String getImagePath(Uri uri, String selection) {
        String path=null;
        Cursor cursor=getContentResolver().query(uri,null,selection,null,null);
        if (cursor!=null){
            if (cursor.moveToNext()){
                path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    private void changeImage(String path) {
        Log.e("APP","选择地址"+path);
        // A null result from imageToBase64 is still passed on and posted to the server.
        String resultImage = imageToBase64(path);
        requestUploadImage(resultImage);
    }

    /**
     * Returns a data URI such as "data:image/jpeg;base64,..." for the file at path. Returns null
     * for an empty path or a read error. Because NO_CLOSE does not include NO_WRAP, the Base64
     * text has line breaks every 76 characters.
     */
    public static String imageToBase64(String path){
        String encodeStr = null;
        String headStr = "";
        Log.e("app","地址："+path);
        //读取图片文件字节流
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the header, which gives the MIME type used in the prefix
        // without loading the pixels.
        options.inJustDecodeBounds = true;
        /**
         *     当inJustDecodeBounds设为true时，
         *     BitmapFactory.decodeXxx函数（decodeFile、decodeResource等）不会
         *     真正的分配空间，即解码出来的Bitmap为null，
         *     但可计算出原始图片的长度和宽度
         */
        BitmapFactory.decodeFile(path, options);
        // outMimeType stays null when the file cannot be decoded, giving the prefix
        // "data:null;base64,".
        String outMimeType = options.outMimeType;
        headStr = "data:"+outMimeType+";base64,";
        Log.d("app","图片头"+headStr);
        if(TextUtils.isEmpty(path)){
            return null;
        }
        FileInputStream is = null;
        try{
            is = new FileInputStream(path);
            // The buffer is sized from available(), which for a local file stream is the number of
            // bytes still unread.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            encodeStr = headStr + Base64.encodeToString(buffer,Base64.NO_CLOSE);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encodeStr;
    }


    /**
     * Posts the data URI as the form field "base64" to the endpoint that getAPIUrl("UPLOADIMG")
     * returns. The JSON reply is parsed into ImageResult, whose data is the uploaded image URL.
     */
    public void requestUploadImage(String base64){

        Map<String,String> postParams = new HashMap<String,String>();
        Log.d("APP",String.valueOf(base64));
        postParams.put("base64",base64);
        OkHttpManager.getInstance(this).postAsyncHttp(myApplication.getAPIUrl("UPLOADIMG"), postParams, new ReqCallBack<String>() {
            @Override
            public void onRequSuccess(String result) {
                ImageResult imageResult = new Gson().fromJson(result, ImageResult.class);
                Log.e("上传结果",imageResult.getData());
                // A reply that equals the bare upload-folder prefix, with no file name after it,
                // is not forwarded to the page.
                if(!imageResult.getData().equals("https://uploads.example/Public/imgupload/")){
                    transmitJSPhotoUrl(imageResult.getData());
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Upload failures are only logged, and the page is not told about them.
                Log.e("错误","上传图片错误");
            }
        });


    }

    /**
     * Calls the page's global function iOSSelectedPhoto with the image URL. JSONObject.quote turns
     * it into a quoted JS string, so a"b is passed as "a\"b".
     */
    public void transmitJSPhotoUrl(String url){

        // 作为 JS 字符串字面量转义后传入
        webView.evaluateJavascript("javascript:iOSSelectedPhoto("+JSONObject.quote(url)+")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // value is the script's return value in JSON form, logged for debugging.
                Log.e("传递图片",value);
            }
        });
    }



}
