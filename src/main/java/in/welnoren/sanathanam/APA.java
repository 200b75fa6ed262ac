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

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import u3.je;
import u3.sc;

/**
 * Phone number verification screen. It sends an SMS code for the entered number, signs in with the
 * code, then posts the verified number to the server. The STATE_ constants pick the view setup in
 * updateUi.
 */
@SuppressWarnings("ALL")
public class APA extends e.j_2
        implements  View.OnClickListener {

    private static final String TAG = "APA";

    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;

    /**
     * verificationId and resendToken are set by the b override of verificationCallbacks, and the
     * verify and resend buttons read them. Until a code is sent, both are null.
     */
    public String verificationId;
    public l5.x_2 verificationCallbacks;
    public l5.w_2 resendToken;
    /**
     * True from sending a code until the c or d override runs. It is saved across recreation so
     * onStart can send again.
     */
    public boolean verifyInProgress = false;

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
        if (z() != null) z().n(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setTitle("Phone number verification");
        context =  this;
        progressBar =  findViewById(R.id.phone_auth_progressBar);
        // Restore instance state
        if (savedInstanceState != null) {
            // Restored here because the framework calls onRestoreInstanceState only after onStart,
            // and onStart reads verifyInProgress. A second restore by the framework sets the same
            // value.
            onRestoreInstanceState(savedInstanceState);
        }

        // Assign views
        phoneAuthFields = findViewById(R.id.phoneAuthFields);
        detailText = findViewById(R.id.detail);

        phoneNumberField = findViewById(R.id.fieldPhoneNumber);
        phoneNumberField.setSelection(phoneNumberField.getText().length());
        codeField = findViewById(R.id.fieldVerificationCode);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyboard is hidden once the code reaches 6 characters; nothing is submitted
                // automatically.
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
            new l5.x_2() {
                @Override
                public void c(l5.v_2 credential) {
                    Log.d(TAG, "onVerificationCompleted:" + credential);
                    verifyInProgress = false;
                    updateUi(STATE_VERIFY_SUCCESS, null, credential);

                    signInWithCredential(credential);
                }
                @Override
                public void d(h5.d_2 e) {
                    Log.w(TAG, "onVerificationFailed", e);
                    verifyInProgress = false;

                    // Only an l5.i_2 marks the number field and only an h5.g_2 shows the snackbar.
                    // Every failure then shows the failed state with all controls enabled.
                    if (e instanceof l5.i_2) {
                        phoneNumberField.setError("Invalid phone number.");
                    } else if (e instanceof h5.g_2) {
                        Snackbar.j(findViewById(android.R.id.content), "Quota exceeded", Snackbar.LENGTH_SHORT)
                                .l();
                    }

                    updateUi(STATE_VERIFY_FAILED, null, null);
                }

                @Override
                public void b(String verificationId, l5.w_2 token) {
                    Log.d(TAG, "onCodeSent:" + verificationId);

                    // Save verification ID and resending token so we can use them later
                    APA.this.verificationId = verificationId;
                    resendToken = token;
                    updateUi(STATE_CODE_SENT, null, null);
                }
            };

    }

    @Override
    public boolean A() {
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The UI is reset to its initial state on every start. If a verification was in progress
        // and the number is non-empty, the code is sent again, which sets verifyInProgress again.
        updateUi(STATE_INITIALIZED, null, null);

        // Resume a verification that was still in progress
        if (verifyInProgress && validatePhoneNumber()) {
            sendVerificationCode(phoneNumberField.getText().toString());
        }
    }

    /**
     * super is not called, so back does not finish this screen by itself; only the exit helper
     * runs.
     */
    @Override
    public void onBackPressed() {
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
        verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
    }

    public final void sendVerificationCode(String phoneNumber) {

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(com.google.firebase.a_2.c());
        TimeUnit unit = TimeUnit.SECONDS;
        l5.x_2 callbacks = this.verificationCallbacks;
        if (firebaseAuth == null) {
            throw new NullPointerException("null reference");
        } else {
            // Converting seconds to seconds leaves 60 unchanged, and 60 passes the 0..120 range
            // check below. A value outside that range throws IllegalArgumentException.
            Long timeout = unit.convert((long)60, unit);
            m3.a_2.j(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()");
            m3.a_2.j(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
            Executor executor = e4.j_2.a;
            boolean inRange = false;
            if (timeout >= (long)0) {
                inRange = (timeout <= (long)120);
            }
            if (inRange) {
                m3.a_2.g(phoneNumber, "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()");
                m3.a_2.f(phoneNumber);
                Long timeoutSeconds = timeout;
                // The request starts only when je.c returns false, but verifyInProgress is set to
                // true either way.
                if (!je.c(phoneNumber, callbacks, this, executor)) {
                    e4.h_2 t = firebaseAuth.m.a(firebaseAuth, phoneNumber, this, sc.a);
                    ((e4.t_2)t).m(executor, new l5.q0_2(firebaseAuth, phoneNumber, timeoutSeconds.longValue(), unit, callbacks, this, executor, false));
                }
                verifyInProgress = true;
            } else {
                throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
            }
        }

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonStartVerification:
                if (!validatePhoneNumber()) {
                    return;
                }
                sendVerificationCode(phoneNumberField.getText().toString());
                break;
            case R.id.buttonVerifyPhone:
                String code = codeField.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    codeField.setError("Cannot be empty.");
                    return;
                } try {
                    // The code is paired with the id saved when the code was sent; before that,
                    // verificationId is null. Any exception is only printed, and the UI is not
                    // changed.
                    signInWithCredential(l5.v_2.o0(verificationId, code));
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.buttonResend:
                String phone = phoneNumberField.getText().toString();
                l5.w_2 token = resendToken;
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(com.google.firebase.a_2.c());
                TimeUnit unit = TimeUnit.SECONDS;
                l5.x_2 callbacks = verificationCallbacks;
                if (firebaseAuth == null) {
                    throw new NullPointerException("null reference");
                } else {
                    // 120 seconds is the upper bound the range check accepts.
                    Long timeout = unit.convert((long) 120, unit);
                    m3.a_2.j(firebaseAuth, "FirebaseAuth instance cannot be null");
                    m3.a_2.j(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()");
                    m3.a_2.j(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
                    m3.a_2.j(this, "You must specify an Activity on your PhoneAuthOptions. Please call #setActivity()");
                    Executor executor = e4.j_2.a;
                    boolean inRange = false;
                    if (timeout >= (long) 0) {
                        inRange = (timeout <= (long) 120);
                    }
                    if (inRange) {
                        m3.a_2.g(phone, "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()");
                        m3.a_2.c(true, "You cannot require sms validation without setting a multi-factor session.");
                        m3.a_2.c(true, "A phoneMultiFactorInfo must be set for second factor sign-in.");
                        m3.a_2.f(phone);
                        m3.a_2.i(this);
                        // A stored resend token skips the je.c check and always starts a new
                        // request, passing forceResend through. Without a token this branch
                        // behaves like sendVerificationCode, except that it does not set
                        // verifyInProgress.
                        boolean forceResend = token != null;
                        if (forceResend || !je.c(phone, callbacks, this, executor)) {
                            e4.h_2 t = firebaseAuth.m.a(firebaseAuth, phone, this, sc.a);
                            ((e4.t_2)t).m(executor, new l5.q0_2(firebaseAuth, phone, timeout.longValue(), unit, callbacks, this, executor, forceResend));
                            return;
                        }
                        return;
                    } else {
                        throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
                    }
                }

        }
    }

    public final boolean validatePhoneNumber() {
        String phoneNumber = phoneNumberField.getText().toString();
        // Only emptiness is checked here; a malformed number is reported later through the d
        // override as an l5.i_2.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumberField.setError("Invalid phone number.");
            return false;
        }
        return true;
    }

    /**
     * On success, the trimmed number from the field is posted with the progress bar shown. On
     * failure, an l5.i_2 marks the code field, and every failure shows the sign-in-failed text.
     */
    public final void signInWithCredential(l5.v_2 credential) {
        e4.h_2 task = auth.a(credential);
        e4.c_2 completeListener = new e4.c_2() {
            @SuppressWarnings("ALL")
            public void c(e4.h_2 task) {
                if (task.l()) {
                    Toast.makeText(context,"Successfully verified, please wait",Toast.LENGTH_SHORT).show();
                    final String Pno = phoneNumberField.getText().toString().trim();
                    progressBar.setVisibility(View.VISIBLE);
                    // 1 is the POST request method
                    LoginRequest loginRequest = new LoginRequest(APA.this, 1,
                            "https://api.example/app/api/update_phone_number.php"

                            , new LoginResponseListener(APA.this,Pno), new LoginErrorListener(APA.this), Pno);

                    VolleySingleton.getInstance(context).getRequestQueue().a(loginRequest);
                } else {
                    // Sign in failed, update UI
                    if (task.g() instanceof l5.i_2) {
                        codeField.setError("Invalid code");
                    }
                    updateUi(STATE_SIGNIN_FAILED, null, null);
                }
            }
        };
        // Register the completion listener scoped to this activity's lifecycle
        e4.t_2 taskImpl = (e4.t_2) task;
        e4.n_2 listenerEntry = new e4.n_2(e4.j_2.a, completeListener);
        taskImpl.b.b(listenerEntry);
        d3.d_2 fragment = LifecycleCallback.a(this);
        e4.t_2.a_2 stopCallback = fragment.c("TaskOnStopCallback", e4.t_2.a_2.class);
        // A stop callback is created only when the fragment has none under this tag, so one
        // instance is shared by all listeners of this activity.
        if (stopCallback == null) {
            stopCallback = new e4.t_2.a_2(fragment);
        }
        // Access to the list is synchronized on the list itself. The weak reference keeps the
        // callback from holding the listener, and through it this activity, alive.
        synchronized (stopCallback.a) {
            stopCallback.a.add(new WeakReference(listenerEntry));
        }
        taskImpl.q();
    }

    public static final int initialState = 0;

    public final void updateUi(int uiState, l5.o_2 sc_credential, l5.v_2 phoneAuthCredential) {
        // Each state sets which controls are enabled and the status text. The success and
        // sign-in-failed states leave the enabled states as they were.
        switch (uiState) {
            case STATE_INITIALIZED:

                enableViews(startVerificationButton, phoneNumberField);
                disableViews(verifyPhoneButton, resendButton, codeField);
                detailText.setText(null);
                break;
            case STATE_CODE_SENT:

                enableViews(verifyPhoneButton, resendButton, phoneNumberField, codeField);
                disableViews(startVerificationButton);
                detailText.setText(R.string.status_code_sent);
                break;
            case STATE_VERIFY_FAILED:
                enableViews(startVerificationButton, verifyPhoneButton, resendButton, phoneNumberField,
                        codeField);

                detailText.setText(R.string.status_verification_failed);
                break;
            case STATE_VERIFY_SUCCESS:
                detailText.setText(R.string.status_verification_succeeded);

                if (phoneAuthCredential != null) {
                    // When the credential's l value is null, the instant-validation text is shown
                    // in place of a code.
                    String smsCode = phoneAuthCredential.l;
                    if (smsCode != null) {
                        codeField.setText(smsCode);
                    } else {
                        codeField.setText(R.string.instant_validation);
                    }
                }


                break;
            case STATE_SIGNIN_FAILED:
                detailText.setText(R.string.status_sign_in_failed);
                break;
        }

        // A non-null sc_credential hides the input fields and clears both of them; a null one
        // keeps them visible.
        if (sc_credential == null) {
            phoneAuthFields.setVisibility(View.VISIBLE);
        } else {
            phoneAuthFields.setVisibility(View.GONE);
            enableViews(phoneNumberField, codeField);
            phoneNumberField.setText(null);
            codeField.setText(null);
            detailText.setText(getString(R.string.firebase_status_fmt, sc_credential.p0()));
        }
    }

    public final void enableViews(View... views) {
        for (View v : views) {
            v.setEnabled(true);
        }
    }

    private void disableViews(View... views) {
        for (View v : views) {
            v.setEnabled(false);
        }
    }


}
