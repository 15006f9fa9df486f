/*
 * Shows a coach's introduction: gym name, address, a grid of skills and a list of certificates.
 * With no "userId" extra it fills the views straight away from the stored user, skill types and
 * identifies. With one, it only sends a coach-info request, and the views are built later when
 * setCoach hands in the coach and both lists. The userId field is also the mode flag:
 * initSkillGridView and initCertificate reload local data only while it is 0. Otherwise they keep
 * the lists given to setCoach.
 */
package com.syritix.coachapp.main.more;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.GridViewInListView;
import com.syritix.coachapp.db.dao.IdentifyDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.Identify;
import com.syritix.coachapp.db.entity.SkillType;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCoachIntruduction extends Fragment {

	private User user;
	private TextView ciGymNameTv,ciGymAddrTv;
	private GridViewInListView ciBegoodGv;
	private ListView ciCertificateLv;

	private LinearLayout ciBeGoodLayout,ciCertificateLayout;
	
	private AdapterAddSkill adapterAddSkill;
	private List<Map> skillList = new ArrayList<Map>();
	
	private TextView ciBeGoodDefaultTv;
	
	/**
	 * Stays 0 unless the intent carries a nonzero "userId", which is what switches the two init
	 * methods away from local queries.
	 */
	long userId;
	

	List<Identify> identifyList;
	List<SkillType> skillTypeList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coach_intruduction,container);
		
		// Without a "userId" extra the logged-in coach is shown, otherwise the given coach is fetched
		if(0L==(getActivity().getIntent().getLongExtra("userId", 0L))){
			// If no user is stored this is null, and no view gets filled.
			user = UserDao.findUser(getActivity());
		}else{
			userId =getActivity().getIntent().getLongExtra("userId", 0L);
			// The request is only sent here, so user is still null and the initialisation below is
			// skipped on this path.
			searchCoachById(userId);
		}
		
		// On the "userId" path the views are filled by setCoach once the coach has arrived.
		if (user != null) {
			initCoachIntruduction(view);
		}

		return view;
	}

	/** Another coach's data, fetched by ActivityCoachMain (request 34). */
	public void setCoach(User user, List<SkillType> skillTypeList, List<Identify> identifyList) {
		this.user = user;
		this.skillTypeList = skillTypeList;
		this.identifyList = identifyList;
		// getView() is null until onCreateView has returned, so this must only be called after the
		// fragment's view exists.
		initCoachIntruduction(getView());
	}

	private void initCoachIntruduction(View v){
		ciGymNameTv = (TextView)v.findViewById(R.id.ciGymNameTv);
		ciGymAddrTv = (TextView)v.findViewById(R.id.ciGymAddrTv);
		
		ciBegoodGv = (GridViewInListView)v.findViewById(R.id.ciBegoodGv);
		ciBeGoodLayout = (LinearLayout)v.findViewById(R.id.ciBeGoodLayout);

		// A null or empty gym name leaves the TextView with whatever the layout gives it; the
		// address below works the same way.
		if (user!=null&&user.getGymName()!=null&& !"".equals(user.getGymName())){
			ciGymNameTv.setText(user.getGymName());
		}
		
		if (user!=null&&user.getAddress()!=null&& !"".equals(user.getAddress())){
			ciGymAddrTv.setText(user.getAddress());
		}
		
		initSkillGridView();
		
		ciCertificateLv = (ListView)v.findViewById(R.id.ciCertificateLv);
		ciCertificateLayout = (LinearLayout)v.findViewById(R.id.ciCertificateLayout);
		
		initCertificate();
	}
	
	/**
	 * Builds one map per skill type, using typeId - 1 as the index into both arrays, so ids must
	 * lie in 1..6. For example, type id 3 gives index 2, which is the skill3 name and the image
	 * "gengduo0".
	 */
	private void initSkillGridView(){
		if (userId==0L) {
			skillTypeList = SkillType.queryAll(getActivity());
		}
		Log.i("profile skill==",""+(skillTypeList==null?0:skillTypeList.size()));
		// Clearing first keeps a second run, such as setCoach after the view exists, from
		// appending duplicates. Notifying the old adapter keeps it in step with the emptied list.
		skillList.clear();
		if(adapterAddSkill!=null){
			adapterAddSkill.notifyDataSetChanged();
		}

		String[] nameArray = { getString(R.string.skill1),
				getString(R.string.skill2), getString(R.string.skill3),
				getString(R.string.skill4), getString(R.string.skill5), getString(R.string.skill6) };

		String[] imgArray = { "gengduo1", "gengduo4", "gengduo0", "gengduo2",
				"gengduo3", "gengduo5" };
		
		if (skillTypeList!=null&&skillTypeList.size()>0) {
			// Skill type ids are 1-based indexes into the name and image arrays
			for(int i=0;i<skillTypeList.size();i++){
				Map map = new HashMap();
				// The long index is turned into an int by way of its decimal string.
				map.put("name", nameArray[Integer.parseInt(""+(skillTypeList.get(i).getTypeId()-1L))]);
				map.put("image",imgArray[Integer.parseInt(""+(skillTypeList.get(i).getTypeId()-1L))]);
				map.put("select", 0);
				skillList.add(map);
			}
			ciBegoodGv.setVisibility(View.VISIBLE);
			adapterAddSkill = new AdapterAddSkill(getActivity(), skillList);
			ciBegoodGv.setAdapter(adapterAddSkill);
		}else {
			// With no skills, the whole section is hidden, not just the grid.
			ciBeGoodLayout.setVisibility(View.GONE);
		}

	}
	
	private void initCertificate(){
		if (userId==0L) {
			identifyList = IdentifyDao.queryAllIdentify(getActivity());
		}
		
		if(identifyList!=null&&identifyList.size()>0){
			if (userId==0L) {
				// On the own-page path the adapter gets no list, and identifyList is only used to
				// decide whether the section is shown.
				ciCertificateLv.setAdapter(new CertificateListAdapter(getActivity()));
			}else {
				ciCertificateLv.setAdapter(new CertificateListAdapter(getActivity(),identifyList));
			}
			
		}else {
			// Both the list and its surrounding layout are hidden, so no empty heading is left.
			ciCertificateLv.setVisibility(View.GONE);
			ciCertificateLayout.setVisibility(View.GONE);
		}		
	}
	
	private void searchCoachById(long userId){
		RequestParams params = new RequestParams();
		// The reply is tagged with code 34. The URL is request_url followed by
		// "user/<id>/coach/info", with empty params.
		HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url)+"user/"+userId+"/coach/info", params, 34, "");
	}
}
