package ir.dorravo.attribution.di;

import ir.dorravo.attribution.z.ReferrerComponentStore;
import ir.dorravo.referrer.di.ReferrerComponent;
import ir.dorravo.referrer.internal.ReferrerLifecycle;
import ir.dorravo.utils.common.di.Provider;

import kotlin.jvm.internal.Intrinsics;

/** Provides the {@link ReferrerLifecycle} of the referrer component. */
public final class ReferrerLifecycle_Provider implements Provider<ReferrerLifecycle> {
  public static final ReferrerLifecycle_Provider INSTANCE = new ReferrerLifecycle_Provider();

  private ReferrerLifecycle_Provider() {
  }

  @Override
  public ReferrerLifecycle get() {
    // Read once so the null check and the call see the same value.
    ReferrerComponent referrerComponent = ReferrerComponentStore.referrerComponent;
    if (referrerComponent == null) {
      // The referrer component is set lazily; fail if it was never initialized
      Intrinsics.throwUninitializedPropertyAccessException("referrerComponent");
      // Ends the branch for the compiler; if the helper ever returned, this throws
      // NullPointerException.
      throw null;
    }
    return referrerComponent.referrerLifecycle();
  }
}
