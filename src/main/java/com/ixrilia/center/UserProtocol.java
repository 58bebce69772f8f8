/*
 * Shows the registration user agreement layout with no title bar; the back button finishes the
 * activity.
 */
package com.ixrilia.center;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ixrilia.R;
import com.ixrilia.utils.StatisticsActivity;

/**
 * 注册用户协议的页面
 */
public class UserProtocol extends StatisticsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_protocol);
		PageName = "UserProtocol Page";
		this.findViewById(R.id.user_protocol_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
