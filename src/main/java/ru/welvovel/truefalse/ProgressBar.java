/*
 * Draws a horizontal bar just above the field: a frame in the field colour, a green track inset by
 * k, and a red fill that grows from the left in proportion to progress/howMuch. All the geometry
 * comes from the Pole passed to the constructor. set only stores the value, and draw recomputes
 * the red width on every frame.
 */
package ru.welvovel.truefalse;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class ProgressBar {
	private Paint paint = new Paint();

	private RectF rectBord = new RectF();
	private RectF rectR = new RectF();
	private RectF rectG = new RectF();

	private int left;
	private int width;
	private int height;
	private int top;
	private int howMuch; //значение, соответствующее полной полосе
	private int progress; //текущее значение

	private int r;
	private int k;

	private int clBorder;
	private int clRed;
	private int clGreen;

	public ProgressBar(Pole pole, int howMuch) {
		left = pole.left;
		width = pole.width;
		height = (int)(pole.height*0.1);
		top = pole.top - height*2;
		this.howMuch = howMuch;
		progress = 0;
		
		r = height/4;
		k = height/5;

		//тут формируем геометрию
		rectBord.left = left;
		rectBord.top = top;
		rectBord.right = left + width;
		rectBord.bottom = top + height;

		rectG.left = left + k;
		rectG.top = top + k;
		rectG.right = left + width - k;
		rectG.bottom = top + height - k;

		rectR.left = rectG.left;
		rectR.top = rectG.top;
		rectR.right = rectG.right;
		rectR.bottom = rectG.bottom;
		
		clBorder = Color.argb(255, 187, 173, 160);
		clRed = Color.argb(255, 204, 22, 22);
		clGreen = Color.argb(255, 22, 180, 22);
	}
	
	public void draw(Canvas c) {
		paint.setColor(clBorder);
		c.drawRoundRect(rectBord, r, r, paint);
		
		paint.setColor(clGreen);
		c.drawRoundRect(rectG, r, r, paint);

		// For example, progress 5 of howMuch 10 on a 300 px track gives 150 px of red. The next
		// line caps the fill at the track width, so progress above howMuch just fills the whole
		// track.
		int newSize = (int)(progress*(rectG.right - rectG.left)/howMuch);
		if(newSize>width-(k*2)) newSize = width-(k*2);
		rectR.right = rectR.left + newSize;
		paint.setColor(clRed);
		c.drawRoundRect(rectR, r, r, paint);
	}
	
	public void set(int progress) {
		this.progress = progress;
	}
	
}
