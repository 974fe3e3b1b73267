// Stand-in for the directory API the app calls, for tests and local runs: it serves the paths under URLS.BASE_URL_JSON
// that the app posts to, on 127.0.0.1, keeps everything users make (users, businesses, locations, products,
// services, reviews, favourites, enquiries) in memory only, and reads the lists users cannot add
// (countries, states, cities, categories, sub categories, currencies) from the class path resource
// "seed.json". Every call is a form-encoded POST; api_key and the key/token headers are ignored.
// Replies are {"response_status":"success"|"failure","response_msg":...,"response_data":...} with
// every value a string; response_data is sent only on success (and only where the app reads it).
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public final class DirectoryApiStub {
    private static final String PREFIX = "/business_directory/apps/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int HOME_LIMIT = 10;
    private static final int PAGE_SIZE = 20;

    /** A refusal: the reply is 200 with response_status "failure" and this message. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String message) { super(message); }
    }

    /** A success: its message and, when not null, its response_data. */
    private static final class Reply {
        final String msg;
        final Object data;
        Reply(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    private final HttpServer server;
    private int requests;
    private int failStatus;
    private String refusal;

    /** Seed tables by name ("countries", "states", ...), rows in file order, all values strings. */
    private final Map<String, List<Map<String, String>>> seed;

    // Stored records, keyed by their id; every value is a string.
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> businesses = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> locations = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> products = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> services = new LinkedHashMap<>();
    private final List<Map<String, String>> reviews = new ArrayList<>();
    private final List<Map<String, String>> enquiries = new ArrayList<>();
    /** {user_id, type, item id}, oldest first. */
    private final List<String[]> favourites = new ArrayList<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private DirectoryApiStub(HttpServer server) {
        this.server = server;
        this.seed = loadSeed();
    }

    // ---------------------------------------------------------------- public surface

    /** Starts the stub on 127.0.0.1 at the given port (0 = any free port). */
    public static DirectoryApiStub start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            final DirectoryApiStub stub = new DirectoryApiStub(server);
            server.createContext("/", stub::handle);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/business_directory/apps/"; paths are appended without a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /** How many requests reached the stub (any path, any method, including failed ones). */
    public synchronized int requestCount() {
        return requests;
    }

    /** The next request, whatever it is, gets this HTTP status and the body "{}". */
    public synchronized void failNext(int httpStatus) {
        failStatus = httpStatus;
    }

    /** The next request, whatever it is, is refused: response_status "failure" with this message. */
    public synchronized void refuseNext(String message) {
        refusal = message;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] in = readAll(ex.getRequestBody());
            int status = 200;
            String json = null;
            synchronized (this) {
                requests++;
                String path = ex.getRequestURI().getPath();
                if (failStatus != 0) {
                    status = failStatus;
                    failStatus = 0;
                    json = "{}";
                } else if (refusal != null) {
                    json = GSON.toJson(m("response_status", "failure", "response_msg", refusal));
                    refusal = null;
                } else if (!path.startsWith(PREFIX)) {
                    status = 404;
                } else if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    status = 405;
                } else {
                    json = answer(path.substring(PREFIX.length()), parseForm(new String(in, StandardCharsets.UTF_8)));
                    if (json == null) status = 404;
                }
            }
            if (json == null) {
                ex.sendResponseHeaders(status, -1);
            } else {
                byte[] out = json.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(status, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON reply for a path, or null when the path is unknown. */
    private String answer(String route, Map<String, String> p) {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Reply r = dispatch(route, p);
            if (r == null) return null;
            out.put("response_status", "success");
            out.put("response_msg", r.msg);
            if (r.data != null) out.put("response_data", r.data);
        } catch (Refused e) {
            out.put("response_status", "failure");
            out.put("response_msg", e.getMessage());
        } catch (RuntimeException e) {
            out.put("response_status", "failure");
            out.put("response_msg", "Server error: " + e);
        }
        return GSON.toJson(out);
    }

    private Reply dispatch(String route, Map<String, String> p) {
        switch (route) {
            case "users/signup": return signup(p);
            case "users/login": return login(p);
            case "users/forgotpassword": return forgotPassword(p);
            case "users/changepassword": return changePassword(p);
            case "users/getprofileinfo": return new Reply("Success", m("User", userJson(user(req(p, "user_id")))));
            case "users/editprofile": return editProfile(p);
            case "homes/index": return home();
            case "listings/getCategorySubCategory": return categories();
            case "listings/getCountry": return new Reply("Success", idNames("countries", null, null));
            case "listings/getState": return new Reply("Success", idNames("states", "country_id", opt(p, "country_id")));
            case "listings/getCity": return new Reply("Success", idNames("cities", "state_id", opt(p, "state_id")));
            case "currencies/getcurrencylist": return currencies();
            case "listings/getBusinessInfo": return businessInfoReply(p);
            case "listings/addeditBusiness": return addEditBusiness(p);
            case "locations/getlocationinfo": return new Reply("Success", locationList(user(req(p, "user_id")).get("user_id")));
            case "locations/addeditLocation": return addEditLocation(p);
            case "locations/deleteLocation": return deleteLocation(p);
            case "users/products": return new Reply("Success", m("products", itemList("product", user(req(p, "user_id")).get("user_id"))));
            case "users/services": return new Reply("Success", m("serivces", itemList("service", user(req(p, "user_id")).get("user_id"))));
            case "products/addeditProduct": return addEditItem("product", p);
            case "services/addeditService": return addEditItem("service", p);
            case "products/deleteProduct": return deleteItem("product", p);
            case "services/deleteService": return deleteItem("service", p);
            case "listings/businessDetails": return businessDetails(p);
            case "listings/sendEnquiry": return sendEnquiry(p);
            case "reviews/savereview": return saveReview(p);
            case "myfavourites/addremoveFav": return addRemoveFav(p);
            case "myfavourites/getfavourites": return getFavourites(p);
            case "listings/getEnquiryDetails": return enquiryDetails(p);
            case "listings/searchBusinessDetails": return search(p);
            case "products/getProductServiceById": return productServiceById(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private Reply signup(Map<String, String> p) {
        String first = req(p, "first_name"), last = req(p, "last_name");
        String email = req(p, "email_address"), password = req(p, "password");
        if (userByEmail(email) != null) throw new Refused("Email address already registered");
        Map<String, String> u = record("users", "user_id");
        put(u, "first_name", first, "last_name", last, "email_address", email, "password", password,
                "isBusiness", "0", "device_id", opt(p, "device_id"), "device_type", opt(p, "device_type"),
                "created", now());
        users.put(u.get("user_id"), u);
        return new Reply("Registration successful. Please login.", null);
    }

    private Reply login(Map<String, String> p) {
        String email = req(p, "email_address"), password = req(p, "password");
        Map<String, String> u = userByEmail(email);
        if (u == null || !u.get("password").equals(password)) throw new Refused("Invalid email or password");
        Map<String, Object> data = m("User", userJson(u));
        Map<String, String> b = businessOfUser(u.get("user_id"));
        if ("1".equals(u.get("isBusiness")) && b != null) data.put("Business", businessInfo(b));
        return new Reply("Login successful", data);
    }

    private Reply forgotPassword(Map<String, String> p) {
        if (userByEmail(req(p, "email_address")) == null) throw new Refused("No account found with this email address");
        return new Reply("Password reset instructions have been sent to your email", null);
    }

    private Reply changePassword(Map<String, String> p) {
        Map<String, String> u = user(req(p, "user_id"));
        String old = req(p, "old_password"), fresh = req(p, "new_password");
        if (!u.get("password").equals(old)) throw new Refused("Old password is incorrect");
        u.put("password", fresh);
        return new Reply("Password changed successfully", null);
    }

    private Reply editProfile(Map<String, String> p) {
        Map<String, String> u = user(req(p, "user_id"));
        String first = req(p, "first_name"), last = req(p, "last_name");
        u.put("first_name", first);
        u.put("last_name", last);
        return new Reply("Profile updated successfully", m("User", userJson(u)));
    }

    private Map<String, Object> userJson(Map<String, String> u) {
        return m("user_id", u.get("user_id"), "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                "userImage", "", "isBusiness", u.get("isBusiness"));
    }

    private Map<String, String> userByEmail(String email) {
        for (Map<String, String> u : users.values()) {
            if (u.get("email_address").equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private Map<String, String> user(String id) {
        Map<String, String> u = users.get(id);
        if (u == null) throw new Refused("User not found");
        return u;
    }

    // ---------------------------------------------------------------- reference lists

    private Reply categories() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : seed.get("categories")) {
            out.add(m("id", c.get("id"), "name", c.get("name"),
                    "subcategory_list", idNames("subcategories", "category_id", c.get("id"))));
        }
        return new Reply("Success", out);
    }

    private Reply currencies() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : seed.get("currencies")) out.add(m("id", c.get("id"), "currency", c.get("currency")));
        return new Reply("Success", out);
    }

    /** [{id, name}] of a seed table, only the rows whose parentKey is parentId when parentKey is given. */
    private List<Object> idNames(String table, String parentKey, String parentId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : seed.get(table)) {
            if (parentKey == null || parentId.equals(r.get(parentKey))) out.add(m("id", r.get("id"), "name", r.get("name")));
        }
        return out;
    }

    private Map<String, String> seedRow(String table, String id) {
        for (Map<String, String> r : seed.get(table)) {
            if (r.get("id").equals(id)) return r;
        }
        return null;
    }

    /** The name of a seed row ("currency" for currencies), or "" when the id is empty or unknown. */
    private String seedName(String table, String id) {
        Map<String, String> r = id == null || id.isEmpty() ? null : seedRow(table, id);
        if (r == null) return "";
        return table.equals("currencies") ? r.get("currency") : r.get("name");
    }

    /** Refuses unknown ids and states/cities that are missing where the parent has some. */
    private void checkPlace(String country, String state, String city) {
        if (seedRow("countries", country) == null) throw new Refused("Unknown country_id");
        if (state.isEmpty()) {
            if (!idNames("states", "country_id", country).isEmpty()) throw new Refused("state_id is required for this country");
            if (!city.isEmpty()) throw new Refused("city_id given without a state_id");
            return;
        }
        Map<String, String> s = seedRow("states", state);
        if (s == null || !country.equals(s.get("country_id"))) throw new Refused("Unknown state_id for this country");
        if (city.isEmpty()) {
            if (!idNames("cities", "state_id", state).isEmpty()) throw new Refused("city_id is required for this state");
            return;
        }
        Map<String, String> c = seedRow("cities", city);
        if (c == null || !state.equals(c.get("state_id"))) throw new Refused("Unknown city_id for this state");
    }

    private void checkCategory(String category, String sub, boolean subRequired) {
        if (seedRow("categories", category) == null) throw new Refused("Unknown category_id");
        if (sub.isEmpty()) {
            if (subRequired && !idNames("subcategories", "category_id", category).isEmpty()) {
                throw new Refused("subcategory_id is required for this category");
            }
            return;
        }
        Map<String, String> s = seedRow("subcategories", sub);
        if (s == null || !category.equals(s.get("category_id"))) throw new Refused("Unknown subcategory_id for this category");
    }

    // ---------------------------------------------------------------- businesses

    private Reply businessInfoReply(Map<String, String> p) {
        Map<String, String> b = businessOfUser(user(req(p, "user_id")).get("user_id"));
        return new Reply("Success", b == null ? m("business_id", "") : businessInfo(b));
    }

    private Map<String, Object> businessInfo(Map<String, String> b) {
        String country = b.get("country_id"), state = b.get("state_id"), city = b.get("city_id");
        String cat = b.get("category_id"), sub = b.get("subcategory_id");
        return m("business_id", b.get("id"), "image", "", "title", b.get("title"), "email", b.get("email"),
                "website", b.get("website"), "established", b.get("established"),
                "country_id", country, "country_name", seedName("countries", country),
                "state_id", state, "state_name", seedName("states", state),
                "city_id", city, "city_name", seedName("cities", city),
                "location", b.get("location"), "ZIP", b.get("ZIP"), "contact", b.get("contact"),
                "description", b.get("description"), "category_id", cat, "category_name", seedName("categories", cat),
                "sub_category_id", sub, "sub_category_name", seedName("subcategories", sub));
    }

    private Reply addEditBusiness(Map<String, String> p) {
        Map<String, String> u = user(req(p, "user_id"));
        String id = opt(p, "id");
        Map<String, String> b = businessOfUser(u.get("user_id"));
        if (!id.isEmpty() && (b == null || !b.get("id").equals(id))) throw new Refused("Business not found for this user");
        if (id.isEmpty() && b != null) throw new Refused("This user already has a business; send its id to edit it");
        String title = req(p, "title"), email = req(p, "email"), country = req(p, "country_id");
        String location = req(p, "location"), zip = req(p, "ZIP"), contact = req(p, "contact");
        String description = req(p, "description"), category = req(p, "category_id");
        String state = opt(p, "state_id"), city = opt(p, "city_id"), sub = opt(p, "subcategory_id");
        checkPlace(country, state, city);
        checkCategory(category, sub, false);
        boolean adding = b == null;
        if (adding) {
            b = record("businesses", "id");
            put(b, "user_id", u.get("user_id"), "status", "1", "created", now());
            businesses.put(b.get("id"), b);
        }
        put(b, "title", title, "email", email, "website", opt(p, "website"), "established", opt(p, "established"),
                "country_id", country, "state_id", state, "city_id", city, "location", location, "ZIP", zip,
                "contact", contact, "description", description, "category_id", category, "subcategory_id", sub);
        u.put("isBusiness", "1");
        return new Reply(adding ? "Business added successfully" : "Business updated successfully", null);
    }

    private Map<String, String> businessOfUser(String userId) {
        for (Map<String, String> b : businesses.values()) {
            if (b.get("user_id").equals(userId)) return b;
        }
        return null;
    }

    /** {sum, count} of the ratings of a business's reviews. */
    private double[] ratingOf(String businessId) {
        double[] r = new double[2];
        for (Map<String, String> rv : reviews) {
            if (rv.get("business_id").equals(businessId)) {
                r[0] += Double.parseDouble(rv.get("rating"));
                r[1]++;
            }
        }
        return r;
    }

    /** The average rating with at most one decimal: "0", "4", "3.5". */
    private String ratingText(String businessId) {
        double[] r = ratingOf(businessId);
        if (r[1] == 0) return "0";
        long tenths = Math.round(r[0] / r[1] * 10);
        return tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
    }

    private double ratingValue(Map<String, String> b) {
        double[] r = b == null ? new double[2] : ratingOf(b.get("id"));
        return r[1] == 0 ? 0 : r[0] / r[1];
    }

    private Reply businessDetails(Map<String, String> p) {
        Map<String, String> b = businesses.get(req(p, "business_id"));
        if (b == null) throw new Refused("Business not found");
        String owner = b.get("user_id");
        String category = seedName("categories", b.get("category_id"));
        String sub = seedName("subcategories", b.get("subcategory_id"));
        List<Object> more = new ArrayList<>();
        for (Map<String, String> l : ownedBy(locations.values(), owner)) more.add(m("address", address(l, false)));
        List<Object> revs = new ArrayList<>();
        for (Map<String, String> rv : newestFirst(reviews)) {
            if (!rv.get("business_id").equals(b.get("id"))) continue;
            Map<String, String> u = users.get(rv.get("user_id"));
            revs.add(m("name", u == null ? "" : u.get("first_name") + " " + u.get("last_name"), "comments", rv.get("comments"),
                    "created", rv.get("created"), "rating", rv.get("rating"), "image", ""));
        }
        Map<String, Object> d = m("title", b.get("title"), "category_name", category, "rating", ratingText(b.get("id")),
                "reviewcount", String.valueOf((int) ratingOf(b.get("id"))[1]), "email", b.get("email"),
                "contact", b.get("contact"), "website", b.get("website"), "established", b.get("established"),
                "business_type", sub.isEmpty() ? category : sub, "description", b.get("description"), "image", "",
                "full_address", address(b, true), "more_address", more,
                "products_list", detailItems(owner, products), "services_list", detailItems(owner, services),
                "reviewslist", revs, "favourite", isFav(opt(p, "user_id"), "business", b.get("id")) ? "1" : "0");
        return new Reply("Success", d);
    }

    private List<Object> detailItems(String owner, Map<String, Map<String, String>> table) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> i : ownedBy(table.values(), owner)) {
            if (!"1".equals(i.get("status"))) continue;
            out.add(m("id", i.get("id"), "name", i.get("name"), "description", i.get("description"), "price", i.get("price"),
                    "currency_name", seedName("currencies", i.get("currency_id")), "image", ""));
        }
        return out;
    }

    /** location, city, state, country (and ZIP when withZip) joined by ", ", skipping empty parts. */
    private String address(Map<String, String> r, boolean withZip) {
        StringBuilder sb = new StringBuilder();
        String[] parts = {r.get("location"), seedName("cities", r.get("city_id")), seedName("states", r.get("state_id")),
                seedName("countries", r.get("country_id")), withZip ? r.get("ZIP") : ""};
        for (String s : parts) {
            if (s == null || s.trim().isEmpty()) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(s.trim());
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- locations

    private List<Object> locationList(String userId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> l : ownedBy(locations.values(), userId)) {
            String country = l.get("country_id"), state = l.get("state_id"), city = l.get("city_id");
            out.add(m("id", l.get("id"), "location", l.get("location"), "address", address(l, false),
                    "contact", l.get("contact"), "ZIP", l.get("ZIP"),
                    "country_id", country, "country_name", seedName("countries", country),
                    "state_id", state, "state_name", seedName("states", state),
                    "city_id", city, "city_name", seedName("cities", city)));
        }
        return out;
    }

    private Reply addEditLocation(Map<String, String> p) {
        String userId = user(req(p, "user_id")).get("user_id");
        String id = opt(p, "location_id");
        Map<String, String> l = null;
        if (!id.isEmpty()) {
            l = locations.get(id);
            if (l == null || !l.get("user_id").equals(userId)) throw new Refused("Location not found");
        }
        String country = req(p, "country_id"), state = opt(p, "state_id"), city = opt(p, "city_id");
        String location = req(p, "location"), zip = req(p, "zipcode"), contact = req(p, "contact");
        checkPlace(country, state, city);
        boolean adding = l == null;
        if (adding) {
            l = record("locations", "id");
            l.put("user_id", userId);
            locations.put(l.get("id"), l);
        }
        put(l, "country_id", country, "state_id", state, "city_id", city, "location", location, "ZIP", zip,
                "contact", contact);
        return new Reply(adding ? "Location added successfully" : "Location updated successfully", null);
    }

    private Reply deleteLocation(Map<String, String> p) {
        String userId = user(req(p, "user_id")).get("user_id");
        Map<String, String> l = locations.get(req(p, "location_id"));
        if (l == null || !l.get("user_id").equals(userId)) throw new Refused("Location not found");
        locations.remove(l.get("id"));
        return new Reply("Location deleted successfully", locationList(userId));
    }

    // ---------------------------------------------------------------- products and services

    private Map<String, Map<String, String>> items(String kind) {
        return kind.equals("product") ? products : services;
    }

    private String label(String kind) {
        return kind.equals("product") ? "Product" : "Service";
    }

    private List<Object> itemList(String kind, String userId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> i : ownedBy(items(kind).values(), userId)) {
            String cat = i.get("category_id"), sub = i.get("subcategory_id"), cur = i.get("currency_id");
            out.add(m("id", i.get("id"), kind + "_name", i.get("name"), kind + "_description", i.get("description"),
                    "category_id", cat, "category_name", seedName("categories", cat),
                    "subcategory_id", sub, "subcategory_name", seedName("subcategories", sub),
                    "currency_id", cur, "currency_name", seedName("currencies", cur),
                    "price", i.get("price"), "created", i.get("created"), "status", i.get("status")));
        }
        return out;
    }

    private Reply addEditItem(String kind, Map<String, String> p) {
        String userId = user(req(p, "user_id")).get("user_id");
        String id = opt(p, kind + "_id");
        Map<String, String> i = null;
        if (!id.isEmpty()) {
            i = items(kind).get(id);
            if (i == null || !i.get("user_id").equals(userId)) throw new Refused(label(kind) + " not found for this user");
        }
        String category = req(p, "category_id"), sub = opt(p, "subcategory_id");
        String name = req(p, "name"), description = req(p, "description");
        String currency = opt(p, "currency_id"), price = opt(p, "price");
        checkCategory(category, sub, true);
        if (!currency.isEmpty() && seedRow("currencies", currency) == null) throw new Refused("Unknown currency_id");
        if (!price.isEmpty()) number(price, "price");
        boolean adding = i == null;
        if (adding) {
            i = record(kind + "s", "id");
            put(i, "user_id", userId, "status", "1", "created", now());
            items(kind).put(i.get("id"), i);
        }
        put(i, "category_id", category, "subcategory_id", sub, "name", name, "description", description,
                "currency_id", currency, "price", price);
        return new Reply(label(kind) + (adding ? " added successfully" : " updated successfully"), null);
    }

    private Reply deleteItem(String kind, Map<String, String> p) {
        String userId = user(req(p, "user_id")).get("user_id");
        Map<String, String> i = items(kind).get(req(p, kind + "_id"));
        if (i == null || !i.get("user_id").equals(userId)) throw new Refused(label(kind) + " not found for this user");
        items(kind).remove(i.get("id"));
        for (Iterator<String[]> it = favourites.iterator(); it.hasNext(); ) {
            String[] f = it.next();
            if (f[1].equals(kind) && f[2].equals(i.get("id"))) it.remove();
        }
        return new Reply(label(kind) + " deleted successfully", m(kind.equals("product") ? "products" : "serivces", itemList(kind, userId)));
    }

    private Reply productServiceById(Map<String, String> p) {
        String kind = !opt(p, "product_id").isEmpty() ? "product" : !opt(p, "service_id").isEmpty() ? "service" : null;
        if (kind == null) throw new Refused("product_id or service_id is required");
        Map<String, String> i = items(kind).get(opt(p, kind + "_id"));
        if (i == null) throw new Refused(label(kind) + " not found");
        Map<String, String> b = businessOfUser(i.get("user_id"));
        Map<String, Object> listing = m("name", i.get("name"), "description", i.get("description"),
                "category_name", seedName("categories", i.get("category_id")),
                "currency_name", seedName("currencies", i.get("currency_id")), "price", i.get("price"), "image", "",
                "business_id", b == null ? "" : b.get("id"), "business_name", b == null ? "" : b.get("title"),
                "business_image", "", "business_rating", b == null ? "0" : ratingText(b.get("id")),
                "business_rating_count", b == null ? "0" : String.valueOf((int) ratingOf(b.get("id"))[1]),
                "favourite", isFav(opt(p, "user_id"), kind, i.get("id")) ? "1" : "0");
        List<Object> relevant = new ArrayList<>();
        for (Map<String, String> o : newestFirst(items(kind).values())) {
            if (o == i || !"1".equals(o.get("status")) || !o.get("category_id").equals(i.get("category_id"))) continue;
            if (relevant.size() < HOME_LIMIT) relevant.add(m("id", o.get("id"), "name", o.get("name"), "image", ""));
        }
        return new Reply("Success", m("listings", listing, "relevant_listings", relevant));
    }

    // ---------------------------------------------------------------- reviews, enquiries, favourites

    private Reply saveReview(Map<String, String> p) {
        Map<String, String> b = businesses.get(req(p, "business_id"));
        if (b == null) throw new Refused("Business not found");
        String userId = user(req(p, "user_id")).get("user_id");
        String rating = req(p, "rating"), comments = req(p, "comments");
        double value = number(rating, "rating");
        if (value < 0 || value > 5) throw new Refused("rating must be between 0 and 5");
        Map<String, String> r = record("reviews", "id");
        put(r, "business_id", b.get("id"), "user_id", userId, "rating", rating, "comments", comments,
                "created", now());
        reviews.add(r);
        return new Reply("Review saved successfully", null);
    }

    /** The business, product or service of that type and id, or null. */
    private Map<String, String> item(String type, String id) {
        if (type.equals("business")) return businesses.get(id);
        return items(type).get(id);
    }

    private String itemTitle(String type, Map<String, String> i) {
        return type.equals("business") ? i.get("title") : i.get("name");
    }

    private Reply sendEnquiry(Map<String, String> p) {
        String type = null;
        for (String t : new String[]{"business", "product", "service"}) {
            if (type == null && !opt(p, t + "_id").isEmpty()) type = t;
        }
        if (type == null) throw new Refused("business_id, product_id or service_id is required");
        Map<String, String> i = item(type, opt(p, type + "_id"));
        if (i == null) throw new Refused((type.equals("business") ? "Business" : label(type)) + " not found");
        String name = req(p, "name"), email = req(p, "email"), contact = req(p, "contact"), message = req(p, "message");
        Map<String, String> e = record("enquiries", "enquiry_id");
        put(e, "id", i.get("id"), "en_type", type, "owner_id", i.get("user_id"), "type_name", itemTitle(type, i),
                "name", name, "email", email, "contact", contact, "message", message, "created", now());
        enquiries.add(e);
        return new Reply("Enquiry sent successfully", null);
    }

    private Reply enquiryDetails(Map<String, String> p) {
        String userId = user(req(p, "user_id")).get("user_id");
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> e : enquiries) if (e.get("owner_id").equals(userId)) mine.add(e);
        Collections.reverse(mine);
        List<Object> out = new ArrayList<>();
        for (Map<String, String> e : mine) {
            Map<String, String> i = item(e.get("en_type"), e.get("id"));
            out.add(m("id", e.get("id"), "en_type", e.get("en_type"),
                    "type_name", i == null ? e.get("type_name") : itemTitle(e.get("en_type"), i),
                    "name", e.get("name"), "email", e.get("email"), "contact", e.get("contact"),
                    "message", e.get("message"), "created", e.get("created")));
        }
        return new Reply("Success", out);
    }

    private String checkType(Map<String, String> p) {
        String type = req(p, "type");
        if (!type.equals("business") && !type.equals("product") && !type.equals("service")) {
            throw new Refused("type must be business, product or service");
        }
        return type;
    }

    private boolean isFav(String userId, String type, String id) {
        for (String[] f : favourites) {
            if (f[0].equals(userId) && f[1].equals(type) && f[2].equals(id)) return true;
        }
        return false;
    }

    private int favCount(String type, String id) {
        int n = 0;
        for (String[] f : favourites) if (f[1].equals(type) && f[2].equals(id)) n++;
        return n;
    }

    private Reply addRemoveFav(Map<String, String> p) {
        String userId = user(req(p, "user_id")).get("user_id");
        String id = req(p, "id"), type = checkType(p), status = req(p, "status");
        if (!status.equals("add") && !status.equals("remove")) throw new Refused("status must be add or remove");
        if (item(type, id) == null) throw new Refused("Item not found");
        boolean had = isFav(userId, type, id);
        if (status.equals("add")) {
            if (!had) favourites.add(new String[]{userId, type, id});
            return new Reply("Added to favourites", null);
        }
        for (Iterator<String[]> it = favourites.iterator(); it.hasNext(); ) {
            String[] f = it.next();
            if (f[0].equals(userId) && f[1].equals(type) && f[2].equals(id)) it.remove();
        }
        return new Reply("Removed from favourites", null);
    }

    private Reply getFavourites(Map<String, String> p) {
        String userId = user(req(p, "user_id")).get("user_id");
        String type = checkType(p);
        List<Object> out = new ArrayList<>();
        for (int k = favourites.size() - 1; k >= 0; k--) {
            String[] f = favourites.get(k);
            Map<String, String> i = f[0].equals(userId) && f[1].equals(type) ? item(type, f[2]) : null;
            if (i != null) out.add(searchRow(type, i));
        }
        return new Reply("Success", out);
    }

    // ---------------------------------------------------------------- home and search

    private Reply home() {
        return new Reply("Success", m("pop_product", homeRows("product", products.values(), popular("product")),
                "pop_service", homeRows("service", services.values(), popular("service")),
                "feat_product", homeRows("product", products.values(), featured()),
                "feat_service", homeRows("service", services.values(), featured()),
                "latest_product", homeRows("product", products.values(), NEWEST),
                "latest_service", homeRows("service", services.values(), NEWEST),
                "latest_business", homeRows("business", businesses.values(), NEWEST)));
    }

    private static final Comparator<Map<String, String>> NEWEST =
            (a, b) -> Integer.compare(Integer.parseInt(b.get("id")), Integer.parseInt(a.get("id")));

    private Comparator<Map<String, String>> popular(final String type) {
        return (a, b) -> {
            int c = Integer.compare(favCount(type, b.get("id")), favCount(type, a.get("id")));
            return c != 0 ? c : NEWEST.compare(a, b);
        };
    }

    private Comparator<Map<String, String>> featured() {
        return (a, b) -> {
            int c = Double.compare(ratingValue(businessOfUser(b.get("user_id"))), ratingValue(businessOfUser(a.get("user_id"))));
            return c != 0 ? c : NEWEST.compare(a, b);
        };
    }

    private List<Object> homeRows(String type, Collection<Map<String, String>> src, Comparator<Map<String, String>> order) {
        List<Map<String, String>> sorted = new ArrayList<>();
        for (Map<String, String> i : src) if ("1".equals(i.get("status"))) sorted.add(i);
        sorted.sort(order);
        List<Object> out = new ArrayList<>();
        for (Map<String, String> i : sorted.subList(0, Math.min(HOME_LIMIT, sorted.size()))) {
            String title = itemTitle(type, i);
            out.add(m("id", i.get("id"), "name", title, "title", title, "image", ""));
        }
        return out;
    }

    private Map<String, Object> searchRow(String type, Map<String, String> i) {
        return m(type + "_id", i.get("id"), "title", itemTitle(type, i),
                "category_name", seedName("categories", i.get("category_id")), "image", "");
    }

    private Reply search(Map<String, String> p) {
        String keyword = opt(p, "keyword").toLowerCase(Locale.ROOT), category = opt(p, "category_id");
        String pageText = opt(p, "page");
        double page = pageText.isEmpty() ? 1 : number(pageText, "page");
        if (page < 1 || page != Math.floor(page)) throw new Refused("page must be a whole number from 1 up");
        int pg = (int) Math.min(page, 1000000);
        return new Reply("Success", m(
                "listing_data", searchRows("business", businesses.values(), keyword, category, pg),
                "product_data", searchRows("product", products.values(), keyword, category, pg),
                "service_data", searchRows("service", services.values(), keyword, category, pg)));
    }

    private List<Object> searchRows(String type, Collection<Map<String, String>> src, String keyword, String category, int page) {
        List<Object> hits = new ArrayList<>();
        for (Map<String, String> i : newestFirst(src)) {
            if (!"1".equals(i.get("status"))) continue;
            if (!keyword.isEmpty() && !itemTitle(type, i).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if (!category.isEmpty() && !category.equals(i.get("category_id"))) continue;
            hits.add(searchRow(type, i));
        }
        int from = (int) Math.min((long) (page - 1) * PAGE_SIZE, hits.size());
        return new ArrayList<>(hits.subList(from, Math.min(from + PAGE_SIZE, hits.size())));
    }

    // ---------------------------------------------------------------- helpers

    /** The rows of src owned by userId, in the order they were added. */
    private static List<Map<String, String>> ownedBy(Collection<Map<String, String>> src, String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : src) if (userId.equals(r.get("user_id"))) out.add(r);
        return out;
    }

    private static List<Map<String, String>> newestFirst(Collection<Map<String, String>> src) {
        List<Map<String, String>> out = new ArrayList<>(src);
        Collections.reverse(out);
        return out;
    }

    /** A new record holding only its fresh id under idKey; ids count from 1 per table. */
    private Map<String, String> record(String table, String idKey) {
        int next = counters.containsKey(table) ? counters.get(table) + 1 : 1;
        counters.put(table, next);
        Map<String, String> r = new LinkedHashMap<>();
        r.put(idKey, String.valueOf(next));
        return r;
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Refused(key + " is required");
        return v.trim();
    }

    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) out.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
        return out;
    }

    /** The value as a number, refused with "what must be a number" when it is not one (NaN and infinities too). */
    private static double number(String v, String what) {
        try {
            double d = Double.parseDouble(v);
            if (!Double.isNaN(d) && !Double.isInfinite(d)) return d;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refused(what + " must be a number");
    }

    private static void put(Map<String, String> r, String... kv) {
        for (int k = 0; k < kv.length; k += 2) r.put(kv[k], kv[k + 1]);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped; a missing key is then refused by the path itself
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, List<Map<String, String>>> loadSeed() {
        InputStream in = DirectoryApiStub.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json is not on the class path (stubs/directory-api/data)");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
