// Stand-in for the k4l-video-trimmer library: plays a video and saves its start, cut with mp4parser.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Plays the video with its size and length shown on top, and Cancel/Save buttons below. Save
 * writes the video's first max-duration seconds (all of it if shorter) as a new MP4 file in the
 * destination folder, on a background thread; the trim listener hears onTrimStarted first, then
 * getResult or onError on the main thread.
 */
public class K4LVideoTrimmer extends FrameLayout {
    private final VideoView videoView;
    private final TextView infoView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri src;
    private String destinationPath;
    private int maxDuration;
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view holds only the player, an info line and two buttons; the library's timeline and
        // range bar for choosing the start and end are absent, so the part kept cannot be moved.
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        infoView = new TextView(context);
        infoView.setVisibility(GONE);
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        videoView.setOnPreparedListener(mp -> {
            infoView.setText(Formatter.formatShortFileSize(getContext(), new File(src.getPath()).length())
                    + ", " + mp.getDuration() / 1000 + " s");
            onK4LVideoListener.onVideoPrepared();
            // Playback starts as soon as the video is prepared, where the library waits for a tap
            // on the video.
            videoView.start();
        });

        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> onTrimVideoListener.cancelAction());
        Button saveButton = new Button(context);
        saveButton.setText("Save");
        saveButton.setOnClickListener(v -> save());
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancelButton);
        buttons.addView(saveButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** In seconds. */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        this.onTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        this.onK4LVideoListener = onK4LVideoListener;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setVideoURI(Uri videoURI) {
        src = videoURI;
        videoView.setVideoURI(videoURI);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void save() {
        onTrimVideoListener.onTrimStarted();
        new Thread(() -> {
            try {
                File file = trim();
                mainHandler.post(() -> onTrimVideoListener.getResult(Uri.fromFile(file)));
            } catch (Exception e) {
                mainHandler.post(() -> onTrimVideoListener.onError("Could not trim the video: " + e.getMessage()));
            }
        }).start();
    }

    /** Keeps each track's samples that start before maxDuration seconds. */
    private File trim() throws IOException {
        // The cut always starts at zero and ends near maxDuration seconds; the library cuts
        // between the start and end chosen on its range bar, with maxDuration capping that span.
        Movie movie = MovieCreator.build(src.getPath());
        Movie trimmed = new Movie();
        for (Track track : movie.getTracks()) {
            long limit = maxDuration * track.getTrackMetaData().getTimescale();
            long time = 0;
            int samples = 0;
            for (long duration : track.getSampleDurations()) {
                if (time >= limit) {
                    break;
                }
                time += duration;
                samples++;
            }
            trimmed.addTrack(new ClippedTrack(track, 0, samples));
        }
        Container container = new DefaultMp4Builder().build(trimmed);

        File folder = new File(destinationPath);
        folder.mkdirs();
        String name = "MP4_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            container.writeContainer(out.getChannel());
        } finally {
            for (Track track : movie.getTracks()) {
                track.close();
            }
        }
        return file;
    }
}
