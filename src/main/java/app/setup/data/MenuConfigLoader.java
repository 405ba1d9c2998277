package app.setup.data;

import android.content.Context;

import axis.common.util.axFile;

import app.settings.Item;
import app.settings.TreeNode;
import app.bridge.DeviceIdStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuConfigLoader {
	
	private String assetDir = "tab";
	private String MENU_INFO_FILE = "menuInfo.json";
	private String MENU_LIST_FILE = "menuList.json";
	private String charset = "UTF-8";
	
	public static int INDEX_KEY = 0;
	public static int INDEX_LABEL = 1;
	public static int INDEX_TYPE = 2;
	public static int INDEX_ICON = 3;
	public static int INDEX_URL = 4;
	public static int INDEX_ORDER = 5;
	public static int INDEX_VISIBLE = 6;
	public static int INDEX_ENABLED = 7;
	public static String SEP_TAB = "\t";
	public static String SEP_SEMICOLON = ";";		
	
	private Context context = null;
	
	public MenuConfigLoader(Context context) {
		this.context = context;
	}
	
	public static ArrayList<Object> toList(JSONArray array)  {
        ArrayList<Object> list = new ArrayList<Object>();
        
        for(int i = 0; i < array.length(); i++) {
            try {
                if (array.get(i) instanceof JSONObject) {
					list.add(toMap((JSONObject) array.get(i)));
				}
				else if (array.get(i) instanceof JSONArray) {
					list.add(toList((JSONArray) array.get(i)));
				} else {
					list.add(array.get(i));
				}
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return list;
    }
	
	public static HashMap<String, Object> toMap(JSONObject object){
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> iterator = object.keys();
        
        while(iterator.hasNext()){
            String key = iterator.next();
  
            try {
                if (object.get(key) instanceof JSONObject) {
					map.put(key, toMap((JSONObject) object.get(key)));
				}
				else if (object.get(key) instanceof JSONArray) {
					map.put(key, toList((JSONArray) object.get(key)));
				} else {
					map.put(key, object.get(key));					
				}					
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return map;
    }

	private TreeNode buildGroup(HashMap<String, Object> src, HashMap<String, Item> itemMap) {
		if (src.size() < 1) {
			return null;
		}
		
		TreeNode group = new TreeNode();		
		
		// level 1 - label
		group.label = (String) src.get("description");
		
		// level 1 - id
		group.id = (String) src.get("title");
		
		group.tag = (String) src.get("height");
		
		// level 2 - nodeItems
		ArrayList<String> nodeKeys = (ArrayList<String>) src.get("menus");
		if (nodeKeys != null && nodeKeys.size() > 0) {
			ArrayList<Item> nodeItems = new ArrayList<Item>();
			group.nodeItems = new ArrayList<Item>();	
			for (String key : nodeKeys) {
				nodeItems.add(itemMap.get(key));
			}
			group.nodeItems = nodeItems;
		}
		
		// level 2 - children
		ArrayList<HashMap<String, Object>> groups = (ArrayList<HashMap<String, Object>>) src.get("groups");
		if (groups != null && groups.size() > 0) {
			ArrayList<TreeNode> children = new ArrayList<TreeNode>();
			group.children = new ArrayList<TreeNode>();
			for (int i = 0; i < groups.size(); i++) {
				children.add(buildGroup(groups.get(i), itemMap));
			}
			group.children = children;
		}
				
		return group;
	}
	
	public void loadMenus(HashMap<String, Item> itemMap, 
						  HashMap<String, Item> menuByIcon,
						  HashMap<String, TreeNode> menuMap) {
    	String configMapStr;
    	try {
    	    byte[] acfg = axFile.readFile(context, DeviceIdStore.getRelativeFilesPath(context), assetDir, MENU_INFO_FILE);
    	    if (acfg == null) {
				InputStream is = context.getAssets().open(assetDir +  "/" + MENU_INFO_FILE);
	    	    if (is == null) {
	    	    	return ;
	    	    }
	    	    
				acfg = new byte[is.available()];	    	    
	    	    is.read(acfg);
	    	    is.close();
    	    }
    	    configMapStr = new String(acfg, charset);
    	    JSONObject jobj = new JSONObject(configMapStr);
    	    
    	    HashMap<String, Object> map = MenuConfigLoader.toMap(jobj);
    	    
    	    ArrayList<ArrayList<Object>> menus = (ArrayList<ArrayList<Object>>) map.get("menus");

	    	for (int i = 0; i < menus.size(); i++) {
	    		Item item = new Item();
	    		ArrayList<Object> conf = menus.get(i);
	    		item.key = (String) conf.get(INDEX_KEY);
	    		item.label = (String) conf.get(INDEX_LABEL);
	    		item.type = (String) conf.get(INDEX_TYPE);
	    		item.icon = (String) conf.get(INDEX_ICON);
	    		item.url = (String)  conf.get(INDEX_URL);
	    		item.order = (Integer) conf.get(INDEX_ORDER);
	    		
	    	    if (((Integer) conf.get(INDEX_VISIBLE)).intValue() == 1) item.visible = true;
	    		else item.visible = false;
	    	    
	    	    if (((Integer) conf.get(INDEX_ENABLED)).intValue() == 1) item.enabled = true;
	    		else item.enabled = false;
	    	    
	    	    if (item.icon.length() > 1) {
	    	    	menuByIcon.put(item.icon, item);
	    	    }
	    	    itemMap.put(item.key , item);
	    	}
	    	
	    	// Menu tree configuration loading & parsing
	    	acfg = axFile.readFile(context, DeviceIdStore.getRelativeFilesPath(context), assetDir, MENU_LIST_FILE);
	    	if (acfg == null) {
		    	InputStream is = context.getAssets().open(assetDir +  "/" + MENU_LIST_FILE);
		    	if (is == null) {
		    		return ;
		    	}
		    	
		        acfg = new byte[is.available()];
		        is.read(acfg);
		        is.close();
	    	}
	    	configMapStr = new String(acfg, charset);
	    	jobj = new JSONObject(configMapStr);	    		    	
	    	map = MenuConfigLoader.toMap(jobj);
	    	
	    	for (Map.Entry<String, Object> entry : map.entrySet()) {		    	
		    	 HashMap<String, Object> groupHash = (HashMap<String, Object>) entry.getValue();
		    	
		    	 TreeNode group = buildGroup(groupHash, itemMap);
			     menuMap.put(entry.getKey(), group);		     
	    	}
    	} catch (JSONException e) {
    		e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
