/*
 * Shows surveys as cards with a name, start and end dates, and optional notes and remarks, and
 * passes row taps to a shared listener. onCreateViewHolder inflates the card, and the holder finds
 * its views once. onBindViewHolder fills them from the Survey at that position and hides the parts
 * that are empty. The constructor keeps the caller's list by reference, so clear and addAll change
 * that list and redraw all rows, and getItem lets a click handler map a position back to its
 * Survey.
 */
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
import org.brarolix.i_Track.bean.Survey;
import org.brarolix.i_Track.utils.DateUtils;

public class SurveyRecyclerView extends RecyclerView.Adapter<SurveyRecyclerView.DataObjectHolder> {
	private ArrayList<Survey> mDataset;
	/**
	 * Static and shared by all instances; it must be set before a row is tapped, because onClick
	 * calls it directly.
	 */
	private static SurveyRecyclerView.MyClickListener myClickListener;
	private DateUtils mDateUtils;
	
	@SuppressWarnings("unused")
	public static class DataObjectHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		TextView name, fromDate, toDate, notes, remarks;
		/**
		 * The whole notes and remarks layouts are hidden, not just their text views, so their
		 * labels disappear too.
		 */
		LinearLayout notesLayout, remarksLayout;
		
		public DataObjectHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.survey_name);
			fromDate = (TextView) itemView.findViewById(R.id.survey_from_date_value);
			toDate = (TextView) itemView.findViewById(R.id.survey_to_date_value);
			notes = (TextView) itemView.findViewById(R.id.survey_notes_value);
			remarks = (TextView) itemView.findViewById(R.id.survey_remarks_value);
			notesLayout = (LinearLayout) itemView.findViewById(R.id.notes_linear);
			remarksLayout = (LinearLayout) itemView.findViewById(R.id.remarks_linear);
			Log.i("iTrack", "Adding Listener");
			itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			myClickListener.onItemClick(getAdapterPosition(), v);
		}
	}
	
	public SurveyRecyclerView(ArrayList<Survey> myDataset) {
		this.mDataset = myDataset;
		mDateUtils = new DateUtils();
	}
	
	public void setOnItemClickListener(MyClickListener myClickListener) {
		this.myClickListener = myClickListener;
	}
	
	@Override
	public SurveyRecyclerView.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.survey_listing_card_view, parent, false);
		return new DataObjectHolder(view);
	}
	
	@Override
	public void onBindViewHolder(DataObjectHolder holder, int position) {
		Survey survey = mDataset.get(position);
		// A null or empty name hides the name view; VISIBLE is set again because the holder may be
		// recycled from a row that hid it.
		if (survey.getName() != null && !survey.getName().isEmpty()) {
			holder.name.setText(mDataset.get(position).getName());
			holder.name.setVisibility(View.VISIBLE);
		} else {
			holder.name.setVisibility(View.GONE);
		}
		holder.fromDate.setText(mDateUtils.dateToStringConversion(survey.getStartDate(), "MMM dd, yyyy"));
		holder.toDate.setText(mDateUtils.dateToStringConversion(survey.getEndDate(), "MMM dd, yyyy"));
		
		// getNotes must not return null, since equals is called on it, and the literal text "null"
		// counts as absent, just like an empty string.
		if (!survey.getNotes().equals("null") && !survey.getNotes().isEmpty()) {
			holder.notes.setText(survey.getNotes());
			holder.notesLayout.setVisibility(View.VISIBLE);
		} else {
			holder.notesLayout.setVisibility(View.GONE);
		}
		
		// Remarks follow the same rule as notes: the value must be non-null, and "null" or an
		// empty string hides the whole remarks row.
		if (!survey.getRemarks().equals("null") && !survey.getRemarks().isEmpty()) {
			holder.remarks.setText(mDataset.get(position).getRemarks());
			holder.remarksLayout.setVisibility(View.VISIBLE);
		} else {
			holder.remarksLayout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public int getItemCount() {
		return mDataset.size();
	}
	
	public Survey getItem(int i) {
		return mDataset.get(i);
	}
	
	public interface MyClickListener {
		public void onItemClick(int position, View v);
	}
	
	public void clear() {
		mDataset.clear();
		notifyDataSetChanged();
	}
	
	public void addAll(ArrayList<Survey> list) {
		mDataset.addAll(list);
		notifyDataSetChanged();
	}
}
