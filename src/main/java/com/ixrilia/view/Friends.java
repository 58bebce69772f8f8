/*
 * Lists posts in a fragment, with pull-down refresh for the newest posts and pull-up paging. The
 * list data lives in the static postsList, shared with a static adapter and static handlers, so
 * Forum and other screens can update it while this fragment exists. hasMap records post ids
 * already in the list. A refresh puts unseen posts at the top in server order and replaces known
 * ones in place. Paging appends only unseen posts. isRequest stops getDatasForResult from starting
 * a second fetch while one is pending. Results reach the screen through myHandler, which notifies
 * the adapter and ends the refresh animation. Tapping a row opens Forum for a result, and
 * RESULT_OK with an id removes that post.
 */
package com.ixrilia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrilia.Adapter.PostsAdapter;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.PostsParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class Friends extends Fragment {

	/**
	 * Hidden by myHandler after each result and shown again by refaceList.
	 */
	@ViewInject(R.id.progress_lin)
	private static LinearLayout progressLin;
	private static PullToRefreshListView list;
	private static PostsAdapter ssimpleAdapter;
	private String mPageName = "PostsListPage";
	/**
	 * The application context is captured in onCreateView. The static updateListData and the
	 * toasts use it.
	 */
	private static Context context;
	/**
	 * Set once the view is created. Forum.onPause checks it before calling updateListData.
	 */
	public static boolean isExample = false;
	/**
	 * When set, the next onResume forces a refresh and then clears the flag.
	 */
	public static boolean isCodeRequest = false;
	public static boolean isRequest = false;
	static ArrayList<PostsParam> postsList = new ArrayList<PostsParam>();
	/**
	 * Maps the key "id"+postId to postId; for post 7 that is "id7" -> 7. An entry with a value
	 * above zero means the post is already listed. An entry of zero or below is treated as absent.
	 */
	private static Map<String,Integer> hasMap = new HashMap<String,Integer>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();
        isExample = true;
		View root = inflater.inflate(R.layout.activity_friends, container,
				false);
		ViewUtils.inject(this, root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.friends_publish).setOnClickListener(

				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity()
								.getApplication(), PublishPost.class);
						// Request code 1 is publishing a post; RESULT_OK triggers a refresh in
						// onActivityResult.
						startActivityForResult(intent, 1);
					}
				});
		ViewUtils.inject(getActivity());
		getView().findViewById(R.id.bt_friends_to_forum).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity()
								.getApplication(), Forum.class));
					}
				});
		list = (PullToRefreshListView) getView().findViewById(
				R.id.friends_list);
		initListViewAdapter();
		// The static flag outlives fragment instances, so it is cleared here to keep the first
		// load from being dropped.
		isRequest = false;
		getDatasForResult(true);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getDatasForResult(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getDatasForResult(false);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				// Rows whose view tag is null are ignored. Otherwise the tag is passed to Forum as
				// the post, under request code 2.
				if (v.getTag() != null) {
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), Forum.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("param", (PostsParam) v.getTag());
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	/**
	 * Drops the call while isRequest is set. A refresh sends the default offset. Paging sets
	 * pageOffset to the current list size, so with 20 posts loaded it asks for posts from offset
	 * 20.
	 */
	private void getDatasForResult(final boolean isRefresh) {
		if (isRequest) {
			Log.w("这里直接停止了", "这里直接停止了");
		} else {
			System.out.println("重新请求了！！！！！！！！！！！！！！");
			PostsParam param = new PostsParam();
			if (!isRefresh) {
				if (postsList != null && postsList.size() > 0) {
					param.setPageOffset(postsList.size());
				}
			}
			isRequest = true;
			UserController.postList(getActivity().getApplication(), param,
					new Observer() {

						@Override
						public void update(Observable arg0, Object data) {
							isRequest = false;
							if (data != null) {
								if ((List<PostsParam>) data != null) {
									List<PostsParam> result = (List<PostsParam>) data;
									// During a refresh, unseen posts go in at index 0, 1, 2 and
									// keep the server order at the top. For example, the list
									// [5,4] and the result [7,6,5] give [7,6,5,4], with post 5
									// replaced in place.
									int startIndex = 0;
									if (result.size() == 0) {
										Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT)
												.show();
									} else {
										for (PostsParam pp : result) {

											if(isRefresh){
												if(hasMap.get("id"+pp.getId())!= null){
													if(hasMap.get("id"+pp.getId()) > 0){
														//在列表中找到这个posts
														for(PostsParam m : postsList){
															// The post keeps its position, and the newer object
															// with updated fields takes its place.
															if(m.getId().intValue() == pp.getId().intValue()){
																int index = postsList.indexOf(m);
																postsList.remove(index);
																postsList.add(index,pp);
																break;
															}
														}

													}else{

														hasMap.put("id"+pp.getId(),pp.getId());
														postsList.add(startIndex,pp);
														startIndex++;
													}
												}else{

													hasMap.put("id"+pp.getId(),pp.getId());
													postsList.add(startIndex,pp);
													startIndex++;
												}
											}else{
												// When paging, posts already known are skipped, not
												// updated, and unseen posts are appended at the end.
												if(hasMap.get("id"+pp.getId())!= null){
													if(hasMap.get("id"+pp.getId()) >0){

													}else{
														hasMap.put("id"+pp.getId(),pp.getId());
														postsList.add(pp);
													}
												}else{
													hasMap.put("id"+pp.getId(),pp.getId());
													postsList.add(pp);
												}
											}
										}
									}
									// This message is also sent for an empty result, so the
									// handler still hides the progress indicator and ends the
									// refresh.
									Message msg = new Message();
									msg.what = 0;
									myHandler.sendMessage(msg);
								} else {
									Toast.makeText(context,
											"没有更多数据", Toast.LENGTH_SHORT).show();
								}

							} else {
								// A new Message has what 0, so this also runs through case 0 of
								// myHandler.
								myHandler.sendMessage(new Message());
							}

						}
					});
		}
	}

	private void initListViewAdapter() {

		ssimpleAdapter = new PostsAdapter(getActivity(), postsList);
		list.setAdapter(ssimpleAdapter);
	}

	/**
	 * Requires that the fragment has already set list, ssimpleAdapter and progressLin. For what 0
	 * with a non-empty list it notifies the adapter. For every message it hides the progress
	 * indicator and ends the pull-to-refresh animation.
	 */
	static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					System.out.println("是否刷新了？"+ postsList.size());
					for(PostsParam t : postsList){
						Log.e("notifyDataSetChanged",t.getCreate_time() + "|" +t.getTitle());
					}
					if(postsList.size() >0){
						ssimpleAdapter.notifyDataSetChanged();
						list.onRefreshComplete();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
			progressLin.setVisibility(View.GONE);
			list.onRefreshComplete();
		};
	};
	/**
	 * Empties postsList and hasMap together; a stale hasMap entry would make paging skip that
	 * post. It shows the progress indicator and redraws the empty list. It does not fetch; the
	 * next onResume sees the empty list and reloads.
	 */
	public static Handler refaceList = new Handler(){
		@Override
		public void handleMessage (Message msg){
			super.handleMessage(msg);
			postsList.clear();
			hasMap.clear();
			progressLin.setVisibility(View.VISIBLE);
			ssimpleAdapter.notifyDataSetChanged();
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					getDatasForResult(true);
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// An id of 0, which is also what a missing extra yields, removes nothing.
					// Otherwise the first post with a matching id is removed and the list is
					// redrawn.
					int id = data.getIntExtra("id", 0);
					if (id != 0) {
						for (int i = 0; i < postsList.size(); i++) {
							if (postsList.get(i).getId() == id) {
								postsList.remove(i);
								break;
							}
						}
						Message msg = new Message();
						msg.what = 0;
						myHandler.sendMessage(msg);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("Blue Collar", "FriendsPage resume");
		// A forced refresh runs only when isCodeRequest is set. Otherwise data is fetched only for
		// an empty list, so returning to this tab keeps the loaded posts.
		if (isCodeRequest) {
			Log.e("isCodeRequest", isCodeRequest + "");
			getDatasForResult(true);
			isCodeRequest = false;
		} else {
			if (postsList != null && postsList.size() != 0) {

			} else {
				Log.e("postsList", postsList.size() + "");
				getDatasForResult(true);
			}
		}
		/**
		 * 统计该页面 Resume
		 */
		// mtjreport单页面中fragment的统计方法
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Blue Collar", "FriendsPage pause");
		/**
		 * 统计该页面 Pause
		 */
		// mtjreport单页面中fragment的统计方法
		StatService.onPause(this);
	}

	/**
	 * Re-fetches from the start with pageSize equal to the current count, so 30 loaded posts means
	 * a request for 30. Known ids are replaced in place. A new id is inserted before the first
	 * post with a smaller id, so [9,5,2] plus 6 becomes [9,6,5,2]. An id smaller than all of them
	 * is appended.
	 */
	public static void updateListData() {
		PostsParam param = new PostsParam();
		param.setPageSize(postsList.size());
		isRequest = true;
		UserController.postList(context, param,
				new Observer() {

					@Override
					public void update(Observable arg0, Object data) {
						isRequest = false;
						if (data != null) {
							if ((List<PostsParam>) data != null) {
								List<PostsParam> result = (List<PostsParam>) data;
								int startIndex = 0;
								if (result.size() == 0) {
									Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
								} else {
									for (PostsParam pp : result) {

										if(hasMap.get("id"+pp.getId())!= null){
											if(hasMap.get("id"+pp.getId()) > 0){
												//在列表中找到这个posts
												for(PostsParam m : postsList){
													if(m.getId().intValue() == pp.getId().intValue()){
														int index = postsList.indexOf(m);
														postsList.remove(index);
														postsList.add(index,pp);
														break;
													}
												}

											}else{

												hasMap.put("id"+pp.getId(),pp.getId());
												boolean isadd = false;
												for(int i = 0;i<postsList.size();i++){
													if(pp.getId() > postsList.get(i).getId()){
														postsList.add(i,pp);
														isadd = true;
														break;
													}
												}
												if(!isadd){
													postsList.add(pp);
												}

												startIndex++;
											}
										}else{
											hasMap.put("id"+pp.getId(),pp.getId());
											boolean isadd = false;
											for(int i = 0;i<postsList.size();i++){
												if(pp.getId() > postsList.get(i).getId()){
													postsList.add(i,pp);
													isadd = true;
													break;
												}
											}
											if(!isadd){
												postsList.add(pp);
											}
											startIndex++;
										}
									}
								}
								Message msg = new Message();
								msg.what = 0;
								myHandler.sendMessage(msg);
							}

						}

					}
				});
	}
}
