/* EBML: element headers, an element tree read from a file, and its serialization. */
#include "mkv.h"

#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define LAZY_LEAF 65536

static int is_master(uint32_t id) {
    switch (id) {
        case ID_EBML: case ID_SEEKHEAD: case ID_SEEK: case ID_INFO: case ID_TRACKS:
        case ID_TRACKENTRY: case ID_VIDEO: case ID_AUDIO: case ID_CONTENTENCODINGS:
        case ID_CONTENTENCODING: case ID_CONTENTCOMPRESSION: case ID_BLOCKGROUP:
        case ID_ATTACHMENTS: case ID_ATTACHEDFILE: case ID_CHAPTERS: case ID_EDITIONENTRY:
        case ID_CHAPTERATOM: case ID_CHAPTERDISPLAY: case ID_TAGS: case ID_TAG: case ID_TARGETS:
        case ID_SIMPLETAG:
            return 1;
    }
    return 0;
}

uint64_t read_vint(const uint8_t *p, size_t n, int *len) {
    int l = 1;
    if (!n || !p[0]) return *len = 0, 0;
    while (!(p[0] & (0x80 >> (l - 1)))) l++;
    if ((size_t)l > n) return *len = 0, 0;
    uint64_t v = p[0] & (0xFF >> l);
    int ones = v == (uint64_t)(0xFF >> l);
    for (int i = 1; i < l; i++) {
        v = v << 8 | p[i];
        ones &= p[i] == 0xFF;
    }
    *len = l;
    return ones ? SIZE_UNKNOWN : v;
}

int read_header(int fd, uint64_t pos, uint64_t end, uint32_t *id, uint64_t *size, int *len) {
    uint8_t h[12];
    size_t want = end - pos < sizeof h ? end - pos : sizeof h;
    if (pos >= end) return -1;
    ssize_t r = pread(fd, h, want, pos);
    if (r < 2) return -1;
    int il = 1;
    if (!h[0]) return -1;
    while (!(h[0] & (0x80 >> (il - 1)))) il++;
    if (il > 4 || il >= r) return -1;
    *id = 0;
    for (int i = 0; i < il; i++) *id = *id << 8 | h[i];
    int sl;
    *size = read_vint(h + il, r - il, &sl);
    if (!sl) return -1;
    *len = il + sl;
    return 0;
}

node *node_new(uint32_t id) {
    node *n = calloc(1, sizeof *n);
    n->id = id;
    n->master = 1;
    n->fd = -1;
    return n;
}

node *node_leaf(uint32_t id, const void *d, size_t len) {
    node *n = calloc(1, sizeof *n);
    n->id = id;
    n->fd = -1;
    n->size = len;
    n->data = malloc(len + 1);
    if (len && d) memcpy(n->data, d, len);
    n->data[len] = 0;
    return n;
}

node *node_copy(const node *n) {
    node *c;
    if (n->master) {
        c = node_new(n->id);
        for (int i = 0; i < n->nkids; i++) node_add(c, node_copy(n->kids[i]));
    } else if (n->data) {
        c = node_leaf(n->id, n->data, n->size);
    } else {
        c = calloc(1, sizeof *c);
        *c = *n;
    }
    return c;
}

void node_insert(node *parent, int index, node *kid) {
    if (parent->nkids == parent->cap) {
        parent->cap = parent->cap ? parent->cap * 2 : 8;
        parent->kids = realloc(parent->kids, parent->cap * sizeof *parent->kids);
    }
    memmove(parent->kids + index + 1, parent->kids + index, (parent->nkids - index) * sizeof *parent->kids);
    parent->kids[index] = kid;
    parent->nkids++;
}

void node_add(node *parent, node *kid) {
    node_insert(parent, parent->nkids, kid);
}

int node_index(const node *parent, const node *kid) {
    for (int i = 0; parent && i < parent->nkids; i++)
        if (parent->kids[i] == kid) return i;
    return -1;
}

void node_remove(node *parent, node *kid) {
    int i = node_index(parent, kid);
    if (i < 0) return;
    memmove(parent->kids + i, parent->kids + i + 1, (parent->nkids - i - 1) * sizeof *parent->kids);
    parent->nkids--;
}

void node_free(node *n) {
    if (!n) return;
    for (int i = 0; i < n->nkids; i++) node_free(n->kids[i]);
    free(n->kids);
    free(n->data);
    free(n);
}

node *node_nth(const node *n, uint32_t id, int i) {
    for (int k = 0; n && k < n->nkids; k++)
        if (n->kids[k]->id == id && i-- == 0) return n->kids[k];
    return NULL;
}

node *node_find(const node *n, uint32_t id) {
    return node_nth(n, id, 0);
}

int node_count(const node *n, uint32_t id) {
    int c = 0;
    for (int k = 0; n && k < n->nkids; k++) c += n->kids[k]->id == id;
    return c;
}

uint64_t leaf_uint(const node *n) {
    uint64_t v = 0;
    for (uint64_t i = 0; n->data && i < n->size && i < 8; i++) v = v << 8 | n->data[i];
    return v;
}

uint64_t node_uint(const node *n, uint32_t id, uint64_t def) {
    node *k = node_find(n, id);
    return k && k->data ? leaf_uint(k) : def;
}

double node_float(const node *n, uint32_t id, double def) {
    node *k = node_find(n, id);
    if (!k || !k->data) return def;
    uint64_t v = node_uint(n, id, 0);
    if (k->size == 4) {
        uint32_t u = (uint32_t)v;
        float f;
        memcpy(&f, &u, 4);
        return f;
    }
    if (k->size != 8) return def;
    double d;
    memcpy(&d, &v, 8);
    return d;
}

const char *node_str(const node *n, uint32_t id) {
    node *k = node_find(n, id);
    return k && k->data ? (const char *)k->data : "";
}

void node_set(node *n, uint32_t id, const void *d, size_t len) {
    node *k = node_find(n, id);
    if (!k) {
        node_add(n, node_leaf(id, d, len));
        return;
    }
    free(k->data);
    k->data = malloc(len + 1);
    if (len) memcpy(k->data, d, len);
    k->data[len] = 0;
    k->size = len;
    k->fd = -1;
}

/* v in the fewest big-endian bytes (at least one): their count */
static int uint_be(uint8_t *d, uint64_t v) {
    int len = 1;
    while (len < 8 && v >> (8 * len)) len++;
    for (int i = 0; i < len; i++) d[i] = v >> (8 * (len - 1 - i));
    return len;
}

void double_be(uint8_t *d, double v) {
    uint64_t u;
    memcpy(&u, &v, 8);
    for (int i = 0; i < 8; i++) d[i] = u >> (56 - 8 * i);
}

void node_set_uint(node *n, uint32_t id, uint64_t v) {
    uint8_t d[8];
    node_set(n, id, d, uint_be(d, v));
}

void node_set_float(node *n, uint32_t id, double v) {
    uint8_t d[8];
    double_be(d, v);
    node_set(n, id, d, 8);
}

void node_set_str(node *n, uint32_t id, const char *s) {
    node_set(n, id, s, strlen(s));
}

void node_del(node *n, uint32_t id) {
    node *k;
    while ((k = node_find(n, id))) {
        node_remove(n, k);
        node_free(k);
    }
}

/* The element whose payload is size bytes at pos. Large leaves stay in the file. */
node *parse_element(int fd, uint32_t id, uint64_t pos, uint64_t size, int depth) {
    if (is_master(id) && depth < 32) {
        node *m = node_new(id);
        uint64_t end = pos + size;
        while (pos < end) {
            uint32_t cid;
            uint64_t csize;
            int hl;
            if (read_header(fd, pos, end, &cid, &csize, &hl) < 0) break;
            pos += hl;
            if (csize == SIZE_UNKNOWN || csize > end - pos) csize = end - pos;
            node_add(m, parse_element(fd, cid, pos, csize, depth + 1));
            pos += csize;
        }
        return m;
    }
    if (size > LAZY_LEAF) {
        node *n = calloc(1, sizeof *n);
        n->id = id;
        n->size = size;
        n->fd = fd;
        n->off = pos;
        return n;
    }
    node *n = node_leaf(id, NULL, size);
    if (pread(fd, n->data, size, pos) != (ssize_t)size) n->size = 0;
    n->data[n->size] = 0;
    return n;
}

void put_id(buf *b, uint32_t id) {
    uint8_t d[4];
    int len = id > 0xFFFFFF ? 4 : id > 0xFFFF ? 3 : id > 0xFF ? 2 : 1;
    for (int i = 0; i < len; i++) d[i] = id >> (8 * (len - 1 - i));
    buf_put(b, d, len);
}

/* A size vint of len bytes; len 0: the shortest. */
void put_size(buf *b, uint64_t size, int len) {
    uint8_t d[8];
    if (!len)
        for (len = 1; len < 8 && size >= (1ULL << (7 * len)) - 1; len++);
    for (int i = 0; i < len; i++) d[i] = size >> (8 * (len - 1 - i));
    d[0] |= 0x80 >> (len - 1);
    buf_put(b, d, len);
}

void put_elem(buf *b, uint32_t id, const void *d, size_t n) {
    put_id(b, id);
    put_size(b, n, 0);
    buf_put(b, d, n);
}

void put_uint(buf *b, uint32_t id, uint64_t v) {
    uint8_t d[8];
    put_elem(b, id, d, uint_be(d, v));
}

void put_float(buf *b, uint32_t id, double v) {
    uint8_t d[8];
    double_be(d, v);
    put_elem(b, id, d, 8);
}

/* The leaf's bytes, read from the file when they stay there. */
int leaf_bytes(const node *n, buf *out) {
    if (n->data) {
        buf_put(out, n->data, n->size);
        return 0;
    }
    uint8_t *d = malloc(n->size ? n->size : 1);
    int ok = pread(n->fd, d, n->size, n->off) == (ssize_t)n->size;
    if (ok) buf_put(out, d, n->size);
    free(d);
    return ok ? 0 : -1;
}

/* The element as it is now; Void and CRC-32 elements are left out. */
void put_node(buf *b, const node *n) {
    buf payload = {0};
    if (n->id == ID_VOID || n->id == ID_CRC32) return;
    if (n->master) {
        for (int i = 0; i < n->nkids; i++) put_node(&payload, n->kids[i]);
    } else {
        leaf_bytes(n, &payload);
    }
    put_elem(b, n->id, payload.p, payload.n);
    buf_free(&payload);
}
