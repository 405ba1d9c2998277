/*
 * Reads and writes app settings in an axRepository picked by DeviceIdStore's relative files path,
 * passing the same fixed key string on every call. One lazily made instance serves all callers.
 */
package app.util;

import android.content.Context;

import app.bridge.DeviceIdStore;
import axis.common.util.axRepository;

public class SettingsStore {

    private static SettingsStore store = null;
    
    public static SettingsStore getInstance() {
    	
        // Made on the first call; later calls return the same object.
        if(store == null) {
            store = new SettingsStore();
        }

        return store;
        
    }

    private String getValueOrEmpty(axRepository repo, String storedKey, String rootLeaf, String leaf) {
       
    	String result = repo.getValue(storedKey, rootLeaf, leaf);
        
        if (result == null) result = "";
        return result;
        
    }

    private void setValue(axRepository repo, String secret, String parentKey, String leaf, String value) {
        repo.setValue(secret, parentKey, leaf, value);
    }

   
    public String getSetting(Context context, String param, String defaultValue){
	    // defaultValue goes to the repository as its leaf argument; a null result comes back as an
	    // empty string.
	    return getValueOrEmpty(axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(context)), "SAVE_KEY", param, defaultValue);
	}
    
    public void putSetting(Context context, String parentKey, String leaf){
    	// An empty string fills the section slot, so this matches putSettingInSection with section
    	// "".
    	setValue(axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(context)),"SAVE_KEY", "", parentKey, leaf);
    }
    
    public void putSettingInSection(Context context, String section, String parentKey, String leaf){
    	setValue(axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(context)), "SAVE_KEY", section, parentKey, leaf);
    }
    
}
