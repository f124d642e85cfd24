package app.ble.session;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LooperWorker extends HandlerScheduler {

    public static final Logger LOG = LoggerFactory.getLogger(LooperWorker.class);

    public final Thread worker = new WorkerThread();
    public final Semaphore ready;

    public static final LooperWorker startNamed(String name) {


        return new LooperWorker(name).startAndWait();
    }

    public boolean isRunning() {
        return this.worker.isAlive();
    }

    private LooperWorker startAndWait() {
        this.worker.start();

        // Wait until the worker thread has created its handler
        while (this.handler == null) {
            ready.tryAcquire();
        }

        return this;
    }


    public LooperWorker(String name) {
        this.worker.setName(name);
        this.ready = new Semaphore(0);
    }

    @Override
    public void onQuit() {
        this.handler.post(new QuitTask());
    }

    class WorkerThread extends Thread {

        @Override
        public void run() {

            Looper.prepare();
            LooperWorker.this.handler = new Handler();
            LooperWorker.this.ready.release();

            Looper.loop();
        }
    }

    private class QuitTask implements Runnable {
        @Override
        public void run() {
            try {

                LOG.debug(StringDecoder.decodeString("", '\u0095', '\u0005'));

                LooperWorker.this.handler.getLooper().quit();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
