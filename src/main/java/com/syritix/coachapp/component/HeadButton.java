package com.syritix.coachapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syritix.coachapp.service.CoachApplication;

/**
 * Avatar image; a click target on the register and profile screens.
 */
public class HeadButton extends ImageView {

    public HeadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(String url) {
        ImageLoader.getInstance().displayImage(url, this, CoachApplication.options);
    }
}
