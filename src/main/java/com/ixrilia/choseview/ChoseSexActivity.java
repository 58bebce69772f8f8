/*
 * Runs one generic single-choice list whose content is picked by the "choseType" extra: 1 fills it
 * locally with the two entries in sexs, and 2 to 6 each ask a different UserController call, whose
 * observer copies the returned ChoseItems into valueList and messages mHand. mHand swaps the
 * progress bar for the list and refreshes the adapter. The optional "UNLIMITED" extra adds a "不限"
 * row with id 0 before loading, and "NOLIMITED" drops rows named "不限" from the experience list
 * only. Tapping a row finishes with RESULT_OK and that row's ChoseItem stored as the serializable
 * extra "resultdata".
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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.ChoseItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChoseSexActivity extends Activity {
    @ViewInject(R.id.list_sex)
    private ListView listSex;
    @ViewInject(R.id.chose_title)
    private TextView choseTitle;
    @ViewInject(R.id.my_progressbar)
    private ProgressBar myPro;

    private SimpleAdapter choseAdapter;

    /**
     * Set from the "UNLIMITED" extra; when true a "不限" row with id 0 is put in valueList ahead of
     * the loaded rows.
     */
    private boolean UNLIMITED = false;
    /**
     * Set from the "NOLIMITED" extra and checked only in initExp, where it skips fetched entries
     * named "不限".
     */
    private boolean NOLIMITED = false;
    /**
     * Read from the "choseType" extra in onCreate, defaulting to 1, the gender list.
     */
    int choseType=0;
    List<HashMap<String, Object>> valueList = new ArrayList<HashMap<String, Object>>();
    /**
     * A list position doubles as the id in initSex, so "女" gets id 0 and "男" gets id 1.
     */
    private String[] sexs = {"女", "男"};

    /**
     * Bound to the main looper because it is built with the activity; it ignores the message and
     * shows the list, hides the progress bar and refreshes the adapter.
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
        this.setContentView(R.layout.activity_chose_sex);

        // Must run before initAdapter and the switch below, which dereference listSex and
        // choseTitle.
        ViewUtils.inject(this);

        initAdapter();

        NOLIMITED = getIntent().getBooleanExtra("NOLIMITED", false);
        UNLIMITED = getIntent().getBooleanExtra("UNLIMITED", false);

        if (UNLIMITED == true) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", "不限");
            map.put("id",  0);
            valueList.add(map);
        }

        // A value outside 1 to 6 matches no case, so no loader runs and mHand is never messaged.
        choseType = getIntent().getIntExtra("choseType", 1);
        switch (choseType) {
            case 1:
                choseTitle.setText("选择性别");
                initSex();
                break;
            case 2:
                choseTitle.setText("选择经验");
                initExp();
                break;
            case 3:
                choseTitle.setText("选择工种");
                initWork();
                break;
            case 4:
                choseTitle.setText("选择薪资");
                initSalary();
                break;
            case 5:
                choseTitle.setText("选择学历");
                // Types 5 and 6 share one loader; the type number itself is passed on to
                // UserController to choose the list.
                initValueList(choseType);
                break;
            case 6:
                choseTitle.setText("选择行业");
                initValueList(choseType);
                break;
        }

        listSex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChoseItem data = (ChoseItem) view.getTag();

                Bundle bundle = new Bundle();
                // The whole tagged ChoseItem is returned, so the caller receives both the id and
                // the name of the tapped row.
                bundle.putSerializable("resultdata", data);
                Intent intent = new Intent();
                intent.putExtras(bundle);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Bound by ViewUtils.inject in onCreate; finishing without setResult leaves the default
     * cancelled result.
     */
    @OnClick(R.id.back_title)
    private void back(View v) {
        finish();
    }

    private void initAdapter() {
        choseAdapter = new SimpleAdapter(ChoseSexActivity.this, valueList,
                R.layout.chose_item_layout, new String[] { "name" },
                new int[] { R.id.chose_text }) {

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

    /**
     * Fills the list without a network call; sendMessage only queues the message, so the refresh
     * runs on the main thread after onCreate has returned.
     */
    private void initSex() {
        for (int i = 0; i < sexs.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", i);
            map.put("name", sexs[i]);
            valueList.add(map);
        }
        mHand.sendMessage(new Message());
    }

    private void initExp() {
        UserController.getExp(new Observer() {
            public void update(java.util.Observable observable, Object data) {
                if(data!=null&&(List<ChoseItem>) data!=null) {
                    List<ChoseItem> items = (List<ChoseItem>) data;
                    for (ChoseItem i : items) {
                        // Only the experience list is filtered this way, and the match is on the
                        // exact name text, not on the id.
                        if(NOLIMITED&&i.getName().equals("不限")){
                            continue;
                        }
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", i.getId());
                        map.put("name", i.getName());
                        valueList.add(map);
                    }
                }
                // Messaged even when data is null, so the progress bar is still replaced, possibly
                // by an empty list or by only the "不限" row.
                mHand.sendMessage(new Message());
            }
        });
    }

    private void initWork() {
        UserController.getWorkType(new Observer() {
            public void update(java.util.Observable observable, Object data) {
                if(data!=null&&(List<ChoseItem>) data!=null) {
                    List<ChoseItem> items = (List<ChoseItem>) data;
                    for (ChoseItem i : items) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", i.getId());
                        map.put("name", i.getName());
                        valueList.add(map);
                    }
                    // Unlike initExp, a null result sends no message here, so the views stay as
                    // they are.
                    mHand.sendMessage(new Message());
                }
            }

        });
    }

    private void initSalary() {
        UserController.getSalary(new Observer() {
            public void update(java.util.Observable observable, Object data) {
                if(data!=null&&(List<ChoseItem>) data!=null) {
                    List<ChoseItem> items = (List<ChoseItem>) data;

                    for (ChoseItem i : items) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", i.getId());
                        map.put("name", i.getName());
                        valueList.add(map);
                    }
                    // Sent only for a non-null result, as in initWork.
                    mHand.sendMessage(new Message());
                }
            }
        });
    }

    /**
     * The type, 5 or 6 from onCreate, is the second argument to getChoseTypeValue; rows are copied
     * as in the other loaders, and a null result sends no message.
     */
    private void initValueList(int type) {
        UserController.getChoseTypeValue(new Observer() {
            public void update(java.util.Observable observable, Object data) {
                if(data!=null&&(List<ChoseItem>) data!=null) {
                    List<ChoseItem> items = (List<ChoseItem>) data;

                    for (ChoseItem i : items) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", i.getId());
                        map.put("name", i.getName());
                        valueList.add(map);
                    }
                    mHand.sendMessage(new Message());
                }
            }
        },type);
    }

}
