/*
 * Finds mounted, writable storage volumes, picks an internal and an external directory for saving,
 * and checks the free space on them. Building the single instance runs init. Init scans the
 * volumes through reflective StorageManager calls, probes each candidate with isWrite, and stores
 * the chosen paths in static fields. The static space and availability methods read only those
 * static fields, so before getInstance has run they see null paths and report no storage or ERROR.
 * getMemoryAvailable prefers the external path and falls back to the internal one when the
 * external path is absent or lacks room.
 */
package com.tortador.mr100.model;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DevMountInfo {
    private static final String TAG = DevMountInfo.class.getSimpleName();

    private static String internalPath;
    private static String externalPath;
    private static final int ERROR = -1;
    /**
     * Created lazily under the class lock in getInstance and never reset, so the volume scan runs
     * once unless init is called directly.
     */
    private static DevMountInfo INSTANCE = null;
    private ArrayList<StorageInfo> storaggeArrayList = new ArrayList<StorageInfo>();
    private Context context;


    private DevMountInfo(Context context) {
        init(context);
    }


    /**
     * The Context passed on the first call drives the scan; the argument of every later call is
     * ignored.
     */
    public static DevMountInfo getInstance(Context c) {
        synchronized (DevMountInfo.class) {
            if (INSTANCE == null) {
                INSTANCE = new DevMountInfo(c);
            }
            return INSTANCE;
        }
    }

    public class StorageInfo {
        public String path;
        public String state;
        public boolean isRemoveable;

        public StorageInfo(String path) {
            this.path = path;

        }

        /**
         * State comes from getVolumeState; a null state, left when that lookup fails, counts as
         * not mounted.
         */
        public boolean isMounted() {
            return "mounted".equals(state);
        }
    }

    /**
     * 列举系统中所有的已安装的存储（包括内置的和可卸载的)
     */

    public List listAvaliableStorage(Context context) {

        // A volume is added only when its path is an existing writable directory and its state is
        // mounted. An empty result means no volume qualified or the first reflective lookup
        // failed.
        ArrayList list = new ArrayList();

        // 列出所有可用的外部存储介质
        // 通过StorageManger访问StorageVolume;
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // If getVolumeList cannot be found, NoSuchMethodException jumps straight to the catch
            // and an empty list is returned.
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);

            Object[] result = (Object[]) getVolumeList.invoke(mStorageManager);

            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    Object storageVolumeElement = result[i];
                    Method getPath = storageVolumeElement.getClass().getMethod("getPath");
                    String path = (String) getPath.invoke(storageVolumeElement);
                    StorageInfo info = new StorageInfo(path);


                    Log.e(TAG, "info.path = " + info.path);

                    File file = new File(info.path);
                    if (file.exists() && file.isDirectory() && file.canWrite()) {
                        // isRemovable is resolved before the state check and outside the inner
                        // try. If it is missing, the outer catch ends the whole scan and keeps
                        // only the volumes already added.
                        Method isRemovable = storageVolumeElement.getClass().getMethod("isRemovable");
                        // A failure while reading the state is swallowed here, so state stays null
                        // and this volume is skipped instead of aborting the loop.
                        try {
                            Method mGetVolumeState = StorageManager.class.getMethod("getVolumeState", new Class[]{String.class});
                            info.state = (String) mGetVolumeState.invoke(mStorageManager, new Object[]{info.path});

                            Log.e(TAG, "info.path11 = " + info.path);
                            Log.e(TAG, "info.state = " + info.state);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        if (info.isMounted()) {
                            // Removability is read only for mounted volumes; init uses it to split
                            // internal candidates from external ones.
                            info.isRemoveable = (Boolean) isRemovable.invoke(storageVolumeElement);
                            Log.e(TAG, "info.path222 = " + info.path);
                            Log.e(TAG, "info.state = " + info.state);
                            Log.e(TAG, "info.isRemoveable = " + info.isRemoveable);
                            list.add(info);
                        }

                    }


                }
            }


        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The list is returned even after a caught exception, holding whatever was found before it
        // was thrown.
        list.trimToSize();
        return list;
    }

    /**
     * Wraps the reflective getVolumePaths call; the Method is resolved once in the constructor and
     * reused by every getVolumePaths call.
     */
    public class StorageList {
        private Context mContext;
        private StorageManager mStorageManager;
        private Method mMethodGetPaths;

        public StorageList(Context context) {
            this.mContext = context;
            if (mContext != null) {
                mStorageManager = (StorageManager) mContext
                        .getSystemService(Context.STORAGE_SERVICE);
                try {
                    mMethodGetPaths = mStorageManager.getClass().getMethod(
                            "getVolumePaths");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }

        public String[] getVolumePaths() {
            String[] paths = null;
            try {
                // Any caught reflection failure leaves paths null, so callers must handle a null
                // array.
                paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return paths;
        }
    }

    private StorageList list;


    public boolean init(Context context) {

        // listAvaliableStorage builds an ArrayList of StorageInfo, so this cast holds.
        storaggeArrayList = (ArrayList<StorageInfo>) listAvaliableStorage(context);
        for (int i = 0; i < storaggeArrayList.size(); i++) {
            Log.e(TAG, "init" + storaggeArrayList.get(i).isRemoveable);

            // Each non-removable volume overwrites internalPath in turn, including with null when
            // isWrite finds it unwritable, so the last one scanned decides.
            if (!storaggeArrayList.get(i).isRemoveable) {
                internalPath = isWrite(storaggeArrayList.get(i).path);
            } else {
                String path = storaggeArrayList.get(i).path;
                // A removable volume counts as external only if its path contains "sd". Otherwise
                // externalPath keeps its earlier value.
                if(path.contains("sd")){
                    externalPath = isWrite(path);
                }
            }
        }

        Log.e(TAG, "internalPath = "+internalPath);
        Log.e(TAG, "externalPath = "+externalPath);

        // Always returns true whatever was found; callers learn the outcome from getInternalPath
        // and getExternalPath, which may be null.
        return true;

    }


    /**
     * Probes writability by creating and then deleting a test file in the directory. Returns the
     * directory path when the probe succeeds, and null when path is null or createNewFile throws.
     */
    public String isWrite(String path) {
        Log.e(TAG, "isWrite");
        if (path == null) {
            return null;
        }
        String writePath;
        boolean canWrite = true;

        final String testWritable = "isFVPWrite_test.text";

        writePath = path + File.separator + testWritable;
        File f = new File(writePath);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception e) {
                Log.e(TAG, "createNewFile e:" + e.toString());
                canWrite = false;
            } finally {
                // The probe file is removed whether or not creation threw, so this probe leaves
                // nothing behind.
                if (f.exists()) {
                    f.delete();
                }
                if (canWrite) {
                    writePath = path;
                } else {
                    writePath = null;
                }
            }
        } else {
            // an existing test file is taken as proof the directory is writable
            writePath = path;
        }
        return writePath;
    }

    public String getInternalPath() {
        return internalPath;
    }

    public String getExternalPath() {
        return externalPath;
    }


    public String getDirFile() {
        return "C-me";
    }

    /**
     * Checks external first, then internal, with a threshold of 1 MB for photos and 150 MB
     * otherwise. For example, external with 100 MB free and isPhoto false fails 100 >= 150, so the
     * internal path is returned if it has 150 MB, and null if it does not.
     */
    public String getMemoryAvailable(boolean isPhoto) {
        boolean result = externalAvailable(isPhoto);
        String dir = null;
        if(result) {
            dir = externalPath;
        }else{
            result = internalAvailable(isPhoto);
            if(result){
                dir = internalPath;
            }
        }
        return dir;
    }



    public static boolean externalAvailable(boolean isPhoto) {
        boolean result = false;
        // An empty or null externalPath short-circuits to false without touching StatFs. This
        // happens when no removable "sd" volume passed isWrite.
        if (false == TextUtils.isEmpty(externalPath)) {
            if (isPhoto) {

                result = toMegabytes(getAvailableExternalMemorySize()) >= 1 ? true
                        : false;
            } else {

                result = toMegabytes(getAvailableExternalMemorySize()) >= 150 ? true
                        : false;
            }
        }
        return  result;
    }

    /**
     * Path-only check that is true whenever an external path was chosen, regardless of free space.
     */
    public static boolean externalAvailable() {
        boolean result = false;
        if (false == TextUtils.isEmpty(externalPath)) {
                result =  true;
        }
        return  result;
    }

    public static boolean internalAvailable() {
        boolean result = false;
        if (false == TextUtils.isEmpty(internalPath)) {
            result =  true;
        }
        return  result;
    }

    public static boolean internalAvailable(boolean isPhoto) {
        boolean result = false;
        if (false == TextUtils.isEmpty(internalPath)) {
            if (isPhoto) {

                result = toMegabytes(getAvailableInternalMemorySize()) >= 1 ? true
                        : false;
            } else {

                result = toMegabytes(getAvailableInternalMemorySize()) >= 150 ? true
                        : false;
            }
        }
        return  result;
    }

    /**
     *
     * @param value size in bytes
     * @return the size in megabytes, rounded to two decimals
     */
    private static float toMegabytes(long value) {

        // Integer division drops the fraction before BigDecimal sees it. For example, 1,572,864
        // bytes gives 1, and ERROR (-1) gives 0, so the result is a whole number of megabytes.
        long MB = value / 1024 / 1024;
        Log.d(TAG, "bigDecimal:" + value + " setScale:" + new BigDecimal(MB).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        return new BigDecimal(MB).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

    }


    /**
     * @return long 获取Sd卡或PAD剩余的空间
     */
    public static long getAvailableInternalMemorySize() {
        // Free bytes are available blocks times block size. For example, 262,144 blocks of 4,096
        // bytes give 1,073,741,824 bytes, which is 1024 MB. Returns ERROR when no internal path
        // was chosen.
        if (!TextUtils.isEmpty(internalPath)) {
            File path = null;
            path = new File(internalPath);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are long, so the product of large block counts does not overflow int
            // range.
            return availableBlocks * blockSize;

        } else {

            return ERROR;
        }
    }

    /**
     * @return long 获取Sd卡或PAD总共的空间
     */
    public static long getTotalInternalMemorySize() {
        // Uses the same block arithmetic as the free-space method but with the total block count,
        // so space already used is included.
        if (!TextUtils.isEmpty(internalPath)) {
            File path = null;
            path = new File(internalPath);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }


    /**
     * @return long free bytes on the external storage
     */
    public static long getAvailableExternalMemorySize() {
        // Mirrors the internal version on externalPath; externalAvailable calls it only after
        // confirming that path is non-empty.
        if (!TextUtils.isEmpty(externalPath)) {
            File path = null;
            path = new File(externalPath);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * @return long 获取Sd卡或PAD总共的空间
     */
    public static long getTotalExternalMemorySize() {
        // Total capacity of the external volume, or ERROR when no external path was chosen.
        if (!TextUtils.isEmpty(externalPath)) {
            File path = null;
            path = new File(externalPath);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }
}
