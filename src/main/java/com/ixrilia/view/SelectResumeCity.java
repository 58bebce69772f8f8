/*
 * Lists the cities of one province and returns the tapped city to the caller. The province id
 * arrives as the "provinceId" intent extra, and getDatasForResult fetches that province's cities
 * through UserController. The fetch turns each result into a map with "id", "provinceId" and
 * "name" keys and appends it to the shared list. It then sends message 0 to myHandler, which
 * refreshes the SimpleAdapter. Each row's view carries a GetResumeCityListParam tag built from its
 * map, and tapping a row returns that object as the "citydata" extra with RESULT_OK.
 */
package com.ixrilia.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.GetCityParam;
import com.ixrilia.model.GetResumeCityListParam;
import com.ixrilia.utils.StatisticsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 工作城市
 */
public class SelectResumeCity extends StatisticsActivity {
    @ViewInject(R.id.list_select_resume_city)
    private ListView mResumeCitySelectList;
    /**
     * Static, so it is shared by every instance and rewritten from the intent on each onCreate.
     */
    private static int provinceId;
    /**
     * Backing list for the adapter; each entry is a map with the keys "id", "provinceId" and
     * "name".
     */
    List<HashMap<String, Object>> selectResumeCityDataList = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter simpleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_resume_city);
        PageName = "SelectResumeCity Page";
        ViewUtils.inject(this);
        mResumeCitySelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The tag is the GetResumeCityListParam that getView stored on this row.
                bundle.putSerializable("citydata", (Serializable) view.getTag());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        GetCityParam getCityParam = new GetCityParam();

        // Defaults to 0 when the caller passes no provinceId extra.
        provinceId = getIntent().getIntExtra("provinceId", 0);
        System.out.println("接受到的ID" + provinceId);

        // A refresh load: the list is cleared before the request, so no paging offset is sent.
        getDatasForResult(true);
        mResumeCitySelectList = (ListView) findViewById(R.id.list_select_resume_city);
        simpleAdapter = new SimpleAdapter
                (this, selectResumeCityDataList,
                        R.layout.list_pro_info_select_city_item,
                        new String[]{
                                "name"
                        }, new int[]{
                R.id.title_pro_info_select_city
        }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The item is the map for this row, taken from selectResumeCityDataList.
                HashMap<String, Object> itemMap = (HashMap<String, Object>) getItem(position);
                View view = super.getView(position, convertView, parent);
                //设置第一级list标题
                TextView cityTitle = (TextView) view.findViewById(R.id.title_pro_info_select_city);
                cityTitle.setText((String) itemMap.get("name"));

                //存储map中的值
                GetResumeCityListParam itemData;
                // A reused row view already holds a tag object, which is overwritten with this
                // row's values instead of creating a new one.
                if (view.getTag() == null) {
                    itemData = new GetResumeCityListParam();
                } else {
                    itemData = (GetResumeCityListParam) view.getTag();
                }
                // The map values are stored as Integer by getDatasForResult, so these casts match.
                itemData.setId((Integer) itemMap.get("id"));
                itemData.setName((String) itemMap.get("name"));
                itemData.setProvinceId((Integer) itemMap.get("provinceId"));

                //view.setTag 往数据标签存值，方便后续调用
                view.setTag(itemData);
                return view;
            }
        };
        mResumeCitySelectList.setAdapter(simpleAdapter);
    }


    /**
     * list数据回调处理
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    System.out.println("是否刷新了？" + selectResumeCityDataList.size());
                    // Notifies only when there is at least one city; an empty result leaves the
                    // adapter untouched.
                    if (selectResumeCityDataList.size() > 0) {
                        simpleAdapter.notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取地区列表
     *
     * @param isRefresh
     */
    private void getDatasForResult(boolean isRefresh) {
        GetResumeCityListParam pil = new GetResumeCityListParam();
        pil.setProvinceId(provinceId);

        // For a non-refresh load the number of cities already loaded becomes the offset; with 20
        // loaded, the next page starts at 20.
        if (!isRefresh) {
            // 上拉刷新
            if (selectResumeCityDataList != null && selectResumeCityDataList.size() > 0) {
                pil.setPageOffset(selectResumeCityDataList.size());
            }
        } else {
            // 下拉刷新
            selectResumeCityDataList.clear();
        }

        UserController.getProInfoCityListByParam(pil, new Observer() {
            @Override
            public void update(Observable observable, Object data) {

                // A null result shows the "no more data" toast and sends no refresh message.
                if (data != null && (List<GetResumeCityListParam>) data != null) {
                    List<GetResumeCityListParam> result = (List<GetResumeCityListParam>) data;               //新数据list
                    // An empty page only shows the toast, but message 0 is still sent.
                    if (result.size() == 0) {
                        Toast.makeText(SelectResumeCity.this.getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    } else {
                        HashMap<String, Object> map;
                        for (GetResumeCityListParam pp : result) {
                            map = new HashMap<String, Object>();
                            map.put("id", pp.getId());
                            map.put("provinceId", pp.getProvinceId());
                            map.put("name", pp.getName());
                            selectResumeCityDataList.add(map);
                        }
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    // The adapter refresh goes through myHandler rather than happening directly in
                    // this callback.
                    myHandler.sendMessage(msg);         //发送Handler通知数据回调处理
                } else {

                    Toast.makeText(SelectResumeCity.this.getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The back button closes the page without setting a result.
     */
    @OnClick(R.id.bt_resume_city_back)
    public void OnBackClick(View v) {
        finish();
    }
}
