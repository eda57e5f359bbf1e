package com.valriza;

public final class R {
    private R() {
    }
}
