/*
 * Shows a summary of one training calendar entry and shares a link to it on WeChat. onCreate binds
 * the views and click handlers, registers the WeChat API, reads calendarId from the Intent and
 * totals the workout. The totals are strength weight, self-weight reps and aerobic calories. They
 * decide which of three row layouts fills weightTotalLayout and which check boxes become visible.
 * Either share button sends a webpage message and then finishes the activity, so api must already
 * be registered when a button is clicked.
 */
package com.syritix.coachapp.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.O2;
import com.syritix.coachapp.utils.CalUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class ActivityWxShare extends Activity {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private ImageButton sharedCircleOfFriend, shareFriend;
	/**
	 * Parts of the calendar entry, loaded in initWeightData and read again by the row builders,
	 * which rely on it being set first.
	 */
	List<ClassSettingPart> parts;
	private LinearLayout weightTotalLayout;
	private LinearLayout strongCheckLayout;
	private LinearLayout o2CheckLayout;
	private LinearLayout selfCheckLayout;

	/**
	 * Read from the Intent extra calendarId; 0 when the extra is missing.
	 */
	private long calendarId;

	/**
	 * Totals filled by initWeightData: reps of zero-weight sets, summed weights, and calories from
	 * aerobic motions. The type 2 and type 3 builders lower mStrongWeight as they print per-part
	 * rows, so that only the remainder is left.
	 */
	private int mSelfWeightTime = 0;
	private int mStrongWeight = 0;
	private int mCal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_share);
		// 点击外部消失
		setFinishOnTouchOutside(true);

		// init must run first, because initData adds rows to the layouts that init looks up and
		// changes their visibility.
		init();
		initData();

	}

	private void init() {
		sharedCircleOfFriend = (ImageButton) findViewById(R.id.sharedCircleOfFriend);
		shareFriend = (ImageButton) findViewById(R.id.shareFriend);

		weightTotalLayout = (LinearLayout) findViewById(R.id.weightTotalLayout);
		strongCheckLayout = (LinearLayout) findViewById(R.id.strongCheckLayout);
		o2CheckLayout = (LinearLayout) findViewById(R.id.o2CheckLayout);
		selfCheckLayout = (LinearLayout) findViewById(R.id.selfCheckLayout);

		// 朋友圈
		sharedCircleOfFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatShare(0);
				finish();
			}

		});

		// 朋友
		shareFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wechatShare(1);
				finish();
			}
		});

	}

	private void initData() {
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);

		calendarId = getIntent().getLongExtra("calendarId", 0);

		initWeightData();

	}

	private void showShare() {

	}

	/**
	 * 
	 * @param flag
	 *            (0：分享到朋友圈；1：分享到朋友)
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		// Example: calendarId 42 shared to a friend gives request_url followed by share/42/1/1.
		webpage.webpageUrl = getString(R.string.request_url) + "share/"
				+ calendarId + "/1/" + flag;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.shareTitle);
		msg.description = (flag == 1 ? getString(R.string.shareFriendContent)
				: getString(R.string.shareCircleContent));
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// flag 1 sends to a chat session; any other value sends to the timeline.
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Walks part, then motion, then set for calendarId, adds up the totals, then picks a row
	 * layout and shows the matching check boxes.
	 */
	private void initWeightData() {
		parts = ClassSettingPart.partsByCalendarId(this, calendarId);

		for (ClassSettingPart part : parts) {
			List<ClassSettingMotion> motions = ClassSettingMotion
					.motionsByPart(this, part);
			for (ClassSettingMotion motion : motions) {

				List<ClassSettingSet> sets = ClassSettingSet
						.setsByMotion(this, motion);
				for (ClassSettingSet set : sets) {
					// Sets under part id 9 count as aerobic: each set adds its motion's calories,
					// so three sets of motion 900 add 30. Other sets add their reps when their
					// weight is 0, and otherwise add their weight.
					if (part.getPartId() == 9) {
						// 读取有氧训练数据
						mCal += CalUtils.getCalById(Integer.parseInt(""
								+ motion.getMotionId()));
					} else {
						if (set.getWeight() == 0) {
							mSelfWeightTime += set.getReps();
						} else {
							mStrongWeight += set.getWeight();
						}
					}

				}

			}
		}

		// An O2 record for the entry adds its motion's calories one more time.
		O2 o2 = O2.findO2(this, calendarId);
		if (o2 != null) {
			mCal += CalUtils.getCalById(Integer.parseInt("" + o2.getMotionId()));
		}

		// Reps and calories both present selects type 1; neither present selects type 3; exactly
		// one present selects type 2.
		if (mCal > 0 && mSelfWeightTime > 0) {
			createWeightViewType1();
		} else if (mCal == 0 && mSelfWeightTime == 0) {
			createWeightViewType3();
		} else if (mCal == 0 || mSelfWeightTime == 0) {
			createWeightViewType2();
		}

		// 显示打卡box
		if (mSelfWeightTime > 0)
			selfCheckLayout.setVisibility(View.VISIBLE);
		if (mStrongWeight > 0)
			strongCheckLayout.setVisibility(View.VISIBLE);
		if (mCal > 0)
			o2CheckLayout.setVisibility(View.VISIBLE);
	}

	private void createWeightViewType1() {
		int index = 0;
		// The colour index moves on only past rows actually added, so the first row shown is
		// always orange.
		if (mStrongWeight > 0) {
			weightTotalLayout.addView(createViewText(index,
					getString(R.string.strongWeight), mStrongWeight + "kg"));
			index++;
		}
		weightTotalLayout.addView(createViewText(index,
				getString(R.string.selfWeight), mSelfWeightTime
						+ getString(R.string.ci)));
		index++;
		weightTotalLayout.addView(createViewText(index,
				getString(R.string.o2Weight), mCal + "Cal"));
	}

	private void createWeightViewType2() {
		int index = 0;
		// 显示2个训练部位+其他
		if (parts.size() > 2) {
			for (int i = 0; i < 2; i++) {
				int weight = 0;
				List<ClassSettingSet> sets = ClassSettingSet.setsByPart(this,
						parts.get(i));
				for (ClassSettingSet set : sets) {
					weight += set.getWeight();
				}
				weightTotalLayout.addView(createViewText(index,
						parts.get(i).getName() + getString(R.string.train),
						weight + "kg"));
				index++;
				mStrongWeight -= weight;
			}

			weightTotalLayout.addView(createViewText(index,
					getString(R.string.strongWeight), mStrongWeight + "kg"));

		} else {
			for (int i = 0; i < parts.size(); i++) {
				int weight = 0;
				List<ClassSettingSet> sets = ClassSettingSet.setsByPart(this,
						parts.get(i));
				for (ClassSettingSet set : sets) {
					weight += set.getWeight();
				}
				weightTotalLayout.addView(createViewText(index,
						parts.get(i).getName() + getString(R.string.train),
						weight + "kg"));
				index++;
			}
		}

		// 显示有氧或者自重训练
		if (mSelfWeightTime > 0) {

			weightTotalLayout.addView(createViewText(index,
					getString(R.string.selfWeight), mSelfWeightTime
							+ getString(R.string.ci)));
		} else {
			weightTotalLayout.addView(createViewText(index,
					getString(R.string.o2Weight), mCal + "Cal"));
		}
	}

	private void createWeightViewType3() {
		int index = 0;

		// 显示3个训练部位+其他
		if (parts.size() > 3) {
			for (int i = 0; i < 3; i++) {
				int weight = 0;
				List<ClassSettingSet> sets = ClassSettingSet.setsByPart(this,
						parts.get(i));
				for (ClassSettingSet set : sets) {
					weight += set.getWeight();
				}
				weightTotalLayout.addView(createViewText(index,
						parts.get(i).getName() + getString(R.string.train),
						weight + "kg"));
				index++;
				mStrongWeight -= weight;
			}

			weightTotalLayout.addView(createViewText(index,
					getString(R.string.strongWeight), mStrongWeight + "kg"));

		} else {
			for (int i = 0; i < parts.size(); i++) {
				int weight = 0;
				List<ClassSettingSet> sets = ClassSettingSet.setsByPart(this,
						parts.get(i));
				for (ClassSettingSet set : sets) {
					weight += set.getWeight();
				}
				weightTotalLayout.addView(createViewText(index,
						parts.get(i).getName() + getString(R.string.train),
						weight + "kg"));
				index++;
			}
		}

	}

	private View createViewText(int index, String left, String right) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_share_weight, null);
		TextView weightLabel = (TextView) view.findViewById(R.id.weightLabel);
		TextView weightText = (TextView) view.findViewById(R.id.weightText);
		weightLabel.setText(left);
		weightText.setText(right);
		// Indexes 0 to 3 pick orange, blue, green and orange; higher indexes keep the layout's own
		// text colour.
		switch (index) {
		case 0:
			weightText.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 1:
			weightText.setTextColor(getResources().getColor(R.color.blue));
			break;
		case 2:
			weightText.setTextColor(getResources().getColor(R.color.green));
			break;

		case 3:
			weightText.setTextColor(getResources().getColor(R.color.orange));
			break;
		}

		return view;

	}

}
