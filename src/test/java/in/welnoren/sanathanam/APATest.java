/*
 * Drives phone verification where the code arrives as a notification that stands for the SMS. Each
 * test types a number, taps send and idles the main looper, then reads the codes back from the
 * notification manager. It checks that bad numbers are refused, that a wrong code fails while the
 * right one verifies and routes to AMP, and that resending yields a new verification id whose code
 * also verifies.
 */
package in.welnoren.sanathanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class APATest
{
    private APA apa;

    @Before
    public void setUp()
    {
        TestSupport.server();
        AppUtils.setPref(RuntimeEnvironment.getApplication(), "user_id", "501");
        // A fresh activity per test, with user 501 set before it is built.
        apa = Robolectric.buildActivity(APA.class).setup().get();
    }

    /** The codes that came as SMS so far. */
    private List<String> smsCodes()
    {
        List<String> codes = new ArrayList<>();
        for (Notification sms : shadowOf((NotificationManager) apa.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
        {
            // The code is the first six characters of each notification's text; a text shorter
            // than six would throw here.
            codes.add(sms.extras.getCharSequence(Notification.EXTRA_TEXT).toString().substring(0, 6));
        }
        return codes;
    }

    /** Types a number, sends, and returns the code that came as an SMS (null: none came). */
    private String sendCode(String number)
    {
        apa.phoneNumberField.setText(number);
        apa.startVerificationButton.performClick();
        // Idling the main looper runs the posted callbacks, so notifications and status text are
        // in place before they are read.
        ShadowLooper.idleMainLooper();
        // null means no notification came; otherwise the first notification's code is returned.
        return smsCodes().isEmpty() ? null : smsCodes().get(0);
    }

    @Test
    public void sendsCodeOnlyForAValidNumber()
    {
        // An empty number gets a field error and no SMS; "12345" passes the field check but ends
        // in the verification-failed status.
        assertEquals(null, sendCode(""));
        assertEquals("Invalid phone number.", apa.phoneNumberField.getError().toString());
        assertEquals(null, sendCode("12345"));
        assertEquals(apa.getString(R.string.status_verification_failed), apa.detailText.getText().toString());

        assertTrue(sendCode("+919800000001").matches("[0-9]{6}"));
        assertEquals(apa.getString(R.string.status_code_sent), apa.detailText.getText().toString());
        assertTrue(apa.verifyPhoneButton.isEnabled());
    }

    @Test
    public void refusesAWrongCodeThenVerifiesAndRoutesToTheProfile()
    {
        String code = sendCode("+919800000002");
        // Picks a code that surely differs from the real one: "111111" if the sent code is
        // "000000", else "000000".
        apa.codeField.setText(code.equals("000000") ? "111111" : "000000");
        apa.verifyPhoneButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Invalid code", apa.codeField.getError().toString());
        assertEquals(apa.getString(R.string.status_sign_in_failed), apa.detailText.getText().toString());

        // The number field stays editable; the verified number is the one the code was sent to.
        apa.phoneNumberField.setText("+919800000009");
        apa.codeField.setText(code);
        apa.verifyPhoneButton.performClick();
        TestSupport.await(apa::isFinishing);
        // The stored number is "+919800000002", the one the code went to, not the text edited into
        // the field.
        assertEquals("+919800000002", AppUtils.getPref(apa, "phone_number", ""));
        // A verified but unregistered user is marked "No" and sent to the profile screen.
        assertEquals("No", AppUtils.getPref(apa, "is_registered", ""));
        assertEquals(AMP.class.getName(), shadowOf(apa).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resendSendsANewCodeThatVerifies()
    {
        String first = sendCode("+919800000003");
        String firstId = apa.verificationId;
        apa.resendButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(firstId, apa.verificationId);

        List<String> codes = smsCodes();
        assertEquals(2, codes.size());
        // remove drops the first occurrence of the first code, leaving the resent code at index 0
        // even if both codes were the same.
        codes.remove(first);
        apa.codeField.setText(codes.get(0));
        apa.verifyPhoneButton.performClick();
        TestSupport.await(apa::isFinishing);
    }
}
