/*
 * Runs the sign-in flows through the real screens: welcome to login, registration, a forgotten
 * password reset by code, password change, field checks and the no-network screen. Each step
 * builds a screen from the intent the previous one started, types into fields with fillAndTap,
 * then follows the next intent or reads the dialog or toast that appears. Session state is checked
 * through MySession and saved rows through Store, so the asserts cover both what the user sees and
 * what is stored. serverErrorOn makes a named request fail, and the tests then expect the
 * request_failed message in an alert.
 */
package com.evlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apistub.Store;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlenix.spitech.MySession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, register, forgot password and change password, through the real screens. */
public class SignInTest extends AppTestBase {

    /**
     * Unlike the start helper in RetailerTest, the intent is used as given, so it must already
     * name the screen.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(app(), screen);
        // Extras are read as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException when the last name has no value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Types the texts into the fields (id, text, id, text ...) and taps the button. */
    static void fillAndTap(Activity screen, int button, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            // Ids must be Integer and texts String, or the casts throw ClassCastException. Fields
            // not named keep their earlier text, which later tests rely on to fill a form one step
            // at a time.
            field(screen, (Integer) fields[i]).setText((String) fields[i + 1]);
        }
        screen.findViewById(button).performClick();
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Taps and answers the text of the SweetAlertDialog that the stand-in's answer brings up. */
    static String alertAfter(Runnable tap) {
        // The latest dialog is captured before the tap, so an older alert still showing is not
        // taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap.run();
        // The dialog may appear after the tap returns, and only a SweetAlertDialog counts, so the
        // loop waits for both conditions.
        waitUntil("a message dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The message is read from the dialog's content_text view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text))
                .getText().toString();
    }

    /** Logs in on the login screen the intent opens and answers the next screen started. */
    static Intent logIn(Intent loginIntent, String uname, String pass) {
        LoginActivity login = start(LoginActivity.class, loginIntent);
        fillAndTap(login, R.id.btnSave, R.id.uname, uname, R.id.pass, pass);
        return nextStarted();
    }

    @Test
    public void customerStartsAtWelcomeAndLogsIn() {
        Welcome welcome = start(Welcome.class, intent(Welcome.class));
        // Welcome's customer button starts login with role customer, and the login screen hides
        // the register link for that role.
        welcome.findViewById(R.id.btnCustomer).performClick();
        Intent login = nextStarted();
        assertStarted(LoginActivity.class, login);
        assertEquals("customer", login.getStringExtra("role"));
        assertEquals(View.GONE, start(LoginActivity.class, login).findViewById(R.id.lnk_register).getVisibility());

        // The seed customer has id 1; the session keeps the address as street, city, zip and state
        // joined by commas, with the mobile on the next line.
        assertStarted(MainActivity.class, logIn(login, "customer", "customer123"));
        assertEquals("1", MySession.getLoggedInId(app()));
        assertEquals("customer", MySession.getRole(app()));
        assertEquals("Asha Verma", MySession.getLoggedInName(app()));
        assertEquals("12 Park Street,Pune,411001,Maharashtra\n9876543210", MySession.getAddress(app()));

        // a login screen of the signed-in role goes straight on
        start(LoginActivity.class, login);
        assertStarted(MainActivity.class, nextStarted());
    }

    @Test
    public void retailerRegistersThenLogsIn() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class, "role", "retailer"));
        // The retailer login screen shows the register link that this test taps.
        login.findViewById(R.id.lnk_register).performClick();
        Intent open = nextStarted();
        assertStarted(RegisterActivity.class, open);

        RegisterActivity register = start(RegisterActivity.class, open);
        // Every field the form checks is filled so the save goes through.
        fillAndTap(register, R.id.btnSave, R.id.first_name, "Meena", R.id.last_name, "Shah",
                R.id.email, "meena@example.com", R.id.mobile, "9000011111", R.id.address, "7 Hill Road",
                R.id.city, "Nashik", R.id.zip, "422001", R.id.state, "Maharashtra",
                R.id.uname, "meena", R.id.pass, "meena123");
        Intent back = nextStarted();
        assertStarted(LoginActivity.class, back);
        assertEquals("retailer", back.getStringExtra("role"));
        // Registration returns to login for the same role with a toast, and no one is signed in
        // yet.
        assertEquals("Registration successful. Please login.", ShadowToast.getTextOfLatestToast());

        assertStarted(MainActivity.class, logIn(back, "meena", "meena123"));
        // The new user gets id 3, after the two seed users.
        assertEquals("3", MySession.getLoggedInId(app()));
        assertEquals("Meena Shah", MySession.getLoggedInName(app()));
        assertEquals("retailer", MySession.getRole(app()));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class, "role", "customer"));
        login.findViewById(R.id.lnk_forgot_pass).performClick();
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextStarted());
        // The alert text is not checked; its confirm button is what starts OTPActivity.
        alertAfter(() -> fillAndTap(forgot, R.id.btnSave, R.id.uname, "customer"));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent otpIntent = nextStarted();
        assertStarted(OTPActivity.class, otpIntent);

        // the code the stand-in "sent" (written to its log) is kept on the user's record
        String code = Store.find("users", "uname", "customer").getString("otp");
        OTPActivity otp = start(OTPActivity.class, otpIntent);
        // The login link starts login with the role carried over, and the OTP screen is still used
        // afterwards.
        otp.findViewById(R.id.lnk_login).performClick();
        Intent backToLogin = nextStarted();
        assertStarted(LoginActivity.class, backToLogin);
        assertEquals("customer", backToLogin.getStringExtra("role"));
        // Entering the code stored on the user's record moves on to password reset.
        fillAndTap(otp, R.id.btnSave, R.id.otp, code);
        Intent resetIntent = nextStarted();
        assertStarted(PasswordResetActivity.class, resetIntent);

        // Both password fields must match for the reset to be saved.
        fillAndTap(start(PasswordResetActivity.class, resetIntent), R.id.btnSave,
                R.id.new_pass, "fresh456", R.id.re_pass, "fresh456");
        Intent back = nextStarted();
        assertStarted(LoginActivity.class, back);
        assertEquals("customer", back.getStringExtra("role"));

        // Logging in with the new password proves the reset was stored.
        assertStarted(MainActivity.class, logIn(back, "customer", "fresh456"));
        assertEquals("1", MySession.getLoggedInId(app()));
    }

    @Test
    public void changedPasswordIsTheOneToLogInWith() throws Exception {
        signIn("retailer");
        ChangePassword change = start(ChangePassword.class, intent(ChangePassword.class));
        // A correct old password and two matching new ones change the password and end the
        // session, so the role reads as an empty string and login opens for the retailer.
        fillAndTap(change, R.id.btnSave, R.id.old_pass, "retailer123", R.id.new_pass, "newpass9",
                R.id.re_pass, "newpass9");
        Intent back = nextStarted();
        assertStarted(LoginActivity.class, back);
        assertEquals("retailer", back.getStringExtra("role"));
        assertEquals("", MySession.getRole(app()));

        // The old password is now refused with the same message as any wrong password.
        assertEquals("Invalid username or password.",
                alertAfter(() -> fillAndTap(start(LoginActivity.class, back), R.id.btnSave,
                        R.id.uname, "retailer", R.id.pass, "retailer123")));
        assertStarted(MainActivity.class, logIn(back, "retailer", "newpass9"));
        assertEquals("2", MySession.getLoggedInId(app()));
    }

    @Test
    public void loginChecksFieldsAndRefusesWrongPassword() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class, "role", "customer"));
        // With nothing typed, the username check fires first; each later tap fills one more field,
        // so the checks are met in the screen's order.
        fillAndTap(login, R.id.btnSave);
        assertEquals("Username is required.", String.valueOf(field(login, R.id.uname).getError()));
        fillAndTap(login, R.id.btnSave, R.id.uname, "customer");
        assertEquals("Password is required", String.valueOf(field(login, R.id.pass).getError()));

        // Fields keep their text between taps, so only the password is set here.
        assertEquals("Invalid username or password.",
                alertAfter(() -> fillAndTap(login, R.id.btnSave, R.id.pass, "wrong")));
        // the right password under the other role is refused too
        assertEquals("Invalid username or password.",
                alertAfter(() -> fillAndTap(start(LoginActivity.class, intent(LoginActivity.class, "role", "retailer")),
                        R.id.btnSave, R.id.uname, "customer", R.id.pass, "customer123")));
        // No refused attempt leaves a session; the logged-in id stays an empty string.
        assertEquals("", MySession.getLoggedInId(app()));
    }

    @Test
    public void registerChecksFieldsAndRefusesATakenUsername() {
        RegisterActivity register = start(RegisterActivity.class, intent(RegisterActivity.class));
        // Errors are checked one field at a time in the form's order: first name, then email
        // format, then mobile length.
        fillAndTap(register, R.id.btnSave);
        assertEquals("Please enter your First Name.", String.valueOf(field(register, R.id.first_name).getError()));
        fillAndTap(register, R.id.btnSave, R.id.first_name, "Meena", R.id.last_name, "Shah", R.id.email, "meena@");
        assertEquals("Invalid Email id.", String.valueOf(field(register, R.id.email).getError()));
        fillAndTap(register, R.id.btnSave, R.id.email, "meena@example.com", R.id.mobile, "12345");
        assertEquals("Invalid mobile Number.", String.valueOf(field(register, R.id.mobile).getError()));

        // The username belongs to a seed user, so the request is refused and the users table keeps
        // its two rows.
        assertEquals("Username already exists.", alertAfter(() -> fillAndTap(register, R.id.btnSave,
                R.id.mobile, "9000011111", R.id.address, "7 Hill Road", R.id.city, "Nashik", R.id.zip, "422001",
                R.id.state, "Maharashtra", R.id.uname, "retailer", R.id.pass, "x")));
        assertEquals(2, Store.table("users").size());
    }

    @Test
    public void wrongOrMissingCodeLeavesThePasswordAlone() throws Exception {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class,
                intent(ForgotPasswordActivity.class, "role", "customer"));
        fillAndTap(forgot, R.id.btnSave, R.id.uname, "nobody");
        // An unknown username is answered with a toast, not a dialog.
        waitUntil("the refusal", () -> "No account found with this username.".equals(ShadowToast.getTextOfLatestToast()));

        // The OTP and reset screens are opened directly with uname and role extras, without
        // requesting a code first.
        OTPActivity otp = start(OTPActivity.class, intent(OTPActivity.class, "uname", "customer", "role", "customer"));
        fillAndTap(otp, R.id.btnSave);
        assertEquals("Please enter OTP.", String.valueOf(field(otp, R.id.otp).getError()));
        assertEquals("Invalid OTP.", alertAfter(() -> fillAndTap(otp, R.id.btnSave, R.id.otp, "000000")));
        serverErrorOn("otp_verification");
        // The otp field still holds 000000 from the previous tap, so this tap passes the empty
        // check and reaches the failing request.
        assertEquals(app().getString(R.string.request_failed), alertAfter(() -> fillAndTap(otp, R.id.btnSave)));

        PasswordResetActivity reset = start(PasswordResetActivity.class,
                intent(PasswordResetActivity.class, "uname", "customer", "role", "customer"));
        // The mismatch is caught on the screen before any request is sent.
        fillAndTap(reset, R.id.btnSave, R.id.new_pass, "fresh456", R.id.re_pass, "other");
        assertEquals("New password and Re-Password doesn't matched.", String.valueOf(field(reset, R.id.re_pass).getError()));
        // With matching passwords the save is still refused because no code was verified, and the
        // stored password stays customer123.
        assertEquals("Please verify the OTP first.",
                alertAfter(() -> fillAndTap(reset, R.id.btnSave, R.id.re_pass, "fresh456")));
        assertEquals("customer123", Store.find("users", "uname", "customer").getString("pass"));
    }

    @Test
    public void changePasswordChecksFieldsAndTheOldPassword() throws Exception {
        signIn("customer");
        ChangePassword change = start(ChangePassword.class, intent(ChangePassword.class));
        fillAndTap(change, R.id.btnSave);
        assertEquals("Old password is empty.", String.valueOf(field(change, R.id.old_pass).getError()));
        // The new and re-entered passwords are compared before the old one is checked, so the
        // mismatch error comes first.
        fillAndTap(change, R.id.btnSave, R.id.old_pass, "wrong", R.id.new_pass, "newpass9", R.id.re_pass, "newpass8");
        assertEquals("New password and Re-Password doesn't matched.", String.valueOf(field(change, R.id.re_pass).getError()));

        // Only re_pass is fixed, so old_pass still holds wrong and the old-password check answers.
        assertEquals("Old password is wrong.", alertAfter(() -> fillAndTap(change, R.id.btnSave, R.id.re_pass, "newpass9")));
        serverErrorOn("change_password");
        // No fields change, so the same request is sent again, this time set to fail.
        assertEquals(app().getString(R.string.request_failed), alertAfter(() -> fillAndTap(change, R.id.btnSave)));
        // Neither refusal ended the session or started any screen.
        assertEquals("customer", MySession.getRole(app()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkLoginOpensNoNetworkWhoseRetryWaitsForAConnection() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back for the second retry.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // With no active network the app sees no connection, so login opens NoNetwork.
        shadowOf(manager).setActiveNetworkInfo(null);
        Intent noNetwork = logIn(intent(LoginActivity.class, "role", "customer"), "customer", "customer123");
        assertStarted(NoNetwork.class, noNetwork);

        NoNetwork screen = start(NoNetwork.class, noNetwork);
        // Retry without a connection only shows a toast and stays on the screen; after the network
        // is restored, the same button opens MainActivity.
        screen.findViewById(R.id.btnTry).performClick();
        assertEquals("Sorry! There is no available internet connection.", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(connected);
        screen.findViewById(R.id.btnTry).performClick();
        assertStarted(MainActivity.class, nextStarted());
    }
}
