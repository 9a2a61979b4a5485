/*
 * Stand-in for the app's backend server (AppSharedPrefs.BASE_URL), which cannot be reached here.
 * A small HTTP server on 127.0.0.1 that answers the ApiInterface endpoints the app calls
 * (api/appInit, getOTP, accountInit, requestAppData, checkBalance, getPacks, initiateTransaction,
 * completePayment, contactUs, submitCallError, captureAppEvents, pushToken, saveReferrerData) and
 * serves placeholder images and sounds under /media/, the payment pages under /pay/ and the
 * Play & Win page at /games. Users, one-time codes, minutes and transactions live in memory;
 * countries, packs, the catalogue and the app configuration come from backend-data.json. The
 * device id is read from the body key "deviceId" or the request header "deviceId"; a registered
 * user also gets a token (accountInit "token") that identifies them in the "Authorization: Bearer
 * <token>" header.
 *
 * Run alone: java backend.BackendServer <port> [data-file]
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    private static final String DEFAULT_DATA_FILE = "stubs/backend/backend-data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, User> usersByNumber = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Transaction> transactions = new HashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Set<String> removedDevices = new HashSet<>();
    /** Replies set by answerNext: endpoint -> {HTTP code, body}. */
    private final Map<String, Object[]> nextAnswers = new HashMap<>();

    private final List<JsonObject> contactMessages = new ArrayList<>();
    private final List<JsonObject> callErrors = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> pushTokens = new ArrayList<>();
    private final List<JsonObject> referrers = new ArrayList<>();

    /** The user whose token came with the request being answered. */
    private User tokenUser;
    private int nextUserId = 1001;
    private int nextTransaction = 1;

    private static class User {
        String id;
        String deviceId;
        String callingCode;
        String msisdn;
        int minutes;
        boolean registered;
        boolean paid;
    }

    private static class Transaction {
        String id;
        String userId;
        JsonObject pack;
        String paymentType;
        String state = "pending";
    }

    private BackendServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        return start(port, null);
    }

    /**
     * Starts on 127.0.0.1:port (0 picks a free port) with the given data file, or with the default
     * one (stubs/backend/backend-data.json under the working directory, else the classpath).
     */
    public static BackendServer start(int port, String dataFile) {
        try {
            BackendServer backend = new BackendServer(port, loadData(dataFile));
            System.out.println("BackendServer listening on " + backend.baseUrl());
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: java backend.BackendServer <port> [data-file]");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
    }

    private static JsonObject loadData(String dataFile) throws IOException {
        Path path = Paths.get(dataFile != null ? dataFile : DEFAULT_DATA_FILE);
        if (dataFile != null || Files.exists(path)) {
            return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            if (in == null) {
                throw new IOException("backend-data.json not found");
            }
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- accessors for tests

    public synchronized String lastOtp(String msisdn) {
        return otps.get(digits(msisdn));
    }

    public synchronized void removeDevice(String deviceId) {
        removedDevices.add(deviceId);
    }

    public synchronized List<JsonObject> contactMessages() {
        return new ArrayList<>(contactMessages);
    }

    public synchronized List<JsonObject> callErrors() {
        return new ArrayList<>(callErrors);
    }

    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<JsonObject> pushTokens() {
        return new ArrayList<>(pushTokens);
    }

    public synchronized List<JsonObject> referrers() {
        return new ArrayList<>(referrers);
    }

    /**
     * The next request to the endpoint is answered with this HTTP code and body instead of its own
     * answer, as a server in trouble would answer; the request itself is not acted on, so nothing
     * is issued or credited.
     */
    public synchronized void answerNext(String endpoint, int code, String body) {
        nextAnswers.put(endpoint, new Object[] {code, body});
    }

    /**
     * Changes the data the server answers from (backend-data.json as loaded: countries, packs,
     * catalogue, app_configurations), as its operator would; later answers follow the change.
     */
    public synchronized void editData(java.util.function.Consumer<JsonObject> edit) {
        edit.accept(data);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
                return;
            }
            if (path.equals("/games")) {
                serveGamesPage(exchange, exchange.getRequestURI().getRawQuery());
                return;
            }
            if (path.startsWith("/pay/")) {
                servePayPage(exchange, path.substring("/pay/".length()), exchange.getRequestURI().getRawQuery());
                return;
            }
            String endpoint = null;
            if (path.startsWith("/api/")) {
                endpoint = path.substring("/api/".length());
            } else if (path.equals("/api.php")) {
                endpoint = queryParam(exchange.getRequestURI().getRawQuery(), "endpoint");
            }
            if (endpoint == null) {
                sendJson(exchange, 404, reply("failure", "Not found"));
                return;
            }
            if (!exchange.getRequestMethod().equals("POST")) {
                sendJson(exchange, 405, reply("failure", "Use POST"));
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("BackendServer <- " + endpoint + " " + text.trim());
            JsonObject body;
            try {
                body = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                sendJson(exchange, 200, reply(endpoint.equals("initiateTransaction") ? "failed" : "failure",
                        "The request body is not a JSON object"));
                return;
            }
            String deviceId = str(body, "deviceId");
            if (deviceId.isEmpty() && exchange.getRequestHeaders().getFirst("deviceId") != null) {
                deviceId = exchange.getRequestHeaders().getFirst("deviceId").trim();
            }
            Object[] scripted;
            synchronized (this) {
                scripted = nextAnswers.remove(endpoint);
            }
            if (scripted != null) {
                System.out.println("BackendServer -> " + endpoint + " (set by a test) " + scripted[0] + " " + scripted[1]);
                send(exchange, (Integer) scripted[0], "application/json; charset=utf-8", ((String) scripted[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject answer;
            synchronized (this) {
                tokenUser = authorization != null ? usersByToken.get(authorization.replaceFirst("^Bearer ", "")) : null;
                answer = dispatch(endpoint, body, deviceId.isEmpty() ? null : deviceId);
            }
            if (answer == null) {
                sendJson(exchange, 404, reply("failure", "Unknown endpoint " + endpoint));
            } else {
                System.out.println("BackendServer -> " + endpoint + " " + answer);
                sendJson(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, reply("failure", "Server error"));
        } finally {
            exchange.close();
        }
    }

    private JsonObject dispatch(String endpoint, JsonObject body, String deviceId) {
        switch (endpoint) {
            case "appInit": return appInit(body, deviceId);
            case "getOTP": return getOtp(body);
            case "accountInit": return accountInit(body, deviceId);
            case "requestAppData": return requestAppData(body, deviceId);
            case "checkBalance": return checkBalance(body, deviceId);
            case "getPacks": return getPacks(body, deviceId);
            case "initiateTransaction": return initiateTransaction(body, deviceId);
            case "completePayment": return completePayment(body, deviceId);
            case "contactUs": return contactUs(body, deviceId);
            case "submitCallError": return submitCallError(body);
            case "captureAppEvents": return captureAppEvents(body);
            case "pushToken": return pushToken(body, deviceId);
            case "saveReferrerData": return saveReferrerData(body, deviceId);
            default: return null;
        }
    }

    private void sendJson(HttpExchange exchange, int code, JsonObject json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    /** First start: the catalogue and configuration, plus a guest user where the country allows it. */
    private JsonObject appInit(JsonObject body, String deviceId) {
        String callingCode = callingCode(str(body, "calling_code"));
        JsonObject country = country(callingCode);
        if (country == null) {
            return reply("failure", "The service is not available for calling code '" + str(body, "calling_code") + "'");
        }
        if (deviceId != null && removedDevices.contains(deviceId)) {
            return reply("failure", "This device has been removed from the service");
        }
        User user = deviceId != null ? usersByDevice.get(deviceId) : null;
        if (user == null && country.has("guestAllowed") && country.get("guestAllowed").getAsBoolean()) {
            user = newUser(callingCode, deviceId, country);
        }
        JsonObject answer = reply("success", null);
        answer.add("appData", appData(country, user, "en"));
        answer.addProperty("otpVendor", data.get("otpVendor").getAsString());
        if (country.has("otherOptions")) {
            answer.add("otherOptions", country.get("otherOptions"));
        }
        if (user != null) {
            answer.addProperty("userId", user.id);
            if (user.msisdn != null) {
                answer.addProperty("msisdn", user.msisdn);
            }
        }
        return answer;
    }

    /** Issues a one-time code for the number and "sends" it by printing it, as an SMS gateway would. */
    private JsonObject getOtp(JsonObject body) {
        String callingCode = callingCode(str(body, "cc_code", "calling_code"));
        if (country(callingCode) == null) {
            return reply("failure", "The service is not available for calling code '" + str(body, "cc_code", "calling_code") + "'");
        }
        String number = fullNumber(callingCode, decodeNumber(str(body, "msisdn")));
        int local = number.length() - digits(callingCode).length();
        if (local < 6 || local > 12) {
            return reply("failure", "Please enter a valid mobile number");
        }
        int length = Math.max(4, Math.min(6, data.get("otpLength").getAsInt()));
        int low = (int) Math.pow(10, length - 1);
        String code = String.valueOf(low + random.nextInt(9 * low));
        otps.put(number, code);
        System.out.println("OTP for " + number + ": " + code);
        JsonObject answer = reply("success", null);
        answer.addProperty("otpVendor", str(body, "otpVendor").isEmpty() ? data.get("otpVendor").getAsString() : str(body, "otpVendor"));
        answer.addProperty("message", "A verification code has been sent to +" + number);
        return answer;
    }

    /** Checks the one-time code and registers the number, taking over this device's guest account. */
    private JsonObject accountInit(JsonObject body, String deviceId) {
        String callingCode = callingCode(str(body, "cc_code", "calling_code"));
        JsonObject country = country(callingCode);
        if (country == null) {
            return reply("failure", "The service is not available for calling code '" + str(body, "cc_code", "calling_code") + "'");
        }
        if (deviceId != null && removedDevices.contains(deviceId)) {
            return reply("remove", "This device has been removed from the service");
        }
        String given = decodeNumber(str(body, "msisdn"));
        String number = fullNumber(callingCode, given);
        if (!otps.containsKey(number) && otps.containsKey(digits(given))) {
            number = digits(given);
        }
        String otp = str(body, "otp");
        if (otp.isEmpty()) {
            return reply("failure", "Please enter the verification code");
        }
        if (!otps.containsKey(number)) {
            return reply("failure", "No verification code was requested for this number");
        }
        if (!otps.get(number).equals(otp)) {
            return reply("failure", "The verification code is incorrect");
        }
        otps.remove(number);
        User user = usersByNumber.get(number);
        if (user == null) {
            User guest = usersById.get(str(body, "userId", "userid", "uid"));
            if (guest == null && deviceId != null) {
                guest = usersByDevice.get(deviceId);
            }
            user = guest != null && guest.msisdn == null ? guest : newUser(callingCode, deviceId, country);
            user.callingCode = callingCode;
            user.msisdn = number.substring(digits(callingCode).length());
            usersByNumber.put(number, user);
        }
        user.registered = true;
        if (deviceId != null) {
            user.deviceId = deviceId;
            usersByDevice.put(deviceId, user);
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        usersByToken.put(token, user);
        JsonObject answer = reply("success", null);
        answer.addProperty("userId", user.id);
        answer.addProperty("msisdn", user.msisdn);
        answer.addProperty("token", token);
        answer.addProperty("message", "Your number has been verified");
        return answer;
    }

    private JsonObject requestAppData(JsonObject body, String deviceId) {
        User user = usersById.get(str(body, "userId"));
        if (user == null) {
            return reply("failure", str(body, "userId").isEmpty() ? "userId is required" : "Unknown user");
        }
        if (isRemoved(user, deviceId)) {
            return reply("remove", "This device has been removed from the service");
        }
        String callingCode = callingCode(str(body, "calling_code"));
        JsonObject country = country(callingCode.isEmpty() ? user.callingCode : callingCode);
        if (country == null) {
            return reply("failure", "The service is not available for calling code '" + str(body, "calling_code") + "'");
        }
        String language = str(body, "requested_language");
        JsonObject answer = reply("success", null);
        answer.add("appData", appData(country, user, language.isEmpty() ? "en" : language));
        return answer;
    }

    private JsonObject checkBalance(JsonObject body, String deviceId) {
        User user = findUser(body, deviceId);
        if (user == null) {
            return reply("failure", "Unknown number");
        }
        if (isRemoved(user, deviceId)) {
            return reply("remove", "This device has been removed from the service");
        }
        JsonObject answer = reply("success", null);
        answer.addProperty("remainingMinutes", user.minutes);
        answer.addProperty("showCreditScreen", user.minutes <= 0);
        answer.addProperty("alertMessage", message("lowBalance"));
        return answer;
    }

    /** The recharge screen: the user's balance and the packs of the user's country. */
    private JsonObject getPacks(JsonObject body, String deviceId) {
        User user = findUser(body, deviceId);
        if (user == null) {
            return reply("failure", "Unknown user");
        }
        if (isRemoved(user, deviceId)) {
            return reply("remove", "This device has been removed from the service");
        }
        String callingCode = callingCode(str(body, "calling_code", "cc_code"));
        JsonObject country = country(callingCode.isEmpty() ? user.callingCode : callingCode);
        if (country == null) {
            return reply("failure", "The service is not available for calling code '" + str(body, "calling_code", "cc_code") + "'");
        }
        JsonObject screen = data.getAsJsonObject("rechargeScreen");
        JsonObject answer = reply("success", null);
        answer.addProperty("remainingMinutes", String.valueOf(user.minutes));
        answer.addProperty("creditBalance", String.valueOf(user.minutes));
        answer.addProperty("isPaidUser", String.valueOf(user.paid));
        answer.addProperty("alertMsg", user.minutes <= 0 ? message("lowBalance") : "");
        answer.add("packs", country.getAsJsonArray("packs").deepCopy());
        for (String key : screen.keySet()) {
            answer.add(key, mediaUrl(screen.get(key).deepCopy()));
        }
        return answer;
    }

    private JsonObject initiateTransaction(JsonObject body, String deviceId) {
        User user = findUser(body, deviceId);
        if (user == null) {
            return reply("failed", "Unknown user");
        }
        if (isRemoved(user, deviceId)) {
            return reply("remove", "This device has been removed from the service");
        }
        String callingCode = callingCode(str(body, "cc_code", "calling_code"));
        JsonObject pack = findPack(country(callingCode.isEmpty() ? user.callingCode : callingCode), str(body, "pack_id"));
        if (pack == null) {
            return reply("failed", str(body, "pack_id").isEmpty() ? "pack_id is required" : "This pack is not available");
        }
        String paymentType = str(body, "payment_type");
        if (!pack.getAsJsonArray("paymentOptions").contains(new JsonPrimitive(paymentType))) {
            return reply("failed", "Payment type '" + paymentType + "' is not available for this pack");
        }
        Transaction transaction = new Transaction();
        transaction.id = String.format("TXN%06d%04d", nextTransaction++, random.nextInt(10000));
        transaction.userId = user.id;
        transaction.pack = pack;
        transaction.paymentType = paymentType;
        transactions.put(transaction.id, transaction);
        JsonObject answer = reply("success", null);
        answer.addProperty("transactionId", transaction.id);
        answer.addProperty("payment_type", paymentType);
        if (paymentType.equals("gopay")) {
            answer.addProperty("redirecturl", baseUrl() + "pay/gopay/" + transaction.id);
        }
        return answer;
    }

    /** Credits the pack's minutes once the store purchase for a pending transaction is reported. */
    private JsonObject completePayment(JsonObject body, String deviceId) {
        User user = findUser(body, deviceId);
        if (user == null) {
            return reply("failure", "Unknown user");
        }
        Transaction transaction = transactions.get(str(body, "orderId"));
        if (transaction == null || !transaction.userId.equals(user.id)) {
            return reply("failure", "Unknown order");
        }
        if (!transaction.pack.get("pack_id").getAsString().equals(str(body, "pack_id"))) {
            return reply("failure", "The pack does not match the order");
        }
        if (!transaction.state.equals("pending")) {
            return reply("failure", "This order is already " + transaction.state);
        }
        if (!str(body, "status").equals("true")) {
            transaction.state = "failed";
            // No reason: the app reads a failure without one as a failed payment.
            return reply("failure", null);
        }
        String token = str(body, "purchaseToken");
        if (token.isEmpty() || str(body, "googleOrderId").isEmpty() || usedPurchaseTokens.contains(token)
                || !transaction.pack.get("in_app_product_id").getAsString().equals(str(body, "iap_id"))) {
            return reply("failure", "The purchase could not be verified");
        }
        usedPurchaseTokens.add(token);
        int credits = Integer.parseInt(transaction.pack.get("credits").getAsString());
        user.minutes += credits;
        user.paid = true;
        transaction.state = "completed";
        JsonObject answer = reply("success", null);
        answer.addProperty("message", String.format(message("paymentDone"), credits, user.minutes));
        answer.addProperty("remainingMinutes", user.minutes);
        return answer;
    }

    private JsonObject contactUs(JsonObject body, String deviceId) {
        User user = usersById.get(str(body, "userId"));
        if (!str(body, "userId").isEmpty() && user == null) {
            return reply("failure", "Unknown user");
        }
        if (isRemoved(user, deviceId)) {
            return reply("remove", "This device has been removed from the service");
        }
        if (!str(body, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply("failure", "Please enter a valid email address");
        }
        if (str(body, "query").isEmpty()) {
            return reply("failure", "Please enter your message");
        }
        JsonObject message = new JsonObject();
        message.addProperty("userId", str(body, "userId"));
        message.addProperty("msisdn", decodeNumber(str(body, "msisdn")));
        message.addProperty("calling_code", str(body, "calling_code"));
        message.addProperty("email", str(body, "email"));
        message.addProperty("query", str(body, "query"));
        contactMessages.add(message);
        JsonObject answer = reply("success", null);
        answer.addProperty("message", message("contactUs"));
        return answer;
    }

    private JsonObject submitCallError(JsonObject body) {
        if (str(body, "message").isEmpty()) {
            return reply("failure", "message is required");
        }
        JsonObject error = new JsonObject();
        error.addProperty("uid", str(body, "uid"));
        error.addProperty("message", str(body, "message"));
        error.addProperty("calling_code", str(body, "calling_code"));
        callErrors.add(error);
        return reply("success", null);
    }

    /** Keeps every event object of the batch: the members of the body's arrays, or the body itself. */
    private JsonObject captureAppEvents(JsonObject body) {
        int before = events.size();
        for (String key : body.keySet()) {
            if (body.get(key).isJsonArray()) {
                for (JsonElement event : body.getAsJsonArray(key)) {
                    if (event.isJsonObject()) {
                        events.add(event.getAsJsonObject());
                    }
                }
            }
        }
        if (events.size() == before) {
            if (body.size() == 0) {
                return reply("failure", "No events were sent");
            }
            events.add(body);
        }
        JsonObject answer = reply("success", null);
        answer.addProperty("count", events.size() - before);
        return answer;
    }

    private JsonObject pushToken(JsonObject body, String deviceId) {
        if (str(body, "push_token").isEmpty()) {
            return reply("failure", "push_token is required");
        }
        JsonObject token = new JsonObject();
        token.addProperty("push_token", str(body, "push_token"));
        token.addProperty("calling_code", str(body, "calling_code"));
        token.addProperty("deviceId", deviceId);
        pushTokens.add(token);
        return reply("success", null);
    }

    private JsonObject saveReferrerData(JsonObject body, String deviceId) {
        if (str(body, "referrer_url").isEmpty()) {
            return reply("failure", "referrer_url is required");
        }
        JsonObject referrer = new JsonObject();
        referrer.addProperty("referrer_url", str(body, "referrer_url"));
        referrer.addProperty("branch_url", str(body, "branch_url"));
        referrer.addProperty("device_name", str(body, "device_name"));
        referrer.addProperty("deviceId", deviceId);
        referrers.add(referrer);
        return reply("success", null);
    }

    // ---------------------------------------------------------------- users, catalogue, packs

    private User newUser(String callingCode, String deviceId, JsonObject country) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.callingCode = callingCode;
        user.deviceId = deviceId;
        user.minutes = country.get("giftMinutes").getAsInt();
        usersById.put(user.id, user);
        if (deviceId != null) {
            usersByDevice.put(deviceId, user);
        }
        return user;
    }

    /** The user named by an id key of the body, else by its msisdn, else by the token, else by the device. */
    private User findUser(JsonObject body, String deviceId) {
        String id = str(body, "userId", "userid", "uniqueId", "uid");
        if (!id.isEmpty()) {
            return usersById.get(id);
        }
        User user = usersByNumber.get(digits(decodeNumber(str(body, "msisdn"))));
        if (user == null) {
            user = tokenUser;
        }
        if (user == null && deviceId != null) {
            user = usersByDevice.get(deviceId);
        }
        return user;
    }

    private boolean isRemoved(User user, String deviceId) {
        return (deviceId != null && removedDevices.contains(deviceId))
                || (user != null && user.deviceId != null && removedDevices.contains(user.deviceId));
    }

    private JsonObject appData(JsonObject country, User user, String language) {
        JsonObject appData = new JsonObject();
        appData.add("calloVoices", catalogue("calloVoices", language));
        appData.add("calloAmbiences", catalogue("calloAmbiences", language));
        appData.add("calloVoiceEmoticons", catalogue("calloVoiceEmoticons", language));
        appData.addProperty("giftMinutes", country.get("giftMinutes").getAsString());
        appData.addProperty("user_message", country.get("user_message").getAsString());
        JsonObject configuration = data.getAsJsonObject("app_configurations").deepCopy();
        configuration.addProperty("showRechargeBalance", user != null && user.minutes <= 0);
        configuration.addProperty("cashfreeURL", baseUrl() + "pay/cashfree");
        configuration.addProperty("trendingURL", baseUrl() + "games");
        appData.add("app_configurations", configuration);
        appData.add("rechargeBalanceAlert", data.get("rechargeBalanceAlert").deepCopy());
        appData.add("refer_app_messages", data.get("refer_app_messages").deepCopy());
        if (country.has("impulsePack")) {
            JsonArray impulse = new JsonArray();
            impulse.add(country.get("impulsePack").deepCopy());
            appData.add("impulsePack", impulse);
        }
        if (country.has("freeTrial")) {
            JsonArray trial = new JsonArray();
            trial.add(country.get("freeTrial").deepCopy());
            appData.add("freeTrial", trial);
        }
        if (user != null) {
            appData.addProperty("isFreeminsUsed", user.minutes <= 0 && !user.paid);
        }
        return appData;
    }

    /** Catalogue items in the requested language, with media paths turned into this server's URLs. */
    private JsonArray catalogue(String key, String language) {
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject source = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String field : source.keySet()) {
                JsonElement value = source.get(field);
                if (value.isJsonObject()) {
                    JsonObject texts = value.getAsJsonObject();
                    value = texts.has(language) ? texts.get(language) : texts.get("en");
                }
                item.add(field, mediaUrl(value.deepCopy()));
            }
            items.add(item);
        }
        return items;
    }

    /** A "media/..." path becomes a URL of this server; other values stay as they are. */
    private JsonElement mediaUrl(JsonElement value) {
        if (value.isJsonPrimitive() && value.getAsString().startsWith("media/")) {
            return new JsonPrimitive(baseUrl() + value.getAsString());
        }
        return value;
    }

    private JsonObject findPack(JsonObject country, String packId) {
        if (country == null) {
            return null;
        }
        List<JsonElement> packs = new ArrayList<>();
        country.getAsJsonArray("packs").forEach(packs::add);
        if (country.has("impulsePack")) {
            packs.add(country.get("impulsePack"));
        }
        if (country.has("freeTrial")) {
            packs.add(country.get("freeTrial"));
        }
        for (JsonElement pack : packs) {
            if (pack.getAsJsonObject().get("pack_id").getAsString().equals(packId)) {
                return pack.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject country(String callingCode) {
        JsonObject countries = data.getAsJsonObject("countries");
        return callingCode.isEmpty() || !countries.has(callingCode) ? null : countries.getAsJsonObject(callingCode);
    }

    private String message(String key) {
        return data.getAsJsonObject("messages").get(key).getAsString();
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject reply(String status, String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (reason != null) {
            reply.addProperty("reason", reason);
        }
        return reply;
    }

    /** The first of the keys present as a non-null value, trimmed; "" when none is. */
    private static String str(JsonObject body, String... keys) {
        for (String key : keys) {
            if (body.has(key) && !body.get(key).isJsonNull() && body.get(key).isJsonPrimitive()) {
                return body.get(key).getAsString().trim();
            }
        }
        return "";
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /** "+91", "91" and " 91" all give "+91"; an empty code gives "". */
    private static String callingCode(String code) {
        return digits(code).isEmpty() ? "" : "+" + digits(code);
    }

    /** The app sends numbers Base64-encoded (with a trailing newline); plain numbers are taken as they are. */
    private static String decodeNumber(String value) {
        try {
            String decoded = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8).trim();
            if (decoded.matches("\\+?[0-9 ]+")) {
                return decoded;
            }
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        return value.trim();
    }

    /** Calling code and number joined as digits; a number given with "+" already carries its code. */
    private static String fullNumber(String callingCode, String number) {
        return number.startsWith("+") ? digits(number) : digits(callingCode) + digits(number);
    }

    // ---------------------------------------------------------------- payment pages

    /**
     * The pages the app opens in its payment web views. No gateway is behind them, so they answer
     * unpaid: the Cashfree page (pay/cashfree?msisdn=...) returns to the app's link
     * "pay/cashfree/Req/just4laugh?status=..." with FAILED or CANCELLED; the GoPay page of a
     * transaction (pay/gopay/<id>, the redirecturl of initiateTransaction) links to the wallet
     * apps and to the way back, "pay/gopay/<id>/goToApp". The Cashfree pages' Close link calls the
     * app's "backButton" bridge.
     */
    private void servePayPage(HttpExchange exchange, String page, String rawQuery) throws IOException {
        String msisdn = queryParam(rawQuery, "msisdn");
        msisdn = msisdn == null ? "" : digits(decodeNumber(msisdn));
        String status = queryParam(rawQuery, "status");
        String base = baseUrl() + "pay/";
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body>");
        if (page.equals("cashfree")) {
            html.append("<h1>Cashfree</h1><p>Mobile number: ").append(msisdn).append("</p>")
                    .append("<p>No payment gateway is reachable here: nothing is charged.</p>")
                    .append(link(base + "cashfree/Req/just4laugh?status=FAILED&msisdn=" + msisdn, "Pay"))
                    .append(link(base + "cashfree/Req/just4laugh?status=CANCELLED&msisdn=" + msisdn, "Cancel"));
        } else if (page.equals("cashfree/Req/just4laugh") && status != null && status.matches("[A-Z]+")) {
            html.append("<h1>Payment ").append(status).append("</h1>");
        } else if (page.matches("gopay/TXN[0-9]+")) {
            String id = page.substring("gopay/".length());
            html.append("<h1>GoPay</h1><p>Order ").append(id).append("</p>")
                    .append("<p>No wallet is reachable here: nothing is charged.</p>")
                    .append(link("gojek://gopay/payment?order=" + id, "Pay with GoPay"))
                    .append(link("shopeeid://payment?order=" + id, "Pay with ShopeePay"))
                    .append(link(base + page + "/goToApp", "Back to the app"));
        } else if (page.matches("gopay/TXN[0-9]+/goToApp")) {
            html.append("<p>Returning to the app.</p>");
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (page.startsWith("cashfree")) {
            html.append(link("javascript:backButton.onbackClick()", "Close"));
        }
        html.append("</body></html>");
        send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The Play & Win page (app_configurations "trendingURL"): no games are served here. */
    private void serveGamesPage(HttpExchange exchange, String rawQuery) throws IOException {
        String cc = queryParam(rawQuery, "cc");
        String lang = queryParam(rawQuery, "lang");
        String title = data.getAsJsonObject("app_configurations").get("trendingtitle").getAsString();
        String html = "<!DOCTYPE html><html><body><h1>" + title.replace("&", "&amp;").replace("<", "&lt;")
                + "</h1><p>Calling code: +" + (cc == null ? "" : digits(cc))
                + ", language: " + (lang == null ? "" : lang.replaceAll("[^A-Za-z-]", "")) + "</p>"
                + "<p>No games are reachable here: nothing is played or won.</p>"
                + link("javascript:backButton.onbackClick()", "Close") + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + text + "</a></p>";
    }

    // ---------------------------------------------------------------- placeholder media

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_-]+\\.(png|wav)")) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", png(name));
        } else {
            send(exchange, 200, "audio/wav", wav(name));
        }
    }

    /** A 64x64 PNG of one colour picked from the name. */
    private static byte[] png(String name) throws IOException {
        int size = 64;
        float hue = (name.hashCode() & 0xffff) / 65536f * 6;
        int sector = (int) hue;
        float f = hue - sector, v = 0.8f, p = v * 0.45f, q = v * (1 - 0.55f * f), t = v * (1 - 0.55f * (1 - f));
        float[][] rgbs = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        float[] rgb = rgbs[sector % 6];
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size; x++) {
                    deflater.write((int) (rgb[0] * 255));
                    deflater.write((int) (rgb[1] * 255));
                    deflater.write((int) (rgb[2] * 255));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.write(ByteBuffer.allocate(4).putInt(content.length).array());
        out.write(typeBytes);
        out.write(content);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Half a second of a sine tone (8 kHz, 16-bit mono) whose pitch is picked from the name. */
    private static byte[] wav(String name) {
        int rate = 8000, samples = rate / 2;
        double frequency = 300 + (name.hashCode() & 0x1ff);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        }
        return wav.array();
    }
}
