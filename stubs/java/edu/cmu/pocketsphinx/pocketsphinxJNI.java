package edu.cmu.pocketsphinx;

/**
 * Stand-in for the SWIG binding of the pocketsphinx native library (not served here).
 */
public class pocketsphinxJNI {
    public static void setLogfile(String path) {
    }
}
