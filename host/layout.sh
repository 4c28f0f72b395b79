#!/usr/bin/env bash
# Lays out the Eclipse 3.3 host from the jars that Maven copied (run by `mvn package` in host/):
# plugins/<Bundle-SymbolicName>_<Bundle-Version>.jar (the names Equinox looks for), icu4j wrapped as the bundle
# com.ibm.icu 3.6.1 (it has no OSGi manifest), configuration/config.ini and configuration/JavaSE-1.6.profile
# (Equinox 3.3 knows no Java profile above 1.6).  Usage: layout.sh <dir of jars> <eclipse dir>
set -euo pipefail
JB=${JAVA_HOME:+$JAVA_HOME/bin/}
J=$(cd "$1" && pwd); E=$2; P=$E/plugins
# nothing to do when no jar changed since the last layout (a running workbench links these files)
[ -f "$E/configuration/config.ini" ] && [ -z "$(find "$J" "$0" -newer "$E/configuration/config.ini")" ] && exit 0
rm -rf "$E"; mkdir -p "$P" "$E/configuration"
T=$(mktemp -d); trap 'rm -rf "$T"' EXIT
# the headers of a jar's manifest, continuation lines joined; hdr <headers> <name>: one header without its ;attributes
mf() { { if command -v unzip >/dev/null; then unzip -p "$1" META-INF/MANIFEST.MF; else (cd "$T" && rm -rf META-INF &&
  ${JB}jar xf "$1" META-INF/MANIFEST.MF && cat META-INF/MANIFEST.MF); fi; } 2>/dev/null | tr -d '\r' \
  | awk '/^ /{l=l substr($0,2);next}{print l;l=$0}END{print l}' || true; }
hdr() { echo "$1" | sed -n "s/^$2: *//p" | cut -d';' -f1; }
for f in "$J"/*.jar; do
  case $(basename "$f") in
    *icu4j-*)
      d=$P/com.ibm.icu_3.6.1; mkdir -p "$d/META-INF"; cp "$f" "$d/icu4j.jar"
      pk=$(${JB}jar tf "$f" | sed -n 's|/[^/]*\.class$||p' | sort -u | tr / .)
      { printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: com.ibm.icu\n'
        printf 'Bundle-Version: 3.6.1\nBundle-ClassPath: icu4j.jar\n'
        echo "Export-Package: $(echo "$pk" | paste -sd,)" | fold -w 70 | sed '2,$s/^/ /'; } >"$d/META-INF/MANIFEST.MF" ;;
    *) m=$(mf "$f"); cp "$f" "$P/$(hdr "$m" Bundle-SymbolicName)_$(hdr "$m" Bundle-Version).jar" ;;
  esac
done
OSGI=$(ls "$P"/org.eclipse.osgi_*.jar)
(cd "$E/configuration" && ${JB}jar xf "$OSGI" JavaSE-1.6.profile)
cat >"$E/configuration/config.ini" <<EOF
osgi.bundles=org.eclipse.equinox.common@2:start,org.eclipse.update.configurator@3:start,org.eclipse.core.runtime@start
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.java.profile=file:$(cd "$E" && pwd)/configuration/JavaSE-1.6.profile
osgi.os=linux
osgi.ws=gtk
osgi.arch=x86_64
EOF
echo "host laid out in $E ($(ls "$P" | wc -l) bundles)"
