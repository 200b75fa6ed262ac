package in.welnoren.sanathanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AMPTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        TestSupport.server();
        // These two preferences are the identity every test here submits under; the phone number
        // is expected to reappear in mobileField.
        AppUtils.setPref(context, "user_id", "601");
        AppUtils.setPref(context, "phone_number", "+919800000601");
    }

    private AMP start()
    {
        return Robolectric.buildActivity(AMP.class).setup().get();
    }

    private static File photo() throws Exception
    {
        // Three bytes, not a real PNG; the upload test only checks that the same three bytes are
        // served back.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        return photo;
    }

    @Test
    public void prefillsTheStoredProfileAndKeepsOneGenderChecked()
    {
        AppUtils.setPref(context, "user_name", "Asha");
        // The stored text "null" must show as an empty about field, not as the word.
        AppUtils.setPref(context, "about_user", "null");
        AppUtils.setPref(context, "gender", "Female");
        AMP amp = start();
        assertEquals("Asha", amp.nameField.getText().toString());
        assertEquals("", amp.aboutField.getText().toString());
        assertEquals("+919800000601", amp.mobileField.getText().toString());
        assertTrue(amp.femaleCheckBox.isChecked());
        assertEquals("Female", amp.gender);

        // Clicking transgender and then male must leave only male checked, with gender following
        // the last click.
        amp.transgenderCheckBox.performClick();
        amp.maleCheckBox.performClick();
        assertTrue(amp.maleCheckBox.isChecked());
        assertFalse(amp.femaleCheckBox.isChecked() || amp.transgenderCheckBox.isChecked());
        assertEquals("Male", amp.gender);
    }

    @Test
    public void refusesAShortNameAndABadEmail()
    {
        AMP amp = start();
        amp.nameField.setText("Al");
        amp.submitButton.performClick();
        assertEquals("Enter your name", amp.nameField.getError().toString());
        amp.nameField.setText("Alok");
        amp.emailField.setText("alok@mail");
        amp.submitButton.performClick();
        assertEquals("Enter valid e-mail address", amp.emailField.getError().toString());
        // No visible progress shows that a refused form never starts a request.
        assertNotEquals(View.VISIBLE, amp.progressLayout.getVisibility());
    }

    @Test
    public void sendsTheProfileWithAPickedPhotoAndThenRoutesToAddArticle() throws Exception
    {
        // Granted before the click so the profile image opens the picker that the next line reads
        // back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = photo();
        AMP amp = start();
        amp.profileImage.performClick();
        Intent pick = shadowOf(amp).getNextStartedActivityForResult().intent;
        shadowOf(amp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A file Uri yields the file's own path as imagePath.
        assertEquals(photo.getPath(), amp.imagePath);

        amp.nameField.setText("Alok");
        amp.emailField.setText("alok@mail.in");
        amp.submitButton.performClick();
        TestSupport.await(amp::isFinishing);
        assertEquals("Yes", AppUtils.getPref(context, "is_registered", ""));
        String dpPath = AppUtils.getPref(context, "dp_path", "NA");
        // The stored dp_path loses its first character before it is appended to the base; the
        // served size must be 3, the photo's byte count.
        try (InputStream served = new URL(VolleySingleton.rewriteUrl("https://api.example/app/" + dpPath.substring(1))).openStream())
        {
            assertEquals(3, served.readAllBytes().length);
        }

        // With is_registered now "Yes", routeUser sends the user on to AAA.
        MainActivity.routeUser(amp);
        assertEquals(AAA.class.getName(), shadowOf(amp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removesThePhoto() throws Exception
    {
        AMP amp = start();
        // Uploads through the static method directly, skipping the picker, so a second instance
        // finds a stored photo.
        AMP.uploadProfileImage(amp, photo().getPath(), "601", "+919800000601");
        TestSupport.await(amp::isFinishing);
        AMP second = start();
        // The second instance's image is only clicked once it becomes enabled.
        TestSupport.await(second.profileImage::isEnabled);
        second.profileImage.performClick();
        // Item 1 of the photo dialog removes the photo; dp_path is reset to "NA" at once, while
        // the toast arrives later and is awaited.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("NA", AppUtils.getPref(context, "dp_path", ""));
        TestSupport.await(() -> "Profile photo deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void changeNumberLinkOpensPhoneVerification()
    {
        AMP amp = start();
        amp.changeMobileText.performClick();
        assertTrue(amp.isFinishing());
        assertEquals(APA.class.getName(), shadowOf(amp).getNextStartedActivity().getComponent().getClassName());
    }
}
