package app.cancel;

import java.util.concurrent.CancellationException;

public final class CancelUtils {
  public static final void cancelJob(kotlin.coroutines.CoroutineContext context, CancellationException cancellationException) {
    CancelImpl.cancelJobImpl(context, cancellationException);
  }
  /**
   * If bit 0 of mask is set, the given exception is replaced by null. The obj argument is ignored.
   */
  public static void cancelJobDefault(kotlin.coroutines.CoroutineContext context, CancellationException cancellationException, int mask, Object obj) {
    CancelImpl.cancelJobDefault(context, cancellationException, mask, obj);
  }
}
