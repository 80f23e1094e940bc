/*
 * Robolectric tests of the main screen against the server from ServerTest. They cover the
 * permission request, loading the web app, the update prompt and download, the page-error path,
 * the passing of other activity results to the share SDK, and the crash log. launch writes
 * version.json, starts MainActivity and moves it past its permission request with code 100. prompt
 * and confirm wait for the update dialog and press it.
 */
package com.dratenia.xhgj.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.*;

import com.aircraft.baseutils.config.Constants;
import com.common.activity.NonetworkActivity;
import com.common.office.ExceptionHandler;
import com.dratenia.ServerTest;
import com.dratenia.xhgj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {
    /** Starts the main screen, the server's newest being versionCode, and answers its permission request. */
    private MainActivity launch(String versionCode) throws Exception {
        // downloadUrl points back at the same server. With 132 installed, launch("0") gives a
        // version that never prompts.
        write("version.json", "{\"versionCode\":\"" + versionCode + "\",\"downloadUrl\":\"" + Constants.BASE_URL + "app.apk\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes one started-for-result entry off the queue, so later reads in a test see only what
        // the test's own actions start.
        shadowOf(main).getNextStartedActivityForResult();
        // Empty arrays are enough here to move the screen past request code 100.
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        return main;
    }

    private static AlertDialog prompt() throws InterruptedException {
        // The version reply comes back on OkHttp's thread, so the dialog appears only after real
        // time and a looper idle; idleUntil waits up to 500 × 20 ms.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm() throws InterruptedException {
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void asksForPermissionsThenLoadsWebApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // new int[8] is all zeros, which is PERMISSION_GRANTED, so every one of the eight is
        // granted.
        assertEquals(8, request.requestedPermissions.length);
        main.onRequestPermissionsResult(100, request.requestedPermissions, new int[8]);
        // The web view is found by the numeric id 100.
        assertEquals(Constants.WEB_URL, shadowOf((WebView) main.findViewById(100)).getLastLoadedUrl());
    }

    @Test
    public void onlyNewerVersionPrompts() throws Exception {
        // An equal versionCode must show no dialog; the sleep gives the reply time to arrive
        // before the check.
        launch("132");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 133 is newer than the installed 132, so the prompt shows.
        launch("133");
        assertTrue(prompt().isShowing());
    }

    @Test
    public void confirmingUpdateAsksToAllowInstallsThenDownloadsAndInstalls() throws Exception {
        MainActivity main = launch("133");
        // With installs not allowed, confirming must open the unknown-sources setting under
        // request code 101 instead of downloading.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        confirm();
        ShadowActivity.IntentForResult allow = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.intent.getAction());
        assertEquals(101, allow.requestCode);

        // The reset makes prompt() wait for the dialog that follows the result below, not the old
        // one.
        ShadowAlertDialog.reset();
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // Reports the settings screen as done with installs now allowed; the second confirm
        // presses the dialog that follows, and that confirm downloads.
        main.onActivityResult(101, Activity.RESULT_OK, null);
        confirm();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount()); // its id is 0, as Robolectric counts from 0
        // The broadcast passes the receiver's id check, so the receiver starts the install intent.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application, because the receiver starts the installer from the
        // application context.
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pageErrorOpensNonetworkWhoseRetryStartsAppAgain() throws Exception {
        // launch("0") keeps the update dialog out of the way.
        MainActivity main = launch("0");
        WebView web = main.findViewById(100);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, Constants.WEB_URL, null);
        // A connection error on the main URL must finish main and open NonetworkActivity, whose
        // retry starts the launcher activity, SplashActivity, again.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "error", Constants.WEB_URL);
        assertTrue(main.isFinishing());
        assertNext(NonetworkActivity.class, main);
        NonetworkActivity nonetwork = Robolectric.buildActivity(NonetworkActivity.class).setup().get();
        nonetwork.findViewById(R.id.btn_retry).performClick();
        assertNext(SplashActivity.class, nonetwork);
    }

    @Test
    public void otherResultsGoToShareSdk() throws Exception {
        MainActivity main = launch("0");
        // shareSuccess is static, so it is reset before checking which results change it.
        MainActivity.shareSuccess = false;
        // Code 101 with RESULT_CANCELED stays with the update flow. Code 7 goes to the share SDK,
        // which logs under UMShareAPI, where -1 is RESULT_OK.
        main.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertFalse(MainActivity.shareSuccess);
        main.onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(MainActivity.shareSuccess);
        assertEquals("onActivityResult 7 -1 null", ShadowLog.getLogsForTag("UMShareAPI").get(0).msg);
    }

    @Test
    public void uncaughtExceptionGoesToCrashLogThenFormerHandler() throws Exception {
        List<Throwable> handed = new ArrayList<>();
        // Plays the handler that was installed before initConfig and must still receive the
        // exception.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        Application app = RuntimeEnvironment.getApplication();
        ExceptionHandler.getInstance().initConfig(app);
        RuntimeException crash = new RuntimeException("crash");
        // Calls the installed handler directly instead of crashing a thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Collections.singletonList(crash), handed);
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()));
        // crash.log is appended to, so the check is only that both parts are contained.
        assertTrue(log.contains("version 1.3.2") && log.contains("RuntimeException: crash"));
    }
}
