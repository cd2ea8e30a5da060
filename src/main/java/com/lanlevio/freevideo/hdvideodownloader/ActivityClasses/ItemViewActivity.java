/*
 * Full-screen viewer for one media item passed in as a serialized model. onCreate uses the model's
 * type to pick either a VideoView with playback controls or an ImageView loaded through Glide. It
 * then shows extra buttons according to whoIs: a save button for items from the WhatsApp statuses
 * folder, which copies through MethodUtils, and a trim button for gallery videos, which hands the
 * file path to VideoTrimmerActivity. Callers should start it through startIntent so both extras
 * are set under the keys onCreate reads back.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.models.WAStatusModel;
import com.lanlevio.freevideo.hdvideodownloader.utils.Constants;
import com.lanlevio.freevideo.hdvideodownloader.utils.MethodUtils;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows one image, gif or video full screen. A WhatsApp status can be saved to the download
 * folder, and a gallery video can be trimmed.
 */
public class ItemViewActivity extends AppCompatActivity {

    /**
     * Keys shared by startIntent and onCreate. Changing one side alone makes the extras read back
     * as null.
     */
    private static final String EXTRA_MODEL = "status_model";
    private static final String EXTRA_WHO_IS = "who_is";

    ImageView imageView;
    VideoView videoView;
    Button saveBtn;
    Button trimBtn;

    WAStatusModel statusModel;
    String whoIs;

    /**
     * whoIs is the list the item comes from: the statuses folder path, "GalleryFragment" or the
     * secure folder.
     */
    public static void startIntent(Context context, WAStatusModel model, String whoIs) {
        Intent intent = new Intent(context, ItemViewActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_WHO_IS, whoIs);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_view);

        // Assumes the theme provides an action bar. The up arrow then finishes through
        // onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.imageView);
        videoView = findViewById(R.id.videoView);
        saveBtn = findViewById(R.id.saveBtn);
        trimBtn = findViewById(R.id.trimBtn);

        // The model extra is required. Without it statusModel is null and the setTitle call below
        // throws.
        statusModel = (WAStatusModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        whoIs = getIntent().getStringExtra(EXTRA_WHO_IS);
        setTitle(statusModel.getFileName());

        // Any type containing "video", such as "video/mp4", picks the player. Everything else,
        // such as "image/gif", is loaded as an image.
        boolean isVideo = statusModel.getStatusType().contains("video");
        if (isVideo) {
            imageView.setVisibility(View.GONE);
            MediaController mediaController = new MediaController(this);
            // Anchoring to the VideoView places the play and seek controls over the video.
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(statusModel.getFilePath());
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            // Glide plays a gif by itself when it is loaded into an ImageView.
            Glide.with(this).load(new File(statusModel.getFilePath())).into(imageView);
        }

        // The comparison ignores case. Items from other sources leave the save button as the
        // layout sets it.
        if (Constants.WHATSAPP_STATUSES_LOC.equalsIgnoreCase(whoIs)) {
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MethodUtils(ItemViewActivity.this).downloadWhatsFile(statusModel.getFilePath(), statusModel.getFileName());
                }
            });
        }

        if ("GalleryFragment".equalsIgnoreCase(whoIs) && isVideo) {
            trimBtn.setVisibility(View.VISIBLE);
            trimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pausing first stops playback here while the trimmer opens on the same file.
                    videoView.pause();
                    Intent intent = new Intent(ItemViewActivity.this, VideoTrimmerActivity.class);
                    intent.putExtra("EXTRA_PATH", statusModel.getFilePath());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
