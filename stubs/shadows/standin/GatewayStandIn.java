/*
 * Loads the key-value data once in the constructor; start then binds both servers to the loopback
 * address, and a port of 0 works because httpPort and sessionPort report the bound ports. Every
 * HTTP path goes through serve, and each accepted session socket gets its own daemon thread
 * running runSession. A session records USER and AUTH until START, then sends HOSTKEY with the
 * SHA-1 hex of the key. It asks for keyboard answers when the method is keyboard-interactive or
 * the user has an otp entry, and the first reply must carry the password (and the otp as the third
 * field), or the session ends with ERROR. After that it sends CONNECTED, the optional lists built
 * from numbered keys (which stop at the first missing number), and BOOKMARKS with {host} filled
 * in, then answers GETCONFIG until DISCONNECT or TERMINATE; SUSPEND and RESUME get no answer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain stand-in for the gateway server and its SEP portal, on loopback only; it is not the
 * real server. Its accounts, bookmarks, pages, files and messages come from a data file
 * (stubs/gateway.properties).
 *
 * HTTP side: webstart/agclient.properties, map/branding.html, version.js, /pages/NAME, /files/NAME
 * (a .pdf as a small PDF, anything else as an octet-stream download) and the portal's XML
 * requests at /sep/portal. The portal's decryption is a stand-in too: a file request is answered
 * with the virtual file's own data, as a PDF named after it.
 *
 * Session side: one line per message, its fields tab-separated and URL-encoded. The client sends
 * USER, AUTH and START, then PASSWORD or KBD answers, and DISCONNECT, SUSPEND, RESUME, TERMINATE
 * or GETCONFIG; the server answers HOSTKEY, PROMPT or KBD, ERROR, CONNECTED, MESSAGES, MOTD,
 * BOOKMARKS, CONFIG and TERMINATING.
 *
 * Run: java stubs/shadows/standin/GatewayStandIn.java stubs/gateway.properties HTTP_PORT SESSION_PORT
 */
public class GatewayStandIn {
    final Properties data = new Properties();
    HttpServer http;
    ServerSocket sessions;

    public static void main(String[] args) throws IOException {
        GatewayStandIn server = new GatewayStandIn(args[0]);
        server.start(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        System.out.println("gateway stand-in: http://localhost:" + server.httpPort()
                + ", session port " + server.sessionPort());
    }

    public GatewayStandIn(String dataFile) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public void start(int httpPort, int sessionPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        sessions = new ServerSocket(sessionPort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::serve);
        http.start();
        Thread acceptor = new Thread(this::acceptSessions, "gateway sessions");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        http.stop(0);
        sessions.close();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int sessionPort() {
        return sessions.getLocalPort();
    }

    String host() {
        return "localhost:" + httpPort();
    }

    // ---- HTTP side ----

    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getResponseHeaders().add("Set-Cookie", "SEPSESSION=" + Integer.toHexString(exchange.hashCode()));
        if (path.equals("/webstart/agclient.properties")) {
            send(exchange, 200, "text/plain", ("port=" + sessionPort() + "\nauthmethod=" + data.getProperty("authmethod")
                    + "\nportal=http://server_name/sep/portal\n").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/map/branding.html")) {
            send(exchange, 200, "text/html", "<html><body><h1>Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/version.js")) {
            send(exchange, 200, "text/javascript", ("document.write('<div class=\"v\"><b>Version:</b>"
                    + data.getProperty("version") + "</div>');").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/pages/") && data.containsKey("page." + path.substring(7))) {
            send(exchange, 200, "text/html", data.getProperty("page." + path.substring(7)).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && data.containsKey("file." + path.substring(7))) {
            String name = path.substring(7);
            byte[] pdf = pdf(data.getProperty("file." + name));
            if (!name.endsWith(".pdf")) {
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + name + "\"");
            }
            send(exchange, 200, name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream", pdf);
        } else if (path.equals("/sep/portal") && exchange.getRequestMethod().equals("POST")) {
            send(exchange, 200, "text/xml", portal(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers the portal's three requests: connect, login and the file. */
    String portal(String request) {
        if (request.contains("<sem_client_connect")) {
            return result("ok", 0, "");
        }
        if (request.contains("<sem_client_login")) {
            String password = data.getProperty("user." + tag(request, "login") + ".password");
            return password != null && password.equals(tag(request, "password"))
                    ? result("ok", 0, "") : result("failed", 5, "");
        }
        if (request.contains("<semx_encryption_service_request")) {
            String name = tag(request, "filename");
            byte[] content = Base64.getMimeDecoder().decode(tag(request, "data"));
            if (content.length == 0) {
                return result("failed", 7, "");
            }
            String pdfName = name.replaceAll("\\.[^.]*$", "") + ".pdf";
            return result("ok", 0, "<virtual_file><filename>" + pdfName + "</filename><data>"
                    + Base64.getEncoder().encodeToString(content) + "</data></virtual_file>");
        }
        return result("failed", 1, "");
    }

    static String result(String result, int code, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>" + result + "</result><result_code>"
                + code + "</result_code>" + body + "</root>";
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
    }

    /** A one-page PDF that shows the given text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 12 Tf 20 100 Td (" + text.replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 144]/Contents 4 0 R"
                + "/Resources<</Font<</F1 5 0 R>>>>>>endobj\n4 0 obj<</Length " + stream.length() + ">>stream\n" + stream
                + "\nendstream endobj\n5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---- Session side ----

    void acceptSessions() {
        while (!sessions.isClosed()) {
            try {
                Socket socket = sessions.accept();
                Thread session = new Thread(() -> runSession(socket), "gateway session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void runSession(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            String user = "", method = "password";
            String[] line;
            while ((line = read(in)) != null && !line[0].equals("START")) {
                if (line[0].equals("USER")) user = line[1];
                if (line[0].equals("AUTH")) method = line[1];
            }
            if (line == null) return;
            String key = data.getProperty("hostkey");
            write(out, "HOSTKEY", key, sha1(key));
            String password = data.getProperty("user." + user + ".password");
            String otp = data.getProperty("user." + user + ".otp");
            boolean keyboard = method.equals("keyboard-interactive") || otp != null;
            if (keyboard) {
                if (otp != null) write(out, "KBD", "", "Password:", "false", "One-time password:", "false");
                else write(out, "KBD", "", "Password:", "false");
            } else {
                write(out, "PROMPT");
            }
            line = read(in);
            if (line != null && (line[0].equals("DISCONNECT") || line[0].equals("TERMINATE"))) {
                write(out, "TERMINATING");
                return;
            }
            boolean accepted = password != null && line != null && line.length > 1 && line[1].equals(password)
                    && (line[0].equals("PASSWORD") || line[0].equals("KBD"))
                    && (otp == null || (line.length > 2 && line[2].equals(otp)));
            if (!accepted) {
                write(out, "ERROR", "true", "1", "13", "Authentication failed: wrong user name or password.");
                return;
            }
            write(out, "CONNECTED", "false");
            if (data.getProperty("altservers", "").length() > 0) write(out, "ALTSERVERS", data.getProperty("altservers"));
            List<String> messages = new ArrayList<>();
            for (int i = 1; data.containsKey("message." + user + "." + i); i++) {
                messages.addAll(List.of(data.getProperty("message." + user + "." + i).split("\\|", 3)));
            }
            if (!messages.isEmpty()) write(out, "MESSAGES", messages.toArray(new String[0]));
            if (data.containsKey("motd." + user)) write(out, "MOTD", data.getProperty("motd." + user));
            List<String> bookmarks = new ArrayList<>();
            for (int i = 1; data.containsKey("bookmark." + i); i++) {
                bookmarks.addAll(List.of(data.getProperty("bookmark." + i).replace("{host}", host()).split("\\|", 2)));
            }
            write(out, "BOOKMARKS", bookmarks.toArray(new String[0]));
            while ((line = read(in)) != null) {
                if (line[0].equals("DISCONNECT") || line[0].equals("TERMINATE")) {
                    write(out, "TERMINATING");
                    return;
                }
                if (line[0].equals("GETCONFIG")) {
                    write(out, "CONFIG", line[1], data.getProperty(line[1], ""));
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static String[] read(BufferedReader in) throws IOException {
        String line = in.readLine();
        if (line == null) return null;
        String[] fields = line.split("\t", -1);
        for (int i = 0; i < fields.length; i++) fields[i] = URLDecoder.decode(fields[i], StandardCharsets.UTF_8);
        return fields;
    }

    static void write(PrintWriter out, String type, String... fields) {
        StringBuilder line = new StringBuilder(type);
        for (String field : fields) line.append('\t').append(URLEncoder.encode(field, StandardCharsets.UTF_8));
        out.println(line);
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
