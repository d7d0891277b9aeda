/* Stand-in for the platform: a field stored in a database column. */
package kd.bos.entity.property;

public interface IFieldHandle {
    int getDbType();
}
