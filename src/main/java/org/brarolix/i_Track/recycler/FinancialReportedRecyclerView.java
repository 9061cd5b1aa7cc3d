package org.brarolix.i_Track.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.FinancialProgress;
import org.brarolix.i_Track.utils.DateUtils;

public class FinancialReportedRecyclerView extends RecyclerView.Adapter<FinancialReportedRecyclerView.DataObjectHolder> {
    private ArrayList<FinancialProgress> mDataset;
    private DateUtils mDateUtils;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView fromDate;
        TextView toDate;
        TextView plannedAmount;
        TextView plannedPercentage;
        TextView actualAmount;
        TextView actualPercentage;

        public DataObjectHolder(View itemView) {
            super(itemView);
            fromDate = (TextView) itemView.findViewById(R.id.financial_from_date_value);
            toDate = (TextView) itemView.findViewById(R.id.financial_to_date_value);
            plannedAmount = (TextView) itemView.findViewById(R.id.financial_planned_amount_value);
            plannedPercentage = (TextView) itemView.findViewById(R.id.financial_planned_per_value);
            actualAmount = (TextView) itemView.findViewById(R.id.financial_actaul_amount_value);
            actualPercentage = (TextView) itemView.findViewById(R.id.financial_actual_percentage_value);
            Log.i("iTrack", "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public FinancialReportedRecyclerView(ArrayList<FinancialProgress> myDataset) {
        mDataset = myDataset;
        mDateUtils=new DateUtils();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.financial_progress_reported_card_view, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.fromDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getStartDate(),"MMM dd, yyyy"));
        holder.toDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getEndDate(), "MMM dd, yyyy"));
        holder.plannedAmount.setText(String.valueOf(mDataset.get(position).getPlannedAmount()));
        holder.plannedPercentage.setText(String.valueOf(mDataset.get(position).getPlannedPercentage()).concat("%"));
        holder.actualAmount.setText(String.valueOf(mDataset.get(position).getActualAmount()));
        holder.actualPercentage.setText(String.valueOf(mDataset.get(position).getActualPercentage()).concat("%"));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
