/*
 * Shows the ranking of one activity's entries in two MyGridViews, filled from pages fetched
 * through UserController.getActionRank: entries ranked 1 to 3 go in the first and the rest in the
 * second, whose cells alternate left and right backgrounds. A pull down, the search button, the
 * keyboard's send or Enter key and any message to enteredHandler start a fresh load from offset 0.
 * A pull up loads the next page from an offset equal to the rows already held. Each response is
 * split by rank into two lists that the adapters read directly, and the redraw goes through
 * myHandler. Vote buttons post a vote and update the row's map and text in place, and tapping a
 * row opens RankDetailAct with the entry stored as that row's tag.
 */
package com.ixrilia.view.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.services.RequestModel.RequestResult;
import com.ixrilia.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own click listener for the search button and as the item click listener for both
 * grids.
 */
public class ActionListFra extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * The activity being ranked, read from the fragment's arguments; its id keys every rank
	 * request and its name is copied into each entry handed to the detail screen or the vote call.
	 */
	Activities activities;
	Integer id;
	/**
	 * Rows with rank 1 to 3. The same list object is handed to ActionRankAdapter, so clearing or
	 * adding here changes what that adapter shows once it is notified.
	 */
	private List<HashMap<String,Object>> mRankListTop;
	/**
	 * Rows ranked above 3, shared the same way with GridRankAdapter.
	 */
	private List<HashMap<String, Object>> mRankListBottom;
	private PullToRefreshScrollView refreshScrollView;//滑动界面
	/**
	 * mListView shows the top list and mGridView the rest.
	 */
	MyGridView mListView,mGridView;
	LinearLayout search;//搜索按钮
	EditText editSearch;//搜索输入框
	LinearLayout detail_linear1,detail_linear2;//按钮所在布局
	ActionRankAdapter topAdapter;
	GridRankAdapter rankAdapter;
	/**
	 * Reused for every request, so a page size set by one call stays in place until another call
	 * changes it.
	 */
	private  RankRequestParam param = new RankRequestParam();
	/**
	 * True while the first button layout is shown; the search button toggles it only when the
	 * search text is empty.
	 */
	private boolean isSearch=true;
	
	/**
	 * Static, so one flag is shared by every instance of this fragment. It is set before a rank
	 * request and cleared when the callback runs, and while it is set getDatasForResult only logs
	 * and returns. If a callback never arrives, no later load starts.
	 */
	public static boolean isRequest=false;
	  /**
	   * Any message sent here starts a fresh load. Before initView has built the lists and
	   * adapters, the refresh path dereferences null fields, and the NullPointerException is
	   * caught and logged instead.
	   */
	  public Handler enteredHandler = new Handler(){
	        public void handleMessage(android.os.Message msg) {
	            super.handleMessage(msg);
	            try{
                    getDatasForResult(true);
	            }catch (NullPointerException e){
                    Log.d("ActionListFra","当前Fragment未创建");
                }
	        };
	    };
	    
		/**
		 * Only inflates the layout; views are looked up in onViewCreated.
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_action_list, container,false);
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
			}
		
	/**
	 * Looks up the fragment's own views. It also finds the search button, the search field and the
	 * two button layouts in the host activity's view, so that activity's layout must contain them.
	 * Requires a Serializable Activities under the argument key rank_info, and ends by starting
	 * the first load.
	 */
	private void initView(View view) {
        activities = (Activities) getArguments().getSerializable("rank_info");
        id =  activities.getId();
        mListView= (MyGridView)view.findViewById(R.id.ranking_list);
        mGridView= (MyGridView)view.findViewById(R.id.ranking_grid);
	    search = (LinearLayout)getActivity().findViewById(R.id.action_search);
        search.setOnClickListener(this);
        editSearch = (EditText) getActivity().findViewById(R.id.action_detail_edit_search);
        detail_linear1 = (LinearLayout) getActivity().findViewById(R.id.action_detail_linear1);
        detail_linear2 = (LinearLayout) getActivity().findViewById(R.id.action_detail_linear2);

		refreshScrollView = (PullToRefreshScrollView)view.findViewById(R.id.ranking_refresh_scrollview);
		// The lists are created before the adapters, which keep references to these exact objects.
		mRankListTop=new ArrayList<HashMap<String, Object>>();
		mRankListBottom=new ArrayList<HashMap<String, Object>>();
		topAdapter=new ActionRankAdapter(mRankListTop);
		rankAdapter=new GridRankAdapter(mRankListBottom);
		mListView.setAdapter(topAdapter);
		mGridView.setAdapter(rankAdapter);
		mListView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
		// Pull down reloads from the start; pull up appends the next page.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getDatasForResult(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
               getDatasForResult(false);
            }
        });
        // The IME send action or the Enter key runs a fresh search with the current text.
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    getDatasForResult(true);
                    return true;
                }
                return false;
            }

        });
		// The first load is a refresh from offset 0.
		getDatasForResult(true);
	}
	/**
	 * Builds the paging request and sends it. With isRefresh true it restarts from offset 0 with
	 * the lists emptied; with false it appends after the rows already held. The callback turns
	 * each returned entry into a map, files it into the top or bottom list by rank, then asks
	 * myHandler to redraw with code 1 for a refresh or 0 for a page.
	 */
	private void getDatasForResult(final boolean isRefresh) {
		    if(isRequest == true){
                Log.w("这里直接停止了","这里直接停止了");
            }else{
                if (!isRefresh) {
                    int pageOffset = 0;
                        // The offset for the next page is the count of rows already held in both
                        // lists; for example, 3 top rows plus 18 others gives 21.
                        if ((mRankListTop != null && mRankListTop.size() > 0)
                                || (mRankListBottom != null && mRankListBottom.size() > 0)) {
                            if (mRankListTop != null && mRankListTop.size() > 0) {
                                pageOffset = pageOffset + mRankListTop.size();
                            }
                            if (mRankListBottom != null && mRankListBottom.size() > 0) {
                                pageOffset = pageOffset + mRankListBottom.size();
                            }
                            // Page size 20 is set only when rows exist. With both lists empty the
                            // offset is 0 and the page size stays whatever the last request used.
                            param.setPageSize(20);
                        }

                    param.setPageOffset(pageOffset);
                }else{
                    // A refresh asks for 21 rows from offset 0 and empties both lists at once. The
                    // adapters are notified here so the old rows disappear before the response
                    // arrives.
                    param.setPageOffset(0);
                    param.setPageSize(21);
                    mRankListTop.clear();
                    mRankListBottom.clear();
                    topAdapter.notifyDataSetChanged();
                    rankAdapter.notifyDataSetChanged();
                }
			    // The key is read on every call, so a pull up after the text has changed pages
			    // with the new key from the old offset.
			    param.search_key=editSearch.getText().toString();
                isRequest = true;
                    UserController.getActionRank(id, param,  new Observer() {
						@Override
						public void update(Observable observable, Object data) {
						    // Cleared before the activity check so that a response arriving after
						    // the fragment has left its activity still unblocks later loads.
						    isRequest = false;
							if(getActivity()==null){
								return;
							}
							// A null result and an empty list both just show the no-more-data
							// toast; the handler message is still sent, so the pull indicator is
							// stopped either way.
							if(data!=null){
							    List<ActivityJoin> result=(List<ActivityJoin>) data;
								if(result.size()==0){
									Toast.makeText(getActivity().getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
								}else{
									System.out.println(result.size());
									for(int i=0;i<result.size();i++){
										ActivityJoin pp=result.get(i);
										// Each entry becomes a map with string keys. The adapters
										// read these keys back by name and cast the values, so a
										// key or type change here must be matched there.
										HashMap<String, Object> map=new HashMap<String, Object>();
										map.put("id", pp.getId());
										map.put("a_id", pp.getA_id());
										map.put("rank", pp.getRank());
										map.put("slogan", pp.getSlogan());
										map.put("intro", pp.getIntro());
										map.put("commend", pp.getCommend());
										map.put("detailUrl", pp.getDetailUrl());
										map.put("level", pp.getLevel());
										map.put("level_name", pp.getLevel_name());
										map.put("sex", pp.getSex());
										map.put("nick_name", pp.getNick_name());
										map.put("head", pp.getHead());
										map.put("is_vote", pp.getIs_vote());
										Integer rankNum=pp.getRank();
										// The split depends only on the rank value, not on
										// response order: ranks 1, 2 and 3 go to the top list, and
										// rank 4 onward goes to the grid list.
										if(rankNum<=3){
											mRankListTop.add(map);
										}else{
											mRankListBottom.add(map);
										}
									}
								}
							}else{
								Toast.makeText(getActivity().getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
							}
							// The lists were filled in this callback. The adapters are notified
							// from myHandler, so the redraw, the end of the refresh indicator and
							// hiding the keyboard all happen there.
							Message msg=new Message();
							if(!isRefresh){
								msg.what=0;
							}else{
								msg.what=1;
							}
							myHandler.sendMessage(msg);
						}
					});
                }	
			}
			
	/**
	 * Created with the default constructor, so it runs on the looper of the thread that built the
	 * fragment. Both message codes notify both adapters. Afterwards it always ends the
	 * pull-to-refresh state and hides the soft keyboard for the search field.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				topAdapter.notifyDataSetChanged();
				rankAdapter.notifyDataSetChanged();
				break;
			case 1:
				rankAdapter.notifyDataSetChanged();
                topAdapter.notifyDataSetChanged();
			default:
				break;   
			}
            refreshScrollView.onRefreshComplete();
			super.handleMessage(msg);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
		}
		
	};
			
	/**
	 * Adapter for the top-ranked rows. It inflates a fresh view for each position instead of
	 * reusing convertView, and tags that view with an ActivityJoin that onItemClick reads.
	 */
	class ActionRankAdapter extends BaseAdapter{
		private List<HashMap<String , Object>> topList;
		public ActionRankAdapter(List<HashMap<String , Object>> list){
			this.topList=list;
		}
		@Override
		public int getCount() {
			return topList.size();
		}

		@Override
		public Object getItem(int position) {
			return topList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HashMap<String, Object> map=(HashMap<String, Object>) getItem(position);
			final View view=LayoutInflater.from(getActivity()).inflate(R.layout.action_ranking_info, null);
			ImageView mHeadView=(ImageView) view.findViewById(R.id.ranking_head);
			ImageView mRankOne=(ImageView) view.findViewById(R.id.ranking_one);
			TextView mRankNum=(TextView) view.findViewById(R.id.ranking_number);
			LinearLayout mBackgr=(LinearLayout) view.findViewById(R.id.ranking_backgr);
			TextView  mName=(TextView) view.findViewById(R.id.ranking_name);
			TextView  mSlogan=(TextView) view.findViewById(R.id.ranking_slogan);
			TextView  mIntro=(TextView) view.findViewById(R.id.ranking_intro);
			final TextView  mVoteNum=(TextView) view.findViewById(R.id.ranking_commend_num);
			ImageView mSex=(ImageView) view.findViewById(R.id.ranking_sex);
			ImageView mSexBackgr=(ImageView) view.findViewById(R.id.ranking_sex_backgr);
			TextView mLevelText=(TextView) view.findViewById(R.id.ranking_levelname);
			ImageView mLevel=(ImageView) view.findViewById(R.id.ranking_level);
			final TextView  mVote=(TextView) view.findViewById(R.id.ranking_commend);
			ActivityJoin join;
			 if(view.getTag()==null){
				 join=new ActivityJoin();
			 }else{
				 join=(ActivityJoin) view.getTag();
				 }
			// Rank 1 shows an image in place of a number; every other rank, for example 2 or 3, is
			// shown as text.
			int currentNum=(Integer) topList.get(position).get("rank");
			if(currentNum==1){
				mRankOne.setImageResource(R.drawable.rank_one);
				mRankOne.setVisibility(View.VISIBLE);
				mRankNum.setVisibility(View.GONE);
			}else{
				mRankNum.setText(currentNum+"");
				mRankNum.setVisibility(View.VISIBLE);
				mRankOne.setVisibility(View.GONE);
			}
			// The join carries the detail URL, the entry id and the activity name, which are the
			// values the detail screen and the vote call receive from this row.
			join.setDetailUrl((String) map.get("detailUrl"));
			join.setId((Integer) map.get("id"));
            join.setActivityName(activities.getName());
			mSlogan.setText((String) map.get("slogan"));
			mIntro.setText((String) map.get("intro"));
			mName.setText((String) map.get("nick_name"));
			// is_vote must be a non-null Boolean and commend a non-null Integer in the map, since
			// both are unboxed here.
			boolean isVote = (Boolean) map.get("is_vote");
			if(isVote){
			    mVote.setText("已投票");
	        }else{
	            mVote.setText("投票");
	        }
			int voteNum = (Integer) map.get("commend");
			mVoteNum.setText(voteNum+"");
			 
			// Each row's vote button captures its own map, position and text views, so the
			// callback updates only this row's views.
			mVote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    
				    // On success, the same map is removed and put back at the same position, so
				    // the order is unchanged; a refresh in the meantime has replaced the list, and
				    // its rows are then left alone. The net change is is_vote set to true and
				    // commend raised by one, for example 7 to 8. The row's text is updated
				    // directly, without notifying the adapter.
				    UserController.postVoteNum(join, new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {
                            if(data!=null&&getActivity()!=null){
                                RequestResult  result = (RequestResult) data;
                                if(result.isStatus()){
                                    // indexOf compares maps by content and returns the first
                                    // match, so the row counts as still listed when an equal map
                                    // sits at this position.
                                    boolean listed=topList.indexOf(map)==position;
                                    if(listed){
                                        topList.remove(position);
                                    }
                                    Toast.makeText(getActivity(), "投票成功", Toast.LENGTH_SHORT).show();
                                    // Read before the increment so that the map and the text both
                                    // get the old count plus one.
                                    final int comm = (Integer) map.get("commend");
                                    
                                    map.put("detailUrl", map.get("detailUrl"));
                                    map.put("id", map.get("id"));
                                    map.put("rank", map.get("rank"));
                                    map.put("nick_name", map.get("nick_name"));
                                    map.put("sex", map.get("sex"));
                                    map.put("level", map.get("level"));
                                    map.put("level_name", map.get("level_name"));
                                    map.put("is_vote", true);
                                    map.put("commend", comm + 1);
                                    map.put("head", map.get("head"));
                                    if(listed){
                                        topList.add(position, map);
                                    }

                                    mVoteNum.setText((comm + 1) + "");
                                    mVote.setText("已投票");
                                }else{
                                    Toast.makeText(getActivity(),result.getMessage() , Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
	        }
			});
			Integer sex=(Integer) map.get("sex");
			showSexImages(sex,mSex,mSexBackgr);
			
			mBackgr.setBackgroundResource(R.drawable.action_list_oval_backgr);
			// Picasso loads the head URL and shows default_head while loading and on failure.
			Picasso.with(getActivity()).load((String)topList.get(position).get("head"))
			.placeholder(R.drawable.default_head)
			.error(R.drawable.default_head)
			.into(mHeadView);
			
			// DataUtils maps the level number to a drawable; the level name is shown beside it.
			mLevel.setImageResource(DataUtils.getLevelDrawableId((Integer)map.get("level")));
			mLevelText.setText((String)map.get("level_name"));
			// Stored so that onItemClick can pass this entry to RankDetailAct.
			view.setTag(join);
			return view;
		}
		
		
	}
                    /**
                     * Adapter for ranks above 3, shown two to a row with alternating left and
                     * right backgrounds.
                     */
                    class GridRankAdapter extends BaseAdapter{
                    	private List<HashMap<String , Object>> bottomList;
                    	public GridRankAdapter(List<HashMap<String , Object>> list){
                    		this.bottomList=list;
                    	}
                    	// an odd count is padded with one blank cell to fill the last row
                    	@Override
                    	public int getCount() {
                    		return (bottomList.size()%2)==1?(bottomList.size()+1):bottomList.size();
                    	}

                    	@Override
                    	public Object getItem(int position) {
                    		// Positions past the end, which only the padding cell reaches, are
                    		// clamped to the last entry: with 5 entries the count is 6, and
                    		// position 5 returns entry 4.
                    		int size=bottomList.size();
                    			position=(position>=size)?(size-1):position;
                    		return bottomList.get(position);
                    	}

                    	@Override
                    	public long getItemId(int position) {
                    		return position;
                    	}

                    	@Override
                    	public View getView(final int position, View convertView, ViewGroup parent) {
                    		
                    		// For the padding cell this map belongs to the last entry, so that
                    		// cell's tag also refers to the last entry.
                    		final HashMap<String, Object> map = (HashMap<String, Object>)getItem(position);
                    		final View view=LayoutInflater.from(getActivity()).inflate(R.layout.action_rank_gridview_info, null);
                    		ImageView mHeadView=(ImageView) view.findViewById(R.id.ranking_gridview_head);
                    		TextView mRankNum=(TextView) view.findViewById(R.id.ranking_gridview_number);
                    		LinearLayout mBackgr=(LinearLayout) view.findViewById(R.id.action_ranking_backgr);
                    		TextView  mName=(TextView) view.findViewById(R.id.ranking_gridview_name);
                    		final TextView  mVote=(TextView) view.findViewById(R.id.ranking_gridview_vote);
                    		final TextView  mVoteNum=(TextView) view.findViewById(R.id.ranking_gridview_vote_number);
                    		TextView mLevelText=(TextView) view.findViewById(R.id.ranking_gridview_level_text);
                    		 ImageView mSex=(ImageView) view.findViewById(R.id.ranking_gridview_sex);
                    		 ImageView mSexBackgr=(ImageView) view.findViewById(R.id.ranking_gridview_sex_backgr);
                    		 ImageView mLevel=(ImageView) view.findViewById(R.id.ranking_gridview_level);
                    		ActivityJoin join;
                    	     if(view.getTag()==null){
                    	    	 join=new ActivityJoin();
                    	     }else{
                    	    	 join=(ActivityJoin) view.getTag();
                    	     }
                    	     join.setDetailUrl((String) map.get("detailUrl"));
                    	     join.setId((Integer) map.get("id"));
                    	     Log.e("Rank", "activity Name is "+activities.getName());
                    	     join.setActivityName(activities.getName());
                    	     Log.e("Rank", "activity Name is "+join.getActivityName());
                    	     // Real entries get all their views shown. The padding cell keeps its
                    	     // views in the layout but makes them invisible, so it takes the same
                    	     // space as a filled cell.
                    	     if(position<bottomList.size()){
                    	    	 mHeadView.setVisibility(View.VISIBLE);
                     			 mName.setVisibility(View.VISIBLE);
                     			 mSex.setVisibility(View.VISIBLE);
                      			 mSexBackgr.setVisibility(View.VISIBLE);
                     			 mLevel.setVisibility(View.VISIBLE);
                     			 mLevelText.setVisibility(View.VISIBLE);
                     		     mVote.setVisibility(View.VISIBLE);
                     		     mVote.setVisibility(View.VISIBLE);
                     		     mVoteNum.setVisibility(View.VISIBLE);
                    	    	 mRankNum.setVisibility(View.VISIBLE);
                      		int currentNum=(Integer) bottomList.get(position).get("rank");
                    		// Even positions use the left background and odd ones the right, so
                    		// positions 0 and 1 form one row and 2 and 3 the next.
                    		if((position%2)==0){
                    			mBackgr.setBackgroundResource(R.drawable.action_rank_left_backgr);
                    		}else if	((position%2)==1){
                    			mBackgr.setBackgroundResource(R.drawable.action_rank_right_backgr);
                    		}
                    		mName.setText((String) map.get("nick_name"));
                    		Integer sex=(Integer) map.get("sex");
                			showSexImages(sex,mSex,mSexBackgr);
                			mLevel.setImageResource(DataUtils.getLevelDrawableId((Integer)map.get("level")));
                			mLevelText.setText((String)map.get("level_name"));
                			 boolean isVote = (Boolean) map.get("is_vote");
                			 if(isVote){
                    			    mVote.setText("已投票");
                    	        }else{
                    	            mVote.setText("投票");
                    	        }
                    		int voteNum = (Integer) map.get("commend");
                    		mVoteNum.setText(voteNum+"");
                    			mVote.setOnClickListener(new View.OnClickListener() {
                    				@Override
                    				public void onClick(View v) {
                    					// Same vote flow as in ActionRankAdapter, applied to the
                    					// bottom list and this cell's views.
                    					UserController.postVoteNum(join, new Observer() {
                    						@Override
                    						public void update(Observable observable, Object data) {
                    							if(data!=null&&getActivity()!=null){
                    								RequestResult result = (RequestResult)data;
                    								if(result.isStatus()){
                    									boolean listed=bottomList.indexOf(map)==position;
                    									if(listed){
                    										bottomList.remove(position);
                    									}
                    									Toast.makeText(getActivity(), "投票成功", Toast.LENGTH_SHORT).show();
                    									int comm=(Integer) map.get("commend");
                    								        map.put("detailUrl", map.get("detailUrl"));
                    								        map.put("id", map.get("id"));
                    								        map.put("rank", map.get("rank"));
                    								        map.put("nick_name", map.get("nick_name"));
                    								        map.put("sex", map.get("sex"));
                    								        map.put("level", map.get("level"));
                    								        map.put("level_name", map.get("level_name"));
                    								        map.put("is_vote", true);
                    								        map.put("commend", comm+1);
                    								        map.put("head", map.get("head"));
                    									if(listed){
                    										bottomList.add(position, map);
                    									}
                    									mVoteNum.setText(comm+1+"");
                    									mVote.setText("已投票");
                    								}else{
                    									Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    								}
                    							}
                    						}
                    					});
                    					
                    			}
                    			});
                    			
                    		mVote.setBackgroundResource(R.drawable.action_vote_backgr);
                    		mVoteNum.setText(String.valueOf((Integer)map.get("commend")));
                    		mRankNum.setText(currentNum+"");
                    		Picasso.with(getActivity()).load((String)bottomList.get(position).get("head"))
                    		.placeholder(R.drawable.default_head)
                    		.error(R.drawable.default_head)
                    		.into(mHeadView);
                    	     }else{
                     			// The padding position equals an odd entry count, so it is always
                     			// odd and takes the right-hand background, like the other odd
                     			// positions.
                     			mBackgr.setBackgroundResource(R.drawable.action_rank_right_backgr);
                     			mHeadView.setVisibility(View.INVISIBLE);
                     			 mName.setVisibility(View.INVISIBLE);
                     			 mSex.setVisibility(View.INVISIBLE);
                     			 mSexBackgr.setVisibility(View.INVISIBLE);
                     			 mLevel.setVisibility(View.INVISIBLE);
                      			 mLevelText.setVisibility(View.INVISIBLE);
                     		     mVote.setVisibility(View.INVISIBLE);
                     		     mVote.setVisibility(View.INVISIBLE);
                     		     mVoteNum.setVisibility(View.INVISIBLE);
                     	    	  mRankNum.setVisibility(View.INVISIBLE);
                     		}
                    			view.setTag(join);
                    		return view;
                    	} 
    }

	/**
	 * Handles only the search button. With text entered, it reloads from the start using that
	 * text. With an empty field, the first tap shows the second button layout, and the next tap
	 * restores the first layout and reloads with an empty key.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.action_search:
			search.clearFocus();
			if(!editSearch.getText().toString().equals("") && editSearch.getText().toString()!=null){
				editSearch.clearFocus();
				getDatasForResult(true);
			}else{
				if(isSearch){
					detail_linear1.setVisibility(View.GONE);
					detail_linear2.setVisibility(View.VISIBLE);
					isSearch=false;
				}else{
					detail_linear1.setVisibility(View.VISIBLE);
					detail_linear2.setVisibility(View.GONE);
					isSearch=true;
					getDatasForResult(true);
				}
			}
			break;
		}
	}

	/**
	 * Shared by both grids. The tapped view's tag is the ActivityJoin set in getView, passed as a
	 * Serializable under the key join. The activity, not this fragment, starts RankDetailAct with
	 * request code 0, so the result goes to the activity's onActivityResult.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ActivityJoin join=(ActivityJoin) view.getTag();
		Intent intent = new Intent(getActivity(), RankDetailAct.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("join", join);
		intent.putExtras(bundle);
		this.getActivity().startActivityForResult(intent, 0);
	}
    /**
     * Sets the sex icon and head background: 0 selects the girl images, 1 and null select the boy
     * images, and any other value leaves both ImageViews unchanged.
     */
    private void showSexImages(Integer sex,ImageView mSex,ImageView mSexBackgr){
    	if(sex!=null){
		    if(sex==0){//女
			    mSex.setImageResource(R.drawable.girl);
			    mSexBackgr.setImageResource(R.drawable.head_woman);
		    }else if(sex==1){
			    mSex.setImageResource(R.drawable.boy);
			    mSexBackgr.setImageResource(R.drawable.head_man);
		    }
	     }else{
		   mSex.setImageResource(R.drawable.boy);
		   mSexBackgr.setImageResource(R.drawable.head_man);
	     }
    }
	}
