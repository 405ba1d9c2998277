package app.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceIdStore {
    public static final int SCREEN_HEIGHT_WIDE = 923;
    public static final int ICON_SIZE = 76;
    public static final int BANNER_SIZE_HEIGHT = 676;
    public static final int STATUS_BAR_SIZE = 120;
    public static final int VERSION_FLAG = 1;
    public static final String PALETTE_FILE_NAME = "PALETTE.INI";
    /**
     * Same text as getUuidKey returns, and so the provider authority used below.
     */
    public static final String KEY_DEVICE_UUID = "device_uuid";
    public static final String KEY_DEVICE_UUID_ALPHA = "device_uuid_alpha";
    public static final String KEY_DEVICE_UUID_DEBUG = "device_uuid_debug";
    /**
     * These private names equal the literals returned by getReleasePackageName and
     * getStockTalkPackageName. Those methods return their own literals, so editing a constant
     * alone changes neither.
     */
    private static final String PACKAGE_NAME_STOCKTALK_DEBUG = "kr.co.cyvero.StockTalk.debug";
    public static final String EMPTY_VALUE = "";
    public static final String MENU_ENTIRE = "EntireMenu";
    public static final String MENU_BOTTOM = "BottomMenu";
    public static final String KEY_PUSH_SEARCH = "PUSH_SEARCH_KEY";
    public static final String KEY_PUSH_CODE = "PUSH_CODE";
    public static final String KEY_PUSH_VIEW = "PUSH_VIEW";
    public static final String KEY_PUSH_VIEW_TAB = "PUSH_VIEW_TAB";
    public static final String KEY_PUSH_LINK_URL = "PUSH_LINK_URL";
    public static final String KEY_ORDER_CODE = "ORDER_CODE";
    public static final String KEY_ORDER_VIEW = "ORDER_VIEW";
    public static final String KEY_ORDER_VIEW_TAB = "ORDER_VIEW_TAB";
    public static final String KEY_ORDER_PRICE = "ORDER_PRICE";
    public static final String KEY_ORDER_USER_ID = "ORDER_USERID";
    public static final String KEY_ORDER_SEND_GBN = "ORDER_SEND_GBN";
    public static final String KEY_HOME_VIEW_TAB = "HOME_VIEW_TAB";
    public static final int POPUP_HEIGHT = 923;
    public static final int POPUP_WIDTH = 540;
    public static final int BANNER_HEIGHT = 865;
    public static final int BANNER_WIDTH = 540;
    public static final int REQUEST_LOGIN = 1001;
    public static final int REQUEST_ORDER = 1002;
    public static final int REQUEST_PUSH = 1003;
    public static final int REQUEST_SETTINGS = 1004;
    public static final int TAB_HOME = 0;
    public static final int TAB_MARKET = 1;
    public static final int TAB_ORDER = 2;
    public static final int TAB_MY = 3;
    public static final int TAB_MENU = 4;
    private static final String PACKAGE_NAME_RELEASE = "kr.co.cyvero.victorystock";
    private static final String PACKAGE_NAME_RELEASE_DEBUG = "kr.co.cyvero.victorystock.debug";
    private static final String PACKAGE_NAME_STOCKTALK = "kr.co.cyvero.StockTalk";
   /**
    * Always resolved against getExternalFilesPath, so the file lives in the app-specific external
    * directory, not the storage root.
    */
   public static final String DEVICE_KEY_FILE = "deviceKey.txt";

   /**
    * Runs even when the companion package is absent. A missing provider or permission shows up as
    * IllegalArgumentException or SecurityException, and both are only printed.
    */
   private static void deleteUuidFromProvider(Context context) {
      try {
         context.getContentResolver().delete(Uri.parse("content://" + getUuidKey()), null, null);
      } catch (SecurityException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      }

   }

   public static void deleteDeviceKey(Context context) {
      String fileName = getExternalFilesPath(context) + "/" + DEVICE_KEY_FILE;
      File deviceKeyFile = new File(fileName);
      // The file is removed only when it exists and is readable. The boolean from delete is
      // ignored, and the provider entry is cleared afterwards either way.
      if(true == deviceKeyFile.canRead() && true == deviceKeyFile.exists()) {
         deviceKeyFile.delete();
      }

      deleteUuidFromProvider(context);
   }

   public static String getStoragePackagePath() {
      return Environment.getExternalStorageDirectory().getPath() + "/" + getReleasePackageName();
   }

   public static String getStorageRootDir() {
      return Environment.getExternalStorageDirectory().getPath() + "/";
   }

   /**
    * Example: a files dir of /storage/emulated/0/Android/data/pkg/files has parent .../pkg.
    * Stripping that parent leaves files, so the method returns pkg/files for a package named pkg.
    */
   public static String getPackagePathSuffix(Context context) {
      String extPath = context.getExternalFilesDir(null).getPath();
      String extRootPath = context.getExternalFilesDir(null).getParent();
      String filePath = context.getPackageName() + "/" + extPath.replace(extRootPath + "/", "");
      return filePath;
   }

   public static String getExternalFilesPath(Context context) {
      return context.getExternalFilesDir(null).getPath();
   }

   public static String getRelativeFilesPath(Context context) {
      String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
      String absolutePath = getExternalFilesPath(context);
      // String.replace removes every occurrence, not just a leading one. With root
      // /storage/emulated/0/, the files dir above becomes Android/data/pkg/files.
      String relativePath = absolutePath.replace(rootPath, "");
      return relativePath;
   }

   public static String getStorageRelativePath(Context context) {
      // Removing the suffix pkg/files from Android/data/pkg/files leaves Android/data/, so the
      // result is /storage/emulated/0/Android/data/.
      return Environment.getExternalStorageDirectory().getPath() + "/" + getRelativeFilesPath(context).replace(getPackagePathSuffix(context), "");
   }

   public static String getReleaseDataPath() {
      return Environment.getExternalStorageDirectory().getAbsolutePath() + "/kr.co.cyvero.victorystock/";
   }

   public static String getStorageRootAbsPath() {
      return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
   }

   public static String getStockTalkDataPath() {
      return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getStockTalkPackageName() + "/";
   }

   private static boolean isPackageInstalled(Context context, String packageName) {
      PackageManager pm = context.getPackageManager();

      try {
         // Only the lookup outcome matters: a returned PackageInfo counts as installed, and
         // NameNotFoundException as absent.
         pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
         return true;
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }
   }

   /**
    * Creates the directory tree and an empty key file when missing. The results of mkdirs and
    * createNewFile are ignored, and an IOException is only printed.
    */
   private static void createDeviceKeyFile(Context context) {
      try {
         String externalPath = getExternalFilesPath(context);
         File externalPathFile = new File(externalPath);
         if(!externalPathFile.exists()) {
            externalPathFile.mkdirs();
         }

         String filePath = getExternalFilesPath(context) + "/" + DEVICE_KEY_FILE;
         File file = new File(filePath);
         if(!file.exists()) {
            file.createNewFile();
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   // Prefers the UUID shared through the companion app's provider, then falls back to the local key file.
   public static String getDeviceKey(Context context) {
      // Starts empty so that an absent companion package goes straight to the file fallback.
      String key = "";
      if(isPackageInstalled(context, getStockTalkPackageName())) {
         key = readUuidFromProvider(context);
      }

      // Null and empty provider results both trigger the file read. readLine returns null for an
      // empty file, and the return line turns that back into an empty string.
      if(key == null || key.isEmpty()) {
         key = "";

         try {
            String filePath = getExternalFilesPath(context) + "/" + DEVICE_KEY_FILE;
            File deviceKeyFile = new File(filePath);
            if(true == deviceKeyFile.canRead() && true == deviceKeyFile.exists()) {
               FileInputStream inputStream = new FileInputStream(filePath);
               try {
                  // Only the first line is read, decoded as EUC-KR. writeDeviceKeyFile encodes
                  // with KSC5601, an alias Java maps to the same charset, so a key round-trips
                  // unchanged.
                  BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "euc-kr"));
                  key = bufferedReader.readLine();
                  bufferedReader.close();
               } finally {
                  inputStream.close();
               }
            }
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return key != null?key:"";
   }

   /**
    * Returns the first column of the first row, or empty when there is no cursor or no row.
    * getString can still yield null, which getDeviceKey treats as empty.
    */
   private static String readUuidFromProvider(Context context) {
      String uuid = "";

      try {
         Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + getUuidKey()), null, null, null, null);
         if(cursor != null) {
            if(cursor.moveToFirst()) {
               uuid = cursor.getString(0);
            }
            cursor.close();
         }
      } catch (SecurityException e) {
         e.printStackTrace();
      }

      return uuid;
   }

   /**
    * Success means the value read back equals key. Because reading prefers the provider, suppose
    * the companion package is installed and its provider still returns an older key A after saving
    * B. The result is then false even though the file now holds B.
    */
   public static boolean saveDeviceKey(Context context, String key) {
      writeDeviceKeyFile(context, key);
      return getDeviceKey(context).equals(key);
   }

   private static void writeDeviceKeyFile(Context context, String key) {
      // The provider insert comes first and only when the companion package is installed. The file
      // is written regardless, so it stays current as the fallback.
      if(isPackageInstalled(context, getStockTalkPackageName())) {
         insertUuidToProvider(context, key);
      }

      try {
         String filePath = getExternalFilesPath(context) + "/" + DEVICE_KEY_FILE;
         File deviceKeyFile = new File(filePath);
         if(!deviceKeyFile.exists()) {
            createDeviceKeyFile(context);
         }

         // Opening without append truncates the file, so it holds exactly the new key with no line
         // terminator. createDeviceKeyFile has already made the parent directory, without which
         // this open would fail.
         FileOutputStream fileOutputStream = new FileOutputStream(deviceKeyFile);
         try {
            fileOutputStream.write(key.getBytes("KSC5601"));
            fileOutputStream.flush();
         } finally {
            fileOutputStream.close();
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   private static void insertUuidToProvider(Context context, String uuid) {
      // The key goes in a single UUID column. A missing provider or permission on insert is
      // printed and ignored.
      ContentValues values = new ContentValues();
      values.put("UUID", uuid);

      try {
         context.getContentResolver().insert(Uri.parse("content://" + getUuidKey()), values);
      } catch (SecurityException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      }

   }

   private static String getUuidKey() {
      return "device_uuid";
   }

   public static String getReleasePackageName() {
      return "kr.co.cyvero.victorystock";
   }

   public static String getStockTalkPackageName() {
      return "kr.co.cyvero.StockTalk";
   }
}
