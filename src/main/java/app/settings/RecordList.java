package app.settings;

import java.util.ArrayList;

public class RecordList {

	private ArrayList<FixedRecord> records;

	private void resetList() {
		records = new ArrayList<FixedRecord>();
		records.clear();
	}

	public RecordList() {
		resetList();
	}

	public void clear() {
		records.clear();
	}

	public RecordList(byte[] bytes, int offset) {
		resetList();
		parseRecords(bytes, offset);
	}

	public FixedRecord getRecord(int i) {
		if(records == null || records.size() <= 0)
			return null;

		return records.get(i);
	}

	/**
	 * True when any code contains the trimmed keyword, and also whenever fewer than 20 records are
	 * loaded. A null keyword throws.
	 */
	public boolean hasMatch(String keyword) {

		keyword = keyword.trim();

		int permitSize = 20;
		for(int i = 0; i < records.size(); i++) {

			if( records.get(i).getCode().contains(keyword) ) {
				return true;
			}
		}

		if( records.size() < 1 || records.size() < permitSize )
			return true;

		return false;
	}


	/**
	 * The second argument is the starting byte offset. A record is read while current + 475 fits
	 * in the array, so a record may end at the array's end.
	 */
	public void parseRecords(byte[] bytes, int length) {

		if( bytes == null || bytes.length < 1 ) 	return;

		FixedRecord rec = null;

		int current = length;
		while( (current + FixedRecord.RECORD_LENGTH) <= bytes.length ) {
			rec = new FixedRecord(bytes, current);
			records.add(rec);

			current += FixedRecord.RECORD_LENGTH;
		}
	}

	public int getCount() {
		return records.size();
	}

}
