/*
 * Runs caller-supplied work on a lazily created single-thread executor, and can hand a result back
 * on the main looper. Both submit overloads share the one `service` field and return this, so
 * calls can be chained. The result variant shuts its executor down after onResult has run. cancel
 * stops running work at once, while cancelWaitTask first lets queued work finish for up to a
 * minute.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class KtvAsynTask<T> {

    /**
     * Created on the first submit and set back to null by cancel or after a result is delivered,
     * so a later submit builds a fresh pool.
     */
    private ExecutorService service;

    public KtvAsynTask<T> sumitTask(final INoUiTaskListener<T> listener) {
        if (service == null) {
            // With one thread, tasks submitted to the same instance run one after another in
            // submit order.
            service = Executors.newFixedThreadPool(1);
        }
        service.submit(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTask();
                }
            }
        });
        return this;
    }

    public KtvAsynTask<T> sumitTask(final ITaskListener<T> listener) {
        // Bound to the main looper, so onResult runs on the UI thread whichever thread calls
        // sumitTask.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (service == null) {
            service = Executors.newFixedThreadPool(1);
        }
        // Captured so the posted callback shuts down the pool this task ran on, even if service
        // has been replaced in the meantime.
        final ExecutorService executor = service;
        service.submit(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    final T result = listener.onTask();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                            executor.shutdown();
                            // The field is cleared only while it still points at this pool, so a
                            // pool created by a later submit stays in place.
                            if (service == executor) {
                                service = null;
                            }
                        }
                    });
                }

            }
        });
        return this;
    }

    public void cancel() {
        if (service != null) {
            service.shutdownNow();
            service = null;
        }
    }

    public void cancelWaitTask() {
        if (service != null) {
            try {
                service.shutdown();
                // Blocks the caller for up to 60 seconds; cancel then interrupts whatever is still
                // running.
                service.awaitTermination(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cancel();
        }
    }

    public interface ITaskListener<T> {
        T onTask();

        void onResult(T result);
    }

    public interface INoUiTaskListener<T> {
        void onTask();
    }
}
