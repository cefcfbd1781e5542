/*
 * Shows one photo or one video full-screen, chosen by the fragment arguments. onCreateView binds
 * the views, reads the photo flag and media path, then either loads the path as a bitmap into the
 * TouchImageView through Glide or builds an ExoPlayer that plays the path. Video mode keeps the
 * player position, window and play-when-ready flag in fields. releasePlayer fills them before
 * releasing, and initializeExoPlayer reads them back, so playback survives a pause/resume or
 * stop/resume cycle. The back and share buttons both route through onClick.
 */
package com.lanvonor.presentation.views.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lanvonor.R;
import com.lanvonor.presentation.controllers.ShareController;
import com.lanvonor.presentation.views.custom.TouchImageView;

import util.Constants;

public class MediaDetailFragment extends Fragment implements View.OnClickListener
{
  private static final String                   TAG = MediaDetailFragment.class.getSimpleName();
  private              TouchImageView           mIvPhoto;
  private              ImageView                mIvBack;
  private              ImageView                mIvShare;
  private              SimpleExoPlayerView      mExoPlayerView;

  private              SimpleExoPlayer          mExoPlayer;

  /**
   * Starts true so the first player autoplays; after a release it holds whatever the released
   * player had.
   */
  private boolean     playWhenReady         = true;
  /**
   * Zero until the first release, so the first player seeks to window 0 at position 0.
   */
  private int         currentWindow;
  private long        playbackPosition;

  /**
   * Created only on the video branch of initData, which runs before initializeExoPlayer attaches
   * it to each new player.
   */
  private ComponentListener mComponentListener;

  //From Arguments
  private String      mMediaPath;
  /**
   * Stays false when the arguments lack IS_PHOTO, which sends the fragment down the video branch.
   */
  private boolean     mIsPhoto;
  private View        mView;

  public MediaDetailFragment()
  {
  }

  /**
   * Wraps the URI in an ExtractorMediaSource that reads through DefaultDataSourceFactory and picks
   * a container parser from the default extractors. The two nulls are the event handler and
   * listener, so no load events are reported.
   */
  private MediaSource buildMediaSource(Uri uri, Context context)
  {
    DefaultDataSourceFactory  dataSourceFactory         = new DefaultDataSourceFactory(context, "ua");
    DefaultExtractorsFactory  mediaExtractionFactory    = new DefaultExtractorsFactory();
    return new  ExtractorMediaSource( uri,
                                      dataSourceFactory,
                                      mediaExtractionFactory,
                                      null,
                                      null);
  }

  private void getDataFromBundle()
  {
    Bundle args           = getArguments();
    if(args != null)
    {
      // MEDIA_PATH is read only when IS_PHOTO is also present; otherwise mMediaPath stays null,
      // and loading and sharing are both skipped.
      if(args.containsKey(Constants.IS_PHOTO))
      {
        mIsPhoto            = args.getBoolean(Constants.IS_PHOTO);
        if(args.containsKey(Constants.MEDIA_PATH))
        {
          mMediaPath        = args.getString(Constants.MEDIA_PATH);
        }
      }
    }
  }

  private void hideStatusBar()
  {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      getActivity().getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
  }

  private void initData()
  {
    if(mIsPhoto)
    {
      mIvPhoto.setVisibility(View.VISIBLE);
      mExoPlayerView.setVisibility(View.GONE);
      // With an empty path the image view stays visible but shows nothing.
      if(!TextUtils.isEmpty(mMediaPath))
      {
        // Glide.with(this) ties the request to this fragment's lifecycle; the SimpleTarget
        // receives the decoded bitmap and sets it directly on the view.
        Glide.with(this)
                .load(mMediaPath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                  @Override
                  public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mIvPhoto.setImageBitmap(resource);
                  }
                });
      }
    }
    else
    {
      mIvPhoto.setVisibility(View.GONE);

      mExoPlayerView.setVisibility(View.VISIBLE);
      // Must exist before initializeExoPlayer, which registers it on the new player.
      mComponentListener = new ComponentListener();
      initializeExoPlayer();
    }
  }

  private void initViews()
  {
    mIvPhoto        = (TouchImageView) mView.findViewById(R.id.iv_media_detail_photo);
    mIvBack         = (ImageView) mView.findViewById(R.id.iv_media_detail_back);
    mIvShare        = (ImageView) mView.findViewById(R.id.iv_media_detail_share);
    mExoPlayerView  = (SimpleExoPlayerView) mView.findViewById(R.id.exoPlayerViewMediaDetail);

  }

  private void initializeExoPlayer()
  {
    mExoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getActivity()),
            new DefaultTrackSelector(), new DefaultLoadControl());
    mExoPlayer.addListener(mComponentListener);
    mExoPlayerView.setPlayer(mExoPlayer);
    mExoPlayer.setPlayWhenReady(playWhenReady);
    // The seek is issued before prepare; on a recreated player it restores the window and position
    // saved by releasePlayer.
    mExoPlayer.seekTo(currentWindow, playbackPosition);
    if(!TextUtils.isEmpty(mMediaPath))
    {
      MediaSource mediaSource     = buildMediaSource(Uri.parse(mMediaPath), getActivity().getApplicationContext());
      // resetPosition is false, so the seek above still applies to the new source.
      mExoPlayer.prepare(mediaSource, false, false);
    }
  }

  public static MediaDetailFragment newInstance()
  {
    return new MediaDetailFragment();
  }

  @Override
  public void onClick(View v)
  {
    // Clicks from views with any other id do nothing.
    switch (v.getId())
    {
      case R.id.iv_media_detail_back:
        getActivity().onBackPressed();
        break;
      case R.id.iv_media_detail_share:
        shareMedia();
        break;
    }
  }

  /**
   * Runs on STATE_ENDED: rewinds to the start of the current window and pauses, so the next play
   * starts from the beginning instead of sitting at the end.
   */
  private void onStateEnd()
  {
    mExoPlayer.seekTo(0);
    mExoPlayer.setPlayWhenReady(false);
    mExoPlayer.getPlaybackState();
  }

  /**
   * Saves position, window and play flag before releasing so the next initializeExoPlayer resumes
   * at the same point. The listener is detached first, and the field is nulled so onResume knows
   * to rebuild the player.
   */
  private void releasePlayer()
  {
    if(mExoPlayer != null)
    {
      playbackPosition            = mExoPlayer.getCurrentPosition();
      currentWindow               = mExoPlayer.getCurrentWindowIndex();
      playWhenReady               = mExoPlayer.getPlayWhenReady();
      mExoPlayer.removeListener(mComponentListener);
      mExoPlayer.release();
      mExoPlayer                  = null;
    }
  }

  private void setListeners()
  {
    mIvBack.setOnClickListener(this);
    mIvShare.setOnClickListener(this);
  }

  /**
   * Does nothing without a path; the photo flag is passed on alongside it.
   */
  private void shareMedia()
  {
    if(!TextUtils.isEmpty(mMediaPath))
    {
      ShareController.getInstance(getActivity()).shareMedia(mMediaPath, mIsPhoto);
    }


  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Order matters: initData needs the views from initViews and the flag and path from
    // getDataFromBundle, and setListeners needs the bound buttons.
    mView                   = inflater.inflate(R.layout.fragment_media_detail, container, false);
    initViews();
    getDataFromBundle();
    initData();
    setListeners();
    return mView;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Photo mode never creates a player, so there is nothing to release.
    if(!mIsPhoto)
    {
      // Up to API 23 the player is released in onPause. From API 24 an activity can be paused but
      // still visible in multi-window, so release waits for onStop there.
      if(Util.SDK_INT <= Build.VERSION_CODES.M)
      {
        releasePlayer();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if(!mIsPhoto)
    {
      // The player is created in onCreateView; only recreate it after it was released
      if(mExoPlayer == null)
      {
        initializeExoPlayer();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if(!mIsPhoto)
    {
      if(Util.SDK_INT > Build.VERSION_CODES.M)
      {
        releasePlayer();
      }
    }
  }

  /**
   * Only onPlayerStateChanged and onPlayerError act; the other callbacks are required by the
   * interface and left empty.
   */
  private class ComponentListener implements  ExoPlayer.EventListener
  {

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // Builds a log label for each state; the playWhenReady parameter here hides the fragment
      // field of the same name. STATE_ENDED additionally rewinds and pauses through onStateEnd.
      String stateString;
      switch (playbackState)
      {
        case ExoPlayer.STATE_IDLE:
          stateString =  "ExoPlayer.STATE_IDLE      -";
          break;
        case ExoPlayer.STATE_BUFFERING:
          stateString =  "ExoPlayer.STATE_BUFFERING -";
          break;
        case ExoPlayer.STATE_READY:
          stateString =  "ExoPlayer.STATE_READY     -";
          break;
        case ExoPlayer.STATE_ENDED:
          stateString =  "ExoPlayer.STATE_ENDED     -";
          onStateEnd();
          break;
        default:
          stateString =  "UNKNOWN_STATE             -";
          break;
      }
      Log.d(TAG, "changed state to " + stateString
              + " playWhenReady: " + playWhenReady);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      // Shows a short toast on each playback error; the player is neither released nor retried
      // here.
      Toast.makeText(getContext(), getString(R.string.media_playback_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
  }
}
