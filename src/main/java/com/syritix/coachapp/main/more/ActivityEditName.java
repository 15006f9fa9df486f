/*
 * Edits the user's nickname. onCreate prefills the box from the stored user, and the commit button
 * runs doOK, which sends a PUT only for a non-empty, changed name; refresh then saves the name
 * locally and closes the screen.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

public class ActivityEditName extends BasicActivity {
    EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_edit_name);
        setTitle(getString(R.string.title_nickname));
        nameEditText = (EditText) findViewById(R.id.name);
        User user = UserDao.findUser(this);
        String name = user.getUserName();
        // A null or empty stored name leaves the box at its layout default.
        if (name != null && !name.isEmpty())
        {
            nameEditText.setText(name);
        }

        showRightButtonWithText(getString(R.string.commit));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOK();
            }
        });
    }

    /**
     * Stores the typed name locally and returns it to the caller under "name" with RESULT_OK.
     */
    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // The name is read again from the box when the reply arrives, not taken from the request.
        User user = UserDao.findUser(this);
        String name = nameEditText.getText().toString();
        user.setUserName(name);
        UserDao.updateUser(user, this);
        Intent intent = new Intent();
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void doOK() {
        String name = nameEditText.getText().toString();
        User user = UserDao.findUser(this);
        // An unchanged name sends nothing and the screen stays open, while an empty one shows a
        // prompt instead; the request is tagged 118.
        if (name != null && !name.isEmpty())
        {
            if (!name.equals(user.getUserName()))
            {
                String url = getString(R.string.request_url) + "user/nickName";
                RequestParams requestParams = new RequestParams();
                requestParams.put("nickName", name);
                HttpHelper.doPutRequest(this, url, requestParams, 118, getString(R.string.committing));
            }
        }else{
            showToast(getString(R.string.input_nickname));
        }
    }
}
