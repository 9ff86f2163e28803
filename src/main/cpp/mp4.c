/* Reading MP4/MOV (ISO boxes) into the Matroska model: tracks with their sample tables as frame
 * lists, the title and the Nero chapters. */
#include "mkv.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define FOURCC(a, b, c, d) ((uint32_t)(a) << 24 | (b) << 16 | (c) << 8 | (d))

typedef struct {
    const uint8_t *p;
    size_t n;
} span;

static uint32_t be16(const uint8_t *p) { return p[0] << 8 | p[1]; }
static uint32_t be32(const uint8_t *p) { return (uint32_t)p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]; }
static uint64_t be64(const uint8_t *p) { return (uint64_t)be32(p) << 32 | be32(p + 4); }

/* The next box of *it: its type and payload; 0 at the end. */
static int next_box(span *it, uint32_t *type, span *payload) {
    if (it->n < 8) return 0;
    uint64_t size = be32(it->p), hl = 8;
    *type = be32(it->p + 4);
    if (size == 1 && it->n >= 16) {
        size = be64(it->p + 8);
        hl = 16;
    } else if (size == 0) {
        size = it->n;
    }
    if (size < hl || size > it->n) return 0;
    payload->p = it->p + hl;
    payload->n = size - hl;
    it->p += size;
    it->n -= size;
    return 1;
}

static span child(span parent, uint32_t want) {
    uint32_t type;
    span payload;
    while (next_box(&parent, &type, &payload))
        if (type == want) return payload;
    return (span){NULL, 0};
}

static span path(span s, const char *p) {
    for (; *p && s.p; p += 4) s = child(s, FOURCC(p[0], p[1], p[2], p[3]));
    return s;
}

/* The payload of the MPEG-4 descriptor with the given tag inside s, or an empty span */
static span descriptor(span s, int tag, size_t skip) {
    while (s.n > 2) {
        int t = s.p[0];
        size_t len = 0, i = 1;
        do len = len << 7 | (s.p[i] & 0x7F); while (s.p[i++] & 0x80 && i < 5 && i < s.n);
        if (i + len > s.n) break;
        if (t == tag) return (span){s.p + i + skip, len > skip ? len - skip : 0};
        s.p += i + len;
        s.n -= i + len;
    }
    return (span){NULL, 0};
}

static void set_video(node *e, int width, int height) {
    node *video = node_new(ID_VIDEO);
    node_set_uint(video, ID_PIXELWIDTH, width);
    node_set_uint(video, ID_PIXELHEIGHT, height);
    node_add(e, video);
}

/* The track's entry from its sample description, or NULL for a format that is not read. */
static node *sample_entry(span stsd, int *text) {
    uint32_t format;
    span entry, it = {stsd.p + 8, stsd.n >= 8 ? stsd.n - 8 : 0};
    if (!next_box(&it, &format, &entry) || entry.n < 28) return NULL;
    node *e = node_new(ID_TRACKENTRY);
    span kids = {entry.p + 78, entry.n > 78 ? entry.n - 78 : 0}, priv = {NULL, 0};
    const char *codec = NULL;
    *text = 0;
    switch (format) {
        case FOURCC('a', 'v', 'c', '1'): case FOURCC('a', 'v', 'c', '3'):
            codec = "V_MPEG4/ISO/AVC";
            priv = child(kids, FOURCC('a', 'v', 'c', 'C'));
            break;
        case FOURCC('h', 'v', 'c', '1'): case FOURCC('h', 'e', 'v', '1'):
            codec = "V_MPEGH/ISO/HEVC";
            priv = child(kids, FOURCC('h', 'v', 'c', 'C'));
            break;
        case FOURCC('m', 'p', '4', 'a'): case FOURCC('a', 'c', '-', '3'): case FOURCC('e', 'c', '-', '3'): {
            int version = be16(entry.p + 8);
            kids = (span){entry.p + 28 + (version == 1 ? 16 : 0), entry.n - 28 - (version == 1 ? 16 : 0)};
            if (version > 1 || entry.n < 28 + (version == 1 ? 16u : 0u)) break;
            codec = format == FOURCC('a', 'c', '-', '3') ? "A_AC3" : format == FOURCC('e', 'c', '-', '3') ? "A_EAC3" : "A_AAC";
            int channels = be16(entry.p + 16);
            if (format == FOURCC('m', 'p', '4', 'a')) {
                span esds = child(kids, FOURCC('e', 's', 'd', 's'));
                span es = descriptor((span){esds.p + 4, esds.n > 4 ? esds.n - 4 : 0}, 3, 3);
                span config = descriptor(es, 4, 0);
                if (config.n && (config.p[0] == 0x69 || config.p[0] == 0x6B)) codec = "A_MPEG/L3";
                if (config.n > 13) priv = descriptor((span){config.p + 13, config.n - 13}, 5, 0);
                /* channelcount is a template value: the AudioSpecificConfig's channelConfiguration rules when nonzero */
                if (!strcmp(codec, "A_AAC") && priv.n > 1 && (priv.p[1] >> 3 & 15)) channels = priv.p[1] >> 3 & 15;
            }
            node_set_uint(e, ID_TRACKTYPE, 2);
            set_audio(e, be32(entry.p + 24) >> 16, channels);
            break;
        }
        case FOURCC('t', 'x', '3', 'g'):
            codec = "S_TEXT/UTF8";
            node_set_uint(e, ID_TRACKTYPE, 17);
            *text = 1;
            break;
    }
    if (!codec) {
        node_free(e);
        return NULL;
    }
    if (codec[0] == 'V') {
        node_set_uint(e, ID_TRACKTYPE, 1);
        set_video(e, be16(entry.p + 24), be16(entry.p + 26));
    }
    node_set_str(e, ID_CODECID, codec);
    if (priv.n) node_set(e, ID_CODECPRIVATE, priv.p, priv.n);
    return e;
}

/* The frames of a track from its sample tables */
static int read_samples(track *t, span stbl, uint32_t timescale, int text, int fd) {
    span stsz = child(stbl, FOURCC('s', 't', 's', 'z')), stts = child(stbl, FOURCC('s', 't', 't', 's'));
    span ctts = child(stbl, FOURCC('c', 't', 't', 's')), stsc = child(stbl, FOURCC('s', 't', 's', 'c'));
    span stss = child(stbl, FOURCC('s', 't', 's', 's')), stco = child(stbl, FOURCC('s', 't', 'c', 'o'));
    int co64 = !stco.p;
    if (co64) stco = child(stbl, FOURCC('c', 'o', '6', '4'));
    if (stsz.n < 12 || stts.n < 8 || stsc.n < 8 || stco.n < 8 || !timescale) return -1;
    uint32_t count = be32(stsz.p + 8), fixed = be32(stsz.p + 4), chunks = be32(stco.p + 4);
    uint32_t nstts = be32(stts.p + 4), nctts = ctts.n >= 8 ? be32(ctts.p + 4) : 0, nstsc = be32(stsc.p + 4);
    uint32_t nstss = stss.n >= 8 ? be32(stss.p + 4) : 0;
    if ((!fixed && stsz.n < 12 + 4ull * count) || stts.n < 8 + 8ull * nstts || (ctts.p && ctts.n < 8 + 8ull * nctts)
            || stsc.n < 8 + 12ull * nstsc || stco.n < 8 + (co64 ? 8ull : 4ull) * chunks || (stss.p && stss.n < 8 + 4ull * nstss))
        return -1;
    t->frames = calloc(count ? count : 1, sizeof *t->frames);
    uint32_t s = 0, tts = 0, tts_left = nstts ? be32(stts.p + 8) : 0, ctts_i = 0, ctts_left = nctts ? be32(ctts.p + 8) : 0;
    uint32_t sc = 0, key = 0;
    int64_t dts = 0;
    for (uint32_t c = 0; c < chunks && s < count; c++) {
        while (sc + 1 < nstsc && be32(stsc.p + 8 + 12 * (sc + 1)) <= c + 1) sc++;
        uint32_t per_chunk = nstsc ? be32(stsc.p + 8 + 12 * sc + 4) : 0;
        uint64_t off = co64 ? be64(stco.p + 8 + 8 * c) : be32(stco.p + 8 + 4 * c);
        for (uint32_t k = 0; k < per_chunk && s < count; k++, s++) {
            while (tts_left == 0 && tts + 1 < nstts) tts_left = be32(stts.p + 8 + 8 * ++tts);
            uint32_t delta = nstts ? be32(stts.p + 8 + 8 * tts + 4) : 0;
            while (ctts_left == 0 && ctts_i + 1 < nctts) ctts_left = be32(ctts.p + 8 + 8 * ++ctts_i);
            int32_t shift = nctts ? (int32_t)be32(ctts.p + 8 + 8 * ctts_i + 4) : 0;
            uint32_t size = fixed ? fixed : be32(stsz.p + 12 + 4 * s);
            frame *f = &t->frames[t->nframes];
            f->ts = (dts + shift) * 1000000000 / timescale;
            f->dur = text ? (int64_t)delta * 1000000000 / timescale : -1;
            f->off = off;
            f->size = size;
            while (key < nstss && be32(stss.p + 8 + 4 * key) < s + 1) key++;
            f->key = !nstss || (key < nstss && be32(stss.p + 8 + 4 * key) == s + 1);
            off += size;
            dts += delta;
            if (tts_left) tts_left--;
            if (ctts_left) ctts_left--;
            if (text) {
                /* tx3g: a 16-bit length, the text, then style boxes */
                uint8_t *d = malloc(size + 1);
                if (size < 2 || pread(fd, d, size, f->off) != (ssize_t)size || be16(d) == 0 || be16(d) > size - 2) {
                    free(d);
                    continue;
                }
                f->size = be16(d);
                memmove(d, d + 2, f->size);
                f->data = d;
            }
            t->nframes++;
        }
    }
    if (nstts && !text && be32(stts.p + 8) == count && be32(stts.p + 12))
        node_set_uint(t->entry, ID_DEFAULTDURATION, (uint64_t)be32(stts.p + 12) * 1000000000 / timescale);
    return 0;
}

/* The title: udta/©nam (QuickTime) or udta/meta/ilst/©nam/data (iTunes) */
static void read_title(mkv *m, span udta) {
    span name = child(udta, FOURCC(0xA9, 'n', 'a', 'm'));
    if (name.n > 4) {
        uint32_t len = be16(name.p);
        if (len <= name.n - 4) node_set(m->info, ID_TITLE, name.p + 4, len);
        return;
    }
    span meta = child(udta, FOURCC('m', 'e', 't', 'a'));
    if (meta.n < 4) return;
    span data = path(path((span){meta.p + 4, meta.n - 4}, "ilst"), "\xA9" "namdata");
    if (data.n > 8) node_set(m->info, ID_TITLE, data.p + 8, data.n - 8);
}

/* Nero chapters: udta/chpl, starts in 100 ns units */
static void read_chapters(mkv *m, span chpl) {
    if (chpl.n < 5) return;
    size_t p = chpl.p[0] ? 8 : 4;
    int count = p < chpl.n ? chpl.p[p++] : 0;
    node *edition = node_new(ID_EDITIONENTRY);
    node_set_uint(edition, ID_EDITIONUID, random_uid());
    for (int i = 0; i < count && p + 9 <= chpl.n; i++) {
        uint64_t start = be64(chpl.p + p) * 100;
        size_t len = chpl.p[p + 8];
        p += 9;
        if (p + len > chpl.n) break;
        node *atom = node_new(ID_CHAPTERATOM), *display = node_new(ID_CHAPTERDISPLAY);
        node_set_uint(atom, ID_CHAPTERUID, random_uid());
        node_set_uint(atom, ID_CHAPTERTIMESTART, start);
        node_set(display, ID_CHAPSTRING, chpl.p + p, len);
        node_add(atom, display);
        node_add(edition, atom);
        p += len;
    }
    if (node_count(edition, ID_CHAPTERATOM)) node_add(m->chapters, edition);
    else node_free(edition);
}

mkv *mkv_open_mp4(const char *name, int fd) {
    struct stat st;
    uint64_t pos = 0, size = 0;
    uint8_t h[16];
    int found = 0;
    if (fstat(fd, &st) < 0) {
        mkv_fail("%s cannot be read", name);
        return NULL;
    }
    while (!found && pos + 8 <= (uint64_t)st.st_size && pread(fd, h, 16, pos) >= 8) {
        uint64_t hl = 8;
        size = be32(h);
        if (size == 1) {
            size = be64(h + 8);
            hl = 16;
        } else if (size == 0) {
            size = st.st_size - pos;
        }
        if (size < hl || size > st.st_size - pos) break;
        found = be32(h + 4) == FOURCC('m', 'o', 'o', 'v');
        pos += found ? hl : size;
        size -= hl;
    }
    buf moov = {0};
    node leaf = {.fd = fd, .off = pos, .size = size};
    if (!found || leaf_bytes(&leaf, &moov) < 0) {
        mkv_fail("%s is not an MP4 file: no moov box", name);
        buf_free(&moov);
        return NULL;
    }
    mkv *m = calloc(1, sizeof *m);
    m->fd = fd;
    m->type = 2;
    m->scale = 1000000;
    m->info = node_new(ID_INFO);
    m->tags = node_new(ID_TAGS);
    m->chapters = node_new(ID_CHAPTERS);
    span all = {moov.p, moov.n}, it = all, box;
    uint32_t type;
    span mvhd = child(all, FOURCC('m', 'v', 'h', 'd'));
    if (mvhd.n >= 32) {
        int v1 = mvhd.p[0] == 1;
        uint32_t timescale = be32(mvhd.p + (v1 ? 20 : 12));
        uint64_t duration = v1 ? be64(mvhd.p + 24) : be32(mvhd.p + 16);
        if (timescale) node_set_float(m->info, ID_DURATION, duration * 1000.0 / timescale);
    }
    while (next_box(&it, &type, &box)) {
        if (type != FOURCC('t', 'r', 'a', 'k')) continue;
        span mdhd = path(box, "mdiamdhd"), stbl = path(box, "mdiaminfstbl");
        if (mdhd.n < 24) continue;
        int v1 = mdhd.p[0] == 1, text;
        uint32_t timescale = be32(mdhd.p + (v1 ? 20 : 12));
        uint32_t lang = be16(mdhd.p + (v1 ? 32 : 20));
        node *e = sample_entry(child(stbl, FOURCC('s', 't', 's', 'd')), &text);
        if (!e) continue;
        char code[4] = {(char)(0x60 + (lang >> 10 & 31)), (char)(0x60 + (lang >> 5 & 31)), (char)(0x60 + (lang & 31)), 0};
        if (code[0] > 'a' - 1 && code[0] <= 'z') node_set_str(e, ID_LANGUAGE, code);
        node_set_uint(e, ID_TRACKNUMBER, m->ntracks + 1);
        track *t = track_new(m, e);
        t->src = NULL;
        t->fd = fd;
        if (read_samples(t, stbl, timescale, text, fd) < 0) track_free(t);
        else mkv_add_track(m, t);
    }
    span udta = child(all, FOURCC('u', 'd', 't', 'a'));
    read_title(m, udta);
    read_chapters(m, child(udta, FOURCC('c', 'h', 'p', 'l')));
    buf_free(&moov);
    return m;
}
