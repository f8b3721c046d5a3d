/*
 * A GLSurfaceView that holds a SummonRenderer. setRenderer keeps the renderer so getRenderer can
 * return it, and surfaceChanged records the surface size. onTouchEvent scales each touch into a
 * 0–1.5 by 0–1 space and consumes the event.
 */
package com.nordemex.srpg.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * 召喚演出用のビュー
 */
public class SummonGLSurfaceView extends GLSurfaceView{

	/** レンダラ */
	private SummonRenderer renderer;
	/** タッチ制御用 */
	private float width;
	/** タッチ制御用 */
	private float height;

	/**
	 * コンストラクタ
	 */
	public SummonGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
	}

	/**
	 * コンストラクタ
	 */
	public SummonGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
	}

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // The cast throws ClassCastException for any renderer that is not a SummonRenderer. The
        // stored reference is what getRenderer returns.
        this.renderer = (SummonRenderer)renderer;
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        // Stored as floats so the division in onTouchEvent is not truncated. Both stay 0 until the
        // first surfaceChanged.
        this.width = w;
        this.height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = (event.getX() / this.width)  *  1.5f;
        float y = (event.getY() / this.height) * -1.0f + 1.0f;
        // Returning true claims every touch event for this view.
        return true;
    }
    
    /**
     * レンダラを取得する
     *
     * @return レンダラ
     */
    public SummonRenderer getRenderer(){
        return renderer;
    }
}
