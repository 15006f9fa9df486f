/*
 * Turns two parallel lists, students and their lesson counts, into rows that show a name, a count
 * text and a horizontal bar whose width is scaled against the largest count. The lists are the
 * caller's own instances, so they must stay the same length with matching positions. maxNum must
 * be the largest value in the count list for the longest bar to reach full width.
 */
package com.syritix.coachapp.main.stat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.Student;

import java.util.List;

public class AdapterMonthStat extends BaseAdapter {

    // 上下文
    private Context mContext;

    // 学员列表
    private List<Student> mStudentList;

    // 与学员列表一一对应的课程数量列表
    private List<Integer> mCalendarNumList;

    // 单个学员的最大课程数
    private int mMaxNum;

    /**
     * Keeps references, not copies, so changes the activity makes to the lists appear after
     * notifyDataSetChanged.
     */
    public AdapterMonthStat(Context context, List<Student> studentList, List<Integer> calendarNumList, int maxNum){
        // 初始化
        mStudentList = studentList;
        mContext = context;
        mCalendarNumList = calendarNumList;
        mMaxNum = maxNum;
    }

    @Override
    public int getCount() {
        return mStudentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 显示封装数据
        ViewHolder viewHolder = null;

        // 显示列表句柄
        if( convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_month_stat,null);

            viewHolder = new ViewHolder();
            viewHolder.itemMsName = (TextView) convertView.findViewById(R.id.itemMsName);
            viewHolder.itemMsBar = (LinearLayout) convertView.findViewById(R.id.itemMsBar);
            viewHolder.itemMsCount = (TextView) convertView.findViewById(R.id.itemMsCount);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 获取学生对象
        Student student = mStudentList.get(position);

        // 获取课程数量
        int calendarNum = mCalendarNumList.get(position);

        Log.i("adapter student name=", student.getName());
        // 显示数据 设置学员姓名
        viewHolder.itemMsName.setText(student.getName());

        // 设置课程数量
        viewHolder.itemMsCount.setText(calendarNum + mContext.getString(R.string.classCount));

        // 设置柱状图长度
        Log.i("1/3", 1/3+"");
        Log.i("math.round", calendarNum/mMaxNum+"\uff0d\uff0d\uff0d"+calendarNum+"---"+mMaxNum);
        Log.i("barWidth=", calendarNum/mMaxNum*mContext.getResources().getDimension(R.dimen.bar_width)+"");
        // The cast to double keeps the ratio from being truncated by integer division.
        // getDimension returns pixels, so with 3 lessons, a maximum of 6 and a bar_width of 240px,
        // the bar is 0.5 × 240 = 120px wide; the height is always bar_height.
        LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(((int)((double)calendarNum/mMaxNum*mContext.getResources().getDimension(R.dimen.bar_width))), (int) mContext.getResources().getDimension(R.dimen.bar_height));

        viewHolder.itemMsBar.setLayoutParams(payParams);

        return convertView;
    }

    /**
     * Holds one inflated row's views between binds, with one instance per row.
     */
    private class ViewHolder{
        // 学员姓名
        public TextView itemMsName;

        // 签到情况的后边的柱状图
        public LinearLayout itemMsBar;

        // 签到课程情况的数值
        public TextView itemMsCount;
    }
}
