/*
 * Shows a static agreement page from the about_protocol layout, with the status bar tinted to the
 * action bar color on a translucent bar where API 19 allows it. The back button in the layout and
 * the hardware Back key both close the page. onStart and onStop report the page's visible time to
 * TCAgent under the protocol label.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tendcloud.tenddata.TCAgent;

public class Protocol extends Activity implements View.OnClickListener {
    /**
     * Static, so it holds the button from the most recently created instance.
     */
    private static RelativeLayout backButton;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_protocol);

        if (Build.VERSION.SDK_INT >= 19) {
            setStatusBarTranslucent(true);
        }
        context = this;
        StatusBarHelper mSystemBarTintManager = new StatusBarHelper(this);
        mSystemBarTintManager.setStatusBarTintEnabled(true);
        mSystemBarTintManager.setStatusBarTintResource(R.color.actionbar_color);

        backButton = (RelativeLayout) findViewById(R.id.protocol_back);
        backButton.setOnClickListener(this);
    }

    /**
     * Flips only FLAG_TRANSLUCENT_STATUS in the window attributes. Passing false clears that bit
     * and leaves the other flags alone.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown still runs after finish, so the default Back handling also gets the
        // event.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键关闭页面
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the timing span that onStart opened with the same label.
        TCAgent.onPageEnd(context, getString(R.string.protocol));
    }

    @Override
    protected void onStart() {
        super.onStart();
        TCAgent.onPageStart(context, getString(R.string.protocol));
    }
}
