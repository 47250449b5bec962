// Stands in for the app's backend service (the web service at API.IP): a small HTTP server on 127.0.0.1.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * The app's backend, kept in memory and served on 127.0.0.1 (the JVM property juquanbao.api points
 * the app at it, e.g. http://127.0.0.1:18080):
 * <ul>
 * <li>POST (or GET) /apiservice.asmx/NAME with a form (urlencoded UTF-8, multipart for upload): routed
 * on NAME, see {@link Service}; the reply is the JSON envelope {code, msg, message, data}.</li>
 * <li>GET /upload/...: the media stored from uploads and inline base64 images.</li>
 * <li>GET /wap/info.aspx?id=N: the web page the staff put in "info"; /wap/fx_qrcode.ashx?id=USERID: the
 * user's invitation QR code (PNG of /wap/reg.aspx?id=USERID); /wap/team_qrcode.ashx?id=TEAMID: a group's
 * QR code (PNG of {"type":2,"id":"TEAMID"}).</li>
 * <li>POST /notify/alipay or /notify/wxpay with billnumber: a payment service's notice that the bill
 * was paid (the AlipayNotify / WxpayNotify paths that order replies carry).</li>
 * </ul>
 * Tests call {@link #start(int)} and {@link #stop()}; {@code java backend.BackendServer [port]} runs it
 * alone. The service's staff work goes through {@link #put} and {@link #approve}.
 */
public final class BackendServer {

    /** The running servers by port, kept in the system properties for every copy of this class. */
    private static final String SERVERS = "backend.servers";
    private static BackendServer running;
    private final int port;

    private BackendServer(int port) {
        this.port = port;
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one running in this JVM. A port that is
     * served already (say by a copy of this class that another class loader loaded) is used as it is.
     */
    public static synchronized BackendServer start(int port) {
        if (running != null && servers().containsKey(running.port)) {
            return running;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.start();
            servers().put(port, server);
        } catch (BindException e) {
            // served already: requests go to that server
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        running = new BackendServer(port);
        return running;
    }

    /** Stops the server and forgets what it stored. */
    public void stop() {
        synchronized (BackendServer.class) {
            Object server = servers().remove(port);
            if (server != null) {
                ((HttpServer) server).stop(0);
            }
            synchronized (Store.root()) {
                Store.root().clear();
            }
            running = null;
        }
    }

    public int port() {
        return port;
    }

    /**
     * Staff adding a row that the app only reads, e.g. put("category", {Name, GroupSign: 1 shop / 2
     * nearby / 3 skill, ParentID: 0 or the parent's ID, Pic}), or a bank, poster, notice (GroupSign 1
     * notice, 2 system message), appversion, config, boon, redpaper (HX_ID, Coin), coin goods (Name,
     * Pic, Integral), info (a web page: ID, Title, TextCon), topic (GroupSign 1 system topic) or a row of the lists illegality_reason,
     * microblog_service_type, proprieter_type ({Name}). Returns the row's ID.
     */
    public String put(String table, Map<String, ?> row) {
        synchronized (Store.root()) {
            return (String) Store.insert(table, new LinkedHashMap<String, Object>(row)).get("ID");
        }
    }

    /** The SMS code phonemsg last sent to the phone and not used yet (what its owner reads), or null. */
    public String smsCode(String phone) {
        synchronized (Store.root()) {
            Object code = Store.memo("code").get(phone);
            return code == null ? null : code.toString();
        }
    }

    /** Staff approving the user's pending "shop" or "proprieter" application. */
    public boolean approve(String kind, String userid) {
        synchronized (Store.root()) {
            return Service.approve(kind, userid);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> servers() {
        Properties sys = System.getProperties();
        synchronized (sys) {
            if (!sys.containsKey(SERVERS)) {
                sys.put(SERVERS, new HashMap<Object, Object>());
            }
            return (Map<Object, Object>) sys.get(SERVERS);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Object[] file = new Object[2];
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, file);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            Map<String, Object> reply = null;
            synchronized (Store.root()) {
                if (path.contains("/apiservice.asmx/")) {
                    reply = Service.call(path.substring(path.lastIndexOf('/') + 1), form, (byte[]) file[0],
                            (String) file[1]);
                } else if (path.startsWith("/notify/")) {
                    reply = Service.notifyPaid(path.substring(8), form);
                } else if (path.startsWith("/wap/")) {
                    Object[] page = wap(path.substring(5), form, ex.getRequestHeaders().getFirst("Host"));
                    if (page != null) {
                        send(ex, 200, (String) page[0], (byte[]) page[1]);
                        return;
                    }
                } else if (Store.media(path) != null) {
                    send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg",
                            Store.media(path));
                    return;
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such address: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply,
                        SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The service's web pages, {type, bytes}, or null: info.aspx?id= shows the page the staff put in
     * "info" (Title, TextCon); fx_qrcode.ashx?id= is the user's invitation QR code, a PNG of the
     * registration address reg.aspx?id= on this host; team_qrcode.ashx?id= a group's QR code, a PNG of
     * what the app's scanner opens a group from: {"type":2,"id":"TEAMID"}.
     */
    private static Object[] wap(String page, Map<String, String> form, String host) {
        String id = String.valueOf(form.get("id"));
        List<Map<String, Object>> infos = Store.where("info", "ID", id);
        if ("info.aspx".equals(page) && !infos.isEmpty()) {
            Map<String, Object> info = infos.get(infos.size() - 1);// 最后放上去的
            String title = Store.str(info.get("Title"));
            return new Object[] {"text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h3>" + title + "</h3><div>" + Store.str(info.get("TextCon"))
                    + "</div></body></html>").getBytes(StandardCharsets.UTF_8)};
        }
        if ("fx_qrcode.ashx".equals(page) && Store.find("user", "ID", id) != null) {
            return new Object[] {"image/png", qrPng("http://" + host + "/wap/reg.aspx?id=" + id)};
        }
        if ("team_qrcode.ashx".equals(page) && Store.find("team", "ID", id) != null) {
            return new Object[] {"image/png", qrPng("{\"type\":2,\"id\":\"" + id + "\"}")};
        }
        return null;
    }

    /** A PNG of the text's QR code, 8 pixels a module, with its quiet zone. */
    private static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            int s = 8;
            BufferedImage image = new BufferedImage(m.getWidth() * s, m.getHeight() * s, BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, m.get(x / s, y / s) ? 0xff000000 : 0xffffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text parts go into the form; the first file part's bytes and name into file[0], file[1]. */
    private static void multipart(byte[] body, String boundary, Map<String, String> form, Object[] file) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            if (fileName != null && file[0] == null) {
                file[0] = data;
                file[1] = fileName;
            } else if (name != null && fileName == null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        i = i >= 0 ? i : head.indexOf(";" + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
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
