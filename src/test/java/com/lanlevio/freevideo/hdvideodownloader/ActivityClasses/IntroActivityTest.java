/*
 * Checks the intro walkthrough that the launcher opens. It has three steps, each with a caption
 * and one highlighted dot out of three. On first run, the third tap asks for storage permission,
 * and only the grant opens MainActivity. When the intro is opened again with the "main" extra, the
 * last tap just returns RESULT_OK without starting anything.
 */
package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.freevideo.hdvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * The application context, whose package manager resolves the launcher intent from the
     * manifest.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensTheWalkthrough() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();

        TextView caption = activity.findViewById(R.id.title);
        assertTrue(caption.getText().length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gif).getVisibility());
        for (int dot : new int[]{R.id.dot1, R.id.dot2, R.id.dot3}) {
            assertTrue(activity.findViewById(dot) instanceof ImageView);
        }
    }

    @Test
    public void threeTapsWalkTheStepsThenAskForStorageAndOpenMain() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        View button = activity.findViewById(R.id.btn);

        // Each tap advances one step, changing the caption and moving the highlight to the next
        // dot.
        button.performClick();
        assertEquals("How to Download Instagram?", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertDot(activity, R.id.dot2);
        button.performClick();
        assertEquals("How to Download Twitter?", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertDot(activity, R.id.dot3);

        button.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission request is recorded as a started intent without a component, so no screen
        // has opened yet.
        assertNull("only the permission prompt opens before the grant", shadow.getNextStartedActivity().getComponent());

        // The grant must be recorded before the result callback is called, since the activity may
        // check the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The intro finishes after opening MainActivity, so Back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromSettingsHelpTheLastTapOnlyClosesWithOk() {
        // Permission is granted beforehand, so this path never waits on a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class,
                new Intent(context, IntroActivity.class).putExtra("main", true)).setup().get();
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn).performClick();
        }
        // From settings the third tap starts no activity and only closes with RESULT_OK.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Exactly one dot should use the ic_dot drawable and the other two ic_dot_false.
     */
    private static void assertDot(Activity activity, int highlighted) {
        for (int dot : new int[]{R.id.dot1, R.id.dot2, R.id.dot3}) {
            int expected = dot == highlighted ? R.drawable.ic_dot : R.drawable.ic_dot_false;
            assertEquals(expected, shadowOf(((ImageView) activity.findViewById(dot)).getDrawable()).getCreatedFromResId());
        }
    }
}
