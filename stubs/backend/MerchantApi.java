/*
 * Stand-in for the merchant's ordering platform: the merchant's side of it. The version check
 * (getVersionCode), the outlets of a merchant (getRestaurantList), an outlet's menu
 * (getRestaurantMenu) and whether an outlet delivers to an address (validateAddress), all worked
 * out from the data in Store.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.str;

final class MerchantApi {

    /** The keys of an outlet in the outlet list, as the app's Response_FindRestaurantListById holds them. */
    private static final List<String> LISTING_KEYS = Arrays.asList("restaurant_name", "address", "cuisine",
            "delivery_fee", "minimum_order", "phone_number", "delivery_est", "delivery_distance", "menu_screen",
            "category_screen", "dine_in", "order_now", "order_for_later", "show_category_image_menuscreen",
            "map_coordinates", "banner_images", "offers", "timings", "payment_list", "new_offers");

    private final Store store;

    MerchantApi(BackendServer server) {
        store = server.store;
        server.json("getVersionCode", this::versionCode);
        server.json("getRestaurantList", this::restaurantList);
        server.form("getRestaurantMenu", this::restaurantMenu);
        server.form("validateAddress", this::validateAddress);
    }

    /** code 1 and the merchant's configuration when the app's version is at least the minimum, else code 2. */
    private Object versionCode(JsonObject in) {
        JsonObject merchant = store.merchant(str(in, "merchant_id"));
        if (merchant == null) {
            return obj("code", 3, "msg", "This app is not set up for merchant " + str(in, "merchant_id"));
        }
        if (num(in, "version_code") < merchant.get("min_version_code").getAsDouble()) {
            return obj("code", 2, "msg", "A new version of " + str(merchant, "name")
                    + " is available. Please update the app to continue.");
        }
        return obj("code", 1, "msg", "The app is up to date", "details", merchant.get("details"));
    }

    /** The outlets of the merchant (or of each merchant of a comma-separated list); code 2 when there are none. */
    private Object restaurantList(JsonObject in) {
        List<String> merchantIds = Arrays.asList(str(in, "merchant_id").replace(" ", "").split(","));
        JsonArray list = new JsonArray();
        for (String outletId : store.outlets().keySet()) {
            JsonObject outlet = store.outlet(outletId);
            if (merchantIds.contains(str(outlet, "merchant"))) {
                list.add(listing(outletId, outlet));
            }
        }
        if (list.size() == 0) {
            return obj("code", 2, "msg", "No outlets are set up for this merchant. Please contact the admin.");
        }
        return obj("code", 1, "msg", "Outlets of merchant " + str(in, "merchant_id"), "details", obj("data", list));
    }

    private JsonObject listing(String outletId, JsonObject outlet) {
        JsonObject data = obj("merchant_id", Integer.parseInt(outletId));
        for (String key : LISTING_KEYS) {
            if (outlet.has(key)) {
                data.add(key, outlet.get(key));
            } else if (Arrays.asList("banner_images", "offers", "timings", "payment_list", "new_offers").contains(key)) {
                data.add(key, new JsonArray());
            }
        }
        JsonArray areas = new JsonArray();
        if (outlet.has("deliveryAreas")) {
            for (JsonElement e : outlet.getAsJsonArray("deliveryAreas")) {
                JsonObject area = e.getAsJsonObject().deepCopy();
                area.addProperty("merchant_id", outletId);
                areas.add(area);
            }
        }
        data.add("deliveryAreas", areas);
        JsonObject rule = store.loyaltyRule();
        data.add("loyality_text", obj(
                "heading", str(rule, "heading"),
                "first_order_point", obj("label1", "On your first order", "label2", str(rule, "first_order_bonus") + " bonus points"),
                "all_order_point", obj("label1", "On every order", "label2", str(rule, "points") + " points for every "
                        + str(rule, "per_amount") + " spent"),
                "view_detail_link", str(rule, "view_detail_link")));
        return data;
    }

    /** The outlet's menu: categories, items with prices per size (after the item's discount) and add-ons. */
    private Object restaurantMenu(JsonObject in) {
        JsonObject outlet = store.outlet(str(in, "merchant_id"));
        if (outlet == null) {
            return obj("code", "2", "msg", "No menu for outlet " + str(in, "merchant_id"));
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : store.menu(outlet)) {
            JsonObject category = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement item : category.getAsJsonArray("items")) {
                items.add(menuItem(item.getAsJsonObject()));
            }
            categories.add(obj("cat_id", str(category, "cat_id"), "category_name", str(category, "category_name"),
                    "photo", str(category, "photo"), "items", items));
        }
        int freeAbove = (int) num(outlet, "free_delivery_above");
        JsonObject details = obj(
                "address", str(outlet, "address"),
                "contact_phone", str(outlet, "phone_number"),
                "country", str(outlet, "country"),
                "cuisine", str(outlet, "cuisine"),
                "delivery_fee", OrderApi.money(num(outlet, "delivery_fee")),
                "delivery_fee_raw", str(outlet, "delivery_fee"),
                "free_delivery", freeAbove > 0 ? String.valueOf(freeAbove) : "",
                "has_menu_category", categories.size() > 0 ? "1" : "0",
                "logo", str(outlet, "logo"),
                "menu_category", categories);
        addSpecialOffer(details, outlet);
        return obj("code", "1", "msg", "Menu of " + str(outlet, "restaurant_name"), "details", details);
    }

    private static JsonObject menuItem(JsonObject item) {
        boolean discounted = Store.discountPercent(item) > 0;
        boolean customised = false;
        JsonArray prices = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("prices")) {
            JsonObject size = e.getAsJsonObject();
            JsonArray addOns = size.has("add_on_item") ? size.getAsJsonArray("add_on_item") : new JsonArray();
            customised |= addOns.size() > 0;
            prices.add(obj("size_id", str(size, "size_id"), "size", str(size, "size"), "price", str(size, "price"),
                    "price_discount", discounted ? String.valueOf(Store.discountedPrice(item, size)) : "",
                    "add_on_item", addOns));
        }
        customised |= prices.size() > 1;
        JsonObject first = item.getAsJsonArray("prices").get(0).getAsJsonObject();
        return obj(
                "item_id", str(item, "item_id"),
                "item_name", str(item, "item_name"),
                "item_description", str(item, "item_description"),
                "dish", item.get("veg").getAsBoolean() ? "[\"1\"]" : "[\"2\"]",
                "discount", str(item, "discount"),
                "photo", str(item, "photo"),
                "is_bogo_offer", "false",
                "addon_item_exists", String.valueOf(customised),
                "single_details", obj("price", String.valueOf(Store.discountedPrice(item, first))),
                "prices", prices);
    }

    /**
     * A daily special (dine-in): while it runs, special_offer holds it; next_offer_starting_at is
     * when it starts next, in epoch seconds (0 when the outlet has none).
     */
    private static void addSpecialOffer(JsonObject details, JsonObject outlet) {
        if (!outlet.has("special_offer")) {
            details.addProperty("next_offer_starting_at", 0);
            return;
        }
        JsonObject special = outlet.getAsJsonObject("special_offer");
        Calendar from = todayAt(str(special, "from"));
        Calendar to = todayAt(str(special, "to"));
        long now = System.currentTimeMillis();
        if (now >= from.getTimeInMillis() && now < to.getTimeInMillis()) {
            details.add("special_offer", obj("title", str(special, "title"), "description", str(special, "description"),
                    "ends_at", to.getTimeInMillis() / 1000));
        }
        if (now >= from.getTimeInMillis()) {
            from.add(Calendar.DATE, 1);
        }
        details.addProperty("next_offer_starting_at", from.getTimeInMillis() / 1000);
    }

    private static Calendar todayAt(String hhmm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hhmm.split(":")[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Whether the outlet (merchant_id) delivers to the address: "lat,lng", or the text of one of
     * the client's saved addresses (its location), or the name of one of the outlet's delivery
     * areas. Code "1" within the outlet's delivery radius (delivery_distance, km), else "2"; both
     * with the minimum order and the distance in km.
     */
    private Object validateAddress(JsonObject in) {
        JsonObject outlet = store.outlet(str(in, "merchant_id"));
        if (outlet == null) {
            return obj("code", "3", "msg", "Unknown outlet " + str(in, "merchant_id"),
                    "details", obj("min_order_amount", "", "distance", ""));
        }
        String minOrder = str(outlet, "minimum_order");
        Store.Client client = store.clientByToken(str(in, "client_token"));
        String address = str(in, "address");
        Double lat = null;
        Double lng = null;
        String[] parts = address.split(",");
        try {
            if (parts.length == 2) {
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            }
        } catch (NumberFormatException e) {
            lat = null;
        }
        if (lat == null) {
            Store.Address saved = client == null ? null : store.savedAddress(client, address);
            if (saved != null && saved.lat != null) {
                lat = saved.lat;
                lng = saved.lng;
            } else {
                JsonObject area = store.deliveryArea(outlet, address);
                if (area != null) {
                    return obj("code", "1", "msg", str(outlet, "restaurant_name") + " delivers to " + str(area, "area_name"),
                            "details", obj("min_order_amount", str(area, "min_order"), "distance", ""));
                }
                return obj("code", "2", "msg", "We could not find where this address is. Please pick the location on the map.",
                        "details", obj("min_order_amount", minOrder, "distance", ""));
            }
        }
        if (client != null) {
            client.lastLat = lat;
            client.lastLng = lng;
        }
        double km = distanceKm(lat, lng, num(outlet.getAsJsonObject("map_coordinates"), "latitude"),
                num(outlet.getAsJsonObject("map_coordinates"), "lontitude"));
        String distance = String.format(Locale.US, "%.2f", km);
        double radius = num(outlet, "delivery_distance");
        if (km <= radius) {
            return obj("code", "1", "msg", str(outlet, "restaurant_name") + " delivers here",
                    "details", obj("min_order_amount", minOrder, "distance", distance));
        }
        return obj("code", "2", "msg", "Sorry, " + str(outlet, "restaurant_name") + " does not deliver here: it is "
                        + distance + " km away and delivers within " + str(outlet, "delivery_distance") + " km.",
                "details", obj("min_order_amount", minOrder, "distance", distance));
    }

    /** The great-circle (haversine) distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
