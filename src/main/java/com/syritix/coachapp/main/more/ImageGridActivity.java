/*
 * Shows one album's images, passed under ActivityPicture.EXTRA_IMAGE_LIST, in a grid where a tap
 * toggles a tick. New ticks are capped at Bimp.limitSize minus the paths already in Bimp.drr, and
 * the button label shows how many there are. Pressing the button appends the ticked paths to
 * Bimp.drr, starts ActivityPhotoSelect with the clear-top and single-top flags, and then finishes.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.photo.Bimp;
import com.syritix.coachapp.component.photo.ImageItem;
import com.syritix.coachapp.service.CoachApplication;

import java.util.List;

/**
 * The pictures of one album. Up to the free slots may be ticked; "bt" adds them to Bimp.drr and
 * goes back to ActivityPhotoSelect, closing the album screens.
 */
public class ImageGridActivity extends BasicActivity {
    private List<ImageItem> dataList;
    private GridView gridView;
    private Button bt;
    private ImageGridAdapter adapter;
    /**
     * Starts at 0 whatever isSelected flags the passed items carry, and moves by one with each
     * tick or untick.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_image_grid);
        setTitle(getString(R.string.album));
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(ActivityPicture.EXTRA_IMAGE_LIST);

        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths go into Bimp.drr in grid order, not in the order they were ticked.
                for (ImageItem item : dataList) {
                    if (item.isSelected) {
                        Bimp.drr.add(item.imagePath);
                    }
                }
                Intent intent = new Intent(ImageGridActivity.this, ActivityPhotoSelect.class);
                // Clear-top with single-top brings an ActivityPhotoSelect already in the stack
                // back to the front and removes the album screens above it, instead of creating
                // another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = dataList.get(position);
                // Unticking always succeeds. Ticking is allowed only while the count is below the
                // free slots, e.g. a limit of 9 with 6 paths in drr allows 3 ticks, and a fourth
                // shows the limit toast.
                if (item.isSelected) {
                    item.isSelected = false;
                    selectedCount--;
                } else if (selectedCount < Bimp.limitSize - Bimp.drr.size()) {
                    item.isSelected = true;
                    selectedCount++;
                } else {
                    showToast(getString(R.string.imagePhotolimit));
                }
                // The label is refreshed even when the limit blocked the tick, so it always shows
                // the current count.
                bt.setText(getString(R.string.finish) + "(" + selectedCount + ")");
                // Redraws the grid so the tick overlay follows the changed flag.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads dataList straight from the activity, so changed flags show after notifyDataSetChanged.
     */
    class ImageGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.item_image_grid, null);
            }
            ImageItem item = dataList.get(position);
            // The plain file path is wrapped in the file scheme so the image loader reads it from
            // disk.
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.imagePath),
                    (ImageView) convertView.findViewById(R.id.image), CoachApplication.options);
            convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
