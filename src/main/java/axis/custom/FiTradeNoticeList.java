/*
 * Shows a paged list of notice messages in a form, with an optional cover that blocks the list. A
 * runMethod "requestTR" call sends a PIVONOTI request built from item type, tab type, code and the
 * paging keys from the last reply. Stream data is parsed in dispatchTR, which appends messages to
 * m_arrMsg, stores the new paging keys and posts HANDEL_UPDATE_LIST so the adapter refreshes.
 * Scrolling to the end while the next key is "1" requests the following page, and changing code or
 * tab clears the list and keys first. A "setVisibleFree" runMethod shows or hides the cover
 * through the same handler.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axBox;
import axis.form.util.ObjectUtils;

import app.util.AppUtils;
import app.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FiTradeNoticeList implements piAxisFormListener {
    /**
     * Message codes for m_Handler: one for the list refresh, one for the cover visibility.
     */
    private static final int HANDEL_UPDATE_LIST         = 16;
    private static final int HANDEL_COVER_VIEW			= 17;

    /**
     * Key sent with each notice request; the reply path in onRecv does not compare it.
     */
    private static final int TR_KEY_TRADE_LIST          = 1;

    private static final String TR_TRADE_LIST           = "PIVONOTI";

    /**
     * Width of each message box and its inner padding, in layout units converted to pixels;
     * TEXT_FONTSIZE converts 15 points to pixels.
     */
    private static final int BOX_WIDTH                  = (int) AxisLayout.sharedLayout().convertToWidth(520F);
    private static final int TEXT_MARGIN_WIDTH          = (int) AxisLayout.sharedLayout().convertToWidth(20F);
    private static final int TEXT_MARGIN_HEIGHT         = (int) AxisLayout.sharedLayout().convertToHeight(10F);
    private static final int TEXT_FONTSIZE              = AxisFont.getInstance().getFontSizePixelsFromPoints(15);
    /**
     * Gap between list rows, applied as the divider height.
     */
    private static final int BOX_DEVIDER_HEIGHT         = (int) AxisLayout.sharedLayout().convertToHeight(30F);

    private Context     m_Context                       = null;

    private AxisFormInterface m_Interface               = null;

    private String      m_strItemType                   = "";       // 항목유형 0:개별   ";* 1:시장
    private String      m_strTabType                    = "";       // 요청구분 1:유의  2:투자주의      3:투자경고       4:거래정지
    private String      m_strCode                       = "";
    private String      m_strNextKey                    = "";       // 연속키
    private String      m_strPageCnt                    = "";       // 페이징카운트 5byte
    private String      m_strSaveCode                   = "";       // 마지막코드 12byte
    private String      m_strSaveKey                    = "";       // 마지막순번 16byte

    /**
     * Messages shown by the adapter; each reply page appends to it and clearList empties it.
     */
    private ArrayList<String> m_arrMsg                  = null;

    /**
     * Set by onScroll when the last row is visible, and read when scrolling stops to decide
     * whether to load the next page.
     */
    private boolean     m_bIsScrollEnd                  = false;
    /**
     * Bounds of the form's boxRect object. Its top is the top margin of the list and the cover,
     * and its size sets the cover.
     */
    private Rect        m_rtRect                        = null;

    private ViewGroup   m_vgParent                      = null;

    private ListView    m_ListView                      = null;
    private FrameLayout m_flCover                       = null;
    private FrameLayout m_flCoverImg                    = null;

    private NoticeViewAdapter m_ListAdapter             = null;

    /**
     * Created without a looper argument, so list refreshes and cover changes run on the thread
     * that constructed this object.
     */
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case HANDEL_UPDATE_LIST:
                    m_ListAdapter.updateList();
                    break;
                case HANDEL_COVER_VIEW:
                    lu_setVisibleFree(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Listens for stream, runMethod and push events only. m_arrMsg, m_rtRect and m_vgParent must
     * be set before createListView and createCover, which read them.
     */
    public FiTradeNoticeList(Context context, AxisFormInterface formIf)
    {
        m_Context = context;
        m_arrMsg = new ArrayList<String>();

        m_Interface = formIf;
        m_Interface.m_Listener = this;
        m_Interface.setListener("STREAM_LISTENER");
        m_Interface.setListener("RUNMETHOD_LISTENER");
        m_Interface.setListener("PUSH_LISTENER");

        // Assumes the form holds an axBox named boxRect; any other object type fails this cast.
        m_rtRect = ((axBox)m_Interface.m_FormInterface.getObject("boxRect")).getRect(false);

        m_vgParent = (ViewGroup) m_Interface.m_FormInterface.getFormView();

        createListView();
        createCover();
    }

    /**
     * One row: a LinearLayout holding a bold black TextView, built by createCellItem.
     */
    public class NoticeViewItem extends FrameLayout
    {
        private LinearLayout m_lBox                 = null;
        private TextView m_tvMsg                    = null;

        public NoticeViewItem(@NonNull Context context) {
            super(context);

            m_tvMsg = new TextView(context);
            m_lBox = new LinearLayout(context);
        }

        /**
         * Calling this twice on one item throws, since m_lBox and m_tvMsg would be added to a
         * parent a second time. The row is indented 50 layout units, and the box is BOX_WIDTH wide
         * with its height following the text.
         */
        public void createCellItem(String strMsg)
        {
            FrameLayout.LayoutParams flParent = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            flParent.leftMargin = (int) AxisLayout.sharedLayout().convertToWidth(50F);

            setBackgroundColor(Color.TRANSPARENT);
            setLayoutParams(flParent);

            // The same params object is set on both the text view and its box.
            LinearLayout.LayoutParams lpMsg = new LinearLayout.LayoutParams(BOX_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);

            m_tvMsg.setTextColor(Color.BLACK);
            m_tvMsg.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, TEXT_FONTSIZE));
            m_tvMsg.setText(strMsg);
            m_tvMsg.setLayoutParams(lpMsg);
            m_tvMsg.setBackgroundColor(AxisColor.getARGB(244));
            m_tvMsg.setPadding(TEXT_MARGIN_WIDTH, TEXT_MARGIN_HEIGHT, TEXT_MARGIN_WIDTH, TEXT_MARGIN_HEIGHT);

            m_lBox.setBackgroundColor(Color.TRANSPARENT);
            m_lBox.setPadding(TEXT_MARGIN_WIDTH, 0, 0, 0);
            m_lBox.setLayoutParams(lpMsg);
            m_lBox.addView(m_tvMsg);

            addView(m_lBox);
        }

        private int getMeasureText(String strMsg)
        {
            int nHeight = 0;

            Paint paint = new Paint();
            Rect rect = new Rect();

            paint.setAntiAlias(true);
            paint.setTextSize(TEXT_FONTSIZE);
            paint.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
            paint.getTextBounds(strMsg, 0, strMsg.length(), rect);

            nHeight = rect.height() + (int) AxisLayout.sharedLayout().convertToHeight(100F);

            Logger.debug("TradeNotice", "getMeasureText[" + nHeight + "]");

            return  nHeight;
        }

        /**
         * Returns the shown text, or "" when it is empty; getView stores it as the row tag to
         * detect reuse.
         */
        private String getMsg()
        {
            String strText = "";

            if(m_tvMsg != null && m_tvMsg.getText().length() >= 1)
                strText = m_tvMsg.getText().toString();

            return strText;
        }
    }

    /**
     * Reads the outer m_arrMsg directly, so the list that clearList puts in place is seen on the
     * next call.
     */
    public class NoticeViewAdapter extends BaseAdapter {
        private NoticeViewAdapter() {}

        /**
         * Skips the refresh when the list is empty; clearList does its own notify for that case.
         */
        private void updateList()
        {
            if(m_arrMsg == null || m_arrMsg.size() < 1)
                return;

            this.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return m_arrMsg.size();
        }

        @Override
        public Object getItem(int position)
        {
            return m_arrMsg.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * A recycled row is returned as is when its tag matches the message at this position.
         * Otherwise a new NoticeViewItem is built, so rows are reused only for identical text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if(m_arrMsg == null)
                return null;

            NoticeViewItem nvItem = null;

            nvItem = new NoticeViewItem(m_Context);

            if( convertView == null )
            {
                nvItem.createCellItem(m_arrMsg.get(position));
                nvItem.setTag(nvItem.getMsg());
                convertView = nvItem;
            }
            else
            {
                if(convertView.getTag().toString().equals(m_arrMsg.get(position)))
                    return convertView;
                nvItem.createCellItem(m_arrMsg.get(position));
                nvItem.setTag(nvItem.getMsg());
                convertView = nvItem;
            }

            return convertView;
        }
    }

    /**
     * Does nothing when item type or tab type is empty. A new code or tab clears the list and
     * paging keys, so the request starts from the first page. For item type "0" the code is sent;
     * for others it is blank.
     */
    private void lu_requestTR(String strItemType, String strTabType, String strCode) {
        if(strItemType.length() == 0 || strTabType.length() == 0)
            return;


        if(!m_strCode.equals(strCode) || !m_strTabType.equals(strTabType))
            clearList();

        m_strItemType = strItemType;
        m_strTabType = strTabType;

        if(strItemType.equals("0"))
            m_strCode = strCode;
        else
            m_strCode = "";

        // Fixed-width body with widths 1, 1, 1, 12, 1, 5, 12 and 16, summing to 49; the last four
        // fields echo the paging values from the previous reply.
        StringBuffer buf = new StringBuffer();

        buf.append(ObjectUtils.convertStringToNString("0", 1, true));    									// 서비스구분코드 : 0
        buf.append(ObjectUtils.convertStringToNString(m_strItemType, 1, true));                             // 항목유형 0:개별   ";* 1:시장
        buf.append(ObjectUtils.convertStringToNString(m_strTabType, 1, true));                              // 요청구분 1:유의  2:투자주의      3:투자경고       4:거래정지
        buf.append(ObjectUtils.convertStringToNString(m_strCode, 12, true));                                // 종목코드
        buf.append(ObjectUtils.convertStringToNString(m_strNextKey, 1, true));                              // 연속키
        buf.append(ObjectUtils.convertStringToNString(m_strPageCnt, 5, true));                              // 페이징카운트 5byte
        buf.append(ObjectUtils.convertStringToNString(m_strSaveCode, 12, true));                            // 마지막코드 12byte
        buf.append(ObjectUtils.convertStringToNString(m_strSaveKey, 16, true));                             // 마지막순번 16byte

        requestTR(TR_KEY_TRADE_LIST, TR_TRADE_LIST, buf.toString().getBytes(), 0);
    }

    /**
     * Reply layout: page count 5, last code 12, last key 16, next key 1, one byte skipped, count
     * 4, then count messages of 1024 bytes each. The count sits at offset 35 and messages start at
     * 39, so 2 messages end at 2087. Messages are appended, so each page adds to the list already
     * shown.
     */
    private void dispatchTR(byte[] data)
    {
       int nOffset = 0;
        int nLength = 5;
        // Paging values are kept as fields so that the next lu_requestTR sends them back.
        m_strPageCnt = AppUtils.decodeMs949(data, 0, nLength).trim();

        nLength = 12;
        nOffset += 5;
        m_strSaveCode = AppUtils.decodeMs949(data, nOffset, nLength).trim();

        nLength = 16;
        nOffset += 12;
        m_strSaveKey = AppUtils.decodeMs949(data, nOffset, nLength).trim();

        nLength = 1;
        nOffset += 16;
        m_strNextKey = AppUtils.decodeMs949(data, nOffset, nLength).trim();

        // the count field starts two bytes after the next key
        nLength = 4;
        nOffset += 2;
        String strCount = AppUtils.decodeMs949(data, nOffset, nLength).trim();

        // A non-numeric count throws NumberFormatException, which is not caught here, so no
        // messages are added and no refresh is posted.
        int nCount = Integer.parseInt(strCount);

        nLength = 1024;
        nOffset += 4;

        for(int i=0; i<nCount; i++)
        {
            // Each message is read from its fixed 1024-byte slot; if the decoder returns null the
            // message is skipped, but the offset still advances.
            String strMsg = AppUtils.decodeMs949(data, nOffset, nLength);
            nOffset += 1024;

            if(strMsg != null)
                m_arrMsg.add(strMsg.trim());
        }

        // Posting the refresh moves notifyDataSetChanged onto the handler's thread.
        m_Handler.sendEmptyMessage(HANDEL_UPDATE_LIST);
    }

    /**
     * Builds the same message as the profit-search view: code 134, slot 0 empty, then key, name,
     * body, body length and bandwidth.
     */
    public void requestTR(int nKey, String sName, byte[] oData, int nBW)
    {
        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs args = new AxisEvents.evArgs();
        args.m_countObj = 6;
        args.m_obj = new Object[args.m_countObj];
        args.m_obj[1] = nKey;          //SetKey(argskey)
        args.m_obj[2] = sName;  	//Name
        args.m_obj[3] = oData;   // oData
        args.m_obj[4] = oData.length;                     // oData에 실제길이
        args.m_obj[5] = nBW;     // band Width
        msg.obj = args;
        m_Interface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Empties and replaces the message list and re-attaches the adapter so the list view drops its
     * rows. It also blanks the paging keys so the next request asks for the first page.
     */
    private void clearList()
    {
        m_arrMsg.clear();
        m_arrMsg = new ArrayList<String>();

        m_ListView.setAdapter(m_ListAdapter);
        m_ListAdapter.notifyDataSetChanged();

        m_strSaveKey = "";
        m_strSaveCode = "";
        m_strPageCnt = "";
        m_strNextKey = "";
    }

    @Override
    public void onRecv(int nSID, Message msg)
    {
        // Service id 1 carries reply bytes and is parsed without checking the TR key; id 4 is a
        // runMethod call; other ids, push included, are ignored.
        switch(nSID)
        {
            case 1:
                dispatchTR((byte[]) msg.obj);
                break;

            case 4:
                AxisEvents.evArgs arg = (AxisEvents.evArgs) msg.obj;
                String strArgs = "";
                String[] strSplit = null;

                if(arg.m_obj[0].equals("requestTR"))
                {
                    strArgs = arg.m_obj[1].toString();
                    // Limit -1 keeps trailing empty fields, so "1\t2\t" gives a blank code; fewer
                    // than three fields makes the indexing below throw.
                    strSplit = strArgs.split("\t", -1);


                    lu_requestTR(strSplit[0], strSplit[1], strSplit[2]);
                }
                else if(arg.m_obj[0].equals("setVisibleFree"))
                {
                    // The cover change is posted to m_Handler so the views are changed on its
                    // thread.
                    Message message = new Message();

                    message.what = HANDEL_COVER_VIEW;
                    message.obj = arg.m_obj[1].toString();

                    m_Handler.sendMessage(message);
                }
                break;
        }
    }

    @SuppressLint("Range")
    private void lu_setVisibleFree(String strVisible)
    {
        Logger.debug("TradeNotice", "lu_setvisibleFree [" + strVisible + "]");
        // Only the exact string "true" shows the cover; any other value hides both views.
        if(strVisible.equals("true"))
        {
            m_flCover.setVisibility(View.VISIBLE);
            m_flCoverImg.setVisibility(View.VISIBLE);

            // Consuming every touch on the cover stops the list beneath it from reacting while the
            // cover is shown.
            m_flCover.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        else
        {
            m_flCover.setVisibility(View.GONE);
            m_flCoverImg.setVisibility(View.GONE);
        }
    }

    private void createListView()
    {
        m_ListAdapter = new NoticeViewAdapter();

        m_ListView = new ListView(m_Context);

        m_ListView.setAnimationCacheEnabled(false);
        m_ListView.setScrollingCacheEnabled(false);

        FrameLayout.LayoutParams flParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin aligns the list with the top of boxRect, and the list fills the rest of
        // the parent.
        flParent.setMargins(0, m_rtRect.top, 0, 0);

        m_ListView.setLayoutParams(flParent);
        m_ListView.setDividerHeight(BOX_DEVIDER_HEIGHT);
        m_ListView.setBackgroundColor(Color.TRANSPARENT);
        m_ListView.setAdapter(m_ListAdapter);

        m_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // True when the last visible row is the last item; a visibleItemCount of 0 counts
                // as not at the end.
                if(visibleItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount)
                    m_bIsScrollEnd = true;
                else
                    m_bIsScrollEnd = false;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Loads the next page only when scrolling has stopped at the end and the last
                // reply set the next key to "1". The key is cleared after the request is built, so
                // the request still carries "1". Further idle events send nothing until a new
                // reply sets the key again.
                if(scrollState == SCROLL_STATE_IDLE && m_bIsScrollEnd)
                    if(m_strNextKey.equals("1"))
                    {
                        lu_requestTR(m_strItemType, m_strTabType, m_strCode);
                        m_strNextKey = "";
                    }
            }
        });

        m_vgParent.addView(m_ListView);
    }

    /**
     * Adds a half-transparent black cover the size of boxRect at its top, then an image view inset
     * 30 layout units on each side (width minus 60, left margin 30). They are added in that order
     * so the image draws above the cover, and both start hidden.
     */
    private void createCover()
    {
        m_flCover = new FrameLayout(m_Context);
        FrameLayout.LayoutParams flParentCover = new FrameLayout.LayoutParams(m_rtRect.width(), m_rtRect.height(), Gravity.TOP | Gravity.LEFT);
        flParentCover.setMargins(0, m_rtRect.top, 0, 0);
        m_flCover.setBackgroundColor(Color.BLACK);
        m_flCover.setAlpha(0.5f);
        m_flCover.setLayoutParams(flParentCover);

        m_flCoverImg = new FrameLayout(m_Context);
        FrameLayout.LayoutParams flParentImg = new FrameLayout.LayoutParams(m_rtRect.width() - (int) AxisLayout.sharedLayout().convertToWidth(60F), m_rtRect.height() - (int) AxisLayout.sharedLayout().convertToHeight(60F), Gravity.TOP | Gravity.LEFT);
        flParentImg.setMargins( (int) AxisLayout.sharedLayout().convertToWidth(30F),m_rtRect.top + (int) AxisLayout.sharedLayout().convertToHeight(30F),0,0);
        m_flCoverImg.setLayoutParams(flParentImg);

        try {
            // Loads the image from the app assets; on failure the error is logged and the image
            // view stays without a background.
            InputStream ims = m_Context.getResources().getAssets().open("images/vip.png");

            if(ims != null)
            {
                Drawable d = Drawable.createFromStream(ims, "progress.png");
                m_flCoverImg.setBackground(d);
                ims.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        m_vgParent.addView(m_flCover);
        m_vgParent.addView(m_flCoverImg);

        m_flCover.setVisibility(View.GONE);
        m_flCoverImg.setVisibility(View.GONE);
    }

}
