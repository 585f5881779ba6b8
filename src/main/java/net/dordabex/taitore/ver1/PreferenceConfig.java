/*
 * Holds play-screen layout values for the drum and notes. Initialize sets the defaults, and
 * MainView draws the drum circle and red line from them.
 */
package net.dordabex.taitore.ver1;

import java.io.Serializable;

public class PreferenceConfig implements Serializable {  // 直列化できるようにする
	private static final long serialVersionUID = 6255752248513019027L;

	public int taikoX, taikoY, taikoR;
	public int judgeX;
	public int noteY, noteR;

	public PreferenceConfig() {
		Initialize();
	}

	public void Initialize() {
		taikoX = 320;
		taikoY = 360;
		taikoR = 150;

		judgeX = 150;
		
		noteY = 120;
		noteR = 20;
	}
}
