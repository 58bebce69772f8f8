/*
 * At startup it keeps the application Context in a static field so static helpers can reach it,
 * and it rebuilds saved login details from the "buleuserinfo" preferences.
 */
package com.ixrilia.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrilia.model.LoginParam;

public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContextObject() {
        return context;
    }

    /**
     * Returns null when no loginID has been saved. Otherwise it returns a LoginParam with that ID
     * and the saved password, which is empty if missing. It works only after onCreate has set
     * context.
     */
    public static LoginParam getLoginParam() {
        SharedPreferences sp = context.getSharedPreferences("buleuserinfo", MODE_PRIVATE);
        if (!sp.contains("loginID")) {
            return null;
        }
        LoginParam param = new LoginParam();
        param.setUsername(sp.getString("loginID", ""));
        param.setPassword(sp.getString("loginPassword", ""));
        return param;
    }
}
