/*
 * Turns stored multi-select combo values, which are comma-separated keys, into comma-separated
 * display names for each selected multi-combo field in a row. prepareParamDatas records the fields
 * and the entity type and creates the per-field name cache. processRow rewrites each field's
 * column, and dispose drops the cache, so prepareParamDatas must run before processRow.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess;

import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.plugin.reader.cloudentityreader.EntityField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MulComboFieldDataProcessor extends TableRowDataProcessorAdapter {
    
    private static final Logger LOG = LoggerFactory.getLogger(MulComboFieldDataProcessor.class);

    private List<EntityField> mulComboFieldList = new ArrayList<EntityField>(10);

    /**
     * Maps a field name to its item-value-to-localized-name map; a field's entry is filled from
     * combo metadata the first time one of its values misses the cache.
     */
    private Map<String, Map<String, String>> mulComboCacheMap;

    private EntityType dataEntityType;

    @Override
    public void prepareParamDatas(Map<String, Object> params) {
    	@SuppressWarnings("unchecked")
        List<EntityField> selectedFields = (List<EntityField>) params.get(ITableRowDataProcessor.SELECTED_ENTITY_FIELDS);
        dataEntityType = (EntityType) params.get(ITableRowDataProcessor.DATA_ENTITY_TYPE);
        for (EntityField rowMetaData : selectedFields) {
            if (rowMetaData.isMulCombo()) {
                mulComboFieldList.add(rowMetaData);
            }
        }
        this.mulComboCacheMap = new LinkedHashMap<String, Map<String, String>>();
    }

    @Override
    public void processRow(Row row, RowMeta rowMeta, Map<String, Column> dataColumnMap) {
        for (EntityField rowMetaData : mulComboFieldList) {
            Column rawValue = dataColumnMap.get(rowMetaData.getFullFieldName());
            if (null == rawValue) {
                continue;
            }
            // The cache is keyed by the plain field name, while the column map uses the full field
            // name.
            String mulComboName = mulComboValueToName(rowMetaData.getFieldName(), rawValue.asString());
            dataColumnMap.put(rowMetaData.getFullFieldName(), new StringColumn(mulComboName));
        }
    }

    /**
     * Tries the cache first. On a miss it builds the field's value-to-name map from its combo
     * items, stores it and tries again, and if there is still no name the raw value is returned
     * unchanged. A value none of whose keys has a name rebuilds the map on every call.
     */
    private String mulComboValueToName(String fieldName, String mulComboValue) {
        //先判断是否在缓存中
        String mulComboNameFromCache = getMulComboNameFromCache(fieldName, mulComboValue);
        if (StringUtils.isNotBlank(mulComboNameFromCache)) {
            return mulComboNameFromCache;
        }
        //缓存没有，查询元数据
       
        if (dataEntityType != null) {
        	IDataEntityProperty  property = dataEntityType.findProperty(fieldName);
        	if (property != null) {
				ComboProp comboProp = (ComboProp) property;
				if (comboProp != null) {
					List<ValueMapItem> comboItems = comboProp.getComboItems();
					if (null != comboItems && comboItems.size() != 0) {
						Map<String, String> resultMap = new HashMap<>(16);
						for (ValueMapItem valueMapItem : comboItems) {
							resultMap.put(valueMapItem.getValue(), valueMapItem.getName().getLocaleValue());
						}
						LOG.info("mul col field " + fieldName);
						mulComboCacheMap.put(fieldName, resultMap);
					}
				}
			}
		}
		mulComboNameFromCache = getMulComboNameFromCache(fieldName, mulComboValue);
		return StringUtils.isNotBlank(mulComboNameFromCache) ? mulComboNameFromCache : mulComboValue;
	}

    private String getMulComboNameFromCache(String qingFieldName, String mulComboValue) {
        if (this.mulComboCacheMap.isEmpty()) {
            return null;
        }
        Map<String, String> mulComboValueNameMap = this.mulComboCacheMap.get(qingFieldName);
        if (null == mulComboValueNameMap || mulComboValueNameMap.isEmpty()) {
            return null;
        }
        // Keys are split on commas; blank pieces and keys without a name are dropped and the rest
        // are rejoined, e.g. "A,,X,C" with A→Red and C→Blue gives "Red,Blue".
        String[] mulComboValues = mulComboValue.split(",");
        List<String> resultList = new ArrayList<String>();
        for (String value : mulComboValues) {
            if (StringUtils.isNotBlank(value)) {
                String mulComboName = mulComboValueNameMap.get(value);
                if (StringUtils.isNotBlank(mulComboName)) {
                    resultList.add(mulComboName);
                }
            }
        }
        // 如果多选下拉值都没取到名字直接返回null
        if (resultList.size() == 0) {
            return null;
        }
        return StringUtils.join(resultList, ',');
    }

    @Override
    public void dispose() {
        // After this the cache is null, so processRow needs prepareParamDatas to run again before
        // this instance is reused.
        if (this.mulComboCacheMap != null) {
            this.mulComboCacheMap.clear();
            mulComboCacheMap = null;
        }
    }
}
