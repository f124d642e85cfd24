/*
 * Holds fixed retry settings that are made through the nested builder. The builder's fields start
 * at two attempts, three retries and a timeout of 3000 in milliseconds. Each setter changes one
 * field and returns the builder for chaining, and build copies the current values into a new
 * policy.
 */
package app.ble.session;

import java.util.concurrent.TimeUnit;

public final class RetryPolicy {
    public final int maxAttempts;
    public final int maxRetries;
    public final TimeUnit timeUnit;
    public final int timeout;

    /**
     * The parameter order is attempts, timeout, retries, unit, which differs from the field order,
     * so the timeout must be passed second.
     */
    private RetryPolicy(int maxAttempts, int timeout, int maxRetries, TimeUnit timeUnit) {
        this.maxAttempts = maxAttempts;
        this.timeout = timeout;
        this.maxRetries = maxRetries;
        this.timeUnit = timeUnit;
    }

    public int getMaxAttempts() {
        return this.maxAttempts;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public TimeUnit getTimeUnit() {
        return this.timeUnit;
    }

    public static RetryPolicy newBuilder() {
        // Returns a built policy holding the defaults; to set other values, create a
        // RetryPolicyBuilder, call its setters, then build.
        return new RetryPolicyBuilder().build();
    }

    public static final class RetryPolicyBuilder {
        public static final int DEFAULT_MAX_ATTEMPTS = 2;
        public static final int DEFAULT_MAX_RETRIES = 3;
        public static final int DEFAULT_TIMEOUT_MS = 3000;
        public static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS;
        public int maxAttempts = 2;
        public int timeout = 3000;
        public int maxRetries = 3;
        public TimeUnit timeUnit = DEFAULT_TIME_UNIT;

        public RetryPolicy build() {
            return new RetryPolicy(this.maxAttempts, this.timeout, this.maxRetries, this.timeUnit);
        }

        public RetryPolicyBuilder setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public RetryPolicyBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public RetryPolicyBuilder setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        public RetryPolicyBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
    }
}
