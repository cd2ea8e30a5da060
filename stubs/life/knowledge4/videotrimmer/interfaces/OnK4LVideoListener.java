// Stand-in for the k4l-video-trimmer library: plays a video and saves its start, cut with mp4parser.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
