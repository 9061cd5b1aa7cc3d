/*
 * Shows the fixed activity_expired_intent layout; it reads no extras and handles no input.
 */
package org.brarolix.i_Track.intent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.brarolix.i_Track.R;

public class ExpiredIntent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired_intent);
    }

}
