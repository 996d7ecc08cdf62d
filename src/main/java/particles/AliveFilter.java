package particles;

import nl.dionsegijn.konfetti.core.emitter.Confetti;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Predicate matching the particles that are removed from an [Emitter].
 */
final class AliveFilter extends Lambda<Boolean> implements Function1<Confetti, Boolean> {
    /**
     * The predicate holds no state, so one shared instance serves every emitter.
     */
    public static final AliveFilter INSTANCE = new AliveFilter();
    AliveFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(Confetti it) {
        // Returning true means the particle is removed, so this matches dead particles, not living
        // ones.
        return it.isDead();
    }

}
