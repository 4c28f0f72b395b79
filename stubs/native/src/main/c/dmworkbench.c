/*
 * Stand-in for the Windows library DMWorkBenchJNI (WMI access and the local monitoring
 * engine of the workbench plug-in). WMI answers come from the data file read by
 * wmidata.c; class changes stay in memory for the rest of the run. The engine behind
 * the aggregator views is not rebuilt: EventSink gets the model's own events in their
 * initial state, the Indication and Log aggregators get what the data file lists for
 * each profile. Natives of:
 *   workbench.util.WMILib, workbench.view.EventSink, workbench.view.IndicationAggregator,
 *   workbench.view.LogAggregator, workbench.DMWorkbenchImpl (collect, count, property).
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include "wmidata.h"

#define WMILIB(m) Java_com_ibm_tivoli_monitoring_workbench_util_WMILib_##m
#define VIEW(m) Java_com_ibm_tivoli_monitoring_workbench_view_##m
#define DMWB(m) Java_com_ibm_tivoli_monitoring_workbench_DMWorkbenchImpl_##m

/* a Java exception raised by a call the stand-in makes is printed and cleared */
static int failed(JNIEnv *env)
{
    if (!(*env)->ExceptionCheck(env)) return 0;
    (*env)->ExceptionDescribe(env);
    (*env)->ExceptionClear(env);
    return 1;
}

static void vector_add(JNIEnv *env, jobject vec, const char *text)
{
    jclass vc = (*env)->GetObjectClass(env, vec);
    jmethodID add = (*env)->GetMethodID(env, vc, "add", "(Ljava/lang/Object;)Z");
    jstring s = (*env)->NewStringUTF(env, text);
    (*env)->CallBooleanMethod(env, vec, add, s);
    failed(env);
    (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, vc);
}

static void vector_add_pair(JNIEnv *env, jobject vec, const char *name, int n)
{
    char *buf = malloc(strlen(name) + 16);
    sprintf(buf, "%s,%d", name, n);
    vector_add(env, vec, buf);
    free(buf);
}

/* the class named in a namespace; the data stays locked while the caller uses it */
static wd_class *lookup(JNIEnv *env, jstring jns, jstring jcls, wd_data **dp)
{
    wd_data *d = wd_get(env);
    char *ns = wd_jstr(env, jns), *name = wd_jstr(env, jcls);
    wd_class *c;
    wd_lock();
    c = wd_find_class(d, wd_find_ns(d, ns), name);
    free(ns);
    free(name);
    if (dp != NULL) *dp = d;
    return c;
}

/* ---- WMILib ----------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL WMILIB(createClass)(JNIEnv *env, jclass cl, jstring jns, jstring jparent, jstring jname)
{
    wd_data *d = wd_get(env);
    char *ns = wd_jstr(env, jns), *parent = wd_jstr(env, jparent), *name = wd_jstr(env, jname);
    int rc = 1, n;
    wd_class *p = NULL, *c;
    wd_lock();
    n = wd_find_ns(d, ns);
    if (parent != NULL && *parent != '\0') p = wd_find_class(d, n, parent);
    if (n >= 0 && name != NULL && *name != '\0' && wd_find_class(d, n, name) == NULL
        && (p != NULL || parent == NULL || *parent == '\0')) {
        c = calloc(1, sizeof(wd_class));
        c->ns = n;
        c->name = strdup(name);
        c->parent = p;
        c->descr = strdup("");
        d->classes = wd_grow(d->classes, d->nclasses, sizeof(wd_class *));
        d->classes[d->nclasses++] = c;
        rc = 0;
    }
    wd_unlock();
    free(ns); free(parent); free(name);
    return rc;
}

/* deleting a class deletes its subclasses, as in WMI */
JNIEXPORT jint JNICALL WMILIB(deleteClass)(JNIEnv *env, jclass cl, jstring jns, jstring jcls)
{
    wd_data *d;
    wd_class *c = lookup(env, jns, jcls, &d);
    int i;
    if (c != NULL) {
        for (i = 0; i < d->nclasses; i++)
            if (wd_is_below(d->classes[i], c)) d->classes[i]->deleted = 1;
    }
    wd_unlock();
    return c == NULL ? 1 : 0;
}

JNIEXPORT jint JNICALL WMILIB(renameClass)(JNIEnv *env, jclass cl, jstring jns, jstring jold, jstring jnew)
{
    wd_data *d;
    wd_class *c = lookup(env, jns, jold, &d), *other;
    char *name = wd_jstr(env, jnew);
    int rc = 1;
    if (c != NULL && name != NULL && *name != '\0') {
        other = wd_find_class(d, c->ns, name);
        if (other == NULL || other == c) {
            free(c->name);
            c->name = name;
            name = NULL;
            rc = 0;
        }
    }
    wd_unlock();
    free(name);
    return rc;
}

/* the user and password the data file lists for a logon namespace; anything for the others */
JNIEXPORT jboolean JNICALL WMILIB(performWMILogin)(JNIEnv *env, jclass cl, jstring jns, jstring juser, jstring jpwd)
{
    wd_data *d = wd_get(env);
    char *ns = wd_jstr(env, jns), *user = wd_jstr(env, juser), *pwd = wd_jstr(env, jpwd);
    int ok;
    wd_lock();
    ok = wd_logon(d, ns, user, pwd);
    wd_unlock();
    free(ns); free(user); free(pwd);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* as the host library: a namespace that refuses access opens the logon dialog (on the calling UI
   thread), which logs on through performWMILogin; 0 if it was cancelled */
static int logon(JNIEnv *env, jstring jns)
{
    wd_data *d = wd_get(env);
    char *ns = wd_jstr(env, jns);
    int needed, rc;
    jclass dc;
    jobject dlg;
    wd_lock();
    needed = wd_needs_logon(d, ns);
    wd_unlock();
    free(ns);
    if (!needed) return 1;
    dc = (*env)->FindClass(env, "com/ibm/tivoli/monitoring/workbench/widgets/WMILogonDialog");
    if (failed(env)) return 0;
    dlg = (*env)->NewObject(env, dc, (*env)->GetMethodID(env, dc, "<init>", "(Ljava/lang/String;)V"), jns);
    if (failed(env) || dlg == NULL) return 0;
    rc = (*env)->CallIntMethod(env, dlg, (*env)->GetMethodID(env, dc, "open", "()I"));
    if (failed(env)) return 0;
    (*env)->DeleteLocalRef(env, dlg);
    return rc == 0;
}

static void add_items(JNIEnv *env, wd_data *d, int ns, wd_class *parent, jobject owner, jmethodID ctor,
                      jclass itemClass, jmethodID ctorSub, jmethodID setText)
{
    int i;
    for (i = 0; i < d->nclasses; i++) {
        wd_class *c = d->classes[i];
        jobject item;
        jstring text;
        if (c->deleted || c->ns != ns || c->parent != parent) continue;
        item = (*env)->NewObject(env, itemClass, ctor, owner, 0);
        if (failed(env) || item == NULL) return;
        text = (*env)->NewStringUTF(env, c->name);
        (*env)->CallVoidMethod(env, item, setText, text);
        (*env)->DeleteLocalRef(env, text);
        if (failed(env)) return;
        add_items(env, d, ns, c, item, ctorSub, itemClass, ctorSub, setText);
        (*env)->DeleteLocalRef(env, item);
    }
}

/* runs on the UI thread: a TreeItem per class under the navigator's Tree, subclasses below */
JNIEXPORT void JNICALL WMILIB(fillSWTClassesTree)(JNIEnv *env, jclass cl, jstring jns, jobject nav)
{
    wd_data *d;
    char *ns;
    jclass navClass, itemClass;
    jmethodID getTree, ctorTree, ctorItem, setText;
    jobject tree;
    if (!logon(env, jns)) return;     /* cancelled: the tree stays empty */
    d = wd_get(env);
    ns = wd_jstr(env, jns);
    navClass = (*env)->GetObjectClass(env, nav);
    getTree = (*env)->GetMethodID(env, navClass, "getClassesTree", "()Lorg/eclipse/swt/widgets/Tree;");
    itemClass = (*env)->FindClass(env, "org/eclipse/swt/widgets/TreeItem");
    if (failed(env)) { free(ns); return; }
    ctorTree = (*env)->GetMethodID(env, itemClass, "<init>", "(Lorg/eclipse/swt/widgets/Tree;I)V");
    ctorItem = (*env)->GetMethodID(env, itemClass, "<init>", "(Lorg/eclipse/swt/widgets/TreeItem;I)V");
    setText = (*env)->GetMethodID(env, itemClass, "setText", "(Ljava/lang/String;)V");
    tree = (*env)->CallObjectMethod(env, nav, getTree);
    if (failed(env) || tree == NULL) { free(ns); return; }
    wd_lock();
    add_items(env, d, wd_find_ns(d, ns), NULL, tree, ctorTree, itemClass, ctorItem, setText);
    wd_unlock();
    free(ns);
}

/* getAllClasses(host, namespace): the namespace is the second argument when given */
JNIEXPORT void JNICALL WMILIB(nativeGetClasses)(JNIEnv *env, jclass cl, jstring jhost, jstring jns, jobject vec)
{
    wd_data *d = wd_get(env);
    char *ns = wd_jstr(env, jns);
    int i, n;
    if (ns == NULL || *ns == '\0') { free(ns); ns = wd_jstr(env, jhost); }
    wd_lock();
    n = wd_find_ns(d, ns);
    for (i = 0; n >= 0 && i < d->nclasses; i++)
        if (!d->classes[i]->deleted && d->classes[i]->ns == n) vector_add(env, vec, d->classes[i]->name);
    wd_unlock();
    free(ns);
}

JNIEXPORT void JNICALL WMILIB(nativeGetClassDescription)(JNIEnv *env, jclass cl, jstring jns, jstring jcls, jobject ref)
{
    wd_class *c = lookup(env, jns, jcls, NULL);
    jstring text = (*env)->NewStringUTF(env, c != NULL ? c->descr : "");
    jclass rc;
    jmethodID set;
    wd_unlock();
    rc = (*env)->GetObjectClass(env, ref);
    set = (*env)->GetMethodID(env, rc, "setStringValue", "(Ljava/lang/String;)V");
    if (set != NULL) (*env)->CallVoidMethod(env, ref, set, text);
}

static void get_props(JNIEnv *env, jstring jns, jstring jcls, jobject vec, int keysOnly)
{
    wd_class *c = lookup(env, jns, jcls, NULL);
    wd_prop **p;
    int i, n;
    if (c != NULL) {
        n = wd_all_props(c, &p);
        for (i = 0; i < n; i++)
            if (!keysOnly || p[i]->key) vector_add_pair(env, vec, p[i]->name, p[i]->type);
        free(p);
    }
    wd_unlock();
}

JNIEXPORT void JNICALL WMILIB(nativeGetProperties)(JNIEnv *env, jclass cl, jstring jns, jstring jcls, jobject vec)
{
    get_props(env, jns, jcls, vec, 0);
}

JNIEXPORT void JNICALL WMILIB(nativeGetKeyProperties)(JNIEnv *env, jclass cl, jstring jns, jstring jcls, jobject vec)
{
    get_props(env, jns, jcls, vec, 1);
}

JNIEXPORT void JNICALL WMILIB(nativeGetMethods)(JNIEnv *env, jclass cl, jstring jns, jstring jcls, jobject vec)
{
    wd_class *c = lookup(env, jns, jcls, NULL);
    wd_method **m;
    int i, n;
    if (c != NULL) {
        n = wd_all_methods(c, &m);
        for (i = 0; i < n; i++) vector_add_pair(env, vec, m[i]->name, m[i]->is_static);
        free(m);
    }
    wd_unlock();
}

JNIEXPORT void JNICALL WMILIB(nativeGetInputParams)(JNIEnv *env, jclass cl, jstring jns, jstring jcls,
                                                    jstring jmethod, jobject vec)
{
    wd_class *c = lookup(env, jns, jcls, NULL);
    char *name = wd_jstr(env, jmethod);
    wd_method **m;
    int i, j, n;
    if (c != NULL && name != NULL) {
        n = wd_all_methods(c, &m);
        for (i = 0; i < n; i++)
            if (strcasecmp(m[i]->name, name) == 0)
                for (j = 0; j < m[i]->nparams; j++)
                    vector_add_pair(env, vec, m[i]->params[j].name, m[i]->params[j].type);
        free(m);
    }
    wd_unlock();
    free(name);
}

/* ---- DMWorkbenchImpl: one-time collections over the instances of the data file ------- */

typedef struct { wd_inst **insts; int ninsts; char **props; int nprops; } collection;
static collection *g_coll = NULL;
static int g_ncoll = 0;

static void free_collections(void)
{
    int i, j;
    for (i = 0; i < g_ncoll; i++) {
        free(g_coll[i].insts);
        for (j = 0; j < g_coll[i].nprops; j++) free(g_coll[i].props[j]);
        free(g_coll[i].props);
    }
    free(g_coll);
    g_coll = NULL;
    g_ncoll = 0;
}

/*
 * The where clause, read and applied to one instance at a time (NULL: only read):
 *   [WHERE] expr    expr: term {OR term}    term: factor {AND factor}
 *   factor: NOT factor | ( expr ) | Prop IS [NOT] NULL | Prop op value
 * with op one of = <> > >= < <= and value quoted ('...' or "...") or bare. A property the
 * instance has no value for passes only IS NULL.
 */
typedef struct { const char *p; wd_inst *inst; int bad; } where_ctx;

static int is_name_char(char c)
{
    return c == '_' || (c >= '0' && c <= '9') || ((c | 32) >= 'a' && (c | 32) <= 'z');
}

static void where_blanks(where_ctx *w)
{
    while (*w->p == ' ' || *w->p == '\t') w->p++;
}

/* skips the keyword kw (any case) if it comes next */
static int where_word(where_ctx *w, const char *kw)
{
    size_t n = strlen(kw);
    where_blanks(w);
    if (strncasecmp(w->p, kw, n) != 0 || is_name_char(w->p[n])) return 0;
    w->p += n;
    return 1;
}

static int where_or(where_ctx *w);

static int where_cond(where_ctx *w)
{
    static const char *ops[] = { "<=", ">=", "<>", "=", "<", ">" };
    const char *s, *v = NULL;
    char *text;
    int op, cmp, neg;
    where_blanks(w);
    for (s = w->p; is_name_char(*w->p); w->p++)
        ;
    if (w->p == s) { w->bad = 1; return 0; }
    text = strndup(s, w->p - s);
    if (w->inst != NULL) v = wd_inst_value(w->inst, text);
    free(text);
    if (where_word(w, "is")) {
        neg = where_word(w, "not");
        if (!where_word(w, "null")) { w->bad = 1; return 0; }
        return (v == NULL) != neg;
    }
    for (op = 0; op < 6 && strncmp(w->p, ops[op], strlen(ops[op])) != 0; op++)
        ;
    if (op == 6) { w->bad = 1; return 0; }
    w->p += strlen(ops[op]);
    where_blanks(w);
    if (*w->p == '\'' || *w->p == '"') {
        char q = *w->p++;
        for (s = w->p; *w->p && *w->p != q; w->p++)
            ;
        if (*w->p != q) { w->bad = 1; return 0; }
        text = strndup(s, w->p++ - s);
    } else {
        for (s = w->p; *w->p && *w->p != ' ' && *w->p != '\t' && *w->p != ')'; w->p++)
            ;
        if (w->p == s) { w->bad = 1; return 0; }
        text = strndup(s, w->p - s);
    }
    cmp = v == NULL ? 0 : wd_values_compare(v, text);
    free(text);
    if (v == NULL) return 0;
    switch (op) {
    case 0: return cmp <= 0;
    case 1: return cmp >= 0;
    case 2: return cmp != 0;
    case 3: return cmp == 0;
    case 4: return cmp < 0;
    default: return cmp > 0;
    }
}

static int where_factor(where_ctx *w)
{
    int r;
    if (where_word(w, "not")) return !where_factor(w);
    where_blanks(w);
    if (*w->p != '(') return where_cond(w);
    w->p++;
    r = where_or(w);
    where_blanks(w);
    if (*w->p != ')') { w->bad = 1; return 0; }
    w->p++;
    return r;
}

static int where_and(where_ctx *w)
{
    int r = where_factor(w);
    while (!w->bad && where_word(w, "and"))
        r = where_factor(w) && r;
    return r;
}

static int where_or(where_ctx *w)
{
    int r = where_and(w);
    while (!w->bad && where_word(w, "or"))
        r = where_and(w) || r;
    return r;
}

/* 1 if the instance passes the clause (an empty clause passes all), 0 if not, -1 if it cannot be read */
static int where_match(const char *clause, wd_inst *inst)
{
    where_ctx w;
    int r;
    w.p = clause == NULL ? "" : clause;
    w.inst = inst;
    w.bad = 0;
    where_word(&w, "where");
    where_blanks(&w);
    if (*w.p == '\0') return 1;
    r = where_or(&w);
    where_blanks(&w);
    return w.bad || *w.p != '\0' ? -1 : r;
}

JNIEXPORT jint JNICALL DMWB(nativeCollect)(JNIEnv *env, jclass cl, jstring jns, jstring jcls,
                                           jstring jwhere, jobjectArray jprops)
{
    wd_data *d;
    wd_class *c = lookup(env, jns, jcls, &d);
    char *where = wd_jstr(env, jwhere);
    wd_inst **all;
    collection *co;
    int n, i, handle = -1;
    if (c != NULL && where_match(where, NULL) >= 0) {
        g_coll = wd_grow(g_coll, g_ncoll, sizeof(collection));
        co = &g_coll[handle = g_ncoll++];
        n = wd_deep_insts(d, c, &all);
        for (i = 0; i < n; i++) {
            if (where_match(where, all[i]) != 1) continue;
            co->insts = wd_grow(co->insts, co->ninsts, sizeof(wd_inst *));
            co->insts[co->ninsts++] = all[i];
        }
        free(all);
        n = jprops == NULL ? 0 : (*env)->GetArrayLength(env, jprops);
        for (i = 0; i < n; i++) {
            jstring s = (jstring)(*env)->GetObjectArrayElement(env, jprops, i);
            co->props = wd_grow(co->props, co->nprops, sizeof(char *));
            co->props[co->nprops++] = wd_jstr(env, s);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    wd_unlock();
    free(where);
    return handle;
}

JNIEXPORT jint JNICALL DMWB(nativeInstanceCount)(JNIEnv *env, jclass cl, jint handle)
{
    int n;
    wd_lock();
    n = handle >= 0 && handle < g_ncoll ? g_coll[handle].ninsts : -1;
    wd_unlock();
    return n;
}

/* null for an unknown handle or instance, a property outside the collected ones, or no value */
JNIEXPORT jstring JNICALL DMWB(nativeGetProperty)(JNIEnv *env, jclass cl, jint handle, jint inst, jstring jprop)
{
    char *prop = wd_jstr(env, jprop);
    const char *v = NULL;
    jstring r = NULL;
    int i;
    wd_lock();
    if (prop != NULL && handle >= 0 && handle < g_ncoll && inst >= 0 && inst < g_coll[handle].ninsts) {
        collection *co = &g_coll[handle];
        for (i = 0; i < co->nprops && (co->props[i] == NULL || strcasecmp(co->props[i], prop) != 0); i++)
            ;
        if (co->nprops == 0 || i < co->nprops) v = wd_inst_value(co->insts[inst], prop);
    }
    if (v != NULL) r = (*env)->NewStringUTF(env, v);
    wd_unlock();
    free(prop);
    return r;
}

JNIEXPORT void JNICALL WMILIB(nativeCleanUp)(JNIEnv *env, jclass cl)
{
    wd_lock();
    free_collections();
    wd_unlock();
    wd_release();
}

/* ---- EventSink: the model's events in their initial state, on the UI thread ------------ */

typedef struct sink_entry { jobject sink; jobject flag; struct sink_entry *next; } sink_entry;
static sink_entry *g_sinks = NULL;

/* ends the reporting of a sink: its queued reports see the flag cleared and do nothing */
static void sink_stop(JNIEnv *env, jobject self)
{
    sink_entry **pp, *e;
    jclass ab = (*env)->FindClass(env, "java/util/concurrent/atomic/AtomicBoolean");
    jmethodID set = (*env)->GetMethodID(env, ab, "set", "(Z)V");
    wd_lock();
    for (pp = &g_sinks; (e = *pp) != NULL;) {
        if ((*env)->IsSameObject(env, e->sink, self)) {
            (*env)->CallVoidMethod(env, e->flag, set, JNI_FALSE);
            failed(env);
            (*env)->DeleteGlobalRef(env, e->sink);
            (*env)->DeleteGlobalRef(env, e->flag);
            *pp = e->next;
            free(e);
        } else
            pp = &e->next;
    }
    wd_unlock();
}

/* a Runnable that calls sink.notifyEvent(csv) while flag is set: MethodHandles, no Java class of ours */
#define CHECKED(x) x; if (failed(env)) return NULL
static jobject report_runnable(JNIEnv *env, jobject sink, jobject flag, jstring csv)
{
    jclass mhs = (*env)->FindClass(env, "java/lang/invoke/MethodHandles");
    jclass lk = (*env)->FindClass(env, "java/lang/invoke/MethodHandles$Lookup");
    jclass mt = (*env)->FindClass(env, "java/lang/invoke/MethodType");
    jclass mh = (*env)->FindClass(env, "java/lang/invoke/MethodHandle");
    jclass prx = (*env)->FindClass(env, "java/lang/invoke/MethodHandleProxies");
    jclass obj = (*env)->FindClass(env, "java/lang/Object");
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jclass vd = (*env)->FindClass(env, "java/lang/Void");
    jclass bl = (*env)->FindClass(env, "java/lang/Boolean");
    jclass ab = (*env)->FindClass(env, "java/util/concurrent/atomic/AtomicBoolean");
    jclass run = (*env)->FindClass(env, "java/lang/Runnable");
    jobject voidT, boolT, lookup, t1, notify, test, empty, guard, args;
    jmethodID methodType1, methodType2, findVirtual, bindTo, m;
    if (failed(env)) return NULL;
    voidT = (*env)->GetStaticObjectField(env, vd, (*env)->GetStaticFieldID(env, vd, "TYPE", "Ljava/lang/Class;"));
    boolT = (*env)->GetStaticObjectField(env, bl, (*env)->GetStaticFieldID(env, bl, "TYPE", "Ljava/lang/Class;"));
    methodType1 = (*env)->GetStaticMethodID(env, mt, "methodType", "(Ljava/lang/Class;)Ljava/lang/invoke/MethodType;");
    methodType2 = (*env)->GetStaticMethodID(env, mt, "methodType",
                                            "(Ljava/lang/Class;Ljava/lang/Class;)Ljava/lang/invoke/MethodType;");
    findVirtual = (*env)->GetMethodID(env, lk, "findVirtual",
        "(Ljava/lang/Class;Ljava/lang/String;Ljava/lang/invoke/MethodType;)Ljava/lang/invoke/MethodHandle;");
    bindTo = (*env)->GetMethodID(env, mh, "bindTo", "(Ljava/lang/Object;)Ljava/lang/invoke/MethodHandle;");
    CHECKED(m = (*env)->GetStaticMethodID(env, mhs, "publicLookup", "()Ljava/lang/invoke/MethodHandles$Lookup;"));
    CHECKED(lookup = (*env)->CallStaticObjectMethod(env, mhs, m));
    /* sink.notifyEvent(csv) */
    CHECKED(t1 = (*env)->CallStaticObjectMethod(env, mt, methodType2, voidT, str));
    CHECKED(notify = (*env)->CallObjectMethod(env, lookup, findVirtual, (*env)->GetObjectClass(env, sink),
                                              (*env)->NewStringUTF(env, "notifyEvent"), t1));
    args = (*env)->NewObjectArray(env, 2, obj, NULL);
    (*env)->SetObjectArrayElement(env, args, 0, sink);
    (*env)->SetObjectArrayElement(env, args, 1, csv);
    CHECKED(m = (*env)->GetStaticMethodID(env, mhs, "insertArguments",
        "(Ljava/lang/invoke/MethodHandle;I[Ljava/lang/Object;)Ljava/lang/invoke/MethodHandle;"));
    CHECKED(notify = (*env)->CallStaticObjectMethod(env, mhs, m, notify, 0, args));
    /* flag.get() */
    CHECKED(t1 = (*env)->CallStaticObjectMethod(env, mt, methodType1, boolT));
    CHECKED(test = (*env)->CallObjectMethod(env, lookup, findVirtual, ab, (*env)->NewStringUTF(env, "get"), t1));
    CHECKED(test = (*env)->CallObjectMethod(env, test, bindTo, flag));
    /* else nothing */
    CHECKED(t1 = (*env)->CallStaticObjectMethod(env, mt, methodType1, voidT));
    CHECKED(m = (*env)->GetStaticMethodID(env, mhs, "empty",
        "(Ljava/lang/invoke/MethodType;)Ljava/lang/invoke/MethodHandle;"));
    CHECKED(empty = (*env)->CallStaticObjectMethod(env, mhs, m, t1));
    CHECKED(m = (*env)->GetStaticMethodID(env, mhs, "guardWithTest",
        "(Ljava/lang/invoke/MethodHandle;Ljava/lang/invoke/MethodHandle;Ljava/lang/invoke/MethodHandle;)"
        "Ljava/lang/invoke/MethodHandle;"));
    CHECKED(guard = (*env)->CallStaticObjectMethod(env, mhs, m, test, notify, empty));
    CHECKED(m = (*env)->GetStaticMethodID(env, prx, "asInterfaceInstance",
        "(Ljava/lang/Class;Ljava/lang/invoke/MethodHandle;)Ljava/lang/Object;"));
    CHECKED(guard = (*env)->CallStaticObjectMethod(env, prx, m, run, guard));
    return guard;
}

/* model methods: Event[] getEvents(); Event: getInternalName(), getNumOccs(), getNumHoles() */
JNIEXPORT void JNICALL VIEW(EventSink_start)(JNIEnv *env, jobject self, jstring jprofile, jobject model)
{
    jclass disp = (*env)->FindClass(env, "org/eclipse/swt/widgets/Display");
    jclass ab = (*env)->FindClass(env, "java/util/concurrent/atomic/AtomicBoolean");
    jobject display, flag;
    jobjectArray events;
    jmethodID getEvents, asyncExec, current;
    sink_entry *e;
    int i, n;
    if (failed(env) || model == NULL) return;
    sink_stop(env, self);
    (*env)->PushLocalFrame(env, 64);
    current = (*env)->GetStaticMethodID(env, disp, "getCurrent", "()Lorg/eclipse/swt/widgets/Display;");
    display = (*env)->CallStaticObjectMethod(env, disp, current);
    if (!failed(env) && display == NULL) {
        current = (*env)->GetStaticMethodID(env, disp, "getDefault", "()Lorg/eclipse/swt/widgets/Display;");
        display = (*env)->CallStaticObjectMethod(env, disp, current);
    }
    asyncExec = (*env)->GetMethodID(env, disp, "asyncExec", "(Ljava/lang/Runnable;)V");
    getEvents = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, model), "getEvents",
                                    "()[Lcom/ibm/tivoli/monitoring/Event;");
    if (failed(env)) { (*env)->PopLocalFrame(env, NULL); return; }
    events = (jobjectArray)(*env)->CallObjectMethod(env, model, getEvents);
    if (failed(env) || events == NULL) { (*env)->PopLocalFrame(env, NULL); return; }

    flag = (*env)->NewObject(env, ab, (*env)->GetMethodID(env, ab, "<init>", "(Z)V"), JNI_TRUE);
    e = calloc(1, sizeof(sink_entry));
    e->sink = (*env)->NewGlobalRef(env, self);
    e->flag = (*env)->NewGlobalRef(env, flag);
    wd_lock();
    e->next = g_sinks;
    g_sinks = e;
    wd_unlock();

    n = (*env)->GetArrayLength(env, events);
    for (i = 0; i < n; i++) {
        jobject ev, r;
        jclass ec;
        jstring jname;
        char *name, *csv;
        int occs, holes;
        (*env)->PushLocalFrame(env, 64);
        ev = (*env)->GetObjectArrayElement(env, events, i);
        ec = (*env)->GetObjectClass(env, ev);
        jname = (jstring)(*env)->CallObjectMethod(env, ev,
                    (*env)->GetMethodID(env, ec, "getInternalName", "()Ljava/lang/String;"));
        if (failed(env)) { (*env)->PopLocalFrame(env, NULL); break; }
        occs = (*env)->CallIntMethod(env, ev, (*env)->GetMethodID(env, ec, "getNumOccs", "()I"));
        if (failed(env)) { (*env)->PopLocalFrame(env, NULL); break; }
        holes = (*env)->CallIntMethod(env, ev, (*env)->GetMethodID(env, ec, "getNumHoles", "()I"));
        if (failed(env)) { (*env)->PopLocalFrame(env, NULL); break; }
        /* name,key,defOccs,currOccs,defHoles,currHoles,sent: nothing seen yet, no key instance */
        name = wd_jstr(env, jname);
        csv = malloc((name ? strlen(name) : 0) + 64);
        sprintf(csv, "%s,-,%d,0,%d,0,false", name ? name : "", occs, holes);
        r = report_runnable(env, self, flag, (*env)->NewStringUTF(env, csv));
        if (r != NULL) (*env)->CallVoidMethod(env, display, asyncExec, r);
        failed(env);
        free(name);
        free(csv);
        (*env)->PopLocalFrame(env, NULL);
    }
    (*env)->PopLocalFrame(env, NULL);
}

JNIEXPORT void JNICALL VIEW(EventSink_stop)(JNIEnv *env, jobject self, jstring jprofile)
{
    sink_stop(env, self);
}

/* ---- Indication and Log aggregators: an engine thread per started view ------------------
 * It reports the data file's lines of a profile once to each new sink of that profile,
 * found in the view's m_profileToSinkMap once the sink is enabled. The callbacks pass the
 * lines to Sink.addTableItem, which runs on the UI thread (syncExec). */

typedef struct worker {
    jobject agg;            /* global ref of the view */
    char kind;              /* 'i' or 'l' */
    jmethodID callback;
    wd_report *reports; int nreports;   /* own copies: nativeCleanUp may free the data */
    char **profiles; jobject *last; int nprofiles;
    volatile int stop;
    struct worker *next;
} worker;

static worker *g_workers = NULL;
static JavaVM *g_vm = NULL;

static jstring js(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

static void deliver(JNIEnv *env, worker *w, int p, jstring profile)
{
    int i;
    for (i = 0; i < w->nreports && !w->stop; i++) {
        wd_report *r = &w->reports[i];
        if (strcmp(r->profile, w->profiles[p]) != 0) continue;
        (*env)->PushLocalFrame(env, 16);
        if (w->kind == 'i')
            (*env)->CallVoidMethod(env, w->agg, w->callback, profile, js(env, r->f[0]), js(env, r->f[1]),
                                   js(env, r->f[2]), js(env, r->f[3]), (jlong)atoll(r->f[4] ? r->f[4] : "0"));
        else
            (*env)->CallVoidMethod(env, w->agg, w->callback, profile, js(env, r->f[0]), js(env, r->f[1]),
                                   js(env, r->f[2]), js(env, r->f[3]), js(env, r->f[4]), js(env, r->f[5]));
        failed(env);
        (*env)->PopLocalFrame(env, NULL);
    }
}

/* unlinks the worker given, or those of the view given, and tells them to stop; the thread
   frees its worker after unlinking it; it is not joined, as it may wait in syncExec */
static void unlink_worker(JNIEnv *env, worker *which, jobject self)
{
    worker **pp, *w;
    wd_lock();
    for (pp = &g_workers; (w = *pp) != NULL;) {
        if (w == which || (self != NULL && (*env)->IsSameObject(env, w->agg, self))) {
            *pp = w->next;
            w->stop = 1;
        } else
            pp = &w->next;
    }
    wd_unlock();
}

static void agg_stop(JNIEnv *env, jobject self)
{
    unlink_worker(env, NULL, self);
}

static void *engine(void *arg)
{
    worker *w = arg;
    JNIEnv *env;
    jfieldID mapField;
    jmethodID get;
    jclass hm;
    int p, i, j;
    JavaVMAttachArgs attach = { JNI_VERSION_1_6, "wmi stand-in engine", NULL };
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &attach) != JNI_OK) return NULL;
    mapField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, w->agg), "m_profileToSinkMap", "Ljava/util/HashMap;");
    hm = (*env)->FindClass(env, "java/util/HashMap");
    get = hm ? (*env)->GetMethodID(env, hm, "get", "(Ljava/lang/Object;)Ljava/lang/Object;") : NULL;
    if (failed(env)) w->stop = 1;
    while (!w->stop) {
        for (p = 0; p < w->nprofiles && !w->stop; p++) {
            jobject map, sink;
            jstring profile;
            (*env)->PushLocalFrame(env, 16);
            profile = js(env, w->profiles[p]);
            map = (*env)->GetObjectField(env, w->agg, mapField);
            sink = map == NULL ? NULL : (*env)->CallObjectMethod(env, map, get, profile);
            if (!failed(env) && sink != NULL && !(*env)->IsSameObject(env, sink, w->last[p])) {
                jfieldID active = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, sink), "m_active", "Z");
                if (!failed(env) && (*env)->GetBooleanField(env, sink, active)) {
                    if (w->last[p] != NULL) (*env)->DeleteGlobalRef(env, w->last[p]);
                    w->last[p] = (*env)->NewGlobalRef(env, sink);
                    deliver(env, w, p, profile);
                }
            }
            (*env)->PopLocalFrame(env, NULL);
        }
        usleep(200000);
    }
    unlink_worker(env, w, NULL);
    for (p = 0; p < w->nprofiles; p++) {
        if (w->last[p] != NULL) (*env)->DeleteGlobalRef(env, w->last[p]);
        free(w->profiles[p]);
    }
    for (i = 0; i < w->nreports; i++)
        for (j = 0; j < 6; j++) free(w->reports[i].f[j]);
    (*env)->DeleteGlobalRef(env, w->agg);
    free(w->reports); free(w->profiles); free(w->last); free(w);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}


static void agg_start(JNIEnv *env, jobject self, char kind, const char *name, const char *sig)
{
    wd_data *d = wd_get(env);
    worker *w;
    pthread_t t;
    int i, j, p;
    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, sig);
    if (failed(env)) return;
    agg_stop(env, self);
    (*env)->GetJavaVM(env, &g_vm);
    w = calloc(1, sizeof(worker));
    w->agg = (*env)->NewGlobalRef(env, self);
    w->kind = kind;
    w->callback = cb;
    wd_lock();
    for (i = 0; i < d->nreports; i++) {
        wd_report *r = &d->reports[i], *c;
        if (r->kind != kind) continue;
        w->reports = wd_grow(w->reports, w->nreports, sizeof(wd_report));
        c = &w->reports[w->nreports++];
        c->kind = kind;
        for (j = 0; j < 6; j++) c->f[j] = wd_strdup(r->f[j]);
        for (p = 0; p < w->nprofiles && strcmp(w->profiles[p], r->profile) != 0; p++)
            ;
        if (p == w->nprofiles) {
            w->profiles = wd_grow(w->profiles, w->nprofiles, sizeof(char *));
            w->last = wd_grow(w->last, w->nprofiles, sizeof(jobject));
            w->profiles[w->nprofiles++] = strdup(r->profile);
        }
        c->profile = w->profiles[p];
    }
    w->next = g_workers;
    g_workers = w;
    wd_unlock();
    if (pthread_create(&t, NULL, engine, w) == 0)
        pthread_detach(t);
    else
        agg_stop(env, self);
}

JNIEXPORT void JNICALL VIEW(IndicationAggregator_nativeStart)(JNIEnv *env, jobject self)
{
    agg_start(env, self, 'i', "onSendEvent",
              "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;J)V");
}

JNIEXPORT void JNICALL VIEW(IndicationAggregator_nativeStop)(JNIEnv *env, jobject self)
{
    agg_stop(env, self);
}

JNIEXPORT void JNICALL VIEW(LogAggregator_nativeStart)(JNIEnv *env, jobject self)
{
    agg_start(env, self, 'l', "onLogInst",
              "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
              "Ljava/lang/String;Ljava/lang/String;)V");
}

JNIEXPORT void JNICALL VIEW(LogAggregator_nativeStop)(JNIEnv *env, jobject self)
{
    agg_stop(env, self);
}

/* DMWorkbenchImpl lives in the model plug-in while the library is loaded by RMEditorsPlugin in the
 * workbench plug-in, and the JVM binds natives per class loader: bind them here, through the loading
 * class's loader (which sees the model plug-in's part of the package). */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass c;
    static JNINativeMethod m[] = {
        { "nativeCollect", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;)I",
          (void *)DMWB(nativeCollect) },
        { "nativeInstanceCount", "(I)I", (void *)DMWB(nativeInstanceCount) },
        { "nativeGetProperty", "(IILjava/lang/String;)Ljava/lang/String;", (void *)DMWB(nativeGetProperty) } };
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_VERSION_1_6;
    c = (*env)->FindClass(env, "com/ibm/tivoli/monitoring/workbench/DMWorkbenchImpl");
    if (c == NULL || (*env)->RegisterNatives(env, c, m, 3) != 0) (*env)->ExceptionClear(env);
    return JNI_VERSION_1_6;
}
