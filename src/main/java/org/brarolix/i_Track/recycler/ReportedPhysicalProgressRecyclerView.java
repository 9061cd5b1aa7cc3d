/*
 * Shows reported physical progress records as cards, one PhysicalProgress per row, listing its
 * period and the planned and actual figures with their cumulative totals. onCreateViewHolder
 * inflates the card, and the holder finds its six text views once. onBindViewHolder fills them
 * from the list entry at that position. Rows have no click handling, and the adapter only reads
 * the list.
 */
package org.brarolix.i_Track.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.PhysicalProgress;
import org.brarolix.i_Track.utils.DateUtils;

public class ReportedPhysicalProgressRecyclerView
		extends RecyclerView.Adapter<ReportedPhysicalProgressRecyclerView.DataObjectHolder> {

	/**
	 * The constructor always replaces this empty list with its argument, which it keeps by
	 * reference.
	 */
	private ArrayList<PhysicalProgress> mDataset = new ArrayList<PhysicalProgress>();
	/**
	 * One formatter is built in the constructor and reused for every bind, so none is created per
	 * row.
	 */
	private DateUtils mDateUtils;

	public static class DataObjectHolder extends RecyclerView.ViewHolder {
		TextView fromDate, toDate, plannedProgress, plannedCumulative, actualProgress, actualCumulative;

		public DataObjectHolder(View itemView) {
			super(itemView);
			fromDate = (TextView) itemView.findViewById(R.id.physical_from_date_value);
			toDate = (TextView) itemView.findViewById(R.id.physical_to_date_value);
			plannedProgress = (TextView) itemView.findViewById(R.id.physical_planned_progress_value);
			plannedCumulative = (TextView) itemView.findViewById(R.id.physical_planned_cum_value);
			actualProgress = (TextView) itemView.findViewById(R.id.physical_actual_progress_value);
			actualCumulative = (TextView) itemView.findViewById(R.id.physical_actual_cumulative_value);
			Log.i("iTrack", "Adding Listener");
		}
	}

	public ReportedPhysicalProgressRecyclerView(ArrayList<PhysicalProgress> myDataset) {
		mDataset = myDataset;
		mDateUtils = new DateUtils();
	}

	@Override
	public ReportedPhysicalProgressRecyclerView.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.physical_progress_reported_card_view, parent, false);
		return new DataObjectHolder(view);
	}


	@Override
	public void onBindViewHolder(DataObjectHolder holder, int position) {
		// Both dates use the "MMM dd, yyyy" pattern, while the four progress numbers are shown as
		// raw String.valueOf text with no rounding or units.
		holder.fromDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getStartDate(), "MMM dd, yyyy"));
		holder.toDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getEndDate(), "MMM dd, yyyy"));
		holder.plannedProgress.setText(String.valueOf(mDataset.get(position).getPlanned()));
		holder.plannedCumulative.setText(String.valueOf(mDataset.get(position).getCumPlanned()));
		holder.actualProgress.setText(String.valueOf(mDataset.get(position).getActual()));
		holder.actualCumulative.setText(String.valueOf(mDataset.get(position).getCumActual()));
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}
}
