/*
 * Exercises CheckInActivity end to end under Robolectric: the form is typed, save posts it, and
 * StandInServer.lastCheckIn reads back what the server holds. Every test starts from a logged-in
 * screen with GPS on. Helpers type fields, pick a job type, save and wait for the reply dialog,
 * and drain the single disk executor so parcel lookups and stores have finished. Parcels stored by
 * checkInParcel persist within a test, so later calls find earlier ones. The location test swaps
 * the screen's private location client by reflection between create and start.
 */
package messenger.argo.com.argomessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import util.AppExecutors;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {
    private CheckInActivity checkIn;

    /**
     * The credentials are committed synchronously to the same preferences file the app reads,
     * before the activity is built, so the screen starts logged in.
     */
    static CheckInActivity openLoggedInWithGpsOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ARGOMessenger", Context.MODE_PRIVATE).edit()
                .putString("username", StandInServer.USER).putString("password", StandInServer.PASSWORD).commit();
        gps(true);
        return Robolectric.buildActivity(CheckInActivity.class).setup().get();
    }

    @Before
    public void open() {
        checkIn = openLoggedInWithGpsOn();
    }

    /**
     * Switches the GPS provider in Robolectric's location manager, which decides whether saving is
     * allowed.
     */
    private static void gps(boolean on) {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private <T extends View> T view(int id) {
        return checkIn.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void chooseJobType(int position) {
        ((Spinner) view(R.id.check_in_spinner)).setSelection(position);
        // Runs the queued main-looper work so the spinner's selection has taken effect before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Saves the form, waits for the server's reply and returns the dialog that shows it.
    private AlertDialog save() throws Exception {
        Button save = view(R.id.check_in_save_button);
        save.performClick();
        // Between the click and the reply the button is disabled and shows a waiting text, so a
        // second click cannot send the form twice.
        assertFalse(save.isEnabled());
        assertEquals("โปรดรอซักครู่", save.getText().toString());
        StandInServer.await(save::isEnabled);
        assertEquals("Save", save.getText().toString());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The code is typed first and the database drained right after, so any fill from a stored
     * parcel lands before the typed values and cannot overwrite them. After saving, the neutral
     * button must clear the form.
     */
    private void checkInParcel(String code, String receiver, String sender, int jobType) throws Exception {
        type(R.id.user_tracking_code_editText, code);
        drainDatabase(); // a stored parcel fills the form first
        type(R.id.check_in_receiver_editText, receiver);
        type(R.id.check_in_sender_editText, sender);
        type(R.id.check_in_detail_editText, "detail of " + code);
        chooseJobType(jobType);
        AlertDialog dialog = save();
        assertEquals("บันทึกงานเรียบร้อย", message(dialog));
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals("", ((EditText) view(R.id.user_tracking_code_editText)).getText().toString());
    }

    private static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // Waits until the parcel database has done what the screen gave it.
    private static void drainDatabase() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The executor has only one thread, so this task runs after every earlier submission. The
        // main looper is then idled so their posted results are applied.
        AppExecutors.getInstance().diskIO().execute(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkInSendsTheFormAndOkClearsIt() throws Exception {
        // The code is typed with spaces around it and must be sent trimmed.
        type(R.id.user_tracking_code_editText, " TH-5001 ");
        type(R.id.check_in_detail_editText, "กล่องเล็ก");
        type(R.id.check_in_receiver_editText, "Pim");
        type(R.id.check_in_sender_editText, "Niran");
        type(R.id.check_in_memo_editText, "ฝากป้อม");
        // Position 3 opens the other field, and its text is sent as the type in place of the
        // spinner's choice.
        chooseJobType(3);
        type(R.id.check_in_other_editText, "ซองใหญ่");
        // The deliver button is sent as status 3.
        view(R.id.check_in_deliver_button).performClick();
        AlertDialog dialog = save();
        assertEquals("บันทึกงานเรียบร้อย", message(dialog));

        JSONObject sent = StandInServer.lastCheckIn();
        assertEquals("TH-5001", sent.getString("usertrackingcode"));
        assertEquals("กล่องเล็ก", sent.getString("detail"));
        assertEquals("Pim", sent.getString("receiver"));
        assertEquals("Niran", sent.getString("sender"));
        assertEquals("ซองใหญ่", sent.getString("type"));
        assertEquals("3", sent.getString("status"));
        // Without location permission, the memo is sent with only a trailing space added.
        assertEquals("ฝากป้อม ", sent.getString("memo"));
        // No image was captured, so the signature key is absent.
        assertFalse(sent.has("signature"));

        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals("", ((EditText) view(R.id.check_in_sender_editText)).getText().toString());
    }

    @Test
    public void refusedCheckInsShowWhy() throws Exception {
        // With GPS off, saving shows a dialog instead of sending, and the button stays enabled.
        gps(false);
        view(R.id.check_in_save_button).performClick();
        AlertDialog gpsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("กรุณาเปิด GPS เพื่อทำการเช็คอิน", ((TextView) gpsDialog.findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(view(R.id.check_in_save_button).isEnabled());
        click(gpsDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The dialog's positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(checkIn).getNextStartedActivity().getAction());

        gps(true);
        // An empty tracking code is refused, and the dialog shows the failure text followed by the
        // reason on a new line.
        assertEquals("การบันทึกงานไม่สำเร็จ กรุณาลองอีกครั้ง\nNo tracking code", message(save()));
    }

    @Test
    public void savedParcelFillsTheFormWhenItsCodeIsTypedAgain() throws Exception {
        // The second save under the same code replaces the first, because the DAO inserts with
        // REPLACE, so the later values are the ones expected below.
        checkInParcel("TH-6001", "Pim", "Niran", 1);
        checkInParcel("TH-6001", "Ploy", "Somsak", 2);
        checkInParcel("AB12", "Short", "Code", 0);

        // Typing the stored short code with a trailing space must leave the receiver empty.
        type(R.id.user_tracking_code_editText, "AB12 ");
        drainDatabase();
        assertEquals("", ((EditText) view(R.id.check_in_receiver_editText)).getText().toString());

        type(R.id.user_tracking_code_editText, "TH-6001");
        // The lookup's answer arrives later, so the test waits for the receiver field to fill.
        StandInServer.await(() -> ((EditText) view(R.id.check_in_receiver_editText)).length() > 0);
        assertEquals("Ploy", ((EditText) view(R.id.check_in_receiver_editText)).getText().toString());
        assertEquals("Somsak", ((EditText) view(R.id.check_in_sender_editText)).getText().toString());
        assertEquals("detail of TH-6001", ((EditText) view(R.id.check_in_detail_editText)).getText().toString());
        // The stored job type's spinner position is restored along with the text fields.
        assertEquals(2, ((Spinner) view(R.id.check_in_spinner)).getSelectedItemPosition());
    }

    @Test
    public void nextCheckInSuggestsRememberedNames() throws Exception {
        checkInParcel("TH-7001", "Pim", "Niran", 0);
        // A new screen built after the save must offer the saved sender and receiver names as the
        // first suggestions.
        checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        ListAdapter senders = ((AutoCompleteTextView) view(R.id.check_in_sender_editText)).getAdapter();
        ListAdapter receivers = ((AutoCompleteTextView) view(R.id.check_in_receiver_editText)).getAdapter();
        assertEquals("Niran", senders.getItem(0));
        assertEquals("Pim", receivers.getItem(0));
    }

    @Test
    public void otherJobTypeOpensItsOwnField() {
        EditText other = view(R.id.check_in_other_editText);
        chooseJobType(3);
        assertEquals(View.VISIBLE, other.getVisibility());
        assertTrue(other.getKeyListener() != null);
        other.setText("ซองใหญ่");
        // Choosing another type hides the other field, removes its key listener so it cannot be
        // typed into, and empties it.
        chooseJobType(0);
        assertEquals(View.GONE, other.getVisibility());
        assertNull(other.getKeyListener());
        assertEquals("", other.getText().toString());
    }

    @Test
    public void statusButtonsKeepOneChecked() {
        RadioButton success = view(R.id.check_in_success_button);
        RadioButton store = view(R.id.check_in_store_button);
        RadioButton deliver = view(R.id.check_in_deliver_button);
        success.performClick();
        store.performClick();
        // The three status buttons act as one group, so checking one unchecks the one checked
        // before.
        assertFalse(success.isChecked());
        deliver.performClick();
        assertFalse(store.isChecked());
        assertTrue(deliver.isChecked());
    }

    private void checkInWithLocations(Task<Location> current, Task<Location> last) throws Exception {
        // The activity is only created, so the client is swapped before start, resume and the save
        // below use it.
        ActivityController<CheckInActivity> controller = Robolectric.buildActivity(CheckInActivity.class).create();
        // Reaches the private field fusedLocationClient by name, so renaming that field breaks
        // this test.
        Field client = CheckInActivity.class.getDeclaredField("fusedLocationClient");
        client.setAccessible(true);
        // Google Play services' part: answers the app's current and last-location requests.
        client.set(controller.get(), Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class},
                (proxy, method, args) -> method.getName().equals("getCurrentLocation") ? current : last));
        checkIn = controller.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.user_tracking_code_editText, "TH-1300");
        type(R.id.check_in_memo_editText, "memo");
        save();
    }

    private static void assertSentLocation(String latitude, String longitude, String memo) throws Exception {
        JSONObject sent = StandInServer.lastCheckIn();
        assertEquals(latitude, sent.getString("lat"));
        assertEquals(longitude, sent.getString("long"));
        assertEquals(memo, sent.getString("memo"));
    }

    @Test
    public void locationComesFromCurrentElseLastKnownElseANote() throws Exception {
        Location current = new Location("fused");
        current.setLatitude(13.75);
        current.setLongitude(100.5);
        Location last = new Location("fused");
        last.setLatitude(18.79);
        last.setLongitude(98.98);
        Task<Location> failed = Tasks.forException(new Exception("no location"));

        // Without fine location permission, the coordinates are sent empty and the memo gains only
        // a trailing space.
        checkInWithLocations(null, null);
        assertSentLocation("", "", "memo ");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once permission is granted, a current fix is used first and the memo gets the first
        // note.
        checkInWithLocations(Tasks.forResult(current), null);
        assertSentLocation("13.75", "100.5", "memo ใช้พิกัดแม่นยำสูง");
        // A failed current request falls back to the last known location, and the memo gets a
        // second note.
        checkInWithLocations(failed, Tasks.forResult(last));
        assertSentLocation("18.79", "98.98", "memo ใช้พิกัดแม่นยำต่ำ(พิกัดล่าสุดที่มีการบันทึกไว้)");
        checkInWithLocations(Tasks.forResult(null), Tasks.forResult(last)); // no fix yet
        assertSentLocation("18.79", "98.98", "memo ใช้พิกัดแม่นยำต่ำ(พิกัดล่าสุดที่มีการบันทึกไว้)");
        // When both requests fail, the coordinates are sent empty and the memo gets a third note.
        checkInWithLocations(failed, failed);
        assertSentLocation("", "", "memo ไม่สามารถจับพิกัดได้");
    }
}
