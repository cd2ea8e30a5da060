package com.lanlevio.freevideo.hdvideodownloader.ActivityClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.freevideo.hdvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void launcherOpensTheWalkthrough() {
        Context context = RuntimeEnvironment.getApplication();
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
}
