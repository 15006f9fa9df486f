/*
 * Arranges CircleBtn views in a RelativeLayout cluster around the first one. The constructor walks
 * the list once. Item 0 is centred in the group, items 1 to 5 get fixed rules and margins relative
 * to item 0's id, and every item is added as a child. The group fills its parent, and the width
 * and height arguments only reach a log line.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.syritix.coachapp.utils.ContentSize;

import java.util.List;

/**
 * 圆形按钮组
 */
public class CircleBtnGroup extends RelativeLayout {
    private float centerH;
    private float centerV;

    /**
     * itemList must hold at least one button, because item 0 is read before the loop. An empty
     * list throws IndexOutOfBoundsException, and a null list fails on the first get.
     */
    public CircleBtnGroup(Context context, List<CircleBtn> itemList, float width, float height) {
        super(context);
        LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(mainLayoutParams);
        CircleBtn circleBtn;
        float centerH = itemList.get(0).getX();
        float centerV = itemList.get(0).getY();
        int[] location = new int[2];
        getLocationOnScreen(location);

        CircleBtn firstCircleBtn = itemList.get(0);
        for (int i = 0; i < itemList.size(); i++) {
            circleBtn = itemList.get(i);
            if (i == 0) {
                LayoutParams layoutParamsFirst = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParamsFirst.addRule(CENTER_IN_PARENT);
                circleBtn.setLayoutParams(layoutParamsFirst);

                centerH = circleBtn.getX();
                centerV = circleBtn.getY();
                // This runs inside the constructor before any layout pass, so getWidth and
                // getHeight log 0 here.
                Log.i("context=", getX() + "---" + getY() + "---" + width + "---" + height + "---" + getWidth() + "---" + getHeight());
            } else if (i == 1) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Placed below and left of the centre button. The negative top margin pulls it up
                // so it overlaps the centre button.
                layoutParams.addRule(BELOW, firstCircleBtn.getId());
                layoutParams.addRule(LEFT_OF, firstCircleBtn.getId());
                layoutParams.setMargins(0, ContentSize.Dp2Px(context, -10), 0, 0);
                circleBtn.setLayoutParams(layoutParams);
            } else if (i == 2) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(ABOVE, firstCircleBtn.getId());
                layoutParams.addRule(LEFT_OF, firstCircleBtn.getId());
                // Placed above and left. The negative right and bottom margins pull it right and
                // down, back toward the centre button.
                layoutParams.setMargins(0, 0,
                        ContentSize.Dp2Px(context, -10), ContentSize.Dp2Px(context, -10));
                circleBtn.setLayoutParams(layoutParams);
            } else if (i == 3) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(ABOVE, firstCircleBtn.getId());
                layoutParams.addRule(RIGHT_OF, firstCircleBtn.getId());
                // Placed above and right of the centre button, with no margins.
                circleBtn.setLayoutParams(layoutParams);
            } else if (i == 4) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RIGHT_OF, firstCircleBtn.getId());
                // Placed right of the centre button but centred vertically in the whole group, not
                // on item 0. Its left and top margins then push it right and down.
                layoutParams.addRule(CENTER_VERTICAL);
                layoutParams.setMargins(ContentSize.Dp2Px(context, 20), ContentSize.Dp2Px(context, 10), 0, 0);
                circleBtn.setLayoutParams(layoutParams);
            } else if (i == 5) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(BELOW, firstCircleBtn.getId());
                layoutParams.addRule(RIGHT_OF, firstCircleBtn.getId());
                // Placed below and right. The negative left margin shifts it left so it tucks
                // under the centre button.
                layoutParams.setMargins(ContentSize.Dp2Px(context, -30), ContentSize.Dp2Px(context, 10), 0, 0);
                circleBtn.setLayoutParams(layoutParams);
            }
            // Items past index 5 get no params here. Unless they already carry some, addView gives
            // them RelativeLayout defaults with no rules, which puts them at the top-left corner.
            addView(circleBtn);
        }
    }


    public static class Builder {
        private Context context;
        private List<CircleBtn> itemList;
        private float width;
        private float height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItemList(List<CircleBtn> itemList) {
            this.itemList = itemList;
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        /**
         * Setters that were never called pass their defaults. A null itemList fails inside the
         * constructor.
         */
        public CircleBtnGroup build() {
            return new CircleBtnGroup(context, this.itemList, this.width, this.height);
        }
    }

}
