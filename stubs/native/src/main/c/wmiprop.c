/*
 * Stand-in for the Windows library WMIPropertyRetriever (WMI property lookup of the
 * mapping-string tools): tpcommands.WMIJNILookup.getPropVal answers from the instances
 * of the data file read by wmidata.c. The object path is "Class" or
 * "Class.Key=value,Key2=value" (values may be quoted); keys/keyvals, when given, add
 * pairs. Every key property of the class must be given and match. Failures are the
 * marker words PropertyLookupCommand checks: badClassName (unknown class, a path that
 * does not name the keys, or no matching instance) and badPropName (the instance is
 * found but its class has no such property).
 */
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include "wmidata.h"

static char *unquote(char *s)
{
    size_t n = strlen(s);
    while (*s == ' ') s++, n--;
    while (n > 0 && s[n - 1] == ' ') s[--n] = '\0';
    if (n >= 2 && (s[0] == '"' || s[0] == '\'') && s[n - 1] == s[0]) {
        s[n - 1] = '\0';
        s++;
    }
    return s;
}

static const char *lookup(wd_data *d, const char *ns, char *path, const char *prop,
                          char **keys, char **vals, int nkeys)
{
    char *dot = strchr(path, '.'), *p, *next;
    wd_class *c;
    wd_prop **props;
    wd_inst **insts;
    const char *result = "badClassName";
    int nprops, ninsts, i, j, k, found = -1;

    if (dot != NULL) *dot = '\0';
    c = wd_find_class(d, wd_find_ns(d, ns), path);
    if (c == NULL) return "badClassName";
    /* the pairs of the path, split at commas outside quotes */
    for (p = dot ? dot + 1 : NULL; p != NULL && *p; p = next) {
        char q = 0, *eq;
        for (next = p; *next && (q || *next != ','); next++)
            if (*next == '"' || *next == '\'') q = q == *next ? 0 : (q ? q : *next);
        if (*next) *next++ = '\0';
        eq = strchr(p, '=');
        if (eq == NULL) return "badClassName";
        *eq = '\0';
        keys[nkeys] = unquote(p);
        vals[nkeys++] = unquote(eq + 1);
    }
    nprops = wd_all_props(c, &props);
    /* every given name is a key, every key is given */
    for (k = 0; k < nkeys; k++) {
        for (i = 0; i < nprops && !(props[i]->key && strcasecmp(props[i]->name, keys[k]) == 0); i++)
            ;
        if (i == nprops) { free(props); return "badClassName"; }
    }
    for (i = 0; i < nprops; i++) {
        if (!props[i]->key) continue;
        for (k = 0; k < nkeys && strcasecmp(props[i]->name, keys[k]) != 0; k++)
            ;
        if (k == nkeys) { free(props); return "badClassName"; }
    }
    ninsts = wd_deep_insts(d, c, &insts);
    for (j = 0; j < ninsts && found < 0; j++) {
        for (k = 0; k < nkeys && wd_values_equal(wd_inst_value(insts[j], keys[k]), vals[k]); k++)
            ;
        if (k == nkeys) found = j;
    }
    /* the instance first, then its property, as WMI reads the object before the property */
    if (found >= 0) {
        for (i = 0; i < nprops && strcasecmp(props[i]->name, prop) != 0; i++)
            ;
        result = i == nprops ? "badPropName" : wd_inst_value(insts[found], prop);
        if (result == NULL) result = "";
    }
    free(props);
    free(insts);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_m12tools_mappingstring_tpcommands_WMIJNILookup_getPropVal(
    JNIEnv *env, jobject self, jstring jns, jstring jpath, jstring jprop, jobjectArray jkeys, jobjectArray jvals)
{
    wd_data *d = wd_get(env);
    char *ns = wd_jstr(env, jns), *path = wd_jstr(env, jpath), *prop = wd_jstr(env, jprop);
    int n = jkeys == NULL || jvals == NULL ? 0 : (*env)->GetArrayLength(env, jkeys);
    int i, npath;
    char **keys, **vals, **held;
    const char *v;
    jstring r;

    if (jvals != NULL && n > (*env)->GetArrayLength(env, jvals)) n = (*env)->GetArrayLength(env, jvals);
    npath = path == NULL ? 0 : (int)strlen(path) / 2 + 1;
    keys = calloc(n + npath + 1, sizeof(char *));
    vals = calloc(n + npath + 1, sizeof(char *));
    held = calloc(2 * n + 1, sizeof(char *));
    for (i = 0; i < n; i++) {
        jstring k = (jstring)(*env)->GetObjectArrayElement(env, jkeys, i);
        jstring v2 = (jstring)(*env)->GetObjectArrayElement(env, jvals, i);
        held[2 * i] = wd_jstr(env, k);
        held[2 * i + 1] = wd_jstr(env, v2);
        keys[i] = held[2 * i] ? unquote(held[2 * i]) : "";
        vals[i] = held[2 * i + 1] ? unquote(held[2 * i + 1]) : "";
    }
    wd_lock();
    v = path == NULL || prop == NULL ? "badClassName" : lookup(d, ns, path, prop, keys, vals, n);
    r = (*env)->NewStringUTF(env, v);
    wd_unlock();
    for (i = 0; i < 2 * n; i++) free(held[i]);
    free(held); free(keys); free(vals);
    free(ns); free(path); free(prop);
    return r;
}
