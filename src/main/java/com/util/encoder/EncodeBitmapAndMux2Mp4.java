package com.util.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes video frames to H.264 and muxes them into an MP4 file. The frames come from a buffer
 * that the player keeps filling with its latest decoded picture (YUV 4:2:0, planar): a thread takes
 * it FRAME_RATE times a second, scales it to the output size and hands it to the encoder, until
 * stopEncode.
 */
public class EncodeBitmapAndMux2Mp4 {

    private static final String TAG = "EncodeBitmapAndMux2Mp4";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 25;
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Each wait for an input buffer, and each end-of-stream drain, waits up to 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    public interface EncodeStatusCallback {
        void onEncodingProcessNotFinishErro();

        void onEncoderErro(String type);

        void onFinish();
    }

    /**
     * Set by the caller's thread and read by the encode thread every round.
     */
    private volatile boolean isEncoding = false;
    /**
     * Non-null while a file is being written. The encode thread clears it when done, which lets
     * the next startEncode through.
     */
    private volatile Thread encodeThread;
    /**
     * This is the player's own buffer; scale reads it through a duplicate and leaves its position
     * and limit alone.
     */
    private volatile ByteBuffer frame;
    private volatile int frameWidth, frameHeight;

    private MediaCodec codec;
    private MediaMuxer muxer;
    private int track = -1;
    private byte[] picture;

    /**
     * Starts a new MP4 file; while the previous one is still being written, the callback hears
     * onEncodingProcessNotFinishErro and nothing starts.
     */
    public synchronized void startEncode(final int width, final int height, final int bitRate, final String outPath,
            final EncodeStatusCallback callback) {
        // Checked while holding the lock, so two starts at once cannot both begin a file.
        if (encodeThread != null) {
            callback.onEncodingProcessNotFinishErro();
            return;
        }
        // Set before the thread starts, so a stopEncode right after startEncode is not
        // overwritten.
        isEncoding = true;
        encodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encode(width, height, bitRate, outPath, callback);
            }
        });
        encodeThread.start();
    }

    /** The buffer that holds the latest frame, and its size. */
    public void setFrameData(ByteBuffer frame, int width, int height) {
        // The sizes must describe the buffer, because scale reads width * height * 3 / 2 bytes
        // from it.
        frameWidth = width;
        frameHeight = height;
        this.frame = frame;
    }

    /** Ends the file: the frames taken so far are encoded and muxed, then onFinish is called. */
    public void stopEncode() {
        isEncoding = false;
    }

    private void encode(int width, int height, int bitRate, String outPath, EncodeStatusCallback callback) {
        String failed = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // Must match what scale writes (Y, then U, then V). An encoder without this format
            // fails in configure, which is reported as "MediaCodec".
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            // failed names the running step and is what onEncoderErro gets; null at the end means
            // success.
            failed = "MediaCodec";
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            failed = "MediaMuxer";
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Stays -1 until the encoder reports its output format.
            track = -1;
            failed = "encode";
            // For 1280 x 720 this is 1280 * 720 * 3 / 2 = 1382400 bytes.
            byte[] yuv = new byte[width * height * 3 / 2];
            long frames = 0;
            long ticks = 0;
            long start = System.nanoTime();
            while (isEncoding) {
                ByteBuffer source = frame;
                // Until a frame is set, a round only drains and waits, and no timestamp is used
                // up.
                if (source != null) {
                    scale(source, frameWidth, frameHeight, yuv, width, height);
                    // Timestamps come from the frame count, not the clock: frame 50 is 50 *
                    // 1000000 / 25 = 2000000 us, so the file plays at 25 fps even when rounds run
                    // late.
                    queue(yuv, yuv.length, frames * 1000000L / FRAME_RATE, 0);
                    frames++;
                }
                drain(false);
                // Deadlines count from start, not from the last round, so a late round is made up
                // by a shorter wait instead of drifting; tick 3 is 120 ms after start.
                long next = start + ++ticks * 1000000000L / FRAME_RATE;
                long wait = (next - System.nanoTime()) / 1000000L;
                // A round that is already late skips the sleep.
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
            // The end of the stream goes in as an empty buffer stamped after the last frame.
            queue(yuv, 0, frames * 1000000L / FRAME_RATE, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Waits for the encoder to return the end of the stream, so every queued frame reaches
            // the file.
            drain(true);
            failed = null;
        } catch (IOException | RuntimeException | InterruptedException e) {
            Log.e(TAG, "encoding " + outPath + " failed in " + failed, e);
        } finally {
            release();
            // Cleared only after release, so a new start cannot reuse codec or muxer while they
            // are still being closed.
            encodeThread = null;
        }
        // The callback runs on the encode thread after encodeThread is cleared, so it may start
        // the next file.
        if (failed != null) {
            callback.onEncoderErro(failed);
        } else {
            callback.onFinish();
        }
    }

    /** Hands one frame (or, with no bytes, the end of the stream) to the encoder. */
    private void queue(byte[] yuv, int length, long presentationUs, int flags) {
        int index;
        // With no free input buffer, output is drained so the encoder can free one; this repeats
        // until one comes.
        while ((index = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(false);
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        input.put(yuv, 0, length);
        codec.queueInputBuffer(index, 0, length, presentationUs, flags);
    }

    /** Writes what the encoder has ready into the file; at the end, until the end of the stream. */
    private void drain(boolean toEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // While recording this never blocks; at the end each try waits up to TIMEOUT_US.
            int index = codec.dequeueOutputBuffer(info, toEnd ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!toEnd) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can start only once it has a track, and the track needs the output
                // format, which the encoder reports before any data.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // The parameter sets reach the muxer in the output format, not as a sample.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    // The window is narrowed to the sample so writeSampleData reads just it.
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    muxer.writeSampleData(track, output, info);
                }
                // Every output buffer goes back to the encoder, whether or not it was written.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void release() {
        if (codec != null) {
            try {
                // stop can throw if the codec never started; release still runs.
                codec.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopping the encoder", e);
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                // The muxer was started only if a track was added, and stopping an unstarted muxer
                // throws.
                if (track >= 0) {
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "stopping the muxer", e);
            }
            muxer.release();
            muxer = null;
        }
    }

    /** Nearest-neighbour scaling of a planar YUV 4:2:0 frame, plane by plane. */
    private void scale(ByteBuffer source, int sw, int sh, byte[] out, int w, int h) {
        int ySize = sw * sh;
        // Reused across frames and made again only when the source size changes.
        if (picture == null || picture.length != ySize * 3 / 2) {
            picture = new byte[ySize * 3 / 2];
        }
        // The duplicate reads from 0 without moving the shared buffer's position or limit. A
        // buffer smaller than the frame throws and fails the file as "encode".
        ByteBuffer in = source.duplicate();
        in.clear();
        in.get(picture);
        int outY = w * h;
        // The planes follow each other: for 1280 x 720, Y is at 0, U at 921600 and V at 1152000.
        scalePlane(picture, 0, sw, sh, out, 0, w, h);
        scalePlane(picture, ySize, sw / 2, sh / 2, out, outY, w / 2, h / 2);
        scalePlane(picture, ySize + ySize / 4, sw / 2, sh / 2, out, outY + outY / 4, w / 2, h / 2);
    }

    private static void scalePlane(byte[] in, int from, int sw, int sh, byte[] out, int to, int w, int h) {
        for (int y = 0; y < h; y++) {
            // Each output row and column takes the source one at the same fraction, rounded down;
            // 1280 to 640 takes every other pixel.
            int row = from + (y * sh / h) * sw;
            for (int x = 0; x < w; x++) {
                out[to++] = in[row + x * sw / w];
            }
        }
    }
}
