/*
 * Lists the user's own posts with pull-to-refresh paging and opens a post's detail screen on tap.
 * getDatasForResult asks UserController.myPostsList for a page. For a refresh it first clears
 * mylist; for load-more it starts at an offset equal to mylist's size. The Observer turns each
 * PostsParam into a map row and posts message 0 to myHandler, which redraws the list and closes
 * the pull indicator. The adapter's getView stores a PostsParam tag on each row, and the item
 * click listener serializes it into the Forum intent. When Forum returns an id, onActivityResult
 * drops the rows with that id and may signal the Friends screen.
 */
package com.ixrilia.center;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.PostsParam;
import com.ixrilia.utils.StatisticsActivity;
import com.ixrilia.view.Forum;
import com.ixrilia.view.Friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PostsActivity extends StatisticsActivity{

	/**
	 * Injected in onCreate by ViewUtils.inject; it holds the adapter as well as the pull and click
	 * listeners.
	 */
	@ViewInject(R.id.friends_list) private PullToRefreshListView list;    
	private  SimpleAdapter ssimpleAdapter;
	  /**
	   * Single store shared by the adapter, the paging offset and the server callback; each row is
	   * a map keyed by PostsParam field names.
	   */
	  ArrayList<HashMap<String, Object>>  mylist =new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the activity; onRefreshComplete runs for every
     * message, not just what == 0.
     */
    Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			     switch (msg.what) {
			     case 0:			    
			    	 System.out.println("是否刷新了？"+mylist.size());
			    		 if (mylist.size() > 0) {
							ssimpleAdapter.notifyDataSetChanged();						
						}			    	
				     break;
			     }
       list.onRefreshComplete();
	    super.handleMessage(msg);
	  };
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_posts);
		PageName="Posts Page";
		ViewUtils.inject(this);
		// Must come before the first request, because a refresh calls notifyDataSetChanged on
		// ssimpleAdapter straight away.
		initListViewAdapter();	
		getDatasForResult(true);// 刷新数据到集合
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新								
				getDatasForResult(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
				getDatasForResult(false);
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {					
				 // Only views that carry a PostsParam tag from getView open a detail screen.
				 if (view.getTag() != null ) {
					Intent intent =new  Intent(PostsActivity.this, Forum.class);
					Bundle bundle = new Bundle(); 
					bundle.putSerializable("param", (PostsParam)view.getTag());	
					intent.putExtras(bundle);
					// Request code 1 is matched in onActivityResult to remove a post that the
					// detail screen reports back.
					startActivityForResult(intent, 1);
				}
			}
		});
		

		
	}

	/**
	 * Bound to the back view's click by ViewUtils.inject; it closes this screen.
	 */
	@OnClick({ R.id.back })
	private void back(View view) {
		finish();
	}	
	
	
	/**
	 * 利用控制类获取消息数据
	 * @param isRefresh   是否是下拉刷新标志
	 */
	@SuppressWarnings("unchecked")
	private void getDatasForResult(final boolean isRefresh) {
		 System.out.println("重新请求了！！！！！！！！！！！！！！！");
		PostsParam param = new PostsParam();

		if (isRefresh) {
			// The list is emptied before the request is sent, and the list view is told at once, so
			// a refresh that returns no rows leaves it empty.
			mylist.clear();
			ssimpleAdapter.notifyDataSetChanged();
		} else {
			if (mylist != null && mylist.size() > 0) {
				// The next page starts after the rows already shown, e.g. 10 rows give offset 10;
				// with no rows the param keeps its default offset.
				param.setPageOffset(mylist.size());
			}
		}
		UserController.myPostsList(param, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// A null result and an empty list both show the "no more data" toast and add
				// nothing.
				if (data != null) {
					List<PostsParam> result = (List<PostsParam>) data;

					if (result != null) {
						if (result.size() == 0) {
							Toast.makeText(getApplicationContext(),
									"没有更多数据", Toast.LENGTH_SHORT).show();
							
						}else {				
							// 把返回数据封装到 Map 中
							for (PostsParam pp : result) {									
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", pp.getId());
								map.put("creater", pp.getCreater());
								map.put("posterId", pp.getPosterId());
								map.put("head", pp.getHead());
								map.put("level", pp.getLevel());
								map.put("level_name", pp.getLevel_name());
								map.put("title", pp.getTitle());
								map.put("previewUrl", pp.getPreviewUrl());
								map.put("content", pp.getContent());
								map.put("detailUrl", pp.getDetailUrl());
								map.put("create_time", pp.getCreate_time());
								map.put("upCnt", pp.getUpCnt());
								map.put("downCnt", pp.getDownCnt());
								// The key is spelled "replyCny" here and in the adapter's
								// from-array, so the two must change together.
								map.put("replyCny", pp.getReplyCnt());
								map.put("isPraise", pp.getIsPraise());
								mylist.add(map);
							}								
						}
					}

				}else {
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
				// Sent on every path so the pull indicator closes after each request.
				Message msg = new Message();
				msg.what = 0;
				myHandler.sendMessage(msg);
			}

		});
	}
	
	
	/**
	 * 初始化列表
	 */
	private void initListViewAdapter(){		
	    ssimpleAdapter=new SimpleAdapter(PostsActivity.this, mylist, R.layout.friends_list, 
	    		new String[]{
	    		"creater",
	    		"level_name",
	    		"title",
	    		"content",
	    		"create_time",
	    		"upCnt",
	    		"downCnt",
	    		"replyCny"
	    		}, 
	    		new int[]{			   
	    			R.id.posts_creater,
	    			R.id.posts_level_name,
	    			R.id.posts_title,
	    			R.id.posts_content,
	    			R.id.posts_create_time,
	    			R.id.posts_upCnt,
	    			R.id.posts_downCnt,
	    			R.id.posts_replyCnt
	    			}) {
			@Override
			public View getView(int position, View convertView ,  ViewGroup parent) {		
				// The map for this position, read for the fields that SimpleAdapter does not bind
				// as text.
				HashMap<String, Object> itemValue= (HashMap<String, Object>) getItem(position);
				// SimpleAdapter fills the eight text views from the keys listed above; the images
				// and the tag are set afterwards.
				View view= super.getView(position, convertView, parent);
				ImageView head=(ImageView) view.findViewById(R.id.posts_head);
				ImageView cententImg=(ImageView) view.findViewById(R.id.posts_centent_img);
				ImageView isPraiseImg=(ImageView) view.findViewById(R.id.posts_isPraise);
				PostsParam itemData;
				// A recycled view reuses its PostsParam tag, and each of the six fields below is
				// overwritten, so values from another row do not carry over for them.
				if (view.getTag() == null) {
					itemData = new PostsParam(); 
				} else {
					itemData = (PostsParam) view.getTag();
				}
				itemData.setDetailUrl((String) itemValue.get("detailUrl"));
				itemData.setId((Integer) itemValue.get("id"));
				itemData.setLevel((Integer) itemValue.get("level"));
				itemData.setHead((String) itemValue.get("head"));
				itemData.setPreviewUrl((String) itemValue.get("previewUrl"));
				itemData.setPosterId((Integer) itemValue.get("posterId"));				
				// A head URL that is null, empty or ends with "null" counts as absent. The
				// fallback builds an android.resource URI from the default_head drawable's
				// package, type and entry names, so Picasso loads it the same way.
				if (itemData.getHead() != null && !itemData.getHead().endsWith("null") && !itemData.getHead().isEmpty()) {
					Picasso.with(getApplicationContext()).load(itemData.getHead()).into(head);	
				} else {
					Uri uri = Uri.parse("android.resource://" + 
							getApplicationContext().getResources().getResourcePackageName(R.drawable.default_head) 
							+ "/" + getApplicationContext().getResources().getResourceTypeName(R.drawable.default_head) 
							+ "/" + getApplicationContext().getResources().getResourceEntryName(R.drawable.default_head));
					Picasso.with(getApplicationContext()).load(uri).into(head);				 
				}				
				if (itemData.getPreviewUrl() != null && !itemData.getPreviewUrl().endsWith( "null" )  && !itemData.getPreviewUrl().isEmpty() ) {
					// 复用的条目可能之前被隐藏
					cententImg.setVisibility(View.VISIBLE);
					Picasso.with(getApplicationContext()).load(itemData.getPreviewUrl()).into(cententImg);
				}else {
					cententImg.setVisibility(View.GONE);			
				}
				// Unboxes isPraise, so a null value here throws; 1 shows the praised icon and any
				// other value the unpraised one.
				if (((Integer) itemValue.get("isPraise")) == 1) {
					isPraiseImg.setImageResource(R.drawable.is_praise);
				} else {
					isPraiseImg.setImageResource(R.drawable.no_praise);
				}
				// Stores the row data on the view for the item click listener.
				view.setTag(itemData);
				return view;
			}
				
		};		
		list.setAdapter(ssimpleAdapter);  	    
        
	}
	
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Only request code 1, from the Forum launch, is handled.
        switch(requestCode) {  
	        case 1:  
	            if (resultCode == RESULT_OK) {
	            	// An id of 0, the default when the extra is missing, removes nothing.
	            	int id =data.getIntExtra("id", 0);	
	            	 System.out.println("回传回来的id"+id);
	            	if (id != 0) {					
						// Matches are collected first and removed afterwards, since removing from
						// mylist inside its for-each loop would throw
						// ConcurrentModificationException; every row with that id goes.
						List<HashMap<String, Object>> delList = new ArrayList<>();
						for (HashMap<String, Object> t : mylist) {
							if (((Integer) t.get("id")) == id) {
								delList.add(t);
							}
						}
						mylist.removeAll(delList);
						ssimpleAdapter.notifyDataSetChanged(); 
						// When Friends.isExample is set, an empty message is sent to
						// Friends.refaceList and Friends.isCodeRequest is raised.
						if (Friends.isExample) {
							Friends.refaceList.sendMessage(new Message());
							Friends.isCodeRequest=true;
						}
						
				    }								
				}  
	            break;  
	        default:  
	            break;  
      }  
    }  
	
	
	public static int dp2px(Context context, int dp) {
		// Converts dp to pixels, adding 0.5 before truncating so non-negative results round to
		// nearest, e.g. 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5F);
	}
	
}
