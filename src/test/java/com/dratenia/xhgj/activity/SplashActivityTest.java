/*
 * Robolectric tests of app start-up, the splash, guide and ad screens, and HttpCallback's failure
 * path, against ServerTest's server. The splash reads advertising.json. With no ad it goes to the
 * guide on the first run and to main afterwards. With an ad it shows the picture with a skip label
 * that counts down, and a tap opens WebActivity with the URL that pathType selects. launchWithAd
 * holds the window back until the ad has arrived.
 */
package com.dratenia.xhgj.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.aircraft.baseutils.config.Constants;
import com.aircraft.baseutils.util.CacheUtil;
import com.aircraft.baseutils.util.http.HttpRequest;
import com.aircraft.baseutils.util.http.okhttp.HttpCallback;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dratenia.*;
import com.dratenia.bean.ResultVO;
import com.dratenia.xhgj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Glide's picture; a still one cross-fades in over the splash picture. */
    private static Drawable loaded(ImageView picture) {
        Drawable drawable = picture.getDrawable();
        // Layer 1 is the incoming side of the cross-fade; a GIF, or a drawable with no fade, is
        // returned as is.
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }

    /**
     * Serves an ad and launches the splash. Robolectric runs the whole fade as the window shows, so
     * the window shows once the ad is in, as on a device, where it comes within the fade.
     */
    private static SplashActivity launchWithAd(String image, String pathType) throws Exception {
        // activeImg points at a file on the test server; the three URL fields have distinct
        // values, so the tap test can tell which one pathType picked.
        write("advertising.json", "{\"activeImg\":\"" + Constants.BASE_URL + image + "\",\"pathType\":\"" + pathType
                + "\",\"activeUrl\":\"active\",\"attachmentUrl\":\"attachment\",\"detail\":\"detail\"}");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        ImageView picture = controller.get().findViewById(R.id.iv_splash_pic);
        // Waits, with real time for the ad reply, until the splash picture's animation has
        // finished and been cleared, and only then shows the window.
        idleUntil(() -> picture.getAnimation() == null);
        return controller.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void appStartsAndSplashShowsItsPicture() {
        // Robolectric builds the manifest's application class, which has set WEB_URL from the
        // "server.public" property and logged its weixin app id under PlatformConfig.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(System.getProperty("server.public") + "index.html", Constants.WEB_URL);
        assertNotNull(MyApplication.api);
        assertEquals("weixin " + MyApplication.WE_APP_ID, ShadowLog.getLogsForTag("PlatformConfig").get(0).msg);
        ImageView picture = Robolectric.buildActivity(SplashActivity.class).create().get().findViewById(R.id.iv_splash_pic);
        assertNotNull(picture.getDrawable());
        // At create, the splash picture gets a 1000 ms animation.
        assertEquals(1000, picture.getAnimation().getDuration());
    }

    @Test
    public void withNoAdFirstRunGoesToGuideAndLaterRunsToMain() {
        // No advertising.json is written, so no ad arrives, and with FIRST_START unset this counts
        // as the first run.
        SplashActivity splash = launch();
        assertNext(GuideActivity.class, splash);
        // Set by hand, as the guide button would, so the next launch goes to main.
        CacheUtil.putBoolean(splash, MyApplication.FIRST_START, false);
        assertNext(MainActivity.class, launch());
    }

    @Test
    public void adPictureShowsAndSkipLabelCountsDownToNextScreen() throws Exception {
        // Copies a PNG drawable from the app as the ad, so Glide decodes a real picture.
        Files.copy(Paths.get("src/main/res/drawable/screen.png"), new File(data, "ad.png").toPath());
        SplashActivity splash = launchWithAd("ad.png", "1");
        TextView jump = splash.findViewById(R.id.tv_jump);
        // Times count from the window showing: at 2 s the label reads 4 s, at 5 s nothing has
        // started yet, and by 6 s the guide has.
        idleFor(2000);
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals("4s 跳过", jump.getText().toString());
        idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1000);
        assertNext(GuideActivity.class, splash);
        // The still picture arrives as a GlideBitmapDrawable, possibly after the screen has
        // already moved on.
        idleUntil(() -> loaded(splash.findViewById(R.id.iv_splash_pic)) instanceof GlideBitmapDrawable);

        // Writes the decoded bytes as ad.gif for the GIF path, which must load as a GifDrawable;
        // tapping the skip label then leaves at once.
        Files.write(new File(data, "ad.gif").toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs="));
        SplashActivity gif = launchWithAd("ad.gif", "1");
        idleUntil(() -> loaded(gif.findViewById(R.id.iv_splash_pic)) instanceof GifDrawable);
        gif.findViewById(R.id.tv_jump).performClick();
        assertNext(GuideActivity.class, gif);
    }

    @Test
    public void tapOnAdOpensTheUrlThatPathTypePicks() throws Exception {
        // pathType "1", "2" and "3" pick activeUrl, attachmentUrl and detail; "4" opens nothing.
        String[][] cases = {{"1", "active"}, {"2", "attachment"}, {"3", "detail"}, {"4", null}};
        for (String[] c : cases) { // a picture of its own, as Glide's unfinished loads outlive the test
            SplashActivity splash = launchWithAd("tap.png", c[0]);
            splash.findViewById(R.id.iv_splash_pic).performClick();
            Intent intent = shadowOf(splash).getNextStartedActivity();
            // A null intent means the tap started no activity.
            assertEquals(c[1], intent == null ? null : intent.getStringExtra("adUrl"));
        }
    }

    @Test
    public void guideButtonStoresFirstStartDoneAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_start).performClick();
        // The default is true, so reading false proves the button stored it.
        assertFalse(CacheUtil.getBoolean(guide, MyApplication.FIRST_START, true));
        assertNext(MainActivity.class, guide);
    }

    @Test
    public void adPageShowsAdUrlAndLeavingGoesToMain() {
        Intent intent = new Intent().putExtra("adUrl", "http://ad/");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://ad/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Back must open main rather than only close the page.
        web.onBackPressed();
        assertNext(MainActivity.class, web);
    }

    @Test
    public void failedOrUnreadableReplyHandsOnResponseNull() throws Exception {
        // Three failures: a body that is not JSON, a file the server lacks, and a port just freed
        // with nothing listening.
        write("bad.json", "not json");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<ResultVO> responses = new ArrayList<>();
        for (String url : new String[] {"bad.json", "missing", "http://localhost:" + closedPort + "/"}) {
            // AD_URL is assigned directly, so each getAdvertising call hits one case.
            Constants.AD_URL = url.startsWith("http") ? url : Constants.BASE_URL + url;
            HttpRequest.getAdvertising(new HttpCallback<ResultVO>(RuntimeEnvironment.getApplication()) {
                @Override
                public void onResponse(ResultVO response) {
                    responses.add(response);
                }
            });
        }
        // Every case must still reach onResponse, and each with null.
        idleUntil(() -> responses.size() == 3);
        assertEquals(Arrays.asList(null, null, null), responses);
    }
}
