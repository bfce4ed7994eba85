package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to an app path: the JSON body (or the form / multipart parts) with typed getters, the user its
 * userToken names, and notes for the log line.
 */
public final class Req {
    public final StubServer server;
    public final String path;
    private final JsonObject body;
    private final Map<String, String> parts = new LinkedHashMap<>();
    /** The file part of a multipart call (Respon/upload), or null. */
    public byte[] fileBytes;
    public String fileName;
    public String fileType;
    private Users.User user;
    final List<String> notes = new ArrayList<>();

    Req(StubServer server, String path, String contentType, byte[] raw) {
        this.server = server;
        this.path = path;
        JsonObject b = new JsonObject();
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            parseMultipart(contentType, raw);
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    b = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    notes.add("unreadable JSON body");
                }
            } else if (!text.isEmpty()) {
                for (String kv : text.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        parts.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                    }
                }
            }
        }
        this.body = b;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A field as text, trimmed; null when absent, JSON null or empty. */
    public String str(String name) {
        String v = null;
        JsonElement e = body.get(name);
        if (e != null && !e.isJsonNull()) {
            v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } else if (parts.containsKey(name)) {
            v = parts.get(name);
        }
        if (v == null) {
            return null;
        }
        v = v.trim();
        return v.isEmpty() ? null : v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** A field as a whole number (it may come as a JSON number or a string); def when absent or not a number. */
    public int integer(String name, int def) {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field that must be present: refused with message otherwise. */
    public String need(String name, String message) throws Fail {
        String v = str(name);
        if (v == null) {
            throw Fail.msg(message);
        }
        return v;
    }

    /** The page the app asks for: field "p", 1-based (0 or absent = 1). */
    public int page() {
        return Math.max(1, integer("p", 1));
    }

    /**
     * The user the userToken names. No token (logged out) is refused with a message; an unknown,
     * cleared or stale token answers code 2 (log in again).
     */
    public Users.User user() throws Fail {
        Users.User u = userOrNull();
        if (u == null) {
            String token = str("userToken");
            throw token == null || token.isEmpty() ? Fail.msg("请先登录") : new Fail(2, "请先登录");
        }
        return u;
    }

    /** The user the userToken names, or null when logged out. */
    public Users.User userOrNull() {
        if (user == null) {
            user = server.users.byToken(str("userToken"));
        }
        return user;
    }

    /** Names the user of this call for the log line (login replies, where no token came in). */
    void setUser(Users.User u) {
        user = u;
    }

    /** Adds a note to this call's log line. */
    public void log(String note) {
        notes.add(note);
    }

    private void parseMultipart(String contentType, byte[] raw) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(raw, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(raw, headEnd + 4, data, 0, data.length);
            String name = null, filename = null, type = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (l.startsWith("content-type")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (filename != null || (type != null && !type.startsWith("text/plain") && !type.contains("json"))) {
                fileBytes = data;
                fileName = filename != null ? filename : name;
                fileType = type;
            } else if (name != null) {
                String v = new String(data, StandardCharsets.UTF_8);
                if (type != null && type.contains("json") && v.trim().startsWith("\"")) {
                    // Retrofit's Gson converter writes a String part as a JSON string: unquote it.
                    try {
                        v = JsonParser.parseString(v).getAsString();
                    } catch (RuntimeException ignored) {
                    }
                }
                parts.put(name, v);
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
