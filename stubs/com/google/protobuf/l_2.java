package com.google.protobuf;

/** Stand-in for protobuf's byte string: the stream token's bytes. */
public final class l_2 {
    public final byte[] bytes;

    public l_2(byte[] bytes) {
        this.bytes = bytes;
    }
}
