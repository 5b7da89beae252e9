/*
 * Shows a contact form (name, email, subject, body) with localized hints and toolbar text, and
 * swaps between the form and a progress layout around a request held in pendingRequest. onCreate
 * binds the views and hands submit clicks to an ActionClickListener. The failed-send path calls
 * the static showErrorState to bring the form back. Back navigation and onDestroy both cancel
 * pendingRequest when it is set, so leaving the screen stops any call still running.
 */
package wellarel.in.gujaratmarket.Activities;

import listeners.ActionClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellarel.in.gujaratmarket.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import api.MarketApi;

import base.BaseActivity;

import client.ApiClient;

import storage.PreferenceStore;

import http.ApiCall;

import localization.LocalizedStrings;

import utils.ToastUtils;

public class ContactUsActivity extends BaseActivity {

    public EditText nameInput;
    public EditText emailInput;
    public EditText subjectInput;
    public EditText bodyInput;
    public LinearLayout progressLayout;
    public TextView progressText;
    public LinearLayout formLayout;
    public MaterialButton submitButton;
    public MaterialToolbar toolbar;
    /**
     * Read only by onBackPressed here: while true, a back press skips the form-to-progress swap
     * and leaves the screen.
     */
    public boolean isSubmitting = false;
    public MarketApi userSession;
    public PreferenceStore preferenceStore;
    /**
     * Null until assigned; both onBackPressed and onDestroy check it for null before calling
     * cancel.
     */
    public ApiCall pendingRequest;

    /**
     * Reached from the failed-send path. Shows the form again, hides the progress layout and makes
     * the submit button clickable again, so the user can edit and retry after the toast.
     */
    public static void showErrorState(ContactUsActivity activity) {
        ToastUtils.show(activity, LocalizedStrings.values.get("toast_something_went_wrong"), true);
        activity.formLayout.setVisibility(View.VISIBLE);
        activity.progressLayout.setVisibility(View.GONE);
        activity.submitButton.setClickable(true);
    }


    @Override
    public final void onBackPressed() {
        // Back stays on this screen only when a call exists, isSubmitting is false and the form is
        // showing: the call is cancelled and the progress layout replaces the form. In every other
        // case any call is cancelled and normal back handling runs.
        if (pendingRequest != null && !isSubmitting && formLayout.getVisibility() == View.VISIBLE) {
            pendingRequest.cancel();
            formLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
            super.onBackPressed();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The ApiClient singleton's service is cast to MarketApi; a service of another type would
        // throw ClassCastException here.
        userSession = (MarketApi) ApiClient.getInstance().getService();
        submitButton = findViewById(R.id.submit_button);

        formLayout = findViewById(R.id.form_layout);
        progressLayout = findViewById(R.id.progress_layout);
        nameInput = findViewById(R.id.name);
        emailInput = findViewById(R.id.email);
        subjectInput = findViewById(R.id.subject);
        bodyInput = findViewById(R.id.body);
        toolbar = findViewById(R.id.toolbar);
        progressText = findViewById(R.id.progress_text);

        preferenceStore = new PreferenceStore(this);


        nameInput.setHint(LocalizedStrings.values.get("enter_name"));
        emailInput.setHint(LocalizedStrings.values.get("enter_email"));
        subjectInput.setHint(LocalizedStrings.values.get("enter_subject"));
        bodyInput.setHint(LocalizedStrings.values.get("enter_body"));
        submitButton.setText(LocalizedStrings.values.get("contact_us_submit_button"));
        progressText.setText(LocalizedStrings.values.get("contact_us_progress_text"));
        toolbar.setTitle(LocalizedStrings.values.get("contact_us_header"));
        // The shared toolbar menu's website and channel items are hidden on this screen.
        toolbar.getMenu().findItem(R.id.government_website).setVisible(false);
        toolbar.getMenu().findItem(R.id.youtube_channel).setVisible(false);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        // The toolbar arrow goes through onBackPressed, so it gets the same cancel-or-swap logic
        // as the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Submit clicks are delegated to ActionClickListener, built with code 2 and this activity.
        submitButton.setOnClickListener(new ActionClickListener(2, this));
    }


    @Override
    public final void onDestroy() {
        // Cancel pending request
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        super.onDestroy();
    }
}
