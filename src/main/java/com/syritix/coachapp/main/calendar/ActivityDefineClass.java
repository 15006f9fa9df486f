/*
 * Shows the custom-class screen, and doClick opens SelectPartActivity with the extra "editable"
 * set to true.
 */
package com.syritix.coachapp.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.editclass.SelectPartActivity;

/**
 * 自定义课程: a class made of the coach's own motions, which are kept under the parts.
 */
public class ActivityDefineClass extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_define_class);
        setTitle(getString(R.string.title_define_class));
    }

    /**
     * Every view routed to this handler opens the same screen, whichever view fired it.
     */
    public void doClick(View view) {
        Intent intent = new Intent(this, SelectPartActivity.class);
        intent.putExtra("editable", true);
        startActivity(intent);
    }
}
