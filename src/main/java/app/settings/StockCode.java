package app.settings;

/**
 * One line of tab/stkcode_voice.cod, read by StockCodeTable: the code, the name and the key the
 * voice search looks it up by.
 */
public class StockCode {
	public String stockCode;
	public String name;
	public String key;
}
