/*
 * Screen where the user records actual financial progress for one project period and posts it to
 * the server. onCreate reads a FinancialProgress and a two-item amount array from the launching
 * intent, fills and locks the fields that have known values, and makes the actual amount
 * read-only. A text watcher then derives the actual amount from the typed percentage and the
 * project value. The submit click validates both actual fields and rejects amounts above the
 * balance with a dialog. Otherwise it sends the values through FinancialProgressWebService when a
 * connection and an access token are present.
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
import org.brarolix.i_Track.bean.FinancialProgress;
import org.brarolix.i_Track.services.FinancialProgressWebService;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.brarolix.i_Track.utils.Validation;

public class FinancialProgressIntent extends AppCompatActivity {
    @BindView(R.id.financial_from_date_id)
    EditText mFinancialFromDateId;
    @BindView(R.id.financial_to_date_id)
    EditText mFinancialToDateId;
    @BindView(R.id.financial_planned_amount_id)
    EditText mFinancialPlannedAmountId;
    @BindView(R.id.financial_planned_percentage_id)
    EditText mFinancialPlannedPercentageId;
    @BindView(R.id.financial_actual_amount_id)
    EditText mFinancialActualAmountId;
    @BindView(R.id.financial_actual_percentage_id)
    EditText mFinancialActualPercentageId;
    @BindView(R.id.financial_remarks_id)
    EditText mFinancialRemarksId;
    /**
     * Set from the launching intent's FinancialProgress extra; onClick reads its two ids when
     * building the request.
     */
    private FinancialProgress mFinancialProgress = null;
    private SharedPreferences mSharedPreferences;
    private DateUtils mDateUtils;
    /**
     * Index 0 holds the project value and index 1 the balance amount, both as strings; onCreate
     * reads both entries, so the array must be passed.
     */
    private String[] mAmountArray;

    /**
     * Base for the derived amount: actual amount = project value × percentage / CENT_PERCENTAGE.
     */
    private double mProjectValue = 0;
    /**
     * Upper limit for the actual amount that onClick will send.
     */
    private double mBalanceAmount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_progress_intent);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The same default preferences from which onClick reads the access token.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFinancialProgress = bundle.getParcelable("FinancialProgress");
            if (bundle.containsKey("amountArray")) {
                mAmountArray = bundle.getStringArray("amountArray");
            }
        }
        mDateUtils = new DateUtils();
        // Without a key listener the field can't be typed into; its text comes only from the
        // percentage watcher below.
        mFinancialActualAmountId.setKeyListener(null);
        // The strings must be in a form Double.valueOf accepts, such as "200000" or "200000.0".
        mProjectValue = Double.valueOf(mAmountArray[0]);
        mBalanceAmount = Double.valueOf(mAmountArray[1]);

        // Fields that get a value from the record are locked, so the user can only fill in the
        // rest. A planned amount of 0 counts as unset and stays editable, while the planned
        // percentage is always shown and locked.
        if (mFinancialProgress != null) {
            if (mFinancialProgress.getStartDate() != null) {
                // Dates are shown as dd/MM/yyyy; onClick converts this text back with
                // stringDateToStringConversion before sending.
                mFinancialFromDateId.setText(mDateUtils.dateToStringConversion(mFinancialProgress.getStartDate(), "dd/MM/yyyy"));
                mFinancialFromDateId.setKeyListener(null);
            }
            if (mFinancialProgress.getEndDate() != null) {
                mFinancialToDateId.setText(mDateUtils.dateToStringConversion(mFinancialProgress.getEndDate(), "dd/MM/yyyy"));
                mFinancialToDateId.setKeyListener(null);
            }
            if (mFinancialProgress.getPlannedAmount() != 0) {
                mFinancialPlannedAmountId.setText(String.valueOf(mFinancialProgress.getPlannedAmount()));
                mFinancialPlannedAmountId.setKeyListener(null);
            }
            mFinancialPlannedPercentageId.setText(String.valueOf(mFinancialProgress.getPlannedPercentage()));
            mFinancialPlannedPercentageId.setKeyListener(null);
        }

        mFinancialActualPercentageId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field clears the actual amount instead of being parsed, for example
                // after the user deletes every digit.
                if (charSequence.length() != 0) {
                    // The text must parse as a whole number. With a project value of 200000,
                    // typing 25 and a CENT_PERCENTAGE of 100, the actual amount field shows
                    // 50000.0.
                    Integer actalPercentage = Integer.parseInt(mFinancialActualPercentageId.getText().toString());
                    double actualAmount = (mProjectValue * actalPercentage) / AppConstants.CENT_PERCENTAGE;
                    mFinancialActualAmountId.setText(String.valueOf(actualAmount));
                } else {
                    mFinancialActualAmountId.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick(R.id.btn_financial_progress_submit)
    public void onClick() {
        // Nothing below runs unless both actual fields hold text.
        if (checkValidation()) {
            // The amount text is always written by the watcher, so it is a double string such as
            // 50000.0.
            double actualAmount = Double.valueOf(mFinancialActualAmountId.getText().toString());
            // An amount equal to the balance passes; only a strictly larger one shows the warning,
            // and in that case nothing is sent.
            if (actualAmount > mBalanceAmount) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getApplicationContext().getResources()
                        .getString(R.string.total_amount_excced_warning_header));
                builder.setMessage(getApplicationContext().getResources()
                        .getString(R.string.total_amount_excced_warning_message));
                builder.setPositiveButton(getApplicationContext().getResources()
                        .getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.show();
            } else {
                InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(getApplicationContext());
                // The connection is checked before the request is built; when offline, a toast
                // reports it and nothing is sent.
                if (internetConnectionDetector.isConnectingToInternet()) {
                    URL url = null;
                    try {
                        url = new URL(AppConstants.WEB_SERVICE_URL + "api/FinancialProgress/SaveProgress");
                    } catch (MalformedURLException e) {
                        Log.e("iTrack", e.getMessage());
                    }
                    // Handed to the web service for reporting a server failure; the callback only
                    // shows a short toast.
                    ServerExceptionListener servException = new ServerExceptionListener() {
                        @Override
                        public void onServerFailed() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_down), Toast.LENGTH_SHORT).show();
                        }
                    };
                    String accessToken = mSharedPreferences.getString("access_token", null);
                    if (accessToken != null) {
                        // The token goes into the same map as the form values, under the key
                        // Bearer; how each entry is sent is left to FinancialProgressWebService.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("Bearer", mSharedPreferences.getString("access_token", null));
                        // Both ids come from the record passed in by the launching intent and are
                        // sent as strings.
                        params.put("ProjectFinancialId", String.valueOf(mFinancialProgress.getProjectFinancialId()));
                        params.put("ProjectDetailsId", String.valueOf(mFinancialProgress.getProjectDetailsId()));
                        params.put("StartDate",
                                mDateUtils.stringDateToStringConversion(mFinancialFromDateId.getText().toString()));
                        params.put("EndDate",
                                mDateUtils.stringDateToStringConversion(mFinancialToDateId.getText().toString()));
                        params.put("ActualAmount",
                                mFinancialActualAmountId.getText().toString());
                        params.put("ActualPercentage",
                                mFinancialActualPercentageId.getText().toString());
                        params.put("Remarks", mFinancialRemarksId.getText().toString());
                        // The activity is passed as context, and the body type is JSON.
                        // setmWBService tags the call as the financial progress save.
                        FinancialProgressWebService webService = new FinancialProgressWebService(this, servException, "POST",
                                "application/json");
                        webService.setParams(params);
                        webService.setmWBService(WebServiceConstants.WEB_SERVICE_FINANCIAL_PROGRESS_SAVE);
                        webService.execute(url);
                    } else {
                        // Without a stored token no request is made; only this toast appears.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_access_token), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Internet connection is not present
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both fields are checked without short-circuiting, so each one is passed to
     * Validation.hasText with its own message. The result is true only if both checks pass.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validation.hasText(mFinancialActualAmountId, getString(R.string.req_actual_amount))) ret = false;
        if (!Validation.hasText(mFinancialActualPercentageId, getString(R.string.req_actual_percentage))) ret = false;
        return ret;
    }

}
