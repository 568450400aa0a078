/*
 * Keeps one TCP link to the Wi-Fi camera and turns its replies into controller updates. onCreate
 * registers the service with TachControl, and other code sends through sendTCP. sendTCP connects
 * on demand through isConnetSocket, which finds the host from the DHCP server address, picks the
 * port by device type, connects and starts one ReceiveThread. That thread reads chunks, pulls a
 * status number out of each and passes the text through receviceJson, which updates SD card data
 * or posts photo and video handling to the UI. The socket, address and reader thread sit in static
 * fields, and connect, send and close synchronize on the service.
 */
package com.tortador.mr100.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.tortador.mr100.TachApplication;
import com.tortador.mr100.contants.Config;
import com.tortador.mr100.control.TachControl;
import com.tortador.mr100.model.CameraInfo;
import com.telnotra.WiFiDeviceRecognition;
import com.util.WiFiHandlerX60Dev;
import com.util.WiFiHandlerX60NDev;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpService extends Service {

    protected static final int MSG_SHOW_SDCARD = 0;
    /**
     * When true, testIP is used instead of the DHCP server address as the input to the host
     * lookup.
     */
    private static boolean isTest = false;// 是否使用测试ip
    private String testIP = "172.20.11.16";

    private static final String TAG = "TcpService";
    // 服务器地址
    private static String socketServerAddress;
    private static WifiManager manager;
    private static Context context;
    protected static int TCP_PORT = 4646;
    protected static int UDP_PORT = 6565;
    protected static int UDP_SERVER_PORT = 6767;
    /**
     * At most one reader runs: isConnetSocket starts it only when this is null, and close stops
     * and clears it.
     */
    private static ReceiveThread receiveThread;
    private TachControl tachControl; // 中央控制
    private static WifiManager.MulticastLock lock; // WiFi管理器锁
    private static InetAddress udpServerAddress;
    private static DatagramSocket datagramSocket;
    private static Socket socket;
    /**
     * Only assigned for device types 10 and 14 and never reset, so it stays null until one of them
     * has been seen.
     */
    private static SocketAddress address;
    private BufferedReader input = null;
    /**
     * Made on the first send after a connect and reused until close drops it.
     */
    private BufferedWriter writer = null;
    /**
     * Once true, isConnetSocket returns at once without touching the socket, so the next send
     * reconnects only after close or setConnect(false).
     */
    private boolean isConnect = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The controller gets this instance so other code can send through it. context is saved
        // because isConnetSocket reads the Wi-Fi manager from it, so onCreate must run before any
        // send.
        tachControl = TachControl.getControl(this);
        tachControl.setTcpClient(this);
        context = this;
        Log.d(TAG, "onCreate");
    }

    /**
     * Does nothing when no socket exists. All steps share one try, so an IOException from closing
     * the writer leaves the socket and reader in place.
     */
    public synchronized void close(){
        Log.d(TAG,"\tclose");
        if (socket != null) {
            try {
                // Cleared first, so the next send reconnects instead of writing to a dead socket;
                // connect, send and close take turns on this service.
                this.isConnect = false;
                Log.d(TAG,"socket.close()");
                if(input!=null){
                    input.close();
                    input = null;
                }
                if(writer!=null){
                    writer.close();
                    writer = null;
                }

                // Closing the socket also ends a read blocked in the reader thread with an
                // IOException. Its handler then calls close again, which finds socket null and
                // returns.
                socket.close();
                socket = null;
                if(receiveThread!=null){
                    receiveThread.setStopped(true);
                    receiveThread = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG,"e"+e.toString());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the shared socket, creating an unconnected one when there is none; isConnetSocket
     * replaces it with its own new socket on each attempt.
     */
    public Socket getSocketInstance(){
        if(socket==null){
            socket = new Socket();
        }
        return socket;
    }

    /**
     * 连接设备的TCP服务器，返回是否已连接
     */
    public synchronized boolean isConnetSocket() {
        // Reconnects only while isConnect is false. A new socket is made on each attempt, any
        // failure closes and returns false, and success sets isConnect and starts the reader.
        Log.d(TAG,"isConnetSocket:  "+isConnect);
        if (!isConnect) {
            try {
                //获取WiFi管理器
                manager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                // With Wi-Fi in any other state no socket is made.
                if (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    //建立套接字
                    socket = new Socket();
                    //获取服务器ip地址
                    socketServerAddress = WiFiDeviceRecognition.deviceHost(isTest ? testIP : (intToIp(manager
                            .getDhcpInfo().serverAddress)));
                    Log.d(TAG, "socketServerAddress:" + socketServerAddress);
                    // Device type 10 uses the port from WiFiHandlerX60Dev and 14 the one from
                    // WiFiHandlerX60NDev; other types keep the address from an earlier call.
                    if (WiFiDeviceRecognition.getCurrentDevType() == 10) {
                        address = new InetSocketAddress(
                                socketServerAddress,WiFiHandlerX60Dev.TCP_PORT);
                    }else if(WiFiDeviceRecognition.getCurrentDevType() == 14){
                        address = new InetSocketAddress(
                                socketServerAddress,WiFiHandlerX60NDev.TCP_PORT);
                    }
                    if(address == null){
                        close();
                        return false;
                    }
                    // The socket was just created, so this connects with a 3000 ms timeout; a
                    // timeout or refusal is an IOException, which closes and returns false.
                    if(socket!=null&&!socket.isConnected()){
                        socket.connect(address,3000);
                    }
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG,"e:"+e.toString());
                close();
                return false;
            }
            Log.d(TAG,"sendTCP Socket  ");
            this.isConnect = true;
            if(receiveThread==null){
                receiveThread = new ReceiveThread();
                receiveThread.start();
            }
        }
        return isConnect;
    }

    /**
     * Connects first if needed; when that fails nothing is written and false is returned. Messages
     * are one line each: inner newlines become spaces and one newline ends the message, so "a\nb"
     * goes out as "a b\n". A write failure reports "tcp_fail_send" to the client controller and
     * closes.
     */
    public synchronized boolean sendTCP(String content){
        if(isConnetSocket()) {
            try{
                Log.d(TAG,"BufferedWriter: ");
                if(writer == null){
                    writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                }
                content = content.replace("\n"," ")+"\n";
                Log.i(TAG, "content:" + content);
                writer.write(content);
                writer.flush();
            }catch (IOException e){
                e.printStackTrace();
                Log.e(TAG,"connet fail:"+e.toString());
                tachControl.getClientController().upData("tcp_fail_send");
                close();
                return false;
            }
        }
        Log.d(TAG,"sendTCP end");
        return isConnect;
    }

    /**
     * 接收数据的线程
     */
    int results;

    /**
     * Reads replies on its own thread. isStopped is set by close, and by the thread itself on an
     * I/O error or when no socket is left.
     */
    class ReceiveThread extends Thread {
        private boolean isStopped = false;

        public boolean isStopped() {
            return isStopped;
        }

		public void setStopped(boolean isStopped) {
			this.isStopped = isStopped;
		}

		

		@Override
        public void run() {
            // Loops until setStopped(true) from close, an I/O error or the device closing the link; a
            // blocked read ends only when the socket is closed.
            while (!isStopped) {
                try {
                    // Reread on each pass so that a socket closed and cleared by close is noticed
                    // here.
                    Socket socket = TcpService.socket;
                    if(socket==null||socket.getInputStream()==null){
                        isStopped = true;
                        close();
                        return;
                    }
                    DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                    StringBuffer res = new StringBuffer();
                    // Each read of up to 1024 bytes is handled as one reply, decoded with the
                    // platform default charset.
                    byte[] data = new byte[1024];
                    int len= inputStream.read(data);
                    // -1 means the device closed the stream; the EOFException takes the catch path
                    // below, which reports "tcp_fail_receive" and closes.
                    if (len == -1) throw new EOFException();
                    if(len!=-1) {
                    	res.append(new String(data, 0, len));
                    	Log.d(TAG," append: "+len);
					}
                    if(len>0){
                        // Total bytes received since the service was created, used only for
                        // logging.
                        length+=len;
                        Log.d(TAG," length: "+length+" len "+len);
                        if(inputStream!=null){
                            Log.d(TAG," result1: "+res.toString());
                            // Keeps the text up to the last closing brace; with no brace this is
                            // empty, so the parse below fails and the reply is skipped.
                            String result = res.toString().substring(0,(res.toString().lastIndexOf("}")+1));
                            Log.d(TAG," result2: "+result);
                            try {
                                // Parses the characters from index 9 up to the first comma. For
                                // example, if those are "91" with the comma at index 11, results
                                // becomes 91, which selects video handling in receviceJson.
                                results = Integer.parseInt(result.substring(9,result.indexOf(",")));
                            } catch (NumberFormatException e) {
                                Log.d(TAG," invalid result: "+result);
                                // A reply that does not parse is skipped and the loop reads again.
                                continue;
                            } catch (IndexOutOfBoundsException e) {
                                Log.d(TAG," invalid result: "+result);
                                continue;
                            }
                            Log.d(TAG,"results"+results);
                            // Forwards whatever receviceJson returns, either a marker string or
                            // the reply text.
                            tachControl.getClientController().upData(receviceJson(result));
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    isStopped = true;
                    Log.d(TAG,"ReceiveThread e.printStackTrace()");
                    tachControl.getClientController().upData("tcp_fail_receive");
                    close();
                }
            }
        }
    }

    int length = 0;
    /**
     * Routes on results from the reader, not on CMD: below 90, CMD picks a SEQ_CMD entry; 90 posts
     * photo handling; above 90 posts video handling. Only the SD status entry is acted on, and it
     * returns "sdcard_update". Every other path, including JSON or number errors, returns the
     * reply unchanged.
     */
    private String receviceJson(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // CMD is parsed for every reply, so a missing or non-numeric CMD also skips the photo
            // and video posts.
            int cmd = Integer.valueOf(json.getString("CMD"));
            Log.d(TAG,"cmd1"+cmd);
            if (results < 90) {
                JSONObject param = new JSONObject(json.getString("PARAM"));
                CameraInfo cameraInfo = new CameraInfo();
                TachApplication tachApp = TachApplication.getInstance();
                Config.SEQ_CMD[] cmds = Config.SEQ_CMD.values();
                // An index outside the enum returns the raw reply instead of throwing.
                if (cmd < 0 || cmd >= cmds.length) {
                    return result;
                }
                Config.SEQ_CMD sCmd = cmds[cmd];
                switch (sCmd) {
                    case CMD_IND_SD_STS_UPDATE:// 0x04
                        // Only an online value of 1 updates SD data, yet "sdcard_update" is
                        // returned either way.
                        if(Integer.valueOf(param.getString("online")) == 1){
                            cameraInfo.setSdcardFreeSpace(Integer.valueOf(param.getString("freeSpace")));
                            cameraInfo.setSdcardUsedSpace(Integer.valueOf(param.getString("usedSpace")));
                            cameraInfo.setSdcardTotalSpace(Integer.valueOf(param.getString("totalSpace")));
                            // Creates the app's CameraInfo if absent so setSDcardData can copy the
                            // parsed sizes in.
                            if(tachApp.getCameraInfo() == null){
                                tachApp.setCameraInfo(new CameraInfo());
                            }
                            tachApp.getCameraInfo().setSDcardData(cameraInfo);
                            // handler is bound to the thread that built the service, so the
                            // message is handled there and not on the reader thread.
                            Message messageSdcard = handler.obtainMessage();
                            messageSdcard.what = MSG_SHOW_SDCARD;
                            messageSdcard.arg1 = cameraInfo.getStatus();
                            handler.sendMessage(messageSdcard);
                        }
                        return "sdcard_update";
                }
            } else if (results == 90) {
                // Posting moves the work off the reader thread and onto normalHandler's thread.
                tachControl.getContext().normalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tachControl.getContext().Lw_Deal_Photo();
                    }
                });
            }
            if(results>90){
                tachControl.getContext().normalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tachControl.getContext().Lw_Deal_Video();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }


    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + ((i >> 24) & 0xFF);
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Setting false makes the next isConnetSocket call build a new socket and connect again.
     */
    public void setConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    /**
     * Built during construction, so it uses that thread's looper; MSG_SHOW_SDCARD carries the SD
     * status in arg1, which is compared against STS_SD ordinals.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 更新SDCARD状态
                case MSG_SHOW_SDCARD:
                    int sstate = msg.arg1;
                    if(sstate == CameraInfo.STS_SD.STS_SD_PLUG_IN.ordinal()){
                    }else if(sstate == CameraInfo.STS_SD.STS_SD_PLUG_OUT.ordinal()){
                    }
                    break;
            }
        }
    };
}
