package com.syritix.coachapp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StudentListTest extends StudentTabTest {

    @Test
    public void studentCreatedByNameAppears() {
        StudentAddSearchActivity add = Robolectric.buildActivity(StudentAddSearchActivity.class).setup().get();
        click(add, R.id.address_list_layout);
        ActivityCreateStudent create = next(add, ActivityCreateStudent.class);
        ((EditText) create.findViewById(R.id.value_name)).setText("赵六");
        create.doClick(null);
        TestSupport.waitUntil(create::isFinishing);
        List<Student> students = StudentDao.searchStudent(create);
        assertEquals(1, students.size());
        assertEquals("赵六", students.get(0).getName());
    }

    @Test
    public void studentDeleted() {
        Student student = student("张三");
        ActivityStudentDetailMore more = Robolectric.buildActivity(ActivityStudentDetailMore.class,
                new Intent().putExtra("student", student)).setup().get();
        click(more, R.id.delete_student);
        TestSupport.waitUntil(() -> StudentDao.findStudentById(RuntimeEnvironment.getApplication(),
                student.getStudentId()) == null);
        next(more, MainActivity.class);
    }
}
