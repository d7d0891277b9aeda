/*
 * Holds the settings for one entity list query, filled through either constructor and the setters
 * and read back through the getters. Every setter stores the reference it is given, so later
 * changes to a passed map or array show through.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 查询参数对象
 *
 */
public class QueryListParameter implements Serializable {

	private String algoKey;
	private boolean isIsolationOrg;
	private String appId;
	private String entityName;
	/**
	 * key=选为项实体完整别名，value=多选基础资料关联字段
	 */
	private Map<String, List<String>> mulBasedataSelectFieldMap = new LinkedHashMap<>(16);
	/**
	 * 使用','分割的实体字段完整名称（实体编码+字段名）
	 */
	String selectFields ;

	private String[] allSelectFields;
	
	/**
	 * Transient, so Java serialization skips it and a deserialized instance holds null here
	 * instead of the empty array.
	 */
	private transient QFilter[] filters = new QFilter[0];
	
	/**
	 * Empty by default, unlike the other strings, which start as null when the no-argument
	 * constructor is used.
	 */
	private String orderBys = "";
	
	/**
	 * Plain int with no range check; the no-argument constructor leaves it 0.
	 */
	private int top;

	private Map<String, String> entityNamePkMap = new HashMap<>(16);

	public Map<String, String> getEntityNamePkMap() {
		return entityNamePkMap;
	}

	public void setEntityNamePkMap(Map<String, String> entityNamePkMap) {
		this.entityNamePkMap = entityNamePkMap;
	}

	public boolean isIsolationOrg() {
		return isIsolationOrg;
	}

	public void setIsolationOrg(boolean isIsolationOrg) {
		this.isIsolationOrg = isIsolationOrg;
	}

	public QFilter[] getFilters() {
		return filters;
	}

	public void setFilters(QFilter[] filters) {
		this.filters = filters;
	}

	public String getOrderBys() {
		return orderBys;
	}

	public void setOrderBys(String orderBys) {
		this.orderBys = orderBys;
	}

	public String getAlgoKey() {
		return algoKey;
	}
	public void setAlgoKey(String algoKey) {
		this.algoKey = algoKey;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public void setSelectFields(String selectFields) {
		this.selectFields = selectFields;
	}
	public void setTop(int top) {
		this.top = top;
	}
	public String getAppId() {
		return appId;
	}
	public String getEntityName() {
		return entityName;
	}
	public String getSelectFields() {
		return selectFields;
	}
	public String[] getAllSelectFields() {
		return allSelectFields;
	}
	public void setAllSelectFields(String[] allSelectFields) {
		this.allSelectFields = allSelectFields;
	}
	public Map<String, List<String>> getMulBasedataSelectFieldMap() {
		return mulBasedataSelectFieldMap;
	}

	public void setMulBasedataSelectFieldMap(Map<String, List<String>> mulBasedataSelectFieldMap) {
		this.mulBasedataSelectFieldMap = mulBasedataSelectFieldMap;
	}

	public int getTop() {
		return top;
	}

	/**
	 * Leaves filters and orderBys empty, both maps empty, allSelectFields null and isIsolationOrg
	 * false.
	 */
	public QueryListParameter(String algoKey, String appId, String entityName, String selectFields, int top) {
		this.algoKey = algoKey;
		this.appId = appId;
		this.entityName = entityName;
		this.selectFields = selectFields;
		this.top = top;
	}

	/**
	 * Every field without an initializer stays null, false or 0 until a setter runs.
	 */
	public QueryListParameter() {}
}
