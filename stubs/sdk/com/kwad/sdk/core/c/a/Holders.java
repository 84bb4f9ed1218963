// Stand-ins for the Kuaishou SDK classes that bo.java puts in its map as values: the types, nothing more.
package com.kwad.sdk.core.c.a;

class a implements com.kwad.sdk.core.d {
}

class aa implements com.kwad.sdk.core.d {
}

class ab implements com.kwad.sdk.core.d {
}

class ac implements com.kwad.sdk.core.d {
}

class ad implements com.kwad.sdk.core.d {
}

class ae implements com.kwad.sdk.core.d {
}

class af implements com.kwad.sdk.core.d {
}

class ag implements com.kwad.sdk.core.d {
}

class ah implements com.kwad.sdk.core.d {
}

class ai implements com.kwad.sdk.core.d {
}

class aj implements com.kwad.sdk.core.d {
}

class ak implements com.kwad.sdk.core.d {
}

class al implements com.kwad.sdk.core.d {
}

class am implements com.kwad.sdk.core.d {
}

class an implements com.kwad.sdk.core.d {
}

class ao implements com.kwad.sdk.core.d {
}

class ap implements com.kwad.sdk.core.d {
}

class aq implements com.kwad.sdk.core.d {
}

class ar implements com.kwad.sdk.core.d {
}

class as implements com.kwad.sdk.core.d {
}

class at implements com.kwad.sdk.core.d {
}

class au implements com.kwad.sdk.core.d {
}

class av implements com.kwad.sdk.core.d {
}

class aw implements com.kwad.sdk.core.d {
}

class ax implements com.kwad.sdk.core.d {
}

class ay implements com.kwad.sdk.core.d {
}

class az implements com.kwad.sdk.core.d {
}

class b implements com.kwad.sdk.core.d {
}

class ba implements com.kwad.sdk.core.d {
}

class bb implements com.kwad.sdk.core.d {
}

class bc implements com.kwad.sdk.core.d {
}

class bd implements com.kwad.sdk.core.d {
}

class be implements com.kwad.sdk.core.d {
}

class bf implements com.kwad.sdk.core.d {
}

class bg implements com.kwad.sdk.core.d {
}

class bh implements com.kwad.sdk.core.d {
}

class bi implements com.kwad.sdk.core.d {
}

class bj implements com.kwad.sdk.core.d {
}

class bk implements com.kwad.sdk.core.d {
}

class bl implements com.kwad.sdk.core.d {
}

class bm implements com.kwad.sdk.core.d {
}

class bn implements com.kwad.sdk.core.d {
}

class bp implements com.kwad.sdk.core.d {
}

class bq implements com.kwad.sdk.core.d {
}

class br implements com.kwad.sdk.core.d {
}

class bs implements com.kwad.sdk.core.d {
}

class bt implements com.kwad.sdk.core.d {
}

class bu implements com.kwad.sdk.core.d {
}

class bv implements com.kwad.sdk.core.d {
}

class bw implements com.kwad.sdk.core.d {
}

class bx implements com.kwad.sdk.core.d {
}

class by implements com.kwad.sdk.core.d {
}

class bz implements com.kwad.sdk.core.d {
}

class c implements com.kwad.sdk.core.d {
}

class ca implements com.kwad.sdk.core.d {
}

class cb implements com.kwad.sdk.core.d {
}

class cc implements com.kwad.sdk.core.d {
}

class cd implements com.kwad.sdk.core.d {
}

class ce implements com.kwad.sdk.core.d {
}

class cf implements com.kwad.sdk.core.d {
}

class cg implements com.kwad.sdk.core.d {
}

class ch implements com.kwad.sdk.core.d {
}

class ci implements com.kwad.sdk.core.d {
}

class cj implements com.kwad.sdk.core.d {
}

class ck implements com.kwad.sdk.core.d {
}

class cl implements com.kwad.sdk.core.d {
}

class cm implements com.kwad.sdk.core.d {
}

class cn implements com.kwad.sdk.core.d {
}

class co implements com.kwad.sdk.core.d {
}

class cp implements com.kwad.sdk.core.d {
}

class cq implements com.kwad.sdk.core.d {
}

class cr implements com.kwad.sdk.core.d {
}

class cs implements com.kwad.sdk.core.d {
}

class ct implements com.kwad.sdk.core.d {
}

class cu implements com.kwad.sdk.core.d {
}

class cv implements com.kwad.sdk.core.d {
}

class cw implements com.kwad.sdk.core.d {
}

class cx implements com.kwad.sdk.core.d {
}

class cy implements com.kwad.sdk.core.d {
}

class cz implements com.kwad.sdk.core.d {
}

class d implements com.kwad.sdk.core.d {
}

class da implements com.kwad.sdk.core.d {
}

class db implements com.kwad.sdk.core.d {
}

class dc implements com.kwad.sdk.core.d {
}

class dd implements com.kwad.sdk.core.d {
}

class de implements com.kwad.sdk.core.d {
}

class df implements com.kwad.sdk.core.d {
}

class dg implements com.kwad.sdk.core.d {
}

class dh implements com.kwad.sdk.core.d {
}

class di implements com.kwad.sdk.core.d {
}

class dj implements com.kwad.sdk.core.d {
}

class dk implements com.kwad.sdk.core.d {
}

class dl implements com.kwad.sdk.core.d {
}

class e implements com.kwad.sdk.core.d {
}

class f implements com.kwad.sdk.core.d {
}

class g implements com.kwad.sdk.core.d {
}

class h implements com.kwad.sdk.core.d {
}

class i implements com.kwad.sdk.core.d {
}

class j implements com.kwad.sdk.core.d {
}

class k implements com.kwad.sdk.core.d {
}

class l implements com.kwad.sdk.core.d {
}

class m implements com.kwad.sdk.core.d {
}

class n implements com.kwad.sdk.core.d {
}

class o implements com.kwad.sdk.core.d {
}

class p implements com.kwad.sdk.core.d {
}

class q implements com.kwad.sdk.core.d {
}

class r implements com.kwad.sdk.core.d {
}

class s implements com.kwad.sdk.core.d {
}

class t implements com.kwad.sdk.core.d {
}

class u implements com.kwad.sdk.core.d {
}

class v implements com.kwad.sdk.core.d {
}

class w implements com.kwad.sdk.core.d {
}

class x implements com.kwad.sdk.core.d {
}

class y implements com.kwad.sdk.core.d {
}

class z implements com.kwad.sdk.core.d {
}
