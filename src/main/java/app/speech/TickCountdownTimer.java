package app.speech;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Cuenta atrás que emite un tick cada countDownInterval milisegundos.
 * <p/>
 * Utiliza el tiempo absoluto del sistema para calcular el tiempo restante.
 * Omite las llamadas a {@link #onTick(long)} si el proceso de IU es lo suficientemente lento como para que nos pongamos al día en múltiples intervalos.
 * Se puede detener con {@link #cancel()}.
 */
public abstract class TickCountdownTimer {

    /**
     * Total length in milliseconds; when it is zero or negative, start() calls onFinish straight
     * away.
     */
    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeMillis;
    private boolean cancelled = false;

    public TickCountdownTimer(final long millisInFuture, final long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Método de devolución de llamada que se llama acada intervalo ticks.
     *
     * @param millisUntilFinished Cantidad de tiempo restante en milisegundos.
     */
    public abstract void onTick(final long millisUntilFinished);

    /**
     * Método de devolución de llamada que se llama cuando finaliza el temporizador.
     */
    public abstract void onFinish();

    /**
     * Cancela la cuenta atrás.
     */
    public final void cancel() {
        handler.removeMessages(1);
        cancelled = true;
    }

    /**
     * Se inicia la cuenta atrás.
     */
    public synchronized final void start() {
        // A zero or negative duration finishes at once, without any tick and without using the
        // handler.
        if (millisInFuture <= 0) {
            onFinish();
            return;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        // Cleared after the first message is queued; that message runs on the handler's thread,
        // which start() usually shares, so it cannot see the old value.
        cancelled = false;
    }

    /**
     * Every message uses what 1 stands for, so cancel() removes exactly the messages this timer
     * sends.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {

            // Shares the lock with start(), so stopTimeMillis is never read while a restart is
            // writing it.
            synchronized (TickCountdownTimer.this) {
                final long millisRemaining = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisRemaining <= 0) {
                    onFinish();

                } else if (millisRemaining < countDownInterval) {
                    // no se puede hacer un tick antes de que termine, así que omita eltick final y espere el tiempo restante para finalizar
                    sendMessageDelayed(obtainMessage(1), millisRemaining);

                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisRemaining);

                    // tome en cuenta que el tiempo transcurrido sea mayor que el intervalo; omita los ticks
                    long delay;
                    // The loop pushes the next tick forward in whole intervals until it lands in
                    // the future, so ticks missed while onTick ran slowly are dropped rather than
                    // fired in a burst. Example: interval 100, onTick took 250 ms, delay starts at
                    // -150 and ends at 50.
                    for (delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime(); delay < 0; delay += countDownInterval) {
                    }

                    // cancel() called from inside onTick sets cancelled before this check, so no
                    // further message is queued; removeMessages alone could not stop it because
                    // the message is queued only after onTick returns.
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };
}
