/*
 * Lists the available reports in a two-column grid. A tap asks for a from date and then a to date
 * in two date pickers that open one after the other. The report number (position + 1) and both
 * formatted dates are then saved to the default shared preferences before ReportIntent starts.
 * Cancelling either picker stops the chain, because onDateSet is called only when a date is
 * accepted. The up arrow finishes the screen.
 */
package org.brarolix.i_Track.intent;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.recycler.ReportsListingRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;

public class ReportsListingIntent extends AppCompatActivity {

    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_listing_intent);
        // The action bar can be absent, depending on the theme, so it is checked before the up
        // arrow is enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        RecyclerView reportsRecyclerView = (RecyclerView) findViewById(R.id.reports_listing_recycler_view);
        reportsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // No thumbnail array is passed, so this grid gets names only, unlike the dashboard grid
        // that uses the same adapter.
        ReportsListingRecyclerView reportsListingAdapter = new ReportsListingRecyclerView(this, getResources().getStringArray(R.array.reportsOptionsName), null);
        reportsRecyclerView.setAdapter(reportsListingAdapter);
        reportsListingAdapter.setOnItemClickListener(new ReportsListingRecyclerView.MyClickListener() {
            @Override
            public void onItemClick(final int position, View v) {
                //ask the from date, then the to date, then open the report
                pickDate(R.string.report_from_date, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is zero-based (March is 2) and is passed unchanged to
                        // dateFormatting, together with day and year.
                        final String reportStartDate = new DateUtils().dateFormatting(day, month, year);
                        pickDate(R.string.report_to_date, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // All three values go in one editor and one apply, so they are
                                // stored together; tapping the third report stores reportPosition
                                // 3.
                                mSharedPreferences.edit().putInt("reportPosition", position + 1)
                                        .putString("reportStartDate", reportStartDate)
                                        .putString("reportEndDate", new DateUtils().dateFormatting(day, month, year))
                                        .apply();
                                // The report screen starts only after the second date is set, so
                                // the preferences above are always written first.
                                startActivity(new Intent(ReportsListingIntent.this, ReportIntent.class));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Both pickers open on today's date; the title resource tells the user which of the two dates
     * is being asked for.
     */
    private void pickDate(int titleId, DatePickerDialog.OnDateSetListener listener) {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dialog.setTitle(titleId);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
