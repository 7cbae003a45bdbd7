/*
 * Each engine carries a flavor string from getFlavor, e.g. REACT_NATIVE gives "react-native".
 */
package ir.dorravo.executor;

/** The engines the SDK may run under; a wrapper registers its own. */
public enum EngineType {
    ANDROID("android"),
    FLUTTER("flutter"),
    REACT_NATIVE("react-native"),
    UNITY("unity");

    private final String flavor;

    EngineType(String flavor) {
        this.flavor = flavor;
    }

    public String getFlavor() {
        return flavor;
    }
}
