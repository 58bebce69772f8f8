/*
 * Edits the user's resume. onCreate injects the views, binds both experience lists to adapters
 * over the static exstateList and eduList, then asks UserController.resumeDetail for the stored
 * resume and fills the form and lists from it. Each picker row starts a chooser activity with its
 * own request code, and onActivityResult writes the returned value into its view and into
 * upResume. Work and education entries come back through request codes 4 and 7 and change the
 * lists; the static handlers then refresh the adapter and stretch the ListView to fit every row.
 * saveResume reads every view into upResume, serializes both lists to JSON, validates with
 * checkValue and posts through UserController.saveResume, opening a web preview on success.
 */
package com.ixrilia.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrilia.Adapter.EducationAdapter;
import com.ixrilia.Adapter.WorkExstateAdapter;
import com.ixrilia.R;
import com.ixrilia.choseview.ChoseProvince;
import com.ixrilia.choseview.ChoseSexActivity;
import com.ixrilia.controller.UserController;
import com.ixrilia.dialog.ExperDatePickerFragment;
import com.ixrilia.model.ChoseItem;
import com.ixrilia.model.Education;
import com.ixrilia.model.Resume;
import com.ixrilia.model.WorkExstate;
import com.ixrilia.services.RequestModel.ResumeSaveResultParam;
import com.ixrilia.utils.StatisticsActivity;
import com.ixrilia.utils.StringUtils;
import com.ixrilia.view.webview.MyWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑简历的页面
 */
public class ResumeActivity extends StatisticsActivity {

    // 性别
    @ViewInject(R.id.resume_sex)
    private TextView resumeSex;

    // 生日
    @ViewInject(R.id.resume_birthday)
    private TextView resumeBirthday;

    // 工作年限
    @ViewInject(R.id.resume_year)
    private TextView resumeYear;

    // 工作经历
    static List<WorkExstate> exstateList = null;
    // 工作经历的适配器
    private static WorkExstateAdapter exstateAdapter;

    /**
     * Clicking this row calls editExp, which opens WorkingExperienceActivity with no position, so
     * the returned entry is appended.
     */
    @ViewInject(R.id.lin_exp_content)
    private LinearLayout linExpContent;

    /**
     * Static so the static handlers and setHeight can reach it; the item listener reads each
     * clicked row's tag as the WorkExstate to edit.
     */
    @ViewInject(R.id.work_exstate_list)
    private static ListView workExstateList;

    // 工种
    @ViewInject(R.id.resume_work_type)
    private TextView resumeWorkType;

    // 所在地
    @ViewInject(R.id.resume_area)
    private TextView resumeArea;

    // 期望工作所在地
    @ViewInject(R.id.resume_work_area)
    private TextView resumeWorkArea;

    // 学历
    @ViewInject(R.id.resume_education)
    private TextView resumeEducation;

    /**
     * Bound to choseItem, which sends choseType 5 under request code 8; case 8 of onActivityResult
     * fills resumeEducation.
     */
    @ViewInject(R.id.lin_education)
    private LinearLayout linEducation;

    // 教育经历
    static List<Education> eduList = null;
    // 教育经历的适配器
    private static EducationAdapter eduAdapter;

    /**
     * Static for the same reason as workExstateList; the item listener reads each row's tag as an
     * Education.
     */
    @ViewInject(R.id.education_list)
    private static ListView educationList;

    // 自我评价
    @ViewInject(R.id.resume_evaluation)
    private EditText resumeEvaluation;

    // 期望工资
    @ViewInject(R.id.resume_salary)
    private EditText resumeSalary;

    // 用户的姓名
    @ViewInject(R.id.resume_name)
    private EditText resumeName;

    // 期望行业
    @ViewInject(R.id.resume_trade)
    private TextView resumeTrade;

    /**
     * Bound to choseItem with choseType 6 under request code 9; case 9 fills resumeTrade.
     */
    @ViewInject(R.id.lin_trade)
    private LinearLayout linTrade;

    // 联系电话
    @ViewInject(R.id.resume_phone)
    private EditText resumePhone;

    // 工作性质
    @ViewInject(R.id.nature_group)
    private RadioGroup natureGroup;
    /**
     * Checked on load when work_nature is neither null nor 1; saveResume never reads it directly,
     * only whether rb_quanzhi is the checked button.
     */
    @ViewInject(R.id.rb_jianzhi)
    private RadioButton rbJianzhi;
    /**
     * Checked on load when work_nature is null or 1; saving sends 1 when this button is checked
     * and 0 otherwise.
     */
    @ViewInject(R.id.rb_quanzhi)
    private RadioButton rbQuanzhi;

    /**
     * Request body for the save call; created in onCreate before initResume so the load callback
     * can write the two raw experience strings into it.
     */
    private Resume upResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws when
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resume);
        PageName = "Resume Page";

        // Both lists are rebuilt on every onCreate and must exist before initWorkExstate and
        // initEduAdapter wrap them, since the adapters hold these list objects.
        exstateList = new ArrayList<WorkExstate>();
        eduList = new ArrayList<Education>();
        // Fills every @ViewInject field and binds the @OnClick methods; nothing below may touch a
        // view field before this runs.
        ViewUtils.inject(this);
        this.findViewById(R.id.resume_back).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Adapters are attached before the resume loads, so the load callback only has to add
        // entries and send a refresh message.
        initWorkExstate();
        initEduAdapter();

        upResume = new Resume();

        initResume();

        // Opens the editor for the tapped entry, passing the entry and its position; the result
        // comes back as request 4, where a position replaces that index instead of appending.
        workExstateList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ResumeActivity.this,
                        WorkingExperienceActivity.class);
                Bundle bundle = new Bundle();
                WorkExstate we = (WorkExstate) view.getTag();
                Log.w("we.name", we.getStart_time());
                Log.w("we.name", we.getEnd_time());
                Log.w("we.name", we.getName());
                Log.w("we.name", we.getContent());
                bundle.putSerializable("we", we);
                intent.putExtra("position", position);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);

            }
        });
        // Same pattern as the work list, using request code 7 so onActivityResult replaces the
        // education entry at this position.
        educationList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ResumeActivity.this,
                        EducationActivity.class);
                Bundle bundle = new Bundle();
                Education edu = (Education) view.getTag();
                bundle.putSerializable("edu", edu);
                intent.putExtra("position", position);
                intent.putExtras(bundle);
                startActivityForResult(intent, 7);
            }
        });
    }

    /**
     * 初始化简历的信息
     */
    private void initResume() {
        // The callback fills the form only when data is non-null; otherwise the fields stay blank
        // and both lists stay empty.
        UserController.resumeDetail(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (data != null) {
                    Resume resume = (Resume) data;
                    if (resume != null) {
                        resumeName.setText(resume.getReal_name());
                        // A null or 1 sex shows 男 and any other value shows 女; saveResume maps the
                        // label back, 男 to 1 and anything else to 0.
                        resumeSex.setText((resume.getSex() == null || resume
                                .getSex() == 1) ? "男" : "女");
                        resumeBirthday.setText(resume.getBirthday());
                        resumeWorkType.setText(resume.getWork_job());
                        resumeArea.setText(resume.getArea());
                        resumeWorkArea.setText(resume.getWork_area());
                        resumeYear.setText(resume.getWork_year());
                        resumeEducation.setText(resume.getEducation());
                        resumeTrade.setText(resume.getWork_trade());
                        resumeEvaluation.setText(resume.getSelf_evaluation());
                        resumePhone.setText(resume.getPhone());
                        // A null salary shows an empty box, which saveResume turns back into a
                        // null salary.
                        resumeSalary.setText(resume.getWork_salary() == null ? ""
                                : String.valueOf(resume.getWork_salary()));
                        // Null is treated like 1, so a resume with no work nature opens with
                        // rb_quanzhi selected.
                        if (resume.getWork_nature() == null
                                || resume.getWork_nature() == 1) {
                            rbQuanzhi.setChecked(true);
                            rbJianzhi.setChecked(false);
                        } else {
                            rbQuanzhi.setChecked(false);
                            rbJianzhi.setChecked(true);
                        }
                        // 解析工作经历的数组
                        if (resume.getWork_exstate() != null
                                && resume.getWork_exstate().trim().length() > 0) {
                            JSONArray array;
                            try {
                                // A missing start_time, end_time, name or content reads as an
                                // empty string, so every entry is kept and saved again.
                                array = new JSONArray(resume.getWork_exstate());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);

                                    WorkExstate we = new WorkExstate();
                                    we.setStart_time(json
                                            .optString("start_time"));
                                    we.setEnd_time(json.optString("end_time"));
                                    we.setName(json.optString("name"));
                                    we.setContent(json.optString("content"));
                                    // company_name and work_type are optional. Each one is read
                                    // only when its key is there, so a missing company_name does
                                    // not skip work_type.
                                    try {
                                        if (json.has("company_name")) {
                                            we.setCompany_name(json
                                                    .getString("company_name"));
                                        }
                                        if (json.has("work_type")) {
                                            we.setWork_type(json
                                                    .getString("work_type"));
                                        }
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                    }
                                    exstateList.add(we);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // 解析学历经历的数组
                        if (resume.getEd_exstate() != null
                                && resume.getEd_exstate().trim().length() > 0) {
                            JSONArray array;
                            try {
                                // A missing education key reads as an empty string, so every
                                // entry is kept and saved again.
                                array = new JSONArray(resume.getEd_exstate());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    Education edu = new Education();
                                    edu.setStart_time(json
                                            .optString("start_time"));
                                    edu.setEnd_time(json.optString("end_time"));
                                    edu.setSchool_name(json
                                            .optString("school_name"));
                                    edu.setContent(json.optString("content"));
                                    edu.setMajor_name(json
                                            .optString("major_name"));
                                    eduList.add(edu);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The refresh runs later on the handler's looper and recomputes list
                        // heights; with empty lists each height becomes 0.
                        updateHandler.sendMessage(new Message());
                        updateEduHandler.sendMessage(new Message());
                        // Keeps the raw strings as loaded, but saveResume replaces both by
                        // re-serializing the current lists.
                        upResume.setWork_exstate(resume.getWork_exstate());
                        upResume.setEd_exstate(resume.getEd_exstate());
                    }
                }
            }
        });
    }

    /**
     * Rebuilds every field of upResume from the views at click time, so values set earlier by
     * onActivityResult are overwritten with what the views now show.
     */
    @OnClick(R.id.save_resume)
    private void saveResume(View v) {
        upResume.setReal_name(resumeName.getText().toString());
        // Compares the label, not a stored id, so the sex id written in case 1 of onActivityResult
        // is replaced here.
        upResume.setSex(resumeSex.getText().toString().equals("男") ? 1 : 0);
        upResume.setBirthday(resumeBirthday.getText().toString());
        upResume.setWork_job(resumeWorkType.getText().toString());
        upResume.setArea(resumeArea.getText().toString());
        upResume.setWork_area(resumeWorkArea.getText().toString());
        upResume.setWork_year(resumeYear.getText().toString());
        upResume.setWork_exstate(getWork_exstateString());
        upResume.setEd_exstate(getEducationString());
        // 1 when rb_quanzhi is the checked button, 0 for rb_jianzhi or when nothing is checked.
        upResume.setWork_nature(natureGroup.getCheckedRadioButtonId() == R.id.rb_quanzhi ? 1
                : 0);
        upResume.setEducation(resumeEducation.getText().toString());
        upResume.setSelf_evaluation(resumeEvaluation.getText().toString());
        // A blank box gives null; otherwise the text is parsed, for example "5000" becomes
        // 5000.0f, and text that is not a number makes Float.valueOf throw NumberFormatException
        // before checkValue runs.
        upResume.setWork_salary(StringUtils.isBlank(resumeSalary.getText().toString()) ? null
                : Float.valueOf(resumeSalary.getText().toString()));
        upResume.setWork_trade(resumeTrade.getText().toString());
        upResume.setPhone(resumePhone.getText().toString());
        // When a field is blank, checkValue has already shown a toast and no request is sent.
        if (checkValue()) {
            UserController.saveResume(upResume, new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    if (data != null) {
                        ResumeSaveResultParam result = (ResumeSaveResultParam) data;
                        // Only a true status opens the preview; a false status or null data leaves
                        // the editor open with no message.
                        if (result.isStatus()) {
                            Intent intent = new Intent(ResumeActivity.this,
                                    MyWebView.class);
                            Log.e("loadUrl", result.getData());
                            intent.putExtra("loadUrl", result.getData());
                            intent.putExtra("webTitleText", "简历预览");
                            startActivity(intent);
                            // Finishing the editor means Back from the preview does not return to
                            // the form.
                            finish();
                        }

                    }
                }
            });
        }
    }

    /**
     * Checks nine fields in a fixed order and shows a toast only for the first blank one. For
     * example, with name and birthday filled but area blank, only the area prompt appears and the
     * result is false. Salary, sex, work nature and both experience lists are not checked.
     */
    public boolean checkValue() {
        boolean result = false;
        if (StringUtils.isBlank(upResume.getReal_name())) {
            toast("请填写真实姓名");
        } else if (StringUtils.isBlank(upResume.getBirthday())) {
            toast("请填写生日");
        } else if (StringUtils.isBlank(upResume.getArea())) {
            toast("请填写所在地");
        } else if (StringUtils.isBlank(upResume.getWork_area())) {
            toast("请填写期望所在地");
        } else if (StringUtils.isBlank(upResume.getWork_job())) {
            toast("请选择工种");
        } else if (StringUtils.isBlank(upResume.getEducation())) {
            toast("请选择学历");
        } else if (StringUtils.isBlank(upResume.getSelf_evaluation())) {
            toast("请填写自我评价");
        } else if (StringUtils.isBlank(upResume.getWork_trade())) {
            toast("请选择期望行业");
        } else if (StringUtils.isBlank(upResume.getPhone())) {
            toast("请填写联系电话");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * All five rows open ChoseSexActivity and differ only in choseType and request code. For
     * education and trade the request code (8, 9) differs from choseType (5, 6), and
     * onActivityResult switches on the request code. Only the year row also sends NOLIMITED.
     */
    @OnClick({R.id.lin_sex, R.id.lin_education, R.id.lin_work_type,
            R.id.lin_trade, R.id.lin_year})
    private void choseItem(View v) {
        Intent intent = new Intent(this, ChoseSexActivity.class);
        switch (v.getId()) {
            case R.id.lin_year:
                intent.putExtra("choseType", 2);
                intent.putExtra("NOLIMITED", true);
                startActivityForResult(intent, 2);
                break;
            case R.id.lin_sex:
                intent.putExtra("choseType", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.lin_education:
                intent.putExtra("choseType", 5);
                startActivityForResult(intent, 8);
                break;
            case R.id.lin_work_type:
                intent.putExtra("choseType", 3);
                startActivityForResult(intent, 3);
                break;
            case R.id.lin_trade:
                intent.putExtra("choseType", 6);
                startActivityForResult(intent, 9);
                break;
        }
    }

    /**
     * The picker is seeded with the current text and given the TextView to write into, so the date
     * never passes through onActivityResult; saveResume reads it from resumeBirthday.
     */
    @OnClick({R.id.lin_birthday})
    private void choseBirthday(View v) {
        ExperDatePickerFragment datePicker = new ExperDatePickerFragment();
        datePicker.setDate(resumeBirthday.getText().toString());
        datePicker.setTextView(resumeBirthday);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    /**
     * No position extra is sent, so case 4 gets -1 from getInt and appends a new entry.
     */
    @OnClick({R.id.lin_exp_content})
    private void editExp(View v) {
        Intent intent = new Intent(this, WorkingExperienceActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Like editExp, this sends no position, so case 7 appends the returned education entry.
     */
    @OnClick({R.id.lin_edu_content})
    private void editEdu(View v) {
        Intent intent = new Intent(this, EducationActivity.class);
        startActivityForResult(intent, 7);
    }

    /**
     * Both rows use the same province chooser; only request code 5 or 6 decides whether area or
     * work_area receives area_name.
     */
    @OnClick({R.id.lin_area, R.id.lin_work_area})
    private void choseArea(View v) {
        Intent intent = new Intent(this, ChoseProvince.class);
        switch (v.getId()) {
            case R.id.lin_area:
                startActivityForResult(intent, 5);
                break;
            case R.id.lin_work_area:
                startActivityForResult(intent, 6);
                break;
        }
    }

    /**
     * Static so it can be reached without an activity reference; it refreshes the shared adapter,
     * then resizes the list to the new row count.
     */
    @SuppressLint("HandlerLeak")
    public static Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("列表长度=====" + exstateList.size());
            exstateAdapter.notifyDataSetChanged();
            setHeight();
        }
    };

    /**
     * Refreshes the education adapter and resizes educationList. Like updateHandler, it only works
     * after initEduAdapter has set eduAdapter.
     */
    @SuppressLint("HandlerLeak")
    public static Handler updateEduHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("列表长度=====" + exstateList.size());
            eduAdapter.notifyDataSetChanged();
            setEduHeight();
        }
    };

    /**
     * Each case reads data's extras only when resultCode is RESULT_OK. Cases 1, 2, 3, 8 and 9 read
     * a ChoseItem under "resultdata", and cases 5 and 6 read "area_name".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ChoseItem sexData = (ChoseItem) data.getExtras()
                            .getSerializable("resultdata");
                    resumeSex.setText(sexData.getName());
                    upResume.setSex(sexData.getId());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    ChoseItem item = (ChoseItem) data.getExtras()
                            .getSerializable("resultdata");
                    resumeYear.setText(item.getName());
                    upResume.setWork_year(item.getName());
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    ChoseItem item = (ChoseItem) data.getExtras()
                            .getSerializable("resultdata");
                    resumeWorkType.setText(item.getName());
                    upResume.setWork_job(item.getName());
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // When isfine is false the list stays as it was and no refresh is sent.
                    boolean isFine = data.getExtras().getBoolean("isfine");
                    if (isFine) {
                        WorkExstate work_exstate = (WorkExstate) data
                                .getExtras().get("we");
                        // -1 marks a new entry. For example, with three entries and position 1,
                        // index 1 is removed and the new entry is inserted at 1, so the size stays
                        // 3.
                        int position = data.getExtras().getInt("position", -1);
                        if (position >= 0) {
                            exstateList.remove(position);
                            exstateList.add(position, work_exstate);
                        } else {
                            exstateList.add(work_exstate);
                        }
                        updateHandler.sendMessage(new Message());
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    String area_name = data.getExtras().getString("area_name");
                    resumeArea.setText(area_name);
                    upResume.setArea(area_name);
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    String area_name = data.getExtras().getString("area_name");
                    resumeWorkArea.setText(area_name);
                    upResume.setWork_area(area_name);
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    boolean isFine = data.getExtras().getBoolean("isfine");
                    if (isFine) {
                        // Same replace-or-append rule as case 4, applied to eduList.
                        Education edu = (Education) data.getExtras().get("edu");
                        int position = data.getExtras().getInt("position", -1);
                        if (position >= 0) {
                            eduList.remove(position);
                            eduList.add(position, edu);
                        } else {
                            eduList.add(edu);
                        }
                        updateEduHandler.sendMessage(new Message());
                    }
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    ChoseItem item = (ChoseItem) data.getExtras().getSerializable(
                            "resultdata");
                    resumeEducation.setText(item.getName());
                    upResume.setEducation(item.getName());
                }
                break;
            case 9:
                if (resultCode == RESULT_OK) {
                    ChoseItem item = (ChoseItem) data.getExtras().getSerializable(
                            "resultdata");
                    resumeTrade.setText(item.getName());
                    upResume.setWork_trade(item.getName());
                }
                break;
        }
    }

    /**
     * 初始化工作经历的列表
     */
    private void initWorkExstate() {
        // The adapter keeps this same list object, so changes to exstateList appear after
        // notifyDataSetChanged.
        exstateAdapter = new WorkExstateAdapter(this, exstateList);
        workExstateList.setAdapter(exstateAdapter);

    }

    private void initEduAdapter() {
        eduAdapter = new EducationAdapter(this, eduList);
        educationList.setAdapter(eduAdapter);
    }

    /**
     * 当显示信息的列表的内容改变时调用这个方法，动态的改变listview的高度
     */
    private static void setHeight() {
        // Inflates each row through the adapter and sums the rows' natural heights, so the
        // ListView gets a fixed height that shows every row. For example, three rows of 120 px
        // give 360.
        int listViewHeight = 0;
        int adaptCount = exstateAdapter.getCount();
        for (int i = 0; i < adaptCount; i++) {
            View temp = exstateAdapter.getView(i, null,
                    workExstateList);
            // Both measure specs are 0, which is UNSPECIFIED, so each row reports the height its
            // content wants.
            temp.measure(0, 0);
            listViewHeight += temp.getMeasuredHeight();
        }

        LayoutParams layoutParams = workExstateList.getLayoutParams();

        // The width is forced to MATCH_PARENT, and only the height depends on the rows.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = listViewHeight;
        workExstateList.setLayoutParams(layoutParams);

    }

    /**
     * Same height calculation as setHeight, over eduAdapter and educationList.
     */
    private static void setEduHeight() {
        int listViewHeight = 0;
        int adaptCount = eduAdapter.getCount();
        for (int i = 0; i < adaptCount; i++) {
            View temp = eduAdapter.getView(i, null, educationList);
            temp.measure(0, 0);
            listViewHeight += temp.getMeasuredHeight();
        }

        LayoutParams layoutParams = educationList.getLayoutParams();

        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = listViewHeight;
        educationList.setLayoutParams(layoutParams);

    }

    /**
     * 获得工作经历构成的字符串
     *
     * @return
     */
    public String getWork_exstateString() {
        // Serializes exstateList with the same keys initResume parses; an empty list gives "[]".
        // JSONObject.put with a null value removes the key, so an empty company_name or work_type
        // is left out, which the has checks on load expect.
        JSONArray array = new JSONArray();
        if (exstateList != null && exstateList.size() > 0) {
            for (WorkExstate we : exstateList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("start_time", we.getStart_time());
                    json.put("end_time", we.getEnd_time());
                    json.put("name", we.getName());
                    json.put("content", we.getContent());
                    json.put("company_name", we.getCompany_name());
                    json.put("work_type", we.getWork_type());
                    array.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    /**
     * 获得学历经历的字符串
     *
     * @return
     */
    public String getEducationString() {
        // Serializes eduList with the keys initResume reads back; an empty list gives "[]", and
        // null values leave their keys out.
        JSONArray array = new JSONArray();
        if (eduList != null && eduList.size() > 0) {
            for (Education edu : eduList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("start_time", edu.getStart_time());
                    json.put("end_time", edu.getEnd_time());
                    json.put("school_name", edu.getSchool_name());
                    json.put("content", edu.getContent());
                    json.put("major_name", edu.getMajor_name());
                    array.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    /**
     * Short toast, used by checkValue to name the first missing field.
     */
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
