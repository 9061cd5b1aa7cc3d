/*
 * Collects one machinery record (start and end dates, planned and actual values and remarks) and
 * submits it through MachineryWebService as a JSON POST. The start date arrives as milliseconds in
 * the launching intent's extras, survives recreation through the saved state and is passed to the
 * end-date picker; the end date is filled in by that picker. Submitting runs validation, a
 * connectivity check and an access-token check in turn, and only then starts the web service with
 * the token and the project detail id read from default shared preferences.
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
import org.brarolix.i_Track.services.MachineryWebService;
import org.brarolix.i_Track.utils.DatePickerFragment;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.brarolix.i_Track.utils.Validation;

/**
 * Activity Screen for the Machinery Section Data entry
 */
public class MachinaryIntent extends AppCompatActivity {
    @BindView(R.id.machinery_from_date_id)
    EditText mMachineryFromDateId;
    @BindView(R.id.machinery_to_date_id)
    EditText mMachineryToDateId;
    @BindView(R.id.machinery_planned_id)
    EditText mMachineryPlannedId;
    @BindView(R.id.machinery_actual_id)
    EditText mMachineryActualId;
    @BindView(R.id.machinery_remarks_id)
    EditText mMachineryRemarksId;

    private SharedPreferences mSharedPreferences;
    private DateUtils mDateUtils;
    /**
     * Start of the record; it is null when the activity was launched without extras, and is passed
     * as it is to the picker and to the display formatter.
     */
    private Date mStartDate;

    private DatePickerDialog.OnDateSetListener mToDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker reports monthOfYear as 0 to 11; dateFormatting receives it unchanged
            // along with the day and year, and its result replaces the field's text.
            String formattedToDate = mDateUtils.dateFormatting(dayOfMonth, monthOfYear, year);
            mMachineryToDateId.setText(formattedToDate);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machinary_intent);
        ButterKnife.bind(this);
        // Shows the up arrow, whose home item onOptionsItemSelected handles by finishing.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mDateUtils = new DateUtils();
        // Saved state takes priority over the intent so the value survives recreation. If extras
        // exist but have no startDate key, getLong returns 0, which gives a Date at the epoch.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("startDate"))
                mStartDate = new Date(savedInstanceState.getLong("startDate"));
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                mStartDate = null;
            } else
                mStartDate = new Date(extras.getLong("startDate"));
        }
        String displayStartDate = mDateUtils.dateToStringConversion(mStartDate, "dd/MM/yyyy");
        mMachineryFromDateId.setText(displayStartDate);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when mStartDate is null, so after recreation onCreate leaves it null.
        if (mStartDate != null)
            outState.putLong("startDate", mStartDate.getTime());
    }

    @OnClick({R.id.machinery_to_date_id, R.id.btn_machinary_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.machinery_to_date_id: {
                // The picker receives the listener, this field's id and the start date;
                // mToDateListener writes the picked date back into the field.
                DialogFragment toDateFragment = DatePickerFragment.newInstance(mToDateListener, R.id.machinery_to_date_id, mStartDate);
                toDateFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            }
            case R.id.btn_machinary_submit: {
                if (checkValidation()) {
                    InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(getApplicationContext());
                    if (internetConnectionDetector.isConnectingToInternet()) {
                        URL url = null;
                        try {
                            url = new URL(AppConstants.WEB_SERVICE_URL + "api/Machineries/SaveMachinery");
                        } catch (MalformedURLException e) {
                            Log.e("iTrack", e.getMessage());
                        }
                        ServerExceptionListener servException = new ServerExceptionListener() {
                            @Override
                            public void onServerFailed() {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_down), Toast.LENGTH_SHORT).show();
                            }
                        };
                        // The same key that LoginIntent writes after a successful login. Without
                        // it nothing is sent and a message is shown.
                        String accessToken = mSharedPreferences.getString("access_token",null);
                        if(accessToken != null) {
                            // MachineryId is sent as 0, and ProjectDetailId defaults to 0 when
                            // none is stored. Both date fields are converted from their displayed
                            // text, while planned, actual and remarks go as raw strings; remarks
                            // may be empty because it is not validated.
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("Bearer", accessToken);
                            params.put("MachineryId",0);
                            params.put("ProjectDetailId",mSharedPreferences.getInt("projectDetailsId",0));
                            params.put("StartDate",mDateUtils.stringDateToStringConversion(mMachineryFromDateId.getText().toString()));
                            params.put("EndDate",mDateUtils.stringDateToStringConversion(mMachineryToDateId.getText().toString()));
                            params.put("Planned",mMachineryPlannedId.getText().toString());
                            params.put("Actual",mMachineryActualId.getText().toString());
                            params.put("Remarks",mMachineryRemarksId.getText().toString());

                            // A new task for each submit; the method and content type are passed
                            // in, and setmWBService selects the save operation before execute.
                            MachineryWebService saveWebService = new MachineryWebService(this, servException, "POST", "application/json");
                            saveWebService.setParams(params);
                            saveWebService.setmWBService(WebServiceConstants.WEB_SERVICE_MACHINERIES_SAVE);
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
            default:
                break;
        }
    }

    //Perform Input Validation
    private boolean checkValidation() {
        boolean ret = true;

        // The to-date uses hasReadOnlyText because the picker fills it rather than typing; the
        // from-date and remarks are not checked. All three checks run, so each missing field is
        // flagged in one pass.
        if (!Validation.hasReadOnlyText(mMachineryToDateId,getString(R.string.req_to_date)))
            ret = false;
        if (!Validation.hasText(mMachineryPlannedId, getString(R.string.req_machinery_planned)))
            ret = false;
        if(!Validation.hasText(mMachineryActualId,getString(R.string.req_machinery_actual)))
            ret = false;
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate; finishing returns to the previous screen without
            // saving anything.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
