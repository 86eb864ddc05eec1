/*
 * Robolectric tests drive the cart, the empty cart, the order confirmation with its coupon checks,
 * the shipping address change, the orders list and the order details against the API stub. Cart
 * rows come from one of two places: clicking add-to-cart on ProductDetails, or inCart, which
 * writes straight into the Store's cart table. Each test waits for the next started activity with
 * started. It then often builds that screen from the very same intent, so any extras carry over.
 * Expected money values are computed from the products' seed sale_price and formatted with
 * SpitechUtility.getRs, so they follow the seed data.
 */
package com.evlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apistub.Store;

import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CartOrderTest extends AppTestBase {

    /**
     * setup() runs create, start and resume, so the returned screen already has its views and
     * listeners.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /**
     * The intent is returned so the caller can build the started screen with it, keeping whatever
     * extras the app put in.
     */
    static Intent started(Class<?> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view finds any view in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits until the list shows that many rows. */
    static ListView rows(Activity activity, int id, int count) {
        ListView list = activity.findViewById(id);
        waitUntil(count + " rows", () -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so each expected toast must be awaited before the
        // next action shows another one.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A cart row as add_to_cart leaves it, for the signed-in customer. */
    static void inCart(int productId, int qty) throws Exception {
        // Builds a row the way add_to_cart would for user 1 as a customer, with a blank device id
        // and unit "1". nextId gives a cart_id not yet in the table.
        Store.table("cart").add(new JSONObject().put("cart_id", Store.nextId("cart", "cart_id")).put("user_id", 1)
                .put("role", "customer").put("device_id", "").put("product_id", productId).put("qty", qty).put("unit_id", "1"));
    }

    static double price(int productId) throws Exception {
        // Reads the seed sale price, so expected totals follow the seed data.
        return Store.find("products", "product_id", productId).getDouble("sale_price");
    }

    @Test
    public void cartDeletesAnItemChangesQuantityAndSavesOnNext() throws Exception {
        signIn("customer");
        for (int id : new int[] {1, 2}) {
            // Each add-to-cart starts Cart, and started takes that intent off the queue before the
            // next product is opened.
            ProductDetails details = open(ProductDetails.class, new Intent(app(), ProductDetails.class).putExtra("product_id", id));
            details.findViewById(R.id.btnAddToCart).performClick();
            started(Cart.class);
        }
        Cart cart = open(Cart.class);
        ListView list = rows(cart, R.id.ListView1, 2);
        assertEquals(SpitechUtility.getRs(price(2)), text(list.getChildAt(1), R.id.sale_price));

        // Deleting asks for confirmation first, and only its positive button removes the row, both
        // from the list and from the Store.
        list.getChildAt(1).findViewById(R.id.item_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(cart, R.id.ListView1, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" is removed from cart list"));
        assertEquals(1, Store.table("cart").size());

        View row = list.getChildAt(0);
        // The quantity goes 1 → 2 → 3 → 2, so the row reads "2" and the total is 2 × price(1).
        row.findViewById(R.id.btn_plus).performClick();
        row.findViewById(R.id.btn_plus).performClick();
        row.findViewById(R.id.btn_minus).performClick();
        assertEquals("2", text(row, R.id.priduct_qty));
        // the adapter's running total starts from the loaded cart, not from zero
        assertEquals(2 * price(1), cart.csa.total, 0.001);
        // Next leads to the confirmation without extras, and saves the changed quantity into the
        // Store row.
        cart.findViewById(R.id.lnk_next).performClick();
        assertEquals(null, started(OrderConfirmation.class).getExtras());
        assertEquals(2, Store.table("cart").get(0).getInt("qty"));
    }

    @Test
    public void emptyCartOpensEmptyCartThatLeadsHome() throws Exception {
        signIn("customer");
        // Opening Cart with no rows starts EmptyCart and shows a toast. The EmptyCart is then
        // built from that intent.
        open(Cart.class);
        EmptyCart empty = open(EmptyCart.class, started(EmptyCart.class));
        assertEquals("Your cart is empty.", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.lnk_home).performClick();
        started(MainActivity.class);
    }

    @Test
    public void confirmationTotalsTheLinesChecksCouponsAndPlacesTheOrder() throws Exception {
        signIn("customer");
        inCart(1, 2);
        inCart(2, 1);
        // The expected total follows the inCart rows above: 2 × price(1) for the two units of
        // product 1, plus price(2).
        double total = 2 * price(1) + price(2);
        OrderConfirmation confirm = open(OrderConfirmation.class);
        ListView lines = rows(confirm, R.id.listView1, 2);
        assertEquals(SpitechUtility.getRs(2 * price(1)), text(lines.getChildAt(0), R.id.total));
        assertEquals(SpitechUtility.getRs(total), text(confirm, R.id.lbl_total));
        assertEquals(MySession.getAddress(app()), text(confirm, R.id.shipping_address));

        JSONObject good = Store.find("offers", "coupon_code", "SAVE50");
        // BIGBUY copies the valid SAVE50 offer but needs total + 1 to be spent, so only its
        // minimum purchase rule fails. Its message shows that amount with two decimals.
        Store.table("offers").add(new JSONObject(good.toString()).put("offer_id", 99).put("coupon_code", "BIGBUY")
                .put("min_purchase_amount", total + 1));
        EditText coupon = confirm.findViewById(R.id.coupon);
        String[][] refusals = {{"NOPE", "Invalid coupon code."}, {"CLEAR75", "This coupon is not active."},
                {"FEST200", "This coupon is not valid today."},
                {"BIGBUY", String.format("This coupon needs a purchase of at least Rs. %.2f.", total + 1)}};
        // A refused code must leave the coupon field enabled, so another code can be tried.
        for (String[] refusal : refusals) {
            coupon.setText(refusal[0]);
            confirm.findViewById(R.id.btnApply).performClick();
            waitToast(refusal[1]);
            assertTrue(coupon.isEnabled());
        }
        coupon.setText("SAVE50");
        confirm.findViewById(R.id.btnApply).performClick();
        waitToast("Coupon Applied");
        // A code that is accepted disables the field, so the coupon can't be changed afterwards.
        assertFalse(coupon.isEnabled());

        confirm.findViewById(R.id.btnSave).performClick();
        started(Orders.class);
        // The order is found through SAVE50's offer id. It must hold both cart lines and the
        // session address, and placing it must empty user 1's cart.
        JSONObject order = Store.find("orders", "offer_id", good.getInt("offer_id"));
        assertEquals(2, order.getJSONArray("items").length());
        assertEquals(MySession.getAddress(app()), order.getString("shipping_address"));
        assertTrue(Store.where("cart", "user_id", 1).isEmpty());
    }

    @Test
    public void changedAddressIsOrderedAndOrderDetailsAddUp() throws Exception {
        signIn("customer");
        inCart(1, 2);
        inCart(3, 1);
        OrderConfirmation confirm = open(OrderConfirmation.class);
        confirm.findViewById(R.id.lnkChangeShipping).performClick();
        // The change screen starts out with the session address.
        ShippingAddressChange change = open(ShippingAddressChange.class, started(ShippingAddressChange.class));
        assertEquals(MySession.getAddress(app()), text(change, R.id.shipping_address));
        ((EditText) change.findViewById(R.id.shipping_address)).setText("7 Lake View, Nashik");
        change.findViewById(R.id.btnSave).performClick();
        // The confirmation is rebuilt from the intent the change screen started, and it must now
        // show the typed address.
        confirm = open(OrderConfirmation.class, started(OrderConfirmation.class));
        assertEquals("7 Lake View, Nashik", text(confirm, R.id.shipping_address));
        // The test waits for the lines to load before saving, so the order is placed with both
        // items.
        rows(confirm, R.id.listView1, 2);
        confirm.findViewById(R.id.btnSave).performClick();

        Orders orders = open(Orders.class, started(Orders.class));
        JSONObject placed = Store.find("orders", "shipping_address", "7 Lake View, Nashik");
        ListView list = orders.findViewById(R.id.listView1);
        // The list must hold every order of user 1, the seed orders plus the new one. The new one
        // is expected at the top, with status New.
        waitUntil("orders", () -> list.getAdapter().getCount() == Store.where("orders", "user_id", 1).size()
                && list.getChildCount() > 0);
        assertEquals(String.valueOf(placed.getInt("order_id")), text(list.getChildAt(0), R.id.order_id));
        assertEquals("New", text(list.getChildAt(0), R.id.status));
        // Clicking row 0 opens OrderDetails for that order.
        list.performItemClick(list.getChildAt(0), 0, 0);

        OrderDetails details = open(OrderDetails.class, started(OrderDetails.class));
        // The test waits for net_total because the details load asynchronously and the label is
        // empty until they arrive.
        waitUntil("order details", () -> text(details, R.id.net_total).length() > 0);
        double sub = 2 * price(1) + price(3);
        // Tax is sub × tax_rate / 100, and the net total adds shipping, using the placed order's
        // own rate and charge.
        double tax = sub * placed.getDouble("tax_rate") / 100;
        double shipping = placed.getDouble("shipping_charge");
        assertEquals("Order#" + placed.getInt("order_id"), text(details, R.id.orderId));
        assertEquals("7 Lake View, Nashik", text(details, R.id.shipping_address));
        assertEquals("Service/Sale Tax (" + placed.get("tax_rate") + "%)", text(details, R.id.lbl_tax));
        assertEquals(SpitechUtility.getRs(sub), text(details, R.id.sub_total));
        assertEquals(SpitechUtility.getRs(tax), text(details, R.id.tax));
        assertEquals(SpitechUtility.getRs(shipping), text(details, R.id.shipping_charge));
        assertEquals(SpitechUtility.getRs(sub + tax + shipping), text(details, R.id.net_total));
    }
}
