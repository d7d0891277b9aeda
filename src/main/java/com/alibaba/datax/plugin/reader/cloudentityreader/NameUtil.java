package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实体字段和表字段的名称工具类
 *
 */
public class NameUtil {

	/**
	 * 实体字段名称拼接：实体编码+'.'+字段名称
	 *
	 * @param entityName
	 *            实体编码
	 * @param fieldName
	 *            字段名称
	 * @return
	 */
	public static String encodeFullName(String entityName, String fieldName) {
		// A null or empty entity name returns the field name unchanged, with no leading dot.
		if (entityName == null || entityName.isEmpty())
			return fieldName;
		StringBuilder sb = new StringBuilder();
		sb.append(entityName);
		sb.append(".");
		sb.append(fieldName);
		return sb.toString();
	}

	/**
	 * 将实体字段名称拆分为表名和字段名
	 *
	 * @param fullName
	 *            实体字段名称
	 * @return 实体名称和字段名称数组
	 */
	public static String[] decodeFullName(String fullName) {
		String tableName;
		String fieldPureName;
		// The split is at the first dot, so "a.b.c" gives {"a", "b.c"}. With no dot, the table
		// name slot is null.
		int dotIdx = fullName.indexOf(".");

		if (dotIdx == -1) {
			tableName = null;
			fieldPureName = fullName;
		} else {
			tableName = fullName.substring(0, dotIdx);
			fieldPureName = fullName.substring(dotIdx + 1);
		}
		return new String[] { tableName, fieldPureName };
	}

	/**
	 * 正则匹配 不是字母 数字 下划线 汉字
	 */
	private static Pattern p = Pattern.compile("[^A-Za-z0-9_\u4e00-\u9fa5]+");

	/**
	 * 过滤掉不支持的字符
	 *
	 * @param name
	 *            表名或字段名
	 * @return
	 */
	private static String clearName(String name) {
		Matcher m = p.matcher(name);
		// Each run of unsupported characters becomes a single underscore, e.g. "a-b c" gives
		// "a_b_c".
		return m.replaceAll("_").trim();
	}

	/**
	 * With a map, a repeated cleaned name gets a numeric suffix: "x" then "x1", "x2". The map
	 * records the last index used under the base name and each suffixed name handed out, and an
	 * existing map entry blocks the plain name. With a null map, only cleaning is done.
	 */
	public static String getPureName(String oldName, Map<String, Integer> nameRepeatTime){
		String newName = clearName(oldName);
		if (nameRepeatTime != null){
			String checkName = newName;
			int index = (nameRepeatTime.containsKey(checkName))
					? nameRepeatTime.get(checkName) : 0;
			while (nameRepeatTime.containsKey(checkName)){
				index++;
				checkName = newName + index;
			}
			nameRepeatTime.put(newName, index);
			nameRepeatTime.putIfAbsent(checkName, 0);
			newName = checkName;
		}
		return newName;
	}

	/**
	 * 判断文件名是否符合规则
	 * @param fileName
	 * @return 合法：true 不合法：false
	 */
	public static boolean isFileNameAccept(String fileName){
		// Uppercase letters are rejected here, unlike clearName. An empty name fails because at
		// least one character is required.
		String regex = "^[\\u4e00-\\u9fa5_a-z0-9]+";
		return Pattern.matches(regex, fileName);
	}
}
