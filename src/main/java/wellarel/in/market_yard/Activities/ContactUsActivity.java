/*
 * Runs a contact form that checks four fields, sends them to the server with the stored token, and
 * leaves the screen once the server confirms. Clicking submit validates every field, swaps the
 * form for a progress view and queues one call. The result either closes the screen or restores
 * the form through showFailure. The fields pendingCall, sent and the progress view's visibility
 * decide whether back navigation leaves the screen or only cancels the send in progress.
 */
package wellarel.in.market_yard.Activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ApiService;

import app.activity.callbacks.BackNavigationListener;

import com.wellarel.gujaratmarket.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;

import models.ContactRequest;

import utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.CacheStore;

import lang.LanguageCheck;

public class ContactUsActivity extends AppCompatActivity {

    public MaterialToolbar toolbar;

    public EditText nameInput, emailInput, subjectInput, bodyInput;
    public MaterialButton submitButton;
    public LinearLayout progressLayout, formLayout;
    public TextView progressText;

    public CacheStore prefs;
    public ApiService apiService;
    /**
     * Kept after enqueue so back navigation and onDestroy can cancel the request still in flight.
     */
    public Call<Boolean> pendingCall;
    /**
     * True only after the server answered 200 with a true body. onBackPressed then leaves the
     * screen instead of just cancelling.
     */
    public boolean sent = false;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        apiService = ApiClient.getInstance().createService();

        submitButton = findViewById(R.id.submitcontactus);
        progressLayout = findViewById(R.id.progress);
        formLayout = findViewById(R.id.inputLayout);
        nameInput = findViewById(R.id.yourname);
        emailInput = findViewById(R.id.emailAddress);
        subjectInput = findViewById(R.id.subject);
        bodyInput = findViewById(R.id.textDescription);
        toolbar = findViewById(R.id.home_header);
        progressText = findViewById(R.id.contactUseProgressText);
        prefs = new CacheStore(this);

        nameInput.setHint(getString(R.string.enter_name));
        emailInput.setHint(getString(R.string.enter_email));
        subjectInput.setHint(getString(R.string.enter_subject));
        bodyInput.setHint(getString(R.string.enter_body));
        submitButton.setText(getString(R.string.contact_us_submit_button));
        progressText.setText(getString(R.string.contact_us_progress_text));
        toolbar.setTitle(getString(R.string.contact_us_header));

        Menu menu = toolbar.getMenu();
        MenuItem searchItem = menu.findItem(R.id.header_search_icon); searchItem.setVisible(false);
        MenuItem refresh = menu.findItem(R.id.header_refresh_icon); refresh.setVisible(false);
        toolbar.setNavigationIcon(R.drawable.icon_header_back_arrow);
        toolbar.setNavigationOnClickListener(new BackNavigationListener(this, 0));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Cleared on each attempt so a send from an earlier attempt cannot make back
                // navigation leave during this one.
                sent = false;
                // The checks do not stop at the first failure, so every empty or bad field gets
                // its own error in one pass.
                boolean valid = true;
                String email;
                if (nameInput.getText() == null || nameInput.getText().toString().isEmpty()) {
                    nameInput.setError(getString(R.string.enter_name_error));
                    valid = false;
                }
                if (emailInput.getText() == null || emailInput.getText().toString().isEmpty()) {
                    emailInput.setError(getString(R.string.enter_email_error));
                    valid = false;
                } else {
                    email = emailInput.getText().toString();
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        emailInput.setError(getString(R.string.enter_email_error));
                        valid = false;
                    }
                }
                if (subjectInput.getText() == null || subjectInput.getText().toString().isEmpty()) {
                    subjectInput.setError(getString(R.string.enter_subject_error));
                    valid = false;
                }
                if (bodyInput.getText() == null || bodyInput.getText().toString().isEmpty()) {
                    bodyInput.setError(getString(R.string.enter_body_error));
                    valid = false;
                }
                if (valid) {
                    progressLayout.setVisibility(View.VISIBLE);
                    formLayout.setVisibility(View.GONE);
                    // The button stays unclickable while the request runs, so repeated taps cannot
                    // queue a second call. showFailure turns it back on.
                    submitButton.setClickable(false);

                    ContactRequest request = new ContactRequest();
                    request.Name = nameInput.getText().toString();
                    request.Email = emailInput.getText().toString();
                    request.Subject = subjectInput.getText().toString();
                    // The body is prefixed with the app name, so typing "hello" sends "<app name>:
                    // hello".
                    request.Body = getString(R.string.app_name) + ": " + bodyInput.getText().toString();
                    // The token comes from the shared preferences, and an empty string is used
                    // when none is stored.
                    String token = prefs.prefs.getString("TOKEN", "");
                    // If the token fails LanguageCheck.isValid, no request is made, and
                    // showFailure puts the form back.
                    if (!LanguageCheck.isValid(token)) {
                        showFailure(ContactUsActivity.this);
                        return;
                    }

                    pendingCall = apiService.submitContact(token, request);
                    pendingCall.enqueue(new Callback<Boolean>() {
                        @Override public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                            // Success needs all three: HTTP 200, a non-null body, and a body of
                            // true. A false body or any other code is treated like a network
                            // failure.
                            if (response.code() == 200 && response.body() != null && response.body()) {
                                sent = true;
                                ToastHelper.show(ContactUsActivity.this, getString(R.string.contact_us_successfully_sent), false);
                                // sent is set before this call, so onBackPressed takes its leaving
                                // branch rather than the cancel branch.
                                onBackPressed();
                            } else {
                                showFailure(ContactUsActivity.this);
                            }
                        }
                        @Override public void onFailure(Call<Boolean> call, Throwable t) {
                            showFailure(ContactUsActivity.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * Leaves the screen when nothing was sent, the send finished, or no progress is showing. A
     * call still in progress is cancelled first. While a send is in progress, back only cancels it
     * and shows the form again.
     */
    @Override public final void onBackPressed() {
        if (pendingCall == null || sent || progressLayout.getVisibility() != View.VISIBLE) {
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            super.onBackPressed();
        } else {
            pendingCall.cancel();
            progressLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancelling here keeps the callback from touching views of a screen that is being
        // destroyed.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Static, so the callbacks can pass the activity in. It shows an error toast, then restores
     * the form and re-enables submit.
     */
    public static void showFailure(ContactUsActivity activity) {
        ToastHelper.show(activity, activity.getString(R.string.toast_something_went_wrong), true);
        activity.progressLayout.setVisibility(View.GONE);
        activity.formLayout.setVisibility(View.VISIBLE);
        activity.submitButton.setClickable(true);
    }
}
