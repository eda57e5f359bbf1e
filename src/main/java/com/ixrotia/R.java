package com.ixrotia;

public final class R {
    private R() {
    }
}
