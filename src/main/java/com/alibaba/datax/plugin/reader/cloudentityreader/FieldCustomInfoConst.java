package com.alibaba.datax.plugin.reader.cloudentityreader;

/**
 * 字段自定义内容Key
 */
public interface FieldCustomInfoConst {
    /**
     * 自由关联基础资料集合
     */
    String FLEX_REF_PROPS = "flexRefProps";
}
