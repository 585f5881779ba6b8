/*
 * Shows the online ranking: a vertical layout holds a button that closes this activity and, below
 * it, a WebView that loads the ranking page.
 */
package net.midatix.shootinggame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

public class RankingActivity extends Activity {
	private final int WC=LinearLayout.LayoutParams.WRAP_CONTENT;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ルートのレイアウト
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(linearLayout);
        
        // ボタン１
        Button bt1 = new Button(this);
        bt1.setText("タイトル画面にもどる");
        bt1.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // Finishing removes this activity from the stack, so whichever screen started it is
            // shown again.
            finish();
          }
        });
        linearLayout.addView(bt1, new LinearLayout.LayoutParams(WC,WC));

    	// The page is loaded from a fixed address with no parameters, so the same page is
    	// requested every time.
    	WebView myWebView = new WebView(this);

        //リンクをタップしたときに標準ブラウザを起動させない
    	myWebView.setWebViewClient(new WebViewClient());

        //ランキング画面をＷａｂビューにロード
        myWebView.loadUrl("http://ranking.example/zoma/ranking.cgi");

        linearLayout.addView(myWebView, new LinearLayout.LayoutParams(WC,WC));
    }
}
