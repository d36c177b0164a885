// Stand-in for RxPaparazzo's response (not served): the picker's result code and, when it is
// RESULT_OK, the picked file. Written in Java so that data() keeps a platform type, as its callers
// use it both with and without null checks.
package com.miguelbcr.ui.rx_paparazzo2.entities;

/** T is the screen that asked for the pick; D the picked data. */
public class Response<T, D> {
    private final int resultCode;
    private final D data;

    public Response(int resultCode, D data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    public D data() {
        return data;
    }
}
