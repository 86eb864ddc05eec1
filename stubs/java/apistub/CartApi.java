package apistub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Cart area: the user's cart (cart table, rows written by add_to_cart), coupons and orders. */
public class CartApi {
    static final int TAX_RATE = 5;
    static final int SHIPPING_CHARGE = 40;

    /** A retailer pays sale_price - retailer_margin; a customer pays sale_price. */
    static double price(JSONObject product, String role) throws Exception {
        double price = product.optDouble("sale_price", 0);
        return "retailer".equals(role) ? price - product.optDouble("retailer_margin", 0) : price;
    }

    /** The user's cart rows with product name, photo and the price this role pays. */
    static JSONArray cartItems(String userId, String role) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject row : Store.where("cart", "user_id", userId)) {
            JSONObject product = Store.find("products", "product_id", row.opt("product_id"));
            if (product != null) {
                items.put(new JSONObject()
                        .put("id", row.optInt("cart_id"))
                        .put("product_id", product.optInt("product_id"))
                        .put("name", product.optString("name"))
                        .put("photo", product.optString("photo"))
                        .put("qty", row.optInt("qty"))
                        .put("unit_id", row.optString("unit_id"))
                        .put("sale_price", price(product, role)));
            }
        }
        return items;
    }

    /** An order as the order lists show it. */
    static JSONObject orderRow(JSONObject order) throws Exception {
        return new JSONObject()
                .put("order_id", order.optInt("order_id"))
                .put("order_date", order.optString("order_date"))
                .put("order_time", order.optString("order_time"))
                .put("status", order.optInt("status"));
    }

    /** The order's lines as the order details screens read them (aOrderItems). */
    static JSONArray orderItems(JSONObject order) throws Exception {
        JSONArray items = order.optJSONArray("items") == null ? new JSONArray() : order.optJSONArray("items");
        JSONArray aOrderItems = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            aOrderItems.put(new JSONObject()
                    .put("id", i + 1)
                    .put("product_id", item.optInt("product_id"))
                    .put("product_name", item.optString("name"))
                    .put("photo", item.optString("photo"))
                    .put("qty", item.optInt("qty"))
                    .put("price", item.optDouble("price", 0))
                    .put("amount", item.optDouble("amount", item.optDouble("price", 0) * item.optInt("qty"))));
        }
        return aOrderItems;
    }

    static void register() {
        ApiStub.common("get_cart_items", r -> {
            JSONArray items = cartItems(r.get("user_id"), r.get("role"));
            return items.length() == 0 ? ApiStub.fail("Your cart is empty.") : ApiStub.ok(items);
        });
        ApiStub.common("update_cart", r -> {
            JSONArray lines = new JSONArray(r.get("param").isEmpty() ? "[]" : r.get("param"));
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject row = Store.find("cart", "cart_id", line.opt("id"));
                if (row != null && line.optInt("qty") > 0) {
                    row.put("qty", line.optInt("qty"));
                }
            }
            return ApiStub.ok("Cart updated.");
        });
        ApiStub.common("delete_cart_item", r -> {
            JSONObject row = Store.find("cart", "cart_id", r.get("id"));
            if (row == null) {
                return ApiStub.fail("Item not found in cart.");
            }
            Store.table("cart").remove(row);
            return ApiStub.ok("Item removed from cart.");
        });
        ApiStub.common("apply_coupon/", r -> {
            JSONObject offer = Store.find("offers", "coupon_code", r.get("coupon_code").trim());
            String today = ApiStub.today();
            double billing;
            try {
                billing = Double.parseDouble(r.get("billing_amount").trim());
            } catch (NumberFormatException e) {
                billing = 0;
            }
            if (offer == null || r.get("coupon_code").trim().isEmpty()) {
                return ApiStub.fail("Invalid coupon code.");
            }
            if (offer.optInt("status") != 1) {
                return ApiStub.fail("This coupon is not active.");
            }
            if (today.compareTo(offer.optString("from_date")) < 0 || today.compareTo(offer.optString("to_date")) > 0) {
                return ApiStub.fail("This coupon is not valid today.");
            }
            if (billing < offer.optDouble("min_purchase_amount", 0)) {
                return ApiStub.fail(String.format("This coupon needs a purchase of at least Rs. %.2f.", offer.optDouble("min_purchase_amount", 0)));
            }
            return ApiStub.ok(offer.optInt("offer_id"));
        });
        ApiStub.common("order", r -> {
            JSONArray lines = cartItems(r.get("user_id"), r.get("role"));
            if (lines.length() == 0) {
                return ApiStub.fail("Your cart is empty.");
            }
            JSONArray items = new JSONArray();
            double subTotal = 0;
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                double amount = line.getDouble("sale_price") * line.getInt("qty");
                subTotal += amount;
                items.put(new JSONObject()
                        .put("product_id", line.getInt("product_id"))
                        .put("name", line.getString("name"))
                        .put("photo", line.getString("photo"))
                        .put("qty", line.getInt("qty"))
                        .put("price", line.getDouble("sale_price"))
                        .put("amount", amount));
            }
            JSONObject offer = Store.find("offers", "offer_id", r.getInt("offer_id"));
            double discount = offer != null && "Discount".equalsIgnoreCase(offer.optString("offer_type"))
                    ? Math.min(offer.optDouble("amount", 0), subTotal) : 0;
            int orderId = Store.nextId("orders", "order_id");
            Store.table("orders").add(new JSONObject()
                    .put("order_id", orderId)
                    .put("user_id", r.getInt("user_id"))
                    .put("role", r.get("role"))
                    .put("order_date", ApiStub.today())
                    .put("order_time", ApiStub.now())
                    .put("status", 0)
                    .put("shipping_address", r.get("shipping_address"))
                    .put("offer_id", offer == null ? 0 : offer.optInt("offer_id"))
                    .put("discount", discount)
                    .put("tax_rate", TAX_RATE)
                    .put("shipping_charge", SHIPPING_CHARGE)
                    .put("items", items));
            Store.table("cart").removeAll(Store.where("cart", "user_id", r.get("user_id")));
            return ApiStub.ok("Your order #" + orderId + " has been placed.");
        });
        ApiStub.common("get_orders", r -> {
            List<JSONObject> orders = new ArrayList<>(Store.where("orders", "user_id", r.get("user_id")));
            if (orders.isEmpty()) {
                return ApiStub.fail("No orders found.");
            }
            orders.sort((a, b) -> b.optInt("order_id") - a.optInt("order_id"));
            JSONArray list = new JSONArray();
            for (JSONObject order : orders) {
                list.put(orderRow(order));
            }
            return ApiStub.ok(list);
        });
        ApiStub.common("get_order_details", r -> {
            JSONObject order = Store.find("orders", "order_id", r.get("order_id"));
            if (order == null) {
                return ApiStub.fail("Order not found.");
            }
            return ApiStub.ok(new JSONObject()
                    .put("order_id", order.optInt("order_id"))
                    .put("order_date", order.optString("order_date"))
                    .put("order_time", order.optString("order_time"))
                    .put("status", order.optInt("status"))
                    .put("shipping_address", order.optString("shipping_address"))
                    .put("offer_id", order.optInt("offer_id"))
                    .put("discount", order.optDouble("discount", 0))
                    .put("tax_rate", order.has("tax_rate") ? order.get("tax_rate") : TAX_RATE)
                    .put("shipping_charge", order.has("shipping_charge") ? order.get("shipping_charge") : SHIPPING_CHARGE)
                    .put("aOrderItems", orderItems(order)));
        });
    }
}
