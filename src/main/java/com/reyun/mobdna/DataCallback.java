package com.reyun.mobdna;

public interface DataCallback {
    void callbak(String id);
}
