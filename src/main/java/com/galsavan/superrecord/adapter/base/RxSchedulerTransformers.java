package com.galsavan.superrecord.adapter.base;

import io.reactivex.f0;
import io.reactivex.h;
import io.reactivex.p;
import io.reactivex.q0.d.a_2;
import io.reactivex.schedulers.Schedulers;

/**
 * Each method returns a new lambda that chains two scheduler steps onto the upstream.
 */
public class RxSchedulerTransformers {

    //IoToIo
    public static <T> f0<T, T> ioToIoSingle() {
        return upstream -> upstream
                .H5(Schedulers.d())
                .Z3(Schedulers.d());
    }

    //IoToIo
    public static <T> p<T, T> ioToIoObservable() {
        return upstream -> upstream
                .j6(Schedulers.d())
                .j4(Schedulers.d());
    }

    //IoToMain
    public static <T> f0<T, T> ioToMainSingle() {
        // Same first step as ioToIoSingle; only the second step's scheduler differs.
        return upstream -> upstream
                .H5(Schedulers.d())
                .Z3(a_2.c());
    }

    public static h ioToMainCompletable() {
        return upstream -> upstream
                .J0(Schedulers.d())
                .n0(a_2.c());
    }

    public static <T> p<T, T> ioToMainObservable() {
        return upstream -> upstream
                .j6(Schedulers.d())
                .j4(a_2.c());
    }
}
