package apistub;

import java.util.Random;

import org.json.JSONObject;

/**
 * Sign-in endpoints on the users table: login, register (a new retailer), forgot_password,
 * otp_verification, reset_password and change_password. The one-time code of forgot_password is
 * written to the stand-in's log, standing in for the SMS / e-mail that would carry it.
 */
class AuthApi {
    static final Random random = new Random();

    static void register() {
        ApiStub.common("login", r -> {
            JSONObject user = user(r.get("uname"), r.get("role"));
            if (user == null || !user.optString("pass").equals(r.get("pass"))) {
                return ApiStub.fail("Invalid username or password.");
            }
            JSONObject data = new JSONObject(user.toString());
            data.remove("pass");
            data.remove("otp");
            data.remove("otp_verified");
            data.put(user.getString("role").equals("retailer") ? "retailer_id" : "customer_id", user.getInt("id"));
            return ApiStub.ok(data);
        });

        ApiStub.common("register", r -> {
            if (Store.find("users", "uname", r.get("uname").trim()) != null) {
                return ApiStub.fail("Username already exists.");
            }
            JSONObject user = new JSONObject().put("id", Store.nextId("users", "id")).put("role", "retailer")
                    .put("uname", r.get("uname").trim()).put("pass", r.get("pass")).put("photo", "");
            for (String field : new String[] {"first_name", "last_name", "email", "mobile", "address", "city", "zip", "state"}) {
                user.put(field, r.get(field));
            }
            Store.table("users").add(user);
            return ApiStub.ok("Registration successful. Please login.");
        });

        ApiStub.common("forgot_password", r -> {
            JSONObject user = user(r.get("uname"), r.get("role"));
            if (user == null) {
                return ApiStub.fail("No account found with this username.");
            }
            String otp = String.format("%06d", random.nextInt(1000000));
            user.put("otp", otp).put("otp_verified", false);
            ApiStub.log("SMS/e-mail to " + user.optString("mobile") + " / " + user.optString("email")
                    + ": your Evlenix OTP is " + otp);
            return ApiStub.ok("An OTP has been sent to your registered mobile number and e-mail.");
        });

        ApiStub.common("otp_verification", r -> {
            JSONObject user = user(r.get("uname"), r.get("role"));
            if (user == null || user.optString("otp").isEmpty() || !user.optString("otp").equals(r.get("otp").trim())) {
                return ApiStub.fail("Invalid OTP.");
            }
            user.put("otp_verified", true);
            return ApiStub.ok("OTP verified.");
        });

        ApiStub.common("reset_password", r -> {
            JSONObject user = user(r.get("uname"), r.get("role"));
            if (user == null || !user.optBoolean("otp_verified")) {
                return ApiStub.fail("Please verify the OTP first.");
            }
            user.put("pass", r.get("new_pass"));
            user.remove("otp");
            user.remove("otp_verified");
            return ApiStub.ok("Password changed successfully.");
        });

        ApiStub.common("change_password", r -> {
            JSONObject user = Store.find("users", "id", r.get("user_id"));
            if (user == null || !user.optString("role").equals(r.get("role"))) {
                return ApiStub.fail("User not found.");
            }
            if (!user.optString("pass").equals(r.get("old_pass"))) {
                return ApiStub.fail("Old password is wrong.");
            }
            user.put("pass", r.get("new_pass"));
            return ApiStub.ok("Password changed successfully.");
        });
    }

    /** The user with that username and role, or null. */
    static JSONObject user(String uname, String role) {
        for (JSONObject user : Store.where("users", "uname", uname.trim())) {
            if (user.optString("role").equalsIgnoreCase(role.trim())) {
                return user;
            }
        }
        return null;
    }
}
