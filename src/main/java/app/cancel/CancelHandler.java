/*
 * Declares a coroutine context element that receives cancellation, found in a context through its
 * single shared key instance.
 */
package app.cancel;

import java.util.concurrent.CancellationException;

public interface CancelHandler extends kotlin.coroutines.CoroutineContext.Element {


  void onCancel(CancellationException cancellationException);

  public final static class Key implements kotlin.coroutines.CoroutineContext.Key<CancelHandler> {
    static final Key instance = new Key();

    private Key() {
    }
  }

  Key key = Key.instance;
}
