/*
 * Lists index codes in a grid, split into domestic, foreign and exchange groups selected by a tab.
 * The constructor fetches the host's stock list for 7, sorts it once into three lists, registers
 * the tab for form events and fills the grid for the tab's current id. Each tab event reloads the
 * grid from the matching list, and the free event (code 5) clears the grid and drops every
 * reference.
 */
package axis.custom;

import android.content.Context;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axGridEx;
import axis.form.objects.axTab;

import app.settings.StockItem;
import app.bridge.ActivityBridge;

import java.util.ArrayList;
import java.util.Iterator;

import kr.co.cyvero.victorystock.main.MainActivity;

public class JisuCodeSearchSet implements piAxisFormListener
{
    public static final String  OBJNAME_TAB_GUBN			                = "tabGubn";
    public static final String  OBJNAME_GRID_SEARCHED		            = "gxSearchedList";

    /**
     * Compared with the tab's lu_getid(), so the tab ids must use these same numbers.
     */
    private static final int TYPE_DOMESTIC = 1;
    private static final int TYPE_FOREIGN = 2;
    private static final int TYPE_EXCHANGE = 3;

    public static final int     COLUMNINDEX_CODE				          = 0;
    public static final int     COLUMNINDEX_CODENAME			          = 1;

    private Context m_pContext					= null;
    private AxisFormInterface m_pFormInterface   = null;
    private ActivityBridge m_pMainInterface 		= null;
    private axTab m_pGubn 							= null;
    private axGridEx m_pSearchedList 			= null;

    private ArrayList<StockItem> m_arrIndexList				= null;
    private ArrayList<StockItem> m_arrDomesticList           = null;
    private ArrayList<StockItem> m_arrForeignList            = null;
    private ArrayList<StockItem> m_arrExchangeList           = null;
    private int m_nCurrentType;

    public JisuCodeSearchSet(Context pContext, AxisFormInterface pFormInterface)
    {
        m_pContext			  = null;
        m_pFormInterface  	  = null;
        m_pMainInterface 	  = null;
        m_pGubn 			  = null;
        m_pSearchedList 	  = null;

        m_arrIndexList = null;
        m_nCurrentType = 0;

        m_pContext 		  = pContext;
        m_pFormInterface  = pFormInterface;
        m_pMainInterface = MainActivity.getActivityBridge();
        // The listener must be set before registration, and the tab and grid must be looked up
        // before onClickTab() runs at the end.
        m_pFormInterface.m_Listener   = this;

        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");

        m_pGubn 		  = (axTab)m_pFormInterface.m_FormInterface.getObject(OBJNAME_TAB_GUBN);
        m_pSearchedList   = (axGridEx)m_pFormInterface.m_FormInterface.getObject(OBJNAME_GRID_SEARCHED);

        // onRecv's code-3 branch matches events by this object name.
        m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_TAB_GUBN, 101);
        m_arrIndexList = m_pMainInterface.getHost().getStockList(7);
        m_arrDomesticList = new ArrayList<StockItem>();
        m_arrForeignList = new ArrayList<StockItem>();
        m_arrExchangeList = new ArrayList<StockItem>();
        // Domestic is tested first, so an item with kind "1" lands there whatever its
        // sector. Of the rest, sector "8" goes to exchange and all others go to foreign.
        for(StockItem item : m_arrIndexList){
            if(item.kind.equals("1")) m_arrDomesticList.add(item);
            else if(item.sector.equals("8")) m_arrExchangeList.add(item);
            else m_arrForeignList.add(item);
        }
        // Fills the grid before any tab event arrives, so the list for the tab's initial id shows
        // at once.
        onClickTab();
    }

//	-------------------------------------------------------------------------------------------
//	함 수 명 : initializeDataInGrid()
//	설    명 : 선택된 구분의 지수 목록을 Grid에 표시 하는 함수
//	반환  값 : 없음
//	매개 값 : 없음
//-------------------------------------------------------------------------------------------

    private void initializeDataInGrid() {
        StockItem item;
        // Precondition: m_nCurrentType is 1, 2 or 3. For any other id no list is chosen, and
        // list.iterator() throws a NullPointerException.
        m_pSearchedList.clear();
        ArrayList<StockItem> list = null;
        if(m_nCurrentType == TYPE_DOMESTIC){
            list = m_arrDomesticList;
        }
        else if(m_nCurrentType == TYPE_FOREIGN) {
            list = m_arrForeignList;
        }
        else if(m_nCurrentType == TYPE_EXCHANGE) {
            list = m_arrExchangeList;
        }

        Iterator<StockItem> iterator = list.iterator();
        // angle is the row index: the first item goes to row 0 and the next to row 1, with the
        // code in column 0 and the name in column 1. Every cell is set with false, and refresh()
        // runs once after the loop.
        int angle = 0;
        while(iterator.hasNext()) {
            item = iterator.next();
            m_pSearchedList.setItemData(item.code, angle, COLUMNINDEX_CODE, false);
            m_pSearchedList.setItemData(item.name, angle, COLUMNINDEX_CODENAME, false);
            angle++;
        }
        m_pSearchedList.refresh();

    }

    private void onClickTab() {
        m_nCurrentType = (int)m_pGubn.lu_getid();
        initializeDataInGrid();
    }

    @Override
    public void onRecv(int what, Message msg)
    {
        switch(what)
        {
            case 3:
            {
                AxisEvents.evArgs evtArgs = (AxisEvents.evArgs)msg.obj;

                if (evtArgs.m_obj[0].equals(OBJNAME_TAB_GUBN)) onClickTab();

                break;
            }
            case 5:
            {
                // After this release no other branch may run, since m_pGubn and the grid are null.
                m_pContext 			 = null;
                m_pFormInterface 	 = null;
                m_pMainInterface     = null;
                m_pGubn 			 = null;

                if (m_pSearchedList != null)
                {
                    m_pSearchedList.clear();
                    m_pSearchedList = null;
                }
                m_arrIndexList = null;
                m_arrDomesticList = null;
                m_arrForeignList = null;
                m_arrExchangeList = null;

                break;
            }
            default:
                break;
        }
    }
}
