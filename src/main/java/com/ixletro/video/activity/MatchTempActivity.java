package com.ixletro.video.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixletro.video.R;
import com.ixletro.video.fragment.MatchFragment;

/**
 * Hosts a single MatchFragment inside fragment_container, added when first created.
 */
public class MatchTempActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_temp);
        // Create and add the MatchFragment to the fragment container
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MatchFragment())
                    .commit();
        }
    }
}
