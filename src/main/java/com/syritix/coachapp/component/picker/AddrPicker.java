/*
 * A two-column region chooser: the left picker lists the regions CityDao returns for parent "1",
 * the right lists the areas of the chosen one. Positions in each picker are indexes into cityList
 * and areaList, and formatters turn them into names. Turning the left picker reloads areaList,
 * reports the city with its first area, then rebuilds the right picker at position 0. Only the
 * single-Context constructor inflates the layout and wires this up.
 */
package com.syritix.coachapp.component.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.dao.CityDao;
import com.syritix.coachapp.db.entity.Region;

import java.lang.reflect.Method;
import java.util.List;

public class AddrPicker extends FrameLayout {
    private Context mContext;
    private NumberPicker cityNp, areaNp;
    private List<Region> cityList;
    private List<Region> areaList;
    private AreaChooseListener mAreaChooseListener;

    public void setmAreaChooseListener(AreaChooseListener areaChooseListener) {
        mAreaChooseListener = areaChooseListener;
    }

    public AddrPicker(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_gym_address_choose, null);
        initData(view);
        addView(view);
    }

    public AddrPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddrPicker(Context context, AttributeSet attrs, int defStyle, Context mContext) {
        super(context, attrs, defStyle);
        this.mContext = mContext;
    }

    /**
     * Order matters: cityList must be loaded before getAreaList(0) reads it, and areaList must be
     * loaded before initAreaNpData sizes the right picker from it.
     */
    private void initData(View view) {
        cityNp = (NumberPicker) view.findViewById(R.id.cityNp);
        areaNp = (NumberPicker) view.findViewById(R.id.areaNp);
        cityList = CityDao.getCity("1");
        areaList = getAreaList(0);
        // The range runs from 0 to size - 1, so each position is a cityList index; with three
        // cities it is 0–2.
        cityNp.setMaxValue(cityList.size() - 1);
        cityNp.setMinValue(0);
        cityNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return cityList.get(value).getRegionName();
            }
        });
        //通过反射调用NumberPicker的changeValueByOne
        try {

            // Invokes NumberPicker's private changeValueByOne(true) before this picker has a
            // value-change listener. Any failure, such as the method being absent, is swallowed
            // and setup continues.
            Method method = cityNp.getClass().getDeclaredMethod("changeValueByOne",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(cityNp, true);

        } catch (Exception ignored) {
        }
        cityNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // areaList is replaced first because the callback and initAreaNpData both read the
                // new list. The callback is given the first area, which matches the reset to
                // position 0 below.
                areaList = getAreaList(newVal);
                mAreaChooseListener.areaChoose(cityList.get(newVal).getRegionName(), areaList.get(0).getRegionName());
                initAreaNpData(cityList.get(newVal).getRegionId(), cityList.get(newVal).getRegionName());
                areaNp.setValue(0);
            }
        });
        initAreaNpData(cityList.get(0).getRegionId(), cityList.get(0).getRegionName());
        //通过反射调用NumberPicker的changeValueByOne
        try {

            Method method = areaNp.getClass().getDeclaredMethod("changeValueByOne",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(areaNp, true);

        } catch (Exception ignored) {
        }
    }

    /**
     * The listener captures cityName, so area changes report the city chosen when this was last
     * called. The formatter reads the areaList field when it draws, so it follows later
     * replacements of the list.
     */
    private void initAreaNpData(int regionId, final String cityName ) {

        areaNp.setMaxValue(areaList.size() - 1);
        areaNp.setMinValue(0);

        areaNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return areaList.get(value).getRegionName();
            }
        });
        areaNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mAreaChooseListener.areaChoose(cityName, areaList.get(newVal).getRegionName());
            }
        });
    }

    /**
     * Loads the children of the city at index. When there is exactly one child, it goes down a
     * level and returns that child's children instead. The result is also stored in areaList.
     */
    private List<Region> getAreaList(int index) {
        areaList = CityDao.getCity(cityList.get(index).getRegionId() + "");
        if (areaList.size() == 1) {
            Region region = areaList.get(0);
            areaList.clear();
            areaList = CityDao.getCity(region.getRegionId() + "");
        }
        return areaList;
    }


    public interface AreaChooseListener {
        void areaChoose(String cityName, String areaName);
    }
}
