/*
 * Shows a job list page. A pull-to-refresh scroll view holds a ViewPager of pinned jobs (at most
 * eight, two per page over up to four ListViews) and a list of the other jobs below it. The
 * address, work type and salary pickers and the search box all write into one shared
 * JobRequestParam, and each change calls getDatasForResult. That method asks
 * UserController.getJobList for a page, and its observer sorts the reply into topList and
 * workList. It then posts a Message to myHandler: what 0 only redraws the plain list, while what 1
 * also rebuilds the pinned pages; both then resize the list, end the refresh and hide the
 * keyboard. Tapping any row opens JobDetail with the Job stored in that row view's tag.
 */
package com.ixrilia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.ixrilia.Adapter.TopJobPageAdapter;
import com.ixrilia.R;
import com.ixrilia.choseview.ChoseProvince;
import com.ixrilia.choseview.ChoseSexActivity;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.ChoseItem;
import com.ixrilia.model.Job;
import com.ixrilia.model.JobRequestParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Owns all list data and request state for the page. The field injection in onCreateView must run
 * before onActivityCreated, which wires listeners and starts the first load.
 */
public class ApplyFor extends Fragment {
	/**
	 * Has the same value as Activity.RESULT_OK, so onActivityResult can compare result codes
	 * without reaching the hosting activity's constant.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * Static, so it is shared by every instance. onCreateView sets it to the application context
	 * rather than the activity.
	 */
	private static Context context;

	@ViewInject(R.id.vp_top)
	private ViewPager vpTop;
	
	@ViewInject(R.id.work_list)
	private ListScollForApply workListView;
	
	@ViewInject(R.id.txt_address)
	private TextView txtAddress;
	
	@ViewInject(R.id.txt_salary)
	private TextView txtSalary;
	
	@ViewInject(R.id.txt_work_type)
	private TextView txtWorkType;
	
	@ViewInject(R.id.progress_lin)
	private LinearLayout progressLin;

	@ViewInject(R.id.dot_group)
	private LinearLayout dotGroup;

	private TopJobPageAdapter pageAdapter;

	/**
	 * Set to true whenever this fragment builds its view; nothing in this class reads it back.
	 */
	public static boolean isExample = false;
	private String mPageName = "JobListPage";
	/**
	 * A fresh executor is created in onStart and shut down in onStop, because a shut-down executor
	 * cannot be restarted.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager viewPager;
	/**
	 * Holds the same four indicator views as dot0 to dot3, in page order, so MyPageChangeListener
	 * can index them by pager position.
	 */
	private List<View> dots;
	private View dot0;
	private View dot1;
	private View dot2;
	private View dot3;
	/**
	 * Written by both page-change listeners with the last selected pager position.
	 */
	private int currentItem = 0;

    @ViewInject(R.id.apply_title)
	private TextView jobTitle;//search title
    
	@ViewInject(R.id.apply_for_search)
	private LinearLayout searchLin;
	
	/**
	 * Flips on each tap of the search bar. false means the title is showing, true means the edit
	 * box is showing and the next tap runs the search.
	 */
	private boolean isSearch = false;
	private LayoutInflater mInflate = null;
	private ScheduledExecutorService ad_scheduledExecutorService;

	/**
	 * Carries the filters between requests. City, province, work type and salary persist until a
	 * picker changes them, while page offset, search key and isComm are rewritten on every call to
	 * getDatasForResult.
	 */
	private JobRequestParam param = new JobRequestParam();
	/**
	 * The same list instance is handed to TopJobPageAdapter, so changeTopList edits the pager's
	 * pages by mutating this list and then notifying pageAdapter.
	 */
	private List<ListView> topViewList = new ArrayList<ListView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflate = inflater;
		context = getActivity().getApplicationContext();
		isExample = true;
		View view = inflater.inflate(R.layout.activity_apply_for, container,
				false);
		// Fills every @ViewInject field from the inflated view and binds the @OnClick methods. Any
		// access to those fields before this line would find null.
		ViewUtils.inject(this, view);
		return view;
	}

	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Static, so it blocks requests across all instances, not just this one. It is true from the
	 * moment a request is sent until its observer runs.
	 */
	public static boolean isRequest = false; // 记录数据加载的状态标记
	private EditText et;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The search box is looked up by hand rather than injected, and stays in `et` for the
		// search key and keyboard handling.
		et = (EditText) getView().findViewById(R.id.apply_edit_text);
		// 输入键盘搜索点击事件
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_ACTION_SEND is the action the layout gives this field (imeOptions actionSend),
				// so both the keyboard's action key and a hardware Enter start a fresh search from
				// offset 0.
				if ((actionId == EditorInfo.IME_ACTION_SEND)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					getDatasForResult(true);
					return true;
				}
				return false;
			}
		});
		initAdPage();

		// These four views are also added to `dots` below. The fields drive visibility from the
		// observer, the list drives focus highlighting.
		dot0 = getView().findViewById(R.id.v_dot0);
		dot1 = getView().findViewById(R.id.v_dot1);
		dot2 = getView().findViewById(R.id.v_dot2);
		dot3 = getView().findViewById(R.id.v_dot3);
		
		dots = new ArrayList<View>();
		dots.add(getView().findViewById(R.id.v_dot0));
		dots.add(getView().findViewById(R.id.v_dot1));
		dots.add(getView().findViewById(R.id.v_dot2));
		dots.add(getView().findViewById(R.id.v_dot3));

		// Looks up the same view as the injected vpTop (both use R.id.vp_top), so the page
		// listener and the adapter end up on one pager.
		viewPager = (ViewPager) getView().findViewById(R.id.vp_top);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// Must run before the first reply arrives: changeTopList fills the four ListViews and data
		// lists created here.
		initTopListAdapter();// 顶置职位适配器
		pageAdapter = new TopJobPageAdapter(topViewList);
		vpTop.setAdapter(pageAdapter);

		// Must come before getDatasForResult(true), since a refresh calls
		// workAdapter.notifyDataSetChanged before sending the request.
		initWorkList();

		// Clears a flag that a previous instance may have left set, because the field is static;
		// otherwise the first load could be silently dropped.
		isRequest = false;
		getDatasForResult(true);
		et.clearFocus();

		mPullRefreshScrollView = ((PullToRefreshScrollView) getView()
				.findViewById(R.id.apply_pull_refresh_scrollview));

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					// 下拉刷新
					public void onPullDownToRefresh(
							PullToRefreshBase paramPullToRefreshBase) {
						getDatasForResult(true);
						et.clearFocus();
					}

					@Override
					// 加载更多
					public void onPullUpToRefresh(
							PullToRefreshBase paramPullToRefreshBase) {
						getDatasForResult(false);
						et.clearFocus();
					}
				});

		workListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent jobdetail = new Intent(getActivity()
								.getApplicationContext(), JobDetail.class);
						// The tag is the Job that workAdapter's getView stored on this row, so
						// only the fields copied there reach JobDetail.
						Job tempjob = (Job) view.getTag();

						Bundle bd = new Bundle();
						bd.putSerializable("job", tempjob);
						jobdetail.putExtras(bd);
						startActivity(jobdetail);
					}
				});
	}

	private void initAdPage() {
	}

	@OnClick(R.id.apply_for_search)
	public void searchClick(View view) {
		if (isSearch) {
			// toString() on Editable does not return null, so the emptiness test is what actually
			// decides here.
			if (et.getText().toString() == null
					|| et.getText().toString().equals("")) {
				jobTitle.setVisibility(View.VISIBLE);
				et.setVisibility(View.GONE);
			}
			et.clearFocus();
			getDatasForResult(true);
			isSearch = false;
		} else {
			isSearch = true;
			et.setVisibility(View.VISIBLE);
			jobTitle.setVisibility(View.GONE);
		}
	}

	// 这是自定义选择菜单
	// 工作类型，薪资
	@OnClick({ R.id.apply_work_type_choice, R.id.apply_salary_choice })
	public void choseClick(View view) {
		// One picker activity serves both filters. choseType picks the list, and the request code
		// is set to the same number so onActivityResult can tell which filter came back.
		Intent sexIntent = new Intent(getActivity(), ChoseSexActivity.class);
		switch (view.getId()) {
		case R.id.apply_work_type_choice:
			sexIntent.putExtra("choseType", 3);
			sexIntent.putExtra("UNLIMITED", true);
			startActivityForResult(sexIntent, 3);
			break;
		case R.id.apply_salary_choice:
			sexIntent.putExtra("choseType", 4);
			sexIntent.putExtra("UNLIMITED", true);
			startActivityForResult(sexIntent, 4);
			break;
		default:
			break;
		}
	}

	// 求职地点
	@OnClick(R.id.txt_address)
	public void choseAddress(View view) {
		// Request code 1 tells onActivityResult that the reply carries area_name, city and
		// province.
		Intent addressIntent = new Intent(getActivity(), ChoseProvince.class);
		addressIntent.putExtra("UNLIMITED", true);
		startActivityForResult(addressIntent, 1);
	}

	/**
	 * isRefresh true starts over at offset 0 and empties both lists; false appends the next page
	 * after what is already loaded.
	 */
	private void getDatasForResult(final boolean isRefresh) {
		// While a request is in flight, further calls are dropped rather than queued. Any filter
		// already written into param takes effect on the next request.
		if (isRequest) {
			Log.w("这里直接停止了", "这里直接停止了");
			return;
		}

		// 加载更多时以已加载的条数作为偏移量
		if (!isRefresh) {
			// The offset is the number of rows already loaded, pinned plus plain. Example: 3
			// pinned and 17 plain rows give offset 20, so the next page starts at the twenty-first
			// job.
			int pageOffset = 0;
			if ((topList != null && topList.size() > 0)
					|| (workList != null && workList.size() > 0)) {
				if (topList != null && topList.size() > 0)
					pageOffset = pageOffset + topList.size();
				if (workList != null && workList.size() > 0)
					pageOffset = pageOffset + workList.size();
			}
			param.setPageOffset(pageOffset);
		} else {
			param.setPageOffset(0);
			// The lists are emptied before the reply arrives, and the adapter is notified at once
			// so it never reports a count for rows that are gone.
			workList.clear();
			topList.clear();
			workAdapter.notifyDataSetChanged();
		}
		// The keyword is read from the edit box on every request, even while it is hidden, so
		// typed text keeps filtering later refreshes and picker changes.
		param.search_key = et.getText().toString();
		param.isComm = 0;
		// Set just before the call and cleared first thing in the observer, so any reply, even one
		// arriving after the page is gone, unblocks the next request.
		isRequest = true;
		UserController.getJobList(param, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				isRequest = false;
				if (getActivity() == null) { // the page was left before the reply came
					return;
				}
				if (data != null) {
					if (data != null) {
						@SuppressWarnings("unchecked")
						List<Job> list = (List<Job>) data;

						// An empty page shows a short toast and adds nothing. A pull-up then still
						// ends normally through the handler.
						if (list.size() == 0) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									"没有更多数据", Toast.LENGTH_SHORT).show();
						} else {
							System.out.println(list.size());
							// 在这里对数据进行展示，顶置职位和普通职位
							HashMap<String, Object> temp;
							// Each Job is flattened into a map. The SimpleAdapters bind their text
							// views by these keys, and their getView overrides rebuild a Job from
							// some of them.
							for (Job pp : list) {
								temp = new HashMap<String, Object>();
								temp.put("id", pp.getId());
								temp.put("work_type", pp.getWork_type());// 招聘类型显示
								temp.put("salary", pp.getSalary());// 工资范围显示
								temp.put("company_name", pp.getCompany_name());// 公司名称
								temp.put("logo", pp.getLogo());// 头像
								temp.put("istop", pp.getIstop());
								temp.put("address", pp.getAddress());
								temp.put("jobName", pp.getJobName());
								temp.put("experience", pp.getExperience());
								temp.put("isComm", pp.getIsComm());
								temp.put("commission", pp.getCommission());
								temp.put("detailUrl", pp.getDetailUrl());
								temp.put("company_id", pp.getCompany_id());
								temp.put("jobType", pp.getJobType());
								temp.put("posts_time", pp.getPosts_time());
								Log.e("jobList", pp.getJobName() + "|"
										+ pp.getJobType());

								// A pinned job goes to topList only while it holds fewer than 8,
								// and later ones fall through to workList; a null istop counts as
								// not pinned. Example: 10 pinned jobs give 8 in the pager and 2 at
								// the top of the list.
								if (pp.getIstop() != null && pp.getIstop()) {
									if (topList.size() < 8) {
										topList.add(temp);
									} else {
										workList.add(temp);
									}
								} else {
									workList.add(temp);
								}
							}
						}
						
						
					// The pager and dots are only touched on a refresh. After a load more, new
					// pinned rows may join topList but the pages are not rebuilt.
					if(isRefresh){
						if (topList!=null && topList.size() > 0) {
							Log.e("运行到这里", "显示");
							topAdapterList.clear();
							
							// 显示轮播条
							listViewSize = topList.size() / 2;
							if (topList.size() > 0 && topList.size() % 2 > 0)
								listViewSize++;
							System.out.println("列表大小 " + listViewSize);
							if (listViewSize > 4)
								listViewSize = 4;
							if (listViewSize == 1) {
								dot0.setVisibility(View.VISIBLE);
								dot1.setVisibility(View.GONE);
								dot2.setVisibility(View.GONE);
								dot3.setVisibility(View.GONE);
							} else if (listViewSize == 2) {
								dot0.setVisibility(View.VISIBLE);
								dot1.setVisibility(View.VISIBLE);
								dot2.setVisibility(View.GONE);
								dot3.setVisibility(View.GONE);
							} else if (listViewSize == 3) {
								dot0.setVisibility(View.VISIBLE);
								dot1.setVisibility(View.VISIBLE);
								dot2.setVisibility(View.VISIBLE);
								dot3.setVisibility(View.GONE);
							} else if (listViewSize == 4) {
								dot0.setVisibility(View.VISIBLE);
								dot1.setVisibility(View.VISIBLE);
								dot2.setVisibility(View.VISIBLE);
								dot3.setVisibility(View.VISIBLE);
							}

							vpTop.setVisibility(View.VISIBLE);
							dotGroup.setVisibility(View.VISIBLE);
						} else {
							Log.e("运行到这里", "影藏");
							vpTop.setVisibility(View.GONE);
							dotGroup.setVisibility(View.GONE);
						}
						
					}
					}
					}
				// Sent whether or not data was null, so the refresh bar is ended even when the
				// reply carries nothing. It is not sent when the fragment is detached, since the
				// method returns early above.
				Message msg = new Message();
				if (!isRefresh) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}
				myHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Gives the ListView a fixed height equal to the sum of its rows, so it shows every row inside
	 * the pull-to-refresh scroll view. measure(0, 0) measures each row with no size limit.
	 * Example: 3 rows of 80 px each give 240 px.
	 */
	public void setHeight(ListView lv, SimpleAdapter sa) {
		// Rows are measured through the adapter, not read from the ListView, so this works before
		// the list has laid out its children.
		int totalHeight = 0;
		int adaptCount = sa.getCount();
		for (int i = 0; i < adaptCount; i++) {
			View temp = sa.getView(i, null, lv);
			temp.measure(0, 0);
			totalHeight += temp.getMeasuredHeight();
		}
		Log.e("ListView's count is", "" + lv.getAdapter().getCount());
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// A ListView created in code and not yet attached can have no layout params, so a default
		// is built before setting the height.
		if (params == null)
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = totalHeight;
		lv.setLayoutParams(params);
	}

	public void setTopJobViewHeight() {
		// Sizes the pager to the first page's rows only. Each page holds at most two rows of the
		// same layout, so that height fits the other pages too. Example: two rows of 90 px give a
		// 180 px pager.
		if (topViewList.size() > 0) {
			int totalHeight = 0;
			int adaptCount = topAdapter.getCount();
			for (int i = 0; i < adaptCount; i++) {
				View temp = topAdapter.getView(i, null, topListView);
				temp.measure(0, 0);
				totalHeight += temp.getMeasuredHeight();
			}
			// vpTop comes from the inflated layout, so it has layout params and is not
			// null-checked here.
			ViewGroup.LayoutParams params = vpTop.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = totalHeight;
			vpTop.setLayoutParams(params);
		}
	}

	@Override
	public void onStart() {
		// Paired with the shutdown in onStop, so each start/stop cycle gets its own executor.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		super.onStart();
	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code names the picker: 1 for address, 3 for work type, 4 for salary.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Reads the picked area from the result extras. city and province replace the
				// previous filter, and the label shows area_name.
				String area_name = data.getExtras().getString("area_name");
				int city = data.getExtras().getInt("city");
				int province = data.getExtras().getInt("province");
				param.city = city;
				param.province = province;
				txtAddress.setText(area_name);

				getDatasForResult(true);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				ChoseItem ci = (ChoseItem) data.getExtras().getSerializable(
						"resultdata");
				txtWorkType.setText(ci.getName());
				// Item id 0 clears the work-type filter by nulling it. Any other id filters by the
				// item's display name.
				if (ci.getId() == 0) {
					param.work_type = null;
					getDatasForResult(true);
					break;
				}
				param.work_type = ci.getName();
				getDatasForResult(true);
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				ChoseItem ci = (ChoseItem) data.getExtras().getSerializable(
						"resultdata");
				txtSalary.setText(ci.getName());
				// Same rule as work type: id 0 or less clears the salary filter, a positive id
				// filters by its name.
				if (ci.getId() > 0) {
					param.salary = ci.getName();
				} else {
					param.salary = null;
				}
			}
			// Outside the result-code check, so the list refreshes even when the salary picker is
			// cancelled; data is only read inside the check.
			getDatasForResult(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Blue Collar", "JobListPage Resume");
		// Page statistics need onResume and onPause in pairs, which is why both lifecycle methods
		// report to StatService.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Blue Collar", "JobListPage pause");
		StatService.onPause(this);
	}

	// 广告栏指示点切换
	private class AD_MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageSelected(int position) {
			currentItem = position;
			addots.get(oldPosition).setImageResource(R.drawable.dot_normal);
			addots.get(position).setImageResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
	}

	/**
	 * Moves the focused background from the previously selected indicator to the new one. It
	 * relies on pager positions staying within 0 to 3, which holds because changeTopList builds at
	 * most four pages.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageSelected(int position) {
			currentItem = position;

			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);

			dots.get(position).setBackgroundResource(R.drawable.dot_focused);

			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
	}

	private SimpleAdapter workAdapter;
	/**
	 * Both lists are the adapters' backing data. workAdapter binds workList directly, so adding to
	 * it and notifying is enough to show new rows.
	 */
	List<HashMap<String, Object>> topList = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> workList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Runs the view updates after a reply. what 0 (load more) only redraws the plain list; what 1
	 * (refresh) also rebuilds the pinned pages and resizes the pager, but only when there are
	 * pinned jobs.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				workAdapter.notifyDataSetChanged();
				break;

			case 1:
				workAdapter.notifyDataSetChanged();
				if (topList != null && topList.size() > 0) {
					changeTopList();
					setTopJobViewHeight();
				}
				break;
			default:
				break;
			}
			// The steps below run for both message kinds: hide the loading bar, refit the list
			// height, end the pull-to-refresh and close the keyboard.
			progressLin.setVisibility(View.GONE); // 隐藏progressBar控件，返回结果

			// The list sits inside a scroll view, so after each data change its height must be set
			// again to the sum of its rows or the extra rows are clipped.
			setHeight(workListView, workAdapter);
			mPullRefreshScrollView.onRefreshComplete(); // 更新完毕消除刷新栏

			// 关闭软键盘
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0); // 强制隐藏键盘

		}
	};

	private void initWorkList() {
		// Binds eight map keys, in order, to the eight text views of the work_job row. A missing
		// key leaves that text view blank.
		workAdapter = new SimpleAdapter(getActivity(), workList,
				R.layout.work_job, new String[] { "jobName", "commission",
						"salary", "address", "experience", "work_type",
						"company_name", "posts_time" }, new int[] {
						R.id.job_name, R.id.job_commission, R.id.job_salary,
						R.id.job_address, R.id.job_experience,
						R.id.job_work_type, R.id.company_name,
						R.id.job_posts_time }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> itemValue = (HashMap<String, Object>) getItem(position);
				View view = super.getView(position, convertView, parent);
				ImageView commImg = (ImageView) view
						.findViewById(R.id.is_comm_img);
				ImageView workJian = (ImageView) view.findViewById(R.id.is_jian);
				TextView commText = (TextView) view
						.findViewById(R.id.job_commission);

				Job item;
				// A recycled row already carries a Job tag, which is reused and overwritten
				// instead of allocating a new one.
				if (view.getTag() == null) {
					item = new Job();
				} else {
					item = (Job) view.getTag();
				}
				// Only these six fields are copied into the tagged Job, so they are all that
				// JobDetail receives from a tap on this list.
				item.setDetailUrl((String) itemValue.get("detailUrl"));
				item.setId((Integer) itemValue.get("id"));
				item.setIsComm((Boolean) itemValue.get("isComm"));
				item.setCompany_id((Integer) itemValue.get("company_id"));
				item.setJobName((String) itemValue.get("jobName"));
				item.setCompany_name((String) itemValue.get("company_name"));
				Log.e("Share", "JobName is " + (String) itemValue.get("jobName"));

				Integer jobType = (Integer) itemValue.get("jobType");
				// Only jobType 2 shows the is_jian image; any other value, or none, hides it.
				if(jobType != null && jobType == 2)
					workJian.setVisibility(View.VISIBLE);
				else
					workJian.setVisibility(View.GONE);
					
				// Both branches set visibility explicitly because rows are recycled and a row may
				// still carry the previous job's state. A null isComm counts as false.
				if (item.getIsComm()!=null &&item.getIsComm()) {
					if (item.getIsComm()!=null&&item.getIsComm()) {
						commImg.setVisibility(View.VISIBLE);
						commText.setVisibility(View.VISIBLE);
					}
				} else {
					commImg.setVisibility(View.GONE);
					commText.setVisibility(View.GONE);

				}
				view.setTag(item);
				return view;
			}
		};
		workListView.setAdapter(workAdapter);
	}

	private List<SimpleAdapter> topAdapterList = new ArrayList<SimpleAdapter>();
	/**
	 * Number of pager pages worked out in the observer, from 1 to 4.
	 */
	int listViewSize;
	/**
	 * Four fixed pages, each a ListView holding up to two pinned jobs. They are built once and
	 * refilled by changeTopList.
	 */
	private ListView topListView, topListView2, topListView3, topListView4;
	private SimpleAdapter topAdapter, topAdapter2, topAdapter3, topAdapter4;
	private List<HashMap<String, Object>> topDatas, topDatas2, topDatas3,
			topDatas4;
	private List<ImageView> addots = new ArrayList<ImageView>();

	public void initTopListAdapter() {
		// Builds each page's ListView, data list and adapter once. All four adapters use the
		// is_top_job row and the same binding, and each ListView opens JobDetail with its row's
		// tagged Job.
		topListView = new ListView(getActivity());
		topListView2 = new ListView(getActivity());
		topListView3 = new ListView(getActivity());
		topListView4 = new ListView(getActivity());
		topDatas = new ArrayList<HashMap<String, Object>>();
		topDatas2 = new ArrayList<HashMap<String, Object>>();
		topDatas3 = new ArrayList<HashMap<String, Object>>();
		topDatas4 = new ArrayList<HashMap<String, Object>>();

		topAdapter = new SimpleAdapter(getActivity(), topDatas,
				R.layout.is_top_job, new String[] { "jobName", "commission",
						"salary", "company_name" },
				new int[] { R.id.job_name, R.id.job_commission,
						R.id.job_salary, R.id.company_name }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> itemValue = (HashMap<String, Object>) getItem(position);
				View view = super.getView(position, convertView, parent);
				ImageView headImg = (ImageView) view
						.findViewById(R.id.job_logo);
				ImageView commImg = (ImageView) view
						.findViewById(R.id.is_comm_img);
				TextView commText = (TextView) view
						.findViewById(R.id.job_commission);

				Job item;
				if (view.getTag() == null) {
					item = new Job();
				} else {
					item = (Job) view.getTag();
				}
				// Unlike the plain list, pinned rows also copy the logo into the tagged Job.
				item.setLogo((String) itemValue.get("logo"));
				item.setDetailUrl((String) itemValue.get("detailUrl"));
				item.setId((Integer) itemValue.get("id"));
				item.setIsComm((Boolean) itemValue.get("isComm"));
				item.setCompany_id((Integer) itemValue.get("company_id"));
				item.setJobName((String) itemValue.get("jobName"));
				item.setCompany_name((String) itemValue.get("company_name"));
				ImageView workJian = (ImageView) view.findViewById(R.id.is_jian);
				
				Integer jobType = (Integer) itemValue.get("jobType");
				if(jobType != null && jobType == 2)
					workJian.setVisibility(View.VISIBLE);
				else
					workJian.setVisibility(View.GONE);

				// The commission image and text are hidden unless isComm is true; the true branch
				// changes nothing.
				if (item.getIsComm()!=null&& item.getIsComm()) {
					
				} else {
					commImg.setVisibility(View.GONE);
					commText.setVisibility(View.GONE);

				}

				if (item.getLogo() == null || item.getLogo().endsWith("null")
						|| item.getLogo().isEmpty()) {
					Uri uri = Uri.parse("android.resource://"
							+ getActivity().getApplicationContext()
									.getResources().getResourcePackageName(
											R.drawable.default_head)
							+ "/"
							+ getActivity().getApplicationContext()
									.getResources().getResourceTypeName(
											R.drawable.default_head)
							+ "/"
							+ getActivity().getApplicationContext()
									.getResources().getResourceEntryName(
											R.drawable.default_head));
					Picasso.with(getActivity().getApplicationContext())
							.load(uri).into(headImg);
				} else {
					// Picasso's into cancels any earlier load aimed at the same ImageView, so a
					// recycled row cannot end up showing the previous job's logo.
					Picasso.with(getActivity().getApplicationContext())
							.load(item.getLogo()).into(headImg);
				}

				view.setTag(item);
				return view;
			}
		};
		topListView.setAdapter(topAdapter);

		// Second page: same binding as the first, backed by topDatas2, which holds pinned jobs 3
		// and 4.
		topAdapter2 = new SimpleAdapter(getActivity(), topDatas2,
				R.layout.is_top_job, new String[] { "jobName", "commission",
						"salary", "company_name" },
				new int[] { R.id.job_name, R.id.job_commission,
						R.id.job_salary, R.id.company_name }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> itemValue1 = (HashMap<String, Object>) getItem(position);
				View view1 = super.getView(position, convertView, parent);
				ImageView headImg1 = (ImageView) view1
						.findViewById(R.id.job_logo);
				ImageView commImg1 = (ImageView) view1
						.findViewById(R.id.is_comm_img);
				TextView commText1 = (TextView) view1
						.findViewById(R.id.job_commission);

				Job item1;
				if (view1.getTag() == null) {
					item1 = new Job();
				} else {
					item1 = (Job) view1.getTag();
				}
				item1.setLogo((String) itemValue1.get("logo"));
				item1.setDetailUrl((String) itemValue1.get("detailUrl"));
				item1.setId((Integer) itemValue1.get("id"));
				item1.setIsComm((Boolean) itemValue1.get("isComm"));
				item1.setCompany_id((Integer) itemValue1.get("company_id"));
				item1.setJobName((String) itemValue1.get("jobName"));
				item1.setCompany_name((String) itemValue1.get("company_name"));
				ImageView workJian = (ImageView) view1.findViewById(R.id.is_jian);
				
				Integer jobType = (Integer) itemValue1.get("jobType");
				if(jobType != null && jobType == 2)
					workJian.setVisibility(View.VISIBLE);
				else
					workJian.setVisibility(View.GONE);

				if (item1.getIsComm() != null && item1.getIsComm()) {
					
				} else {
					commImg1.setVisibility(View.GONE);
					commText1.setVisibility(View.GONE);

				}
				
				if (item1.getLogo() == null
						|| item1.getLogo().endsWith("null")
						|| item1.getLogo().isEmpty()) {
					Uri uri = Uri.parse("android.resource://"
							+ getActivity().getApplicationContext()
									.getResources().getResourcePackageName(
											R.drawable.default_head)
							+ "/"
							+ getActivity().getApplicationContext()
									.getResources().getResourceTypeName(
											R.drawable.default_head)
							+ "/"
							+ getActivity().getApplicationContext()
									.getResources().getResourceEntryName(
											R.drawable.default_head));
					Picasso.with(getActivity().getApplicationContext())
							.load(uri).into(headImg1);
				} else {
					Picasso.with(getActivity().getApplicationContext())
							.load(item1.getLogo()).into(headImg1);
				}
				view1.setTag(item1);
				return view1;
			}
		};
		topListView2.setAdapter(topAdapter2);

		// Third page, backed by topDatas3, which holds pinned jobs 5 and 6.
		topAdapter3 = new SimpleAdapter(getActivity(), topDatas3,
				R.layout.is_top_job, new String[] { "jobName", "commission",
						"salary", "company_name" },
				new int[] { R.id.job_name, R.id.job_commission,
						R.id.job_salary, R.id.company_name }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> itemValue2 = (HashMap<String, Object>) getItem(position);
				View view2 = super.getView(position, convertView, parent);
				ImageView headImg2 = (ImageView) view2
						.findViewById(R.id.job_logo);
				ImageView commImg2 = (ImageView) view2
						.findViewById(R.id.is_comm_img);
				TextView commText2 = (TextView) view2
						.findViewById(R.id.job_commission);

				Job item2;
				if (view2.getTag() == null) {
					item2 = new Job();
				} else {
					item2 = (Job) view2.getTag();
				}
				item2.setLogo((String) itemValue2.get("logo"));
				item2.setDetailUrl((String) itemValue2.get("detailUrl"));
				item2.setId((Integer) itemValue2.get("id"));
				item2.setIsComm((Boolean) itemValue2.get("isComm"));
				item2.setCompany_id((Integer) itemValue2.get("company_id"));
				item2.setJobName((String) itemValue2.get("jobName"));
				item2.setCompany_name((String) itemValue2.get("company_name"));
				ImageView workJian = (ImageView) view2.findViewById(R.id.is_jian);
				
				Integer jobType = (Integer) itemValue2.get("jobType");
				if(jobType != null && jobType == 2)
					workJian.setVisibility(View.VISIBLE);
				else
					workJian.setVisibility(View.GONE);

				if (item2.getIsComm() != null && item2.getIsComm()) {
					
				} else {
					commImg2.setVisibility(View.GONE);
					commText2.setVisibility(View.GONE);

				}
				
				if (item2.getLogo() == null
						|| item2.getLogo().endsWith("null")
						|| item2.getLogo().isEmpty()) {
					Uri uri = Uri.parse("android.resource://"
							+ getActivity().getApplicationContext()
									.getResources().getResourcePackageName(
											R.drawable.default_head)
							+ "/"
							+ getActivity().getApplicationContext()
									.getResources().getResourceTypeName(
											R.drawable.default_head)
							+ "/"
							+ getActivity().getApplicationContext()
									.getResources().getResourceEntryName(
											R.drawable.default_head));
					Picasso.with(getActivity().getApplicationContext())
							.load(uri).into(headImg2);
				} else {
					Picasso.with(getActivity().getApplicationContext())
							.load(item2.getLogo()).into(headImg2);
				}

				view2.setTag(item2);
				return view2;
			}
		};
		topListView3.setAdapter(topAdapter3);

		// Fourth page, backed by topDatas4, which receives every pinned job from the seventh on.
		topAdapter4 = new SimpleAdapter(getActivity(), topDatas4,
				R.layout.is_top_job, new String[] { "jobName", "commission",
						"salary", "company_name" },
				new int[] { R.id.job_name, R.id.job_commission,
						R.id.job_salary, R.id.company_name }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> itemValue3 = (HashMap<String, Object>) getItem(position);
				View view3 = super.getView(position, convertView, parent);
				ImageView headImg3 = (ImageView) view3
						.findViewById(R.id.job_logo);
				ImageView commImg3 = (ImageView) view3
						.findViewById(R.id.is_comm_img);
				TextView commText3 = (TextView) view3
						.findViewById(R.id.job_commission);

				Job item3;
				if (view3.getTag() == null) {
					item3 = new Job();
				} else {
					item3 = (Job) view3.getTag();
				}
				item3.setLogo((String) itemValue3.get("logo"));
				item3.setDetailUrl((String) itemValue3.get("detailUrl"));
				item3.setId((Integer) itemValue3.get("id"));
				item3.setIsComm((Boolean) itemValue3.get("isComm"));
				item3.setCompany_id((Integer) itemValue3.get("company_id"));
				item3.setJobName((String) itemValue3.get("jobName"));
				item3.setCompany_name((String) itemValue3.get("company_name"));
				ImageView workJian = (ImageView) view3.findViewById(R.id.is_jian);
				
				Integer jobType = (Integer) itemValue3.get("jobType");
				if(jobType != null && jobType == 2)
					workJian.setVisibility(View.VISIBLE);
				else
					workJian.setVisibility(View.GONE);

				if (item3.getIsComm() != null && item3.getIsComm()) {
					
				} else {
					commImg3.setVisibility(View.GONE);
					commText3.setVisibility(View.GONE);

				}
				
				if (item3.getLogo() == null
						|| item3.getLogo().endsWith("null")
						|| item3.getLogo().isEmpty()) {
					Uri uri = Uri.parse("android.resource://"
							+ getActivity().getApplicationContext()
									.getResources().getResourcePackageName(
											R.drawable.default_head)
							+ "/"
							+ getActivity().getApplicationContext()
									.getResources().getResourceTypeName(
											R.drawable.default_head)
							+ "/"
							+ getActivity().getApplicationContext()
									.getResources().getResourceEntryName(
											R.drawable.default_head));
					Picasso.with(getActivity().getApplicationContext())
							.load(uri).into(headImg3);
				} else {
					Picasso.with(getActivity().getApplicationContext())
							.load(item3.getLogo()).into(headImg3);
				}

				view3.setTag(item3);
				return view3;
			}
		};
		topListView4.setAdapter(topAdapter4);

		// Every page has its own listener, but all four do the same thing: pass the tapped row's
		// tagged Job to JobDetail.
		topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent jobdetail = new Intent(getActivity()
						.getApplicationContext(), JobDetail.class);
				Job tempjob = (Job) view.getTag();

				Bundle bd = new Bundle();
				bd.putSerializable("job", tempjob);
				jobdetail.putExtras(bd);
				startActivity(jobdetail);
			}
		});
		topListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent jobdetail = new Intent(getActivity()
						.getApplicationContext(), JobDetail.class);
				Job tempjob = (Job) view.getTag();

				Bundle bd = new Bundle();
				bd.putSerializable("job", tempjob);
				jobdetail.putExtras(bd);
				startActivity(jobdetail);
			}
		});
		topListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent jobdetail = new Intent(getActivity()
						.getApplicationContext(), JobDetail.class);
				Job tempjob = (Job) view.getTag();

				Bundle bd = new Bundle();
				bd.putSerializable("job", tempjob);
				jobdetail.putExtras(bd);
				startActivity(jobdetail);
			}
		});
		topListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent jobdetail = new Intent(getActivity()
						.getApplicationContext(), JobDetail.class);
				Job tempjob = (Job) view.getTag();

				Bundle bd = new Bundle();
				bd.putSerializable("job", tempjob);
				jobdetail.putExtras(bd);
				startActivity(jobdetail);
			}
		});
	}

	// 改变顶置职位视图
	private void changeTopList() {
		// The pager is emptied and notified first, so it drops the old pages before the same
		// ListView objects are added back.
		topViewList.clear();
		pageAdapter.notifyDataSetChanged();
		topDatas.clear();
		topDatas2.clear();
		topDatas3.clear();
		topDatas4.clear();
		if (topList.size() > 0) {
			// Deals pinned jobs in pairs: indexes 0 and 1 go to page one, 2 and 3 to page two, 4
			// and 5 to page three, the rest to page four. Example: 5 pinned give pages of 2, 2 and
			// 1, so three ListViews are added.
			for (int k = 0; k < topList.size(); k++) {
				if (k < 2)
					topDatas.add(topList.get(k));
				else if (k >= 2 && k < 4)
					topDatas2.add(topList.get(k));
				else if (k >= 4 && k < 6)
					topDatas3.add(topList.get(k));
				else
					topDatas4.add(topList.get(k));
			}
			if (topDatas.size() > 0) {
				// setHeight reads the count from the adapter's data list, so it already sees the
				// new rows before notifyDataSetChanged runs. Only non-empty pages are added, so
				// the page count matches the dots shown.
				setHeight(topListView, topAdapter);
				topAdapter.notifyDataSetChanged();
				topViewList.add(topListView);
				pageAdapter.notifyDataSetChanged();
			}

			if (topDatas2.size() > 0) {
				setHeight(topListView2, topAdapter2);
				topAdapter2.notifyDataSetChanged();
				topViewList.add(topListView2);
				pageAdapter.notifyDataSetChanged();
			}
			if (topDatas3.size() > 0) {
				setHeight(topListView3, topAdapter3);
				topAdapter3.notifyDataSetChanged();
				topViewList.add(topListView3);
				pageAdapter.notifyDataSetChanged();
			}
			if (topDatas4.size() > 0) {
				setHeight(topListView4, topAdapter4);
				topAdapter4.notifyDataSetChanged();
				topViewList.add(topListView4);
				pageAdapter.notifyDataSetChanged();
			}
			// A final notify makes sure the pager sees the full rebuilt page list once all
			// non-empty pages have been added.
			pageAdapter.notifyDataSetChanged();
		}
	}
}
