/*
 * Cancelling looks up the CancelHandler in the context and passes it the exception, doing nothing
 * when the context holds none. The mask variant replaces the exception with null when bit 0 is
 * set.
 */
package app.cancel;

import java.util.concurrent.CancellationException;

final class CancelImpl {
  public static final void cancelJobImpl(kotlin.coroutines.CoroutineContext context, CancellationException cancellationException) {
    CancelHandler cancelHandler = context.get(CancelHandler.key);
    if (cancelHandler == null) {
      return;
    }
    cancelHandler.onCancel(cancellationException);
  }

  public static void cancelJobDefault(
      kotlin.coroutines.CoroutineContext context, CancellationException cancellationException, int mask, Object obj) {
      // Example: mask 1 or 3 forwards null, while mask 0 or 2 keeps the given exception.
      if ((mask & 1) != 0) {
          cancellationException = null;
      }
      CancelUtils.cancelJob(context, cancellationException);
  }

}
