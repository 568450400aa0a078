package com.tortador.mr100.contants;

import android.media.MediaFormat;

/**
 * Constants of the X60 preview.
 */
public class Constants {
    /** Format of the H.264 preview that the decoder is configured with. */
    public static final MediaFormat Media_Format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
}
