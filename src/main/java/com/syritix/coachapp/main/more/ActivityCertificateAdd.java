/*
 * A form for adding one certificate by name. The commit button posts the typed name with an empty
 * path. refresh parses the reply as a JSON object with "name" and "id", stores it locally through
 * IdentifyDao, returns the name to the caller, closes the screen, and broadcasts
 * "Certificate.Changed".
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.IdentifyDao;
import com.syritix.coachapp.db.entity.Identify;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 添加证书页
 */
public class ActivityCertificateAdd extends BasicActivity implements IActivity {

    private EditText certificateAddEt;  //输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_certificate_add);
        title_tv.setText(getString(R.string.addCertificate));
        init();
    }

    @Override
    public void init() {
        super.init();
        certificateAddEt = (EditText) findViewById(R.id.certificateAddEt);

        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setText(getString(R.string.commit));
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCertificate();
            }
        });
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        Log.i("certificateAdd", param[1].toString());
        try {
            JSONObject jsonObject = new JSONObject(param[1].toString());
            // The toast appears before the fields are read, so it shows even if reading "name" or
            // "id" then fails.
            Toast.makeText(this, getString(R.string.certificateAddToast), Toast.LENGTH_SHORT).show();
            Identify identify = new Identify();
            identify.setIdentifyName(jsonObject.getString("name"));
            // The id is read with getInt, so the reply's id must fit in an int.
            identify.setIdentifyId(jsonObject.getInt("id"));

            IdentifyDao.addIdentify(this, identify);

            Intent intent = new Intent();
            intent.putExtra("identifyName",jsonObject.getString("name"));
            // The code 0 equals Activity.RESULT_CANCELED; the list screen reacts to the non-null
            // Intent, not to this code.
            setResult(0,intent);

            // finish does not end this method, so the broadcast below still runs.
            finish();

            Intent i = new Intent("Certificate.Changed");
            sendBroadcast(i);
        } catch (Exception e) {}

    }

    //添加证书
    private void addCertificate() {
        RequestParams params = new RequestParams();
        // The text is sent exactly as typed, including an empty string.
        params.put("name", certificateAddEt.getText().toString());
        params.put("path","");
        HttpHelper.doPostRequest(this,getString(R.string.request_url) + "coach/certificate", params,22,getString(R.string.certificateAddLoad));
    }

}
