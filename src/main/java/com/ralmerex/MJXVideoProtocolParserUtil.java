package com.ralmerex;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The MJX video stream: a request, its acknowledgement, then one JPEG frame per read.
 */
public class MJXVideoProtocolParserUtil {

    public MJXVideoProtocolParserUtil(InputStream is, OutputStream os) {
    }

    public boolean sendRequest() {
        return false;
    }

    public boolean readACK() {
        return false;
    }

    public byte[] readFrame(int maxLength) {
        return null;
    }
}
