// Stand-in for Forge's IConfigSpec.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Takes the loaded config, which the spec's values are then read from. */
    void acceptConfig(CommentedConfig data);
}
