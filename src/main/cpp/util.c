/* Byte buffers, file I/O and time text shared by the rest of the library. */
#include "mkv.h"

#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

void buf_put(buf *b, const void *d, size_t n) {
    if (b->n + n + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 256;
        while (cap < b->n + n + 1) cap *= 2;
        b->p = realloc(b->p, cap);
        b->cap = cap;
    }
    if (n) memcpy(b->p + b->n, d, n);
    b->n += n;
    b->p[b->n] = 0;
}

void buf_str(buf *b, const char *s) {
    buf_put(b, s, strlen(s));
}

void buf_printf(buf *b, const char *fmt, ...) {
    char tmp[1024];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(tmp, sizeof tmp, fmt, ap);
    va_end(ap);
    buf_put(b, tmp, n < (int)sizeof tmp ? (size_t)n : sizeof tmp - 1);
}

void buf_free(buf *b) {
    free(b->p);
    b->p = NULL;
    b->n = b->cap = 0;
}

uint64_t random_uid(void) {
    static uint64_t state;
    if (!state) state = (uint64_t)time(NULL) * 0x9E3779B97F4A7C15ULL ^ (uint64_t)(uintptr_t)&state;
    state ^= state << 13;
    state ^= state >> 7;
    state ^= state << 17;
    return (state >> 8) | 1;
}

/* Reads the whole file from its start. */
int read_all(int fd, buf *b) {
    uint8_t tmp[65536];
    uint64_t pos = 0;
    for (;;) {
        ssize_t r = pread(fd, tmp, sizeof tmp, pos);
        if (r < 0) return -1;
        if (r == 0) return 0;
        buf_put(b, tmp, r);
        pos += r;
    }
}

int write_all(int fd, const void *d, size_t n) {
    const uint8_t *p = d;
    while (n) {
        ssize_t w = write(fd, p, n);
        if (w <= 0) return -1;
        p += w;
        n -= w;
    }
    return 0;
}

/* HH:MM:SS.mmm, with sep before the milliseconds */
void format_time(char *out, int64_t ns, char sep) {
    if (ns < 0) ns = 0;
    int64_t ms = (ns + 500000) / 1000000;
    sprintf(out, "%02d:%02d:%02d%c%03d", (int)(ms / 3600000), (int)(ms / 60000 % 60),
            (int)(ms / 1000 % 60), sep, (int)(ms % 1000));
}

/* H:MM:SS with an optional fraction after '.' or ','; -1 when s does not start with one. */
int64_t parse_time(const char *s, const char **end) {
    int64_t v[3] = {0, 0, 0};
    int i;
    while (*s == ' ') s++;
    for (i = 0; i < 3; i++) {
        if (*s < '0' || *s > '9') return -1;
        while (*s >= '0' && *s <= '9') v[i] = v[i] * 10 + (*s++ - '0');
        if (i < 2 && *s++ != ':') return -1;
    }
    int64_t ns = (v[0] * 3600 + v[1] * 60 + v[2]) * 1000000000LL;
    if (*s == '.' || *s == ',') {
        int64_t unit = 100000000;
        for (s++; *s >= '0' && *s <= '9'; s++, unit /= 10) ns += (*s - '0') * unit;
    }
    if (end) *end = s;
    return ns;
}
