/*
 * Lists videos from a VideoViewModel in a RecyclerView and plays them with one shared MyVideoView
 * that moves between views. A tap on a row puts the player into that row's frame in place of its
 * thumbnail. For a video whose getWidthHeightRatio exceeds 1, the full-screen button saves the
 * position, stops playback and requests landscape; onConfigurationChanged then moves the player
 * into a full-screen frame, and portrait puts it back in the row. Progress is kept on the current
 * Video object, so pause, page changes and these moves all resume from the saved position after
 * reloading the path. Loading waits until the host activity reports the requested permissions
 * granted.
 */
package com.prinotix.video;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.Observer;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.prinotix.activity.PermissionActivity;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Video;
import com.prinotix.viewmodel.VideoViewModel;

import java.util.List;

import garteto.util.ChannelUtils;
import garteto.util.EventNames;
import garteto.util.FileHelper;

public class PreviewVideoFragment extends Fragment {

    public VideoViewModel viewModel;
     private static String VIDEO_URL = "http://videos.example/static/intro.mp4";

    private View rootView;

    /**
     * The video last given to playVideo; its saved position carries playback across stops,
     * rotations and page changes.
     */
    private Video currentVideo = null;
    private RecyclerView recyclerView;

    private List<Video> videos;
    private VideoAdapter adapter;

    private MyVideoView videoView;
    /**
     * Row that currently hosts the player; resetHolderViews restores it before another row takes
     * the player, and the return to portrait replays into it.
     */
    private VideoAdapter.VideoViewHolder currentHolder;

    /**
     * Set by setLandscape; exitFullScreen reads it to decide whether a back press ends landscape
     * mode.
     */
    private boolean fullScreen = false;

    private PreviewActivity activity;

    /**
     * Set by onPageSelected and cleared by onPageUnSelected; resumePlayback only restarts playback
     * while it is true.
     */
    private boolean pageSelected = false;
    private FrameLayout fullScreenContainer;

    /**
     * Prefers getUrl and falls back to getVideoUrl when the first is null or empty.
     */
    private String resolveUrl(Video video) {
        String url;
        if (TextUtils.isEmpty(video.getUrl())) {
            url=video.getVideoUrl();
        } else {
            url=video.getUrl();
        }
        return url;
    }

    /**
     * Runs when the device turns landscape. It hides the status bar, then, if the row still holds
     * the player, moves the player into the full-screen frame and plays from the position saved by
     * onFullScreenChange. The path is set again because stop released the player.
     */
    private void restoreVideo(VideoAdapter.VideoViewHolder holder) {
        if(holder == null) return;

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout container = holder.getRootLayout();
        if(container == null) {
            return;
        }

        // 重置视图
        if(container.getChildCount() > 0) {
            // A view can have only one parent, so the player must leave the row's frame before
            // addView puts it in the full-screen frame.
            container.removeAllViews();
            if(videoView.isPlaying()) videoView.stop();

            fullScreenContainer.setVisibility(View.VISIBLE);
            fullScreenContainer.removeAllViews();
            fullScreenContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.setVideoPath(resolveUrl(currentVideo));
            videoView.seekTo(currentVideo.getPosition());
            videoView.start();
        }
        // The row frame is hidden even when it held no player.
        container.setVisibility(View.GONE);
    }

    /**
     * The previous row gets its thumbnail back, any full-screen frame is emptied, and the player
     * and its listener are created only once. The new row's thumbnail, title and play icon are
     * hidden, its frame is shown, and playback restarts from the video's saved position.
     */
    private void playVideo(VideoAdapter.VideoViewHolder holder, Video video) {
        if(video == null) return;

        currentVideo = video;
        resetHolderViews();
        if(fullScreenContainer.getVisibility() == View.VISIBLE) {
            fullScreenContainer.removeAllViews();
            fullScreenContainer.setVisibility(View.GONE);
        }

        if(videoView == null) {
            videoView = new MyVideoView(activity);
            videoView.setListener(new MyVideoView.VideoControlListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onJump() {
                }

                @Override
                public void onFullScreenChange(boolean fullScreen) {
                    if(videoView == null || currentVideo == null) return;

                    // Only wide videos rotate: a ratio of 1.78 goes on, while 1.0 or 0.56 returns
                    // here and the tap changes only the button's state.
                    if(currentVideo.getWidthHeightRatio() <= 1) {
                        return;
                    }

                    // The position must be read before stop, which releases the player; playback
                    // resumes from it after the rotation.
                    int seek = videoView.getPosition();
                    currentVideo.setPosition(seek);
                    if(videoView.isPlaying()) videoView.stop();

                    // The orientation request leads to onConfigurationChanged, which moves the
                    // player.
                    setLandscape(fullScreen);
                }
            });
        }

        // Stops whatever played before, so the new path starts on a released player.
        videoView.stop();
        holder.getThumbnailView().setVisibility(View.INVISIBLE);
        holder.getTitleView().setVisibility(View.INVISIBLE);
        holder.getPlayIcon().setVisibility(View.INVISIBLE);
        holder.getRootLayout().setVisibility(View.VISIBLE);
        // Clears the frame before adding, so the player is its only child; resetHolderViews and
        // the full-screen branch above have already detached the player from its previous parent.
        holder.getRootLayout().removeAllViews();
        holder.getRootLayout().addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVideoPath(resolveUrl(currentVideo));
        videoView.start();
        videoView.seekTo(currentVideo.getPosition());

        currentHolder = holder;
    }

    /**
     * Requests the orientation and records it; nothing else changes until the configuration
     * callback runs.
     */
    private void setLandscape(boolean landscape) {
        this.fullScreen = landscape;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void observeVideos(){
        // When ChannelUtils.isGoogleChannel is true, nothing is observed, so the list stays empty.
        if (ChannelUtils.isGoogleChannel(activity)) {
            return;
        }

        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        }
        // Each non-null emission replaces the list as a whole; null emissions are ignored. The
        // observer lives as long as this view, which onCreateView builds anew.
        viewModel.getVideos().observe(getViewLifecycleOwner(), new Observer<List<Video>>() {
            @Override
            public void onChanged(List<Video> videoList) {
                Log.i("Preview_Video", "onChanged: videos");
                if (videoList != null) {
                    Log.i("Preview_Video", "onChanged: videos ="+videoList.size());
                    if (videos != null) {
                        videos.size();
                    }

                    videos = videoList;
                    adapter.setVideos(videoList);
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * The adapter starts with no list, and observeVideos fills it. The full-screen frame is found
     * here too, so this must run before any playVideo or restoreVideo call.
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        fullScreenContainer = rootView.findViewById(R.id.video_full_screen);

        adapter = new VideoAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Undoes what playVideo did to a row: the thumbnail, title and play icon become visible, the
     * player is removed and the frame is hidden.
     */
    private void resetHolderViews() {
        if(currentHolder != null) {
            currentHolder.getThumbnailView().setVisibility(View.VISIBLE);
            currentHolder.getTitleView().setVisibility(View.VISIBLE);
            currentHolder.getPlayIcon().setVisibility(View.VISIBLE);
            currentHolder.getRootLayout().removeAllViews();
            currentHolder.getRootLayout().setVisibility(View.GONE);
        }
    }

    private void setupAdapterListeners() {

        adapter.setItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoAdapter.VideoViewHolder holder, Video video) {
                // Logs a play event carrying the video id before playback starts.
                StatService.onEvent(activity, EventNames.playVideo, "" + video.getId(), 1);

                playVideo(holder, video);
            }
        });


        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            // A row leaving the window loses the player: if its frame holds the player, the player
            // is detached and a playing video stopped. The thumbnail and play icon then come back,
            // so a recycled row does not show an empty frame.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if(videoView == null) return;

                View container = view.findViewById(R.id.item_video_root_fl);
                if(container != null) {
                    final FrameLayout frameLayout = (FrameLayout) container;
                    if(frameLayout.getChildCount() > 0) {
                        frameLayout.removeAllViews();
                        if(videoView.isPlaying()) videoView.stop();
                    }
                    frameLayout.setVisibility(View.GONE);
                }

                View imageView = view.findViewById(R.id.item_imageview);
                if(imageView != null && imageView.getVisibility() != View.VISIBLE) {
                    imageView.setVisibility(View.VISIBLE);
                }

                View playIcon = view.findViewById(R.id.item_image_play);
                if(playIcon != null && playIcon.getVisibility() != View.VISIBLE) {
                    playIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the selected page plays. The path is set again because the stop in pausePlayback
     * released the player, and playback then resumes at the saved position.
     */
    private void resumePlayback() {
        if(videoView == null || currentVideo == null) return;

        if(pageSelected) {
            videoView.setVideoPath(resolveUrl(currentVideo));
            videoView.start();
            Log.i("Preview_Video", "onPageSelected  position="+currentVideo.getPosition());
            videoView.seekTo(currentVideo.getPosition());
        }
    }

    private void pausePlayback() {
        if(videoView == null || currentVideo == null) return;

        // The position is read before stop, because stopPlayback releases the player. A player
        // stopped earlier reports 0, so the saved position is kept then.
        if(videoView.isPlaying() || videoView.isPaused()) {
            int seek = videoView.getPosition();
            currentVideo.setPosition(seek);
            Log.i("Preview_Video", "onPageUnSelected  position="+seek);
        }
        if(videoView.isPlaying()) videoView.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);

        Log.i("Preview_Video", "onCreateView: ");

        initRecyclerView();

        setupAdapterListeners();
        // The same codes go to arePermissionsGranted and requestPermissions, so the callback
        // checks exactly the set that was requested.
        final int[] permissions = {7, 6};

        // Videos are observed only after the permissions are granted and the base directories
        // exist.
        if (activity.arePermissionsGranted(permissions)) {
            FileHelper.createBaseDirectories();
            observeVideos();
        }else {
            // The callback re-checks the full set before creating directories and observing.
            activity.setCallback(new PermissionActivity.PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    if (activity.arePermissionsGranted(permissions)) {
                        FileHelper.createBaseDirectories();
                        observeVideos();
                    }
                }
            });
            activity.requestPermissions(permissions);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Preview_Video", "onDestroy: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PreviewActivity; the cast fails for any other activity.
        activity = (PreviewActivity) getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Preview_Video", "onPause: ");
        // Saves the position and stops, so leaving the screen releases the player.
        pausePlayback();

    }

    /**
     * Called by the host when this page becomes visible; playback resumes from the saved position.
     */
    public void onPageSelected() {
        this.pageSelected = true;
        Log.i("Preview_Video", "onPageSelected: ");
        resumePlayback();
    }

    /**
     * Called by the host when another page is shown; the position is saved and playback stops.
     */
    public void onPageUnSelected() {
        this.pageSelected = false;
        Log.i("Preview_Video", "onPageUnSelected: ");
        pausePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Preview_Video", "onStop: ");

    }

    /**
     * Returns true once it has requested portrait, so the caller can treat the back press as
     * handled; otherwise returns false.
     */
    public boolean exitFullScreen() {
        if(fullScreen) {
            setLandscape(!fullScreen);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Stops and releases the player before the views go away.
        if(videoView != null) {
            videoView.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("Preview_Video", "onConfigurationChanged: ");

        // There is nothing to move if no video has been played yet.
        if(videoView == null) return;

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Clears the fullscreen flag that restoreVideo set and puts the player back into the
            // row, resuming from the saved position.
            playVideo(currentHolder, currentVideo);
        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            restoreVideo(currentHolder);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Preview_Video", "onResume: ");
        resumePlayback();

    }

}
