package unnamed;

public final class LoadOptions {
}
