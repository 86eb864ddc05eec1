/*
 * Builds the signed-in home screen: a navigation header filled from the session, a drawer list of
 * product types fetched from the server, a fragment container and a cart button. onCreate calls
 * initMainContent, which fills the header and shows FragmentHome. It then calls init to set up the
 * drawer toggle and list, and init ends by starting loadProductType. The loaded rows go into
 * dataList through adapter, and SelectItem later reads the same dataList by clicked position to
 * pick a fragment and a title. Menu items of the navigation view are handled separately in
 * onNavigationItemSelected, which shares, rates, logs out or swaps fragments.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.drawer.CustomDrawerAdapter;
import com.evlenix.drawer.DrawerItem;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechNetworking;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts two drawer mechanisms: the navigationView menu, handled by onNavigationItemSelected, and
 * the mDrawerList list of product types, handled by SelectItem.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    FloatingActionButton fab;
    /**
     * Set to this activity in initMainContent; the anonymous listeners use it to build their
     * intents.
     */
    Context context;
    String Tag= "MainActivity";
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ListView mDrawerList;
    CustomDrawerAdapter adapter;
    /**
     * Backing list for adapter; init creates it empty and the loadProductType response appends to
     * it. SelectItem indexes it by list position, so row positions and dataList indexes must stay
     * aligned.
     */
    List<DrawerItem> dataList;
    /**
     * Created in init; onPostCreate calls syncState on it, so init must have run during onCreate
     * before that call.
     */
    ActionBarDrawerToggle toggle;

    /**
     * All setup runs in initMainContent right after setContentView, because it looks up views that
     * exist only once the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        initMainContent();
    }
    /**
     * Fills the header first, then shows the first fragment, then calls init for the drawer, and
     * only then wires the cart button.
     */
    void initMainContent(){
        setTitle("");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context=this;
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerview=navigationView.getHeaderView(0);

        TextView name=headerview.findViewById(R.id.name);
        TextView email=headerview.findViewById(R.id.email);
        TextView role=headerview.findViewById(R.id.role);
        // Any role other than "retailer" shows Customer, with case ignored: "RETAILER" gives
        // Retailer and "admin" gives Customer. getRole must not return null here.
        if(MySession.getRole(context).equalsIgnoreCase("retailer"))
            role.setText("Retailer");
        else
            role.setText("Customer");
        ImageView image=headerview.findViewById(R.id.photo);
        SpiTechImageLoader spiTechImageLoader=new SpiTechImageLoader(this);
        // The photo URL is Config.FileLocation with the session's photo name appended.
        spiTechImageLoader.DisplayImage(Config.FileLocation+MySession.getPhoto(this),image);
        name.setText(MySession.getLoggedInName(context));
        email.setText(MySession.getLoggedInEmail(context));
        LinearLayout header=headerview.findViewById(R.id.header);
        // Tapping the header opens Dashboard; a failure to start it is only logged under Tag.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, Dashboard.class);
                    startActivity(intent);
                }catch(Exception ex){Log.d(Tag,ex.toString());}
            }
        });
        // FragmentHome is created from its class name through Fragment.instantiate, so the string
        // must name a real Fragment subclass with a public no-argument constructor.
        FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.container, Fragment.instantiate(context,"com.evlenix.FragmentHome"));
        tx.commit();
        init(toolbar);

        fab = findViewById(R.id.fab);
        // The listener below reads cartCount each time it is clicked, not now. A count above zero
        // opens Cart, and zero or less opens EmptyCart.
        setCart(context);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cartCount>0) {
                    Intent intent = new Intent(context, Cart.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, EmptyCart.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Receives the toolbar so the drawer toggle can attach its drawer indicator to it.
     */
    public void init(Toolbar toolbar){
        // Without a connection NoNetwork is opened on top, but the setup below still runs, so this
        // activity stays underneath and loadProductType still fires.
        if(!SpitechNetworking.isInternetAvailable(this)){
            Intent intent=new Intent(this, NoNetwork.class);
            startActivity(intent);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // Both drawer callbacks call invalidateOptionsMenu so the options menu is rebuilt for
            // the open or closed state.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        mDrawerList = findViewById(R.id.nav_view1);
        // dataList and adapter are created fresh here, so each call to init starts from an empty
        // drawer list before the request adds rows.
        dataList = new ArrayList<>();
        adapter=new CustomDrawerAdapter(this,R.layout.nav_drawer_item,dataList);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int possition, long l) {
                // The clicked row index is passed unchanged and used directly as a dataList index.
                SelectItem(possition);
            }
        });
        loadProductType();

    }
    /**
     * Posts api_key to the get_type endpoint. On status_code "1", message holds a JSON array
     * string, and each element becomes a DrawerItem: {"type":"Shoes","icon":"s.png","type_id":4}
     * gives name "Shoes", thumbnail Config.FileLocation+"s.png" and id 4. Any other code shows
     * message in a toast, and a transport failure shows request_failed.
     */
    void loadProductType(){
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("api_key", Config.api_key);

        httpClient.post(Config.CommonAPI+"get_type",params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                Log.d(Tag,result);
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    String statuscode = jsonObject.getString("status_code");
                    if (statuscode.equalsIgnoreCase("1")) {
                        Uri.parse("android.resource://com.segf4ult.test/2130837602");
                        JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                        for(int row=0;row<jArray.length();row++){
                            JSONObject value=jArray.getJSONObject(row);
                            String thumbnail=Config.FileLocation+value.getString("icon");
                            Log.d(Tag,thumbnail);
                            // Rows are appended in the server's array order, and that order
                            // decides what each drawer position opens in SelectItem.
                            dataList.add(new DrawerItem(value.getString("type"), thumbnail, value.getInt("type_id")));
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        Log.d(Tag, "No Record Found");
                        Toast.makeText(MainActivity.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception ex){

                }
                // A parse error in any row is swallowed. Rows added before it stay in dataList,
                // and this notify shows them.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MainActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Position 0 shows FragmentHome with no arguments. For any position above 0, the name chosen
     * by the switch is replaced with FragmentProductType, and the row's name and id go into the
     * Bundle as "type" and "type_id". For example, position 3 holding ("Shoes", 4) passes type
     * "Shoes" and type_id "4". The title is then read from dataList at that position, so dataList
     * must hold that index, including for position 0.
     */
    public void SelectItem(int possition) {

        String fragmentName="com.evlenix.FragmentHome";
        switch (possition){
            case 0:fragmentName="com.evlenix.FragmentHome";break;
            case 1:fragmentName="com.evlenix.FragmentAbout";break;
            case 2:fragmentName="com.evlenix.FragmentContact";break;

        }
        FragmentTransaction frgManager = getSupportFragmentManager().beginTransaction();
        if(possition>0){
            fragmentName="com.evlenix.FragmentProductType";
            String type_id= String.valueOf(dataList.get(possition).getTypeId());
            String type= String.valueOf(dataList.get(possition).getItemName());
            Bundle args=new Bundle();
            args.putString("type",type);
            args.putString("type_id",type_id);
            frgManager.replace(R.id.container,Fragment.instantiate(this,fragmentName,args));
        }else
            frgManager.replace(R.id.container,Fragment.instantiate(this,fragmentName));

        frgManager.commit();
        // Marks the row checked, sets the title to the row's name, and closes the drawer that
        // holds navigationView.
        mDrawerList.setItemChecked(possition, true);
        setTitle(dataList.get(possition).getItemName());
        drawerLayout.closeDrawer(navigationView);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start drawer; only when it is closed does back fall through to
        // the default behaviour.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Share and rate return early without touching the fragment, and about and contact swap to
     * their own fragment. Any other id, including logout, falls through: the item is checked, the
     * drawer is closed and the container is replaced with FragmentHome.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
        String fragmentName="com.evlenix.FragmentHome";
        switch(id){
            case R.id.nav_about_us:
                fragmentName="com.evlenix.FragmentAbout";
                break;
            case R.id.nav_contact:
                fragmentName="com.evlenix.FragmentContact";
                break;
            case R.id.nav_share:
                // A failure to start the share chooser is ignored, and the method still returns
                // true.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String sAux = "\nLet me recommend you this application\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.evlenix\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "Select one app to share this link."));
                } catch(Exception e) {
                }
                return true;
            case R.id.nav_rating:
                SpitechUtility.launchMarket(this);
                return true;

            case R.id.nav_logout:
                // The role is read before the session is cleared so it can still be passed to
                // LoginActivity.
                String role = MySession.getRole(this);
                MySession.clearMySession(this);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("role", role);
                // NEW_TASK with CLEAR_TASK starts the login screen as the root of a fresh task,
                // which removes this task's activities from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
                break;
        }
        item.setChecked(true);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        tx.replace(R.id.container,Fragment.instantiate(this,fragmentName));
        tx.commit();
        return true;
    }
    @Override
    protected void onResume() {
        // setCart runs on every resume as well as at creation, so coming back from the cart
        // screens calls it again before the button can be clicked.
        setCart(this);
        super.onResume();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        toggle.syncState();
    }
}
