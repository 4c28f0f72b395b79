#!/usr/bin/env bash
# Starts the resource-model editor in the Eclipse 3.3 workbench: the host that `mvn install` laid out in
# host/target/eclipse, plus the model plug-in and the workbench plug-in (split out of 001_tivoli's classes), the
# stand-in plug-ins of stubs/*, the native stand-ins on java.library.path, the ITM location and the WMI data file.
#   ./run-workbench.sh [eclipse args]      the workbench on $DISPLAY, or under Xvfb when there is none
#   ./run-workbench.sh --assemble          only lay out the work dir
#   ./run-workbench.sh --test [Class ...]  the in-host tests (001_tivoli/src/test/host) under Xvfb; exit 1 on a failure
#                                          (a hung run gets a thread dump after TEST_TIMEOUT seconds, then is killed)
# Environment: WORK (work dir; default target/workbench, tests target/host-test), ITM_LOCATION (default
# $WORK/itm), WMI_DATA (default stubs/native/wmi-data.txt), CLASSES (001's classes and resources; default
# 001_tivoli/target/classes), JAVA_HOME, JAVA_OPTS (more VM options), TEST_TIMEOUT (seconds, default 1200).
set -euo pipefail
R=$(cd "$(dirname "$0")" && pwd)
MODE=run; case ${1:-} in --assemble|--test) MODE=${1#--}; shift;; esac
JB=${JAVA_HOME:+$JAVA_HOME/bin/}
H=$R/host/target/eclipse; C=${CLASSES:-$R/001_tivoli/target/classes}
if [ ! -d "$H/plugins" ] || [ ! -d "$C" ]; then
  [ "$MODE" = run ] && (cd "$R" && mvn -q -B install -DskipTests)
  [ -d "$H/plugins" ] || { echo "run 'mvn install' first: $H is missing" >&2; exit 1; }
fi
[ "$MODE" = test ] && WORK=${WORK:-$R/target/host-test}; WORK=${WORK:-$R/target/workbench}
E=$WORK/eclipse; P=$E/plugins
T=$(mktemp -d); XPID=; trap 'rm -rf "$T"; [ -z "$XPID" ] || { kill $XPID; wait $XPID; } 2>/dev/null' EXIT
# the headers of a jar's manifest, continuation lines joined; hdr <headers> <name>: one header without its ;attributes
mf() { { if command -v unzip >/dev/null; then unzip -p "$1" META-INF/MANIFEST.MF; else (cd "$T" && rm -rf META-INF &&
  ${JB}jar xf "$1" META-INF/MANIFEST.MF && cat META-INF/MANIFEST.MF); fi; } 2>/dev/null | tr -d '\r' \
  | awk '/^ /{l=l substr($0,2);next}{print l;l=$0}END{print l}' || true; }
hdr() { echo "$1" | sed -n "s/^$2: *//p" | cut -d';' -f1; }

# ---- the host: its bundles linked, its configuration copied
rm -rf "$E"; mkdir -p "$P" "$E/configuration"
ln -s "$H"/plugins/* "$P/"
cp "$H/configuration/JavaSE-1.6.profile" "$E/configuration/"
sed "s|^osgi.java.profile=.*|osgi.java.profile=file:$E/configuration/JavaSE-1.6.profile|" \
  "$H/configuration/config.ini" >"$E/configuration/config.ini"

# ---- the model plug-in and the workbench plug-in, from the one 001_tivoli module
M=$P/com.ibm.tivoli.monitoring_1.0.0; W=$P/com.ibm.tivoli.monitoring.workbench_1.0.0
mkdir -p "$M" "$W" "$T/m" "$T/w"
[ -d "$R/001_tivoli/model-plugin" ] && cp -r "$R/001_tivoli/model-plugin/." "$M/"
[ -d "$R/001_tivoli/plugin" ] && cp -r "$R/001_tivoli/plugin/." "$W/"
if [ -d "$C" ]; then
  cp -r "$C/." "$T/w/"
  (cd "$T/w" && B=com/ibm/tivoli/monitoring
   { find $B -maxdepth 1 -type f; find $B/codegen $B/mcslparser $B/util -type f 2>/dev/null
     find $B/workbench -maxdepth 1 -type f \( -name 'ReferenceValue[.$]*' -o -name 'DMWorkbenchImpl[.$]*' \
       -o -name 'IDMWorkbench[.$]*' -o -name 'CimClassSettings[.$]*' \); } >"$T/model.list"
   xargs -a "$T/model.list" cp --parents -t "$T/m" && xargs -a "$T/model.list" rm -f
   find . -type d -empty -delete)
  ${JB}jar cf "$M/model.jar" -C "$T/m" .
  ${JB}jar cf "$W/workbench.jar" -C "$T/w" .
else
  echo "warning: $C is missing: the model and workbench plug-ins hold no classes" >&2
fi
for j in "$R"/stubs/log/target/*.jar; do [ -f "$j" ] && cp "$j" "$W/log.jar"; done
cp "$R/host/target/extra/xercesImpl.jar" "$W/"

# ---- the stand-in plug-ins: every stubs/*/target jar that is a bundle
for j in "$R"/stubs/*/target/*.jar; do
  m=$(mf "$j"); b=$(hdr "$m" Bundle-SymbolicName); [ -z "$b" ] || cp "$j" "$P/${b}_$(hdr "$m" Bundle-Version).jar"
done

# ---- the test plug-in: harness and JUnit 4 tests compiled against all of the above
APP=(); TO=()
if [ "$MODE" = test ]; then
  S=$R/001_tivoli/src/test/host; TP=$P/com.ibm.tivoli.monitoring.workbench.hosttest_1.0.0
  mkdir -p "$TP" "$T/t"; cp "$S/plugin.xml" "$S/tests.txt" "$R"/host/target/extra/{junit,hamcrest-core}.jar "$TP/"
  CP=$(find -L "$P" -name '*.jar' | tr '\n' :)$C
  ${JB}javac --release 8 -nowarn -XDsuppressNotes -encoding ISO-8859-1 -d "$T/t" -cp "$CP" $(find "$S/java" -name '*.java')
  ${JB}jar cf "$TP/tests.jar" -C "$T/t" .
  rm -rf "$WORK/workspace"
  APP=(-application com.ibm.tivoli.monitoring.workbench.hosttest.app); TO=(timeout -s QUIT -k 10 ${TEST_TIMEOUT:-1200})
  [ $# -gt 0 ] && JAVA_OPTS="${JAVA_OPTS:-} -Dhosttest.classes=$(echo "$@" | tr ' ' ,)" && set --
fi
[ "$MODE" = assemble ] && { echo "assembled $E"; exit 0; }

# ---- display: $DISPLAY, else (and always for the tests) a private Xvfb
if [ -z "${DISPLAY:-}" ] || [ "$MODE" = test ]; then
  Xvfb -displayfd 3 -screen 0 1280x1024x24 -nolisten tcp 3>"$T/display" >"$WORK/xvfb.log" 2>&1 & XPID=$!
  for i in $(seq 100); do [ -s "$T/display" ] && break; sleep 0.1; done
  export DISPLAY=:$(cat "$T/display"); echo "Xvfb on $DISPLAY (pid $XPID)"
fi

# ---- launch: settings of the plug-ins, then EclipseStarter (no native launcher is served)
export PATH=$R/stubs/mofcomp:$PATH
mkdir -p "$WORK"; cd "$WORK"
# GTK's default print backends never answer here, and every text editor asks them (SWT Printer.getPrinterList)
echo 'gtk-print-backends = "lpr"' >gtkrc; export GTK2_RC_FILES=$WORK/gtkrc${GTK2_RC_FILES:+:$GTK2_RC_FILES}
set +e
"${TO[@]}" "${JB}java" -Dosgi.noShutdown=false -Dosgi.compatibility.bootdelegation=true -Dosgi.parentClassloader=ext \
  -Dosgi.install.area=file:$E/ -Dosgi.java.profile=file:$E/configuration/JavaSE-1.6.profile \
  -Djava.library.path=$R/stubs/native/target/lib -Dwmi.stub.data=${WMI_DATA:-$R/stubs/native/wmi-data.txt} \
  -Dcom.ibm.tivoli.monitoring.itmLocation=${ITM_LOCATION:-$WORK/itm} -Dproject.root=$R ${JAVA_OPTS:-} \
  -cp "$(ls "$P"/org.eclipse.osgi_*.jar)" org.eclipse.core.runtime.adaptor.EclipseStarter \
  -configuration file:$E/configuration/ -data "$WORK/workspace" -consoleLog "${APP[@]}" "$@" 2>&1 | tee "$WORK/console.log"
RC=${PIPESTATUS[0]}
# the tests passed only if the harness printed its summary with no failure
[ "$MODE" = test ] && [ $RC = 0 ] && ! grep -q '^[0-9]* passed, 0 failed$' "$WORK/console.log" && RC=1
[ $RC = 0 ] || echo "exit code $RC; the workspace log is $WORK/workspace/.metadata/.log" >&2
exit $RC
