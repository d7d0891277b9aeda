/*
 * Replaces the raw value of each selected item-class field in a row with the number or name of the
 * base-data record it points to. prepareParamDatas picks those fields out once, and processRow
 * then walks them for every row. For each field it reads the companion type column and the record
 * id column from the same column map, resolves the concrete entity type from the type value, loads
 * the record from cache and writes back a string column. A field keeps its raw value when its type
 * or id column is absent from the map, or when no record is found.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess;

import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.LongColumn;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.plugin.reader.cloudentityreader.EntityField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.qing.AnalysisField;
import kd.bos.entity.qing.Field;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ItemClassFieldDataProcessor extends TableRowDataProcessorAdapter {
    
    /**
     * Filled by prepareParamDatas; processRow loops over only these, so it changes nothing until
     * prepareParamDatas has run.
     */
    List<EntityField> itemClassFieldList = new ArrayList<EntityField>(10);

    @SuppressWarnings("unchecked")
	@Override
    public void prepareParamDatas(Map<String, Object> params) {
    	List<EntityField> selectedFields = (List<EntityField>) params.get(ITableRowDataProcessor.SELECTED_ENTITY_FIELDS);
        for (EntityField rowMetaData : selectedFields) {
            if (rowMetaData.isItemClass()) {
            	itemClassFieldList.add(rowMetaData);
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public void processRow(Row row,RowMeta rowMeta, Map<String, Column> dataColumnMap) {
        for (EntityField rowMetaData : itemClassFieldList) {
            Column rawValue = dataColumnMap.get(rowMetaData.getFullFieldName());
            if (rawValue == null) {
                continue;
            }
            AnalysisField itemClassAnalysisField = rowMetaData.getAnalysisField();
            ItemClassTypeProp itemClassTypeProp = getTypeProp(itemClassAnalysisField);
			// The type and id analysis fields are built only to derive the column-map keys holding
			// this field's type value and record id.
			AnalysisField typeAnalysisField = itemClassTypeProp.createAnalysisField(null, null);
			ItemClassProp itemClassProp = (ItemClassProp) itemClassAnalysisField.getSrcFieldProp();
			BasedataEntityType bdType = (BasedataEntityType) itemClassProp.getComplexType();
			AnalysisField idAnalysisField = new AnalysisField(null, itemClassProp, bdType.getPrimaryKey(), null,
					bdType.getName());

            String typePropName = typeAnalysisField.getFullFieldName();
			String idPropName = idAnalysisField.getFullFieldName();
			Column typeFieldData = dataColumnMap.get(typePropName);
			if (null != typeFieldData) {
				String typeValue = typeFieldData.asString();
				Column idValue = dataColumnMap.get(idPropName);
				if (idValue != null) {
					Field idField = idAnalysisField.buildField();
					Object realTypeIdValue = idValue.asString();
					// The id stays a string unless the id field is an integer type and the column
					// holds a long, so the cache key matches the primary key type; e.g. a
					// LongColumn 1001 becomes Long 1001, while a StringColumn "1001" stays a
					// string.
					if (idField.getFieldType() == QingFieldType.Int.toNumber()) {
						if (idValue instanceof LongColumn) {
							realTypeIdValue = idValue.asLong();
						}
					}
					
					
					RefEntityType dt = (RefEntityType) itemClassTypeProp.getItemType(typeValue);
					if (dt != null) {
						Map<Object, DynamicObject> baseData = BusinessDataServiceHelper.loadFromCache(
								new Object[] { realTypeIdValue }, dt);
						// The loaded map is read back with the same object that was passed in as
						// the id.
						DynamicObject dynamicObject = baseData.get(realTypeIdValue);
						if (dynamicObject != null) {
							Object value = null;
							// If the field refers to the base data's number property, the record's
							// number is written; any other reference property yields the record's
							// name.
							if (StringUtils.equals(itemClassAnalysisField.getRefProp1().getName(),
									bdType.getNumberProperty())) {
								value = dynamicObject.get(dt.getNumberProperty());
							} else {
								value = dynamicObject.get(dt.getNameProperty());
							}
							if (value != null) {
								// Multilingual values are written as their locale value rather
								// than through toString.
								if (value instanceof ILocaleString) {
									dataColumnMap.put(rowMetaData.getFullFieldName(), new StringColumn(
											((ILocaleString) value).getLocaleValue()));
								} else {
									dataColumnMap.put(rowMetaData.getFullFieldName(),
											new StringColumn(value.toString()));
								}
							}
						}

					}
				}
			}
        }
    }
    
    /**
     * Finds the property that names which entity an item-class field refers to. It looks first
     * among the properties of the field's own entity, then on the main entity reached by climbing
     * up from an entry or sub-entry. Returns null when neither holds it or the parent is none of
     * the three kinds.
     */
    private ItemClassTypeProp getTypeProp(AnalysisField analysisField){
		ItemClassProp itemClassProp = (ItemClassProp) analysisField.getSrcFieldProp();
		IDataEntityType parentDataEntityType = itemClassProp.getParent();
		ItemClassTypeProp itemClassTypeProp = (ItemClassTypeProp) parentDataEntityType.getProperties().get(itemClassProp.getTypePropName());
		if(itemClassTypeProp == null){
			//实体有三种情况，主实体、单据体和分录。如果是主实体直接就转成主实体，单据体的上级是主实体，分录的上级是单据体，因此，在分录下寻找时，要跳两层。
			MainEntityType rootEntityType = null;
			if (parentDataEntityType instanceof MainEntityType) {
				// 如果当前字段直接位于主实体上
				rootEntityType = (MainEntityType) parentDataEntityType;
			} else if (parentDataEntityType instanceof SubEntryType) {
				// 如果当前字段位于分录实体类型
				rootEntityType = (MainEntityType) parentDataEntityType.getParent().getParent();
			} else if (parentDataEntityType instanceof EntryType) {
				// 如果当前字段位于单据体实体类型
				rootEntityType = (MainEntityType) parentDataEntityType.getParent();// 获取最外层的实体类型。
			}
			if (rootEntityType != null) {
				itemClassTypeProp = (ItemClassTypeProp) rootEntityType.findProperty(itemClassProp.getTypePropName());
			}
		}
		return itemClassTypeProp;
	}
}
