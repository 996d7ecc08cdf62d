package app.cancel;

import java.util.concurrent.CancellationException;

public interface CancelHandler extends ge.a_2.a_3 {


  /**
   * This receives the exception passed to cancelJob, which may be null.
   */
  void onCancel(CancellationException cancellationException);

  public final static class Key implements ge.a_2.b_2<CancelHandler> {
    static final Key instance = new Key();

    private Key() {
    }
  }

  /**
   * This is the single shared key under which a handler is looked up in a context.
   */
  Key key = Key.instance;
}
