/*
 * Takes one photo for a survey with the camera app and uploads it with a remark. selectImage
 * creates a file in public Pictures storage, records its path in mCurrentPhotoPath and asks the
 * camera to write there. onActivityResult then shows a scaled-down preview. The upload click
 * checks connectivity and that a path exists. It then sends the survey id, the remark and the
 * photo, re-encoded as a base64 JPEG, through an AsyncTask that posts JSON. A 200 status sets the
 * survey list's refresh flag and closes the screen; any other outcome shows a toast.
 */
package org.brarolix.i_Track.intent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project : i-Track Android App <p/>
 * Description : Activity Intent class that takes a photo for a survey and uploads it
 */
public class SurveyImageUploadIntent extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult pick out the camera result.
     */
    private static final int CAMERA_REQUEST = 1;
    private ImageView mSurveyImageView;
    private EditText mSurveyImageRemarks;
    /**
     * Absolute path of the file created for the last capture; it stays null until createImageFile
     * runs, and the upload click checks for that.
     */
    private String mCurrentPhotoPath;
    /**
     * The survey id from the starting Intent, 0 when the extra is missing; it is sent as
     * ProjectSurveyId.
     */
    private int mProjectSurveyId;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_image_upload_intent);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mProjectSurveyId = getIntent().getIntExtra("projectSurveyId", 0);

        mSurveyImageView = (ImageView) findViewById(R.id.survey_imageView);
        mSurveyImageRemarks = (EditText) findViewById(R.id.survey_image_remarks);
        findViewById(R.id.btn_survey_camera).setOnClickListener(this);
        findViewById(R.id.btn_survey_upload).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_survey_camera:
                selectImage();
                break;
            case R.id.btn_survey_upload:
                // Connectivity is checked first, so no decoding or encoding work happens while
                // offline.
                if (!new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The path is set as soon as the capture file is created, before the camera
                // returns.
                if (mCurrentPhotoPath == null) {
                    Toast.makeText(this, getResources().getString(R.string.project_survey_image_upload_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                URL url = null;
                try {
                    url = new URL(AppConstants.WEB_SERVICE_URL + "api/ProjectSurvey/SaveSurveyImage");
                } catch (MalformedURLException mex) {
                    Log.e("iTrack", mex.getMessage());
                }

                HashMap<String, Object> params = new HashMap<>();
                // The stored access token is added under the key "Bearer" only when one exists, so
                // without a token the map has no such entry.
                String accessToken = mSharedPreferences.getString("access_token", null);
                if (accessToken != null) {
                    params.put("Bearer", accessToken);
                }
                params.put("ProjectSurveyId", mProjectSurveyId);
                params.put("Remarks", mSurveyImageRemarks.getText().toString());

                // The full-size file is decoded here, not the scaled preview, and then re-encoded
                // as JPEG at quality 50 on the 0 to 100 scale.
                Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                // Base64.DEFAULT wraps the output into lines, so the encoded text contains line
                // breaks.
                String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                // The base64 text is sent as a data URI with the JPEG media type; the prefix ends
                // with a comma followed by a space.
                params.put("ImagePath", "data:image/jpeg;base64, ".concat(encodedImage));

                // A new task is built on each click because an AsyncTask can be executed only
                // once.
                SurveyImageUploadService uploadService = new SurveyImageUploadService();
                uploadService.setParams(params);
                uploadService.execute(url);
                break;
            default:
                break;
        }
    }

    private void selectImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, resolveActivity returns null and the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full-size photo to this file instead of
                // returning a thumbnail, so onActivityResult reads the file rather than the
                // returned data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels, so a large
            // photo can be measured cheaply.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            // Takes the smaller of the two width and height ratios so the decoded image stays at
            // least as large as the view on both sides. For example, a 4000x3000 photo in a
            // 1000x600 view gives min(4, 5) = 4, which decodes to about 1000x750. max(1, ...)
            // keeps full size when the photo is smaller than the view and integer division gives
            // 0.
            bmOptions.inSampleSize = Math.max(1, Math.min(bmOptions.outWidth / mSurveyImageView.getWidth(),
                    bmOptions.outHeight / mSurveyImageView.getHeight()));
            bmOptions.inJustDecodeBounds = false;
            mSurveyImageView.setImageBitmap(BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions));
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp is to the second. createTempFile adds its own random part to the name, so
        // two captures in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile("I-TRACK" + timeStamp + "_", ".jpg", storageDir);
        // The path is recorded here, before the camera starts, because both the preview and the
        // upload read the file from this field.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * A non-static inner task, so it can reach the activity's resources, preferences and finish.
     */
    public class SurveyImageUploadService extends AsyncTask<URL, Integer, JSONObject> {

        private ProgressDialog mProgress;
        /**
         * setParams must be called before execute; otherwise the request is made with null
         * parameters.
         */
        private HashMap<String, Object> mParams = null;
        private JsonParser jsonParser = new JsonParser();

        public void setParams(HashMap<String, Object> params) {
            mParams = params;
        }

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(SurveyImageUploadIntent.this);
            mProgress.setMessage("Uploading...");
            // The dialog cannot be cancelled, so the user stays on the screen until onPostExecute
            // dismisses it.
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected JSONObject doInBackground(URL... url) {
            JSONObject result = null;
            try {
                // Runs off the UI thread. Any exception is logged and leaves result null, which
                // onPostExecute treats as a failure.
                result = jsonParser.makeHttpRequest(url[0], "POST", mParams, "application/json");
            } catch (Exception ex) {
                Log.e("iTrack", "" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            mProgress.dismiss();
            String message = getResources().getString(R.string.project_survey_image_upload_failed);
            try {
                // Success is decided by the body's HttpStatusCode being 200, not by the HTTP
                // response itself. Another code builds the toast from UserMessage and
                // ExceptionMessage. A null result keeps the generic failure text, and a missing
                // key throws JSONException, which also falls through to that generic toast.
                if (result != null && result.getInt("HttpStatusCode") == 200) {
                    Toast.makeText(SurveyImageUploadIntent.this, result.getString("UserMessage"), Toast.LENGTH_SHORT).show();

                    // Setting a flag for the survey listing page, so that auto refresh will happen
                    mSharedPreferences.edit().putBoolean("isSurveyRefreshRequired", true).apply();
                    // The refresh flag is written before finishing, so the survey listing can see
                    // it when it comes back to the front.
                    finish();
                    return;
                } else if (result != null) {
                    message = result.getString("UserMessage").concat(" ").concat(result.getString("ExceptionMessage"));
                }
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
            Toast.makeText(SurveyImageUploadIntent.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
