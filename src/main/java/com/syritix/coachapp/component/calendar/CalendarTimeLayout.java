/*
 * Shows a vertical column of 17 hour labels, 06:00 to 22:00, with the current hour in its own
 * colour and the rest grey. The constructor builds the label strings and then inflates one row per
 * hour. onMeasure and onLayout split the view's measured height into 17 equal slots. setScale
 * resizes the whole column, and updateTimeline recolours the labels when the hour moves on.
 */
package com.syritix.coachapp.component.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarTimeLayout extends RelativeLayout {


    /**
     * One inflated row per hour, kept in the same order as times; index 0 is 06:00, so every
     * method looks a row up by hour - 6.
     */
    private List<View> views;
    private List<String> times = new ArrayList<String>();
    float scale;

    public CalendarTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Single-digit hours get a leading zero, so 6 becomes "06:00" and 14 becomes "14:00".
        for(int i=6;i<=22;i++){
            if(i<10){
                times.add("0"+i+":00");
            }else{
                times.add(i+":00");
            }
        }

        // times must already be filled here, because initViews reads a label from it for each row.
        this.initViews();
    }

    /**
     * The factor multiplies whatever height is current, so it compounds: a height of 1000 scaled
     * twice by 1.5 becomes 1500 and then 2250. getLayoutParams is dereferenced, so the view needs
     * layout params before this is called.
     */
    public void setScale(float scale){
        this.scale = scale;

        ViewGroup.LayoutParams lp = getLayoutParams();
        int height = lp.height;
        height = Math.round(height * scale);
        lp.height = height;
        setLayoutParams(lp);

        // The new height reaches the rows only through the measure and layout passes that this
        // triggers.
        requestLayout();
    }
    /**
     * initViews colours the labels only once, so this must be called again after the hour changes.
     * An hour outside 6..22 leaves every label grey.
     */
    public void updateTimeline(){
        for(int i=6;i<23 ;i++){
            TextView title = (TextView) views.get(i - 6).findViewById(R.id.time_text);

            Calendar calendar = Calendar.getInstance();
            int hour =  calendar.get(Calendar.HOUR_OF_DAY);
            if(i==hour){
                title.setTextColor(getResources().getColor(R.color.calendar_time_current));
            }else{
                title.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        // Integer division gives the slot height: a measured height of 1710 gives slots of 100,
        // and the last 10 px stay empty.
        int height = getMeasuredHeight() / 17;

        for(int i=6;i<23;i++){
            View view = views.get(i-6);
            // Each row is inset 3 px from the left and starts 8 px below its slot's top; with
            // slots of 100, the 08:00 row (index 2) spans 208 to 300.
            view.layout(3, (i-6) * height + 8, width, ((i-6)+1) * height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first so that getMeasuredWidth and getMeasuredHeight hold this view's own
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight() / 17;

        for(int i=6;i<23;i++){
            View view = views.get(i-6);
            // Exact specs fix each row to its slot whatever its XML asks for, which matters
            // because the rows were inflated with no parent.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            view.measure(childWidthSpec, childHeightSpec);
        }
    }

    private void initViews(){
        views = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(int i=6;i<23;i++){
            // With a null root the row is not attached here; addView below adds it to this layout.
            View view = inflater.inflate(R.layout.calendar_time_item, null);
            TextView title = (TextView) view.findViewById(R.id.time_text);

            title.setText(times.get(i-6));

            Calendar calendar = Calendar.getInstance();
            int hour =  calendar.get(Calendar.HOUR_OF_DAY);
            if(i==hour){
                title.setTextColor(getResources().getColor(R.color.calendar_time_current));
            }else{
                title.setTextColor(getResources().getColor(R.color.gray));
            }


            views.add(view);
            addView(view);
        }
    }

}
