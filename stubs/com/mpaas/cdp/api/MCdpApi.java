// Stand-in for the mPaaS ads SDK's API access point: MCdpApi.API.api() gives the API, whose
// environment part tells the current user id (the one set on MPLogger).
package com.mpaas.cdp.api;

import com.mpaas.mas.adapter.api.MPLogger;

public interface MCdpApi {

    /** The environment the ads SDK runs in. */
    interface EnvApi {
        String userId();
    }

    EnvApi getEnvApi();

    /** Holder of the API instance. */
    final class API {
        private static final MCdpApi INSTANCE = new MCdpApi() {
            private final EnvApi env = new EnvApi() {
                @Override
                public String userId() {
                    return MPLogger.getUserId();
                }
            };

            @Override
            public EnvApi getEnvApi() {
                return env;
            }
        };

        private API() {
        }

        public static MCdpApi api() {
            return INSTANCE;
        }
    }
}
