/*
 * A full-screen popup that shows one Activities item's name, cover image, host name and merged
 * time over a dimmed background. The constructor inflates the layout, sets the popup's size,
 * animation style, focus and outside-touch behaviour, installs a touch listener on the root view
 * and then calls initView. initView looks up the child views, fills them from the item and sizes
 * the content block. The touch listener reads activity_window, which initView assigns, so it
 * depends on the constructor having finished. Tapping the content block opens ActionDetailsAct for
 * the item; the cancel button or lifting a finger outside the content region closes the popup.
 */
package com.ixrilia.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.view.action.ActionDetailsAct;
import com.ixrilia.view.action.Activities;

@SuppressLint("InflateParams")
public class ActivityWindow extends PopupWindow {

	private LinearLayout activity_window;
	private FragmentActivity context;
	private LayoutInflater inflater;
	private View window;
	private ImageView btCancel;
	private TextView activityTitle;
	private TextView activityCreater;
	private TextView activityDate;
	private ImageView activityImage;
	private LinearLayout content_line;
	private Activities activities;

	@SuppressWarnings("deprecation")
	public ActivityWindow(FragmentActivity context,
			final Activities activities) {
		
		this.context = context;
		this.activities = activities;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout's own root size parameters, so the window
		// size is set explicitly on the next line.
		window = inflater.inflate(R.layout.window_activity, null);
		this.setContentView(window);
		// Both dimensions fill the parent, so the root view covers the screen and its touch
		// listener sees touches outside the content block.
		this.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// 设置动画
		this.setAnimationStyle(R.style.window_bg_animation);
		// 设置弹出窗口可点击
		this.setFocusable(true);
		// 设置弹出窗口外部可点击
		this.setOutsideTouchable(true);
		this.update();

		// Black at alpha 150 of 255, about 59% opaque, dims whatever lies behind the popup.
		ColorDrawable dw = new ColorDrawable(Color.argb(150, 0, 0, 0));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		window.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//获取弹出内容区域的上下左右边界值
				int div_top = activity_window.getTop();
		        int div_left = activity_window.getLeft();
		        int div_right = activity_window.getRight();
		        int div_bot = activity_window.getBottom();  
		        //获取事件发生的坐标
		        int temp_y = (int) event.getY();
		        int temp_x = (int) event.getX();
		        //在内容区域之外抬起手指时关闭弹出窗
		        if(event.getAction() == MotionEvent.ACTION_UP){
		            // The point must lie strictly outside activity_window's bounds; a finger
		            // lifted exactly on an edge does not close the popup.
		            if(temp_y < div_top || temp_y > div_bot || temp_x < div_left || temp_x > div_right){
		                dismiss();
		            }
		        }
		        // Returning true for every event, including ACTION_DOWN, keeps the gesture with
		        // this view so the later ACTION_UP reaches the check above.
		        return true;
			}
		});
		initView();
	}

	private void initView() {
		activity_window = (LinearLayout) window
				.findViewById(R.id.activity_window);
		activityImage = (ImageView) window.findViewById(R.id.activity_img);
		activityTitle = (TextView) window.findViewById(R.id.activity_title);
		activityCreater = (TextView) window.findViewById(R.id.activity_creater);
		activityDate = (TextView) window.findViewById(R.id.activity_date);
		btCancel = (ImageView) window.findViewById(R.id.bt_cancel);
		content_line = (LinearLayout) window.findViewById(R.id.content_line);
		
		activityTitle.setText(activities.getName());
		// Picasso fetches the cover asynchronously and sets it on the image view once it has
		// loaded.
		Picasso.with(context).load(activities.getCover()).into(activityImage);
		activityCreater.setText(activities.getHost_name());
		activityDate.setText(activities.getMergeAcTime());
		
		btCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		//设置整个弹出窗的居中大小
		@SuppressWarnings("deprecation")
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int heigth= wm.getDefaultDisplay().getHeight();
		// The content block takes the full width and half the display height; on a 1920-pixel-tall
		// display it is 960 pixels tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heigth / 2);
		content_line.setLayoutParams(params);
		//设置点击跳转到活动详情
		content_line.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActionDetailsAct.class);
				Bundle bundle = new Bundle();
				// ActionDetailsAct receives a true "action_title" flag and the whole item under
				// "action_info", which requires Activities to be Serializable.
				bundle.putBoolean("action_title", true);
				bundle.putSerializable("action_info", activities);
				intent.putExtras(bundle);
				context.startActivity(intent);
				// The popup is closed only after the new activity has been started.
				dismiss();
			}
		});
	}



	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		animation.setDuration(300);
		// Only the content block runs the 300 ms entry animation, so the dimmed background shows
		// at once.
		activity_window.startAnimation(animation);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	};
}
