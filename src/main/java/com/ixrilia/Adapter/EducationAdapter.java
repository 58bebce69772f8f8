/*
 * Backs a list view with the Education entries passed in by the caller. Each row shows a school
 * name, a time and a delete icon. Tapping the icon removes that entry from the caller's own list
 * and posts an empty message to ResumeActivity.updateEduHandler, which is what reacts to the
 * removal.
 */
package com.ixrilia.Adapter;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilia.R;
import com.ixrilia.center.ResumeActivity;
import com.ixrilia.model.Education;

import java.util.List;

public class EducationAdapter extends BaseAdapter {
    private List<Education> eduList;
    Context context;

    public EducationAdapter(Context context, List<Education> eduList) {
        this.eduList = eduList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view draws nothing instead of failing.
        return eduList == null ? 0 : eduList.size();
    }

    @Override
    public Object getItem(int position) {
        return eduList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("MyBaseAdapter", "新建convertView,position="+position);
        // A fresh row is inflated on every call and the passed convertView is ignored. Each row is
        // tagged with its Education so click handlers can read it back.
        convertView= LayoutInflater.from(context).inflate(R.layout.education, null);
        TextView schoolName= (TextView) convertView.findViewById(R.id.school_name);
        TextView eduTime= (TextView) convertView.findViewById(R.id.edu_time);
        ImageView deleteImg= (ImageView) convertView.findViewById(R.id.education_delete);
        Education edu= eduList.get(position);
        convertView.setTag(edu);
        schoolName.setText(edu.getSchool_name());
        eduTime.setText(edu.getTime());
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was bound, acting directly on the
                // list shared with the caller.
                eduList.remove(position);
                ResumeActivity.updateEduHandler.sendMessage(new Message());
            }
        });
        return convertView;
    }

    public List<Education> getEduList() {
        return eduList;
    }
}
