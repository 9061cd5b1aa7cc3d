package org.brarolix.i_Track.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.Manpower;
import org.brarolix.i_Track.utils.DateUtils;

public class ManpowerRecyclerView extends RecyclerView.Adapter<ManpowerRecyclerView.DataObjectHolder> {
	private ArrayList<Manpower> mDataset;
    private DateUtils mDateUtils;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView fromDate;
        TextView toDate;
        TextView planned;
        TextView actual;
        TextView remarks;
        LinearLayout remarksLayout;

        public DataObjectHolder(View itemView) {
            super(itemView);
            fromDate = (TextView) itemView.findViewById(R.id.manpower_from_date_value);
            toDate = (TextView) itemView.findViewById(R.id.manpower_to_date_value);
            planned = (TextView) itemView.findViewById(R.id.manpower_planned_value);
            actual = (TextView) itemView.findViewById(R.id.manpower_actual_value);
            remarks = (TextView) itemView.findViewById(R.id.manpower_remarks_value);
            remarksLayout = (LinearLayout) itemView.findViewById(R.id.manpower_remarks_linear);
            Log.i("iTrack", "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ManpowerRecyclerView(ArrayList<Manpower> myDataset) {
        mDataset = myDataset;
        mDateUtils=new DateUtils();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manpower_listing_card_view, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.fromDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getStartDate(),"MMM dd, yyyy"));
        holder.toDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getEndDate(), "MMM dd, yyyy"));
        holder.planned.setText(String.valueOf(mDataset.get(position).getPlanned()));
        holder.actual.setText(String.valueOf(mDataset.get(position).getActual()));
        if(mDataset.get(position).getRemarks().equals("null")){
            holder.remarksLayout.setVisibility(View.GONE);
        }else{
            // Recycled holders may have the remarks row hidden
            holder.remarksLayout.setVisibility(View.VISIBLE);
            holder.remarks.setText(mDataset.get(position).getRemarks());
        }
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

    public void addAll(ArrayList<Manpower> list) {
        mDataset.addAll(list);
        notifyDataSetChanged();
    }
}
