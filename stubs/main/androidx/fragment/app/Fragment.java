// Stand-in for AndroidX Fragment (androidx.fragment): only the members this SDK calls; see README.
package androidx.fragment.app;

/** Only passed around as a type by this SDK. */
public class Fragment {
}
