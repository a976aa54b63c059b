/*
 * Base activity that gives subclasses a toolbar, tab layout and loading overlay around their own
 * content. onCreate installs the shared layout with super.setContentView. The overridden
 * setContentView then inflates each subclass layout into the childContent frame. Subclasses must
 * therefore call setContentView only after super.onCreate, because contentView is null before
 * that. showProgress and hideProgress swap between the content and a blurred snapshot with a
 * spinner, and block touches while the spinner shows.
 */
package com.solsaza.radio.syndication.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.helpers.CommonUtils;
import com.google.android.material.tabs.TabLayout;

public class BaseToolbarActivity extends BaseActivity {
    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    private ProgressBar progressBar;
    private FrameLayout contentView;
    private ImageView blurView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass method because the override below would add into contentView, which
        // is not yet set.
        super.setContentView(R.layout.activity_base_toolbar);
        toolbar = findViewById(R.id.toolbar);
        contentView = findViewById(R.id.childContent);
        progressBar = findViewById(R.id.mainLoadingBar);
        blurView = findViewById(R.id.blurView);
        tabLayout = findViewById(R.id.tabLayout);
        setSupportActionBar(toolbar);
        // The up arrow is shown only when a parent activity is declared, that is, when
        // getSupportParentActivityIntent is non-null.
        if (getSupportActionBar() != null)
            if (getSupportParentActivityIntent() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setContentView(int resId) {
        // With a null parent, the inflated root's layout attributes are not applied; addView gives
        // it FrameLayout's default match-parent params.
        contentView.addView(getLayoutInflater().inflate(resId, null));
    }

    protected void showProgress() {
        // FLAG_NOT_TOUCHABLE makes the window ignore all touches until hideProgress clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The snapshot is taken while contentView is still visible, before the line below hides
        // it. If it returns null, blurView keeps whatever image it already had.
        Bitmap btmp = CommonUtils.blur(this, contentView, 20, 1);
        if (btmp != null) {
            blurView.setImageBitmap(btmp);
        }
        blurView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    protected void hideProgress() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Drops the blurred bitmap so it is not shown or kept after the overlay closes.
        blurView.setImageResource(android.R.color.transparent);
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        blurView.setVisibility(View.GONE);
    }
}
