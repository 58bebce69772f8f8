/*
 * Shows a pull-to-refresh list of notices. onCreate injects the views, builds a SimpleAdapter over
 * noticeList and requests the first page. The pull listeners then ask for either a fresh first
 * page or the next page. UserController.getNotices answers through an Observer, which turns each
 * Notices object into a map row with a formatted time and posts message 0 to myHandler; the
 * handler redraws the list and ends the refresh animation. noticeList is the one store shared by
 * the adapter, the paging offset and the callback. ToDBC is a standalone full-width to half-width
 * converter.
 */
package com.ixrilia.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.NoticeParam;
import com.ixrilia.model.Notices;
import com.ixrilia.utils.StatisticsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 个人中心公告
 */
public class NoticeActivity extends StatisticsActivity {
	/**
	 * Injected by ViewUtils.inject in onCreate, so it is null until that call.
	 */
	@ViewInject(R.id.notice_pull)
	private PullToRefreshListView noticePulllist;
	private SimpleAdapter noticeAdapter;
	/**
	 * Backing rows for noticeAdapter; its size doubles as the offset for the next page request.
	 */
	List<HashMap<String, Object>> noticeList = new ArrayList<HashMap<String, Object>>();
	 
	/**
	 * Built while the activity is constructed, so messages are handled on that thread's looper;
	 * only what == 0 is acted on.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 刷新数据
				// The adapter is not notified when there are no rows, but the refresh indicator is
				// still closed below.
				if (noticeList.size() > 0) {
					noticeAdapter.notifyDataSetChanged();
				}
				noticePulllist.onRefreshComplete();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice);
		PageName="Notice Page";
		ViewUtils.inject(this);
		// The adapter has to exist before the first request, because the callback's message
		// notifies it.
		initListViewAdapter();	
		// The first load takes the paging branch; with an empty list the offset is 0.
		getDataAndRefreshListView(false);
		noticePulllist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataAndRefreshListView(true);
						Log.e("动作", "下拉");
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataAndRefreshListView(false);									
						Log.e("动作", "上拉");
					}
				});
	}
	private void initListViewAdapter() {
		noticeAdapter = new SimpleAdapter(this, noticeList,
				R.layout.notice_layout, new String[] { "content",
						"create_time" }, new int[] { R.id.notice_content,
						R.id.notice_time }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d("Dev->", "will get view");
				// Each recycled row keeps one Notices tag, which is rewritten with the current
				// row's id and content instead of being reallocated.
				HashMap<String, Object> itemValue = (HashMap<String, Object>) getItem(position);
				View view = super.getView(position, convertView, parent);
				Notices itemData;
				if (view.getTag() == null) {
					itemData = new Notices();
				} else {
					itemData = (Notices) view.getTag();
				}
				itemData.setId((Integer) itemValue.get("id"));
				itemData.setContent((String)itemValue.get("content"));
				view.setTag(itemData);
				return view;
			}
		};
		noticePulllist.setAdapter(noticeAdapter);
	}
	
	
	/**
	 * 利用控制类获取消息数据
	 * 
	 * @param isRefresh
	 *            是否是下拉刷新标志
	 */
	private void getDataAndRefreshListView(boolean isRefresh) {
		NoticeParam param = new NoticeParam();

		if (isRefresh) {

		} else {
			// Load-more asks for rows after those already held, e.g. with 20 rows shown the
			// request starts at offset 20; on refresh no offset is set, so NoticeParam keeps its
			// default.
			param.setPageOffset(noticeList.size());
		}

		UserController.getNotices(param, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				try {
					// 查询成功
					List<Notices> tempDatasList = (List<Notices>) data;
					// A null or empty result leaves the current rows untouched, even on a
					// pull-down refresh, and only shows a "no more data" toast.
					if (tempDatasList != null && tempDatasList.size() > 0) {

						// The list is cleared only once non-empty data arrives, so a refresh
						// replaces the rows instead of appending the first page again.
						if (isRefresh) {
							noticeList.clear();
						}

						// 把返回数据封装到 Map 中
						for (Notices notice : tempDatasList) {
							HashMap<String, Object> mapItem = new HashMap<String, Object>();
							mapItem.put("id", notice.getId());
							mapItem.put("content", notice.getContent());
							// create_time is passed to the Date constructor and formatted; if
							// formatting throws, the row gets an empty time string.
							Date date =new Date(notice.getCreate_time());							
							String strs = "";
							try {  
							     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  							
							     strs = sdf.format(date);  
							     System.out.println(strs);  
							} catch (Exception e) {  
							     e.printStackTrace();  
							}		
							mapItem.put("create_time", strs);							
							noticeList.add(mapItem);
						}
					} else {
						Toast.makeText(NoticeActivity.this,
								"没有更多数据", Toast.LENGTH_SHORT).show();
					}
					// Sent on both branches so the pull indicator closes even when no rows came
					// back; an exception earlier in this block skips it.
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}
	
	
	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串.
	 */
	public static String ToDBC(String input) {
		// Maps the ideographic space 12288 to an ASCII space and shifts full-width characters
		// 65281–65374 down by 65248 to ASCII 33–126, e.g. full-width 'A' 65313 becomes 65 'A'; all
		// other characters are kept, and null input throws at toCharArray.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
