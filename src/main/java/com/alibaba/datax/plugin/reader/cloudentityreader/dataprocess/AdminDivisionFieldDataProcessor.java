/*
 * Replaces numeric administrative-division ids in the selected division columns with a readable
 * path built from the division's country name and full name. prepareParamDatas must run before
 * processRow, since it picks the division fields and creates the cache. dispose drops the cache
 * after the last row. Lookups go through a bounded, access-ordered cache keyed by the id string.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess;

import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.plugin.reader.cloudentityreader.EntityField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ORMUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc ：行政区划字段处理器
 *
 */
public class AdminDivisionFieldDataProcessor extends TableRowDataProcessorAdapter {
	
	private static final Logger LOG = LoggerFactory.getLogger(AdminDivisionFieldDataProcessor.class);
	
	private List<EntityField> adminDivisionRowMetaList; 
	//行政区划的缓存器
	private Map<String, String> adminDivisionCacheMap;
	
	public AdminDivisionFieldDataProcessor() {
		this.adminDivisionRowMetaList = new ArrayList<>(16);
	}
	
	@Override
	public void prepareParamDatas(Map<String, Object> params) {
		@SuppressWarnings("unchecked")
		List<EntityField> selectedFields = (List<EntityField>) params.get(ITableRowDataProcessor.SELECTED_ENTITY_FIELDS);
		for (EntityField entityRowMetaData : selectedFields) {
			if (entityRowMetaData.isAdminDivision()) {
				this.adminDivisionRowMetaList.add(entityRowMetaData);
			}
		}
		
		// Access order plus this eviction rule gives an LRU cache: after any insert that brings
		// the size to 2048, the least recently used entry is removed, so it holds at most 2047
		// ids.
		this.adminDivisionCacheMap = new LinkedHashMap<String, String>(2048, 0.75f, true){

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
				return this.size() >= 2048;
			}
		     
		};
		
	}
	
	@Override
	public void processRow(Row row, RowMeta rowMeta, Map<String, Column> dataColumnMap) {
		//开始处理所有的行政区划字段
		for (EntityField rowMetaData : this.adminDivisionRowMetaList) {
			Column rawValue = dataColumnMap.get(rowMetaData.getFullFieldName());
			if (null == rawValue) {
				continue;
			}
			// The column is replaced with a StringColumn even when the id is not converted, so
			// non-numeric text passes through as a string.
			dataColumnMap.put(rowMetaData.getFullFieldName(), new StringColumn(this.adminDivisionNumberToName(rawValue.asString())));
		}
	}
	
	private String adminDivisionNumberToName(String adminID) {
		String result = adminID;
		// Null and non-numeric values return unchanged; a lookup result, even an empty one, is
		// cached under the id.
		if (null != adminID && NumberUtils.isNumber(adminID)) {
			if (!this.adminDivisionCacheMap.isEmpty() && this.adminDivisionCacheMap.containsKey(adminID)) {
				return this.adminDivisionCacheMap.get(adminID);
			} else {
				result = getAdminDivisionInfo(adminID);
				if(adminDivisionCacheMap != null) {
					adminDivisionCacheMap.put(adminID, result);
				}
			}
		}
		return result;
	}
	
	private String getAdminDivisionInfo(String adminID) {
		StringBuilder result = new StringBuilder();
		try {
			DynamicObjectType type = EntityMetadataCache.getDataEntityType("bd_admindivision");
			// A numeric string that is not a whole number, such as "1.5", fails here; the
			// exception is logged and an empty string returned.
			Long pk = Long.valueOf(adminID);
			Map<Object, DynamicObject> dynamicObjectMap = ORMUtil.loadFromCache(new Object[] { pk }, type, true);
			DynamicObject adminDivisionInfo = dynamicObjectMap.get(pk);
			if(adminDivisionInfo != null) {
				String countryName = adminDivisionInfo.getString("country.name");
				if(StringUtils.isNotBlank(countryName)) {
					result.append(countryName);
				}
				String fullName = adminDivisionInfo.getString("fullname");
				if(StringUtils.isNotBlank(fullName)) {
					// Example: country "A" and full name "B_C" give "A/B/C"; with a blank country
					// the result starts with "/", as in "/B/C".
					result.append('/').append(fullName.replaceAll("_", "/"));
				}
			}
		} catch (Exception e) {
			LOG.error("查询行政区划信息有误", e);
		}
		return result.toString();
	}
	
	@Override
	public void dispose() {
		if(adminDivisionCacheMap != null) {
			adminDivisionCacheMap.clear();
			adminDivisionCacheMap = null;
		}
	}

}
