/*
 * zentanix.c: the app's native library "zentanix-Jni" (libzentanix-Jni.so), written for this
 * project because the original library is not available. Plain JNI only (no Android NDK
 * library): it runs inside a desktop JVM under Robolectric as well as on a device.
 *
 * It implements every native method declared in com.pritetra.zentanix.util.InitializedData:
 *  - request payloads for every op: JSON text
 *      {"op":<part name>,"mobile":<stored>,"yzcode":<stored>,"sid":<session id>,
 *       "time":<ms>,"data":<the JSON object or the strings given>}
 *    written in pure ASCII (other characters as \uXXXX escapes);
 *  - heax(n) = "op<n>" (multipart part name of op n), hex(n) = profile field name (op 6);
 *  - getHttpPost(domain): new HttpPost(base + domain), base = Java system property
 *    "zentanix.server" (default "http://127.0.0.1:8765/");
 *  - getResults(body): the server answers Base64 of the UTF-8 JSON reply; this decodes it
 *    (a body that already is JSON text is passed through);
 *  - stored login (saveInfo/getMobile/getYzCode/getMyInfo/doSomething) and numbered slots
 *    (saveDates/getAsStringDates) kept in BasePreference's SharedPreferences, or in memory
 *    while BasePreference is not set up yet;
 *  - names (DB, TAB, app ids), URLs (ImageUri, mallUri), paths (getSDPath, getFile), Base64,
 *    MD5 and a few small helpers.
 * No secret of the original is used: every name here is a plain name of ours. The request
 * format is written down in README.md, "Request format".
 *
 * Class and method ids are looked up on each call (never cached): under Robolectric each
 * sandbox has its own class loader, and FindClass uses the loader of InitializedData.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <time.h>
#include <unistd.h>
#include <fcntl.h>
#include <errno.h>
#include <sys/stat.h>
#include <sys/time.h>

#define FN(name) Java_com_pritetra_zentanix_util_InitializedData_##name

#define DEFAULT_SERVER "http://127.0.0.1:8765/"
#define KEY_MOBILE "zx_mobile"
#define KEY_YZCODE "zx_yzcode"
#define SLOT_MYINFO 1

/* ------------------------------------------------------------------------------------------ */
/* Growable byte buffer                                                                        */

typedef struct {
    char *p;
    size_t n, cap;
    int oom;
} sbuf;

static void sb_init(sbuf *b) { b->p = NULL; b->n = 0; b->cap = 0; b->oom = 0; }

static void sb_free(sbuf *b) { free(b->p); sb_init(b); }

static int sb_grow(sbuf *b, size_t more) {
    size_t cap;
    char *np;
    if (b->oom) return 0;
    if (b->n + more + 1 <= b->cap) return 1;
    cap = b->cap ? b->cap : 256;
    while (cap < b->n + more + 1) cap *= 2;
    np = (char *) realloc(b->p, cap);
    if (!np) { b->oom = 1; return 0; }
    b->p = np;
    b->cap = cap;
    return 1;
}

static void sb_putn(sbuf *b, const char *s, size_t len) {
    if (!sb_grow(b, len)) return;
    memcpy(b->p + b->n, s, len);
    b->n += len;
    b->p[b->n] = 0;
}

static void sb_puts(sbuf *b, const char *s) { sb_putn(b, s, strlen(s)); }

static void sb_putc(sbuf *b, char c) { sb_putn(b, &c, 1); }

/* ------------------------------------------------------------------------------------------ */
/* JNI helpers                                                                                 */

/* Clears a pending Java exception; answers 1 if there was one. */
static int jexc(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static void jdel(JNIEnv *env, jobject o) {
    if (o) (*env)->DeleteLocalRef(env, o);
}

/* FindClass that answers NULL (and clears the error) when the class is absent. */
static jclass find_class(JNIEnv *env, const char *name) {
    jclass c = (*env)->FindClass(env, name);
    if (jexc(env)) return NULL;
    return c;
}

/* Returns the buffer as a Java String (the buffer holds ASCII only) and frees it. */
static jstring sb_result(JNIEnv *env, sbuf *b) {
    jstring s;
    if (b->oom) {
        jclass c;
        sb_free(b);
        c = find_class(env, "java/lang/OutOfMemoryError");
        if (c) (*env)->ThrowNew(env, c, "zentanix-Jni: out of memory");
        return NULL;
    }
    s = (*env)->NewStringUTF(env, b->p ? b->p : "");
    sb_free(b);
    return s;
}

/* Copies a Java string into a malloc'd modified-UTF-8 C string ("" for null). */
static char *jstr_dup(JNIEnv *env, jstring s) {
    const char *c;
    char *r;
    if (!s) return strdup("");
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) { jexc(env); return strdup(""); }
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* Calls o.toString() (any object). */
static jstring obj_to_string(JNIEnv *env, jobject o) {
    jclass oc;
    jmethodID m;
    jstring s;
    if (!o) return NULL;
    oc = find_class(env, "java/lang/Object");
    if (!oc) return NULL;
    m = (*env)->GetMethodID(env, oc, "toString", "()Ljava/lang/String;");
    jdel(env, oc);
    if (!m) { jexc(env); return NULL; }
    s = (jstring) (*env)->CallObjectMethod(env, o, m);
    if (jexc(env)) return NULL;
    return s;
}

/* ------------------------------------------------------------------------------------------ */
/* JSON text                                                                                   */

/*
 * Appends UTF-16 text. quoted: as a JSON string literal, every character outside printable
 * ASCII escaped. Not quoted (the text already is JSON): characters outside ASCII, which valid
 * JSON can only hold inside strings, become \uXXXX; everything else is copied as it is.
 */
static void sb_json_chars(sbuf *b, const jchar *s, jsize len, int quoted) {
    jsize i;
    char tmp[8];
    if (quoted) sb_putc(b, '"');
    for (i = 0; i < len; i++) {
        jchar c = s[i];
        if (quoted) {
            if (c == '"' || c == '\\') { sb_putc(b, '\\'); sb_putc(b, (char) c); }
            else if (c == '\n') sb_puts(b, "\\n");
            else if (c == '\r') sb_puts(b, "\\r");
            else if (c == '\t') sb_puts(b, "\\t");
            else if (c < 0x20 || c >= 0x7f) { snprintf(tmp, sizeof tmp, "\\u%04x", c); sb_puts(b, tmp); }
            else sb_putc(b, (char) c);
        } else {
            if (c >= 0x80) { snprintf(tmp, sizeof tmp, "\\u%04x", c); sb_puts(b, tmp); }
            else sb_putc(b, (char) c);
        }
    }
    if (quoted) sb_putc(b, '"');
}

static void sb_jstr(JNIEnv *env, sbuf *b, jstring s, int quoted) {
    const jchar *chars;
    jsize len;
    if (!s) { if (quoted) sb_puts(b, "\"\""); return; }
    len = (*env)->GetStringLength(env, s);
    chars = (*env)->GetStringChars(env, s, NULL);
    if (!chars) { jexc(env); if (quoted) sb_puts(b, "\"\""); return; }
    sb_json_chars(b, chars, len, quoted);
    (*env)->ReleaseStringChars(env, s, chars);
}

/* A quoted JSON string from a Java string ("" for null). */
static void sb_json_jstr(JNIEnv *env, sbuf *b, jstring s) { sb_jstr(env, b, s, 1); }

/* A quoted JSON string from an ASCII C string. */
static void sb_json_cstr(sbuf *b, const char *s) {
    sb_putc(b, '"');
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') { sb_putc(b, '\\'); sb_putc(b, (char) c); }
        else if (c < 0x20) { char tmp[8]; snprintf(tmp, sizeof tmp, "\\u%04x", c); sb_puts(b, tmp); }
        else sb_putc(b, (char) c);
    }
    sb_putc(b, '"');
}

/* A JSON value from an org.json object (its toString()); "{}" for null. */
static void sb_json_object(JNIEnv *env, sbuf *b, jobject o) {
    jstring s = obj_to_string(env, o);
    if (!s) { sb_puts(b, "{}"); return; }
    if ((*env)->GetStringLength(env, s) == 0) sb_puts(b, "{}");
    else sb_jstr(env, b, s, 0);
    jdel(env, s);
}

/* ------------------------------------------------------------------------------------------ */
/* Key/value storage: BasePreference (SharedPreferences "mt") or, until it is set up, memory.   */

typedef struct mem_entry {
    char *key;
    jchar *val;
    jsize len;
    struct mem_entry *next;
} mem_entry;

static pthread_mutex_t mem_lock = PTHREAD_MUTEX_INITIALIZER;
static mem_entry *mem_head = NULL;

/* BasePreference's class when its SharedPreferences is ready, else NULL. */
static jclass pref_class(JNIEnv *env) {
    jclass c = find_class(env, "com/pritetra/zentanix/util/BasePreference");
    jfieldID f;
    jobject p;
    if (!c) return NULL;
    f = (*env)->GetStaticFieldID(env, c, "preference", "Landroid/content/SharedPreferences;");
    if (!f) { jexc(env); jdel(env, c); return NULL; }
    p = (*env)->GetStaticObjectField(env, c, f);
    if (!p) { jdel(env, c); return NULL; }
    jdel(env, p);
    return c;
}

/* The stored string for key, "" when absent (never NULL unless out of memory). */
static jstring store_get(JNIEnv *env, const char *key) {
    jclass c = pref_class(env);
    mem_entry *e;
    jstring v = NULL;
    if (c) {
        jmethodID m = (*env)->GetStaticMethodID(env, c, "getAsString",
                "(Ljava/lang/String;)Ljava/lang/String;");
        if (m) {
            jstring k = (*env)->NewStringUTF(env, key);
            v = (jstring) (*env)->CallStaticObjectMethod(env, c, m, k);
            jdel(env, k);
            if (!jexc(env)) {
                jdel(env, c);
                return v ? v : (*env)->NewStringUTF(env, "");
            }
            v = NULL;
        } else {
            jexc(env);
        }
        jdel(env, c);
    }
    pthread_mutex_lock(&mem_lock);
    for (e = mem_head; e; e = e->next) {
        if (strcmp(e->key, key) == 0) break;
    }
    if (e) v = (*env)->NewString(env, e->val, e->len);
    pthread_mutex_unlock(&mem_lock);
    return v ? v : (*env)->NewStringUTF(env, "");
}

static void mem_put(JNIEnv *env, const char *key, jstring value) {
    mem_entry *e;
    jsize len = value ? (*env)->GetStringLength(env, value) : 0;
    jchar *copy = (jchar *) malloc(sizeof(jchar) * (len + 1));
    if (!copy) return;
    if (len > 0) (*env)->GetStringRegion(env, value, 0, len, copy);
    pthread_mutex_lock(&mem_lock);
    for (e = mem_head; e; e = e->next) {
        if (strcmp(e->key, key) == 0) break;
    }
    if (!e) {
        e = (mem_entry *) calloc(1, sizeof(mem_entry));
        if (!e || !(e->key = strdup(key))) {
            free(e);
            free(copy);
            pthread_mutex_unlock(&mem_lock);
            return;
        }
        e->next = mem_head;
        mem_head = e;
    } else {
        free(e->val);
    }
    e->val = copy;
    e->len = len;
    pthread_mutex_unlock(&mem_lock);
}

/* Stores value (NULL stores "") under key. */
static void store_put(JNIEnv *env, const char *key, jstring value) {
    jclass c = pref_class(env);
    if (c) {
        jmethodID m = (*env)->GetStaticMethodID(env, c, "saveAsString",
                "(Ljava/lang/String;Ljava/lang/String;)V");
        if (m) {
            jstring k = (*env)->NewStringUTF(env, key);
            jstring empty = value ? NULL : (*env)->NewStringUTF(env, "");
            (*env)->CallStaticVoidMethod(env, c, m, k, value ? value : empty);
            jdel(env, k);
            jdel(env, empty);
            if (!jexc(env)) { jdel(env, c); return; }
        } else {
            jexc(env);
        }
        jdel(env, c);
    }
    mem_put(env, key, value);
}

static void store_clear(JNIEnv *env, const char *key) {
    jstring empty = (*env)->NewStringUTF(env, "");
    store_put(env, key, empty);
    jdel(env, empty);
}

static void slot_key(char *buf, size_t size, int slot) { snprintf(buf, size, "zx_slot_%d", slot); }

/* 1 when the stored value under key is a non-empty string. */
static int store_has(JNIEnv *env, const char *key) {
    jstring v = store_get(env, key);
    int r = v && (*env)->GetStringLength(env, v) > 0;
    jdel(env, v);
    return r;
}

static int logged_in(JNIEnv *env) { return store_has(env, KEY_MOBILE) && store_has(env, KEY_YZCODE); }

/* ------------------------------------------------------------------------------------------ */
/* Session id, state, server base                                                              */

static char g_sid[33];
static pthread_once_t g_sid_once = PTHREAD_ONCE_INIT;
static volatile int g_on = 0;

static void make_sid(void) {
    unsigned char raw[16];
    int i, ok = 0;
    int fd = open("/dev/urandom", O_RDONLY);
    if (fd >= 0) {
        ok = read(fd, raw, sizeof raw) == (ssize_t) sizeof raw;
        close(fd);
    }
    if (!ok) {
        struct timeval tv;
        unsigned int seed;
        gettimeofday(&tv, NULL);
        seed = (unsigned int) (tv.tv_sec ^ tv.tv_usec ^ (getpid() << 16));
        for (i = 0; i < 16; i++) raw[i] = (unsigned char) (rand_r(&seed) >> 7);
    }
    for (i = 0; i < 16; i++) snprintf(g_sid + 2 * i, 3, "%02x", raw[i]);
}

static const char *session_id(void) {
    pthread_once(&g_sid_once, make_sid);
    return g_sid;
}

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

/* System.getProperty(name, def) as a malloc'd C string. */
static char *system_property(JNIEnv *env, const char *name, const char *def) {
    jclass c = find_class(env, "java/lang/System");
    jmethodID m;
    jstring k, d, v;
    char *r;
    if (!c) return strdup(def);
    m = (*env)->GetStaticMethodID(env, c, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (!m) { jexc(env); jdel(env, c); return strdup(def); }
    k = (*env)->NewStringUTF(env, name);
    d = (*env)->NewStringUTF(env, def);
    v = (jstring) (*env)->CallStaticObjectMethod(env, c, m, k, d);
    if (jexc(env)) v = NULL;
    r = v ? jstr_dup(env, v) : strdup(def);
    jdel(env, k);
    jdel(env, d);
    jdel(env, v);
    jdel(env, c);
    return r;
}

/* The server base URL, always ending in '/' (malloc'd). */
static char *server_base(JNIEnv *env) {
    char *v = system_property(env, "zentanix.server", DEFAULT_SERVER);
    char *start = v, *end, *r;
    size_t len;
    while (*start == ' ' || *start == '\t') start++;
    end = start + strlen(start);
    while (end > start && (end[-1] == ' ' || end[-1] == '\t' || end[-1] == '\n' || end[-1] == '\r')) end--;
    len = (size_t) (end - start);
    if (len == 0) { free(v); return strdup(DEFAULT_SERVER); }
    r = (char *) malloc(len + 2);
    if (!r) { free(v); return strdup(DEFAULT_SERVER); }
    memcpy(r, start, len);
    if (r[len - 1] != '/') r[len++] = '/';
    r[len] = 0;
    free(v);
    return r;
}

/* base + path (path's leading slashes dropped) as a Java String. */
static jstring server_url(JNIEnv *env, const char *path) {
    char *base = server_base(env);
    sbuf b;
    jstring r;
    sb_init(&b);
    while (*path == '/') path++;
    sb_puts(&b, base);
    sb_puts(&b, path);
    free(base);
    /* modified UTF-8 in, modified UTF-8 out: exact */
    if (b.oom) return sb_result(env, &b);
    r = (*env)->NewStringUTF(env, b.p);
    sb_free(&b);
    return r;
}

/* ------------------------------------------------------------------------------------------ */
/* Base64 and MD5                                                                              */

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static void b64_encode(sbuf *b, const unsigned char *in, size_t len) {
    size_t i;
    char q[4];
    for (i = 0; i + 2 < len; i += 3) {
        q[0] = B64[in[i] >> 2];
        q[1] = B64[((in[i] & 3) << 4) | (in[i + 1] >> 4)];
        q[2] = B64[((in[i + 1] & 15) << 2) | (in[i + 2] >> 6)];
        q[3] = B64[in[i + 2] & 63];
        sb_putn(b, q, 4);
    }
    if (len - i == 1) {
        q[0] = B64[in[i] >> 2];
        q[1] = B64[(in[i] & 3) << 4];
        q[2] = '=';
        q[3] = '=';
        sb_putn(b, q, 4);
    } else if (len - i == 2) {
        q[0] = B64[in[i] >> 2];
        q[1] = B64[((in[i] & 3) << 4) | (in[i + 1] >> 4)];
        q[2] = B64[(in[i + 1] & 15) << 2];
        q[3] = '=';
        sb_putn(b, q, 4);
    }
}

static int b64_value(unsigned char c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+' || c == '-') return 62;
    if (c == '/' || c == '_') return 63;
    return -1;
}

/*
 * Decodes Base64 (standard or URL-safe alphabet, whitespace ignored, padding optional) into
 * out (at least len*3/4+3 bytes). Answers the byte count, or -1 if the text is not Base64.
 */
static long b64_decode(const char *in, size_t len, unsigned char *out) {
    size_t i;
    long n = 0;
    unsigned int acc = 0;
    int bits = 0, pad = 0, digits = 0;
    for (i = 0; i < len; i++) {
        unsigned char c = (unsigned char) in[i];
        int v;
        if (c == ' ' || c == '\n' || c == '\r' || c == '\t') continue;
        if (c == '=') { pad++; continue; }
        if (pad) return -1;
        v = b64_value(c);
        if (v < 0) return -1;
        digits++;
        acc = (acc << 6) | (unsigned int) v;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[n++] = (unsigned char) ((acc >> bits) & 0xff);
        }
    }
    if (pad > 2 || digits % 4 == 1) return -1;
    return n;
}

/* MD5 of bytes as 32 lowercase hex characters, through java.security.MessageDigest. */
static jstring md5_hex(JNIEnv *env, jbyteArray bytes) {
    jclass c = find_class(env, "java/security/MessageDigest");
    jmethodID getInstance, digest;
    jstring alg;
    jobject md;
    jbyteArray out;
    jbyte d[16];
    char hex[33];
    int i;
    if (!c || !bytes) { jdel(env, c); return NULL; }
    getInstance = (*env)->GetStaticMethodID(env, c, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    digest = (*env)->GetMethodID(env, c, "digest", "([B)[B");
    if (!getInstance || !digest) { jexc(env); jdel(env, c); return NULL; }
    alg = (*env)->NewStringUTF(env, "MD5");
    md = (*env)->CallStaticObjectMethod(env, c, getInstance, alg);
    jdel(env, alg);
    if (jexc(env) || !md) { jdel(env, c); return NULL; }
    out = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, bytes);
    jdel(env, md);
    jdel(env, c);
    if (jexc(env) || !out) return NULL;
    if ((*env)->GetArrayLength(env, out) != 16) { jdel(env, out); return NULL; }
    (*env)->GetByteArrayRegion(env, out, 0, 16, d);
    jdel(env, out);
    for (i = 0; i < 16; i++) snprintf(hex + 2 * i, 3, "%02x", (unsigned char) d[i]);
    return (*env)->NewStringUTF(env, hex);
}

static jbyteArray to_bytes(JNIEnv *env, const char *s, size_t len) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize) len);
    if (a && len) (*env)->SetByteArrayRegion(env, a, 0, (jsize) len, (const jbyte *) s);
    return a;
}

/* ------------------------------------------------------------------------------------------ */
/* Context and paths                                                                           */

/* InitializedData.mContext (a local reference) or NULL. */
static jobject app_context(JNIEnv *env, jclass clazz) {
    jfieldID f = (*env)->GetStaticFieldID(env, clazz, "mContext", "Landroid/content/Context;");
    if (!f) { jexc(env); return NULL; }
    return (*env)->GetStaticObjectField(env, clazz, f);
}

/* Calls a no-argument / one-String-argument method on obj answering an object. */
static jobject call_obj0(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass c;
    jmethodID m;
    jobject r;
    if (!obj) return NULL;
    c = (*env)->GetObjectClass(env, obj);
    m = (*env)->GetMethodID(env, c, name, sig);
    jdel(env, c);
    if (!m) { jexc(env); return NULL; }
    r = (*env)->CallObjectMethod(env, obj, m);
    if (jexc(env)) return NULL;
    return r;
}

static jobject call_obj1(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject arg) {
    jclass c;
    jmethodID m;
    jobject r;
    if (!obj) return NULL;
    c = (*env)->GetObjectClass(env, obj);
    m = (*env)->GetMethodID(env, c, name, sig);
    jdel(env, c);
    if (!m) { jexc(env); return NULL; }
    r = (*env)->CallObjectMethod(env, obj, m, arg);
    if (jexc(env)) return NULL;
    return r;
}

/* The download directory with a trailing '/', malloc'd: the app's external files directory,
 * else its files directory, else <java.io.tmpdir>/zentanix. */
static char *sd_path(JNIEnv *env, jclass clazz) {
    jobject ctx = app_context(env, clazz);
    jobject dir = NULL;
    jstring path = NULL;
    char *p = NULL, *r;
    size_t len;
    if (ctx) {
        dir = call_obj1(env, ctx, "getExternalFilesDir", "(Ljava/lang/String;)Ljava/io/File;", NULL);
        if (!dir) dir = call_obj0(env, ctx, "getFilesDir", "()Ljava/io/File;");
        if (dir) path = (jstring) call_obj0(env, dir, "getAbsolutePath", "()Ljava/lang/String;");
        if (path) p = jstr_dup(env, path);
        jdel(env, path);
        jdel(env, dir);
        jdel(env, ctx);
    }
    if (!p || !*p) {
        char *tmp = system_property(env, "java.io.tmpdir", "/tmp");
        free(p);
        p = (char *) malloc(strlen(tmp) + 16);
        if (!p) { free(tmp); return strdup("/tmp/"); }
        sprintf(p, "%s/zentanix", tmp);
        free(tmp);
        mkdir(p, 0700);
    }
    len = strlen(p);
    r = (char *) malloc(len + 2);
    if (!r) return p;
    memcpy(r, p, len + 1);
    if (len == 0 || r[len - 1] != '/') { r[len] = '/'; r[len + 1] = 0; }
    free(p);
    return r;
}

/* ------------------------------------------------------------------------------------------ */
/* Payloads                                                                                    */

/* Writes {"op":..,"mobile":..,"yzcode":..,"sid":..,"time":..,"data": ; op_j wins over op_c. */
static void payload_begin(JNIEnv *env, sbuf *b, jstring op_j, const char *op_c) {
    jstring v;
    char tmp[32];
    sb_puts(b, "{\"op\":");
    if (op_j) sb_json_jstr(env, b, op_j); else sb_json_cstr(b, op_c);
    v = store_get(env, KEY_MOBILE);
    sb_puts(b, ",\"mobile\":");
    sb_json_jstr(env, b, v);
    jdel(env, v);
    v = store_get(env, KEY_YZCODE);
    sb_puts(b, ",\"yzcode\":");
    sb_json_jstr(env, b, v);
    jdel(env, v);
    sb_puts(b, ",\"sid\":");
    sb_json_cstr(b, session_id());
    snprintf(tmp, sizeof tmp, "%lld", now_ms());
    sb_puts(b, ",\"time\":");
    sb_puts(b, tmp);
    sb_puts(b, ",\"data\":");
}

static jstring payload_end(JNIEnv *env, sbuf *b) {
    sb_putc(b, '}');
    return sb_result(env, b);
}

/* Payload whose data is an org.json object. */
static jstring payload_json(JNIEnv *env, jstring op, jobject json) {
    sbuf b;
    sb_init(&b);
    payload_begin(env, &b, op, "");
    sb_json_object(env, &b, json);
    return payload_end(env, &b);
}

/* Payload with an empty data object. */
static jstring payload_empty(JNIEnv *env, jstring op_j, const char *op_c) {
    sbuf b;
    sb_init(&b);
    payload_begin(env, &b, op_j, op_c);
    sb_puts(&b, "{}");
    return payload_end(env, &b);
}

/* ------------------------------------------------------------------------------------------ */
/* Names                                                                                       */

JNIEXPORT jstring JNICALL FN(DB)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "zentanix.db");
}

JNIEXPORT jstring JNICALL FN(TAB)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "search_history");
}

JNIEXPORT jstring JNICALL FN(getAPPID)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "zentanix-analytics");
}

JNIEXPORT jstring JNICALL FN(getADDID)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "zentanix-wechat");
}

/* Multipart part name of op n (also the "op" of its payload). */
JNIEXPORT jstring JNICALL FN(heax)(JNIEnv *env, jclass clazz, jint n) {
    char tmp[24];
    (void) clazz;
    snprintf(tmp, sizeof tmp, "op%d", (int) n);
    return (*env)->NewStringUTF(env, tmp);
}

/* Part name / field name of profile field n (op 6): the myinfo key it changes. */
JNIEXPORT jstring JNICALL FN(hex)(JNIEnv *env, jclass clazz, jint n) {
    static const char *const names[] = {
        NULL, "username", "realname", "address", "identification", "email", "src"
    };
    char tmp[24];
    (void) clazz;
    if (n >= 1 && n <= 6) return (*env)->NewStringUTF(env, names[n]);
    snprintf(tmp, sizeof tmp, "field%d", (int) n);
    return (*env)->NewStringUTF(env, tmp);
}

/* ------------------------------------------------------------------------------------------ */
/* Server addresses                                                                            */

JNIEXPORT jobject JNICALL FN(getHttpPost)(JNIEnv *env, jclass clazz, jstring domain) {
    char *d = jstr_dup(env, domain);
    jstring url = server_url(env, d);
    jclass c;
    jmethodID ctor;
    jobject post;
    (void) clazz;
    free(d);
    if (!url) return NULL;
    /* A missing HttpPost class is left as the pending NoClassDefFoundError for the caller. */
    c = (*env)->FindClass(env, "org/apache/http/client/methods/HttpPost");
    if (!c) { jdel(env, url); return NULL; }
    ctor = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V");
    if (!ctor) { jdel(env, c); jdel(env, url); return NULL; }
    post = (*env)->NewObject(env, c, ctor, url);
    jdel(env, c);
    jdel(env, url);
    return post;
}

/* URL of a server image: base + "images/" + name (a full URL is answered as it is). */
JNIEXPORT jstring JNICALL FN(ImageUri)(JNIEnv *env, jclass clazz, jstring imgName) {
    char *name;
    sbuf b;
    jstring r;
    (void) clazz;
    if (!imgName) return (*env)->NewStringUTF(env, "");
    name = jstr_dup(env, imgName);
    if (!*name) { free(name); return (*env)->NewStringUTF(env, ""); }
    if (strncmp(name, "http://", 7) == 0 || strncmp(name, "https://", 8) == 0
            || strncmp(name, "file:", 5) == 0 || strncmp(name, "content:", 8) == 0) {
        free(name);
        return (jstring) (*env)->NewLocalRef(env, imgName);
    }
    sb_init(&b);
    sb_puts(&b, "images/");
    sb_puts(&b, name[0] == '/' ? name + 1 : name);
    free(name);
    if (b.oom) return sb_result(env, &b);
    r = server_url(env, b.p);
    sb_free(&b);
    return r;
}

/* Base URL of mall images; callers append path + "/" + name. */
JNIEXPORT jstring JNICALL FN(mallUri)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return server_url(env, "mall/");
}

/* ------------------------------------------------------------------------------------------ */
/* Replies                                                                                     */

/* The server answers Base64 of the UTF-8 JSON text; answers that JSON text. A body that is
 * not Base64 (for example plain JSON) is answered unchanged. */
JNIEXPORT jstring JNICALL FN(getResults)(JNIEnv *env, jclass clazz, jstring temp) {
    const char *s;
    size_t len, i = 0;
    unsigned char *out;
    long n;
    jbyteArray bytes;
    jclass sc;
    jmethodID ctor;
    jstring cs, r;
    (void) clazz;
    if (!temp) return NULL;
    s = (*env)->GetStringUTFChars(env, temp, NULL);
    if (!s) { jexc(env); return NULL; }
    len = strlen(s);
    while (i < len && (s[i] == ' ' || s[i] == '\n' || s[i] == '\r' || s[i] == '\t')) i++;
    if (i == len || s[i] == '{' || s[i] == '[') {
        (*env)->ReleaseStringUTFChars(env, temp, s);
        return (jstring) (*env)->NewLocalRef(env, temp);
    }
    out = (unsigned char *) malloc(len * 3 / 4 + 4);
    if (!out) {
        (*env)->ReleaseStringUTFChars(env, temp, s);
        return (jstring) (*env)->NewLocalRef(env, temp);
    }
    n = b64_decode(s, len, out);
    (*env)->ReleaseStringUTFChars(env, temp, s);
    if (n < 0) {
        free(out);
        return (jstring) (*env)->NewLocalRef(env, temp);
    }
    bytes = to_bytes(env, (const char *) out, (size_t) n);
    free(out);
    if (!bytes) return NULL;
    sc = find_class(env, "java/lang/String");
    if (!sc) { jdel(env, bytes); return NULL; }
    ctor = (*env)->GetMethodID(env, sc, "<init>", "([BLjava/lang/String;)V");
    cs = (*env)->NewStringUTF(env, "UTF-8");
    r = ctor ? (jstring) (*env)->NewObject(env, sc, ctor, bytes, cs) : NULL;
    if (jexc(env)) r = NULL;
    jdel(env, cs);
    jdel(env, sc);
    jdel(env, bytes);
    return r;
}

/* ------------------------------------------------------------------------------------------ */
/* Storage                                                                                     */

JNIEXPORT void JNICALL FN(saveDates)(JNIEnv *env, jclass clazz, jint key, jstring value) {
    char k[32];
    (void) clazz;
    slot_key(k, sizeof k, (int) key);
    store_put(env, k, value);
}

/* The string stored in slot key; "" when nothing is stored. */
JNIEXPORT jstring JNICALL FN(getAsStringDates)(JNIEnv *env, jclass clazz, jint key) {
    char k[32];
    (void) clazz;
    slot_key(k, sizeof k, (int) key);
    return store_get(env, k);
}

/* A stored string under a plain key name; "" when absent. */
JNIEXPORT jstring JNICALL FN(getNormalDatas)(JNIEnv *env, jclass clazz, jstring key) {
    char *k = jstr_dup(env, key);
    jstring r = store_get(env, k);
    (void) clazz;
    free(k);
    return r;
}

/* Stores the login after the server accepted it: the phone and the code it accepted. */
JNIEXPORT void JNICALL FN(saveInfo)(JNIEnv *env, jclass clazz, jstring str, jstring sdkversion) {
    (void) clazz;
    store_put(env, KEY_MOBILE, str);
    store_put(env, KEY_YZCODE, sdkversion);
    g_on = 1;
}

JNIEXPORT jstring JNICALL FN(getMobile)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return store_get(env, KEY_MOBILE);
}

JNIEXPORT jstring JNICALL FN(getYzCode)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return store_get(env, KEY_YZCODE);
}

/* The stored myinfo (slot 1) while a login is stored, else "". */
JNIEXPORT jstring JNICALL FN(getMyInfo)(JNIEnv *env, jclass clazz) {
    char k[32];
    (void) clazz;
    if (!logged_in(env)) return (*env)->NewStringUTF(env, "");
    slot_key(k, sizeof k, SLOT_MYINFO);
    return store_get(env, k);
}

/* After logout: forgets the stored login, myinfo and the user's lists (slots 1, 2, 4-12) and
 * drops the in-memory copies (InitializedData.myinfo, PublicData's instance). */
JNIEXPORT void JNICALL FN(doSomething)(JNIEnv *env, jclass clazz) {
    static const int user_slots[] = { 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    char k[32];
    size_t i;
    jfieldID f;
    jclass pd;
    store_clear(env, KEY_MOBILE);
    store_clear(env, KEY_YZCODE);
    for (i = 0; i < sizeof user_slots / sizeof user_slots[0]; i++) {
        slot_key(k, sizeof k, user_slots[i]);
        store_clear(env, k);
    }
    g_on = 0;
    f = (*env)->GetStaticFieldID(env, clazz, "myinfo", "Lorg/json/JSONObject;");
    if (f) (*env)->SetStaticObjectField(env, clazz, f, NULL); else jexc(env);
    pd = find_class(env, "com/pritetra/zentanix/util/PublicData");
    if (pd) {
        f = (*env)->GetStaticFieldID(env, pd, "publicData", "Lcom/pritetra/zentanix/util/PublicData;");
        if (f) (*env)->SetStaticObjectField(env, pd, f, NULL); else jexc(env);
        jdel(env, pd);
    }
}

/* Marks the app as working (heartbeats on every location fix). */
JNIEXPORT void JNICALL FN(setON)(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    g_on = 1;
}

/* 1 while a login is stored (or after setON), else 0. */
JNIEXPORT jint JNICALL FN(getState)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    if (g_on) return 1;
    return logged_in(env) ? 1 : 0;
}

/* ------------------------------------------------------------------------------------------ */
/* Paths and checks                                                                            */

JNIEXPORT jstring JNICALL FN(getSDPath)(JNIEnv *env, jclass clazz) {
    char *p = sd_path(env, clazz);
    jstring r = (*env)->NewStringUTF(env, p ? p : "/tmp/");
    free(p);
    return r;
}

/* File name of a downloaded update (inside getSDPath()). */
JNIEXPORT jstring JNICALL FN(getFile)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "zentanix-update.apk");
}

/* "ok" when the download directory exists (it is made if missing) and is writable, else "". */
JNIEXPORT jstring JNICALL FN(checkFiles)(JNIEnv *env, jclass clazz) {
    char *p = sd_path(env, clazz);
    struct stat st;
    int ok;
    if (!p) return (*env)->NewStringUTF(env, "");
    if (stat(p, &st) != 0) mkdir(p, 0700);
    ok = stat(p, &st) == 0 && S_ISDIR(st.st_mode) && access(p, W_OK) == 0;
    free(p);
    return (*env)->NewStringUTF(env, ok ? "ok" : "");
}

/* The TracerPid of this process ("0" when no debugger or tracer is attached). */
JNIEXPORT jstring JNICALL FN(checkPipes)(JNIEnv *env, jclass clazz) {
    char line[256], pid[32] = "0";
    FILE *f = fopen("/proc/self/status", "r");
    (void) clazz;
    if (f) {
        while (fgets(line, sizeof line, f)) {
            if (strncmp(line, "TracerPid:", 10) == 0) {
                char *s = line + 10;
                size_t n = 0;
                while (*s == ' ' || *s == '\t') s++;
                while (s[n] >= '0' && s[n] <= '9' && n < sizeof pid - 1) n++;
                if (n) { memcpy(pid, s, n); pid[n] = 0; }
                break;
            }
        }
        fclose(f);
    }
    return (*env)->NewStringUTF(env, pid);
}

/* ------------------------------------------------------------------------------------------ */
/* Session id, signature, Base64, MD5, text helper                                             */

/* The session id of this process (InitializedData.SID; sent as "sid" in every payload). */
JNIEXPORT jstring JNICALL FN(getJniData)(JNIEnv *env, jclass clazz, jobject objectFolder) {
    (void) clazz;
    (void) objectFolder;
    return (*env)->NewStringUTF(env, session_id());
}

/* MD5 (hex) of the app's package name: an identification of the app build. */
JNIEXPORT jstring JNICALL FN(getSignData)(JNIEnv *env, jclass clazz, jobject context) {
    jstring pkg = (jstring) call_obj0(env, context, "getPackageName", "()Ljava/lang/String;");
    char *p = pkg ? jstr_dup(env, pkg) : strdup("com.zentanix");
    jbyteArray bytes = p ? to_bytes(env, p, strlen(p)) : NULL;
    jstring r = bytes ? md5_hex(env, bytes) : NULL;
    (void) clazz;
    free(p);
    jdel(env, bytes);
    jdel(env, pkg);
    return r;
}

JNIEXPORT jstring JNICALL FN(getInfoMD5)(JNIEnv *env, jclass clazz, jbyteArray getCode) {
    (void) clazz;
    if (!getCode) return NULL;
    return md5_hex(env, getCode);
}

/* Base64 (standard alphabet, padded, no line breaks) of bytes. */
JNIEXPORT jstring JNICALL FN(enBase)(JNIEnv *env, jclass clazz, jbyteArray getCode) {
    jsize len;
    jbyte *data;
    sbuf b;
    (void) clazz;
    if (!getCode) return NULL;
    len = (*env)->GetArrayLength(env, getCode);
    data = (*env)->GetByteArrayElements(env, getCode, NULL);
    if (!data) { jexc(env); return NULL; }
    sb_init(&b);
    sb_puts(&b, "");
    b64_encode(&b, (const unsigned char *) data, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, getCode, data, JNI_ABORT);
    return sb_result(env, &b);
}

/* Bytes of Base64 text (whitespace ignored); null when the text is not Base64. */
JNIEXPORT jbyteArray JNICALL FN(deBase)(JNIEnv *env, jclass clazz, jstring txt) {
    const char *s;
    unsigned char *out;
    long n;
    size_t len;
    jbyteArray r;
    (void) clazz;
    if (!txt) return NULL;
    s = (*env)->GetStringUTFChars(env, txt, NULL);
    if (!s) { jexc(env); return NULL; }
    len = strlen(s);
    out = (unsigned char *) malloc(len * 3 / 4 + 4);
    if (!out) { (*env)->ReleaseStringUTFChars(env, txt, s); return NULL; }
    n = b64_decode(s, len, out);
    (*env)->ReleaseStringUTFChars(env, txt, s);
    r = n < 0 ? NULL : to_bytes(env, (const char *) out, (size_t) n);
    free(out);
    return r;
}

/* Each character XOR 't': the form in which myinfo carries realname, address, identification
 * and email (the same as FileTool.convertMD5, which undoes it). */
JNIEXPORT jstring JNICALL FN(JniString_11)(JNIEnv *env, jclass clazz, jstring sss) {
    jsize len, i;
    jchar *buf;
    jstring r;
    (void) clazz;
    if (!sss) return NULL;
    len = (*env)->GetStringLength(env, sss);
    buf = (jchar *) malloc(sizeof(jchar) * (len + 1));
    if (!buf) return NULL;
    (*env)->GetStringRegion(env, sss, 0, len, buf);
    for (i = 0; i < len; i++) buf[i] = (jchar) (buf[i] ^ 't');
    r = (*env)->NewString(env, buf, len);
    free(buf);
    return r;
}

/* ------------------------------------------------------------------------------------------ */
/* Payload natives                                                                             */

/* op 0 (load data): data = the device data (DeviceInfo.getDData()), or {"sign":sid}. */
JNIEXPORT jstring JNICALL FN(loadDatas)(JNIEnv *env, jclass clazz) {
    sbuf b;
    jclass dc = find_class(env, "com/zentanix/DeviceInfo");
    jobject dev = NULL;
    (void) clazz;
    if (dc) {
        jmethodID m = (*env)->GetStaticMethodID(env, dc, "getDData", "()Lorg/json/JSONObject;");
        if (m) {
            dev = (*env)->CallStaticObjectMethod(env, dc, m);
            if (jexc(env)) dev = NULL;
        } else {
            jexc(env);
        }
        jdel(env, dc);
    }
    sb_init(&b);
    payload_begin(env, &b, NULL, "op0");
    if (dev) {
        sb_json_object(env, &b, dev);
        jdel(env, dev);
    } else {
        sb_puts(&b, "{\"sign\":");
        sb_json_cstr(&b, session_id());
        sb_putc(&b, '}');
    }
    return payload_end(env, &b);
}

/* op 1 (heartbeat): data = {"city": Alarm_Location.GDloaction, "location": the saved city}. */
JNIEXPORT jstring JNICALL FN(getsexdatas)(JNIEnv *env, jclass clazz) {
    sbuf b;
    jstring city = NULL, loc = NULL;
    jclass c = find_class(env, "com/zentanix/Alarm_Location");
    (void) clazz;
    if (c) {
        jfieldID f = (*env)->GetStaticFieldID(env, c, "GDloaction", "Ljava/lang/String;");
        if (f) city = (jstring) (*env)->GetStaticObjectField(env, c, f); else jexc(env);
        jdel(env, c);
    }
    c = pref_class(env);
    if (c) {
        jmethodID m = (*env)->GetStaticMethodID(env, c, "getUserLoation", "()Ljava/lang/String;");
        if (m) {
            loc = (jstring) (*env)->CallStaticObjectMethod(env, c, m);
            if (jexc(env)) loc = NULL;
        } else {
            jexc(env);
        }
        jdel(env, c);
    }
    sb_init(&b);
    payload_begin(env, &b, NULL, "op1");
    sb_puts(&b, "{\"city\":");
    sb_json_jstr(env, &b, city);
    sb_puts(&b, ",\"location\":");
    sb_json_jstr(env, &b, loc);
    sb_putc(&b, '}');
    jdel(env, city);
    jdel(env, loc);
    return payload_end(env, &b);
}

/* op 2 (login): data = {"phone": username, "code": passwd}. */
JNIEXPORT jstring JNICALL FN(loginData)(JNIEnv *env, jclass clazz, jstring username, jstring passwd) {
    sbuf b;
    (void) clazz;
    sb_init(&b);
    payload_begin(env, &b, NULL, "op2");
    sb_puts(&b, "{\"phone\":");
    sb_json_jstr(env, &b, username);
    sb_puts(&b, ",\"code\":");
    sb_json_jstr(env, &b, passwd);
    sb_putc(&b, '}');
    return payload_end(env, &b);
}

/* op 7 (send a login code): data = {"phone": checkcode}. */
JNIEXPORT jstring JNICALL FN(getCode)(JNIEnv *env, jclass clazz, jstring checkcode) {
    sbuf b;
    (void) clazz;
    sb_init(&b);
    payload_begin(env, &b, NULL, "op7");
    sb_puts(&b, "{\"phone\":");
    sb_json_jstr(env, &b, checkcode);
    sb_putc(&b, '}');
    return payload_end(env, &b);
}

/* ops with no data of their own (3, 4, 5, 41, 48): data = {}. */
JNIEXPORT jstring JNICALL FN(getDataPackage)(JNIEnv *env, jclass clazz, jstring unit) {
    (void) clazz;
    return payload_empty(env, unit, "");
}

/* op 28 (refresh the user's data). */
JNIEXPORT jstring JNICALL FN(holdDatas)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return payload_empty(env, NULL, "op28");
}

/* op 40 (daily sign-in). */
JNIEXPORT jstring JNICALL FN(CheckInDatas)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return payload_empty(env, NULL, "op40");
}

/* op 47 (logout report). */
JNIEXPORT jstring JNICALL FN(getlogout)(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return payload_empty(env, NULL, "op47");
}

/* op 8 (feedback; message = heax(8)) and op 6 text (message = hex(n)): data = the text. */
JNIEXPORT jstring JNICALL FN(getStrData)(JNIEnv *env, jclass clazz, jstring dateString, jstring message) {
    sbuf b;
    (void) clazz;
    sb_init(&b);
    payload_begin(env, &b, message, "");
    sb_json_jstr(env, &b, dateString);
    return payload_end(env, &b);
}

/* op 6 avatar (header_url = hex(6), url = the image format): data = {"format":..,"part":"headimg"}. */
JNIEXPORT jstring JNICALL FN(getHeadImagDatas)(JNIEnv *env, jclass clazz, jstring url, jstring header_url) {
    sbuf b;
    (void) clazz;
    sb_init(&b);
    payload_begin(env, &b, header_url, "src");
    sb_puts(&b, "{\"format\":");
    sb_json_jstr(env, &b, url);
    sb_puts(&b, ",\"part\":\"headimg\"}");
    return payload_end(env, &b);
}

/* op 24 (goods detail; password = heax(24)): data = {"id": userid (the goods id)}. */
JNIEXPORT jstring JNICALL FN(getGoodsInfo)(JNIEnv *env, jclass clazz, jstring userid, jstring password) {
    sbuf b;
    (void) clazz;
    sb_init(&b);
    payload_begin(env, &b, password, "op24");
    sb_puts(&b, "{\"id\":");
    sb_json_jstr(env, &b, userid);
    sb_putc(&b, '}');
    return payload_end(env, &b);
}

/* The JSON-object payloads: data = the object given, op = the part name given. */
JNIEXPORT jstring JNICALL FN(getDataInfo)(JNIEnv *env, jclass clazz, jobject json, jstring crc) {
    (void) clazz;
    return payload_json(env, crc, json);
}

JNIEXPORT jstring JNICALL FN(getUnitPackage)(JNIEnv *env, jclass clazz, jobject json, jstring userid) {
    (void) clazz;
    return payload_json(env, userid, json);
}

JNIEXPORT jstring JNICALL FN(getComPackage)(JNIEnv *env, jclass clazz, jobject json, jstring userid) {
    (void) clazz;
    return payload_json(env, userid, json);
}

JNIEXPORT jstring JNICALL FN(getAddressInfo)(JNIEnv *env, jclass clazz, jobject json, jstring userid) {
    (void) clazz;
    return payload_json(env, userid, json);
}

JNIEXPORT jstring JNICALL FN(getGoodsOrderInfo)(JNIEnv *env, jclass clazz, jobject json, jstring crc) {
    (void) clazz;
    return payload_json(env, crc, json);
}

JNIEXPORT jstring JNICALL FN(txOrderInfo)(JNIEnv *env, jclass clazz, jobject json, jstring crc) {
    (void) clazz;
    return payload_json(env, crc, json);
}

JNIEXPORT jstring JNICALL FN(reqCharge)(JNIEnv *env, jclass clazz, jobject myJSON, jstring crc) {
    (void) clazz;
    return payload_json(env, crc, myJSON);
}

/*
 * The "fileinfo" part of an upload: {"count":n,"images":[{"part":"image<i>","format":"jpg",
 * "name":"<file name>"},..]} for the pairs image<i>/format<i> of json (n = json.length()/2).
 */
JNIEXPORT jstring JNICALL FN(getImagesInfo)(JNIEnv *env, jclass clazz, jobject json) {
    sbuf b;
    jint n = 0, i;
    jclass jc;
    jmethodID length = NULL, optString = NULL;
    char tmp[48];
    (void) clazz;
    if (json) {
        jc = (*env)->GetObjectClass(env, json);
        length = (*env)->GetMethodID(env, jc, "length", "()I");
        if (!length) jexc(env);
        optString = (*env)->GetMethodID(env, jc, "optString", "(Ljava/lang/String;)Ljava/lang/String;");
        if (!optString) jexc(env);
        jdel(env, jc);
        if (length && optString) {
            n = (*env)->CallIntMethod(env, json, length) / 2;
            if (jexc(env)) n = 0;
        }
    }
    sb_init(&b);
    snprintf(tmp, sizeof tmp, "{\"count\":%d,\"images\":[", (int) n);
    sb_puts(&b, tmp);
    for (i = 0; i < n; i++) {
        jstring key, format, path;
        char *f, *p, *name;
        snprintf(tmp, sizeof tmp, "format%d", (int) i);
        key = (*env)->NewStringUTF(env, tmp);
        format = (jstring) (*env)->CallObjectMethod(env, json, optString, key);
        if (jexc(env)) format = NULL;
        jdel(env, key);
        snprintf(tmp, sizeof tmp, "image%d", (int) i);
        key = (*env)->NewStringUTF(env, tmp);
        path = (jstring) (*env)->CallObjectMethod(env, json, optString, key);
        if (jexc(env)) path = NULL;
        jdel(env, key);
        f = jstr_dup(env, format);
        p = jstr_dup(env, path);
        name = strrchr(p, '/');
        name = name ? name + 1 : p;
        if (i > 0) sb_putc(&b, ',');
        snprintf(tmp, sizeof tmp, "{\"part\":\"image%d\",\"format\":", (int) i);
        sb_puts(&b, tmp);
        /* strings from modified UTF-8 go through Java again for exact escaping */
        {
            jstring fs = (*env)->NewStringUTF(env, f[0] == '.' ? f + 1 : f);
            jstring ns = (*env)->NewStringUTF(env, name);
            sb_json_jstr(env, &b, fs);
            sb_puts(&b, ",\"name\":");
            sb_json_jstr(env, &b, ns);
            jdel(env, fs);
            jdel(env, ns);
        }
        sb_putc(&b, '}');
        free(f);
        free(p);
        jdel(env, format);
        jdel(env, path);
    }
    sb_puts(&b, "]}");
    return sb_result(env, &b);
}
