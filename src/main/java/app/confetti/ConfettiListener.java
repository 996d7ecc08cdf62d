package app.confetti;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Callbacks for when particle systems of a {@link KonfettiView} start and end.
 */
public interface ConfettiListener {

    /**
     * Triggered when a new particle system has started.
     */
    void onParticleSystemStarted(KonfettiView konfettiView, Party party, int activeSystems);

    /**
     * Triggered when a particle system has been removed.
     */
    void onParticleSystemEnded(KonfettiView konfettiView, Party party, int activeSystems);
}
