/*
 * Lets the user write a post with a title, body and attached pictures, then submits it. Paths
 * picked in the multi-image selector arrive in mSelectPath, and uploadNumChange works through that
 * queue one path at a time. uploadImages removes the head path, then compresses or rejects it and
 * uploads it. Every upload attempt ends by posting another message, so the next path is handled;
 * an OutOfMemoryError instead empties the queue. Each uploaded FileParam goes both into pp, the
 * post payload, and into the grid adapter's list. The publish button checks title and content and
 * sends pp through UserController.postSave, and the back key does not close the page while
 * loadDialog is showing.
 */
package com.ixrilia.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.dialog.LoadDialog;
import com.ixrilia.model.FileParam;
import com.ixrilia.model.PostsParam;
import com.ixrilia.model.PublishPostSaveInstanceState;
import com.ixrilia.services.RequestModel.RequestResult;
import com.ixrilia.utils.DataUtils;
import com.ixrilia.utils.ImageCompressUtil;
import com.ixrilia.utils.PhotoUtils;
import com.ixrilia.utils.StatisticsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * PublishPost 发布帖子，可选择相册图片
 */
public class PublishPost extends StatisticsActivity {

	@ViewInject(R.id.post_title)
	private EditText postTitle;
	@ViewInject(R.id.post_content)
	private EditText postContent;

	/**
	 * Queue of local image paths still waiting to upload; uploadImages removes index 0 before
	 * handling it, so the queue shrinks by one per round.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * Post payload that collects the title, the content and every successfully uploaded image; it
	 * is created once in onCreate and reused by every publish attempt.
	 */
	private PostsParam pp;

	/**
	 * GridView
	 */
	private GridView gridview;
	private MyAdapter adapter ;
	/**
	 * Same list object as the adapter's list, so adapter.addList also grows this field.
	 */
	private List<FileParam> list ;
	private static LoadDialog loadDialog;


    PublishPostSaveInstanceState ps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PublishPost","OnCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_post);
		PageName = "PublishPost Page";
		ViewUtils.inject(this);   //xUtils使用注解
		loadDialog = new LoadDialog(this);

        gridview = (GridView)findViewById(R.id.gridview);
		if(list==null){
			list = new ArrayList<FileParam>();
		}
		adapter = new MyAdapter(PublishPost.this,list);
		gridview.setAdapter(adapter);

		// pp must exist before any upload callback runs, because those callbacks call pp.addImage.
		if(pp == null){
			pp = new PostsParam();
		}

		findViewById(R.id.bt_publish_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("Activity OnCreate","PublishPost window on change");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 选择照片
			case 1:
				// A null data means the selector returned nothing, so the upload chain is not
				// started.
				if (data != null) {
					mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
					// handleMessage is called directly rather than sent, so the first upload
					// begins at once on this thread.
					uploadNumChange.handleMessage(new Message());  // 开始异步请求，上传图片
				}
				break;
			default:
				break;
		}
	}

	@Override
	// 监听返回手部事件
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	boolean isFinish = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// While the loading dialog is up (publishing or uploading), back does not finish the
			// activity and the method returns false.
			if (loadDialog != null && loadDialog.isShowing()) {
				isFinish = false;
			} else {
				finish();
			}

		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	// 监听 “发布按钮”
	@OnClick(R.id.tv_publish_next)
	public void pushPostClick(View v){
		// The dialog is shown before validation, so each failing branch below must cancel it
		// again.
		loadDialog.show();
			pp.setTitle(postTitle.getText().toString());
			pp.setContent(postContent.getText().toString());

			// Title is checked before content; an empty title shows only the title prompt, even if
			// content is also empty.
			if (!pp.getTitle().equals("") && pp.getTitle()!=null) {
				if(!pp.getContent().equals("") && pp.getContent()!=null){
					
					System.out.println("标题=="+pp.getTitle());
					// loadDialog is cancelled in the callback whether the result succeeded, failed
					// or was null.
					UserController.postSave(pp,new Observer() {
						@Override
						public void update(Observable observable, Object data) {
							if(data != null){
								RequestResult rr = (RequestResult)data;
								if(rr.isStatus()){
									Toast.makeText(PublishPost.this, "发布成功，获得5个蓝领数", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									// RESULT_OK with an empty intent tells the caller that the
									// post was published.
									PublishPost.this.setResult(RESULT_OK, intent);
									PublishPost.this.finish();
								}else{
									Toast.makeText(PublishPost.this, rr.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
							loadDialog.cancel();
						}
					});
				}else{
					Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
					loadDialog.cancel();
				}
			}else{
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
				loadDialog.cancel();
			}
	}


	public void updateViewHeight(){
		int totalHeight = 0;
		// Steps by four and measures one item per step, adding about 14% extra height to each;
		// with 5 items (4 images plus the add tile), i takes 0 and 4, so two item heights are
		// summed.
		for (int i = 0; i < adapter.getCount(); i+=4) {
			View listItem = adapter.getView(i, null, gridview);
			listItem.measure(0,0);
			// The compound assignment casts the scaled double back to int, dropping the fraction.
			totalHeight += listItem.getMeasuredHeight()*1.14;
		}
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		params.height = totalHeight;
		gridview.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("PublishPost","OnDestory");
	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<FileParam> list;
        private ImageView image;

		public List<FileParam> getList() {
			return list;
		}
		public MyAdapter(Context context,List<FileParam> list) {
			this.context=context;
			this.list=list;
		}
		@Override
		public int getCount() {
			// The extra last position is the add-picture tile, so an empty list still shows one
			// cell.
			return list.size()+1; //多出的一项为添加图片按钮
		}
		public void addList(FileParam file){
			list.add(file);
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored.
			View view = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			image = (ImageView) view.findViewById(R.id.image);

            // Positions below list.size() show an uploaded image from its path; position
            // list.size() is the add tile.
            if(position<list.size()){
                Picasso.with(context)
                        .load(list.get(position).getPath())
                        .into(image);
            }else if(position == list.size()){
                //规定图片尺寸 70*70
                image.setImageBitmap(DataUtils.decodeSampledBitmapFromResource(PublishPost.this.getResources(), R.drawable.public_post_add_image, 70, 70));
            }

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Limits the selection so the grid holds at most 12 images: with 3 uploaded,
					// getCount is 4 and maxNum is 9; with none, maxNum is 12.
					int maxNum = 13-MyAdapter.this.getCount();
					Intent intent = new Intent(PublishPost.this, MultiImageSelectorActivity.class);
					// 是否显示拍摄图片
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
					// 最大可选择图片数量
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);
					// 选择模式
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
					// Request code 1 is the one onActivityResult handles.
					startActivityForResult(intent, 1);
				}
			});
			return view;
		}

	}

	/**
	 * 图片回调结果
	 */
	public Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			System.out.println("adapter"+adapter.getCount());
			// Re-measures only when the count leaves a remainder of 1 when divided by four, such
			// as 5 or 9, which is when the count passes a multiple of four and a new group of four
			// starts.
			if(adapter.getCount()%4 == 1){
				updateViewHeight();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 多图片上传
	 */
	public Handler uploadNumChange = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
			// An empty or null queue ends the chain and closes the dialog.
			if (mSelectPath != null && mSelectPath.size() > 0) {
				// Shows the dialog only when it is not already visible, so repeated rounds keep
				// the one dialog on screen.
				if(!loadDialog.isShowing()){
					loadDialog.dismiss();
					loadDialog.show();
				}
				uploadImages(mSelectPath.get(0));
			} else {
				loadDialog.dismiss();
			}
		}
	};

	public void uploadImages(String chosePath){
		// The head is removed before validation, so a rejected path is not retried.
		mSelectPath.remove(0);
		Log.e("UoloadImg",chosePath);
		File tempFile = new File(chosePath);
		// 验证合法性
		if (chosePath.equals(null) || chosePath.equals("")
				|| tempFile == null || DataUtils.getFileSizes(tempFile) == 0) {
			Toast.makeText(PublishPost.this, "请选择正确的图片", Toast.LENGTH_SHORT).show();
			// Moves on to the next queued path after a rejected one instead of stopping the chain.
			uploadNumChange.sendMessage(new Message());
			return;
		}
		try {
			// Non-GIF files over UPLOADIMG_MAX_SIZE are scaled down by PhotoUtils.scal; GIFs are
			// never compressed, and any GIF over UPLOADGIF_MAX_SIZE is skipped.
			if (!chosePath.endsWith(".gif") && !chosePath.endsWith(".GIF")) {//非gif图片
				if (DataUtils.getFileSizes(tempFile) > ImageCompressUtil.UPLOADIMG_MAX_SIZE) {
					tempFile = PhotoUtils.scal(Uri.fromFile(tempFile));//压缩图片
				}
			} else {
				if (DataUtils.getFileSizes(tempFile) > ImageCompressUtil.UPLOADGIF_MAX_SIZE) {
					Toast.makeText(getApplicationContext(), "您所选择的动图过大，请重新选择，不超过5M", Toast.LENGTH_SHORT).show();
					uploadNumChange.sendMessage(new Message());
					return;
				}
			}

			final File tempLowFile = tempFile;
			HashMap<String, File> params = new HashMap<String, File>();
			params.put("file", tempLowFile);

			UserController.uploadImage(tempLowFile, new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					if (data != null) {
						FileParam fileParam = (FileParam) data;
						if (fileParam!=null) {
							// 上传信息
							pp.addImage(fileParam);
							adapter.addList(fileParam);
							adapter.notifyDataSetChanged();
						}
					}
					// Sent even when data is null, so a failed upload still lets the remaining
					// paths proceed.
					uploadNumChange.sendMessage(new Message());
				}
			});

		} catch (OutOfMemoryError e) { // 图片过大时防止出现错误导致程序无法进行下去，处理一下。
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "选择的图片太大，请重新选择", Toast.LENGTH_SHORT).show();
			// Clearing the queue stops the chain; the paths that have not been uploaded yet are
			// dropped.
			mSelectPath.clear();
			loadDialog.dismiss();
		}
	}

}
