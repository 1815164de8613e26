/*
 * Collects a feedback message, plus a name and email when the configured feedback type asks for
 * them, checks it and sends it as a support ticket through ServiceLauncher. The result comes back
 * later as a broadcast, which onReceive handles. initForm reads the feedback type and hides fields
 * whose values are already stored or not needed, and it must run before submitFeedback because
 * both depend on feedbackType. submitFeedback prefers stored name and email over field text,
 * validates, stores newly typed values and locks the form while the request runs. onReceive
 * unlocks the form on failure; on success it opens ConversationActivity or, in direct-only mode,
 * shows a toast and closes.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralrolor.mobihelp.FeedbackType;
import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.util.ActivityUtils;
import com.ralrolor.mobihelp.util.StringUtils2;
import com.ralrolor.mobihelp.util.UserSettings;
import com.ralrolor.mobihelp.service.helper.ServiceLauncher;
import com.ralrolor.mobihelp.service.model.ServiceResult;
import com.ralrolor.mobihelp.service.model.TicketRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends EventfulActionBarActivity {

  private EditText nameField;
  private AutoCompleteTextView emailField;
  private EditText descriptionField;
  private ProgressBar progressBar;
  /**
   * Read from the "FEEDBACK_TYPE" setting in initForm; decides which of name and email are shown,
   * required and sent.
   */
  private FeedbackType feedbackType;
  private String feedbackText;
  /**
   * Snapshots of the stored email and name taken in initForm; a non-empty value hides the matching
   * field.
   */
  private String savedEmail;
  private String savedName;
  private UserSettings settings;
  /**
   * Set when the launching intent carries "DIRECT_FEEDBACK_ONLY"; a successful send then shows a
   * toast and closes instead of opening the conversation.
   */
  private boolean directFeedbackOnly = false;
  /**
   * Code of the first failed check in validateInput, read by showFieldError: 1001 email missing,
   * 1002 description missing, 1003 email malformed, 1004 name missing.
   */
  private int validationError;

  /**
   * Puts the message for a validateInput code on the field it concerns and focuses that field; any
   * other code does nothing.
   */
  private void showFieldError(int error) {
    String errorString = null;
    switch(error) {
      case 1001:
        errorString = getResources().getString(R.string.mobihelp_error_email_not_present);
        this.emailField.setError(errorString);
        this.emailField.requestFocus();
        break;
      case 1003:
        errorString= getResources().getString(R.string.mobihelp_error_email_not_valid);
        this.emailField.setError(errorString);
        this.emailField.requestFocus();
        break;
      case 1004:
        errorString = getResources().getString(R.string.mobihelp_error_name_not_present);
        this.nameField.setError(errorString);
        this.nameField.requestFocus();
        break;
      case 1002:
        errorString = getResources().getString(R.string.mobihelp_error_description_not_present);
        this.descriptionField.setError(errorString);
        this.descriptionField.requestFocus();
        break;
    }
  }

  /**
   * Returns true when the input passes; otherwise returns false and leaves the first failure in
   * validationError.
   */
  private boolean validateInput(String email, String name, String description) {

    // Presence of name and email is enforced only when no account id is stored; with an account,
    // only the description and the email format are checked.
    boolean isAccountPresent = ! getSettings().getAccountId().isEmpty();
    boolean validateEmailPresence = ((feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED) && !isAccountPresent);
    boolean validateNamePresence = (((feedbackType == FeedbackType.NAME_REQUIRED) || (feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED)) && !isAccountPresent);
    boolean validationResult = false;

    // The do-while(false) lets each break skip the remaining checks, so they run in the order
    // description, email presence, name presence, email format; e.g. NAME_REQUIRED, no account,
    // description "Crash" and an empty name gives 1004.
    do {
      if ((description != null) && (description.length() > 0)) {

        if (validateEmailPresence && ((email == null) || (email.length() <= 0))) {
          validationError = 1001;
          break;
        }

        if (validateNamePresence && ((name == null) || (name.length() <= 0))) {
          validationError = 1004;
          break;
        }

        // Format is checked whenever an email is given, even if the type does not require one, so
        // an optional but malformed address still fails with 1003.
        if ((email != null) && (email.length() > 0) && ! Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
          validationError = 1003;
          break;
        }

        validationResult = true;
      } else {
        validationError = 1002;
      }
    } while(false);

    return validationResult;

  }

  /**
   * Creates UserSettings on first use and reuses it afterwards.
   */
  private UserSettings getSettings() {
    if (settings == null) {
      settings = new UserSettings(this);
    }
    return settings;
  }

  /**
   * Only visible fields are toggled; fields hidden by initForm are left as they are.
   */
  private void disableFields() {
    if ((descriptionField != null) && (descriptionField.getVisibility() == View.VISIBLE)) {
      descriptionField.setEnabled(false);
    }
    if ((emailField != null) && (emailField.getVisibility() == View.VISIBLE)) {
      emailField.setEnabled(false);
    }
    if ((nameField != null) && (nameField.getVisibility() == View.VISIBLE)) {
      nameField.setEnabled(false);
    }
  }

  /**
   * Counterpart of disableFields, called by onReceive after a failed request so the user can edit
   * and resend.
   */
  private void enableFields() {
    if ((descriptionField != null) && (descriptionField.getVisibility() == View.VISIBLE)) {
      descriptionField.setEnabled(true);
    }
    if ((emailField != null) && (emailField.getVisibility() == View.VISIBLE)) {
      emailField.setEnabled(true);
    }
    if ((nameField != null) && (nameField.getVisibility() == View.VISIBLE)) {
      nameField.setEnabled(true);
    }
  }

  /**
   * Bind the form fields to local object references.
   */
  private void bindViews() {
    emailField = (AutoCompleteTextView) findViewById(R.id.mobihelp_feedback_email);
    nameField = (EditText) findViewById(R.id.mobihelp_feedback_name);
    descriptionField = (EditText) findViewById(R.id.mobihelp_feedback_problem_description);
    progressBar = (ProgressBar) findViewById(R.id.mobihelp_feedback_progressbar);
  }

  /**
   * Returns true only when a ticket request was handed to ServiceLauncher; it returns false when
   * offline, when the account is suspended or when validation fails, so the caller keeps the
   * submit item visible.
   */
  private boolean submitFeedback() {

    if (! ActivityUtils.checkConnectivity(this,true)) {
       return false;
    }

    if(settings.isAccountSuspended()){
    	ActivityUtils.showAccountSuspended(this);
    	return false;
    }

    // Clears errors left by an earlier failed attempt before validating again.
    emailField.setError(null);
    nameField.setError(null);
    descriptionField.setError(null);

    feedbackText = descriptionField.getText().toString();
    // The sanitized, trimmed description is both the ticket description and the source of the
    // subject.
    feedbackText = StringUtils2.sanitize(feedbackText).trim();

    String name = null;
    String email = null;

    // Stored values win over what was typed; a field is read only when its stored value is empty,
    // which matches initForm hiding fields whose value is stored. For ANONYMOUS both stay null.
    if (feedbackType != FeedbackType.ANONYMOUS) {
      name = getSettings().getUserName();
      if (name.isEmpty()) {
        name = nameField.getText().toString().trim();
      }
    }

    if (feedbackType != FeedbackType.ANONYMOUS) {
      email = getSettings().getUserEmail();
      if (email.isEmpty()) {
        email = emailField.getText().toString().trim();
      }
    }

    if (validateInput(email,name,feedbackText)) {

      // Locks the form and shows progress until onReceive reports the result.
      disableFields();
      progressBar.setVisibility(View.VISIBLE);

      if(feedbackType != FeedbackType.ANONYMOUS){
    	  // Newly typed values are saved only when settings hold none, so later submissions reuse
    	  // them with the fields hidden.
    	  if (getSettings().getUserName().isEmpty() && !name.isEmpty()) {
    		  getSettings().setUserName(name);
          }

          if (getSettings().getUserEmail().isEmpty() && !email.isEmpty()) {
        	  getSettings().setUserEmail(email);
          }
      }
      TicketRequest request = new TicketRequest();

      // An empty name or email is left off the request rather than sent as an empty string.
      if (feedbackType != FeedbackType.ANONYMOUS){
    	  if(!name.isEmpty()){
    		  request.setName(name);
    	  }
    	  if(!email.isEmpty()){
    		  request.setEmail(email);
    	  }
      }

      // The subject is the first 80 characters of the description, with "..." appended when the
      // text is longer: a 100-character text gives 80 characters plus "...", while a 30-character
      // text is used whole.
      String subject = "Feedback ";
      if (feedbackText != null) {
        int n = 80;
        if (feedbackText.length() > 80) {
          n = 80;
        } else {
          n = feedbackText.length();
        }
        subject = feedbackText.substring(0,n);
        if (feedbackText.length() > 80) {
          subject += "...";
        }
      }
      request.setSubject(subject);
      request.setDescription(feedbackText);

      ServiceLauncher.submitTicket(this, request);

      return true;

    } else {
      // Marks the failing field using the code stored by validateInput.
      showFieldError(validationError);
      return false;
    }
  }

  /**
   * Decides which identity fields are shown and labels them; the type falls back to
   * NAME_AND_EMAIL_REQUIRED when none is stored.
   */
  private void initForm() {
    savedEmail = getSettings().getUserEmail();
    savedName = getSettings().getUserName();

    String feedbackTypeStr = getSettings().getString("FEEDBACK_TYPE", FeedbackType.NAME_AND_EMAIL_REQUIRED.name());
    feedbackType = FeedbackType.valueOf(feedbackTypeStr);

    boolean isAccountPresent = ! getSettings().getAccountId().isEmpty();
    // The fields are shown only when the type is not ANONYMOUS and no account id is stored;
    // otherwise both are hidden.
    if (feedbackType != FeedbackType.ANONYMOUS && !isAccountPresent) {

      boolean isOptionalAppended = false;
      boolean isOptionalNameAppended = false;

      // Each hint gets exactly one suffix: the required suffix if the type demands that field,
      // else the optional one; e.g. NAME_REQUIRED marks name required and email optional.
      if (feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED) {
        this.emailField.setHint(this.emailField.getHint()+ getResources().getString(R.string.mobihelp_hint_required_field));
        isOptionalAppended = true;
      }

      if (feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED || feedbackType == FeedbackType.NAME_REQUIRED) {
        this.nameField.setHint(this.nameField.getHint()+ getResources().getString(R.string.mobihelp_hint_required_field));
        isOptionalNameAppended = true;
      }

      if (!isOptionalAppended) {
        this.emailField.setHint(this.emailField.getHint()+ getResources().getString(R.string.mobihelp_hint_optional_field));
      }

      if (!isOptionalNameAppended) {
        this.nameField.setHint(this.nameField.getHint()+ getResources().getString(R.string.mobihelp_hint_optional_field));
      }

      // A field whose value is already stored is hidden, since submitFeedback uses the stored
      // value instead.
      if (!savedEmail.isEmpty()) {
        this.emailField.setVisibility(View.GONE);
      }

      if (!savedName.isEmpty()) {
        this.nameField.setVisibility(View.GONE);
      }

      // Email suggestions come from ActivityUtils.getAccountEmails and are attached only while the
      // email field is still shown.
      if (emailField.getVisibility() == View.VISIBLE) {
        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ActivityUtils.getAccountEmails(this));
        emailField.setAdapter(autoCompleteAdapter);
      }
    } else {
      this.emailField.setVisibility(View.GONE);
      this.nameField.setVisibility(View.GONE);
    }
  }

  /**
   * Checks for suspension, binds views, pre-fills the description from "ticket_desc" with the
   * cursor at its end, switches to direct-only mode when asked, and calls initForm last because it
   * needs the bound fields.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(getSettings().isAccountSuspended()){
    	ActivityUtils.showAccountSuspended(this);
    	finish();
    }
    setContentView(R.layout.mobihelp_activity_feedback);
    ActivityUtils.setActivityTitle(this, R.string.mobihelp_activity_title_feedback);
    ActivityUtils.setupActionBar(this);
    bindViews();
    Intent intent = getIntent();
    if (intent.hasExtra("ticket_desc")) {
      String textToPrepopulate = intent.getStringExtra("ticket_desc");
      descriptionField.setText(textToPrepopulate);
      descriptionField.setSelection(textToPrepopulate.length());
    }
    if (intent.hasExtra("DIRECT_FEEDBACK_ONLY")) {
      directFeedbackOnly = true;
      getSupportActionBar().setTitle(R.string.mobihelp_activity_title_feedback_only);
    }
    initForm();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.mobihelp_feedback, menu);
    // Forced visible on every inflation, so supportInvalidateOptionsMenu in onReceive brings back
    // a submit item that was hidden after sending.
    menu.findItem(R.id.mobihelp_menu_item_submit).setVisible(true);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
    if (item.getItemId() == android.R.id.home) {
      // Up falls back to plain back when no parent activity is declared.
      if (NavUtils.getParentActivityName(this) == null) {
        super.onBackPressed();
      } else {
        NavUtils.navigateUpFromSameTask(this);
      }
      return true;
    } else if (item.getItemId() == R.id.mobihelp_menu_item_submit) {
      ActivityUtils.hideKeyboard(FeedbackActivity.this, descriptionField.getWindowToken());
      // The submit item is hidden only once a request is dispatched, which blocks a second
      // submission while it runs.
      if (submitFeedback()) {
        item.setVisible(false);
      }
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Handles the two actions listed by getActions; the result arrives in the
   * "MobihelpServiceResult" extra.
   */
  @Override
  protected void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    ServiceResult result = bundle.getParcelable("MobihelpServiceResult");
    if (intent.getAction().equals("com.ralrolor.mobihelp.actions.TicketResponseAction")) {
      if ((progressBar != null) && (progressBar.getVisibility() == View.VISIBLE)) {
        progressBar.setVisibility(View.INVISIBLE);
      }

      // A non-zero status is a failure: progress is hidden, the form is unlocked and the menu is
      // rebuilt so the user can try again.
      if (result.getStatus() != 0) {

        String toastText = getString(R.string.mobihelp_message_request_failed);
        int errorCode = result.getErrorCode();

        // For error code 50, a name or email typed into a still-visible field is cleared from
        // settings, undoing what submitFeedback stored, so initForm shows those fields again next
        // time.
        if(errorCode == 50 && getSettings() != null){
          if(emailField != null && emailField.getVisibility() == View.VISIBLE){
            getSettings().setUserEmail("");
          }
          if(nameField != null && nameField.getVisibility() == View.VISIBLE){
            getSettings().setUserName("");
          }
        }
        // A code of -1 adds nothing; any other code is appended, e.g. 12 adds " (Error Code 12)".
        if (errorCode != -1) {
          toastText += ((" (Error Code ") + errorCode + ")");
        }
        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
        enableFields();
        supportInvalidateOptionsMenu();
        return;
      } else {
        // Success opens ConversationActivity with the ticket id, description and time from the
        // result data, finishing this activity first; if a key is missing, the exception is logged
        // and the activity stays open.
        if (! directFeedbackOnly) {
          Intent newIntent = new Intent(this, ConversationActivity.class);
          JSONObject json = result.getData();
          Log.d("MOBIHELP","Broadcast Received with result data " + result.getData().toString());
          try {
            newIntent.putExtra("ticket_id", json.getString("ticket_id"));
            newIntent.putExtra("ticket_desc", json.getString("ticket_desc"));
            newIntent.putExtra("tickt_time", json.getString("tickt_time"));
            finish();
            startActivity(newIntent);
            return;
          } catch (JSONException e) {
            Log.e("MOBIHELP","Exception occured",e);
            return;
          }

        } else {
          // In direct-only mode a success toast is shown and control falls through to the finish()
          // at the end.
          Toast.makeText(context,R.string.mobihelp_message_request_succeded,Toast.LENGTH_LONG).show();
        }
      }
    } else if (intent.getAction().equals("com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction")) {
      // A status of -1 on the suspension action shows the suspended notice and then finishes;
      // other statuses and unknown actions leave the activity open.
      if (result.getStatus() == -1) {
        ActivityUtils.showAccountSuspended(this);
      } else {
        return;
      }
    } else {
      return;
    }
    finish();
  }

  /**
   * Lists the two broadcast actions that onReceive distinguishes.
   */
  @Override
  protected String[] getActions() {
    return new String[] {"com.ralrolor.mobihelp.actions.TicketResponseAction", "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction"};
  }

}
