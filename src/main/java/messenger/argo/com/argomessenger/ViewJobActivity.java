/*
 * Lists the current user's jobs. onCreate reads the saved credentials, posts them to the job
 * server and sets up a RecyclerView whose JobAdapter shares jobList. When a JSON array reply
 * arrives, one line of text per job is added to jobList and the adapter redraws. A failed request
 * only logs its status code, so the list stays empty.
 */
package messenger.argo.com.argomessenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppLogTags;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewJobActivity extends androidx.appcompat.app.AppCompatActivity {

    private void loadJobs(RequestParams params) {
        AsyncHttpClient client;

        // Devices above Android N use the default client; older ones use the constructor that
        // takes a flag and explicit ports 80 and 443.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            client = new AsyncHttpClient() ;
        } else {
            client = new AsyncHttpClient(true, 80, 443);
        }

        client.post("https://jobs-server.example/server/messenger/mobile_getjob.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (response != null) {
                    // Each element must be an object with Receiver, Sender and Type strings. An
                    // element missing any of them throws JSONException and is skipped while the
                    // loop goes on; for example, a three-item reply whose second item has no
                    // Sender adds two lines.
                    for (int i = 0;i < response.length();++i) {
                        String detail = null;
                        try {
                            // Each line gives the receiver, then the sender, then the type, each
                            // after its own Thai label.
                            detail = "ผู้รับ "
                                    +response.getJSONObject(i).getString("Receiver")
                                    +" ผู้ส่ง "
                                    +response.getJSONObject(i).getString("Sender")
                                    +" ประเภท "
                                    +response.getJSONObject(i).getString("Type");

                            jobList.add(detail);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A single notify after the loop redraws all rows at once; it also runs when
                    // the array is empty.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
            {
                Log.v(AppLogTags.TAG, "StatusCode " + statusCode);
            }
        });
    }

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<String> jobList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_job);

        SharedPreferences sharedPreferences = getSharedPreferences("ARGOMessenger", Context.MODE_PRIVATE);

        // A value is null when its key was never stored, and it is sent as it is.
        String username = sharedPreferences.getString("username", null);
        String password = sharedPreferences.getString("password", null);

        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        // The request is asynchronous; its reply handler writes to jobList and adapter, which must
        // both be set by the time a reply is handled.
        loadJobs(params);

        jobList = new ArrayList<String>();

        // RecyclerView
        recyclerView = findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that changes to the items never change its own size.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // specify an adapter
        adapter = new JobAdapter(this, jobList);
        recyclerView.setAdapter(adapter);
    }
}
