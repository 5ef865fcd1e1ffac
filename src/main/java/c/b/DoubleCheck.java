package c.b;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T>, dagger.Lazy<T> {

    /**
     * Marks "not yet computed", so null can still be a cached result.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider<T> provider;
    /**
     * Volatile so the double-checked read outside the lock sees a fully published value.
     */
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * Throws if a recursive get already stored a result different from this one. Otherwise it
     * returns the new value.
     */
    public static Object reentrantCheck(Object result, Object provider) {
        boolean initialized = result != UNINITIALIZED;
        if (initialized && result != provider) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                    + result + " & " + provider + ". This is likely due to a circular dependency.");
        } else {
            return provider;
        }
    }

    public static <P extends Provider<T>, T> Provider<T> provider(P provider) {
        dagger.internal.Preconditions.checkNotNull(provider);
        // An existing DoubleCheck is not wrapped again.
        return (Provider) (provider instanceof DoubleCheck ? provider : new DoubleCheck(provider));
    }

    @Override
    public T get() {
        Object tmp = this.instance;
        if (tmp == UNINITIALIZED) {
            synchronized (this) {
                tmp = this.instance;
                if (tmp == UNINITIALIZED) {
                    tmp = provider.get();
                    this.instance = reentrantCheck(this.instance, tmp);
                    // The delegate is dropped after the first success so it can be garbage
                    // collected. It is never called again.
                    this.provider = null;
                }
            }
        }

        return (T) tmp;
    }
}
