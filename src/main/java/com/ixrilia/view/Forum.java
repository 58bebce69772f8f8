/*
 * Shows one post's detail page in a web view and lets the post's author delete it. onCreate sets
 * up the web view and intercepts every link, then reads the PostsParam passed under the "param"
 * extra. It then decides whether to show the delete button and loads the page. Before loading, the
 * jsessionid cookie from NetRequester is copied into the WebView cookie store so the page shares
 * the app's session. The ownership check runs through the showDel handler, either at once when
 * RequesterBase.userInfo is already set or after getUserInfo fetches it. On pause it asks the
 * Friends list to refresh itself when that list exists.
 */
package com.ixrilia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.center.MyReplyActivity;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.PostsParam;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.NetRequester;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.utils.JavaScriptinterface;
import com.ixrilia.utils.ProgressWebView;
import com.ixrilia.utils.StatisticsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.cookie.Cookie;

/**
 * @Description:帖子详情
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class Forum extends StatisticsActivity {
    @ViewInject(R.id.my_webview)
    private ProgressWebView myWebView;
    @ViewInject(R.id.forum_delete)
    private TextView forumDelete;
    private List<String> items = null;
    private List<String> paths = null;
    private String rootPath = "/";

    // The post being shown; stays null when the activity is started without a "param" extra, as
    // Friends' bt_friends_to_forum button does, and then no page loads.
    private PostsParam param;
    // Only a value above zero is put into the result intent as "replyId" by DeletePost.
    private Integer replyId = 0;

    // Makes the delete button visible only when the post's poster id equals the logged-in user's
    // id. Both onCreate and the getUserInfo callback post to it, so the view change happens on the
    // handler's thread.
    private Handler showDel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (param != null) {
                if (param.getPosterId().intValue() == RequesterBase.userInfo.getId()) {
                    forumDelete.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forum);

        PageName = "PostsDetail Page";
        ViewUtils.inject(this);
        initView();
        final WebSettings setting = myWebView.getSettings();

        // Page scripts can call the JavaScriptinterface object under the name "android". The cache
        // mode serves a cached copy even when it is stale and uses the network only when nothing
        // is cached.
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        myWebView.addJavascriptInterface(new JavaScriptinterface(Forum.this), "android");

        StatService.bindJSInterface(this, myWebView);
        // Every navigation ends here and returns true, so the WebView never follows a link by
        // itself. URLs on the detail page's host are loaded explicitly with view.loadUrl.
        myWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("请求" + url);
                if (url.indexOf("toast?msg") >= 0) {
                    String msg = "";
                    // The message starts one character after "toast?msg", skipping the separator.
                    // For example, "toast?msg=Hi%20there" yields "Hi%20there", which is decoded to
                    // "Hi there".
                    msg = url.substring(url.indexOf("toast?msg") + "toast?msg".length() + 1);
                    try {
                        Toast.makeText(getApplicationContext(), URLDecoder.decode(msg, "utf-8"), Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (!isDetailHost(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.indexOf("del_reply") > 0) {
                    String idStr = "";
                    idStr = url.substring(url.indexOf("id=") + "id=".length());
                    view.loadUrl(url);
                    if (MyReplyActivity.isExample) {
                        Message msg = new Message();
                        msg.what = Integer.valueOf(idStr);
                        Log.e("删除回复", "传过去的id" + msg.what);
                        MyReplyActivity.rHandler.sendMessage(msg);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Without the extras or the "param" entry, nothing is loaded and the delete button stays
        // hidden.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getSerializable("param") != null) {
                param = (PostsParam) getIntent().getExtras().getSerializable("param");

                if (RequesterBase.userInfo != null) {
                    showDel.sendMessage(new Message());
                } else {
                    getUserInfo();
                }
                if (param.getDetailUrl() != null) {
                    loadWebView();
                }
            }
        }
    }

    // Compares the host of url with the host of the post's detail URL, ignoring case. Returns
    // false when param, the detail URL or url is null, or when the detail URL has no host.
    private boolean isDetailHost(String url) {
        if (param == null || param.getDetailUrl() == null || url == null) {
            return false;
        }
        String host = Uri.parse(param.getDetailUrl()).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public void initView() {
        findViewById(R.id.bt_forum_finish).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    /**
     * 同步会话cookie后加载帖子详情页
     */
    private void loadWebView() {
        // Precondition: param and its detail URL are non-null, as checked in onCreate. The cookies
        // are scanned from last to first. demoCookie is never reset, so after the first jsessionid
        // match every later iteration writes and syncs that cookie again, and an
        // earlier-positioned jsessionid replaces it. The last one written is the one sent with the
        // page request.
        Cookie demoCookie = null;
        // createInstance has to run before CookieSyncManager.getInstance().sync() below.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();


        List<Cookie> cookies = NetRequester.mValicodeCookie.getCookies();

        if (!cookies.isEmpty()) {
            for (int i = cookies.size(); i > 0; --i) {
                Cookie cookie = cookies.get(i - 1);
                // 找到指定的cookie
                if (cookie.getName().equalsIgnoreCase("jsessionid")) {
                    demoCookie = cookie;
                }
                if (demoCookie != null) {
                    String cookieString = demoCookie.getName() + "="
                            + demoCookie.getValue() + "; domain="
                            + demoCookie.getDomain();

                    cookieManager.setCookie(param.getDetailUrl(), cookieString);
                    CookieSyncManager.getInstance().sync();

                }
            }
        }
        myWebView.loadUrl(param.getDetailUrl());
    }

    /**
     * 删除帖子
     */
    @OnClick(R.id.forum_delete)
    public void DeletePost(View v) {
        // Bound to the forum_delete button through the OnClick annotation, which ViewUtils.inject
        // wires up. The observer ignores its argument. Whenever it is called, it returns RESULT_OK
        // with the post "id", which Friends uses in request code 2 to drop the post from its list,
        // and then finishes.
        Log.e("我的回复", param.getId() + "");
        UserController.deletePost(getApplicationContext(), this, param, new Observer() {
            @Override
            public void update(Observable observable, Object object) {
                Intent i = new Intent();
                i.putExtra("id", param.getId());
                if (replyId > 0) {
                    i.putExtra("replyId", replyId);
                }
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void onPause() {

        Log.w("Blue Collar", "DemoDialogActivity.onPause()");

        // Friends.isExample becomes true once the Friends list view has been created.
        // updateListData then re-fetches the loaded range so changes made here show up when the
        // user goes back.
        if (Friends.isExample) {
            Log.e("更新数据", "这里更新帖子列表");
            Friends.updateListData();
        }
        super.onPause();

    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Only a non-null result is stored in the shared RequesterBase.userInfo, and only then is
        // showDel asked to re-check ownership.
        UserController.getUserInfo(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (null != data) {
                    UserInfo userInfo = (UserInfo) data;
                    if (userInfo != null) {
                        RequesterBase.userInfo = userInfo;
                        showDel.sendMessage(new Message());
                    }
                }
            }
        });
    }
}
