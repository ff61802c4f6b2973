package unnamed;

/**
 * Type handed through AdManagerFactory and AdRequester; they read none of its members.
 */
public class AdSettings {
}
