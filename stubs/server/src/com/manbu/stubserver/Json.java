package com.manbu.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the stand-in server's replies: maps, lists, strings and numbers as JSON text.
 */
final class Json {

    private Json() {
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(value, sb);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(Object value, StringBuilder sb) {
        if (value == null) {
            sb.append("\"\"");
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(StubServer.quote(e.getKey())).append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<Object>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(item, sb);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append(StubServer.quote(value.toString()));
        }
    }

    /** Reads JSON text into maps, lists and strings (numbers and literals stay as their text). */
    static Object read(String text) {
        int[] at = {0};
        return value(text, at);
    }

    private static void blank(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static Object value(String s, int[] at) {
        blank(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            at[0]++;
            blank(s, at);
            if (s.charAt(at[0]) == '}') {
                at[0]++;
                return map;
            }
            while (true) {
                blank(s, at);
                String key = (String) value(s, at);
                blank(s, at);
                at[0]++;
                map.put(key, value(s, at));
                blank(s, at);
                if (s.charAt(at[0]++) == '}') {
                    return map;
                }
            }
        } else if (c == '[') {
            List<Object> list = new ArrayList<Object>();
            at[0]++;
            blank(s, at);
            if (s.charAt(at[0]) == ']') {
                at[0]++;
                return list;
            }
            while (true) {
                list.add(value(s, at));
                blank(s, at);
                if (s.charAt(at[0]++) == ']') {
                    return list;
                }
            }
        } else if (c == '"') {
            StringBuilder sb = new StringBuilder();
            at[0]++;
            while (s.charAt(at[0]) != '"') {
                char ch = s.charAt(at[0]++);
                if (ch == '\\') {
                    char esc = s.charAt(at[0]++);
                    if (esc == 'u') {
                        sb.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
                        at[0] += 4;
                    } else {
                        sb.append(esc == 'n' ? '\n' : esc == 't' ? '\t' : esc == 'r' ? '\r' : esc);
                    }
                } else {
                    sb.append(ch);
                }
            }
            at[0]++;
            return sb.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        return s.substring(start, at[0]);
    }
}
