/*
 * Shows a paged, searchable list of events in a pull-to-refresh list and opens ActionDetailsAct
 * for a tapped row. getDatasForResult requests a page through UserController with the search box's
 * text, turns each Activities result into a map in infos, and posts to myHandler, which redraws
 * and clears the loading indicators. The adapter's getView turns each map back into an Activities
 * object kept as the row's tag, fills the row's text and status badge, and loads the cover through
 * Picasso. The static isRequest flag lets only one request run at a time. Pulling down, the search
 * key and the search button reload from offset 0, while pulling up appends the next page.
 */
package com.ixrilia.view.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ActionFra extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	/**
	 * Rows for workAdapter, one map per event, keyed as in getDatasForResult; cleared and refilled
	 * in place, since the adapter holds this list.
	 */
	private List<Map<String, Object>> infos;
	private SimpleAdapter workAdapter;
	private LinearLayout mSearch,progressLin;
	private boolean isSearch = false;
	/**
	 * Set while a list request is in flight; it is static, so every instance of this fragment
	 * shares it and any further request is dropped until the reply arrives.
	 */
	public static boolean isRequest = false;
	private EditText editSearch;
	private TextView titleText;
	private static Map<String, Integer> hasMap = new HashMap<String, Integer>();

	/**
	 * Reused for every request; only its page offset and search key change per call.
	 */
	ActionRequestParam param = new ActionRequestParam();
	/**
	 * Runs on the main thread after every reply that comes while the fragment is attached, empty or
	 * null included. This way the progress bar and the pull-to-refresh spinner are always cleared
	 * and the keyboard is hidden.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				workAdapter.notifyDataSetChanged();
				break;
			}
			progressLin.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			super.handleMessage(msg);
			 //隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_action, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

	private void initView(View view) {
		mSearch = (LinearLayout) view.findViewById(R.id.action_search);
		mSearch.setOnClickListener(this);
		mListView = (PullToRefreshListView) view.findViewById(R.id.action_list);
		progressLin = (LinearLayout)view.findViewById(R.id.action_progress_lin);
		editSearch = (EditText) view.findViewById(R.id.action_edit_search);
		titleText = (TextView) view.findViewById(R.id.action_title);
		
		// infos must exist before initWorkList, which hands it to the adapter, and before the
		// first load.
		infos = new ArrayList<Map<String, Object>>();
		initWorkList();
		mListView.setOnItemClickListener(ActionFra.this);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDatasForResult(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDatasForResult(false);
					}
				});
		// Enter or the keyboard's send action runs the search from the first page.
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	getDatasForResult(true);
                    return true;
                }
                return false;
            }
        });
		// Cleared before the first load because the static flag may still be set by a request from
		// an earlier instance, which would drop this one.
		isRequest = false;
		getDatasForResult(true);
	}

	/**
	 * Loads one page into infos. A refresh clears the rows and redraws at once, then asks from
	 * offset 0; otherwise the offset is the row count, e.g. 20 rows loaded gives offset 20 and the
	 * reply is appended. Each call sends the current search box text, so a pull keeps the active
	 * filter.
	 */
	private void getDatasForResult(boolean isRefresh) {
		if (isRequest == true) {
			Log.w("这里直接停止了", "这里直接停止了");
		} else {
			if (!isRefresh) {
				int pageOffset = 0;
				if (infos != null && infos.size() > 0) {
					pageOffset += infos.size(); 
				}
				param.setPageOffset(pageOffset);
			} else {
				param.setPageOffset(0);
				infos.clear();
				workAdapter.notifyDataSetChanged();
			}
			param.search_key = editSearch.getText().toString();
			isRequest = true;
			UserController.getActionList(param, new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					// The flag is cleared before the detach check so a reply that comes after the
					// fragment left the screen doesn't block later loads.
					isRequest = false;
					if (getActivity() == null) {
						return;
					}
					// An empty list or a null reply only toasts "no more data"; the handler
					// message is still sent so the spinners stop.
					if (data != null) {
						List<Activities> result = (List<Activities>) data;
						if (result.size() == 0) {
							Toast.makeText(getActivity().getApplicationContext(),
									"没有更多数据", Toast.LENGTH_SHORT).show();
						} else {
							System.out.println(result.size());
							for (Activities pp : result) {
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
						Toast.makeText(getActivity().getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
					Message msg = new Message();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the Activities object set in getView, so the row's data is read without
		// position math.
		Activities activities = (Activities) view.getTag();
		Intent intent = new Intent(getActivity(), ActionDetailsAct.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("action_info", activities);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_search:// 搜索
			// The first press shows the search box in place of the title; the second reloads with
			// its text and, if the box is empty, brings the title back.
			if (isSearch) {
				if ((editSearch.getText().toString() == null)
						|| (editSearch.getText().toString().equals(""))) {// 没有搜索内容
					titleText.setVisibility(View.VISIBLE);
					editSearch.setVisibility(View.GONE);
				}
				editSearch.clearFocus();
				getDatasForResult(true);
				isSearch = false;
			} else {
				isSearch = true;
				editSearch.setVisibility(View.VISIBLE);// 显示搜索框
				titleText.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	private void initWorkList() {
		workAdapter = new SimpleAdapter(getActivity(), infos,
				R.layout.activity_action_info, new String[] { "cover",
						"status", "name", "host_name", "ac_start_time",
						"ac_end_time", "re_start_time", "re_end_time" },
				new int[] { R.id.action_info_head, R.id.action_info_progress,
						R.id.action_info_name, R.id.action_info_hostname,
						R.id.action_info_acstarttime,
						R.id.action_info_acendtime,
						R.id.action_info_restarttime,
						R.id.action_info_reendtime }) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each key is put in getDatasForResult, so the casts here must match the types
				// stored there; the four times are read as Long.
				HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
				View view = super.getView(position, convertView, parent);
				ImageView mImage = (ImageView) view
						.findViewById(R.id.action_info_head);
				TextView mProgress = (TextView) view
						.findViewById(R.id.action_info_progress);
				TextView mName = (TextView) view
						.findViewById(R.id.action_info_name);
				TextView mHostName = (TextView) view
						.findViewById(R.id.action_info_hostname);
				TextView mAcStartTime = (TextView) view
						.findViewById(R.id.action_info_acstarttime);
				TextView mAcEndTime = (TextView) view
						.findViewById(R.id.action_info_acendtime);
				TextView mReStartTime = (TextView) view
						.findViewById(R.id.action_info_restarttime);
				TextView mReEndTime = (TextView) view
						.findViewById(R.id.action_info_reendtime);
				Activities itemData;
				// A recycled row keeps its Activities tag, which is overwritten field by field
				// rather than replaced.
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
				// Times are shown as dates only, through formatDate.
				mAcStartTime.setText(formatDate(((Long) map
						.get("ac_start_time")).longValue()));
				mAcEndTime.setText(formatDate(((Long) map.get("ac_end_time"))
						.longValue()));
				mReStartTime.setText(formatDate(((Long) map
						.get("re_start_time")).longValue()));
				mReEndTime.setText(formatDate(((Long) map.get("re_end_time"))
						.longValue()));
				// Any status other than 0, 1 or 2 shows as ended.
				Integer status = (Integer) map.get("status");
				showActionStatus(status, mProgress);

				// Picasso loads the cover asynchronously into the row's image.
				Picasso.with(getActivity()).load((String) map.get("cover"))
						.into(mImage);
				view.setTag(itemData);
				return view;
			}
		};
		mListView.setAdapter(workAdapter);
	}

	/**
	 * Maps the status code to a badge: 0, 1 and 2 each get their own text and background, and
	 * every other value gets the ended badge.
	 */
	private void showActionStatus(Integer status, TextView mProgress) {
		if (status == 0) {// 期待中
			mProgress.setBackgroundResource(R.drawable.action_progress_expect);
			mProgress.setText("期待中");
		} else if (status == 1) { // 招募中
			mProgress.setBackgroundResource(R.drawable.action_progress_recruit);
			mProgress.setText("招募中");
		} else if (status == 2) {// 正在进行
			mProgress.setBackgroundResource(R.drawable.action_progress_actions);
			mProgress.setText("活动中");
		} else { // 已结束
			mProgress.setBackgroundResource(R.drawable.action_progress_over);
			mProgress.setText("已结束");
		}
	}

	/**
	 * Treats time as milliseconds since the epoch and formats it as yyyy/MM/dd in the device's
	 * default time zone; e.g. 86400000 gives 1970/01/02 where the zone is UTC. A new formatter is
	 * made per call.
	 */
	private String formatDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(new Date(time));
	}

}
