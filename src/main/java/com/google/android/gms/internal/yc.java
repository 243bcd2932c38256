/*
 * Evaluates a fixed network of bitwise AND, OR, XOR and NOT operations over the integer fields of
 * a BitsliceState object. The constructor stores that object, and each call to transform rewrites
 * its fields in place through a straight-line sequence of assignments with no branches or loops.
 * Because every operator is bitwise, each bit position of a field is computed independently by the
 * same circuit. Some fields are accumulated by XOR into their previous value and others are reused
 * as scratch. The results therefore depend both on what the state held before the call and on the
 * exact order of the statements.
 */
package com.google.android.gms.internal;

final class yc implements BlockTransform {
    /**
     * Every read and write in transform goes through this one reference. No shown code reassigns
     * it after the constructor, so each call works on the same instance, and any other holder of
     * that instance sees the updated fields.
     */
    private BitsliceState a;

    /**
     * The reference is not checked here. A null state only fails later, with a
     * NullPointerException on the first field access inside transform().
     */
    yc(BitsliceState bitsliceState) {
        // Keeps the caller's object itself rather than a copy. Changes made by transform are
        // visible through the caller's reference, and changes the caller makes between calls feed
        // into the next call.
        this.a = bitsliceState;
    }

    /**
     * Produces its result only by mutating the shared state; every statement runs on each call.
     * The idiom x ^ -1 flips every bit: int 5 (binary 101) becomes -6. So x & (y ^ -1) means x AND
     * NOT y; with x = 12 (1100) and y = 10 (1010) it gives 4 (0100). Many fields are overwritten
     * as scratch and read again later, so moving any statement across a write to a field it reads
     * changes the result.
     */
    @Override
    public final void transform(byte[] input, byte[] output) {
        // Builds one term in aF from aF and aD as they stood on entry. Both fields are overwritten
        // later in this method, so this step must come first. On a single bit with aD = 1, aF = 0,
        // ci = 1 and bK = 0, the term is 1 AND NOT 1 = 0, then XOR 0 = 0, so F keeps its old bit.
        this.a.aF = this.a.aD ^ this.a.aF;
        this.a.aF = this.a.ci & (this.a.aF ^ -1);
        this.a.aF = this.a.bK ^ this.a.aF;
        // F is updated by XOR with its own previous value, so its entry value still matters. Most
        // of the terms built down to the pBT chain come from this new F together with al, N and p.
        this.a.F = this.a.aF ^ this.a.F;
        // aF now holds p OR F and is not touched again until it is folded into the cw term in the
        // x block. Any new write to aF in between would change that result.
        this.a.aF = this.a.p | this.a.F;
        this.a.bK = this.a.al | this.a.F;
        // aD is reused as scratch here. F AND al is read only by s and by the second bK value. It
        // is then replaced by F AND p, which survives unchanged until it is masked with NOT h
        // after the h update.
        this.a.aD = this.a.F & this.a.al;
        this.a.s = this.a.N & this.a.aD;
        // bZ first holds al XOR F for bX, W, ce and aR. It is reassigned to al XOR (N AND F) a few
        // lines below, so those four reads must come before that assignment.
        this.a.bZ = this.a.al ^ this.a.F;
        this.a.bX = this.a.N & (this.a.bZ ^ -1);
        this.a.bX = this.a.bK ^ this.a.bX;
        this.a.W = this.a.N & this.a.bZ;
        this.a.W = this.a.bZ ^ this.a.W;
        this.a.ce = this.a.N & (this.a.bZ ^ -1);
        this.a.aR = this.a.bZ ^ this.a.N;
        this.a.ag = this.a.N & (this.a.F ^ -1);
        this.a.cw = this.a.N & this.a.F;
        this.a.cw = this.a.bK ^ this.a.cw;
        this.a.bK = this.a.N & this.a.F;
        this.a.bK = this.a.aD ^ this.a.bK;
        this.a.aD = this.a.F & this.a.p;
        this.a.cx = this.a.al & (this.a.F ^ -1);
        this.a.cy = this.a.N & (this.a.cx ^ -1);
        // cz = cx OR F reduces to al OR F, because cx is al AND NOT F. With al = 0101 and F =
        // 0011, cx = 0100 and cz = 0111, which is al OR F. That value reaches bR before cz is
        // narrowed to N AND cz.
        this.a.cz = this.a.cx | this.a.F;
        this.a.cA = this.a.N & this.a.cz;
        this.a.cA = this.a.cx ^ this.a.cA;
        this.a.bR = this.a.cz ^ this.a.bR;
        this.a.cz = this.a.N & this.a.cz;
        this.a.cz = this.a.bZ ^ this.a.cz;
        this.a.cx = this.a.N & (this.a.cx ^ -1);
        this.a.bZ = this.a.N & this.a.F;
        this.a.bZ = this.a.al ^ this.a.bZ;
        this.a.cB = this.a.N & (this.a.F ^ -1);
        this.a.cC = this.a.F & (this.a.al ^ -1);
        // cD = F AND NOT cC, where cC = F AND NOT al, reduces to F AND al. For F = 0110 and al =
        // 0011, cC = 0100 and cD = 0010. This value feeds cy and aH before cD is recomputed from N
        // and cC.
        this.a.cD = this.a.F & (this.a.cC ^ -1);
        this.a.cy = this.a.cD ^ this.a.cy;
        this.a.aH = this.a.cD ^ this.a.aH;
        this.a.cD = this.a.N & (this.a.cC ^ -1);
        this.a.cD = this.a.cC ^ this.a.cD;
        this.a.cB = this.a.cC ^ this.a.cB;
        this.a.cE = this.a.N & (this.a.cC ^ -1);
        this.a.cE = this.a.F ^ this.a.cE;
        this.a.cF = this.a.cC ^ this.a.N;
        // bP absorbs the entry value of y. y is rewritten only near the end of the method, so this
        // read sees the caller's y, not the new one.
        this.a.bP = this.a.y ^ this.a.bP;
        // The cG chain folds bP, bT, ak, O and co into bd, and then bd into L. L is later paired
        // with h to build a set of reusable AND/OR temporaries.
        this.a.cG = this.a.bP & this.a.bT;
        this.a.cG = this.a.ak ^ this.a.cG;
        this.a.cG = this.a.O & (this.a.cG ^ -1);
        this.a.cG = this.a.co ^ this.a.cG;
        this.a.bd = this.a.cG ^ this.a.bd;
        this.a.L = this.a.bd ^ this.a.L;
        this.a.bq = this.a.bP ^ this.a.bq;
        this.a.bq = this.a.O & (this.a.bq ^ -1);
        this.a.bq = this.a.az ^ this.a.bq;
        // bq combines the O-masked bP term with the z and aZ XOR chain and is accumulated into aL.
        // aL is not written again and later gates many terms in the aL AND x and aL AND NOT x
        // forms.
        this.a.bq = this.a.bq & (this.a.G ^ -1);
        this.a.z = this.a.bP ^ this.a.z;
        this.a.aZ = this.a.z ^ this.a.aZ;
        this.a.bq = this.a.aZ ^ this.a.bq;
        this.a.aL = this.a.bq ^ this.a.aL;
        // The state's member named a is narrowed by NOT bz and chained through cn and bf into Q.
        // It is read again by the t and at chains below, before a is reassigned in the S block.
        this.a.a = this.a.a & (this.a.bz ^ -1);
        this.a.cn = this.a.a ^ this.a.cn;
        this.a.bf = this.a.cn ^ this.a.bf;
        this.a.bf = this.a.ax & (this.a.bf ^ -1);
        this.a.bf = this.a.q ^ this.a.bf;
        // Q is XOR-accumulated here and again after bn is updated. Reads of Q between the two
        // updates see only this first change, so moving a Q-dependent statement across either
        // update alters its result.
        this.a.Q = this.a.bf ^ this.a.Q;
        // bf is reused. Having carried its chain into Q, it now holds bW XOR Q, which is read only
        // by the ck term further down this block.
        this.a.bf = this.a.bW ^ this.a.Q;
        this.a.aC = this.a.Q & (this.a.aC ^ -1);
        this.a.bL = this.a.Q & this.a.bL;
        this.a.bL = this.a.bV ^ this.a.bL;
        this.a.bL = this.a.A & (this.a.bL ^ -1);
        this.a.bV = this.a.Q & (this.a.I ^ -1);
        this.a.bV = this.a.n ^ this.a.bV;
        this.a.bV = this.a.A & this.a.bV;
        this.a.n = this.a.Q & this.a.Y;
        this.a.n = this.a.ah ^ this.a.n;
        this.a.bO = this.a.Q & this.a.bO;
        this.a.bO = this.a.A & this.a.bO;
        this.a.bO = this.a.aC ^ this.a.bO;
        // bO, cj and bV each end with an OR against bu, read here with its entry value. Where bu
        // has a 1 bit, the term is 1 there regardless of Q and A, so only positions where bu is 0
        // carry the Q-dependent value.
        this.a.bO = this.a.bu | this.a.bO;
        this.a.aA = this.a.Q & this.a.aA;
        this.a.aA = this.a.bI ^ this.a.aA;
        this.a.B = this.a.Q & this.a.B;
        this.a.B = this.a.A & (this.a.B ^ -1);
        this.a.cj = this.a.Q & (this.a.cj ^ -1);
        this.a.cj = this.a.bW ^ this.a.cj;
        this.a.cj = this.a.A & (this.a.cj ^ -1);
        this.a.cj = this.a.aA ^ this.a.cj;
        this.a.cj = this.a.bu | this.a.cj;
        this.a.aa = this.a.Q & (this.a.aa ^ -1);
        this.a.aa = this.a.bH ^ this.a.aa;
        this.a.bL = this.a.aa ^ this.a.bL;
        this.a.cj = this.a.bL ^ this.a.cj;
        // h is accumulated from the combined cj term. The next lines build the simple AND/OR/NOT
        // pairings of h and L once, because the aj and D blocks reuse them many times. The same
        // step masks aD, which still held F AND p, with NOT h.
        this.a.h = this.a.cj ^ this.a.h;
        this.a.aD = this.a.h & (this.a.aD ^ -1);
        this.a.cj = this.a.h & (this.a.L ^ -1);
        this.a.bL = this.a.L | this.a.h;
        // aa = (L OR h) AND NOT L equals h AND NOT L, the same value as cj. With L = 1010 and h =
        // 0110, bL = 1110 and aa = 0100. Both copies are kept because cj and aa are each read and
        // overwritten at different later points.
        this.a.aa = this.a.bL & (this.a.L ^ -1);
        this.a.bH = this.a.h & this.a.L;
        this.a.aA = this.a.L & (this.a.h ^ -1);
        this.a.aB = this.a.Q & this.a.aB;
        this.a.aB = this.a.bc ^ this.a.aB;
        this.a.bV = this.a.aB ^ this.a.bV;
        this.a.bV = this.a.bu | this.a.bV;
        this.a.bg = this.a.Q & (this.a.bg ^ -1);
        this.a.bg = this.a.bm ^ this.a.bg;
        this.a.bg = this.a.A & this.a.bg;
        this.a.bg = this.a.n ^ this.a.bg;
        this.a.bV = this.a.bg ^ this.a.bV;
        // V is accumulated here and is not written again. The ad block uses it as an AND or
        // AND-NOT gate on bK, ag, cF, cC, cA and cB, so it must be final before that block runs.
        this.a.V = this.a.bV ^ this.a.V;
        this.a.aH = this.a.V & (this.a.aH ^ -1);
        this.a.ck = this.a.Q & this.a.ck;
        this.a.ck = this.a.J ^ this.a.ck;
        this.a.ck = this.a.A & this.a.ck;
        this.a.ck = this.a.bf ^ this.a.ck;
        this.a.bM = this.a.Q & (this.a.bM ^ -1);
        this.a.bM = this.a.bo ^ this.a.bM;
        this.a.av = this.a.Q & (this.a.av ^ -1);
        this.a.av = this.a.ar ^ this.a.av;
        this.a.av = this.a.A & (this.a.av ^ -1);
        this.a.av = this.a.bM ^ this.a.av;
        this.a.av = this.a.av & (this.a.bu ^ -1);
        this.a.av = this.a.ck ^ this.a.av;
        // cf is accumulated from the av chain and is not written again in this method. From the bn
        // update onward it is one of the main masks. The OR with bE on the next line keeps a copy
        // in av, which is read again in the bn block.
        this.a.cf = this.a.av ^ this.a.cf;
        this.a.av = this.a.cf | this.a.bE;
        this.a.d = this.a.d & (this.a.Q ^ -1);
        this.a.d = this.a.bI ^ this.a.d;
        this.a.B = this.a.d ^ this.a.B;
        this.a.bO = this.a.B ^ this.a.bO;
        this.a.v = this.a.bO ^ this.a.v;
        // t reads the member a after its narrowing above, so it must stay after that step. The t,
        // by and bB chain then feeds the first of two XOR updates to M. The large block below
        // reads this first result.
        this.a.t = this.a.t & (this.a.a ^ -1);
        this.a.t = this.a.bn & (this.a.t ^ -1);
        this.a.t = this.a.bB ^ this.a.t;
        this.a.by = this.a.t ^ this.a.by;
        this.a.M = this.a.by ^ this.a.M;
        // by is split using ac: by AND NOT ac replaces t, and ac OR by replaces by. by keeps this
        // OR form until the ao term is XORed into it after the ad block.
        this.a.by = this.a.M & (this.a.ao ^ -1);
        this.a.by = this.a.R ^ this.a.by;
        this.a.t = this.a.by & (this.a.ac ^ -1);
        this.a.by = this.a.ac | this.a.by;
        this.a.bB = this.a.cb ^ this.a.M;
        this.a.bO = this.a.bB & (this.a.ac ^ -1);
        this.a.bh = this.a.bB ^ this.a.bh;
        this.a.B = this.a.bv ^ this.a.M;
        this.a.B = this.a.B & (this.a.ac ^ -1);
        this.a.d = this.a.M & this.a.ci;
        this.a.d = this.a.R ^ this.a.d;
        // aK, aM, bU and af are each widened by ORing M into their own old value before an XOR.
        // Any bit set in M forces that intermediate bit to 1, whatever the field held before.
        this.a.aK = this.a.aK | this.a.M;
        this.a.aK = this.a.r ^ this.a.aK;
        this.a.bN = this.a.M | this.a.bN;
        this.a.bN = this.a.ba ^ this.a.bN;
        this.a.bN = this.a.bC | this.a.bN;
        // ba briefly holds af XOR M so that aW can absorb it. It is then reassigned to cb XOR (M
        // AND NOT ci), so the aW update must read the first value before the second assignment.
        this.a.ba = this.a.af ^ this.a.M;
        this.a.aW = this.a.ba ^ this.a.aW;
        this.a.ba = this.a.M & (this.a.ci ^ -1);
        this.a.ba = this.a.cb ^ this.a.ba;
        this.a.aM = this.a.aM | this.a.M;
        this.a.aM = this.a.aS ^ this.a.aM;
        this.a.r = this.a.aq | this.a.M;
        this.a.r = this.a.bC | this.a.r;
        this.a.bI = this.a.M & this.a.R;
        // ck's earlier value, from the Q block, was last read in the av chain. It is reused here
        // for bI AND NOT ac, where bI has just become M AND R.
        this.a.ck = this.a.bI & (this.a.ac ^ -1);
        this.a.bM = this.a.M & this.a.E;
        this.a.bM = this.a.E ^ this.a.bM;
        this.a.bO = this.a.bM ^ this.a.bO;
        this.a.bM = this.a.M & (this.a.aN ^ -1);
        this.a.bM = this.a.R ^ this.a.bM;
        this.a.t = this.a.bM ^ this.a.t;
        this.a.t = this.a.ay | this.a.t;
        this.a.bQ = this.a.M & this.a.bQ;
        this.a.bQ = this.a.bw ^ this.a.bQ;
        this.a.bM = this.a.bD & (this.a.M ^ -1);
        this.a.bM = this.a.aO ^ this.a.bM;
        this.a.bM = this.a.bM & (this.a.bC ^ -1);
        this.a.bM = this.a.bj ^ this.a.bM;
        // ae is read here with its entry value. ae is not assigned until after the bn update, so
        // every ae mask in the M, ad and S blocks sees the caller's value.
        this.a.bM = this.a.ae & (this.a.bM ^ -1);
        this.a.bM = this.a.aW ^ this.a.bM;
        this.a.bi = this.a.bM ^ this.a.bi;
        this.a.bM = this.a.M & this.a.E;
        this.a.bM = this.a.bM & (this.a.ac ^ -1);
        this.a.aW = this.a.M & (this.a.E ^ -1);
        this.a.aW = this.a.R ^ this.a.aW;
        this.a.aW = this.a.aW & (this.a.ac ^ -1);
        this.a.aW = this.a.ba ^ this.a.aW;
        this.a.aW = this.a.aW & (this.a.ay ^ -1);
        this.a.aW = this.a.d ^ this.a.aW;
        // aW, B, aN and af are each finished against U, either as U OR x or as x AND NOT U. U is
        // only read in this method, so all four see the same value.
        this.a.aW = this.a.U | this.a.aW;
        this.a.d = this.a.M & this.a.bw;
        this.a.r = this.a.d ^ this.a.r;
        this.a.r = this.a.ae & this.a.r;
        this.a.d = this.a.M & (this.a.ci ^ -1);
        this.a.d = this.a.bJ ^ this.a.d;
        this.a.ba = this.a.ac | this.a.d;
        this.a.bM = this.a.d ^ this.a.bM;
        this.a.bU = this.a.bU | this.a.M;
        this.a.bU = this.a.aJ ^ this.a.bU;
        this.a.bU = this.a.bU & (this.a.bC ^ -1);
        this.a.bU = this.a.aK ^ this.a.bU;
        this.a.aK = this.a.M & this.a.ci;
        this.a.aK = this.a.bJ ^ this.a.aK;
        this.a.B = this.a.aK ^ this.a.B;
        this.a.B = this.a.ay | this.a.B;
        this.a.B = this.a.bO ^ this.a.B;
        this.a.B = this.a.B | this.a.U;
        this.a.bO = this.a.M & this.a.cb;
        this.a.bO = this.a.bJ ^ this.a.bO;
        this.a.an = this.a.M & this.a.an;
        this.a.an = this.a.as ^ this.a.an;
        this.a.bN = this.a.an ^ this.a.bN;
        this.a.an = this.a.M & (this.a.bJ ^ -1);
        this.a.an = this.a.cb ^ this.a.an;
        this.a.bS = this.a.an ^ this.a.bS;
        this.a.ck = this.a.an ^ this.a.ck;
        this.a.ck = this.a.ck & (this.a.ay ^ -1);
        this.a.af = this.a.af | this.a.M;
        this.a.af = this.a.as ^ this.a.af;
        this.a.af = this.a.bC | this.a.af;
        this.a.af = this.a.aM ^ this.a.af;
        this.a.af = this.a.ae & this.a.af;
        this.a.af = this.a.bN ^ this.a.af;
        this.a.Z = this.a.af ^ this.a.Z;
        this.a.af = this.a.M & this.a.E;
        this.a.af = this.a.aN ^ this.a.af;
        this.a.aN = this.a.ac & (this.a.af ^ -1);
        this.a.aN = this.a.an ^ this.a.aN;
        this.a.aN = this.a.aN & (this.a.ay ^ -1);
        this.a.aN = this.a.bM ^ this.a.aN;
        this.a.aN = this.a.U | this.a.aN;
        this.a.af = this.a.ac | this.a.af;
        this.a.af = this.a.bI ^ this.a.af;
        this.a.af = this.a.ay | this.a.af;
        this.a.af = this.a.bS ^ this.a.af;
        this.a.af = this.a.af & (this.a.U ^ -1);
        this.a.bS = this.a.M & (this.a.ao ^ -1);
        this.a.bS = this.a.ac | this.a.bS;
        this.a.bS = this.a.bO ^ this.a.bS;
        this.a.t = this.a.bS ^ this.a.t;
        this.a.aW = this.a.t ^ this.a.aW;
        // j is accumulated from the t and aW chain and is not written again. The terms right after
        // it pair j with bE and al, and the bl block reads it again much later.
        this.a.j = this.a.aW ^ this.a.j;
        // aW holds j XOR bE from here until the bl block. The aR term there still reads this value
        // before aW is reassigned.
        this.a.aW = this.a.j ^ this.a.bE;
        this.a.t = this.a.aW & (this.a.al ^ -1);
        // bS and bI receive the same value, bE AND NOT j. bS goes into bO and later into bM. bI is
        // kept unchanged until it is XORed with bl, so the two copies cannot be merged without
        // changing one of them.
        this.a.bS = this.a.bE & (this.a.j ^ -1);
        this.a.bO = this.a.bS & this.a.al;
        this.a.bI = this.a.bE & (this.a.j ^ -1);
        this.a.bM = this.a.bE & this.a.j;
        this.a.bM = this.a.j ^ this.a.bM;
        this.a.t = this.a.bM ^ this.a.t;
        this.a.t = this.a.aL & (this.a.t ^ -1);
        this.a.bD = this.a.M & (this.a.bD ^ -1);
        this.a.bD = this.a.bw ^ this.a.bD;
        this.a.bD = this.a.bC | this.a.bD;
        this.a.bD = this.a.bQ ^ this.a.bD;
        this.a.bD = this.a.ae & (this.a.bD ^ -1);
        this.a.bD = this.a.bU ^ this.a.bD;
        // ad is accumulated from the bD chain. The block that follows masks the N, F and al
        // temporaries from the start of the method with ad and V, and finishes by updating aI, k
        // and bu.
        this.a.ad = this.a.bD ^ this.a.ad;
        this.a.bK = this.a.bK & this.a.ad;
        this.a.bK = this.a.bX ^ this.a.bK;
        this.a.bK = this.a.V & (this.a.bK ^ -1);
        this.a.cx = this.a.ad | this.a.cx;
        this.a.cx = this.a.bX ^ this.a.cx;
        this.a.aH = this.a.cx ^ this.a.aH;
        this.a.ag = this.a.ag & (this.a.ad ^ -1);
        this.a.ag = this.a.bR ^ this.a.ag;
        this.a.ag = this.a.V & this.a.ag;
        this.a.cx = this.a.cy & this.a.ad;
        this.a.cx = this.a.ce ^ this.a.cx;
        this.a.bK = this.a.cx ^ this.a.bK;
        this.a.bK = this.a.aL & (this.a.bK ^ -1);
        this.a.bK = this.a.aH ^ this.a.bK;
        // aI is not written again after this line. It is the outer gate for the y-driven terms
        // near the end of the method.
        this.a.aI = this.a.bK ^ this.a.aI;
        this.a.bK = this.a.ad & this.a.bR;
        this.a.bK = this.a.al ^ this.a.bK;
        this.a.cF = this.a.ad & (this.a.cF ^ -1);
        this.a.cF = this.a.i ^ this.a.cF;
        this.a.cF = this.a.V & (this.a.cF ^ -1);
        this.a.cC = this.a.cC & this.a.ad;
        this.a.cC = this.a.cA ^ this.a.cC;
        this.a.cC = this.a.V & (this.a.cC ^ -1);
        this.a.cC = this.a.bK ^ this.a.cC;
        this.a.bK = this.a.cB & this.a.ad;
        this.a.bK = this.a.cD ^ this.a.bK;
        this.a.bK = this.a.V & this.a.bK;
        this.a.cD = this.a.ad | this.a.al;
        this.a.cD = this.a.aR ^ this.a.cD;
        this.a.cA = this.a.ad & (this.a.aR ^ -1);
        this.a.cA = this.a.bZ ^ this.a.cA;
        this.a.cA = this.a.V & this.a.cA;
        this.a.cA = this.a.cD ^ this.a.cA;
        this.a.cE = this.a.cE & (this.a.ad ^ -1);
        this.a.cE = this.a.bR ^ this.a.cE;
        this.a.cy = this.a.ad & (this.a.cy ^ -1);
        this.a.cy = this.a.al ^ this.a.cy;
        this.a.cF = this.a.cy ^ this.a.cF;
        this.a.cF = this.a.aL & (this.a.cF ^ -1);
        this.a.cF = this.a.cA ^ this.a.cF;
        // cF reads ae's entry value here and is not changed afterward. It is paired with w to
        // build the temporaries that the o-driven block selects between.
        this.a.cF = this.a.cF ^ this.a.ae;
        this.a.cw = this.a.ad & (this.a.cw ^ -1);
        this.a.cw = this.a.aR ^ this.a.cw;
        this.a.ag = this.a.cw ^ this.a.ag;
        this.a.s = this.a.s & this.a.ad;
        this.a.s = this.a.W ^ this.a.s;
        this.a.bK = this.a.s ^ this.a.bK;
        this.a.bK = this.a.aL & (this.a.bK ^ -1);
        this.a.bK = this.a.cC ^ this.a.bK;
        this.a.k = this.a.bK ^ this.a.k;
        this.a.cB = this.a.cB & this.a.ad;
        this.a.cB = this.a.cz ^ this.a.cB;
        this.a.cB = this.a.V & (this.a.cB ^ -1);
        this.a.cB = this.a.cE ^ this.a.cB;
        this.a.cB = this.a.aL & this.a.cB;
        this.a.cB = this.a.ag ^ this.a.cB;
        // bu is accumulated only here. Its earlier uses as an OR or AND-NOT mask in the Q block
        // saw the entry value. Its uses in the o and A blocks see this new value.
        this.a.bu = this.a.cB ^ this.a.bu;
        this.a.aS = this.a.M & (this.a.aS ^ -1);
        this.a.aS = this.a.aq ^ this.a.aS;
        this.a.aS = this.a.aS & (this.a.bC ^ -1);
        this.a.aq = this.a.M & (this.a.E ^ -1);
        this.a.aq = this.a.bJ ^ this.a.aq;
        this.a.aq = this.a.aq & this.a.ac;
        this.a.aq = this.a.bB ^ this.a.aq;
        this.a.bB = this.a.M & (this.a.ci ^ -1);
        this.a.bB = this.a.bv ^ this.a.bB;
        this.a.ba = this.a.bB ^ this.a.ba;
        this.a.ck = this.a.ba ^ this.a.ck;
        this.a.af = this.a.ck ^ this.a.af;
        // bz is accumulated here. Before this line it was read only when narrowing the member a.
        // After it, the bn block uses it as a mask in cc, au, cm, aw, aP, bp, cr and cp, so those
        // terms see the new value.
        this.a.bz = this.a.af ^ this.a.bz;
        this.a.bv = this.a.M & this.a.bv;
        this.a.bv = this.a.E ^ this.a.bv;
        this.a.bv = this.a.ac | this.a.bv;
        this.a.bv = this.a.d ^ this.a.bv;
        this.a.bv = this.a.bv & (this.a.ay ^ -1);
        this.a.bv = this.a.aq ^ this.a.bv;
        this.a.aN = this.a.bv ^ this.a.aN;
        this.a.br = this.a.aN ^ this.a.br;
        this.a.aN = this.a.br | this.a.H;
        this.a.bv = this.a.bY & (this.a.br ^ -1);
        this.a.ao = this.a.M & (this.a.ao ^ -1);
        this.a.ao = this.a.bx ^ this.a.ao;
        this.a.by = this.a.ao ^ this.a.by;
        this.a.by = this.a.ay | this.a.by;
        this.a.by = this.a.bh ^ this.a.by;
        this.a.B = this.a.by ^ this.a.B;
        // aj is accumulated from the by and B chain. The next statements prepare combinations of
        // aj with h, L, F, p and the earlier h/L temporaries, which the D and x blocks consume.
        this.a.aj = this.a.B ^ this.a.aj;
        this.a.B = this.a.aj & (this.a.h ^ -1);
        // by, ao, W and cD each start as aj AND h. Each is then XORed with a different term or
        // read at a different point, so the repeated computation is what keeps the copies
        // separate.
        this.a.by = this.a.aj & this.a.h;
        this.a.by = this.a.L ^ this.a.by;
        this.a.bh = this.a.aj & this.a.bH;
        this.a.ao = this.a.aj & this.a.h;
        this.a.ao = this.a.bL ^ this.a.ao;
        this.a.bx = this.a.F & (this.a.aj ^ -1);
        this.a.aq = this.a.aj & (this.a.p ^ -1);
        this.a.d = this.a.aj & this.a.aA;
        this.a.d = this.a.bH ^ this.a.d;
        this.a.af = this.a.aj & (this.a.h ^ -1);
        this.a.af = this.a.bH ^ this.a.af;
        this.a.ck = this.a.aj & (this.a.L ^ -1);
        this.a.ck = this.a.bL ^ this.a.ck;
        this.a.ba = this.a.aa ^ this.a.aj;
        this.a.bB = this.a.aj | this.a.F;
        // bJ = (aj OR F) AND NOT F reduces to aj AND NOT F. With aj = 1100 and F = 1010, bB = 1110
        // and bJ = 0100. bB itself is kept for p and the x block.
        this.a.bJ = this.a.bB & (this.a.F ^ -1);
        this.a.cB = this.a.p | this.a.bB;
        this.a.ag = this.a.bB & (this.a.p ^ -1);
        this.a.cE = this.a.aj & this.a.F;
        // cz = F AND NOT (aj AND F) reduces to F AND NOT aj, the same value as bx. With aj = 1100
        // and F = 1010, cE = 1000 and cz = 0010. Both are kept because they are later combined
        // with different terms.
        this.a.cz = this.a.F & (this.a.cE ^ -1);
        this.a.bK = this.a.cz & (this.a.p ^ -1);
        this.a.cC = this.a.p | this.a.cz;
        this.a.s = this.a.bL ^ this.a.aj;
        this.a.W = this.a.aj & this.a.h;
        this.a.cw = this.a.aj ^ this.a.F;
        this.a.aR = this.a.aj & (this.a.bH ^ -1);
        this.a.aR = this.a.h ^ this.a.aR;
        this.a.aa = this.a.aj & (this.a.aa ^ -1);
        this.a.aa = this.a.L ^ this.a.aa;
        this.a.cA = this.a.aj & this.a.aA;
        this.a.cA = this.a.h ^ this.a.cA;
        this.a.cy = this.a.aj & (this.a.F ^ -1);
        this.a.cy = this.a.cy & (this.a.p ^ -1);
        this.a.bR = this.a.aj & this.a.cj;
        this.a.bR = this.a.bH ^ this.a.bR;
        this.a.cD = this.a.aj & this.a.h;
        this.a.cD = this.a.bH ^ this.a.cD;
        this.a.bH = this.a.M & (this.a.E ^ -1);
        this.a.bH = this.a.bj ^ this.a.bH;
        this.a.aS = this.a.bH ^ this.a.aS;
        this.a.r = this.a.aS ^ this.a.r;
        // D is accumulated and is not written again. The following statements pair most h/aj
        // temporaries with NOT D and then gate them with NOT ab or T, in two or three levels,
        // producing the XOR updates to c, cd, e and w.
        this.a.D = this.a.r ^ this.a.D;
        this.a.r = this.a.D & (this.a.h ^ -1);
        this.a.r = this.a.by ^ this.a.r;
        this.a.cA = this.a.cA & (this.a.D ^ -1);
        this.a.cA = this.a.s ^ this.a.cA;
        this.a.s = this.a.bh & (this.a.D ^ -1);
        this.a.s = this.a.L ^ this.a.s;
        this.a.s = this.a.s & (this.a.ab ^ -1);
        this.a.bR = this.a.bR & (this.a.D ^ -1);
        this.a.bR = this.a.W ^ this.a.bR;
        this.a.bL = this.a.bL | this.a.D;
        this.a.bL = this.a.ao ^ this.a.bL;
        this.a.bL = this.a.bL & (this.a.ab ^ -1);
        this.a.ao = this.a.cD & (this.a.D ^ -1);
        this.a.ao = this.a.aA ^ this.a.ao;
        this.a.ao = this.a.ao & (this.a.ab ^ -1);
        this.a.aA = this.a.cj & (this.a.D ^ -1);
        this.a.aA = this.a.cD ^ this.a.aA;
        this.a.aA = this.a.aA & (this.a.ab ^ -1);
        this.a.aA = this.a.bR ^ this.a.aA;
        this.a.aA = this.a.T & (this.a.aA ^ -1);
        this.a.bR = this.a.D & (this.a.h ^ -1);
        this.a.bR = this.a.cj ^ this.a.bR;
        this.a.cj = this.a.d & (this.a.D ^ -1);
        this.a.cj = this.a.aa ^ this.a.cj;
        this.a.ao = this.a.cj ^ this.a.ao;
        this.a.ao = this.a.T & (this.a.ao ^ -1);
        this.a.cj = this.a.v & (this.a.D ^ -1);
        this.a.aa = this.a.D | this.a.ba;
        this.a.aa = this.a.aa & (this.a.ab ^ -1);
        this.a.ck = this.a.ck | this.a.D;
        this.a.ck = this.a.af ^ this.a.ck;
        this.a.ck = this.a.ab | this.a.ck;
        this.a.ck = this.a.r ^ this.a.ck;
        this.a.aA = this.a.ck ^ this.a.aA;
        this.a.c = this.a.aA ^ this.a.c;
        this.a.aA = this.a.D & this.a.B;
        this.a.aA = this.a.aA & (this.a.ab ^ -1);
        this.a.aA = this.a.bR ^ this.a.aA;
        this.a.aA = this.a.T & (this.a.aA ^ -1);
        this.a.bR = this.a.aR & (this.a.D ^ -1);
        this.a.bR = this.a.by ^ this.a.bR;
        this.a.aa = this.a.bR ^ this.a.aa;
        this.a.ao = this.a.aa ^ this.a.ao;
        this.a.cd = this.a.ao ^ this.a.cd;
        this.a.bh = this.a.D & (this.a.bh ^ -1);
        this.a.bh = this.a.aR ^ this.a.bh;
        this.a.s = this.a.bh ^ this.a.s;
        this.a.ba = this.a.D & (this.a.ba ^ -1);
        this.a.ba = this.a.by ^ this.a.ba;
        this.a.bL = this.a.ba ^ this.a.bL;
        this.a.bL = this.a.T & (this.a.bL ^ -1);
        this.a.bL = this.a.s ^ this.a.bL;
        this.a.e = this.a.bL ^ this.a.e;
        this.a.B = this.a.D & this.a.B;
        this.a.B = this.a.d ^ this.a.B;
        this.a.B = this.a.ab | this.a.B;
        this.a.B = this.a.cA ^ this.a.B;
        this.a.aA = this.a.B ^ this.a.aA;
        // w is accumulated, and the pairings of cF and w follow. d = (cF AND NOT w) OR w equals cF
        // OR w, the same as aA. With cF = 1100 and w = 1010, cA = 0100 and d = aA = 1110. aA, B,
        // cA, d, bL and ba are read after o is updated.
        this.a.w = this.a.aA ^ this.a.w;
        this.a.aA = this.a.cF | this.a.w;
        this.a.B = this.a.cF ^ this.a.w;
        this.a.cA = this.a.cF & (this.a.w ^ -1);
        this.a.d = this.a.cA | this.a.w;
        this.a.bL = this.a.w & (this.a.cF ^ -1);
        this.a.s = this.a.w & (this.a.bL ^ -1);
        this.a.ba = this.a.w & this.a.cF;
        // at reads the member a as narrowed near the start. a is next reassigned a few dozen
        // statements below, so this read must stay before that.
        this.a.at = this.a.a ^ this.a.at;
        this.a.bk = this.a.at ^ this.a.bk;
        this.a.bk = this.a.bn & (this.a.bk ^ -1);
        this.a.bk = this.a.aQ ^ this.a.bk;
        this.a.aY = this.a.bk ^ this.a.aY;
        // S is accumulated and combined with bC and bs into a family of masks. Their terms are
        // gated by ae, K and be before they reach x.
        this.a.S = this.a.aY ^ this.a.S;
        this.a.aY = this.a.S & (this.a.bC ^ -1);
        this.a.bk = this.a.aY & (this.a.bs ^ -1);
        // aY and bk receive the same value, S AND NOT bC AND NOT bs. aY is next changed by XOR
        // with aQ, while bk keeps the copy until it is XORed with the new aY.
        this.a.aY = this.a.aY & (this.a.bs ^ -1);
        this.a.aQ = this.a.bC | this.a.S;
        this.a.at = this.a.bs | this.a.aQ;
        this.a.at = this.a.aQ ^ this.a.at;
        this.a.aE = this.a.at ^ this.a.aE;
        this.a.aE = this.a.K | this.a.aE;
        this.a.at = this.a.aQ & (this.a.bC ^ -1);
        this.a.at = this.a.bs | this.a.at;
        this.a.aY = this.a.aQ ^ this.a.aY;
        this.a.aY = this.a.ae & (this.a.aY ^ -1);
        this.a.aY = this.a.bC ^ this.a.aY;
        this.a.cg = this.a.aY ^ this.a.cg;
        this.a.cg = this.a.be | this.a.cg;
        this.a.aY = this.a.bC & (this.a.S ^ -1);
        this.a.aV = this.a.aY ^ this.a.aV;
        this.a.aV = this.a.ae & this.a.aV;
        this.a.aE = this.a.aV ^ this.a.aE;
        this.a.aE = this.a.aE & (this.a.be ^ -1);
        this.a.aV = this.a.aY & (this.a.bs ^ -1);
        this.a.aV = this.a.aV & (this.a.ae ^ -1);
        this.a.aV = this.a.K | this.a.aV;
        this.a.aY = this.a.aY & (this.a.bs ^ -1);
        this.a.aY = this.a.aQ ^ this.a.aY;
        this.a.aX = this.a.aY ^ this.a.aX;
        this.a.aX = this.a.K | this.a.aX;
        this.a.aY = this.a.S ^ this.a.bC;
        this.a.a = this.a.bs | this.a.aY;
        this.a.a = this.a.aQ ^ this.a.a;
        this.a.by = this.a.ae & (this.a.a ^ -1);
        this.a.bk = this.a.aY ^ this.a.bk;
        this.a.bk = this.a.ae | this.a.bk;
        this.a.bh = this.a.S & this.a.bC;
        this.a.au = this.a.bh ^ this.a.au;
        this.a.au = this.a.K | this.a.au;
        this.a.aR = this.a.bh & (this.a.bs ^ -1);
        this.a.aR = this.a.aQ ^ this.a.aR;
        this.a.aR = this.a.K | this.a.aR;
        this.a.ao = this.a.bs | this.a.bh;
        this.a.ao = this.a.bh ^ this.a.ao;
        this.a.ch = this.a.ao ^ this.a.ch;
        this.a.ch = this.a.K | this.a.ch;
        this.a.ao = this.a.bh & this.a.ae;
        this.a.aa = this.a.bs | this.a.bh;
        this.a.aa = this.a.aY ^ this.a.aa;
        this.a.ao = this.a.aa ^ this.a.ao;
        this.a.aV = this.a.ao ^ this.a.aV;
        this.a.ao = this.a.bC & (this.a.bh ^ -1);
        this.a.aa = this.a.bs | this.a.ao;
        this.a.aa = this.a.ae & (this.a.aa ^ -1);
        this.a.bR = this.a.bs | this.a.ao;
        this.a.bR = this.a.aQ ^ this.a.bR;
        this.a.aa = this.a.bR ^ this.a.aa;
        this.a.aR = this.a.aa ^ this.a.aR;
        this.a.aR = this.a.aR & (this.a.be ^ -1);
        this.a.at = this.a.ao ^ this.a.at;
        this.a.ca = this.a.at ^ this.a.ca;
        this.a.au = this.a.ca ^ this.a.au;
        this.a.cg = this.a.au ^ this.a.cg;
        // x is accumulated and not written again. The following block combines x with aj, F, p,
        // bB, bJ, cE and cw, gates the results with h and N, and updates G, Y and ac.
        this.a.x = this.a.cg ^ this.a.x;
        this.a.cg = this.a.bJ ^ this.a.x;
        this.a.au = this.a.p | this.a.cg;
        this.a.ca = this.a.cg & this.a.p;
        // ca = (cg AND p) XOR cg reduces to cg AND NOT p. For cg = 0110 and p = 0011, cg AND p =
        // 0010 and ca = 0100.
        this.a.ca = this.a.cg ^ this.a.ca;
        this.a.ca = this.a.h & (this.a.ca ^ -1);
        this.a.cg = this.a.x & (this.a.cE ^ -1);
        this.a.cg = this.a.bB ^ this.a.cg;
        this.a.aq = this.a.cg ^ this.a.aq;
        this.a.aq = this.a.h & (this.a.aq ^ -1);
        this.a.ao = this.a.x & this.a.cw;
        this.a.ao = this.a.bB ^ this.a.ao;
        this.a.ao = this.a.p | this.a.ao;
        this.a.aa = this.a.x & (this.a.bB ^ -1);
        this.a.aa = this.a.bx ^ this.a.aa;
        this.a.au = this.a.aa ^ this.a.au;
        this.a.au = this.a.h & (this.a.au ^ -1);
        this.a.aa = this.a.x & this.a.aj;
        this.a.ao = this.a.aa ^ this.a.ao;
        this.a.au = this.a.ao ^ this.a.au;
        this.a.au = this.a.N & this.a.au;
        this.a.ao = this.a.x & (this.a.cE ^ -1);
        this.a.ao = this.a.bx ^ this.a.ao;
        this.a.cy = this.a.ao ^ this.a.cy;
        this.a.aq = this.a.cy ^ this.a.aq;
        this.a.aq = this.a.N & this.a.aq;
        this.a.cy = this.a.x & this.a.aj;
        this.a.cy = this.a.F ^ this.a.cy;
        this.a.bK = this.a.cy ^ this.a.bK;
        this.a.bK = this.a.h & this.a.bK;
        this.a.cy = this.a.x & (this.a.bB ^ -1);
        this.a.cy = this.a.bJ ^ this.a.cy;
        this.a.bK = this.a.cy ^ this.a.bK;
        this.a.bK = this.a.N & (this.a.bK ^ -1);
        this.a.cw = this.a.x & (this.a.cw ^ -1);
        this.a.cw = this.a.cE ^ this.a.cw;
        this.a.ag = this.a.cw ^ this.a.ag;
        this.a.cw = this.a.x & this.a.bB;
        this.a.cw = this.a.cz ^ this.a.cw;
        this.a.cC = this.a.cw ^ this.a.cC;
        this.a.cC = this.a.h & this.a.cC;
        this.a.aF = this.a.cw ^ this.a.aF;
        this.a.aD = this.a.aF ^ this.a.aD;
        this.a.bK = this.a.aD ^ this.a.bK;
        this.a.bK = this.a.bK ^ this.a.bs;
        this.a.aD = this.a.x & this.a.aj;
        this.a.aD = this.a.aj ^ this.a.aD;
        this.a.aD = this.a.aD & this.a.p;
        this.a.aD = this.a.h & (this.a.aD ^ -1);
        this.a.aD = this.a.ag ^ this.a.aD;
        this.a.ag = this.a.x & (this.a.bB ^ -1);
        this.a.ag = this.a.bB ^ this.a.ag;
        this.a.cB = this.a.ag ^ this.a.cB;
        this.a.cB = this.a.h & this.a.cB;
        this.a.cB = this.a.N & (this.a.cB ^ -1);
        this.a.cB = this.a.aD ^ this.a.cB;
        // G is accumulated and not written again. The three copies of G AND NOT cd that follow are
        // each altered separately later: cB by XOR with cq, aD under y, and ag by XOR with cv.
        this.a.G = this.a.cB ^ this.a.G;
        this.a.cB = this.a.G & (this.a.cd ^ -1);
        this.a.aD = this.a.G & (this.a.cd ^ -1);
        this.a.ag = this.a.G & (this.a.cd ^ -1);
        // bB = (cd OR G) XOR G reduces to cd AND NOT G. With cd = 1100 and G = 1010, the OR is
        // 1110 and bB = 0100.
        this.a.bB = this.a.cd | this.a.G;
        this.a.bB = this.a.G ^ this.a.bB;
        this.a.aF = this.a.cd | this.a.G;
        this.a.cw = this.a.x & (this.a.aj ^ -1);
        this.a.cw = this.a.bJ ^ this.a.cw;
        this.a.bJ = this.a.cw ^ this.a.p;
        this.a.cC = this.a.bJ ^ this.a.cC;
        this.a.aq = this.a.cC ^ this.a.aq;
        // Y is accumulated. In the pairings with e, cE = e AND NOT (e AND NOT Y) equals e AND Y,
        // the same as cC. ao = e OR (Y AND NOT e) equals e OR Y, the same as aq. For Y = 1010 and
        // e = 0110, cE = cC = 0010 and ao = aq = 1110.
        this.a.Y = this.a.aq ^ this.a.Y;
        this.a.aq = this.a.e | this.a.Y;
        this.a.cC = this.a.Y & this.a.e;
        this.a.bJ = this.a.Y ^ this.a.e;
        this.a.cz = this.a.e & (this.a.Y ^ -1);
        this.a.cE = this.a.e & (this.a.cz ^ -1);
        this.a.cy = this.a.Y & (this.a.e ^ -1);
        this.a.ao = this.a.e | this.a.cy;
        this.a.cw = this.a.p | this.a.cw;
        this.a.cw = this.a.cg ^ this.a.cw;
        this.a.ca = this.a.cw ^ this.a.ca;
        this.a.au = this.a.ca ^ this.a.au;
        // ac is accumulated. All of its uses as a mask in the M block came before this point, so
        // they saw the entry value.
        this.a.ac = this.a.au ^ this.a.ac;
        this.a.at = this.a.ae | this.a.at;
        this.a.at = this.a.a ^ this.a.at;
        this.a.at = this.a.at & (this.a.K ^ -1);
        this.a.bh = this.a.ae | this.a.bh;
        this.a.ch = this.a.bh ^ this.a.ch;
        this.a.ch = this.a.be | this.a.ch;
        this.a.ch = this.a.aV ^ this.a.ch;
        // bn is accumulated and not written again. The block that follows is built from bn with
        // bE, l, cf, P, bz and bi, and it produces the second Q update and the updates to o, bb,
        // K, M and y.
        this.a.bn = this.a.ch ^ this.a.bn;
        this.a.ch = this.a.bn & (this.a.bE ^ -1);
        this.a.aV = this.a.ch & (this.a.l ^ -1);
        this.a.aV = this.a.bn ^ this.a.aV;
        this.a.bh = this.a.cf | this.a.aV;
        this.a.bh = this.a.bn ^ this.a.bh;
        this.a.bh = this.a.P | this.a.bh;
        // ae and a receive the same value, ch AND NOT cf. ae is first assigned here, so every ae
        // read above used its entry value. a is later XORed with aa and ORed with P.
        this.a.ae = this.a.ch & (this.a.cf ^ -1);
        this.a.a = this.a.ch & (this.a.cf ^ -1);
        this.a.cc = this.a.bn & (this.a.cc ^ -1);
        this.a.cc = this.a.b ^ this.a.cc;
        // b's entry value was read into cc on the line above, so these two lines cannot be
        // swapped.
        this.a.b = this.a.bz & this.a.cc;
        this.a.au = this.a.bn | this.a.ap;
        this.a.au = this.a.au & (this.a.bz ^ -1);
        this.a.au = this.a.cc ^ this.a.au;
        this.a.cc = this.a.bE & (this.a.bn ^ -1);
        this.a.ca = this.a.cc & (this.a.l ^ -1);
        this.a.cw = this.a.ca & (this.a.cf ^ -1);
        this.a.ca = this.a.cf | this.a.ca;
        this.a.bA = this.a.bn | this.a.bA;
        this.a.bA = this.a.am ^ this.a.bA;
        this.a.b = this.a.bA ^ this.a.b;
        this.a.bA = this.a.bE | this.a.bn;
        this.a.cg = this.a.l | this.a.bA;
        this.a.bx = this.a.cf | this.a.bA;
        this.a.bx = this.a.bA ^ this.a.bx;
        this.a.aa = this.a.bA & (this.a.l ^ -1);
        this.a.aa = this.a.bE ^ this.a.aa;
        this.a.a = this.a.aa ^ this.a.a;
        this.a.a = this.a.P | this.a.a;
        // aa, bR and r all start as bA AND NOT l. Each is then combined with a different term: cu,
        // aS, and cf OR.
        this.a.aa = this.a.bA & (this.a.l ^ -1);
        this.a.bR = this.a.bA & (this.a.l ^ -1);
        this.a.aQ = this.a.bA & (this.a.bn ^ -1);
        this.a.ck = this.a.l | this.a.aQ;
        this.a.ck = this.a.ch ^ this.a.ck;
        this.a.r = this.a.bA & (this.a.l ^ -1);
        this.a.r = this.a.cf | this.a.r;
        this.a.cm = this.a.bn & this.a.cm;
        this.a.cm = this.a.bz & (this.a.cm ^ -1);
        this.a.af = this.a.bE & this.a.bn;
        this.a.cD = this.a.af & (this.a.l ^ -1);
        this.a.cD = this.a.bn ^ this.a.cD;
        this.a.W = this.a.cf | this.a.cD;
        this.a.cD = this.a.cD & this.a.cf;
        this.a.cD = this.a.bn ^ this.a.cD;
        this.a.cD = this.a.P | this.a.cD;
        this.a.aS = this.a.bn & (this.a.af ^ -1);
        this.a.bH = this.a.l | this.a.aS;
        this.a.bH = this.a.bA ^ this.a.bH;
        this.a.ca = this.a.bH ^ this.a.ca;
        this.a.bh = this.a.ca ^ this.a.bh;
        this.a.bR = this.a.aS ^ this.a.bR;
        this.a.av = this.a.bR ^ this.a.av;
        this.a.av = this.a.av & (this.a.P ^ -1);
        this.a.av = this.a.bx ^ this.a.av;
        this.a.av = this.a.bi & (this.a.av ^ -1);
        this.a.cw = this.a.af ^ this.a.cw;
        this.a.bx = this.a.af & (this.a.l ^ -1);
        this.a.bx = this.a.cc ^ this.a.bx;
        this.a.cc = this.a.l | this.a.bn;
        this.a.cc = this.a.bA ^ this.a.cc;
        this.a.cc = this.a.cf & (this.a.cc ^ -1);
        this.a.cc = this.a.bn ^ this.a.cc;
        this.a.cc = this.a.cc & (this.a.P ^ -1);
        this.a.g = this.a.g & (this.a.bn ^ -1);
        this.a.aw = this.a.bn & this.a.aw;
        this.a.aw = this.a.aU ^ this.a.aw;
        this.a.aw = this.a.bz & this.a.aw;
        this.a.aw = this.a.cu ^ this.a.aw;
        this.a.aw = this.a.cf | this.a.aw;
        this.a.aw = this.a.b ^ this.a.aw;
        // Q's second update folds in the aw chain. The terms right after it, and the A block at
        // the end, read this new Q.
        this.a.Q = this.a.aw ^ this.a.Q;
        this.a.aw = this.a.Q & (this.a.cE ^ -1);
        this.a.aw = this.a.Y ^ this.a.aw;
        this.a.aw = this.a.bu | this.a.aw;
        this.a.b = this.a.Q & (this.a.cy ^ -1);
        this.a.cu = this.a.bE ^ this.a.bn;
        this.a.aU = this.a.cu & (this.a.l ^ -1);
        this.a.aU = this.a.af ^ this.a.aU;
        this.a.W = this.a.aU ^ this.a.W;
        this.a.cD = this.a.W ^ this.a.cD;
        this.a.cg = this.a.cu ^ this.a.cg;
        this.a.r = this.a.cg ^ this.a.r;
        this.a.a = this.a.r ^ this.a.a;
        this.a.av = this.a.a ^ this.a.av;
        // o is accumulated. Each following pair selects per bit between cF/w terms. For example,
        // av = (o AND cF) XOR cF equals cF AND NOT o, and W = (o AND NOT cF) XOR cF equals cF OR
        // o. With o = 1100 and cF = 1010, av = 0010 and W = 1110.
        this.a.o = this.a.av ^ this.a.o;
        this.a.av = this.a.o & this.a.cF;
        this.a.av = this.a.cF ^ this.a.av;
        this.a.a = this.a.aA ^ this.a.o;
        this.a.r = this.a.o & this.a.cF;
        this.a.r = this.a.w ^ this.a.r;
        this.a.cg = this.a.o & this.a.bL;
        this.a.W = this.a.o & (this.a.cF ^ -1);
        this.a.W = this.a.cF ^ this.a.W;
        this.a.aU = this.a.o & this.a.w;
        this.a.aU = this.a.bL ^ this.a.aU;
        this.a.af = this.a.o & this.a.cA;
        this.a.af = this.a.d ^ this.a.af;
        this.a.d = this.a.o & this.a.d;
        this.a.d = this.a.ba ^ this.a.d;
        this.a.bA = this.a.o & (this.a.B ^ -1);
        this.a.bA = this.a.bL ^ this.a.bA;
        this.a.bR = this.a.o & (this.a.cF ^ -1);
        this.a.bR = this.a.w ^ this.a.bR;
        this.a.aS = this.a.o & (this.a.cF ^ -1);
        this.a.aS = this.a.cA ^ this.a.aS;
        this.a.ca = this.a.o & this.a.B;
        this.a.ca = this.a.B ^ this.a.ca;
        this.a.bH = this.a.o & (this.a.aA ^ -1);
        this.a.bH = this.a.ba ^ this.a.bH;
        this.a.ba = this.a.o & this.a.cF;
        this.a.ba = this.a.cA ^ this.a.ba;
        this.a.cA = this.a.cu & (this.a.l ^ -1);
        this.a.cA = this.a.ch ^ this.a.cA;
        this.a.ae = this.a.cA ^ this.a.ae;
        this.a.ae = this.a.ae & (this.a.P ^ -1);
        this.a.ae = this.a.bi & (this.a.ae ^ -1);
        this.a.cA = this.a.cf | this.a.cu;
        this.a.cA = this.a.aV ^ this.a.cA;
        this.a.cA = this.a.cA & (this.a.P ^ -1);
        this.a.cA = this.a.cw ^ this.a.cA;
        this.a.cA = this.a.bi & this.a.cA;
        this.a.cA = this.a.bh ^ this.a.cA;
        this.a.bb = this.a.cA ^ this.a.bb;
        this.a.aa = this.a.cu ^ this.a.aa;
        this.a.aa = this.a.cf | this.a.aa;
        this.a.aa = this.a.ck ^ this.a.aa;
        this.a.cc = this.a.aa ^ this.a.cc;
        this.a.ae = this.a.cc ^ this.a.ae;
        this.a.K = this.a.ae ^ this.a.K;
        // cq, aP, bp, cr and cs each combine bn and bz with their own entry value. cr's chain ends
        // in the second M update, and bp's ends in the update of y.
        this.a.cq = this.a.cq & (this.a.bn ^ -1);
        this.a.aP = this.a.bn & this.a.aP;
        this.a.aP = this.a.bz & this.a.aP;
        this.a.bp = this.a.bn & (this.a.bp ^ -1);
        this.a.bp = this.a.cv ^ this.a.bp;
        this.a.bp = this.a.bz & this.a.bp;
        this.a.bp = this.a.g ^ this.a.bp;
        this.a.bp = this.a.cf | this.a.bp;
        this.a.cr = this.a.bn & this.a.cr;
        this.a.cr = this.a.aT ^ this.a.cr;
        this.a.cr = this.a.bz & this.a.cr;
        this.a.cr = this.a.cq ^ this.a.cr;
        this.a.cr = this.a.cf | this.a.cr;
        this.a.cr = this.a.au ^ this.a.cr;
        // M's second update comes after every read of M in the earlier block. Nothing later in
        // this method reads M.
        this.a.M = this.a.cr ^ this.a.M;
        this.a.cr = this.a.cf | this.a.bn;
        this.a.cr = this.a.bx ^ this.a.cr;
        this.a.cr = this.a.P | this.a.cr;
        this.a.cs = this.a.bn & (this.a.cs ^ -1);
        this.a.cs = this.a.ai ^ this.a.cs;
        this.a.ai = this.a.l | this.a.bn;
        this.a.ai = this.a.cf | this.a.ai;
        this.a.ai = this.a.aQ ^ this.a.ai;
        this.a.cr = this.a.ai ^ this.a.cr;
        this.a.cr = this.a.bi & (this.a.cr ^ -1);
        this.a.cr = this.a.cD ^ this.a.cr;
        // ay was an OR or AND-NOT mask in the M block with its entry value. Its new value is
        // paired with G and cd here. cD and cr both become cd OR G OR ay, and cr is then XORed
        // with ay.
        this.a.ay = this.a.cr ^ this.a.ay;
        this.a.cr = this.a.G | this.a.ay;
        this.a.cD = this.a.cd | this.a.cr;
        this.a.cr = this.a.cd | this.a.cr;
        this.a.cr = this.a.ay ^ this.a.cr;
        this.a.ai = this.a.ay ^ this.a.G;
        this.a.aQ = this.a.cd | this.a.ai;
        this.a.bx = this.a.ai & (this.a.cd ^ -1);
        this.a.au = this.a.ai ^ this.a.cd;
        this.a.cq = this.a.G & (this.a.ay ^ -1);
        this.a.aT = this.a.G & (this.a.cq ^ -1);
        this.a.aT = this.a.cd | this.a.aT;
        this.a.aT = this.a.cq ^ this.a.aT;
        this.a.cB = this.a.cq ^ this.a.cB;
        this.a.bx = this.a.cq ^ this.a.bx;
        this.a.g = this.a.ay & this.a.G;
        this.a.g = this.a.g ^ this.a.cd;
        this.a.cv = this.a.ay & (this.a.G ^ -1);
        this.a.ae = this.a.G | this.a.cv;
        this.a.aQ = this.a.ae ^ this.a.aQ;
        this.a.ae = this.a.ae & (this.a.cd ^ -1);
        this.a.ae = this.a.ay ^ this.a.ae;
        this.a.cc = this.a.cd | this.a.cv;
        this.a.cc = this.a.ai ^ this.a.cc;
        this.a.ai = this.a.cv & (this.a.cd ^ -1);
        this.a.ag = this.a.cv ^ this.a.ag;
        this.a.cp = this.a.bn & (this.a.cp ^ -1);
        this.a.cp = this.a.bY ^ this.a.cp;
        this.a.cp = this.a.bz & (this.a.cp ^ -1);
        this.a.cp = this.a.cs ^ this.a.cp;
        this.a.bp = this.a.cp ^ this.a.bp;
        // y was read with its entry value into bP at the start. Its new value masks the G/cd
        // temporaries, with aI as the outer gate, producing cr, bp, aD, bB, cc, aF, cq, g, ag and
        // ai.
        this.a.y = this.a.bp ^ this.a.y;
        this.a.cr = this.a.cr & (this.a.y ^ -1);
        this.a.cr = this.a.au ^ this.a.cr;
        this.a.bp = this.a.bB & this.a.y;
        this.a.bp = this.a.aF ^ this.a.bp;
        this.a.bp = this.a.aI & (this.a.bp ^ -1);
        this.a.ae = this.a.y | this.a.ae;
        this.a.aD = this.a.y & (this.a.aD ^ -1);
        this.a.aD = this.a.aQ ^ this.a.aD;
        this.a.bB = this.a.bB & this.a.y;
        this.a.bB = this.a.cD ^ this.a.bB;
        this.a.bp = this.a.bB ^ this.a.bp;
        this.a.bB = this.a.cq & (this.a.y ^ -1);
        this.a.bB = this.a.cq ^ this.a.bB;
        this.a.bB = this.a.aI & (this.a.bB ^ -1);
        this.a.bB = this.a.aD ^ this.a.bB;
        this.a.cc = this.a.y & (this.a.cc ^ -1);
        this.a.cc = this.a.au ^ this.a.cc;
        this.a.aF = this.a.y & (this.a.aF ^ -1);
        this.a.aF = this.a.bx ^ this.a.aF;
        this.a.aF = this.a.aI & (this.a.aF ^ -1);
        this.a.aF = this.a.ae ^ this.a.aF;
        this.a.cq = this.a.y & (this.a.cq ^ -1);
        this.a.cq = this.a.ay ^ this.a.cq;
        this.a.cq = this.a.aI & (this.a.cq ^ -1);
        this.a.cq = this.a.cr ^ this.a.cq;
        this.a.aT = this.a.aT ^ this.a.y;
        this.a.cr = this.a.y & (this.a.g ^ -1);
        this.a.cr = this.a.ay ^ this.a.cr;
        this.a.cr = this.a.cr & this.a.aI;
        this.a.cr = this.a.aT ^ this.a.cr;
        this.a.g = this.a.y | this.a.g;
        this.a.g = this.a.au ^ this.a.g;
        this.a.g = this.a.aI & (this.a.g ^ -1);
        this.a.au = this.a.G | this.a.y;
        this.a.ag = this.a.ag & this.a.y;
        this.a.ag = this.a.cB ^ this.a.ag;
        this.a.ag = this.a.aI & (this.a.ag ^ -1);
        this.a.ag = this.a.cc ^ this.a.ag;
        this.a.cc = this.a.y & (this.a.G ^ -1);
        this.a.ai = this.a.ai & this.a.y;
        this.a.ai = this.a.G ^ this.a.ai;
        this.a.g = this.a.ai ^ this.a.g;
        this.a.ai = this.a.y & (this.a.G ^ -1);
        this.a.ct = this.a.bn & this.a.ct;
        this.a.ct = this.a.bG ^ this.a.ct;
        this.a.aP = this.a.ct ^ this.a.aP;
        this.a.aP = this.a.aP & (this.a.cf ^ -1);
        this.a.am = this.a.bn & (this.a.am ^ -1);
        this.a.am = this.a.cl ^ this.a.am;
        this.a.cm = this.a.am ^ this.a.cm;
        this.a.aP = this.a.cm ^ this.a.aP;
        // aP is completed with S as it stood after its first update. S is reassigned only in the
        // bl block below.
        this.a.aP = this.a.aP ^ this.a.S;
        // bs is rewritten only here, after all its reads as an OR or AND-NOT mask in the S and x
        // blocks. The chain through bk, at and aR then updates bl.
        this.a.bs = this.a.S & (this.a.bs ^ -1);
        this.a.bs = this.a.aY ^ this.a.bs;
        this.a.bk = this.a.bs ^ this.a.bk;
        this.a.at = this.a.bk ^ this.a.at;
        this.a.aR = this.a.at ^ this.a.aR;
        // bl is accumulated. The block that follows combines bl with j, bE, al and aL, gates the
        // results with bi, and ends in the update of E.
        this.a.bl = this.a.aR ^ this.a.bl;
        this.a.aR = this.a.j & (this.a.bl ^ -1);
        this.a.at = this.a.bE & this.a.aR;
        this.a.bk = this.a.bl & this.a.j;
        this.a.aY = this.a.bE & this.a.bk;
        this.a.aY = this.a.aR ^ this.a.aY;
        this.a.aY = this.a.al | this.a.aY;
        // aR is rebuilt as NOT (j OR bl) AND bE AND al, then XORed with aW. At that point aW still
        // holds j XOR bE from the j step, and aW is reassigned right after.
        this.a.aR = this.a.j | this.a.bl;
        this.a.aR = this.a.bE & (this.a.aR ^ -1);
        this.a.aR = this.a.aR & this.a.al;
        this.a.aR = this.a.aW ^ this.a.aR;
        this.a.aW = this.a.bl & (this.a.j ^ -1);
        this.a.S = this.a.bE & this.a.aW;
        this.a.S = this.a.aW ^ this.a.S;
        this.a.S = this.a.S & this.a.al;
        this.a.at = this.a.aW ^ this.a.at;
        this.a.cm = this.a.al | this.a.at;
        this.a.at = this.a.at & this.a.al;
        this.a.aW = this.a.j | this.a.aW;
        this.a.am = this.a.bE & this.a.aW;
        this.a.am = this.a.bk ^ this.a.am;
        this.a.at = this.a.am ^ this.a.at;
        this.a.aW = this.a.aW ^ this.a.bE;
        this.a.aW = this.a.al & this.a.aW;
        this.a.aW = this.a.bM ^ this.a.aW;
        this.a.aW = this.a.aL & (this.a.aW ^ -1);
        this.a.bM = this.a.bl & (this.a.al ^ -1);
        this.a.bM = this.a.bS ^ this.a.bM;
        this.a.bM = this.a.aL & (this.a.bM ^ -1);
        this.a.bM = this.a.at ^ this.a.bM;
        this.a.bM = this.a.bM & (this.a.bi ^ -1);
        this.a.at = this.a.bl ^ this.a.j;
        this.a.bO = this.a.at ^ this.a.bO;
        this.a.bO = this.a.aL & this.a.bO;
        this.a.bO = this.a.aR ^ this.a.bO;
        this.a.aR = this.a.bE & (this.a.at ^ -1);
        this.a.aR = this.a.j ^ this.a.aR;
        this.a.bS = this.a.al | this.a.aR;
        this.a.aR = this.a.al | this.a.aR;
        this.a.am = this.a.bE & (this.a.at ^ -1);
        this.a.am = this.a.bl ^ this.a.am;
        this.a.aR = this.a.am ^ this.a.aR;
        this.a.aR = this.a.aL & (this.a.aR ^ -1);
        this.a.aR = this.a.cm ^ this.a.aR;
        this.a.aR = this.a.aR & (this.a.bi ^ -1);
        this.a.cm = this.a.bE & (this.a.at ^ -1);
        this.a.cm = this.a.al | this.a.cm;
        this.a.bk = this.a.bE & (this.a.bl ^ -1);
        this.a.bk = this.a.at ^ this.a.bk;
        this.a.bk = this.a.bk ^ this.a.al;
        this.a.bI = this.a.bl ^ this.a.bI;
        this.a.aY = this.a.bI ^ this.a.aY;
        this.a.t = this.a.aY ^ this.a.t;
        this.a.aR = this.a.t ^ this.a.aR;
        // E's reads as a mask in the M block all come before this update, so they saw the entry
        // value.
        this.a.E = this.a.aR ^ this.a.E;
        this.a.r = this.a.r & (this.a.E ^ -1);
        this.a.aR = this.a.aL & this.a.bI;
        this.a.aR = this.a.bk ^ this.a.aR;
        this.a.bM = this.a.aR ^ this.a.bM;
        // O was read with its entry value only in the bP chain near the start. Its new value is
        // paired with y and G here. t and aY both get (O AND NOT y) AND NOT G, and aQ = (O AND NOT
        // G) XOR O reduces to O AND G.
        this.a.O = this.a.bM ^ this.a.O;
        this.a.bM = this.a.O ^ this.a.y;
        this.a.aR = this.a.G | this.a.O;
        this.a.aR = this.a.bM ^ this.a.aR;
        this.a.bk = this.a.O & (this.a.y ^ -1);
        this.a.t = this.a.bk & (this.a.G ^ -1);
        this.a.aY = this.a.bk & (this.a.G ^ -1);
        this.a.cl = this.a.y | this.a.bk;
        this.a.ct = this.a.cl & (this.a.G ^ -1);
        this.a.bG = this.a.cl & (this.a.G ^ -1);
        this.a.bG = this.a.y ^ this.a.bG;
        this.a.ai = this.a.bk ^ this.a.ai;
        this.a.cB = this.a.bk & (this.a.G ^ -1);
        this.a.cB = this.a.y ^ this.a.cB;
        this.a.aT = this.a.O | this.a.y;
        this.a.au = this.a.aT ^ this.a.au;
        this.a.aT = this.a.O & (this.a.G ^ -1);
        this.a.ae = this.a.y & (this.a.O ^ -1);
        this.a.aY = this.a.ae ^ this.a.aY;
        this.a.bx = this.a.y & (this.a.ae ^ -1);
        this.a.ct = this.a.bx ^ this.a.ct;
        this.a.aD = this.a.G | this.a.bx;
        this.a.aD = this.a.ae ^ this.a.aD;
        this.a.cD = this.a.ae & (this.a.G ^ -1);
        this.a.cD = this.a.cl ^ this.a.cD;
        this.a.cl = this.a.ae ^ this.a.G;
        this.a.aQ = this.a.O & (this.a.G ^ -1);
        this.a.aQ = this.a.O ^ this.a.aQ;
        this.a.cp = this.a.O & this.a.y;
        this.a.cp = this.a.cp & (this.a.G ^ -1);
        this.a.cp = this.a.bx ^ this.a.cp;
        this.a.bS = this.a.bI ^ this.a.bS;
        this.a.bS = this.a.aL & this.a.bS;
        this.a.cm = this.a.bI ^ this.a.cm;
        this.a.bS = this.a.cm ^ this.a.bS;
        this.a.bS = this.a.bS | this.a.bi;
        this.a.bS = this.a.bO ^ this.a.bS;
        this.a.m = this.a.bS ^ this.a.m;
        this.a.bS = this.a.bE & this.a.bl;
        this.a.bS = this.a.at ^ this.a.bS;
        this.a.at = this.a.al & this.a.bS;
        this.a.at = this.a.bI ^ this.a.at;
        this.a.aW = this.a.at ^ this.a.aW;
        this.a.bS = this.a.al & (this.a.bS ^ -1);
        this.a.bS = this.a.am ^ this.a.bS;
        this.a.bS = this.a.aL & this.a.bS;
        this.a.bS = this.a.S ^ this.a.bS;
        this.a.bS = this.a.bi | this.a.bS;
        this.a.bS = this.a.aW ^ this.a.bS;
        // A served as a mask with its entry value in the first Q block. The final block pairs the
        // new A with e, Y and their pairings, and with Q from its second update, then gates the
        // results with bu.
        this.a.A = this.a.bS ^ this.a.A;
        this.a.bS = this.a.A & this.a.e;
        this.a.bS = this.a.e ^ this.a.bS;
        this.a.bS = this.a.Q & (this.a.bS ^ -1);
        this.a.aW = this.a.A & this.a.cy;
        this.a.aW = this.a.e ^ this.a.aW;
        // S and aW both receive Q AND NOT aW, because aW is read before it is overwritten. S is
        // not read afterward, while aW keeps the copy.
        this.a.S = this.a.Q & (this.a.aW ^ -1);
        this.a.aW = this.a.Q & (this.a.aW ^ -1);
        this.a.am = this.a.e ^ this.a.A;
        this.a.am = this.a.Q & (this.a.am ^ -1);
        this.a.at = this.a.A & this.a.bJ;
        this.a.at = this.a.bJ ^ this.a.at;
        this.a.bI = this.a.Q & (this.a.A ^ -1);
        this.a.bO = this.a.A & this.a.e;
        this.a.bO = this.a.cE ^ this.a.bO;
        this.a.bO = this.a.Q & (this.a.bO ^ -1);
        this.a.cm = this.a.A & (this.a.cy ^ -1);
        this.a.cm = this.a.cz ^ this.a.cm;
        this.a.bI = this.a.cm ^ this.a.bI;
        this.a.bS = this.a.cm ^ this.a.bS;
        this.a.bS = this.a.bS & (this.a.bu ^ -1);
        this.a.cm = this.a.A & (this.a.e ^ -1);
        this.a.cm = this.a.cz ^ this.a.cm;
        this.a.cm = this.a.Q & this.a.cm;
        this.a.bx = this.a.A & this.a.cz;
        this.a.bx = this.a.cz ^ this.a.bx;
        this.a.cs = this.a.A & (this.a.cz ^ -1);
        this.a.cs = this.a.Y ^ this.a.cs;
        this.a.am = this.a.cs ^ this.a.am;
        this.a.am = this.a.am & (this.a.bu ^ -1);
        this.a.aq = this.a.A & (this.a.aq ^ -1);
        this.a.aq = this.a.aq & (this.a.Q ^ -1);
        this.a.aq = this.a.bu | this.a.aq;
        this.a.aq = this.a.bI ^ this.a.aq;
        this.a.bI = this.a.A & this.a.Y;
        this.a.bI = this.a.cE ^ this.a.bI;
        this.a.bI = this.a.Q & (this.a.bI ^ -1);
        this.a.cs = this.a.A & this.a.e;
        this.a.cs = this.a.Q & (this.a.cs ^ -1);
        this.a.cs = this.a.at ^ this.a.cs;
        this.a.cs = this.a.cs & (this.a.bu ^ -1);
        this.a.cv = this.a.A & (this.a.cz ^ -1);
        this.a.cv = this.a.e ^ this.a.cv;
        // b still holds Q AND NOT cy from just after the second Q update and now absorbs cv. The
        // result is XORed into aw, which has held bu OR (Y XOR (Q AND NOT cE)) since then. aw is
        // the last field this method writes.
        this.a.b = this.a.cv ^ this.a.b;
        this.a.aw = this.a.b ^ this.a.aw;
    }
}
