/*
 * Stand-in for the WMI repository of a Windows host (shared by the stand-in libraries
 * DMWorkBenchJNI and WMIPropertyRetriever): reads the namespaces, classes, instances
 * and aggregator reports of the data file and looks them up. Nothing of the data is
 * in this code. The file is named by the system property wmi.stub.data; without it,
 * wmi-data.txt in the directory of the loaded library is read.
 */
#define _GNU_SOURCE
#include <ctype.h>
#include <dlfcn.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include "wmidata.h"

#define MAXF 16

static wd_data *g_data = NULL;
static pthread_mutex_t g_mutex = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

void wd_lock(void) { pthread_mutex_lock(&g_mutex); }
void wd_unlock(void) { pthread_mutex_unlock(&g_mutex); }

void *wd_grow(void *array, int count, size_t size)
{
    void *p = realloc(array, (count + 1) * size);
    if (p == NULL) { fprintf(stderr, "wmi stand-in: out of memory\n"); abort(); }
    memset((char *)p + count * size, 0, size);
    return p;
}

char *wd_strdup(const char *s)
{
    return s == NULL ? NULL : strdup(s);
}

char *wd_jstr(JNIEnv *env, jstring s)
{
    const char *c;
    char *r;
    if (s == NULL) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return NULL;
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static char *trim(char *s)
{
    char *e;
    while (isspace((unsigned char)*s)) s++;
    e = s + strlen(s);
    while (e > s && isspace((unsigned char)e[-1])) *--e = '\0';
    return s;
}

/* namespaces compare without case, '/' and '\' alike */
static int ns_equal(const char *a, const char *b)
{
    for (; *a && *b; a++, b++) {
        char x = *a == '/' ? '\\' : tolower((unsigned char)*a);
        char y = *b == '/' ? '\\' : tolower((unsigned char)*b);
        if (x != y) return 0;
    }
    return *a == *b;
}

int wd_find_ns(wd_data *d, const char *ns)
{
    int i;
    if (d->nns == 0) return -1;
    /* no namespace given: the first one of the file, as WMI's default namespace */
    if (ns == NULL || *ns == '\0') return 0;
    for (i = 0; i < d->nns; i++)
        if (ns_equal(d->ns[i], ns)) return i;
    return -1;
}

/* namespaces logged on in this run; kept past wd_release */
static char **g_logged = NULL;
static int g_nlogged = 0;

int wd_needs_logon(wd_data *d, const char *ns)
{
    int n = wd_find_ns(d, ns), i;
    if (n < 0 || d->ns_user[n] == NULL) return 0;
    for (i = 0; i < g_nlogged; i++)
        if (ns_equal(g_logged[i], d->ns[n])) return 0;
    return 1;
}

int wd_logon(wd_data *d, const char *ns, const char *user, const char *pwd)
{
    int n = wd_find_ns(d, ns);
    if (n < 0 || d->ns_user[n] == NULL) return 1;
    if (user == NULL || pwd == NULL || strcasecmp(user, d->ns_user[n]) != 0 || strcmp(pwd, d->ns_pwd[n]) != 0)
        return 0;
    if (wd_needs_logon(d, ns)) {
        g_logged = wd_grow(g_logged, g_nlogged, sizeof(char *));
        g_logged[g_nlogged++] = strdup(d->ns[n]);
    }
    return 1;
}

wd_class *wd_find_class(wd_data *d, int ns, const char *name)
{
    int i;
    if (ns < 0 || name == NULL) return NULL;
    for (i = 0; i < d->nclasses; i++) {
        wd_class *c = d->classes[i];
        if (!c->deleted && c->ns == ns && strcasecmp(c->name, name) == 0) return c;
    }
    return NULL;
}

int wd_is_below(wd_class *c, wd_class *ancestor)
{
    for (; c != NULL; c = c->parent)
        if (c == ancestor) return 1;
    return 0;
}

/* the chain from the root class down to c */
static int chain(wd_class *c, wd_class **out, int max)
{
    int n = 0, i;
    wd_class *p;
    for (p = c; p != NULL && n < max; p = p->parent) out[n++] = p;
    for (i = 0; i < n / 2; i++) { p = out[i]; out[i] = out[n - 1 - i]; out[n - 1 - i] = p; }
    return n;
}

int wd_all_props(wd_class *c, wd_prop ***out)
{
    wd_class *ch[64];
    wd_prop **r = NULL;
    int n = 0, k, i, j, len = chain(c, ch, 64);
    for (k = 0; k < len; k++)
        for (i = 0; i < ch[k]->nprops; i++) {
            wd_prop *p = &ch[k]->props[i];
            for (j = 0; j < n && strcasecmp(r[j]->name, p->name) != 0; j++)
                ;
            if (j == n) { r = wd_grow(r, n, sizeof(wd_prop *)); n++; }
            r[j] = p;           /* a subclass redefines what it inherits */
        }
    *out = r;
    return n;
}

int wd_all_methods(wd_class *c, wd_method ***out)
{
    wd_class *ch[64];
    wd_method **r = NULL;
    int n = 0, k, i, j, len = chain(c, ch, 64);
    for (k = 0; k < len; k++)
        for (i = 0; i < ch[k]->nmethods; i++) {
            wd_method *m = &ch[k]->methods[i];
            for (j = 0; j < n && strcasecmp(r[j]->name, m->name) != 0; j++)
                ;
            if (j == n) { r = wd_grow(r, n, sizeof(wd_method *)); n++; }
            r[j] = m;
        }
    *out = r;
    return n;
}

const char *wd_inst_value(wd_inst *in, const char *prop)
{
    int i;
    for (i = 0; i < in->nvals; i++)
        if (strcasecmp(in->vals[i].name, prop) == 0) return in->vals[i].value;
    return NULL;
}

int wd_deep_insts(wd_data *d, wd_class *c, wd_inst ***out)
{
    wd_inst **r = NULL;
    int n = 0, i, j;
    for (i = 0; i < d->nclasses; i++) {
        wd_class *s = d->classes[i];
        if (s->deleted || !wd_is_below(s, c)) continue;
        for (j = 0; j < s->ninsts; j++) {
            r = wd_grow(r, n, sizeof(wd_inst *));
            r[n++] = &s->insts[j];
        }
    }
    *out = r;
    return n;
}

/* values compare as numbers when both are numbers, otherwise as text without case (as WQL) */
int wd_values_equal(const char *a, const char *b)
{
    if (a == NULL || b == NULL) return a == b;
    return wd_values_compare(a, b) == 0;
}

/* nonzero if s is a number, or true/false (any case), which read as 1/0 */
static int number(const char *s, double *v)
{
    char *e;
    if (strcasecmp(s, "true") == 0) {
        *v = 1;
        return 1;
    }
    if (strcasecmp(s, "false") == 0) {
        *v = 0;
        return 1;
    }
    *v = strtod(s, &e);
    return *s && *e == '\0';
}

int wd_values_compare(const char *a, const char *b)
{
    double x, y;
    if (number(a, &x) && number(b, &y)) return x < y ? -1 : x > y;
    return strcasecmp(a, b);
}

/* ---- reading the data file ------------------------------------------------------------- */

static int split(char *line, char **f)
{
    int n = 0;
    char *p = line;
    for (;;) {
        char *bar = strchr(p, '|');
        if (bar != NULL) *bar = '\0';
        if (n < MAXF) f[n++] = trim(p);
        if (bar == NULL) break;
        p = bar + 1;
    }
    return n;
}

static void warn(const char *path, int line, const char *what)
{
    fprintf(stderr, "wmi stand-in: %s:%d: %s\n", path, line, what);
}

static void load_file(wd_data *d, const char *path)
{
    FILE *fp = fopen(path, "r");
    char buf[4096];
    char *f[MAXF];
    int lineno = 0, i, j;
    wd_class *cls = NULL;
    wd_method *meth = NULL;
    char *profile = NULL;

    if (fp == NULL) {
        fprintf(stderr, "wmi stand-in: cannot read data file %s\n", path);
        return;
    }
    while (fgets(buf, sizeof buf, fp) != NULL) {
        char *line = trim(buf), *rest, *kw;
        int n;
        lineno++;
        if (*line == '\0' || *line == '#') continue;
        rest = strchr(line, '|');
        rest = rest == NULL ? "" : rest + 1;
        /* a description is the rest of its line, bars included */
        if (strncasecmp(line, "description", 11) == 0 && (line[11] == '|' || isspace((unsigned char)line[11]))
            && cls != NULL) {
            free(cls->descr);
            cls->descr = strdup(trim(rest));
            continue;
        }
        n = split(line, f);
        kw = f[0];
        if (strcasecmp(kw, "namespace") == 0 && n >= 2) {
            d->ns = wd_grow(d->ns, d->nns, sizeof(char *));
            d->ns_user = wd_grow(d->ns_user, d->nns, sizeof(char *));
            d->ns_pwd = wd_grow(d->ns_pwd, d->nns, sizeof(char *));
            d->ns[d->nns++] = strdup(f[1]);
            cls = NULL; meth = NULL;
        } else if (strcasecmp(kw, "logon") == 0 && n >= 3 && d->nns > 0) {
            free(d->ns_user[d->nns - 1]); free(d->ns_pwd[d->nns - 1]);
            d->ns_user[d->nns - 1] = strdup(f[1]);
            d->ns_pwd[d->nns - 1] = strdup(f[2]);
        } else if (strcasecmp(kw, "class") == 0 && n >= 2 && d->nns > 0) {
            cls = calloc(1, sizeof(wd_class));
            cls->ns = d->nns - 1;
            cls->name = strdup(f[1]);
            cls->parent_name = (n >= 3 && *f[2]) ? strdup(f[2]) : NULL;
            cls->descr = strdup("");
            d->classes = wd_grow(d->classes, d->nclasses, sizeof(wd_class *));
            d->classes[d->nclasses++] = cls;
            meth = NULL;
        } else if (strcasecmp(kw, "property") == 0 && n >= 3 && cls != NULL) {
            wd_prop *p;
            cls->props = wd_grow(cls->props, cls->nprops, sizeof(wd_prop));
            p = &cls->props[cls->nprops++];
            p->name = strdup(f[1]);
            p->type = atoi(f[2]);
            p->key = n >= 4 && strcasecmp(f[3], "key") == 0;
        } else if (strcasecmp(kw, "method") == 0 && n >= 2 && cls != NULL) {
            cls->methods = wd_grow(cls->methods, cls->nmethods, sizeof(wd_method));
            meth = &cls->methods[cls->nmethods++];
            meth->name = strdup(f[1]);
            meth->is_static = n >= 3 && (strcasecmp(f[2], "static") == 0 || strcmp(f[2], "1") == 0);
        } else if (strcasecmp(kw, "param") == 0 && n >= 3 && meth != NULL) {
            meth->params = wd_grow(meth->params, meth->nparams, sizeof(wd_param));
            meth->params[meth->nparams].name = strdup(f[1]);
            meth->params[meth->nparams++].type = atoi(f[2]);
        } else if (strcasecmp(kw, "instance") == 0 && cls != NULL) {
            wd_inst *in;
            cls->insts = wd_grow(cls->insts, cls->ninsts, sizeof(wd_inst));
            in = &cls->insts[cls->ninsts++];
            for (i = 1; i < n; i++) {
                char *eq = strchr(f[i], '=');
                if (eq == NULL) { warn(path, lineno, "instance value without '='"); continue; }
                *eq = '\0';
                in->vals = wd_grow(in->vals, in->nvals, sizeof(wd_pair));
                in->vals[in->nvals].name = strdup(trim(f[i]));
                in->vals[in->nvals++].value = strdup(trim(eq + 1));
            }
        } else if (strcasecmp(kw, "profile") == 0 && n >= 2) {
            d->profiles = wd_grow(d->profiles, d->nprofiles, sizeof(char *));
            profile = d->profiles[d->nprofiles++] = strdup(f[1]);
            cls = NULL; meth = NULL;
        } else if ((strcasecmp(kw, "indication") == 0 && n >= 6)
                   || (strcasecmp(kw, "log") == 0 && n >= 7)) {
            wd_report *r;
            if (profile == NULL) { warn(path, lineno, "report outside a profile"); continue; }
            d->reports = wd_grow(d->reports, d->nreports, sizeof(wd_report));
            r = &d->reports[d->nreports++];
            r->kind = tolower((unsigned char)kw[0]) == 'i' ? 'i' : 'l';
            r->profile = profile;
            for (j = 0; j < (r->kind == 'i' ? 5 : 6); j++) r->f[j] = strdup(f[j + 1]);
        } else {
            warn(path, lineno, "line not understood");
        }
    }
    fclose(fp);
    /* resolve the parents within each namespace */
    for (i = 0; i < d->nclasses; i++) {
        wd_class *c = d->classes[i];
        if (c->parent_name == NULL) continue;
        c->parent = wd_find_class(d, c->ns, c->parent_name);
        if (c->parent == NULL || wd_is_below(c->parent, c)) {
            c->parent = NULL;
            fprintf(stderr, "wmi stand-in: %s: parent %s of class %s not found\n",
                    path, c->parent_name, c->name);
        }
    }
}

/* the data file: system property wmi.stub.data, else wmi-data.txt beside this library */
static char *data_path(JNIEnv *env)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                    "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    jstring key, val = NULL;
    char *r = NULL;
    Dl_info info;

    if (get != NULL) {
        key = (*env)->NewStringUTF(env, "wmi.stub.data");
        val = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, key);
        (*env)->DeleteLocalRef(env, key);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (val != NULL) {
        r = wd_jstr(env, val);
        (*env)->DeleteLocalRef(env, val);
        if (r != NULL && *r != '\0') return r;
        free(r);
    }
    if (dladdr((void *)data_path, &info) && info.dli_fname != NULL) {
        const char *slash = strrchr(info.dli_fname, '/');
        size_t dir = slash == NULL ? 0 : (size_t)(slash - info.dli_fname + 1);
        r = malloc(dir + 16);
        memcpy(r, info.dli_fname, dir);
        strcpy(r + dir, "wmi-data.txt");
        return r;
    }
    return strdup("wmi-data.txt");
}

wd_data *wd_get(JNIEnv *env)
{
    wd_lock();
    if (g_data == NULL) {
        char *path = data_path(env);
        g_data = calloc(1, sizeof(wd_data));
        load_file(g_data, path);
        free(path);
    }
    wd_unlock();
    return g_data;
}

void wd_release(void)
{
    int i, j, k;
    wd_data *d;
    wd_lock();
    d = g_data;
    g_data = NULL;
    wd_unlock();
    if (d == NULL) return;
    for (i = 0; i < d->nns; i++) { free(d->ns[i]); free(d->ns_user[i]); free(d->ns_pwd[i]); }
    free(d->ns); free(d->ns_user); free(d->ns_pwd);
    for (i = 0; i < d->nclasses; i++) {
        wd_class *c = d->classes[i];
        free(c->name); free(c->parent_name); free(c->descr);
        for (j = 0; j < c->nprops; j++) free(c->props[j].name);
        free(c->props);
        for (j = 0; j < c->nmethods; j++) {
            for (k = 0; k < c->methods[j].nparams; k++) free(c->methods[j].params[k].name);
            free(c->methods[j].params);
            free(c->methods[j].name);
        }
        free(c->methods);
        for (j = 0; j < c->ninsts; j++) {
            for (k = 0; k < c->insts[j].nvals; k++) {
                free(c->insts[j].vals[k].name);
                free(c->insts[j].vals[k].value);
            }
            free(c->insts[j].vals);
        }
        free(c->insts);
        free(c);
    }
    free(d->classes);
    for (i = 0; i < d->nreports; i++)
        for (j = 0; j < 6; j++) free(d->reports[i].f[j]);
    free(d->reports);
    for (i = 0; i < d->nprofiles; i++) free(d->profiles[i]);
    free(d->profiles);
    free(d);
}
