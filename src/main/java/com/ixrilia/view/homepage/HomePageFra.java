/*
 * Shows the app's home screen inside a tab host owned by the host activity. An ad carousel is
 * filled from the server's ad list: each ad adds one page and one dot indicator at the same index.
 * While the fragment is started, the carousel advances every three seconds. A grid of eight fixed
 * shortcut options opens HomeClassicAct with the chosen option. Five layouts either switch tabs or
 * open CommJobAct. After the view is built, one activity is fetched from the server and shown as a
 * popup under the top line, but only if the fragment is resumed when the reply arrives.
 */
package com.ixrilia.view.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.customview.MyFragmentTabHost;
import com.ixrilia.dialog.ActivityWindow;
import com.ixrilia.model.AdRequestParam;
import com.ixrilia.model.Job;
import com.ixrilia.utils.DataUtils;
import com.ixrilia.view.ADdetail;
import com.ixrilia.view.JobDetail;
import com.ixrilia.view.action.ActionDetailsAct;
import com.ixrilia.view.action.ActionRequestParam;
import com.ixrilia.view.action.Activities;
import com.ixrilia.view.action.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listens for clicks on its own five layouts, so onClick dispatches on the clicked view's id.
 */
public class HomePageFra extends Fragment implements View.OnClickListener {

	// 工作按钮
	private LinearLayout jobLayout;
	// 近期社招
	private LinearLayout commLayout;
	// 行业中心
	private LinearLayout centerLayout;
	// 活动
	private LinearLayout actionLayout;
	// 朋友
	private LinearLayout friendLayout;

	/**
	 * Anchor under which the popup from getActivityForrmServer is dropped down.
	 */
	private LinearLayout topLine;
	private ViewPager vPager;// 广告条
	private LinearLayout vGroup;
	/**
	 * Carousel pages, shared by reference with the pager adapter, the ad callback and the
	 * auto-scroll handler.
	 */
	private List<ImageView> img = new ArrayList<ImageView>();
	/**
	 * Dot indicators; entry i belongs to page i in img, and the page-change listener indexes both
	 * by the same position.
	 */
	private List<ImageView> addots = new ArrayList<ImageView>();
	private HomeAdPageAdapter adPageAdapter;

	MyFragmentTabHost tabHost;
	FragmentTransaction transaction;

	/**
	 * names, images and urls are parallel arrays read at the same index; the build loop runs over
	 * names.length, so the other two must be at least as long.
	 */
	private String[] names = { "商城", "生活", "视频", "图片", "资讯", "行业", "音乐", "搞笑" };
	private int[] images = { R.drawable.home_shop_room,
			R.drawable.home_lifehouse, R.drawable.home_video_room,
			R.drawable.home_photo_room, R.drawable.home_message_room,
			R.drawable.home_lanjin, R.drawable.home_music_room,
			R.drawable.home_funny_room };

	private String[] urls = { "http://mall.example/home",
			"http://m.dianping.com/",
			"http://www.bilibili.com",
			"http://www.yesky.com/", "http://m.toutiao.com/",
			"http://m.kanzhun.com", "http://y.qq.com/",
			"http://m.budejie.com" };

	/**
	 * Built from the three arrays in initView and read by OptionAdapter and the grid click
	 * listener by position.
	 */
	private List<HomeOptions> mList;// 数据源
	private MyGridView myGridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_homepage, container,
				false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, so topLine and the tab host exist before the activity request's
		// callback can use them.
		initView(view);
		getActivityForrmServer();
	}

	/* 在服务器上获取有效的活动内容 */
	private void getActivityForrmServer() {
		ActionRequestParam param = new ActionRequestParam();
		// Only one activity is requested, and the callback uses only the first element.
		param.setPageSize(1);
		UserController.getActionList(param, new Observer() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Observable observable, Object data) {
				if (data != null) {
					List<Activities> result = (List<Activities>) data;

					if (result != null) {
						if (result.size() > 0) {
							// isRunning is true between onResume and onPause, so a reply that
							// arrives while the fragment is paused shows no window.
							if (isRunning) {
								Log.e("ActivityWindow", "这里创建了一个Window");
								Activities act = result.get(0);
								ActivityWindow window = new ActivityWindow(
										getActivity(), act);
								window.showAsDropDown(topLine);
							}

						}
					}
				}

			}
		});
	}

	private void initView(View view) {
		initAdView(view);

		topLine = (LinearLayout) view.findViewById(R.id.top_line);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();

		myGridView = (MyGridView) view.findViewById(R.id.homepage_gridview);

		jobLayout = (LinearLayout) view.findViewById(R.id.homepage_job_layout);
		jobLayout.requestFocus();

		commLayout = (LinearLayout) view
				.findViewById(R.id.homepage_comm_layout);
		centerLayout = (LinearLayout) view
				.findViewById(R.id.homepage_center_layout);
		actionLayout = (LinearLayout) view
				.findViewById(R.id.homepage_action_layout);
		friendLayout = (LinearLayout) view
				.findViewById(R.id.homepage_friend_layout);

		// The tab host is looked up in the host activity rather than in this fragment's view, and
		// is set up with the activity's fragment manager and the viewClient container.
		tabHost = (MyFragmentTabHost) getActivity().findViewById(R.id.tabhost);
		tabHost.setup(getActivity(), getActivity().getSupportFragmentManager(),
				R.id.viewClient);
		tabHost.getTabWidget().setDividerDrawable(null);

		// Posting defers the scroll until after the pending layout pass, so the grid is shown from
		// its top.
		myGridView.post(new Runnable() {
			@Override
			public void run() {
				myGridView.scrollTo(0, 0);
			}
		});

		// 底部图标栏加载
		mList = new ArrayList<HomeOptions>();
		for (int i = 0; i < names.length; i++) {
			HomeOptions mHomeOptions = new HomeOptions();
			mHomeOptions.setName(names[i]);
			// The id field holds a drawable resource id, which OptionAdapter later passes to
			// setImageResource.
			mHomeOptions.setId(images[i]);
			mHomeOptions.setJumpUrl(urls[i]);
			mList.add(mHomeOptions);
		}

		myGridView.setAdapter(new OptionAdapter());
		myGridView.setFocusable(false);

		// 底部图标跳转
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String url = mList.get(position).getJumpUrl();

				// A null or empty link shows a toast instead of opening a page.
				if (url != null && url.length() > 0) {

					Intent mIntent = new Intent(getActivity(),
							HomeClassicAct.class);
					// 将Bundle添加至intent
					Bundle mBundle = new Bundle();
					// The whole option is serialized under the "homeclassic" key for
					// HomeClassicAct to read.
					mBundle.putSerializable("homeclassic", mList.get(position));
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				} else {
					Toast.makeText(getActivity(), "暂没有链接", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();

		jobLayout.setOnClickListener(this);
		commLayout.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
	}

	/* 初始化广告界面 */
	private void initAdView(View view) {
		vPager = (ViewPager) view.findViewById(R.id.home_ad_vp);
		vGroup = (LinearLayout) view.findViewById(R.id.home_ad_dots_group);
		// The adapter holds the img list itself, so pages added later appear once
		// notifyDataSetChanged is called.
		adPageAdapter = new HomeAdPageAdapter(img);
		vPager.setAdapter(adPageAdapter);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Remembers the previously focused dot; for example, going from page 0 to page 1
			// resets dot 0 to normal, focuses dot 1 and stores 1.
			private int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				addots.get(oldPosition).setImageResource(R.drawable.dot_normal);
				addots.get(position).setImageResource(R.drawable.dot_focused);
				oldPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		adPageAdapter.notifyDataSetChanged();
		getADForResult();
	}

	/**
	 * Clears pages, dots and the dot views before each request, so a repeated call does not append
	 * duplicates.
	 */
	private void getADForResult() {
		AdRequestParam param = new AdRequestParam();
		img.clear();
		addots.clear();
		vGroup.removeAllViews();
		adPageAdapter.notifyDataSetChanged();
		UserController.getAdList(param, new Observer() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Observable observable, Object o) {

				// A null activity means the fragment is no longer attached, so the reply is
				// dropped rather than used with a missing context.
				if (o != null && getActivity() != null) {
					List<AdRequestParam> result = (List<AdRequestParam>) o;
					if(result==null){
						return;
					}
					if (result.size() == 0) {
						Toast.makeText(getActivity().getApplicationContext(),
								"没有更多数据", Toast.LENGTH_SHORT).show();
					} else {
						// Each ad yields one page and one dot, added in the same order, which
						// keeps the two lists index-aligned.
						for (int i = 0; i < result.size(); i++) {
							AdRequestParam pp = result.get(i);
							final HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", pp.getId());
							map.put("img_src", pp.getImg_src());

							ImageView imgv = new ImageView(getActivity()
									.getApplicationContext());
							// The tag carries the ad to AdClickListener, which reads its type and
							// ids on click.
							imgv.setTag(pp);
							imgv.setOnClickListener(new AdClickListener());
							imgv.setScaleType(ImageView.ScaleType.FIT_XY);
							Picasso.with(
									getActivity().getApplicationContext())
									.load(pp.getImg_src()).into(imgv);
							img.add(imgv);
							adPageAdapter.notifyDataSetChanged();

							ImageView addot = new ImageView(getActivity()
									.getApplicationContext());
							addot.setImageResource(R.drawable.dot_normal);

							// Each dot is 9dp square with 2dp padding on every side, converted to
							// pixels for the current screen density.
							int width = DataUtils.dip2px(getActivity()
									.getApplicationContext(), 9.0f);
							int padding = DataUtils.dip2px(getActivity()
									.getApplicationContext(), 2.0f);
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
							addot.setLayoutParams(params);
							addot.setPadding(padding, padding, padding, padding);
							addots.add(addot);
							vGroup.addView(addot);

						}
					}

				}

			}
		});
	}

	@Override
	public void onClick(View v) {

		// Tab indices: 1 for jobs, 2 for activities, 3 for friends, 4 for the industry center; the
		// social-hiring layout opens CommJobAct instead.
		switch (v.getId()) {
		case R.id.homepage_job_layout:
			tabHost.setCurrentTab(1);
			break;
		case R.id.homepage_comm_layout:

			Intent commIntent = new Intent(getActivity(), CommJobAct.class);
			startActivity(commIntent);
			break;
		case R.id.homepage_center_layout:
			tabHost.setCurrentTab(4);
			break;
		case R.id.homepage_action_layout:
			tabHost.setCurrentTab(2);
			break;
		case R.id.homepage_friend_layout:
			tabHost.setCurrentTab(3);
			break;
		default:
			break;
		}
	}

	class OptionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Builds each cell from homepage_option, filling it with the option's stored drawable id
		 * and name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.homepage_option, null);
			ImageView option_photo = (ImageView) view
					.findViewById(R.id.option_photo);
			TextView option_name = (TextView) view
					.findViewById(R.id.option_name);

			option_photo.setImageResource(mList.get(position).getId());
			option_name.setText(mList.get(position).getName());
			return view;
		}
	}

	/**
	 * Runs on the executor's background thread and only sends an empty message, so the page change
	 * itself happens on the handler's thread.
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (vPager) {
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private ScheduledExecutorService ad_scheduledExecutorService;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, which
	 * is where the pager is touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int currentItem = vPager.getCurrentItem();
			currentItem++;
			// Wraps to the first page after the last; with three ads, item 2 becomes 3, equals the
			// size, and resets to 0.
			if (currentItem == img.size()) {
				currentItem = 0;
			}
			vPager.setCurrentItem(currentItem);
			if (adPageAdapter != null) {
				adPageAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onStart() {
		// A new executor is created on every start because onStop shuts the previous one down; the
		// first tick comes after one second, then one every three seconds.
		ad_scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		ad_scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops further scroll ticks while the fragment is not visible.
		ad_scheduledExecutorService.shutdown();
		super.onStop();
	}

	private class AdClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AdRequestParam param = (AdRequestParam) v.getTag();
			System.out.println("广告类型是:" + param.getAdv_type());
			// Type 1 opens JobDetail with a Job built from the ad's job, company and URL fields;
			// type 3 opens ActionDetailsAct with an activity built from the ad; any other type
			// passes the whole ad to ADdetail.
			if (param.getAdv_type() == 1) {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), JobDetail.class);
				Job job = new Job();
				job.setId(param.getJob_id());
				job.setCompany_id(param.getCompany_id());
				job.setDetailUrl(param.getDetailUrl());
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("job", job);
				intent.putExtras(mBundle);// 传值
				startActivity(intent);

			} else if (param.getAdv_type() == 3) {
				// 活动

				Activities act = new Activities();
				act.setDetailUrl(param.getDetailUrl());
				act.setId(param.getA_id());
				act.setName(param.getA_name());

				Intent intent = new Intent(getActivity(),
						ActionDetailsAct.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("action_info", act);
				intent.putExtras(mBundle);// 传值
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), ADdetail.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("param", param);
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		}

	}

	/**
	 * 是否正在运行
	 */
	private boolean isRunning;

	@Override
	public void onResume() {
		super.onResume();
		// Allows the activity popup from getActivityForrmServer to be shown.
		isRunning = true;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops a late server reply from opening the popup while the fragment is paused.
		isRunning = false;
	}
}
