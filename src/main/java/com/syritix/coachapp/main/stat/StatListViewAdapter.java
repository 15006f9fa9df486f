/*
 * Lists lesson schedule entries as rows that show a title, a "start - end" time range in HH:mm,
 * and an action button whose look depends on the entry's status. Status 1 and status 2 get an
 * arrow icon with no text, and status 0 gets blue edit text with no icon. Each row view is
 * inflated once and then reused through a ViewHolder stored in its tag.
 */
package com.syritix.coachapp.main.stat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StatListViewAdapter extends BaseAdapter {
    private Context context;
    private List<CalendarModel> classList = new ArrayList<>();
    /**
     * One formatter is reused for every row; both the begin time and the end time pass through it,
     * so only hour and minute are shown, with no date.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    public StatListViewAdapter(Context myContext, List<CalendarModel> myModels) {
        this.context = myContext;
        // The caller's list is kept by reference; call notifyDataSetChanged after changing it.
        this.classList = myModels;
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_stat_buttom_listview, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.sblName);
            viewHolder.time = (TextView) convertView.findViewById(R.id.sblTime);
            viewHolder.click = (Button) convertView
                    .findViewById(R.id.sblClick);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 获取数据
        CalendarModel calendarModel = classList.get(position);

        viewHolder.name.setText(calendarModel.getTitle());
        viewHolder.time.setText(sdf.format(calendarModel.getBeginTime())
                + " - " + sdf.format(calendarModel.getEndTime()));
        // 已经完成，Finish
        if (calendarModel.getStatus() == 2) {
            viewHolder.click.setText("");
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.rightaw);

            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first or the icon has zero size; here they come from its minimum width and
            // height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            viewHolder.click.setCompoundDrawables(null, null, drawable, null);
        }else if(calendarModel.getStatus() == 1){ // 待完成
            viewHolder.click.setText("");
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.rightaw);

            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            viewHolder.click.setCompoundDrawables(null, null, drawable, null);
        } else if(calendarModel.getStatus() == 0){ // 编辑
            // The blue color is set only for status 0; passing null for all four drawables removes
            // an arrow left over from a recycled row.
            viewHolder.click.setTextColor(context.getResources().getColor(R.color.blue));
            viewHolder.click.setText(context.getString(R.string.edit));
            viewHolder.click.setCompoundDrawables(null, null, null, null);

        }

        return convertView;
    }

    private class ViewHolder {
        // 课表名称
        private TextView name;
        // 课表时间段
        private TextView time;
        // 完成按钮或者是结束编辑按钮
        private Button click;
    }
}
