/*
 * Binds each student to a row through a holder. The avatar loads through the shared image loader,
 * and the name, age, BMI and class counts are written as text. Every field is set on every call,
 * empty where data is missing, so a recycled row never keeps another student's values.
 */
package com.syritix.coachapp.main.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.utils.DateUtils;
import com.syritix.coachapp.utils.Utils;

import java.util.List;

/**
 * Star-student rows: avatar, name, age, BMI and the finished and remaining classes.
 */
public class AdapterStudentShowList extends BaseAdapter {
    private Context context;
    private List<Student> studentList;

    public AdapterStudentShowList(Context context, List<Student> studentList) {
        this.context = context;
        this.studentList = studentList;
    }

    @Override
    public int getCount() {
        return studentList.size();
    }

    @Override
    public Object getItem(int position) {
        return studentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_show, null);
            holder = new Holder();
            holder.ssItemHeadImg = (ImageView) convertView.findViewById(R.id.ssItemHeadImg);
            holder.ssItemNameTv = (TextView) convertView.findViewById(R.id.ssItemNameTv);
            holder.ssItemAgeTv = (TextView) convertView.findViewById(R.id.ssItemAgeTv);
            holder.ssItemBmiTv = (TextView) convertView.findViewById(R.id.ssItemBmiTv);
            holder.ssItmeClassTv = (TextView) convertView.findViewById(R.id.ssItmeClassTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Student student = studentList.get(position);
        ImageLoader.getInstance().displayImage(student.getAvatar(), holder.ssItemHeadImg, CoachApplication.options);
        holder.ssItemNameTv.setText(student.getName());
        // No birthday gives an empty age; otherwise the age from DateUtils is followed by the 岁
        // suffix.
        holder.ssItemAgeTv.setText(student.getStudentBirhday() == null ? ""
                : DateUtils.age(student.getStudentBirhday()) + "岁");
        // A weight of 0 leaves BMI blank; otherwise the result of Utils.bmi is rounded to a whole
        // number, e.g. 22.6 shows as "BMI 23".
        holder.ssItemBmiTv.setText(student.getWeight() == 0 ? ""
                : "BMI " + Math.round(Utils.bmi(student.getWeight(), student.getHeight())));
        // The finished count comes first and the remaining count second, e.g. 5 and 3 give "已上5节
        // 剩余3节".
        holder.ssItmeClassTv.setText("已上" + student.getFinishCount() + "节 剩余" + student.getRemainCount() + "节");
        return convertView;
    }

    class Holder {
        ImageView ssItemHeadImg;
        TextView ssItemNameTv;
        TextView ssItemAgeTv;
        TextView ssItemBmiTv;
        TextView ssItmeClassTv;
    }
}
