/*
 * Two-list region picker: the left list holds the regions under region id 1 and the right list the
 * regions under the chosen one, both read from CityDao. Tapping a right-hand entry returns
 * city_name and area_name to the caller with RESULT_OK and closes. Before any tap, the right list
 * shows the children of region 25 and city is set to the region with id 25, if present.
 */
package com.syritix.coachapp.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.CityDao;
import com.syritix.coachapp.db.entity.Region;

import java.util.ArrayList;
import java.util.List;

/**健身房 城市 地区选择
*/
public class CityMenu extends Activity implements IActivity {
	private ListView city_lv, area_lv;
	List<Region> city_list = new ArrayList<Region>();
	List<Region> area_list = new ArrayList<Region>();
	Region city;	//地区列表所属的城市
	CityDao cityDao = new CityDao();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_menu);
		init();
		getCity();
	}

	@Override
	public void init() {
		city_lv = (ListView) findViewById(R.id.city_lv);
		area_lv = (ListView) findViewById(R.id.area_lv);
		// init loads this default before getCity fills city_list, so the id-25 area list and the
		// id-25 city are set in two separate places.
		area_list = cityDao.getCity("25");//默认regionID为25
		area_lv.setAdapter(new CityAdapter(this, area_list));
		
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//查询相应数据加载到listveiw
				city = city_list.get(position);
				// area_list is replaced along with the adapter because the area click handler
				// reads names from area_list by position.
				area_list =  cityDao.getCity(city.getRegionId()+"");//抽出相应regionID对应的城市list
				area_lv.setAdapter(new CityAdapter(CityMenu.this, area_list));
			}
		});
		area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//回调intent 
				Intent intent = new Intent(CityMenu.this,ImproveGymInfoActivity.class);
				Bundle b = new Bundle();
			    b.putString("city_name", city.getRegionName());
			    b.putString("area_name", area_list.get(position).getRegionName());
			    intent.putExtras(b);
			    setResult(RESULT_OK, intent);
			    finish();
			}
		});
	}

	@Override
	public void refresh(Object... param) {
		
	}

	@Override
	public void onServiceError(Object... param) {
	}
	
	//加载regionID为1的地区到list
	public void getCity() {
		city_list = cityDao.getCity("1");
		for (Region region : city_list) {
			// There is no break, so if several regions had id 25 the last one wins.
			if (region.getRegionId() == 25) {
				city = region;
			}
		}
		city_lv.setAdapter(new CityAdapter(this, city_list));
	}
}
