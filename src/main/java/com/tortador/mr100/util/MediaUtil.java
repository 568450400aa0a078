/*
 * Helpers for media files on local storage: delete a file, ask the media scanner to index one, and
 * build a timestamped path for a new photo or video under a storage root chosen by DevMountInfo.
 */
package com.tortador.mr100.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tortador.mr100.model.DevMountInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MediaUtil {

    /**
     * 删除文件
     * @param fullPath
     */
    public static void deleteFile(String fullPath) {
        // A missing file is a no-op, and the result of delete is not checked.
        File file = new File(fullPath);
        if(file.exists()){
            file.delete();
        }
    }
    /**
     * 通知媒体库扫描该文件
     * @param path
     * @param context
     */
    public static void mediaScanner(String path, Context context){
        // Null or empty paths send nothing; otherwise the scan broadcast carries a file URI.
        if (path != null && path.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
           context.sendBroadcast(intent);
        }
    }

    /**
     * 获取保存图片或视频的路径地址
     * @param isCapture true:保存照片路径；false:返回保存录像路径
     */
    public static String getCurrentPath(boolean isCapture, Context context) {
        // The name is local time to the millisecond in the form yyyyMMdd_HHmmss_SSS, plus .jpg for
        // a capture or .mp4 for video, so two calls in the same millisecond give the same name.
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        String fileName = format.format(date);
        fileName = fileName +(isCapture?".jpg":".mp4");
        DevMountInfo devInfo = DevMountInfo.getInstance(context);
        String rootPath = devInfo.getMemoryAvailable(isCapture);
        // When no storage root is available the method returns null, so callers must check for it.
        if(rootPath==null)return null;
        File rootFile = new File(rootPath + File.separator + devInfo.getDirFile());
        if (!rootFile.exists()) {
            Log.d("paths", "paths:"+ "exists");
            // Creates the folder on first use; a failed mkdirs is not detected here.
            rootFile.mkdirs();
        }
        String path = rootPath + File.separator + devInfo.getDirFile()+ File.separator + fileName;
        Log.d("paths", "paths:" + path);
        return path;
    }
    /**
     * 格式化时间
     */
    private static String addZero(String old) {
        // Pads a one-character string to two, as "7" to "07"; other lengths come back unchanged.
        if (old.length() == 1) {
            old = "0" + old;
        }
        return old;
    }


}
