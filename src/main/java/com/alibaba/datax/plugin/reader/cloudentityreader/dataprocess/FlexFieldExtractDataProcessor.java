/*
 * Expands flex fields into separate sub-property columns. prepareParamDatas finds the flex fields
 * among the selected fields, turns each child into one or more EntityFields, stores them on the
 * child and under the flex key, and marks the flex field hidden. processRow then splits each flex
 * column's raw value through EntityServiceHelper into per-property values written under the
 * generated field names. It also rewrites the flex column itself as JSON. The invalidBaseFlex set
 * lives as long as the processor and is passed to every conversion call.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess;

import com.alibaba.datax.common.element.Column;
import com.alibaba.datax.common.element.StringColumn;
import com.alibaba.datax.plugin.reader.cloudentityreader.DbTypes;
import com.alibaba.datax.plugin.reader.cloudentityreader.EntityField;
import com.alibaba.datax.plugin.reader.cloudentityreader.EntityServiceHelper;
import com.alibaba.datax.plugin.reader.cloudentityreader.FieldCustomInfoConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.qing.Field;
import kd.bos.entity.qing.FlexBaseDataProp;
import kd.bos.entity.qing.FlexField;
import kd.bos.entity.qing.FlexFieldDetail;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlexFieldExtractDataProcessor extends TableRowDataProcessorAdapter {
	
	private static final Logger LOG = LoggerFactory.getLogger(FlexFieldExtractDataProcessor.class);

	/**
	 * Handed to EntityServiceHelper on each row; this class never reads or writes it itself.
	 */
	private Set<String> invalidBaseFlex;
	private List<FlexField> flexFieldList; 
	/**
	 * Key is the flex field key; the value lists the generated sub-property fields of all its
	 * children, in child order.
	 */
	private Map<String, List<EntityField>> flexFieldAllRefProps;
	
	public FlexFieldExtractDataProcessor() {
		this.invalidBaseFlex = new HashSet<>();
		this.flexFieldList = new ArrayList<FlexField>();
		this.flexFieldAllRefProps = new HashMap<String, List<EntityField>>();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void prepareParamDatas(Map<String, Object> params) {
		List<EntityField> selectedFields = (List<EntityField>) params.get(ITableRowDataProcessor.SELECTED_ENTITY_FIELDS);
		for (EntityField rowMetaData : selectedFields) {
			// Fields without an analysis field are skipped before buildField would be called on
			// null.
			if(rowMetaData.getAnalysisField() == null) {
				continue;
			}
			Field field = rowMetaData.getAnalysisField().buildField();
			if (rowMetaData.isFlexField()) {
				FlexField flexField = (FlexField)field;
				this.flexFieldList.add(flexField);
				List<Field> children = flexField.getFields();
				List<EntityField> allProperties = new ArrayList<>();
				for (Field child : children) {
					//把灵活字段从里面拎出来，分析成基础资料或者文本字段
					List<EntityField> refProperties = convertFlexPropToEntityField(field.getKey(), child);
					child.addCustomInfo(FieldCustomInfoConst.FLEX_REF_PROPS, refProperties);
					//然后加入到新的列表中
					allProperties.addAll(refProperties);
				}
				//将灵活字段隐藏
				field.setHide(true);
				this.flexFieldAllRefProps.put(flexField.getKey(), allProperties);
			}
		}
	}
	
	private List<EntityField> convertFlexPropToEntityField(String flexFieldName, Field childField) {
		List<EntityField> result = new ArrayList<>();
		try {
			FlexBaseDataProp flexBaseDataProp = EntityServiceHelper.getFlexBaseDataType(childField.getKey());
			//如果不是bd类型，默认为文本字段
			if(null != flexBaseDataProp) {  //bd类型
				List<String> supportedProps = flexBaseDataProp.getSupportedSubPropertys();
				for (String propName : supportedProps) {
					// A blank property name stops the loop, and the fields built for earlier
					// properties are still returned.
					if (StringUtils.isBlank(propName)) {
						//报错并返回
						LOG.warn("flex base data prop have no configurations for number or name ,base data key:"
								+ flexBaseDataProp.getKey() + " ,flex filed:" + flexFieldName);
						return result;
					}
					EntityField baseSubProp = new EntityField();
					baseSubProp.setOrmSupported(false);
					// Example: flex field "a.b", child "c" and property "number" give field name
					// "a_b_c_number" and associate name "a.b.c.number".
					baseSubProp.setFieldName(flexFieldName.replace(".", "_") + "_" + childField.getKey() + "_" + propName);
					//特别地，基础资料灵活字段的查询、节点内部属性值的映射方式为: basedata.property
					baseSubProp.setAssociateName(flexFieldName + "." + childField.getKey() + "." + propName);
					LocaleString aliasLocal = childField.getName();
					String aliasPrefix = (null != aliasLocal) ? aliasLocal.getLocaleValue() : childField.getKey();
					// The comment is the child's localized name, or its key when it has none,
					// joined to the property alias.
					baseSubProp.setComment(aliasPrefix + "." + flexBaseDataProp.getAlias(propName));
					result.add(baseSubProp);
				}
			} else {//文本字段 
				EntityField textFlexProperty = new EntityField();
				textFlexProperty.setOrmSupported(false);
				// A text child yields one VARCHAR field, for example "a_b_c" for flex "a.b" and
				// child "c".
				textFlexProperty.setFieldName(flexFieldName.replace(".", "_") + "_" + childField.getKey());
				textFlexProperty.setAssociateName(flexFieldName + "." + childField.getKey());
				//文本类型采用varchar类型
				textFlexProperty.setFieldType(DbTypes.VARCHAR.name());
				textFlexProperty.setComment(null != childField.getName() ? childField.getName().getLocaleValue() : childField.getKey());
				result.add(textFlexProperty);
			}
		} catch (Exception e) {
			LOG.error("convert flex prop error", e);
			// On any error the child contributes no fields, even if some were already built.
			return new ArrayList<>();
		}
		return result;
	}
	
	@Override
	public void processRow(Row row, RowMeta rowMeta, Map<String, Column> dataColumnMap) {
		// 针对灵活字段，需要将其值转换为各个属性字段并设置值
		for (FlexField flexField : this.flexFieldList) {
			try {
				// The raw value is read under the flex key, so a row without that column is
				// skipped.
				Column rawValue = dataColumnMap.get(flexField.getKey());
				if (null == rawValue) {
					continue;
				}

				FlexFieldDetail flexFieldDetail = EntityServiceHelper.convertToFlexDetail(flexField, rawValue.asString(), invalidBaseFlex);
				// When these sub-property values are empty, the flex column is set to an empty
				// string rather than JSON.
				Map<String, Object> subPropertyValues = flexFieldDetail.getInnerFlexPropDatas();
				List<EntityField> allFlexRefProps = this.flexFieldAllRefProps.get(flexField.getKey());
				//灵活字段对应属性字段也设置值
				for (int i = 0; i < allFlexRefProps.size(); i++) {
					EntityField property = allFlexRefProps.get(i);
					String propName = property.getFieldName();
					// Values are looked up and written under the generated field name, such as
					// "a_b_c_number"; a null value leaves that column untouched.
					Object value = subPropertyValues.get(propName);
					if (null != value) { // 只设置非null值
						dataColumnMap.put(propName, new StringColumn(String.valueOf(value)));
					}
				}
				// 灵活字段本身也转换为Json格式并设置值
				dataColumnMap.put(flexField.getKey(), new StringColumn(subPropertyValues.isEmpty() ? "" : flexFieldDetail.formateAsJson()));
			} catch (Exception e) {
				// One failure leaves only this flex field unconverted for this row.
				LOG.warn("get embedded flex field ref prop value failed:" + e.getMessage(), e);
			}
		}
		
	}

}
