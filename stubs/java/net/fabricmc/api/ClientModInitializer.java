// Stand-in for Fabric Loader's ClientModInitializer (host code, not served by any registry): the "client" entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
