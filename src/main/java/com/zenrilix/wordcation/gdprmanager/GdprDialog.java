/*
 * Builds a non-cancelable consent dialog from cards queued by addCard, one per permission key,
 * each with accept and decline buttons. Answering a card saves the choice through GdprManager,
 * tints the card, expands the first unanswered card and, once every key is answered, reveals Done.
 * Done marks the dialog as seen, dismisses it, runs GdprManager's queued tasks and then the
 * optional done task. Card selections and collapsed states go into the instance Bundle and are
 * reapplied when the dialog is rebuilt. The window is resized to screen-dependent caps on each
 * layout of the activity's decor view.
 */
package com.zenrilix.wordcation.gdprmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zenrilix.wordcation.R;

import java.util.ArrayList;
import java.util.HashSet;

public class GdprDialog extends DialogFragment {

    /**
     * Inserted into the explanation text as a format argument, so it must be set before the dialog
     * is shown.
     */
    private String privacyPolicyUrl;
    /**
     * Set in onAttach and used throughout onCreateDialog, so the fragment must be attached before
     * the dialog is built.
     */
    private Activity activity;
    /**
     * Grows with each addCard call and is copied into cards when the dialog is created, so cards
     * added afterwards never get a view.
     */
    private ArrayList<PermissionCard> cardList;
    private PermissionCard[] cards;
    /**
     * Kept equal to cardList's size; it bounds every loop over cards and is the number of distinct
     * keys needed before Done appears.
     */
    private int cardCount = 0;
    private Button doneButton;
    private Runnable doneTask;
    /**
     * Keys of answered cards; as a set, answering the same card twice still counts it once.
     * Recreated empty in each onCreateDialog.
     */
    private HashSet<String> consentedKeys;
    /**
     * Gates onDismiss, so only a Done click lets the dismissal reach DialogFragment.
     */
    private boolean doneClicked = false;

    public GdprDialog() {

        cardList = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "StringFormatInvalid"})
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Retaining the instance keeps cardList, cardCount and the done task across configuration
        // changes, when onCreateDialog runs again.
        setRetainInstance(true);
        setCancelable(false);

        Dialog gdprDialog;

        LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        cards = cardList.toArray(new PermissionCard[cardList.size()]);
        consentedKeys = new HashSet<>();


        gdprDialog = new Dialog(activity, R.style.Dialog);
        gdprDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gdprDialog.setContentView(R.layout.gdpr_dialog);
        gdprDialog.setCancelable(false);

        TextView titleView = gdprDialog.findViewById(R.id.dialogTitle);
        titleView.setText(getString(R.string.gdpr_consent_title, getString(R.string.app_name)));
        titleView.setSingleLine(false);

        sizeDialog(gdprDialog);

        // Decor size is 0 before first layout, so the call above can produce MATCH_PARENT for both
        // sides. This listener refits the dialog on every later layout, such as after rotation.
        // Done removes it, so a dismissed dialog is no longer refitted.
        ViewTreeObserver.OnGlobalLayoutListener refit = () -> sizeDialog(gdprDialog);
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(refit);

        TextView explanationText = gdprDialog.findViewById(R.id.textViewGDPR_explanation);

        explanationText.setClickable(true);
        explanationText.setMovementMethod(LinkMovementMethod.getInstance());
        explanationText.setText(Html.fromHtml(activity.getString(R.string.gdpr_consent_overview, privacyPolicyUrl)));

        doneButton = gdprDialog.findViewById(R.id.buttonDone);
        // Done stays hidden until every card is answered; with no cards added it is visible from
        // the start.
        if (cardCount != 0) {
            doneButton.setVisibility(View.GONE);
        }
        doneButton.setOnClickListener(v -> {

            // Order matters: the refit listener is removed first, and doneClicked is set before
            // dismiss so onDismiss forwards it. Queued tasks run after markCardDone has saved
            // every consent, so they see the final choices.
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(refit);
            GdprManager.setHasNotSeenDialog(false);
            doneClicked = true;
            gdprDialog.dismiss();
            GdprManager.runQueuedTasks();
            if (doneTask != null) {
                doneTask.run();
            }
        });

        LinearLayout scrollViewLayout = gdprDialog.findViewById(R.id.gdprScrollViewLinearLayout);

        for (final PermissionCard card : cards) {

            CardView fieldLayout = new CardView(activity);
            fieldLayout.setCardElevation(9f);
            fieldLayout.setUseCompatPadding(true);
            layoutInflater.inflate(R.layout.gdpr_consent_card, fieldLayout);

            card.bindView(fieldLayout);

            // Tapping the icon or the title opens or closes the card without recording a choice.
            View.OnClickListener expander = view -> card.toggle();

            card.collapseIcon.setOnClickListener(expander);
            card.titleView.setOnClickListener(expander);
            // Accept and decline share one sequence: record the selection, collapse, save the
            // consent, then open the next unanswered card.
            card.acceptButton.setOnClickListener(view -> {

                card.selectAccept();
                card.collapse();
                markCardDone(card);
                expandNextCard();
            });
            card.declineButton.setOnClickListener(view -> {

                card.selectDecline();
                card.collapse();
                markCardDone(card);
                expandNextCard();
            });

            scrollViewLayout.addView(fieldLayout);
        }

        // A 10-pixel spacer after the last card.
        Space endSpace = new Space(activity);
        endSpace.setMinimumWidth(10);
        endSpace.setMinimumHeight(10);
        scrollViewLayout.addView(endSpace);

        // Only a recreated dialog has saved card state; this runs after the card views and
        // listeners exist, because restoreState works on them.
        if (savedInstanceState != null) {

            restoreState(savedInstanceState);
        }

        return gdprDialog;
    }

    /**
     * Consent is read from the accept button's selected state, so selectAccept or selectDecline
     * must run first. With two cards, the first answer makes the set size 1; the second makes it
     * 2, which equals cardCount, so Done is shown, selected and focused.
     */
    private void markCardDone(PermissionCard card) {

        consentedKeys.add(card.key);
        GdprManager.setConsentGiven(card.key, card.acceptButton.isSelected());

        if (consentedKeys.size() == cardCount) {

            doneButton.setVisibility(View.VISIBLE);
            doneButton.setSelected(true);
            doneButton.requestFocus();
        }

        card.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.very_light_green));
        card.settled = true;
    }

    /**
     * Expands the first card, in the order added, that has not been answered; when all are settled
     * nothing changes.
     */
    private void expandNextCard() {

        for (int j = 0; j < cardCount; j++) {
            if (!cards[j].settled) {
                cards[j].expand(true);
                break;
            }
        }
    }

    /**
     * A dismissal that did not come from Done is swallowed, which keeps the fragment in place.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        if (doneClicked) {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Each array is indexed like cards, one flag per card, under the keys that restoreState
        // reads.
        boolean[] collapsedFields = new boolean[cardCount];
        boolean[] acceptedFields = new boolean[cardCount];
        boolean[] declinedFields = new boolean[cardCount];

        for (int j = 0; j < cardCount; j++) {

            collapsedFields[j] = cards[j].collapsed;
            acceptedFields[j] = cards[j].acceptButton.isSelected();
            declinedFields[j] = cards[j].declineButton.isSelected();
        }

        outState.putBooleanArray("collapsed", collapsedFields);
        outState.putBooleanArray("accepted", acceptedFields);
        outState.putBooleanArray("declined", declinedFields);

        super.onSaveInstanceState(outState);
    }

    /**
     * Assumes the same cards in the same order as when saved; accepted wins if both flags are set.
     * Reapplying through markCardDone also writes the consent again and may reveal Done.
     */
    private void restoreState(Bundle savedState) {

        boolean[] collapsedFields = nonNullFlags(savedState.getBooleanArray("collapsed"));
        boolean[] acceptedFields = nonNullFlags(savedState.getBooleanArray("accepted"));
        boolean[] declinedFields = nonNullFlags(savedState.getBooleanArray("declined"));

        for (int j = 0; j < cardCount; j++) {

            if (acceptedFields[j]) {
                cards[j].selectAccept();
                markCardDone(cards[j]);
                cards[j].settled = true;
            } else if (declinedFields[j]) {
                cards[j].selectDecline();
                markCardDone(cards[j]);
                cards[j].settled = true;
            }
            if (collapsedFields[j]) {
                cards[j].applyExpanded();
                cards[j].applyCollapsed();
            } else {
                cards[j].applyExpanded();
            }
        }
    }

    /**
     * A missing array becomes all false, so every card is treated as unanswered and expanded.
     */
    private boolean[] nonNullFlags(boolean[] flags) {

        if (flags == null) {
            return new boolean[cardCount];
        } else {
            return flags;
        }
    }

    /**
     * Wider than tall counts as landscape, with 700 by 600 dp caps; otherwise portrait, with 600
     * by 700 dp caps. A side at or under its cap gets -1, which is MATCH_PARENT, and a capped
     * height loses the navigation bar height.
     */
    private void sizeDialog(Dialog dialog) {

        Window window = dialog.getWindow();

        int screenWidth = activity.getWindow().getDecorView().getWidth();
        int screenHeight = activity.getWindow().getDecorView().getHeight();

        int maxLandscapeWidth = ViewTransitions.dpToPx(700);
        int maxLandscapeHeight = ViewTransitions.dpToPx(600);

        int maxPortraitWidth = ViewTransitions.dpToPx(600);
        int maxPortraitHeight = ViewTransitions.dpToPx(700);

        int sizeWidth;
        int sizeHeight;

        if (screenWidth > screenHeight) {

            sizeWidth = (screenWidth > maxLandscapeWidth) ? maxLandscapeWidth : -1;
            sizeHeight = (screenHeight > maxLandscapeHeight) ? maxLandscapeHeight - getNavBarHeight() : -1;

            window.setLayout(sizeWidth, sizeHeight);
        } else {

            // Example: a decor of 1080 by 2000 px, with dpToPx(600) = 1650 and dpToPx(700) = 1925.
            // Width 1080 is not above 1650, so it becomes -1; height 2000 exceeds 1925, so it
            // becomes 1925 minus the bar height, which is 1793 for a 132 px bar.
            sizeWidth = (screenWidth > maxPortraitWidth) ? maxPortraitWidth : -1;
            sizeHeight = (screenHeight > maxPortraitHeight) ? maxPortraitHeight - getNavBarHeight() : -1;

            window.setLayout(sizeWidth, sizeHeight);
        }

        window.setGravity(Gravity.CENTER);
    }

    /**
     * Returns this so it chains after addCard; the task runs after GdprManager's queued tasks when
     * Done is clicked.
     */
    public GdprDialog setOnDoneTask(Runnable doneTask) {

        this.doneTask = doneTask;
        return this;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {

        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    /**
     * Adds a 'card' for a GDPR permission
     *
     * @param cardParts {title, explanation, optional note shown after declining, and key}
     */
    public GdprDialog addCard(String[] cardParts) {

        // Anything other than exactly four parts throws before a card is created. Cards must be
        // added before the dialog is created.
        if (cardParts.length != 4) {
            throw new ArrayIndexOutOfBoundsException("Card length must be 4");
        }
        String title;
        String explanation;
        String optional;
        String key;

        title = cardParts[0];
        explanation = cardParts[1];
        optional = cardParts[2];
        key = cardParts[3];

        // The last argument is true only for the first card added.
        final PermissionCard newCard = new PermissionCard(title, explanation, optional, key, cardList.size() == 0);
        cardList.add(newCard);
        cardCount++;

        return this;
    }

    /**
     * Reads the platform's navigation_bar_height dimension by name. Returns 0 when detached, when
     * the resource is absent (id 0), or on any exception.
     */
    public int getNavBarHeight() {

        try {
            if (getActivity() != null) {
                Resources resources = getResources();
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    return resources.getDimensionPixelSize(id);
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }
}
