/* The native side of LibMkv: a Matroska model read from Matroska or MP4 files, edited in
 * memory, and written back as Matroska or as one track's elementary stream. */
#ifndef MKV_H
#define MKV_H

#include <stdint.h>
#include <stddef.h>

/* Matroska element IDs (RFC 9559) */
#define ID_EBML 0x1A45DFA3
#define ID_DOCTYPE 0x4282
#define ID_SEGMENT 0x18538067
#define ID_SEEKHEAD 0x114D9B74
#define ID_SEEK 0x4DBB
#define ID_SEEKID 0x53AB
#define ID_SEEKPOSITION 0x53AC
#define ID_VOID 0xEC
#define ID_CRC32 0xBF
#define ID_INFO 0x1549A966
#define ID_TIMESTAMPSCALE 0x2AD7B1
#define ID_DURATION 0x4489
#define ID_TITLE 0x7BA9
#define ID_MUXINGAPP 0x4D80
#define ID_WRITINGAPP 0x5741
#define ID_TRACKS 0x1654AE6B
#define ID_TRACKENTRY 0xAE
#define ID_TRACKNUMBER 0xD7
#define ID_TRACKUID 0x73C5
#define ID_TRACKTYPE 0x83
#define ID_FLAGENABLED 0xB9
#define ID_FLAGDEFAULT 0x88
#define ID_FLAGFORCED 0x55AA
#define ID_FLAGHEARING 0x55AB
#define ID_FLAGVISUAL 0x55AC
#define ID_FLAGTEXTDESC 0x55AD
#define ID_FLAGORIGINAL 0x55AE
#define ID_FLAGCOMMENTARY 0x55AF
#define ID_FLAGLACING 0x9C
#define ID_DEFAULTDURATION 0x23E383
#define ID_NAME 0x536E
#define ID_LANGUAGE 0x22B59C
#define ID_LANGUAGEBCP47 0x22B59D
#define ID_CODECID 0x86
#define ID_CODECPRIVATE 0x63A2
#define ID_VIDEO 0xE0
#define ID_PIXELWIDTH 0xB0
#define ID_PIXELHEIGHT 0xBA
#define ID_AUDIO 0xE1
#define ID_SAMPLINGFREQ 0xB5
#define ID_CHANNELS 0x9F
#define ID_CONTENTENCODINGS 0x6D80
#define ID_CONTENTENCODING 0x6240
#define ID_CONTENTCOMPRESSION 0x5034
#define ID_COMPALGO 0x4254
#define ID_COMPSETTINGS 0x4255
#define ID_CLUSTER 0x1F43B675
#define ID_TIMESTAMP 0xE7
#define ID_SIMPLEBLOCK 0xA3
#define ID_BLOCKGROUP 0xA0
#define ID_BLOCK 0xA1
#define ID_BLOCKDURATION 0x9B
#define ID_REFERENCEBLOCK 0xFB
#define ID_CUES 0x1C53BB6B
#define ID_CUEPOINT 0xBB
#define ID_CUETIME 0xB3
#define ID_CUETRACKPOSITIONS 0xB7
#define ID_CUETRACK 0xF7
#define ID_CUECLUSTERPOSITION 0xF1
#define ID_ATTACHMENTS 0x1941A469
#define ID_ATTACHEDFILE 0x61A7
#define ID_FILENAME 0x466E
#define ID_FILEMEDIATYPE 0x4660
#define ID_FILEDATA 0x465C
#define ID_FILEUID 0x46AE
#define ID_CHAPTERS 0x1043A770
#define ID_EDITIONENTRY 0x45B9
#define ID_EDITIONUID 0x45BC
#define ID_CHAPTERATOM 0xB6
#define ID_CHAPTERUID 0x73C4
#define ID_CHAPTERTIMESTART 0x91
#define ID_CHAPTERTIMEEND 0x92
#define ID_CHAPTERDISPLAY 0x80
#define ID_CHAPSTRING 0x85
#define ID_CHAPLANGUAGE 0x437C
#define ID_CHAPLANGUAGEBCP47 0x437D
#define ID_TAGS 0x1254C367
#define ID_TAG 0x7373
#define ID_TARGETS 0x63C0
#define ID_TARGETTYPEVALUE 0x68CA
#define ID_TAGTRACKUID 0x63C5
#define ID_TAGEDITIONUID 0x63C9
#define ID_TAGCHAPTERUID 0x63C4
#define ID_TAGATTACHMENTUID 0x63C6
#define ID_SIMPLETAG 0x67C8
#define ID_TAGNAME 0x45A3
#define ID_TAGLANGUAGE 0x447A
#define ID_TAGLANGUAGEBCP47 0x447B
#define ID_TAGSTRING 0x4487

/* Message types of LibMkv.handleMessage */
#define MSG_PROGRESS 1
#define MSG_LOG 2
#define MSG_DONE 4
#define MSG_FAILED 5
#define MSG_INFO 7
#define MSG_ERROR 9

typedef struct {
    uint8_t *p;
    size_t n, cap;
} buf;

/* An EBML element. A leaf's bytes are in data (with a NUL after them), or, for a large one, at off
 * in fd. A master element has kids. */
typedef struct node {
    uint32_t id;
    int master;
    uint8_t *data;
    uint64_t size;
    int fd;
    uint64_t off;
    struct node **kids;
    int nkids, cap;
} node;

/* A frame of a frame list: its bytes are in data, or at off in the track's fd. ts and dur in ns;
 * dur < 0: none. */
typedef struct {
    int64_t ts, dur;
    uint8_t *data;
    uint64_t off;
    uint32_t size;
    int key;
} frame;

typedef struct mkv mkv;

typedef struct track {
    node *entry;        /* the TrackEntry with every edit */
    mkv *src;           /* the Matroska file whose clusters hold its blocks, or NULL: frame list */
    uint64_t src_num;   /* its TrackNumber there */
    frame *frames;      /* a frame list: MP4 samples or the frames of an added file */
    size_t nframes;
    int fd;             /* where frames without data are */
    uint8_t *blob;      /* memory that the frames' data point into */
    int skipped;
    int out_num;        /* its number in the file being written */
} track;

typedef struct {
    node *file;         /* the AttachedFile */
    int skipped;
} attached;

struct mkv {
    int fd;
    int type;           /* 1 Matroska, 2 MP4 */
    char doctype[16];
    node *info, *tags, *chapters;
    track **tracks;
    int ntracks;
    attached **atts;
    int natts;
    uint64_t scale;     /* TimestampScale */
    uint64_t clusters, seg_end;
    mkv **extra;        /* added Matroska files whose clusters hold added tracks' blocks */
    int nextra;
};

/* One block read from a cluster */
typedef struct {
    uint64_t num;
    int64_t ts;         /* ns */
    int64_t dur;        /* ns, or -1 */
    int simple, key;
    uint8_t *data;      /* the Block's bytes, header included */
    size_t size;
    node *group;        /* BlockGroup: its other children, or NULL */
} block;

typedef struct {
    mkv *m;
    uint64_t pos, cluster_end;
    int64_t cluster_ts;
    int in_cluster;
} creader;

/* util.c */
void buf_put(buf *b, const void *d, size_t n);
void buf_str(buf *b, const char *s);
void buf_printf(buf *b, const char *fmt, ...);
void buf_free(buf *b);
uint64_t random_uid(void);
int read_all(int fd, buf *b);
int write_all(int fd, const void *d, size_t n);
long report(int type, long level, const char *fmt, ...);
void format_time(char *out, int64_t ns, char sep);
int64_t parse_time(const char *s, const char **end);

/* ebml.c */
#define SIZE_UNKNOWN UINT64_MAX
int read_header(int fd, uint64_t pos, uint64_t end, uint32_t *id, uint64_t *size, int *len);
uint64_t read_vint(const uint8_t *p, size_t n, int *len);
node *node_new(uint32_t id);
node *node_leaf(uint32_t id, const void *d, size_t n);
node *node_copy(const node *n);
void node_add(node *parent, node *kid);
void node_insert(node *parent, int index, node *kid);
int node_index(const node *parent, const node *kid);
void node_remove(node *parent, node *kid);
void node_free(node *n);
node *node_find(const node *n, uint32_t id);
node *node_nth(const node *n, uint32_t id, int i);
int node_count(const node *n, uint32_t id);
uint64_t leaf_uint(const node *n);
uint64_t node_uint(const node *n, uint32_t id, uint64_t def);
double node_float(const node *n, uint32_t id, double def);
const char *node_str(const node *n, uint32_t id);
void node_set(node *n, uint32_t id, const void *d, size_t len);
void double_be(uint8_t *d, double v);
void node_set_uint(node *n, uint32_t id, uint64_t v);
void node_set_float(node *n, uint32_t id, double v);
void node_set_str(node *n, uint32_t id, const char *s);
void node_del(node *n, uint32_t id);
node *parse_element(int fd, uint32_t id, uint64_t pos, uint64_t size, int depth);
void put_id(buf *b, uint32_t id);
void put_size(buf *b, uint64_t size, int len);
void put_uint(buf *b, uint32_t id, uint64_t v);
void put_float(buf *b, uint32_t id, double v);
void put_elem(buf *b, uint32_t id, const void *d, size_t n);
void put_node(buf *b, const node *n);
int leaf_bytes(const node *n, buf *out);

/* matroska.c */
extern char mkv_error[512];
mkv *mkv_open_matroska(const char *name, int fd);
void mkv_fail(const char *fmt, ...);
void mkv_add_track(mkv *m, track *t);
int is_level1(uint32_t id);
void mkv_free(mkv *m);
track *track_new(mkv *m, node *entry);
void track_free(track *t);
void set_audio(node *entry, double rate, int channels);
attached *add_attached(mkv *m, node *file);
int creader_next(creader *r, block *b);
void block_free(block *b);
int split_lace(const uint8_t *d, size_t n, size_t hdr, const uint8_t **frames, size_t *sizes, int max);
size_t block_header_len(const uint8_t *d, size_t n);
const uint8_t *track_stripped(const track *t, size_t *len);

/* mp4.c */
mkv *mkv_open_mp4(const char *name, int fd);

/* import.c */
track *add_track_file(mkv *m, const char *name, int fd, int type);
node *read_chapter_file(const char *name, int fd);
int write_chapter_file(int fd, const node *edition);

/* write.c */
int write_mkv(mkv *m, const char *name, int fd);
int write_track(mkv *m, track *t, const char *name, int fd);

#endif
