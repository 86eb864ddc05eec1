package apistub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Catalogue area: product types (drawer), categories, brands, banners, products and their
 * specifications, the top/best selling rankings (from the orders' items) and add_to_cart.
 */
public class CatalogueApi {

    /** Units sold [0] and amount sold [1] per product_id, over all orders' items. */
    static Map<String, double[]> sales() throws Exception {
        Map<String, double[]> sold = new HashMap<>();
        for (JSONObject order : Store.table("orders")) {
            JSONArray items = order.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                double[] total = sold.computeIfAbsent(item.optString("product_id"), k -> new double[2]);
                total[0] += item.optInt("qty");
                total[1] += item.optDouble("amount", item.optInt("qty") * item.optDouble("price", 0));
            }
        }
        return sold;
    }

    /**
     * The type's products that were sold, ranked by one measure (0 units, 1 amount) and then by
     * the other.
     */
    static String ranked(String typeId, int by) throws Exception {
        Map<String, double[]> sold = sales();
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject product : Store.where("products", "type_id", typeId)) {
            if (sold.containsKey(product.optString("product_id"))) {
                products.add(product);
            }
        }
        products.sort((a, b) -> {
            double[] x = sold.get(a.optString("product_id")), y = sold.get(b.optString("product_id"));
            int c = Double.compare(y[by], x[by]);
            return c != 0 ? c : Double.compare(y[1 - by], x[1 - by]);
        });
        return products.isEmpty() ? ApiStub.fail("No Record Found") : ApiStub.ok(new JSONArray(products));
    }

    static String list(List<JSONObject> rows, String none) throws Exception {
        return rows.isEmpty() ? ApiStub.fail(none) : ApiStub.ok(new JSONArray(rows));
    }

    static void register() {
        // Row 0 of the drawer is Home (type_id 0), then the product types.
        ApiStub.common("get_type", r -> {
            JSONArray types = new JSONArray().put(new JSONObject().put("type_id", 0).put("type", "Home")
                    .put("icon", "images/type_home.png"));
            for (JSONObject type : Store.table("types")) {
                types.put(type);
            }
            return ApiStub.ok(types);
        });
        ApiStub.common("get_categories", r -> list(Store.where("categories", "type_id", r.get("type_id")), "No category found."));
        ApiStub.common("get_brands", r -> list(Store.table("brands"), "No brand found."));
        ApiStub.common("get_banners", r -> list(Store.where("banners", "type_id", r.get("type_id")), "No banner found."));
        ApiStub.common("get_top_selling_products", r -> ranked(r.get("type_id"), 0));
        ApiStub.common("get_best_selling_products", r -> ranked(r.get("type_id"), 1));

        // ProductListing sends all four filters, unused ones as "0": all_product wins, then brand_id,
        // else type_id and category_id.
        ApiStub.common("get_products", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : Store.table("products")) {
                if (r.getInt("all_product") != 0
                        || (r.getInt("brand_id") != 0 ? p.optInt("brand_id") == r.getInt("brand_id")
                        : p.optInt("type_id") == r.getInt("type_id") && p.optInt("category_id") == r.getInt("category_id"))) {
                    found.add(p);
                }
            }
            return list(found, "No product found.");
        });
        ApiStub.common("get_product_details", r -> {
            JSONObject product = Store.find("products", "product_id", r.getInt("product_id"));
            return product == null ? ApiStub.fail("Product not found.") : ApiStub.ok(product);
        });
        // Similar: the same category. Recommended: the same type's other categories.
        ApiStub.common("get_similar", r -> {
            JSONObject product = Store.find("products", "product_id", r.getInt("product_id"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : Store.table("products")) {
                if (product != null && p != product && p.optInt("category_id") == product.optInt("category_id")) {
                    found.add(p);
                }
            }
            return list(found, "No Record Found");
        });
        ApiStub.common("get_recommended", r -> {
            JSONObject product = Store.find("products", "product_id", r.getInt("product_id"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : Store.table("products")) {
                if (product != null && p.optInt("type_id") == product.optInt("type_id")
                        && p.optInt("category_id") != product.optInt("category_id")) {
                    found.add(p);
                }
            }
            return list(found, "No Record Found");
        });
        ApiStub.common("get_delivery_specification", r ->
                list(Store.where("delivery_specifications", "product_id", r.getInt("product_id")), "No Record Found"));
        ApiStub.common("get_product_specification", r ->
                list(Store.where("product_specifications", "product_id", r.getInt("product_id")), "No Record Found"));

        // The same user, role and product in the cart raises that row's qty.
        ApiStub.common("add_to_cart", r -> {
            if (Store.find("products", "product_id", r.getInt("product_id")) == null) {
                return ApiStub.fail("Product not found.");
            }
            for (JSONObject row : Store.where("cart", "user_id", r.getInt("user_id"))) {
                if (row.optString("role").equals(r.get("role")) && row.optInt("product_id") == r.getInt("product_id")) {
                    row.put("qty", row.optInt("qty") + r.getInt("qty"));
                    return ApiStub.ok("Product quantity updated in your cart.");
                }
            }
            Store.table("cart").add(new JSONObject()
                    .put("cart_id", Store.nextId("cart", "cart_id"))
                    .put("user_id", r.getInt("user_id"))
                    .put("role", r.get("role"))
                    .put("device_id", r.get("device_id"))
                    .put("product_id", r.getInt("product_id"))
                    .put("qty", r.getInt("qty"))
                    .put("unit_id", r.getInt("unit_id")));
            return ApiStub.ok("Product added to your cart.");
        });
    }
}
