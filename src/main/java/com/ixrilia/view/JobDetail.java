/*
 * Activity that shows a job's detail page or its company page in one WebView, switched by two tab
 * buttons. The Job arrives as the Serializable "job" extra. Before each load, the jsessionid
 * cookie from NetRequester is copied into the WebView's CookieManager for the target URL.
 * shouldOverrideUrlLoading routes link taps: toast links show a message, tel: and other-host links
 * open other apps, and pages on the API host or the job's host stay in the WebView. A share button
 * builds ShareData from the job.
 */
package com.ixrilia.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.Job;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.NetRequester;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.share.ShareData;
import com.ixrilia.share.ShareWindow;
import com.ixrilia.utils.JavaScriptinterface;
import com.ixrilia.utils.ProgressWebView;
import com.ixrilia.utils.StatisticsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.cookie.Cookie;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class JobDetail extends StatisticsActivity {
	@ViewInject(R.id.content)
	private ProgressWebView myWebView;
	private Job job;
	@ViewInject(R.id.top_lin)
	private LinearLayout topLin;
	@ViewInject(R.id.company_detail)
	private RelativeLayout companyDetail;
	@ViewInject(R.id.job_detail)
	private RelativeLayout jobDetail;
	private Context mContext = this;

	// The company id is appended in loadCompanyView; id 42, for example, gives API_Root +
	// company/detail?company_id=42.
	private String company_url = RequesterBase.API_Root+"company/detail?company_id=";
	@ViewInject(R.id.job_detail_share)
    private LinearLayout linShare;
	// True while the job tab is active. Each tab handler acts only when this points to the other
	// tab, so tapping the active tab does nothing.
	private boolean isShowJob = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		setContentView(R.layout.job_detail);
        PageName="JobDetail Page";
		ViewUtils.inject(this);
		getUserInfo();
		findViewById(R.id.job_detail_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// JavaScript is enabled and a JavaScriptinterface object is exposed to loaded pages under
		// the name android.
		StatService.bindJSInterface(this, myWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		myWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {//下载页面文件
				if(url!= null && url.startsWith("http://")){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("请求"+url);
				// "toast?msg=" is 10 characters, so the substring starts right after the equals
				// sign. For example, .../toast?msg=Hi%21 yields Hi%21, which decodes as UTF-8 to
				// Hi!.
				if(url.indexOf("toast?msg")>= 0){
					String msg = url.substring(url.indexOf("toast?msg")+10);
					try {
						Toast.makeText(getApplicationContext(),URLDecoder.decode(msg,"utf-8") , Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));   
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}else if (isAppPage(url)) {
					view.loadUrl(url);
				}else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returns true for every URL, so the WebView never navigates by itself; in-app
				// navigation happens only through the explicit loadUrl above.
				return true;
			}

		});
		// Without a job extra, or with a null detail URL, nothing is loaded at start.
		if(this.getIntent().getExtras() != null && this.getIntent().getExtras().getSerializable("job")!= null){
			job = (Job) getIntent().getExtras().getSerializable("job");
			if(job.getDetailUrl() != null ){
				loadWebView();
			}
		}
		linShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareData shareData = new ShareData();
				// share_job_text is used as a format string filled with the job name, and the
				// company name is placed in front of it.
				String shareContent = String.format(getResources().getString(R.string.share_job_text),job.getJobName());
				shareData.setText(job.getCompany_name() + shareContent);
				Log.e("Share","Job Name is " + job.getJobName() + "|Share Text is " + shareData.getText());
				shareData.setUrl(job.getDetailUrl());
				shareData.setImg(getResources().getString(R.string.share_img));
				shareData.setTitle("【推荐职位】" + job.getJobName());
				ShareWindow  share = new ShareWindow(mContext, JobDetail.this, shareData);
				share.showAsDropDown(topLin);
				Log.i("JobDetail", "分享的工作"+job.getDetailUrl());
			}
		});
	}

	// Accepts only http or https URLs that have a host, then matches that host case-insensitively
	// against the API_Root host or the job's detail URL host. tel:123, for example, has no host
	// and returns false.
	private boolean isAppPage(String url) {
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		if (host.equalsIgnoreCase(Uri.parse(RequesterBase.API_Root).getHost())) {
			return true;
		}
		return job != null && job.getDetailUrl() != null
				&& host.equalsIgnoreCase(Uri.parse(job.getDetailUrl()).getHost());
	}

	// Receives the message sent once user info is available but does nothing beyond the base
	// class; getUserInfo here only ensures RequesterBase.userInfo gets filled.
	private Handler loadUserHand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private void getUserInfo(){
		if(RequesterBase.userInfo != null){
			loadUserHand.sendMessage(new Message());
		}else{
			getUserInfoForServer();
		}
	}

	private void getUserInfoForServer(){
		UserController.getUserInfo(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if(data!=null){
					UserInfo itemData = (UserInfo)data;
					if(itemData != null){
						RequesterBase.userInfo = itemData;
						loadUserHand.sendMessage(new Message());
					}

				}
			}
		});
	}

	@OnClick(R.id.company_detail)
	private void showCompany(View v){
		// Switches to the company tab: swaps the tab backgrounds, hides the job share button and
		// loads the company page.
		if(isShowJob){
			isShowJob = !isShowJob;
			companyDetail.setBackgroundResource(R.drawable.right_circle_style1);
			jobDetail.setBackgroundResource(R.drawable.left_circle_style);
			linShare.setVisibility(View.INVISIBLE);
			loadCompanyView();
		}
	}

	@OnClick(R.id.job_detail)
	private void showJobDetail(View v){
		// Switches back to the job tab, restores the share button and reloads the detail URL.
		if(!isShowJob){
			isShowJob = !isShowJob;
			companyDetail.setBackgroundResource(R.drawable.right_circle_style);
			jobDetail.setBackgroundResource(R.drawable.left_circle_style1);
			linShare.setVisibility(View.VISIBLE);
			loadWebView();
		}
	}

	
	//加载职位详情页面
	private void loadWebView() {
		// Walks the cookie list from last to first. Once a jsessionid cookie is found, it is set
		// for the detail URL on that and every later pass, so with cookies [a, JSESSIONID, b] it
		// is set twice, as name=value; domain=domain. NetRequester.mValicodeCookie must be
		// non-null.
		Cookie sessionCookie = null;
		// createInstance has to precede CookieSyncManager.getInstance, which the sync call below
		// relies on.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		//传递cookie
		List<Cookie> cookies = NetRequester.mValicodeCookie.getCookies();
		if (!cookies.isEmpty()) {  
			for (int i = cookies.size(); i > 0; i--) {  
				Cookie cookie = cookies.get(i-1);   
				if(cookie.getName().equalsIgnoreCase("jsessionid")){
					sessionCookie = cookie;
				}
				if(sessionCookie != null){
					String cookieString = sessionCookie.getName() + "="   
							+ sessionCookie.getValue() + "; domain="   
							+ sessionCookie.getDomain();  
					cookieManager.setCookie(job.getDetailUrl(), cookieString);  
					CookieSyncManager.getInstance().sync();  
				}
			}
		}
		System.out.println(job.getDetailUrl());
		myWebView.loadUrl(job.getDetailUrl());
	}

	/**
	 * 加载公司页面
     */
	private void loadCompanyView(){
		// Same cookie transfer as loadWebView, but keyed to the company URL built from company_url
		// and the job's company id.
		Cookie sessionCookie = null;
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		//传递cookie
		List<Cookie> cookies = NetRequester.mValicodeCookie.getCookies();
		if (!cookies.isEmpty()) {
			for (int i = cookies.size(); i > 0; i--) {
				Cookie cookie = cookies.get(i-1);
				if(cookie.getName().equalsIgnoreCase("jsessionid")){
					sessionCookie = cookie;
				}
				if(sessionCookie != null){
					String cookieString = sessionCookie.getName() + "="
							+ sessionCookie.getValue() + "; domain="
							+ sessionCookie.getDomain();
					cookieManager.setCookie(company_url+job.getCompany_id(), cookieString);
					CookieSyncManager.getInstance().sync();
				}
			}
		}
		Log.e("请求连接",company_url+job.getCompany_id());
		myWebView.loadUrl(company_url+job.getCompany_id());
	}

}
