// The phone's media store (test scope, the host's part): a phone's own notification sounds, kept in
// an in-memory SQLite table and answered on the `media` authority as RingtoneManager queries it
// (content://media/<volume>/audio/media with its own columns, selection and order).
package stubserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] SOUNDS = { "Chime", "Ding Dong", "Marimba" };
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, title TEXT, title_key TEXT, is_notification INTEGER, is_ringtone INTEGER, is_alarm INTEGER)");
		for (String title : SOUNDS) {
			ContentValues v = new ContentValues();
			v.put("volume", "internal");
			v.put("title", title);
			v.put("title_key", title.toLowerCase());
			v.put("is_notification", 1);
			v.put("is_ringtone", 0);
			v.put("is_alarm", 0);
			db.insert("audio", null, v);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setTables("audio");
		q.appendWhere("volume = ");
		q.appendWhereEscapeString(uri.getPathSegments().get(0));
		return q.query(db, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
