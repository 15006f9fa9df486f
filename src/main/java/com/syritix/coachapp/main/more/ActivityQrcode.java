/*
 * Displays the stored coach's avatar, name and address and a QR code built from the user id joined
 * to a fixed caption.
 */
package com.syritix.coachapp.main.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.encoding.EncodingHandler;

public class ActivityQrcode extends BasicActivity implements IActivity {

	private HeadButton headImg;//我的头像
	private TextView nameTv;//我的姓名
	private TextView areaTv;//我的地区

	private ImageView qrcodeIv;//我的二维码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_qrcode);
		title_tv.setText("二维码名片");
		init();
	}

	@Override
	public void init() {
		super.init();
		headImg=(HeadButton)findViewById(R.id.headImg);//我的头像
		nameTv=(TextView)findViewById(R.id.nameTv);
		areaTv=(TextView)findViewById(R.id.areaTv);

		qrcodeIv=(ImageView)findViewById(R.id.qrcodeIv);

		User user = UserDao.findUser(this);
		ImageLoader.getInstance().displayImage(user.getAvatar(),headImg, CoachApplication.options);
		nameTv.setText(user.getUserName());
		// The address is shown only when set, while the name is written even if null.
		if (user.getAddress() != null) {
			areaTv.setText(user.getAddress());
		}

			try {
				// The text to encode is the user id followed directly by the caption, and 400 is
				// the requested size. If encoding throws, the trace is printed and the image view
				// stays empty.
				Bitmap qrcodeBitmap = EncodingHandler.createQRCode(user.getUserId()+"and“口袋教练”应用中教练名片的二维码", 400);
				qrcodeIv.setImageBitmap(qrcodeBitmap);
			}catch (Exception e){
				e.printStackTrace();
			}



	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
	}
}
