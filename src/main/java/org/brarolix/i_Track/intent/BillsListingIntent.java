/*
 * Shows the Bills passed in by the starting activity under the "billsList" extra, in a layout that
 * also carries a navigation toolbar. onCreate sets the layout, binds the swipe container and
 * recycler view, then either wires a linear, divided list to a BillsRecyclerView adapter or, when
 * the extra is missing or empty, shows an indefinite snackbar with the empty-list message.
 */
package org.brarolix.i_Track.intent;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.Bills;
import org.brarolix.i_Track.recycler.BillsRecyclerView;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.NavigationDrawerActivity;

public class BillsListingIntent extends NavigationDrawerActivity {

    @BindView(R.id.bills_swipe_container)
    SwipeRefreshLayout mBillsSwipeContainer;
    @BindView(R.id.bills_recycler_view)
    RecyclerView mBillsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills_listing_intent,R.id.navigation_toolbar);
        // Binding must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this);

        //Get the previous activity saved ArrayList
        ArrayList<Bills> billsList = getIntent().getParcelableArrayListExtra("billsList");

        // A missing extra gives null and an empty list has size 0; both take the snackbar branch,
        // leaving the list without an adapter.
        if(billsList != null && billsList.size() > 0){
            mBillsRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            mBillsRecyclerView.setLayoutManager(layoutManager);
            BillsRecyclerView billsAdapter = new BillsRecyclerView(billsList);
            mBillsRecyclerView.setAdapter(billsAdapter);
            mBillsRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_divider));
            mBillsRecyclerView.invalidate();

        }else{

            View rootView = getWindow().getDecorView().getRootView();
            // LENGTH_INDEFINITE keeps the message on screen until the user taps OK; the action's
            // listener does no work of its own.
            Snackbar snackbar = Snackbar.make(rootView, getResources().getString(R.string.bills_list_empty), Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
            snackbar.show();
        }
    }

}
