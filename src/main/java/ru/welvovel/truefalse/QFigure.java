package ru.welvovel.truefalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import ru.welvovel.sub.Images;

/**
 * Shape question: a picture with a shape name; the answer is true only when the name matches the
 * picture.
 */
public class QFigure extends Question {
	public static final int MAX_FIGURES = 6; //всего фигур для отгадки

	private Paint paint = new Paint();
	/**
	 * Bitmap order must match the getStr cases and indices 0..5 used in next.
	 */
	private List<Bitmap> bmps = new ArrayList<Bitmap>();
	private int index; //текущий индекс
	private int index_t; //другой индекс для текста
	private int xT; //куда выводить текст (х)
	private int yT; //куда выводить текст (у)
	private int[] bmpsX = new int[MAX_FIGURES]; //куда выводить bmp (х)
	private int[] bmpsY = new int[MAX_FIGURES]; //куда выводить bmp (у)

	@Override
	public void prepare(Activity activity, Pole pole) {
		this.activity = activity;
		this.pole = pole;

		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		textPaint.setColor(Color.argb(255, 38, 38, 38));
		textPaint.setTextSize(pole.height/7);
		textPaint.setTextScaleX(1.2f);

		//подготовить bmp
		loadBitmaps();
	}

	//загрузка и подготовка bmp
	private Bitmap loadBitmap(Activity activity, int num, String name) {
		Bitmap b = Images.load(activity, name);
		float k = (float)b.getWidth()/b.getHeight();
		int mY = (int)(pole.height * 0.5f);
		int mX = (int)(mY * k);
		bmpsX[num] = pole.left + ((pole.width - mX) / 2);
		// Centres the image within the upper two thirds of the field, leaving room for the text
		// below.
		bmpsY[num] = (int) (pole.top + ((float)(pole.height / 1.5) - mY) / 2);
		return Bitmap.createScaledBitmap(b, mX, mY, true);
	}

	//загрузка всех рисунков
	private void loadBitmaps() {
		bmps.clear();
		bmps.add(loadBitmap(activity, 0, "pixs/circle"));
		bmps.add(loadBitmap(activity, 1, "pixs/ellipse"));
		bmps.add(loadBitmap(activity, 2, "pixs/square"));
		bmps.add(loadBitmap(activity, 3, "pixs/star"));
		bmps.add(loadBitmap(activity, 4, "pixs/trapezoid"));
		bmps.add(loadBitmap(activity, 5, "pixs/triangle"));
	}
	
	/**
	 * Case order matches loadBitmaps; any index above 4 falls to triangle.
	 */
	private String getStr() {
		String str;
		switch(index_t) {
		case 0: str = activity.getString(R.string.circle_t); break;
		case 1: str = activity.getString(R.string.ellipse_t); break;
		case 2: str = activity.getString(R.string.square_t); break;
		case 3: str = activity.getString(R.string.star_t); break;
		case 4: str = activity.getString(R.string.trapezoid_t); break;
		default: str = activity.getString(R.string.triangle_t);
		}
		return str;
	}
	
	@Override
	public void next() {
		//определяем, будет ли правильный ответ
		answer = random.nextBoolean();
		//определяем новую фигуру, она отличается от предыдущей
		int pred = index;
		// The new figure always differs from the previous one, so the picture changes every
		// question.
		while(pred==index) 
			index = index_t =  random.nextInt(MAX_FIGURES);
		//если ответ не правильный, определяем для текста другую фигуру (отличную от main)
		if(!answer) {
			while(index==index_t) index_t =  random.nextInt(MAX_FIGURES);
		}
		setNewParam(index, index_t);
	}

	private void setNewParam(int i, int it) {
		index = i;
		index_t = it;
		//расчет начального положения текста
		String str = getStr();
		xT = (int)(pole.left + ((pole.width - textPaint.measureText(str))/2));
		// Text baseline at 80% of field height, below the image.
		yT = (int) (pole.top + pole.height * 0.8);
	}

	@Override
	public void draw(Canvas c) {
		//рисуем bmp
		c.drawBitmap(bmps.get(index), bmpsX[index], bmpsY[index], paint);
		//рисуем текст
		c.drawText(getStr(), xT, yT, textPaint);
	}
	
}
