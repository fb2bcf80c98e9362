/*
 * Holds process-wide shared objects: two contact lists behind soft references, which the garbage
 * collector may clear when memory runs low, and one shared Gson instance.
 */
package com.synetix.joywok.global;

import com.synetix.joywok.entity.db.GlobalContact;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.util.List;

public class ObjCache {
    public static SoftReference<? extends List<GlobalContact>> sCachedCandidateContacts = null;
    public static SoftReference<? extends List<GlobalContact>> sCachedSelectedContacts = null;

    public static final Gson GLOBAL_GSON = new Gson();
}
