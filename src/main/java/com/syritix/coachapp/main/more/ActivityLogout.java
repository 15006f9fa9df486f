/*
 * Shows which sign-in methods (phone, WeChat, QQ, Weibo) are bound to the current account, lets
 * the user bind an unbound one, and logs out. onCreate registers each platform's credentials with
 * ShareSDK and builds a loading dialog. onResume requests the binding list, and refresh marks
 * bound rows when the 407 response arrives. Tapping an unbound third-party row shows the dialog
 * and asks that platform for the user's profile. The ShareSDK callbacks post the result to
 * handler, handleMessage picks out the platform user id, and a confirmation dialog leads to
 * submitRequest, whose 408 response makes refresh reload the list.
 */
package com.syritix.coachapp.main.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.IdentifyDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.CustomMotion;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.SkillType;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.entry.LoginActivity;
import com.syritix.coachapp.entry.RegisterActivity;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityLogout extends BasicActivity implements IActivity ,PlatformActionListener,
        Handler.Callback{

    /**
     * Each platform has a pair of views: the Text view shows the account (only filled for phone)
     * and the Bt view shows the bind state, which bindClick reads before acting.
     */
    private TextView phoneText;
    private TextView phoneBt;

    private TextView weixinText;
    private TextView weixinBt;

    private TextView qqText;
    private TextView qqBt;

    private TextView weiboText;
    private TextView weiboBt;
    /**
     * Holds the current bind confirmation dialog so its buttons can dismiss it;
     * doPostThirdLoginRequest replaces it on each call.
     */
    private AlertDialog loginOutAlert;
    /**
     * Loading dialog shown while a platform authorizes; cancel, error, service-error and
     * bind-success paths all dismiss it, as does the step before the confirmation dialog.
     */
    private Dialog dialog;
    /**
     * Message codes for handler; handleMessage shows a toast for the cancel and error codes and
     * starts the bind for the complete code.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    /**
     * Built in onCreate on the UI thread, so messages sent from the ShareSDK callbacks are handled
     * by handleMessage on that thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_logout);
        setTitle("账号管理");

        // 初始化ShareSDK
        ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");

        // Dev info maps use string values only; they are registered below in onCreate, before any
        // tap can reach bindClick, so getPlatform sees these settings when authorize runs.
        HashMap<String, Object> qqdev = new HashMap<String, Object>();
        qqdev.put("Id", "3");
        qqdev.put("SortId", "3");
        qqdev.put("AppId", "YOUR_QQ_APP_ID");
        qqdev.put("AppKey", "YOUR_QQ_APP_KEY");
        qqdev.put("ShareByAppClient", "true");
        qqdev.put("Enable", "true");
        qqdev.put("RedirectUrl", "http://www.sharesdk.cn");


        HashMap<String, Object> wxdev = new HashMap<String, Object>();
        wxdev.put("Id", "2");
        wxdev.put("SortId", "2");
        wxdev.put("AppId", "YOUR_WECHAT_APP_ID");
        wxdev.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wxdev.put("ShareByAppClient", "true");
        wxdev.put("Enable", "true");
        wxdev.put("RedirectUrl", "http://www.sharesdk.cn");

        HashMap<String, Object> wbdev = new HashMap<String, Object>();
        wbdev.put("Id", "1");
        wbdev.put("SortId", "1");
        wbdev.put("AppKey", "YOUR_WEIBO_APP_KEY");
        wbdev.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
        wbdev.put("ShareByAppClient","true");
        wbdev.put("Enable", "true");
        wbdev.put("RedirectUrl", "http://www.weibo.com");

        ShareSDK.setPlatformDevInfo(QQ.NAME, qqdev);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wxdev);
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, wbdev);

        phoneText = (TextView) findViewById(R.id.count_phone_tv);
        phoneBt = (TextView) findViewById(R.id.count_phone_bt);

        weixinText =(TextView)findViewById(R.id.count_weixin_tv);
        weixinBt = (TextView)findViewById(R.id.count_weixin_bt);

        qqText = (TextView)findViewById(R.id.count_qq_tv);
        qqBt = (TextView)findViewById(R.id.count_qq_bt);

        weiboText = (TextView)findViewById(R.id.count_weibo_tv);
        weiboBt = (TextView)findViewById(R.id.count_weibo_bt);
        handler = new Handler(this);

        // Anonymous Dialog subclass inflates the load layout in its own onCreate, which runs on
        // the first show, so nothing is built until a bind starts.
        dialog = new Dialog(this, R.style.dialog) {
            protected void onCreate(android.os.Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.load);
                TextView load_tv = (TextView) findViewById(R.id.load_tv);
                load_tv.setText("读取中,请稍候...");//提示标题
            }
        };
        // Taps outside do not close it, so it stays up until one of the callbacks dismisses it.
        dialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from RegisterActivity after binding a phone
        // shows the new state.
        getDataRequest();
    }

    /**
     * Fires the server logout without waiting and ignores its response, then deletes each local
     * table listed before leaving for the login screen.
     */
    public void logout(View v) {
        String url = getString(R.string.request_url)+"user/loginOut/"+1;
        AsyncHttpClient cl = new AsyncHttpClient();
        cl.get(this, url, new JsonHttpResponseHandler());

        KeyValues.removeAll(this);//删除登录信息
        Student.removeAll(this);//删除Student信息
        Friend.removeAll(this);//删除friend信息
        UserDao.removeAll(this);//删除userDao信息
        CalendarModel.removeAll(this);//删除课表信息
        SkillType.removeAll(this);//删除skill信息
        IdentifyDao.removeAll(this);//删除identify信息
        CustomMotion.removeAll(this);
        CustomPart.removeAll(this);
        ClassSettingPart.removeAll(this);
        ClassSettingMotion.removeAll(this);
        ClassSettingSet.removeAll(this);

        Intent intent = new Intent();
        intent.setClass(this,LoginActivity.class);
        // CLEAR_TOP drops activities above LoginActivity if it is already in the stack, and finish
        // removes this screen so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //获取用户第三方绑定列表
    public void getDataRequest() {
        // Request key 407 is the one refresh treats as the binding list; no params and an empty
        // progress message are passed.
        String url = getString(R.string.request_url)+ "userV2";
        HttpHelper.doGetRequest(this, url, null, 407, "");
    }

    @Override
    public void onServiceError(Object... vals) {
        super.onServiceError(vals);
        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * val[0] is the request key and val[1] the response body; any parse error is caught and
     * printed, leaving the views as they were.
     */
    @Override
    public void refresh(Object... val) {
        super.refresh(val);
        try{
            int key = Integer.parseInt(val[0].toString());
            switch (key) {
                case 407:
                    // Each entry carries type and uuId, for example {"type":"qq","uuId":"..."}
                    // marks the QQ button bound; rows missing from the array are not reset.
                    JSONArray array = new JSONArray(
                            val[1].toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject countObj = array.getJSONObject(i);
                        String type = countObj.getString("type");
                        String uuIdStr = countObj.getString("uuId");
                        // The phone row needs a non-empty uuId, which it also displays; the other
                        // rows are marked bound on type alone, with the label "已绑定" (bound), a
                        // white background and blue text.
                        if(type.equals("phone")&&!uuIdStr.isEmpty()){
                            phoneText.setText(uuIdStr);
                            phoneBt.setText("已绑定");
                            phoneBt.setBackgroundColor(getResources().getColor(R.color.white));
                            phoneBt.setTextColor(getResources().getColor(R.color.blue));
                        }else if(type.equals("weichat")){
                            weixinBt.setText("已绑定");
                            weixinBt.setBackgroundColor(getResources().getColor(R.color.white));
                            weixinBt.setTextColor(getResources().getColor(R.color.blue));
                        }else if(type.equals("qq")){
                            qqBt.setText("已绑定");
                            qqBt.setBackgroundColor(getResources().getColor(R.color.white));
                            qqBt.setTextColor(getResources().getColor(R.color.blue));
                        }else if(type.equals("weibo")){
                            weiboBt.setText("已绑定");
                            weiboBt.setBackgroundColor(getResources().getColor(R.color.white));
                            weiboBt.setTextColor(getResources().getColor(R.color.blue));
                        }
                    }
                    break;
                // Bind succeeded: close the dialog, show a toast, and fetch the list again so the
                // new row turns bound.
                case 408:
                    if(dialog!=null)
                        dialog.dismiss();
                    Toast.makeText(this,"绑定成功",Toast.LENGTH_SHORT).show();
                    getDataRequest();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the tapped row's id; each branch acts only while its button still reads "未绑定"
     * (unbound), so once refresh has set the bound label a tap does nothing.
     */
    public void bindClick(View view){
        switch (view.getId()){
            case R.id.bind_phone_layout:
                if(phoneBt.getText().equals("未绑定")){
                    // Phone binding goes through the register screen rather than ShareSDK.
                    getoRegistActivity();
                }
                break;

            case R.id.bind_weixin_layout:
                if(weixinBt.getText().equals("未绑定")){
                    // Shown before authorizing and closed by onCancel, onError or
                    // doPostThirdLoginRequest.
                    dialog.show();
                    Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(plat);
                }
                break;

            case R.id.bind_qq_layout:
                if(qqBt.getText().equals("未绑定")){
                    dialog.show();
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    authorize(qq);
                }
                break;

            case R.id.bind_weibo_layout:
                if(weiboBt.getText().equals("未绑定")){
                    dialog.show();
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    authorize(weibo);
                }
                break;
        }
    }

    // =========================================第三方授权
    // 授权
    private void authorize(Platform plat) {

        if (plat != null) {
            // The listener is set before showUser so the results reach this activity;
            // showUser(null) asks for the authorized user's own profile, returned through
            // onComplete.
            plat.setPlatformActionListener(this);
            plat.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // Only user-info results go on; the platform and the result map are packed as index 0 and
        // 1, the order handleMessage unpacks them in.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[] { plat, res };
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // For WeChat the toast is posted through a main-looper Handler with zero delay, so it runs
        // on the UI thread whatever thread reported the error.
        if (platform.getName().equals(Wechat.NAME)) {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    showToast("请先安装微信");
                }
            }, 0);
        }
        // Every error closes the loading dialog, whichever platform failed.
        if(dialog!=null)
            dialog.dismiss();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if(dialog!=null)
            dialog.dismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL:
                Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_COMPLETE:

                Object[] objs = (Object[]) msg.obj;
                Platform platform = (Platform) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                if (platform.getName().equals(QQ.NAME)) {
                    // For QQ the id comes from the platform's stored user id and nothing happens
                    // if it is null; Weibo and WeChat take it from the result map ("id" and
                    // "openid").
                    if (platform.getDb().getUserId() != null) {

                        String userName = res.get("nickname").toString();
                        String headUrl = res.get("figureurl_qq_2").toString();
                        String openId = platform.getDb().getUserId();

                        doPostThirdLoginRequest(openId, headUrl, userName,
                                "qq");
                    }
                } else if (platform.getName().equals(SinaWeibo.NAME)) {

                        String userName = res
                                .get("name").toString();
                        String userHead = res
                                .get("avatar_hd").toString();

                        String openId = res.get("id").toString();
                        doPostThirdLoginRequest(openId, userHead, userName,
                                "weibo");


                } else if (platform.getName().equals(Wechat.NAME)) {

                    String userName = res.get("nickname").toString();
                    String headUrl = res.get("headimgurl").toString();
                    String openId = res.get("openid").toString();

                    // "weichat" is the type the server returns in the binding list, so it must
                    // match the string refresh compares.
                    doPostThirdLoginRequest(openId, headUrl, userName,
                            "weichat");
                }

                break;
            case MSG_AUTH_ERROR:
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false tells the Handler the message was not consumed, so its own handleMessage
        // also runs.
        return false;
    }

    /**
     * headUrl and userName travel with the request but submitRequest sends only the id and type;
     * only the confirm button submits.
     */
    private void doPostThirdLoginRequest(final String otherid,
                                         final String headUrl, final String userName, final String type) {
        if(dialog!=null)
            dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_tip));
        builder.setMessage("确定要绑定当前账号吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loginOutAlert != null) {
                    loginOutAlert.dismiss();
                }
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loginOutAlert != null) {
                    loginOutAlert.dismiss();
                }
                submitRequest(otherid, headUrl, userName, type);
            }
        });
        // Not cancelable, so the user has to press one of the two buttons to close it.
        builder.setCancelable(false);

        loginOutAlert = builder.create();
        loginOutAlert.show();

    }

    /**
     * Posts appId 0, the platform id as uuId, and the type; key 408 routes the success to
     * refresh's bind branch.
     */
    private void submitRequest(String otherid, String headUrl, String userName, String type) {
        RequestParams params = new RequestParams();
        params.put("appId",0);
        params.put("uuId",otherid);
        params.put("type",type);

        String url = getString(R.string.request_url)+ "userV2/bind";
        HttpHelper.doPostRequest(this, url, params, 408, "处理中,请稍候...");
    }

    /**
     * Opens RegisterActivity with extra isBind set to true; the phone row updates on return
     * through onResume.
     */
    private void getoRegistActivity(){
        Intent intent = new Intent(this,RegisterActivity.class);
        intent.putExtra("isBind",true);
        startActivity(intent);
    }
}
