package app.settings;

/**
 * One menu entry of tab/menuInfo.json, filled by MenuConfigLoader. Session hands out label
 * (request 7) and url (request 9) as the screen's form names.
 */
public class Item {
	public String key;
	public String label;
	public String type;
	public String icon;
	public String url;
	public Integer order;
	public boolean visible;
	public boolean enabled;
}
