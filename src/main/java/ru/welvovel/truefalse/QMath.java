package ru.welvovel.truefalse;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Sum question: shows "a+b=c" with a and b in 0..9; the answer is true only when c is the real
 * sum.
 */
public class QMath extends Question {
	private String str;
	private int x;
	private int y;
	private Rect textBoundRect = new Rect(); //границы рамки с текстом
	private int first;
	private int second;
	private int result;

	@Override
	public void prepare(Activity activity, Pole pole) {
		this.activity = activity;
		this.pole = pole;
		
		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		textPaint.setColor(Color.argb(255, 38, 38, 38));
		textPaint.setTextSize(pole.height/4);
		textPaint.setTextScaleX(1.2f);
	}

	//уст новые параметры
	private void setNewParam(int f, int s, int r) {
		str = Integer.toString(f) + "+";
		str += Integer.toString(s) + "=" + Integer.toString(r);
		x = (int)(pole.left + ((pole.width - textPaint.measureText(str))/2));
		textPaint.getTextBounds(str, 0, str.length(), textBoundRect);
		y = pole.top + ((pole.height + textBoundRect.height())/2);
	}
	
	@Override
	public void next() {
		//определяем, будет ли правильный ответ
		answer = random.nextBoolean();
		//определяем новое первое слагаемое, оно отличается от предыдущего
		int p = first;
		// The first term always differs from the previous one.
		while(p==first) 
			first = random.nextInt(10);
		second = random.nextInt(10);
		result = first + second;
		//если ответ не правильный, определяем другой результат (отличный от верного)
		if(!answer) {
			p = result;
			while(p==result) result =  random.nextInt(20);
		}
		setNewParam(first, second, result);
	}

	@Override
	public void draw(Canvas c) {
		//рисуем текст
		c.drawText(str, x, y, textPaint);
	}

}
