/*
 * Test helpers shared by the Robolectric tests. make writes small real media files, and await
 * alternates real sleeps with main looper runs until a condition holds. row lays out a
 * RecyclerView to reach a row's holder, and names turns a status list into one sorted string for
 * comparison.
 */
package com.lanlevio.freevideo.hdvideodownloader;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.freevideo.hdvideodownloader.models.WAStatusModel;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.tracks.TextTrackImpl;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Media {
    /** A jpg/png/gif image, else an MP4 of 3 one-second samples. */
    public static File make(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // The text after the last dot picks the ImageIO format: jpg, png and gif have JDK writers
        // and get a 4x4 image. Any other extension, such as mp4 or nomedia, finds no writer, so
        // write returns false and the code falls through to the MP4.
        if (!ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), name.substring(name.lastIndexOf('.') + 1), file)) {
            TextTrackImpl track = new TextTrackImpl();
            for (int i = 0; i < 3; i++) {
                // Subtitle samples cover 0-1000, 1000-2000 and 2000-3000 ms.
                track.getSubs().add(new TextTrackImpl.Line(i * 1000, i * 1000 + 1000, "s" + i));
            }
            Movie movie = new Movie();
            movie.addTrack(track);
            try (FileOutputStream out = new FileOutputStream(file)) {
                new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
            }
        }
        return file;
    }

    /** Lets background threads answer and the main thread (and its clock) run until done holds (4 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms, so 4 s at most: the sleep gives other threads real time, and
        // the idle runs main looper tasks due within the next 20 ms of the looper clock.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Fails the test when done still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Sorted, with the size when in KiB. */
    public static String names(List<WAStatusModel> list) {
        // For example "a.jpg 1.5 KiB,b.png,c.gif"; sizes given in any unit other than KiB are
        // dropped.
        return list.stream().map(m -> m.getFileName() + (m.getFileSize().contains("KiB") ? " " + m.getFileSize() : ""))
                .sorted().collect(Collectors.joining(","));
    }
}
