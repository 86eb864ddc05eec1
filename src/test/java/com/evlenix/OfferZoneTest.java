/*
 * Drives the offer lists, the retailer ranking and the app grid as a signed-in customer against
 * rows held in Store, checking what each list shows and which screen a tap starts. Each test
 * builds a screen with Robolectric and waits for its adapter to fill, because rows arrive after
 * setup. It then checks rows by their text and builds the next screen from the intent returned by
 * nextStarted, so that screen gets the extras the tap put there. The ranking test clears orders
 * and adds its own users and orders before the screen is built, so those rows are in place when it
 * loads.
 */
package com.evlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import apistub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OfferZoneTest extends AppTestBase {

    /**
     * Reads a TextView's current text by id; the cast fails if the id names another kind of view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void offerZoneListsPrizesForRoleAndLiveOffersAndOpensTheirDetails() throws Exception {
        // The counts waited for below (2 prizes, 1 cashback, 1 discount) depend on the rows
        // already in Store for the customer role, so changing those rows changes these numbers.
        signIn("customer");
        OfferZone zone = Robolectric.buildActivity(OfferZone.class).setup().get();
        ListView prizes = zone.findViewById(R.id.prizeListView);
        ListView cashback = zone.findViewById(R.id.cashbackListview);
        ListView discount = zone.findViewById(R.id.discountListview);
        // All three counts must match in the same check, since each list may fill at a different
        // moment after setup.
        waitUntil("the three lists", () -> prizes.getAdapter().getCount() == 2
                && cashback.getAdapter().getCount() == 1 && discount.getAdapter().getCount() == 1);
        // The retailer's prize, the expired cashback and the inactive discount are left out.
        assertEquals(-1, shadowOf(prizes).findIndexOfItemContainingText("Top Seller Trip"));
        // Index 0 together with the count of 1 means the code sits in the only row of the list.
        assertTrue(shadowOf(cashback).findIndexOfItemContainingText("CASH100") == 0);
        assertTrue(shadowOf(discount).findIndexOfItemContainingText("SAVE50") == 0);

        // The prize row is found by its text, and the intent it starts is what the details screen
        // is built from.
        shadowOf(prizes).clickFirstItemContainingText("Free Shopping Voucher");
        Intent intent = nextStarted();
        assertEquals(PrizeDetails.class.getName(), intent.getComponent().getClassName());
        PrizeDetails prize = Robolectric.buildActivity(PrizeDetails.class, intent).setup().get();
        // The details load after setup, so the title is waited for before the description is read.
        waitUntil("the prize", () -> text(prize, R.id.title).equals("Free Shopping Voucher"));
        assertTrue(text(prize, R.id.description).startsWith("Five orders"));

        // A cashback row opens OfferZoneDetails, not PrizeDetails; the shown coupon code and offer
        // type identify which offer was loaded.
        shadowOf(cashback).performItemClick(0);
        intent = nextStarted();
        assertEquals(OfferZoneDetails.class.getName(), intent.getComponent().getClassName());
        OfferZoneDetails offer = Robolectric.buildActivity(OfferZoneDetails.class, intent).setup().get();
        waitUntil("the offer", () -> text(offer, R.id.coupon_code).equals("CASH100"));
        assertEquals("Cashback", text(offer, R.id.offer_type));

        shadowOf(discount).performItemClick(0);
        // The discount row is expected to pass offer_id 2; the default 0 would come back if the
        // extra were absent.
        assertEquals(2, nextStarted().getIntExtra("offer_id", 0));
    }

    @Test
    public void topRetailersAreRankedByTheirCustomersOrders() throws Exception {
        signIn("customer");
        // Orders are cleared so only the four orders below feed the ranking.
        Store.table("orders").clear();
        Store.table("users").add(new JSONObject("{id: 10, role: 'retailer', uname: 'meera', first_name: 'Meera',"
                + " last_name: 'Shah', photo: 'images/user.png'}"));
        // Customer 11 is linked to retailer 10, so its orders count toward that retailer.
        Store.table("users").add(new JSONObject("{id: 11, role: 'customer', uname: 'c11', retailer_id: 10}"));
        order(1, 300);
        order(11, 500);
        // Retailer 10's customer totals 500 + 400 = 900, less than the 5000 placed by user 2, so
        // retailer 10 can rank first only if that order is left out of the totals.
        order(11, 400);
        order(2, 5000); // the retailer's own order does not count
        TopRetailers screen = Robolectric.buildActivity(TopRetailers.class).setup().get();
        ListView list = screen.findViewById(R.id.topRetailerListvew);
        waitUntil("the retailers", () -> list.getAdapter().getCount() > 0);
        // Expected order: retailer 10 at index 0, the other retailer at index 1.
        assertEquals(0, shadowOf(list).findIndexOfItemContainingText("Meera Shah"));
        assertEquals(1, shadowOf(list).findIndexOfItemContainingText("Ravi Kumar"));
    }

    /**
     * Adds an order holding one item of the given amount; its order_id comes from Store.nextId so
     * repeated calls do not collide.
     */
    static void order(int userId, double amount) throws Exception {
        Store.table("orders").add(new JSONObject().put("order_id", Store.nextId("orders", "order_id"))
                .put("user_id", userId).put("items", new JSONArray().put(new JSONObject().put("amount", amount))));
    }

    @Test
    public void appWorldListsAppsAndATapOpensTheAppAddress() throws Exception {
        signIn("customer");
        AppWorld screen = Robolectric.buildActivity(AppWorld.class).setup().get();
        GridView grid = screen.findViewById(R.id.listView1);
        // Two apps are expected, and the tap on position 1 must open the second app's store page
        // as an ACTION_VIEW intent, so the grid's order matters.
        waitUntil("the apps", () -> grid.getAdapter().getCount() == 2);
        shadowOf(grid).performItemClick(1);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evlenix.partner", intent.getDataString());
    }
}
