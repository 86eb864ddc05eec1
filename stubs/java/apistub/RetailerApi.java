package apistub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retailer area: lead locking (leads table), the retailer's customers (users with role "customer"
 * and that retailer_id) and the orders those customers placed.
 */
public class RetailerApi {
    static final String[] CUSTOMER_FIELDS = {"first_name", "last_name", "mobile", "email", "address", "city", "zip", "state"};
    static final String[] LEAD_FIELDS = {"company", "contact", "city", "description", "qty"};

    static void register() {
        ApiStub.retailer("get_customers", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject user : customersOf(r.get("retailer_id"))) {
                list.put(customer(user));
            }
            return ApiStub.ok(list);
        });
        ApiStub.retailer("get_customer_details", r -> {
            JSONObject user = findCustomer(r.get("customer_id"));
            return user == null ? ApiStub.fail("No Record Found") : ApiStub.ok(customer(user));
        });
        ApiStub.retailer("add_customer", r -> {
            JSONObject user;
            if (r.getInt("customer_id") == 0) {
                user = new JSONObject().put("id", Store.nextId("users", "id")).put("role", "customer")
                        .put("retailer_id", r.getInt("retailer_id")).put("photo", "").put("status", 1)
                        .put("reg_date", ApiStub.today()).put("reg_time", ApiStub.now());
                Store.table("users").add(user);
            } else {
                user = findCustomer(r.get("customer_id"));
                if (user == null || !user.optString("retailer_id").equals(r.get("retailer_id"))) {
                    return ApiStub.fail("No Record Found");
                }
            }
            for (String field : CUSTOMER_FIELDS) {
                user.put(field, r.get(field));
            }
            return ApiStub.ok(r.getInt("customer_id") == 0 ? "Customer added successfully." : "Customer updated successfully.");
        });

        ApiStub.common("get_leads", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject lead : Store.where("leads", "retailer_id", r.get("user_id"))) {
                list.put(lead);
            }
            return ApiStub.ok(list);
        });
        ApiStub.common("get_lead_details", r -> {
            JSONObject lead = Store.find("leads", "lead_id", r.getInt("lead_id"));
            return lead == null ? ApiStub.fail("No Record Found") : ApiStub.ok(lead);
        });
        ApiStub.common("add_lead", r -> {
            JSONObject lead;
            if (r.getInt("lead_id") == 0) {
                lead = new JSONObject().put("lead_id", Store.nextId("leads", "lead_id"))
                        .put("retailer_id", r.getInt("retailer_id")).put("status", r.getInt("status"))
                        .put("date", ApiStub.today()).put("time", ApiStub.now());
                Store.table("leads").add(lead);
            } else {
                lead = Store.find("leads", "lead_id", r.getInt("lead_id"));
                if (lead == null || !lead.optString("retailer_id").equals(r.get("retailer_id"))) {
                    return ApiStub.fail("No Record Found");
                }
                if (lead.optInt("status") != 0) {
                    return ApiStub.fail("Not allowed");
                }
            }
            for (String field : LEAD_FIELDS) {
                lead.put(field, r.get(field));
            }
            return ApiStub.ok(r.getInt("lead_id") == 0 ? "Lead locked successfully." : "Lead updated successfully.");
        });

        ApiStub.common("get_customer_orders", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject user : customersOf(r.get("retailer_id"))) {
                for (JSONObject order : Store.where("orders", "user_id", user.opt("id"))) {
                    list.put(CartApi.orderRow(order));
                }
            }
            return ApiStub.ok(list);
        });
        ApiStub.common("get_customer_order_details", r -> {
            JSONObject order = Store.find("orders", "order_id", r.getInt("order_id"));
            if (order == null) {
                return ApiStub.fail("No Record Found");
            }
            JSONObject user = Store.find("users", "id", order.opt("user_id"));
            JSONObject answer = new JSONObject(order.toString());
            answer.remove("items");
            for (String field : new String[] {"uname", "first_name", "last_name", "mobile"}) {
                answer.put(field, user == null ? "" : user.optString(field));
            }
            answer.put("aOrderItems", CartApi.orderItems(order));
            return ApiStub.ok(answer);
        });
    }

    static List<JSONObject> customersOf(String retailerId) {
        List<JSONObject> customers = Store.where("users", "retailer_id", retailerId);
        customers.removeIf(user -> !user.optString("role").equals("customer"));
        return customers;
    }

    static JSONObject findCustomer(String id) {
        JSONObject user = Store.find("users", "id", id);
        return user != null && user.optString("role").equals("customer") ? user : null;
    }

    /** A customer as the screens read it: customer_id for id, and status (1 = active) and registration
     * date and time for records that don't carry them. */
    static JSONObject customer(JSONObject user) throws Exception {
        JSONObject answer = new JSONObject().put("customer_id", user.getInt("id")).put("retailer_id", user.optInt("retailer_id"))
                .put("photo", user.optString("photo")).put("status", user.optInt("status", 1))
                .put("reg_date", user.optString("reg_date")).put("reg_time", user.optString("reg_time"));
        for (String field : CUSTOMER_FIELDS) {
            answer.put(field, user.optString(field));
        }
        return answer;
    }
}
