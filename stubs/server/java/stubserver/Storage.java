// Stand-in for the storage service that the app uploads to through the Qiniu Android SDK (its hosts
// can't be reached here), on the same 127.0.0.1 server: it hands out upload tokens in the SDK's form
// (accessKey:sign:putPolicy, the policy naming the bucket and a deadline), takes the SDK's form
// upload (multipart POST to /) and block upload (mkblk, bput, mkfile) from holders of a token it
// issued whose deadline has not passed, keeps the bytes under their key and serves them at media/.
// Its media processing is a plain stand-in: a watermarked copy (?watermark/...) is the file itself,
// and a video frame (?vframe/...) is a solid grey JPEG.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Storage {

    static final String BUCKET = "superrecord";
    /** How long an upload token stays good, in seconds. */
    static final long TOKEN_SECONDS = 3600;
    /** The block size of the block upload and of the hash. */
    private static final int BLOCK = 4 * 1024 * 1024;
    private static final Base64.Encoder B64 = Base64.getUrlEncoder();

    private final Store store;
    private final Gson gson = new Gson();
    private final String accessKey;
    private final byte[] secretKey;
    /** Blocks of a block upload not yet made into a file, by context. */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    Storage(Store store) {
        this.store = store;
        accessKey = store.randomToken();
        secretKey = store.randomToken().getBytes(StandardCharsets.UTF_8);
    }

    /** A stored file's address: "" for no key, a full URL as it is, else under media/ of this server. */
    static String url(String baseUrl, String key) {
        return key.isEmpty() || key.startsWith("http") ? key : baseUrl + "media/" + key;
    }

    /** POST v2/user/storageToken: an upload token for the caller. */
    Object token(Req r) {
        Store.Account me = r.me();
        String policy = B64.encodeToString(gson.toJson(Views.obj("scope", BUCKET,
                "deadline", store.now() / 1000 + TOKEN_SECONDS)).getBytes(StandardCharsets.UTF_8));
        String token = accessKey + ":" + B64.encodeToString(sign(policy)) + ":" + policy;
        store.storageTokens.put(token, me.id);
        return Views.obj("token", token);
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Why the token is refused, or null when this service issued it and its deadline is ahead. */
    private String refusal(String token) {
        if (token == null || !store.storageTokens.containsKey(token)) {
            return "bad token";
        }
        String policy = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)),
                StandardCharsets.UTF_8);
        long deadline = JsonParser.parseString(policy).getAsJsonObject().get("deadline").getAsLong();
        return store.now() / 1000 > deadline ? "expired token" : null;
    }

    /** Answers the storage requests (uploads to /, /mkblk, /bput, /mkfile; GET media/); false for others. */
    boolean handle(HttpExchange ex, String path) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            if (!path.startsWith("/media/")) {
                return false;
            }
            serve(ex, path.substring(7), ex.getRequestURI().getRawQuery());
            return true;
        }
        String[] parts = path.split("/");
        String step = parts.length > 1 ? parts[1] : "";
        if (!"POST".equals(ex.getRequestMethod()) || !path.equals("/") && !step.matches("mkblk|bput|mkfile")) {
            return false;
        }
        int status = 200;
        Object answer;
        synchronized (store) {
            if (path.equals("/")) {
                Req r = Req.parse(ex, store, "");
                String refusal = refusal(r.fields.get("token"));
                Req.Upload file = r.files.get("file");
                answer = refusal != null ? Views.obj("error", refusal) : put(r.str("key"), file.bytes(), file.contentType());
            } else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String refusal = refusal(auth == null ? null : auth.replaceFirst("^UpToken ", ""));
                byte[] body = ex.getRequestBody().readAllBytes();
                answer = refusal != null ? Views.obj("error", refusal) : blockStep(step, parts, body);
            }
            if (answer instanceof Map<?, ?> m && m.containsKey("error")) {
                status = 401;
            }
        }
        ex.getResponseHeaders().set("X-Reqid", store.randomToken());
        StubServer.send(ex, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** mkblk/{size} starts a block with its first chunk, bput/{ctx}/{offset} adds one, mkfile joins blocks. */
    private Object blockStep(String step, String[] parts, byte[] body) {
        if (step.equals("mkfile")) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                file.writeBytes(blocks.remove(ctx).toByteArray());
            }
            Map<String, String> named = new HashMap<>();
            for (int i = 3; i + 1 < parts.length; i += 2) {
                named.put(parts[i], new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8));
            }
            return put(named.getOrDefault("key", ""), file.toByteArray(), named.get("mimeType"));
        }
        String ctx = step.equals("mkblk") ? store.randomToken() : parts[2];
        blocks.computeIfAbsent(ctx, c -> new ByteArrayOutputStream()).writeBytes(body);
        CRC32 crc = new CRC32();
        crc.update(body);
        return Views.obj("ctx", ctx, "crc32", crc.getValue(), "offset", blocks.get(ctx).size());
    }

    /** Keeps the bytes under the key (the hash when no key is given) and answers key and hash. */
    private Object put(String key, byte[] bytes, String contentType) {
        String hash = etag(bytes);
        String name = key.isEmpty() ? hash : key;
        String guessed = URLConnection.guessContentTypeFromName(name);
        store.files.put(name, bytes);
        store.fileTypes.put(name, guessed != null ? guessed : contentType);
        return Views.obj("key", name, "hash", hash);
    }

    /** The storage's hash: SHA-1 of a file of one block, else of its blocks' SHA-1s, behind a marker byte. */
    private static String etag(byte[] data) {
        try {
            MessageDigest whole = MessageDigest.getInstance("SHA-1");
            if (data.length <= BLOCK) {
                return B64.encodeToString(ByteBuffer.allocate(21).put((byte) 0x16).put(whole.digest(data)).array());
            }
            MessageDigest block = MessageDigest.getInstance("SHA-1");
            for (int off = 0; off < data.length; off += BLOCK) {
                block.update(data, off, Math.min(BLOCK, data.length - off));
                whole.update(block.digest());
            }
            return B64.encodeToString(ByteBuffer.allocate(21).put((byte) 0x96).put(whole.digest()).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stored file; for a `vframe/` query, a grey frame stands in for the video's picture. */
    void serve(HttpExchange ex, String key, String query) throws IOException {
        byte[] bytes;
        String type;
        synchronized (store) {
            bytes = store.files.get(key);
            type = store.fileTypes.get(key);
        }
        if (bytes == null) {
            StubServer.send(ex, 404, "application/json", "{\"error\":\"file not found\"}".getBytes(StandardCharsets.UTF_8));
        } else if (query != null && query.startsWith("vframe/")) {
            BufferedImage frame = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = frame.createGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, 90, 160);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(frame, "jpg", jpeg);
            StubServer.send(ex, 200, "image/jpeg", jpeg.toByteArray());
        } else {
            StubServer.send(ex, 200, type, bytes);
        }
    }
}
