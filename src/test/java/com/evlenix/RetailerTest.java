/*
 * Takes a retailer through creating, listing, opening and editing leads and customers, and through
 * reading a customer's order bill, checking both the screens and the rows left in Store. The
 * @Before method signs in before each test, so every screen sees the retailer session. Screens are
 * built from the intents the previous screen started, and tapRow chooses list rows by their data
 * item, not by text, which ties these tests to LeadData, CustomerData and OrderData. Several
 * asserts rely on the seed counts: two leads, two users and one customer of this retailer.
 */
package com.evlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apistub.Store;

import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.CustomerData;
import com.evlenix.storage.LeadData;
import com.evlenix.storage.OrderData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Lead locking, customers and customer orders, signed in as the seed retailer (id 2). */
public class RetailerTest extends AppTestBase {

    @Before
    public void signInRetailer() throws Exception {
        signIn("retailer");
    }

    /**
     * The intent's target is set to the given screen before building, so an empty Intent or one
     * that names another class still opens this screen and keeps its extras.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows rows, then taps the row whose item matches and returns the intent it starts. */
    static Intent tapRow(Activity screen, java.util.function.Predicate<Object> which) {
        ListView list = screen.findViewById(R.id.listView1);
        waitUntil("rows", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (which.test(list.getAdapter().getItem(i))) {
                // The adapter makes the row view, and position and id are both passed as i, which
                // is what the list's item click listener receives on a real tap.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Returns on the first match, so with several matching items only the first row is
                // tapped.
                return nextStarted();
            }
        }
        // Reached when the list has rows but none passes the predicate.
        throw new AssertionError("no such row");
    }

    @Test
    public void leadIsCreatedListedOpenedAndUpdated() throws Exception {
        LeadLocking leads = start(LeadLocking.class, new Intent());
        // The create button starts LeadManage, and that intent is used as is to build the form.
        leads.findViewById(R.id.btnCreate).performClick();
        LeadManage form = start(LeadManage.class, nextStarted());
        type(form, R.id.company, "Delta Hotels");
        type(form, R.id.contact, "Ravi 9000000001");
        type(form, R.id.city, "Mumbai");
        type(form, R.id.qty, "12");
        type(form, R.id.description, "Air conditioners");
        // Saving a new lead returns to LeadLocking; the stored lead is expected to carry the
        // retailer's id 2 as text.
        form.findViewById(R.id.btnSave).performClick();
        Intent back = nextStarted();
        assertEquals(LeadLocking.class.getName(), back.getComponent().getClassName());
        JSONObject lead = Store.find("leads", "company", "Delta Hotels");
        assertEquals("2", lead.optString("retailer_id"));

        // The list is rebuilt from the intent the save started, so it loads again and includes the
        // new lead.
        leads = start(LeadLocking.class, back);
        int id = lead.getInt("lead_id");
        // Matching on lead_id picks exactly the lead saved above, whatever else the list holds.
        LeadManage opened = start(LeadManage.class, tapRow(leads, row -> ((LeadData) row).getLeadId() == id));
        waitUntil("the lead loaded", () -> text(opened, R.id.city).equals("Mumbai"));
        // An existing lead shows the save button as Update Lead, which marks the edit path apart
        // from the create path.
        assertEquals("Update Lead", text(opened, R.id.btnSave));
        type(opened, R.id.qty, "15");
        opened.findViewById(R.id.btnSave).performClick();
        nextStarted();
        // qty is read back with getString, so the store is expected to keep the value as the text
        // typed.
        assertEquals("15", Store.find("leads", "lead_id", id).getString("qty"));
    }

    @Test
    public void emptyFieldsAreRefusedAndLockedLeadIsNotChanged() throws Exception {
        // lead_id 0 opens an empty form for a new lead; city is left blank so the required check
        // fires.
        LeadManage form = start(LeadManage.class, new Intent().putExtra("lead_id", 0));
        type(form, R.id.company, "Delta Hotels");
        type(form, R.id.contact, "Ravi");
        type(form, R.id.qty, "12");
        type(form, R.id.description, "Air conditioners");
        form.findViewById(R.id.btnSave).performClick();
        // The check stops the save on the screen, so nothing reaches Store, as the counts below
        // confirm.
        assertEquals("Required.", ((EditText) form.findViewById(R.id.city)).getError().toString());

        CustomersManage customer = start(CustomersManage.class, new Intent().putExtra("customer_id", 0));
        type(customer, R.id.first_name, "Neha");
        customer.findViewById(R.id.btnSave).performClick();
        assertEquals("Required.", ((EditText) customer.findViewById(R.id.last_name)).getError().toString());
        // Both counts equal the seed rows, so neither refused form added a lead or a user.
        assertEquals(2, Store.table("leads").size());
        assertEquals(2, Store.table("users").size());

        // The status 1 lead is kept as its full JSON text so that a change to any field shows up
        // as a mismatch afterwards.
        String locked = Store.find("leads", "status", 1).toString();
        LeadManage lockedForm = start(LeadManage.class, new Intent().putExtra("lead_id", Store.find("leads", "status", 1).getInt("lead_id")));
        // Waits for the form to fill first, otherwise the lead loading later could overwrite the
        // typed qty.
        waitUntil("the locked lead loaded", () -> !text(lockedForm, R.id.company).isEmpty());
        type(lockedForm, R.id.qty, "99");
        lockedForm.findViewById(R.id.btnSave).performClick();
        // The refusal comes as a toast after the save request, hence the wait rather than a direct
        // assert.
        waitUntil("the refusal", () -> "Not allowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(locked, Store.find("leads", "status", 1).toString());
    }

    @Test
    public void customerIsCreatedListedViewedAndEdited() throws Exception {
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // later to load again.
        ActivityController<Customers> list = Robolectric.buildActivity(Customers.class, new Intent(app(), Customers.class)).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.listView1);
        // One customer of this retailer exists before the new one is added.
        waitUntil("the seed customer", () -> rows.getAdapter().getCount() == 1);
        list.get().findViewById(R.id.btnCreate).performClick();
        Intent create = nextStarted();
        // customer_id 0 marks a new customer; -1 is returned only if the extra is missing.
        assertEquals(0, create.getIntExtra("customer_id", -1));
        CustomersManage form = start(CustomersManage.class, create);
        // ids and values are parallel arrays, each index filling one field.
        int[] ids = {R.id.first_name, R.id.last_name, R.id.mobile, R.id.email, R.id.address, R.id.city, R.id.zip, R.id.state};
        String[] values = {"Neha", "Patil", "9000000002", "neha@example.com", "7 Hill Road", "Satara", "415001", "Maharashtra"};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(Customers.class.getName(), nextStarted().getComponent().getClassName());
        JSONObject user = Store.find("users", "email", "neha@example.com");
        assertEquals("customer", user.getString("role"));
        // The new user is saved with role customer and linked to retailer 2.
        assertEquals("2", user.optString("retailer_id"));

        // Pause and resume make the Customers screen load again, so the new row is there before
        // tapRow looks for it.
        list.pause().resume();
        int id = user.getInt("id");
        CustomerView view = start(CustomerView.class,
                tapRow(list.get(), row -> ((CustomerData) row).getCustomerId() == id));
        waitUntil("the customer shown", () -> text(view, R.id.name).equals("Neha Patil"));
        assertEquals("Satara", text(view, R.id.city));
        assertEquals("Active", text(view, R.id.status));
        // reg_date is read back from the stored row and formatted as dd-MMM-yyyy, which the screen
        // is expected to show the same way.
        assertEquals(SpitechUtility.getMyDate("dd-MMM-yyyy", user.getString("reg_date")), text(view, R.id.reg_date));

        view.findViewById(R.id.btnEdit).performClick();
        CustomersManage edit = start(CustomersManage.class, nextStarted());
        // Waits for the saved values to load before changing city, so the edit is not overwritten.
        waitUntil("the form filled", () -> text(edit, R.id.city).equals("Satara"));
        type(edit, R.id.city, "Kolhapur");
        edit.findViewById(R.id.btnSave).performClick();
        nextStarted();
        assertEquals("Kolhapur", Store.find("users", "id", id).getString("city"));
        // The edit updates the same row instead of adding one, so exactly one user keeps that
        // email.
        assertEquals(1, Store.where("users", "email", "neha@example.com").size());
    }

    @Test
    public void customerOrderIsListedAndItsDetailsAddUp() throws Exception {
        // The expected rows are the orders stored for customer 1, who belongs to this retailer.
        List<JSONObject> placed = Store.where("orders", "user_id", 1);
        assertFalse("seed orders of customer 1", placed.isEmpty());
        CustomerOrders orders = start(CustomerOrders.class, new Intent());
        ListView rows = orders.findViewById(R.id.listView1);
        // The list must show exactly the customer's orders, no more and no fewer.
        waitUntil("the orders", () -> rows.getAdapter().getCount() == placed.size());
        JSONObject order = placed.get(0);
        CustomerOrderDetails details = start(CustomerOrderDetails.class,
                tapRow(orders, row -> ((OrderData) row).getOrderId() == order.optInt("order_id")));
        waitUntil("the bill", () -> !text(details, R.id.net_total).isEmpty());
        assertEquals("customer", text(details, R.id.uname));
        assertEquals("Asha Verma", text(details, R.id.name));
        // The bill is worked out again from the stored order: sub total is the sum of the item
        // amounts, tax is that sum times tax_rate over 100, and net total adds shipping_charge;
        // for example, items of 300 and 200 with tax_rate 18 and shipping 50 give 500, 90 and 640.
        double sum = 0;
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            sum += items.getJSONObject(i).getDouble("amount");
        }
        double tax = sum * order.getDouble("tax_rate") / 100;
        // One bill row per stored item.
        assertEquals(items.length(), ((ListView) details.findViewById(R.id.listView1)).getAdapter().getCount());
        // Each amount is compared after SpitechUtility.getRs formatting, so the screen must format
        // its amounts the same way.
        assertEquals(SpitechUtility.getRs(sum), text(details, R.id.sub_total));
        assertEquals(SpitechUtility.getRs(tax), text(details, R.id.tax));
        assertEquals(SpitechUtility.getRs(sum + tax + order.getDouble("shipping_charge")), text(details, R.id.net_total));
    }
}
