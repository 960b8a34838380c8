/*
 * Part of the stand-in for the shop's server (not available): a small multipart/form-data
 * reader for the posts of HttpPostTask, FileUploadTask, HeadImageUploadTask, SourceUploader
 * and HeartbeatTask (httpmime, BROWSER_COMPATIBLE mode, UTF-8), and for curl -F.
 */
package com.zentanix.standin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    /** One part: its form name, file name (null for a text field), content type and bytes. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        boolean isFile() {
            return filename != null;
        }

        /** The bytes as text, in the part's charset (UTF-8 when none is given). */
        String text() {
            Charset cs = StandardCharsets.UTF_8;
            if (contentType != null) {
                String p = param(contentType, "charset");
                if (p != null) {
                    try {
                        cs = Charset.forName(p);
                    } catch (RuntimeException ignored) {
                        // unknown charset: keep UTF-8
                    }
                }
            }
            return new String(data, cs);
        }
    }

    private static final Pattern PARAM = Pattern.compile(
            "(?:^|;)\\s*([A-Za-z0-9_*-]+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))");

    /** A parameter of a header value such as form-data; name="x" (null when absent). */
    static String param(String header, String name) {
        Matcher m = PARAM.matcher(header);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) {
                String v = m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3).trim();
                return v;
            }
        }
        return null;
    }

    /** The parts of a multipart body, by name in order (a repeated name keeps the last one). */
    static Map<String, Part> parse(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            throw new IllegalArgumentException("not multipart: " + contentType);
        }
        String boundary = param(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) throw new IllegalArgumentException("no boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return parts;
        pos += delim.length;
        while (pos + 1 < body.length) {
            if (body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            while (pos < body.length && (body[pos] == ' ' || body[pos] == '\t')) pos++;
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int headerEnd = indexOf(body, crlf2, pos);
            if (headerEnd < 0) break;
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            int start = headerEnd + 4;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            String disposition = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String h = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String v = line.substring(colon + 1).trim();
                if (h.equals("content-disposition")) disposition = v;
                else if (h.equals("content-type")) type = v;
            }
            if (disposition != null) {
                String name = param(disposition, "name");
                String filename = param(disposition, "filename");
                if (name != null) {
                    parts.put(name, new Part(name, filename, type, Arrays.copyOfRange(body, start, end)));
                }
            }
            pos = end + next.length;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(from, 0); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) continue outer;
            }
            return k;
        }
        return -1;
    }

    /** Names of the parts, for log lines. */
    static List<String> names(Map<String, Part> parts) {
        return new ArrayList<>(parts.keySet());
    }
}
