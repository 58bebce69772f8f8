/*
 * Login screen that fills in the saved username and password, shows the user's avatar as the name
 * changes, and sends the credentials through UserController.loginToMain, opening FragmentAct and
 * saving the credentials when the result reports success. The static fields mcontext, loginParam
 * and loadDialog are set in onCreate and LoginIn. The static Login() reuses them, so it depends on
 * onCreate having run, and it sends empty credentials unless LoginIn filled them first.
 * loginUnContext logs in again from the saved preferences without an activity. exitLogin clears
 * the RequesterBase session fields and brings this screen back with the isCancel extra.
 */
package com.ixrilia.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meg7.widget.CustomShapeImageView;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UpdateManager;
import com.ixrilia.controller.UserController;
import com.ixrilia.dialog.LoadDialog;
import com.ixrilia.model.LoginParam;
import com.ixrilia.services.RequestModel.LoginResultParam;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.utils.MyApplication;
import com.ixrilia.utils.StatisticsActivity;
import com.ixrilia.utils.StringUtils;

import java.util.Observable;
import java.util.Observer;

public class Login extends StatisticsActivity {
	private final static String TAG = "Login";
	/**
	 * Credentials read from the "buleuserinfo" preferences in onCreate; the text watcher and
	 * getUserHead compare the typed name with loginUsername to decide whether to refill or clear
	 * the password field.
	 */
	private String loginUsername = "";
	private String loginPassword = "";
	private EditText mpassword;
	private EditText musername;
	/**
	 * Set only by loginUnContext and never read in this class.
	 */
	private static boolean isLoginIn = false;
	@ViewInject(R.id.login_head_img)
	private CustomShapeImageView head_Img;
	/**
	 * Filled by LoginIn on each attempt and sent again unchanged by the static Login().
	 */
	static com.ixrilia.model.LoginParam loginParam = new com.ixrilia.model.LoginParam();
	/**
	 * Assigned in onCreate; Picasso in the avatar callbacks and the static Login() rely on it
	 * being set.
	 */
	public static Context mcontext;
	private static LoadDialog loadDialog;
	@ViewInject(R.id.top_lin)
	TextView topLin;


	protected void checkUpdate() {
		UpdateManager manager = new UpdateManager(this);
		manager.checkUpdate();

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		mcontext = this;

		PageName = "Login Page";
	
		checkUpdate();// 检查是否有新的版本

		/**
		 * debug模式打开会有日志输出，发布时请关闭
		 */
		StatService.setAppChannel(this,"RepleceWithYourChannel", true);
		StatService.setSessionTimeOut(600);
		StatService.setDebugOn(true);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(this,
				SendStrategyEnum.SET_TIME_INTERVAL, 1, false);

		/**
		 * debug模式打开会有日志输出，发布时请关闭
		 * 
		 */
		StatService.setDebugOn(true);

		// Static so the static Login() can cancel it too; it is shown only in LoginIn, after both
		// fields pass the empty checks.
		loadDialog = new LoadDialog(this);
		// A later call replaces this listener on the same button, so the button ends up starting
		// ChengePassword for a result.
		findViewById(R.id.bt_login_change_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Login.this,
								ChengePassword.class));
					}
				});

		// Fills the @ViewInject fields (head_Img, topLin) and binds signInCLick; it must run
		// before head_Img is used by the listeners below.
		ViewUtils.inject(this);
		musername = (EditText) findViewById(R.id.bt_login_username);
		mpassword = (EditText) findViewById(R.id.bt_login_password);
		

		// Clears the name, which fires the text watcher, resets the avatar and deletes both saved
		// keys, so the next launch starts empty. The in-memory loginUsername and loginPassword are
		// kept, so retyping the old name still restores the password.
		findViewById(R.id.delete_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						musername.setText("");
						head_Img.setImageResource(R.drawable.login_touxiang);
						SharedPreferences snp = getSharedPreferences("buleuserinfo",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = snp.edit();
						editor.remove("loginPassword");
						editor.remove("loginID");
						editor.commit();
					}
				});

		
		findViewById(R.id.login_register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(Login.this,
								Registered.class), 1);
					}
				});
		
		// Registered and ChengePassword are both started with request code 1, which is why
		// onActivityResult ignores the code.
		findViewById(R.id.bt_login_change_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Login.this, ChengePassword.class),1);
			}
		});

		SharedPreferences sp = getSharedPreferences("buleuserinfo",
				MODE_PRIVATE);
		loginPassword = sp.getString("loginPassword", "");
		loginUsername = sp.getString("loginID", "");
		if (sp != null) {
			// The watcher is not attached yet, so filling the fields here starts no avatar
			// request.
			musername.setText(loginUsername);
			mpassword.setText(loginPassword);
			if (getIntent().getBooleanExtra("isCancel", false) == false
					&& loginUsername != null && !loginUsername.equals("")
					&& loginPassword != null && !loginPassword.equals("")) {
				
			}
		}

		// Each text change requests the avatar again, so typing a name sends one request per edit.
		musername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// 判断有没有对应的头像
				getUserHead();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String name = musername.getText().toString();
				// Keeps the password tied to the saved account: it is refilled only while the name
				// exactly matches the saved one and cleared otherwise.
				if (name.equals(loginUsername)) {
					mpassword.setText(loginPassword);
				} else {
					mpassword.setText("");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(
			@SuppressWarnings("unused") int requestCode, int resultCode, Intent data) {
		// The returned extras must hold a "result" string, which becomes the new username; the
		// password is cleared so the user types one for that account.
		if (resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			String result = b.getString("result");
			Log.i("Login", result);
			musername.setText(result);
			mpassword.setText("");
		}
	}

	@OnClick(R.id.bt_login)
	public void signInCLick(@SuppressWarnings("unused") View v) {
		LoginIn();
		
	}

	// 接收异步请求过来的头像
	private Handler initHead = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message object is expected to be the avatar URL string; blank URLs are skipped
			// by the check below.
			Log.e("head1", (String) msg.obj);
			if (!StringUtils.isBlank((String) msg.obj)) {
				Picasso.with(mcontext).load((String) msg.obj)
						.into(head_Img);
			}
		}
	};

	private void getUserHead() {
		String name = musername.getText().toString();

		LoginParam headParam = new LoginParam();
		headParam.setUsername(name);

		// The observer receives the avatar URL and loads it into head_Img. It then calls
		// initHead.handleMessage directly, on the thread that delivers the update rather than
		// through the message queue, which loads the same URL again.
		UserController.getuserhead(mcontext, headParam, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (data != null && ((String) data) != null) {
					Picasso.with(mcontext).load((String) data)
							.into(head_Img);
					Log.e("head", (String) data);
					Message msg = new Message();
					msg.obj = data;
					initHead.handleMessage(msg);
				}
			}
		});

		// Same name-to-password rule as afterTextChanged, applied when the avatar is requested.
		if (!name.equals(loginUsername)) {
			mpassword.setText("");
		} else {
			mpassword.setText(loginPassword);
		}
	}

	/**
	 * 蓝领登录
	 */
	private void LoginIn() {
		// 获取用户的名字和密码
		final String password = mpassword.getText().toString();// 密码
		final String username = musername.getText().toString();// 用户名

		loginParam.setPassword(password);
		loginParam.setUsername(username);
		// getVersionName yields null if the package lookup fails, and that null is sent as the
		// version.
		loginParam.setVersion(getVersionName(getApplicationContext()));
		// 判断用户名
		if (username == null || username.equals("") || username.length() <= 0) {
			Toast.makeText(this, "请先输入用户名", Toast.LENGTH_SHORT).show();
		} else if (password == null || password.equals("")
				|| password.length() <= 0) {
			Toast.makeText(this, "请先输入密码", Toast.LENGTH_SHORT).show();
		} else {
			loadDialog.show();
			UserController.loginToMain(this, loginParam, new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					LoginResultParam resultParam = (LoginResultParam) data;
					// On success the typed credentials are saved for the next launch. A Flag of 1
					// shows the first-login-today reward toast, and FragmentAct is opened.
					// Finishing this screen means back from there does not return here.
					if (data != null && resultParam != null
							&& resultParam.isStatus()) {
						// 登录成功，将之前的成功的用户名或者密码保存至本地，以便下次可以用来在自动填写
						SharedPreferences.Editor edit = getSharedPreferences("buleuserinfo",
								MODE_PRIVATE).edit();
						edit.putString("loginPassword", password);
						edit.putString("loginID", username);
						edit.commit();
						if (resultParam.getData().getFlag() != null
								&& resultParam.getData().getFlag() == 1) {
							Toast.makeText(Login.this, "今日首次登录，获得3个蓝领数",
									Toast.LENGTH_SHORT).show();
						}
						StatService.onEvent(Login.this, "bluelogin", "pass", 1);
						Intent intent = new Intent(Login.this, FragmentAct.class);
						startActivity(intent);
						finish();
					}
					// Runs on failure as well, so the dialog closes even when the login is
					// rejected and the screen stays open.
					loadDialog.cancel();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void onDestroy() {
		System.out.println("登录成功,login这里结束");

		this.finish();
		super.onDestroy();

	}

	public static void Login() {

		// Sends the parameters stored by the last LoginIn and only closes the dialog; the result
		// is otherwise ignored.
		UserController.loginToMain(mcontext, loginParam, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				LoginResultParam resultParam = (LoginResultParam) data;
				if (data != null && resultParam != null
						&& resultParam.isStatus()) {

				}
				loadDialog.cancel();
			}
		});
	}

	/**
	 * 直接登录，从SharedPreferences中拿出password等
	 */
	public static void loginUnContext() {
		// Unlike LoginIn, this sets no version and uses a local LoginParam read from the saved
		// preferences. If nothing was saved, the request is sent with empty strings.
		isLoginIn = true;
		SharedPreferences snp = MyApplication.getContextObject()
				.getSharedPreferences("buleuserinfo", MODE_PRIVATE);

		if (snp != null) {
			String password = snp.getString("loginPassword", "");
			String user_ID = snp.getString("loginID", "");
			LoginParam loginParam = new LoginParam();
			loginParam.setPassword(password);
			loginParam.setUsername(user_ID);

			UserController.loginToMainUnContext(loginParam, new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					LoginResultParam resultParam = (LoginResultParam) data;
					if (data != null && resultParam != null
							&& resultParam.isStatus()) {

					}
				}
			});
		} else {
			// Reached only when getSharedPreferences returns null.
			exitLogin();
		}
	}

	/**
	 * 退出登录
	 * 
	 */
	public static void exitLogin() {
		Intent intent = new Intent();
		// The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed.
		// CLEAR_TOP with SINGLE_TOP removes any screens above an existing Login and reuses it.
		intent.setClass(MyApplication.getContextObject(), Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isCancel", true);
		// Both session fields are cleared before the screen starts, so later requests go out
		// without the old cookie or user info.
		RequesterBase.mValicodeCookie = null;
		RequesterBase.userInfo = null;
		StatService.onEvent(MyApplication.getContextObject(),
				"bluecancel", "pass", 1);
		MyApplication.getContextObject().startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the session the same way exitLogin does, then closes this screen without
		// passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RequesterBase.mValicodeCookie = null;
			RequesterBase.userInfo = null;
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private String getVersionName(Context ctx) {
		String version = null;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
