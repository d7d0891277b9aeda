/*
 * Swaps stored enum values in selected columns for their localized display text, using each
 * field's enum item map gathered once in prepareParamDatas and keyed by full field name.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess;

import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.plugin.reader.cloudentityreader.EntityField;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.LocaleString;

public class EntityEnumFieldDataProcessor implements ITableRowDataProcessor {

	private Map<String, Map<String, LocaleString>> enumFieldKeyMap;

	public EntityEnumFieldDataProcessor() {
		this.enumFieldKeyMap = new HashMap<>(16);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void prepareParamDatas(Map<String, Object> params) {
		//提取所有的选择字段，并保留所有的枚举字段数据
		List<EntityField> selectedFields = (List<EntityField>) params.get(ITableRowDataProcessor.SELECTED_ENTITY_FIELDS);
		for (EntityField rowMetaData : selectedFields) {
			// Fields with an empty enum map are left out, so processRow touches only enum columns.
			if (!rowMetaData.getEnumItemMap().isEmpty()) {
				this.enumFieldKeyMap.put(rowMetaData.getFullFieldName(), rowMetaData.getEnumItemMap());
			}
		}
	}

	@Override
	public void processRow(Row row, RowMeta rowMeta, Map<String, Column> dataColumnMap) {
		//如果没有枚举字段，则直接退出
		if (this.enumFieldKeyMap.isEmpty()) {
			return;
		}
		//直接将枚举值替换为枚举显示内容
		Iterator<Map.Entry<String, Map<String, LocaleString>>> iterator = this.enumFieldKeyMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Map<String, LocaleString>> entry = iterator.next();
			String fieldKey = entry.getKey();
			Column fieldData = dataColumnMap.get(fieldKey);
			Map<String, LocaleString> enumMap = entry.getValue();
			// A field with no column in this row stays absent.
			if (null != fieldData) {
				String valueStr = fieldData.asString();
				String enumValue = "";
				String[] valueArr = valueStr.split(",");
				// The whole value is tried first, so a key that itself contains a comma still
				// matches as one item.
				if (enumMap.containsKey(valueStr)) {
					enumValue = enumMap.get(valueStr).getLocaleValue();
				} else {
					// A single unknown value becomes an empty string. Example: items A and B with
					// value "A,X,B" give A's text, a comma, then B's text.
					if(valueArr.length > 1) {
						StringBuilder enumStr = new StringBuilder();
						for(int i = 0; i < valueArr.length; i++) {
							if(enumMap.get(valueArr[i]) != null) {
								// Unknown parts are skipped, with no comma left for them. The
								// LocaleString is appended through its toString, not getLocaleValue.
								if(enumStr.length() > 0) {
									enumStr.append(',');
								}
								enumStr.append(enumMap.get(valueArr[i]));
							}
						}
						enumValue = enumStr.toString();
					}
				} 
				// Whenever the column exists, it is replaced by a string, even when nothing
				// matched.
				dataColumnMap.put(fieldKey, new StringColumn(enumValue));
			}
		}
		
	}

	@Override
	public void dispose() {
	}

}
