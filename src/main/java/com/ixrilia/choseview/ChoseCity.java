/*
 * Shows the cities of one province as a tappable list and returns the picked city to the activity
 * that started it. onCreate reads the province id from the launching intent, attaches an adapter
 * over valueList and asks UserController for that province's cities. The observer appends one map
 * per city to valueList and messages mHand, which swaps the progress bar for the list and
 * refreshes the adapter. Tapping a row reads the ChoseItem stored as that row's tag and finishes
 * with RESULT_OK, carrying the city name, the city id and the province id the screen was opened
 * with.
 */
package com.ixrilia.choseview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.ChoseItem;
import com.ixrilia.model.GetResumeCityListParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChoseCity extends Activity {
    @ViewInject(R.id.list_sex)
    private ListView listSex;
    @ViewInject(R.id.my_progressbar)
    private ProgressBar myPro;
    /**
     * Province whose cities are listed; it is 0 when the launching intent has no "provinceId"
     * extra. It is sent in the request and echoed back unchanged in the result.
     */
    private int provinceId;

    private SimpleAdapter choseAdapter;
    /**
     * Backing rows for choseAdapter, each map holding "id", "provinceId" and "name". The adapter
     * reads this same list object, so new rows appear only after notifyDataSetChanged runs.
     */
    List<HashMap<String, Object>> valueList = new ArrayList<HashMap<String, Object>>();
    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper
     * and its handleMessage may touch views whichever thread sends to it. It ignores the message
     * contents, so any message triggers the refresh.
     */
    private Handler mHand = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listSex.setVisibility(View.VISIBLE);
            myPro.setVisibility(View.GONE);
            choseAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chose_city);

        // Fills the @ViewInject fields and binds the @OnClick method; it must come after
        // setContentView and before initAdapter, which dereferences listSex.
        ViewUtils.inject(this);

        provinceId=getIntent().getIntExtra("provinceId",0);

        initAdapter();

        getDatasForResult(true);

        listSex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ChoseItem that the adapter's getView stored, holding this row's
                // id and name.
                ChoseItem item = (ChoseItem) view.getTag();

                Bundle bundle = new Bundle();
                // These three keys are the ones ChoseProvince.onActivityResult reads back.
                bundle.putString("city_name", item.getName());
                bundle.putInt("city_id", item.getId());
                bundle.putInt("province_id", provinceId);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.city_back)
    public void city_back(View v) {
        finish();
    }

    private void initAdapter() {
        choseAdapter = new SimpleAdapter(ChoseCity.this, valueList,
                R.layout.chose_item_layout, new String[] { "name" },
                new int[] { R.id.chose_text }) {

            // Lets SimpleAdapter bind "name" into chose_text, then keeps the row's id and name on
            // the view's tag for the click handler. A recycled view's existing ChoseItem is
            // overwritten rather than replaced, so the tag always matches the row currently shown.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HashMap<String, Object> ItemValue = (HashMap<String, Object>) getItem(position);
                View view = super.getView(position, convertView, parent);
                ChoseItem itemData;
                if (view.getTag() == null) {
                    itemData = new ChoseItem();
                } else {
                    itemData = (ChoseItem) view.getTag();
                }
                itemData.setId((Integer) ItemValue.get("id"));
                itemData.setName((String) ItemValue.get("name"));
                view.setTag(itemData);
                return view;
            }
        };
        listSex.setAdapter(choseAdapter);
    }

    private void getDatasForResult(boolean isRefresh) {

        GetResumeCityListParam param = new GetResumeCityListParam();
        param.setProvinceId(provinceId);

        UserController.getProInfoCityListByParam(param, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                    if (data != null&&(List<GetResumeCityListParam>) data!=null) {
                        List<GetResumeCityListParam> result = (List<GetResumeCityListParam>) data;
                        // An empty result shows a toast but still messages mHand below, so the
                        // progress bar is hidden over an empty list.
                        if(result.size()==0){
                            Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        }else {
                            for (GetResumeCityListParam pp : result) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("id", pp.getId());
                                map.put("provinceId", pp.getProvinceId());
                                map.put("name", pp.getName());
                                valueList.add(map);
                            }
                        }
                        Message mss=new Message();
                        mss.what=0;
                        mHand.sendMessage(mss);
                    }else {
                        Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
        });
    }
}
