package messenger.argo.com.argomessenger;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewJobActivityTest {

    @Test
    public void listsTheJobsTheServerHoldsForTheUser() throws Exception {
        String[] user = {"username", "malee", "password", "letter456"};
        RuntimeEnvironment.getApplication().getSharedPreferences("ARGOMessenger", Context.MODE_PRIVATE).edit()
                .putString("username", user[1]).putString("password", user[3]).commit();
        StandInServer.post("mobile_checkin.php", user[0], user[1], user[2], user[3],
                "usertrackingcode", "TH-VIEW-1", "sender", "Niran", "receiver", "Pim", "type", "เอกสาร");
        JSONArray held = new JSONArray(StandInServer.post("mobile_getjob.php", user));

        RecyclerView rows = Robolectric.buildActivity(ViewJobActivity.class).setup().get()
                .findViewById(R.id.my_recycler_view);
        StandInServer.await(() -> held.length() > 0 && rows.getChildCount() == held.length());
        for (int i = 0; i < held.length(); i++) {
            JSONObject job = held.getJSONObject(i);
            assertEquals("ผู้รับ " + job.getString("Receiver") + " ผู้ส่ง " + job.getString("Sender")
                    + " ประเภท " + job.getString("Type"), ((TextView) rows.getChildAt(i)).getText().toString());
        }
    }
}
