/*
 * nativeNew hands out handles from a synchronized counter into a shared map, and the setters fill
 * that handle's Client; nativeStart must come after them, because it connects with the AppConfig
 * timeout and sends USER, AUTH and START. nativeStart returns 0 even when the connection fails: it
 * stores an error, and every later nativeGetNextReply returns that same error. Otherwise each
 * nativeGetNextReply blocks for one server line, gives MapSessionTerminating at the end of the
 * stream, and gives null for an unknown type. The stored hostkey is never compared, and the
 * altservers, log level, version string and httpPort arguments are ignored. Only disconnect,
 * terminate, suspend and resume check whether the handle still exists.
 */
package standin;

import com.dramelia.map.MapSession;
import com.dramelia.map.reply.MapBookmark;
import com.dramelia.map.reply.MapKeyboardPrompt;
import com.dramelia.map.reply.MapSessionAltservers;
import com.dramelia.map.reply.MapSessionBookmarks;
import com.dramelia.map.reply.MapSessionConfigValue;
import com.dramelia.map.reply.MapSessionConnected;
import com.dramelia.map.reply.MapSessionError;
import com.dramelia.map.reply.MapSessionHostkey;
import com.dramelia.map.reply.MapSessionKeyboardInteraction;
import com.dramelia.map.reply.MapSessionMessageOfTheDay;
import com.dramelia.map.reply.MapSessionPasswordPrompt;
import com.dramelia.map.reply.MapSessionReply;
import com.dramelia.map.reply.MapSessionTerminating;
import com.dramelia.map.reply.MapSessionUserMessages;
import com.dramelia.map.reply.MapUserMessage;
import com.dramelia.map.util.AppConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the native MAP library (it is not the library): a Robolectric shadow of
 * MapSession's native methods that does a client's work over a plain line protocol. It connects
 * to the host and port the session was given, sends what the session is asked to send and turns
 * each server line into the matching reply object. The protocol is the stand-in gateway's
 * (GatewayStandIn); a host or port that does not answer gives a MapSessionError.
 */
@Implements(MapSession.class)
public class ShadowMapSession {
    static final String VERSION = "stand-in 1.0";
    static final Map<Long, Client> clients = new ConcurrentHashMap<>();
    static long lastHandle = 0;

    /** One native session: its settings and its connection. */
    static class Client {
        String host = "", port = "0", username = "", authmethod = "password", hostkey = "";
        Socket socket;
        BufferedReader in;
        PrintWriter out;
        MapSessionReply failure;

        boolean send(String type, String... fields) {
            if (out == null) return false;
            StringBuilder line = new StringBuilder(type);
            for (String field : fields) line.append('\t').append(URLEncoder.encode(field, StandardCharsets.UTF_8));
            out.println(line);
            return !out.checkError();
        }
    }

    /** In place of loading the native library; the class's own static fields are set here. */
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(MapSession.class, "sessionIdCountLock", new Object());
    }

    @Implementation
    protected static synchronized long nativeNew() {
        clients.put(++lastHandle, new Client());
        return lastHandle;
    }

    @Implementation
    protected static int nativeStart(long session) {
        Client client = clients.get(session);
        try {
            client.socket = new Socket();
            client.socket.connect(new InetSocketAddress(client.host, Integer.parseInt(client.port)),
                    (int) AppConfig.connectTimeoutMillis);
            client.in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8));
            client.out = new PrintWriter(client.socket.getOutputStream(), true);
            client.send("USER", client.username);
            client.send("AUTH", client.authmethod);
            client.send("START");
        } catch (IOException | RuntimeException e) {
            client.failure = new MapSessionError(true, 0, 1, "Could not connect to " + client.host + ":" + client.port);
        }
        return 0;
    }

    @Implementation
    protected static MapSessionReply nativeGetNextReply(long session) {
        Client client = clients.get(session);
        if (client.failure != null) return client.failure;
        String line;
        try {
            line = client.in.readLine();
        } catch (IOException e) {
            line = null;
        }
        if (line == null) return new MapSessionTerminating();
        String[] f = line.split("\t", -1);
        for (int i = 0; i < f.length; i++) f[i] = URLDecoder.decode(f[i], StandardCharsets.UTF_8);
        switch (f[0]) {
            case "HOSTKEY":
                return new MapSessionHostkey(f[1], f[2]);
            case "PROMPT":
                return new MapSessionPasswordPrompt();
            case "KBD":
                MapKeyboardPrompt[] prompts = new MapKeyboardPrompt[(f.length - 2) / 2];
                for (int i = 0; i < prompts.length; i++) {
                    prompts[i] = new MapKeyboardPrompt(f[2 + 2 * i], Boolean.parseBoolean(f[3 + 2 * i]));
                }
                return new MapSessionKeyboardInteraction(f[1], prompts);
            case "ERROR":
                return new MapSessionError(Boolean.parseBoolean(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]);
            case "CONNECTED":
                return new MapSessionConnected(Boolean.parseBoolean(f[1]));
            case "ALTSERVERS":
                return new MapSessionAltservers(f[1]);
            case "MESSAGES":
                ArrayList<MapUserMessage> messages = new ArrayList<>();
                for (int i = 1; i + 2 < f.length; i += 3) messages.add(new MapUserMessage(f[i], f[i + 1], f[i + 2]));
                return new MapSessionUserMessages(messages);
            case "MOTD":
                return new MapSessionMessageOfTheDay(f[1]);
            case "BOOKMARKS":
                ArrayList<MapBookmark> bookmarks = new ArrayList<>();
                for (int i = 1; i + 1 < f.length; i += 2) bookmarks.add(new MapBookmark(f[i], f[i + 1]));
                return new MapSessionBookmarks(bookmarks);
            case "CONFIG":
                return new MapSessionConfigValue(f[1], f[2]);
            case "TERMINATING":
                return new MapSessionTerminating();
            default:
                return null;
        }
    }

    @Implementation
    protected static boolean nativeClose(long session) {
        Client client = clients.remove(session);
        try {
            if (client != null && client.socket != null) client.socket.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Implementation
    protected static boolean nativeSendPassword(long session, String password) {
        return clients.get(session).send("PASSWORD", password);
    }

    @Implementation
    protected static boolean nativeSendKeyboardInteraction(long session, MapKeyboardPrompt[] prompts) {
        String[] responses = new String[prompts.length];
        for (int i = 0; i < prompts.length; i++) responses[i] = prompts[i].response == null ? "" : prompts[i].response;
        return clients.get(session).send("KBD", responses);
    }

    @Implementation
    protected static boolean nativeSendDisconnect(long session) {
        Client client = clients.get(session);
        return client != null && client.send("DISCONNECT");
    }

    @Implementation
    protected static boolean nativeSendTerminate(long session) {
        Client client = clients.get(session);
        return client != null && client.send("TERMINATE");
    }

    @Implementation
    protected static boolean nativeSendSuspend(long session) {
        Client client = clients.get(session);
        return client != null && client.send("SUSPEND");
    }

    @Implementation
    protected static boolean nativeSendResume(long session) {
        Client client = clients.get(session);
        return client != null && client.send("RESUME");
    }

    @Implementation
    protected static boolean nativeSendGetConfig(long session, String getConfig, int httpPort) {
        return clients.get(session).send("GETCONFIG", getConfig);
    }

    @Implementation
    protected static boolean nativeSetHost(long session, String host) {
        clients.get(session).host = host;
        return true;
    }

    @Implementation
    protected static boolean nativeSetPort(long session, String port) {
        clients.get(session).port = port;
        return true;
    }

    @Implementation
    protected static boolean nativeSetUsername(long session, String username) {
        clients.get(session).username = username;
        return true;
    }

    @Implementation
    protected static boolean nativeSetAuthmethod(long session, String authmethod) {
        clients.get(session).authmethod = authmethod;
        return true;
    }

    @Implementation
    protected static boolean nativeSetHostkey(long session, String hostkey) {
        clients.get(session).hostkey = hostkey;
        return true;
    }

    @Implementation
    protected static boolean nativeSetAltservers(long session, String altservers) {
        return true;
    }

    @Implementation
    protected static void nativeSetLogLevel(int logLevel) {
    }

    @Implementation
    protected static long nativeSetVersionString(String version) {
        return 0;
    }

    @Implementation
    protected static String nativeGetMapVersion() {
        return VERSION;
    }

    @Implementation
    protected static String nativeGetAgclibVersion() {
        return VERSION;
    }
}
