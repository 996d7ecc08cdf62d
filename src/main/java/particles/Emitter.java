package particles;

import android.content.res.Resources;
import android.graphics.Rect;

import nl.dionsegijn.konfetti.core.Particle;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.emitter.BaseEmitter;
import nl.dionsegijn.konfetti.core.emitter.Confetti;
import nl.dionsegijn.konfetti.core.emitter.PartyEmitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Spawns particles for a [Party] and keeps the spawned particles updated until they are removed.
 */
public final class Emitter {
    /**
     * Creation time of this [Emitter], in milliseconds.
     */
    private final long startTime;

    private final Party source;

    public long getStartTime() {
        return startTime;
    }

    public Party getSource() {
        return source;
    }

    /**
     * Return `true` once no particles are left and the spawner has finished or spawning is off.
     */
    public boolean isFinished() {
        // An emitter with living particles is never finished, even after its spawner is done or
        // spawning is turned off; the particle list must also be empty.
        return spawner.isFinished() && this.particles.size() == 0
                || !spawning && this.particles.size() == 0;
    }

    private boolean spawning;

    public Emitter(Party source, long startTime, float baseAmount) {
        this.source = source;
        this.startTime = startTime;
        this.spawning = true;
        this.spawner = new PartyEmitter(this.source.getEmitter(), baseAmount, new Random());
        this.particles = new ArrayList<>();
    }

    /**
     * Uses the current time and the display density for the arguments whose bit is set in [mask].
     */
    public Emitter(Party source, long startTime, float baseAmount, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces startTime with the current clock and bit 4 replaces baseAmount with the
        // system display density. For example, mask 6 ignores both passed values, and mask 0 keeps
        // both.
        this(source, (mask & 2) != 0 ? System.currentTimeMillis() : startTime,
                (mask & 4) != 0 ? Resources.getSystem().getDisplayMetrics().density : baseAmount);
    }

    private BaseEmitter spawner;

    private final List<Confetti> particles;

    /**
     * Rebuild the latest frame for the current particles.
     */
    public List<Particle> collect(float dt, Rect drawArea) {
        if (this.spawning) {
            // New particles are added before the update loop, so they get their first update in
            // the same frame they are spawned.
            particles.addAll(spawner.createConfetti(dt, this.source, drawArea));
        }
        for (Confetti particle : particles) {
            particle.render(dt, drawArea);
        }
        // Dead particles are removed after updating, so a particle that dies during this frame's
        // update is never returned.
        CollectionsKt.removeAll(particles, AliveFilter.INSTANCE);
        Collection<Confetti> visible = new ArrayList<>();
        for (Confetti element : particles) {
            // Invisible particles stay in the list and keep being updated; they are only left out
            // of the returned frame.
            if (element.getDrawParticle()) {
                visible.add(element);
            }
        }
        Iterable<Confetti> toConvert = visible;
        Collection<Particle> snapshots = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(toConvert, 10));
        for (Confetti item : toConvert) {
            snapshots.add(ParticleKt.toSnapshot(item));
        }
        // The result is a new list of snapshots, so callers cannot change the emitter's own
        // particle list through it.
        return (List<Particle>) snapshots;
    }


}
