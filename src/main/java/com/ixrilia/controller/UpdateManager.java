/*
 * Checks for a newer app build. checkUpdate sends an asynchronous GET to the update endpoint and
 * parses the JSON reply into UpdateResult with Gson. If the reply reports success and carries a
 * versionCode above the installed one, a dialog appears whose confirm button opens the given URL.
 * A failed request is only logged.
 */
package com.ixrilia.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.ixrilia.services.RequestModel.RequestResult;
import com.ixrilia.services.RequesterBase;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Asks the server for the latest version and offers it when it is newer than the installed one.
 * Errors and up-to-date answers pass silently.
 */
public class UpdateManager {

    /**
     * Gson fills data from the reply's "data" field, and the inherited isStatus gives the success
     * flag.
     */
    static class UpdateResult extends RequestResult {
        private UpdateInfo data;

        public UpdateInfo getData() {
            return data;
        }
    }

    /**
     * Gson maps JSON keys to these fields by name, so the names must match the server's keys
     * exactly.
     */
    static class UpdateInfo {
        int versionCode;
        String versionName;
        String url;
        String description;
    }

    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void checkUpdate() {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, RequesterBase.API_Get_Update_Info,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // An empty body makes fromJson return null, which the null check below
                        // covers.
                        UpdateResult r = new Gson().fromJson(responseInfo.result, UpdateResult.class);
                        if (r != null && r.isStatus() && r.getData() != null
                                && r.getData().versionCode > installedVersionCode()) {
                            showUpdateDialog(r.getData());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("UpdateManager", "check failed: " + msg);
                    }
                });
    }

    private int installedVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, the installed code counts as the largest int, so
            // no server version is newer and no dialog appears.
            return Integer.MAX_VALUE;
        }
    }

    private void showUpdateDialog(final UpdateInfo info) {
        // The negative button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(info.description)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW with the server's URL lets the system pick an app to handle
                        // it; this class downloads nothing itself.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
