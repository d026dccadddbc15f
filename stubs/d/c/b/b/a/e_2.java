package d.c.b.b.a;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the ads SDK's shrunk ad request: it holds the extras given for each network
 * adapter and is sent nowhere.
 */
public class e_2 {
    public final Map<Class<?>, Bundle> networkExtras;

    public e_2(a builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    /** Builder */
    public static class a {
        public final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /** addNetworkExtrasBundle */
        public a a(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
            return this;
        }

        /** build */
        public e_2 b() {
            return new e_2(this);
        }
    }
}
