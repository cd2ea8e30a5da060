/*
 * Hosts a trimmer view for one video file whose path arrives in the launching intent, and reacts
 * to the trimmer's callbacks. onCreate registers this activity as both trim and video listener,
 * points output at the saved download folder and caps the trim length from the file's duration
 * metadata. onTrimStarted shows a progress dialog that getResult, onError and cancelAction each
 * close. A finished trim opens the output in a video viewer and finishes this screen.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.SharedPref;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoTrimmerActivity extends AppCompatActivity
        implements OnTrimVideoListener, OnK4LVideoListener {

    K4LVideoTrimmer mVideoTrimmer;
    String videoPath;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer2);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a trim runs; only the trimmer
        // callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing Video...");
        mVideoTrimmer = findViewById(R.id.timeLine);
        new MethodUtils(this).showInterstitialAd();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // If the layout has no timeLine view, nothing is wired and the screen stays without a
        // trimmer.
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // The trailing separator lets the trimmer append a file name straight onto the folder
            // path.
            mVideoTrimmer.setDestinationPath(new SharedPref(VideoTrimmerActivity.this).getDownloadPth() + File.separator);

            if (getIntent() != null) {
                // The same "EXTRA_PATH" string is used both as a URI for playback and as a plain
                // file path for the metadata reader.
                videoPath = getIntent().getStringExtra("EXTRA_PATH");
                mVideoTrimmer.setVideoURI(Uri.parse(videoPath));
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    // Duration metadata is in milliseconds, so dividing by 1000 gives whole
                    // seconds, e.g. "125400" becomes 125. A missing key or unreadable file throws
                    // and falls to the catch.
                    mVideoTrimmer.setMaxDuration(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
                    retriever.release();
                } catch (Exception e) {
                    // A cap of 1000 is used when the duration can't be read; the release is
                    // retried and any failure of it ignored.
                    mVideoTrimmer.setMaxDuration(1000);
                    try { retriever.release(); } catch (Exception ignored) { }
                }
            }
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Every back navigation reports RESULT_OK, including up navigation and cancelAction, which
        // both route through here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Dismissed here so no dialog window outlives this activity; any exception is
            // swallowed.
            progressDialog.dismiss();
        } catch (Exception e){

        }
    }

    @Override
    public void onTrimStarted() {
        showProgressDialog();
    }

    @Override
    public void getResult(final Uri uri) {
        cancelProgressDialog();
        // Posted with runOnUiThread so the toast is shown on the UI thread whichever thread this
        // callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoTrimmerActivity.this, getString(R.string.saved_at, uri.getPath()), Toast.LENGTH_LONG).show();
            }
        });
        // Hands the trimmed file to any app that handles video/mp4, then finish removes the
        // trimmer from the back stack.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
        finish();
    }

    @Override
    public void cancelAction() {
        cancelProgressDialog();
        // The trimmer is released before leaving; onBackPressed then sets RESULT_OK and closes the
        // screen.
        mVideoTrimmer.destroy();
        onBackPressed();
    }

    @Override
    public void onError(final String message) {
        cancelProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoTrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
    }

    private void showProgressDialog() {
        try {
            // Shown only when not already visible, so a repeated start doesn't stack dialogs;
            // exceptions from show are ignored.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e){

        }
    }

    private void cancelProgressDialog() {
        try {
            // Cancels only a visible dialog, so the several callbacks that call this can do so in
            // any order.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e){

        }
    }
}
