/*
 * Checks number entry and OTP login. otpFor() goes from launch to MobileActivity, types the
 * number, taps register and checks that OtpActivity received that number. The tests read the
 * issued code from StubServer.lastOtp rather than fixing it. A known user reaches Home; a new user
 * is refused an empty and then a wrong code before reaching ProfileActivity.
 */
package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.MobileActivity;
import org.selteza.bellthecat.Activity.OtpActivity;
import org.selteza.bellthecat.Activity.ProfileActivity;

import stubserver.StubServer;

/** Jobs 2 and 3: number entry, then the OTP that the server sends. */
public class LoginTest extends AppTestBase {

    private static OtpActivity otpFor(String number) {
        MobileActivity mobile = next(launch(), MobileActivity.class);
        mobile.mobileNo.setText(number);
        mobile.register.performClick();
        OtpActivity otp = next(mobile, OtpActivity.class);
        assertEquals(number, otp.mobile);
        return otp;
    }

    @Test
    public void numberThatIsNotTenCharactersIsRefused() {
        MobileActivity mobile = next(launch(), MobileActivity.class);
        // Five digits are refused at once with a toast, and no next screen is started.
        mobile.mobileNo.setText("98765");
        mobile.register.performClick();
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }

    @Test
    public void knownUserLogsInWithTheOtp() {
        OtpActivity otp = otpFor("9000000006");
        // lastOtp gives the code last issued for that number, so the test needs no fixed value.
        otp.otp.setText(StubServer.lastOtp("9000000006"));
        otp.action.performClick();
        HomeActivity home = next(otp, HomeActivity.class);
        TextView name = home.navigationView.getHeaderView(0).findViewById(R.id.user_name);
        assertEquals("Finn Ash", name.getText().toString());
    }

    @Test
    public void newUserIsRefusedAWrongOrEmptyOtpThenGoesToTheProfile() {
        OtpActivity otp = otpFor("9222222222");
        otp.action.performClick();
        // The empty-code toast is asserted with no wait, while the wrong-code toast below is
        // waited for.
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());

        // Picks a code sure to differ from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        otp.otp.setText("000000".equals(StubServer.lastOtp("9222222222")) ? "111111" : "000000");
        otp.action.performClick();
        // "Invalid OTP" appears only after the reply to the request, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        otp.otp.setText(StubServer.lastOtp("9222222222"));
        otp.action.performClick();
        next(otp, ProfileActivity.class);
        // A user with no profile is stored with status_pf "NO", the value the launcher routes to
        // ProfileActivity on.
        assertEquals("NO", RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("status_pf", ""));
    }

    @Test
    public void resendAsksForANewOtpAndChangeNumberGoesBack() {
        OtpActivity otp = otpFor("9333333333");
        otp.resendOtp.performClick();
        // Resend makes a request, so its toast may come later; this waits for at least one toast
        // before reading the latest.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("OTP sent to 9333333333", ShadowToast.getTextOfLatestToast());

        otp.changeMobile.performClick();
        next(otp, MobileActivity.class);
    }
}
