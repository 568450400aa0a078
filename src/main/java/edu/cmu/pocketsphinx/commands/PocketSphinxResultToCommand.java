/*
 * Turns a recognition result string into one ASRCommands value by finding every dictionary key
 * contained in the result. The constructor builds the phrase-to-command map once, and
 * result2Command scans all its keys for each call. A result is translated only when every key
 * found points to the same command; no match, or matches that disagree, give null.
 */
package edu.cmu.pocketsphinx.commands;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * PocketSphinx识别后的结果字符串转换为电子控制系统能够识别的命令码
 * 
 * Description ResultToCommand
 */

public class PocketSphinxResultToCommand {
	private HashMap<String, ASRCommands> commands;
	private Set<String> dictionarySet;
	private LinkedHashMap<String, ASRCommands> lcommands;

	public PocketSphinxResultToCommand() {
		makeMap();
		// keySet is a live view of commands, so it lists every key put by makeMap.
		dictionarySet = commands.keySet();
	}

	/**
	 * 把识别模式和飞行模式映射到控制码
	 */
	private void makeMap() {
		commands = new HashMap<String, ASRCommands>();
		
		commands.put(ASRChineseDictionary.A_KEY_TO_START, ASRCommands.A_KEY_TO_START);
		commands.put(ASRChineseDictionary.A_KEY_TO_STOP, ASRCommands.A_KEY_TO_STOP);
		commands.put(ASRChineseDictionary.RISE, ASRCommands.RISE);
		commands.put(ASRChineseDictionary.FALL, ASRCommands.FALL);
		commands.put(ASRChineseDictionary.FORWARD, ASRCommands.FORWARD);
		commands.put(ASRChineseDictionary.BACKUP, ASRCommands.BACKUP);
		commands.put(ASRChineseDictionary.LEFTSIDE, ASRCommands.LEFTSIDE);
		commands.put(ASRChineseDictionary.RIGHTSIDE, ASRCommands.RIGHTSIDE);
		commands.put(ASRChineseDictionary.SHOOT, ASRCommands.SHOOT);
		commands.put(ASRChineseDictionary.VIDEO, ASRCommands.VIDEO);
		commands.put(ASRChineseDictionary.TURNOVER, ASRCommands.TURNOVER);
		commands.put(ASRChineseDictionary.SELFIE, ASRCommands.SELFIE);

		// Short forms map to the same commands as the full phrases, so 向左 gives LEFTSIDE just as
		// 左飞 does.
		commands.put(ASRChineseDictionary.LEFT, ASRCommands.LEFTSIDE);
		commands.put(ASRChineseDictionary.RIGHT, ASRCommands.RIGHTSIDE);
		commands.put(ASRChineseDictionary.BEFORE, ASRCommands.FORWARD);
		commands.put(ASRChineseDictionary.REAR, ASRCommands.BACKUP);
		
		// Repeated English strings overwrite an entry with the same command, leaving 12 English
		// keys beside the 16 Chinese ones.
		commands.put(ASREnglishDictionary.A_KEY_TO_START, ASRCommands.A_KEY_TO_START);
		commands.put(ASREnglishDictionary.A_KEY_TO_STOP, ASRCommands.A_KEY_TO_STOP);
		commands.put(ASREnglishDictionary.RISE, ASRCommands.RISE);
		commands.put(ASREnglishDictionary.FALL, ASRCommands.FALL);
		commands.put(ASREnglishDictionary.FORWARD, ASRCommands.FORWARD);
		commands.put(ASREnglishDictionary.BACKUP, ASRCommands.BACKUP);
		commands.put(ASREnglishDictionary.LEFTSIDE, ASRCommands.LEFTSIDE);
		commands.put(ASREnglishDictionary.RIGHTSIDE, ASRCommands.RIGHTSIDE);
		commands.put(ASREnglishDictionary.SHOOT, ASRCommands.SHOOT);
		commands.put(ASREnglishDictionary.VIDEO, ASRCommands.VIDEO);
		commands.put(ASREnglishDictionary.TURNOVER, ASRCommands.TURNOVER);
		commands.put(ASREnglishDictionary.SELFIE, ASRCommands.SELFIE);

		commands.put(ASREnglishDictionary.LEFT, ASRCommands.LEFTSIDE);
		commands.put(ASREnglishDictionary.RIGHT, ASRCommands.RIGHTSIDE);
		commands.put(ASREnglishDictionary.BEFORE, ASRCommands.FORWARD);
		commands.put(ASREnglishDictionary.REAR, ASRCommands.BACKUP);
	}

	/**
	 * 对外接口，把识别后的结果字符串得到翻译的命令
	 * 
	 * @param result
	 * @return
	 */
	public ASRCommands result2Command(String result) {
		// Room for 8 matched keys; a result containing a ninth dictionary word would throw
		// ArrayIndexOutOfBoundsException.
		String[] hitKeys = new String[8];
		
		int index = 0;
		String matchedKey = null;

		Iterator<String> keys = dictionarySet.iterator();

		while (keys.hasNext()) {
			String key = keys.next();

			// Matching is by substring, so 向前进 hits both 向前进 and 向前; both give FORWARD, so the
			// result still resolves.
			if (result.contains(key)) {
				hitKeys[index] = key;
				index++;
			}
		}
		
		// 命中的关键字对应的命令必须全部相同，否则视为无法识别
		if(index > 0){
			// Key order from the HashMap does not matter here, because every hit is compared with
			// the first one.
			matchedKey = hitKeys[0];
			for(String hitKey : hitKeys){
				// Unused array slots are null and skipped. For 起飞向前, 起飞 gives A_KEY_TO_START and
				// 向前 gives FORWARD, so they disagree and matchedKey becomes null.
				if(hitKey != null && commands.get(hitKey) != commands.get(matchedKey)){
					matchedKey = null;
					break;
				}
			}
		}

		// matchedKey is null when nothing matched or the hits disagreed; no null key is stored, so
		// the HashMap lookup then returns null.
		return commands.get(matchedKey);
	}

}
