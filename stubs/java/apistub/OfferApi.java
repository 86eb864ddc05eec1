package apistub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Offer zone, prizes, top retailers and app world (CommonAPI). */
public class OfferApi {

    static void register() {
        ApiStub.common("get_prize", r -> ApiStub.ok(new JSONArray(Store.where("prizes", "role", r.get("role")))));

        ApiStub.common("get_prize_details", r -> {
            JSONObject prize = Store.find("prizes", "prize_id", r.getInt("prize_id"));
            return prize == null ? ApiStub.fail("No Record Found") : ApiStub.ok(prize);
        });

        // Only active offers whose dates take in today.
        ApiStub.common("get_offers", r -> {
            String today = ApiStub.today();
            JSONArray found = new JSONArray();
            for (JSONObject offer : Store.where("offers", "offer_type", r.get("type"))) {
                if (offer.optInt("status") == 1 && offer.optString("from_date").compareTo(today) <= 0
                        && offer.optString("to_date").compareTo(today) >= 0) {
                    found.put(offer);
                }
            }
            return ApiStub.ok(found);
        });

        ApiStub.common("get_offer_details", r -> {
            JSONObject offer = Store.find("offers", "offer_id", r.getInt("offer_id"));
            return offer == null ? ApiStub.fail("No Record Found") : ApiStub.ok(offer);
        });

        // Retailers ranked by the total of the orders their customers (users with retailer_id) placed.
        ApiStub.common("top_retailer", r -> {
            Map<String, Double> totals = new HashMap<>();
            for (JSONObject order : Store.table("orders")) {
                JSONObject customer = Store.find("users", "id", order.optString("user_id"));
                if (customer == null || !customer.has("retailer_id")) {
                    continue;
                }
                JSONArray items = order.optJSONArray("items");
                double amount = 0;
                for (int i = 0; items != null && i < items.length(); i++) {
                    amount += items.getJSONObject(i).optDouble("amount", 0);
                }
                totals.merge(customer.optString("retailer_id"), amount, Double::sum);
            }
            List<JSONObject> retailers = new ArrayList<>(Store.where("users", "role", "retailer"));
            retailers.sort((a, b) -> Double.compare(totals.getOrDefault(b.optString("id"), 0.0),
                    totals.getOrDefault(a.optString("id"), 0.0)));
            JSONArray ranked = new JSONArray();
            for (JSONObject user : retailers) {
                ranked.put(new JSONObject().put("retailer_id", user.getInt("id")).put("uname", user.getString("uname"))
                        .put("first_name", user.getString("first_name")).put("last_name", user.getString("last_name"))
                        .put("photo", user.optString("photo")).put("total", totals.getOrDefault(user.optString("id"), 0.0)));
            }
            return ApiStub.ok(ranked);
        });

        ApiStub.common("get_appworld", r -> ApiStub.ok(new JSONArray(Store.table("apps"))));
    }
}
