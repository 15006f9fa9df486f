/*
 * Lets a coach enter a new Inbody record for a student, or edit or delete an existing one, through
 * server requests. onCreate reads the studentId and isEdit extras. In edit mode it fills the
 * fields from the passed InbodyItem, hides the date button and shows the delete button; otherwise
 * a date must be picked first. The save button goes to saveEdited (PUT) or saveTaped (POST), and
 * both blank-fill empty fields through checkValues before reading them. HttpHelper answers through
 * refresh or onServiceError with the task number given at each call, and every success closes the
 * screen.
 */
package com.syritix.coachapp.main.student;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.DatePickerDialog;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.InbodyItem;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ActivityInbodyAdd extends BasicActivity implements IActivity {

    /**
     * Eleven input fields. saveEdited and saveTaped each read them into one request key, and
     * setEditItemValues fills them from the matching InbodyItem getter.
     */
    private EditText tz_tv_inbody;
    private EditText jc_tv_inbody;
    private EditText tzl_tv_inbody;
    private EditText zf_tv_inbody;
    private EditText gg_tv_inbody;
    private EditText xw_tv_inbody;
    private EditText sb_tv_inbody;
    private EditText yw_tv_inbody;
    private EditText tw_tv_inbody;
    private EditText dt_tv_inbody;
    private EditText xt_tv_inbody;
    /**
     * Shows the chosen record date. Its text, not beginTime, is what saveTaped sends as
     * recordDate, and onCreate hides it in edit mode.
     */
    private Button date_bt_inbody;
    private Button deleteBt;

    /**
     * Midnight of the day picked in the date picker, or null until one is picked. saveTaped
     * refuses to submit while it is null, and dateBtClick reopens the picker on it.
     */
    Date beginTime;
    DatePickerDialog datePickerDialog;
    private Student student;

    /**
     * Set once from the intent in onCreate. When true, inbodyItem holds the record being edited
     * and supplies the id for the modify and delete requests.
     */
    private boolean isEdit;
    private InbodyItem inbodyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_activity_inbody_add);

        initEditText();
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. The Student looked up from it supplies the
        // studentId for new records.
        long studentId = intent.getLongExtra("studentId", 0);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            // The item arrives as a Serializable extra under the same key that ActivityInbodyMain
            // writes it with.
            inbodyItem = (InbodyItem)intent.getSerializableExtra("inbodyItem");
            title_tv.setText("编辑Inbody");
            date_bt_inbody.setVisibility(View.GONE);
            deleteBt.setVisibility(View.VISIBLE);
            // Must run after initEditText, since it writes into the fields bound there.
            setEditItemValues();
        } else {
            title_tv.setText("新增Inbody");
        }

        student = StudentDao.findStudentById(this, studentId);
        //右侧按钮
        showRightButtonWithText("保存");
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    saveEdited();
                } else {
                    saveTaped();
                }
            }
        });
    }

    /**
     * Binds the views and creates the date picker starting at today. Picker selections arrive in
     * changeValue.
     */
    private void initEditText() {

        date_bt_inbody = (Button) findViewById(R.id.date_bt_inbody);
        deleteBt = (Button) findViewById(R.id.delete_inbody_bt);
        tz_tv_inbody = (EditText) findViewById(R.id.tz_tv_inbody);
        jc_tv_inbody = (EditText) findViewById(R.id.jc_tv_inbody);
        tzl_tv_inbody = (EditText) findViewById(R.id.tzl_tv_inbody);
        zf_tv_inbody = (EditText) findViewById(R.id.zf_tv_inbody);
        gg_tv_inbody = (EditText) findViewById(R.id.gg_tv_inbody);
        xw_tv_inbody = (EditText) findViewById(R.id.xw_tv_inbody);
        sb_tv_inbody = (EditText) findViewById(R.id.sb_tv_inbody);
        yw_tv_inbody = (EditText) findViewById(R.id.yw_tv_inbody);
        tw_tv_inbody = (EditText) findViewById(R.id.tw_tv_inbody);
        dt_tv_inbody = (EditText) findViewById(R.id.dt_tv_inbody);
        xt_tv_inbody = (EditText) findViewById(R.id.xt_tv_inbody);

        datePickerDialog = new DatePickerDialog(this, new Date());
        datePickerDialog.setListener(new DatePickerDialog.DatePickerDialogListener() {
            @Override
            public void valueChanged(DatePickerDialog dialog, int year, int month, int day) {
                changeValue(year, month, day);
            }
        });
    }

    /**
     * Builds a Date for the picked day with the time cleared to midnight, so beginTime carries no
     * hour from the current clock. It then shows the date as a four-digit year, two-digit month
     * and two-digit day joined by hyphens. The month value goes straight into Calendar.MONTH, so
     * it is taken in Calendar's numbering.
     */
    private void changeValue(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        beginTime = cal.getTime();

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        date_bt_inbody.setText(format.format(beginTime));
    }

    /**
     * Public and taking a View so it can serve as a layout click handler. Only the dialog button
     * labeled 确定 sends the delete request; the other button closes the dialog without action.
     */
    public void deleteInbody(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_tip));
        builder.setMessage("您确定要删除该数据吗？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteRequest();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void deleteRequest() {
        // The record id goes into the path, and task number 122 lets refresh and onServiceError
        // recognise the reply.
        String param = String.format("coach/inbody/del/%d", inbodyItem.getId());
        String url = getString(R.string.request_url) + param;
        HttpHelper.doDeleteRequest(this, url, 122, getString(R.string.deleting));
    }

    private void saveEdited() {
        // checkValues runs first so every field holds text such as "0.0" before the values are
        // read. No date is checked or sent here, so the record's date is not part of the update.
        checkValues();
        String url = getString(R.string.request_url) + "coach/inbody/modify";
        RequestParams params = new RequestParams();
        params.put("weight", tz_tv_inbody.getText().toString());
        params.put("bmetabolism", jc_tv_inbody.getText().toString());
        params.put("bodyFat", tzl_tv_inbody.getText().toString());
        params.put("fatMass", zf_tv_inbody.getText().toString());
        params.put("sMuscleWeight", gg_tv_inbody.getText().toString());
        params.put("chest", xw_tv_inbody.getText().toString());
        params.put("upHip", sb_tv_inbody.getText().toString());
        params.put("waistGirth", yw_tv_inbody.getText().toString());
        params.put("hipline", tw_tv_inbody.getText().toString());
        params.put("thighs", dt_tv_inbody.getText().toString());
        params.put("shank", xt_tv_inbody.getText().toString());
        // The id of the edited item selects which record the server modifies, and task number 123
        // marks the reply.
        params.put("id", inbodyItem.getId());
        HttpHelper.doPutRequest(this, url, params, 123, getString(R.string.committing));
    }

    /**
     * Hides the keyboard, then requires a chosen date. Without a date it only shows a toast and
     * sends nothing.
     */
    private void saveTaped() {
        hidekeyboardInbody();
        if (beginTime == null) {
            showToast("请选择日期");
        } else {
            checkValues();
            String url = getString(R.string.request_url) + "coach/inbody";
            RequestParams params = new RequestParams();
            params.put("weight", tz_tv_inbody.getText().toString());
            params.put("bmetabolism", jc_tv_inbody.getText().toString());
            params.put("bodyFat", tzl_tv_inbody.getText().toString());
            params.put("fatMass", zf_tv_inbody.getText().toString());
            params.put("sMuscleWeight", gg_tv_inbody.getText().toString());
            params.put("chest", xw_tv_inbody.getText().toString());
            params.put("upHip", sb_tv_inbody.getText().toString());
            params.put("waistGirth", yw_tv_inbody.getText().toString());
            params.put("hipline", tw_tv_inbody.getText().toString());
            params.put("thighs", dt_tv_inbody.getText().toString());
            params.put("shank", xt_tv_inbody.getText().toString());
            // The date goes as the button's text, and the student id ties the new record to the
            // student found in onCreate. Task number 120 marks the reply.
            params.put("recordDate", date_bt_inbody.getText().toString());
            params.put("studentId", student.getStudentId());
            HttpHelper.doPostRequest(this, url, params, 120, getString(R.string.committing));
        }
    }

    /**
     * Reopens the picker on the last picked day, or on today when none has been picked.
     */
    public void dateBtClick(View view) {
        hidekeyboardInbody();
        if (beginTime == null) {
            datePickerDialog.show(findViewById(R.id.home_layout), new Date());
        } else {
            datePickerDialog.show(findViewById(R.id.home_layout), beginTime);
        }
    }

    /**
     * getCurrentFocus() returns null when no view has focus. The resulting exception is caught and
     * printed, so saving or picking a date still goes on.
     */
    private void hidekeyboardInbody() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "0.0" into every field that is empty or only whitespace, so the request sends a
     * number instead of blank text; the on-screen fields change too. A field holding " 5 " is left
     * as is, spaces included, because trim is used only for the test.
     */
    private void checkValues() {
        if (TextUtils.isEmpty(tz_tv_inbody.getText().toString().trim())) {
            tz_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(jc_tv_inbody.getText().toString().trim())) {
            jc_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(tzl_tv_inbody.getText().toString().trim())) {
            tzl_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(zf_tv_inbody.getText().toString().trim())) {
            zf_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(gg_tv_inbody.getText().toString().trim())) {
            gg_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(xw_tv_inbody.getText().toString().trim())) {
            xw_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(sb_tv_inbody.getText().toString().trim())) {
            sb_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(yw_tv_inbody.getText().toString().trim())) {
            yw_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(tw_tv_inbody.getText().toString().trim())) {
            tw_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(dt_tv_inbody.getText().toString().trim())) {
            dt_tv_inbody.setText("0.0");
        }
        if (TextUtils.isEmpty(xt_tv_inbody.getText().toString().trim())) {
            xt_tv_inbody.setText("0.0");
        }
    }

    /**
     * HttpHelper's success callback, where param[0] is the task number set when the request was
     * sent and param[1] is the response body. Each known task shows its toast and closes the
     * screen, which makes ActivityInbodyMain reload in onResume. Unknown numbers are ignored.
     */
    @Override
    public void refresh(Object... param) {
        super.refresh(param);

        int taskNum = Integer.parseInt(param[0].toString());
        try {
            if (taskNum == 120) {
                Log.i("addInbody --- ", param[1].toString());
                showToast("提交成功");
                finish();
            } else if (taskNum == 122) {
                showToast("删除成功");
                finish();
            } else if (taskNum == 123) {
                showToast("修改成功");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a failed create (120), the body is parsed as JSON and its code compared with 100012 to
     * pick a specific message; any other code gives a generic failure toast. A body that is not
     * JSON only prints a stack trace, with no toast. Failed deletes and edits show their own
     * toasts, and the screen stays open.
     */
    @Override
    public void onServiceError(Object... param) {
        super.onServiceError(param);
        int taskNum = Integer.parseInt(param[0].toString());
        if (taskNum == 120) {
            try {
                JSONObject responseJson = new JSONObject(param[1].toString());
                if (responseJson.getDouble("code") == 100012) {
                    showToast("同一天内记录日期不能相同");
                } else {
                    showToast("提交失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (taskNum == 122) {
            showToast("删除失败");
        } else if (taskNum == 123) {
            showToast("修改失败");
        }
    }

    /**
     * Fills each field from the item being edited; numeric values become text by concatenation
     * with an empty string.
     */
    private void setEditItemValues() {
        tz_tv_inbody.setText("" + inbodyItem.getWeight());
        jc_tv_inbody.setText(inbodyItem.getBmetabolism());
        tzl_tv_inbody.setText("" + inbodyItem.getBodyFat());
        zf_tv_inbody.setText("" + inbodyItem.getFatMass());
        gg_tv_inbody.setText("" + inbodyItem.getsMuscleWeight());
        xw_tv_inbody.setText("" + inbodyItem.getChest());
        sb_tv_inbody.setText("" + inbodyItem.getUpHip());
        yw_tv_inbody.setText("" + inbodyItem.getWaistGirth());
        tw_tv_inbody.setText("" + inbodyItem.getHipline());
        dt_tv_inbody.setText("" + inbodyItem.getThighs());
        xt_tv_inbody.setText("" + inbodyItem.getShank());
    }

}
