package com.obvofen.stek;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class LoginTest extends ServerTest {

    @Test
    public void launcherStartsAndRefusesAnEmptyUsername() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        ActivityLogin login = (ActivityLogin) Robolectric.buildActivity(launcher.asSubclass(ActivityLogin.class), launch).setup().get();

        login._edit_password.setText("asha123");
        login._btn_login.performClick();

        assertEquals("Please enter username", login._edit_username.getError().toString());
    }
}
