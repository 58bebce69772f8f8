/*
 * Shows a list of provinces loaded through UserController, lets the user pick one, and passes the
 * choice on to SelectResumeCity. Each fetched province is flattened into an id/name map in mylist,
 * which backs a SimpleAdapter. The adapter's getView rebuilds a province object from that map and
 * stores it as the row's tag. A tap reads the tag, keeps it in province, and opens the city screen
 * with its id. When the city screen answers, onActivityResult joins the kept province with the
 * returned city, hands both back to this screen's caller and closes.
 */
package com.ixrilia.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.GetResumeCityListParam;
import com.ixrilia.model.GetResumeProvinceListParam;
import com.ixrilia.utils.StatisticsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectResumeProvince extends StatisticsActivity {

	@ViewInject(R.id.list_select_resume_province)
	private ListView mResumeProvinceSelectList;

	private int mProvinceId = 1;
	private SimpleAdapter simpleAdapter;
	/**
	 * Backing rows for simpleAdapter, each holding "id" and "name"; the adapter reads this same
	 * list object, so it must be changed in place and never reassigned.
	 */
	ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
	/**
	 * The province whose row was tapped last; onActivityResult reads its id, so onItemClick has to
	 * set it before the city screen replies.
	 */
	GetResumeProvinceListParam province;
	/**
	 * Built when the activity object is created on the main thread, so it runs there. The list
	 * callback posts what 0 to it so the adapter is told of new rows on the UI thread; other what
	 * values are ignored.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("是否刷新了？" + mylist.size());
				if (mylist.size() > 0) {
					simpleAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_resume_province);
		PageName = "SelectResumeProvince Page";

		findViewById(R.id.apply_select_resume_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Fills @ViewInject fields such as mResumeProvinceSelectList; it must run before the click
		// listener is attached below, or that field would still be null.
		ViewUtils.inject(this);
		mResumeProvinceSelectList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent mIntent = new Intent(SelectResumeProvince.this,
								SelectResumeCity.class);
						// The tag is the province object built by the adapter's getView, so the
						// tapped row's id needs no lookup by position.
						province = (GetResumeProvinceListParam) v.getTag();
						System.out.println("省份ID"
								+ ((GetResumeProvinceListParam) v.getTag()).id);
						mIntent.putExtra("provinceId",
								((GetResumeProvinceListParam) v.getTag()).id);
						// Request code 0 is what onActivityResult checks to recognise the city
						// screen's reply.
						startActivityForResult(mIntent, 0);
					}
				});
		mResumeProvinceSelectList = (ListView) findViewById(R.id.list_select_resume_province);

		simpleAdapter = new SimpleAdapter(this, mylist,
				R.layout.list_pro_info_select_province_item,
				new String[] { "name" }, new int[] { R.id.city_name }) {
			// Each row view carries its province as its tag; a recycled view keeps its old tag
			// object and only has its id and name overwritten, so no new object is made per
			// rebind.
			public View getView(int position, View convertView, ViewGroup parent) {
				HashMap<String, Object> itemValue = (HashMap<String, Object>) getItem(position);
				View view = super.getView(position, convertView, parent);
				GetResumeProvinceListParam itemData;
				if (view.getTag() == null) {
					itemData = new GetResumeProvinceListParam();
				} else {
					itemData = (GetResumeProvinceListParam) view.getTag();
				}
				itemData.setId((Integer) itemValue.get("id"));
				itemData.setName((String) itemValue.get("name"));

				view.setTag(itemData);
				return view;
			}

		};
		mResumeProvinceSelectList.setAdapter(simpleAdapter);

		// Passing true empties mylist before loading, so the list starts from the first page.
		getDatasForResult(true);
	}

	/**
	 * Loads one page of provinces and appends it to mylist. With isRefresh true the list is
	 * emptied first and param keeps its default offset; with false the offset is the row count,
	 * e.g. 15 rows already shown gives offset 15, so the next page follows on. A null or empty
	 * reply only shows a "no more data" toast.
	 */
	private void getDatasForResult(boolean isRefresh) {
		final GetResumeProvinceListParam param = new GetResumeProvinceListParam();

		if (!isRefresh) {
			if (mylist != null && mylist.size() > 0) {
				param.setPageOffset(mylist.size());
			}
		} else {
			mylist.clear();
		}

		UserController.getProInfoProvinceList(param, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (data != null) {
					List<GetResumeProvinceListParam> result = (List<GetResumeProvinceListParam>) data;
					if (result != null) {
						if (result.size() == 0) {
							Toast.makeText(getApplicationContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						} else {

							for (GetResumeProvinceListParam pp : result) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", pp.getId());
								map.put("name", pp.getName());

								mylist.add(map);
							}
						}
						// Reached for any non-null reply, empty or not; the handler then redraws
						// only when mylist has rows.
						Message msg = new Message();
						msg.what = 0;
						myHandler.sendMessage(msg);
					} else {
						Toast.makeText(getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply from request code 0, the city screen opened in onItemClick, is
		// forwarded. The returned city gets the tapped province's id stamped on it, and that province is
		// passed back with it as "provinceData".
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Bundle info = data.getExtras();
			GetResumeCityListParam cityData = (GetResumeCityListParam) info
					.getSerializable("citydata");
			// province is the row tapped before the city screen opened; its id links the returned
			// city to that province for the caller.
			cityData.provinceId = province.id;
			Bundle bundle = new Bundle();
			bundle.putSerializable("citydata", cityData);
			bundle.putSerializable("provinceData", province);
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, mIntent);
			finish();
		}
	}

}
