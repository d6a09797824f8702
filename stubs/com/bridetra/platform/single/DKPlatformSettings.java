// Stand-in for the DK game platform SDK (a sign-in and pay service, not rebuilt): not the real SDK, only what ADHelpers calls; the SDK mode.
package com.bridetra.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_PAY
    }
}
