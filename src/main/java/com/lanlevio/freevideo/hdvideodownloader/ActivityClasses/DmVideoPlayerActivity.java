/*
 * Plays one Dailymotion video in an embedded player and lets the user download it. start packs the
 * video model into the intent, and getVideo reads it back once; its id both loads the player and
 * builds the page address sent to DownloaderService. The download button first asks for storage
 * permission and then shows a blocking progress dialog. The service answers through the
 * DownloaderInterface callbacks, and each of them dismisses that dialog before it starts a
 * download or shows a failure toast. Player events hide the loading spinner once playback begins
 * and turn a full-screen request into leaving the screen.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.DownloaderInterface;
import com.lanlevio.freevideo.hdvideodownloader.models.DmVideoModel;
import com.lanlevio.freevideo.hdvideodownloader.service.DownloaderService;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.dailymotion.android.player.sdk.PlayerWebView;
import com.dailymotion.android.player.sdk.events.FullScreenToggleRequestedEvent;
import com.dailymotion.android.player.sdk.events.PlayerEvent;
import com.dailymotion.android.player.sdk.events.PlayingEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DmVideoPlayerActivity extends BaseActivity {


    PlayerWebView playerWebView;

    /**
     * Intent extra key that start writes and getVideo reads; the two must agree for the model to
     * arrive.
     */
    private static final String VIDEO_MODEL = "video_model";

    private DmVideoModel videoModel;
    DownloaderService downloadService;
    DownloaderInterface downloaderInterface;
    ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private ImageView downloadBtn;


    public static void start(Context context, DmVideoModel modal) {
        Intent intent = new Intent(context, DmVideoPlayerActivity.class);
        // Stored as a serializable extra, which getVideo reads back with getSerializableExtra.
        intent.putExtra(VIDEO_MODEL, modal);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_video_player);

        playerWebView = findViewById(R.id.playerWebview);
        progressBar = findViewById(R.id.progressBar);
        downloadBtn = findViewById(R.id.downloadBtn);

        // Empty map, so the player loads the video with no extra parameters.
        HashMap<String, Object> params = new HashMap<>();

        playerWebView.setFullscreenButton(true);
        playerWebView.load(getVideo().getId(), params);
        playerWebView.play();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data...");
        // The dialog cannot be cancelled, so it stays up until one of the callbacks below
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);


        // Every callback dismisses the progress dialog first, so the dialog closes whether the
        // request yields a file or fails.
        downloaderInterface = new DownloaderInterface() {
            @Override
            public void video(String video) {
                dismissProgressDialog();
                // The file name comes from local time down to the second, on the 24-hour HH field.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(DmVideoPlayerActivity.this).startDownload(video, "Video - " + format.format(new Date()) + ".mp4");
            }

            @Override
            public void image(String image) {
                dismissProgressDialog();
                // Same naming as the video case, with an Image prefix and a .jpg extension.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(DmVideoPlayerActivity.this).startDownload(image, "Image - " + format.format(new Date()) + ".jpg");

            }

            @Override
            public void gif(String gif) {
                dismissProgressDialog();
                // Same naming again, with a Gif prefix and a .gif extension.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                new MethodUtils(DmVideoPlayerActivity.this).startDownload(gif, "Gif - " + format.format(new Date()) + ".gif");

            }

            @Override
            public void onFailed(String msg) {
                dismissProgressDialog();
                new MethodUtils(DmVideoPlayerActivity.this).showCustomToast(msg, Toast.LENGTH_SHORT);
            }
        };
        downloadService = new DownloaderService(this, downloaderInterface);

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request runs inside the grant callback, so neither the dialog nor the
                // network call starts before storage permission is granted.
                getStoragePermission(new PermissionCallBack() {
                    @Override
                    public void permissionGranted() {
                        showProgressDialog();
                        // The address is the dailymotion.web.url system property, or the default
                        // base written here, followed by video/ and the id; for the id abc the
                        // path ends in video/abc.
                        downloadService.downloadDailymotion(System.getProperty("dailymotion.web.url", "https://www.dailymotion.com/") + "video/"+getVideo().getId());
                    }
                });

            }
        });

        playerWebView.setPlayerEventListener(new PlayerWebView.PlayerEventListener() {
            @Override
            public void onEvent(PlayerEvent event) {
                if(event instanceof PlayingEvent){
                    // INVISIBLE hides the spinner once playback starts but keeps its space in the
                    // layout.
                    progressBar.setVisibility(View.INVISIBLE);

                }
                // A full-screen toggle request closes the screen through onBackPressed instead of
                // switching mode, and that also releases the player.
                if(event instanceof FullScreenToggleRequestedEvent){
                    onBackPressed();
                }
            }
        });

    }

    public void showProgressDialog() {
        // These guards keep a second tap during a request from showing the dialog twice, and keep
        // dismiss from acting on a dialog that is not showing.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    public DmVideoModel getVideo() {
        // The extra is read once and cached, so later calls return the same model.
        if (videoModel == null) {
            videoModel = (DmVideoModel) getIntent().getSerializableExtra(VIDEO_MODEL);
        }
        return videoModel;
    }

    @Override
    public void onBackPressed() {

        // The player stops loading, pauses and is destroyed before the activity finishes.
        if(playerWebView!=null) {
            playerWebView.stopLoading();
            playerWebView.pause();
            playerWebView.destroy();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // However the screen ends, its player is released with it.
        if (playerWebView != null) {
            playerWebView.destroy();
        }
        super.onDestroy();
    }

}
