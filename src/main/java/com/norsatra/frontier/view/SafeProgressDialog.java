/*
 * Guards show and dismiss by the activity's state and remembers the last style set.
 */
package com.norsatra.frontier.view;

import android.app.Activity;
import android.app.ProgressDialog;

/** A progress dialog that shows and dismisses only while its activity is alive. */
public class SafeProgressDialog extends ProgressDialog {
    private final Activity activity;
    /**
     * Starts at the spinner style and follows each setProgressStyle, so getProgressStyle can
     * report it.
     */
    private int progressStyle = STYLE_SPINNER;

    public SafeProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public int getProgressStyle() {
        return progressStyle;
    }

    @Override
    public void setProgressStyle(int style) {
        progressStyle = style;
        super.setProgressStyle(style);
    }

    @Override
    public void show() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing after destruction is skipped, so a callback that arrives late does nothing.
        if (isShowing() && !activity.isDestroyed()) {
            super.dismiss();
        }
    }
}
