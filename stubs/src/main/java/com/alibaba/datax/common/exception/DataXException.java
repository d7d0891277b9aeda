/* Stand-in for DataX: the framework's exception, naming its error code. */
package com.alibaba.datax.common.exception;

import com.alibaba.datax.common.spi.ErrorCode;

public class DataXException extends RuntimeException {
    private final ErrorCode errorCode;

    public DataXException(ErrorCode errorCode, String message) {
        // Formats code and description itself; DataX uses the code's toString.
        super(String.format("Code:[%s], Description:[%s]. - %s", errorCode.getCode(), errorCode.getDescription(), message));
        this.errorCode = errorCode;
    }

    public static DataXException asDataXException(ErrorCode errorCode, String message) {
        return new DataXException(errorCode, message);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
