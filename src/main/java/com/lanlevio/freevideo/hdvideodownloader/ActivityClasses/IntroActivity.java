/*
 * Shows a three-step tutorial of animated demos, moved forward by a floating button, then asks for
 * storage permission before it leaves. count records the taps: the first tap swaps in the
 * Instagram demo and marks the second dot, and the second tap shows the Twitter demo and marks the
 * third dot. Any later tap calls nextStart. Once permission is granted the screen closes with
 * RESULT_OK. When it was not opened from the main screen, it first starts MainActivity.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class IntroActivity extends BaseActivity {

    ImageView gifImageView;

    /**
     * One target is reused for every load, so each new animation replaces the previous one in the
     * same view.
     */
    GlideDrawableImageViewTarget gifTarget;

    ImageView dot1, dot2, dot3;
    TextView textView;

    FloatingActionButton button;

    /**
     * Number of taps so far. Values 1 and 2 pick a demo; any higher value ends the tour, so every
     * tap after the second calls nextStart again.
     */
    int count = 0;

    boolean isfromMain = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        button = findViewById(R.id.btn);
        gifImageView = findViewById(R.id.gif);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        textView = findViewById(R.id.title);
        gifTarget = new GlideDrawableImageViewTarget(gifImageView);

        if (getIntent() != null) {
            isfromMain = getIntent().getBooleanExtra("main", false);
        }


        Glide.with(this).load(R.raw.download_demo_gif).into(gifTarget);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;

                if (count == 1) {
                    Glide.with(IntroActivity.this).load(R.raw.insta_demo_gif).into(gifTarget);
                    textView.setText("How to Download Instagram?");
                    // All dots are cleared before the current one is set, so only one shows as
                    // active.
                    resetDots();

                    dot2.setImageResource(R.drawable.ic_dot);
                } else if (count == 2) {
                    Glide.with(IntroActivity.this).load(R.raw.twitter_demo_gif).into(gifTarget);
                    textView.setText("How to Download Twitter?");
                    resetDots();

                    dot3.setImageResource(R.drawable.ic_dot);
                } else {
                    nextStart();
                }

            }
        });


    }


    @Override
    public void onBackPressed() {
        // Reports RESULT_OK however the screen is left, including both exits from nextStart.
        setResult(Activity.RESULT_OK);

        super.onBackPressed();
    }


    public void nextStart() {
        getStoragePermission(new BaseActivity.PermissionCallBack() {
            @Override
            public void permissionGranted() {
                if (isfromMain) {
                    onBackPressed();
                } else {
                    // The next screen is started before this one closes.
                    startActivity(new Intent(IntroActivity.this, MainActivity.class));
                    onBackPressed();
                }
            }
        });

    }


    public void resetDots() {
        dot1.setImageResource(R.drawable.ic_dot_false);
        dot2.setImageResource(R.drawable.ic_dot_false);
        dot3.setImageResource(R.drawable.ic_dot_false);
    }
}
