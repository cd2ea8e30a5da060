/*
 * Starts an email draft through ACTION_SENDTO with a bare mailto: URI, so only email apps answer.
 * The subject carries the package name and version name. A toast is shown instead of a crash when
 * no such app exists.
 */
package com.lanlevio.freevideo.hdvideodownloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanlevio.freevideo.hdvideodownloader.app.BuildConfig;

public class FeedbackUtil {

    /**
     * Opens the user's email app with a feedback message that names the app and its version.
     */
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + activity.getPackageName() + " " + BuildConfig.VERSION_NAME);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email app found!", Toast.LENGTH_SHORT).show();
        }
    }
}
