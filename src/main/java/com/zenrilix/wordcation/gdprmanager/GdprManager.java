package com.zenrilix.wordcation.gdprmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zenrilix.wordcation.R;
import com.zenrilix.wordcation.WordcationActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * All state is static and shared across the process. Most static methods throw
 * IllegalStateException until a constructor has stored the preferences.
 */
public class GdprManager {

    // SET ALL THESE BEFORE RELEASING
    public static final boolean ALWAYS_SHOW_DIALOG = false;
    public static final boolean ALWAYS_IN_EU = false;
    public static final String PRIVACY_POLICY_URL = "https://www.studio.example/privacy";

    private GdprManagerListener listener;
    private static boolean initialized;
    public static Date lastModified;
    /**
     * Holds tasks until runQueuedTasks. Guarded by its own monitor.
     */
    private static final Queue<GdprTask> pendingTasks = new LinkedList<>();
    private static boolean queueFlushed = false;
    private static SharedPreferences preferences;
    private static Context context;
    /**
     * In-memory copy of consents. Its key set is what gets persisted as ApplicablePermissions.
     */
    private static HashMap<String, Boolean> permissionConsents = new HashMap<>();
    /**
     * Matched exactly and case-sensitively against the stored country. SIM codes are upper-cased,
     * but the web result is only trimmed. "Unknown" makes an undetected country count as covered.
     */
    private static final List<String> gdprCountries = Arrays.asList(new String[]{
            "AT", // = "Austria";
            "BE", // = "Belgium";
            "BG", // = "Bulgaria";
            "HR", // = "Croatia";
            "CY", // = "Republic of Cyprus";
            "CZ", // = "Czech Republic";
            "DK", // = "Denmark";
            "EE", // = "Estonia";
            "FI", // = "Finland";
            "FR", // = "France";
            "DE", // = "Germany";
            "GR", // = "Greece";
            "HU", // = "Hungary";
            "IE", // = "Ireland";
            "IT", // = "Italy";
            "LV", // = "Latvia";
            "LT", // = "Lithuania";
            "LU", // = "Luxembourg";
            "MT", // = "Malta";
            "NL", // = "Netherlands";
            "PL", // = "Poland";
            "PT", // = "Portugal";
            "RO", // = "Romania";
            "SK", // = "Slovakia";
            "SI", // = "Slovenia";
            "ES", // = "Spain";
            "SE", // = "Sweden";
            "GB", // = "United Kingdom";

            // European "Overseas" Countries and Territories
            "GF", // = "French Guiana (France)";
            "GP", // = "Guadeloupe (France)";
            "MQ", // = "Martinique (France)";
            "ME", // = "Montenegro";
            "YT", // = "Mayotte (France)";
            "RE", // = "Reunion (France)";
            "MF", // = "Saint Martin (French side)";
            "GI", // = "Gibraltar (UK)";
            "AX", // = "Aland Islands";
            "PM", // = "Saint Pierre and Miquelon (France)";
            "GL", // = "Greenland (Denmark)";
            "BL", // = "Saint Barthelemy (France)";
            "SX", // = "Sint Maarten (Dutch side)";
            "AW", // = "Aruba (Netherlands)";
            "CW", // = "Curacao (Netherlands)";
            "WF", // = "Wallis and Futuna (France)";
            "PF", // = "French Polynesia (France)";
            "NC", // = "New Caledonia (France)";
            "TF", // = "French Southern and Antarctic Territories";
            "AI", // = "Anguilla (UK)";
            "BM", // = "Bermuda (UK)";
            "IO", // = "British Indian Ocean Territory (UK)";
            "VG", // = "British Virgin Islands (UK)";
            "KY", // = "Cayman Islands (UK)";
            "FK", // = "Falkland Islands (UK)";
            "MS", // = "Montserrat (UK)";
            "PN", // = "Pitcairn Islands (UK)";
            "SH", // = "Saint Helena and Dependencies (UK)";
            "GS", // = "South Georgia and the South Sandwich Islands (UK)";
            "TC", // = "Turks and Caicos Islands (UK)";

            "AD", // = "Andorra";
            "LI", // = "Liechtenstein";
            "MC", // = "Monaco";
            "SM", // = "San Marino";
            "VA", // = "Vatican City";
            "JE", // = "Jersey (UK)";
            "GG", // = "Guernsey (UK)";

            // an undetected country is treated as covered
            "Unknown"});

    public GdprManager(SharedPreferences sharedPreferences, Context activityContext, @Nullable GdprManagerListener listener) {

        preferences = sharedPreferences;
        this.listener = listener;
        context = activityContext;
        // Defaults to 0, the epoch, when consents were never written.
        lastModified = new Date(preferences.getLong("LastModified", 0));
        // Reset on every construction. Set true only once a country is known.
        initialized = false;

        // Compare GDPR versions. If the saved version differs from the current one,
        // a new opt-in is required from users covered by GDPR.
        Set<String> permissions = preferences.getStringSet("ApplicablePermissions", new HashSet<>());
        // A missing version is treated as current, so a first run never wipes consents.
        String savedGdprVersion = preferences.getString("currentGDPRVersion", "dec_2019");
        if ("dec_2019".equals(savedGdprVersion)) {
            // populate our current settings
            for (String key: permissions) {
                permissionConsents.put(key, hasGivenConsentFor(key));
            }
        } else {
            // On a version change, covered users get every stored consent reset to false. Others
            // keep their values. Both cases re-show the dialog and flag the policy update.
            for (String key: permissions) {
                if (isCoveredUnderGdpr()) {
                    setConsentGiven(key, false);
                } else {
                    permissionConsents.put(key, hasGivenConsentFor(key));
                }
            }
            preferences.edit().putBoolean("privacyPolicyUpdated", true).apply();
            setHasNotSeenDialog(true);
        }
        // SharedPreferences currentGDPRVersion must be updated, so know if GDPR data needs to be cleared next time.
        preferences.edit().putString("currentGDPRVersion", "dec_2019").apply();

        // A stored country skips detection. The listener can then fire before this constructor
        // returns.
        if (getUserCountry().equals("Unknown")) {
            detectCountryFromSim(activityContext);
        } else {
            initialized = true;
            if (this.listener != null) {
                this.listener.onInitializationComplete();
            }
        }
    }

    /**
     * In some cases we may want to do something that leads to GDPR covered data calls, only if we actually have
     * consent to access the data. Until the queued tasks have been run, the task is held in a queue and later
     * either run or discarded, depending on consent. Afterwards it is run immediately if consent was given,
     * and discarded otherwise.
     *
     * @param permission The permission the task requires
     * @param runnable The Runnable task to execute only if user gives consent
     */
    public static void addTaskToQueue(String permission, Runnable runnable) {

        // Shares the lock with runQueuedTasks, so a task cannot be queued after the flush and then
        // be stranded.
        synchronized (pendingTasks) {
            if (queueFlushed) {
                // After the flush, a task runs at once on the caller's thread if consent is
                // stored. Without consent it is dropped.
                if (hasGivenConsentFor(permission)) {
                    runnable.run();
                }
            } else {
                pendingTasks.add(new GdprTask(runnable, permission));
            }
        }
    }

    private void detectCountryFromSim(Context activityContext) {

        // Detection order: SIM, then network, then the web service.
        String country = getSimCountryCode(activityContext).trim();
        Log.v("GdprManager", "Detected country code from sim as " + country);

        if (country.equals("Unknown")) {
            fetchCountryFromWeb();
        } else {
            setUserCountry(country);
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        }
    }

    private String getSimCountryCode(Context activityContext) {

        try {
            TelephonyManager telephonyManager = (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = telephonyManager.getSimCountryIso();
            // Only a two-letter code is accepted. Locale.US keeps upper-casing independent of the
            // device language.
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toUpperCase(Locale.US);

            else if(telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
                countryCode = telephonyManager.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() == 2) {
                    return countryCode.toUpperCase(Locale.US);
                }
            }
        }
        catch(Exception e){

            // Any exception, including a missing telephony service, falls through to "Unknown".
            Log.w("GdprManager", e.getMessage());
        }

        return "Unknown";
    }

    private void fetchCountryFromWeb() {

        new CountryCodeWebTask(listener).execute();
    }

    /**
     * Returns the live map, so changes made by callers alter the manager's state.
     */
    public static HashMap<String, Boolean> getSetPermissions() {

        return permissionConsents;
    }

    public static String getUserCountry() {

        if (preferences == null) {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }
        return preferences.getString("UserCountry", "Unknown");
    }

    public static boolean hasGivenConsentFor(String permission) {

        if (preferences == null) {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }
        // A permission that was never stored reads as not consented.
        return preferences.getBoolean(permission, false);
    }

    public static boolean hasNotSeenDialog() {

        // Defaults to true until Done is clicked.
        return preferences.getBoolean("HasNotSeenDialog", true);
    }

    public static boolean hasPrivacyPolicyUpdate() {

        return preferences.getBoolean("privacyPolicyUpdated", false);
    }

    public static boolean isCoveredUnderGdpr() {

        String country = getUserCountry();

        for (String gdprCountry : gdprCountries) {
            if (country.equals(gdprCountry)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInitialized() {

        return initialized;
    }

    public static boolean needsToSeeGdpr() {

        if (preferences == null) {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        } else {
            // Both conditions are required; an "Unknown" country counts as covered.
            return hasNotSeenDialog() && isCoveredUnderGdpr();
        }
    }

    /**
     * Runs consented tasks on the calling thread, then discards the whole queue. queueFlushed is
     * never reset, so later tasks are handled immediately.
     */
    public static void runQueuedTasks() {

        synchronized (pendingTasks) {
            if (!pendingTasks.isEmpty()) {
                for (GdprTask task : pendingTasks) {
                    if (hasGivenConsentFor(task.permission)) {
                        task.task.run();
                    }
                }
                pendingTasks.clear();
            }
            queueFlushed = true;
        }
    }

    public static void setConsentGiven(String permission, boolean consent) {

        if (preferences == null) {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }

        // The map is updated first so the key set written below includes this permission.
        permissionConsents.put(permission, consent);
        lastModified = Calendar.getInstance().getTime();
        preferences.edit().putBoolean(permission, consent).apply();
        preferences.edit().putStringSet("ApplicablePermissions", permissionConsents.keySet()).apply();
        preferences.edit().putLong("LastModified", lastModified.getTime()).apply();
    }

    public static void setHasNotSeenDialog(boolean b) {

        if (preferences == null) {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }

        preferences.edit().putBoolean("HasNotSeenDialog", b).apply();
    }

    public static void setPrivacyPolicyUpdateViewed() {

        preferences.edit().putBoolean("privacyPolicyUpdated", false).apply();
    }

    public static void setUserCountry(String country) {

        if (preferences == null) {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }

        preferences.edit().putString("UserCountry", country).apply();
    }

    public static void showGdprDialog() {

        if (GdprManager.needsToSeeGdpr()) {

            GdprDialog gdprDialog = new GdprDialog();
            // Cards appear in this order. Each resource array must hold exactly 4 items, or
            // addCard throws.
            gdprDialog.addCard(context.getResources().getStringArray(R.array.personalized_advertising))
                .addCard(context.getResources().getStringArray(R.array.app_analytics))
                .setOnDoneTask(() -> onGdprDialogClosed());
            gdprDialog.setPrivacyPolicyUrl(PRIVACY_POLICY_URL);
            // The cast throws unless the stored context is a WordcationActivity.
            gdprDialog.show(((WordcationActivity) context).getFragmentManager(), "gdprDialog");

        } else {
            // Called directly so callers receive the same close event whether or not the dialog
            // appears.
            onGdprDialogClosed();
        }
    }

    public static void startPrivacyCenterActivity() {

        Intent intent = new Intent(context, PrivacyCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Implemented in native code. Fired on Done, or at once when no dialog is needed.
     */
    private native static void onGdprDialogClosed();

    static class CountryCodeWebTask extends AsyncTask<Void, Void, String> {

        private GdprManagerListener listener;

        CountryCodeWebTask(GdprManagerListener listener) {

            this.listener = listener;
        }

        /**
         * Every line gets a trailing newline, so the result ends in "\n". On a read error, the
         * text read so far is returned.
         */
        private static String readStream(InputStream is) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Any failure leaves "Unknown", which counts as GDPR-covered.
            String countryCode = "Unknown";

            StringBuilder url = new StringBuilder();
            url.append("https://api.studio.example/geo/get-country-code");

            HttpsURLConnection cnn = null;

            try {
                cnn = (HttpsURLConnection)new URL(url.toString()).openConnection();
                // The connect and read steps are each capped at 2000 ms.
                cnn.setConnectTimeout(2000);
                cnn.setReadTimeout(2000);

                InputStream in = new BufferedInputStream(cnn.getInputStream());
                countryCode = readStream(in);
                in.close();
            } catch (Exception e) {
                Log.w("GdprManager", e.getMessage());
            } finally {
                if (cnn != null) {
                    cnn.disconnect();
                }
            }

            return countryCode;
        }

        @Override
        protected void onProgressUpdate(Void... voids) {}

        @Override
        protected void onPostExecute(String countryCode) {

            Log.v("GdprManager", "Detected country code from webservice as " + countryCode);
            // The body is stored after trimming only. initialized is set even when the fetch
            // failed.
            GdprManager.setUserCountry(countryCode.trim());
            GdprManager.initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        }
    }
}
