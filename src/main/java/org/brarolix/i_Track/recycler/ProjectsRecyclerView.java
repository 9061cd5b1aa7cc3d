/*
 * Shows a list of projects as cards, one ProjectMaster per row, with its name, an optional status
 * and a date range. RecyclerView inflates each row through onCreateViewHolder, and the holder
 * looks up the three text views once. onBindViewHolder then fills them from the list entry at that
 * position. The constructor keeps the caller's list by reference, so clear and addAll change that
 * list and then redraw every row, and row taps go to one static listener shared by every instance.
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
import org.brarolix.i_Track.bean.ProjectMaster;
import org.brarolix.i_Track.utils.DateUtils;

public class ProjectsRecyclerView extends RecyclerView.Adapter<ProjectsRecyclerView.DataObjectHolder> {
	
	private ArrayList<ProjectMaster> mDataset;
	/**
	 * Static, so a listener set through any instance replaces it for all of them; it must be set
	 * before a row is tapped, since onClick calls it directly.
	 */
	private static MyClickListener myClickListener;

	@SuppressWarnings("unused")
	public static class DataObjectHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		TextView title, status, description;

		public DataObjectHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.project_card_view_title);
			description = (TextView) itemView.findViewById(R.id.project_card_view_description);
			status = (TextView) itemView.findViewById(R.id.project_card_view_status);
			Log.i("iTrack", "Adding Listener");
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Passes the holder's current adapter position to the shared listener, so the callback
			// can look up the row with getItem.
			myClickListener.onItemClick(getAdapterPosition(), v);
		}
	}
	
	public void setOnItemClickListener(MyClickListener myClickListener) {
		ProjectsRecyclerView.myClickListener = myClickListener;
	}
	
	public ProjectsRecyclerView(ArrayList<ProjectMaster> myDataset) {
		mDataset = myDataset;
	}
	
	@Override
	public ProjectsRecyclerView.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.projects_card_view_row, parent, false);
		return new DataObjectHolder(view);
	}

	
	@Override
	public void onBindViewHolder(DataObjectHolder holder, int position) {
		DateUtils dateUtils = new DateUtils();
		ProjectMaster projectMaster = mDataset.get(position);
		
		holder.title.setText(projectMaster.getProjectName());
		
		// A null or empty status hides the status view; VISIBLE is set again because a recycled
		// holder may come from a row that hid it.
		if (projectMaster.getProjectStatus() != null && !projectMaster.getProjectStatus().isEmpty()) {
			holder.status.setText(projectMaster.getProjectStatus());
			holder.status.setVisibility(View.VISIBLE);
		} else {
			holder.status.setVisibility(View.GONE);
		}
		StringBuilder description = new StringBuilder();
		description.append(dateUtils.dateToStringConversion(projectMaster.getProjectStartDate(),"MMM dd, yyyy"));
		description.append(" to ");
		// The description reads "<start> to <end>", and a non-null VO end date is used instead of
		// the plain end date.
		if (projectMaster.getProjectVoEndDate() != null) {
			description.append(dateUtils.dateToStringConversion(projectMaster.getProjectVoEndDate(),"MMM dd, yyyy"));
		} else {
			description.append(dateUtils.dateToStringConversion(projectMaster.getProjectEndDate(),"MMM dd, yyyy"));
		}
		
		holder.description.setText(description);
	}
	
	public ProjectMaster getItem(int i) {
		return mDataset.get(i);
	}
	
	@Override
	public int getItemCount() {
		return mDataset.size();
	}
	
	public interface MyClickListener {
		public void onItemClick(int position, View v);
	}
	
	public void clear() {
		mDataset.clear();
		notifyDataSetChanged();
	}
	
	public void addAll(ArrayList<ProjectMaster> projectList) {
		mDataset.addAll(projectList);
		notifyDataSetChanged();
	}
}
