package com.ixrilia.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.dialog.ExperDatePickerFragment;
import com.ixrilia.utils.StatisticsActivity;

import java.io.Serializable;

/**
 * Base of the screens that edit one résumé entry: back, the start and end dates, and the result
 * ResumeActivity reads ("isfine", the entry, "position", -1 for a new entry).
 */
public abstract class EntryEditActivity extends StatisticsActivity {
    @OnClick(R.id.entry_back)
    private void back(View v) {
        finish();
    }

    @OnClick({R.id.entry_start, R.id.entry_end})
    private void choseDate(View v) {
        ExperDatePickerFragment datePicker = new ExperDatePickerFragment();
        datePicker.setDate(((TextView) v).getText().toString());
        datePicker.setTextView((TextView) v);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    protected void done(String key, Serializable entry) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, entry);
        Intent intent = new Intent().putExtras(bundle).putExtra("isfine", true)
                .putExtra("position", getIntent().getIntExtra("position", -1));
        setResult(RESULT_OK, intent);
        finish();
    }
}
