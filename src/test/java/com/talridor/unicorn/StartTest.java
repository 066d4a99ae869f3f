/*
 * Checks that the package's launch intent names LoginActivity and that, once that activity is
 * created, started and resumed, its phone, code, agreement and button views are all showing.
 */
package com.talridor.unicorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.talridor.unicorn.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the manifest's launcher activity comes up with the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // The class is loaded from the intent's own component name, so the test drives what the
        // manifest declares.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int id : new int[]{R.id.tel_edit, R.id.code_edit, R.id.code_btn, R.id.login_btn, R.id.info_check, R.id.protext, R.id.policytext}) {
            View view = activity.findViewById(id);
            // isShown needs the view and all its ancestors visible and attached; the entry name
            // labels the failing id, and a missing view fails with a null pointer.
            assertTrue(activity.getResources().getResourceEntryName(id), view.isShown());
        }
    }
}
