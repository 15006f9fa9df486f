/*
 * Lays out a horizontal row of clickable "#name#" labels, one TextView per tag name, coloured by
 * cycling through a list of colour resource ids. init rebuilds the whole row from the current name
 * list. A click reports the tag to the listener, removes it from that same list and calls init
 * again, so the row and tagList always match the remaining names.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组面板
 */
public class TagLabelGroup extends LinearLayout {
    private List<String> mTagNameList;
    private List<Integer> mTextColorList;
    private TagClickListener tagClickListener;
    private List<TextView> tagList = new ArrayList<>();

    public TagLabelGroup(Context context, List<String> tagNameList, List<Integer> textColorList) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mTextColorList = textColorList;
        mTagNameList = tagNameList;
        init(context, tagNameList, textColorList);
    }

    /**
     * Clears the existing children and tagList first, so repeated calls never duplicate labels.
     */
    private void init(final Context context, final List<String> tagNameList, final List<Integer> textColorList) {
        this.removeAllViews();
        tagList.clear();
        int index = 0;
        for (int i = 0; i < tagNameList.size(); i++) {
            // Each label captures its own position. init renumbers everything after a removal, so
            // these indexes stay in step with the list.
            final int tagIndex = i;
            TextView tempTv = new TextView(context);
            // Padding values are raw pixels.
            tempTv.setPadding(15, 5, 10, 5);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0,
                    0, 0);

            tempTv.setLayoutParams(layoutParams);
            // 颜色不够时从头循环使用
            if (index < textColorList.size()) {
                tempTv.setTextColor(context.getResources().getColor(textColorList.get(index)));
                index++;
            } else {
                // With three colours and five tags, the labels use colours 0, 1, 2, 0, 1. An empty
                // colour list throws IndexOutOfBoundsException on the first tag.
                index = 0;
                tempTv.setTextColor(context.getResources().getColor(textColorList.get(index)));
                index++;
            }
            tempTv.setText(String.format("#%s#", tagNameList.get(i)));
            tempTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, clicks do nothing and no tag is removed.
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tagNameList.get(tagIndex));
                        // Removes from the caller's own list, so that list must be mutable. A
                        // fixed-size list such as one from Arrays.asList throws
                        // UnsupportedOperationException.
                        tagNameList.remove(tagIndex);
                        init(context,tagNameList, mTextColorList);
                    }
                }
            });
            tagList.add(tempTv);
            this.addView(tempTv);
        }
    }

    /**
     * Returns the live list that init clears and refills, so its contents change after every
     * click.
     */
    public List<TextView> getTagList() {
        return tagList;
    }

    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public interface TagClickListener {
        void onTagClick(String tag);
    }

    public static class Builder {
        private Context context;
        private List<String> tagNameList;
        private List<Integer> textColorList;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTagNameList(List<String> tagNameList) {
            this.tagNameList = tagNameList;
            return this;
        }

        public Builder setTextColorList(List<Integer> textColorList) {
            this.textColorList = textColorList;
            return this;
        }


        public TagLabelGroup build() {
            return new TagLabelGroup(context, tagNameList, textColorList);
        }

    }
}
