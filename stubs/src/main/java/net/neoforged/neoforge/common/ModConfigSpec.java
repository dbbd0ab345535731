// Stand-in for NeoForge 21.1 (host stand-in, not NeoForge): config values with their comments, defaults
// and checks, read from and written to a TOML file (night-config).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the file; a value that is missing or fails its check takes its default, and the file is rewritten. */
    public synchronized void load(Path file) {
        this.file = file;
        CommentedConfig config = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            corrected |= !value.read(config == null ? null : config.get(value.path));
        }
        if (corrected) save();
    }

    /** Writes every value with its comment; does nothing before the file is loaded. */
    public synchronized void save() {
        if (file == null) return;
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.get());
            if (value.comment != null) config.setComment(value.path, value.comment);
        }
        try (Writer writer = Files.newBufferedWriter(file)) {
            new TomlWriter().write(config, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, comment, defaultValue, raw -> defaultValue.getClass().isInstance(raw)));
        }

        /**
         * A number outside min to max falls back to the default here, while NeoForge clamps it to
         * the nearer bound: with range 1 to 10 and default 5, a file value of 20 reads as 5 in
         * this stub but as 10 in NeoForge.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, comment, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, comment, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        /**
         * The newElementSupplier argument is ignored in this stub.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return defineListAllowEmpty(path, defaultValue, elementValidator);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, comment, defaultValue, raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private volatile T value;

        @SuppressWarnings("unchecked")
        ConfigValue(String path, String comment, T defaultValue, Predicate<Object> validator) {
            this(path, comment, defaultValue, validator, raw -> (T) raw);
        }

        ConfigValue(String path, String comment, T defaultValue, Predicate<Object> validator, Function<Object, T> converter) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.converter = converter;
            this.value = defaultValue;
        }

        /** Takes the raw value when it passes the check, otherwise the default; false when it did not pass. */
        boolean read(Object raw) {
            boolean valid = validator.test(raw);
            value = valid ? converter.apply(raw) : defaultValue;
            return valid;
        }

        /**
         * Before load this returns the default, whereas NeoForge's ConfigValue.get throws
         * IllegalStateException while its config is not yet loaded.
         */
        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment, int defaultValue, Predicate<Object> validator) {
            super(path, comment, defaultValue, validator);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, String comment, double defaultValue, Predicate<Object> validator) {
            super(path, comment, defaultValue, validator, raw -> ((Number) raw).doubleValue());
        }
    }
}
