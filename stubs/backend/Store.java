/*
 * Stand-in for the merchant's ordering platform: its data and its state. The data (merchant
 * configuration, brands and banners, outlets, menus, offers, vouchers, taxes, loyalty rule and the
 * clients it starts with) is read from the class-path resource backend/data.json, where "{base}"
 * stands for this server's address. The state (clients, OTPs, tokens, device tokens, addresses,
 * orders, loyalty points, notifications) lives in memory. Callers hold the Store's lock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    final String base;
    final JsonObject data;

    final Map<String, Client> clientsByMobile = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextClientId = 1001;
    private int nextOrderId = 5001;
    private int nextAddressId = 1;
    private int nextNotificationId = 1;

    static final class Client {
        String id;
        String mobile;
        String name = "";
        String password = "";
        String token;
        String referralCode;
        String otp;
        boolean verified;
        /** Set when the forgot-password code was verified; allows one new password. */
        boolean passwordResetAllowed;
        /** Whether a referral code may still be entered (a new client who has not been referred). */
        boolean mayBeReferred;
        String deviceToken;
        int points;
        /** The last location validated for this client, used for the addresses of its orders. */
        Double lastLat;
        Double lastLng;
        final List<Address> addresses = new ArrayList<>();
        final List<Notification> notifications = new ArrayList<>();
    }

    static final class Address {
        String id;
        String text;
        Double lat;
        Double lng;
    }

    static final class Notification {
        int id;
        String title;
        String message;
        String date;
    }

    static final class Order {
        String id;
        String outletId;
        Client client;
        String date;
        /** The request it was placed with (delivery type, address, time, payment type, ...). */
        JsonObject request;
        OrderApi.Bill bill;
        String paymentType;
        boolean online;
        String status;
    }

    Store(String base) {
        this.base = base;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/data.json is not on the class path");
            }
            text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data = new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("clients")) {
            JsonObject seed = e.getAsJsonObject();
            Client client = newClient(BackendServer.str(seed, "mobile"));
            client.name = BackendServer.str(seed, "name");
            client.password = BackendServer.str(seed, "password");
            client.verified = seed.get("verified").getAsBoolean();
            client.mayBeReferred = false;
            client.points = seed.get("points").getAsInt();
        }
    }

    /* Data */

    /** The merchant's entry, or null. */
    JsonObject merchant(String merchantId) {
        JsonElement e = data.getAsJsonObject("merchants").get(merchantId);
        return e == null ? null : e.getAsJsonObject();
    }

    JsonObject outlets() {
        return data.getAsJsonObject("outlets");
    }

    /** The outlet, or null. */
    JsonObject outlet(String outletId) {
        JsonElement e = outlets().get(outletId);
        return e == null ? null : e.getAsJsonObject();
    }

    /** The outlet's menu categories. */
    JsonArray menu(JsonObject outlet) {
        return data.getAsJsonObject("menus").getAsJsonArray(BackendServer.str(outlet, "menu"));
    }

    JsonObject loyaltyRule() {
        return data.getAsJsonObject("loyalty");
    }

    /** Whether the merchant group runs its loyalty programme. */
    boolean isLoyalty() {
        return merchant("1").getAsJsonObject("details").get("is_loyalty").getAsBoolean();
    }

    /** The voucher with this code (any case), or null. */
    JsonObject voucher(String code) {
        for (JsonElement e : data.getAsJsonArray("vouchers")) {
            if (BackendServer.str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The outlet's delivery area with this name (any case), or null. */
    JsonObject deliveryArea(JsonObject outlet, String name) {
        if (outlet.has("deliveryAreas")) {
            for (JsonElement e : outlet.getAsJsonArray("deliveryAreas")) {
                if (BackendServer.str(e.getAsJsonObject(), "area_name").equalsIgnoreCase(name.trim())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The menu item with this id on the outlet's menu, or null. */
    JsonObject menuItem(JsonObject outlet, String itemId) {
        for (JsonElement category : menu(outlet)) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                if (BackendServer.str(item.getAsJsonObject(), "item_id").equals(itemId)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The item's discount in percent: "10%" gives 10, "" gives 0. */
    static int discountPercent(JsonObject item) {
        String discount = BackendServer.str(item, "discount").replace("%", "").trim();
        return discount.isEmpty() ? 0 : Integer.parseInt(discount);
    }

    /** The size's price after the item's discount, in whole rupees (the app parses it as an int). */
    static int discountedPrice(JsonObject item, JsonObject size) {
        int price = Integer.parseInt(BackendServer.str(size, "price"));
        return (int) Math.round(price * (100 - discountPercent(item)) / 100.0);
    }

    /* Clients */

    Client newClient(String mobile) {
        Client client = new Client();
        client.id = String.valueOf(nextClientId++);
        client.mobile = mobile;
        client.token = randomText("0123456789abcdef", 32);
        client.referralCode = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        client.mayBeReferred = true;
        clientsByMobile.put(mobile, client);
        return client;
    }

    Client clientById(String id) {
        for (Client client : clientsByMobile.values()) {
            if (client.id.equals(id)) {
                return client;
            }
        }
        return null;
    }

    /** The client this token belongs to, or null. */
    Client clientByToken(String token) {
        for (Client client : clientsByMobile.values()) {
            if (client.token.equals(token)) {
                return client;
            }
        }
        return null;
    }

    Client clientByReferralCode(String code) {
        for (Client client : clientsByMobile.values()) {
            if (client.referralCode.equalsIgnoreCase(code)) {
                return client;
            }
        }
        return null;
    }

    /** Sends the client a new random 4-digit OTP: the SMS gateway is a host, so it goes to the log. */
    void sendOtp(Client client) {
        String previous = client.otp;
        do {
            client.otp = String.format("%04d", random.nextInt(10000));
        } while (client.otp.equals(previous));
        System.out.println("OTP for " + client.mobile + ": " + client.otp);
        System.out.flush();
    }

    /** Checks the client's pending OTP; a right one is used up. */
    boolean checkOtp(Client client, String otp) {
        if (client.otp == null || !client.otp.equals(otp)) {
            return false;
        }
        client.otp = null;
        return true;
    }

    void notify(Client client, String title, String message) {
        Notification notification = new Notification();
        notification.id = nextNotificationId++;
        notification.title = title;
        notification.message = message;
        notification.date = now();
        client.notifications.add(notification);
    }

    /**
     * Keeps a delivery address in the client's address book. A map address takes the location the
     * client validated last (the app validates the location it then orders to), which is used up;
     * a delivery area's name needs none.
     */
    void keepAddress(Client client, String text, boolean isArea) {
        Address address = savedAddress(client, text);
        if (address == null) {
            address = new Address();
            address.id = String.valueOf(nextAddressId++);
            address.text = text.trim();
            client.addresses.add(address);
        }
        if (!isArea && client.lastLat != null) {
            address.lat = client.lastLat;
            address.lng = client.lastLng;
            client.lastLat = null;
            client.lastLng = null;
        }
    }

    /** The client's saved address with this text (any case), or null. */
    Address savedAddress(Client client, String text) {
        for (Address address : client.addresses) {
            if (address.text.equalsIgnoreCase(text.trim())) {
                return address;
            }
        }
        return null;
    }

    /* Orders */

    Order newOrder() {
        Order order = new Order();
        order.id = String.valueOf(nextOrderId++);
        order.date = now();
        orders.add(order);
        return order;
    }

    Order order(String id) {
        for (Order order : orders) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
