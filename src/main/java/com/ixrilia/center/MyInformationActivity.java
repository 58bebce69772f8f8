/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, and the username shown in
 * the phone-number text view. Profile data comes from the cached RequesterBase.userInfo or, when
 * that is null, from the server, and is drawn through the loadUserInfo handler. A new avatar needs
 * three activity results in order: camera (request 3) or gallery (request 2), then the system crop
 * screen (request 1), whose output file is uploaded before the new drawable is shown. Saving sends
 * only uinfo, built up from this screen's changes.
 */
package com.ixrilia.center;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meg7.widget.CustomShapeImageView;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.dialog.LoadDialog;
import com.ixrilia.dialog.SelHeadFuncFragment;
import com.ixrilia.model.FileParam;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.RequestModel.RequestResult;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.utils.DataUtils;
import com.ixrilia.utils.StatisticsActivity;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class MyInformationActivity extends StatisticsActivity implements
		SelHeadFuncFragment.SelHeadFuncListener {
	@ViewInject(R.id.head_img)
	private CustomShapeImageView headImg;
	@ViewInject(R.id.nick_name)
	private EditText nickName;
	@ViewInject(R.id.phone_num)
	private TextView phoneNum;
	/**
	 * Starts empty and collects only what this screen changes: the head file name after a
	 * successful upload and the nickname at save time; no other field of it is set here.
	 */
	private UserInfo uinfo = new UserInfo();
	/**
	 * Shown while the avatar upload runs and cancelled in the upload callback; a new dialog is
	 * created in each onCreate.
	 */
	private static LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myinformation);
		PageName = "MyInformation Page";
		ViewUtils.inject(this);
		// 处理后退按钮
		findViewById(R.id.information_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		loadDialog = new LoadDialog(this);
		// When the system recreated this screen while the camera or crop app was open, the
		// camera target and the crop output come back from the saved state.
		if (savedInstanceState != null) {
			mCapturedImageURI = savedInstanceState.getParcelable("capturedImageURI");
			temp = (File) savedInstanceState.getSerializable("temp");
		}
		findViewById(R.id.delete_nick_name).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nickName.setText("");
					}
				});
		initUserInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match the ones read back in onCreate; temp is kept so the crop result can
		// still upload and delete its output file after recreation.
		outState.putParcelable("capturedImageURI", mCapturedImageURI);
		outState.putSerializable("temp", temp);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 初始化用户信息
	public void initUserInfo() {
		// With a cached profile the handler is posted at once and no request is made; otherwise
		// the server fetch fills the cache first.
		if (RequesterBase.userInfo != null) {
			loadUserInfo.sendMessage(new Message());
		} else {
			getUserInfoFroServer();
		}
	}

	// 请求服务器获取用户信息
	public void getUserInfoFroServer() {
		UserController.getUserInfo(new Observer() {
			public void update(Observable observable, Object data) {
				UserInfo user = (UserInfo) data;
				// A null result leaves the views as laid out and the cache null, so the next
				// initUserInfo call asks the server again.
				if (user == null) {
					return;
				}
				RequesterBase.userInfo = user;
				loadUserInfo.sendMessage(new Message());
			}
		});
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and observer callbacks can post an empty message to update views.
	 * It reads RequesterBase.userInfo, so it must only be sent after that is set.
	 */
	private Handler loadUserInfo = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (RequesterBase.userInfo.getHead() != null
					&& !RequesterBase.userInfo.getHead().endsWith("null")
					&& !RequesterBase.userInfo.getHead().isEmpty()) {
				Picasso.with(getApplicationContext())
						.load(RequesterBase.userInfo.getHead()).into(headImg);
			} else {
				Uri uri = Uri.parse("android.resource://"
						+ getApplicationContext().getResources()
								.getResourcePackageName(
										R.drawable.default_head)
						+ "/"
						+ getApplicationContext().getResources()
								.getResourceTypeName(R.drawable.default_head)
						+ "/"
						+ getApplicationContext()
								.getResources()
								.getResourceEntryName(R.drawable.default_head));
				Picasso.with(getApplicationContext()).load(uri).into(headImg);
			}
			phoneNum.setText(RequesterBase.userInfo.getUsername());
			nickName.setText(RequesterBase.userInfo.getNick_name());
		}
	};

	@OnClick(R.id.head_img)
	public void choseHead(View v) {
		// The fragment reports the tapped button back through onSelHeadFuncComplete.
		SelHeadFuncFragment shf = new SelHeadFuncFragment();
		shf.show(getFragmentManager(), "SelHeadFunc");
	}

	@Override
	public void onSelHeadFuncComplete(View v) {
		// Only the camera and gallery buttons start anything; any other id matches no case and
		// does nothing.
		switch (v.getId()) {
		case R.id.btn_take_photo:
			String fileName = "temp.jpg";
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, fileName);
			// The empty MediaStore entry gives the camera a target URI. It is kept in a field (and
			// in the saved instance state) so case 3 can look up the written file's path.
			mCapturedImageURI = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// EXTRA_OUTPUT makes the camera write the full image to that URI, so request 3 reads
			// the path from the MediaStore row rather than from the result intent.
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
			startActivityForResult(intent, 3);
			break;
		case R.id.btn_from_pics:
			// 调用图库
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The picked image comes back as a content URI under request 2.
			startActivityForResult(intent2, 2);
			break;
		}
	}

	private Uri mCapturedImageURI;
	private BitmapDrawable bd;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1 is the crop result. The "data" bitmap exists because the crop intent sets
		// return-data and is used only for display; the upload sends the crop output file held in
		// temp. The branch depends only on data and its extras, not on resultCode.
		case 1:// 接受返回的bitmap
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					bd = new BitmapDrawable(photo);
					loadDialog.show();
					UserController.uploadImage(temp, new Observer() {
						@Override
						public void update(Observable observable, Object data) {
							// On a returned FileParam the new head name goes into uinfo and the
							// drawable is shown; in every case the crop file is deleted, temp
							// cleared and the dialog closed.
							if (data != null && (FileParam) data != null) {
								FileParam fp = (FileParam) data;
								uinfo.setHead(fp.getFileName());
								headImg.setImageDrawable(bd);
							}
							DataUtils.deleteFile(temp);
							temp = null;
							loadDialog.cancel();
						}
					});
				}
			}
			break;
		case 2:
			if (data != null) {
				switch (resultCode) {
				case RESULT_OK:
					Uri uri = data.getData();
					// The first four columns are read by position from a query with no projection
					// and only logged; a null cursor shows a toast and breaks out before cropping.
					Cursor cursor = this.getContentResolver().query(uri, null,
							null, null, null);
					if (cursor != null) {
						cursor.moveToNext();
						String imgNo = cursor.getString(0); // 編號
						String imgPath = cursor.getString(1); // 檔案路徑
						String imgSize = cursor.getString(2); // 大小
						String imgName = cursor.getString(3); // 檔案名稱

						cursor.close();
						System.out.println(imgNo + "imgNo");
						System.out.println(imgPath + "imgPath");
						System.out.println(imgSize + "imgSize");
						System.out.println(imgName + "imgName");
					} else {
						Toast.makeText(this, "当前图片不可用", Toast.LENGTH_LONG)
								.show();
						break;
					}
					startPhotoZoom(uri, false);
					break;
				default:
					break;
				}
			}
			break;
		case 3:
			// Only RESULT_OK is handled. The path comes from the DATA column of the row inserted
			// before the camera started; the local temp here is separate from the field temp,
			// which startPhotoZoom sets next.
			switch (resultCode) {
			case RESULT_OK:
				String capturedImageFilePath;
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = this.getContentResolver().query(
						mCapturedImageURI, projection, null, null, null);
				int column_index_data = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				capturedImageFilePath = cursor.getString(column_index_data);
				cursor.close();
				File temp = new File(capturedImageFilePath);
				Bitmap bm = BitmapFactory.decodeFile(capturedImageFilePath);
				@SuppressWarnings("unused")
				int size = bm.getWidth() > bm.getHeight() ? bm.getWidth() : bm
						.getHeight();
				startPhotoZoom(Uri.fromFile(temp), true);
				break;
			}
		}
	}

	/**
	 * Crop output file: set by startPhotoZoom, uploaded and deleted under request 1, and kept in
	 * the saved instance state.
	 */
	File temp;

	public void startPhotoZoom(Uri uri, boolean camer_photo) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// mkdir creates only the last directory level, so its parent must already exist.
		String fi = "/mnt/sdcard/recruitment";
		File tempPath = new File(fi);
		if (!tempPath.exists()) {
			tempPath.mkdir();
		}
		if (!camer_photo) {// 打开图片库
			Cursor cursor = this.getContentResolver().query(uri, null, null,
					null, null);
			cursor.moveToNext();
			// For gallery images, the path comes from the DATA column of the content query.
			File img = new File(cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
			cursor.close();
			fi += "/" + img.getName();
		} else {// 打开相机
			// The camera path passes a file URI, so its path is the real file path.
			File img = new File(uri.getPath());
			fi += "/" + img.getName();
		}
		System.out.println("路径=" + fi);
		// The name must contain a dot: for ".../recruitment/IMG_12.jpg" lastIndex points at ".jpg"
		// and the result is ".../recruitment/IMG_12_1.jpg"; without a dot lastIndexOf gives -1 and
		// substring(0, -1) throws.
		int lastIndex = fi.lastIndexOf(".");
		// 在文件名结尾、后缀名之前加上 "_1"
		fi = fi.substring(0, lastIndex)
				+ "_1"
				+ fi.substring(lastIndex, fi.length());
		temp = new File(fi);
		System.out.println("NEW路径=" + Uri.fromFile(temp).getPath());
		// Both branches send the same request: a 1:1 crop scaled to 150 by 150 JPEG, written to
		// temp and also returned in the "data" extra, arriving as request 1.
		if (camer_photo) {
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);// 黑边
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("output", Uri.fromFile(temp));
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("scaleUpIfNeeded", true);
			startActivityForResult(intent, 1);
		} else {
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);// 黑边
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("output", Uri.fromFile(temp));
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("scaleUpIfNeeded", true);
			startActivityForResult(intent, 1);
		}
	}

	@OnClick(R.id.save_user_info)
	public void saveUserInfo(View v) {
		// Only the nickname is read from the view at save time; the head is in uinfo only if an
		// upload succeeded earlier.
		uinfo.setNick_name(nickName.getText().toString());
		UserController.saveUserInfo(uinfo, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// A null result keeps the screen open with no message; on success the caller
				// receives RESULT_OK before the screen finishes.
				if (data != null && (RequestResult) data != null) {
					Toast.makeText(MyInformationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
