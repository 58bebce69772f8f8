/*
 * Hosts an event's page with two tabs, a detail fragment and a list fragment, switched by two
 * header buttons inside one container. The event arrives as the "action_info" extra and is handed
 * to each fragment as arguments the first time it is added. showFragment adds the fragment if
 * needed and showTab shows it while hiding the other, keeping currentTab in step. Sign-up results
 * returned on request code 0 are forwarded to both fragments through their enteredHandler. User
 * info is loaded into RequesterBase.userInfo when it isn't cached yet.
 */
package com.ixrilia.view.action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.RequesterBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ActionDetailsAct extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Tab fragments by index: 0 is the detail fragment, 1 the list fragment; showFragment and
	 * onActivityResult rely on this order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout backLayout, shareLayout;
	private RelativeLayout actionDetail, actionList;
	private ActionDetailFra actionDetailFra;
	private ActionListFra actionlistFra;
	/**
	 * True while the list tab is shown, false after the detail tab is picked.
	 */
	private boolean isShare = false;
	private LinearLayout  topLin,searchButton;
	Activities actionInfo;
	String detailUrl;
	Integer id;
	/** 当前显示fragment下标 */
	private int currentTab;
	private Handler loadUserHand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView adds the tabs' fragments anew, so none is restored from a saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_action_details);
		initView();
	}

	/**
	 * Reads the event from the intent, binds the header views, gives the detail tab its selected
	 * background and shows tab 0 before wiring clicks. detailUrl and id are taken only when the
	 * event has a detail URL.
	 */
	private void initView() {
		if (this.getIntent().getExtras() != null) {
			if (this.getIntent().getExtras().getSerializable("action_info") != null) {
				actionInfo = (Activities) this.getIntent().getExtras().getSerializable("action_info");
				if(actionInfo.getDetailUrl() != null) {
					detailUrl = actionInfo.getDetailUrl();
					 id = actionInfo.getId();
				}
			}
		}
		backLayout = (LinearLayout) findViewById(R.id.action_back);
		shareLayout = (LinearLayout) findViewById(R.id.action_share);
		searchButton = (LinearLayout)findViewById(R.id.action_search);
		actionDetail = (RelativeLayout) findViewById(R.id.action_detail);
		actionList = (RelativeLayout) findViewById(R.id.action_list);
		topLin = (LinearLayout)findViewById(R.id.top_lin);
		
		actionDetail.setBackgroundResource(R.drawable.left_circle_style1);
		actionList.setBackgroundResource(R.drawable.right_circle_style);
		getUserInfo();
		// Both fragments must be in the list before showFragment(0), since it indexes fragments
		// and calls getCurrentFra.
		actionDetailFra = new ActionDetailFra();
		actionlistFra = new ActionListFra();
		fragments.add(actionDetailFra);
		fragments.add(actionlistFra);
		showFragment(0);

		backLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		actionDetail.setOnClickListener(this);
		actionList.setOnClickListener(this);
	}

	/**
	 * Either way loadUserHand gets a message once RequesterBase.userInfo is set; a fetched value
	 * fills the static field, so a later call skips the request.
	 */
	private void getUserInfo() {
		if (RequesterBase.userInfo != null) {
			loadUserHand.sendMessage(new Message());
		} else {
			getUserInfoForServer();
		}
	}

	private void getUserInfoForServer() {
		UserController.getUserInfo(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// A null reply leaves the cached user info empty and sends no message.
				if (data != null) {
					RequesterBase.userInfo = (UserInfo) data;
					loadUserHand.sendMessage(new Message());
				}
			}
		});
	}

	/**
	 * 取当前的Fragment
	 */
	private Fragment getCurrentFra() {
		return fragments.get(currentTab);
	}

	/**
	 * 显示Tab下的fragment.
	 */
	private void showTab(int idx) {
		// Each fragment gets its own transaction, committed at once: the one at idx is shown and
		// every other is hidden.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction();

			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}


	/**
	 * 处理报名结果并通知两个fragment
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data != null) {
				// A missing extra reads as 0, which changes nothing. With 2 the screen also
				// returns to the detail tab with sharing shown; any positive value, e.g. 1, is
				// sent to both fragments as msg.what.
				int isEntered = data.getIntExtra("isEntered", 0);
				if (isEntered > 0) {
					if (isEntered == 2) {
						shareLayout.setVisibility(View.VISIBLE);
						searchButton.setVisibility(View.GONE);
						actionDetail
								.setBackgroundResource(R.drawable.left_circle_style1);
						actionList.setBackgroundResource(R.drawable.right_circle_style);
						showFragment(0);
					}
					Message msg = new Message();
					msg.what = isEntered;
					actionDetailFra.enteredHandler.sendMessage(msg);

					// A Message can be sent only once, so the second fragment gets a fresh one.
					msg = new Message();
					msg.what = isEntered;
					actionlistFra.enteredHandler.sendMessage(msg);
				}
			}
			break;
		}

	}

	/**
	 * 显示指定的Tab项(fragment)
	 * */
	private void showFragment(int idx) {
		Fragment fragment = fragments.get(idx);
		FragmentTransaction ft = obtainFragmentTransaction();
		// currentTab still holds the old index here, since showTab updates it later, so this
		// pauses the tab being left.
		getCurrentFra().onPause(); // 暂停当前tab

		// An added fragment is only resumed; arguments are set only before the first add, as they
		// can't be changed once the fragment is active.
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			// Index 0 gets the event as "detail_info" and index 1 as "rank_info"; with no event
			// the fragment is added without arguments.
			if (idx == 0) {
				if(actionInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("detail_info", actionInfo);
					fragment.setArguments(bundle);
				}
			} else if (idx == 1) {
				if(actionInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("rank_info", actionInfo);
					fragment.setArguments(bundle);
				}
			}
			ft.add(R.id.action_add_fra, fragment);
		}
		// showTab commits its show and hide transactions before this add transaction is committed.
		showTab(idx); // 显示目标tab
		ft.commit();
	}

	/**
	 * 获取一个Fragment事务
	 */
	private FragmentTransaction obtainFragmentTransaction() {
		return this.getSupportFragmentManager().beginTransaction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		// The detail tab shows share and hides search, and the list tab does the reverse; the
		// chosen side gets the style1 background.
		case R.id.action_detail:
			shareLayout.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
			actionDetail.setBackgroundResource(R.drawable.left_circle_style1);
			actionList.setBackgroundResource(R.drawable.right_circle_style);
			showFragment(0);
			isShare = false;
			break;
		case R.id.action_list:
			shareLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			actionDetail.setBackgroundResource(R.drawable.left_circle_style);
			actionList.setBackgroundResource(R.drawable.right_circle_style1);
			showFragment(1);
			isShare = true;
			break;
		}
	}
}
