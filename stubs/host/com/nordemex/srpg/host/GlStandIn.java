/*
 * Renderer stand-in: the device's OpenGL ES driver and GLSurfaceView's GL thread (Robolectric has
 * neither and never calls a renderer by itself). GL is a GL10 that draws nothing, glGenTextures
 * handing out fresh names; the frame driver calls a GLSurfaceView's renderer on the calling (main)
 * thread: onSurfaceCreated and onSurfaceChanged once in start, onDrawFrame as often as asked.
 */
package com.nordemex.srpg.host;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class GlStandIn {
    /** Last texture name handed out. */
    private static final AtomicInteger lastName = new AtomicInteger();

    /** A GL10 that does nothing; glGenTextures fills in fresh names, other calls return 0/false/null. */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glGenTextures":
                        int n = (Integer) args[0];
                        for (int i = 0; i < n; i++) {
                            if (args[1] instanceof IntBuffer) {
                                IntBuffer names = (IntBuffer) args[1];
                                names.put(names.position() + i, lastName.incrementAndGet());
                            } else {
                                ((int[]) args[1])[(Integer) args[2] + i] = lastName.incrementAndGet();
                            }
                        }
                        return null;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "GlStandIn.GL";
                    default:
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) {
                            return false;
                        }
                        if (type == int.class) {
                            return 0;
                        }
                        return null;
                }
            });

    private GlStandIn() {
    }

    /** The renderer set on the view (GLSurfaceView has no getter; it keeps it in mRenderer). */
    public static GLSurfaceView.Renderer renderer(GLSurfaceView view) {
        try {
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            return (GLSurfaceView.Renderer) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The surface's size to the view, as the window system gives it, then onSurfaceCreated and
     * onSurfaceChanged at the view's size, or 1280x720 while it has none.
     */
    public static void start(GLSurfaceView view) {
        GLSurfaceView.Renderer renderer = renderer(view);
        boolean sized = view.getWidth() > 0 && view.getHeight() > 0;
        int width = sized ? view.getWidth() : 1280;
        int height = sized ? view.getHeight() : 720;
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, width, height);
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, width, height);
    }

    /** onDrawFrame, frames times. */
    public static void drawFrames(GLSurfaceView view, int frames) {
        GLSurfaceView.Renderer renderer = renderer(view);
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(GL);
        }
    }

    /** start, then drawFrames. */
    public static void run(GLSurfaceView view, int frames) {
        start(view);
        drawFrames(view, frames);
    }
}
