/*
 * Error codes this reader raises through DataXException, each a fixed code text paired with a
 * Chinese description.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

import com.alibaba.datax.common.spi.ErrorCode;

/**
 * Error codes of the cloud entity reader.
 */
public enum EntityErrorCode implements ErrorCode {
    /**
     * Raised when entityPath is blank, including a single space.
     */
    ASSOCIATENAME_LACK_ERROR("CloudEntityReader-00", "缺少实体路径参数 entityPath"),
    /**
     * Raised when the current user may not view the entity, both on a full run and from preCheck.
     */
    NO_AUTH_ENTITY("CloudEntityReader-01", "没有实体的查看权"),
    QUERY_ENTITY_ERROR("CloudEntityReader-02", "查询实体数据出错");

    private final String code;
    private final String description;

    EntityErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
