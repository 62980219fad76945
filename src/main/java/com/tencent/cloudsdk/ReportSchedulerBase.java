package com.tencent.cloudsdk;

/**
 * Drives a reporter on the background thread: start() starts it and flushes it every
 * getDelayPolicy().getInterval() ms until stop(); flush() flushes it at once.
 */
public abstract class ReportSchedulerBase {
    private boolean started = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (ReportSchedulerBase.this) {
                if (!started) {
                    return;
                }
            }
            getReporter().flush();
            synchronized (ReportSchedulerBase.this) {
                if (started) {
                    BackgroundHandler.handler.postDelayed(this, getDelayPolicy().getInterval());
                }
            }
        }
    };

    protected abstract ReportLifecycle getReporter();

    protected abstract DelayPolicy getDelayPolicy();

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        getReporter().start();
        BackgroundHandler.handler.postDelayed(tick, getDelayPolicy().getInterval());
    }

    public synchronized void stop() {
        started = false;
        BackgroundHandler.handler.removeCallbacks(tick);
        getReporter().stop();
    }

    public void flush() {
        getReporter().flush();
    }
}
