/*
 * Lets the player edit the stored score name: the current name is read from the private file
 * ScoreName, or a default name is used, and shown in an edit field; the decide button writes the
 * field's text back to the same file and closes the activity.
 */
package net.midatix.shootinggame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class InputScoreNameActivity extends Activity {
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // スコアネームを取得
        String scoreName = "ドンちゃん";
        
        try{
			// If the file does not exist yet this throws, the exception is caught and the default
			// name stays in place.
			InputStream in = openFileInput("ScoreName");
		    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		    // Only the first line is read; an empty file gives null, which falls back to the
		    // default.
		    scoreName = reader.readLine();
		    if (scoreName == null)
		    	scoreName = "ドンちゃん";
		    reader.close();
    	}catch (IOException e) {
    		e.printStackTrace();
    	}

        // スコアネーム入力エディット
        final EditText nameEdit = new EditText(this);
      
        // ルートのレイアウト
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(linearLayout);

        // 決定ボタン
        Button bt1 = new Button(this);
        bt1.setText("決定");
        bt1.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	try{
        		// MODE_PRIVATE replaces the previous contents, so the file holds only the latest
        		// name.
        		OutputStream out = openFileOutput("ScoreName", Context.MODE_PRIVATE);
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
        		String s = nameEdit.getText().toString();
        		// An empty field is stored as the default name rather than an empty string.
        		if(s.equals(""))
        			s = "ドンちゃん";
        		// No line break is written; the reader above takes the whole single line.
        		writer.append(s);
        		writer.close();
        		
        	}catch (IOException e) {
        		e.printStackTrace();
        	}
            finish();
          }
        });
        linearLayout.addView(bt1, new LinearLayout.LayoutParams(WC, WC));
      
        // テキスト
        TextView nameText = new TextView(this);
        nameText.setHeight(80);
        nameText.setGravity(Gravity.LEFT|Gravity.BOTTOM);
        nameText.setText("名前（スコアネーム）：");
        linearLayout.addView(nameText, new LinearLayout.LayoutParams(WC, WC));
        
        {
          //エディット
          nameEdit.setWidth(300);
          nameEdit.setText(scoreName);
          linearLayout.addView(nameEdit, new LinearLayout.LayoutParams(WC, WC));
        }
    }
}
