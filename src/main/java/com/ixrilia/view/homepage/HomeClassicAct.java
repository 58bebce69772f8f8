/*
 * Shows a web page in a ProgressWebView, taking the title and start address from the HomeOptions
 * extra stored under "homeclassic". JavaScript, geolocation and DOM storage are enabled, the Baidu
 * stat interface is bound, and a JavaScriptinterface is exposed to pages as "android". The
 * WebViewClient handles toast links, tel: links and all other navigation itself, and removes the
 * "android" interface when a link leaves the start page's host. Back first steps through web
 * history, and pause and resume are passed on to the WebView.
 */
package com.ixrilia.view.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixrilia.R;
import com.ixrilia.utils.JavaScriptinterface;
import com.ixrilia.utils.ProgressWebView;
import com.ixrilia.utils.StatisticsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HomeClassicAct extends StatisticsActivity {

private HomeOptions homeOptions;
	
	private LinearLayout backLin;
	private ProgressWebView mWebview;
	private TextView titleName;
	private Context mContext=this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_classic);
		
		
		initView();
	}
	private void initView(){
		Intent intent=getIntent();
		if(intent!=null){
			// The rest of initView needs homeOptions for the title, the start url and the host
			// check in the WebViewClient.
			homeOptions=(HomeOptions) intent.getExtras().getSerializable("homeclassic");
		}
		mWebview=(ProgressWebView) findViewById(R.id.classic_webview);
		titleName=(TextView) findViewById(R.id.classic_title);
		titleName.setText(homeOptions.getName());
		backLin=(LinearLayout) findViewById(R.id.classic_back);
		
		backLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		StatService.bindJSInterface(mContext,mWebview);
		
		mWebview.getSettings().setJavaScriptEnabled(true);
		//启用地理定位
		mWebview.getSettings().setGeolocationEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true); 
		mWebview.addJavascriptInterface(new JavaScriptinterface(mContext), "android");
		mWebview.loadUrl(homeOptions.getJumpUrl());
		
		
		mWebview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, 
					String mimetype, long contentLength) {
				if(url != null && url.startsWith("http://")){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  
				}
			}
		});
		mWebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("请求"+url);
				if(url.indexOf("toast?msg")>=0){
					//截取消息--Toast,并打印
					String msg=url.substring(url.indexOf("toast?msg")+10);
					try {
						Toast.makeText(mContext , URLDecoder.decode(msg, "utf-8"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					if(url.startsWith("tel:")){//收到拨打电话
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						startActivity(intent);
					}else{
						//离开起始页所在站点后，页面不再能调用android接口
						if(!Uri.parse(homeOptions.getJumpUrl()).getHost().equals(Uri.parse(url).getHost())){
							view.removeJavascriptInterface("android");
						}
						view.loadUrl(url);
					}
				}
				// True for every url, so toast and tel: links are never loaded as pages and every
				// other page load goes through loadUrl above.
				return true;
			}
			
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous web page while there is one, and closes the activity only
		// when there is no web history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		mWebview.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		mWebview.onResume();
	}
}
