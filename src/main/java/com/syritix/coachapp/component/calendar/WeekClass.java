/*
 * Shows one calendar entry as a tile with its title and a status icon, coloured by event type,
 * status and whether the current time is before, inside or after the entry's time range.
 * setCalendarModel must run before the first measure pass, because onMeasure calls initViewStatus,
 * which reads the model without a null check. While the tile is attached, a broadcast receiver
 * updates the status or title of the entry with the same calendar id. A long click starts a drag
 * only for status 0. onTouch then moves the tile by raw pointer deltas, clamped to the parent, and
 * reports each step to the optional listener.
 */
package com.syritix.coachapp.component.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.util.Date;

public class WeekClass extends RelativeLayout implements  View.OnTouchListener,View.OnLongClickListener{

	private CalendarModel calendarModel;
	private TextView titleTextView;
	private ImageView statusImageView;

	/**
	 * Raw screen coordinates of the last pointer position. Each drag move measures its offset from
	 * them and then resets them.
	 */
	float lastX;
	float lastY;
	/**
	 * Set only by onLongClick, and only for status 0. It is cleared on up or cancel, and move
	 * events are ignored while it is false.
	 */
	boolean dragBegin = false;

	/**
	 * A new receiver is created on each attach, and the same instance is unregistered on detach.
	 */
	Receiver receiver;
	public WeekClass(Context context, AttributeSet attrs){
		super(context,attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating into this makes the layout's children direct descendants, so the findViewById
		// calls below can resolve them.
		layoutInflater.inflate(R.layout.component_week_class, this);

		titleTextView = (TextView)findViewById(R.id.class_title);
		statusImageView = (ImageView)findViewById(R.id.class_status);


		enableDrag();
	}
	public void enableDrag(){
		setClickable(true);
		setLongClickable(true);
		setOnLongClickListener(this);
		setOnTouchListener( this);
	}

	/**
	 * Recomputes colours against the current clock. Because onMeasure calls it, the tile's colours
	 * follow the time whenever a layout pass happens.
	 */
	public void  updateTimeline(){
		initViewStatus();
	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The finish action acts only when the broadcast entry's id matches this tile's. It
			// copies the status, and for a positive status shows the icon: status3 with not-begin
			// colours outside the time range, status2 inside it. Status 0 leaves the icon's
			// visibility unchanged.
			if (intent.getAction().equals("Calendar.Finish")) {

				CalendarModel model = (CalendarModel)intent
						.getSerializableExtra("calendar");
				if(calendarModel!=null) {
					Log.i("onReceive", "model:" + model.getCalendarId());
					Log.i("onReceive:","calendarModel:"+calendarModel.getCalendarId());
					if (model.getCalendarId() == calendarModel.getCalendarId()) {
						calendarModel.setStatus(model.getStatus());
						if(model.getStatus()>0){
							Log.i("onReceive", "model status"+model.getStatus());
							statusImageView.setVisibility(View.VISIBLE);
							Date currentDate = new Date();

							if (currentDate.after(calendarModel.getEndTime())) {
								setBackgroundResource(R.color.calendar_class_not_begin);
								titleTextView.setTextColor(getResources().getColor(
										R.color.calendar_class_title_not_begin));
								statusImageView.setImageResource(R.drawable.calendar_status3);
							} else if (currentDate.before(calendarModel.getBeginTime())) {

								setBackgroundResource(R.color.calendar_class_not_begin);
								titleTextView.setTextColor(getResources().getColor(
										R.color.calendar_class_title_not_begin));
								statusImageView.setImageResource(R.drawable.calendar_status3);
							} else {

								statusImageView.setImageResource(R.drawable.calendar_status2);
							}
						}
					}
				}
			}
			else if( intent.getAction().equals("calendar.info.changed")){
				CalendarModel model = (CalendarModel)intent
						.getSerializableExtra("calendar");
				if(calendarModel!=null) {
					if (model.getCalendarId() == calendarModel.getCalendarId()) {

						calendarModel.setTitle(model.getTitle());
						titleTextView.setText(calendarModel.getTitle());

					}
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The two action strings registered here must match the ones compared in onReceive.
		IntentFilter filter = new IntentFilter(
				"Calendar.Finish");
		filter.addAction("calendar.info.changed");
		receiver = new Receiver();
		getContext().registerReceiver(receiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters the receiver registered in onAttachedToWindow, so the pair keeps
		// registration bound to attachment.
		getContext().unregisterReceiver(receiver);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the sizes straight from the specs, so the tile fills whatever size the parent's
		// spec carries, whatever its content measured.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);

		updateTimeline();
	}




	public CalendarModel getCalendarModel() {
		return calendarModel;
	}

	/**
	 * Setting the model repaints the tile at once from the new data.
	 */
	public void setCalendarModel(CalendarModel calendarModel) {
		this.calendarModel = calendarModel;
		initViewStatus();
	}


	/**
	 * Event type 1 always gets private colours. Otherwise, outside the time range, status >= 1
	 * gives not-begin colours and status 0 gives pass colours; inside the range gives current
	 * colours. For example, type 0, status 0, with the end time already past, gives pass colours.
	 */
	private void initViewStatus(){
		CalendarModel calendarModel = this.calendarModel;
		Date currentDate = new Date();



		int mode = calendarModel.getEventType();
		if(mode ==1){
			setBackgroundResource(R.color.calendar_class_private);
			titleTextView.setTextColor(getResources().getColor(
					R.color.calendar_class_title_private));
		}else if (currentDate.after(calendarModel.getEndTime())) {

			if(calendarModel.getStatus()>=1){
				setBackgroundResource(R.color.calendar_class_not_begin);
				titleTextView.setTextColor(getResources().getColor(
						R.color.calendar_class_title_not_begin));
			}
			else {
				setBackgroundResource(R.color.calendar_class_pass);
				titleTextView.setTextColor(getResources().getColor(
						R.color.calendar_class_title_pass));
			}
		} else if (currentDate.before(calendarModel.getBeginTime())) {

			if(calendarModel.getStatus()>=1){
				setBackgroundResource(R.color.calendar_class_not_begin);
				titleTextView.setTextColor(getResources().getColor(
						R.color.calendar_class_title_not_begin));
			}
			else {
				setBackgroundResource(R.color.calendar_class_pass);
				titleTextView.setTextColor(getResources().getColor(
						R.color.calendar_class_title_pass));
			}
		} else {
			setBackgroundResource(R.color.calendar_class_current);
			titleTextView.setTextColor(getResources().getColor(
					R.color.calendar_class_title_current));
		}


		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(calendarModel.getTitle());

		// The icon is only ever made visible here, never hidden, so status 0 leaves whatever
		// visibility the tile already had.
		if(calendarModel.getStatus()>=1){
			statusImageView.setVisibility(View.VISIBLE);
			if (currentDate.after(calendarModel.getEndTime())) {
				statusImageView.setImageResource(R.drawable.calendar_status3);
			} else if (currentDate.before(calendarModel.getBeginTime())) {
				statusImageView.setImageResource(R.drawable.calendar_status3);
			} else {
				statusImageView.setImageResource(R.drawable.calendar_status2);
			}
		}
	}
	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		Log.i("WeekClass", "OnTouch");
		final int action = ev.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:

				// Moves before the drag starts do not update these values, so the first drag move
				// jumps by the whole movement since the press. For example, down at raw x 100 and
				// the first drag move at 104 gives an offset of 4.
				lastX = ev.getRawX();
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragBegin) {
					Log.i("OnMove", ev.getX() + "," + ev.getY());

					float offsetX = ev.getRawX() - lastX;
					float offsetY = ev.getRawY() - lastY;

					// The casts drop fractions while lastX takes the full raw value, so sub-pixel
					// motion is lost. For example, left 50 with offsetX 4.7 becomes 54.
					int left = getLeft() + (int) offsetX;
					int top = getTop() + (int) offsetY;
					int right = getRight() + (int) offsetX;
					int bottom = getBottom() + (int) offsetY;

					// Keep the view inside the parent's bounds
					if (left < 0) {
						// Each clamp rebuilds the opposite edge from the measured size, so the
						// tile keeps its size. For example, with parentWidth 300 and width 80, a
						// right of 320 becomes 300 and left becomes 220.
						left = 0;
						right = left + getMeasuredWidth();
					}
					ViewGroup dayTimelineParent = (ViewGroup) getParent();
					int parentWidth = dayTimelineParent.getMeasuredWidth();
					if (right > parentWidth) {
						right = parentWidth;
						left = right - getMeasuredWidth();
					}

					if (top < 0) {
						top = 0;
						bottom = top + getMeasuredHeight();
					}
					int parentHeight = dayTimelineParent.getMeasuredHeight();
					if (bottom > parentHeight) {
						bottom = parentHeight;
						top = bottom - getMeasuredHeight();
					}
					Log.i("OnMove", left + "," + right + "," + top + "," + bottom);
					// Positions the view directly with layout(); its layout params are left
					// unchanged.
					layout(left, top, right, bottom);
					lastX = ev.getRawX();
					lastY = ev.getRawY();

					if(weekClassDragListener!=null){
						weekClassDragListener.dragMove(WeekClass.this);
					}
				}
				break;

			// dragEnd fires on every up event, even when no drag started, so listeners cannot
			// assume dragBegin came first.
			case MotionEvent.ACTION_UP:
				Log.i("ACTION_UP:", "ACTION_UP");
				dragBegin = false;
				view.setScaleY(1.0f);
				view.setScaleX(1.0f);

				if(weekClassDragListener!=null){

					weekClassDragListener.dragEnd(WeekClass.this);
				}

				break;

			case MotionEvent.ACTION_CANCEL:
				Log.i("Cancel:", "Cancel");

				dragBegin = false;

				view.setScaleY(1.0f);
				view.setScaleX(1.0f);

				if(weekClassDragListener!=null){
					weekClassDragListener.dragCancel(WeekClass.this);
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onLongClick(View view) {
		Log.i("WeekClass", "onLongClick");

		if(calendarModel.getStatus()==0){
			dragBegin = true;
			this.requestDisallowInterceptTouchEvent(true);
			bringToFront();
			view.setScaleX(1.1f);
			view.setScaleY(1.1f);

			if(weekClassDragListener!=null){
				weekClassDragListener.dragBegin(WeekClass.this);
			}
		}


		return true;
	}

	/**
	 * During a drag, dragBegin comes from the long click, dragMove comes for each move while
	 * dragging, and dragEnd or dragCancel closes the gesture.
	 */
	public interface WeekClassDragListener{
		public void dragBegin(WeekClass weekClass);
		public void dragMove(WeekClass weekClass);
		public void dragEnd(WeekClass weekClass);
		public void dragCancel(WeekClass weekClass);
	}
	/**
	 * Optional; each callback site skips it when it is null.
	 */
	WeekClassDragListener weekClassDragListener;

	public void setWeekClassDragListener(WeekClassDragListener listener){
		weekClassDragListener = listener;
	}
}
