/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server (JDK only) on
 * 127.0.0.1 answering the app's form posts GETCODE, JUDGECODE, LOGIN, WXLOGIN, BINDTEL and UPLOADIMG
 * (the last part of the path names the call) with {"code":1|0,"msg":..} or {"code":..,"data":..}.
 * GETCODE stands in for the SMS too: it prints the code it made and keeps it (codeFor).
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    public static final String UPLOAD_FOLDER = "https://uploads.example/Public/imgupload/";

    private final HttpServer server;
    private final Path uploads;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> checkedTels = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    private final Map<String, String> boundTels = new ConcurrentHashMap<>();

    public ApiServer(int port) throws IOException {
        uploads = Files.createTempDirectory("imgupload");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to that number, as its owner reads it in the SMS. */
    public String codeFor(String tel) {
        return codes.get(tel);
    }

    /** The number that the WeChat account with that openid is bound to, or null. */
    public String boundTel(String openid) {
        return boundTels.get(openid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "GETCODE":
                answer = getCode(form.get("tel"));
                break;
            case "JUDGECODE":
                answer = judgeCode(form.get("tel"), form.get("code"));
                break;
            case "LOGIN":
                answer = checkedTels.contains(form.get("tel")) ? answer(1, "msg", "登录成功") : answer(0, "msg", "手机号未验证");
                break;
            case "WXLOGIN":
                answer = wxLogin(form);
                break;
            case "BINDTEL":
                answer = bindTel(form.get("tel"), form.get("openid"));
                break;
            case "UPLOADIMG":
                answer = uploadImage(form.get("base64"));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String getCode(String tel) {
        if (tel == null || tel.isEmpty()) {
            return answer(0, "msg", "请输入手机号码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tel, code);
        System.out.println("SMS to " + tel + ": 验证码 " + code);
        return answer(1, "msg", "已发送验证码");
    }

    private String judgeCode(String tel, String code) {
        if (code != null && code.equals(codes.get(tel))) {
            checkedTels.add(tel);
            return answer(1, "msg", "验证码正确");
        }
        return answer(0, "msg", "验证码错误");
    }

    private String wxLogin(Map<String, String> profile) {
        String openid = profile.get("openid");
        if (openid == null || openid.isEmpty()) {
            return answer(0, "msg", "缺少openid");
        }
        profiles.put(openid, profile);
        return answer(1, "msg", "登录成功");
    }

    private String bindTel(String tel, String openid) {
        if (tel == null || tel.isEmpty()) {
            return answer(0, "msg", "缺少手机号码");
        }
        if (openid == null || !profiles.containsKey(openid)) {
            return answer(0, "msg", "未知的微信账号");
        }
        boundTels.put(openid, tel);
        return answer(1, "msg", "绑定成功");
    }

    /** Stores the image of a data URI ("data:image/png;base64,...") under a new name. */
    private String uploadImage(String dataUri) throws IOException {
        byte[] image = dataUri == null ? new byte[0] : Base64.getMimeDecoder().decode(dataUri.substring(dataUri.indexOf(',') + 1));
        if (image.length == 0) {
            return answer(0, "data", UPLOAD_FOLDER);
        }
        String name = UUID.randomUUID() + (dataUri.startsWith("data:image/png") ? ".png" : ".jpg");
        Files.write(uploads.resolve(name), image);
        return answer(1, "data", UPLOAD_FOLDER + name);
    }

    private static String answer(int code, String key, String value) {
        return "{\"code\":" + code + ",\"" + key + "\":\"" + value + "\"}";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
