/*
 * Hosts the game's Cocos2d-x surface and connects it to the Android services the game layer relies
 * on. onCreate sets them up in this order: sActivity and purchase state, analytics, remote config,
 * in-app updates, Firebase sign-in, consent-gated tasks, the banner ad, billing, messaging,
 * dynamic links and a default-network callback. onDestroy removes the listeners and callbacks that
 * onCreate registered. Billing outcomes pass through featurePurchasedListener into IapManager.
 * Once a working connection is confirmed, networkBecameReachable loads ads and makes sure a user
 * is signed in. The public static fields hold state that any class, and the callbacks here, can
 * read.
 */
package com.zenrilix.wordcation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.zenrilix.wordcation.advertising.AdManager;
import com.zenrilix.wordcation.billing.BillingFactory;
import com.zenrilix.wordcation.billing.BillingInterface;
import com.zenrilix.wordcation.billing.BillingState;
import com.zenrilix.wordcation.billing.Feature;
import com.zenrilix.wordcation.billing.OnFeaturePurchasedListener;
import com.zenrilix.wordcation.billing.OnInitializationCompleteListener;
import com.zenrilix.wordcation.data.IapResponseState;
import com.zenrilix.wordcation.gdprmanager.GdprManager;
import com.zenrilix.wordcation.gdprmanager.PrivacyCenterActivity;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WordcationActivity extends Cocos2dxActivity {
    /**
     * These three ids are the only ones WordcationIntentReceiver shows when an alarm broadcast
     * arrives; it ignores any other id.
     */
    public static final int DAILY_LEVEL_AVAILABLE_NOTIFICATION = 1002;
    public static final int DAILY_REWARD_NOTIFICATION_ID = 1000;
    public static final int LEVEL_HELP_NOTIFICATION_ID = 10000;
    /**
     * Request code for the immediate update flow started in onCreate, so its result comes back
     * through onActivityResult.
     */
    public static final int UPDATE_REQUEST_CODE = 444;
    /**
     * Set at the very start of onCreate. The static setBannerAdVisible and the delayed ad loading
     * in networkBecameReachable reach the views through it, so they need an activity that has
     * already been created.
     */
    public static WordcationActivity sActivity;
    /**
     * Built in onCreate and torn down in onDestroy. onActivityResult calls it without a null
     * check, while onPause and onResume guard against null.
     */
    public static BillingInterface sBillingInterface;
    /**
     * While true, the auth-state listener drops every change, so no uid is pushed to
     * AnalyticsManager or AccountManager and no anonymous sign-in is started.
     */
    public static boolean ignoreAuthenticationChanges = false;
    /**
     * Set to true only after onAvailable has confirmed a working connection, and set back to false
     * on onLost or onUnavailable. While it stays true, further onAvailable calls skip the probe,
     * so networkBecameReachable runs once each time connectivity is regained.
     */
    public static boolean networkReachable = false;
    /**
     * Runs once billing has set up. Whether ad-free is owned, as restored into BillingState, is
     * handed to IapManager before PlatformManager is told that start-up of the managers has finished.
     */
    private final OnInitializationCompleteListener initializationCompleteListener = refreshIapData -> {
        IapManager.onPurchasesRestoredCallback(WordcationActivity.this, BillingState.isAppUpgraded());
        PlatformManager.postInitializeManagerFinish();
    };
    /**
     * Created in onCreate; onDestroy destroys it and then sets it to null.
     */
    public AdManager mAdManager;
    /**
     * Kept in a field so the analytics consent task can switch collection on later.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Kept so onDestroy can unregister them. Either may still be null if onCreate returned early;
     * networkCallback is also null below API 24 or when the connectivity service is missing.
     */
    private FirebaseAuth.AuthStateListener authStateListener;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Turns a billing result into an IapManager callback. A null feature means the billing layer
     * did not say which product it was, so the product IapManager stored as pending is used. Each
     * branch forwards only the same seventeen products; any other feature is still marked as owned
     * on success but gets no IapManager callback.
     */
    private final OnFeaturePurchasedListener featurePurchasedListener = (feature, result) -> {
        Feature purchasedFeature = feature;
        if (feature == null) {
            purchasedFeature = IapManager.sPendingPurchase;
        }
        switch (result) {
            case SUCCESS:
                // Only non-consumable products are stored as owned in BillingState; consumables
                // are reported but not recorded.
                if (!purchasedFeature.isConsumable()) {
                    BillingState.setFeaturePurchased(purchasedFeature, true);
                }
                // Hides the banner as soon as ad-free is bought, without waiting for a restart.
                if (purchasedFeature == Feature.AD_FREE_PRODUCT) {
                    setBannerAdVisible(false);
                }
                if (purchasedFeature == Feature.SMALL_COIN_PRODUCT ||
                        purchasedFeature == Feature.MEDIUM_COIN_PRODUCT ||
                        purchasedFeature == Feature.HUGE_COIN_PRODUCT ||
                        purchasedFeature == Feature.MASSIVE_COIN_PRODUCT ||
                        purchasedFeature == Feature.AD_FREE_PRODUCT ||
                        purchasedFeature == Feature.IapProductFeaturedTile1 ||
                        purchasedFeature == Feature.IapProductFeaturedTile2 ||
                        purchasedFeature == Feature.IapProductFeaturedTile3 ||
                        purchasedFeature == Feature.IapProductFeaturedTile4 ||
                        purchasedFeature == Feature.IapProductFeaturedTile5 ||
                        purchasedFeature == Feature.IapProductFeaturedTile6 ||
                        purchasedFeature == Feature.IapProductTileBundle1 ||
                        purchasedFeature == Feature.IapProductTileBundle2 ||
                        purchasedFeature == Feature.IapProductTileBundle3 ||
                        purchasedFeature == Feature.IapProductStarterPack ||
                        purchasedFeature == Feature.IapProductIntermediatePack ||
                        purchasedFeature == Feature.IapProductLoyaltyPack) {
                    IapManager.onProductPurchasedCallback(WordcationActivity.this, IapResponseState.IapResponseStateSuccess, purchasedFeature);
                }
                break;
            // A cancel is reported as Cancelled. Every result other than SUCCESS and
            // USER_CANCELLED falls to default and is reported as Failure.
            case USER_CANCELLED:
                if (purchasedFeature == Feature.SMALL_COIN_PRODUCT ||
                        purchasedFeature == Feature.MEDIUM_COIN_PRODUCT ||
                        purchasedFeature == Feature.HUGE_COIN_PRODUCT ||
                        purchasedFeature == Feature.MASSIVE_COIN_PRODUCT ||
                        purchasedFeature == Feature.AD_FREE_PRODUCT ||
                        purchasedFeature == Feature.IapProductFeaturedTile1 ||
                        purchasedFeature == Feature.IapProductFeaturedTile2 ||
                        purchasedFeature == Feature.IapProductFeaturedTile3 ||
                        purchasedFeature == Feature.IapProductFeaturedTile4 ||
                        purchasedFeature == Feature.IapProductFeaturedTile5 ||
                        purchasedFeature == Feature.IapProductFeaturedTile6 ||
                        purchasedFeature == Feature.IapProductTileBundle1 ||
                        purchasedFeature == Feature.IapProductTileBundle2 ||
                        purchasedFeature == Feature.IapProductTileBundle3 ||
                        purchasedFeature == Feature.IapProductStarterPack ||
                        purchasedFeature == Feature.IapProductIntermediatePack ||
                        purchasedFeature == Feature.IapProductLoyaltyPack) {
                    IapManager.onProductPurchasedCallback(WordcationActivity.this, IapResponseState.IapResponseStateCancelled, purchasedFeature);
                }
                break;
            default:
                if (purchasedFeature == Feature.SMALL_COIN_PRODUCT ||
                        purchasedFeature == Feature.MEDIUM_COIN_PRODUCT ||
                        purchasedFeature == Feature.HUGE_COIN_PRODUCT ||
                        purchasedFeature == Feature.MASSIVE_COIN_PRODUCT ||
                        purchasedFeature == Feature.AD_FREE_PRODUCT ||
                        purchasedFeature == Feature.IapProductFeaturedTile1 ||
                        purchasedFeature == Feature.IapProductFeaturedTile2 ||
                        purchasedFeature == Feature.IapProductFeaturedTile3 ||
                        purchasedFeature == Feature.IapProductFeaturedTile4 ||
                        purchasedFeature == Feature.IapProductFeaturedTile5 ||
                        purchasedFeature == Feature.IapProductFeaturedTile6 ||
                        purchasedFeature == Feature.IapProductTileBundle1 ||
                        purchasedFeature == Feature.IapProductTileBundle2 ||
                        purchasedFeature == Feature.IapProductTileBundle3 ||
                        purchasedFeature == Feature.IapProductStarterPack ||
                        purchasedFeature == Feature.IapProductIntermediatePack ||
                        purchasedFeature == Feature.IapProductLoyaltyPack) {
                    IapManager.onProductPurchasedCallback(WordcationActivity.this, IapResponseState.IapResponseStateFailure, purchasedFeature);
                }
                break;
        }
    };

    /**
     * Asks Firebase Dynamic Links to resolve the intent asynchronously. Only a non-null link
     * reaches DynamicLinkManager, as a string; a failed lookup is only logged. Both listeners are
     * scoped to this activity, so they are removed when it stops.
     */
    private void handleDynamicLink(Intent intent) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            Log.i("getDynamicLink", "Pending Deep Link Found!");
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        if (deepLink != null) {
                            Log.i("getDynamicLink", "Dynamic Link Found!");
                            DynamicLinkManager.handleDynamicLink(deepLink.toString());
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.i("getDynamicLink", "Failure to get dynmaic link: ", e);
                    }
                });
    }

    /**
     * Looks the banner up by id through sActivity. Nothing happens when no banner is in the
     * layout, which is the case when the app was already upgraded at start-up. Because it changes
     * a view, it has to run on the UI thread. GONE, unlike INVISIBLE, also frees the space the
     * banner took.
     */
    public static void setBannerAdVisible(boolean visible) {
        AdView ad = WordcationActivity.sActivity.findViewById(R.id.banner_ad);
        if (ad != null) {
            if (visible)
                ad.setVisibility(View.VISIBLE);
            else
                ad.setVisibility(View.GONE);
        }
    }

    /**
     * onCreate starts with multi-touch off; this lets the game layer switch it on or off.
     */
    public void enableMultiTouch(Boolean enabled) {
        getGLSurfaceView().setMultipleTouchEnabled(enabled);
    }

    public void enableWakeLock(Boolean enabled) {
    }

    /**
     * Waits 3000 ms after connectivity is confirmed. The Thread object is never started and serves
     * only as the Runnable the Handler runs. Without ad-free, it loads an interstitial, a banner
     * (if one is in the layout) and a reward ad, moved onto the UI thread because they touch
     * views.
     */
    public void networkBecameReachable() {
        new Handler().postDelayed(new Thread() {
            public void run() {
                super.run();
                if (!IapManager.isAdFreeProductUnlocked()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdManager.loadInterstitialAd();

                            AdView ad = WordcationActivity.sActivity.findViewById(R.id.banner_ad);
                            if (ad != null)
                                AdManager.requestNewBannerAd(WordcationActivity.this, ad);

                            AdManager.loadRewardAd();
                        }
                    });
                }

                // Runs whether or not ads were loaded. Starting an anonymous sign-in here also
                // fires the auth-state listener added in onCreate, which then pushes the new uid
                // on.
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                // A user with an empty uid is treated the same as no user.
                if (firebaseUser == null || firebaseUser.getUid().isEmpty()) {
                    firebaseAuth.signInAnonymously();
                }
            }
        }, 3000);
    }

    /**
     * Probes an endpoint that answers HTTP 204 with an empty body. Any other status, a non-empty
     * body (for example a 200 login page from a network portal), or an IOException counts as no
     * internet. It blocks for up to the 3000 ms connect timeout. The network argument is only
     * checked for null; the probe itself is opened with URL.openConnection.
     */
    public boolean networkHasInternetConnection(Network network) {
        if (network == null) {
            return false;
        }

        HttpURLConnection urlc = null;
        try {
            urlc = (HttpURLConnection) new URL("http://clients3.google.com/generate_204").openConnection();
            urlc.setRequestProperty("User-Agent", "Test");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(3000);
            urlc.connect();
            return urlc.getResponseCode() == 204 && urlc.getContentLength() == 0;
        } catch (IOException e) {
            Log.e("NetworkConnectionTest", "Error checking internet connection", e);
            return false;
        } finally {
            // Releases the connection on every path, including a successful return.
            if (urlc != null)
                urlc.disconnect();
        }
    }

    /**
     * Offers the result to billing first, then to AccountManager. The chain stops at the first
     * handler that returns true, and only a result that neither claims reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!sBillingInterface.handleActivityResult(requestCode, resultCode, data)
                && !AccountManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is not handled by Android here. A synthetic key-down and key-up pair is fed to the GL
     * view, so the game layer decides what Back does, and this method never finishes the activity
     * itself.
     */
    @Override
    public void onBackPressed() {
        getGLSurfaceView().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        getGLSurfaceView().onKeyUp(KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * Only landscape and portrait are forwarded, posted to the GL thread rather than run on the UI
     * thread; other orientation values are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            runOnGLThread(() -> PlatformManager.onOrientationChanged(true));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnGLThread(() -> PlatformManager.onOrientationChanged(false));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sActivity = this;
        BillingState.initialize(this);
        // Ad consent starts as false; the personalized-advertising task queued below later sets
        // the real value.
        PrivacyCenterActivity.setAdConsent(false, this);
        this.setTheme(R.style.Theme_AppTheme);
        super.onCreate(savedInstanceState);

        // The superclass can finish the activity during its own onCreate; in that case none of the
        // set-up below runs.
        if (this.isFinishing()) {
            return;
        }

        Cocos2dxGLSurfaceView surface = getGLSurfaceView();
        // Multi-touch starts off; enableMultiTouch can change it later.
        surface.setMultipleTouchEnabled(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // portrait_only is a boolean resource, so its value can differ between device
        // configurations.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Google Analytics starts opted out, and the analytics consent task queued below opts it
        // back in.
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
        googleAnalytics.setAppOptOut(true);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.firebaseAnalytics.setUserProperty("app_type", "installed");

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetched values count as fresh for 3600 s. The XML defaults apply until a fetch is
        // activated. RemoteConfigManager is flagged only on success, so after a failure the
        // defaults or older activated values stay in use.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        RemoteConfigManager.setConfigFetched(true);
                    }
                });

        // An immediate, blocking update starts only when three conditions hold: an update is
        // available, its priority is above 0, and IMMEDIATE is allowed. Otherwise only a warning
        // is logged. A SendIntentException is also only logged.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.updatePriority() > 0
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            UPDATE_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    Log.w(Constants.LOG_TAG, "AppUpdateManager: Send Intent Exception: " + e.getStackTrace().toString());
                }
            } else {
                Log.w(Constants.LOG_TAG, "AppUpdateManager: No immediate update found");
            }
        });

        // When a signed-in user has a non-empty uid, that uid is pushed to AnalyticsManager and
        // AccountManager. When no one is signed in, an anonymous sign-in starts, and its success
        // handler pushes the new uid directly. Firebase calls the listener once when it is added,
        // so a first launch signs in at once.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (ignoreAuthenticationChanges)
                    return;

                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    if (!user.getUid().isEmpty()) {
                        AnalyticsManager.setFirebaseUserId(user.getUid());
                        AccountManager.initializeUserManagerWithId(user.getUid());
                    }
                }
                else {
                    firebaseAuth.signInAnonymously()
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        Log.w(Constants.LOG_TAG, "FirebaseAuth: user is signed in anonymously");
                                        FirebaseUser user = task.getResult().getUser();
                                        if (user != null) {
                                            if (!user.getUid().isEmpty()) {
                                                AnalyticsManager.setFirebaseUserId(user.getUid());
                                                AccountManager.initializeUserManagerWithId(user.getUid());
                                            }
                                        }
                                    } else {
                                        Log.w(Constants.LOG_TAG, "FirebaseAuth: error signing user in anonymously");
                                    }
                                }
                            });
                }
            }
        };
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);

        // GdprManager holds these tasks under a permission name until runQueuedTasks is called.
        // This task switches on Google Analytics, Crashlytics, Firebase Analytics and Facebook
        // automatic event logging.
        GdprManager.addTaskToQueue(getString(R.string.permission_app_analytics), () -> {
            GoogleAnalytics.getInstance(WordcationActivity.this).setAppOptOut(false);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            WordcationActivity.this.firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        });

        // Sets ad consent from whether the personalized-advertising permission was granted, so the
        // value may stay false.
        GdprManager.addTaskToQueue(getString(R.string.permission_personalized_advertising), new Runnable() {
            @Override
            public void run() {
                PrivacyCenterActivity.setAdConsent(
                        GdprManager.hasGivenConsentFor(getString(R.string.permission_personalized_advertising)),
                        WordcationActivity.this
                );
            }
        });

        // AppLovin is initialized before the ad manager and the banner are created.
        AppLovinSdk.initializeSdk(this);

        mAdManager = new AdManager();
        // The banner is built in code and given R.id.banner_ad so setBannerAdVisible and
        // networkBecameReachable can find it by id later.
        AdView bannerAd = new AdView(this);
        bannerAd.setId(R.id.banner_ad);
        bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Ad-free owners get a hidden banner that is never added to the layout. Everyone else gets
        // the 468x60 full banner when the shortest width is 600 or more, and the 320x50 banner
        // otherwise. The sizes are scaled by density; for example, 320x50 at density 2.0 gives a
        // 640x100 px frame.
        if (BillingState.isAppUpgraded()) {
            bannerAd.setVisibility(View.GONE);
        } else {
            int shortestWidth = AdManager.getShortestWidth(this);
            float scale = getResources().getDisplayMetrics().density;
            int width;
            int height;

            if (shortestWidth >= 600) {
                // Use Full Banner
                bannerAd.setAdSize(AdSize.FULL_BANNER);
                width = (int) (468 * scale);
                height = (int) (60 * scale);
            }
            else {
                // Use Standard Banner
                bannerAd.setAdSize(AdSize.BANNER);
                width = (int) (320 * scale);
                height = (int) (50 * scale);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // The banner sits over the GL view, pinned to the bottom centre of the superclass's
            // frame layout.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mFrameLayout.addView(bannerAd, layoutParams);
        }

        // Runs once GdprManager is ready. A user outside GDPR with no permissions recorded gets
        // both consents granted by default. Queued tasks run now only when the activity is being
        // recreated or no consent screen is needed; otherwise they stay queued. After that, the
        // banner and interstitial are requested only without ad-free, while reward ads are always
        // loaded.
        new GdprManager(this.getSharedPreferences("GDPR_Manager", MODE_PRIVATE), this, () -> {
            if (!GdprManager.isCoveredUnderGdpr() && GdprManager.getSetPermissions().isEmpty()) {
                GdprManager.setConsentGiven(getString(R.string.permission_app_analytics), true);
                GdprManager.setConsentGiven(getString(R.string.permission_personalized_advertising), true);
            }

            if (savedInstanceState != null || !GdprManager.needsToSeeGdpr()) {
                GdprManager.runQueuedTasks();
            }
            if (!BillingState.isAppUpgraded()) {
                if (bannerAd != null) {
                    AdManager.requestNewBannerAd(this, bannerAd);
                }

                AdManager.loadInterstitialAd();
            }

            AdManager.loadRewardAd();
        });

        // Both listeners are attached before initialize, so the completion and purchase callbacks
        // have somewhere to go once billing starts.
        sBillingInterface = BillingFactory.makeBillingInterface();
        sBillingInterface.setOnInitializationCompleteListener(initializationCompleteListener);
        sBillingInterface.setOnPurchaseFeatureListener(featurePurchasedListener);

        sBillingInterface.initialize(this);

        // Makes the hardware volume keys adjust the music stream while the game is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();
        // Fetches the messaging token asynchronously and passes it to DynamicLinkManager as the
        // device id. On failure, only a log line is written and no id is set.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.i("registrationId", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                String token = task.getResult();
                Log.i("registrationId", token);
                DynamicLinkManager.setDeviceId(token);
            }
        });

        // The launch intent is checked for a remote notification payload here; onResume checks it
        // again and onNewIntent checks later intents.
        NotificationManager.checkIntentForRemotePayload(intent);

        // Logs a Base64 SHA-1 hash of each signing certificate of this package. A failed package
        // lookup or a missing digest algorithm is silently ignored.
        try {
            PackageInfo info = getPackageManager()
                    .getPackageInfo("com.zenrilix.wordcation", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                Log.d("YourKeyHash :", keyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }

        // Flurry is set up with crash capture, background sessions counted in metrics, all
        // performance metrics and verbose logging.
        new FlurryAgent.Builder()
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, "YOUR_FLURRY_API_KEY");

        // Handles a link in the launch intent; links that arrive while the activity is running
        // come through onNewIntent.
        if (intent != null) {
            handleDynamicLink(intent);
        }

        // Register for network status changes
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default-network callback needs API 24. On older devices networkReachable stays
        // false, and networkBecameReachable is never triggered from here.
        if (connectivityManager != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                public void onAvailable(Network network) {
                    // The probe is skipped while already reachable, so a switch to another network
                    // while online does not reload ads.
                    if (!networkReachable && networkHasInternetConnection(network)) {
                        networkReachable = true;
                        networkBecameReachable();
                    }
                }

                public void onLost(Network network) {
                    networkReachable = false;
                }

                public void onUnavailable() {
                    networkReachable = false;
                }
            };
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    public void onDestroy() {
        // sBillingInterface is static. It is torn down here with the activity, and mAdManager is
        // cleared so it cannot be destroyed twice. An instance that finished in onCreate set none
        // of these up, and on a first launch sBillingInterface is still null.
        if (WordcationActivity.sBillingInterface != null)
            WordcationActivity.sBillingInterface.onDestroy();
        // Removing the auth listener and the network callback stops the global Firebase and
        // connectivity services from calling into this destroyed instance.
        if (authStateListener != null)
            FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
        if (networkCallback != null)
            ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        if (mAdManager != null)
            mAdManager.destroy();
        mAdManager = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            handleDynamicLink(intent);
            NotificationManager.checkIntentForRemotePayload(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Billing is paused and resumed together with the activity; the null check covers an
        // instance that finished before billing was created.
        if (WordcationActivity.sBillingInterface != null) {
            WordcationActivity.sBillingInterface.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pending notifications are dismissed each time the game comes to the foreground, before
        // the launch intent's payload is checked again.
        NotificationManager.dismissNotification(getApplicationContext());

        if (WordcationActivity.sBillingInterface != null) {
            WordcationActivity.sBillingInterface.onResume();
        }

        NotificationManager.checkIntentForRemotePayload(getIntent());
    }

    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW: {
                AnalyticsManager.sendEvent("memory_event", "memory_low", "low");
                Log.w(Constants.LOG_TAG, "Memory Event: TRIM_MEMORY_RUNNING_LOW");
                break;
            }
            case TRIM_MEMORY_RUNNING_MODERATE: {
                AnalyticsManager.sendEvent("memory_event", "memory_low", "moderate");
                Log.w(Constants.LOG_TAG, "Memory Event: TRIM_MEMORY_RUNNING_MODERATE");
                break;
            }
            case TRIM_MEMORY_RUNNING_CRITICAL: {
                AnalyticsManager.sendEvent("memory_event", "memory_low", "critical");
                Log.w(Constants.LOG_TAG, "Memory Event: TRIM_MEMORY_RUNNING_CRITICAL");
                PlatformManager.onTrimMemory();
                break;
            }
        }
    }

    public void updateOrientation() {
    }
}
