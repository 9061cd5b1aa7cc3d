/*
 * Lists the FileManager items the previous activity passed under the "fileManagerDetailsList"
 * extra, with an up arrow in the action bar to leave. onCreate inflates the layout, binds the
 * recycler view and swipe container, and attaches a FileManagerDetailsRecyclerView adapter with a
 * linear layout and dividers only when the list has entries. A missing or empty list leaves the
 * recycler view without an adapter. The up item finishes the activity; other menu items go to the
 * superclass.
 */
package org.brarolix.i_Track.intent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.FileManager;
import org.brarolix.i_Track.recycler.FileManagerDetailsRecyclerView;
import org.brarolix.i_Track.utils.DividerItemDecoration;

public class FileManagerDetailsIntent extends AppCompatActivity {

    private FileManagerDetailsRecyclerView mFileManagerDetailsAdapter;
    private SharedPreferences mSharedPreferences;

    @BindView(R.id.file_manager_details_swipe_container)
    SwipeRefreshLayout mFileManagerDetailsSwipeContainer;
    @BindView(R.id.file_manager_details_recycler_view)
    RecyclerView mFileManagerDetailsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager_details_intent);
        // Must follow setContentView so the bound ids resolve in the inflated layout.
        ButterKnife.bind(this);
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Get the previous activity saved ArrayList
        ArrayList<FileManager> fileDetailsList = getIntent().getParcelableArrayListExtra("fileManagerDetailsList");
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Null means the extra was absent; size 0 also skips setup, so the adapter field stays
        // null in both cases.
        if (fileDetailsList != null && fileDetailsList.size() > 0) {
            mFileManagerDetailsRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            mFileManagerDetailsRecyclerView.setLayoutManager(layoutManager);
            mFileManagerDetailsAdapter = new FileManagerDetailsRecyclerView(fileDetailsList, FileManagerDetailsIntent.this);
            mFileManagerDetailsRecyclerView.setAdapter(mFileManagerDetailsAdapter);
            mFileManagerDetailsRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_divider));
        }

        mFileManagerDetailsSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the
            // previous activity, and true marks the event as handled.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
