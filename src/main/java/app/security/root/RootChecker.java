/*
 * Reports whether the device looks rooted. It first tries to start an su process, and if that
 * fails it probes fixed paths for su binaries or a superuser package. The helpers turn the path
 * strings into File objects and stop at the first match.
 */
package app.security.root;

import java.io.File;

public class RootChecker {
   // Rooted if "su" can be executed, otherwise if a known su file is found.
   public static boolean isRooted() {
      // Starts true, so any su start that does not throw counts as rooted, whatever the process
      // then does.
      boolean rooted = true;

      Process process = null;
      try {
         process = Runtime.getRuntime().exec("su");
      } catch (Exception e) {
         rooted = false;
      } finally {
         if(process != null) {
            // The process is destroyed at once; only whether exec succeeded is used.
            process.destroy();
         }
      }

      if(!rooted) {
         String[] fileNames = new String[]{"/system/bin/su", "/system/xbin/su", "/system/app/SuperUser.apk", "/data/data/com.noshufou.android.su"};
         rooted = anyFileExists(toFiles(fileNames));
      }

      return rooted;
   }

   private static boolean anyFileExists(File... files) {
      boolean exists = false;

      for(File file : files) {
         // isFile excludes directories, so a path present only as a directory does not count.
         if(file != null && file.exists() && file.isFile()) {
            exists = true;
            break;
         }
      }

      return exists;
   }

   private static File[] toFiles(String[] files) {
      File[] results = new File[files.length];

      for(int i = 0; i < files.length; ++i) {
         results[i] = new File(files[i]);
      }

      return results;
   }
}
