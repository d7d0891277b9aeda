/* Stand-in for the platform: a user's field rule for one entity. */
package kd.bos.permission.api;

import java.util.Set;

public class FieldControlRule {
    private final Set<String> canNotReadFields;

    public FieldControlRule(Set<String> canNotReadFields) {
        this.canNotReadFields = canNotReadFields;
    }

    public Set<String> getCanNotReadFields() {
        return canNotReadFields;
    }
}
