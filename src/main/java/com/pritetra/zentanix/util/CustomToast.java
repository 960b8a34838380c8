/*
 * Shows a toast-like text window by adding a view straight to the WindowManager and removing it
 * after a delay. makeText or makeTextFromResource builds an instance with a text and a duration.
 * show() first detaches any view this instance is still showing, builds a centred white TextView
 * on the system toast frame if no view exists yet, and adds it with non-focusable, non-touchable
 * TYPE_TOAST layout params. It then posts HideToastTask, whose hide() removes the view and cancels
 * the pending task. Setters return this for chaining; setText only matters before the view is
 * first built.
 */
package com.pritetra.zentanix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class CustomToast {
    /**
     * Durations are in milliseconds: show() passes duration straight to postDelayed, so
     * LENGTH_SHORT removes the window 2 seconds after it is added.
     */
    public static final int LENGTH_LONG = 3500;
    public static final int LENGTH_SHORT = 2000;

    private final Context context;
    private WindowManager windowManager;
    private View view;
    private WindowManager.LayoutParams layoutParams;
    private String text = "";
    /**
     * Defaults to 0, which posts the hide task with no delay; both factory methods overwrite it.
     */
    private int duration = 0;
    private Handler handler;
    private int animation = android.R.style.Animation_Toast;
    /**
     * One Runnable instance for the toast's lifetime, so hide() can cancel exactly the task that
     * show() posted.
     */
    private final Runnable hideTask = new HideToastTask(this);

    private CustomToast(Context context) {
        // Prefers the application context and falls back to the given one only when that is null;
        // the window manager, resources and package name all come from the kept context.
        Context applicationContext = context.getApplicationContext();
        this.context = (applicationContext != null) ? applicationContext
                : context;
        this.windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // Not focusable and not touchable, so the window takes no key or touch input and touches
        // reach what lies below; the screen stays on while it is shown.
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        layoutParams.alpha = 1f;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("ToastHelper");
        layoutParams.packageName = context.getPackageName();
        // Copied at construction; setAnimation rewrites this field so the next addView uses the
        // new animation.
        layoutParams.windowAnimations = animation;
    }

    protected int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 23dp gives
        // 34.5 + 0.5 = 35 px.
        return (int) (dp * scale + 0.5f);
    }

    @SuppressLint("NewApi")
    private View createTextView() {
        TextView textView = new TextView(context);
        // The text is read only here, when the view is first built, so setText after the first
        // show() does not change the shown text.
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);

        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);

        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);

        textView.setPadding(dpToPx(23), dpToPx(6), dpToPx(23), dpToPx(6));

        Drawable drawable = context.getResources().getDrawable(
                android.R.drawable.toast_frame);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (currentapiVersion < 16) {
            textView.setBackgroundDrawable(drawable);
        } else {
            textView.setBackground(drawable);
        }
        
        return textView;
    }

    public void show() {
        // Removes a still-attached view and cancels its pending hide, so a repeated show()
        // restarts the timer instead of adding the same view twice.
        hide();
        if (view == null) {
            view = createTextView();
        }
        layoutParams.gravity = GravityCompat.getAbsoluteGravity(Gravity.CENTER,
                view.getLayoutDirection());
        hide();
        windowManager.addView(view, layoutParams);
        // Handler() binds to the Looper of the thread that first calls show(); that thread needs a
        // Looper, and every later hide runs there.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(hideTask, duration);
    }

    public void hide() {
        // Acts only on an attached view; show() creates the handler right after attaching, so it
        // exists whenever this branch can run.
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
            handler.removeCallbacks(hideTask);
        }
    }

    public static CustomToast makeText(Context context, String text, int duration) {
        CustomToast customToast = new CustomToast(context);
        customToast.setDuration(duration);
        customToast.setText(text);
        return customToast;
    }

    public static CustomToast makeTextFromResource(Context context, int id,
            int duration) {
        CustomToast customToast = new CustomToast(context);
        customToast.setDuration(duration);
        customToast.setText(context.getString(id));
        return customToast;
    }

    public CustomToast setText(String text) {
        this.text = text;
        return this;
    }

    public CustomToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public CustomToast setAnimation(int id) {
        this.animation = id;
        // Also written into layoutParams so the change applies at the next show() without
        // rebuilding the params.
        layoutParams.windowAnimations = animation;
        return this;
    }

    /**
     * A view given here is added as-is; show() then skips createTextView, so the text and styling
     * this class sets are not applied to it.
     */
    public CustomToast setView(View view) {
        this.view = view;
        return this;
    }
}
