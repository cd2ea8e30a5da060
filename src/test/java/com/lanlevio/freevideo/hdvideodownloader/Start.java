/*
 * Launches the app's entry activity and then its main screen under Robolectric with native
 * graphics, so drawing a window produces real pixels. show() builds an activity from an intent,
 * lets background image loads post back, prints every visible non-empty text and saves a PNG of
 * the window. start() calls show() twice, with the walkthrough taps and the permission grant in
 * between.
 */
package com.lanlevio.freevideo.hdvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's LAUNCHER activity under Robolectric as a device would,
 * prints the texts its window shows and writes a screenshot to target/start.png; then taps through
 * the walkthrough, grants the storage permission it asks for and does the same for the main
 * screen (target/main.png).
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the LAUNCHER activity from the manifest, as a home screen would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity intro = show(launch, "target/start.png");

        // Three taps on the walkthrough button lead to a storage permission request.
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.btn).performClick();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        // Granted in the shadow first, so permission checks made inside the callback see it as
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answers the recorded request with its own code and permissions, as the system dialog
        // would.
        intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next;
        // Started intents are read in the order they were started; the loop stops at the first one
        // that names a component.
        do {
            next = shadowOf(intro).getNextStartedActivity();
        } while (next.getComponent() == null); // the permission prompt
        show(next, "target/main.png");
    }

    private static Activity show(Intent intent, String screenshot) throws Exception {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 20; i++) { // images load on background threads, then post to the main thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + type.getSimpleName());
        printTexts(window);
        // The bitmap takes the laid-out size of the window's decor view.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(screenshot);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        return activity;
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in order, so texts print depth first in the order they sit in the
        // view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
