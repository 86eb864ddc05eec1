/*
 * Shows the signed-in user's lead list and lets them open a lead or start a new one. Each time the
 * screen resumes, appInit rebuilds the list, adapter and click handlers, then loadData posts the
 * user id and role to the get_leads endpoint. loadData refills the shared list, which the adapter
 * reads when the list view redraws. Tapping a row opens LeadManage with that lead's id, and the
 * create button opens it with id 0, which LeadManage treats as a new lead.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evlenix.adapter.LeadAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.storage.LeadData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadLocking extends AppBaseActivity {
    Button btnCreate;
    TextView lbl_total;
    ListView listView1;
    ArrayList<LeadData> list;
    String Tag = "LeadLocking";
    /**
     * Declared here but not read or updated anywhere in this class.
     */
    double total = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_locking_index);
        setTitle("Lead Locking");
        init(this);
    }

    LeadAdapter adapter;
    Context context;

    /**
     * Sets up the views and listeners and then starts the first fetch; it is called from onResume
     * rather than onCreate, so returning from LeadManage shows a freshly loaded list.
     */
    void appInit() {
        context = this;
        btnCreate = findViewById(R.id.btnCreate);
        list = new ArrayList<>();
        listView1 = findViewById(R.id.listView1);
        // The adapter holds this same list instance, so loadData changes rows by mutating the list
        // and then notifying, not by creating a new adapter.
        adapter = new LeadAdapter(context, list);

        listView1.setAdapter(adapter);
        listView1.setEmptyView(findViewById(R.id.empty));
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LeadManage.class);
                // The position indexes straight into list, which stays in step with the adapter
                // because both share one ArrayList.
                intent.putExtra("lead_id", list.get(position).getLeadId());
                startActivity(intent);
            }
        });
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LeadManage.class);
                // An id of 0 tells LeadManage to skip loading details and submit the form as a new
                // lead.
                intent.putExtra("lead_id", 0);
                startActivity(intent);

            }
        });
        loadData();
    }

    /**
     * Re-running appInit on every resume discards the old adapter and list and refetches, so leads
     * saved in LeadManage appear on return.
     */
    @Override
    protected void onResume() {
        appInit();
        super.onResume();
    }

    /**
     * Reads the stored user id and role from MySession, so the server can filter leads by who is
     * signed in.
     */
    void loadData() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("user_id", MySession.getLoggedInId(context));
        params.put("role", MySession.getRole(context));
        httpClient.post(Config.CommonAPI + "get_leads", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject responseData = new JSONObject(result);
                    if (responseData.getString("status_code").equalsIgnoreCase("1")) {
                        // The "message" field carries the lead array as a JSON string, so it is
                        // parsed a second time rather than read as an array.
                        JSONArray jArray = new JSONArray(responseData.getString("message"));
                        // Clearing first stops a repeated load from duplicating rows; if parsing
                        // fails partway, the rows added before the failure stay in the list.
                        list.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject orderDetail = jArray.getJSONObject(i);
                            LeadData data = new LeadData();
                            data.setLeadId(orderDetail.getInt("lead_id"));
                            data.setDate(orderDetail.getString("date"));
                            data.setTime(orderDetail.getString("time"));
                            data.setStatus(orderDetail.getString("status"));
                            list.add(data);
                        }
                        adapter.notifyDataSetChanged();

                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // Runs whether or not parsing succeeded, so the list view always redraws from
                // whatever the list holds after this response.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failures are only logged, and the list keeps its previous contents.
                Log.d(Tag, error.toString());
            }
        });
    }
}
