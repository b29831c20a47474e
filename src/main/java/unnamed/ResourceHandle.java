package unnamed;

public interface ResourceHandle<Z> {
    Z get();
}
