/*
 * Lists the FileDetails items the previous activity passed under the "fileDetailsList" extra, with
 * an up arrow in the action bar to leave. onCreate inflates the layout, binds the recycler view
 * and swipe container, and attaches a FileDetailsRecyclerView adapter with a linear layout and
 * dividers only when the list has entries. A missing or empty list leaves the recycler view
 * without an adapter. The up item finishes the activity; other menu items go to the superclass.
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
import org.brarolix.i_Track.bean.FileDetails;
import org.brarolix.i_Track.recycler.FileDetailsRecyclerView;
import org.brarolix.i_Track.utils.DividerItemDecoration;

public class FileDetailsIntent extends AppCompatActivity {

    private FileDetailsRecyclerView mFileDetailsAdapter;
    private SharedPreferences mSharedPreferences;

    @BindView(R.id.file_details_swipe_container)
    SwipeRefreshLayout mFileDetailsSwipeContainer;
    @BindView(R.id.file_details_recycler_view)
    RecyclerView mFileDetailsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details_intent);
        // Must come after setContentView so the bound ids resolve in the inflated layout.
        ButterKnife.bind(this);
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Get the previous activity saved ArrayList
        ArrayList<FileDetails> fileDetailsList = getIntent().getParcelableArrayListExtra("fileDetailsList");
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Null means the extra was absent; size 0 skips setup too, so the adapter field stays null
        // in both cases.
        if (fileDetailsList != null && fileDetailsList.size() > 0) {
            mFileDetailsRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            mFileDetailsRecyclerView.setLayoutManager(layoutManager);
            mFileDetailsAdapter = new FileDetailsRecyclerView(fileDetailsList, FileDetailsIntent.this);
            mFileDetailsRecyclerView.setAdapter(mFileDetailsAdapter);
            mFileDetailsRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_divider));
        }

        mFileDetailsSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
