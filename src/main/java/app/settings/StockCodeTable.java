/*
 * Loads a tab-separated MS949 code file once, at construction, and answers name lookups by the
 * file's third column. The file is looked up under external storage first and in the app assets
 * second, the same way KeyInfoStore.openReader does it.
 */
package app.settings;

import android.content.Context;
import android.os.Environment;

import app.bridge.DeviceIdStore;
import app.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class StockCodeTable {

    private static final String tabFolder = "tab";
    private static final String charset = "MS949";

    private static final String fileName   = "stkcode_voice.cod";

    private HashMap<String, StockCode> codes;
    private Context context;

    public StockCodeTable(Context context) {

        this.context = context;
        this.codes = new HashMap<String, StockCode>();

        loadCodes();
    }

    /**
     * Each line needs at least three fields, code, name and key; shorter lines are skipped. The
     * map is keyed by the third field, so two lines with the same key keep the later one. Read
     * errors are printed, and the rows loaded before the error stay.
     */
    private void loadCodes() {

        BufferedReader reader = null;
        try {

            reader = openReader(context, DeviceIdStore.getRelativeFilesPath(context), tabFolder, fileName, charset);
            if( reader == null ) return;

            String line = null;
            String[] tabs = null;
            StockCode code = null;
            while( true ) {
                line = reader.readLine();
                if( line == null) break;

                tabs = line.split("\t");
                if( tabs.length < 3 ) continue;

                code = new StockCode();
                // 'A'로 시작하는 7자리 이상 코드는 접두어를 뗀다
                if( tabs[0].length() > 6 && tabs[0].charAt(0) == 'A' ) {
                    // For example, "A123456" becomes "123456", while the six-character "A12345" is
                    // kept whole.
                    code.stockCode = tabs[0].substring(1);
                }
                else {
                    code.stockCode = tabs[0];
                }
                code.name = tabs[1];
                code.key = tabs[2];

                codes.put( code.key, code );
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(reader);
        }
    }

    /**
     * Returns "" for a null, empty or unknown key.
     */
    public String getName(String key) {

        if( key == null || key.length() < 1) return "";
        if( codes.containsKey(key) == false ) return "";

        return codes.get(key).name;
    }

    /**
     * Tries the external storage file, then the bundled asset, and returns null if both fail; the
     * caller closes the reader.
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

}
