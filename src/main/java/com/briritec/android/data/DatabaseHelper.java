package com.briritec.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briritec.android.BriritecLogger;

/**SQLiteOpenHelper database open and create helper class*/
class DatabaseHelper extends SQLiteOpenHelper {
	private final static String[] strings;
	// decodes the XOR-encoded string table
	static {
		String[] decoded = new String[3];
		int length = ""
				.length();
		int start = -1;
		int index = 0;
		char chunk = '_';
		outer: while (true) {
			int from = start + 1;
			char[] chars = ""
					.substring(from, from + chunk).toCharArray();
			int charCount = chars.length;
			int pos;
			int checked;
			if (charCount <= 1) {
				pos = 0;
				checked = 0;
			} else {
				pos = 0;
				checked = 1;
			}
			while (true) {
				if (checked == 0) {
					int at = pos;
					char[] original = chars;
					while (true) {
						char ch = chars[at];
						int key;
						switch (pos % 7) {
							case 0:
								key = 91;
								break;
							case 1:
								key = 14;
								break;
							case 2:
								key = 112;
								break;
							case 3:
								key = 98;
								break;
							case 4:
								key = 62;
								break;
							case 5:
								key = 55;
								break;
							default:
								key = 38;
								break;
						}
						chars[at] = (char) (key ^ ch);
						pos++;
						if (charCount != 0) {
							break;
						}
						at = charCount;
						chars = original;
					}
					chars = original;
					checked = 1;
					continue;
				}
				if (charCount <= pos) {
					String value = new String(chars).intern();
					int next = index + 1;
					decoded[index] = value;
					start = from + chunk;
					if (start < length) {
						chunk = ""
								.charAt(start);
						index = next;
						break;
					}
					strings = decoded;
					break outer;
				}
				checked = 0;
			}
		}
	}
	DatabaseHelper(Context context) {
		super(context, strings[2], null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(strings[0]);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVers, int newVers) {
		int count = EventStore.upgradeCount;
		db.execSQL(strings[1]);
		try {
			onCreate(db);
			if (BriritecLogger.mode != 0) {
				count++;
				EventStore.upgradeCount = count;
			}
		} catch (RuntimeException e) {
			throw e;
		}
	}
}
