/*
 * Hosts a WebViewFragment for an authority page and closes when a quick tap lands outside a
 * central band 400dp high. dispatchTouchEvent records where and when each press starts. On
 * release, it treats movement under 20px within 300ms as a tap. If that tap is above or below the
 * band, and the web view has no history to go back to, the activity ends as cancelled with no
 * transition animation. Back presses go to the fragment first. Destroying the activity clears
 * PassAuthorityStatus.showing.
 */
package com.baidu.ailegal.pages.pass;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.PassAuthorityStatus;
import com.baidu.ailegal.pages.web.WebViewFragment;
import com.baidu.newbridge.activity.BaseFragActivity;
import com.baidu.b2b.ailegal.R;

public class PassAuthorityActivity extends BaseFragActivity {
    private WebViewFragment webFragment;
    private View contentLayout;

    @Override
    protected void initActivity() {
        webFragment = new WebViewFragment();
        addFragment(webFragment, R.id.content);
        contentLayout = findViewById(R.id.content);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_pass_authority;
    }

    /**
     * State of the last ACTION_DOWN, read on the matching ACTION_UP.
     */
    private float downX;
    private float downY;
    private long downTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downTime = System.currentTimeMillis();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && webFragment != null) {
            if (System.currentTimeMillis() - downTime < 300) {
                //单击事件
                float offsetX = Math.abs(downX - ev.getX());
                float offsetY = Math.abs(downY - ev.getY());
                if (offsetX < 20 && offsetY < 20) {
                    //可认为是点击事件
                    float space = (contentLayout.getHeight() - DensityUtils.dp2px(400)) / 2f;
                    // Changes the stored down position in place. This only matters until the next
                    // ACTION_DOWN overwrites it.
                    downY -= DensityUtils.getStatusBarHeight(activityContext);
                    if (downY < space || downY > contentLayout.getHeight() - space) {
                        // While the web page can go back, outside taps are ignored, so they can't
                        // discard navigation history.
                        if (!webFragment.canGoBack()) {
                            setResult(RESULT_CANCELED, null);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                }
            }
        }
        // The event is still passed on even after finish(), so the views receive the full touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation for every way the activity closes, not only outside taps.
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean isTransparentStatusBarEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null) {
            // The fragment consumes the back press when it handles it itself; only otherwise does
            // the activity close as cancelled.
            if (webFragment.onBackPressed()) {
                return;
            }
        }
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared in onDestroy so the flag drops however the activity ends.
        PassAuthorityStatus.showing = false;
    }
}
