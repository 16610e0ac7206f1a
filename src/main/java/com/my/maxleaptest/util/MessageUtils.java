/*
 * Shared toast and debug logging. One Toast object is reused, so a new message replaces the text
 * being shown instead of queuing another toast. logDebug writes only while debugEnabled is true.
 */
package com.my.maxleaptest.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class MessageUtils {

	private static Toast toast;
	private static boolean debugEnabled;
	
	public static void showToast(Context c, String message){
		if (toast == null) {
			// The application context is used because the Toast lives in a static field longer
			// than any single screen.
			toast = Toast.makeText(c.getApplicationContext(), message, Toast.LENGTH_SHORT);
		} 
		toast.setText(message);
		toast.show();
	}
	
	public static void logDebug(String message) {
		if (debugEnabled){
			Log.d("FFLog", "======== " + message);
		}
	}

}
