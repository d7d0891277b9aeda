package com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess;

import com.alibaba.datax.common.element.Column;

import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * @desc ：表行数据处理接口，每个行数据处理器都只会处理DataRow数据行，并产生相应的改造和其他数据到行的操作，注意为了实现高效数据处理，所有的prepareParamDatas都应当只执行一次
 *
 */
public interface ITableRowDataProcessor {
	
	/**
	 * The value is expected to be a List<EntityField>. Processors cast it without checking, and a
	 * missing entry fails with NullPointerException.
	 */
	public static final String SELECTED_ENTITY_FIELDS = "selected_entity_fields";
	public static final String DATA_ENTITY_TYPE = "dataEntityType";
	
	/**
	 * @desc ：准备该数据处理器所需要的所有额外参数
	 * @param params：包含EntityField的列表
	 */
	public void prepareParamDatas(Map<String, Object> params);
	
	/**
	 * @desc：该方法被逐行调用，处理指定行的数据
	 * @param row: 当前要处理的数据行
	 * @param rowMeta: 元数据描述
	 * @param dataColumnMap: 当前行的字段数据
	 */
	public void processRow(Row row, RowMeta rowMeta, Map<String, Column> dataColumnMap);
	
	/**
	 * @desc ：处理器中内置的各种缓存器等需要手动释放的资源
	 */
	public void dispose();
}
