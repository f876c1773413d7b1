// Stand-in for FML's FMLEnvironment (host code, not served by any registry): the side, set by the loader before mods are constructed.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
