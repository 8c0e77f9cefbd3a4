/*
 * Starts process-wide services when the app launches. It keeps itself as the static context,
 * records the screen size once, and configures Fresco to use only Java code before any image view
 * loads. All the static helpers depend on onCreate having run first.
 */
package com.bizartravel;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Application: screen size, dp conversion, the app context and a background executor; it
 * starts Fresco (Java-only).
 */
public class AppInit extends Application {

    public static final Point screenSize = new Point();

    /**
     * Set in onCreate; before that, getAppContext returns null and dpToPx fails.
     */
    private static AppInit instance;
    /**
     * A cached pool makes a new thread when none is idle, so tasks start at once and run in no set
     * order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static int dpToPx(int dp) {
        // A density of 2.625 turns 16 dp into 42 px.
        return Math.round(dp * instance.getResources().getDisplayMetrics().density);
    }

    /** Runs the task off the main thread. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
