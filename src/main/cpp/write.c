/* Save as MKV (write_mkv) and the extraction of one track (write_track). */
#include "mkv.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define CLUSTER_MS 5000
#define SEEKHEAD_ROOM 200

typedef struct {
    int64_t total;      /* ns */
    int percent;
    int aborted;
} progress;

/* Reports a higher percent; true once the task was asked to stop. */
static int tick(progress *p, int64_t ts) {
    int percent = p->total > 0 ? (int)(ts * 100 / p->total) : 0;
    if (percent > 99) percent = 99;
    if (percent > p->percent) {
        p->percent = percent;
        if (report(MSG_PROGRESS, percent, "") == -1) p->aborted = 1;
    }
    return p->aborted;
}

/* Tells how the task ended: 0 when it wrote name. */
static int task_end(int aborted, int failed, const char *name) {
    if (aborted) report(MSG_FAILED, 0, "Aborted");
    else if (failed) report(MSG_FAILED, 0, "%s could not be written", name);
    else report(MSG_DONE, 100, "%s written", name);
    return aborted || failed ? -1 : 0;
}

static int64_t file_duration(mkv *m) {
    int64_t total = (int64_t)(node_float(m->info, ID_DURATION, 0) * m->scale);
    for (int i = 0; i < m->ntracks; i++) {
        track *t = m->tracks[i];
        if (t->nframes && t->frames[t->nframes - 1].ts > total) total = t->frames[t->nframes - 1].ts;
    }
    return total;
}

/* A frame of a frame list, read from the file when it stays there. */
static const uint8_t *frame_bytes(const track *t, const frame *f, buf *tmp) {
    if (f->data) return f->data;
    tmp->n = 0;
    node leaf = {.fd = t->fd, .off = f->off, .size = f->size};
    return leaf_bytes(&leaf, tmp) == 0 ? tmp->p : NULL;
}

/* One source of blocks in time order: a Matroska file's clusters, or one track's frame list. */
typedef struct {
    creader r;
    track *list;
    size_t next;
    block cur;
    track *cur_track;
    int has;
} source;

static track *kept_track(mkv *m, mkv *src, uint64_t num) {
    for (int i = 0; i < m->ntracks; i++) {
        track *t = m->tracks[i];
        if (t->src == src && t->src_num == num) return t->skipped ? NULL : t;
    }
    return NULL;
}

static void source_fill(mkv *m, source *s) {
    if (s->has) return;
    if (s->list) {
        s->has = s->next < s->list->nframes;
        s->cur_track = s->list;
        if (s->has) s->cur.ts = s->list->frames[s->next].ts;
        return;
    }
    while (creader_next(&s->r, &s->cur)) {
        if ((s->cur_track = kept_track(m, s->r.m, s->cur.num))) {
            s->has = 1;
            return;
        }
        block_free(&s->cur);
    }
}

static void put_block_header(buf *b, int num, int64_t rel, int flags) {
    uint8_t h[4] = {0x80 | num, (uint8_t)(rel >> 8), (uint8_t)rel, flags};
    buf_put(b, h, 4);
}

static void put_sint(buf *b, uint32_t id, int64_t v) {
    uint8_t d[8];
    int len = 1;
    while (len < 8 && (v >= (1LL << (8 * len - 1)) || v < -(1LL << (8 * len - 1)))) len++;
    for (int i = 0; i < len; i++) d[i] = (uint64_t)v >> (8 * (len - 1 - i));
    put_elem(b, id, d, len);
}

/* The current block of a source into the cluster, as a block of rel ms after the cluster's. */
static int put_source_block(source *s, buf *cluster, int64_t rel, buf *tmp) {
    track *t = s->cur_track;
    buf blk = {0};
    int64_t dur;
    int simple;
    if (s->list) {
        frame *f = &t->frames[s->next];
        const uint8_t *d = frame_bytes(t, f, tmp);
        if (!d) return -1;
        simple = f->dur < 0;
        dur = f->dur;
        put_block_header(&blk, t->out_num, rel, simple && f->key ? 0x80 : 0);
        buf_put(&blk, d, f->size);
    } else {
        block *b = &s->cur;
        size_t h = block_header_len(b->data, b->size);
        simple = b->simple;
        dur = b->dur;
        put_block_header(&blk, t->out_num, rel, b->data[h - 1]);
        buf_put(&blk, b->data + h, b->size - h);
    }
    if (simple) {
        put_elem(cluster, ID_SIMPLEBLOCK, blk.p, blk.n);
    } else {
        buf group = {0};
        put_elem(&group, ID_BLOCK, blk.p, blk.n);
        if (dur >= 0) put_uint(&group, ID_BLOCKDURATION, (uint64_t)((dur + 500000) / 1000000));
        for (int i = 0; !s->list && s->cur.group && i < s->cur.group->nkids; i++) {
            node *k = s->cur.group->kids[i];
            if (k->id == ID_REFERENCEBLOCK) {
                int64_t v = (int64_t)leaf_uint(k);
                if (k->size && k->size < 8 && (k->data[0] & 0x80)) v -= 1LL << (8 * k->size);
                put_sint(&group, ID_REFERENCEBLOCK, v * (int64_t)s->r.m->scale / 1000000);
            } else if (k->id != ID_BLOCKDURATION) {
                put_node(&group, k);
            }
        }
        put_elem(cluster, ID_BLOCKGROUP, group.p, group.n);
        buf_free(&group);
    }
    buf_free(&blk);
    return 0;
}

typedef struct {
    int fd;
    uint64_t pos;
    int failed;
} out;

static void out_buf(out *o, buf *b) {
    if (write_all(o->fd, b->p, b->n) < 0) o->failed = 1;
    o->pos += b->n;
    b->n = 0;
}

static void patch(out *o, uint64_t pos, const void *d, size_t n) {
    if (pwrite(o->fd, d, n, pos) != (ssize_t)n) o->failed = 1;
}

/* A Cluster of the blocks gathered, at its timestamp in ms; the gathering starts anew. */
static void write_cluster(out *o, buf *blocks, int64_t ms) {
    buf payload = {0}, element = {0};
    put_uint(&payload, ID_TIMESTAMP, ms);
    buf_put(&payload, blocks->p, blocks->n);
    put_elem(&element, ID_CLUSTER, payload.p, payload.n);
    out_buf(o, &element);
    buf_free(&payload);
    buf_free(&element);
    blocks->n = 0;
}

/* The tags to write: track UIDs of skipped tracks are left out, and so is a tag left with none. */
static node *tags_to_write(mkv *m) {
    node *tags = node_copy(m->tags);
    for (int i = 0; i < tags->nkids;) {
        node *targets = node_find(tags->kids[i], ID_TARGETS);
        int had = node_count(targets, ID_TAGTRACKUID);
        for (int k = 0; targets && k < targets->nkids;) {
            node *uid = targets->kids[k];
            int skipped = 0;
            for (int n = 0; uid->id == ID_TAGTRACKUID && n < m->ntracks; n++)
                skipped |= m->tracks[n]->skipped && node_uint(m->tracks[n]->entry, ID_TRACKUID, 0) == leaf_uint(uid);
            if (skipped) {
                node_remove(targets, uid);
                node_free(uid);
            } else {
                k++;
            }
        }
        if (tags->kids[i]->id != ID_TAG || (had && !node_count(targets, ID_TAGTRACKUID))) {
            node *tag = tags->kids[i];
            node_remove(tags, tag);
            node_free(tag);
        } else {
            i++;
        }
    }
    return tags;
}

/* A Void element of total bytes */
static void put_void(buf *b, size_t total) {
    uint8_t zero[SEEKHEAD_ROOM] = {0};
    int len = total - 2 < 127 ? 1 : 2;
    put_id(b, ID_VOID);
    put_size(b, total - 1 - len, len);
    buf_put(b, zero, total - 1 - len);
}

static void put_seek(buf *b, uint32_t id, uint64_t pos) {
    buf seek = {0};
    uint8_t d[4] = {id >> 24, id >> 16, id >> 8, id};
    put_elem(&seek, ID_SEEKID, d, 4);
    put_uint(&seek, ID_SEEKPOSITION, pos);
    put_elem(b, ID_SEEK, seek.p, seek.n);
    buf_free(&seek);
}

int write_mkv(mkv *m, const char *name, int fd) {
    out o = {fd, 0, 0};
    buf b = {0}, tmp = {0}, cluster = {0}, cues = {0};
    progress prog = {file_duration(m), 0, 0};
    if (report(MSG_LOG, 0, "Writing %s", name) == -1) prog.aborted = 1;

    /* EBML header and Segment of a size told at the end */
    buf head = {0};
    put_uint(&head, 0x4286, 1);
    put_uint(&head, 0x42F7, 1);
    put_uint(&head, 0x42F2, 4);
    put_uint(&head, 0x42F3, 8);
    const char *doctype = m->type == 1 ? m->doctype : "matroska";
    put_elem(&head, ID_DOCTYPE, doctype, strlen(doctype));
    put_uint(&head, 0x4287, 4);
    put_uint(&head, 0x4285, 2);
    put_elem(&b, ID_EBML, head.p, head.n);
    buf_free(&head);
    put_id(&b, ID_SEGMENT);
    uint64_t size_pos = b.n;
    put_size(&b, 0, 8);
    uint64_t seg = b.n;
    put_void(&b, SEEKHEAD_ROOM);
    out_buf(&o, &b);

    /* Info, with the Duration told at the end */
    uint64_t info_pos = o.pos - seg;
    buf info = {0};
    for (int i = 0; i < m->info->nkids; i++) {
        uint32_t id = m->info->kids[i]->id;
        if (id != ID_DURATION && id != ID_MUXINGAPP && id != ID_WRITINGAPP && id != ID_TIMESTAMPSCALE)
            put_node(&info, m->info->kids[i]);
    }
    put_uint(&info, ID_TIMESTAMPSCALE, 1000000);
    put_elem(&info, ID_MUXINGAPP, "mkvedit", 7);
    put_elem(&info, ID_WRITINGAPP, "MKV Editor, Extractor", 21);
    put_float(&info, ID_DURATION, 0);
    put_elem(&b, ID_INFO, info.p, info.n);
    buf_free(&info);
    uint64_t duration_pos = o.pos + b.n - 8;
    out_buf(&o, &b);

    /* Tracks: the kept ones in their order, numbered from 1 */
    uint64_t tracks_pos = o.pos - seg;
    buf tracks = {0};
    int out_num = 0, cue_num = 0, cue_video = 0;
    for (int i = 0; i < m->ntracks; i++) {
        track *t = m->tracks[i];
        if (t->skipped) continue;
        t->out_num = ++out_num;
        node *e = node_copy(t->entry);
        node_set_uint(e, ID_TRACKNUMBER, t->out_num);
        put_node(&tracks, e);
        node_free(e);
        if (!cue_video && node_uint(t->entry, ID_TRACKTYPE, 0) == 1) {
            cue_num = t->out_num;
            cue_video = 1;
        }
    }
    if (!cue_num) cue_num = 1;
    put_elem(&b, ID_TRACKS, tracks.p, tracks.n);
    buf_free(&tracks);
    out_buf(&o, &b);

    uint64_t chapters_pos = 0, attachments_pos = 0, tags_pos = 0;
    if (node_count(m->chapters, ID_EDITIONENTRY)) {
        chapters_pos = o.pos - seg;
        put_node(&b, m->chapters);
        out_buf(&o, &b);
    }
    buf atts = {0};
    for (int i = 0; i < m->natts; i++)
        if (!m->atts[i]->skipped) put_node(&atts, m->atts[i]->file);
    if (atts.n) {
        attachments_pos = o.pos - seg;
        put_elem(&b, ID_ATTACHMENTS, atts.p, atts.n);
        out_buf(&o, &b);
    }
    buf_free(&atts);
    node *tags = tags_to_write(m);
    if (tags->nkids) {
        tags_pos = o.pos - seg;
        put_node(&b, tags);
        out_buf(&o, &b);
    }
    node_free(tags);

    /* Clusters: every source's blocks, interleaved by time */
    int nsrc = 0;
    source *srcs = calloc(m->ntracks + m->nextra + 1, sizeof *srcs);
    if (m->type == 1) srcs[nsrc++].r = (creader){m, m->clusters, 0, 0, 0};
    for (int i = 0; i < m->nextra; i++) srcs[nsrc++].r = (creader){m->extra[i], m->extra[i]->clusters, 0, 0, 0};
    for (int i = 0; i < m->ntracks; i++)
        if (!m->tracks[i]->src && !m->tracks[i]->skipped) srcs[nsrc++].list = m->tracks[i];
    int64_t cluster_ms = 0, end_ms = 0;
    uint64_t cluster_pos = 0;
    int open = 0, cued = 0;
    while (!prog.aborted && !o.failed) {
        source *s = NULL;
        for (int i = 0; i < nsrc; i++) {
            source_fill(m, &srcs[i]);
            if (srcs[i].has && (!s || srcs[i].cur.ts < s->cur.ts)) s = &srcs[i];
        }
        if (!s) break;
        int64_t ms = s->cur.ts < 0 ? 0 : (s->cur.ts + 500000) / 1000000;
        int key = s->list ? s->list->frames[s->next].key : s->cur.key;
        int num = s->cur_track->out_num;
        if (open && (ms - cluster_ms > CLUSTER_MS || cluster_ms - ms > 30000
                || (cue_video && num == cue_num && key && ms - cluster_ms >= 1000))) {
            write_cluster(&o, &cluster, cluster_ms);
            open = 0;
        }
        if (!open) {
            open = 1;
            cued = 0;
            cluster_ms = ms;
            cluster_pos = o.pos - seg;
        }
        if (num == cue_num && key && (cue_video || !cued)) {
            buf point = {0}, pos = {0};
            put_uint(&pos, ID_CUETRACK, cue_num);
            put_uint(&pos, ID_CUECLUSTERPOSITION, cluster_pos);
            put_uint(&point, ID_CUETIME, ms);
            put_elem(&point, ID_CUETRACKPOSITIONS, pos.p, pos.n);
            put_elem(&cues, ID_CUEPOINT, point.p, point.n);
            buf_free(&point);
            buf_free(&pos);
            cued = 1;
        }
        if (put_source_block(s, &cluster, ms - cluster_ms, &tmp) < 0) o.failed = 1;
        int64_t dur = s->list ? s->list->frames[s->next].dur : s->cur.dur;
        if (ms + (dur > 0 ? dur / 1000000 : 0) > end_ms) end_ms = ms + (dur > 0 ? dur / 1000000 : 0);
        tick(&prog, s->cur.ts);
        if (s->list) s->next++;
        else block_free(&s->cur);
        s->has = 0;
    }
    for (int i = 0; i < nsrc; i++) block_free(&srcs[i].cur);
    free(srcs);
    if (open && !prog.aborted) write_cluster(&o, &cluster, cluster_ms);
    uint64_t cues_pos = 0;
    if (cues.n && !prog.aborted) {
        cues_pos = o.pos - seg;
        put_elem(&b, ID_CUES, cues.p, cues.n);
        out_buf(&o, &b);
    }

    /* What is told at the end: the Duration, the SeekHead and the Segment's size */
    if (!prog.aborted) {
        uint8_t be[8];
        double_be(be, (double)end_ms);
        patch(&o, duration_pos, be, 8);
        buf seeks = {0};
        put_seek(&seeks, ID_INFO, info_pos);
        put_seek(&seeks, ID_TRACKS, tracks_pos);
        if (chapters_pos) put_seek(&seeks, ID_CHAPTERS, chapters_pos);
        if (attachments_pos) put_seek(&seeks, ID_ATTACHMENTS, attachments_pos);
        if (tags_pos) put_seek(&seeks, ID_TAGS, tags_pos);
        if (cues_pos) put_seek(&seeks, ID_CUES, cues_pos);
        put_elem(&b, ID_SEEKHEAD, seeks.p, seeks.n);
        buf_free(&seeks);
        put_void(&b, SEEKHEAD_ROOM - b.n);
        patch(&o, seg, b.p, b.n);
        b.n = 0;
        put_size(&b, o.pos - seg, 8);
        patch(&o, size_pos, b.p, 8);
    }
    buf_free(&b);
    buf_free(&tmp);
    buf_free(&cluster);
    buf_free(&cues);
    close(fd);
    return task_end(prog.aborted, o.failed, name);
}

enum { RAW, ADTS, SRT, ASS };

typedef struct {
    int kind;
    uint8_t adts[3];    /* profile, sampling frequency index, channels */
    int cue;
    const char *eol;    /* ASS: the script header's line end */
    buf out;
} extractor;

static void ass_time(char *out, int64_t ns) {
    int64_t cs = (ns < 0 ? 0 : ns + 5000000) / 10000000;
    sprintf(out, "%d:%02d:%02d.%02d", (int)(cs / 360000), (int)(cs / 6000 % 60), (int)(cs / 100 % 60), (int)(cs % 100));
}

/* One frame in the track's own format */
static void emit(extractor *x, const uint8_t *d, size_t n, int64_t ts, int64_t dur) {
    char a[32], b[32];
    if (x->kind == ADTS) {
        size_t len = n + 7;
        uint8_t h[7] = {0xFF, 0xF1, (uint8_t)(x->adts[0] << 6 | x->adts[1] << 2 | x->adts[2] >> 2),
                (uint8_t)((x->adts[2] & 3) << 6 | len >> 11), (uint8_t)(len >> 3), (uint8_t)((len & 7) << 5 | 0x1F), 0xFC};
        buf_put(&x->out, h, 7);
    } else if (x->kind == SRT) {
        format_time(a, ts, ',');
        format_time(b, ts + (dur > 0 ? dur : 0), ',');
        buf_printf(&x->out, "%d\n%s --> %s\n", ++x->cue, a, b);
    } else if (x->kind == ASS) {
        /* ReadOrder,Layer,Style,Name,MarginL,MarginR,MarginV,Effect,Text */
        const uint8_t *c1 = memchr(d, ',', n);
        const uint8_t *c2 = c1 ? memchr(c1 + 1, ',', n - (c1 + 1 - d)) : NULL;
        if (!c2) return;
        ass_time(a, ts);
        ass_time(b, ts + (dur > 0 ? dur : 0));
        buf_str(&x->out, "Dialogue: ");
        buf_put(&x->out, c1 + 1, c2 - c1 - 1);
        buf_printf(&x->out, ",%s,%s,", a, b);
        buf_put(&x->out, c2 + 1, n - (c2 + 1 - d));
        buf_str(&x->out, x->eol);
        return;
    }
    buf_put(&x->out, d, n);
    if (x->kind == SRT) buf_str(&x->out, "\n\n");
}

/* Writes what was made once it is over limit bytes; -1 when the write fails. */
static int flush(extractor *x, int fd, size_t limit) {
    if (x->out.n < limit) return 0;
    int r = write_all(fd, x->out.p, x->out.n);
    x->out.n = 0;
    return r < 0;
}

int write_track(mkv *m, track *t, const char *name, int fd) {
    const char *codec = node_str(t->entry, ID_CODECID);
    node *priv = node_find(t->entry, ID_CODECPRIVATE);
    extractor x = {RAW, {0}, 0, "\n", {0}};
    progress prog = {file_duration(t->src ? t->src : m), 0, 0};
    int failed = 0;
    if (report(MSG_LOG, 0, "Extracting %s", name) == -1) prog.aborted = 1;
    if (!strcmp(codec, "A_AAC")) {
        x.kind = ADTS;
        if (!priv || !priv->data || priv->size < 2) failed = 1;
        else {
            x.adts[0] = ((priv->data[0] >> 3) - 1) & 3;
            x.adts[1] = (priv->data[0] & 7) << 1 | priv->data[1] >> 7;
            x.adts[2] = (priv->data[1] >> 3) & 15;
        }
    } else if (!strcmp(codec, "S_TEXT/UTF8")) {
        x.kind = SRT;
    } else if (!strcmp(codec, "S_TEXT/ASS") || !strcmp(codec, "S_TEXT/SSA")) {
        x.kind = ASS;
        if (priv) leaf_bytes(priv, &x.out);
        if (x.out.n && strstr((char *)x.out.p, "\r\n")) x.eol = "\r\n";
        while (x.out.n && (x.out.p[x.out.n - 1] == '\n' || x.out.p[x.out.n - 1] == '\r')) x.out.n--;
        if (x.out.n) buf_str(&x.out, x.eol);
    }
    size_t strip_len = 0;
    const uint8_t *strip = track_stripped(t, &strip_len);
    int64_t frame_dur = (int64_t)node_uint(t->entry, ID_DEFAULTDURATION, 0);
    buf tmp = {0}, joined = {0};
    if (t->src) {
        creader r = {t->src, t->src->clusters, 0, 0, 0};
        block b;
        while (!failed && !prog.aborted && creader_next(&r, &b)) {
            if (b.num == t->src_num) {
                const uint8_t *fr[256];
                size_t sz[256];
                int n = split_lace(b.data, b.size, block_header_len(b.data, b.size), fr, sz, 256);
                for (int i = 0; i < n; i++) {
                    const uint8_t *d = fr[i];
                    if (strip) {
                        joined.n = 0;
                        buf_put(&joined, strip, strip_len);
                        buf_put(&joined, fr[i], sz[i]);
                        d = joined.p;
                    }
                    emit(&x, d, sz[i] + strip_len, b.ts + i * frame_dur, b.dur >= 0 ? b.dur : frame_dur);
                }
                tick(&prog, b.ts);
            }
            block_free(&b);
            failed |= flush(&x, fd, 1 << 20);
        }
    } else {
        for (size_t i = 0; i < t->nframes && !failed && !prog.aborted; i++) {
            const uint8_t *d = frame_bytes(t, &t->frames[i], &tmp);
            if (!d) failed = 1;
            else emit(&x, d, t->frames[i].size, t->frames[i].ts, t->frames[i].dur);
            tick(&prog, t->frames[i].ts);
            failed |= flush(&x, fd, 1 << 20);
        }
    }
    if (!failed && !prog.aborted) failed = flush(&x, fd, 0);
    buf_free(&x.out);
    buf_free(&tmp);
    buf_free(&joined);
    close(fd);
    return task_end(prog.aborted, failed, name);
}
