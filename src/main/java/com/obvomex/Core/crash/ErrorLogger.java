/*
 * Shows error text to the user as a toast through ToastUtil2: logWithContext prefixes the
 * Context's class name and does nothing for a null Context, while logError prefixes "Error_".
 */
package com.obvomex.Core.crash;

import android.content.Context;

import com.obvomex.util.ToastUtil2;

public class ErrorLogger {
	public static int LEVEL_1 = 1;
	public static int LEVEL_2 = 2;
	public static int LEVEL_3 = 3;

	public static void logWithContext(Context context, String error) {
		if (context != null) {
			ToastUtil2.show(context.getClass().getName() + ":" + error);
		}
	}

	public static void logError(String error) {

		ToastUtil2.show("Error_" + error);

	}

}
