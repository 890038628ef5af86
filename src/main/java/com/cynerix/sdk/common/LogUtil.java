/*
 * Writes each message under the game_sdk tag, at the priority picked by the fixed level constant.
 * Because level is set to the error constant, every call is logged at error priority.
 */
package com.cynerix.sdk.common;

import android.util.Log;

public class LogUtil {

	private final static int level = LogUtil.LOG_LEVEL_ERROR;
	private final static int LOG_LEVEL_ALL = 0;
	private final static int LOG_LEVEL_DEBUG = 1;
	private final static int LOG_LEVEL_INFO = 2;
	private final static int LOG_LEVEL_WARN = 3;
	private final static int LOG_LEVEL_ERROR = 4;

	  
	// 按当前日志级别输出到 game_sdk 标签
	public static void log(String s) {  
	        switch (level) {  
	        // The all level logs at warn priority, the same as the warn level.
	        case LOG_LEVEL_ALL:  
	            Log.w("game_sdk", s);  
	            break;  
	        case LOG_LEVEL_DEBUG:  
	            Log.d("game_sdk", s); 
	            break;  
	        case LOG_LEVEL_INFO:  
	            Log.i("game_sdk", s);  
	            break;  
	        case LOG_LEVEL_WARN:  
	            Log.w("game_sdk", s);  
	            break;  
	        case LOG_LEVEL_ERROR:  
	            Log.e("game_sdk", s);  
	            break;  
	        }  
	}  
}
