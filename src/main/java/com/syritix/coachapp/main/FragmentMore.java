/*
 * Builds the "more" tab: a header showing the stored user's name, signature and avatar, above a
 * fixed eight-row settings list whose rows open other screens or start an update check.
 * onCreateView fills the header from UserDao and then calls initViews, which wires the list
 * adapter and click handling to contentView. A broadcast receiver, registered in onAttach and
 * unregistered in onDetach, refreshes the header when user info changes and redraws the list when
 * the version changes. A WeChat web-page share path builds a message and sends it through the
 * SDK's IWXAPI.
 */
package com.syritix.coachapp.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicFragment;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.editclass.SelectPartActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.more.ActivityCalendarSync;
import com.syritix.coachapp.main.more.ActivityCoachMain;
import com.syritix.coachapp.main.more.ActivityFeedBack;
import com.syritix.coachapp.main.more.ActivityLogout;
import com.syritix.coachapp.main.more.ActivityProfile;
import com.syritix.coachapp.main.stat.ActivityMonthStat;
import com.syritix.coachapp.manager.UpdateManager;
import com.syritix.coachapp.service.CoachApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentMore extends BasicFragment {
	
	private final String TAG = "FragmentMore";
	/**
	 * Root view inflated in onCreateView; initViews looks up its children through this field, so
	 * it must be set before initViews runs.
	 */
	private View contentView = null;

	public FragmentMore() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_more, container);
		header_image_view = (HeadButton)contentView.findViewById(R.id.header_image_view);
        name = (TextView) contentView.findViewById(R.id.name);
        signature = (TextView) contentView.findViewById(R.id.signature);

        // The name is always shown for a stored user, but signature and avatar are only applied
        // when non-empty, so the layout's defaults stay in place otherwise.
        User user = UserDao.findUser(getActivity());
        if (user != null) {
            name.setText(user.getUserName());

            if(user.getSignature() != null && !"".equals(user.getSignature())){
            	signature.setText(user.getSignature());
            }

            if (user.getAvatar() != null && !"".equals(user.getAvatar())) {
                ImageLoader.getInstance().displayImage(
                        user.getAvatar(), header_image_view, CoachApplication.options);
            }
        }

		// Called after contentView and the header views are assigned, because initViews reads
		// contentView.
		initViews();		

		return contentView;
	}

    @Override
    public void onResume(){
        super.onResume();

        // Redraws every row on return to the tab so the update row re-reads the package info and
        // the stored server version.
        settingAdapter.notifyDataSetChanged();
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // The instance is kept in a field because onDetach must unregister this same object; it
        // listens for the two actions Receiver handles.
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("User.Info.changed");
        intentFilter.addAction("Version.Changed");
        getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();

        // Unregisters through getActivity(), so it relies on the fragment still having its
        // activity at this point, after super.onDetach().
        getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void toMe() {
		super.toMe();

		// Sets the host title key and passes zero as the badge count each time this tab is
		// switched to.
		mainActivity.setTitle("moreTab");
		mainActivity.setBadgeCount(0);
	}
	private void checkUpdate(){
        new UpdateManager(getActivity()).checkUpdateInfo(true);
	}
	
	private void toEditMotion(){
		Intent intent = new Intent(getActivity(), SelectPartActivity.class);
		// Passes true under the "editable" key to SelectPartActivity.
		intent.putExtra("editable", true);
		
		startActivity(intent);
	}
	

	
	
	private ListView settingListView;
	/**
	 * Package-private and null until initViews runs; onResume and versionChanged both call
	 * notifyDataSetChanged on it.
	 */
	SettingAdpater settingAdapter;
	private Intent intent;

    private HeadButton header_image_view;;
    private TextView name;
    private TextView signature;

    Receiver receiver;

	private void initViews() {
		//setting item list
		settingListView = (ListView)contentView.findViewById(R.id.setting_list_view);
		settingAdapter = new SettingAdpater();
		settingListView.setAdapter(settingAdapter);
		
		settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
                // Click positions must stay in step with the row order in SettingAdpater.getView
                // and with its count of 8, or a tap opens a different screen than the row shows.
                switch (position) {
                    case 0:
                        intent =new Intent(getActivity(),ActivityCoachMain.class);
                        startActivity(intent);
                        break;


                    case 1:   //跳转到统计界面
                        intent =new Intent(getActivity(),ActivityMonthStat.class);
                        // Passes today's date as a yyyy-MM-dd string (four-digit year, two-digit
                        // month and day) under the "monthDate" key.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        intent.putExtra("monthDate", sdf.format(new Date()));

                        startActivity(intent);
                        break;

                    case 2:   //基本资料
                        intent = new Intent();
                        intent.setClass(getActivity(), ActivityProfile.class);
                        getActivity().startActivity(intent);
                        break;

                    case 3:
                        toEditMotion();
                        break;

                    case 4:
                        checkUpdate();
                        break;

                    case 5:   //日历同步
                        intent =new Intent(getActivity(),ActivityCalendarSync.class);
                        startActivity(intent);
                        break;
                    case 6:   //意见反馈
                        intent =new Intent(getActivity(),ActivityFeedBack.class);
                        startActivity(intent);
                        break;
                    case 7:   //账号管理
                        Intent intentLogout= new Intent();
                        intentLogout.setClass(getActivity(), ActivityLogout.class);
                        getActivity().startActivity(intentLogout);
                        break;
                }
			}
		});

		ImageView settingIcon = (ImageView) contentView.findViewById(R.id.setting_image);
		settingIcon.setClickable(true);
		// The header settings icon opens the same profile screen as list position 2.
		settingIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityProfile.class);
				getActivity().startActivity(intent);
			}
		});
	}

    /**
     * Unlike onCreateView, avatar and signature are applied without an emptiness check, so an
     * empty signature clears the text; the name is only replaced when non-empty, so an empty name
     * keeps the old one.
     */
    private void userInfoUpdated(){
        User user = UserDao.findUser(getActivity());

        ImageLoader.getInstance().displayImage(
                user.getAvatar(), header_image_view, CoachApplication.options);

        signature.setText(user.getSignature());

        String name = user.getUserName();
        if(name != null && !name.isEmpty()){
            this.name.setText(name);
        }
    }

    private void versionChanged(){
        // Redrawing the list makes position 4 recompute the version text and the new-version tip.
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * The two action checks are independent; an intent with any other action does nothing.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("User.Info.changed".equals(intent.getAction())){
                userInfoUpdated();
            }
            if("Version.Changed".equals(intent.getAction())){
                versionChanged();
            }
        }
    }



	private class SettingAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed row count; the click switch in initViews handles positions 0 to 7, matching
			// it.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			// Items carry no data beyond their position; getView picks content purely from the
			// position.
			return new Integer(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder{
			ImageView icon;
			TextView name;
			TextView info;
			TextView seperateLine;
			TextView newTips;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			// A null convertView means a fresh row: inflate it and build its holder; otherwise
			// reuse the holder stored in the tag.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_more, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.info = (TextView) convertView.findViewById(R.id.info);
				viewHolder.newTips = (TextView) convertView.findViewById(R.id.newTips);
				viewHolder.seperateLine = (TextView) convertView.findViewById(R.id.seperate_line);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Each case sets the icon, label and the visibility of info, newTips and the
			// separator, so a recycled row never keeps another row's state.
			switch (position) {
			case 0:
                viewHolder.icon.setImageResource(R.drawable.morecell00);
                viewHolder.name.setText("个人主页");
                viewHolder.info.setVisibility(View.GONE);
                viewHolder.newTips.setVisibility(View.GONE);
                viewHolder.seperateLine.setVisibility(View.GONE);
                break;
			case 1:
				viewHolder.icon.setImageResource(R.drawable.morecell01);
				viewHolder.name.setText("我的统计");
				viewHolder.info.setVisibility(View.GONE);
				viewHolder.newTips.setVisibility(View.GONE);
				viewHolder.seperateLine.setVisibility(View.VISIBLE);
				break;
            case 2:
                viewHolder.icon.setImageResource(R.drawable.morecell02);
                viewHolder.name.setText("基本资料");
                viewHolder.info.setVisibility(View.GONE);
                viewHolder.newTips.setVisibility(View.GONE);
                viewHolder.seperateLine.setVisibility(View.GONE);
                break;
			case 3:
				viewHolder.icon.setImageResource(R.drawable.morecell10);
				viewHolder.name.setText("编辑动作");
				viewHolder.info.setVisibility(View.GONE);
				viewHolder.newTips.setVisibility(View.GONE);
				viewHolder.seperateLine.setVisibility(View.GONE);
				break;
			case 4:
				viewHolder.icon.setImageResource(R.drawable.morecell11);
				viewHolder.name.setText("检查更新");
				viewHolder.seperateLine.setVisibility(View.GONE);

                // If the package lookup throws, packageInfo stays null and the else branch hides
                // both the version text and the tip.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                }catch(Exception e){
                    e.printStackTrace();
                }

                if(packageInfo != null) {
                    viewHolder.info.setVisibility(View.VISIBLE);
                    viewHolder.info.setText("v" + packageInfo.versionName);

                    int versionCode = packageInfo.versionCode;
                    // The stored "server.version" value defaults to the installed versionCode, so
                    // with no stored value the two are equal and no tip shows; with installed 12
                    // and stored 13, 13 > 12 makes the tip visible.
                    int serverVersion = KeyValues.intForKey(getActivity(), "server.version", versionCode);
                    if(serverVersion > versionCode){
                        viewHolder.newTips.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.newTips.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.info.setVisibility(View.GONE);
                    viewHolder.newTips.setVisibility(View.GONE);
                }
				break;
			case 5:
				viewHolder.icon.setImageResource(R.drawable.morecell13);
				viewHolder.name.setText("日历同步");
				viewHolder.seperateLine.setVisibility(View.GONE);
				viewHolder.info.setVisibility(View.GONE);
				viewHolder.newTips.setVisibility(View.GONE);
				break;
			case 6:
				viewHolder.icon.setImageResource(R.drawable.morecell14);
				viewHolder.name.setText("意见反馈");
				viewHolder.seperateLine.setVisibility(View.GONE);
				viewHolder.info.setVisibility(View.GONE);
				viewHolder.newTips.setVisibility(View.GONE);
				break;
            case 7:
                viewHolder.icon.setImageResource(R.drawable.count_icon);
                viewHolder.name.setText("账号管理");
                viewHolder.info.setVisibility(View.GONE);
                viewHolder.newTips.setVisibility(View.GONE);
                viewHolder.seperateLine.setVisibility(View.GONE);
                break;
			}
			
			return convertView;
		}
		
	}
	
	/*分享*/
	private IWXAPI api ;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * 显示分享的页面
	 */
	private void showShare() {	
		// Creates and registers a new API object on each call, then shares with flag 1.
		api = WXAPIFactory.createWXAPI(getActivity(), APP_ID, true);
		api.registerApp(APP_ID);
		wechatShare(1);
	}

	private void wechatShare(int flag) {

		WXWebpageObject webpage = new WXWebpageObject();
		// The flag is appended after "share//1", so flag 1 gives a URL ending in "share//11" after
		// the request_url string.
		webpage.webpageUrl = getString(R.string.request_url) + "share//1"+flag ;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.shareTitle);
		msg.description = "这里填写内容";
        // The thumbnail is decoded from the head_default drawable for every share.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.head_default);
        msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as a string, identifies this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Flag 0 selects scene 0; any other flag value selects scene 1.
		req.scene = flag==0 ? 0:1;

		api.sendReq(req);

	}

}
