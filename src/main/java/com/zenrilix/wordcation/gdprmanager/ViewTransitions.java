/*
 * Static helpers that show and hide views, either instantly by setting visibility or by animating
 * the view's layout height over 200 ms. animateShow and animateHide first measure the target
 * height, then write LayoutParams.height frame by frame and run an optional callback at the end,
 * which lets callers chain steps. A view already in the requested state skips the animation and
 * runs the callback at once, so chains still move on.
 */
package com.zenrilix.wordcation.gdprmanager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

class ViewTransitions {

    /**
     * Each frame writes the animated value into the layout height and requests a new layout. The
     * end callback runs from onAnimationEnd, which the framework also calls after a cancel.
     */
    private static ValueAnimator createHeightAnimator(View view, int from, int to, Runnable onEnd) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) animation.getAnimatedValue();
            view.requestLayout();
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onEnd.run();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return valueAnimator;
    }

    /**
     * Lays the text out at the parent's measured width less the text view's own padding, so the
     * parent must already be measured.
     */
    private static int measureTextHeight(TextView textView) {
        View parent = (View) textView.getParent();
        int viewWidth = parent.getMeasuredWidth();
        Typeface typeface = textView.getTypeface();
        float fontSize = textView.getTextSize();
        int padding = textView.getPaddingLeft() + textView.getPaddingRight();
        CharSequence text = textView.getText();

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize);

        // A spacing multiplier of 1.0 with no extra spacing lays out lines at the font's own line
        // height.
        StaticLayout staticLayout = new StaticLayout(text, paint, viewWidth - padding, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, textView.getIncludeFontPadding());

        // Vertical padding is added back because the StaticLayout height covers only the text
        // lines.
        return staticLayout.getHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
    }

    static int dpToPx(int dp) {
        // Uses the system display density and truncates fractions. For example, 16 dp at density
        // 1.5 gives 24 px, and 3 dp at 1.5 gives 4 px rather than 4.5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    static void animateHide(View view, Runnable onEnd) {
        // An already hidden view still lets the chain continue through its callback.
        if (view.getVisibility() == View.GONE) {
            if (onEnd != null) onEnd.run();
            return;
        }
        int height = measureHeight(view);
        createHeightAnimator(view, height, 0, () -> {
            view.setVisibility(View.GONE);
            if (onEnd != null) onEnd.run();
        }).start();
    }

    static void animateShow(View view, Runnable onEnd) {
        if (view.getVisibility() == View.VISIBLE) {
            if (onEnd != null) onEnd.run();
            return;
        }
        int height = measureHeight(view);
        // The height is set to 1 before the view becomes visible, so its first visible frame is
        // the animation's starting size rather than its full height.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        createHeightAnimator(view, 1, height, () -> {
            // WRAP_CONTENT restores normal sizing, so later content changes resize the view
            // instead of it keeping the fixed animated height.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (onEnd != null) onEnd.run();
        }).start();
    }

    private static int measureHeight(View view) {
        int height;
        // Plain text views are measured through text layout; Buttons, which extend TextView, and
        // all other views go through measure.
        if (view instanceof TextView && !(view instanceof Button)) {
            height = measureTextHeight((TextView) view);
        } else {
            // As wide as the parent, as tall as the content needs.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
        return height;
    }
}
