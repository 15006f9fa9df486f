/*
 * Shows the points rules page in a WebView; refresh adds nothing beyond the base class.
 */
package com.syritix.coachapp.main.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;

public class ActivityScoreRule extends BasicActivity implements IActivity {

	private WebView scoreRuleWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_score_rule);
		title_tv.setText(R.string.pointRule);
		init();
	}

	@Override
	public void init() {
		super.init();
		scoreRuleWebview = (WebView) findViewById(R.id.scoreRuleWebview);
		// The page address is the request_url string with integral.html appended.
		scoreRuleWebview.loadUrl(getString(R.string.request_url)+"integral.html");

	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);

	}
}
