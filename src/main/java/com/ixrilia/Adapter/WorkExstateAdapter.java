/*
 * Backs a list view with the WorkExstate entries passed in by the caller. Each row shows a name, a
 * time and a delete icon. Tapping the icon removes that entry from the caller's list and posts an
 * empty message to ResumeActivity.updateHandler.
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
import com.ixrilia.model.WorkExstate;

import java.util.List;

public class WorkExstateAdapter extends BaseAdapter {
    private List<WorkExstate> weList;
    Context context;

    public WorkExstateAdapter(Context context, List<WorkExstate> weList) {
        this.weList = weList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return weList == null ? 0 : weList.size();
    }

    @Override
    public Object getItem(int position) {
        return weList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("MyBaseAdapter", "新建convertView,position="+position);
        // A new row is inflated on every call and the passed convertView is discarded. Each row is
        // tagged with its WorkExstate.
        convertView=LayoutInflater.from(context).inflate(R.layout.work_exstate, null);
        TextView exstateName= (TextView) convertView.findViewById(R.id.exstate_name);
        TextView exstateTime= (TextView) convertView.findViewById(R.id.exstate_time);
        ImageView deleteImg= (ImageView) convertView.findViewById(R.id.exstate_delete);
        WorkExstate we= weList.get(position);
        convertView.setTag(we);
        exstateName.setText(we.getName());
        exstateTime.setText(we.getTime());
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the row was bound. The removal changes the
                // same list the activity holds, so only the handler message tells the screen to
                // redraw.
                weList.remove(position);
                ResumeActivity.updateHandler.sendMessage(new Message());
            }
        });
        return convertView;
    }

    public List<WorkExstate> getWeList() {
        return weList;
    }
}
