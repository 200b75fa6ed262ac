/*
 * Verifies a phone number by SMS through Firebase phone authentication, then posts the verified
 * number to the server. Start sends a code through sendVerificationCode. The shared
 * verificationCallbacks object then either signs in at once on automatic completion, reports a
 * failure, or stores the code's id and resend token in fields. Verify builds a credential from the
 * typed code and that id, and Resend requests a new code with the stored token. updateUi maps the
 * state constants to enabled controls and status text. verifyInProgress survives recreation so
 * onStart can send the code again.
 */
package in.welnoren.sanathanam;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public class APA extends AppCompatActivity
        implements  View.OnClickListener {

    private static final String TAG = "APA";

    /**
     * These are the states updateUi switches on. Each callback and click outcome passes one of
     * them.
     */
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;

    /**
     * verificationId and resendToken are set by the onCodeSent override of verificationCallbacks, and the
     * verify and resend buttons read them. Until a code is sent, both are null.
     */
    public String verificationId;
    /**
     * Created in onCreate and passed to every verifyPhoneNumber call, so a send and a resend
     * report through the same handlers.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * True from sending a code until the onVerificationCompleted or onVerificationFailed override runs. It is saved across recreation so
     * onStart can send again.
     */
    public boolean verifyInProgress = false;

    /**
     * Signs in with the credentials built in this class.
     */
    public FirebaseAuth auth;

    public ViewGroup phoneAuthFields;
    public ProgressBar progressBar;
    public EditText phoneNumberField;
    public EditText codeField;

    public Button startVerificationButton;
    public Button verifyPhoneButton;
    public Button resendButton;
    public TextView detailText;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.setAppLocale(this, getSharedPreferences("SharedPrefFile", Context.MODE_PRIVATE).getString("myLang", "en"));
        setContentView(R.layout.apa);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setTitle("Phone number verification");
        context =  this;
        progressBar =  findViewById(R.id.phone_auth_progressBar);
        // Restore instance state
        if (savedInstanceState != null) {
            // Called here because the framework's own onRestoreInstanceState runs only after
            // onStart. Without this call, onStart would see verifyInProgress as false and not send
            // the code again.
            onRestoreInstanceState(savedInstanceState);
        }

        // Assign views
        phoneAuthFields = findViewById(R.id.phoneAuthFields);
        detailText = findViewById(R.id.detail);

        phoneNumberField = findViewById(R.id.fieldPhoneNumber);
        // Puts the cursor after any prefilled number.
        phoneNumberField.setSelection(phoneNumberField.getText().length());
        codeField = findViewById(R.id.fieldVerificationCode);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyboard hides when the code reaches exactly 6 characters. For example,
                // typing the sixth digit of "123456" closes it, while a seventh character does
                // not.
                int textlength = s.length();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if((textlength == 6)&&(imm!=null))
                    imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        startVerificationButton = findViewById(R.id.buttonStartVerification);
        verifyPhoneButton = findViewById(R.id.buttonVerifyPhone);
        resendButton = findViewById(R.id.buttonResend);

        // Assign click listeners
        startVerificationButton.setOnClickListener(this);
        verifyPhoneButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance();

        // Initialize phone auth callbacks
        verificationCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                // Runs when verification finishes without a typed code. The status and code field
                // are updated and sign-in starts at once, so the Verify button is not needed.
                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    Log.d(TAG, "onVerificationCompleted:" + credential);
                    verifyInProgress = false;
                    updateUi(STATE_VERIFY_SUCCESS, null, credential);

                    signInWithCredential(credential);
                }
                @Override
                public void onVerificationFailed(FirebaseException e) {
                    Log.w(TAG, "onVerificationFailed", e);
                    // The flag is cleared first so that a recreation after a failure does not
                    // resend the code.
                    verifyInProgress = false;

                    // Only a FirebaseAuthInvalidCredentialsException marks the number field and only a FirebaseTooManyRequestsException shows the snackbar.
                    // Every failure then shows the failed state with all controls enabled.
                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        phoneNumberField.setError("Invalid phone number.");
                    } else if (e instanceof FirebaseTooManyRequestsException) {
                        Snackbar.make(findViewById(android.R.id.content), "Quota exceeded", Snackbar.LENGTH_SHORT)
                                .show();
                    }

                    updateUi(STATE_VERIFY_FAILED, null, null);
                }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                    Log.d(TAG, "onCodeSent:" + verificationId);

                    // Save verification ID and resending token so we can use them later
                    APA.this.verificationId = verificationId;
                    resendToken = token;
                    // Enables Verify and Resend only now, because before this point there is no id
                    // or token for them to use.
                    updateUi(STATE_CODE_SENT, null, null);
                }
            };

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The UI always starts from the initial state, including after recreation
        // mid-verification. The code is then sent again only if the saved flag is set and the
        // number field is not empty.
        updateUi(STATE_INITIALIZED, null, null);

        // Resume a verification that was still in progress
        if (verifyInProgress && validatePhoneNumber()) {
            sendVerificationCode(phoneNumberField.getText().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the default handling. Leaving this screen depends on
        // AppExitHelper.onScreenExit, and up navigation takes the same route.
        AppExitHelper.onScreenExit();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MainActivity.setAppLocale(context,AppUtils.getPref(context,"myLang","en"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("ALL")
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putBoolean("key_verify_in_progress", verifyInProgress);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getBoolean returns false when the key is absent.
        verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
    }

    public final void sendVerificationCode(String phoneNumber) {

        // FirebaseAuth.getInstance returns the default instance, the same one stored in auth.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        TimeUnit unit = TimeUnit.SECONDS;
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = this.verificationCallbacks;
        // 60 seconds of SMS auto-retrieval; the service accepts 0 to 120.
        PhoneAuthProvider.getInstance(firebaseAuth).verifyPhoneNumber(phoneNumber, 60, unit, this, callbacks);
        // The flag is set as soon as the request is issued. The onVerificationCompleted and
        // onVerificationFailed overrides clear it.
        verifyInProgress = true;

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonStartVerification:
                // An empty number stops here with an error on the field, and no request is sent.
                if (!validatePhoneNumber()) {
                    return;
                }
                sendVerificationCode(phoneNumberField.getText().toString());
                break;
            case R.id.buttonVerifyPhone:
                // The code is used untrimmed, so leading or trailing spaces make it a different
                // code.
                String code = codeField.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    codeField.setError("Cannot be empty.");
                    return;
                } try {
                    // The code is paired with the id saved when the code was sent; before that,
                    // verificationId is null, and the exception shows the sign-in-failed state.
                    signInWithCredential(PhoneAuthProvider.getCredential(verificationId, code));
                } catch (Exception e){
                    e.printStackTrace();
                    updateUi(STATE_SIGNIN_FAILED, null, null);
                }
                break;

            case R.id.buttonResend:
                String phone = phoneNumberField.getText().toString();
                // The token is whatever onCodeSent last stored, so the newest code is the one
                // requested again.
                PhoneAuthProvider.ForceResendingToken token = resendToken;
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                TimeUnit unit = TimeUnit.SECONDS;
                PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = verificationCallbacks;
                // 120 seconds is the upper bound the service accepts. A stored resend token forces a
                // new code; unlike sendVerificationCode, this does not set verifyInProgress.
                PhoneAuthProvider.getInstance(firebaseAuth).verifyPhoneNumber(phone, 120, unit, this, callbacks, token);

        }
    }

    public final boolean validatePhoneNumber() {
        String phoneNumber = phoneNumberField.getText().toString();
        // Only emptiness is checked here; a malformed number is reported later through the
        // onVerificationFailed override as a FirebaseAuthInvalidCredentialsException.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumberField.setError("Invalid phone number.");
            return false;
        }
        return true;
    }

    /**
     * On success, the signed-in user's number is posted with the progress bar shown. On
     * failure, a FirebaseAuthInvalidCredentialsException marks the code field, and every failure shows the sign-in-failed text.
     */
    public final void signInWithCredential(PhoneAuthCredential credential) {
        // Sign-in runs asynchronously, and the result arrives in onComplete below.
        Task task = auth.signInWithCredential(credential);
        OnCompleteListener completeListener = new OnCompleteListener() {
            @SuppressWarnings("ALL")
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    Toast.makeText(context,"Successfully verified, please wait",Toast.LENGTH_SHORT).show();
                    // The number is taken from the signed-in Firebase user, not from the text
                    // field, so the server receives the verified form of the number.
                    final String phoneNumber = ((AuthResult) task.getResult()).getUser().getPhoneNumber();
                    // The progress bar is shown while the update request runs.
                    // LoginResponseListener receives this activity and the number.
                    progressBar.setVisibility(View.VISIBLE);
                    // 1 is the POST request method
                    LoginRequest loginRequest = new LoginRequest(APA.this, 1,
                            "https://api.example/app/api/update_phone_number.php"

                            , new LoginResponseListener(APA.this,phoneNumber), new LoginErrorListener(APA.this), phoneNumber);

                    // The request is queued on the shared Volley queue and runs asynchronously.
                    VolleySingleton.getInstance(context).getRequestQueue().add(loginRequest);
                } else {
                    // Sign in failed, update UI
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        // Only an invalid-credential failure marks the code field. Every failure
                        // sets the sign-in-failed status.
                        codeField.setError("Invalid code");
                    }
                    updateUi(STATE_SIGNIN_FAILED, null, null);
                }
            }
        };
        // Register the completion listener scoped to this activity's lifecycle
        task.addOnCompleteListener(this, completeListener);
    }

    public static final int initialState = 0;

    public final void updateUi(int uiState, FirebaseUser user, PhoneAuthCredential phoneAuthCredential) {
        switch (uiState) {
            case STATE_INITIALIZED:

                // Before a code is sent, only the number field and Start can be used.
                enableViews(startVerificationButton, phoneNumberField);
                disableViews(verifyPhoneButton, resendButton, codeField);
                detailText.setText(null);
                break;
            case STATE_CODE_SENT:

                // Start is disabled while a code is pending. The number field stays enabled so
                // Resend can use an edited number.
                enableViews(verifyPhoneButton, resendButton, phoneNumberField, codeField);
                disableViews(startVerificationButton);
                detailText.setText(R.string.status_code_sent);
                break;
            case STATE_VERIFY_FAILED:
                // After a failure, every control is enabled and none is disabled, so the user can
                // start again or retry the code.
                enableViews(startVerificationButton, verifyPhoneButton, resendButton, phoneNumberField,
                        codeField);

                detailText.setText(R.string.status_verification_failed);
                break;
            case STATE_VERIFY_SUCCESS:
                // This state changes only the text. Which controls are enabled is left as it was.
                detailText.setText(R.string.status_verification_succeeded);

                if (phoneAuthCredential != null) {
                    // When the credential's SMS code is null, the instant-validation text is shown
                    // in place of a code.
                    String smsCode = phoneAuthCredential.getSmsCode();
                    if (smsCode != null) {
                        codeField.setText(smsCode);
                    } else {
                        codeField.setText(R.string.instant_validation);
                    }
                }


                break;
            case STATE_SIGNIN_FAILED:
                // Only the status text changes, so the fields stay as they were for another
                // attempt.
                detailText.setText(R.string.status_sign_in_failed);
                break;
        }

        // A non-null user hides the input fields and clears both of them; a null one
        // keeps them visible.
        if (user == null) {
            phoneAuthFields.setVisibility(View.VISIBLE);
        } else {
            phoneAuthFields.setVisibility(View.GONE);
            enableViews(phoneNumberField, codeField);
            phoneNumberField.setText(null);
            codeField.setText(null);
            detailText.setText(getString(R.string.firebase_status_fmt, user.getUid()));
        }
    }

    /**
     * Each given view is enabled. An empty argument list does nothing.
     */
    public final void enableViews(View... views) {
        for (View v : views) {
            v.setEnabled(true);
        }
    }

    /**
     * Each given view is disabled, the counterpart of enableViews.
     */
    private void disableViews(View... views) {
        for (View v : views) {
            v.setEnabled(false);
        }
    }


}
