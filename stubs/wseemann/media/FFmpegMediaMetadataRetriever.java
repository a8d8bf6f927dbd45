/*
 * Stand-in for wseemann.media.FFmpegMediaMetadataRetriever (the FFmpegMediaMetadataRetriever AAR),
 * whose decoder is native code built for Android only. It keeps only the members GlideLoadUtils
 * calls and hands the decoding on to FFmpeg through JavaCV (org.bytedeco), which runs on this host.
 */
package wseemann.media;

import android.graphics.Bitmap;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.Java2DFrameConverter;

import java.awt.image.BufferedImage;

public class FFmpegMediaMetadataRetriever {
    private FFmpegFrameGrabber grabber;

    /**
     * Opens the media file; throws IllegalArgumentException when FFmpeg can't open it.
     */
    public void setDataSource(String path) {
        release();
        FFmpegFrameGrabber opened = new FFmpegFrameGrabber(path);
        try {
            opened.start();
        } catch (FrameGrabber.Exception e) {
            throw new IllegalArgumentException(e);
        }
        grabber = opened;
    }

    /**
     * The first video frame, or null when there is none.
     */
    public Bitmap getFrameAtTime() {
        if (grabber == null) {
            return null;
        }
        try {
            // grabImage reads on from where the grabber last stopped, so a second call returns the
            // following frame. The library's getFrameAtTime() instead returns one representative
            // frame each time, whatever was read before.
            Frame frame = grabber.grabImage();
            if (frame == null) {
                return null;
            }
            // The grabber's image is 3-channel BGR24; it reports padded rows' stride / width as the channels.
            frame.imageChannels = 3;
            BufferedImage image = new Java2DFrameConverter().convert(frame);
            int width = image.getWidth();
            int height = image.getHeight();
            return Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888);
        } catch (FrameGrabber.Exception e) {
            return null;
        }
    }

    public void release() {
        if (grabber != null) {
            try {
                grabber.release();
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
            grabber = null;
        }
    }
}
