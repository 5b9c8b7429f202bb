/*
 * Draws text with an outline by keeping a second TextView, built with the same attributes, whose
 * paint uses stroke style at width 4 in white. Every measure, layout and draw call on this view is
 * repeated on the helper, and its text is kept equal to this view's. onDraw paints the helper
 * first and the normal fill text over it, so the outline sits around and behind the letters.
 */
package com.jalvalin.guess.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvalin.guess.music.R;

public class StrokeTextView extends AppCompatTextView {
    private TextView borderText = null;// 用于描边

    public StrokeTextView(Context context) {
        super(context);
        // The helper gets the same context and, in the other constructors, the same attributes, so
        // it takes the same size and font from XML.
        borderText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    public void init() {
        TextPaint tp = borderText.getPaint();
        // A stroke of 4 px spreads about 2 px on each side of the glyph edges, outside the fill
        // drawn on top.
        tp.setStrokeWidth(4.0f); // 设置描边宽度
        tp.setStyle(Paint.Style.STROKE); // 对文字只描边
        borderText.setTextColor(getResources().getColor(R.color.white)); // 设置描边颜色
        // Gravity is copied only once, here; a later setGravity on this view is not passed to the
        // helper.
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The helper shares the layout params so it is sized the same way.
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        // The text is synced before measuring so the helper measures the same string;
        // postInvalidate asks for a redraw with the new outline.
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The helper is measured with the same specs, so its size matches this view's.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The helper gets the same bounds, which keeps the outline lined up with the fill text.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {//（重新绘制）
        // A new text of the same size is not measured again, so the outline takes it here.
        if (!getText().equals(borderText.getText())) borderText.setText(getText());
        // The outline is drawn first and the fill on top of it; reversing the order would paint
        // the stroke over the letters.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
