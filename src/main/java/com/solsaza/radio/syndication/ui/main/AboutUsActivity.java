/*
 * Shows the about screen layout inside the base toolbar activity's content frame.
 */
package com.solsaza.radio.syndication.ui.main;

import android.os.Bundle;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.ui.base.BaseToolbarActivity;

public class AboutUsActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
