/*
 * Lists FileManager entries by name and, on a tap, fetches that entry's documents and opens them
 * in a new screen. The click handler builds a SelectDocumentList URL from the entry's ids and runs
 * FileDetailsWebService with it. The task's background step sends an authorised GET through
 * JsonParser. Its main-thread step turns the reply's Content array into FileDetails objects and
 * starts FileDetailsIntent with them. The holder and the task both use the adapter's mDataset and
 * mActivity, and every toast and screen start goes through that Activity.
 */
package org.brarolix.i_Track.recycler;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.FileDetails;
import org.brarolix.i_Track.bean.FileManager;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.intent.FileDetailsIntent;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter over file manager entries. A tapped entry fetches its documents and opens them in
 * FileDetailsIntent.
 */
public class FileManagerDetailsRecyclerView extends RecyclerView.Adapter<FileManagerDetailsRecyclerView.DataObjectHolder> {
    private ArrayList<FileManager> mDataset;
    private Activity mActivity;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;

        public DataObjectHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.file_manager_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at tap time, so the entry matches the row the user touched.
            FileManager fileManager = mDataset.get(getAdapterPosition());
            try {
                // For an entry with forId "P" and keyId 7, the path ends in
                // "SelectDocumentList/P/7"; appending + "" turns the key id into text. Each tap
                // starts its own task, so two taps send two requests and can open two screens.
                new FileDetailsWebService().execute(new URL(AppConstants.WEB_SERVICE_URL.concat("api/FilleManager/SelectDocumentList/")
                        .concat(fileManager.getForId()).concat("/").concat(fileManager.getKeyId() + "")));
            } catch (Exception e) {
                // A URL that fails to build is only logged, and the user sees nothing.
                Log.e("iTrack", e.getMessage());
            }
        }
    }

    public FileManagerDetailsRecyclerView(ArrayList<FileManager> myDataset, Activity activity) {
        mDataset = myDataset;
        mActivity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_manager_details_card_view, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.name.setText(mDataset.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so all network
     * work stays off the UI thread.
     */
    public class FileDetailsWebService extends AsyncTask<URL, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(URL... params) {
            HashMap<String, Object> headers = new HashMap<>();
            // When no token is stored, the request goes out with no Authorization header.
            String accessToken = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("access_token", null);
            if (accessToken != null) {
                // JsonParser reads the "Bearer" key as the token for the Authorization header, not
                // as a request parameter.
                headers.put("Bearer", accessToken);
            }
            try {
                // For a GET, JsonParser writes no body; "text/plain" is sent only as the
                // Content-Type header.
                return new JsonParser().makeHttpRequest(params[0], "GET", headers, "text/plain");
            } catch (Exception e) {
                Log.e("iTrack", e.getMessage());
                // null tells onPostExecute that the request failed, and it then shows the
                // server_down toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A failed request and any status other than 200 get the same toast. A reply
                // without HttpStatusCode throws, lands in the catch below, and shows nothing.
                if (result == null || result.getInt("HttpStatusCode") != 200) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.server_down), Toast.LENGTH_SHORT).show();
                    return;
                }
                DateUtils dateUtils = new DateUtils();
                ArrayList<FileDetails> fileDetailsList = new ArrayList<>();
                // Content is a string that holds a JSON array, so it is parsed a second time.
                JSONArray jsonArray = new JSONArray(result.getString("Content"));
                // A missing or mistyped key in any element throws. The whole list is then dropped,
                // and no screen opens.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FileDetails fileDetails = new FileDetails();
                    fileDetails.setDocTypeName(jsonObject.getString("DocTypeName"));
                    fileDetails.setTracking(jsonObject.getBoolean("IsTracking"));
                    fileDetails.setFileDocumentId(jsonObject.getInt("FileDocumentId"));
                    fileDetails.setDocumentTypeId(jsonObject.getInt("DocumentTypeId"));
                    fileDetails.setFileKeyId(jsonObject.getInt("FileKeyId"));
                    fileDetails.setFilePath(jsonObject.getString("FilePath"));
                    fileDetails.setFileCaption(jsonObject.getString("FileCaption"));
                    // The pattern has no time zone. A value that doesn't match it becomes null
                    // through DateUtils, and the card later shows DEFAULT_STRING for it.
                    fileDetails.setFromDate(dateUtils.stringToDateConversion(jsonObject.getString("FromDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                    fileDetails.setToDate(dateUtils.stringToDateConversion(jsonObject.getString("ToDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                    fileDetails.setDescription(jsonObject.getString("Description"));
                    fileDetailsList.add(fileDetails);
                }
                // An empty array still opens the screen, with an empty list.
                Intent intent = new Intent(mActivity, FileDetailsIntent.class);
                // The list travels as parcels, so the new screen gets copies of the entries.
                intent.putParcelableArrayListExtra("fileDetailsList", fileDetailsList);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                Log.e("iTrack", e.getMessage());
            }
        }
    }
}
