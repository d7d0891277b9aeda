/* Stand-in for DataX: the relational reader's error codes that the plug-in uses. */
package com.alibaba.datax.plugin.rdbms.util;

import com.alibaba.datax.common.spi.ErrorCode;

/**
 * This stub has no toString override, so toString gives the constant's name, unlike DataX's
 * DBUtilErrorCode, which returns its code and description formatted as "Code:[...],
 * Description:[...]".
 */
public enum DBUtilErrorCode implements ErrorCode {
    UNSUPPORTED_TYPE("DBUtilErrorCode-12", "不支持的数据库类型. 请注意查看 DataX 已经支持的数据库类型以及数据库版本.");

    private final String code;
    private final String description;

    DBUtilErrorCode(String code, String description) {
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
