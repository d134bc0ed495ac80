package com.briritec.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.briritec.android.BriritecLogger;
import com.briritec.android.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventStore {
	private final static String[] strings;
	// decodes the XOR-encoded string table
	static {
		String[] decoded = new String[16];
		String source = "7&\u0006Q\u0008\u0017\u0015+<\u0017\u00097&\u0006Q\u0008\u001a\u001b376\r\u0017/y\u0014 Ztr%n\u00189Z;$\u0006R#+\u001615Ck\u001f1(\u001br\u0007]#\u0011R7&\u0006Q\u0008\u0010\u001b*7J\u001cjT\u001e?&\u0006\u0014p\r7&\u0006Q\u0008\u0010\u001b*7C\u0000wS\u0009;$\u0006R#+\u001615\u00097&\u0006Q\u0008\u0010\u001b*7\u0009;$\u0006R#+\u001615\u000cy{Cs\u00050?\u000cr!ew";
		int length = "7&\u0006Q\u0008\u0017\u0015+<\u0017\u00097&\u0006Q\u0008\u001a\u001b376\r\u0017/y\u0014 Ztr%n\u00189Z;$\u0006R#+\u001615Ck\u001f1(\u001br\u0007]#\u0011R7&\u0006Q\u0008\u0010\u001b*7J\u001cjT\u001e?&\u0006\u0014p\r7&\u0006Q\u0008\u0010\u001b*7C\u0000wS\u0009;$\u0006R#+\u001615\u00097&\u0006Q\u0008\u0010\u001b*7\u0009;$\u0006R#+\u001615\u000cy{Cs\u00050?\u000cr!ew"
				.length();
		char chunk = '\n';
		int index = 0;
		int start = -1;
		outer: while (true) {
			int from = start + 1;
			String part = source.substring(from, from + chunk);
			int phase = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int pos;
				int ready;
				if (charCount <= 1) {
					pos = 0;
					ready = 0;
				} else {
					pos = 0;
					ready = 1;
				}
				while (true) {
					if (ready != 0) {
						if (charCount <= pos) {
							String value = new String(chars).intern();
							int next;
							int end;
							switch (phase) {
								case 0:
									next = index + 1;
									decoded[index] = value;
									end = from + chunk;
									if (end < length) {
										chunk = source.charAt(end);
										break;
									}
									strings = decoded;
									break outer;
								default:
									next = index + 1;
									decoded[index] = value;
									start = from + chunk;
									if (start < length) {
										chunk = source.charAt(start);
										index = next;
										continue outer;
									}
									source = "~\u00130\u007f\r7&\u0006Q\u0008\u001a\u001b37C\u0001wS\u0017\r\u0017/y\u0014 Ztr%n\u00189Z;$\u0006R#+\u001615\u00097&\u0006Q\u0008\u0010\u001b*7\n7&\u0006Q\u0008\u0017\u0015+<\u0017\u00097&\u0006Q\u0008\u001a\u001b37\n7&\u0006Q\u0008\u0002\u001b2'\u0006\n7&\u0006Q\u0008\u0002\u001b2'\u0006";
									length = "~\u00130\u007f\r7&\u0006Q\u0008\u001a\u001b37C\u0001wS\u0017\r\u0017/y\u0014 Ztr%n\u00189Z;$\u0006R#+\u001615\u00097&\u0006Q\u0008\u0010\u001b*7\n7&\u0006Q\u0008\u0017\u0015+<\u0017\u00097&\u0006Q\u0008\u001a\u001b37\n7&\u0006Q\u0008\u0002\u001b2'\u0006\n7&\u0006Q\u0008\u0002\u001b2'\u0006".length();
									chunk = '\u0004';
									end = -1;
									break;
							}
							from = end + 1;
							part = source.substring(from, from + chunk);
							phase = 0;
							index = next;
							break;
						}
						ready = 0;
						continue;
					}
					int at = pos;
					char[] original = chars;
					while (true) {
						char ch = chars[at];
						int key;
						switch (pos % 7) {
							case 0:
								key = 94;
								break;
							case 1:
								key = 82;
								break;
							case 2:
								key = 99;
								break;
							case 3:
								key = 60;
								break;
							case 4:
								key = 87;
								break;
							case 5:
								key = 116;
								break;
							default:
								key = 122;
								break;
						}
						chars[at] = (char) (key ^ ch);
						pos++;
						if (charCount != 0) {
							chars = original;
							ready = 1;
							break;
						}
						at = charCount;
						chars = original;
					}
				}
			}
		}
	}
	private DatabaseHelper helper; 
	public static int upgradeCount;
	private EventStore(Context context){
		this.context = context;
		helper = new DatabaseHelper(context);
	}
	private static EventStore instance;	
	private Context context;
	
	/**
	 * <pre>
	 * singleton pattern get instance
	 * 
	 * @param context context used to open the database
	 * @return instance EventStore instance
	 * </pre>
	 */
	public static synchronized EventStore getInstance(Context context) {
		
		if (instance == null) synchronized (EventStore.class) {
			instance = new EventStore(context);
		}
		return instance;
	}
	//
	// * insert method: the log pair java object into a database table
	//
	public long insert(LogRecord record) {
		long id = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = record.toContentValues();
			id = db.replace(strings[6], null, values);
			db.close();
		} catch (Exception e) {
			BriritecLogger.error(e.getMessage(), e);
			id = -1;
		}
		return id;
	}
	
	/**
	 * <pre>
	 * select all stored records
	 * 
	 * @return list ArrayList<LogRecord> the stored records
	 * </pre>
	 */
	public List<LogRecord> queryAll(){
		int mode = upgradeCount;
		List<LogRecord> list = new ArrayList<LogRecord>();
		try {
			String sql = strings[10];
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (mode == 0) {
				try {
					if (cursor.moveToFirst()) {
						do {
							LogRecord record = new LogRecord();
							record.setName(cursor.getString(cursor.getColumnIndex(strings[1])));
							record.setValue(cursor.getString(cursor.getColumnIndex(strings[15])));
							record.setDateText(cursor.getString(cursor.getColumnIndex(strings[11])));
							record.setCount(cursor.getInt(cursor.getColumnIndex(strings[12])));
							
							list.add(record);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					cursor.close();
					db.close();
					throw e;
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			// errors are ignored; the records read so far are returned
		}
		return list;
	}
	
	/**
	 * <pre>
	 * according to one or more key to delete data. If failure returns false
	 * 
	 * @param key String which data needs to be deleted under the key
	 * @return flag  boolean 
	 * </pre>
	 */
	public boolean deleteByKey(String key)
	{
		boolean flag = false;
		int mode = upgradeCount;
		boolean empty = TextUtils.isEmpty(key);
		if (mode == 0)
		{
			if (!empty)
			{
				try
				{
					SQLiteDatabase db = helper.getWritableDatabase();
					int deletedRows = db.delete(strings[4], strings[9] + key + "'", null);
					db.close();
					if (deletedRows > 0) flag = true;
				}catch(Exception e){
				}
			}
		}
		else
		{
			flag = empty;
		}
		return flag;
	}
	
	/**
	 * <pre>
	 * find the records dated today
	 * 
	 * @return ArrayList<LogRecord>
	 * </pre>
	 */
	public List<LogRecord> queryToday() {
		int mode = upgradeCount;
		final String today  = DateUtil.dateToStr(new Date());
		final List<LogRecord> list = new ArrayList<LogRecord>();
		try {
			final String sql = strings[2] +today + strings[7] + strings[5] + strings[8];
			final SQLiteDatabase db = helper.getReadableDatabase();

			final Cursor cursor = db.rawQuery(sql, null);
			if (mode == 0) {
				try {
					if (cursor.moveToFirst()) {
						do {
							LogRecord record = new LogRecord();
							record.setName(cursor.getString(cursor.getColumnIndex(strings[13])));
							record.setValue(cursor.getString(cursor.getColumnIndex(strings[14])));
							record.setDateText(cursor.getString(cursor.getColumnIndex(strings[5])));
							record.setCount(cursor.getInt(cursor.getColumnIndex(strings[0])));
							list.add(record);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					cursor.close();
					db.close();
					throw e;
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			// errors are ignored; the records read so far are returned
		}
		return list;
	}
	
	/**
	 * <pre>
	 * used to clean up expired data, based on yesterday's date
	 * 
	 * @return delNum int
	 * </pre>
	 */
	public int deleteExpired() {
		

		int delNum = 0;
		
		Date  historyDate   = DateUtil.addDays(new Date(), (-1));
		String historyDateStr = DateUtil.dateToStr(historyDate);
		
		try {
			String where = strings[3] + historyDateStr + "'";
			
			SQLiteDatabase db = helper.getWritableDatabase();
			
			delNum = db.delete(strings[6], where, null);
			db.close();
		} catch (Exception e) {
			delNum = 0;
		}
		
		return delNum;
	}
	
	public void close()
	{
		helper.close();
	}
}
