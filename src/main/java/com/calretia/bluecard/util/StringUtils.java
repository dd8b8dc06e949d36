/*
 * Provides static text helpers: checks for names, emails, passwords and manual codes, number
 * formatting, SQL quote escaping, and a list of per-position character queues.
 * initializeCacheCounter creates those queues and has to run before clearLexicalCache, updateStack
 * or computeLikelyStringFromStack, which otherwise hit null lists. computeLikelyStringFromStack
 * builds a string by taking, for each queue slot, the character that occurs most often in it.
 */
package com.calretia.bluecard.util;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	static int clearCacheCounter;
	static ArrayList<String> tempStringQueue, tempCodeQueue;
	static String calculatedString;

	public static void clearLexicalCache() {
		tempStringQueue.clear();
		tempCodeQueue.clear();
	}

	/**
	 * Each slot i drops its first character and appends input's character i, acting as a sliding
	 * window; the queue needs at least input.length() non-empty entries, or an index error is
	 * thrown.
	 */
	static void updateStack(String input) {

		for (int i = 0; i < input.length(); i++) {
			String character = input.substring(i, i + 1);

			StringBuffer storedObject = new StringBuffer(tempStringQueue.get(i));

			storedObject.deleteCharAt(0);

			storedObject.append(character);

			tempStringQueue.set(i, storedObject.toString());

		}
	}

	/**
	 * Ties go to whichever entry the HashMap iterates first, and an empty string gives ""; for
	 * example "aab" gives "a".
	 */
	static String mostCharInString(String string) {
		final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
		Integer len = string.length();
		for (int i = 0; i < len; i++) {
			String charStr = string.substring(i, i + 1);
			Integer preCount = 0;
			if (hashMap.containsKey(charStr)) {
				preCount = hashMap.get(charStr);
			}
			hashMap.put(charStr, ++preCount);
		}
		Map.Entry<String, Integer> mostRepeated = null;
		for (Map.Entry<String, Integer> e : hashMap.entrySet()) {
			if (mostRepeated == null || mostRepeated.getValue() < e.getValue())
				mostRepeated = e;
		}
		return mostRepeated != null ? mostRepeated.getKey() : "";
	}

	static String computeLikelyStringFromStack() {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < tempStringQueue.size(); i++) {
			String storedObject = tempStringQueue.get(i);
			String mostCommonString = mostCharInString(storedObject);
			str.append(mostCommonString);
		}
		return str.toString();
	}

	public static void initializeCacheCounter() {
		clearCacheCounter = -1;
		tempCodeQueue = new ArrayList<String>(10);
		tempStringQueue = new ArrayList<String>(10);
	}

	public static boolean isNullOrEmpty(String str) {
		return (str == null || str.isEmpty());
	}

	public static boolean isValidName(String name) {
		Pattern pattern = Pattern
				.compile("^[a-zA-Z \\-\\.\\'\\_]+$");
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}

	public static boolean isValidEmail(String email) {
		// Null, empty or shorter-than-8 input is rejected before the platform email pattern runs.
		boolean check = isNullOrEmpty(email) == true ? false : email.length() >= 8 ? true : false;
		if (!check) {
			return check;
		} else {
			Pattern pattern = Patterns.EMAIL_ADDRESS;
			Matcher matcher = pattern.matcher(email);
			return matcher.matches();
		}
	}

	public static boolean isValidPassword(String password) {
		boolean valid = false;

		if (isNullOrEmpty(password)) {
			return valid;
		}

		// Requires at least 8 characters and three of the four classes digit, uppercase, lowercase
		// and non-alphanumeric; "abcDEF12" passes, "abcdefgh" fails.
		Pattern pattern = Pattern
				.compile("(?=^.{8,}$)((?=.*\\d)(?=.*[A-Z])(?=.*[a-z])|(?=.*\\d)(?=.*[^A-Za-z0-9])(?=.*[a-z])|(?=.*[^A-Za-z0-9])(?=.*[A-Z])(?=.*[a-z])|(?=.*\\d)(?=.*[A-Z])(?=.*[^A-Za-z0-9]))^.*");
		Matcher matcher = pattern.matcher(password);
		valid = matcher.matches();

		return valid;
	}

	public static boolean isManualCodeValid(String code) {
		// Spaces are stripped first, so "AB 12" is valid while "   " becomes empty and fails.
		String fixedCode = code.replace(" ", "");
		Pattern p = Pattern.compile("[^a-zA-Z0-9]");
		boolean hasSpecialChar = p.matcher(fixedCode).find();

		return !(fixedCode.equals("") || hasSpecialChar);
	}

	public static String formatNumber(int number) {
		// %,d groups digits by the default locale; below 10000 commas are removed, so 9999 gives
		// "9999" and 12345 gives "12,345" under comma grouping.
		String stringValue = String.format("%,d", number);
		if (number < 10000) {
			stringValue = stringValue.replaceAll(",", "");
		}
		return stringValue;
	}

    public static String escapeSql(String str) {
        if(str == null) {
            return null;
        }
        // Quotes are doubled and backslashes removed, so O'Brien becomes O''Brien.
        return str.replaceAll("'", "''").replaceAll("\"", "\"\"").replaceAll("\\\\", "");
    }
}
