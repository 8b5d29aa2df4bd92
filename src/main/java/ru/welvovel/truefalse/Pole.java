/*
 * Lays out the central playing field from the screen size, draws the background, the rounded field
 * and the false and true buttons, and passes each touch event to both buttons. The constructor
 * fixes all the geometry once. Other classes, such as the progress bar and the questions, then
 * read the public left, top, width, height and r fields to place themselves relative to the field.
 */
package ru.welvovel.truefalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import ru.welvovel.sub.ClampButton;
import ru.welvovel.sub.FullScreenImage;
import ru.welvovel.sub.Images;
import ru.welvovel.sub.Screen;

public class Pole {
	public static final int BORDER_OFFSET = 2; //отступ границ поля от экрана в мм

	private Paint paint = new Paint();
	private RectF rectPole = new RectF();
	private Bitmap fon = FullScreenImage.get(Images.load(GameActivity.getActivity(), "pixs/fon"));
	public ClampButton btFalse = new ClampButton(GameActivity.getActivity(), "pixs/false", "pixs/false_press", true);
	public ClampButton btTrue = new ClampButton(GameActivity.getActivity(), "pixs/true", "pixs/true_press", false);
	
	public int width;
	public int height;
	public int left;
	public int top;
	public int r;
	private int clPole;

	public Pole() {
		//Расчет параметров поля
		int borderOffset = Screen.getPixelsFromMM(BORDER_OFFSET);
		width = Screen.getWidth() - (borderOffset*2);
		height = (int)(width*0.6f);
		left = borderOffset;
		// For example, on a 1000 px wide screen where 2 mm is 20 px, width is 960 and height 576.
		// On an 1800 px tall screen, top is (1800-576)/2*0.8 = 489, a little above centre.
		top = (int)((Screen.getHeight() - height)/2 * 0.8); //поле чуть выше центра экрана
		r = (5*Screen.getDPI())/120;
		clPole = Color.argb(255, 187, 173, 160);
		//ниже задаем границы прямоугольника с заданным закруглением углов
		rectPole.left = left;
		rectPole.top = top;
		rectPole.right = left + width;
		rectPole.bottom = top + height;
	}

	public void draw(Canvas c, boolean fonOnly) {
		c.drawBitmap(fon, 0, 0, paint);
		if(fonOnly) return;
		//рисуем поле под вопросы
		paint.setColor(clPole);
		c.drawRoundRect(rectPole, r, r, paint);
		//кнопки
		btFalse.draw(c);
		btTrue.draw(c);
}
	
	public void onTouch(MotionEvent event) {
		//обработка событий просто делегируется кнопкам обоим
		btFalse.newState(event);
		btTrue.newState(event);
	}
	
}
