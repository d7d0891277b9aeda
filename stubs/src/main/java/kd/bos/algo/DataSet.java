/* Stand-in for the platform: a data set held in memory, read once from first row to last. */
package kd.bos.algo;

import java.util.List;

public class DataSet {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private int position;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    List<Object[]> rows() {
        return rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public boolean hasNext() {
        return position < rows.size();
    }

    public Row next() {
        return new Row(rowMeta, rows.get(position++));
    }

    public void close() {
    }

    public JoinDataSet leftJoin(DataSet other, JoinHint hint) {
        return new JoinDataSet(this, other, false);
    }

    public JoinDataSet fullJoin(DataSet other) {
        return new JoinDataSet(this, other, true);
    }
}
