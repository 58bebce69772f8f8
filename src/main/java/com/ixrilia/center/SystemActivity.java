/*
 * Settings page. onCreate inflates the layout and attaches a click listener to each menu row: the
 * about us, user protocol, degree statements, integral rule and function introduction rows each
 * start their own screen, and the back row finishes. The function introduction row opens
 * GuideActivity with isNoFirst set to true.
 */
package com.ixrilia.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ixrilia.R;
import com.ixrilia.utils.StatisticsActivity;
import com.ixrilia.view.GuideActivity;

/**
 * 系统设置的页面
 */
public class SystemActivity extends StatisticsActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system);
		PageName = "System Page";
		this.findViewById(R.id.about_us).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SystemActivity.this,
								AboutUsActivity.class));
					}
				});
		this.findViewById(R.id.user_protocol).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SystemActivity.this,
								UserProtocol.class));
					}
				});
		this.findViewById(R.id.degree_statements).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SystemActivity.this,
								DegreeStatements.class));
					}
				});
		this.findViewById(R.id.integral_rule).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SystemActivity.this,
								IntegralRule.class));
					}
				});
		this.findViewById(R.id.system_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		this.findViewById(R.id.function_introduction).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// isNoFirst is set to true so GuideActivity gets this flag when opened
						// from settings.
						Intent it = new Intent(SystemActivity.this,
								GuideActivity.class);
						it.putExtra("isNoFirst", true);
						startActivity(it);
					}
				});
	}
}
