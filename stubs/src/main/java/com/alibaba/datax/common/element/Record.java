/* Stand-in for DataX: one row handed from a reader to a writer. */
package com.alibaba.datax.common.element;

import java.util.ArrayList;
import java.util.List;

public class Record {
    private final List<Column> columns = new ArrayList<>();

    public void addColumn(Column column) {
        columns.add(column);
    }

    public int getColumnNumber() {
        return columns.size();
    }

    public Column getColumn(int i) {
        return columns.get(i);
    }

    /**
     * Tab-joined values, null as empty; DataX's record prints a JSON form.
     */
    @Override
    public String toString() {
        List<String> values = new ArrayList<>();
        for (Column column : columns) {
            values.add(column.asString() == null ? "" : column.asString());
        }
        return String.join("\t", values);
    }
}
