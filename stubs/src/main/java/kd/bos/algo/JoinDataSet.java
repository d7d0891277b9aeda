/*
 * Stand-in for the platform: a left or full join of two data sets on one key each, with SQL
 * semantics. Each selected name is taken from its own side.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final boolean full;
    private String leftKey;
    private String rightKey;
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right, boolean full) {
        this.left = left;
        this.right = right;
        this.full = full;
    }

    public JoinDataSet on(String leftKey, String rightKey) {
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public DataSet finish() {
        int leftKeyIndex = indexOf(left, leftKey);
        int rightKeyIndex = indexOf(right, rightKey);
        int[] leftIndexes = indexesOf(left, leftFields);
        int[] rightIndexes = indexesOf(right, rightFields);
        List<Field> fields = new ArrayList<>();
        for (int i : leftIndexes) {
            fields.add(left.getRowMeta().getFields().get(i));
        }
        for (int i : rightIndexes) {
            fields.add(right.getRowMeta().getFields().get(i));
        }
        List<Object[]> rows = new ArrayList<>();
        boolean[] rightMatched = new boolean[right.rows().size()];
        for (Object[] leftRow : left.rows()) {
            boolean matched = false;
            for (int j = 0; j < rightMatched.length; j++) {
                Object[] rightRow = right.rows().get(j);
                if (leftRow[leftKeyIndex] != null && leftRow[leftKeyIndex].equals(rightRow[rightKeyIndex])) {
                    rows.add(joinRow(leftRow, leftIndexes, rightRow, rightIndexes));
                    rightMatched[j] = true;
                    matched = true;
                }
            }
            if (!matched) {
                rows.add(joinRow(leftRow, leftIndexes, null, rightIndexes));
            }
        }
        for (int j = 0; full && j < rightMatched.length; j++) {
            if (!rightMatched[j]) {
                rows.add(joinRow(null, leftIndexes, right.rows().get(j), rightIndexes));
            }
        }
        return new DataSet(new RowMeta(fields), rows);
    }

    private static int indexOf(DataSet side, String name) {
        int i = side.getRowMeta().indexOf(name);
        if (i < 0) {
            throw new IllegalArgumentException("the joined data set has no field " + name);
        }
        return i;
    }

    private static int[] indexesOf(DataSet side, String[] names) {
        int[] indexes = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            indexes[i] = indexOf(side, names[i]);
        }
        return indexes;
    }

    private static Object[] joinRow(Object[] leftRow, int[] leftIndexes, Object[] rightRow, int[] rightIndexes) {
        Object[] row = new Object[leftIndexes.length + rightIndexes.length];
        for (int i = 0; i < leftIndexes.length; i++) {
            row[i] = leftRow == null ? null : leftRow[leftIndexes[i]];
        }
        for (int i = 0; i < rightIndexes.length; i++) {
            row[leftIndexes.length + i] = rightRow == null ? null : rightRow[rightIndexes[i]];
        }
        return row;
    }
}
