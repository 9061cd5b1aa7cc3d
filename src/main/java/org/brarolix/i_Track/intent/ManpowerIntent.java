/*
 * Collects one manpower entry (from date, to date, planned, actual and remarks) and posts it to
 * the save endpoint. The from date is fixed when the screen is created, from the "startDate"
 * millis in the launching intent or from saved state after recreation, and is shown as dd/MM/yyyy.
 * The to date is set only through a date picker seeded with that start date. Submit validates the
 * fields, checks connectivity and the stored access token, then hands a parameter map to
 * ManpowerWebService for a POST, passing a listener that shows a toast if the server fails.
 */
package org.brarolix.i_Track.intent;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.services.ManpowerWebService;
import org.brarolix.i_Track.utils.DatePickerFragment;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.brarolix.i_Track.utils.Validation;

public class ManpowerIntent extends AppCompatActivity {

    @BindView(R.id.manpower_from_date_id) EditText mManpowerFromDateId;
    @BindView(R.id.manpower_to_date_id) EditText mManpowerToDateId;
    @BindView(R.id.manpower_planned_id) EditText mManpowerPlannedId;
    @BindView(R.id.manpower_actual_id) EditText mManpowerActualId;
    @BindView(R.id.manpower_remarks_id) EditText mManpowerRemarksId;
    /**
     * Stays null when neither the saved state nor the extras hold "startDate".
     */
    private Date mStartDate;
    private DateUtils mDateUtils;
    private SharedPreferences mSharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manpower_intent);
        ButterKnife.bind(this);
        if (getSupportActionBar() !=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // enabling up button
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mDateUtils = new DateUtils();
        // After recreation the date comes from onSaveInstanceState; the intent extras are read
        // only on first creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("startDate")) {
                mStartDate = new Date(savedInstanceState.getLong("startDate"));
            }
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                mStartDate = null;
            } else {
                if (extras.containsKey("startDate")) {
                    mStartDate = new Date(extras.getLong("startDate"));
                }
            }
        }
        String displayStartDate = mDateUtils.dateToStringConversion(mStartDate,"dd/MM/yyyy");
        mManpowerFromDateId.setText(displayStartDate);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The date is written only when it is set, so on restore the containsKey check leaves
        // mStartDate null in that case.
        if (mStartDate != null) {
            outState.putLong("startDate", mStartDate.getTime());
        }
    }

    /**
     * This field initializer runs before onCreate, but the callback fires only after a date is
     * picked, by which time mDateUtils is set.
     */
    private DatePickerDialog.OnDateSetListener mToDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker gives monthOfYear zero-based (January is 0), and it is passed to
            // dateFormatting unchanged.
            String formattedToDate = mDateUtils.dateFormatting(dayOfMonth, monthOfYear, year);
            mManpowerToDateId.setText(formattedToDate);
        }
    };


    @OnClick({R.id.manpower_to_date_id,R.id.btn_manpower_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manpower_to_date_id:
                // The picker is tagged with the field's id and given mStartDate, which may be
                // null.
                DialogFragment toDateFragment= DatePickerFragment.newInstance(mToDateListener,R.id.manpower_to_date_id, mStartDate);
                toDateFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.btn_manpower_submit:
                // On a failed check no request is made.
                if(checkValidation()) {
                    InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(getApplicationContext());
                    if (internetConnectionDetector.isConnectingToInternet()) {
                        URL url = null;
                        try {
                            url = new URL(AppConstants.WEB_SERVICE_URL + "api/ManPower/SaveManPower");
                        } catch (MalformedURLException e) {
                            Log.e("iTrack", e.getMessage());
                        }
                        ServerExceptionListener servException = new ServerExceptionListener(){
                            @Override
                            public void onServerFailed(){
                                Toast.makeText(ManpowerIntent.this.getApplicationContext(), getResources().getString(R.string.server_down), Toast.LENGTH_SHORT).show();
                            }
                        };
                        String accessToken = mSharedPreferences.getString("access_token", null);
                        if (accessToken != null) {
                            HashMap<String, Object> manpowerParams = new HashMap<String, Object>();
                            // passing the access_token as tokenType
                            manpowerParams.put("Bearer", accessToken);
                            manpowerParams.put("ManPowerId", 0);
                            // Defaults to 0 when no project id is stored.
                            manpowerParams.put("ProjectDetailId", mSharedPreferences.getInt("projectDetailsId",0));
                            // The dd/MM/yyyy text shown in the date fields goes through
                            // stringDateToStringConversion before it is sent; planned and actual
                            // are sent as the raw strings typed.
                            manpowerParams.put("StartDate", mDateUtils.stringDateToStringConversion(mManpowerFromDateId.getText().toString()));
                            manpowerParams.put("EndDate", mDateUtils.stringDateToStringConversion(mManpowerToDateId.getText().toString()));
                            manpowerParams.put("Planned", mManpowerPlannedId.getText().toString());
                            manpowerParams.put("Actual", mManpowerActualId.getText().toString());
                            manpowerParams.put("Remarks", mManpowerRemarksId.getText().toString());

                            // Inside this switch, this is the activity itself, not a listener.
                            ManpowerWebService saveWebService = new ManpowerWebService(this, servException, "POST", "application/json");
                            saveWebService.setParams(manpowerParams);
                            saveWebService.setmWBService(WebServiceConstants.WEB_SERVICE_MANPOWER_SAVE);
                            saveWebService.execute(url);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_access_token), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()){
            // The up button finishes the activity; returning true marks the item as handled.
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * validation for texts
     * @return true when all required fields are filled
     */
    private boolean checkValidation(){
        // No check short-circuits the others, so every empty required field gets its own error
        // message. The from date and remarks are not checked.
        boolean result = true;
        if (!Validation.hasReadOnlyText(mManpowerToDateId, getString(R.string.req_to_date))) {
            result = false;
        }
        if (!Validation.hasText(mManpowerPlannedId, getString(R.string.req_manpower_planned))) {
            result = false;
        }
        if (!Validation.hasText(mManpowerActualId, getString(R.string.req_manpower_actual))) {
            result = false;
        }
        return result;
    }
}
