/*
 * Hosts the home and mine tabs, and builds them only after PrivacyGate reports that the user
 * agreed. initViews wires a FragmentTabController into MainTabView and registers this activity
 * with CaptureConfig, which onDestroy unregisters. A back press goes first to homeWebFragment when
 * it is set, and otherwise to an ExitDialogHelper that is created lazily.
 */
package com.baidu.ailegal.pages.main;

import android.view.View;

import com.baidu.ailegal.CaptureConfig;
import com.baidu.ailegal.FragmentTabController;
import com.baidu.ailegal.PrivacyAgreementListener;
import com.baidu.ailegal.pages.main.home.HomeFragment;
import com.baidu.ailegal.pages.main.home.HomeWebFragment;
import com.baidu.ailegal.pages.main.mine.MineFragment;
import com.baidu.ailegal.pages.main.view.MainTabView;
import com.baidu.ailegal.PrivacyGate;
import com.baidu.ailegal.ExitDialogHelper;
import com.baidu.b2b.ailegal.R;
import com.baidu.newbridge.activity.BaseFragActivity;

public class MainActivity extends BaseFragActivity {

    private HomeWebFragment homeWebFragment;
    private FragmentTabController fragmentAdapter;
    private MainTabView tabView;


    @Override
    protected boolean isTransparentStatusBarEnabled() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initActivity() {
        // The main views are built only once the user agrees. Exit closes this activity instead.
        PrivacyGate.check(this, new PrivacyAgreementListener() {
            @Override
            public void onExit(View view) {
                finish();
            }

            @Override
            public void onAgree(View view) {
                initViews();
            }
        });
    }

    private ExitDialogHelper exitHelper;


    private void initViews() {
        setLightStatusBar(true);
        tabView = (MainTabView) findViewById(R.id.main_tab_view);
        // Tab fragments are placed in the main_content container; "home" is added first, then
        // "mine".
        fragmentAdapter = new FragmentTabController(getSupportFragmentManager(), R.id.main_content);
        fragmentAdapter.addTab("home", new HomeFragment());
        fragmentAdapter.addTab("mine", new MineFragment());
        tabView.setAdapter(fragmentAdapter);
        setFragmentAdapter(fragmentAdapter, true);
        setTabViewVisible(true);
        CaptureConfig.getInstance().register(this);
    }

    /**
     * Does nothing before initViews has run, because tabView stays null until then.
     */
    public void setTabViewVisible(boolean visible) {
        if (tabView != null) {
            if (visible) {
                tabView.setVisibility(View.VISIBLE);
            } else {
                tabView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the web fragment consumes the back press, the exit handling below is skipped.
        if (homeWebFragment != null &&  homeWebFragment.onBackPressed()) {
            return;
        }
        // The helper is created on the first back press that reaches here and is reused for later
        // ones.
        if(exitHelper == null){
            exitHelper = new ExitDialogHelper();
        }
        exitHelper.handleBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whether or not initViews registered this activity, for example when the user chose
        // exit at the privacy gate.
        CaptureConfig.getInstance().unregister(this);
    }
}
