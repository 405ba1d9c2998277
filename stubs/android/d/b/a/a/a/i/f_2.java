// Stand-in for an obfuscated chart library type (d.b.a.a.a.i.f_2, not shipped with the app): the
// chart data property that axChartSingleTrProperty copies. It carries the item code in a.
package d.b.a.a.a.i;

public class f_2 {
	/** Item code. */
	public String a;

	/** Copy of another property. */
	public f_2(f_2 other) {
		a = other.a;
	}
}
