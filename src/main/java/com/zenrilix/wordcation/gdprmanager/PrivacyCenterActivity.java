/*
 * Shows the consent choices stored by GdprManager as a list of rows, each with a name, an Accepted
 * or Declined label and an identifier, and lets the user change them. onCreate builds the list
 * from GdprManager.getSetPermissions without touching any SDK. The change button opens a
 * GdprDialog with one card per recognised key. When the dialog finishes, the list is rebuilt with
 * updateGdprManagers true, which pushes the analytics choice to the analytics and crash-reporting
 * SDKs. setAdConsent then passes the advertising choice to the ad networks, and a restart is
 * suggested. Only the keys "app_analytics" and "personalized_advertising" are filled in; any other
 * key adds an unfilled row and no dialog card.
 */
package com.zenrilix.wordcation.gdprmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.zenrilix.wordcation.R;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.ads.metadata.MetaData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PrivacyCenterActivity extends AppCompatActivity {

    public static final String USER_ID_KEY = "user_id_key";

    /**
     * Fills an analytics row. Only when updateGdprManagers is true does it apply state to Google
     * Analytics, Firebase Analytics, Crashlytics and Facebook automatic event logging.
     */
    private void bindAnalyticsItem(ConstraintLayout view, boolean state, boolean updateGdprManagers) {
        TextView viewPermissionName = view.findViewById(R.id.textViewPermissionName);
        viewPermissionName.setText(R.string.app_analytics);

        TextView viewState = view.findViewById(R.id.textViewState);
        setStateText(viewState, state);

        // The row's data field shows the device's Android ID prefixed with "Analytics ".
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = String.format("Analytics %s", androidId);
        TextView viewData = view.findViewById(R.id.textViewData);
        viewData.setText(userId);

        if (updateGdprManagers) {
            GoogleAnalytics instance = GoogleAnalytics.getInstance(PrivacyCenterActivity.this);
            // Google Analytics takes an opt-out flag, so it gets the inverse of consent.
            instance.setAppOptOut(!state);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PrivacyCenterActivity.this);
            firebaseAnalytics.setAnalyticsCollectionEnabled(state);
            if (state) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                FacebookSdk.setAutoLogAppEventsEnabled(true);
            } else {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
                // Declining also clears the analytics data already gathered for the app on the
                // device.
                firebaseAnalytics.resetAnalyticsData();
                FacebookSdk.setAutoLogAppEventsEnabled(false);
            }
        }
    }

    /**
     * Unlike the analytics row, this method never reads updateGdprManagers; ad consent is passed
     * on separately by setAdConsent.
     */
    private void bindAdvertisingItem(ConstraintLayout view, boolean state, boolean updateGdprManagers) {
        TextView viewPermissionName = view.findViewById(R.id.textViewPermissionName);
        viewPermissionName.setText(R.string.personalized_advertising);

        TextView viewState = view.findViewById(R.id.textViewState);
        setStateText(viewState, state);

        // The row shows the prefix at once. The advertising ID lookup blocks, so it runs on a
        // background thread, and the row is refilled on the UI thread when the lookup ends.
        StringBuilder info = new StringBuilder(getString(R.string.ad_identifier) + " ");
        AsyncTask.execute(() -> {
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                info.append(idInfo.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                TextView viewData = view.findViewById(R.id.textViewData);
                viewData.setText(info.toString());
            });
        });

        TextView viewData = view.findViewById(R.id.textViewData);
        viewData.setText(info.toString());
    }

    private void setStateText(TextView viewState, boolean state) {
        if (state) {
            viewState.setText(getString(R.string.accepted));
            viewState.setTextColor(getResources().getColor(R.color.text_accepted));
        } else {
            viewState.setText(getString(R.string.declined));
            viewState.setTextColor(getResources().getColor(R.color.text_declined));
        }
    }

    /**
     * Inflating with the new layout as root attaches the item's views to it, so the returned
     * layout is the whole row.
     */
    private ConstraintLayout inflateItem(LayoutInflater inflater) {
        ConstraintLayout constraintLayout = new ConstraintLayout(this);
        inflater.inflate(R.layout.privacy_center_item, constraintLayout);
        return constraintLayout;
    }

    /**
     * Rows follow the HashMap's iteration order, which is not insertion order.
     */
    private void populateList(HashMap<String, Boolean> setPermissions, boolean updateGdprManagers) {
        LinearLayout itemList = findViewById(R.id.itemList);
        // Old rows are removed first so a rebuild after the dialog does not duplicate them.
        itemList.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (Map.Entry<String, Boolean> entry : setPermissions.entrySet()) {
            ConstraintLayout constraintLayout = inflateItem(inflater);

            switch (entry.getKey()) {
                case "app_analytics":
                    bindAnalyticsItem(constraintLayout, entry.getValue(), updateGdprManagers);
                    break;
                case "personalized_advertising":
                    bindAdvertisingItem(constraintLayout, entry.getValue(), updateGdprManagers);
                    break;
            }

            itemList.addView(constraintLayout);
        }

        updateLastModified();
    }

    /**
     * Static, so it needs only a Context. It writes the same flag to Unity Ads metadata under two
     * keys, each committed on its own, and to AppLovin. AdColony gets GDPR marked as required with
     * consent string "1" for true or "0" for false. The Facebook data-processing options are empty
     * when consenting and "LDU" when declining.
     */
    public static void setAdConsent(boolean state, Context context) {
        MetaData metaData = new MetaData(context);
        metaData.set("gdpr.consent", state);
        metaData.commit();
        MetaData metaData2 = new MetaData(context);
        metaData2.set("privacy.consent", state);
        metaData2.commit();
        AppLovinPrivacySettings.setHasUserConsent(state, context);
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setPrivacyFrameworkRequired("GDPR", true);
        appOptions.setPrivacyConsentString("GDPR", (state ? "1" : "0"));
        if (state) {
            AdSettings.setDataProcessingOptions(new String[] {});
        } else {
            AdSettings.setDataProcessingOptions(new String[] {"LDU"}, 0, 0);
        }
    }

    private void showRestartDialog() {
        new AlertDialog.Builder(PrivacyCenterActivity.this)
                .setTitle(getString(R.string.restart_recommended))
                .setMessage(getString(R.string.restart_recommended_msg))
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {})
                .show();
    }

    /**
     * Formats GdprManager.lastModified as an abbreviated month, day, year, then "at" and a 12-hour
     * time with AM/PM marker, using the default locale.
     */
    private void updateLastModified() {
        Date lastModified = GdprManager.lastModified;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("MMM d, y 'at' h:mma");
        String dateStr = format.format(lastModified);
        TextView viewLastConsent = findViewById(R.id.textViewLastModified);
        viewLastConsent.setText(dateStr);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.privacy_center);
        // The same map instance is read again when the dialog finishes.
        HashMap<String, Boolean> setPermissions = GdprManager.getSetPermissions();
        populateList(setPermissions, false);

        findViewById(R.id.buttonChangeConsent).setOnClickListener(v -> {
            GdprDialog gdprDialog = new GdprDialog();

            // Cards are added in the map's key order, one per recognised key.
            for (String key : setPermissions.keySet()) {
                switch (key) {
                    case "app_analytics":
                        gdprDialog.addCard(getResources().getStringArray(R.array.app_analytics));
                        break;
                    case "personalized_advertising":
                        gdprDialog.addCard(getResources().getStringArray(R.array.personalized_advertising));
                        break;
                }
            }

            gdprDialog.setPrivacyPolicyUrl(GdprManager.PRIVACY_POLICY_URL);
            gdprDialog.setOnDoneTask(() -> {
                // The order matters: the rebuild pushes analytics consent first, then ad consent
                // is read back from GdprManager under the personalized-advertising permission
                // string.
                populateList(setPermissions, true);
                setAdConsent(
                        GdprManager.hasGivenConsentFor(getString(R.string.permission_personalized_advertising)),
                        PrivacyCenterActivity.this
                );
                showRestartDialog();
            }).show(getFragmentManager(), "gdprDialog");
        });

        // Opens the privacy policy URL in whatever app handles a view intent.
        findViewById(R.id.buttonPrivacyPolicy).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GdprManager.PRIVACY_POLICY_URL))));
    }
}
