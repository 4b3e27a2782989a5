/*
 * Plays a single video full screen over its host, chosen by matching the configured SwitchOnOff
 * entry against the VideoViewModel list. setSwitchConfig must come before onCreateView, because
 * loadVideos returns without a config. The on-screen controls are disabled, so a tap on the video
 * calls onJump, which closes the player and opens the configured jump target through SwitchJumper.
 * The close button and the end of playback close the player as well. Closing removes this fragment
 * from its activity, while pause and resume stop playback and restart it at the saved position.
 */
package com.prinotix.video;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.Observer;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.service.database.entities.Video;
import com.prinotix.viewmodel.VideoViewModel;

import java.util.List;

import garteto.util.ChannelUtils;
import garteto.util.EventNames;
import garteto.util.FileHelper;
import garteto.util.SwitchJumper;

public class VideoPlayFragment extends Fragment {

    private Activity activity;
    public VideoViewModel viewModel;
    private static String VIDEO_URL = "http://videos.example/static/intro.mp4";


    private View rootView;

    /**
     * The video being shown; its saved position lets onResume continue where onPause stopped.
     */
    private Video currentVideo = null;
    private FrameLayout fullScreenContainer;
    private MyVideoView videoView;
    private List<Video> videos;


    private SwitchOnOff switchConfig;

    /**
     * Uses the player from the layout and creates one only when none was found. The listener is
     * replaced on each call, so its callbacks see the current video. The status bar is hidden and
     * the player placed in the full-screen frame. Playback then starts from the video's saved
     * position after a fresh path, since stop released the player.
     */
    private void playVideo(Video video) {
        if(video == null) return;

        currentVideo = video;
        if(videoView == null) {
            videoView = new MyVideoView(activity);
        }
        videoView.setListener(new MyVideoView.VideoControlListener() {
            @Override
            public void onClose() {
                StatService.onEvent(getContext(), EventNames.videoPage, "video_close", 1);
                closeVideo();
            }

            @Override
            public void onJump() {
                StatService.onEvent(getContext(), EventNames.videoPage, "video_jump", 1);
                closeVideo();
                // closeVideo runs first, so the player is stopped and this fragment's removal
                // committed before the jump target opens.
                SwitchJumper.openJumpUrl(getActivity(), switchConfig, 1000, EventNames.videoPage);
            }

            @Override
            public void onFullScreenChange(boolean fullScreen) {
                if(videoView == null || currentVideo == null) return;

                // Only for videos whose ratio exceeds 1 does it save the position and stop; no
                // orientation change is requested here.
                if(currentVideo.getWidthHeightRatio() <= 1) {
                    return;
                }

                int seek = videoView.getPosition();
                currentVideo.setPosition(seek);
                if(videoView.isPlaying()) videoView.stop();

            }
        });

        videoView.stop();

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fullScreenContainer.setVisibility(View.VISIBLE);
        fullScreenContainer.removeAllViews();
        fullScreenContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVideoPath(resolveUrl(currentVideo));
        videoView.seekTo(currentVideo.getPosition());
        videoView.start();
        // Logs one play event per call, carrying the video id.
        StatService.onEvent(activity, EventNames.playVideo, "" + video.getId(), 1);

    }

    private void initViews() {
        fullScreenContainer = rootView.findViewById(R.id.video_full_screen);
        videoView = rootView.findViewById(R.id.video_view);
        // With controls disabled, every tap on the video fires onJump. The showControls calls made
        // from start and resetViews return early.
        videoView.setAbleShowControl(false);
        videoView.hideControls();
        // The end of the video closes the fragment the same way the close button does.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                closeVideo();
            }
        });
    }

    /**
     * Stops the player, hides the root view and gives back the status bar that playVideo hid
     * (a landscape host keeps its own fullscreen) before the fragment-manager call below.
     */
    private void closeVideo() {
        videoView.stop();
        rootView.setVisibility(View.GONE);
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Unlike in the list fragment, no page flag gates this. The path is set again because stop
     * released the player, then playback resumes at the saved position.
     */
    private void resumePlayback() {
        if(videoView == null || currentVideo == null) return;

        videoView.setVideoPath(resolveUrl(currentVideo));
        videoView.start();
        Log.i("Preview_Video", "onPageSelected  position="+currentVideo.getPosition());
        videoView.seekTo(currentVideo.getPosition());
    }

    private void pausePlayback() {
        if(videoView == null || currentVideo == null) return;

        // The position is read before stop releases the player.
        int seek = videoView.getPosition();
        currentVideo.setPosition(seek);
        Log.i("Preview_Video", "onPageUnSelected  position="+seek);
        if(videoView.isPlaying()) videoView.stop();
    }

    private String resolveUrl(Video video) {
        String url;
        if (TextUtils.isEmpty(video.getUrl())) {
            url=video.getVideoUrl();
        } else {
            url=video.getUrl();
        }
        return url;
    }

    private void loadVideos() {

        // With no config, or an empty configured url, there is nothing to match, so nothing is
        // observed or played.
        if (ChannelUtils.isGoogleChannel(activity) || switchConfig == null) {
            return;
        }

        if (TextUtils.isEmpty(switchConfig.getPicUrl())) {
            return;
        }
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        }
        // The observer follows the fragment's lifecycle, not the view's; each non-null emission
        // repeats the search and replays the match.
        viewModel.getVideos().observe(this, new Observer<List<Video>>() {
            @Override
            public void onChanged(List<Video> videoList) {
                if (videoList != null) {
                    videos = videoList;
                    // find the video whose url matches the configured one
                    int index=0;
                    // A linear search by equality with getVideoUrl: index ends at the first match,
                    // or at videos.size() when none matches. With three videos and a match at 1,
                    // videos.get(1) plays; with no match index ends at 3 and nothing plays.
                    for (;index<videos.size();index++){
                        if(switchConfig.getPicUrl().equals(videos.get(index).getVideoUrl())){
                            break;
                        }
                    }
                    if (index < videos.size()) {
                        playVideo(videos.get(index));
                    }
                }
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_play, container, false);

        // initViews must run before loadVideos, since a match found at once calls playVideo, which
        // needs the full-screen frame and the player.
        StatService.onEvent(getContext(), EventNames.videoPage, "video_show", 1);
        initViews();
        FileHelper.createBaseDirectories();
        loadVideos();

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
        activity = getActivity();

    }

    /**
     * Must be set before the view is created, because loadVideos reads it there.
     */
    public void setSwitchConfig(SwitchOnOff switchConfig) {
        this.switchConfig=switchConfig;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Preview_Video", "onPause: ");
        pausePlayback();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Preview_Video", "onStop: ");

    }

    @Override
    public void onDestroyView() {
        // Stops and releases the player before the views are torn down.
        if(videoView != null) {
            videoView.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("Preview_Video", "onConfigurationChanged: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Preview_Video", "onResume: ");
        resumePlayback();

    }

}
