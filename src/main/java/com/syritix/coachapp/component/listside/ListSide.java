/*
 * Draws a vertical timeline marker made of a filled circle at the top, a line down the horizontal
 * centre, and an optional dot near the bottom. All of them share one colour, blue when viewColor
 * is 0 and green otherwise. Setting showPoint adds the dot and ends the line at the dot's centre.
 * Both setters update a flag and invalidate, and onDraw uses the width and height captured in
 * onMeasure.
 */
package com.syritix.coachapp.component.listside;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.syritix.coachapp.R;

/**
 * 竖线
 */
public class ListSide extends View {
    private Path verticalLinePath;
    /**
     * mWidth and mHeight are set in onMeasure and used by every draw helper for centring and
     * lengths.
     */
    private int mWidth;
    private int mHeight;
    /**
     * showPoint also decides where the line ends, not only whether the dot appears.
     */
    private boolean showPoint = false;
    private int viewColor = 0;
    private Context mContext;
    private Paint circlePaint;
    private Paint pointPaint;
    private Paint verticalLinePaint;

    public ListSide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initSide();
    }

    public ListSide(Context context) {
        super(context);
        mContext = context;
        initSide();
    }

    public ListSide(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSide();
    }

    private void initSide() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle is drawn before the line, so the line paints over part of the circle.
        drawColorCircle(canvas);
        drawVerticalLine(canvas);

        if (showPoint)
            drawEndPoint(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used as-is whatever the mode, so the view takes all the space its
        // parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    //绘制一个有颜色的圆点
    private void drawColorCircle(Canvas canvas) {
        circlePaint = new Paint();
        if (viewColor == 0) {
            circlePaint.setColor(mContext.getResources().getColor(R.color.time_blue));
        } else {
            circlePaint.setColor(mContext.getResources().getColor(R.color.time_green));
        }
        circlePaint.setStyle(Paint.Style.FILL);
        // The circle has a radius of 20 px and is centred 20 px down, so it covers y 0–40.
        canvas.drawCircle(mWidth / 2, 20, 20, circlePaint);
    }

    //绘制一条直线
    private void drawVerticalLine(Canvas canvas) {
        verticalLinePaint = new Paint();
        if (viewColor == 0) {
            verticalLinePaint.setColor(mContext.getResources().getColor(R.color.time_blue));
        } else {
            verticalLinePaint.setColor(mContext.getResources().getColor(R.color.time_green));
        }
        verticalLinePaint.setStyle(Paint.Style.STROKE);
        verticalLinePaint.setStrokeWidth(5);
        verticalLinePath = new Path();
        // Starting at y = 30 overlaps the circle's lower 10 px. The line ends at mHeight − 20 when
        // the dot is shown, so it reaches the dot's centre; for a 200 px view that is 30→180,
        // otherwise 30→200.
        verticalLinePath.moveTo(mWidth / 2, 30);
        if (showPoint) {
            verticalLinePath.lineTo(mWidth / 2, mHeight - 20);
        } else {
            verticalLinePath.lineTo(mWidth / 2, mHeight);
        }
        canvas.drawPath(verticalLinePath, verticalLinePaint);
    }

    private void drawEndPoint(Canvas canvas) {
        pointPaint = new Paint();
        if (viewColor == 0) {
            pointPaint.setColor(mContext.getResources().getColor(R.color.time_blue));
        } else {
            pointPaint.setColor(mContext.getResources().getColor(R.color.time_green));
        }
        pointPaint.setStyle(Paint.Style.FILL);
        // The dot has a 10 px radius and is centred 20 px above the bottom edge, where the
        // shortened line ends.
        canvas.drawCircle(mWidth / 2, mHeight - 20, 10, pointPaint);
    }


    /**
     * Both branches store isShow, and invalidate redraws the line length and dot together.
     */
    public void setPointShow(boolean isShow) {
        if (isShow) {
            showPoint = isShow;
        } else {
            showPoint = false;
        }
        invalidate();
    }

    //0 蓝色  1 绿色
    public void setViewColor(int colorType) {
        if (colorType == 0) {
            viewColor = 0;
        } else {
            viewColor = 1;
        }
        invalidate();
    }
}
