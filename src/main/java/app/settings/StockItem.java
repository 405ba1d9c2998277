package app.settings;

/**
 * One entry of the stock code tables (tab/*.cod, read by StockCodeLoader). CodeManager keeps them
 * by category; the views read the same fields. Fields never filled stay "".
 */
public class StockItem {
	public String code = "";       // 종목코드
	public String name = "";       // 종목명
	public String shortCode = "";
	public String marketType = ""; // 시장구분 (1, 2, 6, 20 ...)
	public String initials = "";   // 종목명 초성 (검색용)
	public String alias = "";
	public String kind = "";       // 지수 1 국내 / 2 해외
	public String sector = "";     // 업종 또는 해외 구분
	public String price = "";
	public String upDown = "";
	public String time = "";
	public String state = "";      // AxCodeFlip 블럭상태
}
