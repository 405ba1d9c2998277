/*
 * Keeps a key-to-value table in memory, read at construction from a tab-separated MS949 text file
 * and written back by save. Loading tries the file under external storage first and falls back to
 * the copy bundled in the app assets. isUpdateNeeded compares a timestamp-like value against the
 * stored one for the same key and against a point three days back. Callers can then record
 * accepted values with put followed by save.
 */
package app.settings;

import android.content.Context;
import android.os.Environment;

import app.bridge.DeviceIdStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class KeyInfoStore
{

    private Context context;
    private String folder = "tab";
    private String encoding = "MS949";

    private String fileName = "NewKeyInfo";

    // 탭으로 구분된 <키>\t<값> 목록
    private HashMap<String, String> entries;

    public KeyInfoStore(Context context)
    {
        this.context = context;

        entries = new HashMap<String, String>();

        load();
    }

    //날짜 빼기 (yyyyMMdd)
    public static String minusDays(String date, int minusDays)
    {

        // Splits the yyyyMMdd integer into year, month and day, then steps back one day per pass.
        // On day 1 it moves to the previous month's last day: 30 for April, June, September and
        // November, and 31 for the other months. February gets 29 whenever year % 4 == 0, else 28.
        // A count of zero or less returns the input reformatted, and non-digit input throws
        // NumberFormatException.
        int iDate = Integer.parseInt(date);

        int year   = iDate / 10000;
        int month  = (iDate % 10000) / 100;
        int day    = (iDate % 10000) % 100;

        for(int i = 0; i < minusDays; i++) {

            if(day == 1) {

                if( month == 1 ) {
                    year -= 1;
                    month = 12;
                } else {
                    month -= 1;
                }

                if( month == 2 ) {
                    if( year % 4 == 0 )
                        day = 29;
                    else
                        day = 28;
                }
                else if( month == 4 || month == 6 || month == 9 || month == 11 ) {
                    day = 30;
                }
                else {
                    day = 31;
                }
            } else {
                day -= 1;
            }

        }

        // Zero padding keeps the result eight characters long so it compares correctly as a string
        // in isUpdateNeeded.
        String sYear    = String.format("%04d", year);
        String sMonth   = String.format("%02d", month);
        String sDay     = String.format("%02d", day);

        String ymd = sYear + sMonth + sDay;
        return ymd;
    }


    /**
     * Each line is key, tab, value; extra columns are ignored, and lines with fewer than two
     * fields are skipped. That includes "key\t", because split drops the trailing empty field. A
     * repeated key keeps its last value. Read errors are only printed, and whatever was loaded
     * before them stays.
     */
    private void load()
    {
        try {

            BufferedReader reader = openReader(context, DeviceIdStore.getRelativeFilesPath(context), folder, fileName, encoding);
            if( reader == null ) return;

            try {

            String line = null;
            String[] tabs = null;
            while( true ) {
                line = reader.readLine();
                if( line == null) break;

                tabs = line.split("\t");
                if( tabs.length < 2) continue;

                entries.put( tabs[0], tabs[1] );
            }
            } finally {
                reader.close();
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a reader on root/folder/fileName under external storage, or on the asset
     * folder/fileName when that file is missing, and null if both fail. The caller owns the reader
     * and must close it.
     */
    public static BufferedReader openReader(Context context, String root, String folder, String fileName, String encoding) {

        BufferedReader reader = null;

        try {
            String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

            FileInputStream fis = new FileInputStream(fullPath + root + "/" + folder + "/" + fileName);
            reader = new BufferedReader(new InputStreamReader(fis, encoding));
        }
        catch (FileNotFoundException e) {

            InputStream is;
            try {
                is = context.getAssets().open( folder + "/" + fileName );
                reader = new BufferedReader(new InputStreamReader(is, encoding));
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return reader;
    }


        /**
         * Replaces the whole file with content encoded in the given charset. The folder must
         * already exist. A missing folder or a write error is printed and not rethrown, so the
         * caller cannot tell that the write did not happen.
         */
        public static void writeFile(String content, String root, String folder, String fileName, String encoding) {

            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard, root + "/" + folder + "/" + fileName);

            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write( content.getBytes(encoding) );

                    fos.flush();
                } finally {
                    fos.close();
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }


    /**
     * Returns "" for a missing key, so callers can compare or edit the result without a null
     * check.
     */
    public String get(String key)
    {
        if( entries.containsKey(key) )
            return entries.get(key);

        return "";
    }

    /**
     * Removes ':', '/' and spaces from both the new and the stored value, so formatted timestamps
     * reduce to digits comparable with yyyyMMddHHmmss. It returns true only when the value is no
     * older than now minus three days and strictly greater than the stored value. A missing key's
     * stored value is "", which any non-empty value exceeds. The comparison is by string, so both
     * sides need the same digit layout.
     */
    public boolean isUpdateNeeded(String _key, String _value)
    {
        if( _key == null || _value == null) return false;

        _key = _key != null ? _key.trim() : _key;
        _value = _value != null ? _value.trim() : _value;

        _value = _value.replace(":", "").replace("/", "").replace(" ", "");

        String old = get(_key).replace(":", "").replace("/", "").replace(" ", "");


        try {
            Date date = new Date();
            SimpleDateFormat dtFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String today = dtFormatter.format(date);

            // 기준날짜로부터 3일이 지난 데이터는 가져오지 않는다.
            String dateLimit3 = today.substring(0,8); // yyyyMMdd
            dateLimit3 = minusDays(dateLimit3, 3);

            dateLimit3 += today.substring(8); // yyyyMMdd HHmmss
            if(dateLimit3.compareTo(_value)>0)
                return false;
            if(_value.compareTo(old)>0) {
                return true;
            }


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Writes every entry as key, tab, value, one per line with no trailing newline, in HashMap
     * order; put changes only memory until this runs.
     */
    public void save() {

        StringBuffer sb = new StringBuffer();

        for (String key : entries.keySet()) {
            if( sb.length() != 0 ) sb.append("\n");

            sb.append( key );
            sb.append("\t");
            sb.append( entries.get(key) );
        }

        writeFile(sb.toString(), DeviceIdStore.getRelativeFilesPath(context), folder, fileName, encoding);
    }

    public void put(String _key, String _value) {
        entries.put(_key, _value);
    }

}
