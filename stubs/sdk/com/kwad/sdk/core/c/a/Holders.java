// Stand-ins for the Kuaishou SDK classes that bo.java puts in its map as values: the types, nothing more.
package com.kwad.sdk.core.c.a;

import com.kwad.sdk.core.d_2;

class a implements d_2 {
}

class aa implements d_2 {
}

class ab implements d_2 {
}

class ac implements d_2 {
}

class ad implements d_2 {
}

class ae implements d_2 {
}

class af implements d_2 {
}

class ag implements d_2 {
}

class ah implements d_2 {
}

class ai implements d_2 {
}

class aj implements d_2 {
}

class ak implements d_2 {
}

class al implements d_2 {
}

class am implements d_2 {
}

class an implements d_2 {
}

class ao implements d_2 {
}

class ap implements d_2 {
}

class aq implements d_2 {
}

class ar implements d_2 {
}

class as implements d_2 {
}

class at implements d_2 {
}

class au implements d_2 {
}

class av implements d_2 {
}

class aw implements d_2 {
}

class ax implements d_2 {
}

class ay implements d_2 {
}

class az implements d_2 {
}

class b implements d_2 {
}

class ba implements d_2 {
}

class bb implements d_2 {
}

class bc implements d_2 {
}

class bd implements d_2 {
}

class be implements d_2 {
}

class bf implements d_2 {
}

class bg implements d_2 {
}

class bh implements d_2 {
}

class bi implements d_2 {
}

class bj implements d_2 {
}

class bk implements d_2 {
}

class bl implements d_2 {
}

class bm implements d_2 {
}

class bn implements d_2 {
}

class bp implements d_2 {
}

class bq implements d_2 {
}

class br implements d_2 {
}

class bs implements d_2 {
}

class bt implements d_2 {
}

class bu implements d_2 {
}

class bv implements d_2 {
}

class bw implements d_2 {
}

class bx implements d_2 {
}

class by implements d_2 {
}

class bz implements d_2 {
}

class c implements d_2 {
}

class ca implements d_2 {
}

class cb implements d_2 {
}

class cc implements d_2 {
}

class cd implements d_2 {
}

class ce implements d_2 {
}

class cf implements d_2 {
}

class cg implements d_2 {
}

class ch implements d_2 {
}

class ci implements d_2 {
}

class cj implements d_2 {
}

class ck implements d_2 {
}

class cl implements d_2 {
}

class cm implements d_2 {
}

class cn_2 implements d_2 {
}

class co implements d_2 {
}

class cp implements d_2 {
}

class cq implements d_2 {
}

class cr implements d_2 {
}

class cs implements d_2 {
}

class ct implements d_2 {
}

class cu implements d_2 {
}

class cv implements d_2 {
}

class cw implements d_2 {
}

class cx implements d_2 {
}

class cy implements d_2 {
}

class cz implements d_2 {
}

class d implements d_2 {
}

class da implements d_2 {
}

class db implements d_2 {
}

class dc implements d_2 {
}

class dd implements d_2 {
}

class de_2 implements d_2 {
}

class df implements d_2 {
}

class dg implements d_2 {
}

class dh implements d_2 {
}

class di implements d_2 {
}

class dj implements d_2 {
}

class dk implements d_2 {
}

class dl implements d_2 {
}

class e implements d_2 {
}

class f implements d_2 {
}

class g implements d_2 {
}

class h implements d_2 {
}

class i implements d_2 {
}

class j implements d_2 {
}

class k implements d_2 {
}

class l implements d_2 {
}

class m implements d_2 {
}

class n implements d_2 {
}

class o implements d_2 {
}

class p implements d_2 {
}

class q implements d_2 {
}

class r implements d_2 {
}

class s implements d_2 {
}

class t implements d_2 {
}

class u implements d_2 {
}

class v implements d_2 {
}

class w implements d_2 {
}

class x implements d_2 {
}

class y implements d_2 {
}

class z implements d_2 {
}
