// Stand-in for the chatbot API server (www.chatbot-api.example, its backup host
// backup.chatbot-api.example, and api.robot.example), which can't be had here. It runs in-process
// on a loopback port and is reached through the JVM's proxy settings (useAsProxy): it serves
// absolute-form HTTP requests and CONNECT tunnels, ending TLS itself with a self-signed
// certificate that it makes at start with the JDK's keytool. It knows the keys and secrets its
// caller registers and unwraps the signed bodies that HttpSecretUtil and RequestSigner make.
// getuserid.do answers {"ret":0,"userid":...}, an id made from the request, or ret 1 with the
// reason; /openapi/api answers code 100000 with the info it got as the text, or code 40001.
package standin;

import com.brabevio.androidsdk.api.Md5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public final class ChatbotApiServer {
    private static final String HOSTS =
            "dns:www.chatbot-api.example,dns:backup.chatbot-api.example,dns:api.robot.example";
    private static final char[] PASSWORD = "standin".toCharArray();

    private final Map<String, String> secrets = new ConcurrentHashMap<String, String>();
    private final List<String> hostsAsked = Collections.synchronizedList(new ArrayList<String>());
    private final SSLContext tls;
    private final ServerSocket listener;

    public ChatbotApiServer() throws Exception {
        tls = makeTls();
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket client = listener.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        });
                    }
                } catch (IOException closed) {
                    // the listener was closed
                }
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "chatbot-api-standin");
        thread.setDaemon(true);
        thread.start();
    }

    private static SSLContext makeTls() throws Exception {
        File store = File.createTempFile("chatbot-api-standin", ".p12");
        store.delete();
        String password = new String(PASSWORD);
        Process keytool = new ProcessBuilder(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "server", "-keyalg", "EC", "-validity", "2",
                "-dname", "CN=www.chatbot-api.example", "-ext", "SAN=" + HOSTS,
                "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        keytool.getInputStream().close();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make a certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(store);
        keys.load(in, PASSWORD);
        in.close();
        store.delete();
        KeyManagerFactory keyManagers =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    public void register(String key, String secret) {
        secrets.put(key, secret);
    }

    /** Points the JVM's HTTP and HTTPS proxy settings at this server and trusts its certificate. */
    public void useAsProxy() {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        String port = String.valueOf(listener.getLocalPort());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", host);
            System.setProperty(scheme + ".proxyPort", port);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** The host names of the requests served so far, in order. */
    public List<String> hostsAsked() {
        return new ArrayList<String>(hostsAsked);
    }

    private void serve(Socket client) {
        Socket conversation = client;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            String url = requestLine[1];
            if ("CONNECT".equals(requestLine[0])) {
                readContentLength(in);
                client.getOutputStream().write(
                        "HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory()
                        .createSocket(client, null, client.getPort(), true);
                tunnel.setUseClientMode(false);
                conversation = tunnel;
                in = new BufferedInputStream(tunnel.getInputStream());
                url = "https://" + url.split(":")[0] + readLine(in).split(" ")[1];
            }
            byte[] body = new byte[readContentLength(in)];
            new DataInputStream(in).readFully(body);
            respond(conversation.getOutputStream(), new URL(url), new String(body, "UTF-8"));
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                conversation.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void respond(OutputStream out, URL url, String body) throws IOException {
        hostsAsked.add(url.getHost());
        String status = "200 OK";
        String reply;
        try {
            reply = answer(url.getPath(), new JSONObject(body));
            if (reply == null) {
                status = "404 Not Found";
                reply = "{}";
            }
        } catch (Exception e) {
            status = "400 Bad Request";
            reply = "{}";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json;charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
                .getBytes("UTF-8"));
        out.write(bytes);
        out.flush();
    }

    /** The reply to a signed request, or null for an unknown path. */
    private String answer(String path, JSONObject request) throws Exception {
        String key = request.getString("key");
        JSONObject fields = unwrap(request);
        JSONObject reply = new JSONObject();
        if ("/openapi/getuserid.do".equals(path)) {
            if (fields == null) {
                return reply.put("ret", 1).put("userid", "unknown key " + key).toString();
            }
            String userid = Md5Util.md5Hex(key + fields.optString("android_id")
                    + fields.optString("uniqueId"));
            return reply.put("ret", 0).put("userid", userid).toString();
        }
        if ("/openapi/api".equals(path)) {
            if (fields == null) {
                return reply.put("code", 40001).put("text", "unknown key " + key).toString();
            }
            return reply.put("code", 100000).put("text", fields.getString("info")).toString();
        }
        return null;
    }

    /**
     * The JSON in a signed body's data, AES-encrypted with the MD5 of
     * md5Hex(secret + timestamp + key); null when the key is unknown.
     */
    private JSONObject unwrap(JSONObject request) throws Exception {
        String key = request.getString("key");
        String secret = secrets.get(key);
        if (secret == null) {
            return null;
        }
        String hash = Md5Util.md5Hex(secret + request.getString("timestamp") + key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("MD5").digest(hash.getBytes("UTF-8")),
                        "AES"),
                new IvParameterSpec(new byte[16]));
        byte[] data = cipher.doFinal(Base64.getDecoder().decode(request.getString("data")));
        return new JSONObject(new String(data, "UTF-8"));
    }

    /** Reads the headers up to the blank line; returns Content-Length, or 0. */
    private static int readContentLength(InputStream in) throws IOException {
        int length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        return length;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new IOException("the connection ended");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }
}
