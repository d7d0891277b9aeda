package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CloudEntityParam {
    public static final char SPLIT_CHAR = '\u0001';
    private String entityPath;
    private List<String> entryEntityNames;

    public CloudEntityParam() {
    }

    public CloudEntityParam(String entityPath, List<String> entryEntityNames) {
        this.entityPath = entityPath;
        this.entryEntityNames = entryEntityNames;
    }

    public String getEntityPath() {
        return entityPath;
    }

    public String getCloudId() {
        return getCloudId(this.entityPath);
    }

    public String getAppId() {
        return getAppId(this.entityPath);
    }

    public String getEntityNumber() {
        return getEntityNumber(this.entityPath);
    }

    public String encodeToJsonString() {
        return JsonUtil.encodeToString(this);
    }

    public static String getCloudId(String nodePath) {
        String[] nodePaths = StringUtils.split(nodePath, CloudEntityParam.SPLIT_CHAR);
        return nodePaths[0];
    }

    public static String getAppId(String nodePath) {
        String[] nodePaths = StringUtils.split(nodePath, CloudEntityParam.SPLIT_CHAR);
        return nodePaths[1];
    }

    public static String getEntityNumber(String nodePath) {
        String[] nodePaths = StringUtils.split(nodePath, CloudEntityParam.SPLIT_CHAR);
        return nodePaths[2];
    }

    public List<String> getEntryEntityNames() {
        return entryEntityNames;
    }

    public void setEntryEntityNames(List<String> entryEntityNames) {
        this.entryEntityNames = entryEntityNames;
    }

    public static String createEntityPath(List<String> nodePaths) {
        return StringUtils.join(nodePaths, CloudEntityParam.SPLIT_CHAR);
    }

    public static CloudEntityParam decodeFromJson(String jsonString) {
        return JsonUtil.decodeFromString(jsonString, CloudEntityParam.class);
    }
}
