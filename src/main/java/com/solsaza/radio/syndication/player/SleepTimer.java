/*
 * Keeps one process-wide countdown and sends its ticks and its finish to every registered
 * callback. startTimer replaces any running countdown. stop cancels it without notifying anyone.
 * isRunning is true from a start until the finish or a stop.
 */
package com.solsaza.radio.syndication.player;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class SleepTimer {
    private static SleepTimer instance;
    /**
     * A list, so the same callback added twice is called twice; remove drops one occurrence.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    private CountDownTimer timerTask;

    private SleepTimer(){}


    public static SleepTimer getInstance(){
        if(instance == null)
            instance = new SleepTimer();

        return instance;
    }

    public void addListener(Callback callback){
        callbacks.add(callback);
    }

    public void removeListener(Callback callback){
        callbacks.remove(callback);
    }

    public void startTimer(int seconds) {
        if (timerTask != null) {
            timerTask.cancel();
        }
        // Example: 900 s becomes 900000 ms, with onTick about every 1000 ms.
        timerTask = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                for (Callback callback : callbacks) {
                    if (callback != null)
                        callback.onUpdate(l);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the callbacks run, so isRunning is already false inside their
                // onFinish.
                timerTask = null;
                for (Callback callback : callbacks) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        };
        timerTask.start();
    }

    public boolean isRunning(){
        return timerTask != null;
    }

    public void stop(){
        if(timerTask == null)
            return;

        timerTask.cancel();
        timerTask = null;
    }

    public interface Callback{
        void onUpdate(long millisUntilFinished);
        void onFinish();
    }
}
