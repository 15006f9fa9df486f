/*
 * Draws one week as a grid of 7 day columns and 17 one-hour rows from 06:00, and places a
 * WeekClass cell for each calendar entry the local store has for that week, sized by its duration.
 * setBeginDate must come first: it loads the entries, rebuilds the cells and colours today's
 * column, and a Calendar.change or Calendar.Add broadcast reloads them while the grid is attached.
 * A tap on the grid becomes a half-hour slot date for the listener, together with the entry
 * covering it if any. Dragging a cell reports to the DragListener, and a drop sends the new time
 * to calendar/time, then writes it locally or puts the cell back.
 */
package com.syritix.coachapp.component.calendar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.service.HttpHelper;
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

/**
 * The class grid of one week: 7 day columns and 17 hour rows from 06:00, as CalendarTimeLayout
 * labels them, holding a WeekClass for each local entry of the week. A tap on an empty slot or an
 * entry goes to the listener; a dragged class is moved with calendar/time.
 */
public class CalendarWeekClassLayout extends RelativeLayout implements View.OnTouchListener, WeekClass.WeekClassDragListener {
    /**
     * Grid size and first hour shared by both directions of the mapping, positionToDate and
     * dateToPostion; rows are an hour tall, so a row is getMeasuredHeight() / 17 pixels.
     */
    private static final int column_num = 7;
    private static final int row_num = 17;
    private static final int first_hour = 6;
    /**
     * views are the day-column backgrounds and hViews the row lines, each mVPadding high; both are
     * made once in initViews and, unlike cells, never removed.
     */
    private View[] views;
    private View[] hViews;
    /**
     * Date of column 0; every column and row mapping is relative to it, so it must be set before
     * layout, touches or updateTimeline use it.
     */
    private Date beginDate;
    private int mHPadding, mVPadding;
    private CalendarWeekClassLayoutListener listener;
    DragListener dragListener;
    /**
     * hasBegin is set by dragBegin and cleared on cancel or drop; the origin bounds are the cell's
     * place before the drag, used to put it back.
     */
    boolean hasBegin = false;
    int originLeft, originTop, originBottom, originRight;

    /**
     * calendarModels and cells are parallel: cells.get(i) was built from calendarModels.get(i) in
     * initCells, and onMeasure and onLayout pair them by index.
     */
    private List<CalendarModel> calendarModels = new ArrayList<>();
    private List<WeekClass> cells = new ArrayList<>();

    public CalendarWeekClassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHPadding = (int) context.getResources().getDimension(R.dimen.padding);
        mVPadding = (int) context.getResources().getDimension(R.dimen.padding);
        initViews();
        // The layout takes its own touches to turn taps on empty slots into dates.
        this.setOnTouchListener(this);
    }

    /**
     * Resizes from the current height, so repeated calls compound; the new height reaches
     * onMeasure, and rows and cells scale with it.
     */
    public void setScale(float s) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = Math.round(getHeight() * s);
        this.setLayoutParams(params);
        requestLayout();
    }

    /**
     * Marks the column whose date is today: with beginDate on a Monday and today a Wednesday,
     * column 2 gets the current-day colour and the others are reset to normal.
     */
    public void updateTimeline() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        for (int i = 0; i < column_num; i++) {
            views[i].setBackgroundResource(DateUtils.isSameDay(new Date(), calendar.getTime())
                    ? R.color.calendar_class_current_day : R.color.calendar_class_normal);
            calendar.add(java.util.Calendar.DAY_OF_YEAR, 1);
        }
        for (WeekClass weekClass : cells) {
            weekClass.updateTimeline();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and unregistered on detach, so a detached grid does not
        // reload.
        IntentFilter filter = new IntentFilter("Calendar.change");
        filter.addAction("Calendar.Add");
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action reloads the week from the local store, which rebuilds every cell.
            loadDatas();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each column is an equal share: a 700 px wide grid gives 100 px columns, and cells are
        // 100 - mHPadding wide.
        int width = getMeasuredWidth() / column_num;
        int height = getMeasuredHeight();
        for (View child : views) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (View child : hViews) {
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mVPadding, MeasureSpec.EXACTLY));
        }
        for (int i = 0; i < cells.size(); i++) {
            // Cell height is the duration's share of the grid minus the vertical padding, matching
            // the top offset given in onLayout.
            cells.get(i).measure(MeasureSpec.makeMeasureSpec(width - mHPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(computeCellHeight(calendarModels.get(i)) - mVPadding, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth() / column_num;
        int height = getMeasuredHeight();
        for (int i = 0; i < column_num; i++) {
            // Each column starts mHPadding to the right of its slot, leaving the gaps between
            // days.
            views[i].layout(width * i + mHPadding, 0, width * (i + 1), height);
        }
        for (int i = 0; i < row_num; i++) {
            // Row i's line sits at i/17 of the height; on a 1700 px grid row 4 begins at 400 px.
            int y = height * i / row_num;
            hViews[i].layout(0, y, getMeasuredWidth(), y + mVPadding);
        }
        for (int i = 0; i < cells.size(); i++) {
            CalendarModel model = calendarModels.get(i);
            // A cell's top-left comes from its start time and its bottom from its duration;
            // padding is taken off the left and top only.
            Position position = dateToPostion(model.getBeginTime());
            cells.get(i).layout(position.x + mHPadding, position.y + mVPadding, position.x + width,
                    position.y + computeCellHeight(model));
        }
    }

    /**
     * Changing the week reloads and rebuilds the cells at once.
     */
    public void setBeginDate(Date date) {
        this.beginDate = date;
        loadDatas();
    }

    public Date getBeginDate() {
        return beginDate;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release is handled, so the end of any gesture on the grid counts as one click;
        // true is returned for every event so that the release arrives at all.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            Date d = positionToDate(event.getX(), event.getY());
            CalendarModel model = findCalendarByDate(d);
            // An entry covering the slot is reported with its own begin time; otherwise the slot's
            // date goes with a null entry.
            listener.onClick(this, model, model != null ? model.getBeginTime() : d);
        }
        return true;
    }

    private Date positionToDate(float x, float y) {
        // Fractional column and row: at x 250 and y 450 on a 700 x 1700 grid these are 2.5 and
        // 4.5, giving beginDate plus 2 days at 10:30, since a row's first half rounds down to :00
        // and its second half to :30.
        float xIndex = column_num * x / getMeasuredWidth();
        float yIndex = row_num * y / getMeasuredHeight();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        calendar.add(java.util.Calendar.DAY_OF_YEAR, (int) Math.floor(xIndex));
        // Hour and minute are set outright, so beginDate's own time of day does not carry over.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, (int) Math.floor(first_hour + yIndex));
        calendar.set(java.util.Calendar.MINUTE, yIndex - (int) Math.floor(yIndex) < 0.5f ? 0 : 30);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private Position dateToPostion(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        int xIndex = 0;
        // Finds the column by matching days; a date outside the week keeps column 0.
        for (int i = 0; i < column_num; i++) {
            if (DateUtils.isSameDay(calendar.getTime(), date)) {
                xIndex = i;
                break;
            }
            calendar.add(java.util.Calendar.DAY_OF_YEAR, 1);
        }
        calendar.setTime(date);
        // Minutes from 06:00 scaled to pixels: 09:30 is 210 minutes, and on a 1700 px grid 210 *
        // 1700 / 60 / 17 = 350 px down; multiplying first keeps integer division from losing the
        // fraction of a row.
        int min = (calendar.get(java.util.Calendar.HOUR_OF_DAY) - first_hour) * 60 + calendar.get(java.util.Calendar.MINUTE);
        return new Position(xIndex * getMeasuredWidth() / column_num, min * getMeasuredHeight() / 60 / row_num);
    }

    private int computeCellHeight(CalendarModel model) {
        // Length in minutes times pixels per minute, in long: a 90-minute entry on a 1700 px grid
        // is 1700 * 90 / 60 / 17 = 150 px.
        long minutes = (model.getEndTime().getTime() - model.getBeginTime().getTime()) / 1000 / 60;
        return (int) (getMeasuredHeight() * minutes / 60 / row_num);
    }

    private static class Position {
        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int x;
        public int y;
    }

    private void initViews() {
        // Columns are added before rows, so row lines are drawn over the day backgrounds, and
        // cells added later are drawn over both.
        views = new View[column_num];
        hViews = new View[row_num];
        for (int i = 0; i < column_num; i++) {
            views[i] = new View(getContext());
            views[i].setBackgroundResource(R.color.calendar_class_normal);
            addView(views[i]);
        }
        for (int i = 0; i < row_num; i++) {
            hViews[i] = new View(getContext());
            hViews[i].setBackgroundResource(R.color.white);
            addView(hViews[i]);
        }
    }

    private void initCells() {
        // Removes only the old cells, leaving the grid views in place, then builds one cell per
        // model in the order of calendarModels.
        for (View view : cells) {
            removeView(view);
        }
        cells.clear();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (CalendarModel model : calendarModels) {
            WeekClass child = (WeekClass) layoutInflater.inflate(R.layout.week_class, this, false);
            // The layout listens to each cell's drag so it can track and undo moves.
            child.setWeekClassDragListener(this);
            child.setCalendarModel(model);
            cells.add(child);
            addView(child);
        }
    }

    /**
     * The week's entries from the local store.
     */
    private void loadDatas() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(beginDate);
        // The range passed runs from beginDate to six days later; which entries fall inside it is
        // decided by getCalendarsBetween.
        calendar.add(java.util.Calendar.DAY_OF_YEAR, column_num - 1);
        List<CalendarModel> models = CalendarModel.getCalendarsBetween(getContext(), beginDate, calendar.getTime());
        calendarModels.clear();
        // A null result leaves the week empty.
        if (models != null) {
            calendarModels.addAll(models);
        }
        // Cells first, then the column colours and each cell's own timeline.
        initCells();
        updateTimeline();
    }

    public void setListener(CalendarWeekClassLayoutListener listener) {
        this.listener = listener;
    }

    private CalendarModel findCalendarByDate(Date date) {
        for (CalendarModel model : calendarModels) {
            // Start inclusive, end exclusive; the first matching entry in list order wins.
            if (!date.before(model.getBeginTime()) && date.before(model.getEndTime())) {
                return model;
            }
        }
        return null;
    }

    @Override
    public void dragBegin(WeekClass weekClass) {
        if (dragListener != null) {
            dragListener.dragBegin(weekClass, this);
        }
        // Saves the bounds before any move, so a cancel, a refused drop or a failed request can
        // restore them.
        originLeft = weekClass.getLeft();
        originTop = weekClass.getTop();
        originBottom = weekClass.getBottom();
        originRight = weekClass.getRight();
        hasBegin = true;
    }

    @Override
    public void dragMove(WeekClass weekClass) {
        if (dragListener != null) {
            dragListener.dragMove(weekClass, this);
        }
    }

    @Override
    public void dragCancel(WeekClass weekClass) {
        // Only a drag that began has bounds to go back to.
        if (hasBegin) {
            weekClass.layout(originLeft, originTop, originRight, originBottom);
        }
        hasBegin = false;
    }

    /**
     * A drop keeps the class's length; it goes back where it was when the time is the same or
     * another entry is there.
     */
    @Override
    public void dragEnd(WeekClass weekClass) {
        CalendarModel model = weekClass.getCalendarModel();
        // A release with no drag begun is taken as a tap on the cell.
        if (!hasBegin) {
            if (listener != null) {
                listener.onClick(this, model, model.getBeginTime());
            }
        } else {
            // The cell's horizontal centre picks the column holding most of it and its top edge
            // picks the half hour; endDate keeps the length, so a 60-minute class dropped at 10:30
            // becomes 10:30 to 11:30.
            Date beginDate = positionToDate(weekClass.getLeft() + weekClass.getMeasuredWidth() / 2, weekClass.getTop());
            Date endDate = new Date(beginDate.getTime() + model.getEndTime().getTime() - model.getBeginTime().getTime());
            // An unchanged start needs no request, and a drop that checkConflict, given this
            // entry's id, reports as conflicting is refused locally.
            if (beginDate.getTime() == model.getBeginTime().getTime()
                    || CalendarModel.checkConflict(getContext(), beginDate, endDate, model.getCalendarId())) {
                weekClass.layout(originLeft, originTop, originRight, originBottom);
            } else {
                doRequestModifyTime(weekClass, beginDate, endDate);
            }
            // The DragListener hears of every real drop, whether it was refused or sent to the
            // server.
            if (dragListener != null) {
                dragListener.dragEnd(weekClass, this);
            }
        }
        hasBegin = false;
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    private void doRequestModifyTime(final WeekClass weekClass, final Date beginDate, final Date endDate) {
        final CalendarModel calendarModel = weekClass.getCalendarModel();
        final Context context = getContext();
        AsyncHttpClient client = HttpHelper.client(context);
        // Both times are formatted to the second in the device's time zone and sent with the
        // student and the entry's id.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RequestParams params = new RequestParams();
        params.put("beginTime", sdf.format(beginDate));
        params.put("endTime", sdf.format(endDate));
        params.put("studentId", calendarModel.getStudentId());
        params.put("id", calendarModel.getCalendarId());

        // A loading dialog that a touch outside cannot dismiss; either response handler closes it.
        final Dialog dialog = new Dialog(context, R.style.dialog) {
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
        client.put(context.getString(R.string.request_url) + "calendar/time", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();
                // The entry changes in memory and in the local store only after the server
                // accepts; requestLayout then re-places the cell from its new time.
                calendarModel.setBeginTime(beginDate);
                calendarModel.setEndTime(endDate);
                CalendarModel.updateCalendar(context, calendarModel);
                requestLayout();
                Toast.makeText(context, context.getString(R.string.commit_ok), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                // Puts the cell back at the bounds saved in dragBegin.
                weekClass.layout(originLeft, originTop, originRight, originBottom);
                Toast.makeText(context, "修改时间失败,请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A JSON error body is handled like any other failure.
                onFailure(statusCode, headers, "", throwable);
            }
        });
    }

    public interface DragListener {
        void dragBegin(WeekClass weekClass, CalendarWeekClassLayout layout);

        void dragMove(WeekClass weekClass, CalendarWeekClassLayout layout);

        void dragEnd(WeekClass weekClass, CalendarWeekClassLayout layout);
    }

    public interface CalendarWeekClassLayoutListener {
        void onClick(CalendarWeekClassLayout layout, CalendarModel calendarModel, Date date);
    }
}
