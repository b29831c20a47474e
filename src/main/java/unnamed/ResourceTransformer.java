package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourceTransformer<Z, R> {
    /**
     * The result may be null, so callers must check it before use.
     */
    @Nullable
    ResourceHandle<R> transform(@NonNull ResourceHandle<Z> toTransform, @NonNull LoadOptions options);
}
