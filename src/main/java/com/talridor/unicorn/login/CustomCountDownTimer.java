package com.talridor.unicorn.login;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTicker with the seconds left, once a second, then onFinish.
 * The ticks keep to the start time, so that late ones don't add up.
 */
public class CustomCountDownTimer implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ICountDownHandler countDownHandler;
    private int secondsLeft;
    private long nextTickTime;

    public CustomCountDownTimer(int seconds, ICountDownHandler countDownHandler) {
        this.secondsLeft = seconds;
        this.countDownHandler = countDownHandler;
    }

    public void start() {
        nextTickTime = SystemClock.uptimeMillis();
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
            nextTickTime += 1000;
            handler.postAtTime(this, nextTickTime);
        }
    }

    public interface ICountDownHandler {
        void onTicker(int secondsLeft);

        void onFinish();
    }
}
