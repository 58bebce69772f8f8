/*
 * Activity that shows the job-candidates layout without a title bar and sets the inherited
 * PageName.
 */
package com.ixrilia.view;

import android.os.Bundle;
import android.view.Window;

import com.ixrilia.R;
import com.ixrilia.utils.StatisticsActivity;

public class JobCandidates extends StatisticsActivity{
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
			setContentView(R.layout.activity_job_candidates);
            PageName="JobCandidates Page";
		}
}
