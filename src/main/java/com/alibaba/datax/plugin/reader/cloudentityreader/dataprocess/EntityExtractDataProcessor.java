/*
 * Runs a fixed chain of row processors as one: enum, flex, item class, administrative division and
 * multi-select combo, in that order. Each call to prepareParamDatas, processRow and dispose goes
 * to every processor in the list. Because all of them share the same column map, a later processor
 * sees the values an earlier one wrote for the row.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess;

import com.alibaba.datax.common.element.Column;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * @desc ：实体数据抽取处理器
 *
 */
public class EntityExtractDataProcessor extends TableRowDataProcessorAdapter {

	private List<ITableRowDataProcessor> processorList;

	public EntityExtractDataProcessor() {
		this.processorList = new ArrayList<ITableRowDataProcessor>();
		this.processorList.add(new EntityEnumFieldDataProcessor());
		this.processorList.add(new FlexFieldExtractDataProcessor());
		this.processorList.add(new ItemClassFieldDataProcessor());
		this.processorList.add(new AdminDivisionFieldDataProcessor());

		this.processorList.add(new MulComboFieldDataProcessor());

	}

	@Override
	public void prepareParamDatas(Map<String, Object> params) {
		for (ITableRowDataProcessor processor : this.processorList) {
			processor.prepareParamDatas(params);
		}
	}

	@Override
	public void processRow(Row row, RowMeta rowMeta, Map<String, Column> dataColumnMap) {
		for (ITableRowDataProcessor processor : this.processorList) {
			processor.processRow(row, rowMeta, dataColumnMap);
		}
	}

	@Override
	public void dispose() {
		for (ITableRowDataProcessor processor : this.processorList) {
			processor.dispose();
		}
	}

}
