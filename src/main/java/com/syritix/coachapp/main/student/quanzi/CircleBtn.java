/*
 * Draws a filled circle with one line of text centred inside it, sized to a square of twice the
 * radius. Colours, radius, text and text size come only through the six-argument constructor,
 * which the nested Builder calls after its chained setters. The colours are resource ids that
 * onDraw resolves on every draw. onMeasure fixes the size from radius, and onDraw centres both the
 * circle and the text in that square.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.utils.ContentSize;

/**
 * 圆形按钮
 */
public class CircleBtn extends View {
    /**
     * Colour resource id. Unlike textColor it has no fallback in onDraw, so it has to be set
     * before the view draws.
     */
    private Integer bgColor;
    private float radius;
    private String btnText;
    private Integer textColor;
    private float textSize;
    private float x;
    private float y;
    private Context context;

    public CircleBtn(Context context, Integer bgColor, float radius, String btnText, Integer textColor, float textSize) {
        super(context);
        this.context = context;
        this.bgColor = bgColor;
        this.radius = radius;
        this.btnText = btnText;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public CircleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast binds before the multiplication, so a radius of 20.7 gives (int) 20.7 * 2 = 40
        // px. The parent's specs are ignored, so the view is always a square.
        int x = View.MeasureSpec.makeMeasureSpec((int) radius * 2, View.MeasureSpec.EXACTLY);
        int y = View.MeasureSpec.makeMeasureSpec((int) radius * 2, View.MeasureSpec.EXACTLY);

        this.setMeasuredDimension(x, y);

        // With EXACTLY specs the default measurement resolves to the spec size, so each side ends
        // at 2 x radius.
        super.onMeasure(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(bgColor));
        // The diameter equals the measured side, so the circle touches all four edges.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);


        Paint paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(ContentSize.Dp2Px(context,textSize));
        paintText.setColor(context.getResources().getColor(textColor != null ? textColor : R.color.white));

        float textLength = paintText.measureText(btnText);
        // Text starts half its measured width left of centre, which centres it horizontally. The
        // baseline sits half the converted text size below centre, which roughly centres the
        // glyphs vertically.
        canvas.drawText(btnText,getWidth()/2-textLength/2,getHeight()/2+ContentSize.Dp2Px(context,textSize)/2,paintText);
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getBtnText() {
        return btnText;
    }


    public Integer getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Overrides View.getX and getY. The x and y fields are never assigned in this class, so these
     * return 0 rather than the layout position.
     */
    public float getX() {
        return x;
    }


    public float getY() {
        return y;
    }

    public static class Builder {
        private Context context;
        private Integer bgColor;
        private float radius;
        private String btnText;
        private Integer textColor;
        private float textSize;
        private View contentView;

        public Builder(Context context){
            this.context = context;
        }


        public Builder setBgColor(Integer bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setBtnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public Builder setTextColor(Integer textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Setters that were never called pass their defaults. A radius of 0 measures the button as
         * 0 x 0, and a null text colour is drawn white.
         */
        public CircleBtn build() {
            return new CircleBtn(context,this.bgColor,this.radius,this.btnText,this.textColor,this.textSize);
        }
    }
}
