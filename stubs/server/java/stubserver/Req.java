// Stand-in for the app's server (its real host can't be reached here): one parsed request -
// query, form or multipart fields, uploaded files and the caller's session - plus the shared
// helpers for reading fields, paging lists and failing with the codes the app understands.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {

    /** An answer with a code other than 200; the app shows message for most of them. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    record Upload(String fileName, String contentType, byte[] bytes) {
    }

    final Map<String, String> fields = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final String baseUrl;
    /** The signed-in caller, or null. */
    Store.Account viewer;
    /** 0 when no token was sent or it is valid, 408 when a newer login replaced it, 403 otherwise. */
    int authFailure;

    private Req(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    static Req parse(HttpExchange ex, Store store, String baseUrl) throws IOException {
        Req r = new Req(baseUrl);
        parseQuery(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (type != null && type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                parseMultipart(body, type.substring(b + 9).replace("\"", "").trim(), r);
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            String token = auth.substring(7).trim();
            Integer uid = store.sessions.get(token);
            if (uid != null && store.accounts.containsKey(uid)) {
                r.viewer = store.accounts.get(uid);
            } else {
                r.authFailure = store.replacedSessions.contains(token) ? 408 : 403;
            }
        }
        return r;
    }

    private static void parseQuery(String query, Map<String, String> out) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, new Upload(fileName, headerValue(headers, "Content-Type"), data));
                } else {
                    r.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static String headerValue(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith(name.toLowerCase() + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The signed-in caller; without one the app gets 403 (no/unknown token) or 408 (replaced). */
    Store.Account me() {
        if (viewer == null) {
            throw new Fail(authFailure == 0 ? 403 : authFailure, authFailure == 408 ? "账号已在其他设备登录" : "请先登录");
        }
        return viewer;
    }

    String str(String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    /** A required field; missing or empty answers 406 with the given text. */
    String need(String name, String message) {
        String v = str(name);
        if (v.isEmpty()) {
            throw new Fail(406, message);
        }
        return v;
    }

    int num(String name, int fallback) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Page n (1-based; 0 and below read as 1) of size items. */
    static <T> List<T> page(List<T> all, int page, int size) {
        return slice(all, (Math.max(page, 1) - 1) * size, size);
    }

    static <T> List<T> slice(List<T> all, int offset, int size) {
        if (size <= 0) {
            size = 10;
        }
        int from = Math.max(0, offset);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
