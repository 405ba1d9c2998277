/*
 * Collects alert messages from paged JSON responses for a grid and tracks whether another page can
 * be requested. parseResponse stores the paging fields, appends one AlertMessage per gridData
 * element, then recomputes the date headings. Items therefore pile up across calls until clear
 * runs. getInstance hands out one shared instance created on first use, though the public
 * constructor also allows separate ones.
 */
package app.settings;

import axis.anytime.socket.AxisAnyTimeFunction;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridDataManager {

	private static GridDataManager instance;

	private String gridNext = "";
	private String continueKey = "";
	private ArrayList<AlertMessage> items;

	private void resetState() {
		gridNext = "";
		continueKey = "";
		items = new ArrayList<AlertMessage>();
		items.clear();
	}

	/**
	 * Calendar numbers weekdays 1 to 7 starting at Sunday, hence dow - 1 as the array index. The
	 * string needs eight leading digits, or substring or parseInt throws.
	 */
	private String formatWeekday(String date) {

		final String[] DAY_OF_WEEK = { " 일요일", " 월요일", " 화요일", " 수요일", " 목요일", " 금요일", " 토요일" };

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Integer.parseInt( date.substring(0, 4) ));
		cal.set(Calendar.MONTH, Integer.parseInt( date.substring(4, 6) ) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt( date.substring(6, 8) ));
		int dow = cal.get(Calendar.DAY_OF_WEEK);

		return DAY_OF_WEEK[dow - 1];
	}

	public GridDataManager() {
		resetState();
	}

	public static GridDataManager getInstance() {
		if( instance == null ) {
			instance = new GridDataManager();
		}

		return instance;
	}



	public void clear() {
		gridNext = "";
		continueKey = "";
		items.clear();
	}

	/**
	 * Returns null when the list is empty; an index outside a non-empty list throws
	 * IndexOutOfBoundsException.
	 */
	public AlertMessage getItem(int i) {
		if(items == null || items.size() <= 0)
			return null;

		return items.get(i);
	}

	public String getContinueKey() {
		return continueKey;
	}

	public String getGridNext() {
		return gridNext;
	}

	/**
	 * True only when gridNext is exactly "Y" and a continuation key is present.
	 */
	public boolean hasMore() {

		if( !gridNext.equals("Y") || continueKey.length() <= 0 )
			return false;

		return true;
	}


	/**
	 * A null or blank response is ignored and keeps the previous paging state. Only JSONException
	 * is caught; if one is raised partway through the array, the messages already added stay and
	 * decorateDates is skipped.
	 */
	public void parseResponse(String jsonResponse) {

		try {

			if( jsonResponse == null || jsonResponse.trim().length() < 1 )
				return;

			//JSON 파싱하기
			JSONObject json = new JSONObject(jsonResponse);

			gridNext = AxisAnyTimeFunction.getJsonString(json, "gridNext");
			continueKey = AxisAnyTimeFunction.getJsonString(json, "continueKey");

			if( !json.isNull("gridData") ) {
				JSONArray arr = (JSONArray) json.get("gridData");

				for(int i = 0; i < arr.length(); i++) {
					AlertMessage altMsg = new AlertMessage( arr.get(i).toString() );

				    items.add(altMsg);
				}
			}

			decorateDates();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getItemCount() {
		return items.size();
	}

	/**
	 * Clears every subtitle, then gives only the first message of each run of equal dates a
	 * yyyy/MM/dd heading plus weekday. Dates shorter than eight characters are skipped and do not
	 * end a run, so equal dates on both sides of a short one still share one heading.
	 */
	public void decorateDates() {

		int size = items.size();
		AlertMessage item;
		for(int i = 0; i < size; i++) {
			item = items.get(i);
			if( item != null ) {
				item.setSubtitle("");
			}
		}

		String previous = "";
		for(int i = 0; i < items.size(); i++) {
			item = items.get(i);

			if( item == null ) 										 continue;
			if( item.getDate().equals(previous) ) 					 continue;
			if( item.getDate().length() < 8 ) 			     		 continue;

			previous = item.getDate();
			item.setSubtitle(
					String.format("%s/%s/%s", item.getDate().substring(0, 4), item.getDate().substring(4, 6), item.getDate().substring(6, 8)) + formatWeekday(previous));
		}

	}

}
