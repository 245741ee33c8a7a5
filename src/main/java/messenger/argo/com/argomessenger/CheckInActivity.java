/*
 * Runs a delivery check-in form where the user enters a tracking code, sender, receiver, detail,
 * job type and status, and can attach a signature image. Save posts all of this, with the username
 * and password stored at login, to a check-in endpoint. Every resume asks for a location: a
 * current high-accuracy fix first, then the last known location if that fails. The coordinates and
 * a note describing their source are kept in fields that the submit step reads. Codes longer than
 * four characters are cached in a local Room table, and typing such a code later refills the form
 * from it. Sender and receiver names from successful posts feed the autocomplete fields.
 */
package messenger.argo.com.argomessenger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.room.Room;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import util.AppExecutors;
import util.AppLogTags;

import entity.CheckInRecord;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import messenger.argo.com.argomessenger.data.AppDatabase;

public class CheckInActivity extends AppCompatActivity {
    /**
     * Holds a data-URI image string built in onActivityResult. It stays empty when no signature
     * was captured, and the request then leaves out the signature parameter. clearForm resets it.
     */
    private String signatureData = "";

    private static final int REQUEST_CODE_SIGNATURE = 1;
    private static final int REQUEST_CODE_CAMERA = 1;
    /**
     * The scanner activity returns a tracking code under "userCode", which onActivityResult places
     * in the tracking field.
     */
    private static final int REQUEST_CODE_ML_CAMERA = 2;

    private LocationManager locationManager;
    /**
     * Appended to the memo at submit time. The location callbacks set it to say which source
     * produced the coordinates, or that none could be obtained.
     */
    private String locationNote = "";
    /**
     * Decimal-degree strings from Double.toString. They stay empty until a location callback
     * succeeds, so a check-in sent before the first fix posts empty lat and long values.
     */
    private String latitude = "";
    private String longitude = "";

    private FusedLocationProviderClient fusedLocationClient;

    private Button signatureButton;
    private Button saveButton;
    private Button addPictureButton;
    private Button mlCameraButton;

    private ImageView previewImageView;

    private ToggleButtonGroupTableLayout checkInButtonGroup;

    private AutoCompleteTextView senderEditText;
    private AutoCompleteTextView receiverEditText;
    private EditText trackingCodeEditText;
    private EditText detailEditText;
    private EditText memoEditText;
    private EditText otherEditText;

    /**
     * Saved at startup so the field can be locked with a null key listener and unlocked again by
     * restoring this one.
     */
    private KeyListener otherKeyListener;

    private Spinner jobTypeSpinner;

    private SharedPreferences sharedPref;

    /**
     * Past names loaded from preferences, or null if none were ever saved. saveSenderAndReceiver
     * replaces these references with fresh copies instead of adding to them in place.
     */
    private Set<String> senderList;
    private Set<String> receiverList;

    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    private void openSignatureActivity(View v){
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SIGNATURE);
    }

    private void openCameraActivity(View v){
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * The returned code is written into the tracking field, which also triggers the text watcher's
     * local record lookup.
     */
    private void openMlCamera(View v){
        Intent intent = new Intent(this, CameraMLActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ML_CAMERA);
    }

    /**
     * Takes the dialog-listener signature so it can be passed as a method reference. After the
     * settings screen closes, onResume requests a location again.
     */
    private void openLocationSettings(DialogInterface dialogInterface, int id){
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static void dismissDialog(DialogInterface dialogInterface, int id){
        dialogInterface.dismiss();
    }

    /**
     * Attached to the success dialog, so the form is emptied only after the user acknowledges a
     * confirmed save.
     */
    private void resetFormAndDismiss(DialogInterface dialogInterface, int id){
        clearForm();
        dialogInterface.dismiss();
    }

    /**
     * Must run off the main thread because Room rejects main-thread queries by default. The
     * tracking code is stored trimmed so trimmed lookups match. The type is always the spinner
     * label, never the free text typed for "อื่นๆ".
     */
    private void saveRecord(AppDatabase db){
        db.jobDao().insert(new CheckInRecord(
                trackingCodeEditText.getText().toString().trim(),
                receiverEditText.getText().toString(),
                senderEditText.getText().toString(),
                detailEditText.getText().toString(),
                jobTypeSpinner.getSelectedItem().toString()
        ));
    }

    /**
     * Does nothing beyond a dialog while the GPS provider is off. Otherwise it disables Save,
     * builds the parameters and posts them. Only the response handlers re-enable the button.
     */
    private void submitCheckIn(AppDatabase db, View v){

        if(!isGpsEnabled()){
            Log.d(AppLogTags.TAG, "" + isGpsEnabled());
            showGpsDisabledDialog();
        }else {
            setSaveButtonState(false);
            // With "อื่นๆ" selected, the free text from otherEditText is sent as the type instead
            // of the label itself.
            Object jobTypeText = (jobTypeSpinner.getSelectedItem().equals("อื่นๆ")) ? otherEditText.getText() : jobTypeSpinner.getSelectedItem();
            String jobType = jobTypeText.toString();
            String jobStatus = "0"; // default choice
            // Maps the checked toggle to a status code: success is "1", store is "2" and deliver
            // is "3". If none of these three is checked, the status stays "0".
            switch (checkInButtonGroup.getCheckedRadioButtonId()) {
                case R.id.check_in_success_button:
                    jobStatus = "1";
                    break;
                case R.id.check_in_store_button:
                    jobStatus = "2";
                    break;
                case R.id.check_in_deliver_button:
                    jobStatus = "3";
                    break;
            }

            // Read from the same preference file that LoginActivity writes after a successful
            // login. Each value is null if no login has been saved.
            String username = sharedPref.getString("username", null);
            String password = sharedPref.getString("password", null);

            RequestParams params = new RequestParams();
            params.put("usertrackingcode", trackingCodeEditText.getText().toString().trim());
            params.put("detail", detailEditText.getText());
            params.put("receiver", receiverEditText.getText());
            params.put("sender", senderEditText.getText());
            params.put("type", jobType);
            params.put("status", jobStatus);
            // The memo and location note are joined with a space. An empty memo therefore still
            // sends a leading space before the note.
            params.put("memo", memoEditText.getText() + " " + locationNote);
            params.put("lat", latitude);
            params.put("long", longitude);
            params.put("username", username);
            params.put("password", password);
            if (signatureData.length() > 0)
                params.put("signature", signatureData);
            // Only trimmed codes longer than four characters are cached. The write is queued
            // before the post and does not wait for its outcome, so it also happens when the
            // server rejects the check-in.
            if (trackingCodeEditText.getText().toString().trim().length() > 4)
                AppExecutors.getInstance().diskIO().execute(() -> saveRecord(db));
            sendCheckIn(params);
        }
    }

    /**
     * Success is signalled only by a response body exactly equal to "200". An HTTP 2xx reply
     * carrying any other text follows the failure path in onSuccess.
     */
    private void sendCheckIn(RequestParams params){
        AsyncHttpClient client = Build.VERSION.SDK_INT > Build.VERSION_CODES.N ? new AsyncHttpClient() : new AsyncHttpClient(true, 80, 443);
        client.post("https://api.example/server/messenger/mobile_checkin.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
                setSaveButtonState(true);
                Log.e(AppLogTags.TAG, "Check In Fail " + error.toString());
                Log.e(AppLogTags.TAG, "StatusCode  " + statusCode);
                showFailureDialog("Timeout");
                crashlytics.log("Timeout");
                FirebaseCrashlytics.getInstance().recordException(error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d(AppLogTags.TAG, "Check In Send " + str);
                    if(str.equals("200")){
                        // The names are remembered only after the server confirms the save, so
                        // rejected entries never reach the autocomplete sets.
                        saveSenderAndReceiver(senderEditText.getText().toString(), receiverEditText.getText().toString());
                        showSuccessDialog();
                        setSaveButtonState(true);
                    }else{
                        setSaveButtonState(true);
                        showFailureDialog(str);
                        // Thrown only so the generic catch below records the rejected response in
                        // Crashlytics. The dialog and button state have already been handled.
                        throw new Exception("CheckInFailedException");
                    }
                }catch (UnsupportedEncodingException e){
                    showFailureDialog("Unknown response");
                    crashlytics.log("Unknown response");
                    crashlytics.log(e.getStackTrace().toString());
                }catch (Exception e){
                    crashlytics.log("CheckInFailedException");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    private void showGpsDisabledDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("กรุณาเปิด GPS เพื่อทำการเช็คอิน");
        builder.setMessage("ระบบต้องใช้สัญญาน GPS เพื่อบันทึกพิกัดในการเช็คอิน ท่านสามารถเปิดโดยการคริกปุ่มด้านล่าง");
        builder.setPositiveButton("Settings", this::openLocationSettings);
        // The HTTP callbacks can arrive after the activity has begun finishing, and showing a
        // dialog on a finishing window would fail.
        if(!isFinishing()){
            builder.show();
        }
    }

    /**
     * The message is the server's body or a short reason, shown on a second line under the fixed
     * text.
     */
    private void showFailureDialog(String inputText){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("เกิดข้อผิดพลาด");
        dialog.setMessage("การบันทึกงานไม่สำเร็จ กรุณาลองอีกครั้ง\n" + inputText);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", CheckInActivity::dismissDialog);
        if(!isFinishing()){
            dialog.show();
        }
    }
    private void showSuccessDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("สำเร็จ");
        dialog.setMessage("บันทึกงานเรียบร้อย");
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", this::resetFormAndDismiss);
        if(!isFinishing()){
            dialog.show();
        }
    }

    /**
     * Locking the button while a request is in flight prevents duplicate submissions of the same
     * form.
     */
    private void setSaveButtonState(boolean isActive){
        if(isActive){
            saveButton.setEnabled(true);
            saveButton.setText("Save");
        }else{
            saveButton.setEnabled(false);
            saveButton.setText("โปรดรอซักครู่");
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // init db
        AppDatabase db = Room
                .databaseBuilder(getApplicationContext(), AppDatabase.class, "job").build();

        // Same preference file that LoginActivity uses for credentials. It also holds the
        // senderList and receiverList string sets.
        sharedPref = getSharedPreferences(
                "ARGOMessenger", Context.MODE_PRIVATE);

        // Null until the first successful check-in. In that case no adapter is attached and the
        // field offers no suggestions.
        senderList = sharedPref.getStringSet("senderList", null);
        receiverList = sharedPref.getStringSet("receiverList", null);

        senderEditText = this.findViewById(R.id.check_in_sender_editText);
        receiverEditText = this.findViewById(R.id.check_in_receiver_editText);
        trackingCodeEditText = this.findViewById(R.id.user_tracking_code_editText);
        // rebuild sender and receiver auto completion
        if(senderList != null) {
            // Threshold 1 shows suggestions after a single typed character. The list is read only
            // here, so names saved later appear the next time the activity is created.
            ArrayAdapter senderAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.select_dialog_item, senderList.toArray(new String[senderList.size()]));
            senderEditText.setThreshold(1);
            senderEditText.setAdapter(senderAdapter);
        }
        if(receiverList != null) {
            ArrayAdapter receiverAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.select_dialog_item, receiverList.toArray(new String[receiverList.size()]));
            receiverEditText.setThreshold(1);
            receiverEditText.setAdapter(receiverAdapter);
        }
        previewImageView = this.findViewById(R.id.check_in_preview_imageView);


        // Tags crash reports with the stored username, which is null before any login.
        crashlytics.setUserId(sharedPref.getString("username", null));

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        signatureButton = this.findViewById(R.id.check_in_signature_button);
        saveButton = this.findViewById(R.id.check_in_save_button);
        addPictureButton = this.findViewById(R.id.check_in_add_picture_button);
        checkInButtonGroup = this.findViewById(R.id.check_in_button_group);
        detailEditText = findViewById(R.id.check_in_detail_editText);
        memoEditText = findViewById(R.id.check_in_memo_editText);
        otherEditText = findViewById(R.id.check_in_other_editText);
        // The original listener must be captured before it is nulled. A null listener makes the
        // field uneditable, and this saved copy re-enables it.
        otherKeyListener = otherEditText.getKeyListener();
        otherEditText.setKeyListener(null); // disable edittext

        jobTypeSpinner = findViewById(R.id.check_in_spinner);
        // The same adapter is passed to the tracking watcher so fillForm can map a stored job type
        // back to a spinner position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.job_type_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jobTypeSpinner.setAdapter(adapter);
        jobTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // the job type selected at this position
                Object selectedItem = adapterView.getItemAtPosition(position);
                // Matches the literal label. Switching away hides the field and empties it, so
                // choosing "อื่นๆ" again starts blank.
                if(selectedItem.equals("อื่นๆ")){
                    otherEditText.setKeyListener(otherKeyListener); // enable edittext
                    otherEditText.setVisibility(View.VISIBLE);
                }else{
                    otherEditText.setVisibility(View.GONE);
                    otherEditText.setKeyListener(null); // disable edittext
                    otherEditText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        signatureButton.setOnClickListener(this::openSignatureActivity);
        addPictureButton.setOnClickListener(this::openCameraActivity);
        // The lambda captures db, so saves and lookups share one Room instance for the life of the
        // activity.
        saveButton.setOnClickListener((view) -> submitCheckIn(db, view));

        trackingCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on the UI thread. It does not touch the tracking field, so it cannot retrigger
            // the watcher. ArrayAdapter.getPosition gives -1 when the stored type is not one of
            // the labels.
            private void fillForm(CheckInRecord record, ArrayAdapter<CharSequence> adapter){
                receiverEditText.setText(record.receiver);
                senderEditText.setText(record.sender);
                detailEditText.setText(record.detail);

                if(record.jobType != null) {
                    int selectionPosition = adapter.getPosition(record.jobType);
                    jobTypeSpinner.setSelection(selectionPosition);
                }
            }

            // Runs on the disk executor after every edit. Typing "ABC12" queries on the fifth
            // keystroke and on each one after. The length gate counts untrimmed text, while the
            // lookup uses the trimmed code.
            private void queryRecord(AppDatabase db, ArrayAdapter<CharSequence> adapter){
                String trackingCode = trackingCodeEditText.getText().toString().trim();
                if(trackingCodeEditText.getText().length() > 4){
                    CheckInRecord record = db.jobDao().findByTrackingCode(trackingCode);
                    if(record != null){
                        // View changes must return to the main thread.
                        runOnUiThread(() -> fillForm(record, adapter));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // To prevent performing the query in the main thread
                AppExecutors.getInstance().diskIO().execute(() -> queryRecord(db, adapter));
            }
        });

        mlCameraButton = this.findViewById(R.id.mlCameraStartButton);
        mlCameraButton.setOnClickListener(this::openMlCamera);

        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume also picks up a location after the user returns from the
        // settings screen.
        refreshLocation();
    }

    /**
     * The spinner, status toggles and coordinates are not reset. Emptying the tracking code fires
     * the watcher, whose length check then skips the lookup.
     */
    public void clearForm(){
        senderEditText.setText("");
        receiverEditText.setText("");
        trackingCodeEditText.setText("");
        detailEditText.setText("");
        memoEditText.setText("");
        otherEditText.setText("");
        signatureData = "";
        // A transparent color resource blanks the preview but leaves the view visible.
        previewImageView.setImageResource(android.R.color.transparent);
    }

    public void refreshLocation(){
        // Continues if either fine or coarse permission is granted. No permission request is made
        // here, so without one the coordinates keep their previous values.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        requestHighAccuracyLocation();
    }

    public boolean isGpsEnabled(){
        // Only the GPS provider counts, so a device with network-only location still cannot
        // submit.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void requestHighAccuracyLocation() {
        // Checked again at the call site because the fused client calls need a granted location
        // permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setMaxWaitTime(10000);

        // A one-shot request. A null fix or a failure both fall back to the cached last location,
        // and the callbacks are bound to this activity.
        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, new CancellationTokenSource().getToken())
                .addOnSuccessListener(this, this::onHighAccuracyLocation)
                .addOnFailureListener(this, this::onHighAccuracyFailure);
    }

    private void requestLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, this::onLastKnownLocation)
                .addOnFailureListener(this, this::onLastKnownLocationFailure);
    }

    private void onHighAccuracyLocation(Location location) {
        if (location == null) { requestLastKnownLocation(); return; } // no fix yet
        // Kept as strings because they go straight into the request parameters, so 13.75 becomes
        // "13.75".
        latitude = Double.toString(location.getLatitude());
        longitude = Double.toString(location.getLongitude());
        locationNote = "ใช้พิกัดแม่นยำสูง";
        Log.d(AppLogTags.TAG, "High Accuracy Latitude: " + latitude + " Longitude: " + longitude);
    }

    private void onHighAccuracyFailure(Exception exception) {
        requestLastKnownLocation();
    }

    private void onLastKnownLocation(Location location) {
        // A null result leaves the earlier coordinates and note unchanged. A later submit may then
        // send values from a previous resume, or empty strings.
        if (location != null) {
            latitude = Double.toString(location.getLatitude());
            longitude = Double.toString(location.getLongitude());
            locationNote = "ใช้พิกัดแม่นยำต่ำ(พิกัดล่าสุดที่มีการบันทึกไว้)";
            Log.d(AppLogTags.TAG, "Last Known Latitude: " + latitude + " Longitude: " + longitude);
        }
    }

    private void onLastKnownLocationFailure(Exception exception) {
        locationNote = "ไม่สามารถจับพิกัดได้";
        Log.d(AppLogTags.TAG, "Error trying to get last GPS location");
    }

    public void saveStringSet(String key, Set<String> values) {
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply writes to disk asynchronously, but later reads in this process see the new set at
        // once.
        editor.putStringSet(key, values);
        editor.apply();
    }

    /**
     * Compresses to JPEG at full quality, then base64-encodes with the DEFAULT flags, which insert
     * line breaks into the output.
     */
    public String encodeBitmapToBase64(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Decodes at full size with four bytes per pixel. BitmapFactory returns null when the file
     * cannot be decoded.
     */
    public Bitmap loadBitmap(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Each set is copied, the new name is added, and the copy is stored both in memory and in
     * preferences. Duplicates collapse in the HashSet, and an empty name is stored as "".
     */
    public void saveSenderAndReceiver(String sender, String receiver){
        Set<String> senderSet;
        Set<String> receiverSet;
        if(senderList != null){ senderSet = new HashSet<String>(senderList); senderSet.add(sender); }
        else{ senderSet = new HashSet<String>(); senderSet.add(sender); }
        senderList = senderSet;
        saveStringSet("senderList", senderSet);

        if(receiverList != null){ receiverSet = new HashSet<String>(receiverList); receiverSet.add(receiver); }
        else{ receiverSet = new HashSet<String>(); receiverSet.add(receiver); }
        receiverList = receiverSet;
        saveStringSet("receiverList", receiverSet);

        Log.d(AppLogTags.TAG, sender + " : " + receiver);
    }

    public void showPreview(Bitmap bitmapData){
        previewImageView.setImageBitmap(bitmapData);
        previewImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used, so a cancelled capture keeps any previous signature and
        // preview.
        if(requestCode == REQUEST_CODE_SIGNATURE){
            if(resultCode == Activity.RESULT_OK){
                String path = data.getStringExtra("signature");
                Bitmap bitmap = loadBitmap(path);
                showPreview(bitmap);
                // The data-URI header lets the server receive an image string that can be embedded
                // as it is.
                signatureData = "data:image/png;base64," + encodeBitmapToBase64(bitmap);
                Log.d(AppLogTags.TAG, "Get Image from path " + path);
            }
        }
        else if(requestCode == REQUEST_CODE_ML_CAMERA){
            if(resultCode == Activity.RESULT_OK){
                String trackingCode = data.getStringExtra("userCode");
                trackingCodeEditText.setText(trackingCode);
            }
        }
    }

}
