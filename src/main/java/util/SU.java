package util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SU {

	/**
	 * null 이면 "" 을, 아니면 문자열을 그대로 돌려준다.
	 */
	public static String ns(String str) {
		return str == null ? "" : str;
	}

	/**
	 * ns 후 앞뒤 공백을 제거한다.
	 */
	public static String nst(String str) {
		return ns(str).trim();
	}

	/**
	 * 날짜를 주어진 형식(SimpleDateFormat)의 문자열로 돌려준다.
	 * 
	 * @param date 날짜
	 * @param format 형식 (예: yyyyMMddHHmmss)
	 */
	public static String getDateString(Date date, String format) {
		// A new formatter is made per call because SimpleDateFormat instances are not safe to
		// share across threads.
		return new SimpleDateFormat(format).format(date);
	}
}
