/* Stand-in for the platform: a flex property whose value is the id of a base data record. */
package kd.bos.entity.qing;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.property.FieldProp;

public class FlexBaseDataProp {
    private final FlexProperty flexProperty;
    private final BasedataEntityType basedataType;
    private DynamicObject dynamicObject;

    public FlexBaseDataProp(FlexProperty flexProperty, BasedataEntityType basedataType) {
        this.flexProperty = flexProperty;
        this.basedataType = basedataType;
    }

    public String getKey() {
        return flexProperty.getKey();
    }

    public String getEntityName() {
        return basedataType.getName();
    }

    public String getPrimaryKey() {
        return basedataType.getPrimaryKey().getName();
    }

    public List<String> getSupportedSubPropertys() {
        return Arrays.asList(basedataType.getNumberProperty(), basedataType.getNameProperty());
    }

    public String getSupportedSubPropertysAsString() {
        return String.join(",", getSupportedSubPropertys());
    }

    public String getAlias(String property) {
        return ((FieldProp) basedataType.getProperties().get(property)).getDisplayName().getLocaleValue();
    }

    public DynamicObject getDynamicObject() {
        return dynamicObject;
    }

    public void setDynamicObject(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    /**
     * The record is there and not disabled.
     */
    public boolean checkValid() {
        return dynamicObject != null && !"0".equals(dynamicObject.getString("enable"));
    }
}
