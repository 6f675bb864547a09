/* Stand-in for Agora's VideoEncoderConfiguration (stubs/): plain stand-in; video size, frame rate, bitrate and orientation the engine is asked for (nothing is encoded). */
package io.agora.rtc.video;

/**
 * Defines only four preset sizes; Agora's class has many more, such as VD_1280x720, and numeric
 * values behind its enums.
 */
public class VideoEncoderConfiguration {
    public static final int STANDARD_BITRATE = 0;

    public static final VideoDimensions VD_120x120 = new VideoDimensions(120, 120);
    public static final VideoDimensions VD_360x360 = new VideoDimensions(360, 360);
    public static final VideoDimensions VD_480x360 = new VideoDimensions(480, 360);
    public static final VideoDimensions VD_640x360 = new VideoDimensions(640, 360);

    public enum FRAME_RATE { FRAME_RATE_FPS_1, FRAME_RATE_FPS_7, FRAME_RATE_FPS_10, FRAME_RATE_FPS_15, FRAME_RATE_FPS_24, FRAME_RATE_FPS_30 }

    public enum ORIENTATION_MODE { ORIENTATION_MODE_ADAPTIVE, ORIENTATION_MODE_FIXED_LANDSCAPE, ORIENTATION_MODE_FIXED_PORTRAIT }

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions;
    public FRAME_RATE frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
