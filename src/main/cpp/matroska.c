/* Reading Matroska: the level-1 elements into the model, and the clusters' blocks. */
#include "mkv.h"

#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

char mkv_error[512];

void mkv_fail(const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(mkv_error, sizeof mkv_error, fmt, ap);
    va_end(ap);
}

int is_level1(uint32_t id) {
    switch (id) {
        case ID_CLUSTER: case ID_CUES: case ID_TAGS: case ID_CHAPTERS: case ID_ATTACHMENTS:
        case ID_INFO: case ID_TRACKS: case ID_SEEKHEAD:
            return 1;
    }
    return 0;
}

void mkv_add_track(mkv *m, track *t) {
    m->tracks = realloc(m->tracks, (m->ntracks + 1) * sizeof *m->tracks);
    m->tracks[m->ntracks++] = t;
}

track *track_new(mkv *m, node *entry) {
    track *t = calloc(1, sizeof *t);
    t->entry = entry;
    t->src = m;
    t->src_num = node_uint(entry, ID_TRACKNUMBER, 0);
    t->fd = -1;
    if (!node_find(entry, ID_TRACKUID)) node_set_uint(entry, ID_TRACKUID, random_uid());
    return t;
}

void set_audio(node *entry, double rate, int channels) {
    node *audio = node_new(ID_AUDIO);
    node_set_float(audio, ID_SAMPLINGFREQ, rate);
    node_set_uint(audio, ID_CHANNELS, channels);
    node_add(entry, audio);
}

attached *add_attached(mkv *m, node *file) {
    attached *a = calloc(1, sizeof *a);
    a->file = file;
    m->atts = realloc(m->atts, (m->natts + 1) * sizeof *m->atts);
    m->atts[m->natts++] = a;
    return a;
}

/* Moves the kids with the given id from one master to another. */
static void take_kids(node *from, node *to, uint32_t id) {
    for (int i = 0; i < from->nkids; i++) {
        if (from->kids[i]->id == id) node_add(to, from->kids[i]);
        else node_free(from->kids[i]);
    }
    from->nkids = 0;
    node_free(from);
}

/* Where an unknown-sized cluster starting its payload at pos ends. */
static uint64_t unknown_cluster_end(int fd, uint64_t pos, uint64_t end) {
    uint32_t id;
    uint64_t size;
    int hl;
    while (pos < end && read_header(fd, pos, end, &id, &size, &hl) == 0 && !is_level1(id)) {
        if (size == SIZE_UNKNOWN) return end;
        pos += hl + size;
    }
    return pos < end ? pos : end;
}

mkv *mkv_open_matroska(const char *name, int fd) {
    struct stat st;
    uint32_t id;
    uint64_t size, pos;
    int hl;
    if (fstat(fd, &st) < 0) {
        mkv_fail("%s cannot be read", name);
        return NULL;
    }
    uint64_t end = st.st_size;
    if (read_header(fd, 0, end, &id, &size, &hl) < 0 || id != ID_EBML || size > end) {
        mkv_fail("%s is not a Matroska file: no EBML header", name);
        return NULL;
    }
    node *head = parse_element(fd, id, hl, size, 0);
    char doctype[16];
    snprintf(doctype, sizeof doctype, "%s", node_str(head, ID_DOCTYPE));
    node_free(head);
    if (strcmp(doctype, "matroska") && strcmp(doctype, "webm")) {
        mkv_fail("%s is not a Matroska file: DocType \"%s\"", name, doctype);
        return NULL;
    }
    pos = hl + size;
    while (read_header(fd, pos, end, &id, &size, &hl) == 0 && id != ID_SEGMENT && size != SIZE_UNKNOWN)
        pos += hl + size;
    if (read_header(fd, pos, end, &id, &size, &hl) < 0 || id != ID_SEGMENT) {
        mkv_fail("%s has no Segment", name);
        return NULL;
    }
    mkv *m = calloc(1, sizeof *m);
    m->fd = fd;
    m->type = 1;
    strcpy(m->doctype, doctype);
    pos += hl;
    m->seg_end = size == SIZE_UNKNOWN || size > end - pos ? end : pos + size;
    m->tags = node_new(ID_TAGS);
    m->chapters = node_new(ID_CHAPTERS);
    int has_tracks = 0;
    while (pos < m->seg_end && read_header(fd, pos, m->seg_end, &id, &size, &hl) == 0) {
        uint64_t payload = pos + hl;
        if (size == SIZE_UNKNOWN) {
            if (id != ID_CLUSTER) break;
            if (!m->clusters) m->clusters = pos;
            pos = unknown_cluster_end(fd, payload, m->seg_end);
            continue;
        }
        if (size > m->seg_end - payload) size = m->seg_end - payload;
        switch (id) {
            case ID_INFO:
                if (!m->info) m->info = parse_element(fd, id, payload, size, 0);
                break;
            case ID_TRACKS:
                if (!has_tracks) {
                    node *tracks = parse_element(fd, id, payload, size, 0);
                    for (int i = 0; i < tracks->nkids; i++)
                        if (tracks->kids[i]->id == ID_TRACKENTRY) {
                            mkv_add_track(m, track_new(m, tracks->kids[i]));
                            tracks->kids[i] = NULL;
                        }
                    node_free(tracks);
                    has_tracks = 1;
                }
                break;
            case ID_TAGS:
                take_kids(parse_element(fd, id, payload, size, 0), m->tags, ID_TAG);
                break;
            case ID_CHAPTERS:
                take_kids(parse_element(fd, id, payload, size, 0), m->chapters, ID_EDITIONENTRY);
                break;
            case ID_ATTACHMENTS: {
                node *atts = parse_element(fd, id, payload, size, 0);
                for (int i = 0; i < atts->nkids; i++)
                    if (atts->kids[i]->id == ID_ATTACHEDFILE) add_attached(m, atts->kids[i]);
                    else node_free(atts->kids[i]);
                atts->nkids = 0;
                node_free(atts);
                break;
            }
            case ID_CLUSTER:
                if (!m->clusters) m->clusters = pos;
                break;
        }
        pos = payload + size;
    }
    if (!m->info) m->info = node_new(ID_INFO);
    m->scale = node_uint(m->info, ID_TIMESTAMPSCALE, 1000000);
    if (!has_tracks) {
        mkv_fail("%s has no Tracks element", name);
        m->fd = -1;
        mkv_free(m);
        return NULL;
    }
    return m;
}

void track_free(track *t) {
    node_free(t->entry);
    if (!t->blob)
        for (size_t k = 0; k < t->nframes; k++) free(t->frames[k].data);
    free(t->blob);
    free(t->frames);
    free(t);
}

void mkv_free(mkv *m) {
    if (!m) return;
    for (int i = 0; i < m->ntracks; i++) track_free(m->tracks[i]);
    for (int i = 0; i < m->natts; i++) {
        node_free(m->atts[i]->file);
        free(m->atts[i]);
    }
    for (int i = 0; i < m->nextra; i++) {
        m->extra[i]->ntracks = 0;
        mkv_free(m->extra[i]);
    }
    node_free(m->info);
    node_free(m->tags);
    node_free(m->chapters);
    free(m->tracks);
    free(m->atts);
    free(m->extra);
    if (m->fd > 0) close(m->fd);
    free(m);
}

size_t block_header_len(const uint8_t *d, size_t n) {
    int l;
    read_vint(d, n, &l);
    return l && (size_t)l + 3 <= n ? (size_t)l + 3 : 0;
}

void block_free(block *b) {
    free(b->data);
    node_free(b->group);
    b->data = NULL;
    b->group = NULL;
}

/* The next block of any track in cluster order: 1, or 0 at the end. */
int creader_next(creader *r, block *b) {
    mkv *m = r->m;
    uint32_t id;
    uint64_t size;
    int hl;
    memset(b, 0, sizeof *b);
    for (;;) {
        if (!r->in_cluster) {
            if (!r->pos || r->pos >= m->seg_end || read_header(m->fd, r->pos, m->seg_end, &id, &size, &hl) < 0)
                return 0;
            if (id == ID_CLUSTER) {
                r->in_cluster = 1;
                r->cluster_ts = 0;
                r->cluster_end = size == SIZE_UNKNOWN || size > m->seg_end - r->pos - hl ? m->seg_end : r->pos + hl + size;
                r->pos += hl;
            } else if (size == SIZE_UNKNOWN) {
                return 0;
            } else {
                r->pos += hl + size;
            }
            continue;
        }
        if (r->pos >= r->cluster_end || read_header(m->fd, r->pos, r->cluster_end, &id, &size, &hl) < 0
                || size == SIZE_UNKNOWN || size > r->cluster_end - r->pos - hl) {
            r->in_cluster = 0;
            r->pos = r->cluster_end;
            continue;
        }
        if (is_level1(id)) {
            r->in_cluster = 0;
            continue;
        }
        uint64_t payload = r->pos + hl;
        r->pos = payload + size;
        if (id == ID_TIMESTAMP) {
            node *ts = parse_element(m->fd, id, payload, size, 0);
            r->cluster_ts = leaf_uint(ts);
            node_free(ts);
            continue;
        }
        if (id != ID_SIMPLEBLOCK && id != ID_BLOCKGROUP) continue;
        buf data = {0};
        b->dur = -1;
        if (id == ID_SIMPLEBLOCK) {
            node leaf = {.id = id, .fd = m->fd, .off = payload, .size = size};
            leaf_bytes(&leaf, &data);
            b->simple = 1;
        } else {
            node *g = parse_element(m->fd, id, payload, size, 0);
            node *blk = node_find(g, ID_BLOCK);
            if (!blk) {
                node_free(g);
                continue;
            }
            leaf_bytes(blk, &data);
            node_remove(g, blk);
            node_free(blk);
            if (node_find(g, ID_BLOCKDURATION))
                b->dur = (int64_t)(node_uint(g, ID_BLOCKDURATION, 0) * m->scale);
            b->key = !node_find(g, ID_REFERENCEBLOCK);
            b->group = g;
        }
        size_t h = block_header_len(data.p, data.n);
        if (!h) {
            buf_free(&data);
            block_free(b);
            continue;
        }
        int l;
        b->num = read_vint(data.p, data.n, &l);
        int16_t rel = (int16_t)(data.p[h - 3] << 8 | data.p[h - 2]);
        b->ts = (r->cluster_ts + rel) * (int64_t)m->scale;
        if (b->simple) b->key = data.p[h - 1] & 0x80;
        b->data = data.p;
        b->size = data.n;
        return 1;
    }
}

/* The frames of a block, laced or not: their count, or 0 when the lacing is broken. */
int split_lace(const uint8_t *d, size_t n, size_t hdr, const uint8_t **fr, size_t *sz, int max) {
    int lacing = (d[hdr - 1] >> 1) & 3;
    size_t p = hdr, total = 0;
    if (!lacing) {
        fr[0] = d + hdr;
        sz[0] = n - hdr;
        return 1;
    }
    if (p >= n) return 0;
    int count = d[p++] + 1;
    if (count > max) return 0;
    if (lacing == 1) {
        for (int i = 0; i < count - 1; i++) {
            size_t s = 0;
            do {
                if (p >= n) return 0;
                s += d[p];
            } while (d[p++] == 255);
            sz[i] = s;
            total += s;
        }
    } else if (lacing == 3) {
        int l;
        uint64_t v = read_vint(d + p, n - p, &l);
        if (!l) return 0;
        p += l;
        sz[0] = v;
        total = v;
        for (int i = 1; i < count - 1; i++) {
            uint64_t raw = read_vint(d + p, n - p, &l);
            if (!l) return 0;
            p += l;
            int64_t delta = (int64_t)raw - (((int64_t)1 << (7 * l - 1)) - 1);
            sz[i] = sz[i - 1] + delta;
            total += sz[i];
        }
    } else {
        for (int i = 0; i < count - 1; i++) total += sz[i] = (n - p) / count;
    }
    if (p + total > n) return 0;
    sz[count - 1] = n - p - total;
    for (int i = 0; i < count; i++) {
        fr[i] = d + p;
        p += sz[i];
    }
    return count;
}

/* The bytes that header stripping (ContentCompAlgo 3) took off every frame, or NULL. */
const uint8_t *track_stripped(const track *t, size_t *len) {
    node *enc = node_find(node_find(t->entry, ID_CONTENTENCODINGS), ID_CONTENTENCODING);
    node *comp = node_find(enc, ID_CONTENTCOMPRESSION);
    node *settings = node_find(comp, ID_COMPSETTINGS);
    if (!comp || node_uint(comp, ID_COMPALGO, 0) != 3 || !settings || !settings->data) return NULL;
    *len = settings->size;
    return settings->data;
}
