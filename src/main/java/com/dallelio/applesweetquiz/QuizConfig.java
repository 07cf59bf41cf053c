/*
 * Serializable holder for the quiz content and ad settings. SplashActivity fills it through the
 * setters and passes it to MainActivity as an intent extra, and MainActivity reads the
 * package-private fields directly.
 */
package com.dallelio.applesweetquiz;

import java.io.Serializable;

public class QuizConfig implements Serializable
{
    // Quiz
    String[] questions;
    /**
     * These five arrays are read as parallel data: index i of each belongs to question i, and
     * MainActivity reads all five at the same position.
     */
    String[] correctAnswers;
    String[] falseAnswers;
    String[] badAnswers;
    String[] wrongAnswers;


    // Admob Banner
    boolean bannerEnabled;
    /**
     * Set only when a non-empty banner unit id arrived; otherwise it stays null and bannerEnabled
     * is false.
     */
    String bannerAdUnitId;

    //Admob Interstitial
    boolean interstitialEnabled;
    /**
     * Set only alongside interstitialEnabled = true. MainActivity and SplashActivity read it only
     * when that flag is set.
     */
    String interstitialAdUnitId;

    //Appygen Virality flag
    boolean viralityEnabled;

    public void setBannerAdUnitId(String bannerAdUnitId)
    {
        this.bannerAdUnitId = bannerAdUnitId;
    }

    public void setBannerEnabled(boolean bannerEnabled)
    {
        this.bannerEnabled = bannerEnabled;
    }

    /**
     * Stores the caller's array references as given.
     */
    public void setQuestions(String[] questions, String[] correctAnswers, String[] falseAnswers, String[] badAnswers, String[] wrongAnswers)
    {
        this.questions = questions;
        this.correctAnswers = correctAnswers;
        this.falseAnswers = falseAnswers;
        this.badAnswers = badAnswers;
        this.wrongAnswers = wrongAnswers;

    }

    public void setInterstitialAdUnitId(String interstitialAdUnitId)
    {
        this.interstitialAdUnitId = interstitialAdUnitId;
    }

    public void setInterstitialEnabled(boolean interstitialEnabled)
    {
        this.interstitialEnabled = interstitialEnabled;
    }

    public void setViralityEnabled(boolean viralityEnabled) {
        this.viralityEnabled = viralityEnabled;
    }
}
