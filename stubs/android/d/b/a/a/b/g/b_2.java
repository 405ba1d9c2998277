// Stand-in for an obfuscated chart library type (d.b.a.a.b.g.b_2, not shipped with the app): the
// chart request that axChartSingleTrProperty.makeTRMapName names.
package d.b.a.a.b.g;

public class b_2 {
	/** Item code: 6 characters a stock, 8 a future or option, others an index. */
	public String a;
	/** Period: 361 day, 362 week, 363 month, 366 and above tick, others minutes. */
	public int b;
	/** false for a custom stock chart. */
	public boolean f;
}
