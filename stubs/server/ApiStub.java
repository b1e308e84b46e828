/*
 * Stand-in for the app's JSON API, whose real server can't be had here: a small working
 * replacement on the JDK's HttpServer that serves every call API.java makes from a data file
 * (stubs/data.json) and keeps balances, orders, stocks and statements in memory.
 * Start: ApiStub [port [data file]], listening on 127.0.0.1; 8080 and stubs/data.json by default.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStub {

    /** A refusal answered as plain text with its status code. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private static final Pattern REPURCHASE = Pattern.compile("/stocks/repurchase/(\\w+)\\.json");

    /** The data file's tree; it changes as calls succeed. */
    public final JsonObject data;
    private final HttpServer server;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> secondaryTokens = new HashMap<>();

    public ApiStub(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiStub stub = new ApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/data.json");
        System.out.println("API stand-in on http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange), StandardCharsets.UTF_8)));
        int code = 200;
        String type = "application/json", body;
        try {
            body = new Gson().toJson(answer(exchange.getRequestURI().getPath(), params));
        } catch (Refusal refusal) {
            code = refusal.code;
            type = "text/plain";
            body = refusal.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    private JsonElement answer(String path, Map<String, String> params) {
        if (path.equals("/users/login.json")) return login(params.get("username"), params.get("password"));

        JsonObject user = sessions.get(params.get("token"));
        if (user == null) throw new Refusal(401, "Token inválido.");
        String login = user.get("login").getAsString();
        boolean secondaryValid = params.get("secondaryToken") != null
                && params.get("secondaryToken").equals(secondaryTokens.get(login));

        Matcher repurchase = REPURCHASE.matcher(path);
        if (repurchase.matches()) return repurchase(user, repurchase.group(1));

        switch (path) {
            case "/users/authSecondary.json":
                if (!user.get("secondaryPassword").getAsString().equals(params.get("password"))) {
                    return result("status", false, "msg", "Senha secundária inválida.");
                }
                String secondaryToken = UUID.randomUUID().toString();
                secondaryTokens.put(login, secondaryToken);
                return result("status", true, "secondaryToken", secondaryToken);
            case "/handshake/check.json":
                return result("status", secondaryValid);
            case "/users.json":
                return wrap("User", user.get("User"));
            case "/reports/rents.json":
                JsonArray reports = new JsonArray();
                reports.add(wrap("Rent", user.get("Rent")));
                reports.add(wrap("User", user.get("User")));
                return wrap("Reports", reports);
            case "/reports/network.json":
                JsonArray network = new JsonArray();
                network.add(user.get("network"));
                return wrap("Reports", network);
            case "/orders.json":
                return wrapEach("Order", user.getAsJsonArray("orders"));
            case "/stocks.json":
                return wrapEach("Stock", user.getAsJsonArray("stocks"));
            case "/wallets.json":
                return wrapEach("Wallet", user.getAsJsonArray("wallets"));
            case "/adcentrals.json":
                return user.get("adcentral");
            case "/notifications.json":
                return wrap("ads", user.get("ads"));
            case "/versions/check.json":
                return result("result", !settings().get("maintenance").getAsBoolean());
            case "/wallets/canDoWithDraw.json":
                String today = LocalDate.now().getDayOfWeek().name();
                return result("result", settings().getAsJsonArray("withdrawDays").contains(new Gson().toJsonTree(today)));
        }

        if (!secondaryValid) throw new Refusal(402, "Senha secundária necessária.");
        switch (path) {
            case "/extracts.json":
                return extracts(user, params.get("startDate"), params.get("finalDate"));
            case "/extracts/extractTime.json":
                JsonArray months = new JsonArray();
                for (JsonElement entry : sortedEntries(user)) {
                    JsonElement month = new Gson().toJsonTree(month(entry.getAsJsonObject().get("date").getAsString()));
                    if (!months.contains(month)) months.add(month);
                }
                return months;
            case "/transfers/transfer.json":
                return transfer(user, params.get("user"), new BigDecimal(params.get("valor")));
            case "/payments/payment.json":
                return payment(user, params.get("transId"));
            case "/wallets/withdraw.json":
                return withdraw(user, params.get("wallet"), new BigDecimal(params.get("value")));
        }
        throw new Refusal(404, "Não encontrado.");
    }

    private JsonElement login(String username, String password) {
        JsonObject user = findUser(username);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return result("status", false, "msg", "Login ou senha inválidos.");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JsonObject info = user.getAsJsonObject("User");
        JsonObject answer = result("status", true, "msg", "Login efetuado com sucesso.");
        answer.addProperty("token", token);
        answer.add("user", result("usu_usuario", username, "usu_nome", info.get("usu_nome").getAsString(),
                "usu_email", info.get("usu_email").getAsString()));
        return answer;
    }

    private JsonElement extracts(JsonObject user, String startDate, String finalDate) {
        JsonObject answer = new JsonObject();
        for (JsonElement element : sortedEntries(user)) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            String date = entry.remove("date").getAsString();
            if (startDate != null && date.compareTo(startDate) < 0 || finalDate != null && date.compareTo(finalDate) > 0) {
                continue;
            }
            String month = month(date), day = date.substring(8);
            if (!answer.has(month)) answer.add(month, new JsonObject());
            JsonObject days = answer.getAsJsonObject(month);
            if (!days.has(day)) days.add(day, new JsonArray());
            entry.addProperty("day", day + "/" + date.substring(5, 7));
            days.getAsJsonArray(day).add(wrap("Extract", entry));
        }
        return answer;
    }

    private JsonElement transfer(JsonObject user, String to, BigDecimal value) {
        JsonObject receiver = findUser(to);
        if (receiver == null) return result("result", false, "msg", "Usuário não encontrado.");
        if (!debit(user, value, "Transferência para " + to)) return result("result", false, "msg", "Saldo insuficiente.");
        credit(receiver, value, "Transferência de " + user.get("login").getAsString());
        return result("result", true, "msg", "Transferência efetuada com sucesso.");
    }

    private JsonElement payment(JsonObject user, String transId) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            for (JsonElement o : element.getAsJsonObject().getAsJsonArray("orders")) {
                JsonObject order = o.getAsJsonObject();
                if (order.get("ped_transid").getAsString().equals(transId) && order.get("fk_status").getAsInt() != 2) {
                    if (!debit(user, order.get("ped_total").getAsBigDecimal(), "Pagamento do pedido " + transId)) {
                        return result("result", false, "msg", "Saldo insuficiente.");
                    }
                    order.addProperty("fk_status", 2);
                    order.addProperty("status_nome", "Pago");
                    order.addProperty("ped_data_pag", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                    return result("result", true, "msg", "Pagamento efetuado com sucesso.");
                }
            }
        }
        return result("result", false, "msg", "Pedido não encontrado ou já pago.");
    }

    private JsonElement withdraw(JsonObject user, String walletId, BigDecimal value) {
        for (JsonElement w : user.getAsJsonArray("wallets")) {
            JsonObject wallet = w.getAsJsonObject();
            if (wallet.get("id").getAsString().equals(walletId)) {
                if (!debit(user, value, "Saque para a carteira " + wallet.get("carteira").getAsString())) {
                    return result("result", false, "msg", "Saldo insuficiente.");
                }
                return result("result", true, "msg", "Saque solicitado com sucesso.");
            }
        }
        return result("result", false, "msg", "Carteira não encontrada.");
    }

    private JsonElement repurchase(JsonObject user, String id) {
        for (JsonElement s : user.getAsJsonArray("stocks")) {
            JsonObject stock = s.getAsJsonObject();
            if (stock.get("id").getAsString().equals(id) && stock.get("status").getAsInt() == 2) {
                if (!debit(user, stock.get("bn_valor").getAsBigDecimal(), "Recompra " + stock.get("bn_nome").getAsString())) {
                    return result("msg", "Saldo insuficiente.");
                }
                stock.addProperty("status", 1);
                return result("msg", "Recompra efetuada com sucesso.");
            }
        }
        return result("msg", "Recompra não disponível.");
    }

    /** Takes value from the balance and writes the statement entry; false when the balance is short. */
    private boolean debit(JsonObject user, BigDecimal value, String description) {
        JsonObject info = user.getAsJsonObject("User");
        BigDecimal balance = info.get("d_credito").getAsBigDecimal();
        if (balance.compareTo(value) < 0) return false;
        info.addProperty("d_credito", balance.subtract(value));
        addEntry(user, "debito", value, description);
        return true;
    }

    private void credit(JsonObject user, BigDecimal value, String description) {
        JsonObject info = user.getAsJsonObject("User");
        info.addProperty("d_credito", info.get("d_credito").getAsBigDecimal().add(value));
        addEntry(user, "credito", value, description);
    }

    private void addEntry(JsonObject user, String kind, BigDecimal value, String description) {
        JsonObject entry = result("date", LocalDate.now().toString(), "tmv_descricao", description);
        entry.addProperty(kind, value.setScale(2, RoundingMode.HALF_UP).toPlainString());
        user.getAsJsonArray("extracts").add(entry);
    }

    private List<JsonElement> sortedEntries(JsonObject user) {
        List<JsonElement> entries = new ArrayList<>();
        user.getAsJsonArray("extracts").forEach(entries::add);
        entries.sort((a, b) -> a.getAsJsonObject().get("date").getAsString().compareTo(b.getAsJsonObject().get("date").getAsString()));
        return entries;
    }

    /** "YYYY/MM" of a "YYYY-MM-DD" date. */
    private static String month(String date) {
        return date.substring(0, 7).replace('-', '/');
    }

    private JsonObject findUser(String login) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("login").getAsString().equals(login)) return user.getAsJsonObject();
        }
        return null;
    }

    private JsonObject settings() {
        return data.getAsJsonObject("settings");
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonArray wrapEach(String key, JsonArray values) {
        JsonArray array = new JsonArray();
        for (JsonElement value : values) array.add(wrap(key, value));
        return array;
    }

    /** An object of alternating keys and values (strings or booleans). */
    private static JsonObject result(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], new Gson().toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }
}
