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
		int length = "\u0018\\5#jr\u0006\u000fO2.{\u0017C-k\u001e\u0016a[I<.X\u000bJRK\u0004`\u0011\u000f[\u0017r\u001eV$Bkyo\n[5N\u001e^R>c/\u0014_[S>.$'fc\n{g\u0004\u0007ShB:z\u0015Bjr~\u000f\"P\u000bJRK\u0004m\u001f\u0017PC\u0006\u0012@$K\u001e\u001f\\?2\u001ecg\u0019B5Bwq\u0006\u001eV91jd\u0006>x\u0015\u000cJhJ4i\u00129|\u0019\u0010WCC8Q\u0015\u0014[YR( \u0014\u0000"
				.length();
		int start = -1;
		int index = 0;
		char chunk = '_';
		outer: while (true) {
			int from = start + 1;
			char[] chars = "\u0018\\5#jr\u0006\u000fO2.{\u0017C-k\u001e\u0016a[I<.X\u000bJRK\u0004`\u0011\u000f[\u0017r\u001eV$Bkyo\n[5N\u001e^R>c/\u0014_[S>.$'fc\n{g\u0004\u0007ShB:z\u0015Bjr~\u000f\"P\u000bJRK\u0004m\u001f\u0017PC\u0006\u0012@$K\u001e\u001f\\?2\u001ecg\u0019B5Bwq\u0006\u001eV91jd\u0006>x\u0015\u000cJhJ4i\u00129|\u0019\u0010WCC8Q\u0015\u0014[YR( \u0014\u0000"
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
						chunk = "\u0018\\5#jr\u0006\u000fO2.{\u0017C-k\u001e\u0016a[I<.X\u000bJRK\u0004`\u0011\u000f[\u0017r\u001eV$Bkyo\n[5N\u001e^R>c/\u0014_[S>.$'fc\n{g\u0004\u0007ShB:z\u0015Bjr~\u000f\"P\u000bJRK\u0004m\u001f\u0017PC\u0006\u0012@$K\u001e\u001f\\?2\u001ecg\u0019B5Bwq\u0006\u001eV91jd\u0006>x\u0015\u000cJhJ4i\u00129|\u0019\u0010WCC8Q\u0015\u0014[YR( \u0014\u0000"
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
		onCreate(db);
		if (BriritecLogger.mode != 0) {
			count++;
			EventStore.upgradeCount = count;
		}
	}
}
