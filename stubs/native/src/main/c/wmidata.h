/*
 * Stand-in for the WMI repository of a Windows host: the namespaces, classes and
 * instances that the native libraries DMWorkBenchJNI and WMIPropertyRetriever
 * answer from, read from the data file named by the system property wmi.stub.data
 * (default: wmi-data.txt beside the loaded library). Format: see wmi-data.txt.
 */
#ifndef WMIDATA_H
#define WMIDATA_H

#include <jni.h>

typedef struct { char *name; char *value; } wd_pair;
typedef struct { char *name; int type; int key; } wd_prop;
typedef struct { char *name; int type; } wd_param;
typedef struct { char *name; int is_static; wd_param *params; int nparams; } wd_method;
typedef struct { wd_pair *vals; int nvals; } wd_inst;

typedef struct wd_class {
    int ns;                     /* index into wd_data.ns */
    char *name;
    char *parent_name;          /* as read; resolved into parent after loading */
    struct wd_class *parent;
    char *descr;
    wd_prop *props;     int nprops;
    wd_method *methods; int nmethods;
    wd_inst *insts;     int ninsts;
    int deleted;                /* deleteClass marks; memory is freed by wd_free */
} wd_class;

/* a line reported to an aggregator view: 'i' indication (5 fields), 'l' logged instance (6);
   profile points into wd_data.profiles */
typedef struct { char kind; char *profile; char *f[6]; } wd_report;

typedef struct {
    char **ns;           int nns;
    char **ns_user, **ns_pwd;   /* per namespace: the logon it needs (NULL: none) */
    wd_class **classes;  int nclasses;
    char **profiles;     int nprofiles;
    wd_report *reports;  int nreports;
} wd_data;

/* the data of this library, loaded on first use; lock around every use */
wd_data *wd_get(JNIEnv *env);
void wd_lock(void);
void wd_unlock(void);
/* frees the loaded data; the next wd_get reads the file again */
void wd_release(void);

void *wd_grow(void *array, int count, size_t size);
char *wd_strdup(const char *s);
int wd_find_ns(wd_data *d, const char *ns);
/* 1 if the namespace needs a logon not yet made in this run */
int wd_needs_logon(wd_data *d, const char *ns);
/* 1 if the logon is accepted (anything for a namespace without logon); remembered for the run */
int wd_logon(wd_data *d, const char *ns, const char *user, const char *pwd);
wd_class *wd_find_class(wd_data *d, int ns, const char *name);
int wd_is_below(wd_class *c, wd_class *ancestor);
/* properties of a class with the inherited ones, parents first; caller frees the array */
int wd_all_props(wd_class *c, wd_prop ***out);
int wd_all_methods(wd_class *c, wd_method ***out);
const char *wd_inst_value(wd_inst *in, const char *prop);
/* instances of a class and of its subclasses; caller frees the array */
int wd_deep_insts(wd_data *d, wd_class *c, wd_inst ***out);
int wd_values_equal(const char *a, const char *b);
/* <0, 0 or >0 as a is below, equal to or above b (both not NULL); as numbers where both are (true/false as 1/0) */
int wd_values_compare(const char *a, const char *b);

/* JNI helpers: a malloc'ed copy of a Java string (NULL for null) */
char *wd_jstr(JNIEnv *env, jstring s);

#endif
