/*
 * Copies a detection model and its prototxt from the APK assets into a "face" folder on external
 * storage and passes both paths to the native MainActivity.caffeLoadModel, all on a background
 * thread. The two yeahDetect overloads then run native detection one frame at a time on a
 * low-priority worker thread and hand the integer result to a callback. reconizeThread is the
 * shared gate: while it is non-null, further frames are dropped without a callback. The YV12
 * overload first repacks the frame to NV21 in a reused buffer, then builds a Bitmap through
 * RenderScript on KitKat and newer, or through a JPEG round trip on older systems.
 */
package com.sellebex.faceid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GestureReconizer {
    static {
        System.loadLibrary("native-lib"); // 装载库文件
    }

    /**
     * Returns at once; the copy and model load finish later on their own thread, and nothing tells
     * the caller when, unlike initAndCallback.
     */
    public static void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File outDir = new File(Environment.getExternalStorageDirectory(),"face");
                copyAssetsFile(context,"5objs_img17219_iter60000_batchsize8_lr0.005_negpos5.0_1.caffemodel",outDir);
                File caffeModel5Objs =  new File(outDir,"5objs_img17219_iter60000_batchsize8_lr0.005_negpos5.0_1.caffemodel");
                copyAssetsFile(context,"5objs.prototxt",outDir);
                File caffePrototxt5Objs =  new File(outDir,"5objs.prototxt");
                // If a copy failed, copyAssetsFile has deleted the file, so the path passed here
                // names a file that does not exist.
                MainActivity.caffeLoadModel(caffeModel5Objs.getAbsolutePath(),caffePrototxt5Objs.getAbsolutePath());
            }
        }).start();
    }

    public interface InitCallBack{
        void done();
    }

    public static void initAndCallback(final Context context, final InitCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File outDir = new File(Environment.getExternalStorageDirectory(),"face");
                copyAssetsFile(context,"5objs_img17219_iter60000_batchsize8_lr0.005_negpos5.0_1.caffemodel",outDir);
                File caffeModel5Objs =  new File(outDir,"5objs_img17219_iter60000_batchsize8_lr0.005_negpos5.0_1.caffemodel");
                copyAssetsFile(context,"5objs.prototxt",outDir);
                File caffePrototxt5Objs =  new File(outDir,"5objs.prototxt");
                MainActivity.caffeLoadModel(caffeModel5Objs.getAbsolutePath(),caffePrototxt5Objs.getAbsolutePath());
                // done() runs on the worker thread, not the caller's, so a callback that touches
                // views has to post to the main thread.
                callBack.done();
            }
        }).start();
    }

    /**
     * Copies an asset only when the target file is absent; a failed copy deletes its partial file,
     * so the next run copies it again.
     */
    private static void copyAssetsFile(Context context, String name, File dir) {
        File file = new File(dir,name);
        // Cuts the target path at its last separator to get the folder to create. Example: dir
        // /sdcard/face and name 5objs.prototxt give /sdcard/face/5objs.prototxt, whose folder is
        // /sdcard/face.
        File dirFile = new File(file.getAbsolutePath().substring(0,file.getAbsolutePath().lastIndexOf(File.separator)));
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        // Only existence is checked, so a file already present is kept even if its content differs
        // from the asset.
        if (!file.exists()) {
            try {
                InputStream is = context.getAssets().open(name);
                FileOutputStream fos = new FileOutputStream(file);
                // Each read returns up to 1028 bytes, and only the byteCount bytes actually read
                // are written.
                byte[] buffer = new byte[1024 + 4];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
    }

    /**
     * Non-null while a detection runs; each yeahDetect sets it before starting its worker, and the
     * worker clears it only after the callback returns.
     */
    private static volatile Thread reconizeThread;

    public interface GestureReconizeCallBack{
        void onResult(int i);
    }

    public static void yeahDetect(final Bitmap bitmap, final GestureReconizeCallBack callBack){
        if(reconizeThread!=null) return;
        // Scale factor 1.0 gives the caller's bitmap itself when it is immutable, so only a copy is
        // recycled here.
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()/1.0f), (int)(bitmap.getHeight()/1.0f) , false);
        reconizeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // onResult runs on the worker while reconizeThread is still set, so a yeahDetect
                // call made from inside the callback is dropped.
                callBack.onResult(MainActivity.yeahDetect(scaledBitmap));
                if (scaledBitmap != bitmap) scaledBitmap.recycle();
                reconizeThread = null;
            }
        });
        // Priority 3 is below Thread.NORM_PRIORITY (5), so detection yields to normal-priority
        // threads such as the UI.
        reconizeThread.setPriority(3);
        reconizeThread.start();
    }

    /**
     * Reused across frames and reallocated only when the incoming frame length changes; it is
     * sized to the whole YV12 input, not just width*height.
     */
    static byte[] nv21output;

    /**
     * Created lazily on the first KitKat-or-newer frame and kept, so its RenderScript context and
     * allocations carry over to later frames.
     */
    static NV21ToBitmap nv21ToBitmap;

    /**
     * yv12 must hold at least width*height*3/2 bytes: a full Y plane followed by two quarter-size
     * chroma planes.
     */
    public static void yeahDetect(final Context context, final byte[] yv12, final int width, final int height, final GestureReconizeCallBack callBack){
        if(reconizeThread!=null) return;
        reconizeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (nv21output == null || nv21output.length != yv12.length) {
                    nv21output = new byte[yv12.length];
                }
                YV12toNV21(yv12,nv21output,width,height);
                Bitmap bitmap;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    if(nv21ToBitmap == null){
                        nv21ToBitmap = new NV21ToBitmap(context);
                    }
                    bitmap = nv21ToBitmap.nv21ToBitmap(nv21output,width,height);
                }else{
                    bitmap = nv21ToBitmap(nv21output,width,height);
                }
                callBack.onResult(MainActivity.yeahDetect(bitmap));
                // The bitmap is recycled as soon as onResult returns, so the callback must not
                // keep a reference to it.
                bitmap.recycle();
                reconizeThread = null;
            }
        });
        reconizeThread.setPriority(3);
        reconizeThread.start();
    }

    // YV12 (Y plane, V plane, U plane) to NV21 (Y plane, interleaved VU)
    private static void YV12toNV21(byte[] input, byte[] output, int width, int height) {
        // Each chroma plane holds width*height/4 bytes. Example: width 4, height 2 gives ySize 8,
        // qtrFrame 2 and uOffset 10, so output[8..11] becomes input[8], input[10], input[9],
        // input[11].
        int qtrFrame = width * height / 4;
        int ySize = width * height;

        // ySize*5/4 equals ySize + qtrFrame, the start of the second chroma plane.
        int uOffset = ySize * 5 / 4;
        int cOffset = ySize;

        // The Y plane has the same layout in both formats, so it is copied unchanged.
        System.arraycopy(input, 0, output, 0, ySize);
        for (int i = 0; i < qtrFrame; i++) {
            // Output chroma starts right after Y and takes two bytes per sample: the first from
            // the plane at ySize, the second from the plane at uOffset.
            int vuIndex = cOffset + i * 2;
            output[vuIndex] =  input[ySize + i];
            output[vuIndex + 1] =  input[uOffset + i];
        }
    }

    /**
     * Fallback for systems older than KitKat. It returns null if compressing or decoding throws
     * IOException.
     */
    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height){
        Bitmap bitmap = null;
        try {
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 80 makes the JPEG lossy, so pixels differ slightly from those the
            // RenderScript path produces for the same frame.
            image.compressToJpeg(new Rect(0, 0, width, height), 80, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
