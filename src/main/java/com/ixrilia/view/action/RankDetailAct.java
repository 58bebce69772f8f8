/*
 * Opens an activity's ranking page in a JavaScript-enabled web view, taking its URL from the
 * ActivityJoin passed as the "join" extra. Before the page loads, the jsessionid cookie held by
 * NetRequester is copied into the web view's cookie store, so the page shares the app session.
 * Intercepted links show toasts, dial numbers, or close the screen with a success result. The
 * header offers a share popup and a back button.
 */
package com.ixrilia.view.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixrilia.R;
import com.ixrilia.services.NetRequester;
import com.ixrilia.share.ShareData;
import com.ixrilia.share.ShareWindow;
import com.ixrilia.utils.JavaScriptinterface;
import com.ixrilia.utils.ProgressWebView;
import com.ixrilia.utils.StatisticsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class RankDetailAct extends StatisticsActivity implements View.OnClickListener {
	private ProgressWebView mWebView;
	private Context mContext = this;
	String url;
	private LinearLayout backButton;
	private LinearLayout shareButton;
	private LinearLayout topLin;
	private ActivityJoin join;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_rank_detail);
		backButton = (LinearLayout) findViewById(R.id.rank_detail_back);
		shareButton = (LinearLayout) findViewById(R.id.rank_detail_share);
		topLin = (LinearLayout) findViewById(R.id.top_lin);
		initView();
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

	}

	private void initView() {
		// Throws if the intent has no extras or no "join" entry, so callers must supply it.
		join = (ActivityJoin) getIntent().getExtras().getSerializable("join");
		url = join.getDetailUrl();

		mWebView = (ProgressWebView) findViewById(R.id.rank_detail_webView);

		// sdk 统计
		StatService.bindJSInterface(mContext, mWebView);

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JavaScriptinterface under the name "android".
		mWebView.addJavascriptInterface(new JavaScriptinterface(mContext), "android");
		mWebView.loadUrl(url);
		Log.i("DetailAct", "榜单详情" + join.getDetailUrl());

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Only plain http download links are handed to an external viewer; any other
				// scheme, https included, is ignored.
				if (url != null && url.startsWith("http://")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("请求" + url);
				// The message starts one character after "toast?msg": for ".../toast?msg=Hi%21",
				// the offset of 10 skips "toast?msg=", and "Hi%21" decodes to "Hi!".
				if (url.indexOf("toast?msg") >= 0) {
					String msg = url.substring(url.indexOf("toast?msg") + 10);
					try {
						Toast.makeText(mContext, URLDecoder.decode(msg, "utf-8"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("ljlapp://enteredActivity.xnljl.com")) {
					Toast.makeText(RankDetailAct.this, "操作成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("isEntered", 2);
					RankDetailAct.this.setResult(RESULT_OK, intent);
					RankDetailAct.this.finish();
				} else {
					view.loadUrl(url);
				}
				// Returning true stops WebView from loading the link on its own; ordinary links
				// are loaded explicitly above.
				return true;
			}
		});
		loadWebView(mContext, url);
	}

	private void loadWebView(Context context, String url) {
		// createInstance must run before CookieSyncManager.getInstance is used to sync.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie sessionCookie = null;
		// The static cookie store on NetRequester is read directly; if it is empty, the cookie
		// copy and this load are both skipped.
		List<Cookie> cookies = NetRequester.mValicodeCookie.getCookies();
		if (!cookies.isEmpty()) {
			// Walks the cookies from last to first; once a jsessionid is found, it is written for
			// this URL with its domain and synced.
			for (int i = cookies.size(); i > 0; i--) {
				Cookie cookie = cookies.get(i - 1);
				if (cookie.getName().equalsIgnoreCase("jsessionid")) {
					sessionCookie = cookie;
				}
				if (sessionCookie != null) {
					String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; domain=" + sessionCookie.getDomain();
					cookieManager.setCookie(url, cookieString);
					CookieSyncManager.getInstance().sync();
				}
				System.out.println(url);
				mWebView.loadUrl(url);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button reports RESULT_CANCELED with actionfra set, the same result as the
		// hardware back key.
		case R.id.rank_detail_back:
			Intent intent = new Intent(RankDetailAct.this, ActionFra.class);
			intent.putExtra("actionfra", true);
			RankDetailAct.this.setResult(RESULT_CANCELED, intent);
			finish();
			break;

		case R.id.rank_detail_share:
			ShareData shareData = new ShareData();
			// The title, text and link come from the passed activity; the popup is anchored below
			// the top bar.
			shareData.setTitle("【投票】" + join.getActivityName());
			shareData.setImg(getResources().getString(R.string.share_img));
			shareData.setText(String.format(getResources().getString(R.string.share_activity_tp_text), join.getActivityName()));
			shareData.setUrl(join.getDetailUrl());
			ShareWindow share = new ShareWindow(mContext, RankDetailAct.this, shareData);
			share.showAsDropDown(topLin);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RankDetailAct.this, ActionFra.class);
			intent.putExtra("actionfra", true);
			RankDetailAct.this.setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
