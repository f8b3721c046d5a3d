/*
 * A GLSurfaceView for a TestRenderer that turns taps into points. Each touch is mapped into the
 * renderer's 0–2 by 0–3 space with y flipped, so the bottom of the view is 0. A down records its
 * position, and an up adds the up position as a new point in the renderer. surfaceChanged must
 * have run for the mapping to use the real view size.
 */
package com.nordemex.srpg.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class TestGLSurfaceView extends GLSurfaceView{

	/** レンダラ */
	private TestRenderer renderer;
	/** タッチ制御用 */
	private float width;
	/** タッチ制御用 */
	private float height;
	/** タッチ制御用 */
	private float touchDownX;
	/** タッチ制御用 */
	private float touchDownY;
	/** タッチ制御用 */
	private float touchMoveX;
	/** タッチ制御用 */
	private float touchMoveY;
	/** フリックフラグ */
	private boolean moveFlg = false;
	
    public TestGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
    }

    public TestGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // The cast throws ClassCastException for any other renderer type. touchActionUp uses this
        // field.
        this.renderer = (TestRenderer)renderer;
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        this.width = w;
        this.height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //描画座標系に変換する
        float x = (event.getX() / this.width)  *  2.0f;
        // For example, on a 1080x1920 view a touch at (540, 480) maps to x 0.5·2 = 1.0 and y 3 −
        // 0.25·3 = 2.25.
        float y = (event.getY() / this.height) * -3.0f + 3.0f;
        // Only down and up are handled. Moves and other actions are still consumed.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.touchActionDown(x, y);
                break;
            case MotionEvent.ACTION_UP:
                this.touchActionUp(x, y);
                break;
        }
        return true;
    }
    
    private void touchActionDown(float x, float y)
    {
        // The down position is kept in both the down and move fields.
        this.touchDownX = x;
        this.touchDownY = y;
        this.touchMoveX = x;
        this.touchMoveY = y;
        
        
    }
    
    private void touchActionUp(float x, float y)
    {
    	// The point is taken where the finger lifts, not where it went down. setRenderer must have
    	// been called first, or renderer is null.
    	this.renderer.addPoint(x, y);
    }
    
    public TestRenderer getRenderer(){
    	return this.renderer;
    }
}
