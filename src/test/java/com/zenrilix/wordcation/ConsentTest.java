/*
 * Exercises the consent flow end to end under Robolectric, driving the consent dialog, the privacy
 * center activity and the manager's static state the way a user would. The dialog helpers find
 * cards by their title text and click buttons by view id, then let posted work run so that
 * visibility and colours can be read. Each test first sets the SIM country, which decides whether
 * the user is covered. It then either starts the app or constructs the manager directly on a
 * preferences file of its own name. Outcomes are checked through the manager and through SDK
 * fields read by reflection.
 */
package com.zenrilix.wordcation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.metadata.MetaData;
import com.zenrilix.wordcation.gdprmanager.GdprManager;
import com.zenrilix.wordcation.gdprmanager.PrivacyCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ConsentTest extends AppTest {
    /**
     * Preference keys for the two consents, used both to query consent and to queue tasks under
     * it.
     */
    private static final String ADS = "personalized_advertising";
    private static final String ANALYTICS = "app_analytics";


    /** The dialog's cards, in the order shown. */
    private static List<CardView> cards(Dialog dialog) {
        // Walks direct children only and skips any that are not cards, so the list keeps on-screen
        // order.
        ViewGroup list = dialog.findViewById(R.id.gdprScrollViewLinearLayout);
        List<CardView> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof CardView)
                cards.add((CardView) list.getChildAt(i));
        return cards;
    }

    /**
     * Compares each card's title with the application's string for the resource, so the check
     * follows the resources; no match fails the test with an AssertionError instead of returning
     * null.
     */
    private static CardView card(Dialog dialog, int title) {
        for (CardView card : cards(dialog))
            if (((TextView) card.findViewById(R.id.textViewCardTitle)).getText().toString()
                    .equals(RuntimeEnvironment.getApplication().getString(title)))
                return card;
        throw new AssertionError("no card");
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Lets the work the click posts run before the caller reads visibility or colours.
        idleFor(1000);
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(View card, int id) {
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void consentDialogSettlesEachCardThenDoneStoresAndRunsWhatWasAccepted() {
        // A German SIM puts the user under GDPR, so the dialog is required.
        simCountry("de");
        start();
        assertTrue(GdprManager.needsToSeeGdpr());
        // Reads off the calls so far, so the next newCalls() holds only what the dialog causes.
        newCalls();
        GdprManager.showGdprDialog();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your privacy in Wordcation", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        Spanned overview = (Spanned) ((TextView) dialog.findViewById(R.id.textViewGDPR_explanation)).getText();
        // The first link span in the explanation must point at the privacy policy.
        assertEquals(GdprManager.PRIVACY_POLICY_URL, overview.getSpans(0, overview.length(), URLSpan.class)[0].getURL());
        List<CardView> cards = cards(dialog);
        assertEquals(2, cards.size());
        CardView ads = card(dialog, R.string.personalized_advertising);
        CardView analytics = card(dialog, R.string.app_analytics);
        assertEquals(ads, cards.get(0));
        // Cards are settled in order: only the first offers Accept, and Done stays hidden while
        // any card is open.
        assertTrue(shown(ads, R.id.buttonAcceptCard));
        assertFalse(shown(analytics, R.id.buttonAcceptCard));
        assertFalse(shown(dialog.getWindow().getDecorView(), R.id.buttonDone));

        // Accepting the ads card turns it green and opens the analytics card, but Done still
        // waits.
        click(ads, R.id.buttonAcceptCard);
        int green = activity.getResources().getColor(R.color.very_light_green);
        assertEquals(green, ads.getCardBackgroundColor().getDefaultColor());
        assertTrue(shown(analytics, R.id.buttonDeclineCard));
        assertFalse(shown(dialog.getWindow().getDecorView(), R.id.buttonDone));
        // Declining also turns the card green, so green marks a settled card rather than an
        // accepted one; the analytics card then shows its optional label.
        click(analytics, R.id.buttonDeclineCard);
        assertEquals(green, analytics.getCardBackgroundColor().getDefaultColor());
        assertTrue(shown(analytics, R.id.textViewCardOptional));

        // With both cards settled Done works; closing reports exactly one call,
        // onGdprDialogClosed(), to the game.
        click(dialog.getWindow().getDecorView(), R.id.buttonDone);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("GdprManager.onGdprDialogClosed()"), newCalls());
        assertTrue(GdprManager.hasGivenConsentFor(ADS));
        assertFalse(GdprManager.hasGivenConsentFor(ANALYTICS));
        assertFalse(GdprManager.needsToSeeGdpr());
        // The stamp must lie within 60000 ms, one minute, of now, so it was written on Done and
        // not left from older data.
        assertTrue(System.currentTimeMillis() - GdprManager.lastModified.getTime() < 60000);
        // The queued ad-consent task ran; the analytics one was dropped.
        assertTrue(getStaticField(AppLovinPrivacySettings.class, "hasUserConsent"));
        assertEquals(true, ((Map<?, ?>) getStaticField(MetaData.class, "committedValues")).get("gdpr.consent"));
        // The declined analytics consent shows as Google Analytics opted out.
        assertTrue(getField(GoogleAnalytics.getInstance(activity), "appOptOut"));
    }

    @Test
    public void noDialogIsNeededOutsideGdprAndBothConsentsAreGranted() {
        // A US SIM is outside GDPR, so both consents count as given without asking.
        simCountry("us");
        start();
        assertFalse(GdprManager.isCoveredUnderGdpr());
        assertTrue(GdprManager.hasGivenConsentFor(ADS) && GdprManager.hasGivenConsentFor(ANALYTICS));
        // With analytics granted, Google Analytics is not opted out.
        assertFalse(getField(GoogleAnalytics.getInstance(activity), "appOptOut"));
        newCalls();
        // Asking for the dialog outside GDPR shows nothing and reports the close straight away.
        GdprManager.showGdprDialog();
        assertEquals(List.of("GdprManager.onGdprDialogClosed()"), newCalls());
    }

    @Test
    public void privacyCenterListsConsentsAndChangingThemReachesTheSdks() {
        simCountry("us");
        start();
        // A fixed device id makes the analytics row read "Analytics" plus that id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        GdprManager.startPrivacyCenterActivity();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The center is built from the very intent the manager started.
        Activity center = Robolectric.buildActivity(PrivacyCenterActivity.class, intent).setup().get();
        idle();
        ViewGroup list = center.findViewById(R.id.itemList);
        assertEquals(2, list.getChildCount());
        View analyticsRow = row(list, "App analytics");
        assertEquals("Accepted", text(analyticsRow, R.id.textViewState));
        assertEquals(center.getResources().getColor(R.color.text_accepted),
                ((TextView) analyticsRow.findViewById(R.id.textViewState)).getCurrentTextColor());
        assertEquals("Analytics a1b2c3", text(analyticsRow, R.id.textViewData));
        assertTrue(text(row(list, "Personalized advertising"), R.id.textViewData).startsWith("Advertising ID:"));
        assertFalse(text(center.getWindow().getDecorView(), R.id.textViewLastModified).isEmpty());

        // Changing consent reopens the same card dialog; declining both and pressing Done must
        // refresh the rows in place.
        center.findViewById(R.id.buttonChangeConsent).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(card(dialog, R.string.personalized_advertising), R.id.buttonDeclineCard);
        click(card(dialog, R.string.app_analytics), R.id.buttonDeclineCard);
        click(dialog.getWindow().getDecorView(), R.id.buttonDone);

        // The refresh keeps two rows instead of adding new ones.
        assertEquals(2, list.getChildCount());
        assertEquals("Declined", text(row(list, "App analytics"), R.id.textViewState));
        assertEquals("Declined", text(row(list, "Personalized advertising"), R.id.textViewState));
        // Both declines reach every SDK: Google Analytics opted out, Firebase collection off,
        // AppLovin consent withdrawn.
        assertTrue(getField(GoogleAnalytics.getInstance(center), "appOptOut"));
        assertFalse(getField(FirebaseAnalytics.getInstance(center), "collectionEnabled"));
        assertFalse(getStaticField(AppLovinPrivacySettings.class, "hasUserConsent"));
        // A consent change made from the center ends with an alert recommending a restart.
        assertEquals("Restart recommended", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The policy button opens the policy address with ACTION_VIEW.
        center.findViewById(R.id.buttonPrivacyPolicy).performClick();
        Intent policy = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(GdprManager.PRIVACY_POLICY_URL, policy.getDataString());
    }

    /**
     * Rows are matched by displayed name, so checks hold in any list order; a missing row fails
     * with its name.
     */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.textViewPermissionName).equals(name))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Separate names give each manager construction its own private store, so one case's saved
     * state cannot feed the next.
     */
    private static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void countryComesFromSimThenNetworkElseCountsAsCovered() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simCountry("de");
        new GdprManager(preferences("eu"), context, null);
        // The SIM's "de" comes back upper-cased as "DE".
        assertEquals("DE", GdprManager.getUserCountry());
        assertTrue(GdprManager.isCoveredUnderGdpr());
        simCountry("us");
        new GdprManager(preferences("us"), context, null);
        assertFalse(GdprManager.isCoveredUnderGdpr());
        // An empty SIM country falls through to the network country, so the network's "fr" yields
        // "FR".
        simCountry("");
        shadowOf(telephony).setNetworkCountryIso("fr");
        new GdprManager(preferences("network"), context, null);
        assertEquals("FR", GdprManager.getUserCountry());
        shadowOf(telephony).setNetworkCountryIso("");
        // The web look-up cannot reach past this machine: the country stays undetected.
        new GdprManager(preferences("unknown"), context, null);
        // Lets the look-up finish before the country is read.
        idle();
        assertEquals("Unknown", GdprManager.getUserCountry());
        // An undetected country is treated as covered, and the manager still reports itself
        // initialized.
        assertTrue(GdprManager.isCoveredUnderGdpr() && GdprManager.isInitialized());
    }

    @Test
    public void newConsentVersionResetsCoveredUsersAndShowsTheDialogAgain() {
        SharedPreferences preferences = preferences("old");
        // Seeds a covered country and an accepted ads consent saved under an older consent
        // version.
        preferences.edit().putString("currentGDPRVersion", "may_2018").putString("UserCountry", "DE")
                .putBoolean(ADS, true).putStringSet("ApplicablePermissions", java.util.Set.of(ADS))
                .putBoolean("HasNotSeenDialog", false).commit();
        new GdprManager(preferences, RuntimeEnvironment.getApplication(), null);
        // The version change drops the stored consent, asks again and flags a policy update.
        assertFalse(GdprManager.hasGivenConsentFor(ADS));
        assertTrue(GdprManager.needsToSeeGdpr());
        assertTrue(GdprManager.hasPrivacyPolicyUpdate());
    }

    @Test
    public void queuedTasksRunOnlyWithTheirConsentAndLaterOnesAtOnceOrNever() {
        simCountry("de");
        new GdprManager(preferences("queue"), RuntimeEnvironment.getApplication(), null);
        List<String> ran = new ArrayList<>();
        GdprManager.addTaskToQueue(ADS, () -> ran.add("ads"));
        GdprManager.addTaskToQueue(ANALYTICS, () -> ran.add("analytics"));
        // Setting consent runs nothing by itself; queued tasks wait for runQueuedTasks.
        GdprManager.setConsentGiven(ADS, true);
        GdprManager.setConsentGiven(ANALYTICS, false);
        assertTrue(ran.isEmpty());
        GdprManager.runQueuedTasks();
        assertEquals(List.of("ads"), ran);
        GdprManager.addTaskToQueue(ADS, () -> ran.add("ads later"));
        GdprManager.addTaskToQueue(ANALYTICS, () -> ran.add("analytics later"));
        GdprManager.runQueuedTasks();
        // The first ads task does not run twice, the later ads task has run and neither analytics
        // task ever ran.
        assertEquals(List.of("ads", "ads later"), ran);
    }
}
