/*
 * Routes log messages to android.util.Log behind a global switch that starts off. printLog, and
 * the debug and error helpers that go through it, write only after setEnabled(true); info, verbose
 * and warn call Log directly and so write regardless of the switch.
 */
package app.util;

import android.util.Log;

import java.util.ArrayList;

public class Logger {
	
	/**
	 * Static, so one setting applies to every caller in the process.
	 */
	private static boolean enabled = false;
	private static ArrayList<String> entries = new ArrayList<String>();
	
	 public static void printLog(int level, String tag, String msg) {
	        
			if (!Logger.enabled) return;
			
	        switch (level) {
	            case Log.VERBOSE:
	                Log.v(tag, msg);
	                break;
	            case Log.DEBUG:
	                Log.d(tag, msg);
	                break;
	            case Log.INFO:
	                Log.i(tag, msg);
	                break;
	            case Log.WARN:
	                Log.w(tag, msg);
	                break;
	            case Log.ERROR:
	                Log.e(tag, msg);
	                break;
	            // Any level outside the five Log constants is written at debug level.
	            default:
	                Log.d(tag, msg);
	                break;
	        }
	    }

	    public static void debug( String tag, String msg )
	    {
	        printLog(Log.DEBUG, tag, msg);
	    }
	        
	    /**
	     * Always logs at ERROR through printLog, so it obeys the enabled switch.
	     */
	    public static void error( int level, String tag, String msg )
	    {
	        printLog(Log.ERROR, tag, msg);
	    }
	    
	    public static void info( int level, String tag, String msg )
	    {
	        Log.i(tag, msg);
	    }
	    
	    public static void setEnabled( boolean enabled ) {
	    	Logger.enabled = enabled;
	    }
	    
	    public static void verbose( int level, String tag, String msg )
	    {
	        Log.v(tag, msg);
	    }

	    public static void warn( int level, String tag, String msg )
	    {
	        Log.w(tag, msg);
	    }
}
