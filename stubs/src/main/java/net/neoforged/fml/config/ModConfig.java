// Stand-in for NeoForge 21.1 (host stand-in, not NeoForge): a config file and where it is loaded from.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    /** Copies the file from defaultConfigs when configDir has none, as NeoForge does, then loads it. */
    public void load(Path configDir, Path defaultConfigs) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(configDir);
            if (!Files.exists(file) && Files.exists(defaultConfigs.resolve(fileName))) {
                Files.copy(defaultConfigs.resolve(fileName), file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        spec.load(file);
    }

    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
