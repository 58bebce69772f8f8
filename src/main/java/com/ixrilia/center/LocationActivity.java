/*
 * Screen that shows the activity_location layout and sets PageName, the label StatisticsActivity
 * keeps for this page.
 */
package com.ixrilia.center;

import android.os.Bundle;

import com.ixrilia.R;
import com.ixrilia.utils.StatisticsActivity;

public class LocationActivity extends StatisticsActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        PageName="Location Page";
    }

}
