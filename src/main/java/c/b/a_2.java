package c.b;

import javax.inject.Provider;

public final class a_2<T> implements Provider<T>, dagger.Lazy<T> {

    /**
     * Marks "not yet computed", so null can still be a cached result.
     */
    private static final Object c_4 = new Object();
    private volatile Provider<T> a;
    /**
     * Volatile so the double-checked read outside the lock sees a fully published value.
     */
    private volatile Object b = c_4;

    private a_2(Provider<T> provider) {
        this.a = provider;
    }

    /**
     * Throws if a recursive get already stored a result different from this one. Otherwise it
     * returns the new value.
     */
    public static Object a(Object result, Object provider) {
        boolean initialized = result != c_4;
        if (initialized && result != provider) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                    + result + " & " + provider + ". This is likely due to a circular dependency.");
        } else {
            return provider;
        }
    }

    public static <P extends Provider<T>, T> Provider<T> a(P provider) {
        dagger.internal.Preconditions.checkNotNull((P) provider);
        // An existing a_2 is not wrapped again.
        return (Provider) (provider instanceof a_2 ? provider : new a_2(provider));
    }

    @Override
    public T get() {
        Object tmp = this.b;
        if (tmp == c_4) {
            synchronized (this) {
                tmp = this.b;
                if (tmp == c_4) {
                    tmp = a.get();
                    this.b = a(this.b, tmp);
                    // The delegate is dropped after the first success so it can be garbage
                    // collected. It is never called again.
                    this.a = null;
                }
            }
        }

        return (T) tmp;
    }
}
