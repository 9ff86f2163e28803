/* Tracks added from files (SRT, ASS, AAC, AC-3, Matroska audio, MicroDVD), and chapter text files. */
#include "mkv.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

enum { ADD_SRT = 1, ADD_ASS, ADD_AAC, ADD_AC3, ADD_MKA, ADD_MICRODVD };

/* The next line, without its end of line, or NULL at the end; the text is cut in place. */
static char *next_line(char **p) {
    if (!**p) return NULL;
    char *s = *p, *e = strchr(s, '\n');
    if (e) {
        *e = 0;
        *p = e + 1;
    } else {
        *p = s + strlen(s);
    }
    size_t n = strlen(s);
    if (n && s[n - 1] == '\r') s[n - 1] = 0;
    return s;
}

static char *skip_bom(char *s) {
    return strncmp(s, "\xEF\xBB\xBF", 3) ? s : s + 3;
}

static track *new_track(int type, const char *codec) {
    track *t = calloc(1, sizeof *t);
    t->entry = node_new(ID_TRACKENTRY);
    t->fd = -1;
    node_set_uint(t->entry, ID_TRACKNUMBER, 1);
    node_set_uint(t->entry, ID_TRACKUID, random_uid());
    node_set_uint(t->entry, ID_TRACKTYPE, type);
    node_set_uint(t->entry, ID_FLAGLACING, 0);
    node_set_str(t->entry, ID_CODECID, codec);
    return t;
}

static void set_audio_frames(track *t, double rate, int channels, int64_t frame_ns) {
    set_audio(t->entry, rate, channels);
    node_set_uint(t->entry, ID_DEFAULTDURATION, frame_ns);
}

/* A frame of the list: text is copied, audio points into the track's blob. */
static void add_frame(track *t, int64_t ts, int64_t dur, const void *d, size_t n) {
    if (t->nframes % 256 == 0) t->frames = realloc(t->frames, (t->nframes + 256) * sizeof *t->frames);
    frame *f = &t->frames[t->nframes++];
    memset(f, 0, sizeof *f);
    f->ts = ts;
    f->dur = dur;
    f->size = n;
    f->key = 1;
    if (t->blob) {
        f->data = (uint8_t *)d;
    } else {
        f->data = malloc(n + 1);
        memcpy(f->data, d, n);
    }
}

static int by_time(const void *a, const void *b) {
    int64_t x = ((const frame *)a)->ts, y = ((const frame *)b)->ts;
    return x < y ? -1 : x > y;
}

static void read_srt(track *t, char *p) {
    char *line;
    while ((line = next_line(&p))) {
        const char *e;
        int64_t start = parse_time(line, &e), end;
        while (start >= 0 && *e == ' ') e++;
        if (start < 0 || strncmp(e, "-->", 3) || (end = parse_time(e + 3, NULL)) < 0) continue;
        buf text = {0};
        while ((line = next_line(&p)) && *line) {
            if (text.n) buf_str(&text, "\n");
            buf_str(&text, line);
        }
        add_frame(t, start, end - start, text.p, text.n);
        buf_free(&text);
    }
}

/* The script header becomes the codec private data, each Dialogue a block
 * "ReadOrder,Layer,Style,Name,MarginL,MarginR,MarginV,Effect,Text". */
static void read_ass(track *t, char *p) {
    char *line;
    buf header = {0};
    int order = 0;
    while ((line = next_line(&p))) {
        if (strncmp(line, "Dialogue:", 9)) {
            if (strncmp(line, "Comment:", 8)) {
                buf_str(&header, line);
                buf_str(&header, "\n");
            }
            continue;
        }
        char *f[4];
        f[0] = line + 9;
        while (*f[0] == ' ') f[0]++;
        int i;
        for (i = 1; i < 4 && (f[i] = strchr(f[i - 1], ',')); i++) *f[i]++ = 0;
        if (i < 4) continue;
        int64_t start = parse_time(f[1], NULL), end = parse_time(f[2], NULL);
        if (start < 0 || end < 0) continue;
        buf block = {0};
        buf_printf(&block, "%d,%s,", order++, f[0]);
        buf_str(&block, f[3]);
        add_frame(t, start, end - start, block.p, block.n);
        buf_free(&block);
    }
    node_set(t->entry, ID_CODECPRIVATE, header.p, header.n);
    buf_free(&header);
}

static void read_microdvd(track *t, char *p, double fps) {
    char *line;
    long start, end;
    int n;
    while ((line = next_line(&p))) {
        if (sscanf(line, "{%ld}{%ld}%n", &start, &end, &n) < 2) continue;
        for (char *c = line + n; *c; c++)
            if (*c == '|') *c = '\n';
        add_frame(t, (int64_t)(start * 1e9 / fps), (int64_t)((end - start) * 1e9 / fps), line + n, strlen(line + n));
    }
}

static void read_adts(track *t, const uint8_t *d, size_t n) {
    static const int rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    size_t pos = 0;
    int sfi = -1, channels = 0, profile = 0;
    while (pos + 7 <= n) {
        const uint8_t *h = d + pos;
        size_t len = (h[3] & 3) << 11 | h[4] << 3 | h[5] >> 5, hl = h[1] & 1 ? 7 : 9;
        if (h[0] != 0xFF || (h[1] & 0xF6) != 0xF0 || ((h[2] >> 2) & 15) > 12 || len < hl || pos + len > n) {
            pos++;
            continue;
        }
        if (sfi < 0) {
            profile = h[2] >> 6;
            sfi = (h[2] >> 2) & 15;
            channels = (h[2] & 1) << 2 | h[3] >> 6;
        }
        add_frame(t, (int64_t)t->nframes * 1024 * 1000000000 / rates[sfi], -1, h + hl, len - hl);
        pos += len;
    }
    if (sfi < 0) return;
    uint8_t asc[2] = {(uint8_t)((profile + 1) << 3 | sfi >> 1), (uint8_t)((sfi & 1) << 7 | channels << 3)};
    node_set(t->entry, ID_CODECPRIVATE, asc, 2);
    set_audio_frames(t, rates[sfi], channels, 1024LL * 1000000000 / rates[sfi]);
}

static void read_ac3(track *t, const uint8_t *d, size_t n) {
    static const int kbps[] = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};
    static const int rates[] = {48000, 44100, 32000}, channels[] = {2, 1, 2, 3, 3, 4, 4, 5};
    size_t pos = 0;
    int rate = 0, chans = 0, samples = 1536;
    int64_t ts = 0;
    while (pos + 8 <= n) {
        const uint8_t *h = d + pos;
        int bsid = h[5] >> 3, fscod = h[4] >> 6, code = h[4] & 63, acmod, lfe, blocks = 6;
        size_t size;
        if (h[0] != 0x0B || h[1] != 0x77 || fscod == 3 || (bsid <= 10 && code >= 38)) {
            pos++;
            continue;
        }
        if (bsid <= 10) {
            int k = kbps[code / 2];
            size = 2 * (fscod == 0 ? 2 * k : fscod == 1 ? k * 96000 / 44100 + (code & 1) : 3 * k);
            acmod = h[6] >> 5;
            int bit = 3 + ((acmod & 1) && acmod != 1 ? 2 : 0) + (acmod & 4 ? 2 : 0) + (acmod == 2 ? 2 : 0);
            lfe = (h[6 + bit / 8] >> (7 - bit % 8)) & 1;
        } else {
            size = (((h[2] & 7) << 8 | h[3]) + 1) * 2;
            blocks = (int[]){1, 2, 3, 6}[(h[4] >> 4) & 3];
            acmod = (h[4] >> 1) & 7;
            lfe = h[4] & 1;
            node_set_str(t->entry, ID_CODECID, "A_EAC3");
        }
        if (pos + size > n || size < 8) break;
        if (!rate) {
            rate = rates[fscod];
            chans = channels[acmod] + lfe;
            samples = blocks * 256;
        }
        add_frame(t, ts, -1, h, size);
        ts += (int64_t)blocks * 256 * 1000000000 / rates[fscod];
        pos += size;
    }
    if (rate) set_audio_frames(t, rate, chans, (int64_t)samples * 1000000000 / rate);
}

static track *add_matroska_tracks(mkv *m, const char *name, int fd) {
    mkv *sub = mkv_open_matroska(name, fd);
    if (!sub) {
        close(fd);
        return NULL;
    }
    if (!sub->ntracks) {
        mkv_fail("%s has no tracks", name);
        mkv_free(sub);
        return NULL;
    }
    track *first = sub->tracks[0];
    for (int i = 0; i < sub->ntracks; i++) {
        node_set_uint(sub->tracks[i]->entry, ID_TRACKUID, random_uid());
        mkv_add_track(m, sub->tracks[i]);
    }
    sub->ntracks = 0;
    m->extra = realloc(m->extra, (m->nextra + 1) * sizeof *m->extra);
    m->extra[m->nextra++] = sub;
    return first;
}

track *add_track_file(mkv *m, const char *name, int fd, int type) {
    static const char *kinds[] = {"", "an SRT", "an ASS", "an AAC (ADTS)", "an AC-3", "a Matroska", "a MicroDVD"};
    if (type == ADD_MKA) return add_matroska_tracks(m, name, fd);
    buf b = {0};
    track *t = NULL;
    if (type < ADD_SRT || type > ADD_MICRODVD || read_all(fd, &b) < 0) {
        mkv_fail("%s could not be read", name);
        close(fd);
        return NULL;
    }
    close(fd);
    char *text = b.n ? skip_bom((char *)b.p) : "";
    switch (type) {
        case ADD_SRT:
            read_srt(t = new_track(17, "S_TEXT/UTF8"), text);
            break;
        case ADD_ASS:
            if (strstr(text, "[Script Info]") == text) read_ass(t = new_track(17, "S_TEXT/ASS"), text);
            break;
        case ADD_AAC:
        case ADD_AC3:
            t = new_track(2, type == ADD_AAC ? "A_AAC" : "A_AC3");
            t->blob = b.p;
            b.p = NULL;
            if (type == ADD_AAC) read_adts(t, t->blob, b.n);
            else read_ac3(t, t->blob, b.n);
            break;
        case ADD_MICRODVD: {
            double fps = 25;
            for (int i = 0; i < m->ntracks; i++) {
                uint64_t dd = node_uint(m->tracks[i]->entry, ID_DEFAULTDURATION, 0);
                if (node_uint(m->tracks[i]->entry, ID_TRACKTYPE, 0) == 1) {
                    if (dd) fps = 1e9 / dd;
                    break;
                }
            }
            read_microdvd(t = new_track(17, "S_TEXT/UTF8"), text, fps);
            break;
        }
    }
    buf_free(&b);
    if (!t || !t->nframes) {
        mkv_fail("%s is not %s file", name, kinds[type]);
        if (t) track_free(t);
        return NULL;
    }
    qsort(t->frames, t->nframes, sizeof *t->frames, by_time);
    mkv_add_track(m, t);
    return t;
}

/* An edition from CHAPTER01=00:01:02.000 and CHAPTER01NAME=Name lines */
node *read_chapter_file(const char *name, int fd) {
    buf b = {0};
    node *edition = node_new(ID_EDITIONENTRY), *last = NULL;
    long last_num = -1;
    node_set_uint(edition, ID_EDITIONUID, random_uid());
    if (read_all(fd, &b) < 0) b.n = 0;
    char *p = b.n ? skip_bom((char *)b.p) : "", *line;
    while ((line = next_line(&p))) {
        char *e;
        if (strncmp(line, "CHAPTER", 7)) continue;
        long num = strtol(line + 7, &e, 10);
        if (e == line + 7) continue;
        if (*e == '=') {
            int64_t start = parse_time(e + 1, NULL);
            if (start < 0) continue;
            last = node_new(ID_CHAPTERATOM);
            last_num = num;
            node_set_uint(last, ID_CHAPTERUID, random_uid());
            node_set_uint(last, ID_CHAPTERTIMESTART, start);
            node_add(edition, last);
        } else if (!strncmp(e, "NAME=", 5) && last && num == last_num) {
            node *display = node_new(ID_CHAPTERDISPLAY);
            node_set_str(display, ID_CHAPSTRING, e + 5);
            node_del(last, ID_CHAPTERDISPLAY);
            node_add(last, display);
        }
    }
    buf_free(&b);
    if (!node_count(edition, ID_CHAPTERATOM)) {
        mkv_fail("%s has no chapters", name);
        node_free(edition);
        return NULL;
    }
    return edition;
}

int write_chapter_file(int fd, const node *edition) {
    buf b = {0};
    char time[32];
    for (int i = 0; i < node_count(edition, ID_CHAPTERATOM); i++) {
        node *atom = node_nth(edition, ID_CHAPTERATOM, i);
        format_time(time, (int64_t)node_uint(atom, ID_CHAPTERTIMESTART, 0), '.');
        buf_printf(&b, "CHAPTER%02d=%s\n", i + 1, time);
        buf_printf(&b, "CHAPTER%02dNAME=%s\n", i + 1, node_str(node_find(atom, ID_CHAPTERDISPLAY), ID_CHAPSTRING));
    }
    int r = write_all(fd, b.p, b.n);
    buf_free(&b);
    return r;
}
