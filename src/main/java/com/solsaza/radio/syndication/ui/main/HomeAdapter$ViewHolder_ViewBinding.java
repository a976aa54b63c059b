/*
 * ButterKnife binding for HomeAdapter.ViewHolder. The constructor finds each view by id in the row
 * view and assigns it to the matching holder field. It also forwards btnExpand clicks to the
 * holder's onClick. unbind reverses this: it nulls the fields, removes the click listener and
 * marks the binding as cleared. A second unbind call fails.
 */
package com.solsaza.radio.syndication.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airradio.airradio.R;

public class HomeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove the listener it attached.
   */
  private View btnExpandView;

  public HomeAdapter$ViewHolder_ViewBinding(HomeAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error message.
    target.tvRadioName = Utils.findRequiredViewAsType(source, R.id.tvRadioName, "field 'tvRadioName'", TextView.class);
    target.playPauseBtn = Utils.findRequiredViewAsType(source, R.id.playPauseIcon, "field 'playPauseBtn'", ImageView.class);
    target.imgRadio = Utils.findRequiredViewAsType(source, R.id.imgRadio, "field 'imgRadio'", ImageView.class);
    target.colorLayout = Utils.findRequiredView(source, R.id.colorLayout, "field 'colorLayout'");
    target.tvRadioSlogan = Utils.findRequiredViewAsType(source, R.id.tvRadioSlogan, "field 'tvRadioSlogan'", TextView.class);
    target.radioContainer = Utils.findRequiredViewAsType(source, R.id.radioContainer, "field 'radioContainer'", RelativeLayout.class);
    target.hiddenLayout = Utils.findRequiredView(source, R.id.hiddenLayout, "field 'hiddenLayout'");
    target.expandIcon = Utils.findRequiredViewAsType(source, R.id.expandIcon, "field 'expandIcon'", ImageView.class);
    target.pbCurrentPlaying = Utils.findRequiredViewAsType(source, R.id.pbCurrentPlaying, "field 'pbCurrentPlaying'", ProgressBar.class);
    target.tvCurrentPlaying = Utils.findRequiredViewAsType(source, R.id.tvCurrentPlaying, "field 'tvCurrentPlaying'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btnExpand, "method 'onClick'");
    btnExpandView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRadioName = null;
    target.playPauseBtn = null;
    target.imgRadio = null;
    target.colorLayout = null;
    target.tvRadioSlogan = null;
    target.radioContainer = null;
    target.hiddenLayout = null;
    target.expandIcon = null;
    target.pbCurrentPlaying = null;
    target.tvCurrentPlaying = null;

    // Removing the listener drops the reference its anonymous class holds to target.
    btnExpandView.setOnClickListener(null);
    btnExpandView = null;
  }
}
