package com.skyhope.showmoretextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ShowMoreTextView library, which no package registry serves: it has only the
 * members AddProductActivity uses. Collapsed, it shows the first showingLine lines of the text
 * followed by "... " and a tappable show-more label; expanded, the whole text and a show-less label.
 */
public class ShowMoreTextView extends TextView {

    // No initializers on these three: TextView's constructor calls setText before they would run.
    private CharSequence fullText;
    private boolean expanded;
    private boolean internal;

    private int showingLine = 1;
    private String showMoreText = "Show more";
    private String showLessText = "Show less";
    private int showMoreColor = Color.BLUE;
    private int showLessColor = Color.BLUE;

    public ShowMoreTextView(Context context) {
        this(context, null);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setShowingLine(int lines) {
        showingLine = Math.max(1, lines);
        scheduleUpdate();
    }

    public void addShowMoreText(String text) {
        showMoreText = text;
        scheduleUpdate();
    }

    public void addShowLessText(String text) {
        showLessText = text;
        scheduleUpdate();
    }

    public void setShowMoreColor(int color) {
        showMoreColor = color;
        scheduleUpdate();
    }

    public void setShowLessTextColor(int color) {
        showLessColor = color;
        scheduleUpdate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!internal) {
            // Text from outside replaces the full text and starts collapsed.
            fullText = text;
            expanded = false;
            scheduleUpdate();
        }
        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) scheduleUpdate();
    }

    private void scheduleUpdate() {
        post(this::update);
    }

    @SuppressWarnings("deprecation")
    private void update() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (fullText == null || width <= 0) return; // onSizeChanged schedules another pass
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(fullText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        SpannableStringBuilder builder;
        if (layout.getLineCount() <= showingLine) {
            builder = new SpannableStringBuilder(fullText);
        } else if (expanded) {
            builder = new SpannableStringBuilder(fullText).append(" ");
            appendToggle(builder, showLessText, showLessColor, false);
        } else {
            int start = layout.getLineStart(showingLine - 1);
            int end = layout.getLineEnd(showingLine - 1);
            float room = width - paint.measureText("... " + showMoreText);
            // Cut the last shown line back until it and the suffix fit on it.
            while (end > start && (paint.measureText(fullText, start, end) > room
                    || Character.isWhitespace(fullText.charAt(end - 1)))) {
                end--;
            }
            builder = new SpannableStringBuilder(fullText, 0, end).append("... ");
            appendToggle(builder, showMoreText, showMoreColor, true);
        }
        setTextInternal(builder);
    }

    private void appendToggle(SpannableStringBuilder builder, String label, final int color, final boolean expand) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = expand;
                update();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setTextInternal(CharSequence text) {
        internal = true;
        super.setText(text, BufferType.SPANNABLE);
        internal = false;
    }
}
