/*
 * Lets the user edit a signature. The field starts with the stored User's signature, and the
 * commit button sends any non-empty text as a PUT request. refresh, called with the reply, saves
 * the text locally, returns it to the caller and closes the screen. An empty text only shows a
 * toast and sends nothing.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;

import org.json.JSONObject;

/**
 * Edits the signature. The local User changes once the server has it, and the caller gets the
 * text back under "sign".
 */
public class ActivitySign extends BasicActivity {
    EditText popSignEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.pop_sign);
        setTitle(getString(R.string.sign));
        popSignEt = (EditText) findViewById(R.id.popSignEt);
        popSignEt.setText(UserDao.findUser(this).getSignature());

        showRightButtonWithText(getString(R.string.commit));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sign = popSignEt.getText().toString();
                if (sign.isEmpty()) {
                    showToast(getString(R.string.signUpdateNotNullToast));
                } else {
                    RequestParams params = new RequestParams();
                    params.put("signature", sign);
                    // Task code 16 goes with the request; the reply comes back through refresh,
                    // which treats param[1] as the JSON body.
                    HttpHelper.doPutRequest(ActivitySign.this, getString(R.string.request_url) + "user/signature",
                            params, 16, getString(R.string.signUpdateLoad));
                }
            }
        });
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            // Only a reply whose "success" is true changes anything; false leaves the screen open,
            // and text that cannot be parsed lands in the catch and is only logged.
            if (new JSONObject(param[1].toString()).getBoolean("success")) {
                // The text is read from the field again at reply time, so what gets saved is
                // whatever the field holds when the reply arrives.
                String sign = popSignEt.getText().toString();
                User user = UserDao.findUser(this);
                user.setSignature(sign);
                UserDao.updateUser(user, this);
                showToast(getString(R.string.signUpdateToast));
                Intent intent = new Intent();
                intent.putExtra("sign", sign);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
