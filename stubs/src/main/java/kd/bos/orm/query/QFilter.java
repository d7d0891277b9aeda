/*
 * Stand-in for the platform: a query condition "property op value", with the conditions joined to
 * it by and / or as its nests, combined left to right.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QFilter {
    private static final Pattern CONDITION = Pattern.compile(
            "\\s*([^\\s=<>!']+)\\s*(<>|!=|>=|<=|=|>|<|(?i:like))\\s*('[^']*'|-?\\d+(?:\\.\\d+)?)\\s*");
    private static final Pattern JOIN = Pattern.compile("(?i)(and|or)\\s");

    private String property;
    private final String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.toLowerCase();
        this.value = value;
    }

    /**
     * Reads conditions joined by and / or; values are 'quoted text' or numbers.
     */
    public static QFilter of(String text) {
        QFilter first = null;
        String joinOp = null;
        Matcher condition = CONDITION.matcher(text);
        Matcher join = JOIN.matcher(text);
        int position = 0;
        while (true) {
            if (!condition.region(position, text.length()).lookingAt()) {
                throw new IllegalArgumentException("cannot read the filter: " + text);
            }
            String literal = condition.group(3);
            Object value = literal.startsWith("'") ? literal.substring(1, literal.length() - 1)
                    : literal.contains(".") ? (Object) new BigDecimal(literal) : (Object) Long.valueOf(literal);
            QFilter filter = new QFilter(condition.group(1), condition.group(2), value);
            if (first == null) {
                first = filter;
            } else {
                first.nests.add(new QFilterNest(joinOp, filter));
            }
            position = condition.end();
            if (position == text.length()) {
                return first;
            }
            if (!join.region(position, text.length()).lookingAt()) {
                throw new IllegalArgumentException("cannot read the filter: " + text);
            }
            joinOp = join.group(1).toLowerCase();
            position = join.end();
        }
    }

    public static boolean matchAll(QFilter[] filters, Function<String, Object> valueOf) {
        for (QFilter filter : filters) {
            if (!filter.matches(valueOf)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This condition and its nests, combined left to right, against the values valueOf gives.
     */
    public boolean matches(Function<String, Object> valueOf) {
        boolean result = test(valueOf.apply(property));
        for (QFilterNest nest : nests) {
            boolean next = nest.filter.test(valueOf.apply(nest.filter.property));
            result = "and".equals(nest.op) ? result && next : result || next;
        }
        return result;
    }

    private boolean test(Object rowValue) {
        if (rowValue == null || value == null) {
            return false;
        }
        if ("like".equals(cp)) {
            // Only % works as a wildcard here and an underscore matches just itself, whereas SQL
            // LIKE reads an underscore as any single character.
            StringBuilder regex = new StringBuilder();
            for (String part : value.toString().split("%", -1)) {
                regex.append(regex.length() == 0 ? "" : ".*").append(Pattern.quote(part));
            }
            return Pattern.matches(regex.toString(), rowValue.toString());
        }
        int c;
        if (rowValue instanceof Number && value instanceof Number) {
            c = new BigDecimal(rowValue.toString()).compareTo(new BigDecimal(value.toString()));
        } else if (rowValue instanceof Date && value instanceof Date) {
            c = ((Date) rowValue).compareTo((Date) value);
        } else {
            c = rowValue.toString().compareTo(value.toString());
        }
        switch (cp) {
            case "=":
                return c == 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            default:
                return c != 0;
        }
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public List<QFilterNest> getNests(boolean includeChildren) {
        return nests;
    }

    public static class QFilterNest {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
