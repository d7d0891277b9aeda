/* Stand-in for the platform: grants only what the users section of the platform data file grants. */
package kd.bos.servicehelper.permission;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;

import kd.bos.entity.PlatformData;
import kd.bos.permission.api.FieldControlRule;

public class PermissionServiceHelper {

    public static boolean hasSpecificPerm(long userId, String appId, String entityNumber, String permItemId) {
        JSONArray items = userList(userId, "permissions", entityNumber);
        return items != null && items.contains(permItemId);
    }

    /**
     * The fields the user may not read in that entity, or null when none are listed.
     */
    public static FieldControlRule getFieldRulesSum(long userId, String appId, String entityNumber) {
        JSONArray fields = userList(userId, "canNotRead", entityNumber);
        return fields == null ? null : new FieldControlRule(new HashSet<>(fields.toJavaList(String.class)));
    }

    private static JSONArray userList(long userId, String section, String entityNumber) {
        JSONObject user = PlatformData.section("users").getJSONObject(String.valueOf(userId));
        JSONObject lists = user == null ? null : user.getJSONObject(section);
        return lists == null ? null : lists.getJSONArray(entityNumber);
    }
}
