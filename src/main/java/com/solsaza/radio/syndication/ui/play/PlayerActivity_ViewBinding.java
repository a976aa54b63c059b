/*
 * Connects PlayerActivity's annotated fields and its click handler to the inflated layout. The
 * constructor looks up each id under a source view, casts it to the field's type and assigns it to
 * the target. For the logo, play/pause, sleep-timer and equalizer views, it installs a listener
 * that forwards to onViewClicked. unbind reverses this by nulling the fields and detaching the
 * listeners, and it may run only once.
 */
package com.solsaza.radio.syndication.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airradio.airradio.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks the bindings as cleared.
   */
  private PlayerActivity target;

  /**
   * These four views are kept only so that unbind can remove their click listeners.
   */
  private View radioLogoView;
  private View btnPlayPauseView;
  private View btnSleepTimerView;
  private View btnEqView;

  public PlayerActivity_ViewBinding(PlayerActivity target) {
    // Searches the whole window's decor view, so the layout must already be set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // tvMeta is bound to R.id.tvRadioTitle here, and tvRadioTitle to R.id.tvMeta below. Both
    // follow the @BindView annotations exactly.
    target.tvMeta = Utils.findRequiredViewAsType(source, R.id.tvRadioTitle, "field 'tvMeta'", TextView.class);
    target.tvRadioSlogan = Utils.findRequiredViewAsType(source, R.id.tvRadioSlogan, "field 'tvRadioSlogan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.radioLogo, "field 'radioLogo' and method 'onViewClicked'");
    target.radioLogo = Utils.castView(view, R.id.radioLogo, "field 'radioLogo'", ImageView.class);
    radioLogoView = view;
    // DebouncingOnClickListener ignores a click that comes right after one it has just handled, so
    // a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPlayPause, "field 'btnPlayPause' and method 'onViewClicked'");
    target.btnPlayPause = Utils.castView(view, R.id.btnPlayPause, "field 'btnPlayPause'", FloatingActionButton.class);
    btnPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRadioTitle = Utils.findRequiredViewAsType(source, R.id.tvMeta, "field 'tvRadioTitle'", TextView.class);
    target.tvRadioTitleAnimation = Utils.findRequiredViewAsType(source, R.id.tvRadioTitleAnimation, "field 'tvRadioTitleAnimation'", TextView.class);
    target.tvRadioSloganAnimation = Utils.findRequiredViewAsType(source, R.id.tvRadioSloganAnimation, "field 'tvRadioSloganAnimation'", TextView.class);
    target.tvMetaAnimation = Utils.findRequiredViewAsType(source, R.id.tvMetaAnimation, "field 'tvMetaAnimation'", TextView.class);
    target.animationLayout = Utils.findRequiredView(source, R.id.animationTextLayout, "field 'animationLayout'");
    // The sleep-timer and equalizer buttons have no field. Only their listener is installed.
    view = Utils.findRequiredView(source, R.id.btnSleepTimer, "method 'onViewClicked'");
    btnSleepTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEq, "method 'onViewClicked'");
    btnEqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvMeta = null;
    target.tvRadioSlogan = null;
    target.radioLogo = null;
    target.btnPlayPause = null;
    target.tvRadioTitle = null;
    target.tvRadioTitleAnimation = null;
    target.tvRadioSloganAnimation = null;
    target.tvMetaAnimation = null;
    target.animationLayout = null;

    // Removing the listeners stops these views from holding on to the activity.
    radioLogoView.setOnClickListener(null);
    radioLogoView = null;
    btnPlayPauseView.setOnClickListener(null);
    btnPlayPauseView = null;
    btnSleepTimerView.setOnClickListener(null);
    btnSleepTimerView = null;
    btnEqView.setOnClickListener(null);
    btnEqView = null;
  }
}
