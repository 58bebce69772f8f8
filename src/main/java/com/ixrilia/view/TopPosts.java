/*
 * Shows a title-less screen with the top-posts layout, named "TopPosts Page" for the statistics
 * base class.
 */
package com.ixrilia.view;

import android.os.Bundle;
import android.view.Window;

import com.ixrilia.R;
import com.ixrilia.utils.StatisticsActivity;

public class TopPosts extends StatisticsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the window call
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_top_posts);
		PageName = "TopPosts Page";
	}
}
