/*
 * Stand-in for the com.tapadoo:alerter library, which no registry here serves; only the members
 * the app calls. show() puts a coloured banner with the title over the top of the activity for
 * three seconds, and may be called from any thread.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Alerter {

    private final Activity activity;
    private int backgroundColor = Color.DKGRAY;
    private String title;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setBackgroundColorInt(int color) {
        backgroundColor = color;
        return this;
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                final TextView banner = new TextView(activity);
                banner.setText(title);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(backgroundColor);
                banner.setPadding(32, 96, 32, 32);
                decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                banner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(banner);
                    }
                }, 3000);
            }
        });
    }
}
