/*
 * A CountDownTimer with one-second ticks that writes the remaining whole seconds into a TextView.
 * Type 2 also makes the view unclickable during the count and, at the end, restores the get-code
 * text from resources and makes it clickable again.
 */
package com.sh.androidptsdk.common.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.sh.androidptsdk.utils.MResource;

/**
 * Second countdown in a TextView. Type 1: the auto-login seconds. Type 2: the "get code" button,
 * showing "Ns" and not clickable until it ends.
 */
public class TimeCount extends CountDownTimer {
    private static final long INTERVAL = 1000;
    private final Context context;
    private final TextView view;
    private final int type;

    public TimeCount(Context context, long millisInFuture, TextView view, int type) {
        super(millisInFuture, INTERVAL);
        this.context = context;
        this.view = view;
        this.type = type;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,900 ms left shows as 59.
        long seconds = millisUntilFinished / 1000;
        if (type == 2) {
            view.setClickable(false);
            view.setText(seconds + "s");
        } else {
            view.setText(String.valueOf(seconds));
        }
    }

    @Override
    public void onFinish() {
        if (type == 2) {
            // The text is looked up by resource name rather than fixed in code.
            view.setText(MResource.getIdByName(context, MResource.string, "pt_get_verification_code"));
            view.setClickable(true);
        } else {
            // Any type other than 2 ends on "0", since the last tick may have shown 1.
            view.setText("0");
        }
    }
}
