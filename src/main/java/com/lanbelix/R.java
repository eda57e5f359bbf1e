package com.lanbelix;

public final class R {
    private R() {
    }
}
