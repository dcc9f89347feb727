// Replacement of the app's web API for runs and tests: upload configs and the Qiniu form upload.
// The app asks one of the *Uplodejk requests for {uptoken, bucketDomain}, posts the file to the
// upload host (ApiServer.uploadUrl(), where runs point Qiniu.uploadHost) and shows it from
// bucketDomain + "/" + key.
// Seed part (optional): "files": {"key": "path of a local file"}: served under /files/<key> from
// the start, e.g. the APK that a run's update setting (pgyer.update.downloadURL) names.
package com.nb.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class UploadRoutes {
    private final ApiServer server;
    /** Tokens handed out by the config requests; an upload must carry one. */
    private final Set<String> tokens = new HashSet<>();
    private ServerSocket uploadSocket;
    /** key -> uploaded bytes, served under /files/<key>. */
    final Map<String, byte[]> files = new HashMap<>();

    private UploadRoutes(ApiServer server) {
        this.server = server;
    }

    static UploadRoutes register(ApiServer server) throws IOException {
        UploadRoutes routes = new UploadRoutes(server);
        JSONObject seeded = server.store.seed.getJSONObject("files");
        if (seeded != null) {
            for (String key : seeded.keySet()) routes.files.put(key, Files.readAllBytes(Paths.get(seeded.getString(key))));
        }
        server.route("AppQuestion/mobileUplodejk", routes::config);
        server.route("AppPublic/avatarUplodejk", routes::config);
        server.route("AppSupply/mobileUplodejk", routes::config);
        return routes;
    }

    /**
     * UploadConfig: a token in the SDK's form (access key, signature, and the url-safe base64 of
     * the upload policy with scope and deadline, which the SDK reads) and the download domain.
     */
    private JSONObject config(ApiServer.Req r) {
        String policy = "{\"scope\":\"app\",\"deadline\":" + (Store.now() + 3600) + "}";
        String token = "local:" + server.newToken() + ":" + Base64.getUrlEncoder()
                .encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tokens.add(token);
        JSONObject o = ApiServer.message("ok");
        o.put("uptoken", token);
        o.put("bucketDomain", server.baseUrl() + "/files");
        return o;
    }

    /** Answers a download (GET /files/KEY) on the API server; false for other paths. */
    boolean serve(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/files/") || !"GET".equals(ex.getRequestMethod())) {
            return false;
        }
        byte[] data = files.get(path.substring("/files/".length()));
        send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "image/jpeg");
        return true;
    }

    /**
     * The upload host: a plain socket listener, because the SDK wants its "X-Reqid" reply header
     * spelled exactly so, and the JDK server changes the case of header names.
     */
    String startUploadHost() throws IOException {
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        uploadSocket = socket;
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    upload(client);
                } catch (IOException e) {
                    // closed, or a client that went away
                }
            }
        }, "upload-host");
        accept.setDaemon(true);
        accept.start();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    void stop() throws IOException {
        if (uploadSocket != null) uploadSocket.close();
    }

    /** One form upload: POST / with token, optional key and file; replies {hash, key}. */
    private void upload(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String contentType = null;
        int length = 0;
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-type")) contentType = value;
            if (name.equals("content-length")) length = Integer.parseInt(value);
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) break;
            n += r;
        }
        Map<String, byte[]> form = multipart(contentType, body);
        JSONObject reply = new JSONObject(true);
        String status;
        synchronized (server.store) {
            byte[] file = form.get("file");
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
            if (token == null || !tokens.contains(token)) {
                status = "401 Unauthorized";
                reply.put("error", "bad token");
            } else if (file == null) {
                status = "400 Bad Request";
                reply.put("error", "file not specified");
            } else {
                String hash = sha1(file);
                String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
                files.put(key, file);
                status = "200 OK";
                reply.put("hash", hash);
                reply.put("key", key);
            }
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        OutputStream os = client.getOutputStream();
        os.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nX-Reqid: "
                + server.newToken() + "\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        os.write(out);
        os.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static void send(HttpExchange ex, int code, byte[] out, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String b = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int name = headers.indexOf("name=\"");
                if (name >= 0) {
                    String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
                    int from = headersEnd + 4, to = next - 2;
                    byte[] value = new byte[Math.max(0, to - from)];
                    System.arraycopy(body, from, value, 0, value.length);
                    parts.put(field, value);
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String sha1(byte[] data) {
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
