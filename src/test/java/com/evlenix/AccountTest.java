/*
 * Robolectric tests drive the account screens against the API stub: dashboard tiles, the account
 * page, profile editing, photo upload, the wallet with adding money, and the commission lists.
 * Each test first signs in as a seed user through AppTestBase.signIn, then builds a screen with
 * open. It clicks views and checks two things: the next started activity, read with nextStarted,
 * and the rows the stub's Store holds. AppTestBase resets the Store before every test, so each one
 * starts from the same seed rows, such as the customer's two wallet entries.
 */
package com.evlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import apistub.Store;

import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechUtility;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so the returned instance
     * already has its views inflated and its listeners set.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /**
     * Throws if the id is missing or the view is not a TextView, so a layout change fails loudly
     * here.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, the way a finished typing would leave the field.
     */
    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * This is null when the screen set no error, and the callers wrap it in String.valueOf, so a
     * missing error compares as "null" instead of throwing.
     */
    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * nextStarted takes the started intent off the queue, so each tap here must start exactly one
     * activity, or a leftover intent would be checked by the next tapOpens.
     */
    static void tapOpens(Activity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dashboardTilesOpenTheirScreensOrComingSoon() throws Exception {
        // The retailer seed user is used because only that role sees every tile.
        signIn("retailer");
        Dashboard dashboard = open(Dashboard.class);
        tapOpens(dashboard, R.id.box_my_orders, Orders.class);
        tapOpens(dashboard, R.id.box_my_account, AccountActivity.class);
        tapOpens(dashboard, R.id.box_app_world, AppWorld.class);
        tapOpens(dashboard, R.id.box_commission, Commission.class);
        tapOpens(dashboard, R.id.box_lead_locking, LeadLocking.class);
        tapOpens(dashboard, R.id.box_lead_commission, LeadCommission.class);
        tapOpens(dashboard, R.id.box_customer_orders, CustomerOrders.class);
        tapOpens(dashboard, R.id.box_customers, Customers.class);

        // Holding the previous dialog lets assertNotSame prove that each tile click shows a new
        // dialog, and not the one still reported as the latest. On the first pass, it is compared
        // with null.
        Dialog before = null;
        for (int id : new int[] {R.id.box_easy_recharge, R.id.box_property, R.id.box_prizes, R.id.box_sell_old_stock}) {
            dashboard.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotSame(before, dialog);
            assertTrue(dialog.isShowing());
            // The text is read from the SweetAlert library's content view, which the dialog
            // inflates.
            assertEquals("Coming Soon....",
                    ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
            // The dialog is dismissed so that the next tile's dialog is the one ShadowDialog
            // reports as the latest.
            dialog.dismiss();
            before = dialog;
        }
    }

    @Test
    public void dashboardHidesRetailerTilesFromCustomer() throws Exception {
        signIn("customer");
        Dashboard dashboard = open(Dashboard.class);
        // For a customer, every retailer-only tile must be GONE and not just invisible, and the
        // shared tiles below must stay VISIBLE.
        for (int id : new int[] {R.id.box_commission, R.id.box_prizes, R.id.box_lead_locking, R.id.box_lead_commission,
                R.id.box_customer_orders, R.id.box_sell_old_stock, R.id.box_customers}) {
            assertEquals(View.GONE, dashboard.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.box_my_orders, R.id.box_my_account, R.id.box_app_world, R.id.box_easy_recharge,
                R.id.box_property}) {
            assertEquals(View.VISIBLE, dashboard.findViewById(id).getVisibility());
        }
    }

    @Test
    public void accountShowsSessionUserAndOpensItsScreens() throws Exception {
        signIn("customer");
        AccountActivity account = open(AccountActivity.class);
        // The name is first_name + " " + last_name from the customer seed row, as signIn stored it
        // in the session.
        assertEquals("Asha Verma", text(account, R.id.lbl_name));
        assertEquals("asha@example.com", text(account, R.id.lbl_email));
        tapOpens(account, R.id.box_change_password, ChangePassword.class);
        tapOpens(account, R.id.upload_photo, UploadPhoto.class);
        tapOpens(account, R.id.box_edit_profile, ProfileEditActivity.class);
        tapOpens(account, R.id.box_my_wallet, WalletActivity.class);
    }

    @Test
    public void profileEditIsSavedAndReadBack() throws Exception {
        signIn("customer");
        ProfileEditActivity edit = open(ProfileEditActivity.class);
        // The profile arrives from the stub asynchronously, so the fields are empty until the
        // answer is handled; asserting at once would race it.
        waitUntil("the profile", () -> text(edit, R.id.first_name).equals("Asha"));
        assertEquals("9876543210", text(edit, R.id.mobile));
        type(edit, R.id.first_name, "Meera");
        type(edit, R.id.city, "Mumbai");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Saving also rewrites the session name, giving "Meera" + " " + "Verma".
        assertEquals("Meera Verma", MySession.getLoggedInName(app()));

        // A fresh screen loads the profile from the stub again, so seeing Mumbai proves the save
        // reached the Store. Maharashtra is the untouched seed state.
        ProfileEditActivity again = open(ProfileEditActivity.class);
        waitUntil("the saved profile", () -> text(again, R.id.first_name).equals("Meera"));
        assertEquals("Mumbai", text(again, R.id.city));
        assertEquals("Maharashtra", text(again, R.id.state));
    }

    @Test
    public void profileEditRefusesBadEmailAndEmptyField() throws Exception {
        signIn("customer");
        ProfileEditActivity edit = open(ProfileEditActivity.class);
        waitUntil("the profile", () -> text(edit, R.id.first_name).equals("Asha"));
        type(edit, R.id.first_name, "Meera");
        // The first name was changed too, so the later Store check shows that a refused save
        // writes nothing.
        type(edit, R.id.email, "not-an-email");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Invalid Email id.", String.valueOf(error(edit, R.id.email)));

        type(edit, R.id.email, "asha@example.com");
        // A single space must count as an empty zip.
        type(edit, R.id.zip, " ");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Zip is required.", String.valueOf(error(edit, R.id.zip)));
        // Both saves were refused, so the Store's user 1 still has the seed first name even though
        // the field read Meera.
        assertEquals("Asha", Store.find("users", "id", 1).getString("first_name"));
    }

    @Test
    public void pickedPhotoIsUploadedAndBecomesSessionPhoto() throws Exception {
        signIn("customer");
        // The PNG is copied into the app cache under a real path, so a file URI to it can be read.
        // The source path is relative to the test's working directory.
        File picked = new File(app().getCacheDir(), "me.png");
        Files.write(picked.toPath(), Files.readAllBytes(Path.of("stubs/placeholder.png")));
        UploadPhoto upload = open(UploadPhoto.class);
        upload.findViewById(R.id.btnBrowse).performClick();
        Intent chooser = nextStarted();
        // The chooser intent is kept because receiveResult must be given the same intent that was
        // started, or the result is not delivered to the screen.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // a pick from a document provider that has no file path is passed over
        Robolectric.buildContentProvider(NoPathProvider.class).create("com.evlenix.test.documents");
        // This first result has no file path, so the screen must pass it over without failing. The
        // second result, a file URI, is the pick that gets uploaded.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.evlenix.test.documents/image/1")));
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        upload.findViewById(R.id.btnSave).performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        String photo = MySession.getPhoto(app());
        // The uploaded name must start with "users/" and end with the picked file name, and the
        // same value must be in the session, the Store row and the stub's upload folder.
        assertTrue(photo, photo.startsWith("users/") && photo.endsWith("me.png"));
        assertEquals(photo, Store.find("users", "id", 1).getString("photo"));
        assertTrue(Files.exists(Path.of("target/uploads", photo)));
    }

    /** A document provider whose rows have a name but no file path (DATA) column. */
    public static class NoPathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"me.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void walletShowsEntriesAndSumAndMoneyAddedAppears() throws Exception {
        signIn("customer");
        WalletActivity wallet = open(WalletActivity.class);
        ListView list = wallet.findViewById(R.id.listView1);
        // The customer seed has two wallet entries, which load asynchronously, and the total 750.5
        // is their sum.
        waitUntil("the wallet entries", () -> list.getAdapter().getCount() == 2);
        assertEquals(SpitechUtility.getRs(750.5), text(wallet, R.id.lbl_total));
        assertEquals("Asha Verma", text(wallet, R.id.lbl_name));
        // getView with no recycled view inflates row 1 fresh, so its remark can be read whether or
        // not the list has drawn it.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Cashback", ((TextView) row.findViewById(R.id.remark)).getText().toString());
        tapOpens(wallet, R.id.lbl_add_balance, AddBalanceActivity.class);

        AddBalanceActivity add = open(AddBalanceActivity.class);
        // Clicking the date field shows a DatePickerDialog, which is then read back as the latest
        // dialog.
        add.findViewById(R.id.payment_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 10 is November. The expected label is therefore
        // "2026-11-5" formatted as d-MMM-yyyy, and the stored date is "2026-11-05".
        picker.updateDate(2026, 10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String picked = SpitechUtility.getMyDate("d-MMM-yyyy", "2026-11-5");
        waitUntil("the picked date", () -> text(add, R.id.payment_date).equals(picked));
        type(add, R.id.payment_details, "NEFT from SBI");
        type(add, R.id.amount, "100");
        type(add, R.id.transaction_no, "TX77");
        ((Spinner) add.findViewById(R.id.payment_method)).setSelection(1);
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(WalletActivity.class.getName(), nextStarted().getComponent().getClassName());
        JSONObject entry = Store.find("wallet", "transaction_no", "TX77");
        assertEquals("2026-11-05", entry.getString("credit_date"));
        assertEquals("Online Transfer", entry.getString("type"));

        // A fresh wallet screen loads the entries again: there are now 3, and the total is 750.5 +
        // 100 = 850.5.
        WalletActivity again = open(WalletActivity.class);
        ListView list2 = again.findViewById(R.id.listView1);
        waitUntil("the added entry", () -> list2.getAdapter().getCount() == 3);
        assertEquals(SpitechUtility.getRs(850.5), text(again, R.id.lbl_total));
    }

    @Test
    public void addMoneyRefusesEmptyField() throws Exception {
        signIn("customer");
        AddBalanceActivity add = open(AddBalanceActivity.class);
        type(add, R.id.payment_details, "Cash at shop");
        type(add, R.id.transaction_no, "TX78");
        // The amount is the only field left empty, so its error is the one expected.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter your amount.", String.valueOf(error(add, R.id.amount)));
        // The customer still has only the two seed entries, showing that the refused save added
        // nothing.
        List<JSONObject> entries = Store.where("wallet", "user_id", 1);
        assertEquals(2, entries.size());
    }

    @Test
    public void commissionScreensShowTheirEmptyView() throws Exception {
        signIn("retailer");
        // Both screens are built before the loop, and each must show an empty list whose empty
        // view is the visible R.id.empty view.
        for (Activity screen : new Activity[] {open(Commission.class), open(LeadCommission.class)}) {
            ListView list = screen.findViewById(R.id.listView1);
            assertEquals(0, list.getCount());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
            assertEquals(list.getEmptyView(), screen.findViewById(R.id.empty));
        }
    }
}
