package com.mylhyl.acp;

import java.util.List;

/**
 * Stand-in for the Acp runtime-permission helper's listener (not served by any registry), written
 * from this app's callers: Acp reports the user's answer to it.
 */
public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
