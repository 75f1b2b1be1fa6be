/*
 * Draws the 27 index characters, '#' then a to z, in equal slots down the view, and turns a touch
 * or drag at any height into one of them. It then scrolls the list given to setListView to the
 * position that the list's adapter, which must implement SectionIndexer, returns for that
 * character, so setListView has to be called before the first touch.
 */
package com.tellenia.ivyenglish.word;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.tellenia.ivy_android_common.R;

/**
 * Vertical bar of '#' and a to z beside the word list. Touching or dragging over a letter asks the
 * list's adapter (a SectionIndexer) for the first position of that letter and moves the list there.
 */
public class IndexBar extends View {

    private static final String SECTIONS = "#abcdefghijklmnopqrstuvwxyz";

    private ListView listView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.indexbarcolor));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Scales y to a slot. On a 540 px bar, y = 100 gives 100 * 27 / 540 = 5, the 'e'. A
            // height of 0 counts as 1, so the division never divides by zero.
            int index = (int) (event.getY() * SECTIONS.length() / Math.max(getHeight(), 1));
            // A drag past the bottom (y = 540 gives 27) or far above the top lands on 'z' or '#'
            // instead of falling outside the string.
            index = Math.max(0, Math.min(SECTIONS.length() - 1, index));
            // The section passed is the character itself, widened to its int code, not the slot
            // number.
            int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(SECTIONS.charAt(index));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        // Returning true for every action keeps this view receiving the MOVE events of a drag.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) SECTIONS.length();
        // The text size is 80% of the smaller of slot height and bar width, and each baseline sits
        // 80% down its slot. With a 20 px slot, 'a' is drawn at 20 * 1.8 = 36.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < SECTIONS.length(); i++) {
            canvas.drawText(String.valueOf(SECTIONS.charAt(i)), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }
}
