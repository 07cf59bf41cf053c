/*
 * Runs the quiz screen, taking a QuizConfig from the launching intent and copying its five
 * parallel arrays into lists. It swaps fragments in a single container as the player moves between
 * the menu, questions, the score and the high scores. startQuiz shuffles the lists and shows the
 * first question, and checkAnswer scores each answer, moves questionIndex forward and shows the
 * score when the lists run out. saveScore and showHighScores share a string set in the "Favs"
 * preferences. onCreate also counts launches and sets up banner and interstitial ads.
 */
package com.dallelio.applesweetquiz;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
    /**
     * fragmentManager is set once in onCreate. A transaction can be committed only once, so every
     * screen change begins a new one and stores it here.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    /**
     * Parallel lists: entry i of each list belongs to question i. They are built as new
     * ArrayLists, so shuffling them leaves the config's arrays in their original order.
     */
    ArrayList<String> questions;
    ArrayList<String> correctAnswers;
    ArrayList<String> falseAnswers;
    ArrayList<String> badAnswers;
    ArrayList<String> wrongAnswers;

    /**
     * questionIndex points at the current entry in every list, and score counts correct answers in
     * the current run. startQuiz resets both to zero.
     */
    Integer questionIndex;
    Integer score;

    // Config
    QuizConfig config;

    // Admob Interstitial
    InterstitialAd admobInterstitial;

    // Appnext Interstitial
    Interstitial appnextInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Get config from intent
        Intent intent = getIntent();
        // Every later step reads fields of config, so this extra must be present, or the first
        // field access throws a NullPointerException.
        config = (QuizConfig) intent.getSerializableExtra("config");

        questionIndex = 0;
        score = 0;

        // Check virality flag to load Appygen if set flag is 1
        // If virality flag is set to 1, load Appygen every 10th run
        // Consume Run Counter, Save to SharedPreference
        SharedPreferences myPrefs = this.getSharedPreferences(
                "APP_PREFS", Context.MODE_PRIVATE);
        // Example: a stored count of 9 becomes 10, and 10 % 10 == 0, so Appygen opens when
        // virality is enabled. Counts 11 to 19 skip it.
        int numRun = myPrefs.getInt("numRun", 0);
        numRun += 1;
        // commit writes synchronously, so the new count is saved before the check below uses it.
        myPrefs.edit().putInt("numRun", numRun).commit();

        if (numRun % 10 == 0 && config.viralityEnabled) {
            Intent appygenIntent = new Intent(getApplicationContext(),
                    AppygenActivity.class);
            startActivity(appygenIntent);
        }

        // Initiate AppNext
        Appnext.init(this.getApplicationContext());
        // This Appnext interstitial is loaded once here. checkAnswer shows it only when the AdMob
        // interstitial is not ready.
        appnextInterstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
        appnextInterstitial.setBackButtonCanClose(true);
        appnextInterstitial.loadAd();


        // Add Admob Banner programatically
        if (config.bannerEnabled) {
            // The banner is built in code and added to the LinearLayout with id adView, so that
            // view stays empty when the config has no banner unit id.
            AdView admobBanner = new AdView(this);
            admobBanner.setAdSize(AdSize.BANNER);
            admobBanner.setAdUnitId(config.bannerAdUnitId);
            AdRequest ad = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            admobBanner.loadAd(ad);

            LinearLayout layout = (LinearLayout) findViewById(R.id.adView);
            layout.addView(admobBanner);
        }



        // QUIZ INIT
        questionIndex = 0;
        score = 0;
        String[] qArr = config.questions;
        String[] cArr = config.correctAnswers;
        String[] fArr = config.falseAnswers;
        String[] bArr = config.badAnswers;
        String[] wArr = config.wrongAnswers;
        // Each list copies its config array, so startQuiz can shuffle the lists in place.
        questions = new ArrayList<>(Arrays.asList(qArr));
        correctAnswers = new ArrayList<>(Arrays.asList(cArr));
        falseAnswers = new ArrayList<>(Arrays.asList(fArr));
        badAnswers = new ArrayList<>(Arrays.asList(bArr));
        wrongAnswers = new ArrayList<>(Arrays.asList(wArr));


        // Initialize Admob Interstitial
        admobInterstitial = new InterstitialAd(this);
        if (config.interstitialEnabled) {
            admobInterstitial.setAdUnitId(config.interstitialAdUnitId);
        }

        // After an interstitial closes, a new one is requested so the next ad checkpoint has one
        // ready.
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial ad
                loadAdmobInterstitial();
            }
        });

        // Request a new ad when interstitials are on; without an ad unit id the load throws.
        if (config.interstitialEnabled) {
            loadAdmobInterstitial();
        }


        // The menu is the first screen. Every later screen change uses replace on the same
        // container with the same tag.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        Fragment mainFragment = new MenuFragment();
        fragmentTransaction.add(R.id.fragment_container, mainFragment, "HELLO");
        fragmentTransaction.commit();
    }

    // Request a new ad and load the ad.
    private void loadAdmobInterstitial() {
        AdRequest interstitialReq = new AdRequest.Builder().build();
        admobInterstitial.loadAd(interstitialReq);
    }

    public void checkAnswer(String selectedAnswer) {
        // The answer is compared case-insensitively with the correct answer for the current index,
        // before that index moves on.
        if (correctAnswers.get(questionIndex).equalsIgnoreCase(selectedAnswer)) {
            score += 1;
        }



        // if index is a multiple of 4 display interstitial Admob or appnext
        // Prioritize Admob
        if (questionIndex % 4 == 0){
            if (admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            }
            else if (appnextInterstitial.isAdLoaded()){
                appnextInterstitial.showAd();
            }
        }

        questionIndex += 1;
        // Example with 3 questions: after answering index 2, the index becomes 3, and 3 > 3 is
        // false, so the score screen is shown.
        if (questions.size() > questionIndex) {
            // The bundle carries the next question's five strings, read at the same index from
            // each parallel list.
            Bundle bundle = new Bundle();
            bundle.putString("Question", questions.get(questionIndex));
            bundle.putString("CorrectAnswer", correctAnswers.get(questionIndex));
            bundle.putString("BadAnswer", badAnswers.get(questionIndex));
            bundle.putString("FalseAnswer", falseAnswers.get(questionIndex));
            bundle.putString("WrongAnswer", wrongAnswers.get(questionIndex));

            fragmentTransaction = fragmentManager.beginTransaction();
            QuestionFragment qf = new QuestionFragment();
            qf.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, qf, "HELLO");
            fragmentTransaction.commit();
        }
        else {
            Bundle scoreBundle = new Bundle();
            scoreBundle.putString("Score", score.toString());

            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment f = new ScoreFragment();
            f.setArguments(scoreBundle);
            fragmentTransaction.replace(R.id.fragment_container, f, "HELLO");
            fragmentTransaction.commit();
        }

    }


    /**
     * Appends an entry of the form "score;name" to the saved set, writes the set back, returns to
     * the menu and shows a toast. Because storage is a set, a repeat of the same score and name is
     * stored only once. For example, saving "7;Ann" twice leaves one entry.
     */
    public void saveScore(String myName) {
        SharedPreferences settings = getSharedPreferences("Favs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();

        ArrayList<String> scores = new ArrayList<>();

        // getStringSet returns null until the first score is saved, so scores then starts empty.
        Set<String> scoreSet = settings.getStringSet("HighScores", null);
        if (scoreSet != null) {
            scores = new ArrayList<>(scoreSet);
        }

        scores.add(score + ";" + myName);

        // A new set is written instead of changing the instance that getStringSet returned.
        Set<String> set = new HashSet<>();
        set.addAll(scores);


        prefsEditor.putStringSet("HighScores", set);
        prefsEditor.commit();
        fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fMenu = new MenuFragment();
        fragmentTransaction.replace(R.id.fragment_container, fMenu, "HELLO");
        fragmentTransaction.commit();

        Toast.makeText(this, "Your Score has been saved.", Toast.LENGTH_LONG).show();
    }



    /**
     * All five Random instances use the same seed, so lists of equal length get the same
     * permutation. If question 0 moves to position 3, its correct and wrong answers move to
     * position 3 too. The lists must hold at least one entry, because the first question is read
     * at index 0.
     */
    public void startQuiz() {

        long seed = System.nanoTime();
        Collections.shuffle(questions, new Random(seed));
        Collections.shuffle(correctAnswers, new Random(seed));
        Collections.shuffle(badAnswers, new Random(seed));
        Collections.shuffle(falseAnswers, new Random(seed));
        Collections.shuffle(wrongAnswers, new Random(seed));


        questionIndex = 0;
        // Resetting here lets a new run start cleanly after an earlier one ended on the score
        // screen.
        score = 0;

        Bundle bundle = new Bundle();
        bundle.putString("Question", questions.get(questionIndex));
        bundle.putString("CorrectAnswer", correctAnswers.get(questionIndex));
        bundle.putString("BadAnswer", badAnswers.get(questionIndex));
        bundle.putString("FalseAnswer", falseAnswers.get(questionIndex));
        bundle.putString("WrongAnswer", wrongAnswers.get(questionIndex));


        fragmentTransaction = fragmentManager.beginTransaction();
        QuestionFragment qf = new QuestionFragment();
        qf.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, qf, "HELLO");
        fragmentTransaction.commit();
    }

    /**
     * Returns to the menu with a fresh MenuFragment in place of whatever screen is showing.
     */
    public void showMenu() {
        fragmentTransaction = fragmentManager.beginTransaction();
        MenuFragment menuFragment = new MenuFragment();
        fragmentTransaction.replace(R.id.fragment_container, menuFragment, "HELLO");
        fragmentTransaction.commit();
    }

    /**
     * Loads the saved "score;name" entries, orders them highest score first and passes them to
     * ScoresFragment. When nothing is saved, an empty list is passed.
     */
    public void showHighScores() {
        SharedPreferences sp = getSharedPreferences("Favs", Context.MODE_PRIVATE);

        ArrayList<String> scores = new ArrayList<>();

        Set<String> scoreSet = sp.getStringSet("HighScores", null);
        if (scoreSet != null) {
            scores = new ArrayList<>(scoreSet);
            // Entries compare by the score before ";", so "10;y" ranks above "9;x".
            Collections.sort(scores, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Integer.valueOf(a.split(";")[0]).compareTo(Integer.valueOf(b.split(";")[0]));
                }
            });
            // The comparator sorts from lowest to highest, so reversing puts the highest score
            // first.
            Collections.reverse(scores);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("Scores", scores);

        fragmentTransaction = fragmentManager.beginTransaction();
        ScoresFragment sFragment = new ScoresFragment();
        sFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, sFragment, "HELLO");
        fragmentTransaction.commit();
    }
}
