/*
 * Robolectric tests drive MainActivity: the drawer header and its type rows, the home and
 * product-type fragments, product listings, product details with add-to-cart, the drawer menu and
 * log out. startMain signs in before building MainActivity, so the drawer header can read the
 * session. Fragments are found in R.id.container through shown. ids joins the adapter's product
 * ids into one string, so a whole ordering can be checked in a single assertion. Counts and
 * orderings come from the stub's seed data, which the Store reset restores before each test.
 */
package com.evlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import apistub.ApiStub;
import apistub.Store;

import com.evlenix.drawer.DrawerItem;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CatalogueTest extends AppTestBase {

    /**
     * Signing in first fills the session before the activity is created.
     */
    static MainActivity startMain(String who) throws Exception {
        signIn(who);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment shown(MainActivity main) {
        // This gives the fragment now placed in the main container, or null if there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static Intent started(Class<?> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the adapter view holds that many items and answers their product ids. */
    static String ids(AdapterView<?> list, int count) {
        // The adapter is null until the data arrives, so the wait also checks that one is set.
        waitUntil(count + " products", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each item must be a Product, or the cast throws. Three items with ids 4, 1 and 2
            // give "4,1,2".
            ids.append(ids.length() > 0 ? "," : "").append(((Product) list.getAdapter().getItem(i)).getProductId());
        }
        return ids.toString();
    }

    /** Opens the drawer's "Mobiles" row (type 1). */
    static FragmentProductType openMobiles(MainActivity main) {
        ListView drawer = main.findViewById(R.id.nav_view1);
        // Three rows means Home plus the two seed types, Mobiles and Laptops.
        waitUntil("the drawer's types", () -> drawer.getAdapter().getCount() == 3);
        // Row 1 is clicked with id 1, the Mobiles type, and the wait then holds until
        // FragmentProductType has replaced the shown fragment.
        drawer.performItemClick(null, 1, 1);
        waitUntil("the type's fragment", () -> shown(main) instanceof FragmentProductType);
        return (FragmentProductType) shown(main);
    }

    static ListView listing(Intent intent, String title, String ids) {
        // The listing is built from the intent that was started, so the title and product filter
        // come from its extras.
        Activity listing = Robolectric.buildActivity(ProductListing.class, intent).setup().get();
        assertEquals(title, listing.getTitle().toString());
        ListView list = listing.findViewById(R.id.productListView);
        // The expected count is the number of comma-separated ids, so "2,5,7" waits for three
        // items.
        assertEquals(ids, ids(list, ids.split(",").length));
        return list;
    }

    @Test
    public void drawerShowsSessionAndTypesAndATypeShowsCategoriesAndBothRankings() throws Exception {
        MainActivity main = startMain("customer");
        // The header values come from the session that signIn filled, and the role is shown
        // capitalised.
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Verma", text(header, R.id.name));
        assertEquals("asha@example.com", text(header, R.id.email));
        assertEquals("Customer", text(header, R.id.role));
        assertTrue(shown(main) instanceof FragmentHome);
        ListView drawer = main.findViewById(R.id.nav_view1);
        waitUntil("the drawer's types", () -> drawer.getAdapter().getCount() == 3);
        assertEquals("Home", ((DrawerItem) drawer.getAdapter().getItem(0)).getItemName());
        assertEquals("Laptops", ((DrawerItem) drawer.getAdapter().getItem(2)).getItemName());

        View root = openMobiles(main).getView();
        // Opening a type also sets the activity title to that type's name.
        assertEquals("Mobiles", main.getTitle().toString());
        GridView grid = root.findViewById(R.id.categoriesGridView);
        waitUntil("two categories", () -> grid.getAdapter().getCount() == 2);
        // Top selling ranks by units sold (4: 5, 1: 3, 2: 1), best selling by amount sold.
        assertEquals("Top Mobiles", text(root, R.id.txt_h3));
        AdapterView<?> top = (AdapterView<?>) root.findViewById(R.id.latest_product_list);
        assertEquals("4,1,2", ids(top, 3));
        // Rows show the customer's percent off (market 1499, sale 999), the retailer margin parsed.
        waitUntil("the rows drawn", () -> top.getChildCount() == 3);
        assertEquals("33.36% OFF", text(top.getChildAt(0), R.id.retailer_price));
        assertEquals("Most Selling Mobiles", text(root, R.id.txt_h1));
        AdapterView<?> best = (AdapterView<?>) root.findViewById(R.id.best_selling_product_list);
        // By amount sold, product 2 comes first, ahead of 1 and 4.
        assertEquals("2,1,4", ids(best, 3));
        LinearLayout banners = root.findViewById(R.id.bannerContainer);
        // The test waits for the two banners the seed data gives the Mobiles type.
        waitUntil("the type's two banners", () -> banners.getChildCount() == 2);

        // Each click starts ProductDetails with that item's product_id: position 0 of the best
        // list is product 2, and position 1 of the top list is product 1.
        best.performItemClick(null, 0, 0);
        assertEquals(2, started(ProductDetails.class).getIntExtra("product_id", 0));
        top.performItemClick(null, 1, 1);
        assertEquals(1, started(ProductDetails.class).getIntExtra("product_id", 0));
        header.findViewById(R.id.header).performClick();
        started(Dashboard.class);
        // With a freshly reset Store the customer's cart is empty, so the cart button opens
        // EmptyCart.
        main.findViewById(R.id.fab).performClick();
        started(EmptyCart.class);
    }

    @Test
    public void leavingATypeBeforeItsCategoriesFailDoesNotCrash() throws Exception {
        // The latch holds the stub's get_categories answer until the test has left the type. The
        // server error therefore arrives after the fragment is detached, and the test passes if
        // the progress dialog closes without a crash.
        CountDownLatch leftTheType = new CountDownLatch(1);
        ApiStub.common("get_categories", request -> {
            leftTheType.await(10, TimeUnit.SECONDS);
            throw new IllegalStateException("server error");
        });
        MainActivity main = startMain("customer");
        FragmentProductType type = openMobiles(main);
        ((ListView) main.findViewById(R.id.nav_view1)).performItemClick(null, 0, 0);
        // getActivity returning null confirms the fragment is detached before its request is
        // allowed to fail.
        waitUntil("home shown", () -> shown(main) instanceof FragmentHome && type.getActivity() == null);
        leftTheType.countDown();
        waitUntil("the spinner closed", () -> !type.progress.isShowing());
    }

    @Test
    public void categoryBrandAndAllProductsListTheirProducts() throws Exception {
        MainActivity main = startMain("customer");
        View home = shown(main).getView();
        ListView brands = home.findViewById(R.id.brandListView);
        // Brand row 1 lists the Apple products 2, 5 and 7, and All Products lists every product
        // from 1 to 8.
        waitUntil("three brands", () -> brands.getAdapter().getCount() == 3);
        brands.performItemClick(null, 1, 1);
        listing(started(ProductListing.class), "Apple", "2,5,7");
        home.findViewById(R.id.btnAllProducts).performClick();
        listing(started(ProductListing.class), "All Products", "1,2,3,4,5,6,7,8");
        home.findViewById(R.id.btnOfferZone).performClick();
        started(OfferZone.class);
        home.findViewById(R.id.btnTopRetailers).performClick();
        started(TopRetailers.class);

        GridView grid = (GridView) openMobiles(main).getView().findViewById(R.id.categoriesGridView);
        waitUntil("two categories", () -> grid.getAdapter().getCount() == 2);
        // The cell view is clicked itself, not through the grid's item click, so the adapter's own
        // listener starts the Accessories listing.
        grid.getAdapter().getView(1, null, grid).performClick();
        ListView list = listing(started(ProductListing.class), "Accessories", "4,5");
        // Position 1 of that listing is product 5.
        list.performItemClick(null, 1, 1);
        assertEquals(5, started(ProductDetails.class).getIntExtra("product_id", 0));
    }

    @Test
    public void detailsShowRetailerPriceSpecsAndRelatedAndAddToCartFillsTheCart() throws Exception {
        // The retailer seed user is used so the details show retailer prices.
        signIn("retailer");
        // The description is given HTML with % and # in it, to check that the WebView gets the
        // text unchanged.
        Store.find("products", "product_id", 1).put("description", "<p>100% cotton case #1</p>");
        Intent intent = new Intent(app(), ProductDetails.class).putExtra("product_id", 1);
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        waitUntil("the details", () -> text(root, R.id.txt_name).equals("Samsung Galaxy M31"));
        // For the retailer, the expected sale price is 15999 - 800.
        assertEquals(SpitechUtility.getRs(15999 - 800), text(root, R.id.txt_sale_price));
        assertEquals(SpitechUtility.getRs(18999), text(root, R.id.txt_market_price));
        assertEquals("EMI Available at Rs.1333", text(root, R.id.txt_emi));
        assertEquals("<p>100% cotton case #1</p>",
                shadowOf((WebView) root.findViewById(R.id.txt_description)).getLastLoadDataWithBaseURL().data);
        ListView delivery = root.findViewById(R.id.delivery_spec);
        ListView spec = root.findViewById(R.id.product_spec);
        // The test waits until both spec lists load: two delivery rows and three product spec
        // rows, with RAM as the second.
        waitUntil("the specifications", () -> delivery.getAdapter().getCount() == 2 && spec.getAdapter().getCount() == 3);
        assertEquals("RAM", ((Product) spec.getAdapter().getItem(1)).getProductSpecField());
        // Similar: the same category; recommended: the type's other categories.
        AdapterView<?> similar = (AdapterView<?>) root.findViewById(R.id.similarProductListView);
        assertEquals("2,3", ids(similar, 2));
        assertEquals("4,5", ids((AdapterView<?>) root.findViewById(R.id.recomendProductListView), 2));
        waitUntil("the related lists shown", () -> root.findViewById(R.id.similarContainer).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.recommendedContainer).getVisibility() == View.VISIBLE);
        // Clicking position 1 of the similar list opens product 3.
        similar.performItemClick(null, 1, 1);
        assertEquals(3, started(ProductDetails.class).getIntExtra("product_id", 0));

        // A second add raises the quantity of the same cart row.
        for (int qty = 1; qty <= 2; qty++) {
            // The first pass expects qty 1 and the second qty 2, in the single cart row of user 2
            // with the retailer role.
            root.findViewById(R.id.btnAddToCart).performClick();
            started(Cart.class);
            List<JSONObject> rows = Store.where("cart", "user_id", 2);
            assertEquals(1, rows.size());
            assertEquals("retailer", rows.get(0).getString("role"));
            assertEquals(1, rows.get(0).getInt("product_id"));
            assertEquals(qty, rows.get(0).getInt("qty"));
        }
    }

    @Test
    public void drawerMenuShowsAboutAndContactAndSharesAndRates() throws Exception {
        MainActivity main = startMain("customer");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu's selection handler as a tap would, and each menu
        // item then replaces the fragment.
        nav.getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        waitUntil("About", () -> shown(main) instanceof FragmentAbout);
        nav.getMenu().performIdentifierAction(R.id.nav_contact, 0);
        waitUntil("Contact", () -> shown(main) instanceof FragmentContact);

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent, carrying the
        // subject and the store link.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Evlenix", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.evlenix"));

        nav.getMenu().performIdentifierAction(R.id.nav_rating, 0);
        // Rating starts an ACTION_VIEW intent whose data ends with the app's details link.
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("details?id=com.evlenix"));
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = startMain("retailer");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Intent login = started(LoginActivity.class);
        assertEquals("", MySession.getLoggedInId(main));
        assertEquals("", MySession.getRole(main));
        assertTrue(main.isFinishing());

        // the login screen that log out opens signs the same role in again
        SignInTest.assertStarted(MainActivity.class, SignInTest.logIn(login, "retailer", "retailer123"));
        assertEquals("retailer", MySession.getRole(main));
    }
}
