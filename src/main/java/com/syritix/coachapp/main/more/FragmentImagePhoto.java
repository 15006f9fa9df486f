/*
 * Shows a grid of photos for the coach's own page or, given a nonzero "userId" extra, for another
 * coach. onCreateView sends a GET tagged with code 17. The reply comes back through getImagePhotos
 * into refresh, which parses a JSON array of objects holding "path" and "id". From it, refresh
 * rebuilds pathList, pathStringList and pathArr, then sets a new grid adapter. A tap opens
 * ActivityPhotoSwitch with every path and the tapped position.
 */
package com.syritix.coachapp.main.more;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syritix.coachapp.R;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.student.ActivityPhotoSwitch;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentImagePhoto extends Fragment implements ActivityCoachMain.GetImagePhotosListener {
	
	private GridView ipMainGv;
	private AdapterImagePhoto adapter;
	private List<Map> pathList = new ArrayList<Map>();
	private User user;
	private long userId;
	
	/**
	 * Passed to the activity's startActivityForResult, so the result goes to the activity, not to
	 * this fragment.
	 */
	private static final int BIG_PHOTO_REQUEST =  0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_photo, container);
		
		user =UserDao.findUser(getActivity());
		// 0 for the coach's own page, else the coach shown by ActivityCoachMain
		userId = getActivity().getIntent().getLongExtra("userId", 0L);
		
		initImagePhoto(view);
		getImagePhoto();
		
		return view;
	}
	
	private void initImagePhoto(View v){
		ipMainGv = (GridView)v.findViewById(R.id.ipMainGv);
	}
	
	private void getImagePhoto(){
		// Both URLs end in the same fixed "0/100" segments and use code 17, so the reply goes to
		// the same case either way.
		if(userId==0){
			RequestParams params = new RequestParams();
			HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url)+"personphoto/"+"0/100", params, 17, "");
		}else{
			RequestParams params = new RequestParams();
			HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url)+"personphoto/by/user/"+userId+"/0/100",params, 17, "");
		}	
	}
	
	private List<String> pathStringList = new ArrayList<String>();
	
	String[] pathArr;
	
	/**
	 * param[0] is the request code and param[1] the JSON text. Codes other than 17 are ignored. A
	 * parse error part-way leaves the lists holding the entries read so far, while the grid keeps
	 * its previous adapter.
	 */
	public void refresh(Object ... param){
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
		gsonBuilder.create();
		try {
			switch (Integer.parseInt(param[0].toString())) {
			case 17:
				JSONArray jsonArray = new JSONArray(param[1]+"");
				pathList.clear();
				pathStringList.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				
				// pathArr is sized to the reply, and entry i matches grid position i. That is why
				// the click position alone picks the right photo.
				pathArr = new String[jsonArray.length()];
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map map =new HashMap();
					map.put("photoPath", jsonObject.getString("path"));
					map.put("photoId", jsonObject.getInt("id"));
					
					pathList.add(map);
					
					pathStringList.add(jsonObject.getString("path"));
					pathArr[i] = jsonObject.getString("path");
				}
				adapter = new AdapterImagePhoto(getActivity(), pathList);
				ipMainGv.setAdapter(adapter);
				// The listener reads pathArr when the tap happens, so it always uses the latest
				// reply.
				ipMainGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(), ActivityPhotoSwitch.class);
						new Gson();
						
						intent.putExtra("pathList", pathArr);
						intent.putExtra("index", position);
						intent.putExtra("photoAction", 1);
						getActivity().startActivityForResult(intent, BIG_PHOTO_REQUEST);
					}
				});
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getImagePhotos(Object id, Object info) {
		// id is the request code and info is the response body, in the order refresh expects.
		refresh(id,info);
	}
}
