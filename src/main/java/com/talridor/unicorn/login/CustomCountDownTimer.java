package com.talridor.unicorn.login;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread: onTicker with the seconds left, once a second, then onFinish.
 */
public class CustomCountDownTimer implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ICountDownHandler countDownHandler;
    private int secondsLeft;

    public CustomCountDownTimer(int seconds, ICountDownHandler countDownHandler) {
        this.secondsLeft = seconds;
        this.countDownHandler = countDownHandler;
    }

    public void start() {
        run();
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (secondsLeft == 0) {
            countDownHandler.onFinish();
        } else {
            countDownHandler.onTicker(secondsLeft--);
            handler.postDelayed(this, 1000);
        }
    }

    public interface ICountDownHandler {
        void onTicker(int secondsLeft);

        void onFinish();
    }
}
