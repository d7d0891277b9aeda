/*
 * Supplies empty implementations of the three processor callbacks, so subclasses override only the
 * ones they need.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader.dataprocess;

import com.alibaba.datax.common.element.Column;

import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public abstract class TableRowDataProcessorAdapter implements ITableRowDataProcessor{
    @Override
    public void prepareParamDatas(Map<String, Object> params) {

    }

    @Override
    public void processRow(Row row,RowMeta rowMeta, Map<String, Column> dataColumnMap) {

    }

    @Override
    public void dispose() {

    }
}
