package unnamed;

/**
 * Declares nothing of its own; all behaviour comes from ou.
 */
public class PlaceholderBase extends ou {
}
