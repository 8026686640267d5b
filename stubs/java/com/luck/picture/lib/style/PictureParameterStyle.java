// Stand-in for PictureSelector 2.x's PictureParameterStyle: colours, text sizes and drawables of
// the library's album screen. The app sets the fields under their short (minified) names; the
// system picker that the PictureSelector stand-in opens has no such screen to apply them to.
package com.luck.picture.lib.style;

public class PictureParameterStyle {

    public boolean a;
    public boolean b;
    public boolean c;
    public boolean V;

    public int e;
    public int f;
    public int g;
    public int h;
    public int j;
    public int k;
    public int n;
    public int o;
    public int p;
    public int q;
    public int s;
    public int w;
    public int z;
    public int A;

    public int i;
    public int l;
    public int t;
    public int P;

    public int D;
    public int E;
    public int F;
    public int G;
    public int H;
    public int I;
    public int M;
    public int N;
    public int O;
    public int S;
    public int T;
    public int R_2;
}
