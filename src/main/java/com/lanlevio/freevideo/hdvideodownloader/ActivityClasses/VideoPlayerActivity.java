/*
 * Plays the video named by the "url" intent extra in a VideoView with standard media controls.
 * Once the player is prepared it hides the loading spinner and starts playback, and it closes the
 * screen when playback completes. It applies the stored full-screen setting on create and again on
 * each resume, and reports RESULT_OK when the user leaves through back or the up arrow.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;

public class VideoPlayerActivity extends AppCompatActivity {

    VideoView videoView;
    ProgressBar progressBar;
    SharedPref sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progress_circular);

        new MethodUtils(this).checkInternetConnection();

        String videoUrl = getIntent().getStringExtra("url");

        try {
            MediaController mediaController = new MediaController(this);
            // The controller's bar is positioned relative to the video view.
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(videoUrl);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        // Registered after setVideoURI, but preparation completes asynchronously, so the callback
        // arrives after onCreate returns and this listener is in place by then.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Hide the progress bar and start playing the video
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.INVISIBLE);
                videoView.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing here sets no result, so the caller gets the default RESULT_CANCELED
                // rather than RESULT_OK.
                finish();
            }
        });

        sharedPref = new SharedPref(this);
        updateFullScreen(sharedPref.getFullScreen());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFullScreen(sharedPref.getFullScreen());
    }

    /**
     * Full screen counts as on only when all three flags are set. Turning it off writes 0,
     * clearing every system UI flag.
     */
    private void updateFullScreen(Boolean isEnable) {
        try {
            int fullScreenFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            int currentVisibility = getWindow().getDecorView().getSystemUiVisibility();
            if (((currentVisibility & fullScreenFlags) == fullScreenFlags) != isEnable) {
                getWindow().getDecorView().setSystemUiVisibility(isEnable ? fullScreenFlags : 0);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routed through onBackPressed so the up arrow also sets RESULT_OK.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
