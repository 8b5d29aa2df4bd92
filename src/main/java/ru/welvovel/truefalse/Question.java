package ru.welvovel.truefalse;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Date;
import java.util.Random;

/**
 * Base of all question kinds: prepare once, then next before each draw.
 */
public abstract class Question {
	/**
	 * Seeded from the current time; shared by every question instance.
	 */
	protected static Random random = new Random(new Date().getTime()); //общий для всех вопросов

	protected Paint textPaint = new Paint();
	protected boolean answer; //ответ
	protected Activity activity;
	protected Pole pole;
	
    //сравнивает ответ, с правильным или нет
    public boolean correctAnswer(boolean b) {
    	return answer == b;
    }
	
	//должен выполниться 1 раз
	public abstract void prepare(Activity activity, Pole pole);
	
	//выполняется каждый раз
	public abstract void next();
	public abstract void draw(Canvas c);

}
