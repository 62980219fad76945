package com.valrotec.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quaretra.R;

import java.util.HashMap;

/**
 * 拨号按键音：用 SoundPool 预先加载 0-9、*、# 的按键音（res/raw/k_*），按键时播放
 */
public class PlaySoundPool {

	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundMap = new HashMap<Integer, Integer>();

	private static final int[] KEY_SOUNDS = { R.raw.k_0, R.raw.k_1, R.raw.k_2, R.raw.k_3, R.raw.k_4,
			R.raw.k_5, R.raw.k_6, R.raw.k_7, R.raw.k_8, R.raw.k_9, R.raw.k_s, R.raw.k_p };

	public PlaySoundPool(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
		for (int i = 0; i < KEY_SOUNDS.length; i++) {
			try {
				mSoundMap.put(i, mSoundPool.load(context, KEY_SOUNDS[i], 1));
			} catch (Exception e) {
				LogUtil.e("PlaySoundPool load " + i + " failed: " + e);
			}
		}
	}

	/**
	 * 播放按键音
	 * @param sound 按键（0-9，10 为 *，11 为 #）
	 * @param loop 重复次数（0 为播放一次）
	 */
	public void play(int sound, int loop) {
		Integer soundId = mSoundMap.get(sound);
		if (soundId == null) {
			return;
		}
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		float volume = 1.0f;
		if (am != null) {
			int max = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
			if (max > 0) {
				volume = (float) am.getStreamVolume(AudioManager.STREAM_SYSTEM) / max;
			}
		}
		mSoundPool.play(soundId, volume, volume, 1, loop, 1.0f);
	}
}
