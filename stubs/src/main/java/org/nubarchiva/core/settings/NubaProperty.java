// Stand-in for the host's setting definition: a key and its default value.
package org.nubarchiva.core.settings;

public class NubaProperty<T> {

    private final String key;

    private final T defaultValue;

    private final NubaPropertyScope scope;

    private NubaProperty(Builder<T> builder) {
        this.key = builder.key;
        this.defaultValue = builder.defaultValue;
        this.scope = builder.scope;
    }

    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public static class Builder<T> {

        private final String key;

        private T defaultValue;

        private NubaPropertyScope scope = NubaPropertyScope.CLUSTER;

        public Builder(String key) {
            this.key = key;
        }

        public Builder<T> defaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder<T> scope(NubaPropertyScope scope) {
            this.scope = scope;
            return this;
        }

        public NubaProperty<T> build() {
            return new NubaProperty<>(this);
        }
    }
}
