package com.util;

import android.content.Context;

import com.util.serial.SerialEncryptionUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Sends control commands as UDP datagrams to a fixed host and port; video, photo, recording and SD
 * operations are no-ops here.
 */
public class WiFiHandler8266Dev extends WiFiHandler{

    private DatagramSocket socket = null;
    private InetAddress inetAddress = null;
    private int controlPort;
    private boolean Master_Control_Flag = true;
    private boolean Master_Control_Time_OUT = true;
    private String iP;

    private SerialEncryptionUtil mSerialEncryptionUtil;

    public WiFiHandler8266Dev(Context context, String iP, String port, int versionNumber) {
        super(versionNumber);
        this.iP = iP;
        controlPort = Integer.parseInt(port);
    }

    @Override
    public boolean startVideo(Object context) {
        return true;
    }

    @Override
    public void stopVideo(Object context) {

    }

    @Override
    public void initSendControlData(Object context) {
        try {
            // The socket binds locally to the same port it sends to. If binding or host lookup
            // fails, the error is only printed and socket or inetAddress stays null, and
            // sendControlData sends nothing.
            socket = new DatagramSocket(controlPort);
            inetAddress = InetAddress.getByName(iP);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendControlData(byte[] tmpCommand) {
        // Without the socket and address of initSendControlData there is nothing to send with.
        if(socket == null || inetAddress == null)
            return;
        // Both flags start true and no method in this class changes them, so every command is sent
        // while they hold.
        if(Master_Control_Flag && Master_Control_Time_OUT){
            try {

                DatagramPacket packet = new DatagramPacket(tmpCommand,
                        tmpCommand.length, inetAddress, controlPort);
                socket.send(packet);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean takePhoto(Object context, String pathAbsolute) {
        return true;
    }

    @Override
    public void startRecord(Object context) {

    }

    @Override
    public void stopRecord(Object context) {

    }

    @Override
    public boolean initConnection() {
        return true;
    }

    @Override
    public void closeConnection() {
        // Lets the control port go, so the next connection can bind it again.
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void startSDRecord() {
    }

    @Override
    public void stopSDRecord() {
    }

    @Override
    public boolean isRecordingSD() {
        return false;
    }
}
