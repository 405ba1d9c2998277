/*
 * Maps integer keys to substrings of one update string, storing each entry's offset in the high 16
 * bits and its length in the low 16 bits of a single Integer.
 */
package axis.common;

import android.util.SparseArray;

public class AxisPush {
	private SparseArray<Integer> m_array;
	private String m_updates;
	
	public AxisPush(String updates) {
		m_array = new SparseArray<Integer>();
		m_updates = updates;
	}
	public void clear () {
		m_array.clear();
	}
	public String getData (int hash) {
		Integer data = m_array.get(hash);
		if(data != null) {
			int offset = data >> 16;
			int length = data & 0xffff;
			return m_updates.substring(offset,offset+length);
		}
		return null;
	}
	public void setData(int hash, int offset, int length) {
		// For example, offset 3 and length 5 store 0x30005, and getData then returns substring(3,
		// 8).
		m_array.put(hash, ((offset<<16) + length));
	}
}
