/*
 * Shows each FileDetails entry as a file_details_card_view card with its caption, document type,
 * date range and description. The view holder looks up its five fields once at creation, and
 * onBindViewHolder fills them from the entry at the position. The click handler reads the same
 * list through the outer adapter and builds the file's web URL. Unlike the bills adapter, it
 * starts the viewer from the Activity given to the constructor, not from the tapped view's
 * context.
 */
package org.brarolix.i_Track.recycler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.FileDetails;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.utils.DateUtils;

/**
 * Adapter over the documents of a file manager entry. A tapped document opens at its file path.
 */
public class FileDetailsRecyclerView extends RecyclerView.Adapter<FileDetailsRecyclerView.DataObjectHolder> {
    private ArrayList<FileDetails> mDataset;
    /**
     * Used only to start the viewer when a card is tapped.
     */
    private Activity mActivity;
    private DateUtils mDateUtils;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView caption, docTypeName, fromDate, toDate, description;

        public DataObjectHolder(View itemView) {
            super(itemView);
            caption = (TextView) itemView.findViewById(R.id.file_caption_value);
            docTypeName = (TextView) itemView.findViewById(R.id.file_doc_type_value);
            fromDate = (TextView) itemView.findViewById(R.id.file_from_date_value);
            toDate = (TextView) itemView.findViewById(R.id.file_to_date_value);
            description = (TextView) itemView.findViewById(R.id.file_description_value);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The entry's position at tap time; WEB_URL and the file path are joined with no
            // separator added.
            String url = AppConstants.WEB_URL.concat(mDataset.get(getAdapterPosition()).getFilePath());
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public FileDetailsRecyclerView(ArrayList<FileDetails> myDataset, Activity activity) {
        mDataset = myDataset;
        mActivity = activity;
        mDateUtils = new DateUtils();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_details_card_view, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        FileDetails fileDetails = mDataset.get(position);
        holder.caption.setText(fileDetails.getFileCaption());
        holder.docTypeName.setText(fileDetails.getDocTypeName());
        // A date that DateUtils failed to parse arrives here as null and is shown as
        // AppConstants.DEFAULT_STRING.
        holder.fromDate.setText(mDateUtils.dateToStringConversion(fileDetails.getFromDate(), "MMM dd, yyyy"));
        holder.toDate.setText(mDateUtils.dateToStringConversion(fileDetails.getToDate(), "MMM dd, yyyy"));
        holder.description.setText(fileDetails.getDescription());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
