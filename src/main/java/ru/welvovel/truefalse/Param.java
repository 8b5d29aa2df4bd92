/*
 * Holds the saved settings and counters as one Serializable object: a format version, the sound
 * switch, a voted flag, a launch counter and four record slots, all read and written through plain
 * getters and setters.
 */
package ru.welvovel.truefalse;

import java.io.Serializable;

public class Param implements Serializable {
	public static final int VERSION = 1;
	
	private int version = VERSION; //версия сохраненных параметров
	private boolean soundOn = true;  //включен звук или нет
	private boolean vote = false; //проголосовал
	private int runCount = 0; //количество запусков
	private int[] recMax;      //рекорды
	
	public Param() {
		super();
		recMax = new int[4];
		for(int i=0; i<recMax.length; i++)
			recMax[i] = 0;
	}
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	public boolean getSoundOn() {
		return soundOn;
	}
	public void setSoundOn(boolean state) {
		this.soundOn = state;
	}
	public boolean getVoted() {
		return vote;
	}
	public void setVoted(boolean state) {
		vote = state;
	}
	public int getRunCount() {
		return runCount;
	}
	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}

	/**
	 * The index must be 0 to 3, since the constructor creates four slots; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getRecMax(int index) {
		return recMax[index];
	}
	public void setRecMax(int index, int val) {
		recMax[index] = val;
	}

}
