/*
 * Lists report options as cards, each with a name and an optional drawable thumbnail, and passes
 * taps to a shared listener. Names and thumbnail names arrive as two parallel string arrays. The
 * names array sets the row count, so a non-null thumbnail array must be at least as long. The
 * activity is kept only to turn thumbnail names into drawable resource ids at bind time.
 */
package org.brarolix.i_Track.recycler;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.brarolix.i_Track.R;

public class ReportsListingRecyclerView extends RecyclerView.Adapter<ReportsListingRecyclerView.DataObjectHolder> {
	private String[] mReportsNames;
	private String[] mReportsThumbnail;
	/**
	 * Static, so every instance shares it, and the instance-style assignment in
	 * setOnItemClickListener still sets this single field.
	 */
	private static MyClickListener myClickListener;
	private Activity mActivity;
	
	@SuppressWarnings("unused")
	public static class DataObjectHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		TextView optionName;
		ImageView optionThumbnail;
		RelativeLayout optionRelativeLayout;

		public DataObjectHolder(View itemView) {
			super(itemView);
			optionThumbnail = (ImageView) itemView.findViewById(R.id.reports_options_thumbnail);
			optionName = (TextView) itemView.findViewById(R.id.reports_options_name);
			optionRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.options_relative_layout);
			Log.i("iTrack", "Adding Listener");
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			myClickListener.onItemClick(getAdapterPosition(), v);
		}
	}
	
	public void setOnItemClickListener(MyClickListener myClickListener) {
		this.myClickListener = myClickListener;
	}
	
	public ReportsListingRecyclerView(Activity activity, String[] reportOptionNames, String[] reportOtionThumbnails) {
		mActivity = activity;
		mReportsNames = reportOptionNames;
		mReportsThumbnail = reportOtionThumbnails;
	}
	
	@Override
	public ReportsListingRecyclerView.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.reports_options_listing_card_view, parent, false);
		return new DataObjectHolder(view);
	}
	
	@Override
	public void onBindViewHolder(DataObjectHolder holder, int position) {
		holder.optionName.setText(mReportsNames[position]);
		if (mReportsThumbnail != null) {
			// getIdentifier looks the name up among the app package's drawables, and a null
			// thumbnail array hides the image on every row.
			holder.optionThumbnail.setImageResource(mActivity.getResources().getIdentifier(mReportsThumbnail[position], "drawable", mActivity.getPackageName()));
		} else {
			holder.optionThumbnail.setVisibility(View.GONE);
		}
		// setMinimumHeight takes pixels, so each row stays at least 300 px tall whatever the
		// screen density.
		holder.optionRelativeLayout.setMinimumHeight(300);
	}
	
	@Override
	public int getItemCount() {
		return mReportsNames.length;
	}
	
	public interface MyClickListener {
		public void onItemClick(int position, View v);
	}
}
