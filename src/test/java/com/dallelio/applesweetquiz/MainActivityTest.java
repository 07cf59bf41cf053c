/*
 * Robolectric tests that drive MainActivity through its views: each builds a QuizConfig of three
 * questions, starts the activity with it, clicks buttons and idles the main looper so that posted
 * work runs before asserting. Question text Qn and answers Cn, Fn, Bn and Wn let a test recover
 * the shown question's index from the screen and pick out the correct answer. The Favs and
 * APP_PREFS shared preferences are seeded and read directly to check score saving and the launch
 * counter.
 */
package com.dallelio.applesweetquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Answer button ids in on-screen order, so an index into this array names a place.
     */
    private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
    private static final List<String> QUESTIONS = Arrays.asList("Q0", "Q1", "Q2");

    /** Starts MainActivity with a config as SplashActivity hands it over. */
    private static MainActivity launch(boolean virality, String banner) {
        // A null banner id both disables the banner and leaves its unit id null; setup() takes the
        // activity through create, start and resume before it is returned.
        QuizConfig config = new QuizConfig();
        config.setQuestions(QUESTIONS.toArray(new String[0]), new String[] {"C0", "C1", "C2"},
                new String[] {"F0", "F1", "F2"}, new String[] {"B0", "B1", "B2"}, new String[] {"W0", "W1", "W2"});
        config.setViralityEnabled(virality);
        config.setBannerEnabled(banner != null);
        config.setBannerAdUnitId(banner);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("config", config);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper, so the screen
        // has settled before the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int questionNumber(MainActivity main) {
        // Gives -1 when the question view holds none of the Qn texts, which the tests assert
        // against to know a question is showing.
        return QUESTIONS.indexOf(text(main, R.id.question));
    }

    @Test
    public void startShowsAQuestionWithItsFourAnswersInEveryPlace() {
        MainActivity main = launch(false, null);
        Set<Integer> correctPlaces = new HashSet<>();
        click(main, R.id.btn_load);
        // A hundred starts make it near certain that every place gets the correct answer at least
        // once: if placement is uniform, the chance that some place is always missed is about 4 ×
        // 0.75^100, roughly 1e-12.
        for (int run = 0; run < 100; run++) {
            if (run > 0) {
                // Later runs call startQuiz directly instead of returning through the start
                // screen.
                main.startQuiz();
                shadowOf(Looper.getMainLooper()).idle();
            }
            int n = questionNumber(main);
            assertTrue(n >= 0);
            Set<String> shown = new HashSet<>();
            for (int place = 0; place < 4; place++) {
                shown.add(text(main, ANSWERS[place]));
                if (text(main, ANSWERS[place]).equals("C" + n)) {
                    correctPlaces.add(place);
                }
            }
            // Four places give a set equal to the four expected answers only if none is repeated
            // or replaced by another question's answer.
            assertEquals(new HashSet<>(Arrays.asList("C" + n, "F" + n, "B" + n, "W" + n)), shown);
        }
        assertEquals(4, correctPlaces.size());
    }

    @Test
    public void answersScoreInAnyCaseAndTheLastOpensTheScoreScreen() {
        MainActivity main = launch(false, null);
        click(main, R.id.btn_load);
        // The lowercase c still scores, as the expected total of 2 shows: the c answer gives 1,
        // the W answer 0, the clicked correct answer 1.
        main.checkAnswer("c" + questionNumber(main));
        shadowOf(Looper.getMainLooper()).idle();
        main.checkAnswer("W" + questionNumber(main));
        shadowOf(Looper.getMainLooper()).idle();
        int n = questionNumber(main);
        for (int id : ANSWERS) {
            // The correct answer's place is random, so it is found by its text; clicking it
            // answers the third and last question.
            if (text(main, id).equals("C" + n)) {
                click(main, id);
                break;
            }
        }
        assertEquals("2 Points!", text(main, R.id.score));
    }

    @Test
    public void scoreScreenSavesANamedScoreReplaysAndGoesHome() {
        MainActivity main = launch(false, null);
        click(main, R.id.btn_load);
        for (int i = 0; i < 3; i++) {
            // Three clicks end the round whatever they score, since the config has three
            // questions.
            click(main, R.id.answer1);
        }
        SharedPreferences favs = main.getSharedPreferences("Favs", Context.MODE_PRIVATE);

        // Saving with an empty name shows a toast and writes no HighScores set.
        click(main, R.id.button_save);
        assertEquals("Please fill in your name first!", ShadowToast.getTextOfLatestToast());
        assertNull(favs.getStringSet("HighScores", null));

        click(main, R.id.button_replay);
        assertTrue(questionNumber(main) >= 0);
        for (int i = 0; i < 3; i++) {
            click(main, R.id.answer2);
        }
        // Home returns to the start screen, recognised by its load button.
        click(main, R.id.button_home);
        assertNotNull(main.findViewById(R.id.btn_load));

        click(main, R.id.btn_load);
        for (int i = 0; i < 3; i++) {
            click(main, R.id.answer3);
        }
        // The number from the score text is reused to build the expected stored entry, in the form
        // score;name.
        String points = text(main, R.id.score).replace(" Points!", "");
        ((EditText) main.findViewById(R.id.name)).setText("Ann");
        click(main, R.id.button_save);
        assertEquals("Your Score has been saved.", ShadowToast.getTextOfLatestToast());
        // Only the named save is stored; the earlier attempt without a name added nothing.
        assertEquals(new HashSet<>(Arrays.asList(points + ";Ann")), favs.getStringSet("HighScores", null));
        assertNotNull(main.findViewById(R.id.btn_load));
    }

    @Test
    public void highScoresListsEntriesHighestScoreFirstAndGoesHome() {
        MainActivity main = launch(false, null);
        // The entries sit in an unordered set, so the order checked below must come from sorting
        // by score; 10 before 9 also shows the sort is numeric, since as text "10" sorts before
        // "9" the other way round.
        main.getSharedPreferences("Favs", Context.MODE_PRIVATE).edit()
                .putStringSet("HighScores", new HashSet<>(Arrays.asList("10;Al", "9;Bo", "5;Cy"))).commit();
        click(main, R.id.btn_score);

        ListView list = (ListView) main.findViewById(R.id.list);
        String[][] rows = {{"10 Points", "Al"}, {"9 Points", "Bo"}, {"5 Points", "Cy"}};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // getView with no recycled view builds each row straight from the adapter, without
            // laying out the list.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.Points)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.Name)).getText().toString());
        }
        click(main, R.id.button_home);
        assertNotNull(main.findViewById(R.id.btn_load));
    }

    @Test
    public void everyTenthLaunchWithViralityOpensAppygenWhichOffersTheShareChooser() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeding numRun at 9 makes this launch the tenth, which with virality on is expected to
        // start AppygenActivity.
        app.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit().putInt("numRun", 9).commit();
        Intent next = shadowOf(launch(true, null)).getNextStartedActivity();
        assertEquals(AppygenActivity.class.getName(), next.getComponent().getClassName());

        AppygenActivity appygen = Robolectric.buildActivity(AppygenActivity.class, next).setup().get();
        Intent chooser = shadowOf(appygen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text must carry the store id for this package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.dallelio.applesweetquiz"));
        assertTrue(appygen.isFinishing());

        // With 19 stored the launch is the twentieth, yet with virality off nothing is started, so
        // the count alone never opens the share step.
        app.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit().putInt("numRun", 19).commit();
        assertNull(shadowOf(launch(false, null)).getNextStartedActivity());
    }

    @Test
    public void bannerIdAddsABannerToTheAdViewLayout() {
        // A non-null unit id enables the banner, added as the single AdView child of the adView
        // layout; with null the layout stays empty.
        LinearLayout adView = (LinearLayout) launch(false, "banner").findViewById(R.id.adView);
        assertEquals(1, adView.getChildCount());
        assertTrue(adView.getChildAt(0) instanceof AdView);
        assertEquals(0, ((LinearLayout) launch(false, null).findViewById(R.id.adView)).getChildCount());
    }
}
