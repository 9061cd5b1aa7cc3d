/*
 * A form for reporting actual physical progress for one period. The period, planned and cumulative
 * planned values come from a PhysicalProgress passed in the intent and are locked; the user types
 * the actual progress, and the cumulative actual is worked out while they type. onClick validates
 * the input and warns when the cumulative actual exceeds AppConstants.CENT_PERCENTAGE. Otherwise
 * it posts the values with the stored access token through PhysicalProgressWebService. The up
 * arrow closes the screen.
 */
package org.brarolix.i_Track.intent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.bean.PhysicalProgress;
import org.brarolix.i_Track.services.PhysicalProgressWebService;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.brarolix.i_Track.utils.Validation;

public class PhysicalProgressIntent extends AppCompatActivity {

    @BindView(R.id.physical_from_date_id) EditText mPhysicalFromDateId;
    @BindView(R.id.physical_to_date_id) EditText mPhysicalToDateId;
    @BindView(R.id.physical_planned_progress_id) EditText mPhysicalPlannedProgressId;
    @BindView(R.id.physical_actual_progress_id) EditText mPhysicalActualProgressId;
    @BindView(R.id.physical_cumulative_actual_Progress_id) EditText mPhysicalCumulativeActualProgressId;
    @BindView(R.id.physical_cumulative_planned_progress_id) EditText mPhysicalCumulativePlannedProgressId;
    @BindView(R.id.physical_remarks_id) EditText mPhysicalRemarksId;

    /**
     * Stays null when the intent carries no PhysicalProgress extra; onCreate then leaves every
     * field editable and the cumulative total counts from 0.
     */
    private PhysicalProgress mPhysicalProgress = null;
    private DateUtils mDateUtils;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_progress_intent);

        ButterKnife.bind(this);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Holds the access token read at submit time.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            mPhysicalProgress = bundle.getParcelable("PhysicalProgress");

        mDateUtils = new DateUtils();

        // Below Text should not be editable
        mPhysicalCumulativeActualProgressId.setKeyListener(null);

        if(mPhysicalProgress != null) {
            // Each prefilled value is locked only when it is present, so a missing date or planned
            // value stays editable.
            if (mPhysicalProgress.getStartDate() != null){
                // Dates are shown as dd/MM/yyyy, and stringDateToStringConversion converts this
                // same text at submit.
                mPhysicalFromDateId.setText(mDateUtils.dateToStringConversion(mPhysicalProgress.getStartDate(), "dd/MM/yyyy"));
                mPhysicalFromDateId.setKeyListener(null);
            }
            if (mPhysicalProgress.getEndDate() != null){
                mPhysicalToDateId.setText(mDateUtils.dateToStringConversion(mPhysicalProgress.getEndDate(), "dd/MM/yyyy"));
                mPhysicalToDateId.setKeyListener(null);
            }
            if (mPhysicalProgress.getCumPlanned() != null){
                mPhysicalCumulativePlannedProgressId.setText(String.valueOf(mPhysicalProgress.getCumPlanned()));
                mPhysicalCumulativePlannedProgressId.setKeyListener(null);
            }
            if (mPhysicalProgress.getPlanned() != null){
                mPhysicalPlannedProgressId.setText(String.valueOf(mPhysicalProgress.getPlanned()));
                mPhysicalPlannedProgressId.setKeyListener(null);
            }
        }
        mPhysicalActualProgressId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // The cumulative total is the sum already reported plus the typed value; for
                // example, a reported 40 and a typed 15 give 55. Clearing the field empties the
                // total, which checkValidation requires to have text.
                if (text.length() != 0)
                {
                    Integer cumulativeActualProgress = (mPhysicalProgress != null ? mPhysicalProgress.getReportedCumulativeActualSum().intValue() : 0) + Integer.parseInt(mPhysicalActualProgressId.getText().toString());
                    mPhysicalCumulativeActualProgressId.setText(String.valueOf(cumulativeActualProgress));
                }
                else
                    mPhysicalCumulativeActualProgressId.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    @OnClick(R.id.physicall_progress_submit)
    public void onClick(View view) {
        switch ( view.getId() )
        {
            case R.id.physicall_progress_submit:
                // Both checks must pass before anything is sent. The total is parsed from the
                // read-only field, so it reflects the last actual value typed.
                if(checkValidation())
                {
                    Integer cumulativeActualProgress = Integer.parseInt(mPhysicalCumulativeActualProgressId.getText().toString());
                    // A total above the limit only shows a warning whose OK closes the dialog;
                    // nothing is saved until the actual value is lowered.
                    if (cumulativeActualProgress > AppConstants.CENT_PERCENTAGE)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PhysicalProgressIntent.this);
                        builder.setTitle(getApplicationContext().getResources().getString(R.string.percentage_excced_warning_header));
                        builder.setMessage(getApplicationContext().getResources().getString(R.string.percentage_excced_warning_message));
                        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        // Save action
                        InternetConnectionDetector cd = new InternetConnectionDetector(getApplicationContext());
                        // Without a connection nothing is sent, and a toast tells the user.
                        if (cd.isConnectingToInternet()) {
                            // Internet Connection is Present then Make API request call
                            URL url = null;
                            try {
                                url = new URL(AppConstants.WEB_SERVICE_URL.concat("api/PhysicalProgress/SaveProgress/0"));
                            } catch (MalformedURLException e) {
                                Log.e("iTrack", e.getMessage());
                            }

                            // When Server Connection is OFF
                            ServerExceptionListener servException = new ServerExceptionListener() {
                                @Override
                                public void onServerFailed() {
                                    Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.server_down),Toast.LENGTH_SHORT).show();
                                }
                            };

                            String accessToken = mSharedPreferences.getString("access_token", null);
                            // Without a stored token no request is made, and the user is told
                            // there is none.
                            if(accessToken != null) {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                // Every value is sent as a string, and the token goes in the same
                                // map under Bearer alongside the form fields.
                                params.put("Bearer", accessToken);
                                params.put("ProjectPhysicalId", String.valueOf(mPhysicalProgress.getProjectPhysicalId()));
                                params.put("ProjectDetailsId", String.valueOf(mPhysicalProgress.getProjectDetailsId()));
                                // The dates shown as dd/MM/yyyy are converted by
                                // stringDateToStringConversion before sending.
                                params.put("StartDate", mDateUtils.stringDateToStringConversion(mPhysicalFromDateId.getText().toString()));
                                params.put("EndDate", mDateUtils.stringDateToStringConversion(mPhysicalToDateId.getText().toString()));
                                params.put("Actual", mPhysicalActualProgressId.getText().toString());
                                params.put("CumActual", mPhysicalCumulativeActualProgressId.getText().toString());
                                params.put("Remarks", mPhysicalRemarksId.getText().toString());
                                PhysicalProgressWebService phyProgressSaveReq = new PhysicalProgressWebService(this, servException,
                                       "POST", "application/json");
                                phyProgressSaveReq.setParams(params);
                                // The save constant is given to the service together with the POST
                                // method and JSON content type set in the constructor.
                                phyProgressSaveReq.setmWBService(WebServiceConstants.WEB_SERVICE_PHYSICAL_PROGRESS_SAVE);
                                phyProgressSaveReq.execute(url);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.no_access_token),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Internet Connection is not present
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.connection_not_available),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The up arrow finishes the activity and reports the item as handled; any other item
            // goes to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Both checks run even if the first fails, so each can report with its own message; the result
     * is true only when both pass.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if (!Validation.hasText(mPhysicalActualProgressId, getString(R.string.req_actual_progress)))
            ret = false;
        if (!Validation.hasReadOnlyText(mPhysicalCumulativeActualProgressId, getString(R.string.req_cumu_actual_progress)))
            ret = false;
        return ret;
    }
}
