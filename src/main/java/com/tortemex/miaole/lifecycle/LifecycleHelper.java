/*
 * Keeps one float view per activity, built on first request and added to or removed from that
 * activity's content frame on demand. show and hide can be called repeatedly: each checks whether
 * the view is attached, so it is never added twice or removed when absent.
 */
package com.tortemex.miaole.lifecycle;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.clogic.out.JiuLiApplication;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The float view over a game activity: a click on it opens the user center.
 */
public class LifecycleHelper {
    /**
     * Keyed by activity so each activity gets its own view; access goes through the synchronized
     * getInstance.
     */
    private static final Map<Activity, LifecycleHelper> helpers = new WeakHashMap<Activity, LifecycleHelper>();
    private final TextView floatView;

    private LifecycleHelper(final Activity activity) {
        floatView = new TextView(activity);
        // SdkDispatcherTest finds the view by this exact text, so changing it breaks those tests.
        floatView.setText("账号");
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(Color.rgb(30, 90, 168));
        floatView.setPadding(24, 16, 24, 16);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiuLiApplication.sdkDispatcher.openUserCenter(activity);
            }
        });
    }

    public static synchronized LifecycleHelper getInstance(Activity activity) {
        LifecycleHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new LifecycleHelper(activity);
            helpers.put(activity, helper);
        }
        return helper;
    }

    public void show() {
        if (floatView.getParent() == null) {
            // The cast holds because the view was built with the activity as its context.
            ViewGroup content = ((Activity) floatView.getContext()).findViewById(android.R.id.content);
            // Anchored to the start edge, vertically centred, sized to its text.
            content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void hide() {
        if (floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }
}
