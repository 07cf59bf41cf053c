/*
 * Robolectric tests of SplashActivity's config load: a local ConfigServer serves a quiz JSON file,
 * or a freed port stands for no server, and the endpoint reaches the app through the
 * quiz.api.endpoint system property. Each test launches the activity, then idles the looper in
 * short sleeps until the load ends, since its result arrives asynchronously. It then checks either
 * the QuizConfig handed to MainActivity or the server-down dialog. A served config is cached in
 * EncryptedPrefs and reused when the server is gone, and applyConfig is also called directly to
 * check how ad ids and the virality text are read.
 */
package com.dallelio.applesweetquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    private static final Path SAMPLE = Paths.get("stubs/configserver/quiz.json");
    /**
     * Set by serve and stopped after each test.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Clearing the property keeps one test's endpoint from leaking into the next.
        System.clearProperty("quiz.api.endpoint");
    }

    private void serve(Path quiz) throws Exception {
        // Port 0 lets the server take a free port, which is read back to build the endpoint URL.
        server = ConfigServer.start(0, quiz);
        System.setProperty("quiz.api.endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void noServer() throws Exception {
        // The socket takes a free port and closes when the try block ends, leaving a port that
        // nothing listens on, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("quiz.api.endpoint", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Starts the launcher activity that the manifest declares, and waits for its config to end. */
    private static SplashActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // info is null, and the launch fails, if the manifest declares no launcher activity in
        // this package.
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // At most 400 rounds of 25 ms, about 10 seconds, idling the looper so posted results run;
        // it stops early once the activity finishes or a dialog shows.
        for (int i = 0; i < 400 && !splash.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return splash;
    }

    private static QuizConfig startedConfig(SplashActivity splash) {
        // Takes the next started intent off the shadow's queue, so a second call would see a later
        // one.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The config travels as a Serializable extra under the key config.
        return (QuizConfig) next.getSerializableExtra("config");
    }

    private static void assertServerDownDialog(SplashActivity splash) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("error dialog", dialog);
        assertEquals("Oops, our server is down for maintenance. Please check back later, thank you!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The activity stays open while the dialog waits for the user.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void launchWithNoServerAndNoCacheShowsTheServerDownDialogWhoseOkayFinishes() throws Exception {
        noServer();
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        assertTrue(shadowOf((View) splash.findViewById(R.id.logo)).getAnimations().get(0) instanceof AlphaAnimation);
        assertServerDownDialog(splash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        // Without the reset the wait loop in launch would see the first dialog and stop at once.
        ShadowDialog.reset();
        splash = launch();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void servedConfigIsCachedAndUsedWhenTheServerIsGone() throws Exception {
        serve(SAMPLE);
        QuizConfig config = startedConfig(launch());

        boolean asked = false;
        // The request is checked through log lines under the tag Retrofit Tag, which must show a
        // POST carrying the package name and cc=unk in the query.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Retrofit Tag")) {
            asked |= item.msg.contains("POST http://127.0.0.1:" + server.getAddress().getPort()
                    + "/api/v1/hello?pkg=com.dallelio.applesweetquiz&cc=unk");
        }
        assertTrue("asked the server", asked);
        assertEquals(10, config.questions.length);
        assertEquals("Which apple is named after an Australian grower?", config.questions[0]);
        assertEquals("Granny Smith", config.correctAnswers[0]);
        assertEquals("Fuji", config.falseAnswers[0]);
        assertEquals("Braeburn", config.badAnswers[0]);
        assertEquals("Summer", config.wrongAnswers[9]);
        assertTrue(config.bannerEnabled);
        assertEquals("YOUR_BANNER_AD_UNIT_ID", config.bannerAdUnitId);
        assertTrue(config.interstitialEnabled);
        assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", config.interstitialAdUnitId);
        assertTrue(config.viralityEnabled);
        // Reopening the cache with the same file name and phrase reads back the stored body, which
        // is still hex text and not decoded JSON.
        EncryptedPrefs cache = new EncryptedPrefs(RuntimeEnvironment.getApplication(), "preferences",
                "YOUR_PREFS_SECRET_KEY", true);
        assertTrue(cache.getValue("data").matches("[0-9a-f]+"));

        // With the server stopped its port refuses connections, so the second config can only come
        // from the cache.
        server.stop(0);
        server = null;
        QuizConfig cached = startedConfig(launch());
        assertEquals(config.questions[3], cached.questions[3]);
        assertEquals(config.correctAnswers[3], cached.correctAnswers[3]);
    }

    @Test
    public void interstitialStepEndingInTheBackgroundLaunchesTheQuizOnReturn() throws Exception {
        noServer();
        // Built without a launch intent, then paused and stopped, so that applyConfig runs while
        // the activity is in the background.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause().stop();
        String[] one = {"q"};
        // With an interstitial id the start goes through the ad step, which the stub
        // InterstitialAd ends by failing on the next looper pass; idling runs that, and still
        // nothing may start while the activity is stopped.
        controller.get().applyConfig(one, one, one, one, one, null, "interstitial", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // MainActivity starts only after restart and resume, with the interstitial still marked
        // enabled.
        controller.restart().resume();
        assertTrue(startedConfig(controller.get()).interstitialEnabled);
    }

    @Test
    public void undecodableCacheAndEmptyAnswerListShowTheServerDownDialog() throws Exception {
        new EncryptedPrefs(RuntimeEnvironment.getApplication(), "preferences", "YOUR_PREFS_SECRET_KEY", true)
                .setValue("data", "0b015c1ba97e921e");
        noServer();
        assertServerDownDialog(launch());

        ShadowDialog.reset();
        File quiz = File.createTempFile("quiz", ".json");
        quiz.deleteOnExit();
        String json = new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8);
        // Empties the first bad_answers array in a copy of the sample; the pattern takes
        // everything up to its closing bracket.
        Files.write(quiz.toPath(), json.replaceFirst("\"bad_answers\": \\[[^]]*]", "\"bad_answers\": []")
                .getBytes(StandardCharsets.UTF_8));
        serve(quiz.toPath());
        assertServerDownDialog(launch());
    }

    @Test
    public void applyConfigTurnsEmptyAdIdsOffAndReadsViralityOnlyFromZeroOrOne() throws Exception {
        noServer();
        SplashActivity splash = launch();
        String[] one = {"q"};
        // Five arrays come first, then the banner id, the interstitial id and the virality text;
        // an empty id and a null id both turn that ad off, while "1" turns virality on.
        splash.applyConfig(one, one, one, one, one, null, "", "1");
        QuizConfig config = startedConfig(splash);
        assertFalse(config.bannerEnabled);
        assertFalse(config.interstitialEnabled);
        assertTrue(config.viralityEnabled);

        splash = launch();
        // "yes" is neither 0 nor 1, so virality reads as off, while a non-null banner id turns the
        // banner on.
        splash.applyConfig(one, one, one, one, one, "banner", null, "yes");
        config = startedConfig(splash);
        assertTrue(config.bannerEnabled);
        assertFalse(config.viralityEnabled);
    }
}
