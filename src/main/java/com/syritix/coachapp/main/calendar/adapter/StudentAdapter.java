/*
 * Lists students to pick for a class, showing each one's remark when it holds real text and the
 * name otherwise, and refilling recycled rows on every call.
 */
package com.syritix.coachapp.main.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.Student;

import java.util.List;

/**
 * The students to pick for a class, each by its remark, or its name when the remark is empty.
 */
public class StudentAdapter extends BaseAdapter {
    private Context context;
    private List<Student> students;

    public StudentAdapter(Context context, List<Student> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attach set to false gives the row its layout
            // params from the list without adding it to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.add_class_student_list_item, parent, false);
        }
        Student student = students.get(position);
        // The remark counts as empty when it is null, of zero length, or the literal text "null",
        // so both "" and "null" fall back to the student's name.
        String remark = student.getRemark();
        ((TextView) convertView.findViewById(R.id.add_class_item_tv)).setText(
                remark != null && !remark.isEmpty() && !"null".equals(remark) ? remark : student.getName());
        return convertView;
    }
}
