/*
 * A week calendar that splits its width into seven day columns and its height into fourteen hour
 * rows starting at 8:00. Each CalendarModel and each CalendarOrder gets one WeekClass child,
 * placed by its begin time and sized by its duration. setBeginDate stores the first day and loads
 * that week's orders, and initCells rebuilds the children; onMeasure and onLayout then pair each
 * child with the list entry at the same index. Taps map back to a half-hour slot for the click
 * listener, and dragged order cells are checked for conflicts, then saved with a PUT request.
 * While attached, a local broadcast receiver adds, moves or removes orders.
 */
package com.syritix.coachapp.component.booking;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.CalendarOrder;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.utils.DateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CalendarWeekClassLayout extends RelativeLayout implements View.OnTouchListener,WeekClass.WeekClassDragListener{
    private final String Tag = "CalendarWeekClassLayout";
    /**
     * Number of day columns; column i shows the day i days after beginDate.
     */
    int column_num = 7;
    /**
     * One background view per day column; hViews holds fourteen thin horizontal lines, one at the
     * top of each hour row.
     */
    private View[] views;
    private View[] hViews;
    /**
     * First shown day; positionToDate, dateToPostion, calendarInWeek and loadDatas all read it, so
     * setBeginDate must run before the first layout, touch or broadcast.
     */
    private Date beginDate;
    private int mHPadding,mVPadding;
    private CalendarWeekClassLayoutListener listener;
    /**
     * Set by dragBegin and cleared at the end of dragEnd, so dragEnd can tell a drag from a plain
     * tap on a cell.
     */
    DragListener dragListener;
    boolean hasBegin = false;
    /**
     * Bounds of the dragged cell at drag start, used to snap it back on conflict, on an unchanged
     * time or on a failed request.
     */
    int originLeft,originTop,originBottom,originRight;
    float scale;

    /**
     * Parallel lists: cells.get(i) shows calendarOrders.get(i) and calendarCells.get(j) shows
     * calendarModels.get(j); after any change to a data list, initCells must run before the next
     * measure or the indexes stop matching.
     */
    private List<CalendarOrder> calendarOrders = new ArrayList<>();
    private List<CalendarModel> calendarModels = new ArrayList<CalendarModel>();
    private List<WeekClass> cells = new ArrayList<>();
    private List<WeekClass> calendarCells = new ArrayList<WeekClass>();
    /**
     * Column views and lines are added before the cells, so the cells draw above them.
     */
    public CalendarWeekClassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHPadding = (int) context.getResources().getDimension(R.dimen.padding);
        mVPadding = (int) context.getResources().getDimension(R.dimen.padding);
        scale = 1.0f;
        initViews();
        initCells();
        this.setOnTouchListener(this);
    }

    /**
     * Scales the current height rather than a base height, so calls compound; e.g. height 1400 and
     * s 1.5 gives 2100, and since a row is height/14 each hour grows from 100 to 150 px.
     */
    public void setScale(float s) {
        this.scale = s;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        int h = getHeight();
        params.height = Math.round(h*s);
        this.setLayoutParams(params);
        requestLayout();
    }

    /**
     * Resets the header background of every day that is not today, then lets each order cell
     * refresh itself; calendarCells are not asked.
     */
    public void updateTimeline(){
        Date today = new Date();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        for(int i=0;i<column_num;i++){
            Date d = calendar.getTime();
            boolean isToday = DateUtils.isSameDay(today, d);

            View view = views[i];
            if(!isToday){
                view.setBackgroundResource(R.color.calendar_class_normal); //时间表头
            }

            calendar.add(java.util.Calendar.DAY_OF_YEAR, 1);
        }

        for(WeekClass weekClass: cells){
            weekClass.updateTimeline();
        }
    }

    /**
     * The receiver lives only while the view is in a window: registered on attach, unregistered on
     * detach.
     */
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        initBroadcaseReceiver();
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(receiver);
    }

    /**
     * Columns start at width*i+mHPadding to leave a gap, and each line is mVPadding tall at the
     * top of its row; e.g. width 700, height 1400: column 3 spans 300+pad to 400, and lines sit
     * every 100 px.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = this.getMeasuredWidth() / column_num;
        int height = this.getMeasuredHeight();
        for (int i = 0; i < column_num; i++) {
            View child = views[i];
            child.layout(width*i+mHPadding, mVPadding, width*(i+1), height);
        }

        height = height / 14;
        width = this.getMeasuredWidth();
        for(int i=0;i<14;i++){
            View child = hViews[i];
            child.layout(mHPadding,height*i,width,height*i+mVPadding);
        }

        int i=0;
        width = getMeasuredWidth()/column_num;
        // Each cell is one column wide minus the left padding, starts at its begin-time position
        // shifted by the paddings and ends at that position plus its duration height.
        for(WeekClass cell: cells){
            CalendarOrder model = calendarOrders.get(i);
            Position position = dateToPostion(model.getBeginTime());
            height = computeCellHeight(model);
            cell.layout(position.x+mHPadding, position.y+mVPadding, position.x+width, position.y+height);
            i++;
        }

        int j = 0;
        width = getMeasuredWidth()/column_num;
        for (WeekClass cell: calendarCells) {
            CalendarModel model = calendarModels.get(j);
            Position position = dateToPostion(model.getBeginTime());
            height = computeCellHeight(model);
            cell.layout(position.x+mHPadding,position.y+mVPadding,position.x+width,position.y+height);
            j++;
        }
    }

    /**
     * Gives every child an exact size so the later layout pass matches: full-height columns, 4 px
     * full-width lines, and cells one column wide by their duration height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width  = getMeasuredWidth()/column_num;
        int height = getMeasuredHeight();

        for(int i=0;i<column_num;i++) {
            View child = views[i];
            int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        width = getMeasuredWidth();
        height = 4;
        for(int i=0;i<14;i++){
            View child = hViews[i];
            int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        int i=0;
        width = getMeasuredWidth()/column_num;
        for(WeekClass cell: cells){
            CalendarOrder model = calendarOrders.get(i);
            height = computeCellHeight(model);
            int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            cell.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            i++;
        }


        int j = 0;
        width = getMeasuredWidth()/column_num;
        for (WeekClass cell: calendarCells) {
            CalendarModel model = calendarModels.get(j);
            height = computeCellHeight(model);
            int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            cell.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            j++;
        }

    }

    /**
     * Resets the column backgrounds, then reloads this week's orders from storage; calendarModels
     * keeps its current contents.
     */
    public void setBeginDate(Date date) {
        this.beginDate = date;
        Date today = new Date();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        for(int i=0;i<column_num;i++){
            Date d = calendar.getTime();
            boolean isToday = DateUtils.isSameDay(today, d);

            View view = views[i];
            if(isToday){
                view.setBackgroundResource(R.color.calendar_class_normal); //时间表头
            }else{
                view.setBackgroundResource(R.color.calendar_class_normal); //时间表头
            }
            calendar.add(java.util.Calendar.DAY_OF_YEAR,1);
        }
        loadDatas();
    }

    public Date getBeginDate() {
        return beginDate;
    }

    /**
     * Only ACTION_UP acts, but true is returned for every event so this view keeps receiving the
     * gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("CalendarWeekClassL","OnTouch");
        int action = event.getAction();
        if(action== MotionEvent.ACTION_UP) {
            Log.i("CalendarWeekClassLayout","x:"+event.getX()+",y:"+event.getY());
            float x = event.getX();
            float y = event.getY();
            Date d = this.positionToDate(x,y);
            SimpleDateFormat f = new SimpleDateFormat("yyy-MM-dd,HH:mm:ss");
            Log.i("CalendarWeekClassLayout","Select Date:"+f.format(d));
            // findCalendarByDate returns null when no order covers the slot, so the listener can
            // get a null order with a valid date.
            if(listener!=null){
                //根据日期查询是否有安排
                CalendarOrder model = this.findCalendarByDate(d);
                listener.onClick(this,model,d);
            }
        }
        return true;
    }



    CalendarBroadcastReceiver receiver;
    private void initBroadcaseReceiver(){
        // Each of the three actions carries the affected CalendarOrder as the serializable extra
        // "order".
        IntentFilter filter = new IntentFilter("Order.Add");
        filter.addAction("Calendar.Time.Changed");
        filter.addAction("Calendar.Delete");
        receiver = new CalendarBroadcastReceiver(this);
        // kept to this app: the order extras are read back as objects
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(receiver, filter);
    }

     /**
      * The constructor argument and the outer instance are the same layout, so calendar and
      * CalendarWeekClassLayout.this are used interchangeably.
      */
     private class CalendarBroadcastReceiver extends BroadcastReceiver {
         CalendarWeekClassLayout calendar;
         public CalendarBroadcastReceiver(CalendarWeekClassLayout c){
             calendar = c;
         }

         @Override
         public void onReceive(Context context, Intent intent) {
             Log.i("Calendar","CalendarBroadcastReceiver.onReceive");
             String action = intent.getAction();
             // Copies both current lists, appends the new order and hands them to loadDatas, which
             // replaces the lists and rebuilds the cells; the order is not checked against this
             // week or against entries already held.
             if(action.equals("Order.Add")){
                 CalendarOrder order = (CalendarOrder) intent.getSerializableExtra("order");
                 List<CalendarModel> calendarModels  = new ArrayList<CalendarModel>();
                 List<CalendarOrder>calendarOrders = new  ArrayList<CalendarOrder>();
                 calendarModels.addAll(CalendarWeekClassLayout.this.calendarModels);
                 calendarOrders.addAll(CalendarWeekClassLayout.this.calendarOrders);
                 calendarOrders.add(order);
                 calendar.loadDatas(calendarModels, calendarOrders);
             }else if(action.equals("Calendar.Time.Changed")){
                 CalendarOrder calendarModel = (CalendarOrder) intent.getSerializableExtra("order");
                 CalendarWeekClassLayout.this.calendarTimeChanged(calendarModel);
             }else if(action.equals("Calendar.Delete")){
                 CalendarOrder calendarModel = (CalendarOrder) intent.getSerializableExtra("order");
                 CalendarWeekClassLayout.this.calendarDelete(calendarModel);
             }
         }
     }

    /**
     * Matches by getOrderId; if several orders match, the last one found is the one removed, then
     * the cells are rebuilt.
     */
    private void calendarDelete(CalendarOrder calendar){
        CalendarOrder target = null;
        for(CalendarOrder model:calendarOrders){
            if(model.getOrderId() == calendar.getOrderId()){
                target = model;
            }
        }

        if(target!=null){
            calendarOrders.remove(target);
            this.initCells();
        }

    }

    /**
     * An order already held gets its times updated in place; it is dropped if it left the week,
     * and otherwise only relaid out. An order not held is added, as the broadcast instance itself,
     * only if it now falls in this week.
     */
    private void calendarTimeChanged(CalendarOrder calendar){
        boolean isInWeek = false;
        CalendarOrder target = null;
        for(CalendarOrder model: calendarOrders){
            if(model.getOrderId() == calendar.getOrderId()){
                model.setBeginTime(calendar.getBeginTime());
                model.setEndTime(calendar.getEndTime());
                target = model;
                isInWeek = true;
            }
        }

        if(isInWeek){
            if(calendarInWeek(calendar)==false){
                calendarOrders.remove(target);
                initCells();
            }
            requestLayout();
        }else{
            if(calendarInWeek(calendar) == true){
                calendarOrders.add(calendar);
                initCells();
                requestLayout();
            }
        }
    }

    /**
     * The window is half-open, from midnight of beginDate to seven days later; e.g. beginDate
     * Monday 15:00 gives Monday 00:00 up to next Monday 00:00, and a begin time of exactly next
     * Monday 00:00 is outside.
     */
    private boolean calendarInWeek(CalendarOrder calendarModel){
        Date bTime = calendarModel.getBeginTime();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(beginDate);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        Date start = cal.getTime();
        cal.add(java.util.Calendar.DAY_OF_YEAR, 7);
        if(!bTime.before(start) && bTime.before(cal.getTime())){
            return true;
        }
        return false;
    }

    /**
     * Maps a point to a half-hour slot; e.g. width 700, height 1400, x 250, y 350: xIndex 2.5
     * gives beginDate plus 2 days, yIndex 3.5 gives hour 11, and fraction 0.5 gives 30 minutes, so
     * 11:30.
     */
    private Date positionToDate(float x, float y){
        int width = getMeasuredWidth();
        int height =getMeasuredHeight();

        float xIndex = column_num*x/width;
        float yIndex = 14*y/height;
        Log.i("CalendarWeekClassLayout","xIndex:"+xIndex);
        Log.i("CalendarWeekClassLayout","yIndex:"+yIndex);

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        calendar.add(java.util.Calendar.DAY_OF_YEAR, (int)Math.floor(xIndex));
        calendar.set(java.util.Calendar.HOUR_OF_DAY, (int)Math.floor(8+yIndex));

        float hourFraction = yIndex - (int)Math.floor(yIndex);
        int min = 0;
        // Minutes are floored to the half hour: a fraction below 0.5 gives :00, anything else :30.
        if((int)Math.floor(hourFraction*60)<30){
            min = 0;
        }else{
            min = 30;
        }
        calendar.set(java.util.Calendar.MINUTE, min);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND,0);
        return calendar.getTime();
    }

    /**
     * If no shown day matches, xIndex stays 0 and the cell lands in the first column.
     */
    private Position dateToPostion(Date date){
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        int xIndex=0;
        for(int i=0;i<column_num;i++){
            Date tmpDate = calendar.getTime();
            if(DateUtils.isSameDay(tmpDate,date)){
                xIndex += i;
                break;
            }
            calendar.add(java.util.Calendar.DAY_OF_YEAR,1);
        }
        int x = xIndex* width/column_num;
        calendar.setTime(date);
        // Hours count from 8:00, so a time before 8:00 gives a negative y; e.g. 10:30 with height
        // 1400 gives 150 minutes and y = 150*1400/60/14 = 250.
        int h = calendar.get(java.util.Calendar.HOUR_OF_DAY)-8;
        int m = calendar.get(java.util.Calendar.MINUTE);
        int min = h*60+m;
        int y = min*height/60/14;
        return new Position(x,y);
    }

    /**
     * Duration in whole minutes times the integer row height, divided by 60; e.g. 90 minutes with
     * row height 100 gives 150 px. The remainder of height/14 is dropped, so rows can fall a
     * little short of the full height.
     */
    private int computeCellHeight(CalendarOrder model){
        Date beginDate = model.getBeginTime();
        Date endDate = model.getEndTime();
        long endInterval = endDate.getTime();
        long beginInterval = beginDate.getTime();
        long interval = (endInterval - beginInterval)/1000/60;
        long h = getMeasuredHeight()/14;
        return (int)(h*interval/60);
    }

    /**
     * Same computation for CalendarModel entries.
     */
    private int computeCellHeight(CalendarModel model){
        Date beginDate = model.getBeginTime();
        Date endDate = model.getEndTime();
        long endInterval = endDate.getTime();
        long beginInterval = beginDate.getTime();
        long interval = (endInterval - beginInterval)/1000/60;
        long h = getMeasuredHeight()/14;
        return (int)(h*interval/60);
    }

    private static class Position{
        public Position(int x,int y){
            this.x = x;
            this.y = y;
        }
        public int x;
        public int y;
    }

    private void initViews(){
        views = new View[column_num];
        // Fixed at fourteen rows, matching the 14 used in layout, measuring and position math.
        hViews = new View[14];
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for(int i=0;i<column_num;i++){
            View child = new View(getContext());
            views[i] = child;
            this.addView(child);
        }
        for(int i=0;i<14;i++){
            View child = new View(getContext());
            child.setBackgroundResource(R.color.white);
            this.addView(child);
            hViews[i] = child;
        }
    }

    /**
     * Removes every existing cell view, then inflates one booking_week_class per model and then
     * per order, with this layout as drag listener. Because they are inflated without a parent,
     * each cell gets default layout params from addView.
     */
    private void initCells(){
        for (View view: cells) {
            this.removeView(view);
        }
        for (View view: calendarCells) {
            this.removeView(view);
        }
        cells.clear();
        calendarCells.clear();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (CalendarModel model : calendarModels) {
            WeekClass child = (WeekClass) layoutInflater.inflate(R.layout.booking_week_class,null);
            child.setWeekClassDragListener(this);
            child.setCalendarModel(model);
            calendarCells.add(child);
            this.addView(child);
        }
        for(CalendarOrder model : calendarOrders){
            WeekClass child = (WeekClass) layoutInflater.inflate(R.layout.booking_week_class,null);
            child.setWeekClassDragListener(this);
            child.setCalendarOrder(model);
            cells.add(child);
            this.addView(child);
        }
    }


    /**
     * The query runs from beginDate to six days later; a null result leaves the previous orders in
     * place, but the cells are rebuilt either way.
     */
    private void loadDatas(){
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        calendar.add(java.util.Calendar.DAY_OF_YEAR, 6);
        List<CalendarOrder> models = CalendarOrder.getOrdersBetween(getContext(),beginDate,calendar.getTime());
        if(models!=null){
            calendarOrders.clear();
            calendarOrders.addAll(models);
        }
        initCells();
    }

    /**
     * A null argument leaves that list unchanged; a non-null one replaces its contents.
     */
    public void loadDatas(List<CalendarModel> models,List<CalendarOrder> orders){
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        calendar.add(java.util.Calendar.DAY_OF_YEAR, 6);

        if(orders!=null){
            calendarOrders.clear();
            calendarOrders.addAll(orders);
        }
        if(models!=null){
            calendarModels.clear();
            calendarModels.addAll(models);
        }
        initCells();
    }

    public CalendarWeekClassLayoutListener getListener() {
        return listener;
    }

    public void setListener(CalendarWeekClassLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first order, in list order, whose span contains the date according to
     * DateUtils.between, or null.
     */
    private CalendarOrder findCalendarByDate(Date date){
        for(CalendarOrder model : calendarOrders){
            if(DateUtils.between(date,model.getBeginTime(),model.getEndTime())){
                return model;
            }
        }
        return null;
    }

    /**
     * Forwards to dragListener first, then records the start bounds and marks the drag begun.
     */
    @Override
    public void dragBegin(WeekClass weekClass) {
        if(dragListener!=null){
            dragListener.dragBegin(weekClass,this);
        }
        originLeft = weekClass.getLeft();
        originTop = weekClass.getTop();
        originBottom = weekClass.getBottom();
        originRight = weekClass.getRight();
        hasBegin = true;

    }

    @Override
    public void dragMove(WeekClass weekClass) {
        if(dragListener!=null){
            dragListener.dragMove(weekClass, this);
        }
    }

    @Override
    public void dragCancel(WeekClass weekClass) {

    }

    /**
     * Without a preceding dragBegin, the gesture counts as a tap: the listener gets the cell's
     * order and its begin time, and cells for CalendarModel entries have no order, so nothing is
     * sent.
     */
    @Override
    public void dragEnd(WeekClass weekClass) {
        Log.i("CalendarWeekClassLayout","dragEnd");
        if(!hasBegin){
            if(listener!=null && weekClass.getCalendarOrder()!=null)
                listener.onClick(this,weekClass.getCalendarOrder(),weekClass.getCalendarOrder().getBeginTime());
        }else{
            // Conflict checking and saving run only when a dragListener is set; otherwise the cell
            // stays where it was dropped.
            if(dragListener!=null){
                //check conflict
                int left = weekClass.getLeft();
                int top = weekClass.getTop();
                // The cell's horizontal center picks the day column, and its top and bottom edges
                // give the new begin and end slots.
                Date beginDate = positionToDate(weekClass.getMeasuredWidth()/2+left,top);
                Date endDate = positionToDate(weekClass.getMeasuredWidth()/2+left,weekClass.getMeasuredHeight()+top);

                // The check gets the order's own id together with the new span.
                boolean conflict = CalendarOrder.checkConflict(getContext(),beginDate,endDate,weekClass.getCalendarOrder().getOrderId());
                if(conflict){
                    weekClass.layout(originLeft,originTop,originRight,originBottom);
                }else{
                    doRequestModifyTime(weekClass);
                }

                dragListener.dragEnd(weekClass, this);
            }
        }
        // Reset on every path so the next touch on a cell starts as a tap.
        hasBegin = false;
    }


    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /**
     * Compares two dates with seconds and milliseconds zeroed, so they are equal when they match
     * to the minute.
     */
    private boolean isSameTime(Date d1, Date d2){
        java.util.Calendar c1 = java.util.Calendar.getInstance();
        c1.setTime(d1);
        c1.set(java.util.Calendar.SECOND,0);
        c1.set(java.util.Calendar.MILLISECOND,0);
        long t1 = c1.getTimeInMillis();

        java.util.Calendar c2 = java.util.Calendar.getInstance();
        c2.setTime(d2);
        c2.set(java.util.Calendar.SECOND,0);
        c2.set(java.util.Calendar.MILLISECOND,0);
        long t2 = c2.getTimeInMillis();

        return t1==t2;
    }

    /**
     * Recomputes the span from the cell bounds as dragEnd did. If the begin time is unchanged to
     * the minute, the cell snaps back and nothing is sent. Otherwise it sends a PUT to request_url
     * plus "calendar/time" with begin and end times, studentId and id, adding the stored token as
     * X-Auth-Token when one exists.
     */
    private void doRequestModifyTime(final WeekClass weekClass){
        int left = weekClass.getLeft();
        int top = weekClass.getTop();
        final Date beginDate = positionToDate(weekClass.getMeasuredWidth()/2+left,top);
        final Date endDate = positionToDate(weekClass.getMeasuredWidth()/2+left,weekClass.getMeasuredHeight()+top);

        if(isSameTime(beginDate,weekClass.getCalendarOrder().getBeginTime())){
            weekClass.layout(originLeft,originTop,originRight,originBottom);
        }else{
            //post request to server
            final CalendarOrder calendarModel = weekClass.getCalendarOrder();
            AsyncHttpClient client = new AsyncHttpClient();
            final Context context = getContext();
            String token= KeyValues.stringForKey(context, "token",null);
            if(token!=null){
                client.addHeader("X-Auth-Token",KeyValues.stringForKey(context, "token",null));
            }
            RequestParams params = new RequestParams();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            params.put("beginTime", sdf.format(beginDate));
            params.put("endTime", sdf.format(endDate));
            params.put("studentId",calendarModel.getStudentId());
            params.put("id",calendarModel.getOrderId());

            final String url = this.getContext().getString(R.string.request_url)+"calendar/time";
            Log.i("URL",url);

            // A modal loading dialog that touches outside cannot close; both callbacks dismiss it.
            final Dialog dialog = new Dialog(context,R.style.dialog){
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    this.setContentView(R.layout.load);
                    TextView title = (TextView) this.findViewById(R.id.load_tv);
                    title.setText(context.getString(R.string.committing));
                }
            };
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            client.put(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i("", "onSuccess");
                    dialog.dismiss();
                    try{
                        calendarModel.setBeginTime(beginDate);
                        calendarModel.setEndTime(endDate);
                        CalendarOrder.updateOrder(context,calendarModel);
                        Toast.makeText(context, context.getString(R.string.commit_ok), Toast.LENGTH_LONG).show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.i("","onFailure");
                    dialog.dismiss();
                    // Snaps back using the origin fields as they are when the callback runs.
                    weekClass.layout(originLeft,originTop,originRight,originBottom);
                    Toast.makeText(context, "修改时间失败,请检查网络", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    onFailure(statusCode, headers, "", throwable);
                }

            });
        }

    }


    /**
     * Called with the dragged cell and this layout; dragEnd is called after the conflict check and
     * after any request has been sent.
     */
    public interface DragListener{
        public void dragBegin(WeekClass weekClass, CalendarWeekClassLayout layout);
        public void dragMove(WeekClass weekClass,CalendarWeekClassLayout layout);
        public void dragEnd(WeekClass weekClass,CalendarWeekClassLayout layout);
    }

    public interface CalendarWeekClassLayoutListener{
        public void onClick(CalendarWeekClassLayout layout, CalendarOrder calendarModel, Date date);
    }

}
