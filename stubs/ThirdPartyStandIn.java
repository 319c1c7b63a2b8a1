// Stand-in for the outside servers this service calls and that cannot be had here: the WeChat mini-program
// API and the Alipay gateway. JDK only; run as `java stubs/ThirdPartyStandIn.java [port]` (default 18090).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ThirdPartyStandIn {

    /** Alipay transfers fail unless a test's own call switched paying on. */
    static volatile boolean alipayPays = false;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/token", ex -> send(ex, 200, "application/json",
                json("{\"access_token\":\"%s\",\"expires_in\":7200}", UUID.randomUUID().toString().replace("-", ""))));
        server.createContext("/wxa/business/getuserphonenumber", ThirdPartyStandIn::phoneNumber);
        server.createContext("/wxa/getwxacodeunlimit", ThirdPartyStandIn::qrCode);
        server.createContext("/gateway.do", ThirdPartyStandIn::alipayGateway);
        server.createContext("/stand-in/alipay/pay", ex -> {
            alipayPays = "true".equals(params(ex.getRequestURI().getRawQuery()).get("on"));
            send(ex, 200, "application/json", json("{\"pays\":%s}", alipayPays));
        });
        server.start();
        System.out.println("third-party stand-in on 127.0.0.1:" + port);
    }

    static void phoneNumber(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("\"code\"\\s*:\\s*\"phone-(\\d+)\"").matcher(body(ex));
        if (m.find()) {
            send(ex, 200, "application/json", json("{\"errcode\":0,\"errmsg\":\"ok\",\"phone_info\":{\"phoneNumber\":\"%s\","
                    + "\"purePhoneNumber\":\"%s\",\"countryCode\":\"86\"}}", m.group(1), m.group(1)));
        } else {
            send(ex, 200, "application/json", "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        }
    }

    static void qrCode(HttpExchange ex) throws IOException {
        String body = body(ex);
        Matcher w = Pattern.compile("\"width\"\\s*:\\s*(\\d+)").matcher(body);
        Matcher s = Pattern.compile("\"scene\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        int width = w.find() ? Integer.parseInt(w.group(1)) : 430;
        BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, width);
        g.setColor(Color.BLACK);
        g.drawString(s.find() ? s.group(1) : "", 10, width / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    static void alipayGateway(HttpExchange ex) throws IOException {
        Map<String, String> form = params(ex.getRequestURI().getRawQuery());
        form.putAll(params(body(ex)));
        String method = form.getOrDefault("method", "");
        String node = method.replace('.', '_') + "_response";
        Matcher m = Pattern.compile("\"out_biz_no\"\\s*:\\s*\"([^\"]*)\"").matcher(form.getOrDefault("biz_content", ""));
        String outBizNo = m.find() ? m.group(1) : "";
        String result;
        if (!"alipay.fund.trans.uni.transfer".equals(method)) {
            result = json("{\"code\":\"40004\",\"msg\":\"Business Failed\",\"sub_code\":\"INVALID_METHOD\",\"sub_msg\":\"%s\"}", method);
        } else if (alipayPays) {
            result = json("{\"code\":\"10000\",\"msg\":\"Success\",\"out_biz_no\":\"%s\",\"order_id\":\"%s\",\"status\":\"SUCCESS\"}",
                    outBizNo, UUID.randomUUID().toString().replace("-", ""));
        } else {
            result = json("{\"code\":\"40004\",\"msg\":\"Business Failed\",\"sub_code\":\"PAYER_BALANCE_NOT_ENOUGH\","
                    + "\"sub_msg\":\"付款方余额不足\",\"out_biz_no\":\"%s\"}", outBizNo);
        }
        send(ex, 200, "application/json;charset=utf-8", json("{\"%s\":%s}", node, result));
    }

    static String json(String format, Object... args) {
        return String.format(format, args);
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty() || query.startsWith("{")) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
