/*
 * Stand-in for the online payment gateway that placeOrder sends an online order to (GET
 * /pay/<orderId>). The gateway is billing, so this stand-in never takes a payment: its page always
 * answers that the payment was not completed, marks the order so, and never goes on to the
 * order's success url.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class PaymentPage {

    private final Store store;

    PaymentPage(BackendServer server) {
        store = server.store;
        server.context("/pay/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String orderId = exchange.getRequestURI().getPath().substring("/pay/".length());
            String amount = null;
            synchronized (store) {
                Store.Order order = store.order(orderId);
                if (order != null && order.online && "GET".equals(exchange.getRequestMethod())) {
                    if (order.status.equals("Awaiting payment")) {
                        order.status = "Payment not completed";
                    }
                    amount = OrderApi.pretty(order.bill.total);
                }
            }
            if (amount == null) {
                BackendServer.send(exchange, 404, "text/plain", "Not found");
                return;
            }
            BackendServer.send(exchange, 200, "text/html; charset=UTF-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                    + "<title>Payment not completed</title></head><body><h1>Payment not completed</h1>"
                    + "<p>The payment of \u20b9" + amount + " for order " + orderId + " was not completed. No money has been taken.</p>"
                    + "</body></html>\n");
        } finally {
            exchange.close();
        }
    }
}
