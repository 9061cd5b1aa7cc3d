package org.brarolix.i_Track.recycler;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.ProjectActivity;
import org.brarolix.i_Track.intent.ProjectActivityIntent;
import org.brarolix.i_Track.utils.DateUtils;

public class PlannedProjectActivityRecyclerView extends RecyclerView.Adapter<PlannedProjectActivityRecyclerView.DataObjectHolder> {
    private ArrayList<ProjectActivity> mDataset;
    private DateUtils mDateUtils;
    private Activity mActivity;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        TextView activityName;
        TextView fromDate;
        TextView toDate;
        TextView plannedValue;
        Button reportBtn;

        public DataObjectHolder(View itemView) {
            super(itemView);
            activityName = (TextView) itemView.findViewById(R.id.planned_project_activity_name_value);
            fromDate = (TextView) itemView.findViewById(R.id.planned_project_activity_from_date_value);
            toDate = (TextView) itemView.findViewById(R.id.planned_project_activity_to_date_value);
            plannedValue = (TextView) itemView.findViewById(R.id.planned_project_activity_planned_value);
            reportBtn = (Button) itemView.findViewById(R.id.planned_project_activity_report_btn);
            Log.i("iTrack", "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PlannedProjectActivityRecyclerView(ArrayList<ProjectActivity> myDataset, Activity activity) {
        mDataset = myDataset;
        mActivity = activity;
        mDateUtils=new DateUtils();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.planned_project_activity_card_view, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.activityName.setText(String.valueOf(mDataset.get(position).getActivityName()));
        holder.fromDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getStartDate(),"MMM dd, yyyy"));
        holder.toDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getEndDate(), "MMM dd, yyyy"));
        holder.plannedValue.setText(String.valueOf(mDataset.get(position).getPlannedValue()));
        holder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProjectActivity projectActivity = mDataset.get(position);
                Intent intent = new Intent(mActivity, ProjectActivityIntent.class);
                intent.putExtra("ProjectActivity", projectActivity);
                mActivity.startActivity(intent);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ProjectActivity> list) {
        mDataset.addAll(list);
        notifyDataSetChanged();
    }
}
