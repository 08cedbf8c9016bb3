package com.talvivex.qmd3.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU, a device: it plays GLSurfaceView's render thread for the renderer that the
 * app handed to setRenderer, with a GL10 that draws nothing and answers zero, so the renderer's
 * own work (loading and animating the shot) runs. It paces frames like a 60 Hz display.
 */
public class Gpu {
	private static final GL10 NO_DRAWING = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> zero(method.getReturnType()));

	private final GLSurfaceView.Renderer renderer;

	/**
	 * The device reports OpenGL ES 2.0, as a phone's GPU does.
	 */
	public static void reportGlEs2(Context context) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	/**
	 * The surface of the view comes up at the given size.
	 */
	public Gpu(GLSurfaceView view, int width, int height) throws ReflectiveOperationException {
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		renderer = (GLSurfaceView.Renderer) field.get(view);
		renderer.onSurfaceCreated(NO_DRAWING, null);
		renderer.onSurfaceChanged(NO_DRAWING, width, height);
	}

	public void drawFrames(int frames) throws InterruptedException {
		for (int i = 0; i < frames; i++) {
			renderer.onDrawFrame(NO_DRAWING);
			Thread.sleep(16);
		}
	}

	/**
	 * One frame drawn with the given GL, which a test may use to see what the renderer draws.
	 */
	public void drawFrame(GL10 gl) {
		renderer.onDrawFrame(gl);
	}

	private static Object zero(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		if (type == short.class) return (short) 0;
		if (type == byte.class) return (byte) 0;
		if (type == double.class) return 0d;
		if (type == char.class) return (char) 0;
		return null;
	}
}
