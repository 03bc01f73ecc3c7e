// Stand-in for the mod loader's mixin launch: only what the stand-in host needs.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Java agent (-javaagent) that applies the mixin configs named by every META-INF/neoforge.mods.toml
 * on the class path. The stand-in loader calls {@link #checkApplied()} at the end of loading.
 */
public final class MixinAgent {
    private static final Pattern SKIP = Pattern.compile("(java|javax|jdk|sun|com/sun|org/objectweb/asm|org/spongepowered)/.*");
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);
    private static IMixinTransformer transformer;
    private static Throwable failure;

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            for (Config mixin : new TomlParser().parse(url).<List<Config>>getOrElse("mixins", List.of())) {
                Mixins.addConfiguration(mixin.get("config"));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || SKIP.matcher(name).matches() || BUSY.get()) {
                    return null;
                }
                BUSY.set(true);
                try {
                    byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // A mixin that fails to apply does not stop the class from loading: the class
                    // loads untransformed and the error is raised only later, by checkApplied,
                    // whereas under the mod loader the failure is thrown while the class loads.
                    fail(t);
                    return null;
                } finally {
                    BUSY.set(false);
                }
            }
        });
    }

    /** Loads every mixin target not loaded yet, then throws if any mixin failed to apply. */
    public static void checkApplied() {
        if (transformer == null) throw new IllegalStateException("MixinAgent was not started (-javaagent)");
        transformer.audit(MixinEnvironment.getCurrentEnvironment());
        synchronized (MixinAgent.class) {
            if (failure != null) throw new IllegalStateException("A mixin failed to apply", failure);
        }
    }

    private static synchronized void fail(Throwable t) {
        if (failure == null) failure = t;
        else failure.addSuppressed(t);
    }
}
