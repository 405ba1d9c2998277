/*
 * Static helpers for an Android app built on the axis form library: screen and system-bar
 * measurement, reading files with an asset fallback, MS949 byte and string conversion with
 * delimiter splitting, JSON-to-collection conversion, logcat dumping, and factories that fill an
 * fmProperties.foLayoutProperties to build axButton, axCheck and axLabel widgets. The screen
 * helpers share the fullScreen flag set by setFullScreen, which decides whether
 * getUsableScreenSize adds the status bar height; getDecorSize, getNavigationBarHeight and the
 * older-API path of getScreenRect build on that result. Logging keeps one File in logFile,
 * resolved lazily by ensureLogFile before dumpLogcat writes to it and cleared by deleteLogOnExit.
 * The byte splitters rely on indexOfByte and bytesToString, so the delimiter and charset rules of
 * those two apply to them as well.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.fmProperties;
import axis.common.util.axFile;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axCheck;
import axis.form.objects.axLabel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

	/**
	 * Set only through setFullScreen; when true, getUsableScreenSize leaves out the status bar
	 * height, which in turn shifts what getDecorSize and getNavigationBarHeight return.
	 */
	private static boolean fullScreen;
	/**
	 * Resolved lazily by ensureLogFile and reset to null by deleteLogOnExit; it stays null when
	 * the log directory can't be made, and dumpLogcat then does nothing.
	 */
	private static File logFile;
	
	public static Point getDecorSize(Context context) {

		// Compares the display size (with the status bar added back unless fullScreen) against the
		// physical size; the gap is the area a system bar takes. Example: real 1080x1920, display
		// 1080x1776 and a 63 px status bar give a usable height of 1839, so the result is (1080,
		// 81).
		Point uSize = getUsableScreenSize(context);
		Point rSize = getRealScreenSize(context);
		
		// A width gap is checked first, so a side bar gives (gap width, usable height); only when
		// the widths match does a height gap give (usable width, gap height).
		if(uSize.x < rSize.x )
			return new Point(rSize.x - uSize.x, uSize.y);
		else if(uSize.y < rSize.y)
			return new Point(uSize.x, rSize.y - uSize.y);
		
		// No gap in either direction, or a zero real size from getRealScreenSize below API 14,
		// makes both fields 0.
		return new Point();
		
	}
	
	
	/**
	 * Rectangle from (0,0) to the full physical screen size. On API 16 and below there is no
	 * getRealMetrics, so the height is rebuilt from the app area plus the status and navigation
	 * bar heights, and the width there is the app area width.
	 */
	@SuppressLint("NewApi")
	public static Rect getScreenRect(Context context) {

		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;		
		
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) { 	
			display.getMetrics(outMetrics);
			rect.bottom = outMetrics.heightPixels + getStatusBarHeight(context) + getNavigationBarHeight(context);
		}
		else {
			
			display.getRealMetrics(outMetrics);
			rect.bottom = outMetrics.heightPixels;
			
		}
		
		rect.right = outMetrics.widthPixels;
		return rect;
	
	}
	
	/**
	 * Physical size of the default display including system bars. API 17 and up use getRealSize;
	 * API 14 to 16 call getRawWidth and getRawHeight by reflection; below API 14 nothing is read
	 * and (0,0) is returned.
	 */
	@SuppressLint("NewApi")
	public static Point getRealScreenSize(Context context) {
		
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { 	
			
			display.getRealSize(outSize);
			
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			
			// Reflection failures are swallowed, leaving any field not yet set at 0, so callers
			// get a 0 size rather than an exception.
			try {
				
				outSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				outSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
				
			} 
			catch (IllegalAccessException e) {
				
			} 
			catch (InvocationTargetException e) {
				
			} 
			catch (NoSuchMethodException e) {
				
			}
			
		}

		return outSize;

		
	}
	
	/**
	 * Size of the app's display area from Display.getSize. The status bar height is added to y
	 * unless setFullScreen(true) was called, so that in normal mode it can be compared against the
	 * real screen height.
	 */
	@SuppressLint("NewApi")
	public static Point getUsableScreenSize(Context context) {

		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		
		display.getSize(outSize);
		
		if(!fullScreen)
			outSize.y += getStatusBarHeight(context);
		
		return outSize;
		
	}
	
	
	/**
	 * getCurrentSizeRange fills the smallest and largest sizes the app window can take across
	 * orientations; only the largest is returned.
	 */
	@SuppressLint("NewApi")
	public static Point getLargestScreenSize(Context context) {

		Point largestSize = new Point();
		Point smallestSize = new Point();
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();	
		display.getCurrentSizeRange(smallestSize, largestSize);
		
		return largestSize;
		
	}
	
	
	public static int getNavigationBarHeight(Context appContext) {
	    
		// Only the y of getDecorSize is used: the height gap when the heights differ, and 0 when
		// the sizes match. A bar at the side adds no height, so the result is 0 when the widths differ.
		return (getUsableScreenSize(appContext).x < getRealScreenSize(appContext).x) ? 0 : getDecorSize(appContext).y;
	
	}
	
	/**
	 * App-specific directory on external storage; openTextReader and readFileOrAsset build their
	 * file paths under it.
	 */
	public static String getAppFilesPath(Context context) {

		File root = context.getExternalFilesDir(null);
        return root.getPath();
        
	}
	
	public static String getAppRelativePath(Context context) {

		// Removes the external storage root and its trailing slash, turning
		// <root>/Android/data/<pkg>/files into Android/data/<pkg>/files; String.replace strips
		// every occurrence, not only a leading one.
		String fullPath = getAppFilesPath(context);
	    fullPath = fullPath.replace(Environment.getExternalStorageDirectory().getPath() + "/", "");
	    return fullPath;
	    
	}
	
	public static int getStatusBarHeight(Context context) { 
	    
		int result = 0;
	    // Reads the platform's status_bar_height dimension; getIdentifier returns 0 when that
	    // resource doesn't exist, so the height then stays 0.
	    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    
	    if (resourceId > 0)
	        result = context.getResources().getDimensionPixelSize(resourceId);
	    
	    return result;
	    
	}
	
	public static boolean isAsciiLetter(char ch) {
		
		return (('A' <= ch && 'Z' >= ch) || ('a' <= ch && 'z' >= ch));
		
	}
	
	public static String decodeMs949(byte[] data, int offset, int length) {
		
		// Ranges that run past the array end or hold no bytes return null instead of throwing.
		if(data.length < (offset + length) || (length < 1)) {
			return null;
		}
		
		byte[] ms949 = new byte[length];
		int count = 0;
		for(int i = offset; i < (offset + length) ; i++) {
			ms949[count++] = data[i];
		}
		
		try {
			// MS949 is the Korean Windows code page; if the runtime lacks it, the error is printed
			// and null comes back.
			return new String(ms949, "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	public static byte[] readFileBytes(Context ctx, String dirName, String fileName, String path) { 
		
		// Delegates wholly to axFile.readFile with the same four arguments.
		return axFile.readFile(ctx, dirName, fileName, path);
		
	}
	
    /**
     * 
     * 외부 혹은 asset에서 파일을 읽어와서 빽판(BufferedReader)으로 반환(Return).
     */
    public static BufferedReader openTextReader(final Context ctx, 
    		final String dirName, final String fileName, final String encoding) {
    	
    	// Looks first for <app files dir>/dirName/fileName and, if that file isn't there, for
    	// dirName/fileName in the assets. The caller owns the returned reader and must close it.
    	try {
    		InputStreamReader reader;
    		try {
    			FileInputStream fileStream = new FileInputStream (AppUtils.getAppFilesPath(ctx) + "/" + dirName + "/" + fileName);
    			reader = new InputStreamReader(fileStream, encoding);
    			
    		} catch (FileNotFoundException e1) {
    			// A missing external file is an expected case here; the stack trace is printed and
    			// the asset copy is tried instead.
    			e1.printStackTrace();
    			InputStream fileStream = ctx.getAssets().open (dirName + "/" + fileName);
    			reader = new InputStreamReader(fileStream, encoding);
    		}	

    		return new BufferedReader (reader);
    		
    	} catch (IOException e) {
    		// Reached when the asset is missing too or the encoding name is unknown
    		// (UnsupportedEncodingException is an IOException), so callers must handle null.
    		e.printStackTrace();
    		return null;
    	}
    	
    }
    
    /**
    *
    * 외부 혹은 asset에서 파일을 읽어와서 바이트배열(byte[])로 반환(Return).
    *
    */
    public static byte[] readFileOrAsset(final Context ctx, final String dirName, final String fileName) {
       
    	byte[] b = null;
    	
    	try {
    		InputStream fileStream;
	
    		// Unlike openTextReader, the source is picked up front with File.exists rather than by
    		// catching FileNotFoundException.
    		java.io.File temp = new java.io.File (AppUtils.getAppFilesPath(ctx) + "/" + dirName + "/" + fileName);
    		if(temp.exists()) {
    			fileStream = new FileInputStream (AppUtils.getAppFilesPath(ctx) + "/" + dirName + "/" + fileName);
    			// The buffer is sized by available() and filled by one read call; the returned
    			// array has that size.
    			b = new byte[fileStream.available()];
    			fileStream.read(b);
    			fileStream.close();
    		}
    		else {
    			fileStream = ctx.getAssets().open (dirName + "/" + fileName);
    			b = new byte[fileStream.available()];
    			fileStream.read(b);
    			fileStream.close();
    		}
    		return b;
    	} catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
    	} catch (FileNotFoundException e1) {
            e1.printStackTrace();
    	} catch (IOException e) {
            e.printStackTrace();
    	}
    	// Any read error ends here, so null means neither source could be read.
    	return null;
    }
	
	
	/**
	 * 
	 * [TextView]의 텍스트 크기를 지정한 크기(px)로 설정한 뒤,
	 * 텍스트 폭이 TextView 폭보다 넓은 동안 1px씩 줄인다.
	 * 
	 */
	public static void fitTextToWidth(TextView targetTV, int targetTVheight) {
		
		// Needs a laid-out view, since the loop compares against getWidth, which is 0 before
		// layout. The Paint is the view's own, so each setTextSize is seen by the next
		// measureText.
		Paint textPaint = targetTV.getPaint();
		
		targetTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTVheight);
		float textWidth = textPaint.measureText(targetTV.getText().toString());
		
		// Shrinks 1 px per pass; for example, a 40 px start whose text measures 300 px in a 250 px
		// view keeps shrinking until the measured width is at most 250.
		while(targetTV.getWidth() < textWidth) {
			
			targetTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (targetTV.getTextSize() - 1));
			textWidth = textPaint.measureText(targetTV.getText().toString());
				
		}
		
	}

	/**
	 * Extracts key's value from a string of items separated by "&&" and written as key=value.
	 * Returns "" for a matching key written without '=', and null for null input or when no item
	 * matches.
	 */
	public static String getContentParam(String value, String key) {
		
		if (value == null) return null;
		
		// Removes the scheme-and-host prefix wherever it appears, so a bare item list also works.
		String data = value.replace("hiib://content?", "");
		
		String replaceAmp = "&&";
		
		int dataLength = data.length();
		
		int index = 0;
		int ampIndex = 0;
		int idx = 0;
		int i = 0;
		
		while(true) {
			
			// index marks the end of the current item: the next "&&" or the end of data.
			ampIndex = data.indexOf(replaceAmp, idx);
			index = (ampIndex == -1) ? dataLength : ampIndex;
			
			// 1) '='문자가 있는가? (없으면 항목 끝까지를 키로 본다)
			char ch = '=';
			int idxofEq = data.indexOf(ch, idx);
			// An '=' beyond the item's end belongs to a later item, so the key then runs to the
			// item's end. Only the first '=' in an item splits it, so values may contain '='.
			if (idxofEq > index || idxofEq == -1) idxofEq = index;
			// 2) 길이가 같은가?
			if (idxofEq - idx == key.length()) {
				// 3) 내용이 같은가?
				boolean lengByte = data.regionMatches(idx, key, 0, key.length());
				if (lengByte) {
					// 리턴하려는 키값의 길이와 "사이"에 들어 있는 키값의 길이가 같으면 == 찾음.
					if (idxofEq == index)
						return "";
					i = idxofEq + 1;	
					// Example: for data "a=1&&bb=2" and key "bb", the first item fails the length
					// check, idx moves to 5, the '=' is at 7 and 7-5 equals 2, so substring(8, 9)
					// gives "2".
					return data.substring(i, index);
				}
			}
			
			if (ampIndex == -1)
				return null;
			
			// Skips both '&' characters to the start of the next item.
			idx = ampIndex + 2;
			
		}
	 
	}
	
    /**
     * Lists the names of plain files (directories excluded) in <external storage
     * root>/targetDir/fileType, with fileType used as a directory name. A missing or unreadable
     * directory gives an empty list; order is whatever listFiles returns.
     */
    public static ArrayList<String> listFileNames(String targetDir, String fileType) {
    	
    	ArrayList<String> list = new ArrayList<String>(); 
    	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    	String path = rootPath + "/" + targetDir + "/" + fileType;
    	File[] files = new File(path).listFiles(); 
    	
    	if (files != null) {
	    	for(int i = 0; i < files.length; i++) {
	    		 if(!files[i].isDirectory()) list.add(files[i].getName());
	    	}
    	}

    	return list;
    
    }
    
    /**
     * Call before measuring the screen; getUsableScreenSize reads this flag on every call.
     */
    public static void setFullScreen(boolean isfullScreen) {
    	
    	fullScreen = isfullScreen;
    	
    }
    
    /**
     * 
     * @param context	-	[Context].
     * @return	1	-	화면의 짧은 변이 2인치 이하.<br>
     * 			2	-	상태바 높이와 내비게이션바 높이가 다름.<br>
     * 			0	-	그 외.
     */
    public static int getDeviceType(Context context) {
    	
    	// The division is done in float, so 1080 px at 480 dpi gives 2.25, not 2.
    	float shortSideInches = Math.min(context.getResources().getDisplayMetrics().widthPixels,
    			context.getResources().getDisplayMetrics().heightPixels)
    			/ (float) context.getResources().getDisplayMetrics().densityDpi;
    	// Unlike getStatusBarHeight, this also reads the navigation bar dimension; either missing
    	// dimension counts as 0.
    	int statusBarHeight = 0;
    	int navBarHeight = 0;
    	
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");  	    
	    if (resourceId > 0)
	    	statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);

	    // navigation bar height
	    resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
	    if (resourceId > 0)
	    	navBarHeight = context.getResources().getDimensionPixelSize(resourceId);
	    
	    // The short-side test comes first: 480 px at 240 dpi gives exactly 2.0 and returns 1 even
	    // when the bar heights differ.
	    if (shortSideInches <= 2) 
	    	return 1;
	    else if (statusBarHeight != navBarHeight)
	    	return 2;
		else
			return 0;
    	
    }	

    // Utility method for sending a notification to the form.
    public static Message sendFormMessage(AxisForm frm, int what) {
    	// Only what is set; OnObjectEvent's returned Message is handed back to the caller, unlike
    	// in sendFormEvent.
    	Message formMsg = new Message();
    	formMsg.what = what;
    	return frm.OnObjectEvent(formMsg, frm);
    }

    public static int parseIntOrDefault(String data, int defaultValue) {
    	
    	try {
    		// Any exception, including NumberFormatException for null, empty or non-numeric text
    		// such as "12a", yields defaultValue.
    		return Integer.parseInt(data);
    	} 
    	catch (Exception e) {
    		return defaultValue;
    	}
    	
    }

	/**
	 * Decodes data[offset, delim_index), so delim_index itself is excluded and callers pass a
	 * delimiter position. Requires offset <= delim_index <= data.length.
	 */
	public static String bytesToString(byte[] data, int offset, int delim_index, boolean validBytes) throws UnsupportedEncodingException {

		int length = (delim_index - offset);
		byte[] buffer = new byte[length];
		
		for(int i = 0; i < length; i++)
			buffer[i] = data[offset + i];
		
		// validBytes selects MS949; otherwise the platform default charset is used.
		if(validBytes)
			return new String(buffer, "MS949");
		else
			return new String(buffer);


	}

	/**
	 * Returns <external storage root>/dirName, making only that last directory level with mkdir;
	 * the File is returned whether or not mkdir succeeds.
	 */
	private static File getOrCreateDir(String dirName) {

		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		File file = new File(rootPath, dirName);

		//소유자만 실행... true, 다 실행할수 있지 false 
		file.setExecutable(false, true);
		file.setReadable(true);
		file.setWritable(true, true);

		if (!file.exists()) file.mkdir();
		return file;

	}

	public static int getFsPrefixType(String fileName) {

		// 1 when the name starts with "FS", else 2; a name shorter than two characters throws
		// StringIndexOutOfBoundsException.
		if (fileName.substring(0, 2).equals("FS")) {
			return 1;
		}
		else {
			return 2;
		}

	}

	public static void deleteFile(String dirName, String path) {
		
	    try {
	        
	    	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(rootPath + "/" + dirName + "/" + path);
			// The boolean result is ignored, so a missing file is passed over silently.
			file.delete();
			
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	}
	
	// Copy statically allocated (new) buffer
	public static byte[] copyRange(byte[] src, int start, int end) {

		// Copies src[start, end) into a new array; needs 0 <= start <= end <= src.length.
		byte[] dstBuff = new byte[end-start];

		for(int i = 0; (start + i) < end; i++)
			dstBuff[i] = src[start+i];

		return dstBuff;
		
	}
	
	public static byte[] padBytes(byte[] src, int sz) {

		// Never truncates: a 3-byte src with sz 5 gives 5 bytes ending in two 0x20 (ASCII space)
		// bytes, while sz 2 gives a copy of all 3.
		byte[] padded = new byte[Math.max(src.length, sz)];

		for(int i = 0; i < padded.length; i++) {
			
			if(src.length <= i) {
				padded[i] = 0x20;
			}
			else {
				padded[i] = src[i];
			}
		}

		return padded;

	}
	
	public static String padString(String src, int sz) {

		// Unlike padBytes, the result is exactly sz characters: "abc" with sz 5 gives "abc  " and
		// "abcdef" with sz 3 gives "abc". A null src gives "" whatever sz is.
		StringBuffer buff = new StringBuffer("");

		if(src != null) {

			for(int i = 0; i < sz; i++) {

				if(src.length() <= i) {
					buff.append(' ');
				}
				else {
					buff.append(src.charAt(i));
				}

			}

		}

		return buff.toString();

	}
	
	public static int indexOfByte(byte[] data, int offset, char ch) {

		// -10 signals both a negative offset and no match; callers only test for a negative
		// result.
		if(offset < 0) return -10;

		// The signed byte is compared with the char as ints, so only delimiters from 0 to 127 can
		// ever match.
		for(int i = offset; i < data.length; i++)
			if(data[i]==ch) return i;

		return -10;
	}
		
	/**
	 * Resolves the log file once, under <external storage root>/<sdHomePath>/Log, creating that
	 * last directory level if needed. createNewFile does nothing when the file exists, so old
	 * contents stay until dumpLogcat overwrites them.
	 */
	private static void ensureLogFile() {
		
		if (logFile == null) {
		    
	    	File logpath;
	    	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	String path = rootPath + "/" + AxisEnvironments.sdHomePath + "/Log";
	    	logpath = new File (path);
	    
	    	// mkdir returns false when the directory already exists, so isDirectory covers that
	    	// case.
	    	if (logpath.mkdir() || logpath.isDirectory()) {
	    		logFile = new File (path, "HIMLOG.txt");
	    		try {
	    			logFile.createNewFile();			
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}  
	    	}
	    	
		}

	}

	public static void deleteLogOnExit() {

		if(logFile != null) {
			// deleteOnExit removes the file only when the VM ends normally; clearing the field
			// makes the next ensureLogFile resolve the path again.
			logFile.deleteOnExit();
			logFile = null;
		}

	}

	public static void dumpLogcat() {
	   	 
    	ensureLogFile();
	    if (logFile == null) return;
	    StringBuilder out = new StringBuilder();
	    Process process = null;
	    BufferedReader bufferedReader = null;
	    FileOutputStream out_st = null;
	    
	    try {
	    	
	        // "logcat -d" dumps the current log buffer and exits, so readLine reaches end of
	        // stream rather than blocking.
	        process = java.lang.Runtime.getRuntime().exec("logcat -d");
	        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

	        String line;
	        while((line = bufferedReader.readLine()) != null) {

	            out.append(line);
	            out.append("\n");
	        }

	        // The whole dump is held in memory first, then written over any previous log contents
	        // as UTF-8.
	        out_st = new FileOutputStream(logFile);
	        out_st.write(out.toString().getBytes("UTF-8"));
	        out_st.flush();
	        out_st.close();
	    
	    } catch (IOException e) {
   	        
	    } finally {
	        // Closing again after the explicit close on the success path has no effect; destroying
	        // the process releases it even when reading failed.
	        try { if (bufferedReader != null) bufferedReader.close(); } catch (IOException e) { }
	        try { if (out_st != null) out_st.close(); } catch (IOException e) { }
	        if (process != null) process.destroy();
	    }
	}
	
	public static double parseSignedDouble(String x) {

		// Empty input gives 0.0; null input throws NullPointerException.
		if(x.length() <= 0) return 0.0f;
		
		char sign = x.charAt(0);
		
		// A leading '.' gets a '0' in front, so ".5" is parsed as "0.5".
		if(sign=='.') {
			char[] carr = new char[x.length()+1];
			carr[0] = '0';
			for(int i = 0; i < x.length(); i++) {
				carr[i+1] = x.charAt(i);
			}
			x = new String(carr);
		}
	
		// A leading '+' is stripped before parsing, so "+1.5" gives 1.5; any other first
		// character, such as '-', is left for parseDouble.
		return (sign != '+') ? Double.parseDouble(x) : Double.parseDouble(x.substring(1));

	}
	
	public static String formatThousands(String x) {
		// The cast truncates toward zero and %,d groups with the default locale's separator:
		// "1234567.89" gives "1,234,567" in an English locale, and "-2.7" gives "-2".
		return String.format("%,d", (long) Double.parseDouble(x));
	}

	/**
	 * Appends the MS949-decoded segments between delim bytes to list, which is never cleared, and
	 * returns how many were added. Example: "A|B||C" adds A, B, an empty string and C for 4; "A|"
	 * adds only A for 1, as an empty trailing segment is dropped.
	 */
	public static int splitBytesIntoList(byte[] buffer, ArrayList<String> list, char delim) {

		int count = 0;
		int textOffset = 0;
		int idx = 0;

		try {

			idx = indexOfByte(buffer, 0, delim); 

			// No delimiter: the whole buffer is one block
			if(idx < 0) {
				// Even an empty buffer adds one empty string here and returns 1.
				list.add(bytesToString(buffer, 0, buffer.length, true));
				return (++count);
			}

			while(idx >= 0) {

				list.add(bytesToString(buffer, textOffset, idx, true));
				count++;
				textOffset = idx+1;
				idx = indexOfByte(buffer, textOffset, delim);
					
				// Chunk last block, if any
				
				if((idx < 0) && (textOffset < buffer.length)) {
					
					String lastBlock = bytesToString(buffer, textOffset, buffer.length, true);
					if (lastBlock.length() > 0){
						list.add(lastBlock);
						count++;
					}
				}
			
			}

		}
		catch(UnsupportedEncodingException e) {
			// After a decoding failure the entries added so far stay in list and their count is
			// returned.
			e.printStackTrace();
		}

		return count;

	}

	/**
	 * Writes value's default-charset bytes, starting at byte index count, into data from offset
	 * for length - count positions, then zero-fills what value doesn't cover. Example: "AB",
	 * offset 10, count 0, length 4 sets data[10..11] to A, B and data[12..13] to 0; with count 1
	 * it writes B at data[10] and zeros at data[11..12]. A null value zero-fills all of them.
	 */
	public static byte[] writeStringBytes(byte[] data, String value, int offset, int count, int length) {

		int i = 0;

		if(value != null) {

			byte[] valueBuff = value.getBytes();

			for(i = 0; (i + count) < length; i++) {

				if((i + count) < valueBuff.length) {
					data[offset + i] = valueBuff[i + count];
				}
				else {
					break; // Bytes read less than length
				}

			}

		}

		for(; (i + count) < length; i++) {
			data[offset + i] = 0x00;
		}

		// The same array is returned, changed in place.
		return data;
	}

	/**
	 * Like splitBytesIntoList, but each segment is trimmed, and a buffer with no delimiter adds
	 * nothing and returns 0. Empty middle segments are still added as empty strings.
	 */
	public static int splitBytesByDelimiter(byte[] buffer, ArrayList<String> list, char delim) {
		
		int count = 0;
		int textOffset = 0;
		int idx = 0;

		try {

			idx = AppUtils.indexOfByte(buffer, 0, delim); 

			while(idx >= 0) {

				list.add(AppUtils.bytesToString(buffer, textOffset, idx, true).trim());
				count++;
				textOffset = idx+1;
				idx = AppUtils.indexOfByte(buffer, textOffset, delim);
				if (idx < 0 && textOffset < buffer.length) {
					String lastBlock = bytesToString(buffer, textOffset, buffer.length, true).trim();
					if (lastBlock.length() > 0){
						list.add(lastBlock);
						count++;
					}
				}
			
			}

		}
		catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return count;
		
		
	}
	
	/**
	 * Same splitting rules for a String: with no delimiter the whole string, even "", is one
	 * token; "a,b," gives a and b (2), and ",a" gives an empty token then a (2).
	 */
	public static int splitStringByChar(String val, ArrayList<String> list, char delim) {

		int count = 0;
		String token = "";
		int idx = val.indexOf(delim); 
		
		if(idx < 0) {
			list.add(val); // delimiter not found: whole string is one token
			return ++count;
		}
		
		while(idx >= 0) {
			
			token = val.substring(0, idx);
			list.add(token);
			count++;
			
			// Each pass cuts off the consumed token and its delimiter, so idx is always relative
			// to what remains of val.
			val = val.substring(idx+1);
			idx = val.indexOf(delim);
			
			if (idx < 0 && val.length() > 0) {
				list.add(val.substring(0, val.length()));
				count++;
			}
		
		}
		
		return count;
		
	}

	public static Drawable captureViewArea(View currentView, Rect bounds) {

		 // Renders the whole view into a full-size RGB_565 bitmap, which has no alpha channel,
		 // then crops bounds out of it. The view must have a non-zero size and bounds must lie
		 // inside it, or Bitmap.createBitmap throws IllegalArgumentException.
		 Bitmap b = Bitmap.createBitmap(currentView.getWidth(), currentView.getHeight(), Bitmap.Config.RGB_565);
		 Canvas c = new Canvas(b);
		 currentView.draw(c);
		 
		 Bitmap mBitmap = Bitmap.createBitmap(b , bounds.left, bounds.top, bounds.width(), bounds.height());	 
		 return new BitmapDrawable(mBitmap);

	}

	/*
	 * Replaces each Hangul syllable with its initial consonant (chosung).
	 */
	public static String decomposeHangul(String s) {
	    
		// Null or empty input gives ""; characters outside the syllable range, such as Latin
		// letters, are copied unchanged.
		if (s == null || s.length() <= 0)
	        return "";
	    
		int[] chosung = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
			            0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b,
			            0x314c, 0x314d, 0x314e };
	    
	    char[] result = new char[s.length()];
	    StringBuffer sb = new StringBuffer();
	    sb.append("");
	    
	    int cen = 0;
	    for (int i = 0; i < s.length(); i++) {
	    	
	        result[i] = s.charAt(i);
	        if (result[i] >= 0xAC00 && result[i] < 0xD7AF) { 
	        	
	                // 해당 글자가 한글이라면
	        	
	                char code = (char) (result[i] - 0xAC00);
	                // Each initial consonant spans 21 x 28 = 588 consecutive syllables, so this is
	                // the integer quotient code / 588, used as an index into chosung. Example:
	                // U+AC00 gives 0 and U+AC00 + 588 gives 1, the first and second table entries.
	                cen = (code - (code % 28)) / 28 / 21; 
	                
	                sb.append((char) chosung[cen]);
	 
	        }
	        else 	sb.append(result[i]);
	        
	    }
	    
	    return sb.toString();
		
	}
	
	/**
	 * Converts recursively: nested JSONObjects become HashMaps through jsonObjectToMap, nested
	 * JSONArrays become lists, and other values are added as get returns them. An element whose
	 * conversion throws is printed and skipped, so the list can be shorter than the array.
	 */
	public static ArrayList<Object> jsonArrayToList(JSONArray array) {
		
	    ArrayList<Object> list = new ArrayList<Object>();
	    
	    for(int i = 0; i < array.length(); i++) {
	    	
	    	try {
	            
	            if (array.get(i) instanceof JSONObject)
	                list.add(jsonObjectToMap((JSONObject)array.get(i)));
	            else if (array.get(i) instanceof JSONArray)
	                list.add(jsonArrayToList((JSONArray) array.get(i)));
	            else 
            		list.add(array.get(i));
	            
	    	} 
	    	catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    }
	    
	    return list;
	    
	}
	
	/**
	 * Counterpart of jsonArrayToList for objects; a key whose value fails to convert is printed
	 * and left out, and the HashMap keeps no key order.
	 */
	public static HashMap<String, Object> jsonObjectToMap(JSONObject object) {
		
		HashMap<String, Object> map = new	HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        
        while(keys.hasNext()) {
        	
            String key = keys.next();
            
            try {
                
            	if (object.get(key) instanceof JSONObject)
                    map.put(key, jsonObjectToMap((JSONObject) object.get(key)));
                else if (object.get(key) instanceof JSONArray) 
                    map.put(key, jsonArrayToList((JSONArray) object.get(key)));
                else
                	map.put(key, object.get(key));
            	
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
        	
        }	
        
	    return map;
	    
	}
	
	/**
	 * Wraps the three arguments, in this slot order and with evId boxed to Integer, in an evArgs
	 * carried by a Message with what 135; OnObjectEvent's return value is discarded.
	 */
	public static void sendFormEvent(AxisForm frm, int evId, String targetId, String evParams) {

		Message eventMsg = new Message();
		eventMsg.what = 135;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 3;
		args.m_obj = new Object[args.m_countObj];
		// Set event args
		args.m_obj[0] = evId;
		args.m_obj[1] = targetId;
		args.m_obj[2] = evParams;
		eventMsg.obj = args;
		frm.OnObjectEvent(eventMsg, frm);

	}

    /**
     * Builds an axButton at (x, y) with the given size from one foLayoutProperties holding the
     * label, normal and pressed colors, border, font and image settings; the same Rect goes into
     * the properties and the constructor.
     */
    public static axButton createButton(Context ctx, int x, int y, int width, int height, String margin, 
    		String iconRect, String label, int backColor, int downColor, 
    		int borderColor, int downBorderColor, int borderThickness, int radius,  String buttonImage, int textColor, int downTextColor,
    		int fontSize, int style, int align, boolean isTR) {

    	fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
    	
        Rect btnRect = new Rect(x, y, x + width, y+height);

        long layoutMask;
        
        // isTR only adds the 0x200000 bit to the 0x80B mask.
        if (isTR) layoutMask = 0x20080B;
        else layoutMask = 0x80B;

        // The OR keeps any bits the new properties object already has in m_attribute.
        layoutProperties.m_attribute = layoutProperties.m_attribute | 0x7;
    	layoutProperties.m_alpha = 100; 
    	layoutProperties.m_sdHome = AxisEnvironments.sdHomePath; 
    	layoutProperties.m_properties = layoutMask;
        layoutProperties.m_rect = btnRect;
        layoutProperties.m_data = label;
        layoutProperties.m_optionImage = buttonImage;
        layoutProperties.m_Margin = margin;
        layoutProperties.m_paintColor = backColor;
        layoutProperties.m_sPaintColor = downColor;
        layoutProperties.m_lineColor = borderColor;
        layoutProperties.m_sLineColor = downBorderColor;

        layoutProperties.m_textColor = textColor;
        layoutProperties.m_hTextColor = downTextColor;
        layoutProperties.m_fontSize = fontSize;
        layoutProperties.m_fontStyle = style;
        layoutProperties.m_dataAlignment = align;
        
        layoutProperties.m_lineThick = borderThickness;
        layoutProperties.m_radius = radius;
        layoutProperties.m_iconRect = iconRect;
        // m_border is set only for a positive borderThickness; a 0 thickness leaves the properties
        // object's own value.
        if (borderThickness > 0) layoutProperties.m_border = 5;

        axButton button = new axButton(ctx, layoutProperties, btnRect);

        return button;

    }

	/**
	 * 
	 * [CheckBox]를 생성.
	 * 
	 * @param ctx
	 * 		[Context]
	 * @param x
	 * 		x location (px)
	 * @param y
	 * 		y location (px)
	 * @param width
	 * 		width (px)
	 * @param height
	 * 		height (px)
	 * @param margin
	 * 		Margin 값 
	 * @param iconRect
	 * 		Icon rectangle
	 * @param label
	 * 		Label text
	 * @param backImageActivated
	 * 		Background image (ignored when blank)
	 * @param backImageNotActivated
	 * 		Option image
	 * @param fontSize
	 * 		Text size
	 * @param style
	 * 		Text style
	 * @param alignment
	 * 		Text alignment
	 * @return 
	 * 		Generated [CheckBox] instance
	 * 
	 */
    public static axCheck createCheckBox(Context ctx, int x, int y, int width, int height, String margin,
			String iconRect, String label, int backColorActivated, int backColorNotActivated, 
			int borderColorActivated, int borderColorNotActivated, String backImageActivated, String backImageNotActivated, 
			int textColorActivated, int textColorNotActivated, int fontSize, int style, int alignment) {

        Rect btnRect = new Rect(x, y, x + width, y+height);
        
        fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
        layoutProperties.m_alpha = 100; 
        layoutProperties.m_sdHome = AxisEnvironments.sdHomePath;
        // The same mask createButton uses when isTR is true.
        layoutProperties.m_properties = 0x20080B;
		layoutProperties.m_rect = btnRect;
				
		// backImageActivated must not be null, since trim is called on it; only blank text becomes
		// null.
		layoutProperties.m_backImage = (backImageActivated.trim().length() >0)?backImageActivated:null;
		// Activated values go into m_textColor, m_paintColor and m_lineColor, and not-activated
		// ones into m_hTextColor, m_dPaintColor and m_dLineColor.
		layoutProperties.m_textColor = textColorActivated;

		layoutProperties.m_hTextColor = textColorNotActivated;
		layoutProperties.m_paintColor = backColorActivated;

		layoutProperties.m_dPaintColor = backColorNotActivated;
		layoutProperties.m_lineColor = borderColorActivated;

		layoutProperties.m_dLineColor = borderColorNotActivated;
		layoutProperties.m_optionImage = backImageNotActivated;

		layoutProperties.m_data = label;

		layoutProperties.m_fontSize = fontSize;
		layoutProperties.m_fontStyle = style;

		layoutProperties.m_dataAlignment = alignment;
		
		layoutProperties.m_Margin = margin;
		layoutProperties.m_iconRect = iconRect;

		axCheck checkBox = new axCheck(ctx, layoutProperties, btnRect);
    
		return checkBox;

    }

	/**
	 * 
	 * [TextView] 객체 생성.
	 * 
	 * @param ctx
	 * 		[Context]
	 * @param x
	 * 		x location (px) on Parent Layout
	 * @param y
	 * 		y location (px) on Parent Layout 
	 * @param width
	 * 		width (px)
	 * @param height
	 * 		height (px)
	 * @param margin
	 * 		Margin 값
	 * @param label
	 * 		Label for this [TextView]
	 * @param backColor
	 * 		Background color of [TextView]
	 * @param borderColor
	 * 		Color of line used to outline [TextView]; a border is drawn when positive
	 * @param backImage
	 * 		Path for BackgroundImage of [TextView]
	 * @param labelTextColor
	 * 		Text color for this [TextView]
	 * @param fontSize
	 * 		Size of text to be appeared in [TextView], in pixels
	 * @param style
	 * 		Style of text used in [TextView]
	 * @param alignment
	 * 		Text alignment
	 *  
	 * @return
	 * 		Generated [TextView] instance
	 * 
	 */
    public static axLabel createLabel(Context ctx, int x, int y, int width, int height, String margin,
			String label, int backColor, int borderColor, String backImage, 
			int labelTextColor, int fontSize, int style, int alignment) {

    	fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
        Rect txtRect = new Rect(x, y, width + x, height + y);	

        // 2058 is 0x80A; createStyledLabel differs from this method only by the 0x40000 bit in
        // this field.
        layoutProperties.m_properties = 2058;

		layoutProperties.m_rect = txtRect;
		layoutProperties.m_fontSize = fontSize;
		layoutProperties.m_textColor = labelTextColor;
		layoutProperties.m_fontStyle = style;
		layoutProperties.m_dataAlignment = alignment;
		layoutProperties.m_alpha = 100;
		
		layoutProperties.m_data = label;
		layoutProperties.m_Margin = margin;
		layoutProperties.m_paintColor = backColor;
		layoutProperties.m_backImage = backImage;
		layoutProperties.m_lineColor = borderColor;

		// The test is on the signed int, so any color with the top alpha bit set, fully opaque
		// ones included, is not positive and gets no border.
		if (borderColor > 0) {
		    layoutProperties.m_lineThick = 1;
		    layoutProperties.m_border = 5;  
		}

		axLabel textView = new axLabel(ctx, layoutProperties, txtRect);

        return textView;

    }

	/**
	 * 
	 * [TextView] 객체 생성 (createLabel과 다른 m_properties 값 사용).
	 * 
	 * @param ctx
	 * 		[Context]
	 * @param x
	 * 		x location (px) on Parent Layout
	 * @param y
	 * 		y location (px) on Parent Layout 
	 * @param width
	 * 		width (px)
	 * @param height
	 * 		height (px)
	 * @param margin
	 * 		Margin 값
	 * @param label
	 * 		Label for this [TextView]
	 * @param backColor
	 * 		Background color of [TextView]
	 * @param borderColor
	 * 		Color of line used to outline [TextView]; a border is drawn when positive
	 * @param backImage
	 * 		Path for BackgroundImage of [TextView]
	 * @param labelTextColor
	 * 		Text color for this [TextView]
	 * @param fontSize
	 * 		Size of text to be appeared in [TextView], in pixels
	 * @param style
	 * 		Style of text used in [TextView]
	 * @param alignment
	 * 		Text alignment
	 *  
	 * @return
	 * 		Generated [TextView] instance
	 * 
	 */
    public static axLabel createStyledLabel(Context ctx, int x, int y, int width, int height, String margin,
			String label, int backColor, int borderColor, String backImage, 
			int labelTextColor, int fontSize, int style, int alignment) {

    	fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
        Rect txtRect = new Rect(x, y, width + x, height + y);	

        // 264202 is 0x4080A, createLabel's 0x80A plus the 0x40000 bit; every other field is set as
        // in createLabel.
        layoutProperties.m_properties = 264202;
        layoutProperties.m_rect = txtRect;
		layoutProperties.m_fontSize = fontSize;
		layoutProperties.m_textColor = labelTextColor;
		layoutProperties.m_fontStyle = style;
		layoutProperties.m_dataAlignment = alignment;
		layoutProperties.m_alpha = 100;
		layoutProperties.m_data = label;
		layoutProperties.m_Margin = margin;
		layoutProperties.m_paintColor = backColor;
		layoutProperties.m_backImage = backImage;
		layoutProperties.m_lineColor = borderColor;

		if (borderColor > 0) {
		    layoutProperties.m_lineThick = 1;
		    layoutProperties.m_border = 5;  
		}

		axLabel textView = new axLabel(ctx, layoutProperties, txtRect);

        return textView;

    }
}
