/*
 * Lets the signed-in user join an activity passed in under the "action_par" extra. The user enters
 * a slogan, an intro and a description, can attach a document and a set of pictures, and the whole
 * form is posted through UserController.postParticipate. Attachments are uploaded as soon as they
 * are picked, and only their returned file names are stored in the shared ActionCommitParam; the
 * commit step then adds the text fields and sends it. ActionUploadPicAct collects pictures into
 * the static uploadImages list, which this activity reads in onActivityResult and clears in
 * onDestroy. The user header comes from the cached RequesterBase.userInfo or from the server, and
 * is drawn through a Handler.
 */
package com.ixrilia.view.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.dialog.LoadDialog;
import com.ixrilia.model.FileParam;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.RequestModel.RequestResult;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.utils.DataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ActionParticipateAct extends Activity implements View.OnClickListener{

	private LinearLayout backButton;
	private LinearLayout mCommit;
	private ImageView mHead;
	private TextView mName;
	private TextView mLevelName;
	private ImageView mSexBack;
	private ImageView mLevel;
	private ImageView mSex;
	private EditText sloganEdit;
	private EditText introEdit;
	private EditText contentEdit;
	private LinearLayout selectDocument;
	private LinearLayout selectPicture;
	/**
	 * Id used both when opening the file picker and when building it; onCreateDialog builds a
	 * dialog only for this value.
	 */
	private static int openfileDialogId = 0;
	/**
	 * Shared with ActionUploadPicAct, which appends each uploaded picture here and reads the list
	 * to fill its grid; this activity turns it into img_path and empties it in onDestroy.
	 */
	public static ArrayList<FileParam> uploadImages= new ArrayList<FileParam>();
	private Activities activities;
	private Context mContext = this;
	private LoadDialog loadDialog;
	/**
	 * Request body filled in across the document upload callback, onActivityResult and the commit
	 * click, so attachment names set earlier are still there when the text fields are added.
	 */
	ActionCommitParam param = new ActionCommitParam();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_participate);
		initView();
	}
	
	private void initView() {
		// The launching intent must carry extras with a Serializable Activities under
		// "action_par"; its id becomes aid on commit.
		activities = (Activities)getIntent().getExtras().getSerializable("action_par");
		loadDialog = new LoadDialog(mContext);
		mName = (TextView)findViewById(R.id.action_partici_name);
		mLevelName = (TextView)findViewById(R.id.action_partici_levelname);
		mHead = (ImageView)findViewById(R.id.action_partici_head);
		mSexBack = (ImageView)findViewById(R.id.action_partici_sex_back);
		mLevel = (ImageView)findViewById(R.id.action_partici_level);
		mSex = (ImageView)findViewById(R.id.action_partici_sex);
		backButton = (LinearLayout)findViewById(R.id.action_partici_back);
		mCommit = (LinearLayout)findViewById(R.id.action_partici_commit);
		sloganEdit = (EditText)findViewById(R.id.action_partici_slogan);
		introEdit = (EditText)findViewById(R.id.action_partici_intro);
		contentEdit = (EditText)findViewById(R.id.action_partici_info);
		selectDocument = (LinearLayout)findViewById(R.id.action_partici_document);
		selectPicture = (LinearLayout)findViewById(R.id.action_partici_picture);
		// The header is filled before the listeners are attached; it renders at once from the
		// cache or waits for the server reply.
		getUserInfo();
		selectDocument.setOnClickListener(this);
		selectPicture.setOnClickListener(this);
		backButton.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_partici_document:
			// With managed dialogs, Activity calls onCreateDialog only the first time this id is
			// shown and reuses that dialog afterwards.
			showDialog(openfileDialogId);
			break;
		case R.id.action_partici_back:
			finish();
			break;
		case R.id.action_partici_commit:
			// Copies the activity id and the three text fields into param, replacing any text from
			// an earlier attempt while keeping the attachment paths already set.
			int aid = activities.getId();
			param.setAid(aid);
			param.setSlogan(sloganEdit.getText().toString());
			param.setIntro(introEdit.getText().toString());
			param.setDesc(contentEdit.getText().toString());
			Log.i("Partici", "提交信息"+aid);
			// The loading dialog is shown before validation, so each early return below has to
			// cancel it again.
			loadDialog.show();
			// Each field must be non-empty; checks run in the order slogan, intro, description,
			// and the first empty one shows its prompt and stops the commit.
			if(param.getSlogan().equals("")||param.getSlogan()==null){
				Toast.makeText(mContext, "请输入口号", Toast.LENGTH_LONG).show();
				loadDialog.cancel();
				return;
			}
			if(param.getIntro().equals("")||param.getIntro()==null){
				Toast.makeText(mContext, "请输入简介", Toast.LENGTH_LONG).show();
				loadDialog.cancel();
				return;
			}
			if(param.getDesc().equals("")||param.getDesc()==null){
				Toast.makeText(mContext, "请输入相关内容", Toast.LENGTH_LONG).show();
				loadDialog.cancel();
				return;
			}
			// For a non-null result, success hands RESULT_OK with isEntered set to 1 back to the
			// caller and closes this screen, while failure shows the server message and keeps the
			// form; the loading dialog is cancelled in both cases and also when data is null.
			UserController.postParticipate(param, new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					if (data != null) {
						RequestResult result = (RequestResult) data;
						Log.i("Partici", "提交返回信息"+result.toString());
						if (result.isStatus()) {
							Toast.makeText(mContext,"提交成功", Toast.LENGTH_SHORT).show();
							Intent resultIntent = new Intent();
							resultIntent.putExtra("isEntered", 1);
							setResult(RESULT_OK, resultIntent);
							finish();
						} else {
							Toast.makeText(mContext,result.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
					loadDialog.cancel();
				}
			});
			break;
		case R.id.action_partici_picture:
			Intent intent=new Intent(mContext,ActionUploadPicAct.class);
			// Request code 1 is matched in onActivityResult, where the pictures collected in
			// uploadImages become img_path.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == openfileDialogId) {
			// 各文件类型对应的图标
			Map<String, Integer> images = new HashMap<String, Integer>();
			// Keys are what OpenFileDialog uses to choose an icon; the empty key is the fallback
			// for any other type.
			images.put("sdcard/", R.drawable.inode_directory);// 根目录图标
			images.put("..", R.drawable.back);
			images.put(".", R.drawable.file);
			images.put("ppt", R.drawable.ppt);// 选择文件类型为ppt
			images.put("pdf", R.drawable.pdf);// 选择文件类型为pdf
			images.put("doc", R.drawable.word);// 选择文件类型doc
			images.put("txt", R.drawable.text);// 选择文件类型txt
			images.put("png", R.drawable.png);// 选择文件类型png
			images.put("jpg", R.drawable.jpg);// 选择文件类型jpg
			images.put("", R.drawable.file_null);// 其他选择

			dialog = OpenFileDialog.createDialog(id, this, "查看文件",
					new OpenFileDialog.CallbackBundle() {
						@Override
						public void callback(Bundle bundle) {
							// The picked path is converted with DataUtils.getFileByUri and
							// uploaded; only a non-null FileParam sets doc_path, so picking again
							// replaces the earlier document name.
							loadDialog.show();
							String filepath = bundle.getString("path");
							setTitle(filepath); // 把文件路径显示在标题上
							String chosePath = DataUtils.getFileByUri(mContext,
									Uri.parse(filepath));
							File tempFile = new File(chosePath);
							UserController.UploadFile(tempFile, new Observer() {
								@Override
								public void update(Observable observable,
										Object data) {
									if(data!=null){
										FileParam fileParam = (FileParam)data;
										if(fileParam!=null){
											param.setDoc_path(fileParam.getFileName());
											Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
										}
									}
									loadDialog.cancel();
								}
							});
						}
					}, ".ppt;.pdf;.doc;.txt;.png;.jpg;", images);

		}
		return dialog;
	}
	
	/**
	 * Goes straight to the handler when RequesterBase.userInfo is already cached and fetches it
	 * first otherwise; in both cases the drawing happens in loadUserHand.
	 */
	public void getUserInfo() {
		if(RequesterBase.userInfo!=null){
			loadUserHand.sendMessage(new Message());
		}else{
			getUserInfoForServer();
		}
	}
	private void getUserInfoForServer(){
		UserController.getUserInfo(new Observer(){
			@Override
			public void update(Observable observable, Object data) {
				if (data != null) {
					UserInfo itemData = (UserInfo) data;
					// A reply is cached in RequesterBase.userInfo for other screens before the
					// header is drawn; a null reply leaves the header unfilled.
					if (itemData != null) {
						RequesterBase.userInfo = itemData;
					} else {
						return;
					}
					loadUserHand.sendMessage(new Message());
				}
			}
		});
	}
	// 渲染用户信息
	private Handler loadUserHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created while the activity is constructed, so it runs on that
			// thread's looper; it reads the cached user info and expects it to be set.
			mName.setText(RequesterBase.userInfo.getNick_name());
			// A head value that is null, empty or ends with "null" counts as missing and is
			// replaced by the bundled default_head drawable, loaded through an android.resource
			// URI built from its package, type and entry names, so both branches go through
			// Picasso.
			if (RequesterBase.userInfo.getHead() != null
					&& !RequesterBase.userInfo.getHead().endsWith("null")
					&& !RequesterBase.userInfo.getHead().equals("")) {
				Picasso.with(mContext).load(RequesterBase.userInfo.getHead())
						.into(mHead);
			} else {
				Uri uri = Uri.parse("android.resource://"
						+ mContext.getResources()
								.getResourcePackageName(R.drawable.default_head)
						+ "/"
						+ mContext.getResources().getResourceTypeName(
								R.drawable.default_head)
						+ "/"
						+ mContext.getResources().getResourceEntryName(
								R.drawable.default_head));
				Picasso.with(mContext).load(uri).into(mHead);
			}
			// Sex value 1 selects the male badge and background; any other value, 0 included,
			// selects the female ones.
			if (RequesterBase.userInfo.getSex() == 1) {
				mSexBack.setImageResource(R.drawable.head_man);
				mSex.setImageResource(R.drawable.boy);
			} else {
				mSexBack.setImageResource(R.drawable.head_woman);
				mSex.setImageResource(R.drawable.girl);
			}

			mLevelName.setText(RequesterBase.userInfo.getLevel_name());
			mLevel.setImageResource(DataUtils.getLevelDrawableId(RequesterBase.userInfo.getLevel()));
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Names of all uploaded pictures are joined with a trailing comma, so files a.jpg and
			// b.jpg give "a.jpg,b.jpg,". A cancelled result or an empty list leaves img_path as it
			// was.
			if (resultCode == RESULT_OK && uploadImages!=null && uploadImages.size()>0) {
				StringBuilder sb = new StringBuilder();
				for (FileParam fp : uploadImages) {
					sb.append(fp.getFileName() + ",");
				}
				param.setImg_path(sb.toString());
			}
			break;
		case 2:
			// Reads a list under "image_upload" and removes the brackets and every space from its
			// toString; elements that render as a and b turn "[a, b]" into "a,b".
			if (resultCode == RESULT_OK) {
				ArrayList<UploadPic> uploadImages  = (ArrayList<UploadPic>)data.getExtras().getSerializable("image_upload");
				if(uploadImages!=null && uploadImages.size()>0){
					String uploadStr = uploadImages.toString();
					if (uploadImages != null && uploadStr.length() > 0) {
						String pic_name =  uploadStr.substring(1,uploadStr.length() - 1).replace(" ", "");
						param.setImg_path(pic_name);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared picture list so the next participation starts with no pictures.
		uploadImages.clear();
	}
}
