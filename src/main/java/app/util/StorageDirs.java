/*
 * Fixed subdirectory names for app storage, kept as public constants so every caller shares one
 * spelling.
 */
package app.util;

public class StorageDirs {
    public static final String infoDir = "infoRSC";
    public static final String formDir = "form";
    public static final String imagesDir = "images";
    public static final String tabDir = "tab";
    public static final String trlayoutDir = "trlayout";
    public static final String userDir = "user";
    public static final String chartDir = "Chart";
}
