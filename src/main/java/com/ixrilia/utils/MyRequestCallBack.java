package com.ixrilia.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class MyRequestCallBack<T> extends RequestCallBack<T> {

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        Log.d("MyRequestCallBack", String.valueOf(responseInfo.result));
    }

    /** The reply's JSON as the given class, or null when it does not parse. */
    protected static <E> E asEntity(String json, Class<E> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
