/*
 * Wraps a screen's own layout inside a shared navigation drawer, puts the project name on the
 * toolbar and routes drawer items to reports, the file manager or logout. Subclasses call the
 * two-argument setContentView, which inflates the drawer shell, places the given layout into its
 * content frame and wires the toolbar toggle and item listener. That call also loads the
 * preferences that onCreateOptionsMenu reads for the user name, so it must run before the options
 * menu is built. Logout clears the stored login keys and restarts at the launcher in a cleared
 * task.
 */
package org.brarolix.i_Track.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.intent.FileManagerOptionsIntent;
import org.brarolix.i_Track.intent.LauncherIntent;
import org.brarolix.i_Track.intent.ReportsListingIntent;

public class NavigationDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Set in setContentView and read in onCreateOptionsMenu, so it is null until that method has
     * run.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * An overload, not an override: toolbarId picks which toolbar in the combined layout becomes
     * the action bar.
     */
    public void setContentView(int layoutResID, int toolbarId) {

        // Inflated with no parent, so the drawer shell becomes the root view; the screen layout is
        // attached inside it next.
        DrawerLayout drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_navigation_drawer, null);
        FrameLayout activityContainer = (FrameLayout) drawerLayout.findViewById(R.id.activity_content);
        // attachToRoot true adds the screen layout as a child of activity_content right away.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(drawerLayout);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(NavigationDrawerActivity.this.getBaseContext());
        TextView toolbarProjectName = (TextView) drawerLayout.findViewById(R.id.toolbar_project_name);

        // When a screen brings its own toolbar, the drawer's toolbar and first name view are
        // hidden and the project name goes to the second name view. An empty string shows when
        // projectName was never stored.
        if (toolbarId != R.id.navigation_toolbar) {
            Toolbar navToolBar = (Toolbar) findViewById(R.id.navigation_toolbar);
            if (navToolBar != null) {
                navToolBar.setVisibility(View.GONE);
            }

            toolbarProjectName.setVisibility(View.GONE);
            TextView projectName = (TextView) drawerLayout.findViewById(R.id.toolbar_second_project_name);
            projectName.setText(mSharedPreferences.getString("projectName",""));
        } else {
            toolbarProjectName.setText(mSharedPreferences.getString("projectName",""));
        }

        // Found through the activity because super.setContentView has already installed the
        // combined tree.
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        if (toolbar != null) {
            // Empty title, so the action bar shows no activity label beside the project name view.
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout, toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close){
            @Override
            public void onDrawerClosed(View v){
                super.onDrawerClosed(v);
            }
            @Override
            public void onDrawerOpened (View v){
                super.onDrawerOpened(v);
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState sets the drawer icon to match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        if (navigationView!= null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the screen itself
        // go back.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.activity_container);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_right_side_menu, menu);
        //change logined user name here
        String userName = mSharedPreferences.getString("loginedUserName", "");
        // Looked up through the activity, so the name is filled in only when that view is part of
        // the current layout.
        TextView loginNameText = (TextView) findViewById(R.id.nav_logined_user_name);
        if (loginNameText != null) {
            loginNameText.setText(userName);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            // The previous button finishes this screen, returning to the one beneath it.
            case R.id.btn_previous:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.navigation_reports:
                Intent reportListingIntent=new Intent(NavigationDrawerActivity.this,ReportsListingIntent.class);
                startActivity(reportListingIntent);
                break;
            case R.id.navigation_file_manager:
                Intent fileManagerOptionsIntent=new Intent(NavigationDrawerActivity.this,FileManagerOptionsIntent.class);
                startActivity(fileManagerOptionsIntent);
                break;
            case R.id.navigation_logout_btn:
                // apply writes to disk in the background but removes the values from memory at
                // once, so the launcher already sees the user as logged out.
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(NavigationDrawerActivity.this.getBaseContext());
                SharedPreferences.Editor mSharedEditor = mSharedPreferences.edit();

                mSharedEditor.remove("loginedUserName");
                mSharedEditor.remove("loginedUserId");
                mSharedEditor.remove("access_token");
                mSharedEditor.remove("isLogined");
                mSharedEditor.remove("isLanguageSelected");
                mSharedEditor.apply();

                Intent logOutIntent = new Intent(NavigationDrawerActivity.this, LauncherIntent.class);
                // NEW_TASK with CLEAR_TASK makes the launcher the only activity in a fresh task,
                // so back cannot return to logged-in screens.
                logOutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                logOutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                logOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                logOutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(logOutIntent);
                finish();
                break;
        }
        // Runs for every item, including logout after finish, so the drawer is not left open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.activity_container);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }
}
