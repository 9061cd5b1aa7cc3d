/*
 * Shows the selected project's parts as a two-column grid. The grid is built from two string
 * arrays, and each tap is matched to a part number (position + 1). The two progress parts open
 * their tab screens. Each other known part sends a GET request through WebServiceUtils for that
 * part's list of the project, using the project details id stored in the default shared
 * preferences. The tap handler is installed in onResume, which runs after onCreate has created the
 * adapter it uses.
 */
package org.brarolix.i_Track.intent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.recycler.ReportsListingRecyclerView;
import org.brarolix.i_Track.services.WebServiceUtils;
import org.brarolix.i_Track.utils.NavigationDrawerActivity;

/**
 * The project's dashboard: one item for each part of the project, in the order that
 * WebServiceConstants numbers them (position + 1 is the part's number).
 */
public class NavigatorIntent extends NavigationDrawerActivity {

    /**
     * Default preferences, read on each tap to get the project details id of the current project.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Kept as a field because onResume attaches the click listener to this adapter, and onCreate
     * must have created it first.
     */
    private ReportsListingRecyclerView mNavigatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigator_intent, R.id.navigation_toolbar);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        RecyclerView navigatorRecyclerView = (RecyclerView) findViewById(R.id.navigator_recycler_view);
        navigatorRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The name and thumbnail arrays are index-aligned, and their order must follow the part
        // numbers, because the click handler turns a grid position straight into a part number.
        String[] optionNames = getResources().getStringArray(R.array.projectOptionsName);
        String[] optionThumbnails = getResources().getStringArray(R.array.projectOptionsThumbnail);
        mNavigatorAdapter = new ReportsListingRecyclerView(NavigatorIntent.this, optionNames, optionThumbnails);
        navigatorRecyclerView.setAdapter(mNavigatorAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's listener is static and shared with the other screens that use it, so it is
        // set again each time this screen comes to the front.
        mNavigatorAdapter.setOnItemClickListener(new ReportsListingRecyclerView.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // For example, the first cell (position 0) is matched against the constant equal
                // to 1. A position whose number matches no case falls through, and the tap does
                // nothing.
                switch (position + 1) {
                    case WebServiceConstants.PHYSICAL_PROGRESS_WEB_SERVICE:
                        startActivity(new Intent(NavigatorIntent.this, PhysicalProgressTabsIntent.class));
                        break;
                    case WebServiceConstants.FINANCAIL_PROGRESS_WEB_SERVICE:
                        startActivity(new Intent(NavigatorIntent.this, FinancialProgressTabsIntent.class));
                        break;
                    case WebServiceConstants.MACHINERY_WEB_SERVICE:
                        // Each list case passes three things: the list address, the response type
                        // the request is tagged with, and the part number.
                        callWebService(AppConstants.MACHINERIES_LIST_URL, WebServiceConstants.WEB_SERVICE_MACHINERIES_LIST, WebServiceConstants.MACHINERY_WEB_SERVICE);
                        break;
                    case WebServiceConstants.MAN_POWER_WEB_SERVICE:
                        callWebService(AppConstants.MANPOWER_LIST_URL, WebServiceConstants.WEB_SERVICE_MANPOWER_LIST, WebServiceConstants.MAN_POWER_WEB_SERVICE);
                        break;
                    case WebServiceConstants.PROJECT_ACTIVITY_WEB_SERVICE:
                        callWebService(AppConstants.PROJECT_ACTIVITY_PLANNED_LIST_URL, WebServiceConstants.WEB_SERVICE_PROJECT_ACTIVITY_LIST, WebServiceConstants.PROJECT_ACTIVITY_WEB_SERVICE);
                        break;
                    case WebServiceConstants.PROJECT_SURVEY_WEB_SERVICE:
                        callWebService(AppConstants.SURVEY_LIST_URL, WebServiceConstants.WEB_SERVICE_SURVEY_LIST, WebServiceConstants.PROJECT_SURVEY_WEB_SERVICE);
                        break;
                    case WebServiceConstants.BILLS_WEB_SERVICE:
                        callWebService(AppConstants.BILLS_LIST_URL, WebServiceConstants.WEB_SERVICE_BILLS_LIST, WebServiceConstants.BILLS_WEB_SERVICE);
                        break;
                    case WebServiceConstants.SITE_VISIT_WEB_SERVICE:
                        callWebService(AppConstants.SITE_VISIT_LIST_URL, WebServiceConstants.WEB_SERVICE_SITE_VISIT_LIST, WebServiceConstants.SITE_VISIT_WEB_SERVICE);
                        break;
                }
            }
        });
    }

    private void callWebService(String listUrl, int serviceType, int webService) {
        // When no id is stored, the default AppConstants.INTEGER_ZERO is used instead. The id is
        // appended as text with no separator, so for id 42 the request goes to listUrl followed
        // directly by "42".
        int projectDetailsId = mSharedPreferences.getInt(AppConstants.PROJECT_DETAILS_ID, AppConstants.INTEGER_ZERO);
        // A GET with an empty parameter map and a plain-text content type. The part number travels
        // with the service type to WebServiceUtils.
        new WebServiceUtils(this).callWebService(listUrl + projectDetailsId, AppConstants.METHOD_GET,
                new HashMap<String, Object>(), serviceType, AppConstants.TEXT_PLAIN, webService);
    }
}
