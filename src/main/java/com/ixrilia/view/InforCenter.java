/*
 * Fragment for the user's personal center: it shows the current user's avatar, level, praise,
 * points and share code, and opens the profile, resume, posts, replies, notices, actions and
 * system screens. User data lives in the static RequesterBase.userInfo. getUserInfo uses that
 * cached copy or fetches it through UserController, and every refresh ends in loadUserHand, which
 * copies the fields into the views. Changing the avatar is a chain of activity results: the picker
 * dialog calls onSelHeadFuncComplete, the camera (4) or gallery (3) result goes to startPhotoZoom,
 * and the crop result (2) uploads the file that startPhotoZoom stored in temp.
 */
package com.ixrilia.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.center.MyInformationActivity;
import com.ixrilia.center.MyReplyActivity;
import com.ixrilia.center.PostsActivity;
import com.ixrilia.center.ResumeActivity;
import com.ixrilia.center.SystemActivity;
import com.ixrilia.controller.UserController;
import com.ixrilia.dialog.LoadDialog;
import com.ixrilia.dialog.SelHeadFuncFragment;
import com.ixrilia.model.ExitSignParam;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.RequestModel.ExitSignResultParam;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.share.ShareWindow;
import com.ixrilia.utils.DataUtils;
import com.ixrilia.view.action.MyActionAct;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements SelHeadFuncListener so the avatar picker dialog reports the tapped button back
 * through onSelHeadFuncComplete.
 */
public class InforCenter extends Fragment implements SelHeadFuncFragment.SelHeadFuncListener{

	@ViewInject(R.id.level_img)
	private ImageView levelImg;
	@ViewInject(R.id.level_name)
	private TextView levelName;
	@ViewInject(R.id.praise_num)
	private TextView praiseNum;
	@ViewInject(R.id.next_integral)
	private TextView nextIntegral;
	@ViewInject(R.id.current_integral)
	private TextView currentIntegral;
	@ViewInject(R.id.share_code)
	private TextView shareCode;
	@ViewInject(R.id.top_lin)
	private LinearLayout topLin;
	@ViewInject(R.id.head_img)
	private ImageView headImg;
	/**
	 * Holds the cropped bitmap from the crop result so the upload callback can display it once the
	 * server accepts the file.
	 */
	private BitmapDrawable bd;
	/**
	 * Static, so it is shared by every instance. It is recreated in onActivityCreated and shown
	 * and cancelled around the avatar upload.
	 */
	private static LoadDialog loadDialog;
	@ViewInject(R.id.nick_name)
	private TextView nickName;
    @ViewInject(R.id.head_border)
    private ImageView headBorder;


	/**
	 * Application context set in onCreateView and shared by the click listeners, the handler and
	 * the avatar methods. Those only run after onActivityCreated, which the lifecycle calls after
	 * onCreateView, so it is set by then.
	 */
	public static Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Fragment OnCreate", "InforCenter");
		context = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.activity_maininterface, container, false);
		// Binds the @ViewInject fields and @OnClick methods to the inflated view; the injected
		// fields stay null until this runs.
		ViewUtils.inject(this,view);
		return view;
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs getView(), which exists only after onCreateView has returned. getUserInfo
		// then fills the views, either at once from the cache or after a server call.
		loadDialog = new LoadDialog(getActivity());
		initView();
		getUserInfo();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Rows that only open another screen get plain listeners. The profile row uses request
		// code 1 so that onActivityResult can reload the user after an edit.
		getView().findViewById(R.id.actions).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myActionIntent = new Intent(getActivity(),MyActionAct.class);
				// Reads the user id from RequesterBase.userInfo without a null check, so the user
				// must already be loaded when this row is tapped.
				myActionIntent.putExtra("my_action", RequesterBase.userInfo.getId());
				startActivity(myActionIntent);
			}
		});
		getView().findViewById(R.id.notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,NoticeFragment.class);
				startActivity(intent);
			}
		});
		getView().findViewById(R.id.myinformation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,MyInformationActivity.class);
				startActivityForResult(intent,1);
			}
		});
		getView().findViewById(R.id.resume).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				Intent intent = new Intent(context,ResumeActivity.class);
				startActivity(intent);
			}
		});
		getView().findViewById(R.id.posts).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				startActivity(new Intent(context,PostsActivity.class));
			}
		});

		getView().findViewById(R.id.myreply).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				startActivity(new Intent(context,MyReplyActivity.class));
			}
		});

		getView().findViewById(R.id.systems).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				startActivity(new Intent(context, SystemActivity.class));
			}
		});
	}
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructed the fragment. Callbacks send it an empty message, and the view updates run
	 * there. RequesterBase.userInfo must be non-null when a message is handled.
	 */
	private Handler loadUserHand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(RequesterBase.userInfo.getHead() != null && !RequesterBase.userInfo.getHead().endsWith("null") && !"".equals(RequesterBase.userInfo.getHead()) ) {
				Picasso.with(context).load(RequesterBase.userInfo.getHead()).into(headImg);
			}else{
				Uri uri = Uri.parse(
						"android.resource://" + context.getResources().getResourcePackageName(R.drawable.default_head)
								+ "/" + context.getResources().getResourceTypeName(R.drawable.default_head)
								+ "/" + context.getResources().getResourceEntryName(R.drawable.default_head));
				Picasso.with(context).load(uri).into(headImg);
			}
            // Only sex code 1 gets the man border; every other value, including 0, gets the woman
            // border.
            if(RequesterBase.userInfo.getSex() == 1){
                headBorder.setImageResource(R.drawable.centen_border_man);
            }else{
                headBorder.setImageResource(R.drawable.centen_border_woman);
            }
            nickName.setText(RequesterBase.userInfo.getNick_name() + ",已分享"+RequesterBase.userInfo.getShare_count()+"人");
			levelName.setText(RequesterBase.userInfo.getLevel_name());
			praiseNum.setText(String.valueOf(RequesterBase.userInfo.getPraise()));
			// The level icon and the next-level threshold are both mapped from the numeric level
			// by DataUtils; the current points come straight from level_count.
			levelImg.setImageResource(DataUtils.getLevelDrawableId(RequesterBase.userInfo.getLevel()));
			nextIntegral.setText(""+DataUtils.getNextIntegral(RequesterBase.userInfo.getLevel()));

			Log.e("分数",RequesterBase.userInfo.getPosts_num() + "|" + RequesterBase.userInfo.getPraise());
			currentIntegral.setText(""+RequesterBase.userInfo.getLevel_count());
			shareCode.setText(RequesterBase.userInfo.getCode());
			System.out.println("等级" + RequesterBase.userInfo.getLevel());
		}
	};
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(){
		// Asks the server only when no user is cached; both paths end in loadUserHand.
		if(RequesterBase.userInfo != null){
			loadUserHand.sendMessage(new Message());
		}else{
			getUserInfoForServer();
		}
	}
	

	@OnClick(R.id.exit_sign)
	public void exitSign(View v){
		// Sends the logout request with an empty ExitSignParam. Only a non-null result whose
		// status is true logs out; any other outcome leaves the screen as it is.
		ExitSignParam exitSignParam = new ExitSignParam();
		UserController.exitSign(context, exitSignParam, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
                ExitSignResultParam r = (ExitSignResultParam) data;
				if (data != null) {
                    if(r!=null && r.isStatus()){
                        Intent intent = new Intent();
                        intent.setClass(context, Login.class);
                        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing Login
                        // instance instead of stacking a new one; isCancel is passed as an extra.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isCancel", true);
                        //清除cookie信息
                        RequesterBase.mValicodeCookie = null;
                        // Clearing the cached user makes the next getUserInfo call go to the
                        // server instead of showing the old account.
                        RequesterBase.userInfo = null;
						//清除保存的登录密码
						SharedPreferences sharedPreferences = getActivity().getSharedPreferences("buleuserinfo", Context.MODE_PRIVATE);
						// commit writes the removal synchronously, so it is stored before the host
						// activity is finished below.
						sharedPreferences.edit().remove("loginPassword").commit();
                        StatService.onEvent(context, "bluecancel", "pass", 1);
                        startActivity(intent);
                        getActivity().finish();
                    }
				}
			}

		});
	}
	
	@OnClick(R.id.head_layout)
	public void choseHead(View v){
		// Passes this fragment as the listener so the chosen button comes back through
		// onSelHeadFuncComplete. The dialog uses the activity's platform fragment manager, not the
		// support one.
		SelHeadFuncFragment shf = new SelHeadFuncFragment(this);
		shf.show(getActivity().getFragmentManager(),"chose");
	}
	
	@OnClick(R.id.share)
	public void share(View v){
		// Passes null as the share data and anchors the popup below topLin.
		ShareWindow  share = new ShareWindow(context, getActivity(), null);
		share.showAsDropDown(topLin);
	}
	
	
	/**
	 * Content URI of the media row created for a camera shot. It is set before the capture intent
	 * starts and read back in the code 4 result; being static, it outlives this fragment instance.
	 */
	private static Uri mCapturedImageURI;
	@Override
    public void onSelHeadFuncComplete(View v) {
    	// Codes 4 and 3 route the camera and gallery results into onActivityResult; any other
    	// button does nothing.
    	switch (v.getId()) {
		case R.id.btn_take_photo: //相机
			String fileName = "temp.jpg";      
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, fileName);            
			// Inserting a row first gives the camera a MediaStore URI to write into through
			// EXTRA_OUTPUT, so the full-size photo is stored under the title temp.jpg.
			mCapturedImageURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);                 
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);            
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);            
			startActivityForResult(intent, 4); 
			break;
		case R.id.btn_from_pics: //相册
			Intent intent2 = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, 3);
			break;

		default:
			break;
		}
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 profile edit, 2 crop result, 3 gallery pick, 4 camera capture; other
		// codes are ignored.
		switch (requestCode) {
		case 1://用户详细信息修改后的返回
			// Only a confirmed edit triggers a reload; a cancelled edit keeps the current data.
			if(resultCode == Activity.RESULT_OK){
				getUserInfoForServer();
			}
			break;
		case 2: //截图结果
			if (data != null) {  
				// 处理结果  
				Bundle extras = data.getExtras();
				if(extras!=null){
					// The crop request asked for return-data, so the cropped bitmap arrives in the
					// "data" extra. It is kept in bd for display, while the upload sends the file
					// that startPhotoZoom named in temp.
					Bitmap photo = extras.getParcelable("data"); 
					bd = new BitmapDrawable(photo);  
					loadDialog.show();
					// Requires temp to have been set by startPhotoZoom and the user to be loaded.
					// The dialog is cancelled in every callback, and only a true result swaps in
					// the new avatar and reloads the user.
					UserController.uploadHead(temp, RequesterBase.userInfo.getId(), new Observer() {
						@Override
						public void update(Observable observable, Object data) {
							if(data != null){
								Boolean upResult = (Boolean) data;
								if(upResult){
									headImg.setImageDrawable(bd);
									getUserInfoForServer();
								}
							}
							loadDialog.cancel();
						}
					});
					
				}
			}
			break;
		case 3:
			if (data != null) {
				switch (resultCode) {
				case Activity.RESULT_OK:// 如果是正确的结果码
					Uri uri = data.getData();
					// The query only checks that the picked URI resolves. On a null cursor, the
					// toast is shown and break leaves the inner switch, so startPhotoZoom is
					// skipped.
					Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
					if (cursor != null) {
						cursor.moveToNext();
						cursor.close();
					}else{
						Toast.makeText(context,"当前图片不可用" , Toast.LENGTH_LONG).show();
						break;
					}
					startPhotoZoom(uri,false);
					break;

				default:
					break;
				}
			}
			break;
		case 4://拍照返回
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Resolves the row created in onSelHeadFuncComplete to its file path through the
				// DATA column. That file is then cropped with camer_photo true, so startPhotoZoom
				// takes the name from the file URI path instead of querying.
				String[] projection = {MediaStore.Images.Media.DATA};                  
	            Cursor cursor = context.getContentResolver().query(mCapturedImageURI, projection, null, null, null);              
	            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);                
	            cursor.moveToFirst();              
	            String capturedImageFilePath = cursor.getString(column_index);               
	            File temp = new File(capturedImageFilePath);
				startPhotoZoom(Uri.fromFile(temp),true);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * A non-null result replaces the shared RequesterBase.userInfo, which other screens also read,
	 * and then posts to loadUserHand to redraw. A null result leaves both the cache and the views
	 * unchanged.
	 */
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
	/**
	 * Output file chosen by startPhotoZoom and uploaded when the crop result (code 2) arrives;
	 * null until a crop has been started.
	 */
	File temp;
	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri,boolean camer_photo) {
		// Builds a 1:1, 150x150 crop request for uri and derives the output file under the
		// recruitment folder; the result returns with request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		String fi = "/mnt/sdcard/recruitment";
		File tempPath = new File(fi);
		// mkdir creates only the last directory level.
		if(!tempPath.exists()){
			tempPath.mkdir();
		}
		// Gallery URIs are content URIs, so the file name comes from the DATA column. Camera
		// photos arrive as file URIs whose path already holds the name.
		if(!camer_photo){
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToNext();
			File img = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
			cursor.close();
			fi = fi + "/" + img.getName();
		}else{
			File img = new File(uri.getPath());
			fi = fi + "/" + img.getName();
		}
		System.out.println("路径=" + fi);
		// Inserts _1 before the extension, so photo.jpg becomes
		// /mnt/sdcard/recruitment/photo_1.jpg. The name must contain a dot: with none, lastIndexOf
		// returns -1 and substring throws.
		int lastIndex = fi.lastIndexOf(".");
		fi = fi.substring(0,lastIndex)+"_1"+fi.substring(lastIndex, fi.length());
		temp = new File(fi);
		System.out.println("NEW路径=" + Uri.fromFile(temp).getPath());
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "false");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		// return-data asks the crop activity to put the bitmap in the result extras, which case 2
		// reads.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scaleUpIfNeeded", true);// if image is small,scale it
													// up to fit width/height
		startActivityForResult(intent, 2);
	}

    @Override
    public void onResume() {
        Log.w("Blue Collar", "InforCenter Resume");
        super.onResume();
        // Reloads from the server on every resume so edits made elsewhere show up. On the first
        // showing the views may therefore update twice: once from the cache, once after the fetch.
        getUserInfoForServer();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Blue Collar", "InforCenter pause");
        StatService.onPause(this);
    }

}
