/*
 * Loads the stock code tables once, at construction, through StockCodeLoader and answers lookups
 * by category number or by code. Each of the nine categories (1, 2, 3, 4, 5, 7, 8, 10, 11) keeps a
 * code-to-item map for lookups and a list for browsing; every list but category 7's is sorted by
 * name. Lookups by code alone search the maps in the fixed order 1, 10, 11, 4, 5, 3, 2, 7, 8 and
 * stop at the first hit. Because of that shared order, getName, getCategoryCode and getNumericCode
 * agree when a code appears in more than one category.
 */
package app.settings;

import android.content.Context;

import app.setup.data.StockCodeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CodeManager {

    /**
     * Used only inside loadTables, where its maps are copied into the fields below.
     */
    private StockCodeLoader loader;

    // 분류 번호별 <코드, 항목> 맵과 이름순으로 정렬된 목록
    private HashMap<String, StockItem> category1;
        private String version;
    private ArrayList<StockItem> list1 = null;

        private  HashMap<String, StockItem> category10;
        private ArrayList<StockItem> list10 = null;

        private  HashMap<String, StockItem> category11;
        private ArrayList<StockItem> list11 = null;

        private HashMap<String, StockItem> category4;
        private ArrayList<StockItem> list4 = null;

        private HashMap<String, StockItem> category5;
        private ArrayList<StockItem> list5 = null;

        private HashMap<String, StockItem> category3;
        private ArrayList<StockItem> list3 = null;

        private HashMap<String, StockItem> category2;
        private ArrayList<StockItem> list2 = null;

        // 분류 7 목록은 정렬하지 않는다
        private HashMap<String, StockItem> category7;
        private ArrayList<StockItem> list7 = null;

        private HashMap<String, StockItem> category8;
        private ArrayList<StockItem> list8 = null;


    private Context context;


    /**
     * StockCodeLoader needs the context, so it is stored before loadTables runs.
     */
    public CodeManager(Context context) { //생성자
        this.context = context;

        loadTables();
    }

    /**
     * Copies each category map out of the loader and builds its list. The loader's result must
     * hold a map for each of the nine numbers; a missing one makes sortByName or the keySet loop
     * throw a NullPointerException.
     */
    private void loadTables() {

        loader = new StockCodeLoader(context);

        HashMap<Integer, HashMap<String,StockItem>> stockCodes = loader.getMaps();

        category1 = stockCodes.get(1);
        list1 = sortByName(category1);

        category4 = stockCodes.get(4);
        list4 = sortByName(category4);

        category5 = stockCodes.get(5);
        list5 = sortByName(category5);

        category3 = stockCodes.get(3);
        list3 = sortByName(category3);

        category2 = stockCodes.get(2);
        list2 = sortByName(category2);

        category7 = stockCodes.get(7);

        // The list follows HashMap iteration order, which is unspecified and need not match the
        // order of the source data.
        list7 = new ArrayList<StockItem>();
        for (String key : category7.keySet()) {
            list7.add( category7.get(key) );
        }

        category8 = stockCodes.get(8);
        list8 = sortByName(category8);

        category10 = stockCodes.get(10);
        list10 = sortByName(category10);

        category11 = stockCodes.get(11);
        list11 = sortByName(category11);

    }

    /**
     * Collects the map's values and sorts them with String.compareTo on name, which orders by
     * UTF-16 code unit and does not take the locale into account. An item with a null name would
     * throw. Collections.sort is stable, so equal names keep their HashMap iteration order.
     */
    private ArrayList<StockItem> sortByName(HashMap<String,StockItem> cat) {
        ArrayList<StockItem> list = new ArrayList<StockItem>();

        for (String key : cat.keySet()) {
            list.add( cat.get(key) );
        }

        Collections.sort(list, new Comparator<StockItem>() {
            @Override
            public int compare(StockItem left, StockItem right) {
                return left.name.compareTo(right.name);
            }
        });

        return list;
    }

    /**
     * Returns the item for a code within one category; an unknown category number or a code
     * missing from that map gives null.
     */
    public StockItem getEntry(int c, String code) {

        if( c == 1) {
            return category1.get(code);
        }
        else if( c == 4) {
            return category4.get(code);
        }
        else if( c == 5) {
            return category5.get(code);
        }
        else if( c == 3) {
            return category3.get(code);
        }
        else if( c == 2) {
            return category2.get(code);
        }
        else if( c == 7) {
            return category7.get(code);
        }
        else if( c == 8) {
            return category8.get(code);
        }
        else if( c == 10) {
            return category10.get(code);
        }
        else if( c == 11) {
            return category11.get(code);
        }
        else {
            return null;
        }
    }

    /**
     * Returns the name from the first category, in the fixed search order, that holds the code, or
     * "" when none does. Unlike getAlias, this does not trim the code, so the caller must remove
     * surrounding spaces.
     */
    public String getName(String code)
    {
        if (category1.get(code) != null)
            return category1.get(code).name;
        else if (category10.get(code) != null)
            return category10.get(code).name;
        else if (category11.get(code) != null)
            return category11.get(code).name;
        else if (category4.get(code) != null)
            return category4.get(code).name;
        else if (category5.get(code) != null)
            return category5.get(code).name;
        else if (category3.get(code) != null)
            return category3.get(code).name;
        else if (category2.get(code) != null)
            return category2.get(code).name;
        else if (category7.get(code) != null)
            return category7.get(code).name;
        else if (category8.get(code) != null)
            return category8.get(code).name;

        else
            return "";
    }

    /**
     * Returns the number of the first category holding the code, searched in the same order as
     * getName, or -1 if none does; getFullCode depends on this result.
     */
    public int getCategoryCode(String code)
    {
        if (category1.get(code) != null)
            return 1;
        else if (category10.get(code) != null)
            return 10;
        else if (category11.get(code) != null)
            return 11;
        else if (category4.get(code) != null)
            return 4;
        else if (category5.get(code) != null)
            return 5;
        else if (category3.get(code) != null)
            return 3;
        else if (category2.get(code) != null)
            return 2;
        else if (category7.get(code) != null)
            return 7;
        else if (category8.get(code) != null)
            return 8;

        else
            return -1;
    }

    /**
     * Trims the code first and looks only in categories 1, 3 and 7; a code found only in another
     * category gives "". The code must not be null.
     */
    public String getAlias(String code)
    {
        code = code.trim();

        if (category1.get(code) != null)
            return category1.get(code).alias;
        else if (category3.get(code) != null)
            return category3.get(code).alias;
        else if (category7.get(code) != null)
            return category7.get(code).alias;

        else
            return "";
    }


    /**
     * marketType must parse as an int, or NumberFormatException escapes. -1 means not found.
     */
    public int getNumericCode(String code)
    {
        // Uses the same search order as getName, so the result comes from the first category that
        // holds the code.
        if (category1.get(code) != null)
            return Integer.parseInt(category1.get(code).marketType);
        else if (category10.get(code) != null)
            return Integer.parseInt(category10.get(code).marketType);
        else if (category11.get(code) != null)
            return Integer.parseInt(category11.get(code).marketType);
        else if (category4.get(code) != null)
            return Integer.parseInt(category4.get(code).marketType);
        else if (category5.get(code) != null)
            return Integer.parseInt(category5.get(code).marketType);
        else if (category3.get(code) != null)
            return Integer.parseInt(category3.get(code).marketType);
        else if (category2.get(code) != null)
            return Integer.parseInt(category2.get(code).marketType);
        else if (category7.get(code) != null)
            return Integer.parseInt(category7.get(code).marketType);
        else if (category8.get(code) != null)
            return Integer.parseInt(category8.get(code).marketType);

        else
            return -1;
    }

    /**
     * The code as the code files write it: stocks and ETFs of six characters carry the 'A' prefix
     * that StockCodeLoader strips. Other codes are returned as they are, an unknown code as "".
     */
    public String getFullCode(String code)
    {
        // For example, code "123456" in category 1 gives "A123456". A seven-character code in
        // category 3, or any code in category 2, is returned unchanged.
        int c = getCategoryCode(code);
        if (c == -1)
            return "";
        if ((c == 1 || c == 3) && code.length() == 6)
            return "A" + code;

        return code;
    }

    public String getVersion()
    {
        return version;
    }


    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes what
     * later callers see; an unknown number gives null.
     */
    public ArrayList<StockItem> getList(int category) {

        if( category == 1) {
            return list1;
        }
        else if( category == 4) {
            return list4;
        }
        else if( category == 5) {
            return list5;
        }
        else if( category == 3) {
            return list3;
        }
        else if( category == 2) {
            return list2;
        }
        else if( category == 7) {
            return list7;
        }
        else if( category == 8) {
            return list8;
        }
        else if( category == 10) {
            return list10;
        }
        else if( category == 11) {
            return list11;
        }
        else {
            return null;
        }


    }


}
