/*
 * Checks MainActivity's permission step, with Robolectric granting some permissions before launch.
 * It expects a request only for the ones not yet granted, a GameActivity start when every answer
 * is a grant, and finishing without the game on any denial.
 */
package xyz.taldevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** MainActivity asks for the permissions it misses, then opens the game or closes. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * The application whose shadow holds the permissions granted before each activity is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void asksOnlyForMissingPermissionsAndOpensTheGameWhenAllowed() {
        // With phone state and fine location already granted, coarse location and storage are the
        // only two left to ask for, in that order.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.PermissionsRequest prompt = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                prompt.requestedPermissions);
        main.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Two grants must start GameActivity by class name, and MainActivity finishes itself.
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNothingMissingTheGameOpensWithoutAsking() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A null last request means no prompt was shown at all.
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void oneDeniedPermissionClosesTheApp() {
        // Nothing is granted here, so the prompt lists each permission MainActivity asks for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.PermissionsRequest prompt = shadowOf(main).getLastRequestedPermission();
        int[] answers = new int[prompt.requestedPermissions.length];
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so only the third answer
        // is a denial.
        answers[2] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, answers);

        assertTrue(main.isFinishing());
        // The last thing started is the host's prompt: no game after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
