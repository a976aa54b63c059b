/*
 * Dialog for picking a sleep-timer length and starting or stopping the timer, talking to the rest
 * of the app only through broadcasts. Showing registers a receiver for timer events and dismissing
 * unregisters it, so show and dismiss must stay paired. Start sends the chosen length in seconds
 * with a "start_timer" action and closes the dialog. While a timer runs, "update_timer" broadcasts
 * switch the main button to its stop label and print the remaining time, and that label decides
 * whether a click starts or stops the timer.
 */
package com.solsaza.radio.syndication.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.ui.helpers.Utils;

public class SleepTimerDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvTimerStatus;
    private Spinner timerSpinner;
    private Button btnStartTimer;
    /**
     * Turns incoming actions into UI updates; "update_timer" carries the remaining seconds in
     * "time", where -1 means the extra was absent, and the value is converted to milliseconds for
     * display.
     */
    private BroadcastReceiver timerUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "update_timer":
                        long time = intent.getLongExtra("time",-1L);
                        if (time != -1) onUpdate(time*1000L);
                        break;
                    case "player_stopped":
                        onFinish();
                        break;
                    case "timer_killed":
                        onKilled();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private ViewGroup rootView;

    public SleepTimerDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dailog_sleep_timer, null, false);
        setContentView(rootView);
        this.rootView = rootView.findViewById(R.id.rootView);
        Button btnCancelTimer = rootView.findViewById(R.id.btnCancelTimer);
        btnStartTimer = rootView.findViewById(R.id.btnStartTimer);
        timerSpinner = rootView.findViewById(R.id.timerSpinner);
        tvTimerStatus = rootView.findViewById(R.id.tvTimerStatus);
        btnCancelTimer.setOnClickListener(this);
        btnStartTimer.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Unregistering here pairs with the registration in show; the cancel button, startTimer
        // and onKilled all go through this override.
        getContext().unregisterReceiver(timerUpdateReceiver);
        super.dismiss();
    }

    @Override
    public void show() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_timer");
        filter.addAction("player_stopped");
        filter.addAction("timer_killed");
        getContext().registerReceiver(timerUpdateReceiver, filter);
        // Labels are reset on each show, so the dialog opens in the not-running state until the
        // next update_timer broadcast corrects it.
        btnStartTimer.setText(R.string.start);
        tvTimerStatus.setText(R.string.timer_not_running);
        super.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancelTimer:
                dismiss();
                break;
            case R.id.btnStartTimer:
                // Compares the visible label with the stop text: onUpdate sets that label while a
                // timer is running, so the label doubles as the running flag.
                if (btnStartTimer.getText().equals(getContext().getString(R.string.stop_timer))) { //stop timer
                    stopTimer();
                } else {
                    startTimer();
                }
                break;
        }
    }

    private void stopTimer(){
        // Only requests the stop; the labels change when a "timer_killed" broadcast arrives and
        // onKilled runs.
        getContext().sendBroadcast(new Intent("stop_timer"));
    }
    private void startTimer() {
        int time = convertIntervalToSeconds(timerSpinner.getSelectedItemPosition());
        // -1 marks an unknown spinner position; then nothing is sent, but the dialog still closes.
        if (time != -1) {
            Intent intent = new Intent("start_timer");
            intent.putExtra("time", time);
            getContext().sendBroadcast(intent);
        }
        dismiss();

    }

    private void onUpdate(long millisUntilFinished) {
        if (btnStartTimer.getText().toString().equals(getContext().getString(R.string.start))) {
            // Animates only the first update after the label read Start, so repeated updates while
            // running change the text without animating.
            TransitionManager.beginDelayedTransition(rootView);

        }
        btnStartTimer.setText(R.string.stop_timer);
        tvTimerStatus.setText(getContext().getString(R.string.timer_running, Utils.getDurationBreakdown(millisUntilFinished)));

    }

    private void onFinish() {
        btnStartTimer.setText(R.string.start);
        tvTimerStatus.setText(R.string.sleep_timer_ended);
    }

    private void onKilled() {
        btnStartTimer.setText(R.string.start);
        tvTimerStatus.setText(R.string.timer_stopped);
        dismiss();
    }

    /**
     * Maps a spinner position to seconds; half-hour steps use doubles cast back to int, so
     * position 4 gives 1.5*60*60 = 5400. Positions outside 0 to 17 return -1.
     */
    private int convertIntervalToSeconds(int position) {
        //"15 mins", "30 mins", "45 mins", "1 hour", "1.5 hr", "2 hr", "2.5 hr", "3 hr", "3.5 hr", "4 hr", "4.5 hr", "5 hr", "5.5 hr", "6 hr", "6.5 hr", "7 hr", "7.5 hr", "8 hr" in position order 0-17
        switch (position) {
            case 0: {
                return 15 * 60;
            }
            case 1: {
                return 30 * 60;
            }
            case 2: {
                return 45 * 60;
            }
            case 3: {
                return 60 * 60;
            }
            case 4: {
                return (int) (1.5 * 60 * 60);
            }
            case 5: {
                return 120 * 60;
            }
            case 6: {
                return (int) (2.5 * 60 * 60);
            }
            case 7: {
                return 3 * 60 * 60;
            }
            case 8: {
                return (int) (3.5 * 60 * 60);
            }
            case 9: {
                return 4 * 60 * 60;
            }
            case 10: {
                return (int) (4.5 * 60 * 60);
            }
            case 11: {
                return 5 * 60 * 60;
            }
            case 12: {
                return (int) (5.5 * 60 * 60);
            }
            case 13: {
                return 6 * 60 * 60;
            }
            case 14: {
                return (int) (6.5 * 60 * 60);
            }
            case 15: {
                return 7 * 60 * 60;
            }
            case 16: {
                return (int) (7.5 * 60 * 60);
            }
            case 17: {
                return 8 * 60 * 60;
            }
        }
        return -1;
    }
}
