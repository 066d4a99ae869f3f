/*
 * Sends form posts through one shared OkHttpClient and hands each outcome to a ReqCallBack on the
 * main thread. getInstance builds the single instance on its first call from that caller's
 * application context, so the contexts of later callers are ignored.
 */
package com.talridor.unicorn.base;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts to the API server; the answer or the failure is handed back on the main thread.
 */
public class OkHttpManager {

    private static OkHttpManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler;

    private OkHttpManager(Context context) {
        // Bound to the main looper, so every callback below runs on the main thread whichever
        // OkHttp thread delivers the answer.
        mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized OkHttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Posts the params as a form; a param without a value is left out.
     */
    @SuppressWarnings("unchecked")
    public <T> void postAsyncHttp(String url, Map<String, String> params, final ReqCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue returns at once; the network work and the two methods below run on OkHttp's
        // threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callBack.onReqFailed(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, off the main thread, even for an error status,
                // and only the string is posted on.
                final String body = response.body().string();
                if (response.isSuccessful()) {
                    // The text reaches the callback as T through an unchecked cast, so at run time
                    // the result is always a String.
                    mainHandler.post(() -> callBack.onRequSuccess((T) body));
                } else {
                    mainHandler.post(() -> callBack.onReqFailed("HTTP " + response.code()));
                }
            }
        });
    }
}
