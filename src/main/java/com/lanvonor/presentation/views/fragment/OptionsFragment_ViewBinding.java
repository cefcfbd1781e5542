package com.lanvonor.presentation.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvonor.R;

/**
 * Binds OptionsFragment's container field and routes every streaming option button to the same
 * startLiveStreamingClicked handler. The handler gets the tapped view, so it has to tell the
 * buttons apart by that view.
 */
public class OptionsFragment_ViewBinding implements Unbinder {
  private OptionsFragment target;

  /**
   * Each button is kept in a field only so unbind() can detach its listener later.
   */
  private View btnStartLiveStreaming;

  private View btnUpstream;

  private View btnLivestream;

  private View btnYoutube;

  private View btnTwitch;

  private View btnFacebook;

  private View btnWowza;

  private View btnCustomRtmp;

  private View btnMonitor;

  @UiThread
  public OptionsFragment_ViewBinding(final OptionsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws at bind time if the layout lacks this id, so every id below must
    // exist in the inflated layout.
    target.mOptions = Utils.findRequiredViewAsType(source, R.id.csOption, "field 'mOptions'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_start_live_streaming, "method 'startLiveStreamingClicked'");
    btnStartLiveStreaming = view;
    // DebouncingOnClickListener drops a rapid second tap, so a double tap starts only one
    // streaming request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upstream, "method 'startLiveStreamingClicked'");
    btnUpstream = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_livestream, "method 'startLiveStreamingClicked'");
    btnLivestream = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_youtube, "method 'startLiveStreamingClicked'");
    btnYoutube = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_twitch, "method 'startLiveStreamingClicked'");
    btnTwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_facebook, "method 'startLiveStreamingClicked'");
    btnFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wowza, "method 'startLiveStreamingClicked'");
    btnWowza = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_custom_rtmp, "method 'startLiveStreamingClicked'");
    btnCustomRtmp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_monitor, "method 'startLiveStreamingClicked'");
    btnMonitor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionsFragment target = this.target;
    // A second unbind() fails fast here instead of silently clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the null check above catches repeated calls.
    this.target = null;

    target.mOptions = null;

    // Removing the listener stops a tap on a detached view from calling into the fragment after
    // unbind.
    btnStartLiveStreaming.setOnClickListener(null);
    btnStartLiveStreaming = null;
    btnUpstream.setOnClickListener(null);
    btnUpstream = null;
    btnLivestream.setOnClickListener(null);
    btnLivestream = null;
    btnYoutube.setOnClickListener(null);
    btnYoutube = null;
    btnTwitch.setOnClickListener(null);
    btnTwitch = null;
    btnFacebook.setOnClickListener(null);
    btnFacebook = null;
    btnWowza.setOnClickListener(null);
    btnWowza = null;
    btnCustomRtmp.setOnClickListener(null);
    btnCustomRtmp = null;
    btnMonitor.setOnClickListener(null);
    btnMonitor = null;
  }
}
