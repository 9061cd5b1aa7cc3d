/*
 * Lets the user photograph a site with the camera, preview the picture and upload it with remarks,
 * GPS coordinates, a city name and the stored project id. The camera button calls selectImage,
 * which creates the target file and records its path in mCurrentPhotoPath before launching the
 * camera; onActivityResult then calls setPic to draw a scaled preview from that path. The upload
 * button checks location and connectivity, builds a parameter map with the photo as base64 JPEG,
 * and hands it to ImageUploadService. That AsyncTask posts the map as JSON with a bearer token
 * from shared preferences and, on success, sets a refresh flag and finishes the activity.
 */
package org.brarolix.i_Track.intent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.utils.GPSTracker;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteVisitIntent extends AppCompatActivity {

    /**
     * This request code lets onActivityResult pick out the camera's result.
     */
    private static final int CAMERA_REQUEST = 1;
    @BindView(R.id.site_visit_imageView)
    ImageView mSiteVisitImageView;
    @BindView(R.id.site_visit_image_remarks)
    EditText mSiteVisitImageRemarks;
    /**
     * createImageFile sets this path before the camera starts, and both setPic and the upload
     * branch decode it; it stays null until the first capture attempt.
     */
    private String mCurrentPhotoPath;
    private GPSTracker mGPSTracker;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_visit_intent);
        // bind must follow setContentView so that the annotated views already exist.
        ButterKnife.bind(this);
        // These preferences supply projectDetailsId here and access_token inside
        // ImageUploadService.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The listener does nothing; coordinates are read later by polling the tracker.
        mGPSTracker = new GPSTracker(this, new GPSTracker.Listener() {
            @Override
            public void onLocationFound(Location location) {

            }
        });

    }

    @OnClick({R.id.btn_site_visit_camera, R.id.btn_site_visit_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_site_visit_camera:
                selectImage();
                break;
            case R.id.btn_site_visit_upload:
                if (mGPSTracker.canGetLocation()) {
                    InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(getApplicationContext());// Connection detector class
                    if (!internetConnectionDetector.isConnectingToInternet()) {// Check if connection available
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage("Uploading...");

                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Get the URL First
                    URL url = null;
                    try {
                        // The base constant is joined directly to the path, so it must end with a
                        // slash for the path to stay a separate segment.
                        url = new URL(AppConstants.WEB_SERVICE_URL + "api/SiteVisit/SaveVisit");
                    } catch (MalformedURLException mex) {
                        Log.e("iTrack", mex.getMessage());
                    }
                    // ImageUploadService calls this only when its background work threw an
                    // exception.
                    ServerExceptionListener servException = new ServerExceptionListener() {
                        @Override
                        public void onServerFailed() {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.server_down),
                                    Toast.LENGTH_SHORT).show();
                        }
                    };
                    double latitude;
                    double longitude;
                    String cityName;
                    // Poll the tracker until it has resolved a city name.
                    do {
                        // Latitude and longitude come from the same pass that finally yielded a
                        // city name, so all three values are sent together.
                        latitude = mGPSTracker.getLatitude();
                        longitude = mGPSTracker.getLongitude();
                        cityName = mGPSTracker.getCityName();
                    } while (cityName == null);

                    String locationName = cityName;

                    // A missing projectDetailsId key sends 0.
                    Integer projectDetailId = mSharedPreferences.getInt("projectDetailsId", 0);

                    // Each key becomes a JSON member name in getJsonFormat, and the boxed Integer,
                    // String and Double values keep their types.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("ProjectDetailId", projectDetailId);
                    params.put("Remarks", mSiteVisitImageRemarks.getText().toString());
                    params.put("LocationName", locationName);
                    params.put("Latitude", latitude);
                    params.put("Longitude", longitude);

                    Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoPath);
                    if (bm == null) { // no photo taken, or the camera was cancelled
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.project_survey_image_upload_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 50 of 100 shrinks the payload; base64 then grows it by 4/3, so
                    // 300 KB of JPEG becomes about 400 KB of text.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, baos); //bm is the bitmap object
                    byte[] byteArrayImage = baos.toByteArray();

                    // Base64.DEFAULT wraps its output with line breaks, and those line breaks go
                    // into the JSON string as escaped newlines.
                    String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                    // The encoded image is sent as a data URI string naming the JPEG type.
                    params.put("ImagePath", "data:image/jpeg;base64, ".concat(encodedImage));

                    // As an inner class, the service reads this activity's mSharedPreferences for
                    // the token.
                    ImageUploadService uploadService = new ImageUploadService(this, servException);
                    uploadService.setParams(params);

                    progressDialog.dismiss();

                    // execute runs doInBackground off the UI thread, with this url as url[0].
                    uploadService.execute(url);
                } else {
                    // Can't get location.
                    // GPS or Network is not enabled.
                    // Ask user to enable GPS/network in settings.
                    mGPSTracker.showSettingsAlert();
                }
                break;
            default:
                break;
        }
    }

    private void selectImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles the capture intent, the button does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full image to the file, so setPic reads
                // the file instead of the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture skips the preview, yet the empty temp file stays at
        // mCurrentPhotoPath, so a later upload fails to decode it and shows the failure toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                setPic();
            }
        }
    }

    /**
     * Decodes the photo at mCurrentPhotoPath in two passes, first for size and then scaled. For
     * example, a 4000x3000 photo in an 800x600 view gives a scale factor of min(5,5)=5, which the
     * decoder rounds down to the power of two 4, yielding 1000x750.
     */
    private void setPic() {
        // Get the dimensions of the View
        int targetW = mSiteVisitImageView.getWidth();
        int targetH = mSiteVisitImageView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        mSiteVisitImageView.setImageBitmap(bitmap);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "I-TRACK" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // createTempFile puts random digits between prefix and suffix, so two captures in the same
        // second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the preview and the upload
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.e("iTrack", "Cool" + mCurrentPhotoPath);
        return image;
    }

    /**
     * Posts the parameter map as JSON on a background thread and reports the outcome on the UI
     * thread with toasts or the failure listener.
     */
    public class ImageUploadService extends AsyncTask<URL, Integer, JSONObject> {

        private ProgressDialog mProgress;
        private ServerExceptionListener mListener = null;
        /**
         * This flag separates a thrown exception, routed to mListener, from a null result, which
         * shows the generic failure toast.
         */
        private boolean mIsException = false;
        private HashMap<String, Object> mParams = null;

        private Activity mContext;

        public ImageUploadService(Activity context, ServerExceptionListener listener) {
            mContext = context;
            mListener = listener;
        }

        public void setParams(HashMap<String, Object> pParams) {
            mParams = pParams;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the dialog can be created and shown here.
            mProgress = new ProgressDialog(mContext);
            mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgress.setMessage("Uploading...");

            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected JSONObject doInBackground(URL... url) {
            StringBuilder finalResult = new StringBuilder();
            JSONObject jsonResponse = null;
            try {

                // The Authorization header is added only when a token is stored, so an anonymous
                // request carries no "Bearer null".
                String accessToken = mSharedPreferences.getString("access_token", null);
                String accessKey = "Bearer " + accessToken;

                HttpURLConnection httpURLConnection = (HttpURLConnection) url[0].openConnection();

                // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                if (accessToken != null)
                    httpURLConnection.setRequestProperty("Authorization", accessKey);

                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                if (mParams != null) {
                    // getOutputStream opens the connection itself, so the later connect call is a
                    // no-op when a body was written.
                    OutputStream os = httpURLConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getJsonFormat(mParams));
                    writer.flush();
                    writer.close();
                    os.close();
                }

                httpURLConnection.connect();
                int response = httpURLConnection.getResponseCode();
                String result = "";
                /*
                * check whether there is any issue in hitting the server */
                if (response == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String line;
                    while (null != (line = reader.readLine()))
                        finalResult.append(line);
                    reader.close();
                    result = finalResult.toString();
                }

                httpURLConnection.disconnect();
                jsonResponse = new JSONObject(result);

            } catch (Exception ex) {
                Log.d("iTrack", "" + ex.getLocalizedMessage());
                mIsException = true;
            }
            return jsonResponse;
        }

        @Override
        protected void onProgressUpdate(Integer... integers) {
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The progress dialog is closed before any branch runs, so it disappears even when the
            // result is null.
            mProgress.dismiss();
            if (result != null) {
                try {
                    // The body is an envelope whose HttpStatusCode and UserMessage members drive
                    // the outcome.
                    if (result.getInt("HttpStatusCode") == 200) {
                        Toast.makeText(mContext, result.getString("UserMessage"), Toast.LENGTH_SHORT).show();

                        // Setting a flag for siteVisitDetails page, so that auto refresh will happen
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // This flag tells another screen to reload its data.
                        editor.putBoolean("isSiteVisitRefreshRequired", true);
                        editor.apply();

                        // Finishing the activity closes this screen after a successful upload.
                        mContext.finish();
                    } else {
                        // Server Error
                        String message = result.getString("UserMessage");
                        // On a server error, UserMessage and ExceptionMessage are joined with a
                        // space into a single toast.
                        message = message.concat(" ");
                        message = message.concat(result.getString("ExceptionMessage"));
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException jex) {
                    // A missing envelope member ends here, with no toast shown.
                    jex.printStackTrace();
                }
            } else if (mIsException) {
                mListener.onServerFailed();
            } else
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(R.string.project_survey_image_upload_failed),
                        Toast.LENGTH_SHORT).show();
        }

        private String getJsonFormat(HashMap<String, Object> pParams) throws UnsupportedEncodingException {
            JSONObject jsonObject = new JSONObject();
            // Keys are copied to a list before the loop, and the JSON member order follows HashMap
            // iteration, not insertion.
            List<String> keys = new ArrayList<String>(pParams.keySet());
            for (String key : keys) {
                try {
                    jsonObject.put(key, pParams.get(key));
                } catch (JSONException jEx) {
                    jEx.printStackTrace();
                }
            }
            return jsonObject.toString();
        }
    }
}
