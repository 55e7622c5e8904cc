/*
 * Supplies Japanese text for the six servlet error keys, written with half-width katakana.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_ja extends ListResourceBundle {
	/**
	 * Returns the static table for ListResourceBundle to index by key.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * Each value is one literal or two joined at compile time, and placeholders keep MessageFormat
	 * syntax inside the Japanese text.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Formsｻｰﾌﾞﾚｯﾄ･ｴﾗｰです。\nconfigFileNameの値が設定されていないか、または無効です。\n" +
				       "有効なﾌｧｲﾙを指定しているかｻｰﾌﾞﾚｯﾄの設定を確認してください。" },
		{ "BADHTMLJ",  "Formsｻｰﾌﾞﾚｯﾄ･ｴﾗｰです。\nbaseHTMLJinitiatorの値が設定されていないか、または無効です。\n" +
				       "有効なﾌｧｲﾙを指定しているかｻｰﾌﾞﾚｯﾄの設定を確認してください。" },
		{ "BADHTML",   "Formsｻｰﾌﾞﾚｯﾄ･ｴﾗｰです。\nbaseHTMLの値が設定されていないか、または無効です。\n" +
					   "有効なﾌｧｲﾙを指定しているかｻｰﾌﾞﾚｯﾄの設定を確認してください。" },
		{ "NOLB",      "Formsｻｰﾌﾞﾚｯﾄ･ｴﾗｰです。\nForms Load Balancing Server {0}:{1,number,#######}に接続できません。" },
		{ "BADPRS",    "Formsｻｰﾌﾞﾚｯﾄ･ｴﾗｰです。\n設定ﾌｧｲﾙの行: {0}で解析ｴﾗｰです。" },
		{ "FATAL",     "Formsｻｰﾌﾞﾚｯﾄ･ｴﾗｰです。\n致命的ｴﾗｰです。\n要求を処理できません。\n詳細: {0}" }
	};
}
