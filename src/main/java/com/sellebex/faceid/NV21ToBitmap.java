/*
 * Converts NV21 byte frames to ARGB_8888 bitmaps with RenderScript's YUV-to-RGB intrinsic. One
 * RenderScript context and one intrinsic are kept per instance. The input and output allocations
 * are reused while frame length and size stay the same, so each call copies data in, runs the
 * intrinsic and copies the result into a new Bitmap.
 */
package com.sellebex.faceid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

public class NV21ToBitmap {

    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private Type.Builder yuvType, rgbaType;
    private Allocation in, out;

    @TargetApi(17)
    public NV21ToBitmap(Context context) {
        // Created once per instance; every conversion runs in this context.
        rs = RenderScript.create(context);
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }

    @TargetApi(17)
    public Bitmap nv21ToBitmap(byte[] nv21data, int w, int h) {
        // Allocations are sized from the first frame and made again when the length or dimensions
        // change.
        if (yuvType == null || in.getType().getX() != nv21data.length || out.getType().getX() != w || out.getType().getY() != h) {
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21data.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(w).setY(h);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        }
        // Copies the whole array; the size check above keeps in exactly nv21data.length bytes
        // long.
        in.copyFrom(nv21data);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        // A new Bitmap is allocated on every call and belongs to the caller, which in
        // GestureReconizer recycles it after detection.
        Bitmap bmpout = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);

        return bmpout;
    }

}
