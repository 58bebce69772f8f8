/*
 * Lists provinces and, through ChoseCity, turns a province-and-city pick into one area result for
 * the calling activity. onCreate attaches an adapter over valueList, requests the province list
 * from UserController and, when the "UNLIMITED" extra is true, adds a "不限" row with id 0. Tapping
 * a row with a positive id stores its name in provinceName and starts ChoseCity with request code
 * 1; onActivityResult then combines provinceName with the returned city into "area_name", "city"
 * and "province" extras and finishes. A row with id 0 or less finishes at once with "不限" and both
 * ids set to 0.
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
import com.ixrilia.model.GetResumeProvinceListParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChoseProvince extends Activity {
    @ViewInject(R.id.list_sex)
    private ListView listSex;
    @ViewInject(R.id.my_progressbar)
    private ProgressBar myPro;

    private SimpleAdapter choseAdapter;
    /**
     * Backing rows for choseAdapter with "id" and "name" keys; both the "不限" row and the fetched
     * provinces are appended to this one list.
     */
    List<HashMap<String, Object>> valueList = new ArrayList<HashMap<String, Object>>();
    /**
     * Static, so it is shared by every ChoseProvince instance; it holds the name of the last
     * province tapped and is read when ChoseCity's result comes back.
     */
    private static String provinceName;
    private boolean UNLIMITED = false;

    /**
     * Bound to the main looper because it is created with the activity, so the view changes and
     * adapter refresh run on the main thread; the message contents are not read.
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
        this.setContentView(R.layout.chose_province);

        ViewUtils.inject(this);

        initAdapter();

        getDatasForResult(true);

        // Read after the request has been started; the "不限" row goes into the same valueList, with
        // id 0 so the click handler takes the no-limit branch for it.
        UNLIMITED = getIntent().getBooleanExtra("UNLIMITED", false);
        if (UNLIMITED == true) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", "不限");
            map.put("id",  0);
            valueList.add(map);
        }

        listSex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChoseItem data = (ChoseItem) view.getTag();
                // Only rows with a positive id open the city step; id 0, used by the "不限" row,
                // falls to the else branch.
                if(data.getId()>0){
                    provinceName = data.getName();
                    Intent intent = new Intent(ChoseProvince.this, ChoseCity.class);
                    intent.putExtra("provinceId",data.getId());
                    // Request code 1 is the only code onActivityResult handles.
                    startActivityForResult(intent, 1);
                }else{
                    // The same three keys are produced by onActivityResult, so the caller reads
                    // one shape whether or not a city was chosen.
                    Bundle bundle = new Bundle();
                    bundle.putString("area_name", "不限");
                    bundle.putInt("city", 0);
                    bundle.putInt("province", 0);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initAdapter() {
        choseAdapter = new SimpleAdapter(ChoseProvince.this, valueList,
                R.layout.chose_item_layout, new String[] { "name" },
                new int[] { R.id.chose_text }) {

            // Same binding as in ChoseCity: the row's id and name are kept in a ChoseItem tag,
            // reused on recycled views, for the click handler to read.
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

        GetResumeProvinceListParam param = new GetResumeProvinceListParam();

        UserController.getProInfoProvinceList(param, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                    if (data != null&&(List<GetResumeProvinceListParam>) data!=null) {
                        List<GetResumeProvinceListParam> result = (List<GetResumeProvinceListParam>) data;
                        // An empty list gives a toast and still messages mHand; a null result
                        // gives only a toast and leaves the views as they are.
                        if(result.size()==0){
                            Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        }else {
                        for (GetResumeProvinceListParam pp : result) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("id", pp.getId());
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

    @OnClick(R.id.provice_back)
    public void provice_back(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled city pick, or any code other than 1, does nothing here, so this province
        // list stays open.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String city_name = data.getExtras().getString("city_name");
                    int city_id = data.getExtras().getInt("city_id");
                    // This is the provinceId ChoseCity was launched with, echoed back through its
                    // result.
                    int province_id = data.getExtras().getInt("province_id");

                    Bundle bundle = new Bundle();
                    // Plain concatenation with no separator: a province named "A" and a city named
                    // "B" give "AB".
                    bundle.putString("area_name", provinceName+city_name);
                    bundle.putInt("city", city_id);
                    bundle.putInt("province", province_id);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            break;
        }
    }
}
