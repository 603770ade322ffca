package com.lorneno.base;

public final class R {
    private R() {
    }
}
