/* Stand-in for the platform: merges the values of a multi-select base data column per key. */
package kd.bos.orm.qing.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class DatasetUtil {
    /**
     * One row per key, in first-seen order; the other column holds the distinct non-null values
     * joined by ",".
     */
    public static DataSet reduceMultiBasedata(DataSet dataSet, String key) {
        RowMeta rowMeta = dataSet.getRowMeta();
        String other = rowMeta.getFieldName(rowMeta.indexOf(key) == 0 ? 1 : 0);
        Map<Object, Set<String>> merged = new LinkedHashMap<>();
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            Set<String> values = merged.computeIfAbsent(row.get(key), k -> new LinkedHashSet<>());
            if (row.get(other) != null) {
                values.add(row.getString(other));
            }
        }
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<Object, Set<String>> entry : merged.entrySet()) {
            rows.add(new Object[]{entry.getKey(), entry.getValue().isEmpty() ? null : String.join(",", entry.getValue())});
        }
        return new DataSet(new RowMeta(Arrays.asList(rowMeta.getField(key), new Field(other, DataType.StringType))), rows);
    }
}
