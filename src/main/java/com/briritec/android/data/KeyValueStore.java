package com.briritec.android.data;

import android.os.Environment;
import android.text.TextUtils;

import com.briritec.android.BriritecLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class KeyValueStore {

	private static KeyValueStore instance;
	
	private final static String[] strings;
	// decodes the XOR-encoded string table
	static {
		String[] decoded = new String[4];
		int index = 0;
		String source = "YgYiGA-XJ[~Wj>ZyE~qF<TgUDX\u0004f_tDz\u0007VzEuZP,\u0009\u0015wBr\\\\<^v";
		int length = "YgYiGA-XJ[~Wj>ZyE~qF<TgUDX\u0004f_tDz\u0007VzEuZP,\u0009\u0015wBr\\\\<^v"
				.length();
		char chunk = ' ';
		int start = -1;
		outer: while (true) {
			int from = start + 1;
			String part = source.substring(from, from + chunk);
			int phase = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int ready;
				if (charCount <= 1) {
					ready = 0;
				} else {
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
									source = "YgYiGA-XJ[~Wj>ZyE~qF<TgUDX\u0004f_tDz";
									length = "YgYiGA-XJ[~Wj>ZyE~qF<TgUDX\u0004f_tDz"
											.length();
									chunk = ' ';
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
								key = 59;
								break;
							case 1:
								key = 21;
								break;
							case 2:
								key = 48;
								break;
							case 3:
								key = 27;
								break;
							case 4:
								key = 46;
								break;
							case 5:
								key = 53;
								break;
							default:
								key = 72;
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
	private KeyValueStore() {
		load();
	}
	/**singleton pattern get instance*/
	public static synchronized KeyValueStore getInstance() {
		if (instance == null) {
			synchronized (KeyValueStore.class) {
				instance = new KeyValueStore();
			}
		}
		return instance;
	}
	private final String fileName = strings[0];	
	private File cacheFile;			
	private Map<String, String> map = new HashMap();// stored key/value pairs
	
	//
	// * load cache
	//
	private void load(){
		try {
			if(cacheFile==null) cacheFile = resolveCacheFile();
			if(cacheFile!=null) this.map = KeyValueFile.readMap(cacheFile);
		} catch (Exception e) {
			BriritecLogger.error(e.getMessage());
		}
	}
	
	//
	// * save the cache
	//
	private void save(){
		try {
			if (cacheFile == null) cacheFile = resolveCacheFile();
			if(cacheFile!=null) KeyValueFile.writeMap(cacheFile, this.map);
		} catch (Exception e) {
			BriritecLogger.error(e.getMessage());
		}
	}
	
	//
	// * obtain storage as a file
	//
	private File resolveCacheFile(){
		int mode = EventStore.upgradeCount;
		if (isExternalStorageMounted()){
			try {
				File sdcard = Environment.getExternalStorageDirectory();//EXTERNAL STORAGE
				File file = new File(sdcard, strings[2]);
				if (mode == 0) {
					if (!file.exists()) file.mkdirs();
					file = new File(file, strings[3]);
				}
				if (mode == 0 && !file.exists()) file.createNewFile();
				return file;
			} catch (Exception e) {
				BriritecLogger.error(e.getMessage());
			}
		}
		return null;
	}
	
	//
	// * Environment is ready to use
	//
	private boolean isExternalStorageMounted(){
		String state = Environment.getExternalStorageState();
		return strings[1].equals(state);
	}
	
	//
	// * get save value
	//
	public String get(String key) {
		return get(key, null);
	}
	
	//
	// * get save value specified default
	//
	public String get(String key, String defaultValue) {
		int mode = EventStore.upgradeCount;
		if (mode == 0 && map == null) return defaultValue;
		boolean empty = map.isEmpty();
		if (mode == 0) {
			if (empty) return defaultValue;
			empty = TextUtils.isEmpty(key);
		}
		if (empty) return defaultValue;
		load();
		key = key.trim();
		String value = map.get(key);
		if (mode == 0) if (value == null) return defaultValue;
		return map.get(key);
	}
	
	//
	// * save value
	//
	public void put(String key,Object value) {
		if (value != null) {
			if (!TextUtils.isEmpty(key)) {
				try {
					map.put(key, String.valueOf(value));
					save();
				} catch (Exception e) {
					BriritecLogger.error(e.getMessage());
				}
			}
		}
	}
}
