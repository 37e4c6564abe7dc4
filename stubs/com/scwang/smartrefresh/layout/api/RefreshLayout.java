// Stand-in for the old-named pull-to-refresh layout interface: the served SmartRefreshLayout
// 2.0.5 interface (com.scwang.smart.refresh.layout.api.RefreshLayout) under the name the app imports.
package com.scwang.smartrefresh.layout.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    /** Helpers for handing a served layout on under the old name. */
    final class Adapter {
        private Adapter() {
        }

        /** The layout itself when it has the old name already, else a view of it under the old name. */
        public static RefreshLayout of(final com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
            if (layout == null || layout instanceof RefreshLayout) {
                return (RefreshLayout) layout;
            }
            return (RefreshLayout) Proxy.newProxyInstance(RefreshLayout.class.getClassLoader(),
                    new Class<?>[]{RefreshLayout.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                Object r = method.invoke(layout, args);
                                return r == layout ? proxy : r;
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    });
        }
    }
}
