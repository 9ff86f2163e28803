/*
 * Defines only constants: int slot numbers (the attr* fields, which range from 0 to 66) and int
 * arrays of ids (the styleable* fields), with no methods and no run-time logic. A caller picks one
 * array and evaluates array[slot] with a slot number to get an id, so a slot number only has
 * meaning against the array layout it was counted from. The same id often sits at different slots
 * in different arrays, and many slot numbers share a value, so neither values nor names can be
 * matched up by inspection. Changing the length or order of an array moves every id after the
 * change and invalidates slot numbers that point past it.
 */
package app.ui.resources;

/**
 * Styleable attribute-id arrays and the attribute indices into them, used when
 * reading styled view attributes.
 */
public final class ResourceIds {
    /**
     * Each attr* field is a zero-based position, not an id. Every one is a static final int set
     * from a literal, which makes it a compile-time constant that javac copies into each class
     * reading it. A new number here therefore reaches callers only once they are recompiled too.
     * Reading one of these fields also does not initialize this class, while the first read of a
     * styleable array field does.
     */
    public static final int attrA = 4;
    public static final int attrA0 = 7;
    public static final int attrA2 = 0;
    /**
     * A slot is valid only for an array longer than the slot number. A value of 11 needs at least
     * 12 ids. Reading it from a shorter array, such as the two-element styleableF, throws
     * ArrayIndexOutOfBoundsException instead of returning a default.
     */
    public static final int attrA3 = 11;
    /**
     * This holds the same 11 as attrA3, and equal values like this are common among these fields.
     * What a slot selects depends only on the array it is applied to, so a shared number says
     * nothing about a shared attribute.
     */
    public static final int attrA4 = 11;
    public static final int attrA5 = 0;
    public static final int attrA6 = 8;
    public static final int attrA7 = 44;
    public static final int attrB = 5;
    public static final int attrB0 = 8;
    public static final int attrB2 = 1;
    public static final int attrB3 = 12;
    public static final int attrB4 = 12;
    public static final int attrB5 = 1;
    public static final int attrB6 = 9;
    public static final int attrB7 = 45;
    public static final int attrC = 6;
    public static final int attrC0 = 9;
    public static final int attrC2 = 2;
    public static final int attrC4 = 13;
    public static final int attrC5 = 2;
    public static final int attrC6 = 10;
    public static final int attrC7 = 46;
    public static final int attrD = 7;
    public static final int attrD0 = 10;
    public static final int attrD2 = 3;
    /**
     * Slot 0 selects the first element. Zero recurs in many fields (attrD3, attrG6, attrI3, attrU
     * and more) because each array starts its own count at 0.
     */
    public static final int attrD3 = 0;
    public static final int attrD4 = 14;
    public static final int attrD5 = 3;
    public static final int attrD6 = 12;
    public static final int attrD7 = 47;
    public static final int attrE = 8;
    public static final int attrE0 = 11;
    public static final int attrE2 = 4;
    public static final int attrE3 = 1;
    public static final int attrE4 = 15;
    public static final int attrE5 = 4;
    public static final int attrE6 = 14;
    public static final int attrE7 = 48;
    public static final int attrF = 9;
    public static final int attrF0 = 12;
    public static final int attrF2 = 5;
    public static final int attrF3 = 2;
    public static final int attrF4 = 16;
    public static final int attrF5 = 5;
    public static final int attrF7 = 49;
    public static final int attrG = 10;
    public static final int attrG0 = 13;
    public static final int attrG2 = 6;
    public static final int attrG4 = 17;
    public static final int attrG5 = 6;
    public static final int attrG6 = 0;
    public static final int attrG7 = 50;
    public static final int attrH = 11;
    public static final int attrH0 = 14;
    public static final int attrH2 = 7;
    public static final int attrH4 = 18;
    public static final int attrH5 = 7;
    public static final int attrH7 = 51;
    public static final int attrI0 = 15;
    public static final int attrI2 = 8;
    public static final int attrI3 = 0;
    public static final int attrI4 = 19;
    public static final int attrI6 = 0;
    public static final int attrI7 = 52;
    /**
     * The single-letter fields reuse small values in several runs. attrJ through attrQ hold 1 to
     * 8, attrA through attrH hold 4 to 11, and attrU through attrZ hold 0 to 5. A value such as 4
     * therefore belongs to attrA, attrM and attrY alike.
     */
    public static final int attrJ = 1;
    public static final int attrJ0 = 16;
    public static final int attrJ2 = 9;
    public static final int attrJ3 = 1;
    public static final int attrJ4 = 20;
    public static final int attrJ6 = 1;
    public static final int attrJ7 = 53;
    public static final int attrK = 2;
    public static final int attrK0 = 17;
    public static final int attrK2 = 10;
    public static final int attrK4 = 21;
    public static final int attrK6 = 2;
    public static final int attrK7 = 54;
    public static final int attrL = 3;
    public static final int attrL0 = 18;
    public static final int attrL2 = 11;
    public static final int attrL3 = 0;
    public static final int attrL4 = 22;
    public static final int attrL6 = 3;
    public static final int attrL7 = 55;
    public static final int attrM = 4;
    public static final int attrM0 = 19;
    public static final int attrM2 = 12;
    public static final int attrM3 = 1;
    public static final int attrM4 = 23;
    public static final int attrM6 = 4;
    public static final int attrM7 = 56;
    public static final int attrN = 5;
    public static final int attrN0 = 20;
    /**
     * The *1 fields from attrN1 to attrZ1 hold only 0 or 1, so they stay in bounds even for two-id
     * arrays such as styleableF or styleableM1. attrLower_a1 onward jump to 33 and above, which
     * only much longer arrays can satisfy.
     */
    public static final int attrN1 = 0;
    public static final int attrN2 = 13;
    public static final int attrN4 = 24;
    public static final int attrN6 = 5;
    public static final int attrN7 = 59;
    public static final int attrO = 6;
    public static final int attrO0 = 21;
    public static final int attrO1 = 1;
    public static final int attrO2 = 14;
    public static final int attrO3 = 0;
    public static final int attrO4 = 25;
    public static final int attrO6 = 6;
    public static final int attrO7 = 60;
    public static final int attrP = 7;
    public static final int attrP0 = 22;
    public static final int attrP2 = 15;
    public static final int attrP3 = 1;
    public static final int attrP4 = 26;
    public static final int attrP6 = 7;
    public static final int attrP7 = 61;
    public static final int attrQ = 8;
    public static final int attrQ0 = 23;
    public static final int attrQ2 = 16;
    public static final int attrQ3 = 2;
    public static final int attrQ4 = 27;
    public static final int attrQ6 = 8;
    public static final int attrQ7 = 62;
    public static final int attrR0 = 24;
    public static final int attrR1 = 0;
    public static final int attrR2 = 19;
    public static final int attrR4 = 30;
    public static final int attrR5 = 0;
    public static final int attrR6 = 9;
    public static final int attrR7 = 63;
    public static final int attrS0 = 25;
    public static final int attrS2 = 20;
    public static final int attrS3 = 0;
    public static final int attrS4 = 31;
    public static final int attrS5 = 1;
    public static final int attrS6 = 10;
    public static final int attrS7 = 64;
    public static final int attrT0 = 26;
    public static final int attrT1 = 0;
    public static final int attrT3 = 1;
    public static final int attrT4 = 32;
    public static final int attrT5 = 2;
    public static final int attrT6 = 11;
    public static final int attrT7 = 65;
    /**
     * A zero slot is in bounds for every array here except the empty styleableD.
     */
    public static final int attrU = 0;
    public static final int attrU0 = 27;
    public static final int attrU1 = 1;
    public static final int attrU2 = 0;
    public static final int attrU3 = 2;
    public static final int attrU4 = 33;
    public static final int attrU5 = 3;
    public static final int attrU6 = 12;
    /**
     * At 66 this is the largest slot number in the class, so it needs an array of at least 67 ids.
     * styleableH6 holds exactly 67, which makes 66 its last valid slot.
     */
    public static final int attrU7 = 66;
    public static final int attrV = 1;
    public static final int attrV0 = 28;
    public static final int attrV2 = 1;
    public static final int attrV4 = 34;
    public static final int attrV5 = 4;
    public static final int attrV6 = 13;
    public static final int attrW = 2;
    public static final int attrW0 = 29;
    public static final int attrW2 = 2;
    public static final int attrW5 = 5;
    public static final int attrW6 = 14;
    /**
     * The *7 values do not climb in one run from A to Z. attrU7 stops at 66, attrW7 restarts at 0,
     * the lowercase fields attrLower_a7 to attrLower_z7 take 18 to 43, and attrA7 resumes at 44.
     * Order in this listing is not slot order.
     */
    public static final int attrW7 = 0;
    public static final int attrX = 3;
    public static final int attrX0 = 30;
    public static final int attrX3 = 0;
    public static final int attrX5 = 6;
    public static final int attrX6 = 15;
    public static final int attrX7 = 1;
    public static final int attrY = 4;
    public static final int attrY0 = 31;
    public static final int attrY1 = 0;
    public static final int attrY2 = 1;
    public static final int attrY3 = 1;
    public static final int attrY5 = 7;
    public static final int attrY6 = 16;
    public static final int attrY7 = 2;
    public static final int attrZ = 5;
    public static final int attrZ0 = 32;
    public static final int attrZ1 = 1;
    public static final int attrZ2 = 2;
    public static final int attrZ3 = 2;
    public static final int attrZ5 = 8;
    public static final int attrZ6 = 17;
    /**
     * The *0 series also restarts. It climbs from 7 at attrA0 to 32 at attrZ0, then attrLower_a0
     * is 6 and later attrLower_t0 is 0. Sorting these fields by name gives no reliable picture of
     * their values.
     */
    public static final int attrLower_a0 = 6;
    public static final int attrLower_a1 = 33;
    public static final int attrLower_a2 = 2;
    public static final int attrLower_a3 = 3;
    public static final int attrLower_a4 = 3;
    public static final int attrLower_a6 = 9;
    public static final int attrLower_a7 = 18;
    public static final int attrLower_b0 = 7;
    public static final int attrLower_b1 = 34;
    public static final int attrLower_b3 = 4;
    public static final int attrLower_b4 = 4;
    public static final int attrLower_b6 = 10;
    public static final int attrLower_b7 = 19;
    public static final int attrLower_c0 = 8;
    public static final int attrLower_c1 = 35;
    public static final int attrLower_c3 = 6;
    public static final int attrLower_c5 = 0;
    public static final int attrLower_c6 = 11;
    public static final int attrLower_c7 = 20;
    public static final int attrLower_d0 = 9;
    public static final int attrLower_d1 = 36;
    public static final int attrLower_d3 = 7;
    public static final int attrLower_d6 = 12;
    public static final int attrLower_d7 = 21;
    public static final int attrLower_e0 = 10;
    public static final int attrLower_e1 = 37;
    public static final int attrLower_e3 = 8;
    public static final int attrLower_e6 = 13;
    public static final int attrLower_e7 = 22;
    public static final int attrLower_f0 = 11;
    public static final int attrLower_f1 = 39;
    public static final int attrLower_f3 = 9;
    public static final int attrLower_f6 = 14;
    public static final int attrLower_f7 = 23;
    public static final int attrLower_g0 = 12;
    public static final int attrLower_g1 = 40;
    public static final int attrLower_g6 = 15;
    public static final int attrLower_g7 = 24;
    public static final int attrLower_h0 = 13;
    public static final int attrLower_h1 = 41;
    public static final int attrLower_h3 = 0;
    public static final int attrLower_h5 = 0;
    public static final int attrLower_h6 = 16;
    public static final int attrLower_h7 = 25;
    public static final int attrLower_i0 = 14;
    public static final int attrLower_i3 = 1;
    public static final int attrLower_i6 = 17;
    public static final int attrLower_i7 = 26;
    public static final int attrLower_j0 = 15;
    public static final int attrLower_j1 = 0;
    public static final int attrLower_j3 = 2;
    public static final int attrLower_j5 = 0;
    public static final int attrLower_j6 = 18;
    public static final int attrLower_j7 = 27;
    public static final int attrLower_k0 = 16;
    public static final int attrLower_k1 = 1;
    public static final int attrLower_k3 = 3;
    public static final int attrLower_k6 = 19;
    public static final int attrLower_k7 = 28;
    public static final int attrLower_l0 = 17;
    public static final int attrLower_l1 = 2;
    public static final int attrLower_l3 = 4;
    public static final int attrLower_l6 = 20;
    public static final int attrLower_l7 = 29;
    public static final int attrLower_m0 = 18;
    public static final int attrLower_m1 = 3;
    public static final int attrLower_m3 = 5;
    public static final int attrLower_m5 = 0;
    public static final int attrLower_m6 = 21;
    public static final int attrLower_m7 = 30;
    /**
     * Lower is part of the identifier. These fields behave like every other int constant here and
     * share the same slot space, so attrLower_n and attrU both select slot 0.
     */
    public static final int attrLower_n = 0;
    public static final int attrLower_n0 = 19;
    public static final int attrLower_n1 = 4;
    public static final int attrLower_n3 = 6;
    public static final int attrLower_n5 = 1;
    public static final int attrLower_n6 = 22;
    public static final int attrLower_n7 = 31;
    public static final int attrLower_o = 1;
    public static final int attrLower_o0 = 20;
    public static final int attrLower_o1 = 5;
    public static final int attrLower_o3 = 7;
    public static final int attrLower_o5 = 2;
    public static final int attrLower_o6 = 23;
    public static final int attrLower_o7 = 32;
    public static final int attrLower_p = 2;
    public static final int attrLower_p1 = 6;
    public static final int attrLower_p3 = 8;
    public static final int attrLower_p4 = 0;
    public static final int attrLower_p5 = 3;
    public static final int attrLower_p6 = 24;
    public static final int attrLower_p7 = 33;
    public static final int attrLower_q2 = 0;
    public static final int attrLower_q3 = 9;
    public static final int attrLower_q4 = 1;
    public static final int attrLower_q5 = 4;
    public static final int attrLower_q6 = 25;
    public static final int attrLower_q7 = 34;
    public static final int attrLower_r0 = 3;
    public static final int attrLower_r2 = 1;
    public static final int attrLower_r4 = 2;
    public static final int attrLower_r5 = 5;
    public static final int attrLower_r7 = 35;
    public static final int attrLower_s1 = 0;
    public static final int attrLower_s3 = 0;
    public static final int attrLower_s4 = 3;
    public static final int attrLower_s5 = 6;
    public static final int attrLower_s6 = 0;
    public static final int attrLower_s7 = 36;
    public static final int attrLower_t0 = 0;
    public static final int attrLower_t1 = 1;
    public static final int attrLower_t3 = 1;
    public static final int attrLower_t4 = 4;
    public static final int attrLower_t5 = 7;
    public static final int attrLower_t6 = 1;
    public static final int attrLower_t7 = 37;
    public static final int attrLower_u0 = 1;
    public static final int attrLower_u3 = 2;
    public static final int attrLower_u4 = 5;
    public static final int attrLower_u5 = 8;
    public static final int attrLower_u6 = 2;
    public static final int attrLower_u7 = 38;
    public static final int attrLower_v0 = 2;
    public static final int attrLower_v1 = 0;
    public static final int attrLower_v3 = 3;
    public static final int attrLower_v4 = 6;
    public static final int attrLower_v5 = 9;
    public static final int attrLower_v6 = 3;
    public static final int attrLower_v7 = 39;
    public static final int attrLower_w = 0;
    public static final int attrLower_w0 = 3;
    public static final int attrLower_w1 = 1;
    public static final int attrLower_w2 = 0;
    public static final int attrLower_w3 = 4;
    public static final int attrLower_w4 = 7;
    public static final int attrLower_w6 = 4;
    public static final int attrLower_w7 = 40;
    public static final int attrLower_x = 1;
    public static final int attrLower_x0 = 4;
    public static final int attrLower_x1 = 2;
    public static final int attrLower_x2 = 1;
    public static final int attrLower_x3 = 5;
    public static final int attrLower_x4 = 8;
    public static final int attrLower_x6 = 5;
    public static final int attrLower_x7 = 41;
    public static final int attrLower_y = 2;
    public static final int attrLower_y0 = 5;
    public static final int attrLower_y2 = 2;
    public static final int attrLower_y3 = 6;
    public static final int attrLower_y4 = 9;
    public static final int attrLower_y6 = 6;
    public static final int attrLower_y7 = 42;
    public static final int attrLower_z = 3;
    public static final int attrLower_z0 = 6;
    public static final int attrLower_z3 = 7;
    public static final int attrLower_z4 = 10;
    public static final int attrLower_z6 = 7;
    public static final int attrLower_z7 = 43;
    /**
     * Holds 29 ids, so valid slots run 0 to 28. The id 2130903399 sits at slot 12 here but at slot
     * 3 in styleableK and slot 1 in styleableUpperR. A slot counted from this layout therefore
     * picks a different id, or runs out of bounds, when applied to another array.
     */
    public static final int[] styleableA = new int[]{2130903104, 2130903111, 2130903112, 2130903307, 2130903308,
            2130903309, 2130903310, 2130903311, 2130903312, 2130903350, 2130903367, 2130903368, 2130903399,
            2130903503, 2130903510, 2130903516, 2130903517, 2130903521, 2130903538, 2130903559, 2130903681,
            2130903783, 2130903831, 2130903838, 2130903839, 2130903939, 2130903943, 2130904069, 2130904082};
    /**
     * One id, so only slot 0 is valid and any higher slot throws. The same id also opens
     * styleableH1, styleableO2 and styleableO4, so slot 0 agrees across these four arrays, while
     * slot 1 exists only in the longer three.
     */
    public static final int[] styleableB = new int[]{16842931};
    /**
     * Its single id, 16843071, is at slot 0 here and in styleableQ0. It is at slot 3 in
     * styleableH6, slot 11 in styleableC1 and slot 16 in styleableD1, a clear case of one id
     * needing a different slot number per array.
     */
    public static final int[] styleableC = new int[]{16843071};
    /**
     * Created with new int[0]: the field is a non-null array of length 0. No slot number is valid
     * for it, any index access throws ArrayIndexOutOfBoundsException, and a loop over it runs zero
     * times.
     */
    public static final int[] styleableD = new int[0];
    /**
     * Shares four of its six ids with styleableA, but only the first two line up, at slots 0 and 1
     * in both. 2130903503 is slot 3 here against slot 13 there, and 2130904082 is slot 5 here
     * against slot 28 there. A slot number cannot be carried over between the two.
     */
    public static final int[] styleableE = new int[]{2130903104, 2130903111, 2130903245, 2130903503, 2130903943,
            2130904082};
    public static final int[] styleableF = new int[]{2130903421, 2130903544};
    /**
     * Values around 1684xxxx come first and values around 2130xxxxxx after, as expected from its
     * ascending order. When a new id is inserted in order, every element after the insertion point
     * moves up one slot.
     */
    public static final int[] styleableG = new int[]{16842994, 2130903165, 2130903166, 2130903670, 2130903671,
            2130903779, 2130903892, 2130903896};
    /**
     * Same six ids in the same order as styleableK5, but made by a separate new int[] expression,
     * so the two fields refer to distinct array objects. Arrays.equals reports them equal, == does
     * not, and a write through one field is not seen through the other.
     */
    public static final int[] styleableH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is slot 1 here but slot 0 in styleableJ and styleableL5. 16842960, at slot 0 here,
     * is also slot 0 in styleableJ5, styleableC8 and styleableH8, yet slot 1 in styleableB2 and
     * styleableC4.
     */
    public static final int[] styleableI = new int[]{16842960, 16843161};
    public static final int[] styleableJ = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] styleableK = new int[]{16842964, 16843919, 16844096, 2130903399, 2130903422,
            2130903660, 2130903661, 2130903929};
    /**
     * Ids in an array need not be consecutive. This one jumps from 2130903924 to 2130903926, while
     * 2130903925 turns up in styleableR3 instead.
     */
    public static final int[] styleableL = new int[]{2130903923, 2130903924, 2130903926, 2130903927};
    public static final int[] styleableM = new int[]{2130903656, 2130903657, 2130903658};
    public static final int[] styleableQ = new int[]{16843033, 2130903914, 2130904067, 2130904068};
    public static final int[] styleableR = new int[]{16843074, 2130904063, 2130904064, 2130904065};
    /**
     * 16842804 opens this array and also styleableT, styleableS0, styleableR3b, styleableV7 and
     * styleableA8. Slot 0 gives the same id in all six, but from slot 1 on they diverge.
     */
    public static final int[] styleableS = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    /**
     * Holds 22 ids (slots 0 to 21) and ends with four ids that also close styleableR6, at other
     * positions. 2130903482 is slot 16 here and slot 12 there, and 2130904039 is slot 21 here and
     * slot 15 there: a fixed offset of 4 for those four only.
     */
    public static final int[] styleableT = new int[]{16842804, 2130903098, 2130903099, 2130903100, 2130903101,
            2130903102, 2130903380, 2130903381, 2130903382, 2130903383, 2130903385, 2130903386, 2130903387,
            2130903388, 2130903403, 2130903451, 2130903482, 2130903491, 2130903585, 2130903663, 2130903984,
            2130904039};
    /**
     * At 127 ids (slots 0 to 126) this is the longest array in the class. Even the largest slot
     * number, 66, falls well inside it.
     */
    public static final int[] styleableU = new int[]{16842839, 16842926, 2130903042, 2130903043, 2130903044,
            2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052,
            2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061,
            2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069,
            2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903078, 2130903079, 2130903080,
            2130903081, 2130903082, 2130903097, 2130903140, 2130903158, 2130903159, 2130903160, 2130903161,
            2130903162, 2130903167, 2130903168, 2130903194, 2130903204, 2130903258, 2130903259, 2130903260,
            2130903262, 2130903263, 2130903264, 2130903265, 2130903282, 2130903284, 2130903294, 2130903322,
            2130903364, 2130903365, 2130903366, 2130903370, 2130903375, 2130903392, 2130903393, 2130903396,
            2130903397, 2130903398, 2130903516, 2130903532, 2130903666, 2130903667, 2130903668, 2130903669,
            2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679,
            2130903680, 2130903808, 2130903809, 2130903810, 2130903830, 2130903832, 2130903846, 2130903848,
            2130903849, 2130903850, 2130903872, 2130903873, 2130903874, 2130903875, 2130903906, 2130903907,
            2130903950, 2130904007, 2130904009, 2130904010, 2130904011, 2130904013, 2130904014, 2130904015,
            2130904016, 2130904027, 2130904028, 2130904084, 2130904085, 2130904087, 2130904088, 2130904120,
            2130904134, 2130904135, 2130904136, 2130904137, 2130904138, 2130904139, 2130904140, 2130904141,
            2130904142, 2130904143};
    public static final int[] styleableV = new int[]{2130903105, 2130903115, 2130903116, 2130903118, 2130903119,
            2130903120, 2130903518, 2130903519, 2130903729, 2130903789, 2130904118, 2130904119};
    /**
     * 2130904096 is slot 6 here and slot 18 in styleableX5. This is despite the similar field name
     * to styleableI, whose contents it does not share.
     */
    public static final int[] styleableUpperI = new int[]{16843065, 2130903508, 2130903539, 2130903740, 2130903885,
            2130903887, 2130904096, 2130904099, 2130904101};
    public static final int[] styleableUpperR = new int[]{2130903113, 2130903399, 2130903439, 2130903440,
            2130903441, 2130903442, 2130903443, 2130903511, 2130903782, 2130903801, 2130903803, 2130903804};
    public static final int[] styleableUpperS = new int[]{16843072, 2130903553};
    /**
     * Holds 22 ids. Its slots 13 to 19 hold the same seven ids as styleableG2 in the same order,
     * so G2 slot k matches slot k + 13 here; for example, G2 slot 3 (2130903801) is slot 16 here.
     * An insertion before slot 13 would break that offset.
     */
    public static final int[] styleableUpperT = new int[]{16843039, 16843040, 16843840, 2130903113, 2130903127,
            2130903128, 2130903129, 2130903130, 2130903131, 2130903133, 2130903134, 2130903135, 2130903497,
            2130903686, 2130903687, 2130903688, 2130903801, 2130903803, 2130903804, 2130903807, 2130903879,
            2130903882};
    public static final int[] styleableP0 = new int[]{2130903083};
    public static final int[] styleableQ0 = new int[]{16843071, 16843072, 2130903171, 2130903172, 2130903173,
            2130903175, 2130903176, 2130903177, 2130903313, 2130903314, 2130903316, 2130903317, 2130903319};
    /**
     * Holds 42 ids, slots 0 to 41. The pair 2130903879 and 2130903882 sits at slots 37 and 38
     * here, while the same two ids make up all of styleableK3 at slots 0 and 1.
     */
    public static final int[] styleableS0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130903197, 2130903198, 2130903202, 2130903203, 2130903205, 2130903206, 2130903207,
            2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903220,
            2130903221, 2130903222, 2130903224, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242,
            2130903243, 2130903244, 2130903413, 2130903509, 2130903522, 2130903526, 2130903861, 2130903879,
            2130903882, 2130903889, 2130904029, 2130904044};
    /**
     * Shares no id with styleableI1b despite the near-identical name. Its 2130903876 and
     * 2130903898, at slots 4 and 6, appear in styleableT2b at slots 1 and 2.
     */
    public static final int[] styleableI1 = new int[]{2130903196, 2130903216, 2130903217, 2130903218, 2130903876,
            2130903897, 2130903898};
    public static final int[] styleableQ1 = new int[]{2130903540, 2130903542, 2130903543};
    public static final int[] styleableR1 = new int[]{2130903234, 2130903237};
    public static final int[] styleableU1 = new int[]{2130903235, 2130903717, 2130903877};
    public static final int[] styleableY1 = new int[]{2130903249, 2130903250, 2130903251, 2130903320, 2130903424,
            2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903438,
            2130903493, 2130903732, 2130903867, 2130903869, 2130903930, 2130904069, 2130904071, 2130904072,
            2130904079, 2130904083};
    public static final int[] styleableZ1 = new int[]{2130903594, 2130903595};
    public static final int[] styleableA1 = new int[]{16843173, 16843551, 16844359, 2130903084, 2130903581};
    public static final int[] styleableB1 = new int[]{16843015, 2130903163, 2130903169, 2130903170};
    public static final int[] styleableC1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130903087, 2130903088, 2130903122, 2130903123, 2130903124, 2130903190, 2130903302,
            2130903303, 2130903379, 2130903462, 2130903463, 2130903464, 2130903465, 2130903466, 2130903467,
            2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903476,
            2130903477, 2130903478, 2130903479, 2130903480, 2130903499, 2130903596, 2130903597, 2130903598,
            2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606,
            2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614,
            2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622,
            2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630,
            2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638,
            2130903639, 2130903640, 2130903641, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647,
            2130903648, 2130903649, 2130903650, 2130903651, 2130903654, 2130903659, 2130903773, 2130903774,
            2130903816, 2130903823, 2130903828, 2130903840, 2130903841, 2130903842, 2130904104, 2130904106,
            2130904108, 2130904125};
    /**
     * 16842948 opens styleableC1, this array, styleableF1, styleableM2 and styleableF5, and is the
     * only id of styleableG8. Slot 0 agrees across them, but slot 1 already differs: 16842960 in
     * C1 and F1, 16842965 here, 16842996 in M2 and 16842987 in F5.
     */
    public static final int[] styleableD1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903122,
            2130903123, 2130903124, 2130903190, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231,
            2130903299, 2130903302, 2130903303, 2130903462, 2130903463, 2130903464, 2130903465, 2130903466,
            2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474,
            2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903499, 2130903588, 2130903596,
            2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604,
            2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612,
            2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620,
            2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628,
            2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636,
            2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903643, 2130903644, 2130903645,
            2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903654, 2130903655,
            2130903659};
    public static final int[] styleableE1 = new int[]{2130903305, 2130903827};
    /**
     * Starts like styleableC1, with the same ids at slots 0 to 12. It then inserts 16843189 and
     * 16843190 at slots 13 and 14, so 16843551, slot 13 in C1, lands at slot 15 here. Later
     * differences shift the offset again, so C1 slot numbers cannot be reused here.
     */
    public static final int[] styleableF1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130903087, 2130903088, 2130903122, 2130903123, 2130903124, 2130903190,
            2130903298, 2130903302, 2130903303, 2130903363, 2130903379, 2130903462, 2130903463, 2130903464,
            2130903465, 2130903466, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472,
            2130903473, 2130903474, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903499,
            2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603,
            2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611,
            2130903612, 2130903613, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620,
            2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628,
            2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636,
            2130903638, 2130903639, 2130903640, 2130903641, 2130903643, 2130903644, 2130903645, 2130903646,
            2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903654, 2130903659, 2130903773,
            2130903774, 2130903816, 2130903823, 2130903828, 2130903842, 2130904106, 2130904108};
    public static final int[] styleableG1 = new int[]{2130903580, 2130903928};
    public static final int[] styleableH1 = new int[]{16842931, 2130903591, 2130903592, 2130903593, 2130903642,
            2130903652, 2130903653};
    public static final int[] styleableI1b = new int[]{2130903095, 2130903344, 2130903345, 2130903346, 2130903347,
            2130903348, 2130903349, 2130903351, 2130903352, 2130903353, 2130903738};
    public static final int[] styleableJ1 = new int[]{2130903093, 2130903094, 2130903121, 2130903257, 2130903384,
            2130903496, 2130903905, 2130904051};
    /**
     * A single id, so any slot other than 0 overruns. Slot 0 here yields the same id as slot 1 of
     * styleableL1, slot 4 of styleableP1 and slot 6 of styleableZ5.
     */
    public static final int[] styleableK1 = new int[]{2130903399};
    public static final int[] styleableL1 = new int[]{2130903248, 2130903399, 2130903432, 2130903509, 2130903889,
            2130903893};
    /**
     * styleableQ1b holds just 2130903125, this array's slot 0. Slot 0 reads the same id from both,
     * but slot 1 is valid only here.
     */
    public static final int[] styleableM1 = new int[]{2130903125, 2130903126};
    public static final int[] styleableP1 = new int[]{16842766, 2130903113, 2130903114, 2130903139, 2130903399,
            2130903413, 2130903444, 2130903445, 2130903509, 2130903520, 2130903731, 2130903837, 2130903861,
            2130903879, 2130903882, 2130903889, 2130904115};
    public static final int[] styleableQ1b = new int[]{2130903125};
    public static final int[] styleableS1 = new int[]{2130903570, 2130903664};
    /**
     * Seven consecutive ids from 2130903483 to 2130903489, so slot k holds 2130903483 + k. Slot 4,
     * for example, gives 2130903487. The pattern holds only while no non-consecutive id is
     * inserted.
     */
    public static final int[] styleableV1 = new int[]{2130903483, 2130903484, 2130903485, 2130903486, 2130903487,
            2130903488, 2130903489};
    public static final int[] styleableW1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903481,
            2130903490, 2130903491, 2130903492, 2130904113};
    public static final int[] styleableX1 = new int[]{16843017, 16843264, 2130903494};
    /**
     * 16842961 is slot 2 here but slot 1 in styleableC2, which drops the middle id. Slot 0,
     * 16842755, matches in both.
     */
    public static final int[] styleableB2 = new int[]{16842755, 16842960, 16842961};
    public static final int[] styleableC2 = new int[]{16842755, 16842961};
    public static final int[] styleableD2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleableE2 = new int[]{16843173, 16844052};
    public static final int[] styleableF2 = new int[]{2130903086, 2130903136, 2130903157, 2130903321, 2130903341,
            2130903533, 2130903534, 2130903535, 2130903536, 2130903799, 2130903863, 2130903864, 2130903865,
            2130904127};
    public static final int[] styleableG2 = new int[]{2130903686, 2130903687, 2130903688, 2130903801, 2130903803,
            2130903804, 2130903807};
    public static final int[] styleableH2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903343, 2130903495, 2130903773,
            2130903775, 2130904104, 2130904106, 2130904108};
    /**
     * Holds 21 ids, with the same first 16 as styleableK2. After that K2 adds 2130904128 at slot
     * 16, which moves 2130904129 from slot 16 here to slot 17 there. The five trailing ids here
     * end at 2130904133, which K2 lacks.
     */
    public static final int[] styleableI2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130903343, 2130903495, 2130903773, 2130903775, 2130904106,
            2130904108, 2130904129, 2130904130, 2130904131, 2130904132, 2130904133};
    public static final int[] styleableJ2 = new int[]{2130903343, 2130903379, 2130903495, 2130903578, 2130903775,
            2130903816, 2130903818, 2130903819, 2130903820, 2130903821, 2130903899, 2130904106};
    public static final int[] styleableK2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130903343, 2130903495, 2130903773, 2130903775, 2130904106,
            2130904108, 2130904128, 2130904129, 2130904130, 2130904131, 2130904132};
    public static final int[] styleableL2 = new int[]{2130903495, 2130903775, 2130903776, 2130903777, 2130903791,
            2130903793, 2130903794, 2130904110, 2130904111, 2130904112, 2130904122, 2130904123, 2130904124};
    public static final int[] styleableM2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130903122, 2130903123, 2130903124, 2130903190, 2130903302, 2130903303,
            2130903499, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602,
            2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610,
            2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618,
            2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626,
            2130903627, 2130903628, 2130903629, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635,
            2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903643, 2130903644,
            2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903654,
            2130903659, 2130903730, 2130903734, 2130903739, 2130903743};
    public static final int[] styleableN2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903368,
            2130903373, 2130903735, 2130903888};
    public static final int[] styleableO2 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] styleableP2 = new int[]{2130903537, 2130903541};
    public static final int[] styleableS2 = new int[]{16843436, 16843437};
    public static final int[] styleableT2 = new int[]{2130903106, 2130903107, 2130903108, 2130903109};
    /**
     * Six consecutive ids, 2130903689 to 2130903694, so slot k holds 2130903689 + k. styleableF4
     * (2130903744 to 2130903749) and styleableK4 (2130903981 to 2130903983) follow the same
     * pattern.
     */
    public static final int[] styleableU2 = new int[]{2130903689, 2130903690, 2130903691, 2130903692, 2130903693,
            2130903694};
    public static final int[] styleableV2 = new int[]{16843296, 2130903894, 2130903895};
    public static final int[] styleableZ2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130903113, 2130903114, 2130903329, 2130903399, 2130903521, 2130903523, 2130903524, 2130903525,
            2130903527, 2130903528, 2130903861, 2130903879, 2130903882, 2130903931, 2130903932};
    public static final int[] styleableT2b = new int[]{2130903195, 2130903876, 2130903898};
    public static final int[] styleableX2 = new int[]{16843277, 2130903354, 2130903355, 2130903356, 2130903357,
            2130903788, 2130903847, 2130904144, 2130904145, 2130904146};
    public static final int[] styleableG3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903551, 2130903563,
            2130903564, 2130903571, 2130903572, 2130903576};
    public static final int[] styleableR3 = new int[]{16843237, 2130903174, 2130903197, 2130903199, 2130903200,
            2130903201, 2130903202, 2130903861, 2130903879, 2130903882, 2130903925, 2130903931, 2130903932};
    /**
     * 2130904116 is the last id in this array (slot 2), in styleableH3 (slot 1) and in styleableO5
     * (slot 0). 2130903169 is slot 0 here and in H3 but slot 2 in styleableB1.
     */
    public static final int[] styleableC3 = new int[]{2130903169, 2130903189, 2130904116};
    public static final int[] styleableG3b = new int[]{2130903369, 2130903371, 2130903372, 2130903374, 2130903586};
    public static final int[] styleableH3 = new int[]{2130903169, 2130904116};
    public static final int[] styleableK3 = new int[]{2130903879, 2130903882};
    /**
     * Differs from styleableR3b only at slot 0, so slots 1 and 2 give the same ids in both arrays.
     * 2130903663, at slot 2 in both, is slot 19 in styleableT.
     */
    public static final int[] styleableN3 = new int[]{16843958, 16844159, 2130903663};
    public static final int[] styleableR3b = new int[]{16842804, 16844159, 2130903663};
    public static final int[] styleableV3 = new int[]{2130903236, 2130903579};
    public static final int[] styleableW3 = new int[]{2130903682, 2130903684, 2130903782, 2130903940, 2130904070};
    public static final int[] styleableC4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] styleableD4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075,
            2130903077, 2130903085, 2130903306, 2130903527, 2130903528, 2130903790, 2130903886, 2130904090};
    public static final int[] styleableE4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130903836, 2130903933};
    public static final int[] styleableF4 = new int[]{2130903744, 2130903745, 2130903746, 2130903747, 2130903748,
            2130903749};
    public static final int[] styleableG4 = new int[]{2130903087, 2130903088, 2130903379, 2130903772, 2130903774,
            2130903816, 2130903840, 2130903841, 2130903842, 2130904106};
    public static final int[] styleableH4 = new int[]{2130903792, 2130903795};
    public static final int[] styleableI4 = new int[]{2130903091, 2130903342, 2130903588, 2130903750, 2130903773,
            2130903890};
    public static final int[] styleableJ4 = new int[]{2130903358, 2130903589};
    public static final int[] styleableK4 = new int[]{2130903981, 2130903982, 2130903983};
    public static final int[] styleableL4 = new int[]{16843093, 16843097, 16843173, 2130903685, 2130903879};
    public static final int[] styleableM4 = new int[]{2130903113, 2130903399, 2130903549, 2130903550, 2130903555,
            2130903556, 2130903560, 2130903561, 2130903562, 2130903574, 2130903575, 2130903576, 2130903584,
            2130903736};
    public static final int[] styleableN4 = new int[]{2130903502, 2130903558, 2130903737, 2130903801, 2130903807};
    public static final int[] styleableO4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903142, 2130903371,
            2130903372, 2130903390, 2130903399, 2130903502, 2130903550, 2130903552, 2130903554, 2130903555,
            2130903556, 2130903557, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567,
            2130903568, 2130903569, 2130903573, 2130903576, 2130903577, 2130903736, 2130903879, 2130903882,
            2130903934, 2130903935, 2130903936, 2130903937, 2130904091};
    public static final int[] styleableW4 = new int[]{2130903233, 2130903980};
    public static final int[] styleableX4 = new int[]{2130903096, 2130903376, 2130903377, 2130903378, 2130903662,
            2130903726, 2130903733, 2130903778, 2130903786, 2130903797, 2130903862, 2130903909, 2130903910,
            2130903911, 2130903912, 2130903913, 2130904092, 2130904093, 2130904094};
    public static final int[] styleableY4 = new int[]{16843126, 16843465, 2130903798};
    public static final int[] styleableZ4 = new int[]{2130903922};
    /**
     * All five ids also appear in styleableC1, spread out. Slot 0 here matches C1 slot 2, slot 1
     * matches C1 slot 13, and slot 4 (2130904125) matches C1's last slot, 123.
     */
    public static final int[] styleableA5 = new int[]{16842972, 16843551, 2130903630, 2130903773, 2130904125};
    public static final int[] styleableB5 = new int[]{2130903717};
    public static final int[] styleableD5 = new int[]{2130903741, 2130904117};
    public static final int[] styleableE5 = new int[]{2130903800, 2130903806};
    public static final int[] styleableF5 = new int[]{16842948, 16842987, 16842993, 2130903446, 2130903447,
            2130903448, 2130903449, 2130903450, 2130903590, 2130903860, 2130903904, 2130903915};
    public static final int[] styleableG5 = new int[]{2130903545};
    public static final int[] styleableI5 = new int[]{2130903132};
    public static final int[] styleableK5b = new int[]{16842970, 16843039, 16843296, 16843364, 2130903238,
            2130903297, 2130903359, 2130903498, 2130903529, 2130903587, 2130903843, 2130903844, 2130903870,
            2130903871, 2130903938, 2130903947, 2130904126};
    public static final int[] styleableL5b = new int[]{2130903324, 2130903325, 2130903326, 2130903327, 2130903328,
            2130903330, 2130903331, 2130903332, 2130903333, 2130903334};
    /**
     * Holds the seven ids 2130903313 to 2130903319 at slots 0 to 6. styleableQ0 contains only five
     * of them, after eight other ids, so 2130903316 is slot 3 here but slot 10 in Q0.
     */
    public static final int[] styleableW5 = new int[]{2130903313, 2130903314, 2130903315, 2130903316, 2130903317,
            2130903318, 2130903319, 2130903879, 2130903882, 2130903931, 2130903932};
    public static final int[] styleableX5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903500,
            2130903501, 2130903582, 2130903583, 2130904052, 2130904053, 2130904054, 2130904055, 2130904056,
            2130904060, 2130904061, 2130904062, 2130904066, 2130904096, 2130904097, 2130904098, 2130904100};
    public static final int[] styleableY5 = new int[]{2130903901, 2130903902, 2130903903};
    public static final int[] styleableZ5 = new int[]{16843039, 2130903076, 2130903089, 2130903110, 2130903113,
            2130903114, 2130903399, 2130903727};
    public static final int[] styleableI5b = new int[]{16842930, 16843126, 16843131, 16843362, 2130903831};
    public static final int[] styleableJ5 = new int[]{16842960, 2130903304};
    public static final int[] styleableK5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableL5 = new int[]{16843161};
    public static final int[] styleableM5 = new int[]{2130903360};
    public static final int[] styleableN5 = new int[]{16843044, 16843045, 16843074, 2130903891, 2130903908,
            2130903948, 2130903949, 2130903951, 2130904057, 2130904058, 2130904059, 2130904095, 2130904102,
            2130904103};
    public static final int[] styleableO5 = new int[]{2130904116};
    public static final int[] styleableP5 = new int[]{16842754, 16842994, 16843087};
    /**
     * 26 ids. Slots 0 to 21 hold the consecutive run 2130903952 to 2130903973, so slot k is
     * 2130903952 + k up to slot 21. After that the run skips: slot 22 is 2130903975, slot 23 is
     * 2130903977, and slot 25, the last, is 2130903979.
     */
    public static final int[] styleableQ5 = new int[]{2130903952, 2130903953, 2130903954, 2130903955, 2130903956,
            2130903957, 2130903958, 2130903959, 2130903960, 2130903961, 2130903962, 2130903963, 2130903964,
            2130903965, 2130903966, 2130903967, 2130903968, 2130903969, 2130903970, 2130903971, 2130903972,
            2130903973, 2130903975, 2130903977, 2130903978, 2130903979};
    public static final int[] styleableR6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903482, 2130903491, 2130903984,
            2130904039};
    public static final int[] styleableF6 = new int[]{2130904034};
    /**
     * Holds exactly 67 ids, slots 0 to 66. Its slot 3 holds 16843071, the sole id of styleableC.
     */
    public static final int[] styleableH6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152,
            2130903153, 2130903154, 2130903155, 2130903156, 2130903335, 2130903336, 2130903337, 2130903338,
            2130903339, 2130903340, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410,
            2130903414, 2130903415, 2130903416, 2130903417, 2130903418, 2130903419, 2130903420, 2130903423,
            2130903504, 2130903505, 2130903506, 2130903507, 2130903512, 2130903513, 2130903514, 2130903515,
            2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903824, 2130903825, 2130903826,
            2130903833, 2130903834, 2130903835, 2130903879, 2130903882, 2130903917, 2130903918, 2130903919,
            2130903920, 2130903921, 2130903944, 2130903945, 2130903946};
    public static final int[] styleableV7 = new int[]{16842804, 2130903411, 2130903412};
    public static final int[] styleableZ7 = new int[]{16842927, 16843072, 2130903164, 2130903246, 2130903247,
            2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903681, 2130903683,
            2130903728, 2130903736, 2130903780, 2130903781, 2130903831, 2130903939, 2130903941, 2130903942,
            2130904069, 2130904073, 2130904074, 2130904075, 2130904076, 2130904077, 2130904078, 2130904080,
            2130904081};
    public static final int[] styleableA8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130903113};
    public static final int[] styleableB8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130904104};
    public static final int[] styleableC8 = new int[]{16842960, 2130903103, 2130903300, 2130903301, 2130903394,
            2130903589, 2130903770, 2130903816, 2130903916, 2130904105, 2130904107};
    public static final int[] styleableD8 = new int[]{2130903304, 2130903856, 2130903857, 2130903858, 2130903859};
    /**
     * Five ids in ascending order: two in the 1684xxxx range, then three in the 2130xxxxxx range.
     */
    public static final int[] styleableE8 = new int[]{16842752, 16842970, 2130903802, 2130903805, 2130904049};
    public static final int[] styleableF8 = new int[]{16842964, 2130903113, 2130903114};
    public static final int[] styleableG8 = new int[]{16842948};
    /**
     * 16842994, slot 1 here, opens styleableG at slot 0 and is slot 1 of styleableP5 as well.
     * 16842960 at slot 0 matches slot 0 of styleableI, styleableJ5 and styleableC8.
     */
    public static final int[] styleableH8 = new int[]{16842960, 16842994, 16842995};
}
