/*
 * Runs one kind of Wi-Fi camera device: video comes through an RTSPPlayerView kept in a static
 * field and placed behind the activity's screen layout, side commands go out as framed UDP
 * packets, and remote button presses come in on a UDP listener thread. initConnection must run
 * before the control, rotate and Wi-Fi methods, since it creates the sender and receiver they use.
 * Control bytes are encrypted with a key learned from the device's MAC, and until that key exists
 * they are not sent. Photos and recordings get numbered names on external storage and are passed
 * to the media scanner.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bwin.airtoplay.RTSPPlayerView;
import com.milerix.gxSelectUFOActivity;
import com.sollelia.R;
import com.util.serial.SerialEncryptionUtil;
import com.util.serial.StringTransformer;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WiFiHandlerBWDev extends WiFiHandler{
    /**
     * Static so that a later handler can find and remove the view an earlier one added;
     * getRTSPPlayerView hands this same view to other code.
     */
    private static RTSPPlayerView mRTSPPlayerView=null;
    private DatagramSocket socket = null;
    private PingThread mPingThread;
    /**
     * Counts sendControlData calls made while no key is known; it goes back to 0 each time a
     * GET_MAC request is sent.
     */
    int sendGETMACCount=0;

    private BWCommandUDPReceiver mBWCommandUDPReceiver;
    private BWCommandUDPSender mBWCommandUDPSender;
    private SerialEncryptionUtil mSerialEncryptionUtil;

    public static RTSPPlayerView getRTSPPlayerView() {
        return mRTSPPlayerView;
    }

    // 存储媒体库里视频的绝对地址
    private String videoFilePath;
    public String photoFilePath;
    private Context context;
    public WiFiHandlerBWDev(Context context){
        super(0);
        this.context=context;


        // The view is only built and attached for the player activity; with any other context the
        // earlier static view, or null, is kept.
        if(context instanceof gxSelectUFOActivity){
            // Removing the old view first keeps a single player in the screen layout when handlers
            // are created again.
            if(mRTSPPlayerView!=null)
                ((ViewGroup)((Activity)context).findViewById(R.id.screen)).removeView(mRTSPPlayerView);

            mRTSPPlayerView=new RTSPPlayerView(context);
            // Subclasses pick the device host by overriding getIPAddress, which this constructor
            // already calls.
            mRTSPPlayerView.setIpAddress(com.telnotra.WiFiDeviceRecognition.deviceHost(getIPAddress()));
            mRTSPPlayerView.setVisibility(View.GONE);
            // Full size and inserted at index 0, so the video lies behind the other children of
            // the screen layout; it stays hidden until startVideo.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup)((Activity)context).findViewById(R.id.screen)).addView(mRTSPPlayerView,0,params);
        }

    }

    @Override
    public boolean initConnection() {
        // Without a view, only the UDP command side is set up.
        if(mRTSPPlayerView!=null){
            mRTSPPlayerView.addCallback(new RTSPPlayerView.Callback() {
                @Override
                public void rtspPlayerStatusChanged(int status) {
                    // Status 1 starts playback, hides the activity's background through its
                    // handler and restarts pinging; status 3 initialises the player again; other
                    // values are ignored.
                    switch (status){
                        case 1:
                            mRTSPPlayerView.startPlaying();
                            if(WiFiHandlerBWDev.this.context instanceof gxSelectUFOActivity){
                                Message message = Message.obtain();
                                message.obj=new Boolean(false);
                                ((gxSelectUFOActivity)WiFiHandlerBWDev.this.context).setBackgroundVisiableHandler.sendMessageDelayed(message,0L);
                            }

                            // A fresh ping thread is created each time status 1 arrives; the
                            // one before it ends, so only one pings.
                            if(mPingThread!=null)
                                mPingThread.interrupt();
                            mPingThread=new PingThread();
                            mPingThread.start();
                            break;
                        case 3:
                            mRTSPPlayerView.initPlaying();
                            break;
                        default:
                            break;
                    }
                }
            });
            // Starting playback is left to the callback above.
            mRTSPPlayerView.initPlaying();
        }


        // The sender is used by rotateScreen, modifyWiFiSsid, modifyWiFiChannel and the GET_MAC
        // request in sendControlData, so those calls must come after this one.
        mBWCommandUDPSender=new BWCommandUDPSender();
        mBWCommandUDPReceiver=new BWCommandUDPReceiver();
        // The receiver's constructor has already tried to bind its port; start begins the listen
        // loop.
        mBWCommandUDPReceiver.start();
        return true;
    }

    @Override
    public void closeConnection() {
        super.closeConnection();
        mRTSPPlayerView.stopPlaying();
        // stopRun closes the receiver's socket, so the next connection's receiver can bind the
        // button port at once.
        if(mBWCommandUDPReceiver!=null)
            mBWCommandUDPReceiver.stopRun();
        if(mPingThread!=null){
            mPingThread.interrupt();
            mPingThread=null;
        }
    }

    @Override
    public boolean startVideo(Object pHandle) {
        // The visibility change is posted to the activity's toastHandler instead of being made
        // here; the pause flag below is cleared at once.
        if(context instanceof gxSelectUFOActivity){
            ((gxSelectUFOActivity)context).toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("","mRTSPPlayerView VISIBLE");
                    mRTSPPlayerView.setVisibility(View.VISIBLE);
                }
            });
        }
        mRTSPPlayerView.setVideoPause(false);
        return true;
    }

    @Override
    public void stopVideo(Object pHandle) {
        // Only pauses the view; the player and the ping thread keep running.
        mRTSPPlayerView.setVideoPause(true);
    }

    @Override
    public void initSendControlData(Object pHandle) {
        mSerialEncryptionUtil=new SerialEncryptionUtil();
    }

    @Override
    public void sendControlData(byte[] data) {
        if(data==null)
            return;
        // The player's pings can come before initSendControlData, or without it when serial is off.
        if(mSerialEncryptionUtil==null)
            mSerialEncryptionUtil=new SerialEncryptionUtil();
        // Each byte is widened to int with its sign kept, so 0xFF becomes -1, because encrypt
        // takes an int array.
        int[]encryptData=new int[data.length];
        for (int n=0;n<data.length;n++) {
            encryptData[n] = data[n];
        }
        //加密
        encryptData= mSerialEncryptionUtil.encrypt(encryptData);
        // A key of -1 means no key has been learned from the device yet.
        if(SerialEncryptionUtil.key!=-1) {
            mRTSPPlayerView.sendRTCPCommand(encryptData);
        }else{
            //试图获取密钥，待改善
            sendGETMACCount++;
            // Worked: without a key, calls 1 to 9 only count up; the tenth resets the count to 0
            // and sends one GET_MAC with payload 0x01, whose reply BWCommandUDPSender.send reads.
            // With only the ping thread calling, that is one request every 100 s.
            if(sendGETMACCount<10)
                return;
            else
                sendGETMACCount=0;
            mBWCommandUDPSender.sendCommand(BWCommand.GET_MAC, new byte[] {0x01});

        }
    }

    @Override
    public boolean takePhoto(Object pHandle, String thumNam) {
        // A capture is only tried while the player is neither STOPPED nor INITIALIZING; then true
        // is returned even if the screenshot fails, which only skips the media scan.
        if(mRTSPPlayerView.status!=RTSPPlayerView.RTSPPlayerStatus.STOPPED
                &&mRTSPPlayerView.status!=RTSPPlayerView.RTSPPlayerStatus.INITIALIZING){
            photoFilePath = imageFilePath(Environment.getExternalStorageDirectory().getAbsolutePath());
            if(photoFilePath!=null){
                if(mRTSPPlayerView.saveScreenshot(photoFilePath)>=0) //成功截屏
                    mediaScan(photoFilePath);
            }
            return true;

        }
        else
            return false;
    }

    /**
     * Photos are named IMG_<n>.png. The next name is the highest number found plus one, so
     * IMG_3.png and IMG_7.png give IMG_8.png, and an empty folder gives IMG_1.png.
     */
    public String imageFilePath(String root) {
        String path = root + "/WiFiUFO/UFO_Photo/";
        File tempFile = new File(path);
        if (!tempFile.exists()) {//如果文件夹不存在,那么创建
            tempFile.mkdirs();
        }
        // listFiles returns null when the folder could not be made or read, and that leads to
        // IMG_1.png.
        File[] files = tempFile.listFiles();
        List<Integer> pathList = new ArrayList<>();
        if (files != null) {
            for (File file : files) {

                String fileName = file.getName();
                int last1 =fileName.lastIndexOf("IMG_");
                int last2 =fileName.lastIndexOf(".png");

                if (last1 != -1 && last2 != -1) {
                    last1 = last1+4;
                    if (last1 < fileName.length()) {
                        // The number is the text between "IMG_" and the last ".png"; names where
                        // that text is not an integer are logged and skipped.
                        String intStr = fileName.substring(last1, last2);
                        try {
                            pathList.add(Integer.valueOf(intStr));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Sorted ascending, so the last entry is the highest number; gaps are not reused, e.g.
        // IMG_2.png and IMG_5.png give IMG_6.png.
        Collections.sort(pathList);
        if (pathList.size() == 0) {
            return new File(root + "/WiFiUFO/UFO_Photo/", "IMG_1.png").getAbsolutePath();
        } else {
            return new File(root + "/WiFiUFO/UFO_Photo/", "IMG_" + (pathList.get(pathList.size() - 1) + 1) + ".png").getAbsolutePath();
        }
    }

    /**
     * Registers the saved photo with the media store so other apps can list it; the callback only
     * logs.
     */
    private void mediaScan(String photoFilePath){
        File file = new File(photoFilePath);
        //第一个参数是上下文,第二个是要扫描的文件路径,第三个是扫描类型,第四个是扫描结束后的回调
        //通知多媒体数据库更新
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("MediaScanWork", "file " + path
                                + " was scanned seccessfully: " + uri);
                    }
                });
    }

    @Override
    public void startRecord(Object pHandle) {
        // Recording only starts from DECODING; otherwise the call does nothing and videoFilePath
        // keeps its earlier value.
        if(mRTSPPlayerView.status==RTSPPlayerView.RTSPPlayerStatus.DECODING){
            videoFilePath = videoFilePath(Environment.getExternalStorageDirectory().getAbsolutePath());
            if(videoFilePath!=null)
                mRTSPPlayerView.startRecordingVideo(videoFilePath);
        }
    }

    /**
     * This works like imageFilePath but uses Media_<n>.mp4; only names containing both "Media_" and
     * ".mp4" are counted. For example, Media_2.mp4 gives Media_3.mp4.
     */
    public String videoFilePath(String root) {
        String path = root + "/WiFiUFO/UFO_Video/";
        File tempFile = new File(path);
        if (!tempFile.exists()) {//如果文件夹不存在,那么创建
            tempFile.mkdirs();
        }
        File[] files = tempFile.listFiles();
        List<Integer> pathList = new ArrayList<>();
        if (files != null) {
            for (File file : files) {

                String fileName = file.getName();

                if (fileName.contains("mp4")||fileName.contains("avi")||fileName.contains("AVI")||fileName.contains("MP4")) {
                    int last1 = fileName.lastIndexOf("Media_");
                    int last2 = fileName.lastIndexOf(".mp4");
                    if (last1 != -1 && last2 != -1) {
                        // 6 skips past "Media_", so Media_12.mp4 yields the text 12.
                        last1 = last1+6;
                        if (last1 < fileName.length()) {
                            String intStr = fileName.substring(last1, last2);
                            try {
                                pathList.add(Integer.valueOf(intStr));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        Collections.sort(pathList);
        if (pathList.size() == 0) {
            return new File(root + "/WiFiUFO/UFO_Video/", "Media_1.mp4").getAbsolutePath();
        } else {
            return new File(root + "/WiFiUFO/UFO_Video/", "Media_" + (pathList.get(pathList.size() - 1) + 1) + ".mp4").getAbsolutePath();
        }
    }

    @Override
    public void stopRecord(Object pHandle) {
        // Stop is only sent while RECORDING, but the scan of the last recording path runs either
        // way, with no completion listener.
        if(mRTSPPlayerView.status==RTSPPlayerView.RTSPPlayerStatus.RECORDING){
            mRTSPPlayerView.stopRecodingVideo();
        }
        MediaScannerConnection.scanFile(context,
                new String[]{videoFilePath}, null,
                null);

    }

    /**
     * This device type offers no SD-card recording; these methods do nothing and isRecordingSD
     * reports false.
     */
    @Override
    public void startSDRecord() {
    }

    @Override
    public void stopSDRecord() {
    }

    @Override
    public boolean isRecordingSD(){
        return false;
    }

    @Override
    public void twoScreen(boolean isTwoScreen, boolean currentIsTwoScreen) {
        if(mRTSPPlayerView==null)
            return;

        // The second argument is unused; set3DView is only called when the wanted mode differs
        // from the view's current one.
        if(isTwoScreen!=mRTSPPlayerView.is3DView()){
            mRTSPPlayerView.set3DView(isTwoScreen);
        }
    }

    @Override
    public void rotateScreen() {
        // sendCommand turns the null payload into a single byte of 1.
        mBWCommandUDPSender.sendCommand(BWCommand.ROTATE_SCREEN,null);
    }

    @Override
    public int getFPS(){
        return mRTSPPlayerView.getFPS();
    }

    @Override
    public boolean modifyWiFiSsid(String ssid){
        // Returns true as soon as the send thread is started; no answer is checked. getBytes uses
        // the platform default charset.
        mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_SSID,ssid.getBytes());
        return true;
    }

    @Override
    public boolean modifyWiFiChannel(int channel){
        // Only the low 8 bits of channel are sent, e.g. 11 goes out as 0x0B.
        mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_CHANNEL,new byte[] {(byte) channel});
        return true;
    }

    /**
     * Base device host; the constructor and the sender pass it through
     * WiFiDeviceRecognition.deviceHost, and a subclass overrides it to address a different device.
     */
    public String getIPAddress() {
        return "192.168.1.1";
    }

    /**
     * Each value is the command code placed in byte 3 of a frame built by BWCommandUDPSender; send
     * also checks the reply's byte 3 against GET_MAC's 5.
     */
    private  enum BWCommand{
        ROTATE_SCREEN(1),
        MODIFY_SSID(2),
        MODIFY_CHANNEL(3),
        GET_MAC(5);
        private int value;

        BWCommand(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Listens on a fixed local port for short button packets from the device and turns them into
     * photo and record callbacks on the activity.
     */
    private class BWCommandUDPReceiver extends Thread{
        private final int PORT=1024;
        /**
         * The timeout makes receive return at least every 2 s so the loop can see isStop; the
         * timeout exception is ignored.
         */
        private final int RECEIVE_TIMEOUT=2000;//ms
        /**
         * receive cuts longer packets to 6 bytes, and they still match when their first 6 bytes
         * do.
         */
        private final int DATA_MAX_LENGTH=6;
        private DatagramSocket socket;
        private byte[] buf=new byte[DATA_MAX_LENGTH];
        private boolean isStop;

        public BWCommandUDPReceiver() {
            isStop=false;
            try {
                // If binding fails, socket stays null and run returns at once.
                socket=new DatagramSocket(PORT);
                socket.setSoTimeout(RECEIVE_TIMEOUT);
            } catch (SocketException e) {
                e.printStackTrace();

            }
        }

        public void stopRun(){
            isStop=true;
            // Ends a receive in progress and lets the port go now, not after the receive timeout.
            if(socket!=null)
                socket.close();
        }
        @Override
        public void run() {
            // Without the port (held by another socket) there is nothing to receive on.
            if(socket==null)
                return;
            while (!isStop){
                // Zeroed on every pass so bytes from an earlier packet are not left behind a
                // shorter one.
                cleanBuf();
                DatagramPacket packet=new DatagramPacket(buf,buf.length);
                try {
                    socket.receive(packet);
                    Log.e("",""+StringTransformer.byteToHex(packet.getData()));
                    parseCommand(packet.getData(),packet.getLength());

                }catch (PortUnreachableException e){
                    Log.e("",e.toString());
                    // A port-unreachable error ends the loop for good; other IO errors are logged
                    // and receiving goes on.
                    break;
                }
                catch (SocketTimeoutException e){

                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socket.close();
        }

        private void cleanBuf(){
            for (int n=0;n<buf.length;n++)
                buf[n]=0;
        }

        private final byte[] COMMAND_START_TAKE_PHOTO={(byte) 0xcc,0x01,0x01,0x00,0x00,0x33};
        private final byte[] COMMAND_STOP_TAKE_PHOTO={(byte) 0xcc,0x01,0x00,0x00,0x01,0x33};
        private final byte[] COMMAND_START_RECORD={(byte) 0xcc,0x02,0x01,0x00,0x03,0x33};
        private final byte[] COMMAND_STOP_RECORD={(byte) 0xcc,0x02,0x00,0x00,0x02,0x33};
        /**
         * Holds one of the four constant arrays, so the identity checks below are exact, and a
         * repeated packet fires only the first time: three stop-record packets in a row make one
         * remoteStopRecordCallback. A start-photo packet fires nothing itself, but it resets this
         * state so the next stop-photo packet does.
         */
        private byte[] lastCommand=null;
        private void parseCommand(byte[]data,int length){
            if(length>=COMMAND_START_TAKE_PHOTO.length && byteArrayCompare(data,COMMAND_START_TAKE_PHOTO,COMMAND_START_TAKE_PHOTO.length)){
                lastCommand=COMMAND_START_TAKE_PHOTO;
            }
            else if (length>=COMMAND_STOP_TAKE_PHOTO.length && byteArrayCompare(data,COMMAND_STOP_TAKE_PHOTO,COMMAND_STOP_TAKE_PHOTO.length)){
                if(lastCommand!=COMMAND_STOP_TAKE_PHOTO){
                    Log.e("","TakePhoto");
                    ((gxSelectUFOActivity)context).remoteTakePhotoCallback();
                }
                lastCommand=COMMAND_STOP_TAKE_PHOTO;
            }
            else if (length>=COMMAND_START_RECORD.length && byteArrayCompare(data,COMMAND_START_RECORD,COMMAND_START_RECORD.length)){
                if(lastCommand!=COMMAND_START_RECORD) {
                    Log.e("", "StartRecord");
                    ((gxSelectUFOActivity) context).remoteStartRecordCallback();
                }
                lastCommand=COMMAND_START_RECORD;
            }
            else if (length>=COMMAND_STOP_RECORD.length &&byteArrayCompare(data,COMMAND_STOP_RECORD,COMMAND_STOP_RECORD.length)){
                if(lastCommand!=COMMAND_STOP_RECORD) {
                    Log.e("", "stopRecord");
                    ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                }
                lastCommand=COMMAND_STOP_RECORD;
            }
        }
        private boolean byteArrayCompare(byte[]data,byte[]src,int length){
            // Only the first length bytes are compared; the result is false when either array is
            // shorter.
            if(data.length<length || src.length<length)//确保数组长度在length之上
                return false;
            for (int n=0;n<length;n++){
                if(data[n]!=src[n])
                    return false;
            }
            return true;
        }

    }

    /**
     * Sends framed commands to the device's UDP port 7777 and, while no key is known, reads the
     * device's MAC reply on the same socket.
     */
    private class BWCommandUDPSender{
        private InetAddress udpServerAddress;
        private DatagramSocket datagramSocket;

        private byte []command;
        /**
         * Sequence counter placed in byte 2; the cast keeps only its low 8 bits.
         */
        private int commandNum = 1;//0-255

        BWCommandUDPSender( ) {
            try {
                datagramSocket=new DatagramSocket(); // 用于发送端口7777
                // Limits how long send waits for the MAC reply; a timeout throws and is logged.
                datagramSocket.setSoTimeout(200);//更新密钥最长等待时间设为这个
                udpServerAddress=InetAddress.getByName(com.telnotra.WiFiDeviceRecognition.deviceHost(getIPAddress()));
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        public void sendCommand(final BWCommand mBWCommand, final byte[] data){
            // UDP localSocket not thread secure,so use thread
            Thread sendCommandThread = new Thread(){
                @Override
                public void run() {
                    synchronized(BWCommandUDPSender .this){
                        byte[]cmdContent=data;
                        if(data==null){
                            cmdContent=new byte[]{1};
                        }

                        // Frame: two fixed header bytes, the counter, the command code, the
                        // payload length plus one, the payload, then an XOR of byte 2 through the
                        // payload. Worked: ROTATE_SCREEN with counter 1 gets payload {1}, length
                        // byte 2 and checksum 1^1^2^1 = 3, for 7 bytes in all.
                        command=new byte[5+cmdContent.length+1];
                        command[0]=(byte)0xcc;
                        command[1]=0x5a;
                        command[2]=(byte) commandNum;
                        command[3]=(byte) mBWCommand.getValue();
                        command[4]= (byte) (cmdContent.length+1);
                        command[command.length-1] = (byte) (command[2]^command[3]^command[4]);
                        for ( int n=0;n< cmdContent.length;n++){
                            command[n+5]=cmdContent[n];
                            command[command.length-1]=(byte) (command[command.length-1]^command[n+5]);
                        }

                        // The counter only advances after send returns, which can include the wait
                        // for a reply.
                        send();
                        commandNum++;
                        if(commandNum==0)
                            commandNum=1;
                    }
                }
            };
            sendCommandThread.start();


        }

        private void send(){
            DatagramPacket packet=new DatagramPacket(command,command.length,udpServerAddress,7777);
            try{
                //发送三遍，防止丢包
                for (int n=0;n<3;n++){
                    datagramSocket.send(packet);
                }

                //获取加密密钥
                if(SerialEncryptionUtil.key!=-1)  //已存在密钥时，退出函数
                    return;
                // While no key is set, any command, not only GET_MAC, waits here for one reply.
                // Only a 12-byte packet with 5 in byte 3 is used, and its bytes 5 to 10 go to
                // updateKey; anything else leaves the key unset.
                byte[] buff=new byte[100];
                DatagramPacket dp=new DatagramPacket(buff,buff.length);
                datagramSocket.receive(dp);
                byte[] originData=new byte[dp.getLength() - dp.getOffset()];
                System.arraycopy(dp.getData(),dp.getOffset(),originData,0,originData.length);
                byte[] MAC= new byte[6];
                if(originData.length == 12 && originData[3]==5){	//6 bytes MAC
                    System.arraycopy(originData, 5, MAC, 0, MAC.length);
                    Log.i("MAC", "MAC result: " + Arrays.toString(MAC));
                    SerialEncryptionUtil.updateKey(MAC);
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a single zero byte through sendControlData every 10 s until interrupted. An interrupt
     * that lands during the send leaves the flag set, so the next sleep throws at once and the
     * thread ends.
     */
    private class PingThread extends Thread {
        @Override
        public void run() {
            byte[]ping={0x00};
            while (true){
                try {
                    sendControlData(ping);
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
