/*
 * Stores a flat set of int, float, boolean and long settings plus three object references, each
 * with its own getter and setter. The accessor letters don't line up with the field letters: a()
 * returns c, h() returns j and v() returns u, so check the body before relying on a name. The
 * three object getters replace a null field with a fixed default and keep it, so they never return
 * null. k() reports m only once u holds a real value.
 */
package com.rd.draw.data;

import android.support.annotation.NonNull;

public class a_2 {
    private int a;
    private int b;
    private int c;
    private int d;
    private int e;
    private int f;
    private int g;
    private int h;
    private int i;
    private float j;
    private int k;
    private int l;
    private boolean m;
    private boolean n;
    private boolean o;
    private long p;
    private int r;
    private int s;
    private int t;
    private b_2 v;
    private com.rd.a.c.a_2 w;
    private c_2 x;
    /**
     * q starts at 3 rather than 0; r() reads it and o(int) replaces it.
     */
    private int q = 3;
    /**
     * -1 marks u as unset; p(int) stores the real value, and v() returns -1 unchanged until then.
     */
    private int u = -1;

    public void a(int value) {
        a = value;
    }

    public void b(int value) {
        b = value;
    }

    public int a() {
        return c;
    }

    public void c(int value) {
        c = value;
    }

    public int b() {
        return d;
    }

    public void d(int value) {
        this.d = value;
    }

    public int c() {
        return e;
    }

    public void e(int value) {
        this.e = value;
    }

    public int d() {
        return f;
    }

    public void f(int value) {
        this.f = value;
    }

    public int e() {
        return g;
    }

    public void g(int value) {
        this.g = value;
    }

    public int f() {
        return h;
    }

    public void h(int value) {
        this.h = value;
    }

    public int g() {
        return i;
    }

    public void i(int value) {
        this.i = value;
    }

    public float h() {
        return j;
    }

    public void a(float value) {
        this.j = value;
    }

    public int i() {
        return k;
    }

    public void j(int value) {
        this.k = value;
    }

    public int j() {
        return l;
    }

    public void k(int value) {
        this.l = value;
    }

    // Only true once u has been set to something other than -1
    public boolean k() {
        return m && u != -1;
    }

    public void a(boolean value) {
        this.m = value;
    }

    public boolean l() {
        return n;
    }

    public void b(boolean value) {
        this.n = value;
    }

    public boolean m() {
        return o;
    }

    public void c(boolean value) {
        this.o = value;
    }

    public long n() {
        return p;
    }

    public void a(long value) {
        this.p = value;
    }

    public int o() {
        return r;
    }

    public void l(int value) {
        this.r = value;
    }

    public int p() {
        return s;
    }

    public void m(int value) {
        this.s = value;
    }

    public int q() {
        return t;
    }

    public void n(int value) {
        this.t = value;
    }

    public int r() {
        return q;
    }

    public void o(int value) {
        this.q = value;
    }

    @NonNull
    public b_2 s() {
        // Null here means v was never set or was cleared through a(b_2). HORIZONTAL is written
        // back into v, so later calls skip this branch, and a later a(null) only lasts until the
        // next read.
        if (v == null) {
            v = b_2.HORIZONTAL;
        }
        return v;
    }

    public void a(b_2 value) {
        this.v = value;
    }

    @NonNull
    public com.rd.a.c.a_2 t() {
        // Same lazy default as s(), using NONE.
        if (w == null) {
            w = com.rd.a.c.a_2.NONE;
        }
        return w;
    }

    public void a(com.rd.a.c.a_2 value) {
        this.w = value;
    }

    @NonNull
    public c_2 u() {
        // Same again, defaulting to Off.
        if (x == null) {
            x = c_2.Off;
        }
        return x;
    }

    public void a(c_2 value) {
        this.x = value;
    }

    public int v() {
        return u;
    }

    public void p(int value) {
        this.u = value;
    }
}
