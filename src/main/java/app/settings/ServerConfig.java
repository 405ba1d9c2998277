/*
 * Builds a set of server endpoints, an account number and default constants for a connection. The
 * constructor picks one host/port set by tradeMode. Then, if readHostSetting found a host in the
 * `server` file, it puts that host on all five host fields while the ports stay. The host setting
 * is static and read only in the constructor, so readHostSetting must run before construction to
 * take effect, and it then applies to every instance made afterward.
 */
package app.settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ServerConfig
{
	private final static int    PORT_MAIN        = 15706; //PORT
	private final static String HOST_MAIN        = "203.0.113.1"; //서버 IP

	private final static String HOST_BACKUP      = "203.0.113.2";
	private final static int    PORT_BACKUP      = 15993; //PORT

	private final static String HOST_TEST        = "203.0.113.1";
	private final static int    PORT_TEST        = 15226;
	
	private final static String HOST_TEST_BACKUP = "203.0.113.2";
	private final static int    PORT_ALT_BACKUP  = 15991;

	private final static int    PORT_ALT         = 15701;

	public final static String FUTURE_OPTION_CODE = "FO000001";
	private final static String ACCOUNT_NO        = "YOUR_ACCOUNT_NO";
	private final static String ACCOUNT_NO_ALT    = "YOUR_ACCOUNT_NO";

	private final static String HOST_ALT          = "203.0.113.1";
	
	private final static String HOST_ALT_BACKUP   = "203.0.113.2";
	
	private final static int    PORT_SECOND =       15801;
	private final static int    PORT_SECOND_BACKUP =15992;

	private final static String HOST_SECOND = "203.0.113.1";
	
	private final static String HOST_SECOND_BACKUP = "203.0.113.2";

	private final static int    PORT_THIRD =       15801;
	private final static int    PORT_THIRD_BACKUP =15992;

	/**
	 * Comma-separated codes that HistoryList.load splits, trims and adds when storage holds no
	 * history.
	 */
	public final static String DEFAULT_CODES = "001,201,005930,000660,005380";
	public final static String TYPE_INDEX    = "01";
	public final static String TYPE_STOCK    = "02";
	public final static String TYPE_OTHER    = "06";

	public final static String DIR_VERSION      = "v 1.02.06";
	public final static String DIR_VERSION_KEY  = "RM_DIR_VER";
	public final static String DIR_FLAG_KEY     = "RM_DIR_FLAG";
	public final static String DEFAULT_GROUP_CODE = "0100001";
	public final static String FLAG_ON         = "1";
	
	public final static String ACCESS_TERMS_FILE = "AccessTerms2.pdf";
	
	private final static String HOST_GATEWAY   = "203.0.113.3"; //게이트웨이서버 IP 
	private final static String HOST_GATEWAY_ALT = "203.0.113.3"; //게이트웨이서버 IP 



	private final static int PORT_GATEWAY = 15706;
	
	/**
	 * Every field from here through thirdPort is reassigned in both constructor branches, so these
	 * initial values never survive construction; only memoText and remark keep theirs.
	 */
	public String gatewayHost    = HOST_GATEWAY; //게이트웨이서버 IP
	public int    gatewayPort    = PORT_MAIN; //포트
	
	public String hostBackup = HOST_BACKUP;
	public int portBackup    = PORT_BACKUP;
	
	public String testHost     = HOST_ALT;
	public int    testPort     = PORT_ALT;
	
	public String memoText = "";
	public String remark   = "";
	
	public String accountNo = ACCOUNT_NO;

	public String secondHost   = HOST_ALT;
	public int    secondPort   = PORT_SECOND;
	
	public String thirdHost   = HOST_ALT;
	public int    thirdPort   = PORT_THIRD;

	/** The host setting: the host name in the `server` file beside the `dev` file, for every server; null keeps the hosts above. */
	private static String hostSetting = null;

	/** Reads the `server` file in dir, the folder of the `dev` file; called before a ServerConfig is made. */
	public static void readHostSetting(File dir)
	{
		// Reset first, so a missing, unreadable or blank file clears a host read by an earlier
		// call instead of keeping it.
		hostSetting = null;
		try (BufferedReader in = new BufferedReader(new FileReader(new File(dir, "server"))))
		{
			// Only the first line counts, trimmed; a null from an empty file or a whitespace-only
			// line leaves the setting null.
			String host = in.readLine();
			if (host != null && host.trim().length() > 0) hostSetting = host.trim();
		}
		catch (IOException e)
		{
			// no setting: the given hosts stay
		}
	}

	public ServerConfig(boolean tradeMode)
	{
		// Gateway host and port are the same in both branches; the branches differ in the backup,
		// test, second and third endpoints and the account number. For example, tradeMode true
		// gives portBackup PORT_BACKUP and testPort PORT_ALT_BACKUP, while false gives PORT_TEST
		// and PORT_ALT.
		if(tradeMode)
		{
			gatewayHost = HOST_GATEWAY;
			gatewayPort = PORT_MAIN;
			
			hostBackup = HOST_TEST_BACKUP;
			portBackup = PORT_BACKUP;

			testHost = HOST_TEST_BACKUP;
			testPort = PORT_ALT_BACKUP;
			
			accountNo = ACCOUNT_NO_ALT;

			secondHost = HOST_TEST_BACKUP;
			secondPort = PORT_SECOND_BACKUP;

			thirdHost = HOST_TEST_BACKUP;
			thirdPort = PORT_THIRD_BACKUP;
		}
		else
		{
			gatewayHost = HOST_GATEWAY;
			gatewayPort = PORT_MAIN;

			hostBackup = HOST_TEST;
			portBackup = PORT_TEST;
			
			testHost = HOST_TEST;
			testPort = PORT_ALT;

			accountNo = ACCOUNT_NO;

			secondHost = HOST_SECOND;
			secondPort = PORT_SECOND;

			thirdHost = HOST_SECOND;
			thirdPort = PORT_THIRD;
		}

		// The chained assignment gives all five hosts the same value; ports and accountNo keep
		// what the branch above set.
		if (hostSetting != null)
			gatewayHost = hostBackup = testHost = secondHost = thirdHost = hostSetting;
	}
}
