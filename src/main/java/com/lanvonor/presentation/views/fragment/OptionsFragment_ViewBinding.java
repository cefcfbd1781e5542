/*
 * Connects OptionsFragment to its inflated layout. The constructor looks up the options container
 * and nine text views by id, stores the container in the fragment's mOptions field, and gives each
 * view a debouncing click listener that calls startLiveStreamingClicked with the clicked view. The
 * views are also kept in fields here so that unbind can later detach their listeners. The
 * constructor must run once per inflated view and unbind once after it. The target field records
 * whether a binding is active.
 */
package com.lanvonor.presentation.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvonor.R;

public class OptionsFragment_ViewBinding implements Unbinder {
  private OptionsFragment target;

  private View tvTwitch;

  private View tvYoutube;

  private View tvNimotv;

  private View tvFacebook;

  private View tvPeriscope;

  private View tvOnMyPhone;

  private View tvIHostIt;

  private View tvOwnServer;

  private View tvChaturbate;

  @UiThread
  public OptionsFragment_ViewBinding(final OptionsFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from source. The typed variant also throws
    // if the view is not a ConstraintLayout. The quoted string only names the binding in that
    // error message.
    target.mOptions = Utils.findRequiredViewAsType(source, R.id.csOption, "field 'mOptions'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tvTwitch, "method 'startLiveStreamingClicked'");
    tvTwitch = view;
    // All nine listeners route to one handler, so startLiveStreamingClicked must tell the buttons
    // apart by the view it is given. ButterKnife's debouncing listener drops a second click that
    // arrives before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvYoutube, "method 'startLiveStreamingClicked'");
    tvYoutube = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNimotv, "method 'startLiveStreamingClicked'");
    tvNimotv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFacebook, "method 'startLiveStreamingClicked'");
    tvFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPeriscope, "method 'startLiveStreamingClicked'");
    tvPeriscope = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOnMyPhone, "method 'startLiveStreamingClicked'");
    tvOnMyPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvIHostIt, "method 'startLiveStreamingClicked'");
    tvIHostIt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOwnServer, "method 'startLiveStreamingClicked'");
    tvOwnServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLiveStreamingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChaturbate, "method 'startLiveStreamingClicked'");
    tvChaturbate = view;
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
    // Copying target to a local and nulling the field first makes a second unbind call fail fast
    // with IllegalStateException instead of clearing twice.
    OptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOptions = null;

    // Removing each listener drops the anonymous classes' references to the fragment, so after
    // unbinding the views neither keep it reachable nor call into it.
    tvTwitch.setOnClickListener(null);
    tvTwitch = null;
    tvYoutube.setOnClickListener(null);
    tvYoutube = null;
    tvNimotv.setOnClickListener(null);
    tvNimotv = null;
    tvFacebook.setOnClickListener(null);
    tvFacebook = null;
    tvPeriscope.setOnClickListener(null);
    tvPeriscope = null;
    tvOnMyPhone.setOnClickListener(null);
    tvOnMyPhone = null;
    tvIHostIt.setOnClickListener(null);
    tvIHostIt = null;
    tvOwnServer.setOnClickListener(null);
    tvOwnServer = null;
    tvChaturbate.setOnClickListener(null);
    tvChaturbate = null;
  }
}
