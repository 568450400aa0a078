/*
 * Provides a static openToast helper that takes a context and message and posts through a new
 * Handler.
 */
package com.util;

import android.content.Context;
import android.os.Handler;

public class MyToastUtil {

		public static void openToast(final Context context,final String message){
			new Handler().post(null);

		}
}
