/*
 * Shows the current user's forum replies in a pull-to-refresh list, fetching pages from
 * UserController.myPostReply and flattening each reply into a row map in the static mylist.
 * Pull-down clears the list and reloads from the start; pull-up asks for the next page using the
 * current row count as offset; either way myHandler redraws and ends the pull state. Each row view
 * carries a PostReply tag built in getView, which item clicks turn into a PostsParam for the Forum
 * screen. Rows are removed by post id when Forum returns RESULT_OK, and by reply id through
 * rHandler.
 */
package com.ixrilia.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.PostReply;
import com.ixrilia.model.PostsParam;
import com.ixrilia.utils.StatisticsActivity;
import com.ixrilia.view.Forum;
import com.ixrilia.view.Friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * 我的回复
 */
public class MyReplyActivity extends StatisticsActivity {
	@ViewInject(R.id.myreply_list)
	PullToRefreshListView myreplyList;
	/**
	 * Static together with mylist so the static rHandler can edit rows and redraw without an
	 * activity reference; initListViewAdapter replaces it on each onCreate.
	 */
	private static SimpleAdapter mSimpleAdapter;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isExample = false;
	/**
	 * One map per reply; the keys are fixed by getDatasForResult and read by the adapter, getView
	 * and both removal paths.
	 */
	private static ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myreply);
		isExample = true;
		PageName = "MyReply Page";
		ViewUtils.inject(this);
		// 处理后退按钮
		findViewById(R.id.reply_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initListViewAdapter();
		getDatasForResult(true);
		myreplyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getDatasForResult(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getDatasForResult(false);
			}
		});
		myreplyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The tag is set in getView, so a row without one is ignored; posterId in the tag
				// was filled from getPostsUserId when the row map was built.
				if (view.getTag() != null) {
					Intent intent = new Intent(MyReplyActivity.this,
							Forum.class);
					Bundle bundle = new Bundle();
					PostReply reply = (PostReply) view.getTag();
					PostsParam param = new PostsParam();
					param.setDetailUrl(reply.getDetailUrl());
					param.setPosterId(reply.getPosterId());
					param.setId(reply.getPostsId());
					bundle.putSerializable("param", param);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	private void initListViewAdapter() {
		// The four keys fill the four text views by position; getView adds the head image, sex
		// border, reply text and tag.
		mSimpleAdapter = new SimpleAdapter(this, mylist,
				R.layout.reply_list_item, new String[] { "level_name",
						"user_name", "posts_title", "posts_create_time" },
				new int[] { R.id.level_name, R.id.name, R.id.post_title,
						R.id.reply_time }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> itemValue = (HashMap<String, Object>) getItem(position);
				View view = super.getView(position, convertView, parent);
				ImageView head = (ImageView) view.findViewById(R.id.head_img);
				ImageView headBorder = (ImageView) view
						.findViewById(R.id.head_border);
				TextView replyContent = (TextView) view
						.findViewById(R.id.reply_content);
				PostReply itemData;
				// A recycled view reuses its PostReply, and the setters below overwrite it with
				// this row's values.
				if (view.getTag() == null) {
					itemData = new PostReply();
				} else {
					itemData = (PostReply) view.getTag();
				}
				itemData.setDetailUrl((String) itemValue.get("detailUrl"));
				itemData.setId((Integer) itemValue.get("id"));
				itemData.setHead_img((String) itemValue.get("head_img"));
				itemData.setSex((Integer) itemValue.get("sex"));
				itemData.setLevel((Integer) itemValue.get("level"));
				itemData.setPosterId((Integer) itemValue.get("posterId"));
				itemData.setPostsId((Integer) itemValue.get("postsId"));
				replyContent.setText(getReplyContent((String) itemValue
						.get("content")));
				if (itemData.getHead_img() != null
						&& !itemData.getHead_img().endsWith("null")
						&& !itemData.getHead_img().isEmpty()) {
					Picasso.with(getApplicationContext())
							.load(itemData.getHead_img()).into(head);
				} else {
					Uri uri = Uri
							.parse("android.resource://"
									+ getApplicationContext()
											.getResources()
											.getResourcePackageName(
													R.drawable.default_head)
									+ "/"
									+ getApplicationContext()
											.getResources()
											.getResourceTypeName(
													R.drawable.default_head)
									+ "/"
									+ getApplicationContext().getResources()
											.getResourceEntryName(
													R.drawable.default_head));
					Picasso.with(getApplicationContext()).load(uri).into(head);
				}
				// Sex 1 gets the man border; any other value, including 0, gets the woman border.
				if (itemData.getSex() == 1) {
					headBorder.setImageResource(R.drawable.head_man);
				} else {
					headBorder.setImageResource(R.drawable.head_woman);
				}
				view.setTag(itemData);
				return view;
			}
		};
		myreplyList.setAdapter(mSimpleAdapter);
	}

	private void getDatasForResult(final boolean isRefresh) {
		PostsParam param = new PostsParam();
		// Load-more uses the rows already shown as offset, e.g. 20 rows give offset 20; an empty
		// list leaves the default offset.
		if (!isRefresh) {
			if (mylist != null && mylist.size() > 0) {
				param.setPageOffset(mylist.size());
			}
		} else {
			// A refresh clears the rows before the response arrives, tells the list view at once, and
			// leaves the offset at its default.
			mylist.clear();
			mSimpleAdapter.notifyDataSetChanged();
		}
		UserController.myPostReply(param, new Observer() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(Observable observable, Object data) {
				if (data != null && (List<PostReply>) data != null) {
					List<PostReply> result = (List<PostReply>) data;
					// An empty page keeps the rows and shows a toast but still posts the message
					// below, so the pull state ends.
					if (result.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					} else {
						for (PostReply pp : result) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", pp.getId());
							map.put("posterId", pp.getPostsUserId());
							map.put("postsId", pp.getPostsId());
							map.put("content", pp.getContent());
							map.put("posts_title", pp.getPosts_title());
							map.put("posts_create_time",
									pp.getPosts_create_time());
							map.put("detailUrl", pp.getDetailUrl());
							map.put("sex", pp.getSex());
							map.put("level", pp.getLevel());
							map.put("head_img", pp.getHead_img());
							map.put("user_name", pp.getUser_name());
							map.put("level_name", pp.getLevel_name());
							mylist.add(map);
						}
					}
					// what is 0 here, but the handler does not read it.
					Message msg = new Message();
					msg.what = 0;
					myHandler.sendMessage(msg);
				} else {
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
					myHandler.sendMessage(new Message());
				}
			}
		});
	}

	/**
	 * Created with the no-argument constructor on the main thread, so the redraw runs there
	 * whatever thread the observer is called on.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 列表为空时也要刷新并结束下拉状态
			mSimpleAdapter.notifyDataSetChanged();
			myreplyList.onRefreshComplete();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Forum returns the post id in the "id" extra; 0, also the default when absent,
				// removes nothing, and otherwise every row replying to that post is dropped, e.g.
				// three replies to post 42 all go.
				Integer delPostsId = data.getIntExtra("id", 0);
				if (delPostsId > 0) {
					// Matches are collected first and removed after the loop, since removing from
					// mylist inside its for-each loop would throw ConcurrentModificationException.
					ArrayList<HashMap> delList = new ArrayList<HashMap>();
					for (HashMap<String, Object> mm : mylist) {
						if (((Integer) mm.get("postsId")).intValue() == delPostsId) {
							delList.add(mm);
						}
					}
					mylist.removeAll(delList);
					mSimpleAdapter.notifyDataSetChanged();
				}
				// When the Friends screen reports itself alive, it is signalled to refresh and its
				// isCodeRequest flag is set.
				if (Friends.isExample) {
					Friends.refaceList.sendMessage(new Message());
					Friends.isCodeRequest = true;
				}
			}
			break;
		}
	}

	/**
	 * msg.what is taken as a reply id and matched against the "id" key, not "postsId"; with no
	 * matching row it still logs and redraws.
	 */
	public static Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int delId = msg.what;
			ArrayList<HashMap> delList = new ArrayList<HashMap>();
			for (HashMap<String, Object> mm : mylist) {
				if (((Integer) mm.get("id")).intValue() == delId) {
					delList.add(mm);
				}
			}
			mylist.removeAll(delList);
			Log.e("删除回复", "" + delId);
			mSimpleAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		isExample = false;
	}

	/**
	 * Returns the text of the last div in document order, e.g. "<div>quoted</div><div>my
	 * answer</div>" gives "my answer"; content with no div is returned unchanged.
	 */
	private String getReplyContent(String content) {
		// 为取得显示楼主或哪位用户回复的信息
		Elements replyElements = Jsoup.parse(content).select("div");
		String replyContent;
		if (replyElements != null && replyElements.size() > 0) {
			replyContent = replyElements.last().text();
			Log.i("Reply", "Document select is : " + replyContent);
		} else {
			replyContent = content;
		}
		return replyContent;
	}
}
