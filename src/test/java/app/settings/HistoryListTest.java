package app.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.session.Session;
import axis.common.util.axStorage;

import java.util.ArrayList;

import kr.co.cyvero.victorystock.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recent-stock history: entries added, listed by kind, removed, and kept in axStorage. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {

    private static String names(ArrayList<StockItem> items) {
        StringBuilder sb = new StringBuilder();
        for (StockItem item : items) sb.append(item.name).append(',');
        return sb.toString();
    }

    @Test
    public void addsListsAndRemovesEntries() {
        Application app = RuntimeEnvironment.getApplication();
        axStorage.initStorage(app);
        Session session = new Session(app, false);
        session.setup();
        MainActivity.session = session;
        HistoryList history = session.getHistoryList();

        // An empty store starts from ServerConfig.DEFAULT_CODES.
        assertEquals("삼성전자,SK하이닉스,현대차,", names(history.getItemsOfType(1)));
        assertEquals("종합(KOSPI),종합(KOSDAQ),", names(history.getItemsOfType(7)));

        session.handleRequest(145, 0, "A035420");
        history.addItem(-1, "069500", 0);
        assertEquals("KODEX 200,", names(history.getItemsOfType(3)));
        assertEquals("NAVER,삼성전자,SK하이닉스,현대차,", names(history.getItemsOfType(1)));

        history.removeEntry(1, "000660");
        assertEquals("NAVER,삼성전자,현대차,", names(new HistoryList(session).getItemsOfType(1)));
    }
}
