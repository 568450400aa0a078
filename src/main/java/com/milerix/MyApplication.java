/*
 * Sets up process-wide state when the application starts. It picks the UI language from the device
 * locale and gives several helper classes the application context. Then, from API 21 on, it binds
 * the whole process to a Wi-Fi network, so requests use it even when another network is the
 * default.
 */
package com.milerix;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.telnotra.ConfigureParameter;
import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.util.language.StringsFollowLanguage;

import java.util.Locale;

public class MyApplication extends Application
{
    public static boolean isGestureReconizerInit = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.e("", "MyApplication onCreate()");
        
        initLanguage();

        initMyWiFiInfo();

        initSharedPreferences();

        GXWiFiManager.setContext(getApplicationContext());

        // 强制使用WiFi网络发送请求
       forceSendRequestByWIFI();
    }

    /**
     * Makes the first Wi-Fi network found the process default. Below API 21 the binding calls do
     * not exist, so nothing is done. setProcessDefaultNetwork covers API 21 and 22 and
     * bindProcessToNetwork covers later levels; any exception is printed and the process keeps its
     * default network.
     */
    private void forceSendRequestByWIFI(){
        if( Build.VERSION.SDK_INT<21 ){
            return ;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        Network wifiNet = null ;
        for(Network network : connectivityManager.getAllNetworks()){
            // Only the first Wi-Fi network found is used. If none exists, the process keeps the
            // system default network. A network gone since the listing has no info and is skipped.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                wifiNet = network ;
                break;
            }
        }
        if( wifiNet == null ){
            return ;
        }

        try
        {
            if( Build.VERSION.SDK_INT<23 ){// API level 21 and 22
                ConnectivityManager.setProcessDefaultNetwork ( wifiNet ) ;
            }else{// API level 23 and above
                connectivityManager.bindProcessToNetwork ( wifiNet ) ;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace() ;
        }

    }
    
    /**
     * Maps the locale's language code to the app's numeric language code by suffix; for example,
     * "fr" gives 2 and any unmatched code gives 1. The checked code is saved before
     * StringsFollowLanguage is given the context and initialized.
     */
    private void initLanguage()
    {
        int languageCode;
        String languageStr = Locale.getDefault().getLanguage();
    	MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
    	if ( languageStr.endsWith("zh") ) // Chinese
    	{
    	    	languageCode = 0;
    	}
    	else if ( languageStr.endsWith("pl") ) // Polish
    	{
    		languageCode = 4;
    	}
    	else if ( languageStr.endsWith("fr") ) // French
    	{
    		languageCode = 2;
    	}
    	else if ( languageStr.endsWith("es") ) // Spanish
    	{
    		languageCode = 3;
    	}
    	else if ( languageStr.endsWith("it") ) // Italian
    	{
    		languageCode = 5;
    	}
    	else if ( languageStr.endsWith("de") ) // German
    	{
    		languageCode = 6;
    	}
    	else if ( languageStr.endsWith("pt") ) // Portuguese
    	{
    		languageCode = 7;
    	}
    	else if ( languageStr.endsWith("nl") ) // Dutch
    	{
    		languageCode = 8;
    	}
    	else // English
    	{
    		languageCode = 1;
    	}

    	// 不支持的语言回退到英语
    	languageCode = ConfigureParameter.SupportLanguageConfigureList.indexOf(languageCode)==-1?1:languageCode;
		mySharedPreferences.saveLanguageSwitch(languageCode);

		StringsFollowLanguage.setApplicationContext(getApplicationContext());
		StringsFollowLanguage.initLanguage(getApplicationContext());
    }    
    
    private void initMyWiFiInfo()
    {
        MyWiFiInfo.setContext(getApplicationContext());
    }
    
    
    private void initSharedPreferences()
    {
        MySharedPreferences2.setContext(getApplicationContext());
    }
    
    
}
