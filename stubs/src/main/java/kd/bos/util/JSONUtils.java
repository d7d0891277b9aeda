/* Stand-in for the platform: JSON helpers, through fastjson. */
package kd.bos.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;

public class JSONUtils {
    /**
     * Parses JSON text into the given type, keeping the order of an object's keys.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(String json, Class<?> type, Class<?>... typeArguments) throws IOException {
        return (T) JSON.parseObject(json, type, Feature.OrderedField);
    }
}
