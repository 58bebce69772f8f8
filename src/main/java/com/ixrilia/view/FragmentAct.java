/*
 * Hosts the main screen: five tab fragments in a custom fragment tab host, each tab indicator
 * showing only an icon. onCreate checks for an app update and schedules a one-time re-login. It
 * then inflates and injects the layout and builds the tabs. The back key returns to the first tab;
 * pressed on the first tab, it clears the session state and closes the screen. The delayed
 * re-login uses saved credentials, and if the login fails it sends the user to Login. onDestroy
 * removes the pending re-login.
 */
package com.ixrilia.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrilia.R;
import com.ixrilia.controller.UpdateManager;
import com.ixrilia.controller.UserController;
import com.ixrilia.customview.MyFragmentTabHost;
import com.ixrilia.model.LoginParam;
import com.ixrilia.services.RequestModel.LoginResultParam;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.utils.DataUtils;
import com.ixrilia.utils.MyApplication;
import com.ixrilia.utils.StringUtils;
import com.ixrilia.view.action.ActionFra;
import com.ixrilia.view.homepage.HomePageFra;

import java.util.Observable;
import java.util.Observer;

/**
 * @Description:主页活动
 */
public class FragmentAct extends FragmentActivity {

    /**
     * fragmentArray, titleArray and iconArray are parallel arrays indexed by tab position.
     * setupTabView loops over fragmentArray.length and indexes the other two, so all three must
     * have the same length.
     */
    private Class fragmentArray[] = {HomePageFra.class, ApplyFor.class,
            ActionFra.class, Friends.class, InforCenter.class};

    /**
     * Used as the tab tags in newTabSpec. getTabItemView sets only the icon on the indicator.
     */
    private String titleArray[] = {"首页", "工作", "活动", "交友", "个人中心"}; // 用于底部tab
    private static FragmentTransaction transaction;
    private int iconArray[] = {R.drawable.btn_homepages, R.drawable.btn_jobs,
            R.drawable.btn_actions, R.drawable.btn_friends,
            R.drawable.btn_myself};
    private View mViewMain;
    @ViewInject(R.id.tabhost)
    private MyFragmentTabHost mTabHost;
    @ViewInject(R.id.top_line)
    private LinearLayout topLine;
    private LoginRunnable loginRunnable;
    private Handler loginHandler = new Handler();

    protected void checkUpdate() {
        UpdateManager manager = new UpdateManager(this);
        manager.checkUpdate();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Activity OnCreate", "FragmentAct");

        LayoutInflater mInflater = getLayoutInflater();
        //检查更新
        checkUpdate();
        // 延时重新登录
        loginRunnable = new LoginRunnable();
        // 900000 ms is 15 minutes. LoginRunnable does not re-post itself, so the login runs once
        // per onCreate.
        loginHandler.postDelayed(loginRunnable, 900000);
        mViewMain = mInflater.inflate(R.layout.activity_fragment, null);

        // The window pans instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(mViewMain);
        ViewUtils.inject(this);

        FragmentManager fm = getFragmentManager();
        transaction = fm.beginTransaction();
        setupTabView();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("OnCreate", "FragmentAct window change");
    }

    /**
     * 底部导航栏
     */
    @SuppressWarnings("deprecation")
    private void setupTabView() {
        // Tab fragments are placed into R.id.viewClient through the support fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.viewClient);
        mTabHost.getTabWidget().setDividerDrawable(null);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            // The indicator children are added in order, so child i is the tab that was just
            // added.
            mTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.cp_btn_cmd);
        }

    }

    /**
     * 设置底部导航栏
     */
    private View getTabItemView(int index) {
        // The icon is forced to DataUtils.dp2px(this, 40) in both width and height, which
        // overrides the size in the layout. Each tab's drawable is set as the icon's background.
        View view = LayoutInflater.from(this).inflate(
                R.layout.tab_bottom_nav, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.height = DataUtils.dp2px(this, 40);
        linearParams.width = DataUtils.dp2px(this, 40);
        imageView.setLayoutParams(linearParams);
        imageView.setBackgroundResource(iconArray[index]);
        return view;
    }

    @SuppressWarnings("static-access") // 退出键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On a tab other than the first, back switches to tab 0. On tab 0 it clears the static
        // cookie and user info, logs the "bluecancel" statistics event and finishes.
        if (keyCode == event.KEYCODE_BACK) {
            int current = mTabHost.getCurrentTab();
            if (current != 0) {
                mTabHost.setCurrentTab(0);
            } else {
                RequesterBase.mValicodeCookie = null;
                RequesterBase.userInfo = null;
                StatService.onEvent(FragmentAct.this, "bluecancel", "pass", 1);
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {

        Log.w("Blue Collar", "Activity1.OnResume()");

        super.onResume();
        // Page statistics for "MainPage" are started here and ended in onPause, so every resume is
        // paired with a pause.
        StatService.onPageStart(this, "MainPage");
    }

    @Override
    public void onPause() {
        Log.w("Blue Collar", "Activity1.onPause()");
        super.onPause();
        StatService.onPageEnd(this, "MainPage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps the delayed login from running after the activity is gone.
        if (loginHandler != null && loginRunnable != null) {
            loginHandler.removeCallbacks(loginRunnable);
            loginRunnable = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录
     */
    private void Login() {
        // Does nothing when no login is saved or the username or password is blank. Otherwise it
        // logs in again. A null result, or one whose status is false, clears the session and opens
        // Login with isCancel set to true.
        LoginParam loginSharedPreParam = MyApplication.getLoginParam();
        if (loginSharedPreParam == null || StringUtils.isBlank(loginSharedPreParam.getUsername())
                || StringUtils.isBlank(loginSharedPreParam.getPassword())) {

        } else {
            UserController.loginToMain(FragmentAct.this, loginSharedPreParam,
                    new Observer() {
                        @Override
                        public void update(Observable observable, Object object) {
                            LoginResultParam r = (LoginResultParam) object;
                            if (object == null || r == null || !r.isStatus()) {
                                Intent goToRegisterOrLogin = new Intent();
                                goToRegisterOrLogin
                                        .setClass(FragmentAct.this, Login.class);
                                goToRegisterOrLogin
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                goToRegisterOrLogin
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                goToRegisterOrLogin
                                        .putExtra("isCancel",
                                                true);
                                RequesterBase.mValicodeCookie = null;
                                RequesterBase.userInfo = null;
                                StatService.onEvent(
                                        getApplicationContext(),
                                        "bluecancel", "pass", 1);
                                startActivity(goToRegisterOrLogin);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 延时登录任务
     */
    private class LoginRunnable implements Runnable {

        @Override
        public void run() {
            Login();
        }

    }

}
