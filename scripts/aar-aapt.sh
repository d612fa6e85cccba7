# Prepares the build: copies the sources (less the left-out list) and the stand-ins into one source root,
# unpacks the AARs (classes onto the class path, res/ to aapt) and links the resources with Debian's aapt.
# Arguments: <build dir> <local repo> [extra R packages, ':'-joined] [left-out sources, paths under src/main/java]
set -eu; B=$1; REPO=$2; PKGS=${3:-}; EXCL=${4:-}; AARS=$B/aar; GEN=$B/generated-sources/r; APK=$B/resources.ap_
SRC=$B/src-main; rm -rf "$SRC"; mkdir -p "$SRC"; cp -r src/main/java/. "$SRC"/
[ -d stubs/java ] && cp -r stubs/java/. "$SRC"/
for f in $EXCL; do rm -f "$SRC/$f"; done
[ -d "$B/classes" ] || rm -f "$AARS"/*/.classes; [ -d "$B/test-classes" ] || rm -f "$AARS"/*/.classes
mkdir -p "$AARS" "$B/classes" "$B/test-classes"
unzip_to() { if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
dir_name() { case $1 in "$REPO"/*) r=${1#"$REPO"/}; v=$(dirname "$r"); echo "$(dirname "$v"|tr / .)-$(basename "$v")";; *) basename "$1" .aar;; esac; }
KEEP=" "; MAIN=""
for kind in main test; do
  if [ $kind = main ]; then list=$B/aars.txt; cls=$B/classes; else list=$B/aars-test.txt; cls=$B/test-classes; fi
  [ -s "$list" ] || continue
  for f in $(tr ':' ' ' < "$list"); do
    n=$(dir_name "$f"); d=$AARS/$n; KEEP="$KEEP$n "; [ $kind = main ] && MAIN="$MAIN $n"
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then rm -rf "$d"; mkdir -p "$d"; unzip_to "$f" "$d"; touch "$d/.unpacked"; fi
    if [ ! -f "$d/.classes" ]; then for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$cls"; done; touch "$d/.classes"; fi
  done
done
for d in "$AARS"/*/; do [ -d "$d" ] || continue; n=$(basename "$d"); case $KEEP in *" $n "*) ;; *) rm -rf "$d";; esac; done
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml \
   "$B/aars.txt" "$0" -newer "$APK" 2>/dev/null | head -n 1)" ]; then echo "aapt: up to date"; exit 0; fi
set -- package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res
[ -d src/main/assets ] && set -- "$@" -A src/main/assets
for n in $MAIN; do d=$AARS/$n                                  # pom order; leftmost -S/-A wins
  [ -d "$d/res" ] && set -- "$@" -S "$d/res"; [ -d "$d/assets" ] && set -- "$@" -A "$d/assets"
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -n 1)
  case ":$PKGS:" in *":$p:"*) ;; *) [ -n "$p" ] && PKGS=${PKGS:+$PKGS:}$p;; esac
done
set -- "$@" -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$APK"
[ -n "$PKGS" ] && set -- "$@" --extra-packages "$PKGS"
rm -rf "$GEN"; mkdir -p "$GEN"; /usr/bin/aapt "$@"
