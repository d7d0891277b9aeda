/* Stand-in for the platform: an entry whose parent is another entry. */
package kd.bos.entity;

public class SubEntryType extends EntryType {
    public SubEntryType(String name) {
        super(name);
    }
}
