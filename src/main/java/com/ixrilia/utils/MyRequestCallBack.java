package com.ixrilia.utils;

import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class MyRequestCallBack<T> extends RequestCallBack<T> {

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        Log.d("MyRequestCallBack", String.valueOf(responseInfo.result));
    }
}
