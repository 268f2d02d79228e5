package com.manbu.stubserver;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads a multipart/form-data body: text parts into the form, the file part's bytes returned.
 */
final class Multipart {

    private Multipart() {
    }

    static byte[] parse(byte[] body, String boundary, Map<String, String> form) throws UnsupportedEncodingException {
        byte[] mark = ("--" + boundary.replace("\"", "")).getBytes("ISO-8859-1");
        byte[] file = null;
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String headers = new String(body, start, headerEnd - start, "UTF-8");
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                file = content;
            } else {
                form.put(name, new String(content, "UTF-8"));
            }
            at = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
