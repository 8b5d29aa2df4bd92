/*
 * Plays three short asset sounds through one shared static SoundPool, letting each sound play at
 * most once per its own interval. init must run before play, because it creates the pool, loads
 * the files and sets the intervals. setParam must supply the settings object whose sound switch
 * play checks, and close releases the pool.
 */
package ru.welvovel.truefalse;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class Sounds {
	//индексы звуков
	public static final int BOO = 0;
	public static final int WOW = 1;
	public static final int APL = 2;

	private static final int MAX_SOUNDS = 3; //максимальное количество звуков

	private static volatile SoundPool soundPool;

	private static float kSound = 0.8f; //коэффициент громкости звуков

	private static Param param;
	private static long now;
	private static long[] dTime = new long[MAX_SOUNDS];
	private static long[] predTime = new long[MAX_SOUNDS];

	private static int adr[] = new int[MAX_SOUNDS];

	private static AssetManager assets;

	/**
	 * Returns the pool's sound id, or -1 when the asset cannot be opened; play skips any id of 0
	 * or less.
	 */
	private static int loadSound(String fn) {
		int id = -1;
		AssetFileDescriptor afd;
		try {
			afd = assets.openFd(fn);
		} catch (IOException e) {
			return id;
		}
		//загрузка
		id = soundPool.load(afd, 1);
		try {
			afd.close();
		} catch (IOException e) {
		}
		return id;
	}

	public static void init(Activity activity) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		assets = activity.getAssets();
		adr[BOO] = loadSound("sounds/boo.wav");
		dTime[BOO] = 5000;
		adr[WOW] = loadSound("sounds/wow.wav");
		dTime[WOW] = 5000;
		adr[APL] = loadSound("sounds/apl.wav");
		dTime[APL] = 5000;
	}

	public static void close() {
		if(soundPool!=null) soundPool.release();
		soundPool = null;
	}

	public static void setParam(Param pa) {
		param = pa;
	}

	public static void play(int snd, float volume, float rate) { //номер звука, громкость, частота (скорость) воспроизведения (от 0.5 до 2.0)
		if(!param.getSoundOn() || adr[snd]<=0) return;
		//если звук находится во включенном состоянии и есть файл воспроизведения
		now = System.currentTimeMillis();
		// With the 5000 ms interval, a call at 12000 ms that follows a playback at 8000 ms is
		// dropped. predTime is updated only when the sound actually plays.
		if(now - predTime[snd] >= dTime[snd]) {
			soundPool.play(adr[snd], volume*kSound, volume*kSound, 0, 0, rate);
			predTime[snd] = now;
		}
	}

}
