/*
 * Screen that edits one work-experience entry. It fills the fields from the "we" extra when one is
 * given, and the base class handles picking the dates. The work type comes from a chooser, whose
 * pick returns through onActivityResult under request code 3. Saving builds a new WorkExstate from
 * the current field texts and returns it through done under the key "we".
 */
package com.ixrilia.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.R;
import com.ixrilia.choseview.ChoseSexActivity;
import com.ixrilia.model.ChoseItem;
import com.ixrilia.model.WorkExstate;

/**
 * Edits one work-experience entry (in: "we", "position"; out: "isfine", "we", "position", -1 for a new entry).
 */
public class WorkingExperienceActivity extends EntryEditActivity {
    @ViewInject(R.id.entry_start)
    private TextView startTime;
    @ViewInject(R.id.entry_end)
    private TextView endTime;
    @ViewInject(R.id.exper_name)
    private EditText name;
    @ViewInject(R.id.exper_company)
    private EditText company;
    @ViewInject(R.id.exper_work_type)
    private TextView workType;
    @ViewInject(R.id.exper_content)
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_working_experience);
        PageName = "WorkingExperience Page";
        // Binds the fields and click handlers, so it must follow setContentView and come before
        // the fields are filled.
        ViewUtils.inject(this);
        WorkExstate we = (WorkExstate) getIntent().getSerializableExtra("we");
        if (we != null) {
            startTime.setText(we.getStart_time());
            endTime.setText(we.getEnd_time());
            name.setText(we.getName());
            company.setText(we.getCompany_name());
            workType.setText(we.getWork_type());
            content.setText(we.getContent());
        }
    }

    @OnClick(R.id.exper_work_type)
    private void choseWorkType(View v) {
        // The request code 3 here must match the check in onActivityResult, or the chosen work
        // type is ignored.
        startActivityForResult(new Intent(this, ChoseSexActivity.class).putExtra("choseType", 3), 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser does not return RESULT_OK, so the work type keeps its previous text.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // The chooser puts a ChoseItem under "resultdata". Only its name is kept; its id is
            // dropped.
            workType.setText(((ChoseItem) data.getExtras().getSerializable("resultdata")).getName());
        }
    }

    @OnClick(R.id.exper_save)
    private void save(View v) {
        WorkExstate we = new WorkExstate();
        we.setStart_time(startTime.getText().toString());
        we.setEnd_time(endTime.getText().toString());
        we.setName(name.getText().toString());
        we.setCompany_name(company.getText().toString());
        // The work type is read back from the label, so it holds whatever text the chooser or the
        // passed-in entry last put there.
        we.setWork_type(workType.getText().toString());
        we.setContent(content.getText().toString());
        done("we", we);
    }
}
