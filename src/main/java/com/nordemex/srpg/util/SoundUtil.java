/*
 * Plays sound effects at full volume through Global.soundPool when sound is on in the user record
 * or no user is loaded. battleSe plays on a new thread, button on the caller's thread.
 */
package com.nordemex.srpg.util;

public class SoundUtil {

	public static void battleSe(final int index) {
		if (Global.soundPool != null && (Global.tUserDto == null || Global.tUserDto.soundFlg == 1)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Global.soundPool.play(Global.soundIds[index], 100, 100, 1, 0, 1.0f);
				}
			}).start();
		}
	}

	public static void button() {
		if (Global.soundPool != null && (Global.tUserDto == null || Global.tUserDto.soundFlg == 1)) {
			Global.soundPool.play(Global.soundIds[3], 100, 100, 1, 0, 1.0f);
		}
	}
}
