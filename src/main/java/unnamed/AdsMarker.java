package unnamed;

/**
 * Marks the classes that belong to the ad integration.
 */
public @interface AdsMarker {
}
