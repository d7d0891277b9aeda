/* Stand-in for the platform: the entity or one of its entries, with its parent and primary key names. */
package kd.bos.entity;

public class EntryEntityDto {
    private final String key;
    private final String parentKey;
    private final String pkFieldName;
    private final boolean dbIgnore;

    public EntryEntityDto(String key, String parentKey, String pkFieldName, boolean dbIgnore) {
        this.key = key;
        this.parentKey = parentKey;
        this.pkFieldName = pkFieldName;
        this.dbIgnore = dbIgnore;
    }

    public String getKey() {
        return key;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getPkFieldName() {
        return pkFieldName;
    }

    public boolean isDBIgnore() {
        return dbIgnore;
    }
}
