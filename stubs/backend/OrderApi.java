/*
 * Stand-in for the merchant's ordering platform: carts and orders. It prices a cart from the
 * outlet's menu, taxes, delivery fee, vouchers and loyalty rule (getCartDetails), places and keeps
 * orders (placeOrder), and answers a client's orders (getOrderHistory), loyalty points
 * (userLoyaltyHistory) and notifications (getAllNotifications).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.str;

final class OrderApi {

    private static final String RUPEE = "\u20b9";
    /** The app's delivery type for delivery orders. */
    private static final String DELIVERY = "delivery";

    /** A priced cart. */
    static final class Bill {
        final List<Line> lines = new ArrayList<>();
        double subtotal;
        /** "voucher" or "loyality" when a discount applies, else null. */
        String discountType;
        String discountLabel;
        double discount;
        final List<String> chargeNames = new ArrayList<>();
        final List<Double> charges = new ArrayList<>();
        double total;
        int pointsUsed;
        int pointsEarned;
        /** Why the cart cannot be taken as asked (a voucher that does not apply, ...), or null. */
        String problem;

        void refuse(String why) {
            if (problem == null) {
                problem = why;
            }
        }
    }

    /** A cart line: the size's regular price, its price after the item's discount, the add-ons. */
    static final class Line {
        String name;
        String size;
        int qty;
        double regular;
        double base;
        final List<String> addOnNames = new ArrayList<>();
        final List<Double> addOnPrices = new ArrayList<>();
        double addOns;
        String notes;

        double unit() {
            return base + addOns;
        }
    }

    private final Store store;

    OrderApi(BackendServer server) {
        store = server.store;
        server.json("getCartDetails", this::cartDetails);
        server.json("placeOrder", this::placeOrder);
        server.json("getOrderHistory", this::orderHistory);
        server.json("userLoyaltyHistory", this::loyaltyHistory);
        server.json("getAllNotifications", this::notifications);
    }

    /* Pricing */

    Bill bill(Store.Client client, String outletId, JsonObject outlet, JsonObject in) {
        Bill bill = new Bill();
        JsonElement cart = in.get("cart");
        if (cart != null && cart.isJsonArray()) {
            for (JsonElement e : cart.getAsJsonArray()) {
                addLine(bill, outlet, e.getAsJsonObject());
            }
        }
        if (bill.lines.isEmpty()) {
            bill.refuse("Your cart is empty");
        }
        for (Line line : bill.lines) {
            bill.subtotal += line.unit() * line.qty;
        }
        bill.subtotal = round(bill.subtotal);

        String voucherCode = str(in, "voucher_code");
        if (num(in, "loyalty") == 1 || str(in, "offer_type").equalsIgnoreCase("loyality")) {
            applyLoyalty(bill, client);
        } else if (!voucherCode.isEmpty() && Boolean.parseBoolean(str(in, "is_offer_applied"))) {
            applyVoucher(bill, outletId, outlet, voucherCode);
        }
        double payable = round(bill.subtotal - bill.discount);

        if (DELIVERY.equalsIgnoreCase(str(in, "delivery_type"))) {
            JsonObject area = store.deliveryArea(outlet, str(in, "address"));
            double fee = area != null ? num(area, "delivery_charge") : num(outlet, "delivery_fee");
            if (num(outlet, "free_delivery_above") > 0 && bill.subtotal >= num(outlet, "free_delivery_above")) {
                fee = 0;
            }
            if (fee > 0) {
                bill.chargeNames.add("Delivery fee");
                bill.charges.add(fee);
            }
        }
        for (JsonElement e : outlet.getAsJsonArray("taxes")) {
            JsonObject tax = e.getAsJsonObject();
            bill.chargeNames.add(str(tax, "name") + " (" + new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(num(tax, "rate")) + "%)");
            bill.charges.add(round(payable * num(tax, "rate") / 100));
        }
        bill.total = payable;
        for (double charge : bill.charges) {
            bill.total += charge;
        }
        bill.total = round(bill.total);

        if (store.isLoyalty()) {
            JsonObject rule = store.loyaltyRule();
            bill.pointsEarned = (int) Math.floor(payable / num(rule, "per_amount")) * (int) num(rule, "points");
            if (!hasPlacedOrder(client) && !bill.lines.isEmpty()) {
                bill.pointsEarned += (int) num(rule, "first_order_bonus");
            }
        }
        return bill;
    }

    /**
     * The request row's item from the menu. The row does not name the size: it is the size whose
     * price (after the item's discount) plus the chosen add-ons gives the row's unit price, else
     * the first size that holds the chosen add-ons. Every price comes from the menu.
     */
    private void addLine(Bill bill, JsonObject outlet, JsonObject row) {
        int qty = (int) num(row, "qty");
        if (qty <= 0) {
            return;
        }
        JsonObject item = store.menuItem(outlet, str(row, "item_id"));
        if (item == null) {
            bill.refuse(str(row, "item_name") + " is not on the menu of " + str(outlet, "restaurant_name"));
            return;
        }
        JsonArray subItems = row.has("sub_item") && row.get("sub_item").isJsonArray() ? row.getAsJsonArray("sub_item") : new JsonArray();
        JsonArray sizes = item.getAsJsonArray("prices");
        Line chosen = null;
        for (JsonElement e : sizes) {
            Line line = line(item, e.getAsJsonObject(), subItems);
            if (line == null) {
                continue;
            }
            if (line.unit() == num(row, "price")) {
                chosen = line;
                break;
            }
            if (chosen == null) {
                chosen = line;
            }
        }
        if (chosen == null) {
            bill.refuse("The chosen options of " + str(item, "item_name") + " are not available");
            return;
        }
        chosen.name = str(item, "item_name") + (sizes.size() > 1 ? " (" + chosen.size + ")" : "");
        chosen.qty = qty;
        chosen.notes = str(row, "order_notes");
        bill.lines.add(chosen);
    }

    /** The line for this size with the chosen add-ons, or null when the size lacks one of them. */
    private static Line line(JsonObject item, JsonObject size, JsonArray subItems) {
        Line line = new Line();
        line.size = str(size, "size");
        line.regular = num(size, "price");
        line.base = Store.discountedPrice(item, size);
        for (JsonElement e : subItems) {
            JsonObject chosen = e.getAsJsonObject();
            String subItemId = str(chosen, "value").split("\\|")[0];
            JsonObject found = null;
            if (size.has("add_on_item")) {
                for (JsonElement group : size.getAsJsonArray("add_on_item")) {
                    if (!str(group.getAsJsonObject(), "subcat_id").equals(str(chosen, "subcat_id"))) {
                        continue;
                    }
                    for (JsonElement sub : group.getAsJsonObject().getAsJsonArray("sub_item")) {
                        if (str(sub.getAsJsonObject(), "sub_item_id").equals(subItemId)) {
                            found = sub.getAsJsonObject();
                        }
                    }
                }
            }
            if (found == null) {
                return null;
            }
            line.addOnNames.add(str(found, "sub_item_name"));
            line.addOnPrices.add(num(found, "price"));
            line.addOns += num(found, "price");
        }
        return line;
    }

    private void applyLoyalty(Bill bill, Store.Client client) {
        JsonObject rule = store.loyaltyRule();
        if (!store.isLoyalty()) {
            bill.refuse("Loyalty points cannot be used here");
        } else if (client.points <= 0) {
            bill.refuse("You do not have loyalty points yet");
        } else {
            double pointValue = num(rule, "point_value");
            bill.discount = round(Math.min(client.points * pointValue, bill.subtotal));
            bill.pointsUsed = (int) Math.ceil(bill.discount / pointValue);
            bill.discountType = "loyality";
            bill.discountLabel = "Loyalty points (" + bill.pointsUsed + ")";
        }
    }

    private void applyVoucher(Bill bill, String outletId, JsonObject outlet, String code) {
        JsonObject voucher = store.voucher(code);
        if (voucher == null) {
            bill.refuse("The voucher code " + code + " is not valid");
            return;
        }
        String name = str(voucher, "code");
        boolean forOutlet = false;
        for (JsonElement e : voucher.getAsJsonArray("outlets")) {
            forOutlet |= e.getAsString().equals(outletId);
        }
        if (!forOutlet) {
            bill.refuse("The voucher " + name + " cannot be used at " + str(outlet, "restaurant_name"));
        } else if (bill.subtotal < num(voucher, "min_order")) {
            bill.refuse("The voucher " + name + " needs a minimum order of " + RUPEE + pretty(num(voucher, "min_order")));
        } else {
            double discount = num(voucher, "value");
            if ("percent".equals(str(voucher, "type"))) {
                discount = bill.subtotal * discount / 100;
                if (voucher.has("max_discount")) {
                    discount = Math.min(discount, num(voucher, "max_discount"));
                }
            }
            bill.discount = round(Math.min(discount, bill.subtotal));
            bill.discountType = "voucher";
            bill.discountLabel = "Voucher " + name;
        }
    }

    private boolean hasPlacedOrder(Store.Client client) {
        for (Store.Order order : store.orders) {
            if (order.client == client && !order.online) {
                return true;
            }
        }
        return false;
    }

    /* Endpoints */

    /** code 1 with the priced cart; code 2 with the cart priced without what does not apply, and why. */
    private Object cartDetails(JsonObject in) {
        Store.Client client = store.clientByToken(str(in, "client_token"));
        if (client == null) {
            return obj("code", 3, "msg", "Please login again");
        }
        String outletId = str(in, "merchant_id");
        JsonObject outlet = store.outlet(outletId);
        if (outlet == null) {
            return obj("code", 3, "msg", "Unknown outlet " + outletId);
        }
        Bill bill = bill(client, outletId, outlet, in);
        JsonArray content = new JsonArray();
        for (Line line : bill.lines) {
            JsonArray subItems = new JsonArray();
            for (int i = 0; i < line.addOnNames.size(); i++) {
                subItems.add(obj("sub_item_name", line.addOnNames.get(i), "price_pretty", money(line.addOnPrices.get(i))));
            }
            boolean discounted = line.base < line.regular;
            content.add(obj("item_name", line.name, "qty", line.qty,
                    "price_pretty", pretty(line.regular),
                    "total_pretty", pretty(line.base * line.qty),
                    "discounted_price", discounted ? line.base : 0,
                    "discounted_price_pretty", discounted ? pretty(line.base) : "",
                    "order_notes", line.notes,
                    "sub_item", obj("sub_item_content", subItems)));
        }
        JsonObject cart = obj("cart_content", content, "extra", charges(bill), "discount", discounts(bill),
                "subtotal", amount(bill.subtotal), "grand_total", amount(bill.total));
        return obj("code", bill.problem == null ? 1 : 2, "msg", bill.problem == null ? "Cart updated" : bill.problem,
                "details", obj("cart", cart, "client", obj("points", client.points,
                        "points_for_this_order", String.valueOf(bill.pointsEarned))));
    }

    /**
     * Keeps the order and names the next step: "receipt" for cash on delivery (points and an
     * "order placed" notification now), else the payment gateway's page for it.
     */
    private Object placeOrder(JsonObject in) {
        String paymentType = str(in, "payment_type");
        Store.Client client = store.clientByToken(str(in, "client_token"));
        if (client == null) {
            return refused(3, "Please login again", paymentType);
        }
        String outletId = str(in, "merchant_id");
        JsonObject outlet = store.outlet(outletId);
        if (outlet == null) {
            return refused(3, "Unknown outlet " + outletId, paymentType);
        }
        String paymentName = paymentType.equalsIgnoreCase("cod") ? "Cash On Delivery" : null;
        for (JsonElement e : outlet.getAsJsonArray("payment_list")) {
            JsonObject option = e.getAsJsonObject();
            if (str(option, "label").equalsIgnoreCase(paymentType) || str(option, "value").equalsIgnoreCase(paymentType)) {
                paymentName = str(option, "label");
            }
        }
        if (paymentName == null) {
            return refused(2, "Please choose a payment option", paymentType);
        }
        Bill bill = bill(client, outletId, outlet, in);
        if (bill.problem != null) {
            return refused(2, bill.problem, paymentType);
        }
        boolean delivery = DELIVERY.equalsIgnoreCase(str(in, "delivery_type"));
        String address = str(in, "address");
        if (delivery) {
            JsonObject area = store.deliveryArea(outlet, address);
            double minimum = num(area != null ? area : outlet, area != null ? "min_order" : "minimum_order");
            if (address.isEmpty() || address.equals("-")) {
                return refused(2, "Please choose a delivery address", paymentType);
            }
            if (bill.subtotal < minimum) {
                return refused(2, "The minimum order for delivery is " + RUPEE + pretty(minimum), paymentType);
            }
        }

        Store.Order order = store.newOrder();
        order.outletId = outletId;
        order.client = client;
        order.request = in;
        order.bill = bill;
        order.paymentType = paymentName;
        order.online = !paymentType.equalsIgnoreCase("cod");
        if (delivery) {
            store.keepAddress(client, address, store.deliveryArea(outlet, address) != null);
        }
        if (order.online) {
            order.status = "Awaiting payment";
            return obj("code", 1, "msg", "Please complete the payment", "details", obj("order_id", order.id,
                    "payment_type", paymentName, "next_step", store.base + "/pay/" + order.id,
                    "success_url", store.base + "/pay/" + order.id + "/success"));
        }
        order.status = "Placed";
        client.points += bill.pointsEarned - bill.pointsUsed;
        store.notify(client, "Order placed", "Your order " + order.id + " of " + RUPEE + pretty(bill.total)
                + " has been placed at " + str(outlet, "restaurant_name") + ".");
        return obj("code", 1, "msg", "Your order has been placed", "details", obj("order_id", order.id,
                "payment_type", paymentName, "next_step", "receipt"));
    }

    private static Object refused(int code, String msg, String paymentType) {
        return obj("code", code, "msg", msg, "details", obj("order_id", "", "payment_type", paymentType));
    }

    /** The client's orders (at the outlet merchant_id when given), newest first. */
    private Object orderHistory(JsonObject in) {
        Store.Client client = store.clientByToken(str(in, "client_token"));
        if (client == null) {
            return obj("code", 3, "msg", "Please login again");
        }
        String outletId = str(in, "merchant_id");
        JsonArray orders = new JsonArray();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order order = store.orders.get(i);
            if (order.client != client || (!outletId.isEmpty() && !order.outletId.equals(outletId))) {
                continue;
            }
            JsonObject request = order.request;
            String type = str(request, "delivery_type");
            boolean delivery = DELIVERY.equalsIgnoreCase(type);
            JsonArray content = new JsonArray();
            for (Line line : order.bill.lines) {
                String name = line.addOnNames.isEmpty() ? line.name : line.name + " with " + String.join(", ", line.addOnNames);
                content.add(obj("qty", line.qty, "item_name", name, "price_pretty", pretty(line.unit()),
                        "total_pretty", pretty(line.unit() * line.qty)));
            }
            // the history screen labels a discount row with its discount_type
            JsonArray discount = discounts(order.bill);
            for (JsonElement e : discount) {
                e.getAsJsonObject().add("discount_type", e.getAsJsonObject().get("type"));
            }
            orders.add(obj(
                    "order_info", obj("order_id", order.id, "transaction_date", order.date,
                            "trans_type", "dinein".equalsIgnoreCase(type) ? "dine_in" : type.toLowerCase(Locale.US),
                            "payment_type", order.paymentType, "status", order.status),
                    "customer", obj("name", client.name, "mobile", client.mobile,
                            "delivery_instruction", delivery ? join(str(request, "apartment"), str(request, "landmark")) : "",
                            "location", delivery ? str(request, "address") : "",
                            "street", delivery ? join(str(request, "street"), str(request, "city"), str(request, "state"), str(request, "pincode")) : ""),
                    "cart", obj("cart_content", content, "subtotal", amount(order.bill.subtotal),
                            "grand_total", amount(order.bill.total), "discount", discount,
                            "extra", charges(order.bill))));
        }
        return obj("code", 1, "msg", "Orders of " + client.name, "details", obj("orders", orders));
    }

    /** The client's points, its referral code and the points a referral earns. */
    private Object loyaltyHistory(JsonObject in) {
        Store.Client client = store.clientByToken(str(in, "client_token"));
        if (client == null) {
            return obj("code", 3, "msg", "Please login again");
        }
        return obj("code", 1, "msg", "Loyalty points", "details", obj("points", client.points,
                "referral_code", client.referralCode, "earn_points", str(store.loyaltyRule(), "referral_points")));
    }

    /** The client's notifications, newest first. */
    private Object notifications(JsonObject in) {
        Store.Client client = store.clientByToken(str(in, "client_token"));
        JsonArray data = new JsonArray();
        if (client == null) {
            return obj("code", 3, "msg", "Please login again", "details", obj("data", data));
        }
        for (int i = client.notifications.size() - 1; i >= 0; i--) {
            Store.Notification n = client.notifications.get(i);
            data.add(obj("id", n.id, "title", n.title, "message", n.message, "image", "", "date_created", n.date));
        }
        return obj("code", 1, "msg", "Notifications of " + client.name, "details", obj("data", data));
    }

    /* Amounts */

    private static JsonArray charges(Bill bill) {
        JsonArray extra = new JsonArray();
        for (int i = 0; i < bill.charges.size(); i++) {
            extra.add(obj("type", bill.chargeNames.get(i), "amount", money(bill.charges.get(i)),
                    "amount_pretty", pretty(bill.charges.get(i))));
        }
        return extra;
    }

    private static JsonArray discounts(Bill bill) {
        JsonArray discount = new JsonArray();
        if (bill.discountType != null) {
            discount.add(obj("discount_type", bill.discountType, "type", bill.discountLabel,
                    "amount", money(bill.discount), "amount_pretty", pretty(bill.discount)));
        }
        return discount;
    }

    private static JsonObject amount(double value) {
        return obj("amount", money(value), "amount_pretty", pretty(value));
    }

    private static String join(String... parts) {
        List<String> kept = new ArrayList<>();
        for (String part : parts) {
            if (!part.isEmpty() && !part.equals("-")) {
                kept.add(part);
            }
        }
        return String.join(", ", kept);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Plain numeric text, e.g. 1250.5 gives "1250.50". */
    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Display text, e.g. 1250.5 gives "1,250.50". */
    static String pretty(double value) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
