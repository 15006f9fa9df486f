package com.syritix.coachapp.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicFragment;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.student.quanzi.ActivityNoticeList;
import com.syritix.coachapp.main.student.quanzi.ActivityPublishPhoto;
import com.syritix.coachapp.main.student.quanzi.AdapterCircleListView;
import com.syritix.coachapp.main.student.quanzi.BlogCommentForm;
import com.syritix.coachapp.main.student.quanzi.BlogForm;
import com.syritix.coachapp.main.student.quanzi.TagForm;
import com.syritix.coachapp.main.student.quanzi.UserInfoForm;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentDakaList extends BasicFragment implements
		View.OnClickListener {
	private final String TAG = "FragmentCircle";
	private BottomDialog dialog;
	private final int GET_PHOTO_FROM_ALBUM = 0;
	private final int GET_PHOTO_FROM_CAMERA = 1;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//temp file
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);//The Uri to store the big bitmap

	private ImageView alertWhite;
	private ListView circleLv;
	private TextView leftNumTv;
	private List<BlogForm> mForms;
	private AdapterCircleListView adapterCircleListView;
	private RelativeLayout mainLayout;

	private int start = 0;
	private int limit = 5;

	// 当前用户
	User me;

	private boolean canRefresh = true;
	private boolean firstRequest = true;
	private boolean isDownRefresh = false;
	private PtrClassicFrameLayout mPtrFrame;
	private View loadView;

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == "Daka.list") {
				removeLoadView();
				Type listType = new TypeToken<List<BlogForm>>() {
				}.getType();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<BlogForm> forms = gson.fromJson(intent.getStringExtra("jsonStr"), listType);
				if (mForms == null) {
					mForms = new ArrayList<>();
				}
				if (isDownRefresh) { // 如下拉刷新的话
					isDownRefresh = false;
					mForms.clear();
					mPtrFrame.refreshComplete();
					if (forms != null) {
						updateLocalBlogList(forms);
					}
				}
				if (forms != null) {
					mForms.addAll(forms);
					initData();
				}
				canRefresh = forms != null && forms.size() > 0;
			} else if (intent.getAction() == "Daka.like") {
				try {
					JSONObject object = new JSONObject(intent.getStringExtra("jsonStr"));
					long blogId = object.getLong("blogId");
					for (int i = 0;i < mForms.size();i ++) {
						if (mForms.get(i).getBlogId() == blogId) {
							if (mForms.get(i).getPointPraise() == 0) {
								mForms.get(i).setPointPraise(1);
								mForms.get(i).setLikeNum(mForms.get(i).getLikeNum() + 1);
							} else {
								mForms.get(i).setPointPraise(0);
								mForms.get(i).setLikeNum(mForms.get(i).getLikeNum() - 1);
							}
						}
					}
					initData();
				} catch (Exception e) {
					e.printStackTrace();
				}


			} else if (intent.getAction() == "Left.Num") {
				try {
					JSONObject object = new JSONObject(intent.getStringExtra("jsonStr"));
					int leftNum = object.getInt("count");
					if (leftNum > 0) {
						leftNumTv.setText(String.format("%d", leftNum));
						leftNumTv.setVisibility(View.VISIBLE);
					} else {
						leftNumTv.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else  if (intent.getAction() == "daka.list.refresh.error") {
				try {
					mPtrFrame.refreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	Receiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		me = UserDao.findUser(getActivity());
		View view = inflater.inflate(R.layout.activity_activity_quan_zi, container);
		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void toMe() {
		super.toMe();
		mainActivity.setTitle("学员动态");
		mainActivity.showLeftButtonWithImage(R.drawable.faxian_white);
		mainActivity.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertWhiteTap(); //去消息列表
			}
		});

		mainActivity.showRightButtonWithImage(R.drawable.student_camera);
		mainActivity.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cameraTap();
			}
		});
		if (firstRequest) {
			initView();
			firstRequest = false;
			if (mForms == null) {
				mForms = new ArrayList<>();
			}
			List<BlogForm> forms = getLocalBlogForms();
			if (forms != null) {
				mForms.addAll(forms);
				initData();
			}
		}
		this.sendLeftNumRequest();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		receiver = new Receiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("Daka.list");
		mFilter.addAction("Daka.like");
		mFilter.addAction("Left.Num");
		mFilter.addAction("daka.list.refresh.error");
		getActivity().registerReceiver(receiver, mFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		circleLv = (ListView) mainActivity.findViewById(R.id.circleLv);
		leftNumTv = (TextView) mainActivity.findViewById(R.id.leftNumTv);

		mPtrFrame = (PtrClassicFrameLayout) mainActivity.findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
		circleLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 滚动到底部时加载更多
						if (circleLv.getLastVisiblePosition() == (circleLv.getCount() - 1)) {
							if (canRefresh) {
								start = mForms.size();
								canRefresh = false;
								doGetCircleInfoRequest();
							}
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/** 消息提醒点击处理*/
	private void alertWhiteTap() {
		Intent intent = new Intent(getActivity(), ActivityNoticeList.class);
		startActivity(intent);
		leftNumTv.setVisibility(View.GONE);
	}

	/** 绑定数据*/
	private void initData() {
		if(adapterCircleListView == null) {
			circleLv = (ListView) mainActivity.findViewById(R.id.circleLv);
			adapterCircleListView = new AdapterCircleListView(mainActivity, mForms);
			circleLv.setAdapter(adapterCircleListView);
		}
		adapterCircleListView.notifyDataSetChanged();
	}


	public void refresh(Object... objects) {

	}

	public void onServiceError(Object... params) {
		removeLoadView();
	}

	private void showLoadView() {
		loadView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_bottom_load, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(loadView, params);
	}

	private void removeLoadView() {
		if (loadView != null) {
			mainLayout.removeView(loadView);
		}
	}

	// EventBus
	public void onEventMainThread(Object object) {
		int taskid = object instanceof ObjectEvent ? Integer.parseInt(((ObjectEvent) object).getTaskId().toString()) : -1;
		if (taskid == 307 || taskid == 303
				|| taskid == 305) {
			BlogForm blogForm = ((BlogForm) ((ObjectEvent) object).getObj());
			boolean isExist = false; // 先判断是否存在
			for (int index = 0;index < mForms.size();index ++) {
				if (blogForm.getBlogId() == mForms.get(index).getBlogId()) {
					mForms.remove(index);
					mForms.add(index, blogForm);
					isExist = true;
				}
			}
			if (!isExist) {
				mForms.add(0, blogForm);
			}
			adapterCircleListView.notifyDataSetChanged();
		} else {

			if (object instanceof Integer) {
				if ((Integer) object == 0 && mForms == null) {
					doGetCircleInfoRequest();
				}
			} else if (object instanceof ObjectEvent
					&& (Integer.parseInt(((ObjectEvent) object).getTaskId().toString()) == 304)) {
				mForms.clear();
				start = 0;
				doGetCircleInfoRequest();
			} else if (taskid == 403) {
				BlogForm form = ((BlogForm) ((ObjectEvent) object).getObj());
				for (int index = mForms.size() - 1; index >= 0; index --) {
					if (form.getBlogId() == mForms.get(index).getBlogId()) {
						mForms.remove(index);
					}
				}
				adapterCircleListView.notifyDataSetChanged();
			}
		}
	}

	// 动态列表请求
	private void doGetCircleInfoRequest() {
		RequestParams params = new RequestParams();
		String path = String.format("blog/list/%d/%d", start, limit);
		HttpHelper.doGetRequest(this.getActivity(), getString(R.string.request_url) + path, params, 302, "");
	}

	private void getPhotoFromAlbum() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		startActivityForResult(intent, GET_PHOTO_FROM_ALBUM);
	}

	private void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		startActivityForResult(intent, GET_PHOTO_FROM_CAMERA);
	}

	private void cameraTap() {
		View pView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_head_chage, null);
		Button popCameraBtn = (Button) pView.findViewById(R.id.popCameraBtn);
		Button popPhotoBtn = (Button) pView.findViewById(R.id.popPhotoBtn);
		Button popCancelBtn = (Button) pView.findViewById(R.id.popCancelBtn);
		popCameraBtn.setOnClickListener(this);
		popPhotoBtn.setOnClickListener(this);
		popCancelBtn.setOnClickListener(this);
		dialog = new BottomDialog(pView, getActivity());
		dialog.setTitleGone();
		dialog.show(mainActivity.findViewById(R.id.home_layout));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.popCameraBtn:
				goCamera();
				if(dialog != null)dialog.dismiss();
				break;

			case R.id.popPhotoBtn:
				getPhotoFromAlbum();
				if(dialog != null)dialog.dismiss();
				break;

			case R.id.popCancelBtn:
				if(dialog != null)dialog.dismiss();
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case GET_PHOTO_FROM_ALBUM:
				if (data != null) {
					Uri uri = data.getData();
					Intent intent = new Intent(getActivity(), ActivityPublishPhoto.class);
					intent.putExtra("imageUri", uri.toString());
					intent.putExtra("type", 0);
					startActivity(intent);
				}
				break;
			case GET_PHOTO_FROM_CAMERA:
				if (resultCode == Activity.RESULT_OK) {
					Intent intentTmp = new Intent(getActivity(), ActivityPublishPhoto.class);
					intentTmp.putExtra("imageUri", imageUri.toString());
					intentTmp.putExtra("type", 1);
					startActivity(intentTmp);
				}
				break;
		}
	}

	// 获取消息条数
	private void sendLeftNumRequest() {
		RequestParams params = new RequestParams();
		HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + "blog/count/unread", params, 404, "");
	}

	// 刷新数据
	protected void updateData() {
		start = 0;
		canRefresh = true;
		isDownRefresh = true;
		doGetCircleInfoRequest();

		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isDownRefresh){
					mPtrFrame.refreshComplete();
				}
			}
		},3000);
	}

	/** 存储到本地*/
	private void updateLocalBlogList(List<BlogForm> blogForms) {
		BlogForm.removeAll(mainActivity);
		TagForm.removeAll(mainActivity);
		BlogCommentForm.removeAll(mainActivity);
		UserInfoForm.removeAll(mainActivity);
		for (int i = 0;i < blogForms.size();i ++) {
			BlogForm blogForm = blogForms.get(i);
			BlogForm.addBlogForm(mainActivity, blogForm);
			List<BlogCommentForm> commentForms = blogForm.getBlogComments();
			for (int j = 0;j < commentForms.size();j ++) {
				BlogCommentForm commentForm = commentForms.get(j);
				BlogCommentForm.addBlogCommentForm(mainActivity, commentForm);
			}
			List<TagForm> tagForms = blogForm.getTagFroms();
			for (int k = 0;k < tagForms.size();k ++) {
				TagForm tagForm = tagForms.get(k);
				tagForm.setBlogId(blogForm.getBlogId());
				TagForm.addTagForm(mainActivity, tagForm);
			}
			UserInfoForm userInfoForm = blogForm.getUserInfoForm();
			userInfoForm.setBlogId(blogForm.getBlogId());
			UserInfoForm.addUserInfo(mainActivity, userInfoForm);
		}

	}

	/** 从本地读取*/
	private List<BlogForm> getLocalBlogForms() {
		List<BlogForm> blogForms = BlogForm.getBlogList(mainActivity);
		if (blogForms != null) {
			for (int i = 0; i < blogForms.size(); i++) {
				BlogForm blogForm = blogForms.get(i);
				List<BlogCommentForm> commentForms = BlogCommentForm.getListByBlogId(mainActivity, blogForm.getBlogId());
				blogForm.setBlogComments(commentForms);
				List<TagForm> tagForms = TagForm.getListByBlogId(mainActivity, blogForm.getBlogId());
				blogForm.setTagFroms(tagForms);
				blogForm.setUserInfoForm(UserInfoForm.getUserInfoByBlogId(mainActivity, blogForm.getBlogId()));
			}
		}
		return blogForms;
	}
}
