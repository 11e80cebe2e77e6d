// Stand-in for Forge's ForgeConfigSpec: values keep their default until set; a value that fails its
// check falls back to the default, as Forge corrects a config file.
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded() {
        loaded = true;
    }

    public static class Builder {
        /**
         * Comments, paths and nesting are ignored, and the built spec holds none of the defined
         * values.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String path) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue, min, max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                        Predicate<Object> elementValidator) {
            return new ConfigValue<>(defaultValue, v -> v != null && v.stream().allMatch(elementValidator));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<T> validator;
        private T value;

        ConfigValue(T defaultValue, Predicate<T> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * Returns the value even before the spec is loaded, where Forge throws
         * IllegalStateException.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = validator.test(value) ? value : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, v -> v != null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, v -> v != null && v >= min && v <= max);
        }
    }
}
