/*
 * Stand-in for com.andrognito.flashbar.Flashbar (an in-app banner library), which no registry here
 * serves. show() lays a banner with the title and message, in the colours given, over the top of
 * the activity's decor view; it goes away by itself after its duration, on dismiss(), or when swiped
 * sideways (if enabled), and a tap on it calls the tap listener.
 */
package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Flashbar {

    /**
     * This stub's Gravity has only TOP. The library's Gravity also has BOTTOM, which places the
     * banner along the bottom edge.
     */
    public enum Gravity {
        TOP
    }

    public interface OnTapListener {
        void onTap(Flashbar flashbar);
    }

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private LinearLayout barView;
    private boolean showing;

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    /**
     * Adds the banner over the activity's decor view; a banner already showing stays as it is.
     */
    public void show() {
        if (showing) {
            return;
        }
        Activity activity = builder.activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        barView = buildView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.TOP);
        decor.addView(barView, params);
        showing = true;
        if (builder.duration > 0) {
            handler.postDelayed(autoDismiss, builder.duration);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(autoDismiss);
        if (!showing) {
            return;
        }
        showing = false;
        ViewGroup parent = (ViewGroup) barView.getParent();
        if (parent != null) {
            parent.removeView(barView);
        }
        barView = null;
    }

    public boolean isShowing() {
        return showing;
    }

    private LinearLayout buildView(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        int statusBar = 0;
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId != 0) {
            statusBar = activity.getResources().getDimensionPixelSize(statusBarId);
        }

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setPadding(padding, statusBar + padding, padding, padding);
        bar.setElevation(6 * density);
        if (builder.backgroundColorRes != 0) {
            bar.setBackgroundColor(ContextCompat.getColor(activity, builder.backgroundColorRes));
        }

        if (builder.title != null) {
            TextView title = new TextView(activity);
            title.setText(builder.title);
            if (builder.titleColorRes != 0) {
                title.setTextColor(ContextCompat.getColor(activity, builder.titleColorRes));
            }
            if (builder.titleSizeInSp > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSizeInSp);
            }
            if (builder.titleTypeface != null) {
                title.setTypeface(builder.titleTypeface);
            }
            bar.addView(title);
        }
        if (builder.message != null) {
            TextView message = new TextView(activity);
            message.setText(builder.message);
            if (builder.messageColorRes != 0) {
                message.setTextColor(ContextCompat.getColor(activity, builder.messageColorRes));
            }
            bar.addView(message);
        }

        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.tapListener != null) {
                    builder.tapListener.onTap(Flashbar.this);
                }
            }
        });
        if (builder.swipeToDismiss) {
            bar.setOnTouchListener(new SwipeToDismiss(ViewConfiguration.get(activity).getScaledTouchSlop()));
        }
        return bar;
    }

    /**
     * A sideways drag moves the banner with the finger; let go past a third of its width and it is
     * dismissed, otherwise it returns. A touch that does not drag stays a tap.
     */
    private class SwipeToDismiss implements View.OnTouchListener {
        private final int touchSlop;
        private float startX;
        private boolean dragging;

        SwipeToDismiss(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float dx = event.getRawX() - startX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getRawX();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.abs(dx) > touchSlop) {
                        dragging = true;
                        // The view stops treating the touch as a press, so no tap follows.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (dragging) {
                        v.setTranslationX(dx);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > v.getWidth() / 3f) {
                            dismiss();
                        } else {
                            v.setTranslationX(0);
                        }
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private long duration;
        private String title;
        private String message;
        private int backgroundColorRes;
        private int titleColorRes;
        private int messageColorRes;
        private float titleSizeInSp;
        private Typeface titleTypeface;
        private OnTapListener tapListener;
        private boolean swipeToDismiss;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Where the banner sits. TOP, along the top edge, is the only placement there is, so there
         * is nothing to keep.
         */
        public Builder gravity(Gravity gravity) {
            // The argument is ignored here, unlike the library, which places the banner by the
            // given gravity.
            return this;
        }

        /**
         * Milliseconds before the banner dismisses itself; 0 or less keeps it until dismissed.
         */
        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder messageColorRes(int colorRes) {
            this.messageColorRes = colorRes;
            return this;
        }

        public Builder titleSizeInSp(float size) {
            this.titleSizeInSp = size;
            return this;
        }

        public Builder titleTypeface(Typeface typeface) {
            this.titleTypeface = typeface;
            return this;
        }

        /**
         * Tint for the banner's icon. The banner shows an icon only when asked to, and this app
         * never asks, so there is nothing to tint.
         */
        public Builder iconColorFilterRes(int colorRes) {
            return this;
        }

        public Builder listenBarTaps(OnTapListener listener) {
            this.tapListener = listener;
            return this;
        }

        public Builder enableSwipeToDismiss() {
            this.swipeToDismiss = true;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
