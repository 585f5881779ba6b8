/*
 * Shows a screen to edit the score name kept in the private file ScoreName. onCreate fills a text
 * field with the saved first line, and the button writes the field back and closes the activity.
 * The name is read once at creation and written only when the button is pressed, so leaving the
 * screen any other way keeps the old file.
 */
package net.dordabex.taitore;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
	final private int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept when the file is missing, unreadable or empty.
		String scoreName = "ドンちゃん";
		try {
			// A missing file raises FileNotFoundException, which is an IOException, so the catch
			// keeps the default name.
			InputStream in = openFileInput("ScoreName");
			String line;
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			line = reader.readLine();
			if (line != null) {
				scoreName = line;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		final EditText nameEdit;
		Button bt1;
		LinearLayout linearLayout;
		
		//部品生成
		nameEdit = new EditText(this);  //次の作業のために先に変数に格納しておく
		
		//土台を作って（親傘）
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);	//縦並び
		setContentView(linearLayout);  //画面に貼り付け（子傘も全部）
		
		bt1 = new Button(this);
		bt1.setText("決定");
		bt1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
    			try {
    				// MODE_PRIVATE replaces the file, so only the new name remains. An empty field
    				// is saved as the default name, so the button never writes an empty name.
    				OutputStream out = openFileOutput("ScoreName", MODE_PRIVATE);
    				PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
    				String newScoreName = nameEdit.getText().toString();
    				if (newScoreName.equals("")) {
    					newScoreName = "ドンちゃん";
    				}
    				writer.append(newScoreName);
    				writer.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
            	// Closes the screen even when saving failed.
            	InputScoreNameActivity.this.finish();
            }
        });
		linearLayout.addView(bt1, new LinearLayout.LayoutParams(WC, WC));
		
		TextView nameText = new TextView(this);
		nameText.setHeight(80);
		nameText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		nameText.setText("名前（スコアネーム）：");
		linearLayout.addView(nameText, new LinearLayout.LayoutParams(WC, WC));
		
	    nameEdit.setWidth(300);
		nameEdit.setText(scoreName);
		linearLayout.addView(nameEdit, new LinearLayout.LayoutParams(WC, WC));
	}
}
