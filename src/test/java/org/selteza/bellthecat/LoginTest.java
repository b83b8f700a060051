package org.selteza.bellthecat;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.selteza.bellthecat.Activity.HomeActivity;
import org.selteza.bellthecat.Activity.MobileActivity;
import org.selteza.bellthecat.Activity.OtpActivity;

import stubserver.StubServer;

public class LoginTest extends AppTestBase {

    @Test
    public void knownUserLogsInWithTheOtp() {
        MobileActivity mobile = next(launch(), MobileActivity.class);
        mobile.mobileNo.setText("9000000006");
        mobile.register.performClick();
        OtpActivity otp = next(mobile, OtpActivity.class);
        assertEquals("9000000006", otp.mobile);
        otp.otp.setText(StubServer.lastOtp("9000000006"));
        otp.action.performClick();
        HomeActivity home = next(otp, HomeActivity.class);
        TextView name = home.navigationView.getHeaderView(0).findViewById(R.id.user_name);
        assertEquals("Finn Ash", name.getText().toString());
    }
}
