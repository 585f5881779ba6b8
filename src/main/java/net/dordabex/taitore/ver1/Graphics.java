/*
 * Keeps one offscreen bitmap that every draw call paints into, with each call shifted by the
 * origin set in setOrigin, and copies it to the screen only between lock() and unlock(). All calls
 * share one Paint, so each call sets its style and colour first through setFill or setLine.
 * getGraphicsX and getGraphicsY undo the scaling and the origin for touch positions, so a caller
 * draws and hit-tests in the same logical coordinates.
 */
package net.dordabex.taitore.ver1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * Draws a width x height logical screen into an offscreen bitmap, shifted by the origin. unlock()
 * shows the frame scaled onto the holder's canvas; without a canvas the frame is only kept.
 */
public class Graphics {
	private SurfaceHolder holder;
	private Bitmap bitmap;
	private Canvas canvas;
	private Canvas screenCanvas;
	/**
	 * Shared by every draw call: anti-aliasing is set once in the constructor, while style, colour
	 * and text size are overwritten on each call.
	 */
	private Paint paint = new Paint();
	private int width, height;
	private int originX, originY;

	public Graphics(int _width, int _height, SurfaceHolder _holder) {
		width = _width;
		height = _height;
		holder = _holder;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint.setAntiAlias(true);
	}

	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	// フレーム開始（表示先のキャンバスを確保）
	public void lock() {
		screenCanvas = holder.lockCanvas();
	}

	// フレーム終了（画面サイズに拡大して表示）
	public void unlock() {
		if (screenCanvas == null) return;
		// A null source rectangle takes the whole bitmap and the destination is the full canvas,
		// so each axis is stretched on its own; 640x360 onto 1280x720 doubles both, onto 1280x600
		// they differ.
		screenCanvas.drawBitmap(bitmap, null, new Rect(0, 0, screenCanvas.getWidth(), screenCanvas.getHeight()), null);
		holder.unlockCanvasAndPost(screenCanvas);
		// Cleared so that a second unlock() without a new lock() stops at the null check instead
		// of posting the same canvas twice.
		screenCanvas = null;
	}

	public void clearCanvas() {
		// Paints the whole bitmap, whatever the origin is.
		canvas.drawColor(Color.BLACK);
	}

	// (x, y) is the top-left corner of the text.
	public void drawText(String text, int x, int y, int size, int color) {
		setFill(color);
		paint.setTextSize(size);
		// ascent() is negative, so subtracting it moves the baseline down by the text's height
		// above it, and y becomes the top; with an ascent of -18, y 5 gives baseline 23.
		canvas.drawText(text, originX + x, originY + y - paint.ascent(), paint);
	}

	public void drawRect(int left, int top, int right, int bottom, int lineWidth, int lineColor, int fillColor) {
		setFill(fillColor);
		// Fill first, then the outline over it, so the fill never covers the stroke.
		canvas.drawRect(originX + left, originY + top, originX + right, originY + bottom, paint);
		if (setLine(lineWidth, lineColor)) {
			canvas.drawRect(originX + left, originY + top, originX + right, originY + bottom, paint);
		}
	}

	public void drawCircle(int x, int y, int r, int lineWidth, int lineColor, int fillColor) {
		setFill(fillColor);
		canvas.drawCircle(originX + x, originY + y, r, paint);
		if (setLine(lineWidth, lineColor)) {
			canvas.drawCircle(originX + x, originY + y, r, paint);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2, int lineWidth, int color) {
		setLine(lineWidth, color);
		canvas.drawLine(originX + x1, originY + y1, originX + x2, originY + y2, paint);
	}

	public void drawBitmap(Bitmap bmp, int x, int y) {
		canvas.drawBitmap(bmp, originX + x, originY + y, null);
	}

	// ビュー上のタッチ座標を論理座標に変換
	public int getGraphicsX(int x, int viewWidth) {
		// Inverse of the stretch in unlock(): with width 640 and viewWidth 1280, touch x 640 gives
		// 320, then originX is subtracted; viewWidth must be nonzero or the integer division
		// throws.
		return x * width / viewWidth - originX;
	}

	public int getGraphicsY(int y, int viewHeight) {
		return y * height / viewHeight - originY;
	}

	private void setFill(int color) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}

	// A transparent line colour draws no outline.
	private boolean setLine(int lineWidth, int color) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(color);
		// A colour of 0 has alpha 0, so callers passing 0 as lineColor, as ShootingView does, get
		// only the fill.
		return Color.alpha(color) != 0;
	}
}
