// Stand-in for Minecraft's ProblemReporter: where saving and loading report problems; the stand-in reports none.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
