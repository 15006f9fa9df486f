/*
 * A touchable booking cell for the week grid. It shows either one order or a calendar model, and
 * it can be dragged inside its parent. setCalendarOrder paints the title and a status colour from
 * the order, while setCalendarModel switches the cell to a plain occupied look. While the cell is
 * attached, a local broadcast receiver repaints it when an update for the same order id arrives.
 * Each touch step moves the cell with layout() and is reported to a WeekClassDragListener.
 */
package com.syritix.coachapp.component.booking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.CalendarOrder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekClass extends RelativeLayout implements View.OnTouchListener{
    /**
     * Gates ACTION_MOVE: the cell follows the finger only while this is true, and ACTION_CANCEL
     * clears it.
     */
    boolean dragBegin = false;
    private CalendarOrder calendarOrder;
    private TextView titleTextView;
    private ImageView statusImageView;
    /**
     * A new instance is created on each attach; onDetachedFromWindow unregisters whichever
     * instance is current.
     */
    Receiver receiver;
    WeekClassDragListener weekClassDragListener;
    private CalendarModel calendarModel;

    public WeekClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.component_booking_week_class,this);

        titleTextView = (TextView)findViewById(R.id.class_title);
        statusImageView = (ImageView) findViewById(R.id.class_status);

        // Touch handling is wired at construction, so a cell reports touches to onTouch from the
        // start.
        enableDrag();
    }

    public void enableDrag(){
        // Clickable and long-clickable flags keep the view's own click handling alive, because
        // onTouch returns false and leaves events to onTouchEvent.
        setClickable(true);
        setLongClickable(true);
        setOnTouchListener(this);
    }

    public void updateTimeline(){
        // An order must be set before the status can be painted; cells holding only a calendar
        // model are left as they are.
        if(calendarOrder!=null){
            initViewStatus();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both actions are registered, but Receiver acts only on "Calendar.Finish".
        IntentFilter filter = new IntentFilter("Calendar.Finish");
        filter.addAction("calendar.info.changed");
        receiver = new Receiver();
        // A receiver, kept to this app, is registered on every attach and unregistered in
        // onDetachedFromWindow. The two must stay paired, or the receiver leaks.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken whatever their mode, so the cell always claims the full size
        // offered. For example, an AT_MOST spec of 120 px high yields 120 px even when the content
        // is shorter.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width,height);
        // Repaints from the current order on every measure pass.
        updateTimeline();
    }

    public CalendarOrder getCalendarOrder() {
        return calendarOrder;
    }

    public void setCalendarOrder(CalendarOrder calendarOrder) {
        this.calendarOrder = calendarOrder;
        // initViewStatus reads the order's student and status without a null check, so this setter
        // expects a non-null order; updateTimeline guards the same call.
        initViewStatus();
    }

    public CalendarModel getCalendarModel() {
        return calendarModel;
    }

    public void setCalendarModel(CalendarModel calendarModel) {
        this.calendarModel = calendarModel;
        // None of the model's fields are read; setting one only switches the cell's look.
        initCalendarViewStatus();
    }

    private void initViewStatus(){
        CalendarOrder calendarOrder = this.calendarOrder;
        final Date now = new Date();

        //默认状态初始化
        titleTextView.setTextColor(getResources().getColor(R.color.white));
        titleTextView.setVisibility(VISIBLE);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The remark takes priority, and the student's name is used when the remark is null or
        // empty.
        String title = calendarOrder.getStudent().getRemark();
        if(title==null||title.isEmpty()){
            title = calendarOrder.getStudent().getName();
        }

        titleTextView.setText(title);
        // Status 1 and status 0 each get their own icon and background. Any other status keeps
        // whatever icon and background were already set.
        if(calendarOrder.getStatus() == 1){
            statusImageView.setImageResource(R.drawable.booking_checked);
            setBackgroundColor(getResources().getColor(R.color.green_btn_background));
        }else if(calendarOrder.getStatus() == 0){
            statusImageView.setImageResource(R.drawable.booking_wait);
            setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    private void initCalendarViewStatus(){
        final CalendarModel calendarModel = this.calendarModel;
        final Date now = new Date();

        setBackgroundResource(R.color.calendar_already_exist);
        // INVISIBLE rather than GONE, so the labels still take up their space in the layout.
        titleTextView.setVisibility(INVISIBLE);
        statusImageView.setVisibility(INVISIBLE);

    }

    /**
     * The last raw screen position seen. It is updated on DOWN and after each move, so every MOVE
     * applies only the change since the previous event.
     */
    float lastX;
    float lastY;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("WeekClass","OnTouch");
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based and do not shift when layout() moves this view,
                // unlike event.getX.
                lastX =  event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("ACTION_UP:","ACTION_UP");
                // Restores normal scale before dragEnd, so the listener sees the view at full
                // size.
                v.setScaleY(1.0F);
                v.setScaleX(1.0F);
                if(weekClassDragListener!=null)
                    weekClassDragListener.dragEnd(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("Cancel:","Cancel");
                dragBegin = false;
                v.setScaleY(1.0F);
                v.setScaleX(1.0F);
                if (weekClassDragListener != null)
                    weekClassDragListener.dragCancel(this);
            break;
            case MotionEvent.ACTION_MOVE:
                if(!dragBegin){
                    break;
                }
                Log.i("OnMove",event.getX()+","+event.getY());
                float offetX = event.getRawX()-lastX;
                float offsetY = event.getRawY()-lastY;

                // The bounds are shifted by the delta, then clamped on each side of the parent
                // while keeping the measured size. Example: width 100, parent width 700, left 580
                // and offset +50 give 630..730. Right exceeds 700, so right becomes 700 and left
                // 600.
                int left = getLeft() + (int)offetX;
                int top = getTop() + (int)offsetY;
                int right = getRight() + (int)offetX;
                int bottom = getBottom() + (int)offsetY;
                if(left<0){
                    left = 0;
                    right = left + getMeasuredWidth();
                }
                // The parent is cast to ViewGroup; its measured size is the drag boundary.
                ViewGroup vp = (ViewGroup) getParent();
                int parentWidth = vp.getMeasuredWidth();
                if(right>parentWidth){
                    right = parentWidth;
                    left = right - getMeasuredWidth();
                }
                if(top<0){
                    top = 0;
                    bottom = top+getMeasuredHeight();
                }
                int parentHeight = vp.getMeasuredHeight();
                if(bottom>parentHeight){
                    bottom = parentHeight;
                    top = bottom - getMeasuredHeight();
                }
                Log.i("OnMove",left+","+right+","+top+","+bottom);
                layout(left,top,right,bottom);
                lastX = event.getRawX();
                lastY = event.getRawY();
                if(weekClassDragListener!=null)
                    weekClassDragListener.dragMove(this);
            break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so it still reaches this view's
        // onTouchEvent.
        return false;
    }

    public void setWeekClassDragListener(WeekClassDragListener listener){
        this.weekClassDragListener = listener;
    }

    /**
     * dragMove fires after each layout step, dragEnd on ACTION_UP and dragCancel on ACTION_CANCEL;
     * each receives this cell.
     */
    public interface WeekClassDragListener{
        void dragBegin(WeekClass weekClass);
        void dragMove(WeekClass weekClass);
        void dragEnd(WeekClass weekClass);
        void dragCancel(WeekClass weekClass);
    }

    private class Receiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("Calendar.Finish")){
                // The "order" extra is cast to CalendarOrder.
                CalendarOrder model = (CalendarOrder)intent.getSerializableExtra("order");
                if(calendarOrder!=null){
                    Log.i("onReceive","model:"+model.getOrderId());
                    Log.i("onReceive:","calendarModel:"+calendarOrder.getOrderId());
                    // Every attached cell receives each broadcast; only the cell whose order id
                    // matches updates.
                    if(model.getOrderId()==calendarOrder.getOrderId()){
                        // The new status is stored on the cell's own order, so later
                        // initViewStatus calls use it.
                        calendarOrder.setStatus(model.getStatus());
                        // A status of 0 or below only updates the stored status, and the display
                        // stays as it is.
                        if(model.getStatus()>0){
                            //如果是已经结束的课程显示为变灰
                            Log.i("onReceive","model status"+model.getStatus());
                            statusImageView.setVisibility(View.VISIBLE);
                            Date now = new Date();
                            // Outside the order's begin–end period the cell gets the not_begin
                            // colours and the status3 icon. Inside it, the cell gets status2 and
                            // keeps its background.
                            if(now.after(calendarOrder.getEndTime())){
                                setBackgroundResource(R.color.calendar_class_not_begin);
                                titleTextView.setTextColor(getResources().getColor(R.color.calendar_class_title_not_begin));
                                statusImageView.setImageResource(R.drawable.calendar_status3);
                            }else if(now.before(calendarOrder.getBeginTime())){
                                setBackgroundResource(R.color.calendar_class_not_begin);
                                titleTextView.setTextColor(getResources().getColor(R.color.calendar_class_title_not_begin));
                                statusImageView.setImageResource(R.drawable.calendar_status3);

                            }else{
                                statusImageView.setImageResource(R.drawable.calendar_status2);
                            }
                        }

                    }
                }

            }

        }
    }
}
