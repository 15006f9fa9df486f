// Stand-in for the camera QR scanner screen (com.zxing.activity.CaptureActivity): no camera here, so
// the text typed into it is handed back as the scan result, under the extra "result".
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText resultEt = new EditText(this);
        resultEt.setHint("二维码内容");
        Button okBtn = new Button(this);
        okBtn.setText("确定");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", resultEt.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(resultEt);
        layout.addView(okBtn);
        setContentView(layout);
    }
}
