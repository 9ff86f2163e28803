/* The JNI face of the library: LibMkv's native methods over the model of mkv.h. */
#include "mkv.h"

#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define J(ret, name) JNIEXPORT ret JNICALL Java_com_velvenor_mkvedit_LibMkv_##name
#define ENTER (cb_env = env, cb_cls = cls)

static __thread JNIEnv *cb_env;
static __thread jclass cb_cls;

static mkv **open_files;
static int nopen;

/* A Java string from UTF-8; invalid bytes become U+FFFD. */
static jstring jstr(JNIEnv *env, const char *s) {
    size_t n = strlen(s);
    jchar *u = malloc((2 * n + 1) * sizeof *u);
    size_t k = 0;
    for (size_t i = 0; i < n;) {
        unsigned c = (unsigned char)s[i];
        int len = c < 0x80 ? 1 : c >> 5 == 6 ? 2 : c >> 4 == 14 ? 3 : c >> 3 == 30 ? 4 : 0;
        uint32_t cp = len == 1 ? c : len == 2 ? c & 0x1F : len == 3 ? c & 0x0F : c & 0x07;
        for (int j = 1; j < len; j++) {
            if (i + j >= n || (s[i + j] & 0xC0) != 0x80) len = 0;
            else cp = cp << 6 | (s[i + j] & 0x3F);
        }
        if (!len) {
            u[k++] = 0xFFFD;
            i++;
            continue;
        }
        i += len;
        if (cp >= 0x10000) {
            u[k++] = 0xD800 | ((cp - 0x10000) >> 10);
            u[k++] = 0xDC00 | (cp & 0x3FF);
        } else {
            u[k++] = cp;
        }
    }
    jstring r = (*env)->NewString(env, u, k);
    free(u);
    return r;
}

/* Tells LibMkv.handleMessage; its answer (-1 asks to stop). */
long report(int type, long level, const char *fmt, ...) {
    char msg[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    JNIEnv *env = cb_env;
    jmethodID mid = (*env)->GetStaticMethodID(env, cb_cls, "handleMessage", "(JJLjava/lang/String;)J");
    jstring s = jstr(env, msg);
    jlong r = (*env)->CallStaticLongMethod(env, cb_cls, mid, (jlong)type, (jlong)level, s);
    (*env)->DeleteLocalRef(env, s);
    return (long)r;
}

/* UTF-8 from a Java string; the caller frees it. */
static char *cstr(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *u = (*env)->GetStringChars(env, s, NULL);
    char *out = malloc(4 * n + 1), *o = out;
    for (jsize i = 0; i < n; i++) {
        uint32_t c = u[i];
        if (c >= 0xD800 && c < 0xDC00 && i + 1 < n && u[i + 1] >= 0xDC00 && u[i + 1] < 0xE000)
            c = 0x10000 + ((c - 0xD800) << 10) + (u[++i] - 0xDC00);
        if (c < 0x80) {
            *o++ = c;
        } else if (c < 0x800) {
            *o++ = 0xC0 | c >> 6;
            *o++ = 0x80 | (c & 0x3F);
        } else if (c < 0x10000) {
            *o++ = 0xE0 | c >> 12;
            *o++ = 0x80 | (c >> 6 & 0x3F);
            *o++ = 0x80 | (c & 0x3F);
        } else {
            *o++ = 0xF0 | c >> 18;
            *o++ = 0x80 | (c >> 12 & 0x3F);
            *o++ = 0x80 | (c >> 6 & 0x3F);
            *o++ = 0x80 | (c & 0x3F);
        }
    }
    *o = 0;
    (*env)->ReleaseStringChars(env, s, u);
    return out;
}

/* A language: the BCP 47 element, when the master has it, rules over the older one (RFC 9559). */
static jstring language(JNIEnv *env, const node *n, uint32_t bcp47, uint32_t legacy) {
    return jstr(env, node_str(n, node_find(n, bcp47) ? bcp47 : legacy));
}

/* The open file of a handle, or NULL */
static mkv *M(jlong h) {
    for (int i = 0; h && i < nopen; i++)
        if ((jlong)(intptr_t)open_files[i] == h) return open_files[i];
    return NULL;
}

static track *T(mkv *m, jlong h) {
    for (int i = 0; m && h && i < m->ntracks; i++)
        if ((jlong)(intptr_t)m->tracks[i] == h) return m->tracks[i];
    return NULL;
}

static node *KID(node *parent, uint32_t id, jlong h) {
    for (int i = 0; parent && h && i < parent->nkids; i++)
        if ((jlong)(intptr_t)parent->kids[i] == h && parent->kids[i]->id == id) return parent->kids[i];
    return NULL;
}

static attached *A(mkv *m, jlong h) {
    for (int i = 0; m && h && i < m->natts; i++)
        if ((jlong)(intptr_t)m->atts[i] == h) return m->atts[i];
    return NULL;
}

#define HANDLE(p) ((jlong)(intptr_t)(p))
#define TAG(m, h) KID((m) ? (m)->tags : NULL, ID_TAG, h)
#define EDITION(m, h) KID((m) ? (m)->chapters : NULL, ID_EDITIONENTRY, h)

J(jlong, openMkv)(JNIEnv *env, jclass cls, jstring jname, jlong fd, jlong type) {
    ENTER;
    char *name = cstr(env, jname);
    mkv *m = NULL;
    if (fd <= 0) mkv_fail("%s cannot be opened", name);
    else if (type == 1) m = mkv_open_matroska(name, (int)fd);
    else if (type == 2) m = mkv_open_mp4(name, (int)fd);
    else mkv_fail("%s: unknown container type %ld", name, (long)type);
    if (!m) {
        report(MSG_INFO, 0, "%s", mkv_error);
        if (fd > 0) close((int)fd);
        free(name);
        return 0;
    }
    open_files = realloc(open_files, (nopen + 1) * sizeof *open_files);
    open_files[nopen++] = m;
    char time[32];
    report(MSG_INFO, 0, "File: %s", name);
    report(MSG_INFO, 0, "Container: %s", m->type == 1 ? m->doctype : "mp4");
    if (*node_str(m->info, ID_TITLE)) report(MSG_INFO, 0, "Title: %s", node_str(m->info, ID_TITLE));
    if (node_find(m->info, ID_DURATION)) {
        format_time(time, (int64_t)(node_float(m->info, ID_DURATION, 0) * m->scale), '.');
        report(MSG_INFO, 0, "Duration: %s", time);
    }
    for (int i = 0; i < m->ntracks; i++) {
        node *e = m->tracks[i]->entry;
        report(MSG_INFO, 0, "Track %d: %s %s %s", i + 1, node_str(e, ID_CODECID), node_str(e, ID_LANGUAGE),
                node_str(e, ID_NAME));
    }
    report(MSG_INFO, 0, "Editions: %d, attachments: %d, tags: %d", node_count(m->chapters, ID_EDITIONENTRY),
            m->natts, node_count(m->tags, ID_TAG));
    free(name);
    return HANDLE(m);
}

J(void, closeMkv)(JNIEnv *env, jclass cls, jlong h) {
    mkv *m = M(h);
    if (!m) return;
    for (int i = 0; i < nopen; i++)
        if (open_files[i] == m) open_files[i] = open_files[--nopen];
    mkv_free(m);
}

J(jstring, getTitle)(JNIEnv *env, jclass cls, jlong h) {
    mkv *m = M(h);
    return jstr(env, m ? node_str(m->info, ID_TITLE) : "");
}

J(void, setTitle)(JNIEnv *env, jclass cls, jlong h, jstring jtitle) {
    mkv *m = M(h);
    if (!m) return;
    char *title = cstr(env, jtitle);
    if (*title) node_set_str(m->info, ID_TITLE, title);
    else node_del(m->info, ID_TITLE);
    free(title);
}

/* Tags */

static int tag_has_uid(node *tag) {
    node *targets = node_find(tag, ID_TARGETS);
    return node_find(targets, ID_TAGTRACKUID) || node_find(targets, ID_TAGEDITIONUID)
        || node_find(targets, ID_TAGCHAPTERUID) || node_find(targets, ID_TAGATTACHMENTUID);
}

static node *track_tag(mkv *m, track *t) {
    uint64_t uid = node_uint(t->entry, ID_TRACKUID, 0);
    for (int i = 0; i < m->tags->nkids; i++) {
        node *targets = node_find(m->tags->kids[i], ID_TARGETS);
        for (int k = 0; targets && k < targets->nkids; k++)
            if (targets->kids[k]->id == ID_TAGTRACKUID && leaf_uint(targets->kids[k]) == uid)
                return m->tags->kids[i];
    }
    return NULL;
}

J(jlong, getInfoTag)(JNIEnv *env, jclass cls, jlong h) {
    mkv *m = M(h);
    for (int i = 0; m && i < m->tags->nkids; i++)
        if (m->tags->kids[i]->id == ID_TAG && !tag_has_uid(m->tags->kids[i])) return HANDLE(m->tags->kids[i]);
    return 0;
}

J(jlong, getTrackTag)(JNIEnv *env, jclass cls, jlong h, jlong ht) {
    mkv *m = M(h);
    track *t = T(m, ht);
    return t ? HANDLE(track_tag(m, t)) : 0;
}

J(jlong, createTrackTag)(JNIEnv *env, jclass cls, jlong h, jlong ht) {
    mkv *m = M(h);
    track *t = T(m, ht);
    if (!t) return 0;
    node *tag = node_new(ID_TAG), *targets = node_new(ID_TARGETS);
    node_set_uint(targets, ID_TARGETTYPEVALUE, 50);
    node_set_uint(targets, ID_TAGTRACKUID, node_uint(t->entry, ID_TRACKUID, 0));
    node_add(tag, targets);
    node_add(m->tags, tag);
    return HANDLE(tag);
}

J(void, deleteTrackTag)(JNIEnv *env, jclass cls, jlong h, jlong ht) {
    mkv *m = M(h);
    track *t = T(m, ht);
    node *tag = t ? track_tag(m, t) : NULL;
    if (!tag) return;
    node_remove(m->tags, tag);
    node_free(tag);
}

static node *simple_tag(JNIEnv *env, jlong h, jlong htag, jlong index) {
    mkv *m = M(h);
    return index < 0 ? NULL : node_nth(TAG(m, htag), ID_SIMPLETAG, (int)index);
}

J(jlong, getSimpleTagCount)(JNIEnv *env, jclass cls, jlong h, jlong htag) {
    return node_count(TAG(M(h), htag), ID_SIMPLETAG);
}

J(jlong, getSimpleTag)(JNIEnv *env, jclass cls, jlong h, jlong htag, jlong index) {
    return index;
}

static jstring simple_tag_str(JNIEnv *env, jlong h, jlong htag, jlong i, uint32_t id) {
    return jstr(env, node_str(simple_tag(env, h, htag, i), id));
}

static void set_simple_tag_str(JNIEnv *env, jlong h, jlong htag, jlong i, uint32_t id, jstring js) {
    node *st = simple_tag(env, h, htag, i);
    if (!st) return;
    char *s = cstr(env, js);
    node_set_str(st, id, s);
    free(s);
}

J(jstring, getSimpleTagName)(JNIEnv *env, jclass cls, jlong h, jlong tag, jlong i) {
    return simple_tag_str(env, h, tag, i, ID_TAGNAME);
}

J(jstring, getSimpleTagString)(JNIEnv *env, jclass cls, jlong h, jlong tag, jlong i) {
    return simple_tag_str(env, h, tag, i, ID_TAGSTRING);
}

J(jstring, getSimpleTagLang)(JNIEnv *env, jclass cls, jlong h, jlong tag, jlong i) {
    return language(env, simple_tag(env, h, tag, i), ID_TAGLANGUAGEBCP47, ID_TAGLANGUAGE);
}

J(void, setSimpleTagName)(JNIEnv *env, jclass cls, jlong h, jlong tag, jlong i, jstring s) {
    set_simple_tag_str(env, h, tag, i, ID_TAGNAME, s);
}

J(void, setSimpleTagString)(JNIEnv *env, jclass cls, jlong h, jlong tag, jlong i, jstring s) {
    set_simple_tag_str(env, h, tag, i, ID_TAGSTRING, s);
}

J(void, setSimpleTagLang)(JNIEnv *env, jclass cls, jlong h, jlong tag, jlong i, jstring s) {
    if (node_find(simple_tag(env, h, tag, i), ID_TAGLANGUAGEBCP47)) set_simple_tag_str(env, h, tag, i, ID_TAGLANGUAGEBCP47, s);
    set_simple_tag_str(env, h, tag, i, ID_TAGLANGUAGE, s);
}

J(void, deleteSimpleTag)(JNIEnv *env, jclass cls, jlong h, jlong tag, jlong i) {
    node *st = simple_tag(env, h, tag, i);
    if (!st) return;
    node_remove(TAG(M(h), tag), st);
    node_free(st);
}

J(jboolean, createSimpleTag)(JNIEnv *env, jclass cls, jlong h, jlong htag) {
    node *tag = TAG(M(h), htag);
    if (!tag) return JNI_FALSE;
    node *st = node_new(ID_SIMPLETAG);
    node_set_str(st, ID_TAGNAME, "");
    node_set_str(st, ID_TAGSTRING, "");
    node_add(tag, st);
    return JNI_TRUE;
}

/* Tracks */

J(jlong, getTrackCount)(JNIEnv *env, jclass cls, jlong h) {
    mkv *m = M(h);
    return m ? m->ntracks : 0;
}

J(jlong, getTrack)(JNIEnv *env, jclass cls, jlong h, jlong i) {
    mkv *m = M(h);
    return m && i >= 0 && i < m->ntracks ? HANDLE(m->tracks[i]) : 0;
}

static node *entry(jlong h, jlong ht) {
    track *t = T(M(h), ht);
    return t ? t->entry : NULL;
}

J(jlong, trackType)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    return node_uint(entry(h, t), ID_TRACKTYPE, 0);
}

J(jstring, codecId)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    return jstr(env, node_str(entry(h, t), ID_CODECID));
}

J(jlong, pixelWidth)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    return node_uint(node_find(entry(h, t), ID_VIDEO), ID_PIXELWIDTH, 0);
}

J(jlong, pixelHeight)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    return node_uint(node_find(entry(h, t), ID_VIDEO), ID_PIXELHEIGHT, 0);
}

J(jlong, audioChannels)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    node *e = entry(h, t);
    return e ? node_uint(node_find(e, ID_AUDIO), ID_CHANNELS, 1) : 0;
}

J(jdouble, samplingFrequency)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    node *e = entry(h, t);
    return e ? node_float(node_find(e, ID_AUDIO), ID_SAMPLINGFREQ, 8000.0) : 0;
}

J(jstring, getTrackName)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    return jstr(env, node_str(entry(h, t), ID_NAME));
}

J(void, setTrackName)(JNIEnv *env, jclass cls, jlong h, jlong t, jstring js) {
    node *e = entry(h, t);
    if (!e) return;
    char *s = cstr(env, js);
    if (*s) node_set_str(e, ID_NAME, s);
    else node_del(e, ID_NAME);
    free(s);
}

J(jstring, getTrackLang)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    return language(env, entry(h, t), ID_LANGUAGEBCP47, ID_LANGUAGE);
}

J(void, setTrackLang)(JNIEnv *env, jclass cls, jlong h, jlong t, jstring js) {
    node *e = entry(h, t);
    if (!e) return;
    char *s = cstr(env, js);
    if (!*s) {
        node_del(e, ID_LANGUAGE);
        node_del(e, ID_LANGUAGEBCP47);
    } else {
        if (node_find(e, ID_LANGUAGEBCP47)) node_set_str(e, ID_LANGUAGEBCP47, s);
        node_set_str(e, ID_LANGUAGE, s);
    }
    free(s);
}

/* FlagDefault and FlagEnabled are 1 when absent, the other flags 0. */
#define FLAG(name, id, def) \
    J(jboolean, getTrackFlag##name)(JNIEnv *env, jclass cls, jlong h, jlong t) { \
        node *e = entry(h, t); \
        return e && node_uint(e, id, def) ? JNI_TRUE : JNI_FALSE; \
    } \
    J(void, setTrackFlag##name)(JNIEnv *env, jclass cls, jlong h, jlong t, jboolean v) { \
        node *e = entry(h, t); \
        if (e) node_set_uint(e, id, v ? 1 : 0); \
    }

FLAG(Default, ID_FLAGDEFAULT, 1)
FLAG(Forced, ID_FLAGFORCED, 0)
FLAG(Enabled, ID_FLAGENABLED, 1)
FLAG(Original, ID_FLAGORIGINAL, 0)
FLAG(Commentary, ID_FLAGCOMMENTARY, 0)
FLAG(HearingImpaired, ID_FLAGHEARING, 0)
FLAG(VisualImpaired, ID_FLAGVISUAL, 0)
FLAG(Descriptions, ID_FLAGTEXTDESC, 0)

J(jboolean, getSkipped)(JNIEnv *env, jclass cls, jlong h, jlong ht) {
    track *t = T(M(h), ht);
    return t && t->skipped;
}

J(jboolean, setSkipped)(JNIEnv *env, jclass cls, jlong h, jlong ht, jboolean skip) {
    track *t = T(M(h), ht);
    if (!t) return JNI_FALSE;
    t->skipped = skip;
    return JNI_TRUE;
}

J(jboolean, moveTrack)(JNIEnv *env, jclass cls, jlong h, jlong ht, jlong to) {
    mkv *m = M(h);
    track *t = T(m, ht);
    if (!t || to < 0 || to >= m->ntracks) return JNI_FALSE;
    int from = 0;
    while (m->tracks[from] != t) from++;
    if (from < to) memmove(m->tracks + from, m->tracks + from + 1, (to - from) * sizeof *m->tracks);
    else memmove(m->tracks + to + 1, m->tracks + to, (from - to) * sizeof *m->tracks);
    m->tracks[to] = t;
    return JNI_TRUE;
}

J(jboolean, isExtractable)(JNIEnv *env, jclass cls, jlong h, jlong t) {
    static const char *codecs[] = {"A_AAC", "A_AC3", "A_EAC3", "A_DTS", "A_MPEG/L3", "S_TEXT/UTF8", "S_TEXT/ASS"};
    node *e = entry(h, t);
    for (size_t i = 0; e && i < sizeof codecs / sizeof *codecs; i++)
        if (!strcmp(node_str(e, ID_CODECID), codecs[i])) return JNI_TRUE;
    return JNI_FALSE;
}

J(jlong, addTrack)(JNIEnv *env, jclass cls, jlong h, jstring jname, jlong fd, jlong type) {
    ENTER;
    mkv *m = M(h);
    char *name = cstr(env, jname);
    track *t = NULL;
    if (!m) mkv_fail("No file is open");
    else if (fd <= 0) mkv_fail("%s cannot be opened", name);
    else t = add_track_file(m, name, (int)fd, (int)type);
    if (!t) {
        report(MSG_ERROR, 0, "%s", mkv_error);
        if (!m && fd > 0) close((int)fd);
    }
    free(name);
    return HANDLE(t);
}

/* Attachments */

J(jlong, getAttachedCount)(JNIEnv *env, jclass cls, jlong h) {
    mkv *m = M(h);
    return m ? m->natts : 0;
}

J(jlong, getAttached)(JNIEnv *env, jclass cls, jlong h, jlong i) {
    mkv *m = M(h);
    return m && i >= 0 && i < m->natts ? HANDLE(m->atts[i]) : 0;
}

static node *attached_file(jlong h, jlong ha) {
    attached *a = A(M(h), ha);
    return a ? a->file : NULL;
}

J(jstring, getAttachedName)(JNIEnv *env, jclass cls, jlong h, jlong a) {
    return jstr(env, node_str(attached_file(h, a), ID_FILENAME));
}

J(jstring, getAttachedMime)(JNIEnv *env, jclass cls, jlong h, jlong a) {
    return jstr(env, node_str(attached_file(h, a), ID_FILEMEDIATYPE));
}

static jboolean set_attached_str(JNIEnv *env, jlong h, jlong a, uint32_t id, jstring js) {
    node *f = attached_file(h, a);
    char *s = cstr(env, js);
    jboolean ok = f && *s;
    if (ok) node_set_str(f, id, s);
    free(s);
    return ok;
}

J(jboolean, setAttachedName)(JNIEnv *env, jclass cls, jlong h, jlong a, jstring s) {
    return set_attached_str(env, h, a, ID_FILENAME, s);
}

J(jboolean, setAttachedMime)(JNIEnv *env, jclass cls, jlong h, jlong a, jstring s) {
    return set_attached_str(env, h, a, ID_FILEMEDIATYPE, s);
}

J(jlong, getAttachedSize)(JNIEnv *env, jclass cls, jlong h, jlong a) {
    node *data = node_find(attached_file(h, a), ID_FILEDATA);
    return data ? (jlong)data->size : 0;
}

J(jboolean, getAttachedSkipped)(JNIEnv *env, jclass cls, jlong h, jlong ha) {
    attached *a = A(M(h), ha);
    return a && a->skipped;
}

J(jboolean, setAttachedSkipped)(JNIEnv *env, jclass cls, jlong h, jlong ha, jboolean skip) {
    attached *a = A(M(h), ha);
    if (!a) return JNI_FALSE;
    a->skipped = skip;
    return JNI_TRUE;
}

J(jboolean, saveAttached)(JNIEnv *env, jclass cls, jstring jname, jlong fd, jlong h, jlong a) {
    ENTER;
    node *data = node_find(attached_file(h, a), ID_FILEDATA);
    buf b = {0};
    char *name = cstr(env, jname);
    int ok = fd > 0 && data && leaf_bytes(data, &b) == 0 && write_all((int)fd, b.p, b.n) == 0;
    if (!ok) report(MSG_ERROR, 0, "%s could not be written", name);
    if (fd > 0) close((int)fd);
    buf_free(&b);
    free(name);
    return ok;
}

J(jlong, addAttached)(JNIEnv *env, jclass cls, jlong h, jstring jname, jstring jmime, jlong fd) {
    ENTER;
    mkv *m = M(h);
    buf b = {0};
    char *name = cstr(env, jname), *mime = cstr(env, jmime);
    attached *a = NULL;
    if (!m || fd <= 0 || read_all((int)fd, &b) < 0) {
        report(MSG_ERROR, 0, "%s could not be read", name);
    } else {
        node *f = node_new(ID_ATTACHEDFILE);
        node_set_str(f, ID_FILENAME, name);
        node_set_str(f, ID_FILEMEDIATYPE, mime);
        node_set(f, ID_FILEDATA, b.p, b.n);
        node_set_uint(f, ID_FILEUID, random_uid());
        a = add_attached(m, f);
    }
    if (fd > 0) close((int)fd);
    buf_free(&b);
    free(name);
    free(mime);
    return HANDLE(a);
}

J(jboolean, removeAttached)(JNIEnv *env, jclass cls, jlong h, jlong ha) {
    mkv *m = M(h);
    attached *a = A(m, ha);
    if (!a) return JNI_FALSE;
    int i = 0;
    while (m->atts[i] != a) i++;
    memmove(m->atts + i, m->atts + i + 1, (m->natts - i - 1) * sizeof *m->atts);
    m->natts--;
    node_free(a->file);
    free(a);
    return JNI_TRUE;
}

/* Editions and chapters */

J(jlong, getEditionCount)(JNIEnv *env, jclass cls, jlong h) {
    mkv *m = M(h);
    return m ? node_count(m->chapters, ID_EDITIONENTRY) : 0;
}

J(jlong, getEdition)(JNIEnv *env, jclass cls, jlong h, jlong i) {
    mkv *m = M(h);
    return m && i >= 0 ? HANDLE(node_nth(m->chapters, ID_EDITIONENTRY, (int)i)) : 0;
}

J(jlong, addEdition)(JNIEnv *env, jclass cls, jlong h, jstring jname, jlong fd) {
    ENTER;
    mkv *m = M(h);
    char *name = cstr(env, jname);
    node *e = NULL;
    if (!m || fd <= 0) mkv_fail("%s could not be read", name);
    else e = read_chapter_file(name, (int)fd);
    if (fd > 0) close((int)fd);
    if (e) node_add(m->chapters, e);
    else report(MSG_ERROR, 0, "%s", mkv_error);
    free(name);
    return HANDLE(e);
}

J(jboolean, removeEdition)(JNIEnv *env, jclass cls, jlong h, jlong he) {
    mkv *m = M(h);
    node *e = EDITION(m, he);
    if (!e) return JNI_FALSE;
    node_remove(m->chapters, e);
    node_free(e);
    return JNI_TRUE;
}

J(jboolean, saveEdition)(JNIEnv *env, jclass cls, jstring jname, jlong fd, jlong h, jlong he) {
    ENTER;
    node *e = EDITION(M(h), he);
    char *name = cstr(env, jname);
    int ok = fd > 0 && e && write_chapter_file((int)fd, e) == 0;
    if (!ok) report(MSG_ERROR, 0, "%s could not be written", name);
    if (fd > 0) close((int)fd);
    free(name);
    return ok;
}

J(jlong, getChapterCount)(JNIEnv *env, jclass cls, jlong h, jlong e) {
    return node_count(EDITION(M(h), e), ID_CHAPTERATOM);
}

J(jlong, getChapter)(JNIEnv *env, jclass cls, jlong h, jlong e, jlong i) {
    return i >= 0 ? HANDLE(node_nth(EDITION(M(h), e), ID_CHAPTERATOM, (int)i)) : 0;
}

static node *chapter(jlong h, jlong e, jlong c) {
    return KID(EDITION(M(h), e), ID_CHAPTERATOM, c);
}

J(jstring, getChapString)(JNIEnv *env, jclass cls, jlong h, jlong e, jlong c) {
    return jstr(env, node_str(node_find(chapter(h, e, c), ID_CHAPTERDISPLAY), ID_CHAPSTRING));
}

J(jstring, getChapLang)(JNIEnv *env, jclass cls, jlong h, jlong e, jlong c) {
    return language(env, node_find(chapter(h, e, c), ID_CHAPTERDISPLAY), ID_CHAPLANGUAGEBCP47, ID_CHAPLANGUAGE);
}

static jstring chapter_time(JNIEnv *env, jlong h, jlong e, jlong c, uint32_t id) {
    node *ch = chapter(h, e, c);
    char time[32] = "";
    if (node_find(ch, id)) format_time(time, (int64_t)node_uint(ch, id, 0), '.');
    return jstr(env, time);
}

J(jstring, getChapterTimeStart)(JNIEnv *env, jclass cls, jlong h, jlong e, jlong c) {
    return chapter_time(env, h, e, c, ID_CHAPTERTIMESTART);
}

J(jstring, getChapterTimeEnd)(JNIEnv *env, jclass cls, jlong h, jlong e, jlong c) {
    return chapter_time(env, h, e, c, ID_CHAPTERTIMEEND);
}

/* Tasks: they run on their own thread and tell of their progress. */

J(jlong, writeMkv)(JNIEnv *env, jclass cls, jstring jname, jlong fd, jlong h) {
    ENTER;
    mkv *m = M(h);
    char *name = cstr(env, jname);
    int ok = 0;
    if (!m || fd <= 0) {
        report(MSG_FAILED, 0, "%s could not be written", name);
        if (fd > 0) close((int)fd);
    } else {
        ok = write_mkv(m, name, (int)fd) == 0;
    }
    free(name);
    return ok;
}

J(jlong, writeTrack)(JNIEnv *env, jclass cls, jstring jname, jlong fd, jlong h, jlong ht) {
    ENTER;
    mkv *m = M(h);
    track *t = T(m, ht);
    char *name = cstr(env, jname);
    int ok = 0;
    if (!t || fd <= 0) {
        report(MSG_FAILED, 0, "%s could not be written", name);
        if (fd > 0) close((int)fd);
    } else {
        ok = write_track(m, t, name, (int)fd) == 0;
    }
    free(name);
    return ok;
}
