/*
 * Feeds a RecyclerView with one layout_leave row per LeaveListObject in the given list. Each
 * MyViewHolder looks up the four text views once when its row is inflated. Binding copies the day,
 * month, leave type and description of the entry at that position into them.
 */
package com.crm.tigris.tigcrm_offline.Util.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.R;

import java.util.List;

public class LeaveListAdapter extends RecyclerView.Adapter<LeaveListAdapter.MyViewHolder>{

    Context context;
    List<LeaveListObject> leaveListObjects;
    public LeaveListAdapter(Context context, List<LeaveListObject> leaveListObjects) {
        this.context =context;
        this.leaveListObjects =leaveListObjects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the view to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_leave, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position indexes the list directly, and getItemCount keeps it within the list's size.
        holder.date.setText(leaveListObjects.get(position).getDay());
        holder.month.setText(leaveListObjects.get(position).getMonth());
        holder.leavetype.setText(leaveListObjects.get(position).getLeaveType());
        holder.description.setText(leaveListObjects.get(position).getLeaveDescription());

    }

    @Override
    public int getItemCount() {
        return leaveListObjects.size();
    }

    /**
     * Caching the views here means binding never searches the row again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date,month,leavetype,description;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = (TextView)itemView.findViewById(R.id.tv_day);
            month = (TextView)itemView.findViewById(R.id.tv_mon);
            leavetype = (TextView)itemView.findViewById(R.id.tv_leaveType);
            description = (TextView)itemView.findViewById(R.id.tv_desc);
        }
    }
}
