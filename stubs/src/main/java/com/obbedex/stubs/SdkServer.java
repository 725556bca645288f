package com.obbedex.stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK server, the analytics collector and the payment SDK's image host: one HTTP
 * server on 127.0.0.1, port given by the system. Its rules:
 * /login signs in a player made from app_id and package (an empty app_id is refused, code 1001);
 * /pay/retention offers retention once per order; /pay/send_code keeps the order id;
 * /track keeps the event; /qr?text= answers a PNG QR code of the text.
 */
public class SdkServer {
    public static SdkServer current;

    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<String> sentCodes = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> retained = Collections.synchronizedSet(new HashSet<String>());
    private final HttpServer server;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServer start() throws IOException {
        current = new SdkServer();
        return current;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/qr")) {
                String text = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring(5), "UTF-8");
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
                BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 200; y++)
                    for (int x = 0; x < 200; x++)
                        image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                reply = png.toByteArray();
                type = "image/png";
            } else {
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                JSONObject body = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
                reply = answer(path, body).toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            reply = ("{\"code\":500,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private JSONObject answer(String path, JSONObject body) throws Exception {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/login":
                String appId = body.optString("app_id");
                if (appId.isEmpty())
                    return new JSONObject().put("code", 1001).put("msg", "app_id is required");
                String uid = "u" + Math.abs((appId + "/" + body.optString("package")).hashCode());
                data.put("uid", uid).put("game_uid", "g-" + uid).put("token", UUID.randomUUID().toString())
                        .put("user_token", UUID.randomUUID().toString()).put("nick_name", "player " + uid);
                break;
            case "/pay/retention":
                String orderId = body.optString("order_id");
                boolean first = retained.add(orderId);
                data.put("need_retention", first).put("message", "Order " + orderId + " is kept for you: pay now?");
                break;
            case "/pay/send_code":
                sentCodes.add(body.optString("order_id"));
                break;
            case "/track":
                events.add(body);
                break;
            default:
                return new JSONObject().put("code", 404).put("msg", "no such path " + path);
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }
}
