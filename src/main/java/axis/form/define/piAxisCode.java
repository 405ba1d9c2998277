package axis.form.define;

import app.session.Session;

/** The code service (stock code names, kinds and the history lists); AxCodeObj implements it. */
public interface piAxisCode {
	void setConfigure(Session session);
	String getHistory(int type, boolean all);
	void clearHistory(int type);
	void addHistory(String code);
	void delHistory(int type, String code);
	void addHistoryWithType(int type, String code, int kind);
	String getFullCode(String code);
	String getCodeName(String code);
	int getCodeType(String code);
	int getCodeMarketType(String code);
}
