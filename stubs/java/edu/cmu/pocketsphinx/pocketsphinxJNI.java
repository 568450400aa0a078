package edu.cmu.pocketsphinx;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the SWIG binding of the pocketsphinx native library (not served here). The
 * recogniser itself is not rebuilt; the log file is opened (created if missing) where the app
 * points it, as the library's own log would be.
 */
public class pocketsphinxJNI {
    /**
     * Only creates the file here; the library also writes its log into it.
     */
    public static void setLogfile(String path) {
        try {
            new FileOutputStream(path, true).close();
        } catch (IOException e) {
            System.err.println("pocketsphinx: cannot open log file " + path + ": " + e);
        }
    }
}
