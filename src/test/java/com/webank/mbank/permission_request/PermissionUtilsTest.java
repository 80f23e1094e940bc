/*
 * Robolectric tests of PermissionUtils with CAMERA and request code 7. A request grants at once
 * what is already held, and otherwise shows the rationale or asks the system. Results go to the
 * callback as granted or denied, results for other codes are ignored, and a denial with no
 * rationale offers a settings rationale. The callback records each call in calls and keeps the
 * last RationaleListener.
 */
package com.webank.mbank.permission_request;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * Fields are rebuilt for each test, so every test starts with a fresh activity, utils and
     * record.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PermissionUtils utils = new PermissionUtils();
    private final List<String> calls = new ArrayList<>();
    private PermissionUtils.RationaleListener rationale;
    /**
     * isNeverAskAgain returns this value; tests set it to choose what happens after a denial with
     * no rationale.
     */
    private boolean neverAskAgain;
    private final PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
        public boolean isNeverAskAgain(String[] permissions) { return neverAskAgain; }
        public void showRationale(PermissionUtils.RationaleListener listener) { rationale = listener; calls.add("rationale"); }
        public void onPermissionsGranted(String[] permissions) { calls.add("granted"); }
        public void onPermissionsDenied(String[] permissions, int[] results) { calls.add("denied " + Arrays.toString(results)); }
    };

    private void request() {
        utils.requestPermissions(activity, 7, callback, CAMERA);
    }

    private void result(int requestCode, boolean showRationale, int grant) {
        // Sets what shouldShowRequestPermissionRationale returns for CAMERA when the result
        // arrives.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, showRationale);
        utils.onRequestPermissionsResult(activity, requestCode, new String[] {CAMERA}, new int[] {grant});
    }

    private void assertSystemAsked() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[] {CAMERA}, asked.requestedPermissions);
    }

    @Test
    public void requestGrantsWhatIsHeldElseAsksSystem() {
        request();
        assertSystemAsked();
        // Asking the system reports nothing until a result comes back.
        assertTrue(calls.isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        request();
        assertEquals(List.of("granted"), calls);
    }

    @Test
    public void rationaleComesFirstWhereNeeded() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        request();
        // With a rationale due, the system is not asked until onProceed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.onProceed();
        assertSystemAsked();
        // Cancelling the rationale reports denied with null results.
        rationale.onCancel();
        assertEquals(List.of("rationale", "denied null"), calls);
    }

    @Test
    public void resultsAreHandedBackByRule() {
        request();
        // Code 7 with 0 reports granted, and code 7 with -1 while a rationale can still show
        // reports denied with the results; code 8 is ignored.
        result(7, false, 0);
        result(7, true, -1);
        result(8, false, -1);
        assertEquals(List.of("granted", "denied [-1]"), calls);

        // A denial with no rationale, while isNeverAskAgain is false, shows the settings
        // rationale; proceeding opens this app's detail settings for result under code 7.
        result(7, false, -1);
        rationale.onProceed();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertEquals(7, settings.requestCode);
        rationale.onCancel();
        // With isNeverAskAgain true, the same denial adds no call at all.
        neverAskAgain = true;
        result(7, false, -1);
        assertEquals(List.of("granted", "denied [-1]", "rationale", "denied null"), calls);
    }

    @Test
    public void argumentChecksThrow() {
        // A null activity, a null callback and an empty permission list each throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> utils.requestPermissions(null, 7, callback, CAMERA));
        assertThrows(IllegalArgumentException.class, () -> utils.requestPermissions(activity, 7, null, CAMERA));
        assertThrows(IllegalArgumentException.class, () -> utils.requestPermissions(activity, 7, callback));
    }
}
