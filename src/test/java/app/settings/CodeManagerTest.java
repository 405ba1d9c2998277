package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stock code tables shipped in assets/tab and the look-ups over them. */
@RunWith(RobolectricTestRunner.class)
public class CodeManagerTest {

    @Test
    public void answersNamesTypesAndMarketKindsFromTheShippedTables() {
        Context context = RuntimeEnvironment.getApplication();
        CodeManager codes = new CodeManager(context);

        assertEquals("삼성전자", codes.getName("005930"));
        assertEquals(1, codes.getCategoryCode("005930"));
        assertEquals(1, codes.getNumericCode("005930"));
        assertEquals(2, codes.getNumericCode("247540"));
        assertEquals(9, codes.getNumericCode("Q500001"));
        assertEquals(11, codes.getNumericCode("101W6000"));
        assertEquals("ㅅㅅㅈㅈ", codes.getEntry(1, "005930").initials);

        assertEquals(3, codes.getCategoryCode("069500"));
        assertEquals(6, codes.getNumericCode("069500"));

        assertEquals(7, codes.getCategoryCode("001"));
        assertEquals(20, codes.getNumericCode("001"));
        assertEquals("KOSPI", codes.getAlias("001"));
        assertEquals("1", codes.getEntry(7, "001").kind);
        assertEquals("2", codes.getEntry(7, "USDKRW").kind);
        assertEquals("8", codes.getEntry(7, "USDKRW").sector);

        assertEquals(-1, codes.getCategoryCode("999999"));
        assertEquals("", codes.getName("999999"));

        assertEquals("SK하이닉스", new StockCodeTable(context).getName("에스케이하이닉스"));
    }
}
