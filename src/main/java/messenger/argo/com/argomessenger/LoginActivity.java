/*
 * Reads a username and password, rejects empty input, and posts them to a login endpoint. A
 * response body of exactly "200" saves them to the ARGOMessenger preferences that CheckInActivity
 * reads, then replaces this screen with MenuActivity. The values are held in fields from the click
 * until the asynchronous reply, so the save writes whatever the latest click stored. The policy
 * line is built from string resources and rendered as HTML with tappable links.
 */
package messenger.argo.com.argomessenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import util.AppLogTags;

import java.io.UnsupportedEncodingException;

public class LoginActivity extends AppCompatActivity {

    /**
     * Set by storeCredentials on each click and read by saveCredentials once the server accepts
     * them. They are fields because the response callback saves without arguments.
     */
    private String username;
    private String password;

    private TextView policyTextView;

    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Html.fromHtml(String) is deprecated from API 24, so the overload that takes a mode is used
     * there. Legacy mode keeps the older parsing behaviour.
     */
    public static Spanned fromHtmlCompat(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    private void onLoginClicked(EditText usernameEditText, EditText passwordEditText, View view){
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Whitespace-only input is not treated as empty and is sent to the server.
        if(username.isEmpty() || password.isEmpty()){
            Toast.makeText(LoginActivity.this, R.string.login_info_empty, Toast.LENGTH_SHORT).show();
            Log.d(AppLogTags.TAG, "Username and Password need to be fills");
            return;
        }
        storeCredentials(username, password); // collect username and password;
        sendLoginRequest(username, password); // send request to check usr and pwd;
    }

    /**
     * Writes the same file and keys that CheckInActivity reads to authenticate every check-in
     * post.
     */
    private void saveCredentials(){
        // Context.MODE_PRIVATE = File can only be accessed by the calling application
        SharedPreferences sharedPref = getSharedPreferences(
                "ARGOMessenger", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.apply();
    }

    private void sendLoginRequest(String username, String password){

        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);

        Log.d(AppLogTags.TAG, "Login");
        crashlytics.log(username);

        AsyncHttpClient client = Build.VERSION.SDK_INT > Build.VERSION_CODES.N ? new AsyncHttpClient() : new AsyncHttpClient(true, 80, 443);
        client.post("https://api.example/server/messenger/mobile_login.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(AppLogTags.TAG, "Fail " + error.toString());
                Log.e(AppLogTags.TAG, "StatusCode  " + statusCode);
                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.d(AppLogTags.TAG, "Success " + str);
                    // Any other body, even under HTTP 200, is treated as rejected credentials.
                    if(str.equals("200")){
                        saveCredentials();
                        Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                        // finish only marks the activity to close, so startActivity still runs.
                        // Login leaves the back stack, and Back from the menu does not return
                        // here.
                        LoginActivity.this.finish();
                        LoginActivity.this.startActivity(intent);
                    }else{
                        Toast.makeText(LoginActivity.this, "Incorrect Username or Password", Toast.LENGTH_SHORT).show();
                        // Thrown only so the catch below records the rejection in Crashlytics.
                        throw new Exception("LogInFailedException");
                    }
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    crashlytics.log("LogInFailedException");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    private void storeCredentials(String username, String password){
        this.username = username;
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Button loginButton = this.findViewById(R.id.login_login_button);
        EditText usernameEditText = this.findViewById(R.id.login_username_editText);
        EditText passwordEditText = this.findViewById(R.id.login_password_editText);

        policyTextView = this.findViewById(R.id.policy_textView);
        // policy_text is a format string that takes the policy and terms links as its two
        // arguments. LinkMovementMethod makes the resulting anchors respond to taps.
        String policyText = getString(R.string.policy_text, getString(R.string.policy_link),
                getString(R.string.term_link));
        policyTextView.setText(fromHtmlCompat(policyText));
        policyTextView.setLinksClickable(true);
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The input views are passed in rather than stored, because only this handler reads them.
        loginButton.setOnClickListener((view)->{
            onLoginClicked(usernameEditText, passwordEditText, view);
        });
    }
}
