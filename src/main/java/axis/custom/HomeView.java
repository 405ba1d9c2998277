/*
 * Builds and drives a scrolling home list inside a host form: a ListView whose headers hold the
 * form's tab and banner subviews and a spacer, with sticky form items laid over the list. The
 * constructor registers this object as the form interface's listener, and initialization requests
 * the interest group list and the stock list for the current tab. Replies reach onRecv as stream
 * data, are re-posted to a Handler, and are parsed from fixed-width byte records into list rows.
 * Once stock rows are shown, their codes go to a form script for news, whose grid rows are
 * appended when the form runs "setNewsList"; real-time pushes update matching rows, and a free
 * event saves the group code and releases form items.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.core.view.axForm;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.HomeListItem;
import axis.custom.list.InterestNewsItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.customs.AxCodeObj;
import axis.form.define.AxisForm;
import axis.form.objects.axCombo;
import axis.form.objects.axGrid;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.settings.StockItem;
import app.bridge.DeviceIdStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.co.cyvero.victorystock.R;
import kr.co.cyvero.victorystock.main.MainActivity;

public class HomeView implements piAxisFormListener {
	/**
	 * Sizes are design units converted to device pixels by the shared AxisLayout, so they depend
	 * on the layout being configured before this object is built.
	 */
	private final int HOME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private final int HOME_LIST_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(777);
	
	/**
	 * These keys are passed to requestTR and are also the Handler's message codes; onRecvSTREAM
	 * re-posts only 48 and 50, while 49 is posted locally when the form runs "setNewsList".
	 */
	private final int TRKEY_PIVOHBOT = 48;
	private final int TRKEY_PIWOSCTS = 49;
	private final int TRKEY_PIWO2001 = 50;
	private final int MSG_NEWS = 51;
	
	private final String TR_PIVOHBOT = "PIVOHBOT";
	private final String TR_PIWO2001 = "PIWO2001";
	
	/**
	 * Names of objects looked up in the host form, either directly with getObject or inside a form
	 * item by view key.
	 */
	private final String SUB_TAB_VIEW = "objTab";
	private final String SUB_BANNER_VIEW = "subBanner";
	private final String INTEREST_COMBO = "cbGroup";
	private final String METHOD_SENDNEWS = "sendNewsList";
	private final String METHOD_SENDNEXT = "sendNextList";
	private final String HOME_GRID_NEWS = "grNews";
	
	/**
	 * Used whenever the saved or passed group code is missing or shorter than two characters.
	 */
	private final String DEFAULT_GROUP_CODE = "00";
	/**
	 * refresh maps these tab indices to the list request type "0", "1" and "2" in the same order.
	 */
	private final String TAB_INDEX_TODAY = "0";
	private final String TAB_INDEX_PROFIT = "1";
	private final String TAB_INDEX_INTEREST = "2";
	
	/**
	 * Map name and pixel size of the popup opened when a non-video news row is tapped.
	 */
	private final String SHOWBODY_MAPNAME = "TM170100";
	private final int SHOWBODY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private final int SHOWBODY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(923);
	
	/**
	 * Sent as the two-character group field of every list request and saved to the repository when
	 * the view is freed.
	 */
	private String m_strCurrentGroupCode = null;
	private String m_strUserId = null;
	private String m_strTabIndex = null;
	private String m_strGubn = null;
	/**
	 * Set by refresh; it selects both the first request byte and which record layout dispatchList
	 * parses.
	 */
	private String m_strInType = null;
	
	/**
	 * Absolute bottom of the TAB0 object, used by onScrollChanged as the y position where sticky
	 * items are pinned.
	 */
	private int m_nTabBottom = 0;
	/**
	 * Count of news grid rows already appended; dispatchNewsList starts from here and requestNews
	 * resets it to 0.
	 */
	private int m_nNewsDataCount = 0;
	/**
	 * Last value of firstVisibleItem plus visibleItemCount seen by onScrollChanged, so reaching
	 * the end of the list triggers paging once rather than on every scroll callback.
	 */
	private int m_nListLastIndex = 0;
	
	private Context m_pContext = null;
	private HomeView m_pFormController = null;
	private AxisFormInterface m_pFormInterface = null;
	
	private axForm m_subFormTab = null;
	private axForm m_subBannerTab = null;
	private axGrid m_grHomeNewsList = null;
	private axCombo m_cbGroup = null;
	
	private ViewGroup m_viewForm = null;
	private View m_pPlaceHolderView = null;
	/**
	 * Parallel lists: the sticky form item at an index in m_pArrFormList has its design-unit
	 * height, kept as a string, at the same index in m_pArrFormHeight.
	 */
	private ArrayList<ListItemInfo> m_pArrFormList = new ArrayList<ListItemInfo>();
	private ArrayList<String> m_pArrFormHeight = new ArrayList<String>();
	/**
	 * Refreshed from the host's history items on each list request.
	 */
	private ArrayList<StockItem> m_arrHistoryList = null;
	
	private ListView m_lvListView = null;
	private AxListAdapter m_HomeAdapter = null;
	
	/**
	 * True once sticky items have been pinned after the headers scroll away, so they are
	 * translated only once until a header becomes first visible again.
	 */
	private boolean m_bSticked = false;
	/**
	 * Blocks a new news request while one is pending; dispatchNewsList clears it.
	 */
	private boolean m_bWait = false;
	
	private int m_nClickContentIndex = -1;
	private boolean m_bNewsClick = false;
	/**
	 * Codes from the latest stock list in row order, joined by requestNews into the news request.
	 */
	private ArrayList<String> m_aryCodeList = new ArrayList<String>();
	
	/**
	 * Registers this object and its listener kinds before initialize runs, so the replies to the
	 * requests initialize sends can reach onRecv.
	 */
	public HomeView(Context myContext,AxisFormInterface axisForm){
		this.m_pContext = myContext;
		this.m_pFormController = this;
		this.m_pFormInterface = axisForm;
		this.m_pFormInterface.m_Listener = this;
		
		this.m_pFormInterface.setListener("FMEVENT_LISTENER");
		this.m_pFormInterface.setListener("STREAM_LISTENER");
		this.m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		this.m_pFormInterface.setListener("PUSH_LISTENER");

		initialize();
	}
	
	/**
	 * Sends message 132 to the host form with eight arguments: the map name, five integer flags
	 * and the popup width and height; in the click handler it runs after pushDataToShowBody has
	 * stored the item keys.
	 */
	private void createBodyShowPopUp() {
		Message msgSend = new Message();
		msgSend.what = 132;
	
		AxisEvents.evArgs evArgs = new AxisEvents.evArgs();
		evArgs.m_countObj = 8;
		evArgs.m_obj = new Object[evArgs.m_countObj];
		evArgs.m_obj[0] = SHOWBODY_MAPNAME;
		evArgs.m_obj[1] = Integer.valueOf(1);
		evArgs.m_obj[2] = Integer.valueOf(0);
		evArgs.m_obj[3] = Integer.valueOf(1);
		evArgs.m_obj[4] = Integer.valueOf(0);
		evArgs.m_obj[5] = Integer.valueOf(0);
		evArgs.m_obj[6] = SHOWBODY_WIDTH;
		evArgs.m_obj[7] = SHOWBODY_HEIGHT;
		msgSend.obj = evArgs;
		m_pFormInterface.m_FormInterface.OnMessage(msgSend);
	}
	
	/**
	 * Re-parents the form's tab and banner subviews into a list header, places the sticky form
	 * items over the list, and installs the adapter and scroll listener; initialize calls it only
	 * after m_viewForm is set.
	 */
	private void createListView() {
		m_subFormTab = (axForm) m_pFormInterface.m_FormInterface.getObject(SUB_TAB_VIEW);
		m_subBannerTab = (axForm) m_pFormInterface.m_FormInterface.getObject(SUB_BANNER_VIEW);
		
		// Coordinates are read from the parents here, before the subviews are removed from the
		// form view.
		axForm parentView = (axForm) m_subFormTab.lu_getParent();
		axForm parentBanner = (axForm) m_subBannerTab.lu_getParent();
		
		// 8 = bottom coordinate, 4 = top coordinate
		m_nTabBottom = parentView.lu_getAbsCoord("TAB0", 8);
		
		// Height is bottom minus top, for example 180 minus 110 gives 70 design units, converted
		// to pixels when the header params are built.
		int getTabHeight = parentView.lu_getAbsCoord(SUB_TAB_VIEW, 8) - parentView.lu_getAbsCoord(SUB_TAB_VIEW, 4);
		int getBannerHeight = parentBanner.lu_getAbsCoord(SUB_BANNER_VIEW, 8) - parentBanner.lu_getAbsCoord(SUB_BANNER_VIEW, 4);

		FrameLayout.LayoutParams currentParams = new FrameLayout.LayoutParams(HOME_WIDTH, HOME_LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
		currentParams.setMargins(0, (int) AxisLayout.sharedLayout().convertToHeight(70), 0, 0);
		
		m_lvListView = new ListView(m_pContext);
		m_lvListView.setAnimationCacheEnabled(false);
		m_lvListView.setScrollingCacheEnabled(false);
		m_lvListView.setLayoutParams(currentParams);
		m_lvListView.setBackgroundColor(0);
		m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
		m_lvListView.setSelector(R.drawable.item_selector);
		m_lvListView.setOnItemClickListener(m_listItemClickListener);
		m_viewForm.addView(m_lvListView);
		
		// A view that still has a parent cannot be added to another parent on Android, so the tab
		// and banner are detached before they go into tabBarView.
		m_viewForm.removeView(m_subFormTab.getView());
		m_viewForm.removeView(m_subBannerTab.getView());
		
		// Must run before the loop below, which reads the sticky items this call creates.
		createStickyFormItem();
		
		// Adds the leading action-bar items straight onto the form view, on top of the list,
		// stopping at the first item that is not flagged, and sums their design heights; with the
		// single 116-unit item flagged, nHeight ends as 116.
		int nCount = 0;
		int nHeight = 0;
		while(nCount < m_pArrFormList.size()){
			if(!m_pArrFormList.get(nCount).bActionBar){
				break;
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(HOME_WIDTH, (int) AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(m_pArrFormHeight.get(nCount))), Gravity.TOP | Gravity.LEFT);
			layoutParams.setMargins(0, (int) AxisLayout.sharedLayout().convertToHeight(70), 0, 0);
			m_pArrFormList.get(nCount).getView().setLayoutParams(layoutParams);
			m_viewForm.addView(m_pArrFormList.get(nCount).getView());
			nHeight += Integer.parseInt(m_pArrFormHeight.get(nCount));
			nCount++;
		}
		
		AbsListView.LayoutParams layoutParamsTab = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)AxisLayout.sharedLayout().convertToHeight(getTabHeight), Gravity.TOP | Gravity.LEFT);
		m_subFormTab.getView().setLayoutParams(layoutParamsTab);
		
		AbsListView.LayoutParams layoutParamsBanner = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)AxisLayout.sharedLayout().convertToHeight(getBannerHeight), Gravity.TOP | Gravity.LEFT);
		m_subBannerTab.getView().setLayoutParams(layoutParamsBanner);
		
		LinearLayout tabBarView = new LinearLayout(m_pContext);
		tabBarView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		tabBarView.setOrientation(LinearLayout.VERTICAL);
		tabBarView.setBackgroundColor(0);
		tabBarView.addView(m_subFormTab.getView());
		tabBarView.addView(m_subBannerTab.getView());
		tabBarView.setClickable(false);
		
		// Spacer as tall as the sticky items, so the first data row starts below where those items
		// sit while the headers are visible.
		m_pPlaceHolderView = new View(m_pContext);
		m_pPlaceHolderView.setBackgroundColor(0);

		AbsListView.LayoutParams sr = new AbsListView.LayoutParams(HOME_WIDTH, (int) AxisLayout.sharedLayout().convertToHeight(nHeight));
		m_pPlaceHolderView.setLayoutParams(sr);
		m_lvListView.setCacheColorHint(0);
		m_lvListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Both headers are not selectable and are added before setAdapter, which older platform
		// versions require; clicks must subtract getHeaderViewsCount, which is 2.
		m_lvListView.addHeaderView(tabBarView, null, false);
		m_lvListView.addHeaderView(m_pPlaceHolderView, null, false);
		m_HomeAdapter = new AxListAdapter();
		m_lvListView.setAdapter(m_HomeAdapter);

		// Scroll positions are forwarded to onScrollChanged for sticky pinning and paging, and a
		// state change redraws all rows.
		m_lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				onScrollChanged(firstVisibleItem, visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				view.invalidateViews();
			}
		});
	}
	
	/**
	 * Each tab-separated field lists one sticky item: its form code, its design height and the
	 * index of the item to flag as an action bar; each field holds one entry here, so item 0 is
	 * created at 116 units and, since 0 is below the list size 1, flagged.
	 */
	private void createStickyFormItem() {
		String strTRCodes = "TM022000";
		String[] strTRCode = strTRCodes.split("\t");
		String strHeights = "116";
		String[] strHeight = strHeights.split("\t");
		String strActions = "0";
		String[] strAction = strActions.split("\t");
		
		for (int nCount = 0; nCount < strHeight.length; nCount++) {
			m_pArrFormHeight.add(strHeight[nCount]);
			FormItem formView = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, strTRCode[nCount], HOME_WIDTH, (int) AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(strHeight[nCount])));
			ListItemInfo itemInfo = new ListItemInfo();
			itemInfo.type = ListItemInfo.ItemType.Form;
			itemInfo.setView(formView);
			m_pArrFormList.add(itemInfo);

			if (Integer.parseInt(strAction[nCount]) < m_pArrFormList.size()){
				m_pArrFormList.get(Integer.parseInt(strAction[nCount])).bActionBar = true;
			}
		}
		
		// The group combo is found inside the first sticky item's view through the "lbType" form
		// object.
		AxisForm form = (AxisForm) m_pFormInterface.m_FormInterface.getObject("lbType");
		
		m_cbGroup = (axCombo) getFormObjectByViewKey(form, ((FormItem) m_pArrFormList.get(0).getView()).getViewKey(), INTEREST_COMBO);
	}
	
	// Parses the interest group list reply into "code+name" entries separated by '`'.
	private void dispatchGroupTR(Message msg) {
		// Replies arriving after onRecvFREE cleared the interface are dropped here.
		if (m_pFormInterface == null || m_pFormInterface.m_FormInterface == null){
			return;
		}
		
		int nPos = 0;
		int nRec = 0;

		// Layout: one skipped byte, a 4-digit count, then 28-byte records of 2-byte code, 2
		// skipped, 20-byte name, 4 skipped; with count "0002" the records start at offsets 5 and
		// 33.
		byte[] byteArray = (byte[]) msg.obj;

		getSubByteToString(byteArray, nPos, 1).trim();
		nPos += 1;

		String temp = getSubByteToString(byteArray, nPos, 4).trim();
		nPos += 4;
		int nCnt = Integer.parseInt(temp);

		String strInterestData = "";
		int nSelectedGroupIndex = 0;
		while (nRec < nCnt) {
			String strGroup = getSubByteToString(byteArray, nPos, 2).trim();
			nPos += 2;

			getSubByteToString(byteArray, nPos, 2).trim();
			nPos += 2;

			String strGroupName = getSubByteToString(byteArray, nPos, 20).trim();
			nPos += 20;

			getSubByteToString(byteArray, nPos, 4).trim();
			nPos += 4;

			// For groups "01" named "Tech" and "02" named "Bank" the result is "01Tech`02Bank".
			if (nRec == 0) {
				strInterestData = strGroup + strGroupName.trim();
			} else {
				strInterestData = strInterestData + "`" + strGroup + strGroupName.trim();
			}
			
			// Keeps the index of the record whose code matches the current group; when none
			// matches, index 0 stays selected.
			if(m_strCurrentGroupCode.equals(strGroup)){
				nSelectedGroupIndex = nRec;
			}
			nRec++;
		}
		
		// The same string is stored in the form under HOME_INTEREST_DATA and loaded into the combo
		// before the selection is set.
		m_pFormInterface.m_FormInterface.push("HOME_INTEREST_DATA", strInterestData);
		
		m_cbGroup.lu_setdata(strInterestData);
		m_cbGroup.lu_setindex(nSelectedGroupIndex);
	}
	
	/**
	 * Rebuilds all stock rows from a list reply; types "0" and "2" use 101-byte records (12 RTS
	 * code, 12 code, 40 name, four 9-byte price fields, 1 flag), others use 88-byte records (12,
	 * 12, 40, 4 date, 9, 9, 2), each after a 4-digit count, so with the first layout record two
	 * starts at offset 105.
	 */
	private void dispatchList(Message msg) {
		// The adapter is cleared before parsing, so a reply that throws below leaves the list
		// empty.
		m_HomeAdapter.clear();
		try {
			byte[] byteArray = (byte[]) msg.obj;
			ArrayList<ListItemInfo> arrList = new ArrayList<ListItemInfo>();
			ListItemInfo item;
			HomeListItem listItemView;
			String strCount;
			String strData;
			m_aryCodeList.clear();
			m_aryCodeList = new ArrayList<String>();

			int nPos = 0;
			int nCount = 0;
			int nRec;
			
			if (m_strInType.equals("0") || m_strInType.equals("2")) {
				strCount = getSubByteToString(byteArray, nPos, 4);
				nPos += 4;
				nCount = Integer.parseInt(strCount.trim());
				pushData("FREE_USER", "0");
				for (nRec = 0; nRec < nCount; nRec++) {
					item = new ListItemInfo();
					ListItemCellInfo listItemCellInfo = new ListItemCellInfo();
					
					strData = getSubByteToString(byteArray, nPos, 12).trim();
					// Blank fields leave the cell's existing value in place.
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strRTSCode = strData;
					}
					nPos += 12;
					
					strData = getSubByteToString(byteArray, nPos, 12).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strCode = strData;
						// Only non-blank codes are collected, so the news request lists just the
						// codes present.
						m_aryCodeList.add(strData);
					}
					nPos += 12;
					
					strData = getSubByteToString(byteArray, nPos, 40).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strCodeName = strData;
					}
					nPos += 40;
					
					strData = getSubByteToString(byteArray, nPos, 9).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strCurrent = strData;
					}
					nPos += 9;
					
					strData = getSubByteToString(byteArray, nPos, 9).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strDiff = strData;
					}
					nPos += 9;
					
					strData = getSubByteToString(byteArray, nPos, 9).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strRate = strData;
					}
					nPos += 9;
					
					strData = getSubByteToString(byteArray, nPos, 9).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strVolume = strData;
					}
					nPos += 9;
					
					strData = getSubByteToString(byteArray, nPos, 1).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strGubn = strData;
					}
					nPos += 1;
					
					// The last argument is 0 for this layout and 1 for the other, matching which
					// cell fields were filled.
					listItemView = new HomeListItem(m_pContext, m_pFormInterface, listItemCellInfo, 0);
					
					// Row data holds its position and code; the click handler reads the code from
					// index 1.
					String[] arrInfo = new String[] {
							"" + arrList.size(),
							listItemCellInfo.m_strCode
					};
					
					item.m_listItemCellInfo = listItemCellInfo;
					item.setData(arrInfo);
					item.type = ListItemInfo.ItemType.Block;
					item.setView(listItemView);
					
					arrList.add(item);
				}
			}
			else {
				strCount = getSubByteToString(byteArray, nPos, 4);
				nPos += 4;
				nCount = Integer.parseInt(strCount.trim());
				pushData("FREE_USER", "0");
				for (nRec = 0; nRec < nCount; nRec++) {
					item = new ListItemInfo();
					ListItemCellInfo listItemCellInfo = new ListItemCellInfo();
					
					strData = getSubByteToString(byteArray, nPos, 12).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strRTSCode = strData;
					}
					nPos += 12;
					
					strData = getSubByteToString(byteArray, nPos, 12).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strCode = strData;
						m_aryCodeList.add(strData);
					}
					nPos += 12;
					
					strData = getSubByteToString(byteArray, nPos, 40).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strCodeName = strData;
					}
					nPos += 40;
					
					strData = getSubByteToString(byteArray, nPos, 4).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strDate = strData;
					}
					nPos += 4;
					
					strData = getSubByteToString(byteArray, nPos, 9).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strSprc = strData;
					}
					nPos += 9;
					
					strData = getSubByteToString(byteArray, nPos, 9).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strKort = strData;
					}
					nPos += 9;
					
					strData = getSubByteToString(byteArray, nPos, 2).trim();
					if(strData != null && strData.length() >0){
						listItemCellInfo.m_strAlmn = strData;
					}
					nPos += 2;
					
					listItemView = new HomeListItem(m_pContext, m_pFormInterface, listItemCellInfo, 1);
					
					String[] arrInfo = new String[] {
							"" + arrList.size(),
							listItemCellInfo.m_strCode
					};
					
					item.m_listItemCellInfo = listItemCellInfo;
					item.setData(arrInfo);
					item.type = ListItemInfo.ItemType.Block;
					item.setView(listItemView);
					
					arrList.add(item);
				}
			}
			
			// The interest tab ends with a footer row after the stock rows.
			if (m_strTabIndex.equals(TAB_INDEX_INTEREST)) {
				ListFooterView footerView = new ListFooterView(m_pContext, m_pFormInterface, m_strTabIndex);
				ListItemInfo listItemInfo2 = new ListItemInfo();
				listItemInfo2.type = ListItemInfo.ItemType.Footer;
				listItemInfo2.setView(footerView);
				arrList.add(listItemInfo2);
			}
			
			m_HomeAdapter.updateList(arrList);
			m_HomeAdapter.notifyDataSetChanged();

			// News is requested only after the stock rows are shown, using the codes gathered
			// above.
			requestNews(m_aryCodeList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends news rows from the news grid, starting at m_nNewsDataCount, so repeated
	 * "setNewsList" calls after paging add only rows not yet listed.
	 */
	private void dispatchNewsList(){
		if(m_lvListView == null || m_lvListView.getAdapter() == null || m_pFormInterface == null){
			return;
		}
		
		@SuppressWarnings("unchecked")
		ArrayList<ListItemInfo> arrList = (ArrayList<ListItemInfo>) m_HomeAdapter.getList();
		
		if(m_grHomeNewsList == null){
			return;
		}
		
		for(int nCount = m_nNewsDataCount; nCount < m_grHomeNewsList.getValidRowCount(); nCount++){
			// Row data is grid columns 4, 3, 11 and 12; the click handler treats index 0 equal to
			// "2" as video and otherwise uses index 1 as the item key.
			String[] newsData = new String[] {m_grHomeNewsList.getItemData(nCount, 4), m_grHomeNewsList.getItemData(nCount, 3), m_grHomeNewsList.getItemData(nCount, 11), m_grHomeNewsList.getItemData(nCount, 12)};
			// Display values for the row come from grid columns 4, 2, 7, 9 and 11.
			ArrayList<String> aryList = new ArrayList<String>();
			aryList.add(m_grHomeNewsList.getItemData(nCount, 4));
			aryList.add(m_grHomeNewsList.getItemData(nCount, 2));
			aryList.add(m_grHomeNewsList.getItemData(nCount, 7));
			aryList.add(m_grHomeNewsList.getItemData(nCount, 9));
			aryList.add(m_grHomeNewsList.getItemData(nCount, 11));
			
			ListItemInfo item = new ListItemInfo();
			item.type = ListItemInfo.ItemType.InterestNews;
			item.setData(newsData);
			
			InterestNewsItem listItemView = new InterestNewsItem(m_pContext, aryList);
			item.setView(listItemView);
			arrList.add(item);
		}
		
		m_nNewsDataCount = m_grHomeNewsList.getValidRowCount();
		
		m_HomeAdapter.updateList(arrList);
		
		// Clearing the wait flag lets the next requestNews go out.
		m_bWait = false;
		// News rows are listed, so scrolling to the end may page them.
		m_bNewsClick = true;
	}
	
	/**
	 * Sends message 133 carrying the object name and view key to the group's OnObjectEvent, which
	 * is expected to replace msg.obj with the found object; any non-AxisForm result, including the
	 * unchanged name, yields null.
	 */
	public static AxisForm getFormObjectByViewKey(AxisForm formGroup, int keyIndex, String strObjName) {
		Message msg = new Message();
		msg.what = 133;
		msg.obj = strObjName;
		msg.arg1 = keyIndex;

		formGroup.OnObjectEvent(msg, formGroup);

		if (msg.obj instanceof AxisForm){
			return (AxisForm) msg.obj;
		}
		return null;
	}
	
	// Decodes a fixed-length MS949 field; returns null when the range is out of bounds.
	private String getSubByteToString(byte[] pByte, int nStart, int nLen) {
		// For a 100-byte reply, start 98 and length 4 exceeds the array, so null is returned.
		int nTotal = pByte.length;
		if (nTotal < (nStart + nLen) || nLen < 1) {
			return null;
		}

		byte[] pbToken = new byte[nLen];
		for (int i = nStart; i < (nStart + nLen); i++) {
			pbToken[i - nStart] = pByte[i];
		}

		String strTemp = null;
		try {
			// An unsupported encoding is only printed, leaving the result null.
			strTemp = new String(pbToken, "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return strTemp;
	}
	
	/**
	 * Group list first, then the stock list for the current tab.
	 */
	private void initSendTR() {
		requestGroupTR();
		
		refresh();
	}
	
	/**
	 * Restores the tab, user, form view, news grid and saved group code, then builds the list and
	 * sends the first requests; createListView depends on m_viewForm set above.
	 */
	private void initialize() {
		m_strGubn = "0";
		// Any missing or empty tab falls back to the first tab.
		m_strTabIndex = popData("HOME_LIST_TAB");
		if(m_strTabIndex == null || m_strTabIndex.isEmpty()){
			m_strTabIndex = TAB_INDEX_TODAY;
		}
		
		m_strUserId = axLogin.sharedService().m_user;
		m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();
		
		m_grHomeNewsList = (axGrid) m_pFormInterface.m_FormInterface.getObject(HOME_GRID_NEWS);
		
		m_strCurrentGroupCode = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
		if(m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2){
			m_strCurrentGroupCode = DEFAULT_GROUP_CODE;
		}
		
		createListView();
		initSendTR();
	}
	
	/**
	 * Saves the current group code, frees form rows in the adapter and every sticky item, closes
	 * their views in the host form, then drops the context and interface references.
	 */
	private void onRecvFREE(Message msg) {
		axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
		
		if(m_lvListView != null && m_lvListView.getAdapter() != null && m_HomeAdapter != null && m_HomeAdapter.getList() != null){
			for(ListItemInfo info : m_HomeAdapter.getList()){
				if(info.type == ListItemInfo.ItemType.Form){
					FormItem h = (FormItem)info.getView();
					if(h != null){
						h.free();
					}
				}
			}
			
			m_HomeAdapter.clear();
		}
		
		// Freeing errors are ignored so the close loop below still runs.
		try {
			if(m_pArrFormList != null){
				for(ListItemInfo info : m_pArrFormList){
					if(info != null){
						FormItem h = (FormItem)info.getView();
						if(h != null){
							h.free();
						}
					}
				}				
			}
		}catch(Exception e){
			
		}
		
		// Each sticky form item is closed by its own view key.
		for(ListItemInfo info : m_pArrFormList){
			if(info.type == ListItemInfo.ItemType.Form){
				FormItem h = (FormItem)info.getView();
				m_pFormInterface.m_FormInterface.closeView(h.getViewKey(), h);
			}
		}
		
		m_pContext = null;
		m_pFormController = null;
		m_pFormInterface = null;
	}
	
	private void onRecvPUSH(Message msg) {
		pushSiseData((AxisEvents.evArgs) msg.obj);
	}
	
	/**
	 * Dispatches on the method name in m_obj[0]; the three tab methods go through setCurrentTab,
	 * which saves the tab and refreshes the list.
	 */
	private void onRecvRUNMETHOD(Message msg) {
		AxisEvents.evArgs evArgs = (AxisEvents.evArgs) msg.obj;
		
		if(evArgs.m_obj[0].equals("requestRecent")){
			setCurrentTab(TAB_INDEX_TODAY);
		}
		else if(evArgs.m_obj[0].equals("requestInterest")){
			// The group chosen in the sticky combo comes as the parameter; without one the saved group.
			m_strCurrentGroupCode = evArgs.m_countObj > 1 && evArgs.m_obj[1] != null && ((String) evArgs.m_obj[1]).length() >= 2 ? (String) evArgs.m_obj[1]
					: axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
			if(m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2){
				m_strCurrentGroupCode = DEFAULT_GROUP_CODE;
			}
			setCurrentTab(TAB_INDEX_INTEREST);
		}
		else if(evArgs.m_obj[0].equals("requestKospi")){
			setCurrentTab(TAB_INDEX_PROFIT);
		}
		else if(evArgs.m_obj[0].equals("setNewsList")){
			// Posting to the Handler runs dispatchNewsList on the Handler's thread.
			m_mHandler.sendEmptyMessage(TRKEY_PIWOSCTS);
		}
		else if(evArgs.m_obj[0].equals("refresh")){
			
			System.out.println("devuser - requestRefresh");
			// Re-requests the group list and the current tab's list.
			requestGroupTR();
			
			refresh();
		}
	}
	
	/**
	 * trKey comes from msg.arg2; only list and group replies are re-posted, so their parsing
	 * happens on the Handler's thread, not the caller's.
	 */
	private void onRecvSTREAM(byte[] data, int channelID, int trKey) {
		Message msg = new Message();

		switch (trKey) {
		case TRKEY_PIVOHBOT:
			msg.obj = data;
			msg.what = TRKEY_PIVOHBOT;
			
			m_mHandler.sendMessage(msg);
			break;
		case TRKEY_PIWO2001:
			msg.obj = data;
			msg.what = TRKEY_PIWO2001;
			
			m_mHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
	
	private void onRecvFMEVENT(Message msg) {
		
	}
	
	// Keeps the sticky form items pinned below the tab bar while scrolling.
	private void onScrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For firstVisibleItem 10 and visibleItemCount 6, lastItem is 16, which equals a
		// totalItemCount of 16 when the end is reached.
		int lastItem = firstVisibleItem + visibleItemCount;
		
		if(m_lvListView != null){
			// Positions 0 and 1 are the two headers; while either is first, sticky items follow
			// the spacer's top, or once it goes above 0 are pinned at the tab bottom stacked under
			// the previous item's height.
			if (m_lvListView.getFirstVisiblePosition() == 0 || m_lvListView.getFirstVisiblePosition() == 1) {
				m_bSticked = false;
				int nHeight = 0;
				for (int nCount = 0; nCount < m_pArrFormList.size(); nCount++) {
					if(m_pArrFormList.get(nCount).bActionBar){
						if (m_pPlaceHolderView.getTop() >= 0) {
							m_pArrFormList.get(nCount).getView().setTranslationY(Math.max(0, m_pPlaceHolderView.getTop()));
						} else {
							m_pArrFormList.get(nCount).getView().setTranslationY(m_nTabBottom - m_pArrFormList.get(nCount).getView().getTop() + nHeight);
							nHeight = m_pArrFormList.get(nCount).getView().getHeight();
						}
					}
				}
			} else {
				// After the headers leave, every sticky item is moved to the tab bottom once; the
				// flag skips this on later scroll events.
				if (m_bSticked == false) {
					for (int nCount = 0; nCount < m_pArrFormList.size(); nCount++) {
						m_pArrFormList.get(nCount).getView().setTranslationY(m_nTabBottom - m_pArrFormList.get(nCount).getView().getTop());
					}
					
					m_bSticked = true;
				}
			}
		}
		
		// Asks the form for more news only when the end is newly reached, the list is longer than
		// the screen and news rows have been listed; staying at the same end does not repeat it.
		if ((lastItem == totalItemCount) && m_nListLastIndex != lastItem) {
			if (visibleItemCount < totalItemCount) {
				if(m_bNewsClick == true){
					
					m_pFormInterface.m_FormInterface.runScript(METHOD_SENDNEXT, "");
				}
			}
		}
		
		if (m_nListLastIndex != lastItem) {
			m_nListLastIndex = lastItem;
		}
	}
	
	/**
	 * Sends message 131 with the key and returns whatever string OnMessage leaves in msg.obj.
	 */
	private String popData(String strKey) {
		Message msg = new Message();
		msg.what = 131;
		msg.obj = strKey;

		m_pFormInterface.m_FormInterface.OnMessage(msg);

		return ((String) msg.obj);
	}
	
	/**
	 * Merges the push into the row's cell info and redraws the row from it; the cast requires a
	 * stock row.
	 */
	private void pushCellData(ListItemInfo listItemInfo, AxisPush axPush)
	{
		listItemInfo.m_listItemCellInfo.pushData(axPush);
		
		HomeListItem listItemView = (HomeListItem)listItemInfo.getView();
		listItemView.updateInfo(listItemInfo.m_listItemCellInfo, true);
	}
	
	/**
	 * Stores the item type, data type and key under the ITEM_ keys read by the popup.
	 */
	private void pushDataToShowBody(String skey) {
		pushData("ITEM_TYPE", "\ub274\uc2a4");
		pushData("ITEM_DATATYPE", "\uad00\uc2ec\uc885\ubaa9");
		pushData("ITEM_SKEY", skey);
	}
	
	@SuppressWarnings("unchecked")
	private void pushSiseData(AxisEvents.evArgs evArgs) {
		try {
			List<ListItemInfo> arrListItem = m_HomeAdapter.getList();
			
			for (int nCount = 0; nCount < arrListItem.size(); nCount++) {
				String strRTSCode = arrListItem.get(nCount).m_listItemCellInfo.m_strRTSCode;

				if (evArgs.m_obj[0].equals(strRTSCode) == true) {
					ArrayList<AxisPush> aryPush = null;
					if(evArgs.m_obj[1] != null){
						aryPush = (ArrayList<AxisPush>) evArgs.m_obj[1];
					}

					if (aryPush != null && aryPush.size() > 0) {
						pushCellData(arrListItem.get(nCount), aryPush.get((aryPush.size() - 1)));
					}
					else {
						pushCellData(arrListItem.get(nCount), (AxisPush) evArgs.m_obj[2]);
					}
				}
			}
		} catch (Exception ee) {
			
		}
	}
	
	/**
	 * Any tab index other than the three known ones sends no request.
	 */
	private void refresh() {
		if (m_strTabIndex.equals(TAB_INDEX_TODAY)) {
			m_strInType = "0";
			requestList();
		}
		else if (m_strTabIndex.equals(TAB_INDEX_PROFIT)) {
			m_strInType = "1";
			requestList();
		}
		else if (m_strTabIndex.equals(TAB_INDEX_INTEREST)) {
			m_strInType = "2";
			requestList();
		}
	}
	
	/**
	 * Builds the group request from fixed-width fields: the app version padded to 0x24 characters,
	 * "L", "00", twenty blank characters and "0000"; getBytes uses the platform default charset.
	 */
	private void requestGroupTR() {
		StringBuffer buffer = new StringBuffer();

		buffer.
		append(ObjectUtils.convertStringToNString(MainActivity.getActivityBridge().getHost().getAppVersion(), 0x24, true)).
		append(ObjectUtils.convertStringToNString("L", 1, true)).
		append(ObjectUtils.convertStringToNString("00", 2, true)).
		append(ObjectUtils.convertStringToNString("", 20, true)).
		append(ObjectUtils.convertStringToNString("0000", 4, true));

		requestTR(TRKEY_PIWO2001, TR_PIWO2001, buffer.toString().getBytes(), 0);
		
	}
	
	/**
	 * Builds a 16-character request: type (1), gubn (1), user id (12) and group code (2), for
	 * example "0", "0", the padded id and "00".
	 */
	private void requestList() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(ObjectUtils.convertStringToNString(m_strInType, 1, true))
		.append(ObjectUtils.convertStringToNString(m_strGubn, 1, true))
		.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true))
		.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));
		
		m_arrHistoryList = MainActivity.getActivityBridge().getHost().getHistoryItems(8);
		
		requestTR(TRKEY_PIVOHBOT, TR_PIVOHBOT, buffer.toString().getBytes(), 0);
	}
	
	/**
	 * The news count resets even when a request is pending and the call returns early; codes A, B,
	 * C are sent as "A;B;C", and an empty list sends an empty string.
	 */
	private void requestNews(ArrayList<String> aryCodes) {
		m_nNewsDataCount = 0;
		if(m_bWait == true){
			return;
		}
		
		m_bWait = true;
		
		StringBuffer codeList = new StringBuffer();
		for(int nCount = 0; nCount < aryCodes.size(); nCount++){
			codeList.append(aryCodes.get(nCount));
			if(nCount < aryCodes.size()-1){
				codeList.append(";");
			}
		}
		
		m_pFormInterface.m_FormInterface.runScript("sendNewsList", codeList.toString());
		
	}
	
	/**
	 * Saves the tab under HOME_VIEW_TAB in the host, then requests that tab's list.
	 */
	private void setCurrentTab(String strTabIndex) {
		m_strTabIndex = strTabIndex;
		
		MainActivity.getActivityBridge().getHost().saveString("HOME_VIEW_TAB", strTabIndex);
		
		refresh();
	}

	/**
	 * Types 1 to 5 are routed to stream, push, form event, run method and free handlers; other
	 * types are ignored.
	 */
	@Override
	public void onRecv(int nType, Message msg) {
		switch (nType) {
		case 3:
			onRecvFMEVENT(msg);
			break;

		case 2:
			onRecvPUSH(msg);
			break;

		case 1:
			onRecvSTREAM((byte[]) msg.obj, msg.arg1, msg.arg2);
			break;

		case 4:
			onRecvRUNMETHOD(msg);
			break;

		case 5:
			onRecvFREE(msg);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Key and data travel as one tab-joined string in message 130.
	 */
	public void pushData(String strKey, String strData) {
		Message msg = new Message();
		msg.what = 130;
		msg.obj = strKey + "\t" + strData;

		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
	
	/**
	 * Packs the request into six evArgs slots, leaving slot 0 null, with the byte length taken
	 * from data, and sends it as message 134.
	 */
	public void requestTR(int TRKEY, String strMapName, byte[] data, int nStackCount ) {
		Message msg = new Message();
		msg.what = 134;
		AxisEvents.evArgs evArgs = new AxisEvents.evArgs();
		evArgs.m_countObj = 6;
		evArgs.m_obj = new Object[evArgs.m_countObj];
		evArgs.m_obj[1] = TRKEY;
		evArgs.m_obj[2] = strMapName;
		evArgs.m_obj[3] = data;
		evArgs.m_obj[4] = data.length;
		evArgs.m_obj[5] = nStackCount;
		msg.obj = evArgs;

		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
	
	/**
	 * Created as a field initializer, so it exists before the constructor body calls initialize,
	 * and it is bound to the Looper of the thread building this object.
	 */
	@SuppressLint("HandlerLeak")
	private Handler m_mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRKEY_PIVOHBOT:
				dispatchList(msg);
				break;
			case TRKEY_PIWOSCTS:
				dispatchNewsList();
				break;
			case TRKEY_PIWO2001:
				// Group parsing errors are caught here so they do not escape the Handler.
				try {
					dispatchGroupTR(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_NEWS:
				// Re-requests news for the codes from the latest stock list.
				requestNews(m_aryCodeList);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Subtracting the two headers maps the tapped position onto the adapter list, so a tap at
	 * index 5 reads row 3.
	 */
	private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
			ListView myListView = m_lvListView;
			myListView.getAdapter();
			ListItemInfo listItemInfo = m_HomeAdapter.getList().get(
					index - m_lvListView.getHeaderViewsCount());

			String[] arrData = listItemInfo.getData();
			
			switch (listItemInfo.type) {
			case Block:
				String[] info = listItemInfo.getData();
				HomeListItem selectedListItem = (HomeListItem)itemView;
				
				if(selectedListItem != null){
					String strMidCode = info[1];
					System.out.println("devuser - code :" + strMidCode);
					// A short numeric code is zero-padded to three digits, so "7" becomes "007"
					// and "12" becomes "012".
					if(strMidCode.length() < 3 && strMidCode.matches("^[0-9]*$")){
						int nCode = Integer.parseInt(strMidCode);
						strMidCode = String.format("%03d", nCode);
					}
					
					MainActivity.getSession().handleRequest(145, 0, strMidCode);

					int nMarketType = AxCodeObj.getInstance().getCodeMarketType(selectedListItem.getInfo().m_strCode);

					// The code's market type selects one of two orientation values passed to the
					// host.
					if (nMarketType == 1 ||
							nMarketType == 6 ||
							nMarketType == 2 ||
							nMarketType == 9 ||
							nMarketType == 4) {
						MainActivity.getActivityBridge().getHost().setOrientation(300);
					}
					else {
						MainActivity.getActivityBridge().getHost().setOrientation(901);
					}
				}
				break;
			case InterestNews:
				// News row data index 0 equal to "2" opens the video view with grid columns 12 and
				// 11; any other value stores the column 3 key and opens the popup.
				if (arrData[0].equals("2")) {
					MainActivity.getActivityBridge().getHost().showLandVideoView(arrData[3], arrData[2], false, true);
				}
				else {
					pushDataToShowBody(arrData[1]);

					createBodyShowPopUp();
				}
				break;
			default:
				break;
			}
			
			// After any tap, every news row reloads its thumbnail.
			if(m_HomeAdapter != null){
				for(ListItemInfo tempInfo : m_HomeAdapter.getList()){
					if(tempInfo.getView() instanceof InterestNewsItem){
						((InterestNewsItem)tempInfo.getView()).refreshThumbnail();
					}
				}
			}
		}
	};
}
