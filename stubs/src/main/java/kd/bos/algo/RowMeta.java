/* Stand-in for the platform: the columns of a data set. */
package kd.bos.algo;

import java.util.List;

public class RowMeta {
    private final List<Field> fields;

    public RowMeta(List<Field> fields) {
        this.fields = fields;
    }

    public List<Field> getFields() {
        return fields;
    }

    public int indexOf(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public Field getField(String name) {
        int i = indexOf(name);
        return i < 0 ? null : fields.get(i);
    }

    public Field getField(String name, boolean flag) {
        return getField(name);
    }

    public String[] getFieldNames() {
        String[] names = new String[fields.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = fields.get(i).getName();
        }
        return names;
    }

    public String getFieldName(int i) {
        return fields.get(i).getName();
    }
}
