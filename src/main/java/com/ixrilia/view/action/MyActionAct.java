/*
 * Shows a paged, pull-to-refresh list of activities for the user ID passed in the intent, with an
 * optional keyword search. getDatasForResult builds an ActionRequestParam and asks UserController
 * for a page. It appends each returned Activities to infos as a map. The callback then messages
 * myHandler, which refreshes the adapter, ends the pull animation and hides the keyboard. The
 * static isRequest flag blocks a new request while one is outstanding. Each row view carries a
 * rebuilt Activities object as its tag, which onItemClick passes to ActionDetailsAct.
 */
package com.ixrilia.view.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.utils.StatisticsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MyActionAct extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout progressLin, backLin;
	private PullToRefreshListView mListView;
	private LinearLayout mSearch;
	/**
	 * Holds the activity itself so the anonymous listeners and the adapter can use it as their
	 * context.
	 */
	private Context mContext = this;
	private SimpleAdapter workAdapter;
	private TextView titleText;
	private EditText editSearch;
	/**
	 * True while the search box is open; the search button flips it between opening the box and
	 * running the search.
	 */
	private boolean isSearch = false;
	ActionRequestParam param = new ActionRequestParam();
	private List<Map<String, Object>> infos;
	private int userID = 0;
	/**
	 * Static, so every instance of this screen shares it; it is set before each request and
	 * cleared in that request's callback.
	 */
	public static boolean isRequest = false;
	private static Map<String, Integer> hasMap = new HashMap<String, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_action);
		initView();
	}

	private void initView() {
		// A missing extra yields 0, which is then sent as the user ID.
		userID = getIntent().getIntExtra("my_action", 0);

		mSearch = (LinearLayout) findViewById(R.id.myaction_search);
		mSearch.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.myaction_list);
		progressLin = (LinearLayout) findViewById(R.id.myaction_progress_lin);
		backLin = (LinearLayout) findViewById(R.id.myaction_back);
		backLin.setOnClickListener(this);
		editSearch = (EditText) findViewById(R.id.myaction_edit_search);
		titleText = (TextView) findViewById(R.id.myaction_title);
		infos = new ArrayList<Map<String, Object>>();
		// The adapter must exist before getDatasForResult runs, because a refresh calls
		// workAdapter.notifyDataSetChanged.
		initWorkList();
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDatasForResult(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDatasForResult(false);
			}
		});
		// The keyboard's send action or the Enter key reloads the list from the first page, using
		// the current text as the search key.
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					getDatasForResult(true);
					handled = true;
				}
				return handled;
			}
		});
		// Cleared here because the static flag may still be true from an earlier instance, which
		// would make the first load below be skipped.
		isRequest = false;
		getDatasForResult(true);
	}

	/**
	 * 数据请求及返回
	 * 
	 * @param isRefresh
	 */
	private void getDatasForResult(boolean isRefresh) {
		// A call made while a request is pending is dropped, not queued.
		if (isRequest) {
			Log.w("这里直接停止了", "这里直接停止了");
		} else {
			// Loading more uses the current row count as the offset: with 20 rows shown, the next
			// page is requested from offset 20.
			if (!isRefresh) {
				int pageOffset = 0;
				if (infos != null && infos.size() > 0) {
					pageOffset += infos.size();
				}
				param.setPageOffset(pageOffset);
			} else {
				// A refresh starts from offset 0 and empties the list at once, so the old rows
				// vanish before the reply arrives.
				param.setPageOffset(0);
				infos.clear();
				workAdapter.notifyDataSetChanged();
			}
			Log.i("MyActionAct", "获取用户ID" + userID);
			// The search text is sent on every request, so paging keeps the active filter.
			param.search_key = editSearch.getText().toString();
			isRequest = true;
			UserController.getMyActionList(userID, param, new Observer() {
				@SuppressWarnings("unchecked")
				@Override
				public void update(Observable observable, Object data) {
					// Cleared first so that a null or empty reply still allows the next request.
					isRequest = false;
					if (data != null) {
						List<Activities> result = (List<Activities>) data;
						// An empty page and a null reply both show the no-more-data toast and
						// leave the list unchanged.
						if (result.size() == 0) {
							Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
						} else {
							System.out.println(result.size());
							for (Activities pp : result) {
								// These keys are the ones getView reads back; times are stored as
								// Long and id, status and is_join as Integer, matching the casts
								// there.
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", pp.getId());
								map.put("name", pp.getName());
								map.put("host_name", pp.getHost_name());
								map.put("cover", pp.getCover());
								map.put("ac_start_time", pp.getAc_start_time());
								map.put("ac_end_time", pp.getAc_end_time());
								map.put("re_start_time", pp.getRe_start_time());
								map.put("re_end_time", pp.getRe_end_time());
								map.put("content", pp.getContent());
								map.put("status", pp.getStatus());
								map.put("detailUrl", pp.getDetailUrl());
								map.put("is_join", pp.getIs_join());
								infos.add(map);
							}
						}
					} else {
						Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					// The message is sent in every branch, so the spinner and the pull animation
					// always finish.
					Message msg = new Message();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			});

		}
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag was filled by the adapter's getView with this row's data.
		Activities activities = (Activities) view.getTag();
		Intent intent = new Intent(mContext, ActionDetailsAct.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("action_info", activities);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myaction_search:
			// 搜索
			if (isSearch) {
				// Only an empty search box brings the title back; if it holds text, the box stays
				// visible.
				if ((editSearch.getText().toString() == null || editSearch.getText().toString().equals(""))) {
					titleText.setVisibility(View.VISIBLE);
					editSearch.setVisibility(View.GONE);
				}
				editSearch.clearFocus();
				getDatasForResult(true);
				isSearch = false;
			} else {
				isSearch = true;
				editSearch.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
			}
			break;

		case R.id.myaction_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 创建活动列表适配器
	 */
	private void initWorkList() {
		// The from and to arrays bind keys to row views by position; getView then sets the text
		// and image of those views itself.
		workAdapter = new SimpleAdapter(mContext, infos, R.layout.activity_action_info, new String[] { "cover", "status", "name", "host_name",
				"ac_start_time", "ac_end_time", "re_start_time", "re_end_time" }, new int[] { R.id.action_info_head, R.id.action_info_progress,
				R.id.action_info_name, R.id.action_info_hostname, R.id.action_info_acstarttime, R.id.action_info_acendtime,
				R.id.action_info_restarttime, R.id.action_info_reendtime }) {
			@SuppressWarnings("unchecked")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
				View view = super.getView(position, convertView, parent);
				ImageView mImage = (ImageView) view.findViewById(R.id.action_info_head);
				TextView mProgress = (TextView) view.findViewById(R.id.action_info_progress);
				TextView mName = (TextView) view.findViewById(R.id.action_info_name);
				TextView mHostName = (TextView) view.findViewById(R.id.action_info_hostname);
				TextView mAcStartTime = (TextView) view.findViewById(R.id.action_info_acstarttime);
				TextView mAcEndTime = (TextView) view.findViewById(R.id.action_info_acendtime);
				TextView mReStartTime = (TextView) view.findViewById(R.id.action_info_restarttime);
				TextView mReEndTime = (TextView) view.findViewById(R.id.action_info_reendtime);
				Activities itemData = null;
				// A recycled row reuses its Activities tag and refills it with this position's
				// values; a fresh row gets a new object.
				if (view.getTag() == null) {
					itemData = new Activities();
				} else {
					itemData = (Activities) view.getTag();
				}
				itemData.setId((Integer) map.get("id"));
				itemData.setContent((String) map.get("content"));
				itemData.setDetailUrl((String) map.get("detailUrl"));
				itemData.setAc_end_time((Long) map.get("ac_end_time"));
				itemData.setAc_start_time((Long) map.get("ac_start_time"));
				itemData.setRe_end_time((Long) map.get("re_end_time"));
				itemData.setRe_start_time((Long) map.get("re_start_time"));
				itemData.setName((String) map.get("name"));
				itemData.setHost_name((String) map.get("host_name"));
				itemData.setStatus((Integer) map.get("status"));
				itemData.setIs_join((Integer) map.get("is_join"));
				mName.setText((String) map.get("name"));
				mHostName.setText((String) map.get("host_name"));
				mAcStartTime.setText(formatDate((Long) map.get("ac_start_time")));
				mAcEndTime.setText(formatDate((Long) map.get("ac_end_time")));
				mReStartTime.setText(formatDate((Long) map.get("re_start_time")));
				mReEndTime.setText(formatDate((Long) map.get("re_end_time")));

				Integer status = (Integer) map.get("status");
				showActionStatus(status, mProgress);
				// Picasso loads the cover URL asynchronously into the row image.
				Picasso.with(mContext).load((String) map.get("cover")).into(mImage);
				// Set last so that onItemClick sees the data of the row currently shown.
				view.setTag(itemData);
				return view;
			}
		};
		mListView.setAdapter(workAdapter);

	}

	/**
	 * 判断活动状态
	 * 
	 * @param status
	 * @param mProgress
	 */
	private void showActionStatus(Integer status, TextView mProgress) {
		// 0 shows expecting, 1 recruiting and 2 in progress; any other value, for example 3, shows
		// ended.
		if (status == 0) {
			mProgress.setBackgroundResource(R.drawable.action_progress_expect);
			mProgress.setText("期待中");
		} else if (status == 1) {
			mProgress.setBackgroundResource(R.drawable.action_progress_recruit);
			mProgress.setText("招募中");
		} else if (status == 2) {
			mProgress.setBackgroundResource(R.drawable.action_progress_actions);
			mProgress.setText("活动中");
		} else {
			mProgress.setBackgroundResource(R.drawable.action_progress_over);
			mProgress.setText("已结束");
		}
	}

	/**
	 * Formats epoch milliseconds as year/month/day in the default time zone; for example, 0 gives
	 * 1970/01/01 when the zone is UTC.
	 */
	private String formatDate(long time) {
		// 转化时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(new Date(time));
	}

	/**
	 * The handler is built during the activity's construction on the main thread, so handleMessage
	 * runs there.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				workAdapter.notifyDataSetChanged();
				break;
			}
			// These steps run for any message code, not only 0.
			progressLin.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			super.handleMessage(msg);
			// Hides the soft keyboard after each load, including searches started from the
			// keyboard.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
		}
	};
}
