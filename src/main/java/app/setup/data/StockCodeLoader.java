package app.setup.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import app.settings.StockItem;
import app.bridge.DeviceIdStore;
import app.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class StockCodeLoader {
    private String dirName = "tab";
    private Context context;
    private String charset = "MS949";
    private String stockFile = "stkcode.cod";
    private String etfFile = "etfcode.cod";
    private String upjFile = "upjcode.cod";
    private String usFile = "uscode.cod";
    private HashMap<Integer, HashMap<String, StockItem>> maps;
    private String firstCode;

    public StockCodeLoader(Context context) {
        this.context = context;
        initMaps();
    }

    // Builds the string of Hangul initial consonants for a name
    private String toInitialJamo(String name) {
        String initial = "";

        if (name != null && name.length() > 0) {
            int korBegin = 44032;
            int korEnd = 55203;

            int chosung [] = {12593, 12594, 12596, 12599, 12600, 12601, 12609, 12610, 12611, 12613, 12614, 12615, 12616, 12617, 12618, 12619, 12620, 12621, 12622 };
            char[] buffer = new char [name.length()];

            for (int index = 0; index < name.length(); index ++) {
                buffer[index] = name.charAt(index);

                if (buffer[index] >= korBegin && buffer[index] <= korEnd) {
                    char temp = (char) (buffer[index] - korBegin);
                    char jongsung = (char) (temp % 28);
                    char jungsung = (char) (((temp - jongsung) / 28) % 21);
                    char chosungInd = (char) (((( temp - jongsung ) / 28) - jungsung) / 21);
                    initial = initial +  (char)chosung[chosungInd];
                }
                else {
                    initial = initial + buffer[index];
                }
            }
        }

        return initial;
    }

    private void loadEtfCodes() {
        BufferedReader reader = null;
        HashMap<String, StockItem> etfMap = maps.get(3);
        HashMap<String, StockItem> allMap = maps.get(8);

        String line;

        try {
            reader = StockCodeLoader.openReader(context, DeviceIdStore.getRelativeFilesPath(context), dirName, etfFile, charset);

            if (reader == null) {
                return;
            }

            while ((line = reader.readLine()) != null) {
                String[] cols = line.split("\t");
                StockItem stock;

                if (cols.length >= 2) {
                    stock = new StockItem();
                    if(cols[0].length() > 6 && cols[0].charAt(0)=='A') {
                        stock.code = cols[0].substring(1);
                    } else {
                    	stock.code = cols[0];
                    }                    
                    stock.name = cols[1];
                    stock.shortCode = "";
                    stock.marketType = String.format("%d", 6);
                    stock.initials = toInitialJamo(stock.name.replace(" ", ""));

                    etfMap.put(stock.code, stock);
                    allMap.put(stock.code, stock);
                }
            }
        }
        catch (NumberFormatException e) {
        	e.printStackTrace();
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
        finally {
            FileUtil.close(reader);
        }
    }

    private void loadUsCodes() {
        BufferedReader reader = null;
        HashMap<String, StockItem> usMap = maps.get(7);
        String line;

        try {
            reader = StockCodeLoader.openReader(context, DeviceIdStore.getRelativeFilesPath(context), dirName, usFile, charset);

            if (reader == null) {
                return;
            }

            while ((line = reader.readLine()) != null) {
                String[] cols = line.split("\t");
                StockItem stock;

                if (cols.length > 2) {
                    String specialStockGubun = cols[2];
                    if (specialStockGubun == null || specialStockGubun.length() <= 0) {
                        continue;
                    }

                    stock = new StockItem();
                    stock.code = cols[0];
                    stock.name = cols[1];
                    stock.marketType = String.format("%d", 20);
                    stock.shortCode = cols[0];
                    stock.alias = cols[1];

                    if (usMap.containsKey(stock.code) == false) {
                        usMap.put(stock.code, stock);
                    }

                    if (firstCode == null || firstCode.trim().length() == 0) {
                    	firstCode = stock.code;
                    }

                    stock.shortCode = cols[0];
                    stock.kind = "2";
                    stock.sector = cols[2];
                }
            }
        }
        catch (NumberFormatException e) {
        	e.printStackTrace();
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
        finally {
            FileUtil.close(reader);
        }
    }

    // upjcode.cod: tab-separated sector, alternate name, code, name
    private void loadUpjCodes() {
        BufferedReader reader = null;
        HashMap<String, StockItem> usMap = maps.get(7);
        String line;

        try {
            reader = StockCodeLoader.openReader(context, DeviceIdStore.getRelativeFilesPath(context), dirName, upjFile, charset);

            if (reader == null) {
                return;
            }

            while ((line = reader.readLine()) != null) {
                String[] cols = line.split("\t");
                StockItem stock;

                if (cols.length > 3) {
                    stock = new StockItem();
                    stock.code = cols[2].trim();
                    stock.name = cols[3].trim();
                    stock.marketType = String.format("%d", 20);
                    stock.shortCode = cols[2].trim();
                    stock.alias = cols[1].trim();

                    usMap.put(stock.code, stock);

                    if (firstCode == null || firstCode.trim().length() == 0) {
                    	firstCode = stock.code.trim();
                    }

                    stock.shortCode = cols[2].trim();
                    stock.kind = "1";
                    stock.sector = cols[0].trim();// 업종
                }
            }
        }
        catch (NumberFormatException e) {
        	e.printStackTrace();
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
        finally {
            FileUtil.close(reader);
        }
    }

    // stkcode.cod: tab-separated code, name, market type
    private void loadStockCodes() {
        BufferedReader reader = null;
        HashMap<String, StockItem> stockMap = maps.get(1);
        HashMap<String, StockItem> allMap = maps.get(8);
        HashMap<String, StockItem> market1Map = maps.get(10);
        HashMap<String, StockItem> market2Map = maps.get(11);
        String line;

        try {
            reader = StockCodeLoader.openReader(context, DeviceIdStore.getRelativeFilesPath(context), dirName, stockFile, charset);

            if (reader == null) {
                return;
            }

            while ((line = reader.readLine()) != null) {
                String[] cols = line.split("\t");
                StockItem stock;

                if (cols.length >= 3) {
                    stock = new StockItem();
                    if (cols[0].length() == 9) {
                        stock.code = cols[0];
                        stock.name = cols[1];
                        stock.marketType = cols[2];
                        stock.initials = "";

                        if (stock.marketType.trim().equals("1")) {
                            market1Map.put(stock.code, stock);
                        }
                        else if (stock.marketType.trim().equals("2")) {
                            market2Map.put(stock.code, stock);
                        }
                    }
                    else {
                        if (cols[0].length() > 6 && cols[0].charAt(0) == 'A') {
                            stock.code = cols[0].substring(1);
                        }
                        else {
                            stock.code = cols[0];
                        }
                        stock.name = cols[1];
                        stock.marketType = cols[2];
                        stock.initials = toInitialJamo(stock.name.replace(" ", ""));
                    }

                    if (stock.marketType.trim().equals("1")) {
                        market1Map.put(stock.code, stock);
                    }
                    else if (stock.marketType.trim().equals("2")) {
                        market2Map.put(stock.code, stock);
                    }

                    stockMap.put(stock.code, stock);
                    allMap.put(stock.code, stock);
                }
            }
        }
        catch (NumberFormatException e) {
        	e.printStackTrace();
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
        finally {
            FileUtil.close(reader);
        }
    }

    // Code maps keyed by type; type 7 keeps file order
    @SuppressLint("UseSparseArrays")
	private void initMaps() {
    	maps = new HashMap<Integer, HashMap<String, StockItem>>();
        maps.put(1,  new HashMap<String, StockItem>());
        maps.put(4,  new HashMap<String, StockItem>());
        maps.put(5,  new HashMap<String, StockItem>());
        maps.put(3,  new HashMap<String, StockItem>());
        maps.put(2,  new HashMap<String, StockItem>());
        maps.put(7,  new LinkedHashMap<String, StockItem>());
        maps.put(8,  new HashMap<String, StockItem>());
        maps.put(10, new HashMap<String, StockItem>());
        maps.put(11, new HashMap<String, StockItem>());

        // Without a context there is no files path or asset to read: the maps stay empty.
        if (context == null) {
            return;
        }
        loadStockCodes();
        loadEtfCodes();
        loadUpjCodes();
        loadUsCodes();
    }

    // Opens the file from external storage, falling back to the bundled asset
    public static BufferedReader openReader(Context context, String relativePath, String dirName, String fileName, String charset) {
        try {
        	try {
	        	String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	            FileInputStream input = new FileInputStream(storagePath + "/" + relativePath + "/" + dirName +  "/" + fileName);
	            return new BufferedReader(new InputStreamReader(input, charset));		        
        	} catch (FileNotFoundException fe) {
				try {
					InputStream input = context.getAssets().open(dirName + "/" + fileName);
					return new BufferedReader(new InputStreamReader(input, charset));
				} catch (IOException ie) {
					throw ie;
				}
        	}
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
        return null;
    }

    public HashMap<Integer, HashMap<String, StockItem>> getMaps() {
        return maps;
    }
    
    public StockCodeLoader() {
    	initMaps();
    }
}
