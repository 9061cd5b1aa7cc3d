/*
 * Shows each bill as a bills_listing_card_view card and, on a tap, opens that bill's file from the
 * web. onCreateViewHolder inflates a card and DataObjectHolder looks up its seven text fields
 * once. onBindViewHolder then fills those fields from the entry at the given position. The
 * holder's click handler reads the same list through the outer adapter, so binding, counting and
 * clicking all depend on one shared mDataset.
 */
package org.brarolix.i_Track.recycler;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.Bills;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.utils.DateUtils;

public class BillsRecyclerView extends RecyclerView.Adapter<BillsRecyclerView.DataObjectHolder> {
    /**
     * Held as passed in, not copied; getItemCount returns its size, so it must not be null.
     */
    private ArrayList<Bills> mDataset;
    /**
     * One formatter shared by every bind.
     */
    private DateUtils mDateUtils;

    /**
     * An inner, non-static class, so onClick can reach the adapter's mDataset.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView caption;
        TextView billType;
        TextView engineerSubDate;
        TextView clientSubDate;
        TextView netAmount;
        TextView paymentDescription;
        TextView remarks;

        public DataObjectHolder(View itemView) {
            super(itemView);
            caption = (TextView) itemView.findViewById(R.id.bills_caption_value);
            billType = (TextView) itemView.findViewById(R.id.bills_type_value);
            engineerSubDate = (TextView) itemView.findViewById(R.id.bills_engineer_date_value);
            clientSubDate = (TextView) itemView.findViewById(R.id.bills_client_date_value);
            netAmount = (TextView) itemView.findViewById(R.id.bills_net_amount_value);
            paymentDescription = (TextView) itemView.findViewById(R.id.bills_payment_description_value);
            remarks = (TextView) itemView.findViewById(R.id.bills_remarks_value);
            // The whole card is the click target, not a single field.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the entry's position at tap time. No separator is added, so
            // WEB_URL and the file path are joined exactly as they stand.
            String url = AppConstants.WEB_URL.concat(mDataset.get(getAdapterPosition()).getFilePath());
            // ACTION_VIEW lets the system pick an app for the URI; with no app able to handle it,
            // startActivity throws ActivityNotFoundException.
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public BillsRecyclerView(ArrayList<Bills> myDataset) {
        mDataset = myDataset;
        mDateUtils = new DateUtils();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bills_listing_card_view, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        Bills bills = mDataset.get(position);
        holder.caption.setText(bills.getFileCaption());
        // String.valueOf turns the value into text; an int passed straight to setText would be
        // looked up as a string resource id instead.
        holder.billType.setText(String.valueOf(bills.getBillType()));
        // DateUtils returns AppConstants.DEFAULT_STRING for a null date; otherwise it gives an
        // English three-letter month, a two-digit day and a four-digit year.
        holder.engineerSubDate.setText(mDateUtils.dateToStringConversion(bills.getEngineerSubDate(), "MMM dd, yyyy"));
        holder.clientSubDate.setText(mDateUtils.dateToStringConversion(bills.getClientSubDate(), "MMM dd, yyyy"));
        // Converted for the same reason as the bill type.
        holder.netAmount.setText(String.valueOf(bills.getNetAmount()));
        holder.paymentDescription.setText(bills.getPaymentDescription());
        holder.remarks.setText(bills.getRemarks());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
