/*
 * Pages through the bitmaps in Bimp.bmp, opening at the "ID" extra. Delete removes the current
 * entry from Bimp.bmp and Bimp.drr at the same index and lowers Bimp.max, then rebuilds the pager,
 * or closes when nothing is left; every other button just closes.
 */
package com.syritix.coachapp.main.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.calendar.WeekClassPageAdapter;
import com.syritix.coachapp.component.photo.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the picked photos from "ID"; delete drops the shown one from Bimp.
 */
public class PhotoActivity extends Activity implements View.OnClickListener {
    private ViewPager pager;
    private List<ImageView> views = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        pager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.photo_bt_exit).setOnClickListener(this);
        findViewById(R.id.photo_bt_del).setOnClickListener(this);
        findViewById(R.id.photo_bt_enter).setOnClickListener(this);
        initPager(getIntent().getIntExtra("ID", 0));
    }

    private void initPager(int index) {
        // The pages are rebuilt from scratch each time, since after a delete the old page views no
        // longer line up with Bimp.bmp.
        views.clear();
        for (int i = 0; i < Bimp.bmp.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(Bimp.bmp.get(i));
            views.add(imageView);
        }
        pager.setAdapter(new WeekClassPageAdapter(views));
        pager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_bt_del) {
            int index = pager.getCurrentItem();
            Bimp.bmp.remove(index);
            // Both lists lose the same index, so they stay matched only if their entries were in
            // the same order before the delete.
            Bimp.drr.remove(index);
            Bimp.max--;
            if (Bimp.bmp.isEmpty()) {
                finish();
            } else {
                // Reopens at the same index, which now shows the next photo; after the last page
                // is deleted, the pager clamps the index to the new end.
                initPager(index);
            }
        } else {
            finish();
        }
    }
}
