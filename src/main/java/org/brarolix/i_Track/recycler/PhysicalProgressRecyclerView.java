package org.brarolix.i_Track.recycler;

import android.content.Context;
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
import org.brarolix.i_Track.bean.PhysicalProgress;
import org.brarolix.i_Track.intent.PhysicalProgressIntent;
import org.brarolix.i_Track.utils.DateUtils;

public class PhysicalProgressRecyclerView extends RecyclerView.Adapter<PhysicalProgressRecyclerView.DataObjectHolder> {
    private ArrayList<PhysicalProgress> mDataset = new ArrayList<PhysicalProgress>();
    private Context mContext;
    private DateUtils mDateUtils;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView fromDate;
        TextView toDate;
        TextView plannedProgress;
        TextView plannedCumulative;
        Button reportBtn;

        public DataObjectHolder(View itemView) {
            super(itemView);
            fromDate = (TextView) itemView.findViewById(R.id.physical_from_date_value);
            toDate = (TextView) itemView.findViewById(R.id.physical_to_date_value);
            plannedProgress = (TextView) itemView.findViewById(R.id.physical_planned_progress_value);
            plannedCumulative = (TextView) itemView.findViewById(R.id.physical_planned_cum_value);
            reportBtn = (Button) itemView.findViewById(R.id.physical_planned_report_btn);
            Log.i("iTrack", "Adding Listener");
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PhysicalProgressRecyclerView(ArrayList<PhysicalProgress> myDataset, Context context) {
        mDataset = myDataset;
        mContext = context;
        mDateUtils=new DateUtils();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.physical_progress_planned_card_view, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.fromDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getStartDate(),"MMM dd, yyyy"));
        holder.toDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getEndDate(), "MMM dd, yyyy"));
        holder.plannedProgress.setText(String.valueOf(mDataset.get(position).getPlanned()));
        holder.plannedCumulative.setText(String.valueOf(mDataset.get(position).getCumPlanned()));
        holder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhysicalProgress physicalProgress = mDataset.get(position);
                Intent intent = new Intent(mContext, PhysicalProgressIntent.class);
                intent.putExtra("PhysicalProgress", physicalProgress);
                mContext.startActivity(intent);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
