/*
 * Copies a live Confetti's current state into an immutable Particle for drawing: location, size
 * (used for both width and height), colour, rotation, horizontal scale, shape and alpha.
 */
package particles;

import nl.dionsegijn.konfetti.core.Particle;
import nl.dionsegijn.konfetti.core.emitter.Confetti;

/**
* Converts a spawned particle into a [Particle] snapshot without the mutation functions.
*/
public final class ParticleKt {
    public static final Particle toSnapshot(Confetti particle) {
        return new Particle(
                particle.getLocation().getX(),
                particle.getLocation().getY(),
                particle.getSize(),
                particle.getSize(),
                particle.getAlphaColor(),
                particle.getRotation(),
                particle.getScaleX(),
                particle.getShape(),
                particle.getAlpha());
    }
}
