/*
 * Startup screen that turns an encrypted config into a QuizConfig and then hands off to
 * MainActivity. onCreate finds the network country code and asks ApiClient for the config. The
 * network body, the cached copy and the embedded string each pass through decodeConfig, a validity
 * check and toStringArray before applyConfig fills the shared config field. applyConfig then calls
 * showInterstitialThenLaunch, which launches at once or waits for an AdMob interstitial, falling
 * back to Appnext. isVisible and pendingAdStep hold back ad steps while the screen is stopped. An
 * unusable config ends in showServerError.
 */
package com.dallelio.applesweetquiz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Gets the quiz config from the server, caching it. Otherwise it uses the cached copy, or with no
 * cache the embedded encoded copy.
 * It then optionally shows an interstitial before starting MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Created in onCreate before fetchConfig. It supplies both the network api and the JSON lookup
     * helpers.
     */
    ApiClient configParser;
    /**
     * A single instance filled by applyConfig. The ad callbacks capture it and pass it to
     * launchMain.
     */
    final QuizConfig config = new QuizConfig();

    // AdMob interstitial
    InterstitialAd admobInterstitial;

    /**
     * True between onStart and onStop. Callbacks read it to decide whether to act now or defer.
     */
    boolean isVisible;

    /**
     * The ad step, a show or the launch, that a callback left while the screen was in the
     * background. onRestart runs it.
     */
    Runnable pendingAdStep;

    // App configuration

     String encodedConfig = "0b015c1ba97e921ec02e2e82e1620fa347992ae9f3c6daffae090824531db929807d95b4396754472050f8513f059f8bd8f0177ac4cec44a08b705dae8944570227f006a7d524db1e09541664d9f5911377c1ad40360fcfdd9f0f4cb98270df6cb40ef65cf1295c70f5c2dbb2c69914bed11023a435bf267d9c62884a7fbbe231311de03f59229147281be672ee6e8cbf80456372db0ad1af39a719699d0cdd933fa977da77f2fc494c1f637f5b47a930ecb0a7fca7d2c75380e5f8e3b6202f7abe3afb2ad9fe03371abb0b9af24a68a2cb1626d7a70a65358045a507135e47af33c2863741c3209c79385a91a76ca0d1d44c273226f92f984ce70190576919ee5165c87ff4b4f899afa0c517da518381a26a479012358165ef611602a137ef3deca8450385991196e43ce43372cbfa810fc03a597815743a9df85b7f18e8c30d1a33dd35faf2e32e3c91005262fe1e959b550154bd87b36d9a762547530633613f19fc6cf178ff0afb8f15db73378333ae6fa90d51f4aa962f583fd0ff6a1b9e16f9170a5d4171528a52370f8eacfbcfdd798d38b669efb1223534ddd743f5d19604486ed3c25e1adf962c0a9fe24cfaa0c1bceeb2750d01203de0a860bcef995904e74f6bdb7b76aca8a4199c2b614b5613b16ee8dc17d43b8cd40f737be71fc01e9bf4070fb0f87f305a7b7f9aed6e07fbcd579a266664296e890285300aeb94c8f4f2862b2f3b782b8bcdfaa2bcd7c27bad12f223e39c6b198dac1bc19056ab4af3d5bc7de3695ef851f8fe324f3d2034283f838ae13901cce01ac5add4fd8a945bd6c9fc13f4c1087285bb7b13927d80a920d03609df4d0d3d7a62df37f80d9154d78d39795e9eed7479b17476ad03bcd3be0b6fe622e2571bdd8b70759853445aa6a192a5fb032ba39151d092360f9bea4edc0a7d8fe3e992eeca926269c7ad65836ee745854b6b77a643203bac346ad2e484d2764d17720b1098eac8766087d198ba668db20a6b3eb7956ad7aa4dbdad5c125df3733753c27ebbcb47f67f71487c22369c87e5c6b5183622d8af6c466f44ea3e79c504a843c3b6221d711d6a86c8fb8079012e3f900522e755b762433cf0e18da197d33447206f3c38a96825a1e2cb853f24ae25222afdfa261b324e0007cce520bafcb9adadc3ceffdd1643095507ad6137234ac38a13fa581baba9b0f83af4a6deaf015c34829771e19cfcbbe9f0c439b7f86eda7a5476e82304e126f7758ce6f62e8b8d6a9c7d9e4d3c380113c7cd7d70f6342cc37c0e46e6d4fee9432d80e4c404ad0a402531e99d3bb454f60ed70f4cfd394a6fb391eb6216f636c366e4482796218e6f762f99a6db802f65eeeccb5aba0a39e33eb838f3c0071139df447276a40b7fda09911b59e1606c174bdcde8612717dcdfb17d96a5b390df74e5bcaf68088341638b7ae55a0c275eed172f28100011dcc60251d2ec9f232f7bd0f0b6924d2d4847c1e6aa6229b04d24433558990ebfae0cbdaf3d0def9fa21e81c139ef1ff19ff2ecda7d";

    /**
     * finish removes the splash screen, so pressing back in MainActivity does not return here.
     */
    public void launchMain(QuizConfig config) {

        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.putExtra("config", config);
        startActivity(i);
        finish();
    }


    /**
     * Takes encrypted text. Both a fresh server body and a cached copy come through here.
     */
    public void parseConfig(String encryptedConfig) {


        String rawConfig = decodeConfig(encryptedConfig);

        // Check if ConfigIsValid
        if (rawConfig == null || rawConfig.isEmpty()) {
            showServerError();
            return;
        }


        JSONArray questions = configParser.getJsonArray(rawConfig, "questions");
        JSONArray correctAnswers = configParser.getJsonArray(rawConfig, "correct_answers");
        JSONArray falseAnswers = configParser.getJsonArray(rawConfig, "false_answers");
        JSONArray badAnswers = configParser.getJsonArray(rawConfig, "bad_answers");
        JSONArray wrongAnswers = configParser.getJsonArray(rawConfig, "wrong_answers");

        String admobAdunit = configParser.getJsonString(rawConfig, "AdmobBanner");
        String interstitialAdunit = configParser.getJsonString(rawConfig, "AdmobInterstitial");
        String viralityFlag = configParser.getJsonString(rawConfig, "Virality");

        // Any empty answer array sends the user to the error dialog instead of the quiz.
        if (questions == null || correctAnswers.length() <= 0 ||
                falseAnswers.length() <= 0 || badAnswers.length() <= 0 || wrongAnswers.length() <= 0) {
            showServerError();
            return;
        }

        // Construct string arrays
        String[] qArr = toStringArray(questions);
        String[] cArr = toStringArray(correctAnswers);
        String[] fArr = toStringArray(falseAnswers);
        String[] bArr = toStringArray(badAnswers);
        String[] wArr = toStringArray(wrongAnswers);

        applyConfig(qArr, cArr, fArr, bArr,wArr, admobAdunit, interstitialAdunit, viralityFlag);
    }

    public void fetchConfig(String appPackage, String countryCode) {

        // Success caches and parses the body. Failure parses the cached body, or falls back to the
        // embedded config when nothing is cached.
        configParser.api.hello(appPackage, countryCode, new Callback() {
            @Override
            public void success(Object o, Response response) {

                onConfigReceived((JsonElement) o, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                retrofitError.printStackTrace();
                // Cached text is decrypted again by parseConfig, just like a fresh response.
                String rawData = readCachedConfig();
                if(rawData == null || rawData.isEmpty()){
                    loadEncodedConfig();
                } else {
                    parseConfig(rawData);
                }
            }

            public void onConfigReceived(JsonElement o, Response response) {

                // The raw body bytes are used rather than the parsed JsonElement, so exactly what
                // the server sent is cached and parsed.
                String rawConfig = new String(((TypedByteArray)response.getBody()).getBytes());

                // Caching happens before parsing, so a body that later fails to parse is still
                // stored and reused on a later network failure.
                cacheConfig(rawConfig); // Cache config data
                parseConfig(rawConfig);
            }
        });
    }

    /**
     * A null or empty ad unit id disables that ad type. Virality becomes false for null, empty or
     * "0" and true for "1". Any other value leaves the flag unchanged, which on this fresh config
     * is the boolean default, false. For example, "2" leaves virality off.
     */
    public void applyConfig(String qArr[], String cArr[], String fArr[], String bArr[],String wArr[], String admobAdunit, String interstitialAdunit, String viralityFlag) {

        config.setQuestions(qArr, cArr, fArr, bArr, wArr);

        // Set Admob Banner
        if (admobAdunit == null || admobAdunit.isEmpty()) {
            config.setBannerEnabled(false);
        } else {
            config.setBannerEnabled(true);
            config.setBannerAdUnitId(admobAdunit);
        }

        // Set Interstitial if ID is not empty
        if (interstitialAdunit == null || interstitialAdunit.isEmpty()) {
            config.setInterstitialEnabled(false);
        } else {
            config.setInterstitialEnabled(true);
            config.setInterstitialAdUnitId(interstitialAdunit);
        }

        // Set Virality Flag if set to 1
        if (viralityFlag == null || viralityFlag.isEmpty() || viralityFlag.equalsIgnoreCase("0")) {
            config.setViralityEnabled(false);
        } else if (viralityFlag.equalsIgnoreCase("1")){
            config.setViralityEnabled(true);
        }

        showInterstitialThenLaunch();
    }

    /**
     * An element that getString rejects leaves null at its position, and the loop carries on with
     * the rest.
     */
    public String[] toStringArray(JSONArray arr) {
        String[] a = new String[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            try {
                a[i] = arr.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return a;
    }

    /**
     * The steps run in order: decrypt, read as UTF-8, URL-decode, then turn each escaped "\/" into
     * "/". For example, "a\/b" becomes "a/b". Any exception along the way returns null.
     */
    public String decodeConfig(String raw) {
        SimpleCrypto simpleCrypto = new SimpleCrypto();
        String toReturn = null;
        try {
            byte[] decrypted = simpleCrypto.decrypt(raw);

            toReturn = new String(decrypted, "UTF-8");
            toReturn = URLDecoder.decode(toReturn, "UTF-8");
            toReturn = toReturn.replace("\\/", "/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Writes under key "data" with the same store name and arguments that readCachedConfig uses.
     * The two must stay matched, or the cache is never found.
     */
    public void cacheConfig(String rawConfig) {
        EncryptedPrefs prefs = new EncryptedPrefs(getApplicationContext(), "preferences", "YOUR_PREFS_SECRET_KEY", true);
        prefs.setValue("data", rawConfig);
    }

    /**
     * Follows the same steps as parseConfig, but on the embedded string and with a random choice
     * of ad unit keys.
     */
    public void loadEncodedConfig() {

        String rawConfig = decodeConfig(encodedConfig);

        // Check if ConfigIsValid
        if (rawConfig == null || rawConfig.isEmpty()) {
            showServerError();
            return;
        }

        String admobAdunit;
        String interstitialAdunit;

        // Randomly choose whether to use the alternate ad units
        boolean useAltCodes = new Random().nextBoolean();

        JSONArray questions = configParser.getJsonArray(rawConfig, "questions");
        JSONArray correctAnswers = configParser.getJsonArray(rawConfig, "correct_answers");
        JSONArray falseAnswers = configParser.getJsonArray(rawConfig, "false_answers");
        JSONArray badAnswers = configParser.getJsonArray(rawConfig, "bad_answers");
        JSONArray wrongAnswers = configParser.getJsonArray(rawConfig, "wrong_answers");

        admobAdunit = configParser.getJsonString(rawConfig, "AdmobBanner");
        interstitialAdunit = configParser.getJsonString(rawConfig, "AdmobInterstitial");
        String viralityFlag = configParser.getJsonString(rawConfig, "Virality");

        if (questions == null || correctAnswers.length() <= 0 ||
                falseAnswers.length() <= 0 || badAnswers.length() <= 0 || wrongAnswers.length() <= 0) {
            showServerError();
            return;
        }

        // Construct string arrays
        String[] qArr = toStringArray(questions);
        String[] cArr = toStringArray(correctAnswers);
        String[] fArr = toStringArray(falseAnswers);
        String[] bArr = toStringArray(badAnswers);
        String[] wArr = toStringArray(wrongAnswers);

        // Check for useAlt. If true, use the alternate ad units
        if (useAltCodes) {
            admobAdunit = configParser.getJsonString(rawConfig, "AdmobBanner1");
            interstitialAdunit = configParser.getJsonString(rawConfig, "AdmobInterstitial1");
        }

        applyConfig(qArr, cArr, fArr, bArr,wArr, admobAdunit, interstitialAdunit, viralityFlag);
    }

    // Check and instantiate interstitial

    public void showInterstitialThenLaunch() {
        // With interstitials off, MainActivity starts at once.
        if (config.interstitialEnabled) {
            admobInterstitial = new InterstitialAd(SplashActivity.this);
            admobInterstitial.setAdUnitId(config.interstitialAdUnitId);

            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(adRequest);


            // Initiate AppNext
            Appnext.init(this.getApplicationContext());
            // appnext
            final Interstitial interstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
            interstitial.setBackButtonCanClose(true);

            // Set callback listener
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Launch waits until the user closes the ad.
                    launchMain(config);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("AppNext", "Admob Error");
                    // Intitialize Appnext Interstitial
                    interstitial.loadAd();

                    // DisplayInterstitial

                    interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                        @Override
                        public void adLoaded(String bannerID, AppnextAdCreativeType creativeType) {
                            // A load that finishes in the background shows when the screen returns.
                            if (isVisible) {
                                interstitial.showAd();
                            } else {
                                pendingAdStep = new Runnable() {
                                    @Override
                                    public void run() {
                                        interstitial.showAd();
                                    }
                                };
                            }
                        }
                    });
                    interstitial.setOnAdClosedCallback(new OnAdClosed() {
                        @Override
                        public void onAdClosed() {
                            // A closed Appnext ad launches MainActivity, just as a closed AdMob ad
                            // does.
                            launchMain(config);
                        }
                    });
                    interstitial.setOnAdErrorCallback(new OnAdError() {
                        @Override
                        public void adError(String string) {
                            // An Appnext error still leads to launch, so the splash screen is not
                            // left waiting.
                            if (isVisible) {
                                launchMain(config);
                            } else {
                                pendingAdStep = new Runnable() {
                                    @Override
                                    public void run() {
                                        launchMain(config);
                                    }
                                };
                            }
                        }
                    });
                }

                @Override
                public void onAdLoaded() {
                    // While the screen is stopped, the show is stored for onRestart instead of
                    // being shown now.
                    if (isVisible) {
                        admobInterstitial.show();
                    } else {
                        pendingAdStep = new Runnable() {
                            @Override
                            public void run() {
                                admobInterstitial.show();
                            }
                        };
                    }
                }
            });
        } else {
            launchMain(config);
        }
    }

    /**
     * Returns the text stored under "data". The network failure path treats null or empty as
     * having no cache.
     */
    public String readCachedConfig() {
        EncryptedPrefs prefs = new EncryptedPrefs(getApplicationContext(), "preferences", "YOUR_PREFS_SECRET_KEY", true);
        return prefs.getValue("data");
    }

    /**
     * Both the button and a cancel finish the activity, so the app closes instead of starting the
     * quiz.
     */
    public void showServerError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Oops, our server is down for maintenance. Please check back later, thank you!");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Animate Logo
        ImageView logo = (ImageView) findViewById(R.id.logo);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Animation logoAnim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fadein);
        logo.startAnimation(logoAnim);

        // Get Country code (ISO 3166-1 two letter country code) current user is in.
        // If unavailable, use unk
        String countryCode = ((TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        try {
            countryCode.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            countryCode = "unk";
        }
        // A device with no network country reports an empty string, so "unk" is sent instead.
        if (countryCode.isEmpty()) countryCode = "unk";

        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.bringToFront();

        // This must run before fetchConfig, which uses configParser.api.
        configParser = new ApiClient();
        fetchConfig(getApplicationContext().getPackageName(), countryCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag so nothing is shown or launched after teardown.
        isVisible = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        isVisible = true;
        if (pendingAdStep != null) {
            pendingAdStep.run();
            pendingAdStep = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on every start, including the first one, where no deferred step exists.
        isVisible = true;
    }

    @Override
    protected void onStop() {
        // From here on, ad callbacks store their step in pendingAdStep instead of acting.
        super.onStop();
        isVisible = false;
    }
}
