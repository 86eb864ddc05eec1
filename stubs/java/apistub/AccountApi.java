package apistub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/** Account area: profile, photo upload and the wallet, on the users and wallet tables. */
public class AccountApi {

    static void register() {
        ApiStub.common("get_profile", r -> {
            JSONObject user = Store.find("users", "id", r.get("user_id"));
            if (user == null) {
                return ApiStub.fail("User not found.");
            }
            JSONObject profile = new JSONObject(user.toString());
            profile.remove("pass");
            return ApiStub.ok(profile);
        });
        ApiStub.common("update_profile", r -> {
            JSONObject user = Store.find("users", "id", r.get("user_id"));
            if (user == null) {
                return ApiStub.fail("User not found.");
            }
            for (String field : new String[] {"first_name", "last_name", "address", "city", "zip", "state"}) {
                user.put(field, r.get(field));
            }
            return ApiStub.ok("Profile updated successfully.");
        });
        ApiStub.common("upload_photo", r -> {
            JSONObject user = Store.find("users", "id", r.get("user_id"));
            if (user == null) {
                return ApiStub.fail("User not found.");
            }
            if (!r.files.containsKey("photo")) {
                return ApiStub.fail("Please select a photo.");
            }
            String path = ApiStub.saveUpload("users", r.fileNames.get("photo"), r.files.get("photo"));
            user.put("photo", path);
            return ApiStub.ok(path);
        });
        ApiStub.common("get_wallet", r -> ApiStub.ok(new JSONArray(Store.where("wallet", "user_id", r.get("user_id")))));
        ApiStub.common("add_money", r -> {
            double amount;
            LocalDate date;
            try {
                amount = Double.parseDouble(r.get("amount").trim());
                date = LocalDate.parse(r.get("payment_date"), DateTimeFormatter.ofPattern("y-M-d"));
            } catch (RuntimeException e) {
                return ApiStub.fail("Invalid amount or payment date.");
            }
            JSONObject entry = new JSONObject()
                    .put("wallet_id", Store.nextId("wallet", "wallet_id"))
                    .put("user_id", r.getInt("user_id"))
                    .put("amount", amount)
                    .put("remark", r.get("payment_details"))
                    .put("type", r.get("payment_method"))
                    .put("transaction_no", r.get("transaction_no"))
                    .put("credit_date", date.toString())
                    .put("expiry_date", date.plusYears(1).toString());
            Store.table("wallet").add(entry);
            return ApiStub.ok("Money added to your wallet.");
        });
    }
}
