// Stand-in for the loader's deferred register (NeoForge is not served here): its entries are made and bound when the
// registration event for its registry reaches the bus it was attached to.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final List<Holder<? extends T>> holders = new ArrayList<>();
    private boolean attached;

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        // A repeated name is accepted here and fails only when the registry event binds it, unlike
        // NeoForge, which throws at this call.
        Holder<I> holder = new Holder<>(Identifier.fromNamespaceAndPath(namespace, name), factory);
        holders.add(holder);
        return holder;
    }

    public void register(IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("A deferred register attaches to one event bus only");
        }
        attached = true;
        bus.addListener(RegisterEvent.class, this::bind);
    }

    private void bind(RegisterEvent event) {
        if (event.getRegistry() != registry) {
            return;
        }
        for (Holder<? extends T> holder : holders) {
            registry.register(holder.id, holder.bind());
        }
    }

    private static final class Holder<I> implements Supplier<I> {
        private final Identifier id;
        private final Supplier<? extends I> factory;
        private I value;

        private Holder(Identifier id, Supplier<? extends I> factory) {
            this.id = id;
            this.factory = factory;
        }

        private I bind() {
            value = factory.get();
            return value;
        }

        @Override
        public I get() {
            if (value == null) {
                throw new IllegalStateException("Registry entry not bound yet: " + id);
            }
            return value;
        }
    }
}
