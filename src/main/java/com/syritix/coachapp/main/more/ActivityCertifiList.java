/*
 * Lists the coach's certificates and lets them be added or deleted. The right button toggles the
 * adapter's edit mode. While editing, tapping a row stores it in identify and sends a DELETE
 * request for its id; refresh later removes that same record locally, reloads the adapter,
 * broadcasts "Certificate.Changed", and resizes the list. The add button opens
 * ActivityCertificateAdd, and a returned result that carries data reloads the list.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.IdentifyDao;
import com.syritix.coachapp.db.entity.Identify;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书列表页
 */
public class ActivityCertifiList extends BasicActivity implements IActivity {

    private ListView certificateList;  //listView
    private List<Identify> identifyList = new ArrayList<>();  //数据集合
    private Button certificateAddBtn;  //添加按钮
    CertificateListAdapter adapter;
    /**
     * This holds the row whose delete request is in flight. refresh removes whatever it holds, so
     * a second tap before the reply replaces it.
     */
    Identify identify;
    List<String> certificates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_certificate_list);
        title_tv.setText(getString(R.string.listCertificate));
        init();
    }

    @Override
    public void init() {
        super.init();
        showRightButtonWithText(getString(R.string.edit));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setEditing(!adapter.isEditing());
            }
        });

        certificateList = (ListView) findViewById(R.id.certificateList);
        certificateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Outside edit mode, tapping a row does nothing.
                if(adapter.isEditing()) {
                    identify = (Identify) parent.getItemAtPosition(i);
                    doRequestDeleteCertificate(identify);
                }
            }
        });

        certificateAddBtn = (Button) findViewById(R.id.certificateAddBtn);
        certificateAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCertifiList.this,ActivityCertificateAdd.class);
                // onActivityResult ignores the request code and checks only that data is present.
                startActivityForResult(intent,0);
            }
        });

        adapter = new CertificateListAdapter(this);
        certificateList.setAdapter(adapter);

        // This is repeated after every reload in refresh and onActivityResult, so the list view is
        // re-measured whenever its rows change.
        Utils.setListViewHeightBasedOnChildren(certificateList);
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        showToast(getString(R.string.delete_ok));

        // The local record is removed only here, after the server reply, not when the row is
        // tapped.
        IdentifyDao.remove(this, identify);

        this.adapter.refresh();

        Intent i = new Intent("Certificate.Changed");
        sendBroadcast(i);

        Utils.setListViewHeightBasedOnChildren(certificateList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ActivityCertificateAdd returns an Intent only after a successful save; backing out
        // yields null data, so no reload happens.
        if (null != data) {
            this.adapter.refresh();
            Utils.setListViewHeightBasedOnChildren(certificateList);
        }
    }

    private void doRequestDeleteCertificate(Identify identify) {

        // The certificate's id is appended as the last path segment.
        String urlStr = getString(R.string.request_url) + "coach/certificate/" + identify.getIdentifyId();
        HttpHelper.doDeleteRequest(this, urlStr, 114, this.getString(R.string.deleting));
    }
}
