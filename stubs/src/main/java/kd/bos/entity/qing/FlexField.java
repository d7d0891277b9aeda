/* Stand-in for the platform: a flex column, with one child field a flex property. */
package kd.bos.entity.qing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;

public class FlexField extends Field {
    private final List<Field> fields = new ArrayList<>();
    private final Map<String, FlexProperty> flexProps = new HashMap<>();

    public FlexField(String key, LocaleString name, int fieldType, List<String> flexKeys) {
        super(key, name, fieldType);
        for (String flexKey : flexKeys) {
            FlexProperty flexProperty = FlexEntityMetaUtils.getFlexProperty(flexKey);
            flexProps.put(flexKey, flexProperty);
            fields.add(new Field(flexKey, new LocaleString(flexProperty.getName()), QingFieldType.Text.toNumber()));
        }
    }

    public List<Field> getFields() {
        return fields;
    }

    public FlexProperty getFlexProp(String key) {
        return flexProps.get(key);
    }
}
