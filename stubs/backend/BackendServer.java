/*
 * Stand-in for the car-wash backend, which can't be had here: an HTTP server on 127.0.0.1 that
 * answers HTTPWorker's calls. It keeps users, cars, favourites, orders and balances in memory,
 * seeded from seed.json beside it, and computes every answer from that state and the request.
 * The SMS gateway is not rebuilt: the code it would text is in the answer. Errors answer with a
 * "message" and success false. Run on its own with: java backend.BackendServer PORT (0 picks a
 * free port).
 */
package backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;

public class BackendServer implements HttpHandler {

    private static final int PAGE_SIZE = 10;
    private static final double BOOKING_PRICE = 2.0;
    /** Order statuses: 0 active, 1 cancelled, 2 placed but not paid. */
    private static final int ACTIVE = 0, CANCELLED = 1, UNPAID = 2;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, List<Map<String, Object>>> data;
    private final Random random = new Random();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        data = mapper.readValue(BackendServer.class.getResourceAsStream("seed.json"),
                new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        // Trailing and doubled slashes name the same path (a leading // is no host here).
        String path = exchange.getRequestURI().toString().replaceAll("[?].*", "").replaceAll("/+", "/").replaceAll("^/|/$", "");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        Object answer;
        try {
            Map<String, Object> body = exchange.getRequestMethod().equals("POST")
                    ? mapper.readValue(exchange.getRequestBody(), new TypeReference<Map<String, Object>>() { }) : null;
            answer = answer(path, query, body);
            if (answer == null) {
                status = 404;
                answer = message("უცნობი მოთხოვნა: " + path);
            }
        } catch (NoSuchElementException | IllegalArgumentException | NullPointerException | IOException e) {
            answer = message("არასწორი მოთხოვნა: " + e.getMessage());
        }
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> query, Map<String, Object> body) {
        String[] parts = path.split("/");
        if (parts.length == 7 && path.startsWith("transaction/begin/")) {
            return checkout(parts[2], Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), Long.parseLong(parts[5]));
        }
        Map<String, Object> user;
        switch (path) {
            case "category/list":
                return results(data.get("categories"));
            case "city/list":
                return results(data.get("cities"));
            case "city/district":
                List<Map<String, Object>> districts = new ArrayList<>();
                for (Map<String, Object> district : rows("districts", "cityId", Integer.valueOf(query.get("cityId")))) {
                    districts.add(idTitle(district));
                }
                return results(districts);
            case "laundry/list":
                return laundries(query);
            case "mobileUser/generateTempCode":
                // In update mode the code goes to newMobile; the user is always the one of mNumber.
                Map<String, Object> code = new LinkedHashMap<>();
                code.put("code", 10000 + random.nextInt(90000));
                code.put("mobileUser", user(query.get("mNumber")));
                return results(Collections.singletonList(code));
            case "mobileUser/changeNumber":
                if (user(query.get("newMobile")) != null) return message("ნომერი უკვე რეგისტრირებულია");
                existingUser(query.get("mNumber")).put("mobileNumber", query.get("newMobile"));
                return success();
            case "mobileUser/list":
                user = user(query.get("byMobNumber"));
                return results(user == null ? Collections.<Map<String, Object>>emptyList() : Collections.singletonList(user));
            case "mobileUser/saveUser":
                return saveUser(body);
            case "mobileUser/getBalance":
                Map<String, Object> balance = success();
                balance.put("results", Collections.singletonList(existingUser(query.get("mNumber")).get("balance")));
                return balance;
            case "mobileUser/saveCar":
                if (String.valueOf(body.get("carNumber")).trim().isEmpty()) return message("შეიყვანეთ მანქანის ნომერი");
                Map<String, Object> car = new HashMap<>();
                car.put("id", nextId("cars"));
                car.put("carNumber", body.get("carNumber"));
                car.put("categoryId", find("categories", idOf(body.get("category"))).get("id"));
                car.put("userId", find("users", idOf(body.get("mobileUser"))).get("id"));
                data.get("cars").add(car);
                return success();
            case "car/list":
                List<Map<String, Object>> cars = new ArrayList<>();
                for (Map<String, Object> each : rows("cars", "userId", userId(query.get("mNumber")))) {
                    if (each.get("deleted") == null) cars.add(car(each));
                }
                return results(cars);
            case "car/delete":
                // Kept for the orders that name it, but no longer listed.
                find("cars", Integer.valueOf(query.get("id"))).put("deleted", true);
                return success();
            case "favorites/list":
                List<Map<String, Object>> favorites = new ArrayList<>();
                for (Map<String, Object> favorite : rows("favorites", "userId", userId(query.get("mNumber")))) {
                    favorites.add(withLaundry(favorite, "id"));
                }
                return results(favorites);
            case "favorites/put":
                Object laundryId = find("laundries", idOf(body.get("laundry"))).get("id");
                Object userId = find("users", idOf(body.get("mobileUser"))).get("id");
                for (Map<String, Object> favorite : rows("favorites", "userId", userId)) {
                    if (favorite.get("laundryId").equals(laundryId)) return success();
                }
                Map<String, Object> favorite = new HashMap<>();
                favorite.put("id", nextId("favorites"));
                favorite.put("laundryId", laundryId);
                favorite.put("userId", userId);
                data.get("favorites").add(favorite);
                return success();
            case "favorites/delete":
                data.get("favorites").remove(find("favorites", Integer.valueOf(query.get("id"))));
                return success();
            case "orders/list":
                List<Map<String, Object>> orders = new ArrayList<>();
                for (Map<String, Object> order : rows("orders", "userId", userId(query.get("mNumber")))) {
                    orders.add(order(order));
                }
                return results(orders);
            case "orders/by":
                return order(find("orders", Integer.valueOf(query.get("id"))));
            case "orders/cancel":
                return cancel(find("orders", Integer.valueOf(query.get("id"))));
            case "orders/delete":
                data.get("orders").remove(find("orders", Integer.valueOf(query.get("id"))));
                return success();
            case "orders/saveOrder":
                find("orders", Integer.valueOf(query.get("id"))).put("orderDate", Long.valueOf(query.get("orderDate")));
                return success();
            default:
                return null;
        }
    }

    /**
     * One page (0-based pageNumber) of the car washes in the city and district, when given, whose
     * name or address holds the search text; total counts all that match.
     */
    private Map<String, Object> laundries(Map<String, String> query) {
        String search = query.getOrDefault("searchExpression", "").trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> laundry : data.get("laundries")) {
            Map<String, Object> district = find("districts", laundry.get("districtId"));
            String text = (laundry.get("title") + " " + laundry.get("address")).toLowerCase();
            if ((!query.containsKey("cityId") || district.get("cityId").equals(Integer.valueOf(query.get("cityId"))))
                    && (!query.containsKey("districtId") || district.get("id").equals(Integer.valueOf(query.get("districtId"))))
                    && text.contains(search)) {
                found.add(laundry(laundry));
            }
        }
        int from = Math.min(Integer.parseInt(query.getOrDefault("pageNumber", "0")) * PAGE_SIZE, found.size());
        Map<String, Object> answer = results(found.subList(from, Math.min(from + PAGE_SIZE, found.size())));
        answer.put("total", found.size());
        return answer;
    }

    private Map<String, Object> saveUser(Map<String, Object> body) {
        String mobileNumber = String.valueOf(body.get("mobileNumber"));
        Map<String, Object> user = user(mobileNumber);
        if (body.get("id") != null) {
            user = find("users", Integer.valueOf(body.get("id").toString()));
            user.put("mobileNumber", mobileNumber);
        } else if (user == null) {
            // A new user starts with no balance, whatever the request says.
            user = new HashMap<>();
            user.put("id", nextId("users"));
            user.put("mobileNumber", mobileNumber);
            user.put("balance", 0.0);
            data.get("users").add(user);
        } else {
            return message("ნომერი უკვე რეგისტრირებულია");
        }
        return new LinkedHashMap<>(user);
    }

    /**
     * A booking costs BOOKING_PRICE: paid from the balance when it holds that much, else the order
     * stays unpaid.
     */
    private Map<String, Object> checkout(String mobileNumber, int carId, int laundryId, long orderDate) {
        Map<String, Object> user = existingUser(mobileNumber);
        Map<String, Object> car = find("cars", carId);
        if (!car.get("userId").equals(user.get("id")) || car.get("deleted") != null) {
            return message("მანქანა ვერ მოიძებნა");
        }
        double balance = ((Number) user.get("balance")).doubleValue();
        boolean paid = balance >= BOOKING_PRICE;
        if (paid) user.put("balance", balance - BOOKING_PRICE);
        Map<String, Object> order = new HashMap<>();
        order.put("id", nextId("orders"));
        order.put("orderDate", orderDate);
        order.put("status", paid ? ACTIVE : UNPAID);
        order.put("payedPrice", paid ? BOOKING_PRICE : 0.0);
        order.put("laundryId", find("laundries", laundryId).get("id"));
        order.put("carId", carId);
        order.put("userId", user.get("id"));
        data.get("orders").add(order);
        Map<String, Object> answer = success();
        answer.put("objectId", order.get("id"));
        return answer;
    }

    /**
     * Only an active order can be cancelled; its price goes back to the balance.
     */
    private Map<String, Object> cancel(Map<String, Object> order) {
        if (!order.get("status").equals(ACTIVE)) {
            Map<String, Object> answer = message("ჯავშნის გაუქმება შეუძლებელია");
            answer.put("code", 400);
            return answer;
        }
        order.put("status", CANCELLED);
        Map<String, Object> user = find("users", order.get("userId"));
        user.put("balance", ((Number) user.get("balance")).doubleValue() + ((Number) order.get("payedPrice")).doubleValue());
        return success();
    }

    private Map<String, Object> laundry(Map<String, Object> row) {
        Map<String, Object> laundry = new LinkedHashMap<>(row);
        laundry.remove("districtId");
        laundry.put("district", idTitle(find("districts", row.get("districtId"))));
        List<Map<String, Object>> prices = new ArrayList<>();
        for (Map.Entry<String, Object> price : ((Map<String, Object>) row.get("prices")).entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("category", idTitle(find("categories", Integer.valueOf(price.getKey()))));
            entry.put("price", price.getValue());
            prices.add(entry);
        }
        laundry.put("prices", prices);
        List<Map<String, Object>> services = new ArrayList<>();
        for (Object service : (List<Object>) row.get("services")) {
            services.add(Collections.<String, Object>singletonMap("title", service));
        }
        laundry.put("services", services);
        return laundry;
    }

    private Map<String, Object> car(Map<String, Object> row) {
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("id", row.get("id"));
        car.put("carNumber", row.get("carNumber"));
        car.put("category", idTitle(find("categories", row.get("categoryId"))));
        return car;
    }

    private Map<String, Object> order(Map<String, Object> row) {
        Map<String, Object> order = withLaundry(row, "id", "orderDate", "status", "payedPrice");
        order.put("car", car(find("cars", row.get("carId"))));
        return order;
    }

    private Map<String, Object> withLaundry(Map<String, Object> row, String... keys) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (String key : keys) copy.put(key, row.get(key));
        copy.put("laundry", laundry(find("laundries", row.get("laundryId"))));
        return copy;
    }

    private Map<String, Object> user(String mobileNumber) {
        for (Map<String, Object> user : data.get("users")) {
            if (user.get("mobileNumber").equals(mobileNumber)) return user;
        }
        return null;
    }

    private Map<String, Object> existingUser(String mobileNumber) {
        Map<String, Object> user = user(mobileNumber);
        if (user == null) throw new NoSuchElementException("მომხმარებელი ვერ მოიძებნა");
        return user;
    }

    private Object userId(String mobileNumber) {
        Map<String, Object> user = user(mobileNumber);
        return user == null ? null : user.get("id");
    }

    private List<Map<String, Object>> rows(String table, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : data.get(table)) {
            if (row.get(key).equals(value)) rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> find(String table, Object id) {
        List<Map<String, Object>> rows = rows(table, "id", id);
        if (rows.isEmpty()) throw new NoSuchElementException(table + " " + id);
        return rows.get(0);
    }

    private int nextId(String table) {
        int max = 0;
        for (Map<String, Object> row : data.get(table)) max = Math.max(max, (Integer) row.get("id"));
        return max + 1;
    }

    private static Object idOf(Object reference) {
        return ((Map<?, ?>) reference).get("id");
    }

    private static Map<String, Object> idTitle(Map<String, Object> row) {
        Map<String, Object> idTitle = new LinkedHashMap<>();
        idTitle.put("id", row.get("id"));
        idTitle.put("title", row.get("title"));
        return idTitle;
    }

    private static Map<String, Object> results(List<? extends Map<String, Object>> results) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("results", results);
        return answer;
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        return answer;
    }

    private static Map<String, Object> message(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        return answer;
    }
}
