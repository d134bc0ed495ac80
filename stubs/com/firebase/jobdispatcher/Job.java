// Stand-in for the Firebase JobDispatcher library: a job, its service, tag, extras and trigger.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
    final Class<? extends JobService> service;
    private final String tag;
    private final Bundle extras;
    final Trigger trigger;
    final boolean replaceCurrent;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras == null ? new Bundle() : new Bundle(builder.extras);
        trigger = builder.trigger == null ? Trigger.executionWindow(0, 0) : builder.trigger;
        replaceCurrent = builder.replaceCurrent;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;
        private Trigger trigger;
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * Lifetime, retry strategy and constraints are dropped here, unlike the real builder,
         * which keeps them for the scheduler.
         */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalArgumentException("a job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
