/*
 * Breaks a chapter into width-fitting lines and height-fitting pages, then draws the current page
 * below the title. setContent, setTextSize and size changes re-run paginate and then pageChanged,
 * which redraws and reports page and count to the listener; turns past either end go to the
 * listener as chapter requests.
 */
package com.ixvirex.mjpet.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's page: lays a chapter's text out in pages that fit the view and draws one. A tap on
 * the right third turns to the next page, on the left third to the previous one, past either end
 * to the next or previous chapter; a tap in the middle is a click (the menus).
 */
public class PageView extends View {

    public interface PageListener {
        void onPageChange(int page, int count);

        void onNextChapter();

        void onPrevChapter();
    }

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 16dp, used as the margin on all sides and as the largest drift that still counts as a tap.
     */
    private final int mPadding;
    private String mTitle = "";
    private String mContent = "";
    /**
     * Never empty once paginate has run: an empty chapter still gets one empty page.
     */
    private final List<List<String>> mPages = new ArrayList<>();
    private int mPage;
    private int mTextSizeSp = 20;
    private PageListener mListener;
    private float mDownX;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mPaint.setColor(Color.BLACK);
        mTitlePaint.setColor(Color.DKGRAY);
        mTitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        setTextSize(mTextSizeSp);
    }

    public void setPageListener(PageListener listener) {
        mListener = listener;
    }

    /** Shows a chapter from its first page, or from its last one. */
    public void setContent(String title, String content, boolean fromEnd) {
        mTitle = title == null ? "" : title;
        mContent = content == null ? "" : content;
        paginate();
        // Paginate leaves at least one page, so size minus one is never negative.
        mPage = fromEnd ? mPages.size() - 1 : 0;
        pageChanged();
    }

    public int getTextSize() {
        return mTextSizeSp;
    }

    public void setTextSize(int sp) {
        mTextSizeSp = sp;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        if (!mPages.isEmpty()) {
            paginate();
            // Keeps the same page number, clamped to the new last page when the text size made
            // fewer pages.
            mPage = Math.min(mPage, mPages.size() - 1);
            pageChanged();
        }
    }

    public List<String> getPageLines() {
        return mPages.isEmpty() ? new ArrayList<>() : mPages.get(mPage);
    }

    public void nextPage() {
        if (mPage < mPages.size() - 1) {
            mPage++;
            pageChanged();
        } else if (mListener != null) {
            mListener.onNextChapter();
        }
    }

    public void prevPage() {
        if (mPage > 0) {
            mPage--;
            pageChanged();
        } else if (mListener != null) {
            mListener.onPrevChapter();
        }
    }

    private void pageChanged() {
        invalidate();
        if (mListener != null) {
            mListener.onPageChange(mPage, mPages.size());
        }
    }

    private void paginate() {
        // Before layout getWidth and getHeight are zero, so the screen size is used until
        // onSizeChanged paginates again.
        int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) - 2 * mPadding;
        // Two title line heights are taken off because onDraw draws the title one line down and
        // skips a second line before the text; with 1000 px left and 50 px lines, perPage is 20,
        // and it is never below 1.
        int height = (getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels) - 2 * mPadding
                - (int) mTitlePaint.getFontSpacing() * 2;
        // a line is at least as high as its text
        int perPage = Math.max(1, (int) (height / Math.max(mPaint.getFontSpacing(), mPaint.getTextSize())));
        List<String> lines = new ArrayList<>();
        for (String paragraph : mContent.split("\n")) {
            // Each paragraph is trimmed and given two ideographic spaces of indent, so even a
            // blank paragraph yields one line holding only the indent.
            String rest = "\u3000\u3000" + paragraph.trim();
            while (!rest.isEmpty()) {
                // BreakText gives how many characters fit the width; forcing at least one keeps
                // the loop moving when none fits.
                int n = Math.max(1, mPaint.breakText(rest, true, Math.max(width, 1), null));
                lines.add(rest.substring(0, n));
                rest = rest.substring(n);
            }
        }
        mPages.clear();
        for (int i = 0; i < lines.size(); i += perPage) {
            // With 45 lines at 20 per page this makes pages of 20, 20 and 5 lines.
            mPages.add(new ArrayList<>(lines.subList(i, Math.min(lines.size(), i + perPage))));
        }
        if (mPages.isEmpty()) {
            mPages.add(new ArrayList<>());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mPages.isEmpty()) {
            paginate();
            mPage = Math.min(mPage, mPages.size() - 1);
            pageChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = mPadding + mTitlePaint.getFontSpacing();
        canvas.drawText(mTitle, mPadding, y, mTitlePaint);
        y += mTitlePaint.getFontSpacing();
        for (String line : getPageLines()) {
            y += mPaint.getFontSpacing();
            canvas.drawText(line, mPadding, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - mDownX) < mPadding) {
            // Zones use the press position: on a 900 px view, below 300 goes back, above 600 goes
            // forward, and between is a click.
            if (mDownX < getWidth() / 3f) {
                prevPage();
            } else if (mDownX > getWidth() * 2 / 3f) {
                nextPage();
            } else {
                performClick();
            }
        }
        // Consuming every event, the down included, is what makes the up event reach this view.
        return true;
    }
}
