/* Stand-in for DataX: the error code a DataXException carries. */
package com.alibaba.datax.common.spi;

public interface ErrorCode {
    String getCode();

    String getDescription();
}
