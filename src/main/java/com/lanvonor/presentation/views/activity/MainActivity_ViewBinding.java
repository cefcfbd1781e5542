/*
 * The constructor finds each view in source by id, checks its type, and writes it into a field of
 * target. It also attaches four debouncing click listeners that call methods of target. It keeps
 * the clicked views so that unbind can later detach them. unbind reverses all of this exactly
 * once. The constructor must run after the activity's layout exists, and a second unbind throws.
 */
package com.lanvonor.presentation.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvonor.R;
import com.serenegiant.widget.CenterMarkerRect;
import com.serenegiant.widget.GridLines;

/**
 * ButterKnife binding for MainActivity's views and its four panel click handlers. frmRoot is
 * optional; every other view must be in the layout.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind also uses this as its already-cleared flag.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the listener, because target.btnOpenNavigation is nulled before
   * the listeners are removed.
   */
  private View viewOpenNavigation;

  private View viewButtonClose;

  private View viewSettings;

  private View viewProfile;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing this fails with an exception whose message uses the given description,
    // naming both the field and the method that need the view.
    view = Utils.findRequiredView(source, R.id.btn_open_navigation_options, "field 'btnOpenNavigation' and method 'openNavigationClicked'");
    // Fails the same way when the found view is not an ImageButton.
    target.btnOpenNavigation = Utils.castView(view, R.id.btn_open_navigation_options, "field 'btnOpenNavigation'", ImageButton.class);
    viewOpenNavigation = view;
    // A debouncing listener ignores further clicks until the main thread runs its re-enable post,
    // so a quick double tap calls openNavigationClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNavigationClicked();
      }
    });
    target.mContentMain = Utils.findRequiredViewAsType(source, R.id.layout_content_main, "field 'mContentMain'", FrameLayout.class);
    target.mRelHisto = Utils.findRequiredViewAsType(source, R.id.relHisto, "field 'mRelHisto'", RelativeLayout.class);
    target.mImgPlaceHolder = Utils.findRequiredViewAsType(source, R.id.frame_image, "field 'mImgPlaceHolder'", ImageView.class);
    target.mCenterMarker = Utils.findRequiredViewAsType(source, R.id.centerMarker, "field 'mCenterMarker'", CenterMarkerRect.class);
    target.mImgHisto = Utils.findRequiredViewAsType(source, R.id.imgHisto, "field 'mImgHisto'", ImageView.class);
    target.mCrnMeter = Utils.findRequiredViewAsType(source, R.id.crnMeter, "field 'mCrnMeter'", Chronometer.class);
    target.mTxtHourTimer = Utils.findRequiredViewAsType(source, R.id.txtHrTimer, "field 'mTxtHourTimer'", TextView.class);
    target.mTxtMinTimer = Utils.findRequiredViewAsType(source, R.id.txtMinTimer, "field 'mTxtMinTimer'", TextView.class);
    target.mTxtSecTimer = Utils.findRequiredViewAsType(source, R.id.txtSecTimer, "field 'mTxtSecTimer'", TextView.class);
    target.mImgAppLogo = Utils.findRequiredViewAsType(source, R.id.imgAppLogo, "field 'mImgAppLogo'", ImageView.class);
    target.mImgHelp = Utils.findRequiredViewAsType(source, R.id.btn_help, "field 'mImgHelp'", ImageButton.class);
    // The only optional lookup: mFrmRoot is null when the layout has no frmRoot, and code that
    // uses it must check for null.
    target.mFrmRoot = Utils.findOptionalViewAsType(source, R.id.frmRoot, "field 'mFrmRoot'", FrameLayout.class);
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.customGridLines, "field 'mGrid'", GridLines.class);
    target.mTxtNoSignal = Utils.findRequiredViewAsType(source, R.id.txtNoSignle, "field 'mTxtNoSignal'", TextView.class);
    target.mImgRecordIndicator = Utils.findRequiredViewAsType(source, R.id.imgRecordIndicator, "field 'mImgRecordIndicator'", ImageView.class);
    target.mPrgVolumeLevel = Utils.findRequiredViewAsType(source, R.id.prgVolumeLevel, "field 'mPrgVolumeLevel'", ProgressBar.class);
    target.frmRecordTitle = Utils.findRequiredViewAsType(source, R.id.frmRecordTitle, "field 'frmRecordTitle'", FrameLayout.class);
    target.mLnrRecordView = Utils.findRequiredViewAsType(source, R.id.lnrRecordTitle, "field 'mLnrRecordView'", LinearLayout.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.cameraSurface, "field 'mResultView'", SurfaceView.class);
    target.mExpListView = Utils.findRequiredViewAsType(source, R.id.list_settings, "field 'mExpListView'", ExpandableListView.class);
    target.mImgCapture = Utils.findRequiredViewAsType(source, R.id.imgCapture, "field 'mImgCapture'", Button.class);
    // These three click targets have no field on the activity, so the saved view is the only
    // reference to them.
    view = Utils.findRequiredView(source, R.id.buttonClose, "method 'onButtonCloseClick'");
    viewButtonClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'onSettingsClicked'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile, "method 'onProfileClicked'");
    viewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The check happens before anything is changed, so a second unbind leaves the state untouched
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding can never run unbind again, even if a later step throws.
    this.target = null;

    // After this, the activity holds no references to its views, and any later use of these fields
    // throws NullPointerException.
    target.btnOpenNavigation = null;
    target.mContentMain = null;
    target.mRelHisto = null;
    target.mImgPlaceHolder = null;
    target.mCenterMarker = null;
    target.mImgHisto = null;
    target.mCrnMeter = null;
    target.mTxtHourTimer = null;
    target.mTxtMinTimer = null;
    target.mTxtSecTimer = null;
    target.mImgAppLogo = null;
    target.mImgHelp = null;
    // Nulled as well, which has no effect when the optional view was absent.
    target.mFrmRoot = null;
    target.mGrid = null;
    target.mTxtNoSignal = null;
    target.mImgRecordIndicator = null;
    target.mPrgVolumeLevel = null;
    target.frmRecordTitle = null;
    target.mLnrRecordView = null;
    target.mResultView = null;
    target.mExpListView = null;
    target.mImgCapture = null;

    // The anonymous listeners capture target, so each view would keep the activity reachable until
    // its listener is removed.
    viewOpenNavigation.setOnClickListener(null);
    viewOpenNavigation = null;
    viewButtonClose.setOnClickListener(null);
    viewButtonClose = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewProfile.setOnClickListener(null);
    viewProfile = null;
  }
}
