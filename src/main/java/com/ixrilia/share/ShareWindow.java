/*
 * Shows a bottom-anchored share popup and sends the ShareData it holds to the chosen target. The
 * constructor inflates the layout, fills in default content from string resources when none is
 * given, and wires the touch and click listeners. onClick routes each button to ShareSDK through
 * ShareUtils or to a Umeng ShareAction for SMS. For Weibo it starts GetBitmapTask, which downloads
 * the image and hands it to sendMultiMessage. Result callbacks report through tost, which posts to
 * the window's Handler, and most of them close the popup through the animated dismiss override.
 */
package com.ixrilia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.util.LogUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixrilia.R;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.share.WBShare.AccessTokenKeeper;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 自定义分享弹出框类
 * 
 */
public class ShareWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Weibo share API, created afresh on each sendMultiMessage call.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private Context context;
	private Activity mActivity;
	private View window;
	private LayoutInflater inflater;
	/**
	 * Visible panel inside the full-screen window; its top edge separates taps on the dimmed area
	 * from taps on the panel.
	 */
	private LinearLayout share_window;
	private TextView reset;
	private ShareUtils shareUtils;
	private LinearLayout share_sina;
	private LinearLayout share_wx;
	private LinearLayout share_friend;
	private LinearLayout share_qq;
	private LinearLayout share_msg;
	private LinearLayout share_mail;
	/**
	 * Content to share. The constructor replaces a null value with resource-based defaults, and
	 * the share_friend button overwrites its title.
	 */
	private ShareData shareData;
	/**
	 * Progress dialog shown while the Weibo image downloads; a new one is created on each Weibo
	 * click and cancelled in GetBitmapTask.onPostExecute.
	 */
	private SweetAlertDialog loding;

	/**
	 * Created when the window is constructed, so it is bound to that thread's Looper; every toast
	 * requested through tost is shown on that thread, whichever thread called tost.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Umeng callback, used only by the SMS share. A success on SMS or email is left silent,
	 * because the SMS button already dismisses the popup when it starts the share.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * result 分享结果 SHARE_MEDIA 平台信息
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (!(platform.equals(SHARE_MEDIA.SMS) || platform
					.equals(SHARE_MEDIA.EMAIL))) {
				tost("分享成功！");
				dismiss();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			tost("分享失败");
			dismiss();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			tost("你取消了分享！");
			dismiss();
		}
	};

	/**
	 * When shareData is null, RequesterBase.userInfo must be set, because the default text is
	 * formatted with its code.
	 */
	public ShareWindow(Context context, Activity activity, ShareData shareData) {
		this.context = context;
		this.mActivity = activity;
		this.shareData = shareData;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		window = inflater.inflate(R.layout.window_share, null);
		setContentView(window);
		// The window fills the screen with a dimmed backdrop; the share buttons sit in
		// share_window inside it.
		setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		setAnimationStyle(R.style.window_bg_animation);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// Alpha 150 of 255 gives roughly 59% black over the screen behind.
		setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
		// Initialises ShareSDK before any button can trigger a ShareSDK share.
		ShareSDK.initSDK(context);

		share_window = (LinearLayout) window.findViewById(R.id.share_window);
		reset = (TextView) window.findViewById(R.id.reset);
		// Default content: the image, text, link and title all come from string resources, and the
		// text's format argument is the current user's code.
		if (this.shareData == null) {
			this.shareData = new ShareData();
			this.shareData.setImg(context.getResources().getString(
					R.string.share_img));
			this.shareData.setText(String.format(context.getResources()
					.getString(R.string.share_text),RequesterBase.userInfo.code));
			this.shareData.setUrl(context.getResources().getString(
					R.string.share_url));
			this.shareData.setTitle(context.getResources().getString(
					R.string.share_title));
		}
		// ShareSDK results for this window go to myShareLinstener.
		shareUtils = new ShareUtils();
		shareUtils.setPlatformActionListener(new myShareLinstener());
		// Releasing a touch above the panel's top edge closes the popup. With the panel top at 800
		// px, a release at y 300 dismisses, while a release at y 900 is ignored here. Returning
		// true consumes every touch that reaches the root view.
		window.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = share_window.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Tapping the panel itself, outside any share button, also closes the popup.
		share_window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// initView must run before registerListener, which attaches listeners to the views that
		// initView looks up.
		initView();
		registerListener();
	}

	/**
	 * 显示时播放从底部弹入的动画
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Shows the window first, then slides the panel in from the bottom over 300 ms, which
		// overrides the animation resource's own duration.
		super.showAtLocation(parent, gravity, x, y);
		Animation slideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		slideAnimation.setDuration(300);
		share_window.startAnimation(slideAnimation);
	}

	/**
	 * 为消失设置动画
	 */
	@Override
	public void dismiss() {
		// Plays the 300 ms slide-out first and calls PopupWindow.dismiss only when it ends, so the
		// panel stays visible while it animates out.
		Animation slideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_out);
		slideAnimation.setDuration(300);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting defers the real dismiss until the animation callback has returned.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						ShareWindow.super.dismiss();
					}
				};
				handler.post(runnable);
			}
		});
		share_window.startAnimation(slideAnimation);
	}

	public void initView() {
		share_sina = (LinearLayout) window.findViewById(R.id.share_sina);
		share_wx = (LinearLayout) window.findViewById(R.id.share_wx);
		share_friend = (LinearLayout) window.findViewById(R.id.share_friend);
		share_qq = (LinearLayout) window.findViewById(R.id.share_qq);
		share_msg = (LinearLayout) window.findViewById(R.id.share_msg);
		share_mail = (LinearLayout) window.findViewById(R.id.share_mail);
	}

	public void registerListener() {
		share_sina.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		share_friend.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_msg.setOnClickListener(this);
		share_mail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch; only the SMS case uses it.
		String text=shareData.getText();
		switch (v.getId()) {
		case R.id.share_sina:
			// Non-cancelable progress dialog on the activity. It outlives the popup's dismiss
			// below and is cancelled when the image task finishes.
			loding = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
			loding.setTitleText("Loading");
			loding.show();
			loding.setCancelable(false);
			// The Weibo message is built only after the image at shareData's img address has been
			// downloaded.
			new GetBitmapTask().execute(shareData.getImg());
			dismiss();
			break;
		case R.id.share_wx:
			// Each ShareSDK target reloads image-and-text content here, replacing whatever setData
			// chose.
			shareUtils.setImgTextData(shareData);
			// If the WeChat client is not installed, only a toast is shown and the popup stays
			// open.
			boolean isInstallWX = DeviceUtils.isAvilible(context,
					"com.tencent.mm");
			if (isInstallWX) {
				tost("打开应用中...");
				shareUtils.doShare(Wechat.NAME);
				dismiss();
			} else {
				tost("你还没有安装微信客户端！");
			}

			break;
		case R.id.share_friend:
			// Moments uses the share text as its title. This changes shareData itself, so later
			// shares from this window also carry the text as their title.
			shareData.setTitle(shareData.getText());
			shareUtils.setImgTextData(shareData);
			boolean isInstallWX2 = DeviceUtils.isAvilible(context,
					"com.tencent.mm");
			if (isInstallWX2) {
				tost("打开应用中...");
				shareUtils.doShare(WechatMoments.NAME);
				dismiss();
			} else {
				tost("你还没有安装微信客户端！");
			}
			break;
		case R.id.share_qq:
			shareUtils.setImgTextData(shareData);
			tost("打开应用中...");
			shareUtils.doShare(QQ.NAME);
			dismiss();
			break;
		case R.id.share_msg:
			// Text and link are joined without a separator, so text "abc" and url "def" send
			// "abcdef"; the result goes to umShareListener.
			new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SMS)
					.setCallback(umShareListener)
					.withText(text+shareData.getUrl())
					.share();
			dismiss();
			break;
		case R.id.share_mail:
			// The share_mail button shares to QZone through ShareSDK.
			shareUtils.setImgTextData(shareData);
			tost("打开应用中...");
			shareUtils.doShare(QZone.NAME);
			dismiss();
			break;
		}
	}

	// 调系统发短信
	private void sendSMS(String smsBody) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", smsBody);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(sendIntent);
	}

	/**
	 * Chooses the content type: 0 is image and text, 1 is text only, and 2 is image only; any
	 * other value changes nothing. onClick reloads image-and-text content for the ShareSDK
	 * targets, so this choice lasts only until a button is pressed.
	 */
	public void setData(ShareData shareData) {
		if (shareData.getType() == 0) {
			shareUtils.setImgTextData(shareData);
		} else if (shareData.getType() == 1) {
			shareUtils.setTextData(shareData);
		} else if (shareData.getType() == 2) {
			shareUtils.setImgData(shareData);

		}
	}

	/**
	 * Wraps the text in a Message so the toast is shown on the handler's thread, even when a share
	 * callback arrives on another thread.
	 */
	public void tost(String msg) {
		Message message = new Message();
		message.obj = msg;
		handler.sendMessage(message);
	}

	/**
	 * On cancel it only shows a toast and leaves the popup open; on completion or error it shows a
	 * toast and then closes the popup.
	 */
	public class myShareLinstener implements PlatformActionListener {
		@Override
		public void onCancel(Platform platform, int action) {
			// 分享取消
			tost("你取消了分享！");
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// 分享成功
			tost("分享成功！");
			dismiss();
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// 分享失败
			LogUtils.e("-----" + t.getMessage());
			tost("分享失败");
			dismiss();
		}
	}

	/**
	 * 微博发送多媒体(文字图片)
	 */
	private void sendMultiMessage(Bitmap bitmap) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// The post text is the share text with the link appended directly after it.
		TextObject textObject = new TextObject();
		textObject.text = this.shareData.getText()+this.shareData.getUrl();
		weiboMessage.textObject = textObject;

		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		weiboMessage.imageObject = imageObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The request carries both the text and the image object built above.
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		// If the client is installed, the request goes straight to it; otherwise it is sent with
		// auth info and any stored token.
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		Log.i("ShareWb", "是否已安装客户端？" + isInstalledWeibo);
		if (isInstalledWeibo) {
			mWeiboShareAPI.sendRequest(mActivity, request);
		} else {
			AuthInfo authInfo = new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY",
					"http://share.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			Oauth2AccessToken token = AccessTokenKeeper
					.readAccessToken(context);

			// Stays an empty string when no token has been stored yet.
			String accessToken = "";
			if (token != null) {
				accessToken = token.getToken();
			}
			Log.i("ShareWb", "运行到这里");
			mWeiboShareAPI.sendRequest(mActivity, request, authInfo, accessToken,
					new WeiboAuthListener() {

						@Override
						public void onWeiboException(WeiboException e) {
							e.printStackTrace();
							Toast.makeText(context, "分享失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Bundle bundle) {
							// The token returned by authorisation is parsed from the callback
							// bundle.
							Oauth2AccessToken newToken = Oauth2AccessToken
									.parseAccessToken(bundle);
							// Stores the new token so later shares can pass it as accessToken.
							AccessTokenKeeper.writeAccessToken(
									context, newToken);
							Toast.makeText(context, "分享成功",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
							Toast.makeText(context, "您取消的分享",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	/**
	 * 获取微博分享图片
	 *
	 */
	public class GetBitmapTask extends AsyncTask<String, Void, Bitmap>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			//params[0]为网络的图片地址
			HttpClient httpClient = new DefaultHttpClient();
			// Makes one GET to the image address in params[0]; the bitmap is decoded only when the
			// status is 200.
			HttpGet get = new HttpGet(params[0]);
			Bitmap sendBitmap = null;
			try {
				HttpResponse response = httpClient.execute(get);
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					HttpEntity entity = response.getEntity();
					byte[] bytes = EntityUtils.toByteArray(entity);
					sendBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
			} catch (Exception e) {
			}
			// Null when the status is not 200, when the request throws, or when the bytes are not
			// a decodable image.
			return sendBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// onPostExecute runs on the UI thread, so the dialog is closed and the Weibo request
			// is started there; a null bitmap is passed on as is.
			loding.cancel();
			sendMultiMessage(bitmap);
		}
	}
}
