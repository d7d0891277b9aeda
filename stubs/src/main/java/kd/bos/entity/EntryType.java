/* Stand-in for the platform: an entry of an entity. */
package kd.bos.entity;

public class EntryType extends EntityType {
    private boolean dbIgnore;

    public EntryType(String name) {
        super(name);
    }

    public boolean isDBIgnore() {
        return dbIgnore;
    }

    public void setDBIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }
}
