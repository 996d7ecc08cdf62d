package app.work;

/**
 * This interface represents the final result of an enqueue request.  An instance of this class is
 * returned from the {@link WorkManager}'s {@code enqueue()} and {@code cancelUniqueWork()}
 * methods.
 */
public interface Operation {

    /**
     * A representation of the current {@link Operation}'s {@link State}
     * or final result.  In general, an operation starts in the
     * {@link State.InProgress} state and eventually reaches either the
     * {@link State.Success} or
     * {@link State.Failure} state.
     */
    abstract class State {
        /**
         * This class represents a final result (i.e., terminal {@link State}).
         */
        public static final class Success extends State {
            /**
             * The private constructor keeps SUCCESS as the only instance, so callers can compare
             * against it by identity.
             */
            private Success() {
            } // Do not instantiate

            @Override
            public String toString() {
                return "SUCCESS";
            }
        }

        /**
         * This class represents a non-final result (i.e., non-terminal
         * {@link State}).
         */
        public static final class InProgress extends State {
            /**
             * The private constructor keeps IN_PROGRESS as the only instance.
             */
            private InProgress() {
            } // Do not instantiate

            @Override
            public String toString() {
                return "IN_PROGRESS";
            }
        }

        /**
         * This class represents a failed result (i.e., terminal {@link State}).
         */
        public static final class Failure extends State {
            private final Throwable throwable;

            /**
             * Unlike the other states, a failure carries its cause, so a new instance is made for
             * each failure.
             */
            public Failure(Throwable throwable) {
                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }

            @Override
            public String toString() {
                // The throwable must not be null, or formatting the message throws; a null message
                // prints as "null".
                return String.format("FAILURE (%s)", throwable.getMessage());
            }
        }

        /**
         * Package-private, so no state types can be added outside this package.
         */
        State() {
        }
    }

    /**
     * A successful operation (terminal state).
     */
    State.Success SUCCESS = new State.Success();

    /**
     * An in-progress operation (non-terminal state).
     */
    State.InProgress IN_PROGRESS = new State.InProgress();
}
