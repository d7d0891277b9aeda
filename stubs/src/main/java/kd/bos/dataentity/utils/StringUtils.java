/* Stand-in for the platform: string helpers. */
package kd.bos.dataentity.utils;

import java.util.Objects;
import java.util.regex.Pattern;

public class StringUtils {
    public static String[] split(String text, String separator) {
        return text == null || text.isEmpty() ? new String[0] : text.split(Pattern.quote(separator));
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
