package lib.chart;

/**
 * Chart storage paths, set once at start-up by MainActivity.initChartPaths: chartPath is
 * basePath followed by chartDir.
 */
public class ChartConfig {
	public static String basePath;
	public static String chartDir;
	public static String chartPath;
}
