// Stand-in for an obfuscated library singleton (d.b.a.a.h.b_2, not shipped with the app) that
// MainActivity hands configuration changes to, when an instance exists. The library itself is not
// here, so nothing makes the instance and v() stays null.
package d.b.a.a.h;

import android.content.res.Configuration;

public class b_2 {
	private static b_2 instance = null;

	private Configuration configuration = null;

	/** The instance, or null when none was made. */
	public static Object v() {
		return instance;
	}

	/** Passes a configuration change on to the instance. */
	public static void g(Configuration newConfig) {
		instance.configuration = new Configuration(newConfig);
	}
}
