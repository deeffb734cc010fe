package com.elvinex.android.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Welcome screen, opened from TestActivity. It only shows its layout.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
}
