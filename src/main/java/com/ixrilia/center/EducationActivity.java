/*
 * Screen that edits one education entry. It fills the fields from the "edu" extra when one is
 * given, and the base class handles picking the start and end dates. On save it builds a new
 * Education from the current field texts and hands it back through done.
 */
package com.ixrilia.center;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.model.Education;

/**
 * Edits one education entry (in: "edu", "position"; out: "isfine", "edu", "position", -1 for a new entry).
 */
public class EducationActivity extends EntryEditActivity {
    @ViewInject(R.id.entry_start)
    private TextView startTime;
    @ViewInject(R.id.entry_end)
    private TextView endTime;
    @ViewInject(R.id.edu_school)
    private EditText school;
    @ViewInject(R.id.edu_major)
    private EditText major;
    @ViewInject(R.id.edu_content)
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_education);
        PageName = "Education Page";
        // Injection binds the annotated fields and the save click handler, so it must follow
        // setContentView and come before any field is used below.
        ViewUtils.inject(this);
        Education edu = (Education) getIntent().getSerializableExtra("edu");
        // With no "edu" extra the fields keep their layout defaults, which is the new-entry case.
        if (edu != null) {
            startTime.setText(edu.getStart_time());
            endTime.setText(edu.getEnd_time());
            school.setText(edu.getSchool_name());
            major.setText(edu.getMajor_name());
            content.setText(edu.getContent());
        }
    }

    @OnClick(R.id.edu_save)
    private void save(View v) {
        // Each text is copied as typed, including empty ones; nothing is validated before
        // returning.
        Education edu = new Education();
        edu.setStart_time(startTime.getText().toString());
        edu.setEnd_time(endTime.getText().toString());
        edu.setSchool_name(school.getText().toString());
        edu.setMajor_name(major.getText().toString());
        edu.setContent(content.getText().toString());
        done("edu", edu);
    }
}
