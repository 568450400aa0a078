/*
 * Derives a one-byte XOR key from a MAC address or a byte array by summing the parts and keeping
 * the low eight bits, then applies it to byte or int arrays. The key is static, so any constructor
 * call or updateKey overwrites it for every instance.
 */
package com.util.serial;

import com.tortador.mr100.util.Log;
import com.bellaRex.MyWiFiInfo;

/**
 * 安全密码工具类，密码为手机的mac地址加密
 *
 */
public class SerialEncryptionUtil {
	public static int key ; 
	

	public SerialEncryptionUtil() {
		getKey();

	}

	/**
	 * 构造方法中获取key
	 */
	private void getKey(){
		MyWiFiInfo wifiInfo= MyWiFiInfo.getInstance();
		String mac  =null;
	     // Polls until a non-null address arrives, blocking the caller, and each pass sleeps 500
	     // ms even after success. The fixed address checked here sets key to -1.
	     while(mac ==null){
	         try {
				mac =wifiInfo.getMacAddress();
	            if("02:00:00:00:00:00".equals(mac))  {
	                key = -1;
	                return;
	            }
	            Log.e("MAC",""+mac);
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

	     }
	      String[] split = mac.split(":")  ;
	      int  sum = 0;
	      for(int i = 0 ; i < split.length ;i++)
	         sum += Integer.parseInt(split[i], 16);
	     // Example: 00:11:22:33:44:55 sums to 255, so key becomes 255.
	     sum = sum & 0xff;
	     key = sum;
	}
	/**
	 * 根据传入的数据，提取key的值。校验和方式
	 */
	public static void updateKey(byte[] keys){
		int  sum = 0;
		for (int i = 0; i < keys.length; i++) {
			sum += keys[i] & 0xff;
		}
		key = sum & 0xff;
	}
	/**
	 * 根据MAC地址提取key
	 * @param mac MAC地址
	 */
	public static void updateKey(String mac) {
		if(mac.equals("02:00:00:00:00:00"))  {
	            key = -1;
	            return;
	       }
	        Log.e("MAC",""+mac);
	        String[] split = mac.split(":")  ;
	        int  sum = 0;
	        for(int i = 0 ; i < split.length ;i++)
	           sum += Integer.parseInt(split[i], 16);
	        sum = sum & 0xff;
	        key = sum;
	}
	/**
	 * 加密方法
	 * @param in 输入明文
	 * @return 加密后密文
	 */
	public  byte[] encrypt(byte[] in){
		
		// Changes the array in place; XOR twice with the same key restores the input.
		for(int i = 0 ; i< in.length;i++)
		    in[i] = (byte)(in[i] ^ key) ;
		return in;
	}
	
	public  int[] encrypt(int[] in){
		
		for(int i = 0 ; i< in.length;i++)
		    in[i] = (in[i] ^ key) ;
		return in;
	}

}
