/*
 * Draws a vertical timeline marker. A line runs down the horizontal centre, a bitmap marker sits
 * at the top, and an optional filled dot sits near the bottom. viewColor picks the blue resources
 * for 0 and the green ones otherwise, and showPoint both adds the dot and shortens the line to
 * meet it. Both setters change a flag and call invalidate, so the next onDraw uses the sizes
 * captured in onMeasure.
 */
package com.syritix.coachapp.component.listside;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.syritix.coachapp.R;

/**
 * 竖线
 */
public class ListImageSide extends View {
    private Path verticalLinePath;
    /**
     * mWidth and mHeight come from onMeasure and are the only geometry the draw helpers use.
     */
    private int mWidth;
    private int mHeight;
    private boolean showPoint = false;
    /**
     * Holds 0 for blue and 1 for green, as normalised by setViewColor.
     */
    private int viewColor = 0;
    private Context mContext;
    private Paint circlePaint;
    private Paint pointPaint;
    private Paint verticalLinePaint;

    public ListImageSide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initSide();
    }

    public ListImageSide(Context context) {
        super(context);
        mContext = context;
        initSide();
    }

    public ListImageSide(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSide();
    }

    private void initSide() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line is drawn first so the marker bitmap paints over the line's top end.
        drawVerticalLine(canvas);
        drawColorCircle(canvas);

        if (showPoint)
            drawEndPoint(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken whatever the mode, so the view claims the full size offered by
        // its parent.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    //绘制一个有颜色的圆点
    private void drawColorCircle(Canvas canvas) {
        circlePaint = new Paint();
        Bitmap bt = null;
        if (viewColor == 0) {
            // The bitmap is decoded from resources on every draw, choosing the blue or green image
            // by viewColor.
            bt = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bluetime);
        } else {
            bt = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.greentime);
        }
        circlePaint.setStyle(Paint.Style.FILL);
        // The bitmap is centred horizontally with its top at y = 0; for example, a 60 px view and
        // a 40 px bitmap give a left edge of 30 − 20 = 10.
        canvas.drawBitmap(bt, mWidth / 2 - bt.getWidth() / 2, 0, circlePaint);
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
        // The line starts 30 px down. With the dot shown it stops at the dot's centre (mHeight −
        // 20), and otherwise it runs to the bottom. For a 200 px view, that is 30→180 or 30→200.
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
        // The dot has a 10 px radius and is centred 20 px above the bottom, so it spans mHeight −
        // 30 to mHeight − 10.
        canvas.drawCircle(mWidth / 2, mHeight - 20, 10, pointPaint);
    }


    /**
     * Both branches amount to assigning isShow, and the redraw picks up the new dot and line
     * length.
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
