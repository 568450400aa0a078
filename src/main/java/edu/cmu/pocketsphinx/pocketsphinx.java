/*
 * Static wrapper that hands the log file path to the native pocketsphinxJNI.setLogfile.
 */
package edu.cmu.pocketsphinx;

public class pocketsphinx {
  public static void setLogfile(String logfile) {
    pocketsphinxJNI.setLogfile(logfile);
  }

}
