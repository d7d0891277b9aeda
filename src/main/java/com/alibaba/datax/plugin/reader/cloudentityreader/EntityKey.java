/*
 * Constants naming the configuration keys the reader looks up: entity path, entry entity names,
 * selected columns (under the key "column"), filter string, query parameter and selected field
 * list.
 */
package com.alibaba.datax.plugin.reader.cloudentityreader;

public class EntityKey {
    public static final String ENTRY_ENTITY_NAMES = "entryEntityNames";
    public static final String ENTITY_PATH = "entityPath";
    public static final String SELECT_FIELDS = "column";
    public static final String FILTER_STR = "filterStr";
    public static final String QUERY_LIST_PARAMETER = "queryListParameter";
    public static final String SELECTED_ENTITY_FIELD_LIST = "selectedEntityFieldList";
}
