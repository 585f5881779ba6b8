/*
 * Shows a course's ranking page: a vertical layout holds a button that closes the activity and a
 * WebView loading the page for the course number from the starting intent.
 */
package net.dordabex.taitore.ver1;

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

        // A missing extra yields course 0; an extra of 3 requests the page with course=3.
        final int course = getIntent().getIntExtra("course", 0);

        // ボタン１
        Button bt1 = new Button(this);
        bt1.setText("タイトル画面にもどる");
        bt1.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            finish();
          }
        });
        linearLayout.addView(bt1, new LinearLayout.LayoutParams(WC,WC));

    	WebView myWebView = new WebView(this);
    	// A plain WebViewClient keeps link navigation inside this view; the page is then loaded
    	// with the course appended as a query parameter.
    	myWebView.setWebViewClient(new WebViewClient());
        //ランキング画面をＷａｂビューにロード
        myWebView.loadUrl("http://ranking.example/taitore/1/ranking.cgi?course="+course);
        linearLayout.addView(myWebView, new LinearLayout.LayoutParams(WC,WC));
      }
   }
