package app.setup.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

import app.bridge.DeviceIdStore;
import app.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUrlMap {
	
	public class UrlEntry {
		public String packageName;
		public String url;
	}
	
	public final static String KEY_PACKAGE = "packageName";
	public final static String KEY_URL = "url";
	
    public static String FILE_NAME = "AppSetupUrl.json";
    public static String DIR_NAME = "tab";
	public static int MODE_DEFAULT = 1;
	public static int MODE_NONE = 0;
	private Context context = null;
	private ArrayList<UrlEntry> entries = null;
    private String charset = "UTF-8";

    private String tag = getClass().getName();

    public PackageUrlMap(Context context) {
        this.context = context;
        this.entries = new ArrayList<PackageUrlMap.UrlEntry>();
        loadEntries();
    }


    // Each line of the file is a JSON object with a package name and its URL
    private void loadEntries() {
    	BufferedReader reader = StockCodeLoader.openReader(context, DeviceIdStore.getRelativeFilesPath(context), DIR_NAME, FILE_NAME, charset);

    	if (reader == null) {
            return ;
        }
    	    	
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                try {
                    JSONObject object = new JSONObject(line);
                    String pkgName = object.getString(KEY_PACKAGE);
                    String url = object.getString(KEY_URL);

                    UrlEntry entry = new UrlEntry();
                    entry.packageName = pkgName;
                    entry.url = url;

                    entries.add(entry);
                } catch (JSONException e) {
                	e.printStackTrace();
                }
            }
        }
        catch (IOException ie) {
        	ie.printStackTrace();
        }
        finally {
            FileUtil.close(reader);
        }
    }

    public String getUrl(String packageName) {
    	if (entries == null ) {
    		return null;
    	}
    	
    	if (entries.size() <= 0) {
    		return null;
    	}
    	
    	for (int i = 0; i < entries.size(); i++) {
    		if (entries.get(i).packageName.equals(packageName)) {
    			return entries.get(i).url;
    		}
    	}
    	
    	return null;
    }

}
