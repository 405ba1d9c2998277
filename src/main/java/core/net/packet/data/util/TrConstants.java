package core.net.packet.data.util;

import axis.form.customs.ChartComponent.gridHGraph;

public class TrConstants {
	// A chart reply's grid block starts with the 136-byte grid header (gridHGraph).
	public static int KEY_LENGTH = gridHGraph.LENGTH;
}
