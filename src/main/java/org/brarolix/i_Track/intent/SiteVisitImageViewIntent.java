/*
 * Shows one site visit photo at full screen. It takes the array of image addresses and a position
 * from the starting Intent and loads the address at that position into the image view with
 * Universal Image Loader.
 */
package org.brarolix.i_Track.intent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarolix.i_Track.R;

/**
 * Project : i-Track Android App <p/>
 * Description : Activity Intent class showing one site visit photo
 */
public class SiteVisitImageViewIntent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_visit_image_view_intent);

        String[] imageUrls = getIntent().getStringArrayExtra("imageUrls");
        int position = getIntent().getIntExtra("position", 0);

        ImageView imageView = (ImageView) findViewById(R.id.site_visit_full_image);
        // The caller must pass an "imageUrls" array with the chosen index in range; position
        // defaults to 0. The ImageLoader singleton must already be initialised, as the library
        // requires.
        ImageLoader.getInstance().displayImage(imageUrls[position], imageView);
    }
}
