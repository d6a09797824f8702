// Stand-in for the UpArpu ad SDK: not the real SDK, only what UparpuTouchAdHelper calls; an error of a load or a play.
package com.uparpu.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /** The error as text (this SDK's printStackTrace returns it rather than printing). */
    public String printStackTrace() {
        return "code[" + code + "] desc[" + desc + "]";
    }

    @Override
    public String toString() {
        return printStackTrace();
    }
}
