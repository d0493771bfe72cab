// Part of the stand-in for the app's API server and cloud file store (see StandInServer.java).
package com.galneria.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in API server: the cloud file store. Upload tokens in the store's form
 * (access key, HMAC-SHA1 signature and Base64 policy with scope and deadline, colon-separated),
 * the form upload and the block upload the upload SDK sends, and the stored files by key.
 */
final class Storage {
    static final String BUCKET = "media";
    private static final String ACCESS_KEY = "standin";

    private final String mSecretKey = Crypto.randomText(32);
    private final Map<String, Stored> mFiles = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> mBlocks = new HashMap<>();

    static final class Stored {
        final byte[] data;
        final String mimeType;

        Stored(byte[] data, String mimeType) {
            this.data = data;
            this.mimeType = mimeType;
        }
    }

    /** Loads every file under dir, keyed by its path relative to dir. */
    Storage(Path dir) throws Exception {
        if (Files.isDirectory(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                    String key = dir.relativize(path).toString().replace('\\', '/');
                    put(key, Files.readAllBytes(path));
                }
            }
        }
    }

    boolean has(String key) {
        return mFiles.containsKey(key);
    }

    /**
     * A token for one key. thumb, when given, is the key of a frame the store makes from the
     * uploaded video (width x height), as the store's persistent operation would.
     */
    String token(String key, String thumb, int width, int height) throws Exception {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET + ":" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        if (thumb != null && !thumb.isEmpty()) {
            policy.addProperty("persistentOps", "vframe/jpg/offset/0/w/" + width + "/h/" + height
                    + "|saveas/" + Crypto.urlSafeBase64((BUCKET + ":" + thumb).getBytes(StandardCharsets.UTF_8)));
        }
        String encoded = Crypto.urlSafeBase64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + Crypto.urlSafeBase64(Crypto.hmacSha1(mSecretKey, encoded)) + ":" + encoded;
    }

    /** The policy of a token this store signed and that has not expired, else null. */
    private JsonObject policy(String token) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY)
                || !parts[1].equals(Crypto.urlSafeBase64(Crypto.hmacSha1(mSecretKey, parts[2])))) {
            return null;
        }
        JsonObject policy = new JsonParser().parse(new String(Crypto.urlSafeBase64Decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() * 1000 < System.currentTimeMillis() ? null : policy;
    }

    /** Answers an upload request: POST / (form), mkblk, bput or mkfile. */
    JsonObject upload(StandInServer.Request request, Api api) throws Exception {
        String token = request.params.get("token");
        String authorization = request.header("Authorization");
        if (token == null && authorization != null && authorization.startsWith("UpToken ")) {
            token = authorization.substring(8);
        }
        JsonObject policy = policy(token);
        if (policy == null) {
            return error(401, "bad token");
        }
        String path = request.path;
        if (path.startsWith("mkblk/") || path.startsWith("bput/")) {
            String ctx;
            if (path.startsWith("mkblk/")) {
                ctx = "blk" + Crypto.randomText(16);
                mBlocks.put(ctx, new ByteArrayOutputStream());
            } else {
                ctx = path.split("/")[1];
                if (!mBlocks.containsKey(ctx)) {
                    return error(701, "unknown block context");
                }
            }
            ByteArrayOutputStream block = mBlocks.get(ctx);
            block.write(request.body);
            CRC32 crc = new CRC32();
            crc.update(request.body);
            JsonObject answer = new JsonObject();
            answer.addProperty("ctx", ctx);
            answer.addProperty("checksum", "");
            answer.addProperty("crc32", crc.getValue());
            answer.addProperty("offset", block.size());
            answer.addProperty("host", request.fileBase());
            return answer;
        }
        String key;
        byte[] data;
        if (path.startsWith("mkfile/")) {
            String[] segments = path.split("/");
            key = null;
            for (int i = 2; i + 1 < segments.length; i += 2) {
                if (segments[i].equals("key")) {
                    key = new String(Crypto.urlSafeBase64Decode(segments[i + 1]), StandardCharsets.UTF_8);
                }
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(request.body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = mBlocks.remove(ctx);
                if (block == null) {
                    return error(701, "unknown block context");
                }
                block.writeTo(file);
            }
            data = file.toByteArray();
            if (data.length != Long.parseLong(segments[1])) {
                return error(400, "size differs from the blocks");
            }
        } else {
            key = request.params.get("key");
            data = request.parts.get("file");
            if (data == null) {
                return error(400, "file is missing");
            }
            CRC32 crc = new CRC32();
            crc.update(data);
            if (request.params.containsKey("crc32") && !request.params.get("crc32").equals(String.valueOf(crc.getValue()))) {
                return error(406, "crc32 does not match the file");
            }
        }
        String scope = policy.get("scope").getAsString();
        if (key == null || !scope.equals(BUCKET + ":" + key)) {
            return error(403, "key does not match the token's scope");
        }
        put(key, data);
        if (policy.has("persistentOps")) {
            makeFrame(policy.get("persistentOps").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hash", Crypto.etag(data));
        answer.addProperty("key", key);
        return answer;
    }

    /**
     * The store would save a frame of the video; this stand-in has no video decoder, so it saves
     * a plain grey image of the video's size at the asked key.
     */
    private void makeFrame(String ops) throws Exception {
        String[] fields = ops.split("\\|")[0].split("/");
        int width = Math.max(1, Integer.parseInt(fields[5]));
        int height = Math.max(1, Integer.parseInt(fields[7]));
        String entry = new String(Crypto.urlSafeBase64Decode(ops.substring(ops.indexOf("saveas/") + 7)), StandardCharsets.UTF_8);
        float scale = Math.min(1f, 320f / Math.max(width, height));
        BufferedImage image = new BufferedImage(Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(Color.GRAY);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        put(entry.substring(entry.indexOf(':') + 1), out.toByteArray());
    }

    private static JsonObject error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        answer.addProperty("status", status);
        return answer;
    }

    private void put(String key, byte[] data) {
        String type = URLConnection.guessContentTypeFromName(key);
        mFiles.put(key, new Stored(data, type != null ? type : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream"));
    }

    /**
     * The file at a URL path: the key itself, or the key followed by a "-style" suffix. The blur
     * style gives the image coarsely pixelated; other styles serve it unchanged.
     */
    Stored get(String rawPath) throws Exception {
        String key = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
        boolean blur = false;
        while (true) {
            Stored file = mFiles.get(key);
            if (file != null && blur && file.mimeType.startsWith("image/")) {
                BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(file.data));
                BufferedImage small = new BufferedImage(Math.max(1, image.getWidth() / 16), Math.max(1, image.getHeight() / 16), BufferedImage.TYPE_INT_RGB);
                small.getGraphics().drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
                BufferedImage blurred = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                blurred.getGraphics().drawImage(small, 0, 0, image.getWidth(), image.getHeight(), null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(blurred, "png", out);
                return new Stored(out.toByteArray(), "image/png");
            }
            if (file != null || key.lastIndexOf('-') < 0) {
                return file;
            }
            blur |= key.endsWith("-blur");
            key = key.substring(0, key.lastIndexOf('-'));
        }
    }
}
