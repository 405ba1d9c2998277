/*
 * Holds per-app session state and answers numbered requests through handleRequest, which maps an
 * id (and sometimes a flag) to server settings from ServerConfig, menu item fields, user fields
 * kept in StockInfo, or device and account values read from Android system services. Construction
 * loads the menu maps at once and posts creation of the resolver to a Handler, so resolveValue
 * works only after that task has run on the constructing thread's looper. setup() must be called
 * before getCodeManager, getHistoryList, getKeyInfoStore or request 145 have anything non-null to
 * return or use. Most lookup misses yield null or an empty string rather than an exception.
 */
package app.session;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import app.bridge.DeviceIdStore;
import app.prefs.PrefDefaults;
import app.setup.data.MenuConfigLoader;
import app.settings.HistoryList;
import app.settings.Item;
import app.settings.KeyInfoStore;
import app.settings.CodeManager;
import app.settings.ServerConfig;
import app.settings.StockCodeTable;
import app.settings.StockInfo;
import app.settings.TreeNode;

import java.util.HashMap;

/**
 * The resolver is created shortly after construction. The code manager, history list and key info store exist
 * only after setup().
 */
public class Session  {

	private Context context = null;
	
	/**
	 * Holds the user fields written and read by requests 81 to 84.
	 */
	private StockInfo userStore = null;
	private ServerConfig config = null;
	
	private CodeManager codeManager = null;
	private HistoryList historyList = null;
	/**
	 * Null until the task posted in initialize runs.
	 */
	private StockCodeTable resolver = null;
	private KeyInfoStore keyInfoStore = null;
	
	/**
	 * Filled by MenuConfigLoader in initData; handleRequest looks items up here with zero-padded
	 * four-digit keys built from the flag.
	 */
	private HashMap<String,Item> itemsById = null;
    private HashMap<String,Item> itemsByKey = null;
    /**
     * Option trees read by getOption; a node with no children yields its nodeItems instead of its
     * children.
     */
    private HashMap<String,TreeNode> options = null;
    private MenuConfigLoader dataStore = null;
    
	/**
	 * Must run on a thread with a Looper, because initialize creates a Handler bound to the
	 * calling thread.
	 */
	public Session(Context context, boolean isDebug) {

		this.context = context;

		initialize( isDebug );
	}
	
	private void initCodeManager( Context context ) {
		codeManager = new CodeManager( context );
	}
	
	private void initHistoryList() {
		historyList = new HistoryList(this);
	}
	
	private void initData(Context context) {
		
		itemsById = new HashMap<String,Item>();
		itemsByKey = new HashMap<String,Item>();
		options = new HashMap<String,TreeNode>();
		
		dataStore = new MenuConfigLoader(context);
        // loadMenus fills the three maps passed in; they stay empty until it returns.
        dataStore.loadMenus(itemsById, itemsByKey, options);
	}
	
	private void initKeyInfoStore(Context context) {
		keyInfoStore = new KeyInfoStore(context);
	}
	
	private void initResolver( Context context ) {
		resolver = new StockCodeTable( context );
	}
	
	/**
	 * These static accessors let the delayed Runnable in initialize reach the private context and
	 * initResolver.
	 */
	public static Context getContext(Session obj) {
		return obj.context;
	}
	
	public static void initResolverWith(Session obj, Context context) {
		obj.initResolver(context);
	}

    /**
     * Returns the trimmed telephony device id, or an empty string when the service is absent, the
     * id is null or blank, or the call throws SecurityException.
     */
    private String getDeviceId() {
			
		String deviceId = "";

		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
			if( tm != null ) {

				String tmpId = tm.getDeviceId();

				if( tmpId != null && tmpId.trim().length() > 0 ) deviceId = tmpId.trim();
			}		
		} catch( SecurityException e ) {}

		return deviceId;
	}
    
    public static String getAppId(Context context) {
    	return DeviceIdStore.getDeviceKey(context);
    }

    private String getAccountEmail() {

		AccountManager manager = (AccountManager) context.getSystemService( Context.ACCOUNT_SERVICE );
		if( manager != null ) {

			// name of the first Google account, if any
			Account[] list = manager.getAccountsByType("com.google");
			// An empty string is returned when no account of that type exists or the service is
			// absent.
			if( list.length > 0 )
				return list[0].name;
		}

		return "";
	}

    private String getMacAddress() {
			
		WifiManager wimanager = (WifiManager)context.getSystemService( Context.WIFI_SERVICE );
		if( wimanager != null ) {
			
			String macAddress = wimanager.getConnectionInfo().getMacAddress();
			// Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a null address
			// from the platform is returned as null, not as an empty string.
			if(macAddress != null && macAddress.contains(":"))
				macAddress = macAddress.replaceAll(":", "");

			return macAddress;
		}

		return "";
	}

    private String getPhoneNumber() {
			
		// A stored number of at least nine characters wins over the one read from the telephony
		// line.
		String phoneNum = PrefDefaults.getValue( context, "USER_INFO", "KEY_USER_PHONE" );
		if( phoneNum != null && phoneNum.length() >= 9 ) return phoneNum;

		TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
		if( tm != null ) {

			phoneNum = null;
			try {
				// Any exception here leaves phoneNum null, so the method falls through to an empty
				// string.
				phoneNum = tm.getLine1Number();
			} catch( Exception e ) {}

			if( phoneNum != null && phoneNum.length() >= 9 ) {

				// The nine-character minimum keeps substring(0,2) in range even after a leading
				// sign is dropped. Example: "+821012345678" loses '+', starts with "82", and
				// becomes "0" + "1012345678" = "01012345678".
				char c = phoneNum.charAt(0);
				if( c == '+' || c == '-' )
					phoneNum = phoneNum.substring(1); 

				String cc = phoneNum.substring(0,2); 				
				if( cc.equals("82") ) phoneNum = "0" + phoneNum.substring(2);

				phoneNum = phoneNum.trim();

				return phoneNum;
			}
		}

		return "";
	}
	
	/**
	 * Applies the same normalization as getPhoneNumber but skips the stored preference and catches
	 * nothing, so a SecurityException from getLine1Number reaches the caller of handleRequest.
	 */
	private String getLine1Number() {
			
		String phoneNum = null;
		TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
		if( tm != null ) {
			
			phoneNum = tm.getLine1Number();
			if( phoneNum != null && phoneNum.length() >= 9 ) {

				char c = phoneNum.charAt(0);
				if( c == '+' || c == '-' )
					phoneNum = phoneNum.substring(1); 

				String cc = phoneNum.substring(0,2); 				
				if( cc.equals("82") ) phoneNum = "0" + phoneNum.substring(2);

				phoneNum = phoneNum.trim();

				return phoneNum;
			}
		}

		return "";
	}
	
    private void initialize( boolean isDebug ) {
    	
    	userStore = new StockInfo();
    	config = new ServerConfig( isDebug );
    	
    	initData(context);
		
		// The resolver is built 10 ms later on this thread's looper rather than in the
		// constructor; until then resolver is null and resolveValue cannot be used.
		final Handler handler = new Handler();
		handler.postDelayed( new Runnable() {

			@Override
			public void run() {
				Session.initResolverWith( Session.this, Session.getContext( Session.this ) );
			}
		}, 10 );
	}

    /**
     * Creates the objects the constructor leaves null; calling it again replaces them with new
     * instances.
     */
    public void setup() {
		initCodeManager(context);
        initHistoryList();		
		initKeyInfoStore(context);
	}
    
    // Dispatches by request id; for user fields flag 129 stores the buffer and 130 reads it back.
    public Object handleRequest(int id, int flag, Object buffer) {
		
    	// Unknown ids, and store calls made with flag 129, return null.
    	Object result = null;
    	
    	switch( id ) {
    	
    	case 1:
    		result = config.hostBackup;
    		break;
    		
    	case 2:
    		result = config.testHost;
    		break;
    	
    	case 3:
    		result = config.gatewayHost;
    		break;
    		
    	case 4:
    		result = config.portBackup;
    		break;

    	case 5:
    		result = config.testPort;
    		break;
    		
    	case 6:
    		result = config.gatewayPort;
    		break;
    		
    	case 7:
    		{
    			// Here flag is the item id, zero-padded to four digits: flag 12 looks up "0012"; a
    			// missing item leaves result null.
    			Item item = itemsById.get(String.format("%04d", flag) );
    			if( item != null ) result = item.label;
    		}
    		break;
    		
        case 8:
            // buffer must be a String option id.
            result = getOption( (String)buffer );
            break;    		
    		
    	case 9:
    		{
    			Item item = itemsById.get(String.format("%04d", flag) );
    			if( item != null ) result = item.url;
    		}
    		break;
    		
    	case 16:
    		result = config.accountNo;
    		break;
    			
    	case 17:			
    		result = config.secondHost;
    		break;
    		
    	case 18:
    		result = config.secondPort;
    		break;
    		
    	case 19:
    		result = config.thirdHost;
    		break;
    		
    	case 20:
    		result = config.thirdPort;
    		break;
    		
    	case 81:
    		if( flag == 129 ) {

    			userStore.setName((String)buffer);
    			
    		} else if( flag == 130 ) {
    			result = userStore.getName();
    		}
    		break;
    		
		case 82:
    		if( flag == 129 ) {

				userStore.setCode((String)buffer);
    			
    		} else if( flag == 130 ) {
				result = userStore.getCode();
    		}
    		break;
    		
    	case 83:
    		if( flag == 129 ) {
    			
				String buf = (String)buffer;

				userStore.setMarket(buf);
				
				// Unlike the other user fields, which live only in memory, the market value is
				// also saved to the LOGIN preferences under LOGIN_NAME.
				PrefDefaults.putValue( context, "LOGIN", "LOGIN_NAME", buf );
    			
    		} else if( flag == 130 ) {
				result = userStore.getMarket();
    		}
    		break;
    		
    	case 84:
    		if( flag == 129 ) {
				userStore.setMemo((String)buffer);
    			
    		} else if( flag == 130 ) {
				result = userStore.getMemo();
    		}
    		break;
    		
    	case 97:
    		{
    			Item item = itemsById.get(String.format("%04d", flag) );
    			// Requests 97, 98 and 99 return Boolean.FALSE for an unknown item; 98 only reports
    			// whether the item exists.
    			result = (item == null) ? Boolean.FALSE : item.visible;
    		}
    		break;

    	case 98:
    		{
    			Item item = itemsById.get(String.format("%04d", flag) );
    			result = (item == null) ? false : true;
    		}
    		break;
    		
    	case 99:
    		{
    			Item item = itemsById.get(String.format("%04d", flag) );
    			result = (item == null) ? Boolean.FALSE : item.enabled;
    		}
    		break;
    		
    	case 113:
    		result = getPhoneNumber();
			break;
    		
    	case 114:
    		result = getMacAddress();
    		break;
    		
    	case 115:
    		result = getDeviceId();
			break;

    	case 116:
    		result = getAccountEmail();
			break;

    	case 117:
    		result = getAppId(context);
			break;

		case 118:
			result = getLine1Number();
			break;

    	case 145:
    		// Needs setup() to have run, since historyList is null before it.
    		historyList.addToHistory( (String)buffer );
    		break;
    		
		}
    	
    	return result;
	}

    public String resolveValue( String code ) {
    	// Valid only after the delayed resolver creation has run.
    	return resolver.getName(code);
    }
    
    public CodeManager getCodeManager() {
    	return codeManager;
    }
    
    public HistoryList getHistoryList() {
    	return historyList;
	}
    
    /**
     * Returns the node's nodeItems when it has no children, otherwise its children collection.
     */
    public Object getOption(String id) {

        TreeNode target = options.get(id);
        if( target.children.size() == 0 )
        	return target.nodeItems;

        return options.get(id).children;
	}
    
    public KeyInfoStore getKeyInfoStore() {
    	return keyInfoStore;
    }
}
