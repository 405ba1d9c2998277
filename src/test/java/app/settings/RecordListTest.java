package app.settings;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PIBOPQRY price-alarm list: 475-byte MS949 records after the reply's header. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    static byte[] field(String text, int width) {
        byte[] out = new byte[width];
        Arrays.fill(out, (byte) ' ');
        byte[] b = text.getBytes(Charset.forName("MS949"));
        System.arraycopy(b, 0, out, 0, Math.min(b.length, width));
        return out;
    }

    static byte[] record(String kind, String code, String name, String category, String content) {
        byte[] rec = new byte[FixedRecord.RECORD_LENGTH];
        int pos = 0;
        for (byte[] f : new byte[][] { field(kind, 1), field(code, 12), field(name, 40), field(category, 2),
                field(content, 140), field("extra", 140), field("remark", 140) }) {
            System.arraycopy(f, 0, rec, pos, f.length);
            pos += f.length;
        }
        return rec;
    }

    @Test
    public void readsEachRecordsFieldsAfterTheHeader() {
        int header = 85;
        byte[] one = record("1", "005930", "삼성전자", "01", "75000");
        byte[] two = record("2", "000660", "SK하이닉스", "02", "130000");
        byte[] reply = new byte[header + 2 * FixedRecord.RECORD_LENGTH + 1];
        System.arraycopy(one, 0, reply, header, one.length);
        System.arraycopy(two, 0, reply, header + one.length, two.length);

        RecordList list = new RecordList(reply, header);

        assertEquals(2, list.getCount());
        assertEquals("005930", list.getRecord(0).getCode());
        assertEquals("삼성전자", list.getRecord(0).getName());
        assertEquals("02", list.getRecord(1).getCategory());
        assertEquals("130000", list.getRecord(1).getContent());
        assertEquals("SK하이닉스", list.getRecord(1).getName());
    }

    @Test
    public void keepsARecordThatEndsAtTheBuffersEnd() {
        byte[] reply = new byte[84 + FixedRecord.RECORD_LENGTH];
        System.arraycopy(record("1", "005930", "삼성전자", "01", "75000"), 0, reply, 84, FixedRecord.RECORD_LENGTH);

        assertEquals(1, new RecordList(reply, 84).getCount());
    }
}
