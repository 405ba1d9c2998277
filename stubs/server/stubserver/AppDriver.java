// The host driver (test scope, not a test): the phone (Phone) with the stand-in servers, then the
// commands, one a line, from standard input. Started by `bash stubs/start` through JUnitCore,
// because Robolectric needs its runner; its name does not end in Test, so the build's test run
// leaves it out.
//   tap <object name or text>  type <object name> <text>  back  menu  wait <ms>  screen
//   shot <file.png>  push <json>  tapnotification  speak <phrase>  scroll  open <uri>  network off|on  launch  quit
package stubserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {
	@Test
	public void run() throws Exception {
		Phone phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), System.out);
		try {
			System.out.println("ready");
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				System.out.println("> " + line);
				if (line.equals("quit")) break;
				phone.command(line);
			}
		} finally {
			phone.stop();
		}
		System.out.println("bye");
	}
}
