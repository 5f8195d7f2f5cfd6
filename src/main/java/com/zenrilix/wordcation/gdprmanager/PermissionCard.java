/*
 * Holds the text and state of one consent card and drives its views. bindView looks up the card's
 * views, fills in the texts and sets the starting layout; after that, toggle switches between the
 * animated expand and collapse. The collapsed flag records which way the last change went. While
 * settled is true, closing the card leaves the Accept and Decline buttons and the divider in view.
 * On a collapsed card the optional note stays visible only when Decline is selected and the note
 * has text. Every view field is null until bindView runs, so it must be called before any other
 * method.
 */
package com.zenrilix.wordcation.gdprmanager;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zenrilix.wordcation.R;

class PermissionCard {

    private final String title;
    private final String explanation;
    private final String optional;
    /**
     * Identifier supplied by the caller; this class only stores it.
     */
    final String key;

    TextView titleView;
    private TextView explanationView;
    private TextView optionalView;

    Button acceptButton;
    Button declineButton;

    ImageView collapseIcon;
    CardView cardView;

    private View divider;

    /**
     * Read once by bindView. When true, Accept gets focus and the card opens expanded, then the
     * flag is cleared so a later bind starts collapsed.
     */
    private boolean focusAccept;

    /**
     * True while the card is collapsed and false while it is open; toggle depends on that.
     */
    boolean collapsed = true;

    /**
     * While true, collapsing keeps the buttons and divider and only adjusts the note; it starts
     * false and nothing in this class sets it.
     */
    boolean settled;

    PermissionCard(String title, String explanation, String optional, String key, boolean focusAccept) {
        this.title = title;
        this.explanation = explanation;
        this.optional = optional;
        this.key = key;
        this.focusAccept = focusAccept;
        settled = false;
    }

    private void setCollapseIcon(int drawable) {
        collapseIcon.setImageResource(drawable);
    }

    /**
     * Populates the text fields with values.
     */
    private void bindTexts() {
        titleView.setText(title);
        explanationView.setText(explanation);
        optionalView.setText(optional);
        // An empty note is hidden outright so it takes no space in the card.
        if (optional.isEmpty()) {
            ViewTransitions.hide(optionalView);
        } else {
            ViewTransitions.show(optionalView);
        }
    }

    /**
     * Select the "Accept" button.
     */
    void selectAccept() {
        // Accept and Decline are kept mutually exclusive: selecting one clears the other.
        acceptButton.setSelected(true);
        declineButton.setSelected(false);
        acceptButton.clearFocus();
    }

    void collapse() {
        collapsed = true;

        // Runs 200 ms after the buttons start hiding, the same length as the height animation in
        // ViewTransitions.
        Runnable goneDivider = () -> ViewTransitions.hide(divider);

        Runnable goneOptional = () -> {
            // A closed card keeps the note only for a Decline choice with a non-empty note. For
            // example, Accept selected hides the note even if it has text.
            if (declineButton.isSelected() && !optional.isEmpty()) {
                ViewTransitions.animateShow(optionalView, null);
            } else {
                ViewTransitions.animateHide(optionalView, null);
            }
        };

        Runnable goneTexts = () -> {
            // A settled card keeps its buttons, so only the note is adjusted.
            if (settled) {
                goneOptional.run();
            } else {
                acceptButton.clearFocus();
                declineButton.clearFocus();
                ViewTransitions.animateHide(acceptButton, null);
                // The note step waits for the Decline button to finish shrinking; Accept shrinks
                // alongside it.
                ViewTransitions.animateHide(declineButton, goneOptional);

                new Handler().postDelayed(goneDivider, 200);
            }
        };

        // The steps are chained: the explanation shrinks first, and its end callback starts hiding
        // the buttons and the note.
        ViewTransitions.animateHide(explanationView, goneTexts);
        setCollapseIcon(R.drawable.baseline_arrow_drop_up_black_24);
    }

    void expand(boolean focusButtonFirst) {
        collapsed = false;

        // The divider appears at once, while the rest grows in sequence: explanation, then both
        // buttons, then focus and the note.
        ViewTransitions.show(divider);

        Runnable visibleOptional = () -> {
            if (!optional.isEmpty()) {
                ViewTransitions.animateShow(optionalView, null);
            }
        };

        Runnable visibleDecision = () -> {
            ViewTransitions.animateShow(acceptButton, null);
            ViewTransitions.animateShow(declineButton, () -> {
                if (focusButtonFirst) {
                    // This runs only after the Decline animation ends, so focus lands on a button
                    // shown at full height.
                    acceptButton.getParent().requestChildFocus(acceptButton, acceptButton);
                    acceptButton.requestFocus();
                }
                visibleOptional.run();
            });
        };

        ViewTransitions.animateShow(explanationView, visibleDecision);
        setCollapseIcon(R.drawable.baseline_arrow_drop_up_black_24);
    }

    /**
     * Reaches the same end state as collapse, but instantly and without animation; bindView uses
     * it for the initial layout.
     */
    void applyCollapsed() {
        collapsed = true;

        ViewTransitions.hide(explanationView);

        if (!settled) {
            ViewTransitions.hide(acceptButton);
            ViewTransitions.hide(declineButton);
            ViewTransitions.hide(divider);
        }

        if (declineButton.isSelected() && !optional.isEmpty()) {
            ViewTransitions.show(optionalView);
        } else {
            ViewTransitions.hide(optionalView);
        }

        setCollapseIcon(R.drawable.baseline_arrow_drop_up_black_24);
    }

    /**
     * Select the "Decline" button.
     */
    void selectDecline() {
        declineButton.setSelected(true);
        acceptButton.setSelected(false);
        declineButton.clearFocus();
    }

    /**
     * Shows every part instantly; unlike expand, it never requests focus.
     */
    void applyExpanded() {
        collapsed = false;

        ViewTransitions.show(explanationView);

        if (!optional.isEmpty()) {
            ViewTransitions.show(optionalView);
        }
        ViewTransitions.show(acceptButton);
        ViewTransitions.show(declineButton);

        ViewTransitions.show(divider);

        setCollapseIcon(R.drawable.baseline_arrow_drop_up_black_24);
    }

    /**
     * When the default PermissionCard instance is bound to a view, associated variables will be
     * initialized here.
     *
     * @param view associated view
     */
    void bindView(CardView view) {
        cardView = view;
        titleView = view.findViewById(R.id.textViewCardTitle);
        explanationView = view.findViewById(R.id.textViewCardExplanation);
        optionalView = view.findViewById(R.id.textViewCardOptional);

        acceptButton = view.findViewById(R.id.buttonAcceptCard);
        declineButton = view.findViewById(R.id.buttonDeclineCard);

        collapseIcon = view.findViewById(R.id.imageButtonCollapseCardView);

        divider = view.findViewById(R.id.divider);

        // Show the title in italics while it has focus
        titleView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD_ITALIC);
            } else {
                titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            }
        });

        bindTexts();
        if (focusAccept) {
            acceptButton.getParent().requestChildFocus(acceptButton, acceptButton);
            acceptButton.requestFocus();
            focusAccept = false;
            // The card opens expanded with Accept focused, which is the only path where bindView
            // leaves it open.
            applyExpanded();
        } else {
            // applyExpanded first makes the buttons and divider visible, because applyCollapsed
            // leaves them as they are on a settled card.
            applyExpanded();
            applyCollapsed();
        }
    }

    /**
     * Toggles the expansion of the View.
     */
    void toggle() {
        // A closed card opens.
        if (collapsed) {
            // A user tap opens the card without pushing focus onto Accept.
            expand(false);
        } else {
            collapse();
        }
    }
}
