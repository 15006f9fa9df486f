/*
 * Offers deletion of the student passed in the intent. doClick sends a DELETE for that student id
 * under request code 111. When refresh receives code 111, it shows a toast, has DataManager reload
 * the logs, and returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the screens
 * stacked above it.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.service.HttpHelper;

public class ActivityTagStudentDetailMore extends BasicActivity {

    Student student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_tag_student_detail_more);
        // The intent must carry a Student extra, because doRequestDeleteStudent reads its id.
        student = (Student)getIntent().getSerializableExtra("student");
        setTitle(getString(R.string.title_student_detail_more));
    }

    public void doClick(View view) {
        doRequestDeleteStudent();
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // Only the delete reply is handled; 111 is the code passed in doRequestDeleteStudent.
        if (Integer.parseInt(param[0].toString()) == 111) {
            showToast(getString(R.string.delete_ok));
            DataManager.loadLogs(this);

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void doRequestDeleteStudent() {
        String url = getString(R.string.request_url) + "student/" + student.getStudentId();
        HttpHelper.doDeleteRequest(this, url, 111, getString(R.string.deleting));
    }
}
