package ru.welvovel.truefalse;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Color question: a colored rectangle with a color name; the answer is true only when the name
 * matches the fill.
 */
public class QColor extends Question {
	public static final int MAX_COLORS = 6; //всего цветов для отгадки
	
	private Paint paint = new Paint();
	private RectF rect = new RectF(); //место для квадрата
	private Rect textBoundRect = new Rect(); //границы рамки с текстом
	/**
	 * colors[index] and getStr(index_t) must stay in the same order for matching answers to be
	 * correct.
	 */
	private int index; //текущий цвет
	private int index_t; //другой цвет для текста
	private int xT; //куда выводить текст (х)
	private int yT; //куда выводить текст (у)

	//цвета для квадратов
	private int[] colors = new int[] {
			Color.argb(255, 38, 38, 38), //black
			Color.argb(255, 79, 129, 188), //blue
			Color.argb(255, 0, 175, 80), //green
			Color.argb(255, 192, 0, 0), //red
			Color.argb(255, 222, 169, 1), //yellow
			Color.argb(255, 122, 90, 50), //brown
	};
	
	@Override
	public void prepare(Activity activity, Pole pole) {
		this.activity = activity;
		this.pole = pole;
		// Insets relative to field height: with height 600 the rectangle is inset 72 px sideways
		// and 108 px vertically.
		float kX = pole.height * 0.12f;
		float kY = pole.height * 0.18f;
		rect.left = pole.left + kX;
		rect.top = pole.top + kY;
		rect.right = pole.left + pole.width - kX;
		rect.bottom = pole.top + pole.height - kY;

		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		textPaint.setColor(Color.argb(255, 235, 235, 235));
		textPaint.setTextSize(pole.height/7);
		textPaint.setTextScaleX(1.2f);
	}

	/**
	 * Case order matches the colors array; any index above 4 falls to the last name.
	 */
	private String getStr() {
		String str;
		switch(index_t) {
		case 0: str = activity.getString(R.string.black_t); break;
		case 1: str = activity.getString(R.string.blue_t); break;
		case 2: str = activity.getString(R.string.green_t); break;
		case 3: str = activity.getString(R.string.red_t); break;
		case 4: str = activity.getString(R.string.yellow_t); break;
		default: str = activity.getString(R.string.brown_t);
		}
		return str;
	}
	
	@Override
	public void next() {
		//определяем, будет ли правильный ответ
		answer = random.nextBoolean();
		//определяем новый цвет, он отличается от предыдущего
		int pred = index;
		while(pred==index) 
			index = index_t =  random.nextInt(MAX_COLORS);
		//если ответ не правильный, определяем для текста другой цвет (отличный от main)
		if(!answer) {
			while(index==index_t) index_t =  random.nextInt(MAX_COLORS);
		}
		setNewParam(index, index_t);
	}

	private void setNewParam(int i, int it) {
		index = i;
		index_t = it;
		//расчет начального положения текста
		String str = getStr();
		// Centres the text horizontally inside the rectangle.
		xT = (int)(rect.left + (rect.right-rect.left - textPaint.measureText(str))/2);
		textPaint.getTextBounds(str, 0, str.length(), textBoundRect);
		// Baseline sits half the text height below the rectangle's centre, so the glyphs look
		// vertically centred.
		yT = (int)(rect.top + (rect.bottom-rect.top + textBoundRect.height())/2);
	}
	
	@Override
	public void draw(Canvas c) {
		//рисуем квадрат
		paint.setColor(colors[index]);
		c.drawRoundRect(rect, pole.r, pole.r, paint);
		//рисуем текст
		c.drawText(getStr(), xT, yT, textPaint);
	}

}
