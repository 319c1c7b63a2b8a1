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
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ThirdPartyStandIn {

    /**
     * The stand-in's own "Alipay" private key (RSA 2048, PKCS8, made for local use only): it signs the paying answers;
     * its public key is alipay.public-key in application.yml, which the SDK checks success replies with.
     */
    static final String ALIPAY_PRIVATE_KEY = "MIIEvyWFFKKIWxqmzrrT4m2TMOSWIFINGCfmfyUrCrLIEePEGCHdCEmVv4OsEjgBbkaaRb28JYKFdQ6kw0/cPTh2ya01TbiVYXKQ"
            + "VbQ26xKgNNIPJMb3Uwe7PGYTsFPf1yOsf+SnkM4wqkRazwITINEK3f8PADiN520nckwP0Ds36i1kwi/EOFETrmuzQmsznWEm+g6z"
            + "uN5H9CXeRhs8L6lSgTw5jVOA5c9G3uQTDK5bsc3yY5Fb2Pu4NBU68yo+GA17B9fBN7mSGFjQAJws13abX3q8Lb1gpiE0fog7xkYh"
            + "QmyN3L+6iYvLwctOoHFqT6A9tJWwTvHVQ3p7aKlthSLT824u4g80Z/VO9rvq3r3ZyDb2V2sGfRywnstIW6SjBf0ORW7gZtGGZBSO"
            + "ggEAAiGhfrihSHT5XvfidRTpeMGFGjpI7dk4lFu85kblw3ghiVvsvG/gRvVNxdvdg71g4R84QCyNxOO7Qsj449ycvGcBI86Pnjmj"
            + "dztjqCpiSrgj9GODgO0x98oUYvxIY5wSaZubbFJMzIp06/lXQuF/dNjCzn4FjFdNEt6X0soXnan9npEFQrdCpwAne2lu2GSfgC4f"
            + "UN0pgHvP0mRKm2IS2ilzFFdFpZ7OPpVu1u7Rv31+kWBqhn57nRm2FD+jNmikJDQh9D9wOdtFRYJHNQYNq59c4QZC28qa/k6JyOgk"
            + "YHUn8auIf8GELbhfagjiJd8L88CphOZbd6QWI/r7GigbMSBEkSBccsScPv3Ik74eG8MMd5hp5JNYN/jNyTfSUjbeBxZGrhWOXtVE"
            + "ii7HShK29bcA+zQsK27Z9qsiTna5Di1qwwzDTm5Znq8NhptsN2+igaDgqJxqSwU78XfiJ5O/8fdJ2RZmjcrEEJ3lPfLlEKVx8u+v"
            + "q6AgIicL5CPYaCQZqTWhUqTMzJZHHHNutlSQuEgJ6Hzj8XEDwCC4NQrlzc8YspMlDLZB5336Gf6H8HFFGIJnRk/09OZkEiVcMSzD"
            + "uVhGX1OIo7BPZm/26pfoakO9SsijWdM3vCbbif7YvrU/lo2qjgdqPJ4SuLO3FC9OSIS+A++olL9+ZINPpxThBi3WJJzTZjcBfJES"
            + "gQCh/BJsXfUJa6lONaGs3rt9eJisomQIJQ+v53F4WCB6vlm+36+uqW8EoKWk43I4lA6t8XFagDhiXol33gwYJ0oIDYjurQw26Qc5"
            + "mVgDMwtpOBHj1ovQGvt58D4KEFVaVNn3F5C3G5lz6vfs1Cfo4m717TPrqH7uXhivxMI/FsGEwtTVoF8hQHKYLi6EmQuqGCDxmwLW"
            + "ESrs42QBoIBNuxreCo9owNA+CSSv+/P+Tl0F4B8Mamux8OCZeixf/bHkxLlisjm0OB35fNRR/yIXROVqD/9fa/F5CGLdbKsTmElo"
            + "BZ8drlpEjbu4BoJnoP3tyNea2JOdLO1FCfP6+FplHrzVlG9RPfXQHBfvpgTViLHkN9p+zPyJE52oxU7SAwHB/i18bwKpNKxWgiYK"
            + "9LPI2ldSqCFHDay9Vxv6XATr8FxDW+zeKWPVe9Y4GNRm5O9FwX0obUiQsDQ8DNx6tkBhykNnRSoFsYdob+RAf/s5MCDVuTcy/e4I"
            + "NtTGzXydplynhvOKsJb9onmM";

    /** Alipay transfers fail unless a test's own call switched paying on. */
    static volatile boolean alipayPays = false;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every call returns a new random token without reading appid or secret, whereas WeChat
        // refuses wrong credentials with an errcode.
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
        // Only a code written as phone- plus digits succeeds, and those digits come back as the
        // number; the access_token parameter is never checked, unlike WeChat, which resolves the
        // code on its side.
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
        // The reply is a white square with the scene text drawn on it, not a scannable
        // mini-program code as WeChat returns.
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
        // The request's sign parameter is never verified, whereas Alipay's gateway rejects a
        // request whose signature does not match the app's public key.
        Map<String, String> form = params(ex.getRequestURI().getRawQuery());
        form.putAll(params(body(ex)));
        String method = form.getOrDefault("method", "");
        String node = method.replace('.', '_') + "_response";
        Matcher m = Pattern.compile("\"out_biz_no\"\\s*:\\s*\"([^\"]*)\"").matcher(form.getOrDefault("biz_content", ""));
        String outBizNo = m.find() ? m.group(1) : "";
        String result;
        boolean paid = false;
        if (!"alipay.fund.trans.uni.transfer".equals(method)) {
            result = json("{\"code\":\"40004\",\"msg\":\"Business Failed\",\"sub_code\":\"INVALID_METHOD\",\"sub_msg\":\"%s\"}", method);
        } else if (alipayPays) {
            paid = true;
            result = json("{\"code\":\"10000\",\"msg\":\"Success\",\"out_biz_no\":\"%s\",\"order_id\":\"%s\",\"status\":\"SUCCESS\"}",
                    outBizNo, UUID.randomUUID().toString().replace("-", ""));
        } else {
            result = json("{\"code\":\"40004\",\"msg\":\"Business Failed\",\"sub_code\":\"PAYER_BALANCE_NOT_ENOUGH\","
                    + "\"sub_msg\":\"付款方余额不足\",\"out_biz_no\":\"%s\"}", outBizNo);
        }
        // a success reply carries the RSA2 sign of the response node's exact text, as Alipay's gateway does
        String reply = paid
                ? json("{\"%s\":%s,\"sign\":\"%s\"}", node, result, sign(result))
                : json("{\"%s\":%s}", node, result);
        send(ex, 200, "application/json;charset=utf-8", reply);
    }

    static String sign(String content) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(ALIPAY_PRIVATE_KEY))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
