/*
 * Gives the app one shared access point that starts TcpService and forwards connection checks,
 * commands and close requests to the TcpService instance supplied through setTcpClient. Until
 * setTcpClient is called, both connection checks and sendCmd return false and close does nothing.
 * It also holds the ClientController listener and the latest H264Activity for other code to fetch.
 */
package com.tortador.mr100.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tortador.mr100.app.H264Activity;
import com.tortador.mr100.service.TcpService;

public class TachControl {
    private static final String TAG = "TachTcpControl";
    private static TachControl controlSingleton = null;
    private static H264Activity mContext;
    private Context context;
    private ClientController clientController;
    private TcpService tcpClient;

    public TachControl(Context context) {
        this.context = context;
    }

    public static TachControl getControl(Context context) {
        // The instance is created on the first call only, so later calls ignore their context
        // argument and keep the first one.
        if (controlSingleton == null) {
            //创建新的单例
            controlSingleton = new TachControl(context);
        }
        return controlSingleton;

    }


    public ClientController getClientController() {
        return clientController;
    }

    public void setClientController(ClientController clientController) {
        this.clientController = clientController;
    }

    public void entry() {
        Log.d(TAG, "entry ");
        // startService only asks the system to start the service, so tcpClient stays null until
        // setTcpClient is called; repeated entry calls before then each request a start.
        if (tcpClient == null) {
            Log.d(TAG, "startService ");
            context.startService(new Intent(context, TcpService.class));
        }
    }
    public boolean isConnect() {
        Log.d(TAG, "isConnect ");
        if (tcpClient != null) {
            Log.d(TAG, "isConnetSocket () ");
            return tcpClient.isConnect();
        }else {
            return false;
        }
    }
    public boolean isConnectSocket() {
        Log.d(TAG, "isConnectSocket ");
        if (tcpClient != null) {
            Log.i(TAG, "isConnetSocket () ");
            return tcpClient.isConnetSocket();
        }else {
            return false;
        }
    }
    public void close() {
        Log.d(TAG, "isConnect ");
        if (tcpClient != null) {
            Log.d(TAG, "isConnetSocket () ");
            tcpClient.close();
        }
    }
    public TcpService getTcpClient() {
        return tcpClient;
    }


    /**
     * Passing null returns the controller to its unconnected behaviour, where queries return false
     * and commands are not sent.
     */
    public void setTcpClient(TcpService tcpClient) {
        Log.e(TAG, "setTcpClient");
        this.tcpClient = tcpClient;

    }

    public boolean sendCmd(String cmd) {
        Log.e(TAG, "sendCmd");
        // A false result can mean either that no service is set yet or that the service's sendTCP
        // reported failure.
        if (tcpClient == null)
            return false;
        else
            return tcpClient.sendTCP(cmd);
    }

    /**
     * Static, so it holds the latest H264Activity; any context that is not an H264Activity throws
     * ClassCastException.
     */
    public void setContext(Context context) {
        mContext=(H264Activity) context;
    }

    public H264Activity getContext() {
        return mContext;
    }
}
