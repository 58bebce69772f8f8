/*
 * Lets the user pick pictures with the multi-image selector and uploads them one at a time, adding
 * each returned FileParam to the static ActionParticipateAct.uploadImages list that the grid
 * shows. The picked paths form a queue in mSelectPath. The uploadNumChange handler refreshes the
 * grid, takes the head path and calls uploadImages, which removes that path, checks or shrinks the
 * file, uploads it, and messages the handler again from the upload callback. So the next path
 * starts only after the previous one has finished. Finishing returns RESULT_OK only when the
 * shared list holds at least one picture.
 */
package com.ixrilia.view.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.dialog.LoadDialog;
import com.ixrilia.model.FileParam;
import com.ixrilia.utils.DataUtils;
import com.ixrilia.utils.ImageCompressUtil;
import com.ixrilia.utils.PhotoUtils;
import com.ixrilia.utils.StatisticsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ActionUploadPicAct extends StatisticsActivity implements View.OnClickListener
{
	private LinearLayout backButton;
	private LinearLayout mFinish;
	private GridView mGridView;
	private AddItemAdapter addItemAdapter;
	private Context mContext = this;
	/**
	 * Paths still waiting to be uploaded; index 0 is the one being processed now.
	 */
	private ArrayList<String> mSelectPath;
	// 图片选择器的requestCode
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Shown while the upload queue has paths and dismissed when the queue empties or an upload
	 * runs out of memory.
	 */
	private static LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_upload_pic);
		initView();
	}

	private void initView()
	{
		backButton = (LinearLayout) findViewById(R.id.action_uploadpic_back);
		mGridView = (GridView) findViewById(R.id.action_uploadpic_gridview);
		mFinish = (LinearLayout) findViewById(R.id.action_uploadpic_finish);
		loadDialog = new LoadDialog(this);
		addItemAdapter = new AddItemAdapter();
		mGridView.setAdapter(addItemAdapter);
		//打开图片库的点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Only the last cell, the add tile from AddItemAdapter, opens the selector;
				// tapping an uploaded picture does nothing.
				if (position == parent.getCount() - 1)
				{
					// getCount is the number of uploads plus one, so the total is capped at 12:
					// with 3 uploaded the count is 4, leaving room for at most 9 more.
					int maxNum = 13 - parent.getCount();
					// 选择照片
					Intent intent = new Intent(ActionUploadPicAct.this, MultiImageSelectorActivity.class);

					// 是否显示拍摄图片
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
					startActivityForResult(intent, REQUEST_IMAGE);
				}
			}
		});
		backButton.setOnClickListener(this);
		mFinish.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 从图片库选择图片返回时触发
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK)
		{		
			// 图片选择的路径
			mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			// Calls handleMessage directly instead of sending a message, so the first upload of
			// the new selection starts inside this callback.
			uploadNumChange.handleMessage(new Message());
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.action_uploadpic_back:
			finish();
			break;
		case R.id.action_uploadpic_finish:
			// The pictures are not put in the intent; the caller reads them from the shared static
			// list.
			if (ActionParticipateAct.uploadImages != null && ActionParticipateAct.uploadImages.size() > 0)
			{
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "未添加图片", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;

		}
	}

	/**
	 * 上传图片
	 */
	public void uploadImages(String chosePath)
	{
		// The head path is removed before any check, so every path leaves the queue whether it is
		// accepted or rejected, and the handler cannot loop on it.
		mSelectPath.remove(0);
		Log.e("UoloadImg", chosePath);
		File tempFile = new File(chosePath);
		// An empty path or a zero-size file is rejected with a toast, and the handler is messaged
		// so the rest of the queue goes on.
		if (chosePath.equals(null) || chosePath.equals("") || tempFile == null || DataUtils.getFileSizes(tempFile) == 0)
		{
			Toast.makeText(this, "请选择正确的图片", Toast.LENGTH_SHORT).show();
			uploadNumChange.sendMessage(new Message());
			return;
		}

		try
		{
			// GIFs are never compressed: up to UPLOADGIF_MAX_SIZE they are uploaded unchanged and
			// larger ones are skipped with a toast. Other files above UPLOADIMG_MAX_SIZE are
			// replaced by the scaled file from PhotoUtils.scal, and smaller ones are uploaded as
			// they are.
			if ((chosePath.endsWith(".gif") || chosePath.endsWith(".GIF")) && (DataUtils.getFileSizes(tempFile) <= ImageCompressUtil.UPLOADGIF_MAX_SIZE))
			{
				// 动图不压缩，直接上传
			}
			else if ((chosePath.endsWith(".gif") || chosePath.endsWith(".GIF")) && (DataUtils.getFileSizes(tempFile) > ImageCompressUtil.UPLOADGIF_MAX_SIZE))
			{
				Toast.makeText(getApplicationContext(), "您所选择的动图过大，请重新选择，不超过5M",Toast.LENGTH_SHORT).show();
				uploadNumChange.sendMessage(new Message());
				return;
			}
			else if(DataUtils.getFileSizes(tempFile) > ImageCompressUtil.UPLOADIMG_MAX_SIZE)
			{
				Uri imageUri = Uri.fromFile(tempFile);
				tempFile = PhotoUtils.scal(imageUri);
			}

			final File tempLowFile = tempFile;
			Map<String, File> map = new HashMap<String, File>();
			map.put("file", tempLowFile);

			// The handler is messaged even when data is null, so a failed upload does not stall
			// the queue; only a non-null FileParam is added to the shared list.
			UserController.uploadImage(tempLowFile, new Observer()
			{
				@Override
				public void update(Observable observable, Object data)
				{
					if (data != null)
					{
						FileParam fileParam = (FileParam) data;
						if (fileParam != null)
						{
							ActionParticipateAct.uploadImages.add(fileParam);
							addItemAdapter.notifyDataSetChanged();
						}
					}
					uploadNumChange.sendMessage(new Message());
				}
			});

		}
		catch (OutOfMemoryError e)
		{
			// Running out of memory while scaling drops all remaining paths and hides the dialog,
			// so nothing more from this selection is uploaded.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "选择的图片太大，请重新选择", Toast.LENGTH_SHORT).show();
			mSelectPath.clear();
			loadDialog.dismiss();
		}

	}

	public Handler uploadNumChange = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The grid is refreshed first, so a picture that was just added shows before the next
			// upload starts.
			addItemAdapter.notifyDataSetChanged();
			if (mSelectPath != null && mSelectPath.size() > 0)
			{
				// The dialog is shown only when it is not already up, so it stays open across the
				// whole queue instead of reopening for each file.
				if (!loadDialog.isShowing())
				{
					loadDialog.dismiss();
					loadDialog.show();
				}
				uploadImages(mSelectPath.get(0));
			}
			else
			{
				loadDialog.dismiss();
			}
		}
	};

	class AddItemAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// The one cell beyond the uploaded pictures is the add tile, always at the last
			// position.
			return ActionParticipateAct.uploadImages.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return ActionParticipateAct.uploadImages.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// A new cell is inflated for every position without using convertView, and each cell
			// gets a fixed height of 300 pixels.
			View view = LayoutInflater.from(mContext).inflate(R.layout.action_upload_pic, null);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.upload_layout);
			ImageView imageView = (ImageView) view.findViewById(R.id.upload_image);

			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));

			// 已添加的图片
			if (position < ActionParticipateAct.uploadImages.size())
			{
				// Positions below the list size show the uploaded picture, loaded by Picasso from
				// its path; the remaining position gets the add icon on a tinted background.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Picasso.with(ActionUploadPicAct.this).load(ActionParticipateAct.uploadImages.get(position).getPath()).into(imageView);
			}
			else
			// 添加的项
			{
				layout.setBackgroundColor(getResources().getColor(R.color.upload_pic_color));
				imageView.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
				imageView.setImageResource(R.drawable.add_pic);
			}
			return view;
		}

	}
}
