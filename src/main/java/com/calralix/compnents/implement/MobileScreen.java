/*
 * Shows received Bitmaps on a SurfaceView, scaling each frame from its own size into the
 * destination rectangle. Each draw call locks the canvas, draws, posts the canvas and recycles the
 * bitmap drawn before, so every bitmap passed in becomes owned by this view.
 */
package com.calralix.compnents.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 *  继承SurfaceViewy覆写Control控件的基础类
 */
public class MobileScreen extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder=null;
	private Rect rectSrc = new Rect();
	/**
	 * A left edge of -1 marks the size as unknown, so the first frame's own size is used until
	 * surfaceChanged supplies the surface size.
	 */
	private Rect rectDst = new Rect(-1,0,0,0);
	private Bitmap nowBitmap;
	private Paint paint;

	public MobileScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		holder = this.getHolder();
		holder.addCallback(this);

		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
	}

	public void draw(Bitmap bmp)
	{

		// lockCanvas returns null before the surface exists; the exception that follows is
		// swallowed, so that frame is dropped and not kept.
		Canvas mCanvas = holder.lockCanvas();
		try {
			rectSrc.set(0,0,bmp.getWidth(),bmp.getHeight());
			if(rectDst.left==-1){
				rectDst.set(rectSrc);
			}
			mCanvas.drawBitmap(bmp,rectSrc, rectDst, paint);
			if(nowBitmap!=null) nowBitmap.recycle();
			nowBitmap = bmp;
		}catch (Exception e) {

		} finally {
			try {
				holder.unlockCanvasAndPost(mCanvas);
			} catch (IllegalArgumentException imae) {

			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// From now on every frame is stretched to the full surface.
		rectDst.set(0,0,width,height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		holder.removeCallback(this);
	}
}
