/*
 * Notice list on a pull-to-refresh ListView backed by a SimpleAdapter over noticeList. Pulling
 * down asks UserController.getNotices for a fresh page and replaces the list. Pulling up and the
 * first load ask from an offset equal to the current item count and append. The observer turns
 * each Notices item into a map with formatted time, then sends message 0 to myHandler, which hides
 * the progress bar, refreshes the adapter and ends the pull gesture. ToDBC and setHeight are
 * helpers that nothing in this class calls.
 */
package com.ixrilia.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.ixrilia.utils.DataUtils;
import com.ixrilia.utils.StatisticsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 公告
 */
public class NoticeFragment extends StatisticsActivity {

    private Context context = NoticeFragment.this;
    @ViewInject(R.id.notice_pull)
    private PullToRefreshListView noticePulllist;
    /**
     * Shared by the adapter and the getNotices callback; each map holds "id", "content" and
     * "create_time" (already formatted as text).
     */
    List<HashMap<String,Object>> noticeList = new ArrayList<HashMap<String,Object>>();

    @ViewInject(R.id.progress_lin)
    private LinearLayout progressLin;
    @ViewInject(R.id.notice_back)
    private LinearLayout backLin;

    //adapter
    private SimpleAdapter noticeAdapter;

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Any message hides the progress bar, but only what == 0 also refreshes the list and
            // stops the pull indicator.
            progressLin.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // The list only changes when data arrived, because it is cleared only after a
                    // non-empty page, so an empty result needs no adapter refresh.
                    if (noticeList.size() > 0) {
                    	noticeAdapter.notifyDataSetChanged();
                    }
                    noticePulllist.onRefreshComplete();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ViewUtils.inject(this);

        initListViewAdapter();
        // The list is empty here, so the first page is requested from offset 0.
        getDataAndRefreshListView(false);

        //上下拉监听
        noticePulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataAndRefreshListView(true);
                Log.e("动作","下拉");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataAndRefreshListView(false);
                Log.e("动作","上拉");
            }
        });

        backLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void initListViewAdapter() {

        noticeAdapter = new SimpleAdapter(this,noticeList,R.layout.notice_layout,
                                new String[]{"content","create_time"},new int[]{R.id.notice_content,R.id.notice_time}){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                HashMap<String, Object> itemValue = (HashMap<String, Object>) getItem(position);
                View view = super.getView(position, convertView, parent);
                Notices itemData;
                // A recycled row view already carries a Notices tag, which is reused and
                // overwritten instead of allocating a new one.
                if (view.getTag() == null) {
                    itemData = new Notices();
                } else {
                    itemData = (Notices) view.getTag();
                }
                // Expects the id stored by the callback to be an Integer; any other type would
                // throw here.
                itemData.setId((Integer)itemValue.get("id"));
                itemData.setContent((String)itemValue.get("content"));
                view.setTag(itemData);
                return view;
            }
        };

        noticePulllist.setAdapter(noticeAdapter);
    }

    /**
     * 获取数据并刷新listview
     * @param isRefresh
     */
    private void getDataAndRefreshListView(final boolean isRefresh) {
        NoticeParam noticeParam = new NoticeParam();
        // On refresh the offset is left at NoticeParam's default; otherwise it equals the loaded
        // count, e.g. with 20 notices shown the next request starts at 20.
        if(!isRefresh){
            noticeParam.setPageOffset(noticeList.size());
        }
        UserController.getNotices(noticeParam,new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                try {
                    // If the data is not a list of Notices, the exception is caught below before
                    // the message is sent, leaving the progress bar and pull indicator as they
                    // were.
                    List<Notices> tempDatasList = (List<Notices>) data;
                    if (tempDatasList != null && tempDatasList.size() > 0) {
                        if (isRefresh) {
                            // Clearing only after a non-empty reply means a failed or empty
                            // refresh keeps the old notices on screen.
                            noticeList.clear();
                        }
                        for (Notices item : tempDatasList) {
                            HashMap<String, Object> mapItem = new HashMap<String, Object>();
                            mapItem.put("id",item.getId());
                            mapItem.put("content", item.getContent());
                            // create_time is taken as epoch milliseconds and shown as
                            // year-month-day hours:minutes:seconds; if formatting fails, an empty
                            // string is stored.
                            Date d=new Date(item.getCreate_time());
                            String strs="";
                            try {
                                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                strs= sdf.format(d);
                                System.out.println(strs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mapItem.put("create_time",strs);
                            noticeList.add(mapItem);
                        }
                    } else {
                        // An empty page shows a "no more data" toast, but the message is still
                        // sent so the pull indicator stops.
                        Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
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
     * 全角字符转半角
     */
    public static String ToDBC(String input) {
        // Maps full-width characters to their ASCII forms in a copy of the input. The ideographic
        // space becomes a normal space, and code points 65281 to 65374 move down by 65248, e.g.
        // full-width 'Ａ' (65313) becomes 'A' (65). A null input throws at toCharArray.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280&& c[i] < 65375){
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 设置listview 的高度,手动计算listview的高度
     * @param listView
     */
    public void setHeight(ListView listView,SimpleAdapter adapter) {
        // Total height is each row's unconstrained measured height plus DataUtils.dip2px(context,
        // 500) per row, e.g. three rows of 100px with that extra equal to E give 300 + 3E.
        int totalHeight = 0;

        for (int i = 0, len = adapter.getCount(); i < len; i++) { // adapter.getCount()返回数据项的数目
            // adapter.getView(index, view, parent)返回每一项的布局
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight() + DataUtils.dip2px(context, 500);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list that has no layout params yet gets new ones so the computed height can still be
        // applied.
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width is always set to fill the parent, whatever the existing params held.
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = totalHeight ;
        // params.height最后得到整个ListView 所完全显示的大小
        listView.setLayoutParams(params);
    }


}
