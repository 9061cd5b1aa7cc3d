/*
 * Shows planned financial progress periods as cards, each with dates, planned amount, planned
 * percentage and a report button. Pressing the button records the row in the shared mPosition
 * field. If a connection and a stored access token exist, it then starts a background GET for the
 * project's actual amounts, keyed by the project id saved in default shared preferences. When the
 * reply's Content array has at least one entry, the stored row and the amounts, as strings, go to
 * FinancialProgressIntent; otherwise a short toast is shown. mPosition must be set before the task
 * starts, because the task reads it only when the reply arrives.
 */
package org.brarolix.i_Track.recycler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.bean.FinancialProgress;
import org.brarolix.i_Track.intent.FinancialProgressIntent;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialPlannedRecyclerView extends RecyclerView.Adapter<FinancialPlannedRecyclerView.DataObjectHolder> {
	/**
	 * The caller's list is kept by reference, so clear and addAll change that same list and the
	 * caller sees the changes.
	 */
	private ArrayList<FinancialProgress> mDataset;
    private DateUtils mDateUtils;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * Row whose report button was pressed last; written on click and read by
     * FinancialWebservice.onPostExecute to pick the item to send.
     */
    private Integer mPosition = 0;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView fromDate;
        TextView toDate;
        TextView plannedAmount;
        TextView plannedPercentage;
        Button reportBtn;

        public DataObjectHolder(View itemView) {
            super(itemView);
            fromDate = (TextView) itemView.findViewById(R.id.financial_from_date_value);
            toDate = (TextView) itemView.findViewById(R.id.financial_to_date_value);
            plannedAmount = (TextView) itemView.findViewById(R.id.financial_planned_amount_value);
            plannedPercentage = (TextView) itemView.findViewById(R.id.financial_planned_per_value);
            reportBtn = (Button) itemView.findViewById(R.id.financial_planned_report_btn);
            Log.i("iTrack", "Adding Listener");
            // The holder's onClick is empty, so tapping the card itself does nothing; only the
            // report button acts.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public FinancialPlannedRecyclerView(ArrayList<FinancialProgress> myDataset, Context context) {
        mDataset = myDataset;
        mContext = context;
        mDateUtils=new DateUtils();
        // Holds the project id and access token, both read again on each report request.
        mSharedPreferences= PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.financial_progress_planned_card_view, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // Both dates use the "MMM dd, yyyy" pattern; unlike the reported adapter, the planned
        // percentage below gets no "%" suffix.
        holder.fromDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getStartDate(),"MMM dd, yyyy"));
        holder.toDate.setText(mDateUtils.dateToStringConversion(mDataset.get(position).getEndDate(), "MMM dd, yyyy"));
        holder.plannedAmount.setText(String.valueOf(mDataset.get(position).getPlannedAmount()));
        holder.plannedPercentage.setText(String.valueOf(mDataset.get(position).getPlannedPercentage()));
        // A new listener is set on every bind, so a recycled holder's button refers to the
        // position it was last bound to.
        holder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPosition = position;
                getProjectAmountDetails();
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Empties the list in place and notifies, so the view redraws with no rows; pair with addAll
     * to replace the data.
     */
    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<FinancialProgress> list) {
        mDataset.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Connectivity is checked first, then the token; each failure shows its own toast and no
     * request is sent.
     */
    private void getProjectAmountDetails(){
        InternetConnectionDetector mInternetConnectionDetector=new InternetConnectionDetector(mContext);
        if (mInternetConnectionDetector.isConnectingToInternet()){
            // With no saved id, the default 0 goes into the URL path.
            Integer mProjectDetailsId=mSharedPreferences.getInt("projectDetailsId", 0);
            URL financialProgressURL=null;
            try {
                financialProgressURL = new URL (AppConstants.WEB_SERVICE_URL + "api/FinancialProgress/GetProjectActualAmount/" + mProjectDetailsId);
            }catch (MalformedURLException ex){
                Log.e("iTrack", ex.getMessage());
            }
            String accesstoken=mSharedPreferences.getString("access_token", null);
            if(accesstoken!= null) {
                HashMap<String,Object> params = new HashMap<String, Object>();
                // The token is handed to JsonParser under the key "Bearer"; how it is sent is up
                // to makeHttpRequest.
                params.put("Bearer",mSharedPreferences.getString("access_token", null));
                FinancialWebservice financialWebservice=new FinancialWebservice(mContext);
                financialWebservice.setParams(params);
                financialWebservice.execute(financialProgressURL);
            }else{
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(R.string.no_access_token),
                        Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(
                    mContext,
                    mContext.getResources().getString(R.string.connection_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-static so that onPostExecute can read the adapter's mDataset and mPosition; each request
     * needs a new instance, since an AsyncTask can run only once.
     */
    public class FinancialWebservice extends AsyncTask<URL, Integer, JSONObject> {
        private JsonParser jsonParser=new JsonParser();
        private ProgressDialog mProgress;
        private HashMap<String,Object> mParams=null;
        /**
         * Set from the constructor argument, and shadows the adapter's field of the same name; the
         * adapter passes its own context.
         */
        private Context mContext;

        public FinancialWebservice(Context context){
            this.mContext=context;
        }

        public void setParams(HashMap<String,Object> params){
            mParams=params;
        }

        /**
         * Runs off the UI thread; any exception is logged and null is returned, which
         * onPostExecute treats as a failed load.
         */
        protected JSONObject doInBackground(URL... urls) {
            JSONObject jsonObjectResult = null;
            try{
                jsonObjectResult=jsonParser.makeHttpRequest(urls[0], "GET", mParams, "text/plain");
            }catch(Exception ex){
                Log.e("iTrack", ex.getMessage());
            }
            return jsonObjectResult;
        }

        @Override
        protected void onPreExecute(){
            // The dialog can't be cancelled, so it blocks input until onPostExecute dismisses it.
            mProgress=new ProgressDialog(mContext);
            mProgress.setMessage("Loading...");
            mProgress.setCancelable(false);
            mProgress.show();
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(JSONObject result) {
            // Dismissed first so that the dialog closes on every path, success or failure.
            mProgress.dismiss();
            if(result!=null){
                try {
                    // Content holds the array as a JSON string, so it is parsed a second time; for
                    // example, Content "[\"1500\",\"300\"]" gives amountArray {"1500","300"}.
                    JSONArray mJSONArray = new JSONArray(result.getString("Content"));
                    // An empty array falls through to the failure toast, as do a null result and a
                    // JSONException.
                    if (mJSONArray.length() >0) {
                        String[] amountArray = new String[mJSONArray.length()];
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            amountArray[i] = mJSONArray.getString(i);
                        }
                        FinancialProgress mFinancialProgress = mDataset.get(mPosition);
                        Intent intent = new Intent(mContext , FinancialProgressIntent.class);
                        intent.putExtra("FinancialProgress", mFinancialProgress);
                        intent.putExtra("amountArray", amountArray);
                        mContext.startActivity(intent);
                        // Returns so that the failure toast below shows only when no activity was
                        // started.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(
                    mContext,
                    mContext.getResources().getString(R.string.project_amount_not_loaded),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
