/*
 * Draws a month calendar: a title row with previous/next arrows, a Sunday-first weekday row and a
 * 6-by-7 grid of 42 day cells. calculateDate fills the per-cell arrays with trailing days of the
 * previous month, the shown month and leading days of the next, and records the visible range.
 * onDraw rebuilds this on each pass, matches ClassCount entries from setCountList to cells by day,
 * and paints day numbers, counts, the today ring, selection circles and a marker bitmap. onTouch
 * acts on ACTION_UP: title-row taps change the month and request counts for the new range, while
 * grid taps select a day and notify the listener.
 */
package com.syritix.coachapp.component.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassCount;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.service.HttpHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历控件
 */
public class CalendarView extends View implements View.OnTouchListener {

	private static final String TAG = "anCalendar";

	/* 日期数组，例如[1,2,3,4,5,6,7],[8,9,10,11,12,13,14]... */
	private int[] date = new int[42];

	/** 当前显示的日历的开始日期和结束日期 **/
	public Date curDate, showFirstDate, showLastDate;
	/** 当前选中日期的结束日期和开始日期 **/
	private Date selectedEndDate, selectedStartDate;
	/**
	 * today is captured once in init and drives the today ring. downDate is the day chosen by the
	 * last title or grid tap, and it stays null until the first such tap.
	 */
	private Date today, downDate;
	/**
	 * Cell index of downDate in the grid. It stays 0 until the first tap, and onDraw treats 0 like
	 * a tap on today when it picks the colour of today's number.
	 */
	private int downIndex;
	/**
	 * Marker drawn at a cell's top-left corner for days with unfinished lessons; it is decoded
	 * once in init.
	 */
	private Bitmap bitmap;
	/**
	 * Shared scratch Calendar that many methods reposition with setTime, add and set, so code that
	 * reads it relies on the calls just before it.
	 */
	private Calendar calendar;
	/**
	 * sdf formats the yyyy-MM-dd bounds sent in the request URL and compares curDate with today's
	 * date.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"),
			monthSdf = new SimpleDateFormat("yyyy-MM-");

	/** 当前日期，写日历时该月从curStartIndex起到curEndIndex（即展示的月份日期）. */
	private int curStartIndex, curEndIndex;

	/**
	 * Layout metrics and paints; its sizes, paths and paints are only set after Surface.init has
	 * run from onLayout.
	 */
	private Surface surface;
	/**
	 * In range-selection mode, this is true once a tap has closed a start–end range, so the next
	 * tap starts a fresh single-day anchor.
	 */
	private boolean completed = false;
	/**
	 * Switches onTouch between single-day selection and start/end range selection.
	 */
	private boolean isSelectMore = false;

	public List<CalendarModel> mStatList = new ArrayList<CalendarModel>();

	/**
	 * Lesson count per cell, zeroed in calculateDate and refilled in onDraw from mCountList; a
	 * value of 0 means no count text is drawn for that cell.
	 */
	private int[]dateClassNum=new int[42];
	/** 每个格子对应的日期 **/
	private Calendar[] dateCalendar = new Calendar[42];
	/**
	 * onTouch calls this without a null check, so it must be set before the user taps a day.
	 */
	private OnItemClickListener onItemClickListener;

	/** 日期监听点击事件 **/
	public static interface OnItemClickListener {
		/**
		 * startDate and endDate are the ordered selection bounds and clickDate is the day just
		 * tapped; in single mode all three are the same Date.
		 */
		void OnItemClick(Date startDate, Date endDate, Date clickDate);
		/** 当月改变的时候，加载新的数据 **/
		void OnMonthChangeListener(Date firstDate, Date lastDate);
	}
	/**
	 * ClassCount matched to each cell during onDraw, or null; a non-null entry with unfinished
	 * lessons gets the marker bitmap.
	 */
	private ClassCount[] classCounts = new ClassCount[42];

	/**
	 * context is assigned before init because the Surface field initializers and the HTTP request
	 * both read it; the request casts it to MainActivity.
	 */
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CalendarView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private Context context;

	@SuppressWarnings("deprecation")
	private void init() {
		today = new Date();
		selectedEndDate = today;
		selectedStartDate = selectedEndDate;

		curDate = today;
		calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		// 初始化
		surface = new Surface();
		// Surface is created here, but its sizes, paths and paints stay unset until onLayout calls
		// Surface.init.
		surface.density = getResources().getDisplayMetrics().density;
		setBackgroundColor(surface.bgColor);

		setOnTouchListener(this);
		// calculateDate runs first so showFirstDate and showLastDate exist for the initial
		// request; flag is still 0, so calculateDate itself sends nothing.
		calculateDate();
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.triangle);
		// Loads counts for the whole visible grid, including the days shown from the previous and
		// next months.
		searchCalendarModelBetweenDate(sdf.format(showFirstDate),
				sdf.format(showLastDate));

	}

	/**
	 * Sends a GET to request_url plus calendar/num/between/date/{start}/{end}, with both bounds
	 * formatted as yyyy-MM-dd. Counts reach this view only through setCountList.
	 */
	private void searchCalendarModelBetweenDate(String startDate, String endDate) {
		HttpHelper.doGetRequest(
				(MainActivity) context,
				context.getString(R.string.request_url)
						+ "calendar/num/between/date/"
						+ startDate + "/" + endDate, null,
				12,
				"");
	}

	/**
	 * Re-requests counts for the grid currently shown, using the range set by the last
	 * calculateDate.
	 */
	public void refresh() {
		searchCalendarModelBetweenDate(sdf.format(showFirstDate),
				sdf.format(showLastDate));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored: the view is always as wide as the screen and three
		// fifths of the screen's height. Passing EXACTLY specs to super.onMeasure makes the
		// measured size equal to those pixel values.
		surface.width = getResources().getDisplayMetrics().widthPixels;
		surface.height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
		int rWidthMeasureSpec = MeasureSpec.makeMeasureSpec(surface.width,
				MeasureSpec.EXACTLY);
		int rHeightMeasureSpec = MeasureSpec.makeMeasureSpec(surface.height,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(rWidthMeasureSpec, rHeightMeasureSpec);
		super.onMeasure(rWidthMeasureSpec, rHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Paints and paths are rebuilt only when the bounds change, and onDraw depends on this
		// having happened at least once.
		if (changed) {
			surface.init();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 画外框
		canvas.drawPath(surface.boxPath, surface.borderPaint);
		// 画前进后退按钮
		canvas.drawPath(surface.preMonthBtnPath, surface.monthChangeBtnPaint);
		canvas.drawPath(surface.nextMonthBtnPath, surface.monthChangeBtnPaint);
		// Baseline for the weekday labels, three fifths of the way down the weekday row.
		float weekTextY = surface.monthHeight + surface.weekHeight * 3 / 5;
		// 画表头背景

		surface.cellBgPaint.setColor(surface.textColor);
		canvas.drawRect(surface.weekHeight, surface.width, surface.weekHeight,
				surface.width, surface.cellBgPaint);
		// 画表头文字
		for (int i = 0; i < surface.weekText.length; ++i) {
			// Centres each label in its column: the column start plus half of the spare width.
			float weekTextX = i
					* surface.cellWidth
					+ (surface.cellWidth - surface.weekPaint
							.measureText(surface.weekText[i])) / 2;
			canvas.drawText(surface.weekText[i], weekTextX, weekTextY,
					surface.weekPaint);
		}

		// The grid is rebuilt on every draw so that curDate changes from clickLeftMonth,
		// clickRightMonth or setCalendarData take effect. This also zeroes dateClassNum before the
		// matching loop below refills it. Selection circles are drawn before the numbers so the
		// text stays on top.
		calculateDate();
		// 画选择日期背景
		drawDownOrSelectedBg(canvas);
		// 计算当天日期所在的格子
		int todayIndex = -1;
		calendar.setTime(curDate);
		// The year and 0-based month are joined into strings and compared; only when today lies in
		// the shown month does it get a cell.
		String curYearAndMonth = "" + calendar.get(Calendar.YEAR)
				+ calendar.get(Calendar.MONTH);
		calendar.setTime(today);
		String todayYearAndMonth = "" + calendar.get(Calendar.YEAR)
				+ calendar.get(Calendar.MONTH);
		if (curYearAndMonth.equals(todayYearAndMonth)) {
			int todayNumber = calendar.get(Calendar.DATE);
			// Day 1 sits at curStartIndex, so today's cell is curStartIndex + day − 1. For
			// example, curStartIndex 3 and day 10 give index 12.
			todayIndex = curStartIndex + todayNumber - 1;
		}

		// 把课程数据对应到每个格子的日期上
		for (int i = 0; i < dateCalendar.length; i++) {

			// Cleared first so that a cell with no matching entry ends up null.
			classCounts[i] = null;

			Calendar tempCalendar = Calendar.getInstance();
			// Strips the time of day, which comes from curDate, from the cell's stored Calendar so
			// compareTo matches on the day alone. This changes the Calendar kept in dateCalendar
			// in place.
			setCalendarZero(dateCalendar[i]);
			for (int j = 0; j < mCountList.size(); j++) {
				tempCalendar.setTime(mCountList.get(j).getDate());
				setCalendarZero(tempCalendar);
				// Every entry is scanned, so if several entries share a day the last one wins.
				if (tempCalendar.compareTo(dateCalendar[i]) == 0) {

					dateClassNum[i] = mCountList.get(j).getCount();
					classCounts[i] = mCountList.get(j);
				}
			}

		}
		// 画日期和课程人数
		for (int i = 0; i < 42; i++) {
			// Days outside the month are grey (borderColor), and the tapped day of the shown month
			// is drawn in todayNumberColor.
			int color = surface.textColor;
			if (isLastMonth(i)) {
				color = surface.borderColor;
			} else if (isNextMonth(i)) {
				color = surface.borderColor;
			} else if (isDownDate(i)) {
				color = surface.todayNumberColor;
			}
			// 顺便画个背景
			if (todayIndex != -1) {
				if (i == todayIndex) {
					// Today's number is white while nothing else is tapped (downIndex is still 0)
					// or when today itself is tapped, and blue when another cell is tapped.
					if (downIndex == todayIndex || downIndex == 0 ) {
						color = context.getResources().getColor(R.color.white);
					}else {
						color = context.getResources().getColor(R.color.blue);
					}
					// Outlined circle in todayCellColor, drawn before the number so the number
					// stays on top.
					drawSelectCircleCellBg(canvas, todayIndex,
							surface.todayCellColor, surface.cellBgStrokePaint);
				}
			}
			drawCellText(canvas, i, "" + date[i], color);
			if (dateClassNum[i] != 0) {
				drawCellClassText(canvas, i, "" + dateClassNum[i] + "节", color);
			}
			/**
			 * 这一天有未结束的课程时画标记
			 **/
			if (classCounts[i] != null) {
				if (classCounts[i].getUnFinish() > 0) {
					Log.i("CalendarView", i + "," + classCounts[i].getUnFinish());
					// The marker is drawn only for days whose ClassCount reports unfinished
					// lessons.
					drawCheckImg(canvas, i);
				}
			}
		}
		// 画月份
		final String yearAndmonth = getYearAndmonth();
		// The title is centred horizontally, with its baseline three quarters of the way down the
		// title row.
		float textWidth = surface.monthPaint.measureText(yearAndmonth);
		monthSum = 0;
		canvas.drawText(yearAndmonth, (surface.width - textWidth) / 2,
				surface.monthHeight * 3 / 4, surface.monthPaint);
	}

	/**
	 * 为1时表示月份已切换，计算日期后需重新请求数据
	 */
	private int flag = 0;

	/**
	 * 计算日期
	 */
	private void calculateDate() {
		// Counts are zeroed here because onDraw refills them right after this call.
		if (dateClassNum.length > 0) {
			Arrays.fill(dateClassNum, 0);
		}
		calendar.setTime(curDate);
		calendar.set(Calendar.DATE, 1);
		// 该月第一天位于周几
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// 这里的获取星期有点不一样，注意一下
		dayInWeek = dayInWeek == 1 ? 8 : dayInWeek;
		// DAY_OF_WEEK is 1 for Sunday and 7 for Saturday. Mapping Sunday to 8 puts day 1 at index
		// dayInWeek − 1, so a month starting on Sunday leaves the whole first row to the previous
		// month. curStartIndex therefore ranges from 1 to 7; a Wednesday start (4) puts day 1 at
		// index 3.
		curStartIndex = dayInWeek - 1;
		date[curStartIndex] = 1;
		Calendar tempC = Calendar.getInstance();
		tempC.setTime(curDate);
		tempC.set(Calendar.DATE, 1);
		// tempC is a separate instance because the shared calendar is moved on below.
		dateCalendar[curStartIndex] = tempC;
		if (curStartIndex > 0) {
			// Setting DATE to 0 rolls calendar back to the last day of the previous month, which
			// gives that month's length. The cells before day 1 count down from it.
			calendar.set(Calendar.DATE, 0);
			int dayInmonth = calendar.get(Calendar.DATE);
			for (int i = curStartIndex - 1; i >= 0; --i) {
				date[i] = dayInmonth;
				Calendar calendarLast = Calendar.getInstance();
				calendarLast.setTime(curDate);
				// The month is moved back before the day is set, so the day number is applied
				// within the previous month.
				calendarLast.add(Calendar.MONTH, -1);
				calendarLast.set(Calendar.DATE, dayInmonth);
				dateCalendar[i] = calendarLast;
				dateClassNum[i]=0;
				dayInmonth--;
			}
			// calendar is still in the previous month, so this puts it on the first visible day,
			// which becomes showFirstDate.
			calendar.set(Calendar.DATE, date[0]);
		}
		showFirstDate = calendar.getTime();
		calendar.setTime(curDate);
		// Adding a month and then setting DATE to 0 lands on the last day of curDate's month. Even
		// when the add clamps a 31st into a shorter month, the rollback still reaches the correct
		// month end.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DATE, 0);// 置0
		// 本月的最后一天
		int monthDay = calendar.get(Calendar.DATE);
		// 把这月的数据填充进去
		for (int i = 1; i < monthDay; i++) {
			// Day 1 is already placed, so the loop starts at the second day: cell curStartIndex +
			// i holds day i + 1.
			date[curStartIndex + i] = i + 1;
			Calendar calendarThis = Calendar.getInstance();
			calendarThis.setTime(curDate);
			calendarThis.set(Calendar.DATE, i + 1);
			dateCalendar[curStartIndex + i] = calendarThis;
			dateClassNum[curStartIndex + i] =0;
		}
		// curEndIndex is exclusive and marks the first next-month cell. With day 1 at index 1 to 7
		// and 28 to 31 days, it ranges from 29 to 38, so at least four next-month cells always
		// follow.
		curEndIndex = curStartIndex + monthDay;
		// 下个月的数据填充进去
		for (int i = curStartIndex + monthDay; i < 42; i++) {
			// Next-month days restart at 1. For example, curEndIndex 33 gives days 1 to 9 in cells
			// 33 to 41.
			date[i] = i - (curStartIndex + monthDay) + 1;
			Calendar calendarNext = Calendar.getInstance();
			calendarNext.setTime(curDate);
			// The day, at most 13, is set before the month is added, so the result stays inside
			// the next month.
			calendarNext.set(Calendar.DATE, date[i]);
			calendarNext.add(Calendar.MONTH, 1);
			dateCalendar[i] = calendarNext;
			dateClassNum[i]=0;
		}
		// calendar sits on the shown month's last day, so one more day moves it into the next
		// month, where date[41] gives showLastDate.
		if (curEndIndex < 42)
			calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.DATE, date[41]);
		showLastDate = calendar.getTime();
		// Only title-row taps set flag. The request for the new range is sent here once, and flag
		// is then cleared so later redraws do not repeat it.
		if (1 == flag)
			searchCalendarModelBetweenDate(sdf.format(showFirstDate),
					sdf.format(showLastDate));
		flag = 0;

	}

	/**
	 * @category 画文字
	 * @param canvas
	 * @param i
	 *            索引
	 * @param text
	 *            需要画的文字
	 * @param color
	 *            文字颜色
	 */
	private void drawCellText(Canvas canvas, int i, String text, int color) {
		// Column and row are 1-based. The baseline is the cell top plus three quarters of the
		// height minus a quarter, which is halfway down; a cellHeight of 80 puts it 40 below the
		// top. The text is centred by its measured width.
		final int textX = getXByIndex(i);
		final int textY = getYByIndex(i);
		surface.datePaint.setColor(color);
		float textCellY = surface.monthHeight + surface.weekHeight
				+ (textY - 1) * surface.cellHeight + surface.cellHeight * 3 / 4;
		float textCellX = surface.cellWidth * (textX - 1)
				+ (surface.cellWidth - surface.datePaint.measureText(text)) / 2;
		canvas.drawText(text, textCellX, textCellY - surface.cellHeight / 4,
				surface.datePaint);

	}

	/**
	 * Zeroes the time of day so that Calendar.compareTo compares dates only; it changes the passed
	 * Calendar in place.
	 */
	private void setCalendarZero(Calendar tempC) {
		tempC.set(Calendar.HOUR_OF_DAY, 0);
		tempC.set(Calendar.MINUTE, 0);
		tempC.set(Calendar.SECOND, 0);
		tempC.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 画没结束的状态
	 * 
	 * **/
	private void drawCheckImg(Canvas canvas, int i) {
		// The bitmap's top-left corner sits at the cell's top-left, inset by borderWidth so it
		// does not cover the grid line.
		final int textX = getXByIndex(i);
		final int textY = getYByIndex(i);
		float bitmapX = surface.cellWidth * (textX - 1) + surface.borderWidth;
		float bitmapY = surface.monthHeight + surface.weekHeight
				+ (textY - 1)
				* surface.cellHeight
				+ surface.borderWidth;
		canvas.drawBitmap(bitmap, bitmapX, bitmapY, null);
	}

	private void drawCellClassText(Canvas canvas, int i, String text, int color) {
		// The text is centred using commentPaint's width. The baseline works out to the cell
		// bottom minus 15 pixels (three quarters plus a quarter of cellHeight), below the day
		// number.
		final int textX = getXByIndex(i);
		final int textY = getYByIndex(i);
		surface.datePaint.setColor(color);
		float textCellY = surface.monthHeight + surface.weekHeight
				+ (textY - 1) * surface.cellHeight + surface.cellHeight * 3 / 4;
		float textCellX = surface.cellWidth * (textX - 1)
				+ (surface.cellWidth - surface.commentPaint.measureText(text))
				/ 2;
		canvas.drawText(text, textCellX, textCellY + surface.cellHeight / 4
				- 15, surface.commentPaint);

	}

	private void drawSelectCircleCellBg(Canvas canvas, int i, int color,
			Paint mPaint) {
		// The circle is centred in the column at 5/12 of the cell height (3/4 minus 1/3), around
		// the day number, with a radius of a quarter of cellWidth. The passed paint decides fill
		// or ring and is recoloured here.
		final int textX = getXByIndex(i);
		final int textY = getYByIndex(i);
		mPaint.setColor(color);
		float textCellY = surface.monthHeight + surface.weekHeight
				+ (textY - 1) * surface.cellHeight + surface.cellHeight * 3 / 4;
		float textCellX = surface.cellWidth * (textX - 1) + surface.cellWidth
				/ 2;
		canvas.drawCircle(textCellX, textCellY - surface.cellHeight / 3,
				surface.cellWidth / 4, mPaint);

	}

	public void setStatList(List<CalendarModel> list) {
		mStatList = list;
		invalidate();
	}

	private List<ClassCount> mCountList = new ArrayList<ClassCount>();
	private int monthSum ;

	/**
	 * Replaces the list without calling invalidate, so the new counts appear on the next draw.
	 * onDraw calls size() on this list, so it must not be null.
	 */
	public void setCountList(List<ClassCount> list) {

		mCountList = list;

	}

	/**
	 * 绘制单元格背景
	 * 
	 * @param canvas
	 * 
	 * @param i
	 *            索引
	 * @param color
	 *            背景颜色
	 */
	private void drawCellBg(Canvas canvas, int i, int color) {
		// Fills the cell rectangle, with left and top inset by borderWidth so the grid lines stay
		// visible.
		final int textX = getXByIndex(i);
		final int textY = getYByIndex(i);
		surface.cellBgPaint.setColor(color);

		float left = surface.cellWidth * (textX - 1) + surface.borderWidth;
		float top = surface.monthHeight + surface.weekHeight
				+ (textY - 1) * surface.cellHeight + surface.borderWidth;
		float right = left + surface.cellWidth - surface.borderWidth;
		float bottom = top + surface.cellHeight - surface.borderWidth;

		canvas.drawRect(left, top, right, bottom, surface.cellBgPaint);
	}

	/**
	 * 绘制当前和选中背景
	 * 
	 * @param canvas
	 */
	private void drawDownOrSelectedBg(Canvas canvas) {
		if (downDate != null) {
		}
		// Nothing is drawn when the selection lies wholly outside the visible range.
		if (selectedEndDate.before(showFirstDate)
				|| selectedStartDate.after(showLastDate)) {
			return;
		}
		int[] selectedIndex = { -1, -1 };
		// The grid is searched in three segments, each with calendar set to that segment's month,
		// so every cell's day number maps to a full date. Later segments are skipped once the end
		// bound has been found.
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		findSelectedIndex(0, curStartIndex, calendar, selectedIndex);
		if (selectedIndex[1] == -1) {
			calendar.setTime(curDate);
			findSelectedIndex(curStartIndex, curEndIndex, calendar,
					selectedIndex);
		}
		if (selectedIndex[1] == -1) {
			calendar.setTime(curDate);
			calendar.add(Calendar.MONTH, 1);
			findSelectedIndex(curEndIndex, 42, calendar, selectedIndex);
		}
		// A bound not found in the grid is clipped: a missing start becomes cell 0 and a missing
		// end cell 41, so a range that runs past the grid fills to its edge.
		if (selectedIndex[0] == -1)
			selectedIndex[0] = 0;
		if (selectedIndex[1] == -1)
			selectedIndex[1] = 41;

		// Each cell in the range gets a filled circle in cellSelectedColor.
		for (int i = selectedIndex[0]; i <= selectedIndex[1]; ++i) {
			drawSelectCircleCellBg(canvas, i, surface.cellSelectedColor,
					surface.cellBgPaint);
		}
	}

	/**
	 * 从日历中，找出起始位置和结束位置
	 * 
	 * @param start
	 * @param end
	 * @param calendar
	 * @param selectedIndex
	 */
	private void findSelectedIndex(int start, int end, Calendar calendar,
			int[] selectedIndex) {
		// compareTo needs an exact millisecond match, so a cell matches only when the selected
		// date shares the time of day calendar got from curDate, as the dates built in init and
		// from grid taps do. A start found earlier is kept, and the search stops at the end date.
		for (int i = start; i < end; ++i) {
			calendar.set(Calendar.DATE, date[i]);
			Date temp = calendar.getTime();
			if (temp.compareTo(selectedStartDate) == 0) {
				selectedIndex[0] = i;
			}
			if (temp.compareTo(selectedEndDate) == 0) {
				selectedIndex[1] = i;
				break;
			}
		}
	}

	/**
	 * 返回当前选中的开始时间
	 */
	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	/**
	 * 返回当前选中的结束时间
	 */
	public Date getSelectedEndDate() {
		return selectedEndDate;
	}

	/**
	 * 判断是否为上一个月
	 */
	private boolean isLastMonth(int index) {
		// Cells before day 1 belong to the previous month.
		return index < curStartIndex;
	}

	/**
	 * 是否是当前点击日期
	 */
	private boolean isDownDate(int index) {
		// Matches the tapped cell only while downDate's month number equals curDate's; the year is
		// not compared.
		return index == downIndex && downDate != null && curDate != null
				&& downDate.getMonth() == curDate.getMonth();
	}

	/**
	 * 判断是否下个月
	 */
	private boolean isNextMonth(int index) {
		// Cells from curEndIndex on, including any index of 42 or more, count as the next month.
		return index >= curEndIndex;
	}

	/**
	 * 通过日期的下标计算x位置
	 */
	private int getXByIndex(int i) {
		// 1-based column; for example, index 9 gives column 3.
		return i % 7 + 1;
	}

	/**
	 * 通过日期的下标计算y位置
	 */
	private int getYByIndex(int i) {
		// 1-based row; for example, index 9 gives row 2.
		return i / 7 + 1;
	}

	/**
	 * 功能描述：得到当前日历显示的年月
	 * 
	 */
	public String getYearAndmonth() {
		calendar.setTime(curDate);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, hence the + 1; the year and month words come from string
		// resources.
		int month = calendar.get(Calendar.MONTH) + 1;
		return year + context.getString(R.string.year) + month
				+ context.getString(R.string.month);
	}

	/**
	 * 功能描述：点击左箭头，查看前一个月的日历，并直接以字符串的形式返回当前日历显示的年月
	 * 
	 */
	public String clickLeftMonth() {
		// Moves the shown month back by one. Unlike a title-row tap, it leaves flag at 0, so no
		// count request is sent and the selection is unchanged.
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		curDate = calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * 功能描述：点击右箭头，查看下一个月的日历，并直接以字符串的形式返回当前日历显示的年月
	 * 
	 */
	public String clickRightMonth() {
		// Moves the shown month forward by one, with the same effects as clickLeftMonth.
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		curDate = calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * @param date
	 *            date
	 */

	public void setCalendarData(Date date) {
		// Shows the month that contains date. curDate keeps date's time of day, which later
		// selection matching compares against; no count request is sent.
		calendar.setTime(date);
		curDate = date;
		invalidate();
	}

	public void getCalendatData() {
		calendar.getTime();
	}

	public boolean isSelectMore() {
		return isSelectMore;
	}

	public void setSelectMore(boolean isSelectMore) {
		this.isSelectMore = isSelectMore;
	}

	private void setSelectedDateByCoor(float x, float y) {
		// A title-row tap changes the month only inside the arrow zones, each monthChangeWidth
		// wide at either end. It sets flag so that the calculateDate call below requests the new
		// range.
		if (y < surface.monthHeight) {
			if (x < surface.monthChangeWidth) {
				calendar.setTime(curDate);
				calendar.add(Calendar.MONTH, -1);
				curDate = calendar.getTime();
				flag = 1;
			} else if (x > surface.width - surface.monthChangeWidth) {
				calendar.setTime(curDate);
				calendar.add(Calendar.MONTH, 1);
				curDate = calendar.getTime();
				flag = 1;
			}
			Date today_date = new Date();
			// downDate becomes today when curDate's full date equals today, and day 1 of the shown
			// month otherwise. It is built from calendar, which after an arrow tap holds the new
			// curDate.
			if (sdf.format(curDate).equals(sdf.format(today_date))) {
				downDate = calendar.getTime();
				downDate.setDate(today_date.getDate());
			} else {
				downDate = calendar.getTime();
				downDate.setDate(1);
			}
			calculateDate();
			// calculateDate must run first so that curStartIndex belongs to the new month; the
			// cell is then day − 1 past it.
			downIndex = curStartIndex + downDate.getDate() - 1;
		}
		// Taps in the weekday row fall between the two branches and leave downDate as it was.
		if (y > surface.monthHeight + surface.weekHeight) {
			// m and n are the 1-based column and row. A tap 2.5 cell widths across and 1.2 cell
			// heights into the grid gives m 3, n 2 and index 9.
			int m = (int) (Math.floor(x / surface.cellWidth) + 1);
			int n = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight))
					/ Float.valueOf(surface.cellHeight)) + 1);
			downIndex = ((n - 1) * 7 + m - 1);
			calendar.setTime(curDate);
			// Outer-month cells shift calendar by a month so that date[downIndex] lands in the
			// right month; an index of 42 or more keeps only the month shift.
			if (isLastMonth(downIndex)) {
				calendar.add(Calendar.MONTH, -1);
			} else if (isNextMonth(downIndex)) {
				calendar.add(Calendar.MONTH, 1);
			}
			if (downIndex < 42)
				calendar.set(Calendar.DATE, date[downIndex]);
			downDate = calendar.getTime();

		}

		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Only ACTION_UP is acted on, but returning true for every event consumes the down event,
		// so the up event is still delivered.
		case MotionEvent.ACTION_UP:
			Date lastDownDate = downDate;
			setSelectedDateByCoor(event.getX(), event.getY());
			// Any title or grid tap assigns a new Date object, so the reference check fails only
			// for weekday-row taps; tapping the same day again still counts.
			if (downDate != null && downDate != lastDownDate) {
				if (isSelectMore) {
					// Range mode alternates. While no range is closed, a tap closes one against
					// the current start, swapping the bounds if the tap is earlier, and notifies
					// the listener. The next tap resets both bounds to the tapped day without
					// notifying.
					if (!completed) {
						if (downDate.before(selectedStartDate)) {
							selectedEndDate = selectedStartDate;
							selectedStartDate = downDate;
						} else {
							selectedEndDate = downDate;
						}
						completed = true;
						onItemClickListener.OnItemClick(selectedStartDate,
								selectedEndDate, downDate);
					} else {
						selectedStartDate = selectedEndDate = downDate;
						completed = false;
					}
				} else {
					// In single mode, start, end and the tapped day are the same Date.
					selectedStartDate = selectedEndDate = downDate;
					onItemClickListener.OnItemClick(selectedStartDate,
							selectedEndDate, downDate);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 绘制界面
	 * 
	 */
	private class Surface {

		/**
		 * 宽度
		 */
		public int width;

		/**
		 * 高度
		 */
		public int height;

		/**
		 * 文字单元格宽度
		 */
		public float cellWidth;

		/**
		 * 文字单元格高度
		 */
		public float cellHeight;

		/**
		 * 月份高度
		 */
		public float monthHeight;

		/**
		 * 星期高度
		 */
		public float weekHeight;

		/**
		 * 界面密度
		 */
		public float density;

		/**
		 * 边框宽度
		 */
		public float borderWidth;

		/**
		 * 表格边框的路径
		 */
		public Path boxPath;

		private int textColor = Color.BLACK;
		private int grayColor = Color.GRAY;
		private int textColorUnimportant = Color.parseColor("#666666");
		private int btnColor = Color.parseColor("#666666");
		/**
		 * Resource colours are resolved once, when init constructs Surface.
		 */
		public int bgColor = context.getResources().getColor(R.color.white);
		private int borderColor = Color.parseColor("#CCCCCC");
		public int todayNumberColor = context.getResources().getColor(
				R.color.white);
		public int todayCellColor = context.getResources()
				.getColor(R.color.blue);
		public int cellDownColor = Color.parseColor("#CCFFFF");

		public int cellSelectedColor = context.getResources().getColor(
				R.color.blue);

		public Paint borderPaint;
		public Paint bgPaint;
		public Paint monthPaint;
		public Paint weekPaint;
		public Paint datePaint;
		public Paint sDatePaint;
		public Paint cellBgPaint;
		public Paint cellBgStrokePaint;
		public float monthChangeWidth;
		public Path preMonthBtnPath, nextMonthBtnPath;
		public Paint monthChangeBtnPaint;
		/**
		 * Labels run from Sunday to Saturday, matching the Sunday-first layout of calculateDate.
		 */
		public String[] weekText = { "日", "一", "二", "三", "四", "五", "六" };
		String[] monthText = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
				"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		public Paint commentPaint;

		// 下面作为一些初始化
		public void init() {
			// Row heights derive from a seventh of the height: the title row takes 0.78 of it, the
			// weekday row 0.91, and the six grid rows share the rest. For example, a height of
			// 1000 gives c ≈ 142.9, monthHeight ≈ 111.4, weekHeight ≈ 130 and cellHeight ≈ 126.4.
			// Each arrow's tap zone is 1.5 × monthHeight wide.
			float c = height / 7f;
			monthHeight = (float) ((c + 0.3f * c) * 0.6);
			monthChangeWidth = monthHeight * 1.5f;
			weekHeight = (float) ((c + 0.3f * c) * 0.7);
			cellHeight = (height - monthHeight - weekHeight) / 6;
			cellWidth = width / 7f;

			// 外框
			borderPaint = new Paint();
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			// Half a density-independent pixel, but never thinner than 1 pixel; density 1.5 gives
			// 0.75, which is raised to 1.
			borderWidth = (float) (0.5 * density);
			borderWidth = borderWidth < 1 ? 1 : borderWidth;
			borderPaint.setStrokeWidth(borderWidth);

			// 底
			bgPaint = new Paint();
			bgPaint.setColor(bgColor);
			bgPaint.setAntiAlias(true);

			// 月份
			monthPaint = new Paint();
			monthPaint.setColor(textColor);
			monthPaint.setAntiAlias(true);
			float monthTextSize = context.getResources().getDimension(
					R.dimen.middle_text_size);
			monthPaint.setTextSize(monthTextSize);
			monthPaint.setTypeface(Typeface.DEFAULT);

			// 星期
			weekPaint = new Paint();
			weekPaint.setColor(grayColor);
			float weekTextSize = context.getResources().getDimension(
					R.dimen.middle_text_size);

			weekPaint.setTextSize(weekTextSize);
			weekPaint.setTypeface(Typeface.DEFAULT);

			// 设置日期类
			datePaint = new Paint();
			datePaint.setColor(textColor);
			datePaint.setAntiAlias(true);
			float dateTextSize = context.getResources().getDimension(
					R.dimen.middle_text_size);
			datePaint.setTextSize(dateTextSize);
			datePaint.setTypeface(Typeface.DEFAULT);

			// 副日期
			sDatePaint = new Paint();
			sDatePaint.setColor(textColor);
			sDatePaint.setAntiAlias(true);
			float sDateTextSize = context.getResources().getDimension(
					R.dimen.ss_text_size);
			sDatePaint.setTextSize(sDateTextSize);
			sDatePaint.setTypeface(Typeface.DEFAULT);
			// 课程人数类型
			commentPaint = new Paint();
			commentPaint.setColor(grayColor);
			commentPaint.setAntiAlias(true);
			float grayTextSize = context.getResources().getDimension(
					R.dimen.ss_text_size);
			commentPaint.setTextSize(grayTextSize);
			commentPaint.setTypeface(Typeface.DEFAULT);

			// 框格
			boxPath = new Path();
			// Outer frame plus horizontal lines under the title and weekday rows and between the
			// six grid rows; no vertical lines are drawn.
			boxPath.addRect(0, 0, width, height, Path.Direction.CW);
			boxPath.moveTo(0, monthHeight);
			boxPath.rLineTo(width, 0);
			boxPath.moveTo(0, monthHeight + weekHeight);
			boxPath.rLineTo(width, 0);

			for (int i = 1; i < 6; ++i) {
				boxPath.moveTo(0, monthHeight + weekHeight + i * cellHeight);
				boxPath.rLineTo(width, 0);
			}

			// 月份切换按钮
			preMonthBtnPath = new Path();
			// Each arrow is two strokes of half monthBtnLen from near one point in the middle of
			// its tap zone. The previous-month arrow opens rightward and the next-month arrow
			// leftward.
			int monthBtnLen = (int) (monthHeight * 0.6f);
			preMonthBtnPath.moveTo(monthChangeWidth / 2, monthHeight / 2);
			preMonthBtnPath.rLineTo(monthBtnLen / 2f, -monthBtnLen / 2f);
			preMonthBtnPath.moveTo(monthChangeWidth / 2 + 2, monthHeight / 2
					- 3);
			preMonthBtnPath.rLineTo(monthBtnLen / 2f, monthBtnLen / 2f);

			nextMonthBtnPath = new Path();
			nextMonthBtnPath.moveTo(width - monthChangeWidth / 2, monthHeight
					/ 2);
			nextMonthBtnPath.rLineTo(-monthBtnLen / 2f, -monthBtnLen / 2f);
			nextMonthBtnPath.moveTo(width - monthChangeWidth / 2 + 2,
					monthHeight / 2 - 3);
			nextMonthBtnPath.rLineTo(-monthBtnLen / 2f, monthBtnLen / 2f);

			// 月切换按钮前进后退画笔
			monthChangeBtnPaint = new Paint();
			monthChangeBtnPaint.setStrokeWidth(5.0f);
			monthChangeBtnPaint.setAntiAlias(true);
			monthChangeBtnPaint.setStyle(Paint.Style.STROKE);
			monthChangeBtnPaint.setTypeface(Typeface.DEFAULT_BOLD);
			monthChangeBtnPaint.setColor(btnColor);
			// 显示日期背景颜色(选中后)
			cellBgPaint = new Paint();
			// Both cell paints start in cellSelectedColor. cellBgPaint fills selection circles and
			// cellBgStrokePaint draws the today ring, and drawSelectCircleCellBg recolours each
			// one.
			cellBgPaint.setAntiAlias(true);
			cellBgPaint.setStyle(Paint.Style.FILL);
			cellBgPaint.setColor(cellSelectedColor);
			cellBgStrokePaint = new Paint();
			cellBgStrokePaint.setAntiAlias(true);
			cellBgStrokePaint.setStyle(Paint.Style.STROKE);
			cellBgStrokePaint.setColor(cellSelectedColor);
		}
	}
}
