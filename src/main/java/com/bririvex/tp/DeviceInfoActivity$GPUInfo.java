package com.bririvex.tp;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Exists only to read GL_RENDERER once a surface exists, so the frame and resize callbacks do
 * nothing.
 */
public class DeviceInfoActivity$GPUInfo extends GLSurfaceView implements GLSurfaceView.Renderer {
    final DeviceInfoActivity activity;
    public DeviceInfoActivity$GPUInfo(DeviceInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
        // Requests 8-bit RGBA with no depth or stencil buffer.
        this.setEGLConfigChooser(8,8,8,8,0,0);
        this.setRenderer(this);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // This runs on the GL thread, so the redraw is posted with postInvalidate rather than done
        // directly.
        activity.gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
        activity.rootLayout.postInvalidate();
    }
}
